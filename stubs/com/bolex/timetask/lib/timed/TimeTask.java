// Working replacement for bolex TimeTask (com.bolex.timetask, jitpack only, served by no registry here):
// startLooperTask() checks every task against the clock on the main looper and tells the handlers, once
// per task, exeTask when it is due (start <= now < end) or overdueTask when its end has passed, after
// futureTask if its start was still ahead; it looks again at least every second until no task waits.
// onColse() (the library's spelling) stops the looking and lets the handlers go.
package com.bolex.timetask.lib.timed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TimeTask<T extends Task> {
    static final long LOOK_EVERY_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TimeHandler<T>> handlers = new ArrayList<>();
    private final List<T> tasks = new ArrayList<>();
    private final List<T> waiting = new ArrayList<>();
    private final Runnable look = this::look;

    /** The action names the timer; the main looper does the timing here, so neither is kept. */
    public TimeTask(Context context, String action) {
    }

    public void addHandler(TimeHandler<T> handler) {
        if (handler != null && !handlers.contains(handler)) handlers.add(handler);
    }

    public void setTasks(List<T> tasks) {
        this.tasks.clear();
        if (tasks != null) this.tasks.addAll(tasks);
    }

    public void startLooperTask() {
        final List<T> started = new ArrayList<>(tasks);
        onMain(() -> {
            main.removeCallbacks(look);
            waiting.clear();
            long now = System.currentTimeMillis();
            for (T task : started) {
                if (now < task.getStarTime()) {
                    for (TimeHandler<T> handler : new ArrayList<>(handlers)) handler.futureTask(task);
                }
                waiting.add(task);
            }
            look();
        });
    }

    public void onColse() {
        main.removeCallbacks(look);
        waiting.clear();
        handlers.clear();
    }

    private void look() {
        long now = System.currentTimeMillis();
        long nextStart = Long.MAX_VALUE;
        for (T task : new ArrayList<>(waiting)) {
            if (now >= task.getEndTime()) {
                waiting.remove(task);
                for (TimeHandler<T> handler : new ArrayList<>(handlers)) handler.overdueTask(task);
            } else if (now >= task.getStarTime()) {
                waiting.remove(task);
                for (TimeHandler<T> handler : new ArrayList<>(handlers)) handler.exeTask(task);
            } else {
                nextStart = Math.min(nextStart, task.getStarTime());
            }
        }
        if (!waiting.isEmpty()) main.postDelayed(look, Math.max(1, Math.min(LOOK_EVERY_MS, nextStart - now)));
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else main.post(action);
    }
}
