/*
 * Holds one flag per game button (four directions, shoot, next and back); reset clears every flag
 * and copyFrom takes all seven from another instance.
 */
package com.ralnonex.hyperactivesoccerdx;

//Partner class for TouchTracker: the pressed state of the game's buttons
public class ButtonState {
	public boolean up;
	public boolean down;
	public boolean left;
	public boolean right;
	public boolean shoot;
	public boolean next;
	public boolean back;

	public void reset() {
		up = false;
		down = false;
		left = false;
		right = false;
		shoot = false;
		next = false;
		back = false;
	}

	/**
	 * Copies field by field, so later changes to start do not show here.
	 */
	public void copyFrom(ButtonState start) {
		up = start.up;
		down = start.down;
		left = start.left;
		right = start.right;
		shoot = start.shoot;
		next = start.next;
		back = start.back;
	}
}
