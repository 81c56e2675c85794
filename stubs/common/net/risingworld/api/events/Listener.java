// Stand-in for the game server's listener marker interface.
package net.risingworld.api.events;

public interface Listener {
}
