package com.ralnonex.hyperactivesoccerdx;

import android.os.SystemClock;

//If you don't have C#'s <System.Diagnostics.Stopwatch> then this will be a suitable replacement (^_^)
public class ElapsedTimer {
	private long startTime;
	private long endTime;

	//Call to start the timer
	public void start() {
		startTime = SystemClock.elapsedRealtime();
	}

	//Call to return the time elapsed since the start() call in seconds, with decimal places (i.e. fractional seconds)
	public double elapsedSeconds() {
		endTime = SystemClock.elapsedRealtime();
		// Milliseconds since boot, so 1500 elapsed becomes 1.5 seconds; without start() this
		// measures from boot.
		return ((double) (endTime - startTime) / 1000.0D);
	}

}
