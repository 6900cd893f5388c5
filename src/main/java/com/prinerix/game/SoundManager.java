/*
 * Game audio: a SoundPool preloaded with nine effects in fixed slots 0 to 8 and one looping
 * MediaPlayer for background music. playSound plays a slot unless sound is muted; playMusic frees
 * any current player and builds a new one for track 0 or 1. setMusicMuted(true) stops and frees
 * the player, and unmuting does not restart music, so playMusic must be called again.
 */
package com.prinerix.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.prinerix.app.R;

public final class SoundManager {

	/*
	 * VARIABLES
	 * 
	 * 
	 */

	private GameView view;

	public int musicIndex = -1;

	public static float musicVolume = 0.45f;
	public static float effectVolume = 0.95f;

	private MediaPlayer musicPlayer;

	private SoundPool soundPool;

	private int[] soundIds;

	public int currentMusic;

	public boolean musicMuted, soundMuted;

	/*
	 * FUNCTIONS
	 * 
	 * 
	 */

	public SoundManager(GameView gameView) {
		view = gameView;
		musicIndex = -1;
		// Only slots 0 to 8 are loaded below; the others stay 0.
		soundIds = new int[30];

		musicMuted = false;
		soundMuted = false;
		// At most 8 effect streams play at once, on the music audio stream.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);

		view.getContext().getSystemService(Context.AUDIO_SERVICE);

		soundIds[0] = soundPool
				.load(view.getContext(), R.raw.m_button, 1);
		soundIds[1] = soundPool
				.load(view.getContext(), R.raw.shechu, 1);
		soundIds[2] = soundPool
				.load(view.getContext(), R.raw.zhog, 1);
		soundIds[3] = soundPool
		.load(view.getContext(), R.raw.ove, 1);
		soundIds[4] = soundPool
		.load(view.getContext(), R.raw.ovea, 1);
		soundIds[5] = soundPool
		.load(view.getContext(), R.raw.daoju, 1);
		soundIds[6] = soundPool
		.load(view.getContext(), R.raw.baozha, 1);
		soundIds[7] = soundPool
		.load(view.getContext(), R.raw.baozhaa, 1);
		soundIds[8] = soundPool
		.load(view.getContext(), R.raw.duihuan, 1);
	}

	/**
	 * -1 means no sound; an index outside 0 to 29 throws ArrayIndexOutOfBoundsException, which the
	 * catches here do not cover.
	 */
	public final void playSound(int sound) {
		if (soundMuted)
			return;
		if (sound != -1) {
			try {
				soundPool.play(soundIds[sound], effectVolume, effectVolume, 1,
						0, 0);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public final void setMusicMuted(boolean muted) {
		musicMuted = muted;
		if (musicMuted) {
			if (musicPlayer != null) {
				try {
					musicPlayer.stop();
					musicPlayer.release();
					musicPlayer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void playMusic(int music) {
		if (musicMuted || music == -1) {
			return;
		}

		// music 0 selects R.raw.mu and 1 selects R.raw.menu0; any other value besides -1 indexes
		// past this array and throws without being caught.
		int musicId[] = { R.raw.mu, R.raw.menu0};

		musicIndex = music;

		try {
			if (musicPlayer != null) {
				// The previous player is reset and released before the new one is created, so only
				// one player is held at a time.
				musicPlayer.reset();
				musicPlayer.release();
			}
			musicPlayer = MediaPlayer.create(view.getContext(),
					musicId[musicIndex]);
			musicPlayer.setLooping(true);
			musicPlayer.setVolume(musicVolume, musicVolume);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Recorded even when creating the player threw one of the caught exceptions.
		currentMusic = music;

		try {
			musicPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

}
