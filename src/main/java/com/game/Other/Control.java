/*
 * Moves a Sprite one tile at a time on a grid. initializeMap snaps the sprite's pixel offset to a
 * tile and marks that tile in the shared mapblock occupancy array, and update, called once per
 * frame, finishes a step, fires a pending trigger, asks control for steps and starts the next tile
 * move. During a move cx/cy already hold the destination tile while the pixel offset slides toward
 * it by cspeed each frame. control, blocked and moved are empty here and can be overridden.
 */
package com.game.Other;

public class Control
{
	/**
	 * canMove sets this to the index of the sprite occupying a tile, update resets it to -1 before
	 * each step attempt, and blocked receives it.
	 */
	private int target;
	public SManager manager;

	public Control(SManager m)
	{
		manager=m;
	}
	public boolean initializeMap(Sprite sprite)
	{
		// Integer division snaps to the tile containing the offset, and every tracked position
		// starts there so that no step is in progress.
		sprite.bx=(short)(sprite.offsetx/Info.TILED_SIZE);
		sprite.by=(short)(sprite.offsety/Info.TILED_SIZE);
		sprite.cx=sprite.bx;
		sprite.cy=sprite.by;
		sprite.lx=sprite.bx;
		sprite.ly=sprite.by;
		sprite.llx=sprite.bx;
		sprite.lly=sprite.by;
		sprite.nx=sprite.bx;
		sprite.ny=sprite.by;
		sprite.move=false;
		sprite.lt=-1;
		// A non-free sprite adds MAP_BLOCK_BASE plus its index to its tile, so other sprites'
		// canMove sees the tile as taken.
		if(!sprite.free)
			sprite.mapblock[sprite.cy*sprite.mapwidth+sprite.cx]+=(byte)(Info.MAP_BLOCK_BASE+sprite.index);
		return false;
	}
	public boolean update(Sprite sprite) 
	{
		boolean changed = false;
		// count only falls while moving; once it drops below zero the step is over and moved runs.
		if (sprite.move && --sprite.count<0) 
		{
			sprite.move=false;
			moved(sprite);
		}
		if (!sprite.move) 
		{
			// A pending trigger uses up this frame, and no step starts.
			if (sprite.trigger) 
			{
				doTrigger(sprite);
				sprite.trigger=false;
				return changed;
			}
			// Restores the facing that doTrigger saved.
			if(sprite.lt!=-1)
			{
				sprite.setTurn( (byte)(sprite.lt+sprite.ani_off) );
				sprite.lt=-1;
			}
			sprite.ty=0;
			sprite.tx=0;
			target=-1;
			if (sprite.cstep<=0)
				control(sprite);
			if (sprite.cstep>0) 
			{
				sprite.move=true;					
				// Frames left for this tile. Example: with TILED_SIZE 16 and cspeed 4, count is 3,
				// which gives four frames of 4 pixels for a full tile.
				sprite.count=(short) (Info.TILED_SIZE/sprite.cspeed-1);
				
				switch (sprite.cturn) 
				{
					case Info.TURN_UP:
						getNextPos(sprite.cturn,sprite);
						if (canMove(sprite,sprite.cx,sprite.cy-1)) 
						{
							sprite.lly=sprite.cy;
							sprite.llx=sprite.cx;
							sprite.cy--;
							sprite.ty=(short)-sprite.cspeed;
						}
						break;
					case Info.TURN_RIGHT:
						getNextPos(sprite.cturn,sprite);
						if (canMove(sprite,sprite.cx+1,sprite.cy)) 
						{
							sprite.lly=sprite.cy;
							sprite.llx=sprite.cx;
							sprite.cx++;
							sprite.tx=sprite.cspeed;
						}
						break;
					case Info.TURN_DOWN:
						getNextPos(sprite.cturn,sprite);
						if (canMove(sprite,sprite.cx,sprite.cy+1)) 
						{
							sprite.lly=sprite.cy;
							sprite.llx=sprite.cx;
							sprite.cy++;
							sprite.ty=sprite.cspeed;
						}
						break;
					case Info.TURN_LEFT:
						getNextPos(sprite.cturn,sprite);
						if (canMove(sprite,sprite.cx-1,sprite.cy)) 
						{
							sprite.lly=sprite.cy;
							sprite.llx=sprite.cx;
							sprite.cx--;
							sprite.tx=(short)(-sprite.cspeed);
						}
						break;
				}
				// If no move happened, the step is still used when cturn is 4 or above, or when
				// blocked returns false.
				if (sprite.tx==0&&sprite.ty==0) 
				{				
					if (sprite.cturn>=4 || !blocked(sprite,target)) 
					{				
						sprite.cstep--;
					}
				}
				else 
				{
					if(!sprite.free)
					{
						// Moves the occupancy mark from the last tile to the new one as the step
						// starts.
						sprite.mapblock[sprite.ly*sprite.mapwidth+sprite.lx]-=(byte)(Info.MAP_BLOCK_BASE+sprite.index);
						sprite.mapblock[sprite.cy*sprite.mapwidth+sprite.cx]+=(byte)(Info.MAP_BLOCK_BASE+sprite.index);
					}
					sprite.cstep--;
					sprite.lx=sprite.cx;
					sprite.ly=sprite.cy;
				}
			}
		}
		// Applies this frame's pixel change, including frames of a step already in progress.
		if(sprite.tx!=0||sprite.ty!=0)
		{
			sprite.offsetx+=sprite.tx;
			sprite.offsety+=sprite.ty;
			changed=true;
		}
		return changed;
	}
	public boolean canMove(Sprite sprite,int mx,int my)
	{
		boolean z=true;
		if(mx<0||mx>=sprite.mapwidth||my<0||my>=sprite.mapheight)
			z=false;
		else if(!sprite.free)
		{
			int index=sprite.mapwidth*my+mx;
			int value=sprite.mapblock[index];
			// Bytes are signed, so the value is brought into 0..255 before comparing.
			if(value<0)	value+=256;
			// 7 이상이면 다른 스프라이트가 차지한 칸
			if(value>=Info.MAP_BLOCK_BASE)
			{
				// Marks above 127 are reduced by 127 before being reported as the occupying
				// sprite.
				target=(value-Info.MAP_BLOCK_BASE);
				if(target>127)
					target-=127;
				z=false;
			}
		}
		return z;
	}
	public void control(Sprite sprite)
	{
		
	}
	public boolean blocked(Sprite sprite,int targetindex)
	{
		return false;
	}
	public void moved(Sprite sprite)
	{
		
	}
	public void doTrigger(Sprite sprite)
	{
		// Saves the current facing for update to restore, turns to tt and queues the sprite's
		// action on the manager.
		sprite.lt=sprite.cturn;
		sprite.setTurn(sprite.tt);
		manager.appendCommand(sprite.action,false);
	}
	/**
	 * Sets nx/ny to the neighbouring tile in direction t; any other value leaves them unchanged.
	 */
	public static void getNextPos(int t,Sprite sprite)
	{
		
		switch(t)
		{
		case Info.TURN_UP:
			sprite.nx=(short)(sprite.cx+0);
			sprite.ny=(short)(sprite.cy-1);
			break;
		case Info.TURN_RIGHT:
			sprite.nx=(short)(sprite.cx+1);
			sprite.ny=(short)(sprite.cy+0);
			break;
		case Info.TURN_DOWN:
			sprite.nx=(short)(sprite.cx+0);
			sprite.ny=(short)(sprite.cy+1);
			break;
		case Info.TURN_LEFT:
			sprite.nx=(short)(sprite.cx-1);
			sprite.ny=(short)(sprite.cy+0);
			break;
		}
	}
}
