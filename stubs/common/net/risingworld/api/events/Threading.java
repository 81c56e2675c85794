// Stand-in for the game server's event threading choice; the stand-in host runs every event on
// its one loop.
package net.risingworld.api.events;

public enum Threading {
    Sync, Async
}
