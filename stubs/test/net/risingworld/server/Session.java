// Test helper: a stand-in server started from the module's descriptors in a fresh server folder,
// driven by typed lines exactly as a person would type them at its console.
package net.risingworld.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

public final class Session implements AutoCloseable {
    public final Host host;
    private int seen;

    public Session(Path serverDir, String... plugins) throws IOException {
        host = new Host(new File("."), serverDir.toFile(), new PrintStream(OutputStream.nullOutputStream()));
        host.start(plugins);
    }

    /** A server whose plug-in descriptors and settings lie in descriptorDir. */
    public Session(File descriptorDir, Path serverDir, String... plugins) throws IOException {
        host = new Host(descriptorDir, serverDir.toFile(), new PrintStream(OutputStream.nullOutputStream()));
        host.start(plugins);
    }

    /** Types the lines and returns what they printed. */
    public List<String> type(String... lines) {
        for (String line : lines) {
            host.line(line);
        }
        List<String> printed = host.printed();
        List<String> result = List.copyOf(printed.subList(seen, printed.size()));
        seen = printed.size();
        return result;
    }

    @Override
    public void close() {
        host.stop();
    }
}
