/*
 * Search screen that lays a history list over SearchMusicFragment in one container. A keyword from
 * the button, from the keyboard's search action or from a history tap goes through search. That
 * method checks the text, hides the keyboard, stores the keyword in the intent for pages created
 * later, hides the history and passes the keyword to the fragment. Tapping the box reloads the
 * history from preferences and shows it again. mHistoryList backs the adapter, so it is refilled
 * in place rather than replaced.
 */
package com.downloader.blueberry.aactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.ffragment.SearchMusicFragment;
import com.downloader.blueberry.utils.GsonUtils;
import com.downloader.blueberry.utils.Preferences;
import com.downloader.blueberry.utils.ToastUtils;
import com.downloader.blueberry.utils.binding.Bind;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Search screen: a search box over the saved search history, which covers the hosted
 * SearchMusicFragment. A search (typed, or a tap on a history entry) runs through that fragment
 * and uncovers its results; tapping the box shows the history again.
 */
public class SearchMusicOkActivity extends BaseMusicActivity implements
        TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    @Bind(R.id.et_search_music_keyword)
    private EditText etKeyword;
    @Bind(R.id.btn_search_music_go)
    private Button btnSearch;
    @Bind(R.id.lv_search_history)
    private ListView lvHistory;

    /**
     * Created with the screen and added once in onCreate; this same instance receives every
     * search.
     */
    private SearchMusicFragment mSearchFragment = new SearchMusicFragment();
    private List<String> mHistoryList = new ArrayList<>();
    private ArrayAdapter<String> mHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView binds the views and runs setupView and setListener, so the adapter and
        // listeners exist before the fragment is added.
        setContentView(R.layout.activity_search_music_ok);
        setMiddleTitle(getString(R.string.search_title));
        // The toolbar's right (search) icon has no use on this screen.
        findViewById(R.id.ib_toolbar_right).setVisibility(View.GONE);
        // The results lie under the history list, so the engine pages are laid out and bound
        // before the first search reaches them.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_search_music_content, mSearchFragment)
                .commit();
    }

    @Override
    protected void setupView() {
        super.setupView();
        // The adapter holds mHistoryList itself, so showHistory refills that list and notifies
        // instead of building a new adapter.
        mHistoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mHistoryList);
        lvHistory.setAdapter(mHistoryAdapter);
        showHistory();
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnSearch.setOnClickListener(this);
        etKeyword.setOnClickListener(this);
        etKeyword.setOnEditorActionListener(this);
        lvHistory.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super handles the play bar ids, and the cases below handle this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_search_music_go:
                search(etKeyword.getText().toString(), false);
                break;
            case R.id.et_search_music_keyword:
                showHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false, so the editor's default handling runs for them.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(etKeyword.getText().toString(), false);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mHistoryList directly, because the list has no header rows.
        String keyword = mHistoryList.get(position);
        etKeyword.setText(keyword);
        etKeyword.setSelection(keyword.length());
        search(keyword, true);
    }

    /**
     * A history search is not saved again (SearchMusicFragment.search saves the others).
     */
    private void search(String keyword, boolean isHistory) {
        // Blank covers empty and whitespace-only text such as "   ": it shows a toast and starts
        // no search.
        if (StringUtils.isBlank(keyword)) {
            ToastUtils.show(R.string.search_et_empty_toast);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
        }
        // Engine pages created after this start from the intent's keyword, so they search it too.
        getIntent().putExtra("keyword", keyword);
        // Hiding the history uncovers the results that lie beneath it in the same container.
        lvHistory.setVisibility(View.GONE);
        mSearchFragment.search(keyword, isHistory);
    }

    /**
     * Reloads the saved history (a JSON list under "search_historylist", newest first) and shows
     * it over the results.
     */
    private void showHistory() {
        mHistoryList.clear();
        // A null result leaves the history empty.
        List<String> saved = GsonUtils.fromJson(Preferences.getString("search_historylist", ""),
                new TypeToken<List<String>>() {
                });
        if (saved != null) {
            mHistoryList.addAll(saved);
        }
        mHistoryAdapter.notifyDataSetChanged();
        // The history is shown even when it is empty, and it still covers the results.
        lvHistory.setVisibility(View.VISIBLE);
    }
}
