package com.ralnonex.hyperactivesoccerdx;

//Partner class for TouchTracker
public class TouchPointer {
	public boolean active;
	public float x;
	public float y;
	public int id;

	/**
	 * An id of -1 marks a free slot.
	 */
	public void reset() {
		active = false;
		x = 0.0f;
		y = 0.0f;
		id = -1;
	}

	/**
	 * The id keeps its current value.
	 */
	public void copyFrom(TouchPointer start) {
		//Copy all but the id
		active = start.active;
		x = start.x;
		y = start.y;
	}
}
