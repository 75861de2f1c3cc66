package ir.norrera.divan.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import ir.norrera.divan.provider.AudioManagerProvider;

/**
 * Plays the provider's player in a loop while started. A start on a running service keeps the
 * track it plays; the player may be null, and then nothing plays.
 */
public class MusicService extends Service {

	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start finds the player set and leaves the playing track alone.
		if (player == null) {
			player = AudioManagerProvider.getInstance().getMediaPlayer();
			if (player != null) {
				player.setLooping(true);
				player.start();
			}
		}
		// After the process is killed the system does not restart the service; the next start
		// comes from the app.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stop, then release; clearing the field lets a later start fetch a player again.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
