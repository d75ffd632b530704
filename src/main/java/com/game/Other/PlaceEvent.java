/*
 * Returns its command array when any stored place's first two shorts equal the given tile,
 * otherwise null.
 */
package com.game.Other;

public class PlaceEvent {

	private Object[] placelist;
	private Object[] command;
	
	public PlaceEvent(Object[] placelist,Object[] command){
		this.placelist = placelist;
		this.command   = command;
	}
	
	public Object[] checkPlace(int tx,int ty){
		for(int i=0;i<placelist.length;i++){
			short[] p = (short[] )placelist[i];
			
			if(p[0]==tx&&p[1]==ty){
				return command;
			}
		}
		return null;
	}
}
