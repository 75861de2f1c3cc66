/*
 * Shows a screenshot read from the file named in the launching intent's FilePath extra, and lets
 * the user save a JPEG copy to a divan folder on external storage, ask the caller to share it, or
 * cancel. onCreate sets screenshotTempfile first; both the display and the save decode that same
 * file. Share and cancel report the choice back through setResult.
 */
package ir.norrera.divan.ui.verse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.AudioManagerProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotActivity extends OrmLiteBaseActivity<DatabaseHelper> {
	/**
	 * Source image for both the display and the save; it stays null when no path was passed.
	 */
	File screenshotTempfile = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screenshot_popup);
		String filePath =getIntent().getExtras().getString("FilePath");
		
		if(filePath!=null)
		{	
			screenshotTempfile = new File(filePath);
		}
		else
		{
			// finish only schedules the close, so the try below still runs; with a null file the
			// read throws and the catch finishes again.
			finish();
		}
		try
		{
			setshottoBackground();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			finish();
		}
	}
	
	public void setshottoBackground(){
		Bitmap b;
		try {
			FileInputStream in = new FileInputStream(screenshotTempfile);
			// decodeStream returns null for data it cannot decode, which leaves the view empty;
			// only IOException is caught here, so other failures reach onCreate's catch.
			b = BitmapFactory.decodeStream(in);
			in.close();
			ImageView img=(ImageView)findViewById(R.id.screen_shot_img);
			
			img.setImageBitmap(b);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	
	}
	
	public void saveOnclick(View v)
	{
		File screenShot ;
		ImageView saveImg=(ImageView) findViewById(R.id.screenshot_save);
		if( Environment.getExternalStorageDirectory().exists() ){
			try
			{
					saveImg.setVisibility(View.VISIBLE);
					FileOutputStream fos=null;
					File divanDirectory=new File(Environment.getExternalStorageDirectory()+File.separator+"divan");
					divanDirectory.mkdir();
					// numbered after the files already in the folder, skipping names still taken
					int divanDirFilesNumber=divanDirectory.listFiles().length;
					// With three entries already in the folder, the first name tried is
					// screenShot4.jpg, then screenShot5.jpg if that one exists.
					do
						screenShot=new File(divanDirectory+File.separator+"screenShot"+(++divanDirFilesNumber)+""+".jpg");
					while (screenShot.exists());
					 fos = new FileOutputStream(screenShot);

					Bitmap b;
					FileInputStream in = new FileInputStream(screenshotTempfile);
					b = BitmapFactory.decodeStream(in);
					in.close();
					 // Re-encodes the decoded image as JPEG at quality 100 into the new file.
					 b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					
				    fos.flush();
				    fos.close();
				   
					Toast.makeText(getBaseContext(), getResources().getString(R.string.screenshot_save_address)+"\n"+screenShot.getPath() , Toast.LENGTH_LONG).show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else saveImg.setVisibility(View.GONE);
		// Runs whether or not storage was found and whether or not the save succeeded.
		finish();
	}
	
	public void shareOnclick(View v)
	{
		Intent returnIntent = new Intent();
		// Result 1 with RESULT_OK tells the caller to share; this activity does no sharing itself.
		returnIntent.putExtra("result",1);
		setResult(RESULT_OK,returnIntent);
		finish();
	}
	
	
	public void cancelOnclick(View v)
	{
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED,returnIntent);     
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Every key is consumed by the return true below; volume keys change the volume only
			// while the app music setting is on, and back finishes without a result, which Android
			// reports as RESULT_CANCELED.
			if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && SettingManager.getInstance().getAppMusicStatus())
			{
				AudioManagerProvider.getInstance().getAudioManager().adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
			if(keyCode == KeyEvent.KEYCODE_VOLUME_UP && SettingManager.getInstance().getAppMusicStatus())
			{
				AudioManagerProvider.getInstance().getAudioManager().adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				finish();
			}
			
		return true;
	}
}
