/*
 * Pairs any object with an integer index.
 */
package com.game.Other;

public class ListItem {
	public int index;
	public Object obj;
	
	public ListItem(Object _obj,int _index){
		index = _index;
		obj = _obj;
	}
	
	public ListItem(){
		index = 0;
		obj = null;
	}
}
