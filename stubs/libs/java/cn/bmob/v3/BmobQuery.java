/*
 * Stand-in for the Bmob cloud backend's BmobQuery (cn.bmob.v3), which no registry here serves.
 * There is no backend to ask: every query answers with an error.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * A query for records of type T.
 */
public class BmobQuery<T> {

    private String mOrder;

    /**
     * @param order the sort key, "-" in front for descending
     */
    public BmobQuery<T> order(String order) {
        // The key is only stored: findObjects never reads it. Bmob sorts the results by it.
        mOrder = order;
        return this;
    }

    /**
     * Answers the listener on the main thread with no records and an exception, as no backend
     * is reachable.
     */
    public void findObjects(final FindListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(null, new BmobException("no backend reachable"));
            }
        });
    }
}
