/*
 * Tests the static helpers of the CRT library class. They run inside a Session with the SprachAPI
 * and LibraryExample plug-ins, which gives a Plugin object to the helpers that need one. The tests
 * cover reading a zip, copying a resource or file, an image kept on disk after its first write,
 * expressions worked out from named values, array append and remove, picking a text by language,
 * finding players by name or UID, and opening SQLite and MySQL databases.
 */
package de.selrador;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.api.Plugin;
import net.risingworld.api.database.Database;
import net.risingworld.api.database.DatabaseType;
import net.risingworld.server.Session;

/** The library's static helpers that no plug-in job reaches, run with the example plug-in. */
class CRTTest {
    /**
     * JUnit gives each test a new folder. The server runs in its "server" subfolder, so the test's
     * own files (zip, copies, database) lie beside it.
     */
    @TempDir
    Path dir;

    Session start() throws Exception {
        return new Session(dir.resolve("server"), "SprachAPI", "LibraryExample");
    }

    @Test
    void filesAreReadFromZipsCopiedFromResourcesAndFilesAndAnImageIsWrittenOnceThenReadFromDisk() throws Exception {
        // A single try block closes the server and the zip stream together when the test ends.
        try (Session server = start(); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.resolve("a.zip").toFile()))) {
            Plugin plugin = server.host.plugin("LibraryExample");
            // The "Fonts/" directory entry does not appear in the result; only the file entry is
            // returned.
            zip.putNextEntry(new ZipEntry("Fonts/"));
            zip.putNextEntry(new ZipEntry("Fonts/a.fnt"));
            zip.write("char id=65".getBytes());
            // The zip is closed here so the file is complete before getZipData reads it.
            zip.close();
            // The returned map is keyed by entry path and holds each entry's bytes.
            Map<String, byte[]> files = CRT.getZipData(dir.resolve("a.zip").toString(), plugin, 0);
            assertEquals(List.of("Fonts/a.fnt=char id=65"), files.entrySet().stream().map(e -> e.getKey() + "=" + new String(e.getValue()))
                    .collect(Collectors.toList()));
            byte[] icon = getClass().getResourceAsStream("/resources/construction_icon_locked.png").readAllBytes();
            Path copy = dir.resolve("copy.png");
            // The instance copyFile copies a class-path resource to a path and returns whether it
            // did.
            assertTrue(new CRT().copyFile(copy.toString(), "/resources/construction_icon_locked.png"));
            assertFalse(new CRT().copyFile(copy.toString(), "/resources/item_icon4.dds"));
            // A resource that does not exist returns false and creates no file.
            assertFalse(new CRT().copyFile(dir.resolve("none.png").toString(), "/resources/none.png"));
            assertFalse(Files.exists(dir.resolve("none.png")));
            // The static overload copies file to file, here overwriting the earlier copy with the
            // zip.
            CRT.copyFile(dir.resolve("a.zip").toFile(), copy.toFile());
            assertArrayEquals(Files.readAllBytes(dir.resolve("a.zip")), Files.readAllBytes(copy));
            Path image = dir.resolve("icon.png");
            assertArrayEquals(icon, CRT.getBild(plugin, "/resources/construction_icon_locked.png", image.toString(), 0).getData());
            assertArrayEquals(icon, Files.readAllBytes(image));
            // The file now exists, so getBild returns what is on disk (the single byte 7), not the
            // resource.
            Files.write(image, new byte[] {7});
            assertArrayEquals(new byte[] {7}, CRT.getBild(plugin, "/resources/construction_icon_locked.png", image.toString(), 0).getData());
        }
    }

    @Test
    void expressionsAreWorkedOutLeftToRightWithinOneRank() {
        ArrayList<String> names = new ArrayList<>(List.of("t"));
        ArrayList<Float> values = new ArrayList<>(List.of(8f));
        // Operators of one rank are applied left to right. "t/2/2*4" with t = 8 goes 8/2 = 4, 4/2
        // = 2, 2*4 = 8, and "t+4-1-1-1" goes 12−1−1−1 = 9.
        assertEquals(List.of(8f, 9f), List.of(CRT.calcParam("t/2/2*4", names, values, 1f), CRT.calcParam("t+4-1-1-1", names, values, 1f)));
    }

    @Test
    void arrayHelpersAddAtTheEndAndRemoveByIndex() {
        // Each helper returns a new array: addElement appends at the end and remElement drops the
        // given index. Overloads exist for int, String, boolean and Object[] arrays.
        assertArrayEquals(new int[] {1, 2, 3}, CRT.addElement(new int[] {1, 2}, 3));
        assertArrayEquals(new int[] {1, 3}, CRT.remElement(new int[] {1, 2, 3}, 1));
        assertArrayEquals(new String[] {"b"}, CRT.remElement(CRT.addElement(new String[] {"a"}, "b"), 0));
        assertArrayEquals(new boolean[] {true, false}, CRT.remElement(CRT.addElement(new boolean[] {true, true}, false), 0));
        assertEquals(2, CRT.remElement(CRT.addElement(new Object[][] {{1}}, new Object[] {2}), 0)[0][0]);
    }

    @Test
    void aTextIsPickedInThePlayersLanguageElseInEnglish() throws Exception {
        try (Session server = start()) {
            server.type("join Udo lang=de", "join Jan lang=nl");
            // Blocks are separated by # and each is written as lang|text. Udo's German picks the
            // de block.
            assertEquals("Hi Hallo!", CRT.replaceLang(server.host.player("Udo"), "Hi {de|Hallo#en|Hello}!"));
            // Dutch has no block, so the en block is used.
            assertEquals("Hi Hello!", CRT.replaceLang(server.host.player("Jan"), "Hi {de|Hallo#en|Hello}!"));
            // With no block for the player's language and no en block, the braces are left as they
            // are.
            assertEquals("Hi {fr|Salut}!", CRT.replaceLang(server.host.player("Jan"), "Hi {fr|Salut}!"));
        }
    }

    @Test
    void playersAreFoundByNameAndUidOnlineAndInTheWorldDatabase() throws Exception {
        try (Session server = start()) {
            Plugin plugin = server.host.plugin("LibraryExample");
            // O'Neil leaves, so the lookups below must find him in the world database and not only
            // among online players. The apostrophe goes through the name lookup.
            server.type("join Udo", "join O'Neil", "leave O'Neil");
            // UIDs follow join order, so Udo is 1 and O'Neil 2.
            assertEquals("Udo", CRT.getPlayer(plugin, 1L));
            assertEquals("O'Neil", CRT.getPlayer(plugin, 2L));
            assertEquals(2L, CRT.getPlayer(plugin, "O'Neil"));
            // An unknown name returns -255.
            assertEquals(-255L, CRT.getPlayer(plugin, "Nobody"));
            assertEquals("[2 O'Neil , 1 Udo 1]", CRT.getPlayerList(plugin).toString());
            // "UID" with true sorts by UID ascending, while the default list puts O'Neil first.
            assertEquals("[1 Udo 1, 2 O'Neil ]", CRT.getPlayerList(plugin, "UID", true).toString());
        }
    }

    @Test
    void databasesOpenOnSQLiteAndOnMySQLAndColumnsAreFoundOnBoth() throws Exception {
        try (Session server = start()) {
            Plugin plugin = server.host.plugin("LibraryExample");
            Database sqlite = CRT.getDatabase(plugin, dir.resolve("x.db").toString(), 0);
            // These login values connect to a MySQL server on localhost port 3306, so that server
            // must be reachable for this test.
            CRT.classMySqlLogIn login = new CRT.classMySqlLogIn("", "selrador", "localhost", 3306, "selrador", "selrador");
            Database mysql = new CRT().getDatabase(plugin, login);
            assertEquals(List.of(DatabaseType.SQLite, DatabaseType.MySQL), List.of(sqlite.getType(), mysql.getType()));
            for (Database db : List.of(sqlite, mysql)) {
                // The table is dropped first so that a rerun against the same MySQL database
                // starts clean.
                db.execute("DROP TABLE IF EXISTS crt_test");
                db.execute("CREATE TABLE crt_test (ID INTEGER, playerUid BIGINT)");
                // The column is looked up in another case and still found, on both database types.
                assertTrue(CRT.isColumnExists(db, "crt_test", "PLAYERUID"));
                assertFalse(CRT.isColumnExists(db, "crt_test", "alpha"));
                db.close();
            }
        }
    }
}
