/*
 * A nested menu over a CList. menulist holds one Vector per menu id. selectstack stores a (menu,
 * select) pair for each open parent level, and objectstack stores the entry chosen to open each
 * level. update first applies moves requested on the previous call, then runs the list and turns
 * its status into a move for the next call.
 */
package com.game.Other;

import com.game.Engine.Graphics;

import java.util.Stack;
import java.util.Vector;

public class Menu extends CList {

	/**
	 * init pushes a base pair (0,0) that always stays. Each descent adds a pair above it.
	 */
	private IntStack selectstack = new IntStack(20);
	private Stack objectstack = new Stack();

	private boolean initover = false;
	private Vector[] menulist;

	public int menu,level;
	public int mstep;
	private int back;

	public Menu(Vector[] _menulist) {
		menulist = _menulist;
		init();
	}

	private void init() {
		selectstack.push(0);
		selectstack.push(0);

		objectstack.push(null);

		menu = 1;
		level = 1;
		mstep = 0;
		back = 0;
		super.setObject(menulist[menu]);
		initover = true;
	}

	public void reset() {
		super._reset();

		if (initover == true) {
			selectstack.clear();
			selectstack.push(0);
			selectstack.push(0);

			objectstack.removeAllElements();
			objectstack.push(null);
			object = null;

			menu = 1;
			level = 1;
			mstep = 0;
			back = 0;
			super.setObject(menulist[menu]);
		}
	}

	public int getSize() {
		return m_size;
	}

	public void back(int step) {
		back = step;
	}

	private void setObject() {
		if (menulist[menu]==null || menulist[menu].size()<=0) {
			object = null;
		} else {
			if(select>=menulist[menu].size())
				select = menulist[menu].size()-1;
			object = menulist[menu].elementAt(select);
		}
	}

	public int getMenu(int back) {
		if (back == 0)
			return menu;

		// Pairs sit back levels down. With size 4 after one descent, getMenu(1) reads slot 2, the
		// parent menu, and getSelect(1) reads slot 3, the parent's selection.
		return selectstack.at(selectstack.size() - back * 2);
	}

	public int getSelect(int back) {
		if (back == 0)
			return select;

		return selectstack.at(selectstack.size() - back * 2 + 1);
	}

	public Object getObject(int back) {
		if (back == 0)
			return object;

		return objectstack.elementAt(objectstack.size() - back);
	}

	@Override
	public int update() {
		try {
			if (mstep == 1) {
				mstep = 0;
				Object obj = menulist[menu].elementAt(select);
				int nextmenu = 0;

				if (obj instanceof Item) {
					// Entries must be Item or Character. A menu field above 0 opens that submenu.
					nextmenu = ((Item) obj).menu;
				} else {
					nextmenu = ((Character) obj).menu;
				}

				if (nextmenu > 0) {
					selectstack.push(menu);
					selectstack.push(select);

					objectstack.addElement(obj);
					level++;

					menu = nextmenu;
					select = 0;
					super.setObject(menulist[menu]);
					setObject();
					first = 0;
					last = m_size;
					super.calcRoll();
				}
			}

			do {
				if (mstep == -1) {
					mstep = 0;
					// The base pair is never popped, so the top menu remains.
					if (selectstack.size() > 2) {
						level--;
						int getselect = selectstack.pop();
						menu = selectstack.pop();
						objectstack.pop();
						super.setObject(menulist[menu]);
						if(getselect>=0&&getselect<=menulist[menu].size())
							select = getselect;
						else
							select = menulist[menu].size()-1;
						setObject();
						first = 0;
						last = m_size;
						super.calcRoll();
					}
				}

				// back(n) moves one level per update. With back 2, one level pops now and mstep is
				// left at -1, so the second level pops on the next call.
				if (back > 0) {
					mstep = -1;
					back--;
				}
			} while (back > 0);

			int status = super.update();
			if (status == 1)
				return 1;

			if (status == 2) {
				// Status 2 descends and status 3 ascends, but only on the next update.
				mstep = 1;
				return 2;
			}

			if (status == 3) {
				mstep = -1;
				return 3;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	public void paint(IStageDraw stage,Graphics g,int colority,int _barwidth) {
		super.paint(stage,g, colority, -1, -1, _barwidth, -1);
	}

	public void setSelectItem(int _select){
		if(_select>=0&&_select<menulist[menu].size()){
			select = _select;
			isChange = true;
		}
	}

}
