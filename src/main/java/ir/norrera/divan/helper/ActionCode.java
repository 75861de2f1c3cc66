/*
 * Holds app-wide static constants: reference image sizes with screen-width fractions, setting keys
 * and their values, font asset file names, music identifiers and the store this build targets.
 * None of the fields is final, so any code can reassign them at runtime and every later reader
 * sees the change.
 */
package ir.norrera.divan.helper;

public class ActionCode {

	/**
	 * Reference width and height of the header artwork in pixels, with the fraction of screen
	 * width it should take (1 means full width).
	 */
	public static int HEADER_WIDTH = 700;
	public static int HEADER_HEIGHT = 550;
	public static float HEADER_WIDTH_PERCENTAGE = 1;

	/**
	 * Title artwork reference size, with height declared before width; the 0.75 fraction sizes it
	 * to three quarters of the screen width.
	 */
	public static int TITLE_HEIGHT = 301;
	public static int TITLE_WIDTH = 1010;
	public static float TITLE_WIDTH_PERCENTAGE = .75f;

	/**
	 * Keys under which font size, font type and the kind of setting are identified.
	 */
	public static String FONT_SIZE = "fontSize";
	public static String FONT_TYPE = "fontType";
	public static String SETTING_TYPE = "settingType";
	/**
	 * Font file names; FontManager prefixes them with fonts/ to load them from the app's assets.
	 */
	public static String NASTALIQ = "IranNastaliq-beta.ttf";
	public static String NASKH = "naskh.ttf";
	public static String NASKH_BOLD = "naskhBold.ttf";
	public static String NASSIM = "nassim.ttf";
	public static String NAZLI = "nazli.ttf";
	public static String NAZLI_BOLD = "nazliBold.ttf";
	public static String NEIRIZI = "neirizi.ttf";
	public static String TERAFIC = "terafic.ttf";
	public static String TERAFIC_BOLD = "teraficBold.ttf";
	public static String ALBERTUS = "albertus.ttf";
	public static String COOPER = "cooper.ttf";
	public static String GEORGIA = "georgia.ttf";
	public static String LUCIDA = "lucida.ttf";
	public static String ROCK = "rock.ttf";
	public static String TIME = "time.ttf";
	public static String BACKGROUND = "background";
	/**
	 * The value begins with a tab character, so it only equals strings that carry that same
	 * leading tab.
	 */
	public static String TAZHIB = "\ttazhib";
	public static String FULL_SCREEN_MODE = "fullScreenMode";
	public static String ENABLE_FULL_SCREEN = "enable";
	public static String DISABLE_FULL_SCREEN = "disable";
	/**
	 * The value is spelled palyMusic, so any stored or compared key must come from this constant
	 * rather than a retyped string.
	 */
	public static String PLAY_MUSIC = "palyMusic";
	public static String SELECT_MUSIC = "selectMusic";
	public static String PLAY = "play";
	public static String PAUSE = "pause";
	public static String STOP = "stop";
	public static String MUSIC1 = "music1";
	public static String MUSIC2 = "music2";
	public static String MUSIC3 = "music3";
	public static String MUSIC4 = "music4";
	public static String MUSIC5 = "music5";
	public static String MUSIC6 = "music6";

	/**
	 * Keys for the last poem read and its position, the last server notification time and the app
	 * version.
	 */
	public static String LAST_POEM_ID = "lastPoemId";
	public static String LAST_POEM_POSITION = "lastPoemPosition";
	public static String LAST_TIME_SEVER_NOTIFIED = "lastTimeServerNotified";
	public static String APP_VERSION = "appVersion";

	/**
	 * Store identifiers; MARKET_TYPE picks the store this build targets and refers to the same
	 * String object as GOOGLE_PLAY.
	 */
	public static String GOOGLE_PLAY = "googleplay";
	public static String CAFE_BAZAAR = "cafebazaar";
	public static String CANDO = "cando";
	public static String MYKET = "myket";
	public static String MARKET_TYPE = GOOGLE_PLAY;

}
