/*
 * Checks the LockKeys plug-in, which refuses configured keys to players without the admin role.
 * The first start writes a default Config.yml listing input_f3 plus localized refusal texts, and a
 * later start reads back an edited copy. Key presses are answered with a status line in the
 * player's language, and the disabled list is sent to each player again when their admin role
 * changes.
 */
package de.selrador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.server.Session;

class LockKeysTest {
    @Test
    void configIsWrittenOnFirstStartAndAnEditedOneIsReadBack(@TempDir Path dir) throws Exception {
        // Resolved against the temp root; the first session must create it.
        Path config = dir.resolve("plugins/LockKeys/Config.yml");
        // The first session is closed before editing, so the file read back is the one the plug-in
        // wrote.
        try (Session server = new Session(dir, "LockKeys")) {
            String written = Files.readString(config);
            assertTrue(written.contains("KEYS:\n- input_f3\n") && written.contains("debug: false")
                    && written.contains("version: 1.0.0") && written.contains("en: Key[%s], not allowed!")
                    && written.contains("de: Taste[%s], nicht erlaubt!"), written);
        }
        // input_f4 is appended to the KEYS list. After the restart the joining player's disabled
        // list grows from one entry to two, and F4 is refused too.
        Files.writeString(config, Files.readString(config).replace("- input_f3\n", "- input_f3\n- input_f4\n"));
        try (Session server = new Session(dir, "LockKeys")) {
            List<String> printed = server.type("join Bob", "key Bob F4");
            assertTrue(printed.contains("[Bob] client keys disabled: [61, 62]")
                    && printed.contains("[Bob] status: Key[F4], not allowed!"), printed.toString());
        }
    }

    @Test
    void aNonAdminIsRefusedTheKeyInTheirLanguageOrEnglishAndAnAdminIsNot(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, "LockKeys")) {
            // Udo asks for German and Eve for French. No French text is configured, so Eve gets
            // the English line.
            server.type("join Bob", "join Udo lang=de", "join Ann admin", "join Eve lang=fr");
            // Ann, being admin, and F5, which is not listed, print nothing, so five presses yield
            // three lines.
            assertEquals(List.of("[Bob] status: Key[F3], not allowed!", "[Udo] status: Taste[F3], nicht erlaubt!",
                    "[Eve] status: Key[F3], not allowed!"),
                    server.type("key Bob F3", "key Udo F3", "key Ann F3", "key Bob F5", "key Eve F3"));
        }
    }

    @Test
    void keysAreFreedForANewAdminAndLockedAgainWhenTheRoleIsRemoved(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, "LockKeys")) {
            server.type("join Bob");
            // Granting the role to a joined player at once sends an empty disabled list, and F3
            // then prints no refusal.
            assertEquals(List.of("[Bob] client keys disabled: []"), server.type("admin add Bob", "key Bob F3"));
            // Removing the role sends the list again, and the refusal returns.
            assertEquals(List.of("[Bob] client keys disabled: [61]", "[Bob] status: Key[F3], not allowed!"),
                    server.type("admin remove Bob", "key Bob F3"));
        }
    }
}
