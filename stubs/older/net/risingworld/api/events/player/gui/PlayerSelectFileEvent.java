// Stand-in for the older game API's event sent when a player picks a file in a file browser;
// requestFileUpload copies the file from the player's machine (here: the path typed) into the
// folder and answers later with the uploaded file.
package net.risingworld.api.events.player.gui;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.risingworld.api.callbacks.Callback;
import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.server.Host;

public class PlayerSelectFileEvent extends PlayerEvent {
    private final File file;

    public PlayerSelectFileEvent(Player player, File file) {
        super(player);
        this.file = file;
    }

    public String getFilename() {
        return file.getName();
    }

    public void requestFileUpload(String folder, Callback<File> callback) {
        File target = new File(folder, file.getName());
        target.getParentFile().mkdirs();
        try {
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Host.get().later(() -> callback.onCall(target));
    }
}
