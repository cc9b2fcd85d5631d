/*
 * Schedules NetTasks through a process-wide singleton. submit rejects a name that is already
 * registered, dispatches the task at once while fewer than corePoolSize tasks run, queues it while
 * the running count is under maximumPoolSize, and otherwise drops it with a log line. Dispatch
 * uses the task's own handler, or a DefaultTaskHandler for TYPE_2, and wraps the caller's
 * listener. The wrapper's error and finish callbacks remove the name, lower the running count and
 * pull the next queued task, so the queue drains only as tasks end.
 */
package com.lanrato.riversdk.core.net.chunks;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.net.chunks.impl.DefaultTaskHandler;
import com.lanrato.riversdk.core.net.chunks.impl.env.TaskEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Http,文件请求队列调度的类
 */
public class NetTaskPool {
    private static final String TAG = "NetTaskPoolExecutor";
    private volatile int corePoolSize;
    private volatile int maximumPoolSize;
    private final BlockingQueue<NetTask> waitingQueue;
    private final ExecutorService executorService;
    /**
     * Holds tasks by name from submit until their error or finish callback, including tasks still
     * waiting in the queue.
     */
    private final ConcurrentHashMap<String, NetTask> runningTasks;
    /**
     * Counts dispatched tasks only; queued tasks are not included.
     */
    private AtomicInteger runningCount = new AtomicInteger(0);//当前线程池容量
    private static volatile NetTaskPool instance;

    private NetTaskPool() {
        // Defaults: up to 3 tasks dispatched at once, and queuing allowed while fewer than 6 are
        // counted as running.
        this(3, 6);
    }
    private NetTaskPool(int corePoolSize, int maximumPoolSize) {
        this(corePoolSize, maximumPoolSize, TaskExecutor.getInstance().getExecutorService());
    }

    /**
     * 初始化操作
     * @param context
     */
    public static void init(Context context) {
        // Hands TaskEnvironment the application context, not the one passed in.
        TaskEnvironment.init(context.getApplicationContext());
    }

    /**
     * Double-checked locking on the volatile instance, so only one pool is created even when
     * several threads make the first call.
     */
    public static NetTaskPool getInstance() {
        if (instance == null) {
            synchronized (NetTaskPool.class) {
                if (instance == null) {
                    instance = new NetTaskPool();
                }
            }
        }

        return instance;
    }

    private void showWaitMessage() {
        LogHelper.e(TAG,"please wait a minutes!!");
    }

    private NetTaskPool(int corePoolSize, int maximumPoolSize, ExecutorService executorService) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.executorService = executorService;
        waitingQueue = new LinkedBlockingQueue<>();
        runningTasks = new ConcurrentHashMap<>();
    }

    /**
     * A duplicate name gets onError 100001 on the new task's listener and is not queued. With the
     * defaults, the first three submissions dispatch at once as the count goes 0, 1, 2; a fourth
     * sees 3, which is under 6, so it waits in the queue.
     */
    public void submit(NetTask command) {
        if(command == null){
            LogHelper.e(TAG,"Task is null!!");
            return;
        }
        if (runningTasks.containsKey(command.getName())) {
            String message = "Task[" + command.getName() + "] is running!!";
            LogHelper.e(TAG,message);
            if(command.getListener() != null){
                command.getListener().onError(100001, command, new Exception(message));
            }
            return;
        }
        runningTasks.put(command.getName(), command);
        if (runningCount.get() < corePoolSize) {
            dispatch(command);
            runningCount.getAndIncrement();
            return;
        }

        if (runningCount.get() < maximumPoolSize) {
            waitingQueue.offer(command);
            return;
        }

        // Over the limit, the name is unregistered and only a log message is written; the listener
        // is not called.
        runningTasks.remove(command.getName());
        showWaitMessage();
    }

    /**
     * 最终使用处理类来执行实际的操作
     * @param task
     */
    private void dispatch(NetTask task) {
        // A handler set on the task wins over the type check; both paths give the handler a
        // wrapping listener so the pool learns when the task ends. Otherwise only a log line is
        // written.
        if (task.getHandler() != null) {
            BaseTaskHandler handler = task.getHandler();
            handler.setListener(new ListenerWrapper(task.getListener()));
            handler.start(task);
        } else if (task.getType() == NetTask.TaskType.TYPE_2) {
            BaseTaskHandler handler = new DefaultTaskHandler();
            handler.setListener(new ListenerWrapper(task.getListener()));
            handler.start(task);
        }else{
            LogHelper.e(TAG,"please set a handler in Task["+task.getName()+"]");
        }
    }

    /**
     * 时序，当前操作完成，就接手下一个命令
     */
    private void startNext(){
        // Runs after a slot is freed; the count is raised before dispatch, so the slot is taken
        // before the handler starts.
        if (waitingQueue.isEmpty()) {
            return;
        }
        NetTask task = waitingQueue.poll();
        if (task != null) {
            runningCount.getAndIncrement();
            dispatch(task);
        }
    }
    /**
     * Forwards each callback to the caller's listener when there is one; only onError and
     * onFinished also free the slot, so onStop alone leaves the name registered and the count
     * unchanged.
     */
    private class ListenerWrapper implements TaskListener {
        private TaskListener delegate;

        public ListenerWrapper(TaskListener realListener) {
            this.delegate = realListener;
        }
        @Override
        public void onError(int errorCode, NetTask task, Exception ex) {
            if (delegate != null) {
                delegate.onError(errorCode, task, ex);
            }
            runningTasks.remove(task.getName());
            runningCount.getAndDecrement();
            startNext();
        }
        @Override
        public void onFinished(NetTask task) {
            if (delegate != null) {
                delegate.onFinished(task);
            }
            runningTasks.remove(task.getName());
            runningCount.getAndDecrement();
            //开始下一个任务的配置
            startNext();
        }

        @Override
        public void onProgress(long finished, long totalLength) {
            if (delegate != null) {
                delegate.onProgress(finished, totalLength);
            }
        }

        @Override
        public void onReady(NetTask task) {
            if (delegate != null) {
                delegate.onReady(task);
            }
        }

        @Override
        public void onStart(NetTask task) {
            if (delegate != null) {
                delegate.onStart(task);
            }
        }

        @Override
        public void onStop(NetTask task) {
            if (delegate != null) {
                delegate.onStop(task);
            }
        }
    }
}
