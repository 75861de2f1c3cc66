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
	 * Back closes the activity; the volume keys change volume only while app music is on.
	 */
	public void onBackPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			act.finish();
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				&& SettingManager.getInstance().getAppMusicStatus()) {
			// Flag value 1 is AudioManager.FLAG_SHOW_UI, so the system volume bar is shown.
			AudioManagerProvider.getInstance().getAudioManager()
					.adjustVolume(AudioManager.ADJUST_LOWER, 1);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				&& SettingManager.getInstance().getAppMusicStatus()) {
			AudioManagerProvider.getInstance().getAudioManager()
					.adjustVolume(AudioManager.ADJUST_RAISE, 1);
		}

	}

}
