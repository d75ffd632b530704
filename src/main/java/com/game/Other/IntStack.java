/*
 * A growable array of ints used as a stack that also allows removal at any position. index counts
 * the live elements, and the array only grows until clear.
 */
package com.game.Other;

public class IntStack{
	private int[] stack;
	private int index;
	private int length;
	public IntStack(int l){
		length=l;
		init();
	}
	public void init(){
		stack = new int[length];
	}
	public void setCapacity(int newlength){
		int n = stack.length;
		if (newlength > n) {
		    int[] data = stack;
		    // Capacity grows to 1.5 times plus one, or to newlength if that is larger. For
		    // example, 20 slots become 31 when the 21st value is pushed.
		    int newCapacity = (n * 3) / 2 + 1;
		    if (newCapacity < newlength){
		      newCapacity = newlength;
		    }
		    stack = new int[newCapacity];
		    System.arraycopy(data, 0, stack, 0, data.length);
		 }
	}
	public void push(int obj) {
		setCapacity(index+1);
		stack[index++] = obj;
	}

	public void remove(int i) {
		// Out-of-range positions are ignored. Later elements shift down by one.
		if(i>index-1||i<0)
			return;

		for (int j = i; j < index - 1; j++) {
			stack[j] = stack[j+1];
		}
		stack[index - 1] = 0;
		index--;
	}

	public int pop() {
		// An empty stack returns 0, the same as a stored 0.
		if (index > 0)
			return stack[--index];
		else
			return 0;
	}

	public int peek() {
		if (index > 0)
			return stack[index - 1];
		else
			return 0;
	}

	public int at(int i) {
		return stack[i];
	}

	public int size() {
		return index;
	}

	public void clear() {
		// Reallocates the array at the constructor's length.
		index = 0;
		stack = null;
		init();
	}

}
