/*
 * Shows one poem's verses in a scrolling text view and lets the reader move to the neighbouring
 * poem, highlight whole lines, bookmark, share text or a screenshot, and switch background music.
 * The layout differs for phone and tablet and for portrait and landscape. onCreate reads poemId,
 * position, canChange and chanelEntry from the intent, then calls onConfigurationChanged, which
 * calls loadVerse. loadVerse checks the poem's category and starts an Async task: its background
 * step queries the verses and builds sb, and its post step puts sb into verseTv and resets the
 * highlight state. onTouch routes taps on verseTv to closing the drawer, highlighting a line after
 * a long press, or moving to the next or previous poem. Highlights are kept in WordtoSpan together
 * with the parallel startOffsets and endOffsets lists, which sharing and Back also read.
 */
package ir.norrera.divan.ui.verse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Layout;
import android.text.Spanned;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.core.BaseApplication;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.helper.BubbleSort;
import ir.norrera.divan.helper.CompatibilityUtil;
import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.PageHeaderManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.model.Verse;
import ir.norrera.divan.provider.AudioManagerProvider;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.provider.IOptionManager;
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;
import ir.norrera.divan.ui.DemoPopupActivity;
import ir.norrera.divan.ui.ScrollViewExt;
import ir.norrera.divan.ui.ScrollViewListener;
import ir.norrera.divan.ui.TransparentProgressDialog;
import ir.norrera.divan.ui.setting.FontSelectionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Displays a poem and handles reader input; the superclass supplies getHelper(), the
 * DatabaseHelper used for every poem and verse query.
 */
public class BaseVerseActivity extends OrmLiteBaseActivity<DatabaseHelper> implements OnTouchListener, ScrollViewListener {

	/**
	 * Static so it outlives instances: screenShotOnClick writes it, onActivityResult shares it and
	 * onRestart deletes it.
	 */
	public static File tempScreenshot = null;
	/**
	 * When true at onResume, the layout is rebuilt through onConfigurationChanged and the flag is
	 * cleared again.
	 */
	public static boolean changeFont = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated views pick it up.
		SettingManager.getInstance().setActivityTheme(this);
		setContentView(R.layout.activity_verse);

		// Get screen width
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Main Activity Background Setting
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.verse_main_layout);
		BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);

		// definition of header image and resize it
		// *************************************************************************************************/
		manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH, ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);

		pageHeader = (ImageView) findViewById(R.id.page_header);
		pageHeader.bringToFront();
		pageHeader.setLayoutParams(manager.headerParams());
		// Activate Page Header Manager
		PageHeaderManagerProvider.getInstance().setPageHeaderManager(new PageHeaderManager(this, pageHeader));

		titleRow = (LinearLayout) findViewById(R.id.title_row_bg);
		scView = (ScrollViewExt) findViewById(R.id.scView);
		scView.setScrollViewListener(this);

		verseTv = (TextView) findViewById(R.id.verse_tv);

		if (ReleaseConfig.getInstance().hasFooter()) {
			// definition of footer image and resize it
			// *********************************************************************************************/
			footerImages = OptionManagerProvider.getInstance().getOptionManager().getFooters();

			// selects a random number in the range 1-4
			Random r = new Random();
			int low = 1;
			int high = 4;
			// nextInt(4) yields 0 to 3 and adding 1 gives 1 to 4, so footerImages is indexed from
			// 1 and its element 0 is never picked.
			int randomNum = r.nextInt(high) + low;

			footerImage = (ImageView) findViewById(R.id.footer_img);
			// A 700 by 500 ratio at the header width percentage; footerParams and getHeight come
			// from this manager, not the header's.
			manager = new LayoutSizeManager(this, 700, 500, ActionCode.HEADER_WIDTH_PERCENTAGE);

			footerImage.setImageResource(footerImages[randomNum]);
			footerImage.setLayoutParams(manager.footerParams());
			// Read by onScrollChanged to decide when the page header hides near the bottom.
			footerHeight = manager.getHeight();

			// Kept hidden until the first text load finishes; onPostExecute makes it visible.
			footerImage.setVisibility(View.GONE);
		}

		verseTitleTv = (TextView) findViewById(R.id.verse_name_tv);

		Display display = getWindowManager().getDefaultDisplay();

		// size the handle from the screen width in portrait and the screen
		// height in landscape
		ImageView handelBtn = (ImageView) findViewById(R.id.handle);
		float hbScreenWidthPercentage = (float) 1.00; // for handle image
		// Only the side effect matters: calculateSize stores the height that slideDrawerParam
		// reads next. In portrait the image width equals the screen width, so the height works out
		// to exactly WRAP_CONTENT (-2).
		if (isPortrait())
			calculateSize(display.getWidth(), LayoutParams.WRAP_CONTENT, hbScreenWidthPercentage);
		else
			calculateSize(display.getHeight(), LayoutParams.WRAP_CONTENT, hbScreenWidthPercentage);
		handelBtn.setLayoutParams(slideDrawerParam());

		// default SlidingDrawer Listener
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidDrawer);

		float iw, ih;
		float sdScreenWidthPercentage = (float) 1.00; // for slideDrawer
		// Portrait example, a 1080 by 1920 screen: 0.80 * 1920 = 1536, so ih = 384, and
		// calculateSize(1080, 384, 1) gives a height of 384, about a fifth of the screen height.
		if (isPortrait()) {
			iw = display.getWidth();
			int height = display.getHeight();
			ih = height - (int) (0.80 * height);
		}

		else {
			// Landscape example, 1920 by 1080: ih = 1920 - 1536 = 384, times 1080 / 1920 (float
			// division) gives 216, and calculateSize(1080, 216, 1) scales that back to 1920 * 216
			// / 1080 = 384.
			iw = display.getHeight();
			float width = display.getWidth();
			int height = display.getHeight();
			ih = width - 0.80f * width;
			ih = ih * (height / width);
		}
		calculateSize((int) iw, (int) ih, sdScreenWidthPercentage);

		slidingDrawer.setLayoutParams(slideDrawerParam());

		slidingDrawer.setOnDrawerOpenListener(drawerOpenListener);

		bookMarkImg = (ImageView) findViewById(R.id.bookmark_icon);

		musicIcon = (ImageView) findViewById(R.id.music_icon);

		poetry = (ImageView) findViewById(R.id.poetry);

		voiceTime = (TextView) findViewById(R.id.voiceTime);

		seekBar = (SeekBar) findViewById(R.id.seekBar);

		// this makes the whole height of the SeekBar's parent touchable
		seekBar.post(new Runnable() {
			@Override
			public void run() {
				View parent = (View) seekBar.getParent();
				int height = parent.getHeight();
				Rect bounds = new Rect();
				seekBar.getHitRect(bounds);
				bounds.top = 0;
				bounds.bottom = height;
				TouchDelegate touchDelegate = new TouchDelegate(bounds, seekBar);
				parent.setTouchDelegate(touchDelegate);
			}
		});

		seekBar.setClickable(false);

		// The icon shows the opposite of the current state: music_off while music is playing,
		// music_on while it is stopped, matching musicOnClick.
		if (SettingManager.getInstance().getAppMusicStatus()) {
			musicIcon.setImageResource(R.drawable.music_off);
		} else {
			musicIcon.setImageResource(R.drawable.music_on);
		}
		// Home and History screen navigate the Verse screen to view next and
		// prev poem
		// dailyVerse screen does not Navigate Daily Poem
		canChange = getIntent().getBooleanExtra("canChange", true);

		chanelEntry = getIntent().getStringExtra("chanelEntry");

		// position falls back to the field's current value, which is 0 on a fresh instance.
		poemId = getIntent().getExtras().getInt("poemId");
		position = getIntent().getExtras().getInt("position", position);
		// Queried once here so categoryId is fixed for the whole screen; loadVerse compares every
		// later poem against it.
		poem = getHelper().getPoemDao().queryForId(poemId);

		// categoryId use for change on fix range Not All Items( equal to
		// category item)
		categoryId = poem.getCategory().getId();

		// Analytic
		BaseApplication.getInstance().getAnalyticManager().poemRead(poem.getTitle());

		// Called directly to perform the first load, because onConfigurationChanged is what calls
		// loadVerse.
		onConfigurationChanged(getBaseContext().getResources().getConfiguration());

	}

	/**
	 * Width is the screen width times percent; height keeps the image's aspect ratio. For example,
	 * a 700 by 500 image on a 1080 pixel screen at 1.0 gives 1080 by 771. The height is also
	 * stored in claculatedHeight.
	 */
	@SuppressWarnings("deprecation")
	private int[] calculateSize(int imageWidth, int imageHeight, float percent) {

		Display display = getWindowManager().getDefaultDisplay();
		float screenWidth = display.getWidth();

		/** Set the width to match width of screen **/
		float w = screenWidth * percent;

		/** Height is set according to image ratio **/
		float h = (((screenWidth * imageHeight) / imageWidth) * percent);

		int[] sizeArray = { (int) w, (int) h };

		claculatedHeight = (int) h;
		return sizeArray;
	}

	/**
	 * Uses the height from the most recent calculateSize call, so it must be called right after
	 * it.
	 */
	public RelativeLayout.LayoutParams slideDrawerParam() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		params.width = LayoutParams.MATCH_PARENT;
		params.height = getHeight();

		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;
	}

	public int getHeight() {

		return claculatedHeight;
	}

	// animationId is the animation resource the verse text enters with
	protected void loadVerse(int poemId, int animationId) {
		// Loaded up front and applied by onPostExecute when the text is set.
		verseAnimation = AnimationUtils.loadAnimation(getBaseContext(), animationId);
		try {
			poem = getHelper().getPoemDao().queryForId(poemId);
			int newPoemCatId = poem.getCategory().getId();
			// check if poem is not in current catery change Poem object From
			// Another Method
			if (newPoemCatId != categoryId) {
				// Moving past the category edge restores the poem that was showing, and its id. No
				// reload task runs, so the text stays as it was.
				this.poemId = lastPoemId;
				poem = getHelper().getPoemDao().queryForId(lastPoemId);
				// slide_left is passed when stepping back (id - 1), so it means the first poem was
				// reached; any other animation means the last.
				if (animationId == R.anim.slide_left)
					Toast.makeText(getBaseContext(), getString(R.string.firstVerse), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getBaseContext(), getString(R.string.lastVerse), Toast.LENGTH_SHORT).show();

				return;
			}
		} catch (Exception e) {
			// An id beyond either end of the table has no row, so queryForId returns null and the
			// category lookup throws; that case is treated like a category edge.
			e.printStackTrace();
			this.poemId = lastPoemId;
			poem = getHelper().getPoemDao().queryForId(lastPoemId);
			if (animationId == R.anim.slide_left)
				Toast.makeText(getBaseContext(), getString(R.string.firstVerse), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getBaseContext(), getString(R.string.lastVerse), Toast.LENGTH_SHORT).show();
			return;
		}

		// A new task each time, because an AsyncTask instance can run only once.
		Async async = new Async();
		async.execute();

	}

	/**
	 * An empty key shows plain text. Otherwise every occurrence of the key, matched as plain text
	 * with case ignored, is colored red.
	 */
	public void loadSearchResults(String key) {
		if (!key.equals("")) {

			Pattern myPattern = Pattern.compile(Pattern.quote(key.trim()), Pattern.CASE_INSENSITIVE);

			Matcher matcher = myPattern.matcher(sb.toString());
			// One span object collects the coloring of every match.
			Spannable WordtoSpan = new SpannableString(sb.toString());
			// Each regex match's text, in the casing it was found with, is then looked up again
			// with a case-sensitive indexOf loop over the whole text, so every exact copy of it is
			// colored.
			while (matcher.find()) {

				String myWord = matcher.group();
				// while loop to find repeated words
				int ofs = 0, ofe = sb.toString().indexOf(myWord, 0);
				while (ofs < sb.toString().length() && ofe != -1) {
					ofe = sb.toString().indexOf(myWord, ofs);
					if (ofe == -1) {
						break;
					} else {
						// set span
						WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), ofe, ofe + myWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						verseTv.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
					}
					// Stepping one past the start lets overlapping copies match too: in "aaa", the
					// word "aa" is colored at 0-2 and at 1-3.
					ofs = ofe + 1;
				}
			}

		} else {
			verseTv.setText(sb.toString());
		}
	}

	public Bitmap takeScreenshot() {
		// The root view covers the whole window, so the bitmap includes everything on screen, not
		// just the verse.
		View rootView = findViewById(android.R.id.content).getRootView();
		assert rootView != null;
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Font settings are read again on every resume so a font chosen on another screen shows up
		// when the user returns.
		String fontType = SettingManager.getInstance().getAppFontType(this);
		FontManager.getInstance().setFont(SettingManager.getInstance().getAppFontSize(), fontType, verseTv, verseTitleTv);

		if (changeFont) {
			onConfigurationChanged(getBaseContext().getResources().getConfiguration());
			changeFont = false;
		}

	}

	@Override
	protected void onRestart() {
		try {
			// If no screenshot was taken, tempScreenshot is null and the resulting exception is
			// caught here.
			tempScreenshot.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 1 is the ScreenShotActivity launch from screenShotOnClick; a "result"
			// extra of 1 asks for the file to be shared.
			if (requestCode == 1) {
				int result = data.getExtras().getInt("result");

				if (result == 1) {
					shareIntent(tempScreenshot);
				}
			}
		}
	}

	protected class Async extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = new TransparentProgressDialog(BaseVerseActivity.this, R.drawable.spinner);
			// The spinner can be dismissed with Back but not by touching outside it.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// sb is replaced before the query, so no text from the previous poem survives.
			sb = new StringBuilder();
			try {

				verses = getHelper().getVerseDao().queryBuilder().where().eq("poem_id", poemId).query();
				// The poem and its bookmark flag are refreshed from the first verse's poem.
				poem = verses.get(0).getPoem();
				isBookMark = poem.isBookMark();

				if (CompatibilityUtil.isTablet(getBaseContext())) {
					loadTabletDesign(verses);
				} else {
					loadPhoneDesign(verses);
				}

			} catch (SQLException e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			verseTitleTv.setText(poem.getTitle());

			verseTv.setOnTouchListener(BaseVerseActivity.this);

			verseTv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Only arms a highlight when the drawer is closed; onTouch uses the flag on
					// the next ACTION_UP.
					if (!slidingDrawer.isOpened()) {

						duringLongPress = true;
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(50);

					}

					return false;
				}
			});

			// Centered only on phones in portrait; tablets and landscape align right so the padded
			// half-lines line up.
			if (isPortrait() && !CompatibilityUtil.isTablet(getBaseContext()))
				verseTv.setGravity(Gravity.CENTER_HORIZONTAL);
			else
				verseTv.setGravity(Gravity.RIGHT);

			String fontType = SettingManager.getInstance().getAppFontType(BaseVerseActivity.this);
			FontManager.getInstance().setFont(SettingManager.getInstance().getAppFontSize(), fontType, verseTv, verseTitleTv);

			ImageView titleImg = (ImageView) findViewById(R.id.title_img);
			titleImg.setImageResource(R.drawable.title_img);

			// Nastaliq gets both the extra spacing and the multiplier set to 0.75, which draws its
			// lines closer together.
			if (!SettingManager.getInstance().getAppFontType(BaseVerseActivity.this).equals(ActionCode.NASTALIQ))
				verseTv.setLineSpacing(1, 1);
			else
				verseTv.setLineSpacing(.75f, .75f);

			// Search entries color the search key and drop the click listener; other entries
			// animate the text in.
			if (chanelEntry.equals("Search")) {
				String key = getIntent().getStringExtra("key");
				loadSearchResults(key);
				verseTv.setOnClickListener(null);
			} else {
				verseTv.setAnimation(verseAnimation);
				verseTv.setText(sb.toString());
			}

			// Built from plain text, so any search coloring is not carried into the highlight
			// spannable, and the first highlight replaces it.
			WordtoSpan = new SpannableString(verseTv.getText().toString());

			startOffsets = new ArrayList<Integer>();
			endOffsets = new ArrayList<Integer>();
			isHighlighted = false;

			if (ReleaseConfig.getInstance().hasFooter())
				footerImage.setVisibility(View.VISIBLE);

			// Dismissing can throw if the window is already gone, so the failure is only logged.
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The three modes are checked in order, so an open drawer takes priority over a pending
		// long press, and a long press over navigation.
		if (slidingDrawer.isOpened()) {
			switch (event.getAction())

			{
			case MotionEvent.ACTION_UP:
				slidingDrawer.close();
				break;
			}

		} else if (duringLongPress) {
			switch (event.getAction())

			{
			case MotionEvent.ACTION_UP:
				TextView field = (TextView) v;
				Layout layout = field.getLayout();
				int x = getWindowManager().getDefaultDisplay().getWidth();
				int y = (int) event.getY();
				int endOffset = 0, startOffset = 0;
				if (layout != null) {
					int line = layout.getLineForVertical(y);
					// Asking for offsets at a far-right x (20 screen widths) and at x = 0 returns
					// both ends of the touched line whatever its direction; the swap puts the
					// smaller first.
					startOffset = layout.getOffsetForHorizontal(line, x * 20);
					endOffset = layout.getOffsetForHorizontal(line, 0);
					if (endOffset < startOffset) {
						int temp = startOffset;
						startOffset = endOffset;
						endOffset = temp;
					}
					String text = verseTv.getText().subSequence(startOffset, endOffset).toString(); // Last
																									// selected
																									// text
																									// piece

					if (!text.equals("")) {
						saveAndSortOffsets(startOffset, endOffset);
					}

					// Cleared only when a layout exists; without one the long press stays armed
					// for the next ACTION_UP.
					duringLongPress = false;
				}
				break;

			}
		} else if (!chanelEntry.equals("Search") && canChange) {
			switch (event.getAction())

			{
			case MotionEvent.ACTION_UP:
				int verticatTouchArea;
				// Subtracted below so currentY is measured against the visible area rather than
				// the scrolled content.
				int scViewScrollY = scView.getScrollY(); // height of hidden part
				if (getBaseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					verticatTouchArea = MainActivityProvider.getInstance().getBaseMainActivity().getTitleTopMargin();
				} else {
					verticatTouchArea = 0;
				}

				int currentX = (int) event.getX();
				int currentY = (int) event.getY() + verticatTouchArea - scViewScrollY;
				// 40% of the screen width: on a 1080 pixel screen, 1080 / 2 * 4 / 5 = 432, so x <
				// 432 goes forward, x > 648 goes back, and the 216 pixels in between do nothing.
				int touchArea = (screenWidth / 2 * 4) / 5;
				// Saved before the id changes so loadVerse can restore it at a category edge.
				lastPoemId = poem.getId();
				IOptionManager om = OptionManagerProvider.getInstance().getOptionManager();
				// The margin is added and then compared, so this test reduces to the touch y being
				// greater than the scroll offset.
				if (currentX < touchArea && currentY > verticatTouchArea) {
					// In demo mode, moving forward stops once position + 1 reaches the limit: with
					// a limit of 10, a tap at position 9 opens DemoPopupActivity.
					if (!om.isDemo() || !(position + 1 >= om.getPoemLimitforDemo())) {
						poemId = lastPoemId + 1;
						loadVerse(poemId, R.anim.slide_right);
						slidingDrawer.close();
						scView.smoothScrollTo(0, 0);
					} else {
						startActivity(new Intent(this, DemoPopupActivity.class));
					}

				} else if (currentX > (screenWidth - touchArea) && currentY > verticatTouchArea) {
					poemId = lastPoemId - 1;
					loadVerse(poemId, R.anim.slide_left);
					slidingDrawer.close();
					scView.smoothScrollTo(0, 0);

				}
				
				// poem has already been updated by loadVerse, so this adds +1 or -1 for a move and
				// 0 when the move was refused and the old poem was restored.
				position += poem.getId() - lastPoemId;

				break;

			}
		}

		// Returning false lets the event continue to the view's own handling, which the long-click
		// detection needs.
		return false;
	}

	public void shareIntent(File tempScreenshot) {
		// Sends a one-element list holding a file URI to the screenshot.
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND_MULTIPLE);
		i.putExtra(Intent.EXTRA_SUBJECT, "Screen shots first external then internal.");
		i.setType("image/jpeg");
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		ArrayList<Uri> files = new ArrayList<Uri>();

		Uri internal = Uri.fromFile(tempScreenshot);
		files.add(internal);

		i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		startActivity(i);
	}

	/**
	 * Toggles the flag, the icon and the poem together, and writes the change to the database at
	 * once.
	 */
	public void bookMarkOnClick(View v) {
		if (isBookMark) {
			bookMarkImg.setImageResource(R.drawable.bookmark_off);
			poem.setBookMark(false);
			isBookMark = false;
		} else {
			bookMarkImg.setImageResource(R.drawable.bookmark_on);
			poem.setBookMark(true);
			isBookMark = true;
		}
		getHelper().getPoemDao().update(poem);

	}

	public void shareOnClick(View v) {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String sharingBody;
		// Shares only the highlighted lines when there are any, and otherwise the whole poem text.
		if (isHighlighted) {
			sharingBody = getSelectedAreaText();
		} else {
			sharingBody = sb.toString();
		}

		sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingBody);

		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
		slidingDrawer.close();

	}

	public void fontOnClick(View v) {
		// The chosen font is applied when this screen resumes.
		startActivity(new Intent(getBaseContext(), FontSelectionActivity.class));
		slidingDrawer.close();

	}

	@SuppressLint("WorldReadableFiles")
	public void screenShotOnClick(View v) {
		slidingDrawer.close();

		Bitmap bitmap = takeScreenshot();
		try {
			// create a world readable file on the internal storage so it can be shared
			@SuppressWarnings("deprecation")
			FileOutputStream fos = openFileOutput("tempScreenshot.jpg", Context.MODE_WORLD_READABLE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

			File fileDir = new File(getFilesDir().getPath());
			fileDir.mkdir();

			String path = getFilesDir() + File.separator + "tempScreenshot.jpg";
			tempScreenshot = new File(path);

		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the preview screen is not opened.
			return;
		}
		Intent i = new Intent(this, ScreenShotActivity.class);
		i.putExtra("FilePath", tempScreenshot.getPath());
		// Request code 1 is what onActivityResult checks before sharing.
		startActivityForResult(i, 1);
	}

	public void musicOnClick(View v) {

		// A true status means music is playing, so this branch stops it.
		if (SettingManager.getInstance().getAppMusicStatus()) {
			musicIcon.setImageResource(R.drawable.music_on);
			SettingManager.getInstance().setAppMusicStatus(ActionCode.STOP); // Stop
			stopService(AudioManagerProvider.getInstance().getMusicServiceIntent());

		}

		else {
			musicIcon.setImageResource(R.drawable.music_off);
			SettingManager.getInstance().setAppMusicStatus(ActionCode.PLAY); // Play

			MediaPlayer mp = null;
			String music = SettingManager.getInstance().getAppSelectedMusic();
			// A selected name matching none of the five constants leaves mp null, and null is what
			// reaches the provider.
			if (music.equals(ActionCode.MUSIC1))
				mp = MediaPlayer.create(this, R.raw.music1);
			else if (music.equals(ActionCode.MUSIC2))
				mp = MediaPlayer.create(this, R.raw.music2);
			else if (music.equals(ActionCode.MUSIC3))
				mp = MediaPlayer.create(this, R.raw.music3);
			else if (music.equals(ActionCode.MUSIC4))
				mp = MediaPlayer.create(this, R.raw.music4);
			else if (music.equals(ActionCode.MUSIC5))
				mp = MediaPlayer.create(this, R.raw.music5);

			AudioManagerProvider.getInstance().setMediaPlayer(mp);
			startService(AudioManagerProvider.getInstance().getMusicServiceIntent());
		}
	}

	private SlidingDrawer.OnDrawerOpenListener drawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {

		@Override
		public void onDrawerOpened() {
			// Syncs the icon on every open, since isBookMark changes whenever another poem loads.
			if (isBookMark) {
				bookMarkImg.setImageResource(R.drawable.bookmark_on);
			} else {
				bookMarkImg.setImageResource(R.drawable.bookmark_off);

			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (slidingDrawer.isOpened())
				slidingDrawer.close();
			else
				slidingDrawer.open();
		} else if (keyCode == KeyEvent.KEYCODE_BACK)

		{
			// Back first clears highlights, then closes the drawer, and only then leaves. The last
			// poem id and scroll position are saved before finishing, except for the daily verse.
			if (isHighlighted) {
				// Restores plain text and empties the offsets, the same reset onPostExecute does
				// after a load.
				verseTv.setText(sb.toString());
				WordtoSpan = new SpannableString(verseTv.getText().toString());
				startOffsets = new ArrayList<Integer>();
				endOffsets = new ArrayList<Integer>();
				isHighlighted = false;
			} else if (slidingDrawer.isOpened())
				slidingDrawer.close();
			else {
				if (chanelEntry.equals("dailyVerse")) {
					finish();
					return true;
				}
				// The poem id and scroll offset are persisted so the reader can return to the same
				// place.
				SettingManager.getInstance().setLastPoemId(poemId);
				SettingManager.getInstance().setLastPoemPosition(scView.getScrollY());
				finish();
			}

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManagerProvider.getInstance().getAudioManager().adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			AudioManagerProvider.getInstance().getAudioManager().adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}

		// Every key is reported as handled, including keys with no branch here.
		return true;
	}

	/**
	 * A line whose start offset is already saved is ignored, so tapping the same line twice adds
	 * nothing; sorting happens later, in getSelectedAreaText.
	 */
	public void saveAndSortOffsets(int startOffset, int endOffset) {
		// skip a start offset that was already saved
		for (int i = 0; i < startOffsets.size(); i++) {
			if (startOffsets.get(i).equals(startOffset)) {
				return;
			}
		}

		startOffsets.add(startOffset);
		endOffsets.add(endOffset);
		
		highlightText(startOffset, endOffset);
	}


	public void highlightText(int startOffset, int endOffset) {

		isHighlighted = true;
		
		// Spans accumulate on WordtoSpan, so each new highlight keeps the earlier ones.
		WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#7F0F0B")), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		verseTv.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
	}

	public String getSelectedAreaText() {
		// Both lists go through BubbleSort separately and are replaced by its results; each range
		// is then taken from verseTv, with a newline after each.
		BubbleSort bubble = new BubbleSort(startOffsets);
		startOffsets = bubble.getResults();

		BubbleSort bubble1 = new BubbleSort(endOffsets);
		endOffsets = bubble1.getResults();

		StringBuilder selectedText = new StringBuilder();
		for (int i = 0; i < startOffsets.size(); i++) {

			selectedText.append(verseTv.getText().subSequence(startOffsets.get(i), endOffsets.get(i)).toString());
			selectedText.append('\n');
		}
		return selectedText.toString();
	}

	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
		if (ReleaseConfig.getInstance().hasFooter() && isPortrait()) {
			View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

			// Hides the header once the content bottom is within half a footer of the visible
			// bottom. For example, bottom 3000, view height 1600 and footer 400 hide it from
			// scrollY 1200 on.
			if (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY() + footerHeight / 2) <= 0) {
				// The visibility checks keep the animation from restarting on every scroll event.
				if (pageHeader.getVisibility() == View.VISIBLE) {
					pageHeader.setVisibility(View.GONE);
					pageHeader.setAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.status_bar_exit));
				}

			}

			else {
				if (pageHeader.getVisibility() == View.GONE) {
					pageHeader.setVisibility(View.VISIBLE);
					pageHeader.setAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.status_bar_enter));
				}

			}
		}

	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageHeader.setVisibility(View.GONE);
			manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);
			titleRow.setLayoutParams(manager.secondTitleLandScapeParams());

			// Every orientation change reloads the poem, because the line padding depends on the
			// screen width.
			loadVerse(poemId, R.anim.slide_right);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			pageHeader.setVisibility(View.VISIBLE);
			manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);
			titleRow.setLayoutParams(manager.secondTitlePortraitParams());

			loadVerse(poemId, R.anim.slide_right);

		}
		super.onConfigurationChanged(newConfig);
	}

	public void loadPhoneDesign(List<Verse> verses) {
		for (int i = 0; i < verses.size(); i++) {
			if (verses.get(i).getPosition() == 4) {
				sb.append(verses.get(i).getText()).append('\n');
			}

			else {
				// A position 0 verse whose vorder is not 1 starts a new stanza, so a blank line
				// goes in first.
				if (verses.get(i).getPosition() == 0 && verses.get(i).getVorder() != 1) {
					sb.append('\n');
				}

				if (isPortrait()) {
					sb.append(verses.get(i).getText()).append('\n');
				} else {
					if (i % 2 == 0) {
						sb.append(verses.get(i).getText()).append('\n');
					} else {

						// Odd-index lines are padded by size - 1 spaces. With a 1920 pixel screen,
						// a 900 pixel line, 80 pixels of padding and 12 pixel spaces: (1920 - 980)
						// / 12 = 78, so 77 spaces.
						int size = getSpaceCount(verses.get(i).getText());
						for (int j = 1; j < size; j++) {
							sb.append(" ");
						}

						sb.append(verses.get(i).getText()).append('\n');
					}
				}
			}
			// The last verse is followed by an extra blank line.
			if (verses.size() - 1 == i) {
				sb.append('\n');
			}
		}
	}

	public void loadTabletDesign(List<Verse> verses) {
		for (int i = 0; i < verses.size(); i++) {
			if (verses.get(i).getPosition() == 4) {
				sb.append(verses.get(i).getText()).append('\n');
			} else {
				if (verses.get(i).getPosition() == 0 && verses.get(i).getVorder() != 1) {
					sb.append('\n');

				}

				if (isPortrait()) {
					if (i % 2 == 0) {
						sb.append(verses.get(i).getText()).append('\n');
					} else {

						int size = getSpaceCount(verses.get(i).getText());
						for (int j = 1; j < size; j++) {
							sb.append(" ");
						}

						sb.append(verses.get(i).getText()).append('\n');
					}
				} else {

					// A last half-line at an even index has no partner and takes a row alone.
					if (i % 2 == 0 && i + 1 < verses.size()) {

						// No newline follows, so the odd-index partner, which falls into the else
						// branch, lands on the same row.
						sb.append(verses.get(i).getText());
						int mesra1 = getTextWidth(verses.get(i).getText());
						int mesra2 = getTextWidth(verses.get(i + 1).getText());
						int spaceWidth = getSpaceWidth();
						int dif = getScreenWidth() - (mesra1 + mesra2 + verseTv.getPaddingLeft() + verseTv.getPaddingRight());
						int spaceCount = (dif / spaceWidth);

						for (int j = 1; j < spaceCount; j++) {
							sb.append(" ");
						}

					} else {
						sb.append(verses.get(i).getText()).append('\n');
					}
				}

			}
			if (verses.size() - 1 == i) {
				sb.append('\n');
			}
		}
	}

	public boolean isPortrait() {

		if (getBaseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			return true;
		else
			return false;

	}

	public int getTextWidth(String text) {
		Paint textPaint = verseTv.getPaint();
		// Adding 1 compensates for the fraction the int cast drops.
		return (int) textPaint.measureText(text) + 1;
	}

	public int getSpaceWidth() {
		float spaceWidth = verseTv.getPaint().measureText(" ");
		return (int) spaceWidth;

	}

	public int getSpaceCount(String text) {

		// Spaces needed to push the text across the rest of the line, excluding the view's
		// padding.
		int dif = getScreenWidth() - (getTextWidth(text) + verseTv.getPaddingRight() + verseTv.getPaddingLeft());
		return (dif / getSpaceWidth());
	}

	public int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		// Also refreshes the screenWidth field that onTouch uses.
		screenWidth = display.getWidth();
		return screenWidth;
	}

	/**
	 * Set by onTouch just before navigating; loadVerse restores it when a move is refused.
	 */
	protected int lastPoemId;
	/**
	 * "Search" and "dailyVerse" change how text is shown, how taps behave and what Back saves.
	 */
	protected String chanelEntry = "";

	protected TransparentProgressDialog mProgressDialog;
	protected List<Verse> verses = null;

	protected TextView verseTv, verseTitleTv;
	protected Poem poem = null;
	protected StringBuilder sb;

	protected Animation verseAnimation;

	protected int poemId;
	/**
	 * Counts steps away from the entry poem; demo mode compares it with the poem limit.
	 */
	protected int position;

	protected ImageView pageHeader;

	protected boolean isBookMark = false;

	protected int categoryId;

	/**
	 * Set by a long press and cleared by the ACTION_UP that highlights a line.
	 */
	protected boolean duringLongPress = false;

	private boolean isHighlighted = false;

	protected Spannable WordtoSpan;

	/**
	 * Parallel to endOffsets: index i in both lists describes one highlighted line.
	 */
	protected ArrayList<Integer> startOffsets;
	protected ArrayList<Integer> endOffsets;

	private ImageView bookMarkImg;
	protected ImageView poetry, musicIcon;
	protected TextView voiceTime;
	protected SeekBar seekBar;
	/**
	 * Written by calculateSize and read by slideDrawerParam.
	 */
	int claculatedHeight;

	private boolean canChange;
	private ScrollViewExt scView;

	protected SlidingDrawer slidingDrawer;
	private LayoutSizeManager manager;
	private LinearLayout titleRow;

	int[] footerImages;

	protected ImageView footerImage;

	private int footerHeight;

	protected int screenWidth;

}
