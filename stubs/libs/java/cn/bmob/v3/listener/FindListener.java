/*
 * Stand-in for the Bmob cloud backend's FindListener (cn.bmob.v3.listener), which no registry
 * here serves.
 */
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

/**
 * Receives a query's records, or the exception when it failed; called on the main thread.
 */
public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
