/*
 * Each frame, stores this sprite's index in mainstage.m_TalkSpriteIndex whenever the player sprite
 * stands on one of its four orthogonal neighbours; nothing here clears it.
 */
package com.game.Other;

class C_Still_2 extends Control {
	public C_Still_2(SManager manager) {
		super(manager);
	}
	public void control(Sprite sprite) {
		Sprite actor = Instance.m_instance.mainstage.getSprite(0);
		if ((sprite.cx == actor.cx && sprite.cy - 1 == actor.cy) ||
			(sprite.cx + 1 == actor.cx && sprite.cy == actor.cy) ||
			(sprite.cx == actor.cx && sprite.cy + 1 == actor.cy) ||
			(sprite.cx - 1 == actor.cx && sprite.cy == actor.cy))
			Instance.m_instance.mainstage.m_TalkSpriteIndex = sprite.index;
	}
}
