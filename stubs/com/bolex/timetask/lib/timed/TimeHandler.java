// Working replacement for bolex TimeTask (com.bolex.timetask): see TimeTask. What a TimeTask tells about
// each of its tasks, on the main thread.
package com.bolex.timetask.lib.timed;

public interface TimeHandler<T extends Task> {
    /** The task's time has come: start <= now < end. */
    void exeTask(T task);

    /** The task's end has passed before it could run. */
    void overdueTask(T task);

    /** The task's start is still ahead; exeTask follows when it comes. */
    void futureTask(T task);
}
