/*
 * Holds one script event: its index, whether it may repeat, its trigger flag, and its conditions
 * and commands. Two events are equal and hash alike exactly when their indexes match.
 */
package com.game.Other;

public class Event {

	public int eventindex;	//事件索引
	public boolean repeated;	//可否重复
	public boolean triggered;	//触发类别
	public Object[] command;	//触发条件和执行命令
	
	public Event( int eventindex, boolean repeated, boolean triggered, Object[] command )
	{
		this.eventindex = eventindex;
		this.repeated = repeated;
		this.triggered = triggered;
		this.command = command;
	}
	
	public int hashCode()
	{
		return eventindex;
	}
	
	public boolean equals( Object object )
	{
		boolean same=false;
		if( object instanceof Event )
		{
			Event event = (Event) object;
			if( event.eventindex == eventindex )
				same = true;
		}
		return same;
	}

}
