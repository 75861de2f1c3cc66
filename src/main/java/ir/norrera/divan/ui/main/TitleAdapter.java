/*
 * Turns a list of maps into search_row views that show poem titles, reusing recycled rows. In demo
 * mode, rows at or past the demo poem limit get a lock icon and red text. All other rows hide the
 * icon and use black text.
 */
package ir.norrera.divan.ui.main;

import android.content.Context;
import android.graphics.Color;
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
import ir.norrera.divan.provider.OptionManagerProvider;

import java.util.List;
import java.util.Map;

public class TitleAdapter extends SimpleAdapter {
	
	
	List<Map<String, String>> data;
	Context context;

	public TitleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		// This cast is unchecked, so each map must hold a String under "title" or getView fails
		// when it reads the value.
		this.data =  (List<Map<String, String>>)data ;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    if (v == null) {
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.search_row, null);
	    }
	    TextView poemTitleTv  = (TextView) v.findViewById(R.id.search_result_tv);
	    poemTitleTv.setText(data.get(position).get("title").trim());
	    ImageView LockImage =(ImageView)v.findViewById(R.id.Lock);
	    // Both branches set the icon and the color, since a recycled view keeps the previous row's
	    // state. Example: with a demo limit of 10, positions 0 to 9 show in black and positions
	    // from 10 on show locked in red.
	    if(OptionManagerProvider.getInstance().getOptionManager().isDemo() && position>=OptionManagerProvider.getInstance().getOptionManager().getPoemLimitforDemo()){
	    	LockImage.setVisibility(View.VISIBLE);	
	    	poemTitleTv.setTextColor(Color.RED);
	    }
	    else{
	    	LockImage.setVisibility(View.GONE);
	    	poemTitleTv.setTextColor(Color.BLACK);
	    }
	    
	    FontManager.getInstance().setFont(SettingManager.getInstance().getSmallFontSize(),ActionCode.NASKH_BOLD, poemTitleTv);
	    
	    return v;
	}

}
