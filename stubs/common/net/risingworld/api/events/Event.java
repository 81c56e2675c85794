// Stand-in for the game server's event base class.
package net.risingworld.api.events;

public abstract class Event {
}
