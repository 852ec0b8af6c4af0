// Working replacement for bolex TimeTask (com.bolex.timetask, jitpack only, served by no registry here):
// see TimeTask. A task runs from its start time to its end time (milliseconds since the epoch).
package com.bolex.timetask.lib.timed;

public abstract class Task {
    private long starTime;
    private long endTime;

    public long getStarTime() {
        return starTime;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
