// Stand-in for the game server's cancellable events: the stand-in host skips the event's default
// outcome when a listener cancels it.
package net.risingworld.api.events;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
