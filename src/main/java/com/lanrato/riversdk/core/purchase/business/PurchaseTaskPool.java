/*
 * Runs purchase tasks one at a time: runningTask holds the single active task, and later
 * submissions wait in FIFO order in waitingQueue. runTask wraps the action's listener in
 * ProxyPurchaseListener, so the first terminal callback releases the action, clears runningTask
 * and dispatches the head of the queue. scheduleTimeout posts a main-thread check that force-fails
 * the running task if a given task is still waiting after 5000 ms. disposeTask force-ends a
 * running task by name. After either forced end, the proxy only logs any further callbacks from
 * that action.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PurchaseTaskPool {

    private static final String TAG = "PurchaseTaskPool";

    /**
     * 队列容器
     */
    private final ConcurrentLinkedQueue<PurchaseTask> waitingQueue = new ConcurrentLinkedQueue<PurchaseTask>();
    /**
     * 当前正在执行的任务
     */
    private volatile PurchaseTask runningTask;

    /**
     * Bound to the main looper, so every TimeoutChecker runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PurchaseTaskPool() {

    }

    private static volatile PurchaseTaskPool instance;

    public static PurchaseTaskPool getInstance() {
        if (instance == null) {
            synchronized (PurchaseTaskPool.class) {
                if (instance == null) {
                    instance = new PurchaseTaskPool();
                }
            }
        }
        return instance;
    }

    public void disposeTask(String taskName) {
        if (StringUtils.isEmpty(taskName)) {
            LogHelper.w(TAG, "disposeTask but taskName is empty!!");
            return;
        }
        LogHelper.i(TAG, "disposeTask taskName=" + taskName);
        LogHelper.i(TAG, "runningTask=" + (runningTask == null ? "NULL" : runningTask.getName()));
        // Only the running task with exactly this name is affected. Waiting tasks with the same
        // name stay in the queue.
        if (runningTask != null && runningTask.getName().equals(taskName)) {
            PurchaseAction action = runningTask.getAction();
            // A task that is already cancelled is left as it is.
            if (action != null && !action.isCancelled()) {
                LogHelper.i(TAG, "purchase met exception!! force finish and callback onCancel!!");
                action.cancel();
                PurchaseListener listener = action.getPurchaseListener();
                if (listener != null) {
                    // The listener is normally the proxy installed by runTask. This call therefore
                    // passes code 10003 on to the caller and ends the task, and forceFinished then
                    // silences any callbacks the action still sends.
                    listener.onFailure(10003, "app into background");
                }
                if (listener instanceof ProxyPurchaseListener) {
                    ((ProxyPurchaseListener) listener).forceFinished();
                }

                action.setCancel(true);
                runningTask = null;
                dispatchNextTask();
            }

        } else {
            LogHelper.w(TAG, "runningTask is null!! or taskName not match！！");
        }
    }


    public synchronized void submitTask(PurchaseTask command) {
        if (command == null) {
            LogHelper.e(TAG, "PurchaseTask is null!!");
            return;
        }
        // A busy pool puts the task at the tail; an idle pool starts it now.
        if (runningTask != null) {
            waitingQueue.offer(command);
            LogHelper.e(TAG, "PurchaseTask[" + runningTask.getName() + "] is running!!");
            LogHelper.e(TAG, "PurchaseTask[" + command.getName() + "] add waitingQueue!!");
        } else {
            runTask(command);
        }
    }
    public void scheduleTimeout(PurchaseTask task) {
        // Each call posts its own checker. For example, a task submitted at t=0 while another runs
        // is checked at t=5000 and, if still waiting, handed to enqueueAndTimeout.
        mainHandler.postDelayed(new TimeoutChecker(task), TimeoutChecker.TIMEOUT_MS);
    }

    // 5s后检查任务是否仍在等待队列中
    private class TimeoutChecker implements Runnable {
        public static final int TIMEOUT_MS = 5000;

        /**
         * A weak reference, so a pending checker does not keep the task alive. If the task has
         * been collected, the check is skipped.
         */
        private WeakReference<PurchaseTask> taskRef;

        public TimeoutChecker(PurchaseTask task) {
            taskRef = new WeakReference<PurchaseTask>(task);
        }

        @Override
        public void run() {
            try {
                if (taskRef == null || taskRef.get() == null) {
                    return;
                }

                // A task that is running, or that has already left the queue, is treated as not
                // timed out.
                if (taskRef.get().equals(runningTask)) {
                    //not timeout
                } else if (waitingQueue.contains(taskRef.get())) {
                    //timeout
                    enqueueAndTimeout(taskRef.get());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 等待任务超时时，将其移到队尾并强制结束当前正在执行的任务
     * @param nextTask
     */
    private synchronized void enqueueAndTimeout(PurchaseTask nextTask) {
        if (nextTask == null) {
            return;
        }
        // Removing and re-adding moves the task to the tail. For example, with B timed out, the
        // queue [B, C] becomes [C, B].
        waitingQueue.remove(nextTask);
        waitingQueue.add(nextTask);

        if (runningTask != null) {
            LogHelper.w(TAG, "PurchaseTask[" + runningTask.getName() + "] force finishing!!");
            PurchaseListener listener = runningTask.getAction().getPurchaseListener();
            // onFailure must come before forceFinished. The proxy is not yet forced, so it
            // forwards code 0 and runs onTaskFinished, which clears runningTask and starts the
            // head of the queue.
            if (listener instanceof ProxyPurchaseListener) {
                ((ProxyPurchaseListener) listener).onFailure(0, "timeout!!force finishing.");
                ((ProxyPurchaseListener) listener).forceFinished();
            } else {
                listener.onFailure(0, "timeout!!force finishing.");
            }
        } else {
            // When nothing is running, the head of the queue is simply started.
            dispatchNextTask();
        }
    }

    private void onTaskFinished(PurchaseTask finishedTask) {
        if (finishedTask == null) {
            LogHelper.i(TAG, "onFinished but PurchaseTask is null!!");
            return;
        }
        LogHelper.i(TAG, "PurchaseTask[" + finishedTask.getName() + "] finished!!");
        PurchaseAction action = finishedTask.getAction();
        // The action is released with the application context on every finish, even when the task
        // is no longer current.
        action.release(RiverSDKApplicationProxy.getApplication());
        // A late callback from a task that is no longer running releases its action but does not
        // disturb the current task.
        if (runningTask == null || finishedTask.equals(runningTask)) {
            runningTask = null;
            dispatchNextTask();
        }
    }

    private void runTask(final PurchaseTask t) {
        LogHelper.i(TAG, "PurchaseTask[" + t.getName() + "] run!!");
        // Set before handing off, so any submitTask that arrives meanwhile is queued behind this
        // task.
        runningTask = t;
        PurchaseAction action = t.getAction();
        PurchaseListener listener = action.getPurchaseListener();
        // Every terminal callback now passes through the pool. The caller's listener is kept
        // inside the proxy and is called first.
        PurchaseListener proxy = new ProxyPurchaseListener(t, listener);
        action.setPurchaseListener(proxy);

        // The flag is true for queries, pre-registration and history checks, so they use a worker
        // thread; both purchase flows pass false and use the main thread.
        if(t.runOnWorkThrad()) {
            TaskExecutor.getInstance().runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    t.run();
                }
            });
        } else {
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    t.run();
                }
            });
        }

    }

    private void dispatchNextTask() {
        if (!waitingQueue.isEmpty()) {
            PurchaseTask nextTask = waitingQueue.poll();
            if (nextTask != null) {
                LogHelper.i(TAG, "dispatchTask[" + nextTask.getName() + "] ready to run!!");
                // The task goes back through submitTask, so if another task has become running in
                // the meantime, it is queued again at the tail.
                submitTask(nextTask);
            }
        } else {
            LogHelper.i(TAG, "dispatchTask the queue is empty!!");
        }
    }

    private class ProxyPurchaseListener implements PurchaseListener {

        private PurchaseListener listener;
        /**
         * Once set, it is never reset, and all four callbacks only log.
         */
        private boolean forced = false;
        private PurchaseTask task;

        public ProxyPurchaseListener(PurchaseTask task, PurchaseListener listener) {
            this.listener = listener;
            this.task = task;
        }

        public void forceFinished() {
            forced = true;
        }

        @Override
        public void onCancel() {
            if (forced) {
                if (task != null) {
                    LogHelper.w(TAG, "ProxyPurchaseListener[" + task.getName() + "] already forceFinished!!!");
                    LogHelper.w(TAG, "ProxyPurchaseListener[" + task.getName() + "] onCancel");
                }
            } else {
                // Each callback follows the same order: forward to the wrapped listener if one
                // exists, then finish the task.
                if (listener != null) {
                    listener.onCancel();
                }
                onTaskFinished(task);
            }
        }

        @Override
        public void onError(int resultCode, String errMsg, Map bundle) {
            if (forced) {
                if (task != null) {
                    LogHelper.w(TAG, "ProxyPurchaseListener[" + task.getName() + "] already forceFinished!!!");
                    LogHelper.w(TAG, "ProxyPurchaseListener[" + task.getName() + "] onError code=" + resultCode + " msg=" + errMsg);
                }
            } else {
                if (listener != null) {
                    listener.onError(resultCode, errMsg, bundle);
                }
                onTaskFinished(task);
            }
        }

        @Override
        public void onFailure(int resultCode, String errMsg) {
            if (forced) {
                if (task != null) {
                    LogHelper.w(TAG, "ProxyPurchaseListener[" + task.getName() + "] already forceFinished!!!");
                    LogHelper.w(TAG, "ProxyPurchaseListener[" + task.getName() + "] onFailure code=" + resultCode + " msg=" + errMsg);
                }
            } else {
                if (listener != null) {
                    listener.onFailure(resultCode, errMsg);
                }
                onTaskFinished(task);
            }
        }

        @Override
        public void onSuccess(Object o) {
            if (forced) {
                if (task != null) {
                    LogHelper.w(TAG, "ProxyPurchaseListener[" + task.getName() + "] already forceFinished!!!");
                    LogHelper.w(TAG, "ProxyPurchaseListener[" + task.getName() + "] onSuccess");
                }
            } else {
                if (listener != null) {
                    listener.onSuccess(o);
                }
                onTaskFinished(task);
            }
        }
    }
}
