package com.lannoren.honeycomb_donate;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sound play helper class.
 */
public final class SoundPlayer {

	/**
	* Context reference.
	*/
	private Context context;

	/**
	* Sound pool
	*/
	private SoundPool soundPool;

	/**
	* Sound ids
	*/
	private Hashtable soundIds;

	/**
	* Path for sound files.
	*/
	private String soundPath;

	/**
	* Creates a new sound player.
	* @param context context
	* @param soundPath folder of the sound files
	*/
	public SoundPlayer(Context context, String soundPath) {
		this.context = context;
		this.soundPath = soundPath;
		// Up to 10 streams play at once on the music stream; quality 0 is the default.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	* Get sound id, loading the sound on first use.
	* @param fileName sound file name
	* @return Integer
	*/
	public Integer getSoundId(String fileName) {
		// Null or empty names return null without touching the pool or the cache.
		if (fileName == null || fileName.length() == 0) {
			return null;
		}
		if (soundIds == null) {
			soundIds = new Hashtable();
		}
		// Each file loads once; later calls reuse the cached id.
		Integer soundId = (Integer) (soundIds.get(fileName));
		if (soundId == null) {
			Integer newSoundId;
			// After release the pool is gone, so 0 is cached instead of loading anything.
			if (soundPool == null) {
				newSoundId = Integer.valueOf(0);
			} else {
				newSoundId = new Integer(soundPool.load(soundPath + "/" + fileName, 1));
			}
			if (newSoundId == null) {
				return null;
			}
			soundId = newSoundId;
			soundIds.put(fileName, soundId);
		}
		return soundId;
	}

	/**
	* Clean up.
	*/
	public void release() {
		if (soundIds != null) {
			Enumeration enumer = soundIds.keys();
			String key;
			Integer sound;
			// Each sound is unloaded before the pool itself is released.
			while (enumer.hasMoreElements() && soundPool != null) {
				key = (String) enumer.nextElement();
				sound = (Integer) soundIds.get(key);
				soundPool.unload(sound);
			}
			soundIds.clear();
			soundIds = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	/**
	* Play sound.
	* @param fileName sound file name
	* @param loop loop count
	* @param rate playback rate
	*/
	public void play(String fileName, int loop, float rate) {
		if (soundPool != null) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Silent ringer mode skips playback. Volume is the music stream fraction, e.g. 5 of 15
			// gives 0.33 for both channels.
			if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				float streamVolume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				Integer soundId = getSoundId(fileName);
				// loop is the SoundPool loop count: 0 plays once and -1 loops forever.
				soundPool.play(soundId, streamVolume, streamVolume, 1, loop, rate);
			}
		}
	}
	
	/**
	* Get the number of sounds in this context.
	* @return int
	*/
	public int getSoundCount() {
		return soundIds == null ? 0 : soundIds.size();
	}
}
