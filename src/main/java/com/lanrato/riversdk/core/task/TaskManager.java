/*
 * Fluent scheduler for Task2 graphs. addTask makes a task current and registers the manager as its
 * finish listener. The dependsOn variants make the current task a successor of unfinished tasks
 * still in taskMap and mark it as waiting. Tasks with no such dependency collect in pendingTasks
 * and are queued by start. On each finish, the manager sorts the finished task's successors by
 * priority, removes the finished task from their predecessor lists, queues any successor left with
 * no predecessors and dispatches one queued task.
 */
package com.lanrato.riversdk.core.task;

import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskManager implements TaskFinishListener{
    private static final String TAG = "IgniterManager";
    private List<TaskFinishListener> listeners = new ArrayList<>();

    /**
     * Set once the current task gains a dependency and reset by addTask. savePendingTask reads it
     * to keep such a task out of pendingTasks, because releaseAfterTask queues it later.
     */
    private AtomicBoolean hasPendingDependency = new AtomicBoolean(false);

    private ConcurrentLinkedQueue<Task2> readyQueue = new ConcurrentLinkedQueue<Task2>();

    /**
     * The target of the dependsOn calls. It is saved into pendingTasks only when the next addTask
     * or start runs, so dependencies can still be attached after addTask.
     */
    private Task2 currentTask;

    private List<Task2> pendingTasks = new ArrayList<>();

    /**
     * Keyed by task name. onTaskFinished removes a finished task, which is how the dependsOn
     * methods recognise finished tasks.
     */
    private ConcurrentHashMap<String, Task2> taskMap = new ConcurrentHashMap<>();

    private TaskExecuteMonitor monitor = new TaskExecuteMonitor();

    /**
     * Polls at most one task per call. For example, if start queues A and B, only A is dispatched;
     * B waits for the next dispatch, which comes when some task finishes.
     */
    private void dispatchReadyTask() {
        // 队列为空则无需调度
        if(readyQueue.isEmpty()) {
            return;
        }

        Task2 readyTask = readyQueue.poll();
        if(readyTask != null) {
            if(readyTask.runOnUiThread()) {
                TaskExecutor.getInstance().runOnUiThread(readyTask);
            } else {
                Looper mainLooper = Looper.getMainLooper();
                // 当前若是主线程，需要使用线程池执行
                if (Thread.currentThread() == mainLooper.getThread()) {
                    TaskExecutor.getInstance().execute(readyTask);
                } else {
                    readyTask.run();
                }
            }
        }
    }

    /**
     * 添加依赖关系
     * @param targetTasks
     */
    public TaskManager dependsOn(Task2... targetTasks) {
        if(currentTask == null) {
            LogHelper.e(TAG, "please add a task first!!!");
            return this;
        }

        if(targetTasks == null || targetTasks.length == 0) {
            LogHelper.e(TAG, "target tasks is empty!!!");
            return this;
        }

        // 进行依赖关系添加
        for (Task2 task : targetTasks) {
            // ConcurrentHashMap.contains checks values, so this asks whether this exact task
            // object is still registered, meaning added and not yet finished.
            if(task == null || !taskMap.contains(task)) {
                LogHelper.e(TAG, "the dependsOn task[" + StringUtils.valueOf(task) + "] is null or finished!!!");
                continue;
            }

            // 判断这个任务是否已经完成了，
            synchronized (task) {
                // Rechecked under the task's monitor, which onTaskFinished also holds while
                // removing the task and releasing its successors. The edge is therefore either
                // added before release or not at all.
                if(taskMap.contains(task) && !task.isFinished()) {
                    // 若未完成会依赖，已完成不会管。主要是早期的任务都会优先完成，即使一开始就添加了，也会执行完成。
                    task.addAfterTask(currentTask);
                    // 需要等待依赖关系，所以不放入待执行队列。
                    hasPendingDependency.set(true);
                }
            }
        }

        return this;
    }

    /**
     * The same as dependsOn with the array passed as varargs.
     */
    public TaskManager dependsOnAll(Task2[] targetTasks) {
        return dependsOn(targetTasks);
    }

    /**
     * 添加任务
     * @param task
     * @return
     */
    public TaskManager addTask(Task2 task) {
        if(task == null) {
            // 任务为空，直接返回
            LogHelper.e(TAG, "target task is null!!!");
            return this;
        }

        // 保存之前的任务
        savePendingTask();

        // 监听任务
        task.registerTaskExecuteListener(TaskManager.this);
        // 设置监听
        task.setMonitor(monitor);
        // The new current task starts with no dependencies; the previous one was already saved by
        // savePendingTask above.
        hasPendingDependency.set(false);

        currentTask = task;

        // A later task with the same name replaces this entry, so dependsOnTaskName finds only the
        // newer task.
        taskMap.put(task.getTaskName(), task);

        return this;
    }

    public TaskManager dependsOnTask(Task2 task) {
        if(currentTask == null) {
            LogHelper.e(TAG, "please add a task first!!!");
            return this;
        }

        if(task == null) {
            LogHelper.e(TAG, "target task is null!!!");
            return this;
        }

        // Checks by value, as in dependsOn, so a task that was never added is reported the same
        // way as a finished one.
        if(!taskMap.contains(task)) {
            LogHelper.e(TAG, "the dependsOn task[" + task.getTaskName() + "] is finished!!!");
            return this;
        }

        // 判断这个任务是否已经完成了，
        synchronized (task) {
            if(taskMap.contains(task) && !task.isFinished()) {
                // 若未完成会依赖，已完成不会管。主要是早期的任务都会优先完成，即使一开始就添加了，也会执行完成。
                task.addAfterTask(currentTask);
                // 需要等待依赖关系，所以不放入待执行队列。
                hasPendingDependency.set(true);
            }
        }

        return this;
    }

    /**
     * 只是清理任务相关信息，依然可以继续使用
     */
    protected void clear() {
        // Leaves pendingTasks and currentTask untouched, so tasks that were added but not yet
        // started can still be started.
        listeners.clear();
        taskMap.clear();
        readyQueue.clear();
    }

    /**
     * 进行project的启动
     */
    public void start() {
        // Example: addTask(A); addTask(B); dependsOnTask(A); start(). Adding B saves A to
        // pendingTasks, and the flag keeps B out, so readyQueue is [A]. When A finishes, B is
        // released and queued.
        savePendingTask();

        // 将待启动的任务，放入启动队列。
        readyQueue.addAll(pendingTasks);
        pendingTasks.clear();
        currentTask = null;

        dispatchReadyTask();
    }

    /**
     * 任务重启
     */
    public void restart() {
        // Follows the same steps as start, for tasks added since the last start.
        savePendingTask();
        // 将待启动的任务，放入启动队列。
        readyQueue.addAll(pendingTasks);
        pendingTasks.clear();
        currentTask = null;
        dispatchReadyTask();
    }

    public Task2 getTask(String name) {
        if(TextUtils.isEmpty(name) || !taskMap.containsKey(name)) {
            return null;
        }

        return taskMap.get(name);
    }

    public void removeListener(TaskFinishListener listener){
        if (listener != null){
            if (listeners.contains(listener)){
                listeners.remove(listener);
            }
        }
    }

    /**
     * A task with a dependency is skipped here because its last predecessor's release will queue
     * it; saving it too would run it early.
     */
    private void savePendingTask() {
        // 保存未存入待启动状态的任务，如果任务不存在被依赖，可以直接进行任务启动，如果任务已经被依赖，暂时不能直接进行任务启动
        if(!hasPendingDependency.get() && currentTask != null) {
            pendingTasks.add(currentTask);
        }
    }

    /**
     * 依赖任务名称
     * @param dependszName
     * @return
     */
    public TaskManager dependsOnTaskName(String dependszName) {
        if(currentTask == null) {
            LogHelper.e(TAG, "please add a task first!!!");
            return this;
        }

        if(TextUtils.isEmpty(dependszName) || !taskMap.containsKey(dependszName)) {
            LogHelper.w(TAG, "taskName[" + dependszName + "] target task finished!!!");
            return this;
        }
        Task2 task = taskMap.get(dependszName);

        // 判断这个任务是否已经完成了，
        if(task == null) {
            return this;
        }
        synchronized (task) {
            // A finished task, or one no longer registered, adds no edge, and the current task
            // stays eligible for pendingTasks.
            if(task.isFinished() || !taskMap.contains(task)) {
                return this;
            }
            // 若未完成会依赖，已完成不会管。主要是早期的任务都会优先完成，即使一开始就添加了，也会执行完成。
            task.addAfterTask(currentTask);
            // 需要等待依赖关系，所以不放入待执行队列。
            hasPendingDependency.set(true);
        }

        return this;
    }

    public void addListener(TaskFinishListener listener){
        listeners.add(listener);
    }

    @Override
    public void onTaskFinished(Task2 task) {
        // Outside listeners hear of the finish before any successor is released.
        LogHelper.e(TAG, "onTaskFinished task=" + task.getTaskName());
        if (!listeners.isEmpty()) {
            for (TaskFinishListener listener : listeners) {
                listener.onTaskFinished(task);
            }
        }

        // Holds the task's monitor, so a concurrent dependsOn on this task either adds its edge
        // before the successors are walked or sees the task already removed.
        synchronized (task) {
            if(taskMap.containsKey(task.getTaskName())) {
                taskMap.remove(task.getTaskName());
            }

            // 将原来完成的任务，移除，并放入启动队列
            if (task.hasNext()) {
                // Sorts the successor list in place, so higher-priority successors are queued
                // first when several are freed together.
                TaskSorter.sortByPriority(task.getAfterTasks());
                // 任务无依赖了，可以启动
                for (Task2 afterTask : task.getAfterTasks()) {
                    releaseAfterTask(task, afterTask);
                }
            }
        }

        // 可以放入任务队列了，需要调度任务
        dispatchReadyTask();
    }

    /**
     * 释放当前任务
     * @param preTask
     * @param afterTask
     */
    public synchronized void releaseAfterTask(Task2 preTask, Task2 afterTask) {
        // An already empty predecessor list returns early, so a released task is not queued again.
        // Example: if B depends on A and C, A's finish leaves [C] and nothing is queued; C's
        // finish leaves [] and B is queued.
        if (afterTask.getPreTasks().isEmpty()) {
            return;
        }

        // 将前置的任务移除，表示所依赖的任务，已经完成了
        afterTask.getPreTasks().remove(preTask);

        if (afterTask.getPreTasks().isEmpty()) {
            readyQueue.offer(afterTask);
        }
    }
}
