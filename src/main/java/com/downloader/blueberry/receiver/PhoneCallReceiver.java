/*
 * Handles phone broadcasts: the outgoing-call action pauses playback through the service in
 * AppCache, and any other action starts a call-state listener that only logs ringing, answering
 * and hang-up. Pausing and resuming around incoming calls is not done here.
 */
package com.downloader.blueberry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.utils.ToastUtils;

public class PhoneCallReceiver extends BroadcastReceiver {

    private Context mcontext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A toast and two log lines appear on every broadcast, whatever its action.
        ToastUtils.show("=================");
        mcontext = context;
        Log.e("TAG222", "来电");
        String action = intent.getAction();
        // An outgoing call pauses playing music; paused or stopped music stays so.
        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            Log.e("TAG222", "拨出");
            // AppCache holds the service only between PlayService.onCreate and its stop or
            // destroy, so it can be null here.
            if (AppCache.getPlayService() != null) {
                AppCache.getPlayService().pause();
            }
        } else {// 进行监听
            Log.e("TAG222", "来电");
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Every non-outgoing broadcast calls listen again with this instance's single listener
            // object.
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);// 开始监听
        }
    }

    /**
     * Each state only writes a log line, so call state has no effect on playback from this
     * receiver.
     */
    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.e("TAG222", "222222222222222222");
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("TAG222", "挂断");
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e("TAG222", "接听");
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("TAG222", "响铃:来电号码" + incomingNumber);
                    Log.e("TAG222", "响铃:======" + Thread.currentThread().getName());
                    break;

            }
        }
    };

}
