package com.ralnonex.hyperactivesoccerdx;

import android.view.KeyEvent;

// Class which holds the state of the touch pad, offering a thread safe interface to the game engine for fetching the current state.

public class TouchTracker {
	private TouchPointer[] pointers;
	private int count;
	private ButtonState buttons;

	/**
	 * Copies under the lock, so the snapshot is consistent; active pointers are packed to the
	 * front, and the result ranges from 0 to 2.
	 */
	public synchronized int fillPointers(TouchPointer[] targetArray, ButtonState targetBtn) {
		//Returns the actual number of active pointers copied.
		//The size of the array must be at least 2!

		int tarIndex = 0;
		// The first two targets are cleared so that unused slots read as inactive.
		for (int copyIndex = 0; copyIndex < 2; copyIndex++) //Start with a reset, in case some of the pointers no longer exist...
			targetArray[copyIndex].reset();

		if (count > 0) {
			for (int i = 0; i < 2; i++) { //For each pointer, see if it's active, and then copy the data.
				if (pointers[i].active) {
					targetArray[tarIndex].copyFrom(pointers[i]);
					tarIndex++;
				}
			}
		}

		//Also update the state of the buttons
		targetBtn.copyFrom(buttons);

		//Now return the number of pointers found
		return tarIndex;
	}

	/**
	 * Every other method dereferences pointers and buttons, so this must run first.
	 */
	public void init() {
		//Make sure and call this before use!!
		pointers = new TouchPointer[2];
		for (int init = 0; init < 2; init++) {
			pointers[init] = new TouchPointer();
			pointers[init].reset();
		}
		count = 0;
		buttons = new ButtonState();
		buttons.reset();
	}

	public synchronized void release(int findId) {
		if (count > 0) {
			int findCount, foundIndex;
			findCount = 0;
			for (foundIndex = 0; foundIndex < 2; foundIndex++) {
				if (pointers[foundIndex].active) {
					if (pointers[foundIndex].id == findId) {
						pointers[foundIndex].reset();
						findCount++;
						break;
					}
				}
			}
			// An unknown id leaves count unchanged.
			count = count - findCount;
		}
	}

	/**
	 * A known id only moves. A new id takes the first free slot, and it is ignored when both slots
	 * are in use.
	 */
	public synchronized void touchDown(int newId, float newX, float newY) {
		if (count > 0) {
			for (int findIndex = 0; findIndex < 2; findIndex++) { //Find the index corresponding to touch change (i.e. finger has moved)
				if (pointers[findIndex].active) {
					if (pointers[findIndex].id == newId) {
						//Just save the new coordinates
						pointers[findIndex].x = newX;
						pointers[findIndex].y = newY;
						return;
					}
				}
			}
		}
		if (count < 2) {
			for (int newIndex = 0; newIndex < 2; newIndex++) { //Add a tracked 'finger' to our collection
				if (!pointers[newIndex].active) {
					pointers[newIndex].active = true;
					pointers[newIndex].id = newId;
					pointers[newIndex].x = newX;
					pointers[newIndex].y = newY;
					count++;
					return;
				}
			}
		}
	}

	/**
	 * value is the new pressed state, and several keys share one flag. Returns false for keys not
	 * mapped here.
	 */
	public synchronized boolean handleKey(int keyCode, boolean value) {
		//Determine if a key applies to us
		boolean usedByUs = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_BUTTON_B:
			case KeyEvent.KEYCODE_BUTTON_2:
				buttons.shoot = value;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_W:
				buttons.up = value;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_S:
				buttons.down = value;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_A:
				buttons.left = value;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_D:
				buttons.right = value;
				break;
			case KeyEvent.KEYCODE_X:
			case KeyEvent.KEYCODE_Y:
			case KeyEvent.KEYCODE_Z:
			case KeyEvent.KEYCODE_L:
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_1:
				buttons.next = value;
				break;
			case KeyEvent.KEYCODE_B:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_3:
				buttons.back = value;
				break;
			default:
				usedByUs = false;
				break;
		}
		return usedByUs;
	}
}
