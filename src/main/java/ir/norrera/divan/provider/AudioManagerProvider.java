/*
 * Lazily created, process-wide holder for an AudioManager, a MediaPlayer and the Intent for the
 * music service, so that different screens can share the same objects. It creates none of them
 * itself: each one stays null until its setter is called.
 */
package ir.norrera.divan.provider;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioManagerProvider {

	AudioManager audioManager;
	MediaPlayer mediaPlayer;
	Intent musicServiceIntent;

	/**
	 * Static, so the stored objects live as long as the class stays loaded.
	 */
	static AudioManagerProvider instance;

	public static AudioManagerProvider getInstance() {
		if (instance == null)
			instance = new AudioManagerProvider();
		return instance;
	}

	AudioManagerProvider() {

	}

	public void setAudioManager(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	public AudioManager getAudioManager() {
		return audioManager;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public Intent getMusicServiceIntent() {
		return musicServiceIntent;
	}

	public void setMusicServiceIntent(Intent musicServiceIntent) {
		this.musicServiceIntent = musicServiceIntent;
	}

}
