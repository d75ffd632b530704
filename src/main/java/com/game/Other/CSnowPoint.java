/*
 * Moves one drifting sprite across the title screen. Init places it according to
 * CExtern.TITLE_MODEPARM and picks its speeds, frame and respawn delay; Process steps it each
 * frame, and paint draws frame type.
 */
package com.game.Other;

import com.game.Engine.Graphics;

public class CSnowPoint {
	int x, y;
	int speed;
	int speed1;
	int delay;
	boolean visible;
	int move;
	int type;
	int type_num;
	int rand;
	BaseImage im;

	public CSnowPoint(BaseImage _im) {
		im = _im;
	}

	public void Init(int _type) {
		switch (CExtern.TITLE_MODEPARM) {
		case 0:
			move = 0;
			// Mode 0 starts at the top, at a random x up to twice the screen width, and drifts
			// left and down; mode 1 starts at the left edge and drifts right and down.
			x = Tool.getRandom(Info.SCREEN_WIDTH * 2) + 10;
			y = 0;
			break;
		case 1:
			move = 1;
			y = Tool.getRandom(Info.SCREEN_HEIGHT);
			x = 0;
			break;
		}
		visible = true;
		// Once off screen, the point waits 50 to 129 Process calls before Init places it again.
		delay = Tool.getRandom(80) + 50;
		type_num = _type;
		speed = Tool.getRandom(5) + 2;
		speed1 = Tool.getRandom(5) + 2;
		type = Tool.getRandom(type_num);
	}

	public void Process() {
		if (move == 0) {
			x -= speed;
			y += speed1;
			if (x < -im.getWidth() || y > Info.SCREEN_HEIGHT) {
				delay--;
				if (delay <= 0) {
					Init(type_num);
				}
			}
		} else {
			x += speed;
			y += speed1;
			if (x > Info.SCREEN_WIDTH || y > Info.SCREEN_HEIGHT) {
				delay--;
				if (delay <= 0) {
					Init(type_num);
				}
			}
		}
	}

	public void paint(Graphics g) {
		if (visible) {
			im.paint(g, type, x, y);
		}
	}
}
