// Stand-in for the newer game API's update event: sent by the stand-in host on every step of its
// clock.
package net.risingworld.api.events.general;

import net.risingworld.api.events.Event;

public class UpdateEvent extends Event {
    public boolean isValid() {
        return true;
    }
}
