/*
 * Moves a wandering sprite. Each control call alternates between standing and walking 1 to 4 steps
 * in a random direction, and it never walks farther than range from its base point (bx, by).
 */
package com.game.Other;

public class C_Auto extends Control {

	public C_Auto(SManager manager) {
		super(manager);
	}

	@Override
	public void control(Sprite sprite) {
		// After a stand (turn 4) a random direction 0..3 is picked; after any walk the sprite
		// stands.
		sprite.cturn = (byte) (sprite.cturn == 4 ? Tool.getRandom(4) : 4);
		sprite.move = true;
		sprite.cstep = (byte) (Tool.getRandom(4) + 1);
		if (sprite.cturn == 4) {
			sprite.cstep *= 2;
			sprite.setState((byte) (Tool.STAGE_STAND + sprite.ani_off));
		} else {
			sprite.setTurn(sprite.cturn);
			int d;
			if (sprite.cturn == Info.TURN_RIGHT || sprite.cturn == Info.TURN_LEFT) {
				d = (sprite.cturn == Info.TURN_RIGHT ? 1 : -1);
				d = sprite.range
						- Math.abs((sprite.cx + sprite.cstep * d)
								- sprite.bx);
			} else {
				d = (sprite.cturn == Info.TURN_UP) ? -1 : 1;
				d = sprite.range
						- Math.abs((sprite.cy + sprite.cstep * d)
								- sprite.by);
			}
			// Shortens the walk so it stops at the edge. With range 3, bx 10, cx 12 and a step of
			// 4 to the right, d = 3 - 6 = -3, so the step becomes 1 and the sprite ends at 13.
			if (d < 0)
				sprite.cstep += d;
			sprite.setState((byte) (Tool.STAGE_WALK + sprite.ani_off));
		}
	}
}
