/*
 * Shows the poems marked as bookmarks, reusing the main layout. loadData queries poems whose
 * bookMark column is true and builds one list row per poem in the same order, so a clicked
 * position maps straight to an index in poems, and onItemClick opens that poem in the verse
 * screen. onResume rebuilds the page header, reloads the list and reapplies orientation sizing on
 * every return to the screen.
 */
package ir.norrera.divan.ui.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.EventManager;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.PageHeaderManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;
import ir.norrera.divan.ui.verse.BaseVerseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The database helper comes from OrmLiteBaseActivity through getHelper.
 */
public class BookmarksActivity extends OrmLiteBaseActivity<DatabaseHelper> implements AdapterView.OnItemClickListener {
    private ArrayList<HashMap<String, String>> arrayList;
    /**
     * Keeps the order of the query result; onItemClick indexes into it, so it must stay aligned
     * with arrayList.
     */
    public List<Poem> poems = null;
    private ImageView pageHeader;
    private ListView list;
    private TextView nullBookMarkTv;
    private LayoutSizeManager manager;
    private LinearLayout titleRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingManager.getInstance().setActivityTheme(this);
        setContentView(R.layout.activity_main);
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
        BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);
        list = (ListView) findViewById(R.id.main_list);
        list.setOnItemClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(R.string.bookMarks);
        nullBookMarkTv = (TextView) findViewById(R.id.null_bookmark_tv);

        FontManager.getInstance().setFont(SettingManager.getInstance().getSmallFontSize(), ActionCode.NASKH_BOLD, titleTv, nullBookMarkTv);
        titleRow = (LinearLayout) findViewById(R.id.title_row_bg);
        // onResume calls loadData again, so the query runs twice when the screen first opens.
        loadData();
    }

    public void loadData() {
        try {
            // Any SQLException is only logged, which leaves the previous list and empty-state text
            // in place.
            poems = getHelper().getPoemDao().queryBuilder().where().eq("bookMark", true).query();
            arrayList = new ArrayList<HashMap<String, String>>();
            TitleAdapter titleAdapter = new TitleAdapter(
                    this, arrayList, R.layout.search_row, new String[]{"title"},
                    new int[]{R.id.search_result_tv});
            for (int i = 0; i < poems.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Each row reads "category name - poem title"; a poem with title T in category C
                // shows as "C - T".
                map.put("title", poems.get(i).getCategory().getName() + " - " + poems.get(i).getTitle());
                arrayList.add(map);
            }
            list.setAdapter(titleAdapter);
            // The empty-state text shows only while there is no bookmark.
            if (arrayList.size() == 0) {
                nullBookMarkTv.setVisibility(View.VISIBLE);
                nullBookMarkTv.setText(R.string.nullBookMarkText);
            } else
                nullBookMarkTv.setVisibility(View.GONE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key handling is left to EventManager; returning true consumes every key, including
        // volume keys.
        EventManager eventManager = new EventManager(this);
        eventManager.onBackPress(keyCode, event);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        int poemId = poems.get(position).getId();
        String poemName = poems.get(position).getTitle();
        startActivity(new Intent(this, BaseVerseActivity.class)
                .putExtra("poemId", poemId)
                .putExtra("poemName", poemName)
                .putExtra("chanelEntry", "BookMarks")
                .putExtra("canChange", !OptionManagerProvider.getInstance().getOptionManager().isDemo()));
    }

    @Override
    protected void onResume() {
        // pageHeader is first assigned here, not in onCreate, and onConfigurationChanged below
        // dereferences it, so this must run first.
        pageHeader = (ImageView) findViewById(R.id.page_header);
        pageHeader.bringToFront();
        manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH, ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
        pageHeader.setLayoutParams(manager.headerParams());
        PageHeaderManagerProvider.getInstance().setPageHeaderManager(new PageHeaderManager(this, pageHeader));
        // Reloading on each resume picks up bookmarks added or removed in the verse screen.
        loadData();
        onConfigurationChanged(getBaseContext().getResources().getConfiguration());
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the header image and portrait shows it, using the title-sized layout for
        // the title row; other orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pageHeader.setVisibility(View.GONE);
            manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);
            titleRow.setLayoutParams(manager.titleParamsLandScape());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageHeader.setVisibility(View.VISIBLE);
            manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);
            titleRow.setLayoutParams(manager.titleParamsPortrait());
        }
        super.onConfigurationChanged(newConfig);
    }
}
