/*
 * Keeps one shared FontManager that loads the chosen font from the fonts/ asset folder and applies
 * typefaces and text sizes to TextViews. getInstance() returns null until init() runs, and each
 * later init() reloads the default typeface and empties the cache. Named fonts are loaded once and
 * then reused from the cache, keyed by file name.
 */
package ir.norrera.divan.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public class FontManager {
	private static FontManager instance;
	private Context context;
	private Typeface tf;
	private HashMap<String, Typeface> fontMap;

	public static void init(Context context) {
		if (instance == null)
			instance = new FontManager();
		instance.context = context;
		String s_path = "fonts/" + SettingManager.getInstance().getAppFontType(context); 
		instance.tf = Typeface.createFromAsset(context.getAssets(), s_path);
		instance.fontMap = new HashMap<String, Typeface>();
	}

	public static FontManager getInstance() {
		return instance;
	}

	/**
	 * Views that are not TextViews are skipped; the size goes to setTextSize(float), which treats
	 * it as scaled pixels.
	 */
	public void setFont(int fontSize, View... params) {
		for (View p : params) {
			if (p instanceof TextView) {
				((TextView) p).setTypeface(tf);
				((TextView) p).setTextSize(fontSize);
			}
		}
	}

	public void setFont(int fontSize,String font, View... params) {
		Typeface tf=getFont(font);
		
		for (View p : params) {
			if (p instanceof TextView) {
				((TextView) p).setTypeface(tf);
				((TextView) p).setTextSize(fontSize);
			}
		}
	}

	private Typeface getFont(String font) {
		if(fontMap==null) fontMap=new HashMap<String, Typeface>();
		
		// The first request for a file name loads it from assets, and later requests return the
		// cached Typeface.
		if(fontMap.get(font)==null){
			String s_path = "fonts/" + font; 
			Typeface tf=Typeface.createFromAsset(context.getAssets(), s_path);
			fontMap.put(font, tf);
		}
		
		return fontMap.get(font);
	}

	public Typeface getTypeFace() {
		return tf;
	}

}
