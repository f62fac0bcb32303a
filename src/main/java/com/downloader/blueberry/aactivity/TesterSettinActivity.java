/*
 * Screen for editing the app's runtime switches held in AppConfig: the web popup flags and HTML,
 * the forced-download flag, message and id, ad display, ad unit choice and popup count, the isGood
 * flag and the AppProID text. onCreate sets up the toolbar and calls initViews. initViews copies
 * each current value into its radio pair or text field and installs the save handler. Tapping the
 * right icon writes every control back into AppConfig.musicApp or AppConfig's static fields and
 * shows a toast. The left button starts MusicActivity.
 */
package com.downloader.blueberry.aactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.downloader.blueberry.R;
import com.downloader.blueberry.application.AppConfig;
import com.downloader.blueberry.utils.ToastUtils;
import com.downloader.blueberry.utils.binding.Bind;

import java.util.Random;

import org.apache.commons.lang3.math.NumberUtils;

public class TesterSettinActivity extends BaseActivity {
    @Bind(R.id.toolbar_master)
    private RelativeLayout mToolbarMaster;

    @Bind(R.id.rb_insidepush_noforce)
    private RadioButton mInsidePushNoForce;
    @Bind(R.id.rb_insidepush_isforce)
    private RadioButton mInsidePushIsForce;
    @Bind(R.id.rb_insidepush_noshow)
    private RadioButton mInsidePushNoShow;
    @Bind(R.id.rb_insidepush_isshow)
    private RadioButton mInsidePushIsShow;
    @Bind(R.id.et_insidepush)
    private EditText mInsideText;

    @Bind(R.id.rb_focedownload_open)
    private RadioButton mForcedownloadIsForce;
    @Bind(R.id.rb_focedownload_close)
    private RadioButton mForcedownloadNOForce;
    @Bind(R.id.et_forcedownload_message)
    private EditText mForcedownloadMessage;
    @Bind(R.id.et_forcedownload_applicationid)
    private EditText mForcedownloadApplicationid;

    @Bind(R.id.rb_advert_open)
    private RadioButton mAdvertOpen;
    @Bind(R.id.rb_advert_close)
    private RadioButton mAdvertClose;
    @Bind(R.id.rb_advert_offcial)
    private RadioButton mAdvertOffcial;
    @Bind(R.id.rb_advert_test)
    private RadioButton mAdvertTest;
    @Bind(R.id.et_advert_random)
    private EditText mAdvertRandom;

    @Bind(R.id.rb_guidecomment_open)
    private RadioButton mGuideCommentOpen;
    @Bind(R.id.rb_guidecomment_close)
    private RadioButton mGuideCommentClose;

    @Bind(R.id.et_propush)
    private EditText mProPush;

    @Bind(R.id.btn_score_add)
    private Button mSocreAdd;
    @Bind(R.id.btn_score_reset)
    private Button mScoreRest;


    private String info = "华语音乐，为海外华人留学工作者、台湾、香港、马来西亚、新加坡等海外侨胞提供音乐歌曲，全部免费下载和收听。<br/><br/><br/><br/><font color='red'>免责声明：</font><br/>应用内所有音乐和MV数据资源，均采集于互联网，华语音乐供用户娱乐使用，均可免费收听和下载，下载的音乐为加密文件，只能通过本应用读取和播放，防止原文件传播牵扯版权问题。<font color='red'>如出现互联网侵权问题，开发者不承担法律责任。</font>";
    private Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tester_setting);
        setTitle("测试人员设置");
        // mToolbarMaster is read right after setContentView, so this order needs the bound fields
        // to be set by the time the layout is in place.
        mToolbarMaster.setBackgroundColor(getResources().getColor(R.color.grey_300));
        setRightIcon(R.drawable.ic_save);
        // Fills every control from the current config and registers the save handler; nothing is
        // written back until the right icon is tapped.
        initViews();

        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MusicActivity with a plain intent instead of finishing, so this screen
                // stays on the back stack beneath it.
                startActivity(new Intent(TesterSettinActivity.this, MusicActivity.class));
            }
        });
    }


    /**
     * Each setting maps to a radio pair, and save reads only one button of each pair, so the
     * button checked here decides what is saved if the tester changes nothing.
     */
    private void initViews() {
        if (AppConfig.musicApp.getMusicWebSpreadID().isForce()) {
            mInsidePushIsForce.setChecked(true);
        } else {
            mInsidePushNoForce.setChecked(true);
        }

        if (AppConfig.musicApp.getMusicWebSpreadID().isShow()) {
            mInsidePushIsShow.setChecked(true);
        } else {
            mInsidePushNoShow.setChecked(true);
        }

        mInsideText.setText(AppConfig.musicApp.getMusicWebSpreadID().getWebHtml());

        if (AppConfig.musicApp.isForceDownloadGp()) {
            mForcedownloadIsForce.setChecked(true);
        } else {
            mForcedownloadNOForce.setChecked(true);
        }

        if (AppConfig.musicApp.getMusicWebSpreadID().isShow()) {
            mInsidePushIsShow.setChecked(true);
        } else {
            mInsidePushNoShow.setChecked(true);
        }


        mForcedownloadMessage.setText(AppConfig.musicApp.getNewAppUpadateInfoGp());
        mForcedownloadApplicationid.setText(AppConfig.musicApp.getNewAppSpreadIDGp());

        if (AppConfig.musicApp.isShowAD()) {
            mAdvertOpen.setChecked(true);
        } else {
            mAdvertClose.setChecked(true);
        }

        // The ad unit choice is not stored as a flag; it is inferred by comparing the current id
        // with the official one, so any other id, not only the test id, shows as Test.
        if (AppConfig.ADMOB_POPUP_ID.equals(AppConfig.ADMOB_POPUP_ID_OFFCIAL)) {
            mAdvertOffcial.setChecked(true);
        } else {
            mAdvertTest.setChecked(true);
        }


        // The int count becomes text by string concatenation; save parses it back.
        mAdvertRandom.setText(AppConfig.AD_POPUP_NUM + "");


        if (AppConfig.musicApp.isGood()) {
            mGuideCommentOpen.setChecked(true);
        } else {
            mGuideCommentClose.setChecked(true);
        }
        mProPush.setText(AppConfig.musicApp.getAppProID());

        // Config changes only when this handler runs; leaving the screen without tapping the right
        // icon discards the edits.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网页弹窗设置
                AppConfig.musicApp.getMusicWebSpreadID().setForce(mInsidePushIsForce.isChecked());
                // A pair saves as true only when its first-read button is checked; if neither
                // button is checked, the flag becomes false.
                AppConfig.musicApp.getMusicWebSpreadID().setShow(mInsidePushIsShow.isChecked());
                AppConfig.musicApp.getMusicWebSpreadID().setWebHtml(mInsideText.getText().toString());
                //强制下载
                AppConfig.musicApp.setForceDownloadGp(mForcedownloadIsForce.isChecked());
                // Text fields are saved as typed, so an empty field replaces the previous value
                // with an empty string.
                AppConfig.musicApp.setNewAppSpreadIDGp(mForcedownloadApplicationid.getText().toString());
                AppConfig.musicApp.setNewAppUpadateInfoGp(mForcedownloadMessage.getText().toString());
                //广告
                // An empty or non-numeric count keeps the current one.
                AppConfig.AD_POPUP_NUM = NumberUtils.toInt(mAdvertRandom.getText().toString(), AppConfig.AD_POPUP_NUM);
                AppConfig.musicApp.setShowAD(mAdvertOpen.isChecked());
                // Writing one of the two constants back keeps initViews consistent: choosing
                // Official makes ADMOB_POPUP_ID equal ADMOB_POPUP_ID_OFFCIAL, so the screen
                // reopens with Official checked.
                if (mAdvertOffcial.isChecked()) {
                    AppConfig.ADMOB_POPUP_ID = AppConfig.ADMOB_POPUP_ID_OFFCIAL;
                } else {
                    AppConfig.ADMOB_POPUP_ID = AppConfig.ADMOB_POPUP_ID_TEST;
                }
                AppConfig.musicApp.setGood(mGuideCommentOpen.isChecked());
                AppConfig.musicApp.setAppProID(mProPush.getText().toString());
                ToastUtils.show("保存成功");
            }
        });

    }

}
