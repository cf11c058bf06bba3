package com.ralnonex.hyperactivesoccerdx;

import android.media.SoundPool;

///Helper class which notifies the SoundManager when the sound effects have been loaded, via a counter.
class SoundLoadCounter implements SoundPool.OnLoadCompleteListener {
	final SoundManager manager;

	SoundLoadCounter(SoundManager smgr) {
		manager = smgr;
	}

	@Override
	public void onLoadComplete(SoundPool p, int id, int status) {
		// Every load callback counts, whatever its status; the fourteenth one marks loading as
		// complete.
		manager.loadedCount = manager.loadedCount + 1;
		if (manager.loadedCount == 14) {
			//All sound effects are loaded
			manager.loaded = true;
			manager.requestSound(1024L);
		}
	}
}
