/*
 * A first-in-first-out list over ObjArrayList. A separate seek cursor lets get cycle round-robin
 * through the elements without removing any.
 */
package com.game.Other;

public class Queue {

	private ObjArrayList queue = new ObjArrayList();
	private int seek;
	
	public Queue(int len){
		queue = null;
		queue =  new ObjArrayList(len);
	}

	public Queue(Object[] array) {
		for (int j = 0; j < array.length; j++) {
			queue.append(array[j]);
		}
	}

	public Queue() {
		this(10);
	}

	public void push(Object obj) {
		queue.append(obj);
	}

	public void pushArray(Object[] array) {
		for (int j = 0; j < array.length; j++) {
			queue.append(array[j]);
		}
	}

	public Object pop() {
		Object temp = null;
		
		// An empty queue returns null.
		if(queue!=null&&size()>0){
			temp = queue.get(0);
			queue.remove(0);
		}
		
		return temp;
	}
	
	public Object getCurrent(){
		Object temp = null;
		if(queue!=null&&size()>0){
			temp = queue.get(0);
		}
		
		return temp;
	}
	
	public int size() {
		return queue.size();
	}
	
	public int indexOf(Object obj){
		int result = -1;
		
		for(int i=0;i<size();i++){
			if(queue.get(i).equals(obj)){
				result = i;
				break;
			}
		}
		return result;
	}
	
	public Object at(int i) {
		// The index wraps, so at(5) on 3 elements returns element 2.
		return queue.get(i % size());
	}

	public void clear() {
		queue.clear();
		reset();
	}
	public void reset(){
		seek = 0;
	}
	public Object get(){
		// With 3 elements and seek 2, returns element 2 and wraps seek back to 0.
		Object object = queue.get(seek%size());
		seek = (seek+1)%size();
		if(seek>size()-1){
			seek=0;
		}
		return object;
	}
	
}
