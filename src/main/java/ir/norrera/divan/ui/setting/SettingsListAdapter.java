/*
 * Fills the rows of a settings list from string maps, one row per map, reusing recycled row views.
 * Each row shows its "param" text aligned right. When the action is the font-type action, the row
 * is drawn in the font at the same index in fontTypes. A "selector_img" flag decides whether the
 * row shows a select mark, a lock, or no icon.
 */
package ir.norrera.divan.ui.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.SettingManager;

import java.util.List;
import java.util.Map;

public class SettingsListAdapter extends SimpleAdapter {

	Context context;
	List<Map<String, String>> data;
	String action = "";
	
	/**
	 * Indexed by row position in font-type mode, so row i must be font i and the list may hold at
	 * most eight rows.
	 */
	String[] fontTypes = {ActionCode.NASTALIQ, ActionCode.NASKH, ActionCode.NASKH_BOLD, ActionCode.NASSIM
			, ActionCode.NAZLI, ActionCode.NAZLI_BOLD, ActionCode.NEIRIZI, ActionCode.TERAFIC_BOLD};
	

	public SettingsListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, String action) {
		super(context, data, resource, from, to);
		this.context = context;
		// Unchecked cast; getView reads both keys as strings, so every map value must be a String.
		this.data = (List<Map<String, String>>) data;
		this.action = action;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View v = view;

		// A recycled view keeps its old text, font and icon, so every one is set again below.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.settings_row, null);
		}

		TextView tv1 = (TextView) v.findViewById(R.id.param_tv);
		String text = data.get(position).get("param");
		tv1.setText(text);
		tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		if (action.equals(ActionCode.FONT_TYPE)) {
			FontManager.getInstance().setFont(SettingManager.getInstance().getMediumFontSize(), fontTypes[position], tv1);
		}
		
		ImageView img = (ImageView) v.findViewById(R.id.selector_img);

		// The flag must be an integer string: "1" shows the select mark, "-1" the lock, and any
		// other value such as "0" hides the icon.
		int flag = Integer.parseInt(data.get(position).get("selector_img"));
		img.setTag(flag + "");

		if (flag == 1) {
			img.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.select);
		} else if (flag == -1) {
			img.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.lock);
		} else {
			img.setVisibility(View.GONE);
		}			

		return v;
	}

}
