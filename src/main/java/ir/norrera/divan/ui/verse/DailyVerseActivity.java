/*
 * Shows one poem's verses from an ORMLite database in a text view, with a sliding drawer of
 * actions for bookmarking, text sharing, font selection and screenshot sharing. onCreate sizes the
 * header, drawer and handle, reads the poem id from the intent, then calls onConfigurationChanged,
 * which lays out the title row and calls loadVerse. loadVerse checks the poem's category and
 * starts the Async task, which builds the text into the shared StringBuilder with the phone or
 * tablet layout and then displays it. Only after that do touch and long-click listeners get
 * attached, so the highlight state they rely on already exists. A long press followed by lifting
 * the finger highlights the whole tapped line, and the highlighted lines become the text that is
 * shared.
 */
package ir.norrera.divan.ui.verse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.helper.BubbleSort;
import ir.norrera.divan.helper.CompatibilityUtil;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.PageHeaderManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.model.Verse;
import ir.norrera.divan.provider.AudioManagerProvider;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;
import ir.norrera.divan.ui.TransparentProgressDialog;
import ir.norrera.divan.ui.setting.FontSelectionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity backed by an ORMLite DatabaseHelper; it listens itself for touches and long clicks on
 * the verse text.
 */
public class DailyVerseActivity extends OrmLiteBaseActivity<DatabaseHelper>
		implements View.OnTouchListener, View.OnLongClickListener {

	private ImageView pageHeader;
	private TextView verseTv;

	private LinearLayout titleRow;

	/**
	 * Read from the "poemId" intent extra; the Async task queries verses by this field, not by
	 * loadVerse's argument.
	 */
	private int poemId;
	private Poem poem = null;
	boolean isBookMark = false;

	/**
	 * Category of the opened poem; loadVerse refuses any poem whose category differs, and it stays
	 * 0 if the first lookup fails.
	 */
	private int categoryId;
	private Animation verseAnimation;

	private LayoutSizeManager manager;

	/**
	 * Holds the full verse text built by loadPhoneDesign or loadTabletDesign and is replaced on
	 * each Async run; it is shared as is when nothing is highlighted.
	 */
	private StringBuilder sb;

	private TextView verseTitleTv;

	private SlidingDrawer slidingDrawer;
	private ImageView bookMarkImg;

	/* for screenShot */
	public static File tempScreenshot = null;
	/**
	 * Static flag that onResume checks to rebuild the text once, after which it is cleared.
	 */
	public static boolean changeFont = false;

	/* for highlighting */
	private Spannable WordtoSpan;
	/**
	 * Start and end offsets of highlighted lines, paired by index; they are null until the first
	 * onPostExecute creates them.
	 */
	private ArrayList<Integer> startOffsets;
	private ArrayList<Integer> endOffsets;
	private TransparentProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SettingManager.getInstance().setActivityTheme(this);

		setContentView(R.layout.activity_verse);

		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.verse_main_layout);
		
		// getExtras must be non-null here; an entry of "dailyVerse" gets a fixed background
		// drawable, and any other value or no value uses the managed background.
		String channelEntry=this.getIntent().getExtras().getString("chanelEntry");
		if(channelEntry!=null){
			if (channelEntry.equals("dailyVerse"))
				mainLayout.setBackgroundResource(R.drawable.back1);
			else
				BackgroundManagerProvider.getInstance().getBackgroundManager()
				.setBackground(mainLayout);
		}
		else
			BackgroundManagerProvider.getInstance().getBackgroundManager()
					.setBackground(mainLayout);

		manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH,
				ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
		pageHeader = (ImageView) findViewById(R.id.page_header);
		pageHeader.bringToFront();
		pageHeader.setLayoutParams(manager.headerParams());
		PageHeaderManagerProvider.getInstance().setPageHeaderManager(
				new PageHeaderManager(this, pageHeader));

		titleRow = (LinearLayout) findViewById(R.id.title_row_bg);

		verseTv = (TextView) findViewById(R.id.verse_tv);
		verseTitleTv = (TextView) findViewById(R.id.verse_name_tv);

		Display display = getWindowManager().getDefaultDisplay();

		/*
		 * compute the width and height of handel button according to the sized
		 * of device;
		 */

		ImageView handelBtn = (ImageView) findViewById(R.id.handle);
		// calculateSize stores its height in claculatedHeight, which slideDrawerParam reads next,
		// so each calculateSize call must come just before its slideDrawerParam call.
		float hbScreenWidthPercentage = 1f;
		if (isPortrait()) {
			// Passing WRAP_CONTENT as the image height makes h come out as WRAP_CONTENT * screenWidth
			// / imageWidth. In portrait imageWidth equals the screen width, so h is WRAP_CONTENT.
			calculateSize(display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT, hbScreenWidthPercentage);
		} else {
			calculateSize(display.getHeight(), RelativeLayout.LayoutParams.WRAP_CONTENT, hbScreenWidthPercentage);
		}
		handelBtn.setLayoutParams(slideDrawerParam());

		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidDrawer);

		/*
		 * compute the width and height of sliding-drawer according to the sized
		 * of device;
		 */

		float iw, ih;
		// The drawer takes about a fifth of the screen height, e.g. on a 1920 by 1080 portrait
		// screen ih is 1920 minus 1536, which is 384 pixels.
		if (isPortrait()) {
			iw = display.getWidth();
			int height = display.getHeight();
			ih = height - (int) (height * .8);
		} else {
			iw = display.getHeight();
			float width = display.getWidth();
			float height = display.getHeight();
			// In landscape the fifth is taken of the width and scaled by height over width, e.g.
			// 384 times 1080/1920 gives about 216, which calculateSize scales back by 1920/1080 to
			// about 384.
			ih = width - .8f * width;
			ih *= height / width;
		}

		float sdScreenWidthPercentage = 1f;
		calculateSize((int) iw, (int) ih, sdScreenWidthPercentage);
		slidingDrawer.setLayoutParams(slideDrawerParam());
		slidingDrawer.setOnDrawerOpenListener(drawerOpenListener);

		bookMarkImg = (ImageView) findViewById(R.id.bookmark_icon);

		ImageView musicIcon = (ImageView) findViewById(R.id.music_icon);
		// Music and font icons are hidden, though the music icon's image is still chosen from the
		// setting below.
		musicIcon.setVisibility(View.GONE);

		ImageView fontIcon = (ImageView) findViewById(R.id.font_icon);
		fontIcon.setVisibility(View.GONE);

		if (SettingManager.getInstance().getAppMusicStatus())
			musicIcon.setImageResource(R.drawable.music_off);
		else
			musicIcon.setImageResource(R.drawable.music_on);

		// A failed lookup or a poem without a category is only logged, leaving poem null or
		// categoryId at 0.
		poemId = this.getIntent().getExtras().getInt("poemId");
		try {
			poem = getHelper().getPoemDao().queryForId(poemId);
			categoryId = poem.getCategory().getId();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Performs the first layout and verse load through the same path used for rotations.
		onConfigurationChanged(getBaseContext().getResources()
				.getConfiguration());
	}

	/**
	 * Scales an image to percent of the screen width and keeps its aspect ratio: with screen width
	 * 1080, image 1080 by 384 and percent 1, h is 384*1080/1080 = 384; the array is unused by
	 * callers here, which rely on the stored height.
	 */
	private int[] calculateSize(int imageWidth, int imageHeight,
			float percent) {
		Display display = getWindowManager().getDefaultDisplay();

		float screenWidth = display.getWidth();

		float w = (screenWidth * percent);
		float h = (((imageHeight * screenWidth) / imageWidth) * percent);

		int[] sizeArray = { (int) w, (int) h };
		claculatedHeight = (int) h;

		return sizeArray;
	}

	/**
	 * Last height computed by calculateSize, read by slideDrawerParam through getHeight.
	 */
	int claculatedHeight;

	/**
	 * Builds full-width, horizontally centred params whose height is the last value stored by
	 * calculateSize.
	 */
	public RelativeLayout.LayoutParams slideDrawerParam() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.width = RelativeLayout.LayoutParams.FILL_PARENT;
		params.height = getHeight();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params;

	}

	public int getHeight() {
		return claculatedHeight;
	}

	/**
	 * Loads the animation first so onPostExecute can apply it, then validates the poem before
	 * starting the background load.
	 */
	protected void loadVerse(int poemId, int animationId) {

		verseAnimation = AnimationUtils.loadAnimation(getBaseContext(), animationId);

		 int newPoemCatId;

		try {
			poem = getHelper().getPoemDao().queryForId(poemId);

			newPoemCatId = poem.getCategory().getId();
			// A poem from another category ends navigation: slide_left shows the first-verse
			// message, any other animation the last-verse message, and nothing is loaded.
			if (newPoemCatId != categoryId) {
				if (animationId == R.anim.slide_left)
					Toast.makeText(getBaseContext(),
							getString(R.string.firstVerse), Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(getBaseContext(),
							getString(R.string.lastVerse), Toast.LENGTH_SHORT)
							.show();
				return;
			}
		} catch (Exception e) {
			// A failed lookup, including a null poem or category, is reported with the same first
			// or last message.
			if (animationId == R.anim.slide_left)
				Toast.makeText(getBaseContext(),
						getString(R.string.firstVerse), Toast.LENGTH_SHORT)
						.show();
			else
				Toast.makeText(getBaseContext(),
						getString(R.string.lastVerse), Toast.LENGTH_SHORT)
						.show();
			return;
		}

		// A new task is created on every call, since an AsyncTask instance can run only once.
		Async async = new Async();
		async.execute();

	}

	/** Get the screen shot from the current Screen */
	public Bitmap takeScreenshot() {
		// Enables the root view's drawing cache and returns that cached bitmap, which is whatever
		// is currently drawn on the window.
		View rootView = findViewById(android.R.id.content).getRootView();
		assert rootView != null;
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String fontType = SettingManager.getInstance().getAppFontType(this);
		FontManager.getInstance().setFont(
				SettingManager.getInstance().getAppFontSize(), fontType,
				verseTv, verseTitleTv);
		// A font change made elsewhere is applied by re-running the layout and reload path.
		if (changeFont) {
			onConfigurationChanged(getBaseContext().getResources()
					.getConfiguration());

			changeFont = false;
		}

	}

	@Override
	protected void onRestart() {

		try {
			// With no screenshot taken tempScreenshot is null; the resulting exception is caught
			// and logged before the restart continues.
			tempScreenshot.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 matches the one used by screenShotOnClick; a "result" extra of 1 shares
		// the saved screenshot, anything else does nothing.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Bundle extra = data.getExtras();
			int result = extra.getInt("result");

			if (result == 1) {
				shareIntent(tempScreenshot);
			}
		}
	}

	/**
	 * Set by onLongClick and cleared by the next ACTION_UP handled in onTouch, so only the lift
	 * ending a long press highlights.
	 */
	private boolean duringLongPress = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// While the drawer is open any finger lift on the text closes it and no highlighting
		// happens.
		if (slidingDrawer.isOpened()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				slidingDrawer.close();
				break;
			default:
				break;
			}
		} else {
			if (duringLongPress) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Layout layout = ((TextView) v).getLayout();

					// x is the full screen width for the start offset and 0 for the end offset, so
					// the whole line under the finger is selected rather than one word.
					int x = getWindowManager().getDefaultDisplay().getWidth();
					int y = (int) event.getY();

					if (layout != null) {
						int line = layout.getLineForVertical(y);
						int startOffset = layout.getOffsetForHorizontal(line, x);
						int endOffset = layout.getOffsetForHorizontal(line, 0);
						// Empty lines are not highlighted, but the long-press flag is still
						// cleared.
						if (!verseTv.getText().subSequence(startOffset,
								endOffset).toString().equals(""))
							saveAndSortOffsets(startOffset, endOffset);
						duringLongPress = false;
					}
					break;
				}
			}
		}

		// Returning false lets the text view keep processing the touch, which long-click detection
		// depends on.
		return false;
	}

	public void shareIntent(File tempScreenshot) {
		Intent intent = new Intent();
		// Sends the one screenshot file as a multiple-item JPEG stream.
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);

		intent.putExtra(Intent.EXTRA_SUBJECT, "Screen shots first external then internal.");
		intent.setType("image/jpeg");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		ArrayList<Uri> files = new ArrayList<Uri>();
		Uri internal = Uri.fromFile(tempScreenshot);
		files.add(internal);

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		startActivity(intent);
	}

	/**
	 * image click listener for bookmarkImage
	 * 
	 * @param v
	 *            ImageView
	 */
	public void bookMarkOnClick(View v) {
		// Flips the flag, the icon and the poem's bookmark together, then stores the poem; a
		// failed update is logged while the icon stays flipped.
		if (isBookMark) {
			bookMarkImg.setImageResource(R.drawable.bookmark_off);
			poem.setBookMark(false);
			isBookMark = false;

		} else {
			bookMarkImg.setImageResource(R.drawable.bookmark_on);
			poem.setBookMark(true);
			isBookMark = true;
		}

		try {
			getHelper().getPoemDao().update(poem);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * True once any line is highlighted; shareOnClick and the back key both check it.
	 */
	private boolean isHighlighted = false;

	/**
	 * image click listener for shareImage
	 * 
	 * @param v
	 *            ImageView
	 */
	public void shareOnClick(View v) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		String sharingBody;
		// Highlighted lines replace the full text as the shared body.
		if (isHighlighted)
			sharingBody = getSelectedAreaText();
		else
			sharingBody = sb.toString();

		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingBody);
		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.share)));

		slidingDrawer.close();
	}

	/**
	 * image click listener for fontImage
	 * 
	 * @param v
	 *            ImageView
	 */
	public void fontOnClick(View v) {
		startActivity(new Intent(getBaseContext(), FontSelectionActivity.class));

		slidingDrawer.close();
	}

	/**
	 * image click listener for screenShotImage
	 * 
	 * @param v
	 *            ImageView
	 */
	@SuppressLint("WorldReadableFiles")
	public void screenShotOnClick(View v) {
		// The drawer is told to close before the capture is taken.
		slidingDrawer.close();
		Bitmap bitmap = takeScreenshot();
		try {
			// Writes the capture as quality-100 JPEG to the app's files directory; an IOException
			// ends the method without opening the preview.
			FileOutputStream fos = openFileOutput("tempScreenshot.jpg",
					MODE_WORLD_READABLE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

			File fileDir = new File(getFilesDir().getPath());
			fileDir.mkdir();

			// Rebuilds the path of the file just written so it can be passed on and later shared
			// or deleted.
			String path = getFilesDir() + File.separator + "tempScreenshot.jpg";

			tempScreenshot = new File(path);

		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// The preview's result comes back to onActivityResult with request code 1.
		Intent i = new Intent(this, ScreenShotActivity.class);
		i.putExtra("FilePath", tempScreenshot.getPath());

		startActivityForResult(i, 1);
	}

	/**
	 * image click listener for musicImage
	 * 
	 * @param v
	 *            ImageView
	 */
	public void musicOnClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key returns true, so the system never handles one; the menu key toggles the
		// drawer.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (slidingDrawer.isOpened()) {
				slidingDrawer.close();
			} else {
				slidingDrawer.open();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first clears highlights, then closes an open drawer, and only then finishes the
			// activity.
			if (isHighlighted) {
				verseTv.setText(sb.toString());
				WordtoSpan = new SpannableString(verseTv.getText().toString());
				startOffsets = new ArrayList<Integer>();
				endOffsets = new ArrayList<Integer>();
				isHighlighted = false;
			} else if (slidingDrawer.isOpened()) {
				slidingDrawer.close();
			}else {
				finish();
			}

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume keys change the volume only while app music is enabled; otherwise they are
			// consumed with no effect.
			if (SettingManager.getInstance().getAppMusicStatus())
				AudioManagerProvider.getInstance().getAudioManager()
						.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (SettingManager.getInstance().getAppMusicStatus())
				AudioManagerProvider.getInstance().getAudioManager()
						.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}

		return true;
	}

	/**
	 * Ignores a line whose start offset is already stored, so the same line cannot be highlighted
	 * twice.
	 */
	public void saveAndSortOffsets(int startOffset, int endOffset) {

		for (int i = 0; i < startOffsets.size(); i++) {
			if (startOffsets.get(i) == startOffset)
				return;
		}
		startOffsets.add(startOffset);
		endOffsets.add(endOffset);

		highlightText(startOffset, endOffset);

	}

	public void highlightText(int startOffset, int endOffset) {
		isHighlighted = true;
		// Spans build up on the same Spannable, so earlier highlighted lines stay coloured when a
		// new one is added.
		WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#7F0F0B")),
				startOffset, endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		verseTv.setText(WordtoSpan, TextView.BufferType.SPANNABLE);

	}

	public String getSelectedAreaText() {

		// Both lists are replaced by their BubbleSort results and then paired by index, with each
		// line followed by a newline.
		BubbleSort bubble = new BubbleSort(startOffsets);
		startOffsets = bubble.getResults();
		BubbleSort bubble1 = new BubbleSort(endOffsets);
		endOffsets = bubble1.getResults();
		StringBuilder selectedText = new StringBuilder();

		for (int i = 0; i < startOffsets.size(); i++) {
			selectedText.append(verseTv.getText()
					.subSequence(startOffsets.get(i), endOffsets.get(i))
					.toString());
			selectedText.append('\n');
		}

		return selectedText.toString();
	}

	@Override
	public boolean onLongClick(View v) {
		// Long presses are only armed while the drawer is closed; a 50 ms vibration confirms it.
		if (!slidingDrawer.isOpened()) {
			duringLongPress = true;
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
		}
		// Returning false keeps the event unconsumed so the touch stream, including ACTION_UP,
		// still reaches onTouch.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientations rebuild the title layout and reload the verse, so the text is rebuilt
		// for the new width.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageHeader.setVisibility(View.GONE);

			manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH,
					ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);

			titleRow.setLayoutParams(manager.secondTitleLandScapeParams());

			loadVerse(poemId, R.anim.slide_right);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			pageHeader.setVisibility(View.VISIBLE);

			manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH,
					ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);
			LayoutSizeManager headerManager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH,
					ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
			
			// The portrait title row is pushed down by half the header's height.
			int titleTopMargin = headerManager.getHeight()/2;
				
			titleRow.setLayoutParams(manager.secondTitlePortraitParams(titleTopMargin));

			
			loadVerse(poemId, R.anim.slide_right);

		}
		super.onConfigurationChanged(newConfig);
	}

	/** Shows the matching bookmark icon when the sliding menu opens **/
	private SlidingDrawer.OnDrawerOpenListener drawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {

		@Override
		public void onDrawerOpened() {
			if (isBookMark) // pick the icon according to whether the poem is
							// bookmarked or not.
				bookMarkImg.setImageResource(R.drawable.bookmark_on);
			else
				bookMarkImg.setImageResource(R.drawable.bookmark_off);

		}
	};

	/**
	 * Runs on the background thread; position 4 lines always take their own row, and a position 0
	 * line whose vorder is not 1 gets a blank line before it.
	 */
	public void loadPhoneDesign(List<Verse> verses) {
		
		for (int i = 0; i < verses.size(); i++) {
			if (verses.get(i).getPosition() == 4) {
				sb.append(verses.get(i).getText()).append('\n');
			} else {
				if (verses.get(i).getPosition() == 0
						&& verses.get(i).getVorder() != 1)
					sb.append('\n');
				// Portrait puts every line on its own row with no padding.
				if (isPortrait()) {
					sb.append(verses.get(i).getText()).append('\n');

				} else {

					// In landscape odd-indexed lines are prefixed with getSpaceCount minus one
					// spaces, e.g. screen 1920, text 600, padding 40 and space width 10 give 128,
					// so 127 spaces.
					if (i % 2 == 0) {
						sb.append(verses.get(i).getText()).append('\n');
					} else {

						int size = getSpaceCount(verses.get(i).getText());
						for (int j = 1; j < size; j++) {
							sb.append(" ");
						}
						sb.append(verses.get(i).getText()).append('\n');

					}
				}
			}

			// An extra newline follows the last verse.
			if (verses.size() - 1 == i) {
				sb.append('\n');
			}
		}
	}

	/**
	 * In landscape, each even-indexed line is followed by enough spaces to push its partner onto
	 * the same row. A last line with no partner takes a row alone.
	 */
	public void loadTabletDesign(List<Verse> verses) {
		
		for (int i = 0; i < verses.size(); i++) {

			if (verses.get(i).getPosition() == 4) {
				sb.append(verses.get(i).getText()).append('\n');
			} else {

				if (verses.get(i).getPosition() == 0
						&& verses.get(i).getVorder() != 1)
					sb.append('\n');

				// Portrait tablets pad odd-indexed lines exactly as phones do in landscape.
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
					if (i % 2 != 0 || i + 1 == verses.size()) {
						sb.append(verses.get(i).getText()).append('\n');
					} else {

						// No newline after an even-indexed line, so its partner continues the same
						// row after the padding.
						sb.append(verses.get(i).getText());

						int mesra1 = getTextWidth(verses.get(i).getText());
						int mesra2 = getTextWidth(verses.get(i + 1).getText());

						int spaceWidth = getSpaceWidth();

						// Spaces fill the row left after both lines and padding, e.g. screen 2560,
						// widths 900 and 800, padding 60 and space width 12 give 800/12 = 66, so
						// 65 spaces.
						int dif = getScreenWidth()
								- (mesra1 + mesra2 + verseTv.getPaddingLeft() + verseTv
										.getPaddingRight());
						int spaceCount = dif / spaceWidth;

						for (int j = 1; j < spaceCount; j++) {
							sb.append(" ");
						}

					}
				}
			}

			if (verses.size() - 1 == i) {
				sb.append('\n');
			}
		}
	}

	/**
	 * Reads the current configuration, so it gives the orientation at the moment of the call.
	 */
	public boolean isPortrait() {
		return getBaseContext().getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

	}

	public int getTextWidth(String text) {
		Paint textPaint = verseTv.getPaint();
		// Truncates the measured width and adds one, so the result is not below the measured
		// width.
		return (int) textPaint.measureText(text) + 1;

	}

	public int getSpaceWidth() {

		// Truncated width of one space in the verse text's current font.
		float spaceWidth = verseTv.getPaint().measureText(" ");
		return (int) spaceWidth;
	}

	public int getSpaceCount(String text) {
		int dif = getScreenWidth()
				- (getTextWidth(text) + verseTv.getPaddingRight() + verseTv
						.getPaddingLeft());

		// Integer division rounds down, so the spaces for this line never exceed the free width.
		return dif / getSpaceWidth();
	}

	public int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	/* load the verses in the background while showing a progress dialog */
	class Async extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The dialog can be cancelled by the back key but not by touching outside it.
			mProgressDialog = new TransparentProgressDialog(DailyVerseActivity.this,
					R.drawable.spinner);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);

			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A fresh builder per run keeps text from the previous poem out of the new one.
			sb = new StringBuilder();

			try {

				List<Verse> verses = getHelper().getVerseDao().queryBuilder().where()
						.eq("poem_id", poemId).query();

				// Takes the poem from the first verse and its bookmark state from the database,
				// which the drawer listener later shows.
				poem = verses.get(0).getPoem();

				isBookMark = poem.isBookMark();
				
				// Tablets get the two-lines-per-row landscape layout and phones the single-column
				// one.
				if(CompatibilityUtil.isTablet(getBaseContext()))	// show tablet design
						loadTabletDesign(verses);
				else
					loadPhoneDesign(verses);

			} catch (SQLException e) {
				e.printStackTrace();
			}

			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Listeners are attached only here, after the offset lists below exist, so
			// highlighting cannot run before they are set.
			verseTitleTv.setText(poem.getTitle());
			verseTv.setOnTouchListener(DailyVerseActivity.this);
			verseTv.setOnLongClickListener(DailyVerseActivity.this);

			// Only phones in portrait centre the text; every other case aligns it right.
			if (isPortrait()
					&& !CompatibilityUtil.isTablet(getBaseContext()))
				verseTv.setGravity(Gravity.CENTER_HORIZONTAL);
			else
				verseTv.setGravity(Gravity.RIGHT);

			String fontType = SettingManager.getInstance().getAppFontType(
					DailyVerseActivity.this);
			FontManager.getInstance().setFont(
					SettingManager.getInstance().getAppFontSize(), fontType,
					verseTv, verseTitleTv);
			ImageView titleImg = (ImageView) findViewById(R.id.title_img);
			titleImg.setImageResource(R.drawable.title_img);
			
			// The Nastaliq font gets 0.75 extra spacing and a 0.75 multiplier, tightening its
			// lines; other fonts use 1 and 1.
			if (!SettingManager.getInstance().getAppFontType(DailyVerseActivity.this)
					.equals(ActionCode.NASTALIQ))
				verseTv.setLineSpacing(1f, 1f);

			else
				verseTv.setLineSpacing(.75f, .75f);
			verseTv.setAnimation(verseAnimation);
			verseTv.setText(sb.toString());

			// Highlighting restarts from plain text with empty offset lists whenever new text is
			// shown.
			WordtoSpan = new SpannableString(verseTv.getText().toString());
			startOffsets = new ArrayList<Integer>();
			endOffsets = new ArrayList<Integer>();
			
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
