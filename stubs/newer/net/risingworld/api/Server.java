// Stand-in for the newer game API's server: answers from the stand-in host. The game time runs
// one game minute a second of the host's clock, from 12:00 or from what the console set last.
package net.risingworld.api;

import net.risingworld.api.objects.Time;
import net.risingworld.server.Host;

public class Server {
    private int setMinutes = 12 * 60;
    private float setAt;

    public static int getGameTime(Time.Unit unit) {
        int minutes = Host.get().server().minutesOfDay();
        return unit == Time.Unit.Hours ? minutes / 60 : minutes % 60;
    }

    /** The game time in minutes since midnight. */
    public int minutesOfDay() {
        return Math.floorMod(setMinutes + (int) (Host.get().clock() - setAt), 24 * 60);
    }

    public void setGameTime(int hours, int minutes) {
        setMinutes = hours * 60 + minutes;
        setAt = Host.get().clock();
    }
}
