/*
 * Home screen of the downloader. onCreate records whether this is the first start, and only when
 * checkServiceAlive passes does it go on: it subscribes to player events and media buttons, may
 * show a promotion, an ad and a forced-update dialog, and wires the search box and a flexbox grid
 * of recommended titles. Two getSongListInfo requests write into mMusicList, the same list
 * RecommendTagAdapter displays, and tapping a tag searches that tag's title. The media button
 * receiver registered in onCreate is released in onDestroy.
 */
package com.downloader.blueberry.aactivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.RecommendTagAdapter;
import com.downloader.blueberry.advart.AdvartUtil;
import com.downloader.blueberry.application.AppConfig;
import com.downloader.blueberry.application.MusicApplication;
import com.downloader.blueberry.dialog.ForceDownloadDialog;
import com.downloader.blueberry.executor.NaviMenuExecutor;
import com.downloader.blueberry.http.HttpCallback;
import com.downloader.blueberry.http.HttpClient;
import com.downloader.blueberry.integral.UserIntegral;
import com.downloader.blueberry.model.OnlineMusic;
import com.downloader.blueberry.model.OnlineMusicList;
import com.downloader.blueberry.receiver.RemoteControlReceiver;
import com.downloader.blueberry.service.OnPlayerEventListener;
import com.downloader.blueberry.utils.AppStore;
import com.downloader.blueberry.utils.Preferences;
import com.downloader.blueberry.utils.SpreadApp;
import com.downloader.blueberry.utils.StrUtils;
import com.downloader.blueberry.utils.ToastUtils;
import com.downloader.blueberry.utils.binding.Bind;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 首页
 */

public class DownloadActivity extends BaseMusicActivity implements OnPlayerEventListener, NavigationView.OnNavigationItemSelectedListener, RecommendTagAdapter.OnItemClickListener {
    @Bind(R.id.ib_toolbar_left)
    private ImageView ivMenu;
    @Bind(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @Bind(R.id.navigation_view)
    private NavigationView navigationView;

    private int offset = 0;


    private AudioManager mAudioManager;
    private ComponentName mRemoteReceiver;
    /**
     * Time in ms of the back press that last showed the quit toast; 0 means no press yet.
     */
    private long lastBackPressDate;
    /**
     * Time of the last logo tap that was counted; 0 starts a new tap sequence.
     */
    private long lastLogoClickDate;

    private ImageView ivLogo;
    /**
     * Number of logo taps made in quick succession; reaching 5 opens the tester settings.
     */
    private int mClickCount = 0;

    /**
     * Shared with mAdapter below, so it must be changed in place and never reassigned, or the
     * adapter would keep showing the old list.
     */
    private List<OnlineMusic> mMusicList = new ArrayList<>();



    private EditText etSearch;
    private Button btnSearch;

    private RecyclerView recyclerView;

    /**
     * Built at field initialisation on the same list object, so filling mMusicList and then
     * notifying is enough to refresh the grid.
     */
    private RecommendTagAdapter mAdapter = new RecommendTagAdapter(mMusicList);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader);

        // The key gets a suffix from StrUtils.getApplicationId, which keeps the flag separate for
        // each package.
        String firstStartKey = "first_start_up"
                + StrUtils.getApplicationId(getPackageName());
        String firstStartUp = Preferences.getString(firstStartKey, null);
        // A stored non-blank value means the app has started before, so the flag is "0"; otherwise
        // it is "1". Both branches save a non-blank value, so every launch after the first one
        // reports "0".
        if (StringUtils.isNotBlank(firstStartUp)) {
            ((MusicApplication) getApplication()).setIsFirstStartUp("0");
            Preferences.saveString(firstStartKey, "0");
        } else {
            ((MusicApplication) getApplication()).setIsFirstStartUp("1");
            Preferences.saveString(firstStartKey, "1");
        }

        // Everything below, including the view wiring and the receiver registration, runs only
        // when this check returns true.
        if (checkServiceAlive()) {

            AppConfig.synchronousIntegral();
            getPlayService().addOnPlayEventListener(this);
            registerReceiver();
            // Pushes the currently playing track through onChange at once, so the screen reflects
            // the current state without waiting for the next player event.
            onChange(getPlayService().getPlayingMusic());
            parseIntent();

            if (AppConfig.musicApp.getMusicWebSpreadID().isShow()) {
                new SpreadApp(this).show();
            }

            // The ad is loaded only on later starts, never on the first one.
            if (((MusicApplication) getApplication()).getIsFirstStartUp().equals("0")) {
                AdvartUtil.getInstance(getClass().getSimpleName()).loadADMust();
            }

            // 强制更新
            if (AppConfig.musicApp.isForceDownloadGp()) {
                // The dialog offers two actions: update opens the Google Play page from AppConfig,
                // and cancel closes the screen.
                final ForceDownloadDialog mDialog = new ForceDownloadDialog(this);
                mDialog.setTitle(getString(R.string.force_update_googleplay));
                mDialog.setYesOnclickListener(getString(R.string.home_update), new ForceDownloadDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        //打开Google Play，进行下载更新
                        AppStore.toGooglePlay(DownloadActivity.this, AppConfig.musicApp.getNewAppSpreadIDGp());
                    }
                });
                mDialog.setNoOnclickListener(getString(R.string.cancel), new ForceDownloadDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        mDialog.dismiss();
                        // Declining the update dismisses the dialog and also finishes this
                        // activity.
                        finish();
                    }
                });
                // Returning true for every key consumes all key events, including back, so the
                // dialog cannot be dismissed with the back key. The back-key branch itself does
                // nothing.
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0){

                        }
                        return true;
                    }
                });
                // Each '#' in the update text becomes a line break, e.g. "a#b" is shown on two
                // lines.
                mDialog.setMessage(AppConfig.musicApp.getNewAppUpadateInfoGp().replaceAll("#", "\n"));
                mDialog.show();
            }

            setMiddleTitle(getString(R.string.downloader_title));

            ivLogo=findViewById(R.id.iv_logo);
            ivLogo.setOnClickListener(this);

            etSearch=findViewById(R.id.et_search);
            btnSearch=findViewById(R.id.btn_search);

            getMusic();

            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank query, such as "   ", does not start a search; it only shows the
                    // empty-input toast.
                    String etStr = etSearch.getText().toString();
                    if (StringUtils.isNotBlank(etStr)) {
                        SearchResultActivity.startActivity(view.getContext(), etStr);
                    } else {
                        ToastUtils.show(R.string.search_et_empty_toast);
                    }
                }
            });

            etSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etSearch.setFocusable(true);
                    etSearch.requestFocus();
                }
            });

            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean flag = false;
                    // A search starts only for non-blank text together with the IME search action.
                    // Any other case shows the empty toast and returns false, which lets the
                    // editor apply its default handling.
                    if(StringUtils.isNotBlank(etSearch.getText().toString()) && actionId == EditorInfo.IME_ACTION_SEARCH){
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // The keyboard is hidden before the search screen opens.
                            imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        SearchResultActivity.startActivity(textView.getContext(), etSearch.getText().toString());
                        flag = true;
                    }else{
                        ToastUtils.show(R.string.search_et_empty_toast);
                    }
                    return flag;

                }
            });

            recyclerView=findViewById(R.id.rv_recommend);

            // Tags are laid out in rows that wrap and are aligned to the start edge.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(flexboxLayoutManager);

            // The request starts before the adapter is attached. Its callback fills mMusicList and
            // notifies mAdapter, so the order of these two lines does not matter.
            getPlayListTag();

            recyclerView.setAdapter(mAdapter);

            TextView tvDownloadPath=findViewById(R.id.tv_download_path_tip);
            // The last 17 characters of the tip get the primary color, so the text must be at
            // least 17 characters long. For a 40-character tip, characters 23 to 39 are colored.
            SpannableStringBuilder spannable = new SpannableStringBuilder(tvDownloadPath.getText());
            // 设置指定位置文字的颜色
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.downloader_colorPrimary)),
                    tvDownloadPath.getText().length() - 17, tvDownloadPath.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDownloadPath.setText(spannable);
        }


    }


    private void getMusic() {

        // Asks for 20 entries at offset 0 for list "21". The result is appended only when offset
        // is non-zero and the song list is non-empty, and no adapter refresh is issued. Failures
        // are ignored.
        HttpClient.getSongListInfo("21", 20, 0, new HttpCallback<OnlineMusicList>() {
            @Override
            public void onSuccess(OnlineMusicList onlineMusicList) {
                if (offset != 0 || onlineMusicList != null) {
                    if (offset != 0 && onlineMusicList != null && onlineMusicList.getSong_list() != null
                            && onlineMusicList.getSong_list().size() != 0) {
                        mMusicList.addAll(onlineMusicList.getSong_list());
                    }
                }
            }

            @Override
            public void onFail(Exception e) {


            }
        });
    }


    @Override
    protected void setupView() {
        super.setupView();
        // setupView runs through the base class; the menu icon and the navigation header are set
        // up here.
        ivMenu.setImageResource(R.drawable.ib_drawlayout_menu_open);
        // The header is inflated with attachToRoot false, because addHeaderView attaches it to the
        // view.
        View vNavigationHeader = LayoutInflater.from(this).inflate(
                R.layout.navigation_header, navigationView, false);
        navigationView.addHeaderView(vNavigationHeader);

        FrameLayout headerview = vNavigationHeader.findViewById(R.id.ll_weather);
        // Taps on the header's weather area are routed to this activity's onClick.
        headerview.setOnClickListener(this);

        // When isGood is false, the score menu item gets a different title.
        if (!AppConfig.musicApp.isGood()) {
            navigationView.getMenu().findItem(R.id.action_score).setTitle(R.string.menu_score_set_title);
        }
        if (UserIntegral.getInstance().getPrivilegeRemoveAdvert() == 1) {
        }
        if (StringUtils.isNotBlank(AppConfig.musicApp.getAppProID())) {
        }


        // 设置menu字体大小
        navigationView.setItemTextAppearance(R.style.NavigationItemText);
        navigationView.setItemTextColor(getResources().getColorStateList(R.color.theme_black_tint));
        // A null tint list keeps each menu icon in its own colors.
        navigationView.setItemIconTintList(null);

        //获取当前版本号
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void registerReceiver() {
        // Routes media button events to RemoteControlReceiver. mRemoteReceiver becomes non-null
        // only here, and onDestroy checks for that.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mRemoteReceiver = new ComponentName(getPackageName(),
                RemoteControlReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mRemoteReceiver);
    }

    private void parseIntent() {
        // When launched with the notification extra, the playing fragment is shown. The intent is
        // then replaced with an empty one, so later getIntent calls no longer see the extra.
        if (getIntent().hasExtra("com.zyl.music.notification")) {
            showPlayingFragment();
            setIntent(new Intent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The menu button listener is attached again on every resume.
        ivMenu.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if registerReceiver ran, which happens only when the service check in
        // onCreate passed.
        if (mRemoteReceiver != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mRemoteReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        super.setListener();
        navigationView.setNavigationItemSelectedListener(this);
        // Tag taps reach onItemClick below.
        mAdapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this switch only adds the menu button and the
        // logo.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_toolbar_left: {
                drawerLayout.openDrawer(Gravity.START);
            }
            break;
            case R.id.iv_logo:{
                // Example: taps at 0, 150, 300, 450 and 600 ms count 1 to 5 and open the tester
                // settings. A gap of 200 ms or more resets the count to 0 without counting that
                // tap, so the next tap starts again at 1.
                long cur = System.currentTimeMillis();
                if (lastLogoClickDate == 0) {
                    lastLogoClickDate = System.currentTimeMillis();
                    mClickCount ++;

                } else {

                    if (cur - lastLogoClickDate < 200) {
                        lastLogoClickDate = cur;
                        mClickCount ++;
                    } else {
                        mClickCount = 0;
                        lastLogoClickDate = 0;
                    }
                }

                if(mClickCount == 5){
                    startActivity(new Intent(this,TesterSettinActivity.class));
                    // Only the count is reset after the launch. lastLogoClickDate stays set, so a
                    // fast sixth tap continues the sequence from there.
                    mClickCount = 0;
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // The drawer closes at once. The item is unchecked 500 ms later through the base class's
        // mHandler, and NaviMenuExecutor decides the return value.
        drawerLayout.closeDrawers();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuItem.setChecked(false);
            }
        }, 500);
        return NaviMenuExecutor.onNavigationItemSelected(menuItem, this);
    }

    @Override
    public void onBackPressed() {

        // Back closes the playing fragment first, then the drawer, and only then starts the quit
        // sequence.
        if (isPlayFragmentShow()) {
            hidePlayingFragment();
        } else if (!super.isPlayFragmentShow()) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else if (!isPlayFragmentShow()) {
                // The first press shows the toast. A second press within 2000 ms sends the task to
                // the background instead of finishing it. A later press shows the toast again and
                // restarts the 2-second window.
                if (lastBackPressDate == 0) {
                    lastBackPressDate = System.currentTimeMillis();
                    Toast.makeText(this, R.string.toast_quit_waring, Toast.LENGTH_LONG).show();
                } else {
                    long cur = System.currentTimeMillis();
                    if (cur - lastBackPressDate > 2000) {
                        Toast.makeText(this, R.string.toast_quit_waring, Toast.LENGTH_LONG).show();
                        lastBackPressDate = cur;
                    } else {

                        moveTaskToBack(false);

                    }
                }
            }
        }
    }

    //歌曲推荐
    private  void   getPlayListTag(){
        // Asks for 10 entries at offset 0 for list "21" and replaces the grid's contents with
        // them.
        HttpClient.getSongListInfo("21", 10, 0, new HttpCallback<OnlineMusicList>() {
            @Override
            public void onSuccess(OnlineMusicList onlineMusicList) {
                // An answer without a song list keeps the tags shown.
                if (onlineMusicList == null || onlineMusicList.getSong_list() == null) {
                    return;
                }
                // Clear and addAll keep the same list instance that the adapter holds.
                mMusicList.clear();
                mMusicList.addAll(onlineMusicList.getSong_list());

                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }



    @Override
    public void onItemClick(int position) {
        // The position indexes mMusicList, the list the adapter shows, and the tag's title becomes
        // the search query.
        SearchResultActivity.startActivity(this,mMusicList.get(position).getTitle());
    }
}
