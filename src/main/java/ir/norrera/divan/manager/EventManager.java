/*
 * Handles hardware key presses for an activity: back finishes it, and the volume keys change the
 * volume only while the music setting is on.
 */
package ir.norrera.divan.manager;

import android.media.AudioManager;
import android.view.KeyEvent;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.provider.AudioManagerProvider;

public class EventManager {

	OrmLiteBaseActivity<DatabaseHelper> act;

	public EventManager(OrmLiteBaseActivity<DatabaseHelper> act) {
		this.act = act;
	}

	/**
	 * Returns void, so it cannot tell the caller whether the key was handled.
	 */
	public void onBackPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			act.finish();
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				&& SettingManager.getInstance().getAppMusicStatus()) {
			// FLAG_SHOW_UI shows the system volume bar.
			AudioManagerProvider.getInstance().getAudioManager()
					.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
		// When music is off, neither volume key is acted on here.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				&& SettingManager.getInstance().getAppMusicStatus()) {
			AudioManagerProvider.getInstance().getAudioManager()
					.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}

	}

}
