// Stand-in for the game server's timer: run by the stand-in host's clock. The first run comes
// after initialDelay, then one every interval; repetitions counts the runs left after the
// current one (0 = once, -1 = forever).
package net.risingworld.api;

import net.risingworld.server.Host;

public class Timer {
    private float interval;
    private float initialDelay;
    private int repetitions;
    private Runnable task;
    private float due;
    private boolean active;

    public Timer(float interval, float initialDelay, int repetitions, Runnable task) {
        this.interval = interval;
        this.initialDelay = initialDelay;
        this.repetitions = repetitions;
        this.task = task;
    }

    public void start() {
        if (!active) {
            active = true;
            due = Host.get().clock() + initialDelay;
            Host.get().schedule(this);
        }
    }

    public void pause() {
        active = false;
        Host.get().unschedule(this);
    }

    public void kill() {
        pause();
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    public void setInitialDelay(float initialDelay) {
        this.initialDelay = initialDelay;
    }

    public int getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(int repetitions) {
        this.repetitions = repetitions;
    }

    /** Called by the host: runs the task when due and tells whether the timer is still going. */
    public boolean tick(float now) {
        if (!active || now < due) {
            return active;
        }
        if (task != null) {
            task.run();
        }
        if (repetitions == 0) {
            active = false;
        } else if (repetitions > 0) {
            repetitions--;
        }
        due += Math.max(interval, 0.001f);
        return active;
    }
}
