/*
 * Drives a player-controlled sprite from key input. Each frame, control does nothing while a
 * command is queued, a trigger or wait is pending, a delay runs or text info is shown. Otherwise
 * it turns the sprite after a backward flag, opens stage 1 for sprite 0, picks a walking
 * direction, or on confirm triggers an adjacent sprite that uses the shared "still2" control. A
 * zero step makes the sprite stand and lets number keys queue trigger commands; a nonzero step
 * applies the turn and walk state. blocked and moved then react when the step is refused or lands.
 */
package com.game.Other;

import com.game.Engine.Midlet;

public class C_Manual extends Control {
	public C_Manual(SManager manager) {
		super(manager);
	}
	/**
	 * Clears backward and marks the sprite still before manager.setBefall; an exception there is
	 * printed and the base initialization still runs.
	 */
	public boolean initializeMap(Sprite sprite) {
		try {
			sprite.backward = false;
			sprite.still = true;
			manager.setBefall();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.initializeMap(sprite);
	}
	public void control(Sprite sprite) {
		// Any pending scripted work suspends player input, so a running sequence is not
		// interrupted by key presses.
		if ((manager.commandqueue.size() > 0)
				|| sprite.trigger
				|| manager.waittrigger
				|| (manager.delaycount != 0)
				|| (manager.m_textinfo != null)			
				)
				return;
			// Adding 2 modulo MAX_TURN picks the turn two positions on; with MAX_TURN 4, turn 3
			// becomes (3+2)%4 = 1.
			if (sprite.backward) {
				sprite.cstep = 1;
				sprite.cturn = (byte) ((sprite.cturn+2) % Info.MAX_TURN);
				sprite.backward = false;
			} else {
				if (!sprite.visible) 	
					return;
				
				// The step defaults to one tile; every branch that does not move resets it to 0.
				sprite.cstep = 1;
				if (Input.pressed(Input.confirm1, false) && sprite.index == 0) {
					sprite.cstep = 0;
					Input.clear();
					if (Instance.m_instance.mainstage.lock_systemmenu)
						return;
					manager.cmdSetStage(1, 0);
				} else if (Input.pressed(Input.cancel, false) && sprite.index == 0) {
					sprite.cstep = 0;
					Input.clear();
					if (Instance.m_instance.mainstage.lock_systemmenu)
						return;
					manager.cmdSetStage(1, 0);
					{
						// Reads jad entries SMS-Intro100 through SMS-Intro119 in order, stopping
						// at the first missing one, and counts each loaded entry.
						for(int i =100;i<120;i++)
						{
							// entry format: "icon quality name cost;"
							String ss = Midlet.getJadInfo("SMS-Intro"+i);
							if(ss == null)
								break;
							Instance.m_instance.menustage.m_commoditycount++;
							{
								// Each entry needs three spaces before its ';', or indexOf returns
								// -1 and substring throws; "a b c d;" yields icon a, quality b,
								// name c, cost d, so the name cannot hold spaces.
								int index1 = ss.indexOf(' ');
								int index2 = ss.indexOf(' ',index1+1);
								int index3 = ss.indexOf(' ',index2+1);
								int index4 = ss.indexOf(';');
								
								String icon = ss.substring(0,index1);
								String quility = ss.substring(index1+1, index2);
								String name = ss.substring(index2+1, index3);
								String cost = ss.substring(index3+1, index4);
								Instance.m_instance.menustage.m_commodity.addElement(new String[]{icon,quility,name,cost});
							}
						}
						// Resets menu navigation so the list opens at its first item.
						Instance.m_instance.menustage.m_SmallCursorPos = 0;
						Instance.m_instance.menustage.m_ItemShowIndex = 0;
						Instance.m_instance.menustage.m_State = 0;
						Instance.m_instance.menustage.m_SelectMenu = 0;
						Instance.m_instance.menustage.isMove = false;
					}
				} else if (Input.pressed(Input.up, false))
					sprite.cturn = Info.TURN_UP;
				else if (Input.pressed(Input.right, false))
					sprite.cturn = Info.TURN_RIGHT;
				else if (Input.pressed(Input.down, false))
					sprite.cturn = Info.TURN_DOWN;
				else if (Input.pressed(Input.left, false))
					sprite.cturn = Info.TURN_LEFT;
				else if (Input.pressed(Input.confirm, false)) {
					sprite.cstep = 0;
					Input.clear();
					// Checks every sprite for one on the four orthogonal neighbour tiles whose
					// control is the same "still2" instance; the match is triggered facing the
					// player and the player turns toward it.
					for (int i = 0; i < Instance.m_instance.mainstage.spritelist.size(); i++) {
						Sprite s = (Sprite) Instance.m_instance.mainstage.spritelist.elementAt(i);
						if (((sprite.cx == s.cx && sprite.cy - 1 == s.cy) ||
							(sprite.cx + 1 == s.cx && sprite.cy == s.cy) ||
							(sprite.cx == s.cx && sprite.cy + 1 == s.cy) ||
							(sprite.cx - 1 == s.cx && sprite.cy == s.cy)) &&
							s.getControl() == Resource.getControl("still2")) {	
							if (sprite.cx == s.cx && sprite.cy - 1 == s.cy) {
								manager.triggerSprite(s.index, Info.TURN_DOWN);
								sprite.setTurn(Info.TURN_UP);
							} else if (sprite.cx + 1 == s.cx && sprite.cy == s.cy) {
								manager.triggerSprite(s.index, Info.TURN_LEFT);
								sprite.setTurn(Info.TURN_RIGHT);
							} else if (sprite.cx == s.cx && sprite.cy + 1 == s.cy) {
								manager.triggerSprite(s.index, Info.TURN_UP);
								sprite.setTurn(Info.TURN_DOWN);
							} else if (sprite.cx - 1 == s.cx && sprite.cy == s.cy) {
								manager.triggerSprite(s.index, Info.TURN_RIGHT);
								sprite.setTurn(Info.TURN_LEFT);
							}
						}
					}
				} else
					sprite.cstep = 0;
			}
			if (sprite.cstep == 0) {
				sprite.setState((byte)(Tool.STAGE_STAND+sprite.ani_off));
				// For sprite 0 when bsendCheatMsg is 0, cancel maps to manager.m_trigger and keys
				// 1, 3, 7, 9, star and pound to m_keyAtionList entries 0 to 5.
				if ((Instance.m_instance.mainstage.bsendCheatMsg == 0) && sprite.index == 0) {
					int trigger = -1;
					if (Input.pressed(Input.cancel, false))
						trigger = manager.m_trigger;
					else if (Input.pressed(Input.num_1, false))
						trigger = manager.m_keyAtionList[0];
					else if (Input.pressed(Input.num_3, false))
						trigger = manager.m_keyAtionList[1];
					else if (Input.pressed(Input.num_7, false))
						trigger = manager.m_keyAtionList[2];
					else if (Input.pressed(Input.num_9, false))
						trigger = manager.m_keyAtionList[3];
					else if (Input.pressed(Input.num_star, false))
						trigger = manager.m_keyAtionList[4];
					else if (Input.pressed(Input.num_pound, false))
						trigger = manager.m_keyAtionList[5];
					
					// Input is cleared so one press queues one "trigger" command.
					if (trigger != -1) {
						Input.clear();
						manager.appendCommand(new String[]{"trigger",
								String.valueOf(trigger)}, false);
					}
				}
			} else {
				// Clearing still lets moved run its place-event check once the step completes.
				sprite.setTurn(sprite.cturn);
				sprite.setState((byte)(Tool.STAGE_WALK+sprite.ani_off));
				sprite.still = false;
			}
	}
	/**
	 * Stops the sprite; a blocking sprite at index 0 or above that is not on "still2" is triggered
	 * facing opposite cturn. Always reports false.
	 */
	public boolean blocked(Sprite sprite, int index) {
		sprite.still = true;
		sprite.setState((byte)(Tool.STAGE_STAND+sprite.ani_off));
		if (index >= 0 && 
			Instance.m_instance.mainstage.getSprite(index) != null &&
			Instance.m_instance.mainstage.getSprite(index).getControl() != Resource.getControl("still2"))
			manager.triggerSprite(index, (sprite.cturn + 2) % Info.MAX_TURN);
		return false;
	}
	public void moved(Sprite sprite) {
		// Only the first arrival after a walk checks place events; clearing input keeps held keys
		// from carrying into an event that fired.
		if (!sprite.still) {
			sprite.still = true;
			if (manager.checkPlaceEvent(sprite.cx, sprite.cy))
				Input.clear();
		}
	}
}
