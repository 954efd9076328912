/*
 * Plays short sounds through a SoundPool that allows up to three notification-stream sounds at
 * once, keyed by resource id. A sound must be passed to load before play does anything. play
 * returns 0 when the sound is not loaded, when the "sound_effects" preference is off (it defaults
 * to on) or when an exception occurs; otherwise it returns the pool's stream id.
 */
package com.obroria.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundPlayer {
	private Context context;
	private SharedPreferences preferences;
	private SoundPool soundPool;
	private SparseIntArray soundIds;
	
	public SoundPlayer(Context context) {
		this.context = context;
		
		if (preferences == null) {
			preferences = context.getSharedPreferences("sounds", Context.MODE_PRIVATE);
		}
		
		if (soundPool == null) {
			soundPool = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 0);
		}
		
		if (soundIds == null) {
			soundIds = new SparseIntArray();
		}
	}
	
	// Main sound setting
	public boolean isSoundEnabled() {
		return preferences.getBoolean("sound_effects", true);
	}
	
	public void load(int resId) {
		// -1 marks a resource not yet loaded, so loading the same resource twice keeps the first
		// pool id.
		if (soundIds.get(resId, -1) == -1) {
			soundIds.put(resId, soundPool.load(context, resId, 1));
		}
	}
	
	public int play(int resId) {
		return play(resId, 1f);
	}
	
	public int play(int resId, float volume) {
		try {
			if (soundIds.get(resId, -1) == -1 || !isSoundEnabled()) {
				return 0;
			}
			
			return soundPool.play(soundIds.get(resId), volume, volume, 1, 0, 1);
		} catch (Exception e) {
		}
		
		return 0;
	}
}
