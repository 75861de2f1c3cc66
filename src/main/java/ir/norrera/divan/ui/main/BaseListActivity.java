/*
 * Shows one ListView that steps through book names, the categories of a book, and the poems of a
 * category. The bookNameList and categoryList flags pick the level; when both are false the poem
 * level is shown. onItemClick and onBackPressed move between levels by changing the flags and
 * calling loadData. loadData builds fresh adapters and runs LoadListTask, which queries the
 * ORMLite DAOs in the background. onPostExecute then sets the titles, the adapter, the saved
 * scroll position and whether poem paging stays on. Poems load in pages: reaching the end raises
 * newLimit and reruns the whole query.
 */
package ir.norrera.divan.ui.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.stmt.QueryBuilder;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.PageHeaderManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.model.Category;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.provider.AudioManagerProvider;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.provider.IOptionManager;
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;
import ir.norrera.divan.ui.DemoPopupActivity;
import ir.norrera.divan.ui.TransparentProgressDialog;
import ir.norrera.divan.ui.verse.BaseVerseActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseListActivity extends OrmLiteBaseActivity<DatabaseHelper> implements AdapterView.OnItemClickListener {

    /**
     * Labels for the book level. They must be set whenever bookNameList is true, because
     * doInBackground reads their length and onItemClick indexes them by the clicked position.
     */
    protected String[] bookNameItems;
    /**
     * Checked before categoryList everywhere, so if both flags are true the book level wins.
     */
    protected boolean bookNameList;

    protected boolean categoryList;
    protected Category category;
    protected int poemId = 0;
    protected int categoryId = 0;
    protected List<Category> categories;
    /**
     * Static, so the chosen book stays shared by every instance for the life of the process;
     * four-level category queries filter on it.
     */
    protected static String bookName = "";
    protected List<Poem> poems = null;
    /**
     * Shared backing list for both adapters. loadData replaces it on each call, and the background
     * task fills it before onPostExecute binds an adapter.
     */
    public ArrayList<HashMap<String, String>> arrayList;
    protected HashMap<String, String> map;
    public ListView list;
    protected ImageView pageHeader, leftTitleImg, rightTitleImg;
    protected LinearLayout titleRow, secondTitleLayout;
    protected TextView titleTv, secondTitleTv;
    protected TitleAdapter titleAdapter;
    protected ListSimpleAdapter listItemsAdapter;

    protected TransparentProgressDialog mProgressDialog;

    /**
     * limit is the page size and newLimit the total rows the poem query may return. For example,
     * the first load asks for 50; after a full page it asks for 50 + 50 = 100.
     */
    protected int categoryIndex = 0, categoryTop = 0, poemIndex = 0, poemTop = 0, limit = 50, newLimit;
    public AbsListView.OnScrollListener loadScrollListener;

    protected LayoutSizeManager manager;

    protected LoadListTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags come from the launching intent before init runs. The scroll listener is
        // created before loadData so that checkLoadMorePoems has a listener to attach once the
        // first poem page loads.
        super.onCreate(savedInstanceState);
        SettingManager.getInstance().setActivityTheme(this);
        bookNameList = getIntent().getBooleanExtra("bookNameList", false);
        categoryList = getIntent().getBooleanExtra("categoryList", false);
        newLimit = limit;
        init();
        setEndOfListListener(true);
        loadData();
    }

    public void init() {
        // Prepare theme
        setTheme(SettingManager.getInstance().getAppTheme());
        setContentView(R.layout.activity_main);

        pageHeader = (ImageView) findViewById(R.id.page_header);
        pageHeader.bringToFront();
        manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH, ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
        pageHeader.setLayoutParams(manager.headerParams());
        // Half the header height is passed on as the page header touch area, and again below as
        // the title top margin; a 200 px header gives 100.
        int pageHeaderTouchAreaHeight = manager.getHeight() / 2;
        MainActivityProvider.getInstance().getBaseMainActivity().setPageHeaderTouchAreaHeight(pageHeaderTouchAreaHeight);
        PageHeaderManagerProvider.getInstance().setPageHeaderManager(new PageHeaderManager(MainActivityProvider.getInstance().getBaseMainActivity(), pageHeader));
        prepareAppForRelease();

        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
        list = (ListView) findViewById(R.id.main_list);
        titleTv = (TextView) findViewById(R.id.title_tv);
        secondTitleLayout = (LinearLayout) findViewById(R.id.second_title_layout);
        secondTitleTv = (TextView) findViewById(R.id.second_title_tv);

        BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);
        int titleTopMargin = manager.getHeight() / 2;
        MainActivityProvider.getInstance().getBaseMainActivity().setTitleTopMargin(titleTopMargin);

        titleRow = (LinearLayout) findViewById(R.id.title_row_bg);
        // Called directly to lay out the title row for the current orientation, so pageHeader and
        // titleRow must already be found by this point.
        onConfigurationChanged(getBaseContext().getResources().getConfiguration());
        leftTitleImg = (ImageView) findViewById(R.id.title_left_img);
        rightTitleImg = (ImageView) findViewById(R.id.title_right_img);
        FontManager.getInstance().setFont(SettingManager.getInstance().getSmallFontSize(), ActionCode.NASKH_BOLD, titleTv, secondTitleTv);
    }

    /**
     * Each call starts a new task on a new list, so rows from the previous level never mix with
     * the new ones.
     */
    public void loadData() {
        arrayList = new ArrayList<HashMap<String, String>>();
        listItemsAdapter = new ListSimpleAdapter(this, arrayList, R.layout.list_row, new String[]{"list_tv"}, new int[]{R.id.list_tv});
        titleAdapter = new TitleAdapter(this, arrayList, R.layout.search_row, new String[]{"title"}, new int[]{R.id.search_result_tv});

        LoadListTask task = new LoadListTask();
        task.execute("main");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        IOptionManager om = OptionManagerProvider.getInstance().getOptionManager();

        // In demo mode, rows at or past the limit open the demo popup at every level. With a limit
        // of 10, rows 0 to 9 work and row 10 shows the popup.
        if (om.isDemo() && position >= om.getPoemLimitforDemo()) {
            startActivity(new Intent(this, DemoPopupActivity.class));
        } else {
            if (bookNameList) {
                bookNameList = false;
                categoryList = true;
                bookName = bookNameItems[position];
                loadData();
            } else if (categoryList) {
                // Saves the category scroll position so returning from poems can restore it.
                // getChildAt(0) needs a visible child, and there is one because a row was just
                // clicked.
                categoryIndex = list.getFirstVisiblePosition();
                categoryTop = list.getChildAt(0).getTop();
                categoryList = false;
                categoryId = categories.get(position).getId();
                // The adapter is detached and the old rows cleared before the poem query refills
                // the list.
                list.setAdapter(null);
                arrayList.clear();
                loadData();
            } else {
                // At the poem level a click opens the verse screen with the poem id, title, the
                // source tag "Main" and the row position.
                poemId = poems.get(position).getId();
                String poemName = poems.get(position).getTitle();
                startActivity(new Intent(BaseListActivity.this, BaseVerseActivity.class).putExtra("poemId", poemId)
                        .putExtra("poemName", poemName).putExtra("chanelEntry", "Main").putExtra("position", position));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes up one level. The book level finishes the activity, and the category level
        // returns to books only in four-level releases.
        if (bookNameList) {
            finish();
        } else if (categoryList) {
            if (ReleaseConfig.getInstance().isFourLevel()) {
                bookNameList = true;
                categoryList = false;
                loadData();
            } else {
                finish();
            }
        } else {
            // Leaving a category resets paging and scroll state, so the next category opens at its
            // first page and top row. categoryIndex and categoryTop are kept, so the category list
            // returns to where it was.
            poemIndex = 0;
            poemTop = 0;
            newLimit = limit;
            categoryList = true;
            loadData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys change the volume only while app music is enabled; the system volume
                // panel is shown because of FLAG_SHOW_UI.
                if (SettingManager.getInstance().getAppMusicStatus()) {
                    AudioManagerProvider.getInstance().getAudioManager().adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (SettingManager.getInstance().getAppMusicStatus()) {
                    AudioManagerProvider.getInstance().getAudioManager().adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returning false lets the system handle the key as well. Back is sent to onBackPressed
        // here only: it is not tracked, so its release does not call onBackPressed again.
        return false;
    }

    /**
     * Hook called by init after the page header manager is registered and before the list and
     * title views are looked up.
     */
    protected abstract void prepareAppForRelease();

    @Override
    protected void onResume() {
        super.onResume();
        SettingManager.getInstance().setActivityTheme(this);
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
        BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);
        // The header is rebuilt only when the database file exists under the configured directory
        // and name. Unlike init, this registers the header manager with this activity itself.
        if (new File(ReleaseConfig.getInstance().getDbDirectory() + File.separator + ReleaseConfig.getInstance().getDbName()).exists()) {
            ImageView pageHeader = (ImageView) findViewById(R.id.page_header);
            pageHeader.bringToFront();
            manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH, ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
            pageHeader.setLayoutParams(manager.headerParams());
            int pageHeaderTouchAreaHeight = manager.getHeight() / 2;
            MainActivityProvider.getInstance().getBaseMainActivity().setPageHeaderTouchAreaHeight(pageHeaderTouchAreaHeight);
            PageHeaderManagerProvider.getInstance().setPageHeaderManager(new PageHeaderManager(this, pageHeader));
        }
    }

    /**
     * Enabling only builds the listener; checkLoadMorePoems attaches it to the list when the
     * loaded poems fill the current limit.
     */
    public void setEndOfListListener(Boolean enable) {
        if (enable) {
            loadScrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Fires when the last row is visible and the list is not empty. For example,
                    // first 40 plus 10 visible equals a total of 50, so the next load asks for 50
                    // + 50 = 100 rows.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && (totalItemCount != 0)) {
                        newLimit = (list.getCount() + limit);
                        // Saves the first visible row and its offset so the reload reopens at the
                        // same place.
                        poemIndex = list.getFirstVisiblePosition();
                        poemTop = list.getChildAt(0).getTop();
                        // Detached before reloading so further scroll events during the load do
                        // not start more tasks; checkLoadMorePoems reattaches it afterwards.
                        list.setOnScrollListener(null);
                        loadData();
                    }
                }
            };
        } else {
            loadScrollListener = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the page header and uses the landscape title layout. Orientations other
        // than landscape and portrait leave the layout unchanged.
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

    /**
     * Fills arrayList for the current level off the main thread and updates the views afterwards;
     * the string parameter is not read.
     */
    class LoadListTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // A new spinner dialog is shown for each load. Back can cancel it, but a touch outside
            // cannot.
            mProgressDialog = new TransparentProgressDialog(BaseListActivity.this, R.drawable.spinner);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            try {

                if (bookNameList) {
                    for (int i = 0; i < bookNameItems.length; i++) {
                        map = new HashMap<String, String>();
                        map.put("list_tv", bookNameItems[i]);
                        arrayList.add(map);
                    }
                    // Book and category levels do not page, so any poem listener is removed. This
                    // is posted to the UI thread because views must not be touched from the
                    // worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.setOnScrollListener(null);
                        }
                    });
                } else if (categoryList) {
                    // In four-level releases only the categories whose book_name equals the chosen
                    // book are listed; otherwise every category is listed.
                    if (ReleaseConfig.getInstance().isFourLevel()) {
                        categories = getHelper().getCategoryDao().queryBuilder().where().eq("book_name", bookName).query();
                    } else {
                        categories = getHelper().getCategoryDao().queryForAll();
                    }
                    for (int i = 0; i < categories.size(); i++) {
                        map = new HashMap<String, String>();
                        map.put("title", categories.get(i).getName());
                        arrayList.add(map);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.setOnScrollListener(null);
                        }
                    });
                } else {

                    // The query always starts at the first poem and only the limit grows, so each
                    // page reload returns the full list so far and not just the new rows.
                    QueryBuilder<Poem, Integer> qb = getHelper().getPoemDao().queryBuilder();
                    qb.limit((long) newLimit);
                    qb.where().eq("cat_id", categoryId);
                    poems = getHelper().getPoemDao().query(qb.prepare());

                    // The category is fetched for its name, which the poem level shows as the
                    // second title.
                    category = getHelper().getCategoryDao().queryForId(categoryId);
                    for (int i = 0; i < poems.size(); i++) {
                        map = new HashMap<String, String>();
                        map.put("title", poems.get(i).getTitle());
                        arrayList.add(map);
                    }
                }

            } catch (SQLException e) {
                // A failed query is only printed. The fields keep their previous values and
                // onPostExecute still runs.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            task.cancel(true);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String unused) {
            // Book level shows the divan name as title. Category level shows the book name in
            // four-level releases, and the divan name otherwise. Poem level hides the main title
            // and images and shows the category name as the second title.
            list.setOnItemClickListener(BaseListActivity.this);
            if (bookNameList) {
                leftTitleImg.setVisibility(View.VISIBLE);
                rightTitleImg.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.VISIBLE);
                secondTitleLayout.setVisibility(View.GONE);
                titleTv.setText(OptionManagerProvider.getInstance().getOptionManager().getDivanName());
                list.setAdapter(listItemsAdapter);
            } else if (categoryList) {
                leftTitleImg.setVisibility(View.VISIBLE);
                rightTitleImg.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.VISIBLE);
                secondTitleLayout.setVisibility(View.GONE);
                if (ReleaseConfig.getInstance().isFourLevel()) {
                    titleTv.setText(bookName);
                } else {
                    titleTv.setText(OptionManagerProvider.getInstance().getOptionManager().getDivanName());
                }
                list.setAdapter(titleAdapter);
                // Restores the category position saved in onItemClick; it is 0, 0 on first entry.
                list.setSelectionFromTop(categoryIndex, categoryTop);
            } else {
                leftTitleImg.setVisibility(View.GONE);
                rightTitleImg.setVisibility(View.GONE);
                titleTv.setVisibility(View.GONE);
                secondTitleLayout.setVisibility(View.VISIBLE);
                secondTitleTv.setText(category.getName());
                list.setAdapter(titleAdapter);
                list.setSelectionFromTop(poemIndex, poemTop);
            }
            // enable end of list loading for poems
            if (ReleaseConfig.getInstance().isFourLevel()) {
                if (!bookNameList && !categoryList) {
                    checkLoadMorePoems();
                }
            } else {
                if (!categoryList) {
                    checkLoadMorePoems();
                }
            }

            try {
                // Any exception from dismissing the dialog is printed and ignored.
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Fewer rows than newLimit means the category has no more poems, so the listener is
         * removed; a full page means more may follow. With newLimit 100, 73 rows detach the
         * listener and 100 rows attach it. If poems is still null, the count stays 0 and the
         * listener is removed.
         */
        private void checkLoadMorePoems() {
            int poemsCount = 0;
            try {
                poemsCount = poems.size();
            } catch (Exception e) {
            }
            if (poemsCount < newLimit) {
                list.setOnScrollListener(null);
            } else {
                list.setOnScrollListener(loadScrollListener);
            }
        }

    }

}
