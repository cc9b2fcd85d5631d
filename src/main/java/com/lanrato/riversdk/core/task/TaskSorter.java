/*
 * Sorts a task list in place by descending taskPriority; for example, priorities 2, 4, 1 become 4,
 * 2, 1. The sort is stable, so equal priorities keep their order, and lists of size zero or one
 * are returned untouched.
 */
package com.lanrato.riversdk.core.task;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskSorter {

    public static synchronized void sortByPriority(List<Task2> tasks) {
        if (tasks.size() <= 1) {
            return;
        }
        Collections.sort(tasks, new Comparator<Task2>() {
            @Override
            public int compare(Task2 taskA, Task2 taskB) {
                return (taskB.getTaskPriority() - taskA.getTaskPriority());
            }
        });
    }
}
