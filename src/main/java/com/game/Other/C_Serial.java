/*
 * Runs a scripted command list on a sprite. control pulls string-array commands from sprite.serial
 * until over is set or a handler returns false, matching the hashCode of cmd[0] against opera to
 * pick an operation id for call_opera. Movement operations set cstep and return false, so the base
 * update walks the steps before the next command is read. One operation makes the player sprite at
 * index 0 follow by swapping its control to "serial" and saving the old one in main and control;
 * move then copies walk state and step count to it. update ends the list with operation 17 when a
 * following run stops.
 */
package com.game.Other;

public class C_Serial extends Control {
	/**
	 * The player sprite while it follows, and its saved control restored by operation 17.
	 */
	Sprite main;				
	Control control;			
	/**
	 * move marks that a movement ran this pass so control mirrors it on main; pause records an
	 * unmatched waitcount increment so it is undone once.
	 */
	boolean move;				
	boolean pause;				
	// command name hash codes mapped to operation ids
	private static final int[][] opera = {													
			{3641717, 1},							
			{-1268958287, 2},							
			{114180169, 3},							
			{-1942003580, 4},							
			{115103690, 5},							
			{-1054499899, 6},							
			{-1059891784, 7},							
			{-1351039548, 8},						
			{-1408297850, 9},					
			{3571837, 10},					
			{109757585, 11},					
			{3005871, 12},						
			{3151468, 13},						
			{106440182, 14},							
			{-567202649, 15},							
			{-1422950858, 16},						
			{3423444, 17},							
	};
	public C_Serial(SManager manager) {
		super(manager);
		try {
			main = null;
			control = null;
			move = false;
			pause = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void control(Sprite sprite) {
		while (sprite.serial != null && !sprite.over) {
			String[] cmd = (String[])sprite.serial.get();			
			int Code = cmd[0].hashCode();				
			int index = -1;
			for(int i = 0; i < opera.length; i++)
			{
				if(Code == opera[i][0])
				{
					index = i;
					break;
				}
			}
			// A command whose hash matches no entry is skipped; a false return yields the frame so
			// the sprite can act.
			if(index != -1)
			{
				if (!call_opera(opera[index][1], cmd, sprite))			
					break;
			}
		}
		if (move && main != null) {
			move = false;
			main.setState((byte)(Tool.STAGE_WALK+sprite.ani_off));
			main.cstep = sprite.cstep;
		}
	}
	public boolean update(Sprite sprite) {
		boolean result = super.update(sprite);
		// Once a following sprite stops moving, both step counts are zeroed, a pending pause is
		// released and the sequence ends.
		if (main != null && main != sprite && sprite.follow && !result) {
			sprite.cstep = 0;
			main.cstep = 0;
			if (pause) {										
				manager.waitcount--;
				pause = false;
			}
			call_opera(17, null, sprite);		
		}
		return result;
	}
	public boolean blocked(Sprite sprite, int index) {
		return index >= 0;
	}
	/**
	 * Returns true to read the next command at once, false to wait a frame.
	 */
	private boolean call_opera(int index, String[] cmd, Sprite sprite) {
		switch (index) 
		{
		case 1: {
						int w = Tool.parseInt(cmd[1]);
						
						sprite.cturn = 4;
						
						if (sprite.auto)
							sprite.setState((byte)(Tool.STAGE_STAND+sprite.ani_off));
						
						sprite.cstep = (byte)w;
						
						return false;
					} 
				case 2: {
						
						main = Instance.m_instance.mainstage.getSprite(0);
						control = main.getControl();
						main.setControl(Resource.getControl("serial"));
						sprite.follow = true;
						
						return true;
					} 
				case 3: 
				// Absolute targets become offsets: target 7 at cx 3 gives x = 4, TURN_RIGHT and
				// cstep 4; x = 0 picks left with no steps.
				case 4: {
											
						move = true;
						int x = Tool.parseInt(cmd[1]);
						if (index == 4)		// absolute target, convert to offset
							x = x - sprite.cx;
						sprite.cturn = (x > 0) ? Info.TURN_RIGHT : Info.TURN_LEFT;
						
						sprite.setState((byte)(Tool.STAGE_WALK+sprite.ani_off));
						
						if (sprite.auto)
							sprite.setTurn(sprite.cturn);
						
						sprite.cstep = (byte)Math.abs(x);
						
						return false;
					} 
				case 5: 
				case 6: {
											
						move = true;
						int y = Tool.parseInt(cmd[1]);
						if (index == 6)		// absolute target, convert to offset
							y = y - sprite.cy;
						// A zero offset picks TURN_UP.
						sprite.cturn = (y <= 0) ? Info.TURN_UP : Info.TURN_DOWN;
						
						sprite.setState((byte)(Tool.STAGE_WALK+sprite.ani_off));
						
						if (sprite.auto)
							sprite.setTurn(sprite.cturn);

						sprite.cstep = (byte)Math.abs(y);
						
						return false;
					} 
				case 7: {
						
						int id = Tool.parseInt(cmd[1]);
						
						// A negative id runs systemvar at its absolute value; otherwise the event
						// script from Resource is queued.
						if(id<0)//调用内部方法
						{
							manager.appendCommand((Object[])manager.systemvar[Math.abs(id)],false);
						}
						else
						{
							manager.appendCommand(Resource.triggerEvent(Tool.parseInt(cmd[1])), false);
							
						}
						return true;	// 执行下一条指令
					} 
				case 8: {
											
						// The parsed value indexes SPEED_MOVE, so it must be within that table.
						int s = Tool.parseInt(cmd[1]);	
						manager.speed = (byte)s;		
						sprite.cspeed = Info.SPEED_MOVE[s];
						return true;			
					} 
				case 9: {
						
						sprite.aspeed = Info.SPEED_ANI[Tool.parseInt(cmd[1])];
						return true;			
					} 
				case 10: {
										
						sprite.setTurn((byte)Tool.parseInt(cmd[1]));
						
						return true;		
					} 
				case 11: {
						
						sprite.setState((byte)Tool.parseInt(cmd[1]));
						
						return true;		
					} 
				case 12: {
										
						sprite.auto = ((byte)Tool.parseInt(cmd[1]) == 1);
						
						return true;			
					} 
				case 13: {
						
						sprite.free = (Tool.parseInt(cmd[1]) != 0);
						return true;	
					} 
				case 14: {
					
						// Operations 14 and 15 pair up to raise and lower waitcount.
						manager.waitcount++;
						pause = true;
						return true;	
					} 
				case 15: {
					
						manager.waitcount--;
						pause = false;
						return true;	
					} 
				case 16: {
						
						// An extra argument also calls setSkipSceneFrame(-1) before triggering.
						if(cmd.length >= 2)
						{
							manager.setSkipSceneFrame(-1);
						}
						
						sprite.trigger(sprite.cturn);									
						return true;					
					} 
				case 17: {
					
						// Called with null cmd from update; restores the player's control and
						// still flag, then sets over to stop the loop.
						if (main != null) {
							main.setControl(control);
							main = null;
							sprite.follow = false;
						}
						
						if (sprite.oldStill != -1) {
							sprite.isStill = sprite.oldStill;
							sprite.oldStill = -1;
						}
						
						sprite.setState((byte)(Tool.STAGE_STAND+sprite.ani_off));	
						sprite.cturn = sprite.getTurn();
						
						sprite.over = true;
						return true;		
					} 
		}
		return false;
	}
}
