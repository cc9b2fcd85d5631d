/*
 * Defines an abstract unit of work that holds its predecessor and successor tasks, a task-order
 * priority, an Android thread priority and a flag for running on the UI thread. run() applies the
 * thread priority and marks the task running. It then calls execute() and, in a finally block,
 * marks it finished, tells the monitor and the listeners, and clears both dependency lists. Links
 * are kept two-way: adding or removing a successor also updates that task's predecessor list,
 * taking the successor's lock inside this task's lock.
 */
package com.lanrato.riversdk.core.task;

import android.os.Process;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Task with a sortable priority.
 */
public abstract class Task2 implements Runnable {

    /**
     * Subclass work called once from run(); anything it throws still passes through the finally
     * block there before reaching the caller.
     */
    public abstract void execute();

    private static final String TAG = "Task";

    /**
     * 前序任务
     */
    private volatile ArrayList<Task2> preTasks = new ArrayList<>();

    /**
     * 后续任务
     */
    private volatile ArrayList<Task2> afterTasks = new ArrayList<>();

    public static final class TaskState {
        public static final int STATE_IDLE = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_FINISHED = 2;
    }

    /**
     * 任务优先级
     */
    public static final class TaskPriorityLevel {
        public static final int LEVEL_ONE = 1;
        public static final int LEVEL_TWO = 2;
        public static final int LEVEL_THREE = 3;
        public static final int LEVEL_FOUR = 4;
    }

    /**
     * 线程调度的优先级，若是需要使用另外线程执行就可以分配
     */
    private int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;

    /**
     * 任务顺序的优先级，优先级高的优先执行
     */
    private int taskPriority = TaskPriorityLevel.LEVEL_TWO;

    /**
     * 标记是否在主线程执行，若希望在主线程执行，需要设置为true，会将任务放入主线程执行，但是任务彼此之间还是异步执行，不存在必然的先后关系。
     * 若存在依赖关系，如任务前后顺序,需要依赖关系控制。
     */
    private boolean runOnUiThread = false;

    /**
     * Holds one of the TaskState values; isFinished() compares against STATE_FINISHED through this
     * field.
     */
    private AtomicInteger taskState = new AtomicInteger(TaskState.STATE_IDLE);

    private String taskName;

    protected List<TaskFinishListener> taskExecuteListeners = new ArrayList<>();

    protected TaskExecuteMonitor monitor;

    public Task2(String name) {
        this(name, TaskPriorityLevel.LEVEL_TWO, false);
    }

    public Task2(String name, int priority, boolean runOnUiThread) {
        taskPriority = priority;
        taskName  = name;
        this.runOnUiThread = runOnUiThread;
    }

    /**
     * Records the edge on both sides, so task lists this one as a predecessor; null is ignored,
     * and duplicates are not checked, so adding the same task twice stores it twice in both lists.
     */
    protected synchronized void addAfterTask(Task2 task) {
        if (task != null) {
            afterTasks.add(task);
            task.addPreTask(this);
        }
    }

    protected synchronized void addPreTask(Task2 task) {
        preTasks.add(task);
    }

    public ArrayList<Task2> getAfterTasks() {
        return afterTasks;
    }

    public ArrayList<Task2> getPreTasks() {
        return preTasks;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public synchronized boolean hasNext() {
        return afterTasks.size() > 0;
    }

    public boolean isFinished() {
        return taskState.get() == TaskState.STATE_FINISHED;
    }

    /**
     * Listeners are called in registration order, on whatever thread ran the task.
     */
    protected void notifyFinished() {
        if (!taskExecuteListeners.isEmpty()) {
            for (TaskFinishListener listener : taskExecuteListeners) {
                listener.onTaskFinished(this);
            }
        }
    }

    protected void recycle() {
        afterTasks.clear();
        preTasks.clear();
    }

    /**
     * ArrayList.remove(Object) drops only the first match, so a task added twice needs two
     * removals to fully unlink.
     */
    protected synchronized void removeAfterTask(Task2 task) {
        if(task != null) {
            if(afterTasks.contains(task)) {
                afterTasks.remove(task);
                task.removePreTask(this);
            }
        }
    }

    protected synchronized void removePreTask(Task2 task) {
        if (task != null) {
            if (preTasks.contains(task)) {
                preTasks.remove(task);
            }
        }
    }

    public void registerTaskExecuteListener(TaskFinishListener listener) {
        taskExecuteListeners.add(listener);
    }

    public boolean runOnUiThread() {
        return runOnUiThread;
    }

    @Override
    public void run() {
        String threadName = Thread.currentThread().getName();

        LogHelper.d(TAG, getTaskName() + " run on thread[" + threadName + "]");

        // Changes the priority of the current thread, which keeps it after this task returns.
        Process.setThreadPriority(threadPriority);

        // The monitor's start callback sees the task still idle; it becomes running only after
        // that callback.
        switchState(TaskState.STATE_IDLE);

        if(monitor != null) {
            monitor.onTaskStart(getTaskName());
        }

        switchState(TaskState.STATE_RUNNING);

        try {
            execute();
        } finally {
            // Running these steps in finally means a throwing execute() still ends finished, with
            // monitor and listeners notified.
            switchState(TaskState.STATE_FINISHED);

            if (monitor != null) {
                monitor.onTaskEnd(getTaskName());
            }

            notifyFinished();

            // Cleared after listeners run, so they can still read getAfterTasks(); afterwards
            // hasNext() returns false.
            recycle();
        }
    }

    public void setMonitor(TaskExecuteMonitor monitor) {
        this.monitor = monitor;
    }

    public void setTaskName(String name) {
        this.taskName = name;
    }

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    protected void switchState(int targetState) {
        taskState.set(targetState);
    }

    @Override
    public String toString() {
        return taskName + ":" + super.toString();
    }

    /**
     * Null or empty input adds nothing; each element goes through the single-task version, which
     * skips null elements.
     */
    protected synchronized void addAfterTask(Task2... tasks) {
        if (tasks == null || tasks.length == 0) {
            return;
        }

        for (Task2 task : tasks) {
            addAfterTask(task);
        }
    }
}
