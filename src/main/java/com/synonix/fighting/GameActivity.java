/*
 * Hosts a Unity activity that can start an ANR watchdog and pass its events to a callback from the
 * caller. startANRWatchDog stores that callback in a field shared with onPause and onResume, which
 * pass lifecycle changes to it once it is set. The watchdog listener reports the error message and
 * a trimmed stack trace with tabs expanded.
 */
package com.synonix.fighting;

import android.util.Log;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {

    /**
     * Null until startANRWatchDog runs, so the lifecycle hooks skip forwarding before then.
     */
    private ANRWatchDogCallback anrWatchDogCallback;

    /**
     * 结束当前进程
     * Stopping current process
     */
    public static void killApp() {
        // java原生方式杀死进程
        Log.d("ANRWatchDog", "Killing myself");
        android.os.Process.killProcess(android.os.Process.myPid());
        // java原生虚拟机退出
        Log.d("ANRWatchDog", "Exiting the app");
        // Only reached if killProcess has not already ended the process.
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (anrWatchDogCallback != null) {
            this.anrWatchDogCallback.onAppPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (anrWatchDogCallback != null) {
            this.anrWatchDogCallback.onAppResume();
        }
    }

    /**
     * 启动ANR监测
     * Start ANR Detection
     *
     * @param watchTimeout 超时时间(ms)
     * @param callback ANR事件回调处理函数
     */
    public void startANRWatchDog(int watchTimeout, final ANRWatchDogCallback callback) {
        Log.d("ANRWatchDog", "WatchDog starting with timeout " + watchTimeout + " ms");
        anrWatchDogCallback = callback;
        ANRWatchDog watchDog = new ANRWatchDog(watchTimeout);
        // ANRs are reported even while a debugger is attached.
        watchDog.setIgnoreDebugger(true);
        watchDog.setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                Log.d("ANRWatchDog", "ANR Caught");
                // 异常消息
                String message = error.getMessage();
                // 堆栈信息
                String stackTrace = Log.getStackTraceString(error);
                // Each tab becomes four spaces, so "\tat Foo.bar" becomes "    at Foo.bar".
                stackTrace = stackTrace.trim().replace("\t","    ");
                Log.d("ANRWatchDog", "Call ANRWatchDogCallback onAppNotResponding()");
                // Reads the field rather than the parameter, so a later startANRWatchDog call also
                // redirects this watchdog's reports.
                anrWatchDogCallback.onAppNotResponding(message, stackTrace);
            }
        });
        watchDog.start();
        Log.d("ANRWatchDog", "WatchDog started");
    }

}
