package com.synonix.fighting;

public interface ANRWatchDogCallback {
    /**
     * ANR事件产生时回调用方法
     * Called when ANR event occurred
     *
     * @param message 异常消息 exception message
     * @param stackTrace 异常堆栈 exception stack trace
     */
    void onAppNotResponding(String message, String stackTrace);

    /**
     * Forwarded from the activity's onPause and onResume, after the superclass runs.
     */
    void onAppPause();

    void onAppResume();
}
