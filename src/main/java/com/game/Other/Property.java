/*
 * Holds a name and four short arrays, stored as given.
 */
package com.game.Other;

public class Property {
	public String name;
	public short[] plist;
	public short[] elist;
	public short[] slist;
	public short[] ilist;
	
	public Property(String _name,short[] plist, short[] _elist, short[] _slist,
			short[] _ilist) {
		this.name = _name;
		this.plist = plist;
		this.elist = _elist;
		this.slist = _slist;
		this.ilist = _ilist;
	}
}
