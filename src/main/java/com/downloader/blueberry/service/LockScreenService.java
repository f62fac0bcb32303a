/*
 * Keeps call and screen state tied to playback. When a call rings while music plays, it pauses and
 * marks the service as called; answering pauses; hang-up resumes only if that mark is set, then
 * clears it. Screen-off while playing sets the application's lock flag if lock-screen control is
 * on, and screen-on clears it. On destroy it stops both listeners and starts itself again.
 */
package com.downloader.blueberry.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.application.AppConfig;
import com.downloader.blueberry.application.MusicApplication;

public class LockScreenService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it, and the listeners come
        // back through onCreate.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        /**注册广播接收器*/
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered in code, so the receiver is
        // registered here and removed in onDestroy.
        registerReceiver(receiver, localIntentFilter);

        // 设置一个监听器
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);// 开始监听
    }

    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        Log.e("TAG", "挂断");
                        // Only music paused by a ringing call is resumed; playPause on paused
                        // music calls resume.
                        if (AppCache.getPlayService() != null && AppCache.getPlayService().isCalled()) {
                            AppCache.getPlayService().playPause();
                            AppCache.getPlayService().setCalled(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {
                        Log.e("TAG", "接听");
                        // Answering, or an outgoing call, pauses playing music; pause does nothing
                        // unless the service is playing.
                        if (AppCache.getPlayService() != null) AppCache.getPlayService().pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        Log.e("TAG", "响铃:来电号码" + incomingNumber);
                        Log.e("TAG", "响铃:======" + Thread.currentThread().getName());
                        if (AppCache.getPlayService() != null && AppCache.getPlayService().isPlaying()) {
                            // The mark is set before pausing because only music that was playing
                            // should come back at hang-up.
                            AppCache.getPlayService().setCalled(true);
                            AppCache.getPlayService().pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lock-screen control applies only when the setting is the string "1"; otherwise both
            // screen events are ignored.
            if("1".equals(AppConfig.OPENED_LOCKSCREEN)) {//开启了锁屏控制
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    Log.i("testAD", "ACTION_SCREEN_OFF");
                    PlayService playService = AppCache.getPlayService();
                    if (playService != null) {
                        // Screen-off sets the lock only while music plays; screen-on clears it in
                        // every case.
                        if (playService.isPlaying()) {
                            ((MusicApplication) getApplication()).setLock(true);
                        }
                    }
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    Log.i("testAD", "ACTION_SCREEN_ON");
                    ((MusicApplication) getApplication()).setLock(false);
                }
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and call listener are removed before the service is started again, so the
        // new onCreate registers them once.
        unregisterReceiver(receiver);
        ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        Intent intentService = new Intent();
        intentService.setClass(this, LockScreenService.class);
        startService(intentService);
    }
}
