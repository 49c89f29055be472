/*
 * Checks, under Robolectric, how GameActivity hands hang reports and pause/resume events to the
 * watchdog callback, and how killApp ends the process. JUnit makes a new instance for each test,
 * so each test gets its own set-up activity from the field. Recorder logs every callback it
 * receives and opens its latch on the first hang report.
 */
package com.synonix.fighting;

import static org.junit.Assert.*;

import android.os.Process;
import java.security.Permission;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    static class Recorder implements ANRWatchDogCallback {
        /**
         * Vector is synchronized, so a report added from the watchdog's thread does not race with
         * the test thread reading the list.
         */
        List<String> calls = new Vector<>();
        CountDownLatch reported = new CountDownLatch(1);

        void record(String call) {
            System.out.println(call);
            calls.add(call);
        }

        public void onAppNotResponding(String message, String stackTrace) {
            record(message + "\n" + stackTrace);
            reported.countDown();
        }

        public void onAppPause() {
            record("onAppPause");
        }

        public void onAppResume() {
            record("onAppResume");
        }
    }

    /**
     * setup() takes the activity through create, start and resume before any test body runs.
     */
    ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

    @Test
    public void hangIsReportedToTheLatestCallback() throws Exception {
        Recorder a = new Recorder(), b = new Recorder();
        game.get().startANRWatchDog(300, a);
        // The second start must replace the first callback, because a has to stay silent.
        game.get().startANRWatchDog(300, b);
        // The test thread is the watched thread: sleeping blocks it past 300 ms, which is why the
        // report's stack names this test method.
        Thread.sleep(2000);
        assertTrue(b.reported.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(), a.calls);
        String report = b.calls.get(0);
        assertTrue(report.startsWith("Application Not Responding for at least 300 ms.\ncom.github.anrwatchdog.ANRError: "));
        assertTrue(report.contains("GameActivityTest.hangIsReported"));
        // The report must come with no tab indentation and no trailing newline.
        assertFalse(report.contains("\t") || report.endsWith("\n"));
    }

    @Test
    public void pauseAndResumeAreForwardedAfterStart() {
        // Pausing and resuming before the watchdog starts must not reach the recorder, which does
        // not exist yet.
        game.pause().resume();
        var recorder = new Recorder();
        game.get().startANRWatchDog(60000, recorder);
        game.pause().resume();
        assertEquals(List.of("onAppPause", "onAppResume"), recorder.calls);
    }

    @Test
    public void killAppKillsTheProcessThenExitsWithZero() {
        SecurityManager old = System.getSecurityManager();
        // Every permission is allowed, but System.exit throws with its status as the message, so
        // the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("" + status);
            }
        });
        try {
            assertEquals("0", assertThrows(SecurityException.class, GameActivity::killApp).getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // ShadowProcess records the pid passed to Process.killProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
