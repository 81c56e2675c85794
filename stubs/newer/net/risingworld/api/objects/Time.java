// Stand-in for the newer game API's time units, as Server.getGameTime takes them.
package net.risingworld.api.objects;

public final class Time {
    private Time() {
    }

    public enum Unit {
        Hours, Minutes
    }
}
