/*
 * Exercises the core layer under Robolectric: dependency ordering in TaskScheduler and the debug
 * tip dialog. The task test holds one task open on a CountDownLatch. It then checks that a task
 * declared dependent on it by name waits while an unrelated task in the same manager finishes, and
 * that a task whose execute throws still lets its dependant run. The dialog test shows the debug
 * tip on an activity, checks its confirm button text against the string resource and checks that
 * clicking it dismisses the dialog.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanrato.riversdk.core.scheduler.TaskScheduler;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.core.thc.DebugMode;
import com.lanrato.riversdk.core.view.DebugTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {

    /**
     * Builds a named task that waits on waitFor for at most five seconds, then records its name in
     * order and counts down done; a latch of count zero makes it run straight through.
     */
    private static Task2 task(String name, final List<String> order, final CountDownLatch waitFor, final CountDownLatch done) {
        return new Task2(name) {
            @Override
            public void execute() {
                try {
                    // The timeout means a latch that is never released still lets the task finish
                    // after five seconds, and an interruption is ignored, so the name is still
                    // recorded.
                    waitFor.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                order.add(getTaskName());
                done.countDown();
            }
        };
    }

    /** A task added later waits, by name, for a task started earlier through the scheduler; an independent one does not. */
    @Test
    public void taskRunsAfterTheTaskItDependsOn() throws Exception {
        // Synchronized because tasks append from scheduler threads while this thread reads the
        // list.
        List<String> order = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch none = new CountDownLatch(0);
        CountDownLatch thirdDone = new CountDownLatch(1);
        CountDownLatch secondDone = new CountDownLatch(1);
        TaskScheduler.getInstance().create().add(task("First", order, release, new CountDownLatch(1))).start();
        TaskScheduler.getInstance().createTaskManager()
                .addTask(task("Second", order, none, secondDone)).dependsOnTaskName("First")
                .addTask(task("Third", order, none, thirdDone))
                .start();

        assertTrue(thirdDone.await(5, TimeUnit.SECONDS));
        // No finish within 300 ms shows that Second is held back while First is still blocked on
        // release.
        assertFalse(secondDone.await(300, TimeUnit.MILLISECONDS));
        release.countDown();
        assertTrue(secondDone.await(5, TimeUnit.SECONDS));
        // Third ran while First was blocked, First ended once released, and only then did Second
        // run.
        assertEquals(Arrays.asList("Third", "First", "Second"), order);

        // a task that throws still ends, so the task waiting for it runs
        CountDownLatch afterFailureDone = new CountDownLatch(1);
        TaskScheduler.getInstance().createTaskManager()
                .addTask(new Task2("Failing") {
                    @Override
                    public void execute() {
                        throw new IllegalStateException("task failed");
                    }
                })
                .addTask(task("AfterFailure", order, none, afterFailureDone)).dependsOnTaskName("Failing")
                .start();
        assertTrue(afterFailureDone.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void debugTipDialogShowsItsLayoutFromResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugMode.setDebugEnabled(true);
        DebugMode.showDebugTip(activity);
        // Runs work posted to the main looper so the dialog is showing before it is looked up.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DebugTipDialog);
        assertTrue(dialog.isShowing());
        int confirmId = activity.getResources().getIdentifier("tv_confirm", "id", activity.getPackageName());
        TextView confirm = dialog.findViewById(confirmId);
        assertEquals(activity.getString(activity.getResources().getIdentifier("r1_sdk_confirm", "string", activity.getPackageName())),
                confirm.getText().toString());
        confirm.performClick();
        assertFalse(dialog.isShowing());
    }
}
