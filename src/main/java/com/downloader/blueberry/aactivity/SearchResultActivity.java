/*
 * Results screen for one keyword, opened through startActivity. It puts the keyword in the toolbar
 * title and adds a new SearchMusicFragment, whose pages read the "keyword" extra from this
 * activity's intent instead of receiving it as an argument. The screen has no input box, so the
 * keyword stays fixed for the screen's whole life.
 */
package com.downloader.blueberry.aactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.downloader.blueberry.R;
import com.downloader.blueberry.ffragment.SearchMusicFragment;

/**
 * Search results for the "keyword" extra: SearchMusicFragment with its three engine tabs, whose
 * pages read the keyword from this activity's intent.
 */
public class SearchResultActivity extends BaseMusicActivity {

    public static void startActivity(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // A missing extra gives a null title, which setMiddleTitle passes on to the text view.
        setMiddleTitle(getIntent().getStringExtra("keyword"));
        // The toolbar's right (search) icon has no use on this screen.
        findViewById(R.id.ib_toolbar_right).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_search_result_content, new SearchMusicFragment())
                .commit();
    }
}
