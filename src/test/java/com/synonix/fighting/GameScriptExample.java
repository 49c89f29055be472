/*
 * Starts the watchdog with a 1000 ms limit, then pauses and resumes the activity. It then blocks
 * the main thread for up to ten seconds on the recorder's latch, with Android log output printed
 * to stdout.
 */
package com.synonix.fighting;

import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

/** Does the game script's part; the wait hangs the main thread. */
@RunWith(RobolectricTestRunner.class)
public class GameScriptExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        var game = Robolectric.buildActivity(GameActivity.class).setup();
        var callback = new GameActivityTest.Recorder();
        game.get().startANRWatchDog(1000, callback);
        game.pause().resume();
        callback.reported.await(10, TimeUnit.SECONDS);
    }
}
