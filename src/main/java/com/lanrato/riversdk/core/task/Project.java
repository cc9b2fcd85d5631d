/*
 * A Project is a Task2 that wraps a task subgraph between two anchor tasks. StartTask's execute
 * reports onProjectStart, and FinishTask's execute reports onProjectFinish. ProjectBuilder places
 * each added task after StartTask, unless it was given a dependency, and before FinishTask. The
 * Project's edge methods are redirected: predecessors attach to StartTask and successors to
 * FinishTask, so other tasks can depend on the project as a whole. run only runs StartTask.
 * Finishes of the anchors and of builder-added tasks are relayed through onTaskFinished to the
 * project's own listeners, which must dispatch the successors.
 */
package com.lanrato.riversdk.core.task;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class Project extends Task2 implements ProjectListener {

    private static final String TAG = "Project";

    private static final String DEFAULT_NAME = "RiverProject";

    /**
     * Assigned only by ProjectBuilder.reset. run checks startTask for null, but the edge methods
     * dereference both anchors directly.
     */
    private AnchorTask startTask;
    private AnchorTask finishTask;

    private List<ProjectListener> projectListeners = new ArrayList<>();

    public Project() {
        super(DEFAULT_NAME);
    }

    /**
     * The project's successors hang off FinishTask, so they wait for the whole subgraph rather
     * than for StartTask.
     */
    @Override
    protected void addAfterTask(Task2 task) {
        finishTask.addAfterTask(task);
    }

    protected void addPreTask(Task2 task) {
        startTask.addPreTask(task);
    }

    /**
     * Left empty because run is overridden and does not call execute; the work belongs to the
     * anchor and member tasks.
     */
    @Override
    public void execute() {

    }

    @Override
    public ArrayList<Task2> getAfterTasks() {
        return finishTask.getAfterTasks();
    }

    @Override
    public ArrayList<Task2> getPreTasks() {
        return startTask.getPreTasks();
    }

    /**
     * Reports FinishTask's successors, that is, tasks that depend on the whole project.
     */
    @Override
    public boolean hasNext() {
        return finishTask.hasNext();
    }

    @Override
    protected void recycle() {
        super.recycle();
        projectListeners.clear();
    }

    @Override
    protected void removeAfterTask(Task2 task) {
        finishTask.removeAfterTask(task);
    }

    @Override
    protected void removePreTask(Task2 task) {
        startTask.removePreTask(task);
    }

    /**
     * Bypasses Task2.run, so there is no state switch or monitor call here; StartTask's execute
     * triggers onProjectStart, which does those.
     */
    @Override
    public void run() {
        if(startTask != null) {
            startTask.run();
        }
    }

    private void setStartTask(AnchorTask task) {
        startTask = task;
    }

    @Override
    protected void addAfterTask(Task2... task) {
        finishTask.addAfterTask(task);
    }

    private void setFinishTask(AnchorTask task) {
        finishTask = task;
    }

    /**
     * Reached from FinishTask.execute. notifyFinished runs before recycle, so the project's task
     * listeners still see the project's successors through getAfterTasks when they release them.
     */
    @Override
    public void onProjectFinish() {
        LogHelper.i(TAG, getTaskName() + " onPorjectExecuteFinished");

        if(monitor != null) {
            monitor.onTaskEnd(getTaskName());
        }

        switchState(TaskState.STATE_FINISHED);

        if (!projectListeners.isEmpty()) {
            for (ProjectListener listener : projectListeners) {
                listener.onProjectFinish();
            }
        }

        notifyFinished();

        recycle();
    }

    private void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    @Override
    public void onProjectStart() {
        LogHelper.i(TAG, getTaskName() + " onPorjectExecuteStart");

        if(monitor != null) {
            monitor.onTaskStart(getTaskName());
        }

        // Sets STATE_IDLE rather than RUNNING, so isFinished stays false until onProjectFinish.
        switchState(TaskState.STATE_IDLE);
        if (!projectListeners.isEmpty()) {
            for (ProjectListener listener : projectListeners) {
                listener.onProjectStart();
            }
        }
    }

    /**
     * Receives finishes of both anchors (registered in AnchorTask's constructor) and of every
     * builder-added task. Each one goes to the project listeners and then to the Project's own
     * task listeners, so a scheduler registered on the project sees member tasks finish.
     */
    @Override
    public void onTaskFinished(Task2 task) {
        LogHelper.i(TAG, getTaskName() + "-" + task.getTaskName() + " onTaskFinished");
        if (!projectListeners.isEmpty()) {
            for (ProjectListener listener : projectListeners) {
                listener.onTaskFinished(task);
            }
        }

        if (!taskExecuteListeners.isEmpty()) {
            for (TaskFinishListener listener : taskExecuteListeners) {
                listener.onTaskFinished(task);
            }
        }
    }

    /**
     * Empty marker tasks that bound the project. isFirst selects whether execute reports start or
     * finish, and the project is registered as the finish listener when the anchor is constructed.
     */
    private static final class AnchorTask extends Task2 {

        private static final String TAG = "AnchorTask";

        private boolean isFirst;

        private ProjectListener projectListener;

        public AnchorTask(String name, boolean isFirst, ProjectListener projectListener) {
            super(name);
            this.isFirst = isFirst;
            this.projectListener = projectListener;
            this.registerTaskExecuteListener(projectListener);
        }

        @Override
        public void execute() {
            if (projectListener != null) {
                if (isFirst) {
                    projectListener.onProjectStart();
                } else {
                    projectListener.onProjectFinish();
                }
            }
        }
    }

    /**
     * Builds one Project per build call. reset then creates a fresh project, anchors and monitor,
     * so the builder can be reused.
     */
    public static final class ProjectBuilder {
        private Project project;

        private AnchorTask startTask;
        private AnchorTask finishTask;

        private TaskExecuteMonitor monitor;

        // 未找目标任务标记
        private boolean hasDependency = false;

        /**
         * The most recently added task. Linking it to StartTask is deferred until the next addTask
         * or build, so dependsOn calls made in between can still mark it as dependent.
         */
        private Task2 lastTask;

        public ProjectBuilder() {
            reset();
        }

        /**
         * 自动链接Task
         */
        private void linkLastTask() {
            // Example: addTask(A), addTask(B), dependsOn(A), build(). The second addTask links A
            // after StartTask. dependsOn puts B after A, cuts A's edge to FinishTask and sets
            // hasDependency, so build skips B. The result is Start→A→B→Finish.
            if (!hasDependency && lastTask != null) {
                startTask.addAfterTask(lastTask);
            }
        }

        private void reset() {
            project = new Project();
            startTask = new AnchorTask("StartTask", true, project);
            finishTask = new AnchorTask("FinishTask", false, project);

            project.setStartTask(startTask);
            project.setFinishTask(finishTask);

            monitor = new TaskExecuteMonitor();

            hasDependency = false;
            lastTask = null;
        }

        public ProjectBuilder addTask(Task2 task) {
            linkLastTask();
            task.addAfterTask(finishTask);
            task.registerTaskExecuteListener(project);
            task.setMonitor(monitor);
            hasDependency = false;
            lastTask = task;
            return this;
        }

        public Project build() {
            // With no tasks added, FinishTask becomes lastTask, so linking gives Start→Finish and
            // the project can still complete.
            if (lastTask == null) {
                lastTask = finishTask;
            }
            linkLastTask();
            // The local copy keeps the built project, because reset replaces the field before the
            // return.
            Project project = this.project;
            reset();
            return project;
        }

        /**
         * Also cuts the dependency's own edge to FinishTask, since finishing is now reached
         * through lastTask.
         */
        public ProjectBuilder dependsOn(Task2 dependsOnTask) {
            if (lastTask != null) {
                dependsOnTask.addAfterTask(lastTask);
                dependsOnTask.removeAfterTask(finishTask);
                hasDependency = true;
            }
            return this;
        }

        public ProjectBuilder registerProjectExecuteListener(ProjectListener projectExecuteListener) {
            project.addProjectListener(projectExecuteListener);
            return this;
        }

        public ProjectBuilder setProjectName(String projectName) {
            project.setTaskName(projectName);
            return this;
        }

        public ProjectBuilder dependsOn(Task2... dependsOnTasks) {
            if (lastTask != null && dependsOnTasks != null && dependsOnTasks.length > 0) {
                for (Task2 task : dependsOnTasks) {
                    if (task != null) {
                        task.addAfterTask(lastTask);
                        task.removeAfterTask(finishTask);
                        hasDependency = true;
                    }
                }
            }
            return this;
        }

        /**
         * Attaches lastTask to the other project's FinishTask. Unlike the task overloads, no edge
         * to this builder's FinishTask is removed.
         */
        public ProjectBuilder dependsOn(Project dependsOnProject) {
            if (lastTask != null && dependsOnProject != null) {
                dependsOnProject.addAfterTask(lastTask);
                hasDependency = true;
            }
            return this;
        }
    }
}
