/*
 * Draws each main-menu row as a centred title in a fixed-shape row, reading the text from the
 * "list_tv" key of the row map. In demo builds the row whose text equals the fal string gets a
 * lock icon. The row is sized through the activity held by MainActivityProvider, and every bind
 * replays a grow-and-fade animation.
 */
package ir.norrera.divan.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.OptionManagerProvider;

import java.util.List;
import java.util.Map;

public class ListSimpleAdapter extends SimpleAdapter {
    Context context;
    /**
     * Keeps a reference to the caller's list, so rows added to it later are drawn without building
     * a new adapter.
     */
    List<Map<String, String>> data;

    public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        // Unchecked cast: every row map must hold String values, or getView fails when it reads
        // them.
        this.data = (List<Map<String, String>>) data;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        // Reuses a recycled row when one is given and inflates list_row only when there is none.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_row, null);
        }

        TextView tv = (TextView) v.findViewById(R.id.list_tv);
        tv.setText(data.get(position).get("list_tv"));
        tv.setGravity(Gravity.CENTER);
        LinearLayout titleRow = (LinearLayout) v.findViewById(R.id.list_row_bg);
        titleRow.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView lockImage = (ImageView) v.findViewById(R.id.lock_image);
        // The lock is chosen by comparing the displayed text, so a row shows the lock only when
        // its label exactly matches the fal string.
        if (OptionManagerProvider.getInstance().getOptionManager().isDemo() && tv.getText().equals(this.context.getResources().getString(R.string.fal))) {
            lockImage.setVisibility(View.VISIBLE);
        } else {
            lockImage.setVisibility(View.GONE);
        }
        // The row keeps a 960 by 278 shape scaled to 90 percent of the screen width, so for a
        // 1000-pixel-wide screen the row is 900 wide and about 260 high.
        int ih = 278;
        int iw = 960;
        float screenWidthPercentage = 0.9f;
        titleRow.setLayoutParams(new LayoutSizeManager(MainActivityProvider.getInstance().getBaseMainActivity(), iw, ih, screenWidthPercentage).relativeLayoutParams(0));
        FontManager.getInstance().setFont(SettingManager.getInstance().getSmallFontSize(), ActionCode.NASKH_BOLD, tv);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.list_row_main);
        // Set on every bind, so recycled rows animate again as they scroll into view.
        rl.setAnimation(AnimationUtils.loadAnimation(context, R.anim.grow_fade_in_center));
        return v;
    }
}
