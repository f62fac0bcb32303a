/*
 * Runs the main screen of a music player: a side drawer, a two-page pager with online and local
 * music lists, toolbar search entries, and playback hooks inherited from BaseMusicActivity. On
 * create it records whether this is the first launch, then, only when checkServiceAlive() passes,
 * it listens to the play service, registers the media-button receiver, shows the current track,
 * handles a notification intent and may show a promotion, load ads or raise a blocking update
 * dialog. Most player callbacks simply delegate to the base class. Back presses close the playing
 * fragment or drawer first, and two presses within two seconds send the task to the background.
 * Other helpers query a remote Version table, and download an APK file and hand it to the system
 * installer.
 */
package com.downloader.blueberry.aactivity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.FindListener;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.FragmentPagerAdapter;
import com.downloader.blueberry.advart.AdvartUtil;
import com.downloader.blueberry.application.AppConfig;
import com.downloader.blueberry.application.MusicApplication;
import com.downloader.blueberry.dialog.ForceDownloadDialog;
import com.downloader.blueberry.dialog.UpdateDialog;
import com.downloader.blueberry.executor.NaviMenuExecutor;
import com.downloader.blueberry.ffragment.LocalMusicFragment;
import com.downloader.blueberry.ffragment.OnlineMusicFragment;
import com.downloader.blueberry.integral.UserIntegral;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.model.OnlineMusic;
import com.downloader.blueberry.model.OnlineMusicList;
import com.downloader.blueberry.model.Version;
import com.downloader.blueberry.play.DingDongPlay;
import com.downloader.blueberry.receiver.RemoteControlReceiver;
import com.downloader.blueberry.service.OnPlayerEventListener;
import com.downloader.blueberry.utils.AppStore;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.NetworkUtils;
import com.downloader.blueberry.utils.OnItemClickListener;
import com.downloader.blueberry.utils.Preferences;
import com.downloader.blueberry.utils.SpreadApp;
import com.downloader.blueberry.utils.StrUtils;
import com.downloader.blueberry.utils.SystemUtils;
import com.downloader.blueberry.utils.binding.Bind;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the drawer, pager and toolbar views, and acts as listener for player events, drawer menu
 * items, page changes and online-item clicks.
 */
public class MusicActivity extends BaseMusicActivity implements
        OnPlayerEventListener,
        NavigationView.OnNavigationItemSelectedListener,
        ViewPager.OnPageChangeListener,OnItemClickListener<OnlineMusic> {

    private static final int REQUEST_WRITE_SETTINGS = 1;
    private static final int MUSIC_LIST_SIZE = 5;

    @Bind(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @Bind(R.id.ll_loading)
    private LinearLayout llLoading;

    @Bind(R.id.ll_load_fail)
    private LinearLayout llLoadFail;
    @Bind(R.id.tv_local_music)
    private TextView tvLocalMusic;
    @Bind(R.id.tv_online_music)
    private TextView tvOnlineMusic;
    @Bind(R.id.viewpager)
    private ViewPager mViewPager;
    @Bind(R.id.navigation_view)
    private NavigationView navigationView;
    @Bind(R.id.et_search)
    private EditText editText;
    @Bind(R.id.ib_toolbar_left)
    private ImageView ivMenu;
    @Bind(R.id.ib_toolbar_right)
    private ImageView ivSearch;
    @Bind(R.id.search_jump)
    private LinearLayout search_jump;

    private ProgressDialog mProgressDialog;
    private LocalMusicFragment mMyMusicFragment;
    private OnlineMusicFragment onlineMusicFragment;

    /**
     * Zero means no back press has been recorded yet; otherwise it holds the time of the last
     * warning toast.
     */
    private long lastBackPressDate;
    /**
     * Time of the last counted tap on the drawer header weather area; zero means no tap sequence
     * is in progress.
     */
    private long lastHeaderClickDate;
    private long mLastPressDate;

    private AudioManager mAudioManager;
    /**
     * Set only in registerReceiver, so it stays null when the play service was not alive at create
     * time; onDestroy relies on that.
     */
    private ComponentName mRemoteReceiver;

    private View vHeader;
    private MenuItem timerItem;
    private View vNavigationHeader;
    /**
     * Number of quick header taps so far; five opens the tester settings.
     */
    private int mClickCount = 0;

    private Random random = new Random();

    private List<OnlineMusic> mMusicList = new ArrayList<>();
    private OnlineMusicList mOnlineMusicList;
    private int mOffset = 0;
    /**
     * One-time guard so showApread shows the promotion at most once per activity instance.
     */
    private boolean isFirstShowApread = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // The key carries the application id, so each build variant keeps its own first-start
        // flag.
        String key = "first_start_up" + StrUtils.getApplicationId(getPackageName());
        String firstStartUp = Preferences.getString(key, null);
        // A stored value means an earlier launch already ran. The first launch finds nothing,
        // marks the app with "1" and saves "1"; the next launch finds that non-blank "1" and
        // switches to "0" from then on.
        if (StringUtils.isNotBlank(firstStartUp)) {
            ((MusicApplication) this.getApplication()).setIsFirstStartUp("0");
            Preferences.saveString(key, "0");
        } else {
            ((MusicApplication) this.getApplication()).setIsFirstStartUp("1");
            Preferences.saveString(key, "1");
        }

        // All of the following runs only when the service check passes; otherwise no play listener
        // or media-button receiver is registered.
        if(checkServiceAlive()){
            AppConfig.synchronousIntegral();
            getPlayService().addOnPlayEventListener(this);
            registerReceiver();
            // Pushes the track the service already has, so the UI matches playback that started
            // before this screen was created.
            onChange(getPlayService().getPlayingMusic());
            parseIntent();
            if (AppConfig.musicApp.getMusicWebSpreadID().isShow()) {
                new SpreadApp(this).show();
            }
            // Ads are loaded only on launches after the first one.
            if (((MusicApplication) this.getApplication()).getIsFirstStartUp().equals("0")) {
                AdvartUtil.getInstance(this.getClass().getSimpleName()).loadADMust();
            }
            //强制更新
            if (AppConfig.musicApp.isForceDownloadGp()) {
                final ForceDownloadDialog mDialog = new ForceDownloadDialog(this);
                mDialog.setTitle(this.getString(R.string.force_update_googleplay));
                mDialog.setYesOnclickListener(this.getString(R.string.home_update), new ForceDownloadDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        AppStore.toGooglePlay(MusicActivity.this, AppConfig.musicApp.getNewAppSpreadIDGp());
                    }
                });
                mDialog.setNoOnclickListener(this.getString(R.string.cancel), new ForceDownloadDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        mDialog.dismiss();
                        MusicActivity.this.finish();
                    }
                });
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        }
                        // Returning true consumes every key, including back, so the dialog can be
                        // closed only through its two buttons.
                        return true;
                    }
                });
                // The update text uses '#' as a line separator, which is turned into real newlines
                // for display.
                mDialog.setMessage(AppConfig.musicApp.getNewAppUpadateInfoGp().replaceAll("#", "\n"));
                mDialog.show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu button listener is set again on every resume, in addition to the listeners
        // wired in setListener.
        ivMenu.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void showApread() {
        // Requires both the one-time flag and the spread configuration to be on; the flag is
        // cleared before showing, so a second call does nothing.
        if (isFirstShowApread && AppConfig.musicApp.getMusicWebSpreadID().isShow()) {
            isFirstShowApread = false;
            SpreadApp.spreadAppShow(this, navigationView);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent first so that parseIntent reads the new extras, not the ones
        // that originally started the activity.
        setIntent(intent);
        parseIntent();
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivSearch.setOnClickListener(this);
        tvLocalMusic.setOnClickListener(this);
        tvOnlineMusic.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        navigationView.setNavigationItemSelectedListener(this);
        search_jump.setOnClickListener(this);
        editText.setOnClickListener(this);

    }

    @Override
    protected void setupView() {
        // The pager adapter and its two fragments are installed before the base class does its own
        // view setup.
        setupTopView();
        super.setupView();
        // Inflated against the navigation view for layout params but not attached here;
        // addHeaderView does the attaching.
        vNavigationHeader = LayoutInflater.from(this).inflate(R.layout.navigation_header, navigationView, false);
        navigationView.addHeaderView(vNavigationHeader);
        FrameLayout headerview = vNavigationHeader.findViewById(R.id.ll_weather);
        headerview.setOnClickListener(this);

        // When the config reports isGood as false, the rating menu entry gets an alternate title.
        if (!AppConfig.musicApp.isGood()) {
            navigationView.getMenu().findItem(R.id.action_score).setTitle(R.string.menu_score_set_title);
        }
        if (UserIntegral.getInstance().getPrivilegeRemoveAdvert() == 1) {
        }
        if (StringUtils.isNotBlank(AppConfig.musicApp.getAppProID())) {
        }
        navigationView.setItemTextAppearance(R.style.NavigationItemText);
        navigationView.setItemTextColor(getResources().getColorStateList(R.color.theme_black_tint));
        // A null tint list keeps menu icons in their drawn colours instead of tinting them with
        // the text colour.
        navigationView.setItemIconTintList(null);
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            String versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void registerReceiver() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mRemoteReceiver = new ComponentName(getPackageName(), RemoteControlReceiver.class.getName());
        // Routes hardware media-button presses to RemoteControlReceiver until onDestroy
        // unregisters it.
        mAudioManager.registerMediaButtonEventReceiver(mRemoteReceiver);
    }

    private void parseIntent() {
        if (getIntent().hasExtra("com.zyl.music.notification")) {
            // 从通知栏进入播放界面
            showPlayingFragment();
            // Swaps in an empty intent so the same notification extra cannot open the playing
            // screen a second time.
            setIntent(new Intent());
        }
    }

    @Override
    public void onPublish(int progress) {
        super.onPublish(progress);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
    }

    @Override
    public void onChange(Music music) {
        super.onChange(music);
    }

    @Override
    public void onPlayerPause() {
        super.onPlayerPause();
    }

    @Override
    public void onPlayerResume() {
        super.onPlayerResume();
    }

    @Override
    public void onTimer(long remain) {
        super.onTimer(remain);
    }

    @Override
    public void onMusicListUpdate() {
        super.onMusicListUpdate();
    }



    @Override
    public void onClick(View v) {
        // The base class handles its own shared views first; the switch below only covers this
        // screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_search:
                startActivity(new Intent(this, SearchMusicOkActivity.class));
                MobclickAgent.onEvent(this, "SearchMusicOkActivity");
                break;
            case R.id.ib_toolbar_left:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.ib_toolbar_right:
                startActivity(new Intent(this, SearchMusicOkActivity.class));
                MobclickAgent.onEvent(this, "SearchMusicOkActivity");
                break;
            case R.id.ll_weather:
                // Hidden gesture: five taps on the header, each within 200 ms of the one before,
                // open the tester settings. Taps at 0, 150, 300, 450 and 600 ms reach a count of
                // 5. A gap of 200 ms or more resets both the count and the timestamp, and that tap
                // itself is not counted.
                long curDate = System.currentTimeMillis();
                if (lastHeaderClickDate == 0) {
                    lastHeaderClickDate = System.currentTimeMillis();
                    mClickCount++;
                } else if (curDate - lastHeaderClickDate < 200) {
                    lastHeaderClickDate = curDate;
                    mClickCount++;
                } else {
                    mClickCount = 0;
                    lastHeaderClickDate = 0;
                }
                // After the fifth tap only the count resets; the timestamp stays, so a sixth tap
                // within 200 ms starts a new sequence at 1.
                if (mClickCount == 5) {
                    startActivity(new Intent(this, TesterSettinActivity.class));
                    mClickCount = 0;
                }
                break;

            case R.id.search_jump:
                startActivity(new Intent(this, SearchMusicOkActivity.class));
                MobclickAgent.onEvent(this, "SearchMusicOkActivity");
                break;
            case R.id.tv_local_music:
                // Page 1 is the local list and page 0 the online list, in the order setupTopView
                // adds them.
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_online_music:
                mViewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    /**
     * Lets other code switch the pager to the local music page.
     */
    public void localMusic(){
        mViewPager.setCurrentItem(1);
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Closes the drawer, then unchecks the item after 500 ms so it does not stay highlighted;
        // the actual action is delegated to NaviMenuExecutor, whose return value is passed back.
        drawerLayout.closeDrawers();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                item.setChecked(false);
            }
        }, 500);
        return NaviMenuExecutor.onNavigationItemSelected(item, this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the two tab labels in step with the pager: page 0 highlights the online label, any
        // other page the local one.
        if (position == 0) {
            tvLocalMusic.setSelected(false);
            tvOnlineMusic.setSelected(true);
        } else {
            tvLocalMusic.setSelected(true);
            tvOnlineMusic.setSelected(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPlay(Music music) {
        super.onPlay(music);
    }


    @Override
    public void onBackPressed() {
        // Order of priority: hide the playing fragment, else close an open drawer, else run the
        // double-press exit check.
        if (isPlayFragmentShow()) {
            hidePlayingFragment();
        } else if (!super.isPlayFragmentShow()) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else if (!isPlayFragmentShow()) {
                // Example: a press at time t shows the warning; a press at t+1500 ms is within
                // 2000 ms and moves the task back without finishing the activity; a press at
                // t+2500 ms shows the warning again and restarts the window from that time.
                if (lastBackPressDate == 0) {
                    lastBackPressDate = System.currentTimeMillis();
                    Toast.makeText(this, R.string.toast_quit_waring, Toast.LENGTH_LONG).show();
                } else {
                    long curDate = System.currentTimeMillis();
                    if (curDate - lastBackPressDate > 2000) {
                        Toast.makeText(this, R.string.toast_quit_waring, Toast.LENGTH_LONG).show();
                        lastBackPressDate = curDate;
                    } else {
                        moveTaskToBack(false);
                    }
                }
            }
        }
    }

    /**
     * The super call is skipped, so nothing is written to outState for this activity or its views.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only if registerReceiver ran in onCreate, hence the null check
        // before unregistering.
        if (mRemoteReceiver != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mRemoteReceiver);
        }
        super.onDestroy();
    }

    private void checkUpdate() {
        // Sorting by descending version_code puts the newest published version first in the result
        // list.
        BmobQuery<Version> query = new BmobQuery<Version>();
        query.order("-version_code");
        query.findObjects(new FindListener<Version>() {
            @Override
            public void done(final List<Version> versions, BmobException e) {
                // Any query error or an empty result ends the check silently.
                if (e != null || versions == null || versions.size() <= 0) {
                    return;
                }
                final Version version = versions.get(0);
                int local_version = SystemUtils.getVerisionCode(MusicActivity.this);
                // Example: server version 12 against local 11 shows the dialog; 11 or lower
                // against 11 returns without showing anything.
                if (version.getVersion_code() <= local_version) {
                    return;
                }
                final UpdateDialog dialog = UpdateDialog.newInstance(
                        version.is_force(),
                        version.getVersion_desc());
                dialog.show(getSupportFragmentManager(), "update");
                dialog.setDismissCallback(new UpdateDialog.DismissCallback() {
                    @Override
                    public void dismissDialog() {
                        dialog.dismiss();
                        // For a forced update, dismissing the dialog also finishes the activity,
                        // so the user cannot keep using the old version.
                        if (version.is_force()) {
                            finish();
                        }
                    }

                    @Override
                    public void nextDialog() {
                        // The store URL is built by appending the package name stored on the
                        // Version record; if no app can open it, a toast is shown instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.googlePlayAppURL + version.getPageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(MusicActivity.this, R.string.toast_jump_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载apk
     */
    private void downApk(BmobFile apkFile) {
        // The target file is named after the remote file inside the APK directory; an existing
        // file with that name is opened directly without downloading again.
        final File mSaveFile = new File(FileUtils.getApkDir(), apkFile.getFilename());
        if (mSaveFile.exists()) {
            Intent it = new Intent();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setAction(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.fromFile(mSaveFile), "application/vnd.android.package-archive");
            startActivity(it);
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle(getString(R.string.dialog_downloading_title));
            dialog.setProgress(0);
            // The bar runs from 0 to 100, and onProgress passes its first value straight to it.
            dialog.setMax(100);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
            apkFile.download(mSaveFile, new DownloadFileListener() {
                @Override
                public void done(String s, BmobException e) {
                    // The dialog is closed whatever the outcome. The installer is only opened for
                    // a finished download; a partial file is deleted.
                    dialog.dismiss();
                    if (e != null) {
                        mSaveFile.delete();
                    } else if (mSaveFile.exists()) {
                        Intent it = new Intent();
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.setAction(Intent.ACTION_VIEW);
                        it.setDataAndType(Uri.fromFile(mSaveFile), "application/vnd.android.package-archive");
                        startActivity(it);
                    }
                }

                @Override
                public void onProgress(Integer integer, long l) {
                    dialog.setProgress(integer);
                }
            });
        }
    }

    @Override
    public void onItemClick(OnlineMusic data, int position) {

    }

    @Override
    public void onSubItemClick(OnlineMusic data, int position, int resId) {

    }

    /**
     * 设置适配器
     */
    public void setupTopView() {
        // New fragment instances are created each time this runs, and the adapter gets them
        // through the support fragment manager.
        mMyMusicFragment = new LocalMusicFragment();
        onlineMusicFragment = new OnlineMusicFragment();

        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
        // Page 0 is the online list and page 1 the local one, matching onPageSelected.
        mAdapter.add(onlineMusicFragment);
        mAdapter.add(mMyMusicFragment);

        mViewPager.setAdapter(mAdapter);
        // The pager starts on page 0, so the online label is marked selected here to match it.
        tvOnlineMusic.setSelected(true);
    }

    public void CheckNetwork(){
        Boolean isNetWork = NetworkUtils.isNetworkAvailable(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is also forwarded to the billing helper held by DingDongPlay, so
        // purchase flows it started can finish.
        DingDongPlay.getInstance().getIabHelper().handleActivityResult(requestCode, resultCode, data);
    }
}
