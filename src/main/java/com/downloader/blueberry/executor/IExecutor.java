/*
 * Contract for a task started by execute that reports a result of type T or an exception.
 */
package com.downloader.blueberry.executor;

public interface IExecutor<T> {

    void onPrepare();

    void execute();

    void onExecuteSuccess(T response);

    void onExecuteFail(Exception e);

}
