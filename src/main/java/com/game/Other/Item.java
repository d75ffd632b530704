/*
 * An item record filled by its constructors. Menu reads menu to choose the submenu an item opens.
 */
package com.game.Other;

/**
 *
 *
 * 道具数据
 */
public class Item {

	public int index;
	public byte kind;

	public String name;
	public String info;
	public int price;
	public short[] effect;
	public byte menu;

	public byte equip;
	public byte count;
	public int value;

	public short[] apply;

	public Item(int _id, byte _kind, String _name, String _info, int _price,
			short[] _effect, short[] _apply) {
		index = _id;
		kind = _kind;
		name = _name;
		info = _info;
		price = _price;
		effect = _effect;
		apply = _apply;
	}

	/**
	 * Shares the effect and apply arrays with the source and leaves menu, equip, count and value
	 * at 0.
	 */
	public Item(Item m) {
		this.index = m.index;
		this.kind = m.kind;

		this.name = m.name;
		this.info = m.info;
		this.price = m.price;
		this.effect = m.effect;
		this.apply = m.apply;
	}

	public Item() {
		index = 0;
		kind = 0;

		this.name = null;
		this.info = null;
		this.price = 0;
		this.effect = null;
		this.apply = null;
	}
}
