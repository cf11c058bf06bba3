package com.ralnonex.hyperactivesoccerdx;

//Helper class which handles the delayed requestSound calls. I.e., the events which occur after a small timeout.

public class DelayedEventDispatcher extends Thread {
	private boolean ready;
	private long[] values; //Ring Buffer implementation....
	private int count;
	private int readIndex;
	private int writeIndex;
	private SoundManager owner;

	DelayedEventDispatcher(SoundManager parent) {
		//Bind to the parent
		owner = parent;

		//Reset local data
		count = 0;
		// Capacity is three, and both indexes wrap from 2 back to 0.
		values = new long[3];
		readIndex = 0;
		writeIndex = 0;
		ready = false;
	}

	private synchronized void drainQueue() {
		//Wait for something to be available
		while (!ready) {
			try {
				this.wait();
			} catch (InterruptedException ex) {
				//Don't worry about it, we'll just wait again until it's available
			}
		}

		//Now report the events
		for (int i = 0; i < count; i++) {
			long thisEv = values[readIndex];
			// playSound runs while this lock is held, so enqueue blocks until the drain finishes.
			owner.playSound(thisEv);
			if (readIndex < 2)
				readIndex = readIndex + 1;
			else
				readIndex = 0;
		}
		// All pending events were reported, so the buffer restarts empty.
		count = 0;
		ready = false;
	}

	public synchronized void enqueue(long ev) {
		//Events are dropped while the buffer is full
		if (count < 3) {
			values[writeIndex] = ev;
			if (writeIndex < 2)
				writeIndex = writeIndex + 1;
			else
				writeIndex = 0;
			count++;
			// Only the step from empty to one event needs a wakeup; later events join the same
			// drain.
			if (count == 1) {
				ready = true;
				this.notify();
			}
		}
	}

	@Override
	public void run() {
		//Process queued events forever
		while (true)
			drainQueue();
	}
}
