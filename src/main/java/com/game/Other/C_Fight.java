/*
 * Wanders like C_Auto, except that stand steps are not doubled. After each move choice, and
 * whenever a move is blocked by it, the sprite is triggered through the manager if sprite 0 of the
 * main stage stands one tile above, right of, below or left of it.
 */
package com.game.Other;

public class C_Fight extends Control {

	public C_Fight(SManager manager) {
		super(manager);
	}
	
	@Override
	public void control(Sprite sprite) {
		// Sprite 0 of the main stage is the one whose adjacency triggers this sprite.
		Sprite actor = Instance.m_instance.mainstage.getSprite(0);
		sprite.cturn = (byte) (sprite.cturn == 4 ? Tool.getRandom(4) : 4);
		sprite.move = true;
		sprite.cstep = (byte) (Tool.getRandom(4) + 1);
		if (sprite.cturn == 4) {
			sprite.cstep *= 1;
			sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		} else {
			sprite.setTurn(sprite.cturn);
			int d;
			if (sprite.cturn == Info.TURN_RIGHT || sprite.cturn == Info.TURN_LEFT) {
				d = (sprite.cturn == Info.TURN_RIGHT ? 1 : -1);
				d = sprite.range
						- Math.abs((sprite.cx + sprite.cstep * d) - sprite.bx);
			} else {
				d = (sprite.cturn == Info.TURN_UP) ? -1 : 1;
				d = sprite.range
						- Math.abs((sprite.cy + sprite.cstep * d) - sprite.by);
			}
			// Clamps the walk so the sprite stays within range of (bx, by).
			if (d < 0)
				sprite.cstep += d;
			sprite.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
		}
		if (sprite.cx == actor.cx && sprite.cy - 1 == actor.cy || //上
				sprite.cx + 1 == actor.cx && sprite.cy == actor.cy || //右
				sprite.cx == actor.cx && sprite.cy + 1 == actor.cy || //下
				sprite.cx - 1 == actor.cx && sprite.cy == actor.cy //左
		) {
			manager.triggerSprite(sprite.index,0);
		}
	}
	
	/**
	 * Runs when a move is blocked by target. The sprite halts in its stand pose and is triggered
	 * only if the blocker is sprite 0 and adjacent; the method always returns false.
	 */
	@Override
	public boolean blocked(Sprite sprite,int target) {
		sprite.still = true;
		sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		if(target==0){
			Sprite actor = Instance.m_instance.mainstage.getSprite(target);
			if (sprite.cx == actor.cx && sprite.cy - 1 == actor.cy || //上
					sprite.cx + 1 == actor.cx && sprite.cy == actor.cy || //右
					sprite.cx == actor.cx && sprite.cy + 1 == actor.cy || //下
					sprite.cx - 1 == actor.cx && sprite.cy == actor.cy //左
			) {
				manager.triggerSprite(sprite.index,0);
			}
		}
		return false;
	}
}
