/*
 * Searches the database for poems by title or for verses by text, as chosen by the "searchType"
 * extra, and lists the hits. Pressing Enter with a non-empty field copies its text into searchText
 * and starts SearchAsync. SearchAsync shows a spinner, runs a GLOB query off the main thread,
 * keeps only rows that really contain the text, and builds one display row per hit. Back on the
 * main thread it reports the count in a toast and installs a SearchAdapter. A tap opens the poem
 * in BaseVerseActivity, indexing the result list that matches the search type.
 */
package ir.norrera.divan.ui.search;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.stmt.QueryBuilder;

import ir.norrera.divan.R;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.EventManager;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.model.Poem;
import ir.norrera.divan.model.Verse;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.ui.TransparentProgressDialog;
import ir.norrera.divan.ui.verse.BaseVerseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends OrmLiteBaseActivity<DatabaseHelper>
		implements AdapterView.OnItemClickListener {
	// UI Objects
	private EditText searchEt;
	private ListView searchResultList;

	/**
	 * Only the list for the current search type is filled, and its index i matches row i of
	 * arrayList and of the ListView.
	 */
	private List<Poem> searchedTitlesList;
	private List<Verse> searchedVersesList;
	/**
	 * Must be "text" or "title", as SearchOptionActivity sends. The branches below each test one
	 * of the two values and treat anything else as the other type.
	 */
	private String searchType = "";
	private TransparentProgressDialog mProgressDialog;
	
	private ArrayList<HashMap<String, String>> arrayList;
	private HashMap<String, String> map;
	/**
	 * Captured when Enter is pressed, so later edits to the field do not change it until the next
	 * search.
	 */
	String searchText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingManager.getInstance().setActivityTheme(SearchActivity.this);
		setContentView(R.layout.activity_search);
		searchType = getIntent().getStringExtra("searchType");
		searchEt = (EditText) findViewById(R.id.search_et);
		searchEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean returnValue =  false ;
				// Only key-down is handled, so one Enter press starts one search. An empty field
				// returns false and leaves the key to default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
		        {
		            switch (keyCode)
		            {
		                case KeyEvent.KEYCODE_ENTER:
		                	if(searchEt.getText().length()!=0) {
		                		searchText = searchEt.getText().toString();
		                		new SearchAsync().execute();
		                		returnValue = true;
		                	}
		                	
		                    break;
		            }
		        }
				return  returnValue;
			}
		});
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		BackgroundManagerProvider.getInstance().getBackgroundManager()
				.setBackground(mainLayout);
		searchResultList = (ListView) findViewById(R.id.search_result_list);
		searchResultList.setOnItemClickListener(this);
		FontManager.getInstance().setFont(
				SettingManager.getInstance().getMediumFontSize());
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		 // The values 960 by 278 and 0.9 are passed to LayoutSizeManager, which builds the search
		 // bar's layout params relative to the screen width.
		 int ih = 278;
			int iw = 960;
			float screenWidthPercentage = 0.9f;
			LayoutSizeManager manager = new LayoutSizeManager(this, iw, ih,
					screenWidthPercentage);
		searchLayout.setLayoutParams(manager.relativeLayoutParams(30));
	}

	/**
	 * Cuts a preview around the first occurrence of subText. If the match starts more than 40
	 * characters in, the text before it is cut so that 40 characters remain and "... " is added in
	 * front; a result over 50 characters is cut to 50 plus " ...". Example: a 100-character text
	 * with the match at 60 gives "... " plus characters 20 to 99 (84 characters), then its first
	 * 50 characters plus " ...". If subText is absent, indexOf gives -1 and only the length cut
	 * applies.
	 */
	private String createResultString(String text, String subText) {
		String result = "";
		int index = text.indexOf(subText);
		if (index > 40)
			result = "... " + text.substring(index - 40);
		else
			result = text;
		if (result.length() > 50)
			result = result.substring(0, 50) + " ...";
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, BaseVerseActivity.class);
		int poem_id;
		if (searchType.equals("text")) {
			poem_id = searchedVersesList.get(position).getPoem().getId();
			intent.putExtra("poemName", searchedVersesList.get(position)
					.getPoem().getTitle());
			// Passes the field's current text, which may differ from searchText if it was edited
			// after the search.
			intent.putExtra("key", searchEt.getText().toString());
		} else {
			poem_id = searchedTitlesList.get(position).getId();
			intent.putExtra("poemName", searchedTitlesList.get(position)
					.getTitle());
			intent.putExtra("key", "");
		}
		intent.putExtra("poemId", poem_id);
		intent.putExtra("chanelEntry", "Search");
		startActivity(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so the activity's default key handling never runs;
		// EventManager decides what back does.
		EventManager eventManager = new EventManager(this);
		eventManager.onBackPress(keyCode, event);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class SearchAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = new TransparentProgressDialog(SearchActivity.this,
					R.drawable.spinner);
			// Back can dismiss the spinner, but that does not cancel the running task.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (searchType.equals("title")) {

					QueryBuilder<Poem, Integer> qb = getHelper()
							.getPoemDao().queryBuilder();

					// quotes are doubled so the text stays inside the SQL literal
					List<Poem> poems = qb.where()
							.raw("title GLOB '*" + searchText.replace("'", "''") + "*'").query();
					searchedTitlesList = new ArrayList<Poem>();
					// GLOB is case-sensitive and treats *, ? and [ in the search text as
					// wildcards, so the query can return extra rows. This contains check keeps
					// only literal matches.
					for (int i = 0; i < poems.size(); i++) {
						if (poems.get(i).getTitle().contains(searchText))
							searchedTitlesList.add(poems.get(i));
					}

					arrayList = new ArrayList<HashMap<String, String>>();
					// Rows are built in list order, so a tapped position maps back to the same
					// Poem.
					for (int i = 0; i < searchedTitlesList.size(); i++) {
						map = new HashMap<String, String>();
						String result = createResultString(searchedTitlesList
								.get(i).getTitle(), searchText);
						map.put("search_result", result);
						arrayList.add(map);
					}

				} else { // search type = "text"

					QueryBuilder<Verse, Integer> qb = getHelper().getVerseDao()
							.queryBuilder();

					List<Verse> verses = qb.where()
							.raw("text GLOB '*" + searchText.replace("'", "''") + "*'").query();
					searchedVersesList = new ArrayList<Verse>();
					// Applies the same literal filter as the title branch.
					for (int i = 0; i < verses.size(); i++) {
						if (verses.get(i).getText().contains(searchText)) {
							searchedVersesList.add(verses.get(i));
						}
					}

					arrayList = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < searchedVersesList.size(); i++) {
						map = new HashMap<String, String>();
						String result = createResultString(searchedVersesList
								.get(i).getText(), searchText);
						map.put("search_result", result);
						arrayList.add(map);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				// A failed query shows as no result, never as an earlier search's rows.
				searchedTitlesList = new ArrayList<Poem>();
				searchedVersesList = new ArrayList<Verse>();
				arrayList = new ArrayList<HashMap<String, String>>();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			try {
				// Errors from dismissing the spinner are printed so that the results are still
				// shown.
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (searchType.equals("text")) {
				// With no hits, the list is emptied and a not-found toast is shown. Otherwise the
				// count is shown in a toast and a new adapter highlights the field's current text.
				if (searchedVersesList.size() == 0) {

					searchResultList.setAdapter(null);
					arrayList.clear();
					Toast.makeText(
							SearchActivity.this,
							getResources().getString(R.string.dontFound),
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(
							SearchActivity.this,
							searchedVersesList.size()
									+ " "
									+ getResources().getString(R.string.found),
							Toast.LENGTH_SHORT).show();
					SearchAdapter adapter = new SearchAdapter(SearchActivity.this, arrayList,
							R.layout.search_row, new String[] { "search_result" }, new int[] {
								R.id.search_result_tv }, searchEt.getText().toString());
					searchResultList.setAdapter(adapter);
				}
			} else {
				if (searchedTitlesList.size() == 0) {
					searchResultList.setAdapter(null);
					arrayList.clear();
					Toast.makeText(
							SearchActivity.this,
							getResources().getString(R.string.dontFound),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							SearchActivity.this,
							searchedTitlesList.size()
									+ " "
									+ getResources().getString(R.string.found),
							Toast.LENGTH_SHORT).show();
					SearchAdapter adapter = new SearchAdapter(SearchActivity.this, arrayList,
							R.layout.search_row, new String[] { "search_result" }, new int[] {
								R.id.search_result_tv }, searchEt.getText().toString());
					searchResultList.setAdapter(adapter);
				}
			}
		}
	}
}
