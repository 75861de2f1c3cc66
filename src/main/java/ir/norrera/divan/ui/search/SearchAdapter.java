/*
 * Renders search result rows and colors every occurrence of the key red. For each row, the trimmed
 * key is matched without regard to case. Each match's exact spelling is then found again with
 * indexOf, starting from the beginning of the text. Every occurrence gets a red span, and the text
 * is set back on the view.
 */
package ir.norrera.divan.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ir.norrera.divan.R;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.SettingManager;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends SimpleAdapter {
	
	
	List<Map<String, String>> data;
	Context context;
	String key;

	public SearchAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to,String key) {
		super(context, data, resource, from, to);
		this.context = context;
		this.data = (List<Map<String, String>>) data;
		this.key = key;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when no recycled view is supplied.
			v = vi.inflate(R.layout.search_row, null);
		}

		TextView tv1 = (TextView) v.findViewById(R.id.search_result_tv);
		tv1.setText(data.get(position).get("search_result"));

		// The key is matched as plain text, as the search itself does, and case is ignored.
		Pattern p = Pattern.compile(Pattern.quote(this.key.trim()), Pattern.CASE_INSENSITIVE);
		String myWord;
		int ofs = 0;
		int ofe = 0;
		Matcher m = p.matcher(tv1.getText().toString());
		// Example: the key "ab" in "Ab xab" finds "Ab" and then "ab". The first pass spans index 0
		// and the second pass spans index 4.
		while (m.find()) {
			myWord = m.group();
			ofs = 0;
			ofe = tv1.getText().toString().indexOf(myWord, ofs);
			Spannable WordtoSpan = new SpannableString(tv1.getText());
			while (ofs < tv1.getText().toString().length() && ofe != -1) {
				ofe = tv1.getText().toString().indexOf(myWord, ofs);
				if (ofe == -1)
					break;
				else {
					WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), ofe,
							(ofe + myWord.length()),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv1.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
				}
				// Advancing by one instead of by the word length also marks overlapping hits, so
				// "aa" in "aaa" gets spans at 0 and 1.
				ofs = ofe + 1;
			}
		}
		FontManager.getInstance().setFont(
				SettingManager.getInstance().getAppFontSize(), tv1);
		return v;
	}

}
