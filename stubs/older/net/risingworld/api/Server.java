// Stand-in for the older game API's server object: answers from the stand-in host.
package net.risingworld.api;

import java.util.ArrayList;
import java.util.Collection;

import net.risingworld.api.objects.Player;
import net.risingworld.server.Host;

public class Server {
    public Player getPlayer(long uid) {
        return Host.get().player(String.valueOf(uid));
    }

    public Player getPlayer(String name) {
        return Host.get().player(name);
    }

    public Collection<Player> getAllPlayers() {
        return new ArrayList<>(Host.get().players());
    }
}
