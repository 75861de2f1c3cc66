/*
 * Sets up the app's main menu screen and routes each menu tap. prepareAppForRelease configures
 * ReleaseConfig from the resources, registers this activity, and loads the menu items and page
 * header. It also creates a media player for the chosen music and starts MusicService when music
 * is enabled. onItemClick maps list positions 0 to 9 to screens or actions. The four-level flag
 * set during preparation decides how the list screen opens.
 */
package ir.norrera.shaer.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.AudioManagerProvider;
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;
import ir.norrera.divan.service.MusicService;
import ir.norrera.divan.ui.HelpActivity;
import ir.norrera.divan.ui.about.AboutPoetActivity;
import ir.norrera.divan.ui.about.AboutUsActivity;
import ir.norrera.divan.ui.about.GhandParsiActivity;
import ir.norrera.divan.ui.main.BaseMainActivity;
import ir.norrera.divan.ui.main.BookmarksActivity;
import ir.norrera.divan.ui.main.RateActivity;
import ir.norrera.divan.ui.search.SearchOptionActivity;
import ir.norrera.divan.ui.setting.SettingsActivity;
import ir.norrera.divan.ui.verse.BaseVerseActivity;
import ir.norrera.shaer.R;
import ir.norrera.shaer.manager.AnalyticManager;

public class MainActivity extends BaseMainActivity {


    @Override
    protected void prepareAppForRelease() {
        ReleaseConfig.getInstance().setLoadingAnim(false);
        // A numOfLevels of 2 or 3 turns four-level mode off and 4 turns it on; any other value
        // leaves the flag as it was.
        switch (getResources().getInteger(R.integer.numOfLevels)){

            case 2:
                ReleaseConfig.getInstance().setFourLevel(false);
                break;
            case 3:
                ReleaseConfig.getInstance().setFourLevel(false);
                break;
            case 4:
                ReleaseConfig.getInstance().setFourLevel(true);
                break;
        }
        ReleaseConfig.getInstance().setFooter(false);
        MainActivityProvider.getInstance().setBaseMainActivity(this);
        mainListItems = OptionManagerProvider.getInstance().getOptionManager().getMainListParams();

        PageHeaderManagerProvider.getInstance().getPageHeaderManager().
                init(OptionManagerProvider.getInstance().getOptionManager().getTazhibParam());


        MediaPlayer mediaPlayer = null;
        String selectedMusic = SettingManager.getInstance().getAppSelectedMusic();

        // Only MUSIC1 to MUSIC5 create a player. Any other selection leaves mediaPlayer null, and
        // the provider receives that null.
        if(selectedMusic.equals(ActionCode.MUSIC1)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music1);
        }
        else if(selectedMusic.equals(ActionCode.MUSIC2)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music2);
        }
        else if(selectedMusic.equals(ActionCode.MUSIC3)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music3);
        }
        else if(selectedMusic.equals(ActionCode.MUSIC4)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music4);
        }
        else if(selectedMusic.equals(ActionCode.MUSIC5)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music5);
        }

        AudioManagerProvider.getInstance().setAudioManager(myAudioManager);
        AudioManagerProvider.getInstance().setMediaPlayer(mediaPlayer);
        musicServiceIntent = new Intent(this, MusicService.class);

        // Music starts only when the music setting is on; the intent is stored in the provider
        // either way.
        if(SettingManager.getInstance().getAppMusicStatus()) {
            startService(musicServiceIntent);
        }

        AudioManagerProvider.getInstance().setMusicServiceIntent(musicServiceIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 9 fall through with no action.
        switch (position){
            case 0:
                // With four levels the list opens at book names; otherwise it opens at categories.
                if(ReleaseConfig.getInstance().isFourLevel()) {
                    startActivity(new Intent(this, ListActivity.class).putExtra("bookNameList", true));

                }
                else {
                    startActivity(new Intent(this, ListActivity.class).putExtra("categoryList", true));
                }

                break;
            case 1:
                startActivity(new Intent(this, SearchOptionActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, BookmarksActivity.class));
                break;
            case 3:

                // A last poem id of 0, the value written at database setup, means no poem has been
                // read yet, so a toast is shown instead.
                if (SettingManager.getInstance().getLastPoemId() == 0) {
                    Toast.makeText(MainActivity.this, R.string.lastPoemNullError, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, BaseVerseActivity.class)
                            .putExtra("chanelEntry", "lastPoem")
                            .putExtra("poemId", SettingManager.getInstance().getLastPoemId())
                            .putExtra("canChange", !OptionManagerProvider.getInstance().getOptionManager().isDemo()));
                }
                break;
            case 4:
                startActivity(new Intent(this, AboutPoetActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case 6:
                startActivity(new Intent(this, GhandParsiActivity.class));
                break;

            case 7:
                // Opens the rating flow first, then records the rating event for analytics.
                RateActivity.rateUs(this);
                AnalyticManager.getInstance().appRated();
                break;
            case 8:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case 9:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }
}
