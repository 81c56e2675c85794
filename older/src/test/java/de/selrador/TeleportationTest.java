/*
 * Drives the Teleportation plug-in end to end through a Session opened on a temporary folder. Each
 * test types scripted commands (joins, key presses, clicks, text input, moves, map clicks and
 * chat) and then checks the lines that type returns, the files the plug-in writes and the rows in
 * its SQLite or MariaDB tables. shows and showsNo match substrings of those lines, newPoint
 * scripts the admin's create-point dialog, and rows and sqlite read tables back over JDBC. Several
 * tests close the session and open a new one on the same folder, so that edited settings or stored
 * rows are read back on the next start.
 */
package de.selrador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.server.Session;

class TeleportationTest {
    /**
     * Teleportation is started together with SprachAPI in every test but one, which passes only
     * "Teleportation" to check the case where SprachAPI is absent.
     */
    private static final String[] PLUGINS = {"SprachAPI", "Teleportation"};

    /** Each part is in some printed line. */
    private static void shows(List<String> printed, String... parts) {
        // Each part only has to appear in some line, and different parts may match different
        // lines, so the order in which they were printed is not checked.
        for (String part : parts) {
            assertTrue(printed.stream().anyMatch(line -> line.contains(part)), part + " in " + printed);
        }
    }

    /**
     * Fails as soon as any line contains the part. An empty list always passes.
     */
    private static void showsNo(List<String> printed, String part) {
        assertTrue(printed.stream().noneMatch(line -> line.contains(part)), part + " in " + printed);
    }

    private static void edit(Path file, String from, String to) throws Exception {
        // Replaces every occurrence as plain text. If from is absent, the file is written back
        // unchanged, so a mistyped key is revealed only by a later assertion.
        Files.writeString(file, Files.readString(file).replace(from, to));
    }

    /** The admin stores a target point named NAME where they stand. */
    private static void newPoint(Session server, String admin, String name) {
        // The steps only work in this order: P opens the list, New shows the Targetpoint field,
        // input fills it and Create stores the point at the admin's current position. The printed
        // lines are discarded.
        server.type("key " + admin + " P", "click " + admin + " New", "input " + admin + " Targetpoint " + name,
                "click " + admin + " Create");
    }

    /** The rows the query finds, columns joined by a blank. */
    private static List<String> rows(String url, String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        // Serves both the SQLite and the MariaDB URLs. Try-with-resources closes the result set
        // and the connection even when the query or a read fails.
        try (Connection db = DriverManager.getConnection(url, "selrador", "selrador");
                ResultSet result = db.createStatement().executeQuery(sql)) {
            while (result.next()) {
                List<String> row = new ArrayList<>();
                // JDBC columns are numbered from 1, so the loop runs from 1 up to the column
                // count.
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    // Every column is read as text, so numbers come back in each driver's form: a
                    // stored coordinate reads 10.0 from SQLite but 3 from MariaDB in the MySQL
                    // test.
                    row.add(result.getString(i));
                }
                rows.add(String.join(" ", row));
            }
        }
        return rows;
    }

    private static List<String> sqlite(Path dir, String sql) throws Exception {
        // This is where the plug-in's SQLite store is expected. The MariaDB test asserts that its
        // database folder is never created.
        return rows("jdbc:sqlite:" + dir.resolve("plugins/Teleportation/database/Teleportation-world.db"), sql);
    }

    @Test
    void startWritesSettingsTemplatesImagesAndTablesAndReadsEditedOnesBack(@TempDir Path dir) throws Exception {
        Path folder = dir.resolve("plugins/Teleportation");
        // The first start on an empty folder writes the default System.ini, the PDA template with
        // its images, and the tables.
        try (Session server = new Session(dir, PLUGINS)) {
            String system = Files.readString(folder.resolve("config/System.ini"));
            assertTrue(system.contains("Template=PDA\n") && system.contains("VolumeRadiusStart=75.0\n"), system);
            assertTrue(Files.readString(folder.resolve("template/PDA/config.ini")).contains("TiteColor=[#000000]\n"));
            assertTrue(Files.exists(folder.resolve("template/PDA/lcd.png")) && Files.exists(folder.resolve("template/PDA/HG.png")));
            // sqlite_master also lists indexes and views, so any object besides the HOME and
            // Teleport tables would fail this check.
            assertEquals(List.of("HOME", "Teleport"), sqlite(dir, "SELECT name FROM sqlite_master ORDER BY name"));
        }
        // A colour edited between starts must be read back and prefixed to the list title, which
        // also shows that the next start does not overwrite an existing config.ini.
        edit(folder.resolve("template/PDA/config.ini"), "TiteColor=[#000000]", "TiteColor=[#ff0000]");
        try (Session server = new Session(dir, PLUGINS)) {
            shows(server.type("join Ann", "key Ann P"), "GuiLabel \"[#ff0000]Teleprter list\"");
        }
        // Naming another template makes the next start write that template's own files. Papyrus
        // labels are black, so HOME is shown with [#000000].
        edit(folder.resolve("config/System.ini"), "Template=PDA", "Template=Papyrus");
        try (Session server = new Session(dir, PLUGINS)) {
            assertTrue(Files.readString(folder.resolve("template/Papyrus/config.ini")).contains("BNT1Color=[#000000]\n"));
            assertTrue(Files.exists(folder.resolve("template/Papyrus/lcd.png")));
            shows(server.type("join Ann", "key Ann P"), "GuiLabel \"[#000000]HOME\"");
        }
        edit(folder.resolve("config/System.ini"), "Template=Papyrus", "Template=Stone");
        try (Session server = new Session(dir, PLUGINS)) {
            assertTrue(Files.readString(folder.resolve("template/Stone/config.ini")).contains("LCD=bntLcd.png\n"));
            assertTrue(Files.exists(folder.resolve("template/Stone/bntLcd.png")));
        }
    }

    @Test
    void withoutSprachApiAdminsAreToldThePluginStopped(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, "Teleportation")) {
            // Two players join first so that Ann gets number 3 in the join line.
            server.type("join Bob", "join Udo lang=de admin");
            List<String> printed = server.type("join Ann admin", "key Ann P");
            // The exact list proves that Ann's key press opens nothing: the only output besides
            // the join line is the stop notice, sent to Ann as an English yell.
            assertEquals(List.of("[server] Ann (3) joined", "[Ann] yell: [ShutdownInfoTimer]\nPlugin stopt\n\n\"SprachAPI\" not found."),
                    printed);
        }
    }

    @Test
    void keyPOpensTheReloadedListAndKeyPOrEscapeClosesIt(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin", "join Bob");
            shows(server.type("key Bob P"), "[Bob] sound: gui_journal_show", "[Bob] + mouse cursor", "Teleprter list");
            // The second P closes the list, with the hide sound and the cursor released.
            shows(server.type("key Bob P"), "[Bob] sound: gui_journal_hide", "[Bob] - mouse cursor", "Teleprter list");
            newPoint(server, "Ann", "Castle");
            // The list is rebuilt on each opening, so a point created after Bob's first view
            // appears in the top row at y 0.787.
            shows(server.type("key Bob P"), "[Bob] + mouse cursor", "GuiLabel \"Castle\" at 0.25|0.787");
            shows(server.type("key Bob ESCAPE"), "[Bob] - mouse cursor", "GuiLabel \"Castle\"");
        }
    }

    @Test
    void aLongListPagesByOneAndByDoubleClickBySixWithHomeFirst(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            // Clicking HOME twice stores Ann's home, so with P01 to P11 the list has 12 rows and
            // HOME comes first.
            server.type("join Ann admin", "key Ann P", "click Ann HOME", "click Ann HOME");
            for (int i = 1; i <= 11; i++) {
                // Zero-padding keeps each name from being a substring of another: "P1" would also
                // be found inside "P11", but "P01" is not.
                newPoint(server, "Ann", String.format("P%02d", i));
            }
            // 12 rows, 8 shown; the last added one scrolled the list to its end
            shows(server.type("key Ann P"), "\"[#fFfFfF]P04\" at 0.25|0.787", "\"[#fFfFfF]P11\" at 0.25|0.199", "bntUp.png");
            // One click scrolls one row: the top index moves from 4 to 3, so P03 is on top, and
            // the down arrow appears because P11 is now hidden.
            shows(server.type("click Ann bntUp.png"), "+ #10 GuiLabel \"[#fFfFfF]P03\" at 0.25|0.787", "+ #28 GuiImage bntDown.png");
            // A double click moves six rows: 3 - 6 = -3 is held at 0, so HOME is on top and the up
            // arrow is removed.
            shows(server.type("click Ann bntUp.png double"), "\"[#fFfFfF]HOME\" at 0.25|0.787", "- #27 GuiImage bntUp.png");
            // From index 0, one row down puts P01, at index 1, on top.
            shows(server.type("click Ann bntDown.png"), "\"[#fFfFfF]P01\" at 0.25|0.787");
            // 1 + 6 = 7 is held at the last full page, 12 - 8 = 4, so P04 is on top and the down
            // arrow goes away.
            shows(server.type("click Ann bntDown.png double"), "\"[#fFfFfF]P04\" at 0.25|0.787", "- #28 GuiImage bntDown.png");
        }
    }

    @Test
    void aDoubleClickedPointMovesThePlayerWithViewAndRotationAndPlaysBothSounds(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            // The view along +x is stored with the point. It comes back as the rotation (0,
            // 0.7071, 0, 0.7071), a quarter turn about y.
            server.type("join Ann admin", "join Bob", "move Ann 10 50 20", "look Ann 1 0 0");
            newPoint(server, "Ann", "Castle");
            server.type("move Bob 5 50 5", "key Bob P");
            // A single click only selects a row and prints nothing.
            assertEquals(List.of(), server.type("click Bob Castle"));
            // Only the first eight lines of the double click are compared, in order: keys are
            // disabled, both players hear the departure sound at Bob's old spot and then the
            // arrival sound at the target, and then position, rotation and view are set.
            assertEquals(List.of("[Bob] client keys disabled: []",
                    "[Ann] sound: teleport.02.s.mp3 at (5.0, 50.0, 5.0)", "[Bob] sound: teleport.02.s.mp3 at (5.0, 50.0, 5.0)",
                    "[Ann] sound: teleport.01.s.mp3 at (10.0, 50.0, 20.0)", "[Bob] sound: teleport.01.s.mp3 at (10.0, 50.0, 20.0)",
                    "[Bob] position: (10.0, 50.0, 20.0)", "[Bob] rotation: (0.0, 0.70710677, 0.0, 0.70710677)",
                    "[Bob] view direction: (1.0, 0.0, 0.0)"),
                    server.type("click Bob Castle double").subList(0, 8));
        }
    }

    @Test
    void homeTwiceIsInsertedThenUpdatedAndListedFirst(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin", "move Ann 10 50 20");
            newPoint(server, "Ann", "Castle");
            // Ann has no home yet, so the HOME row offers "create HOME".
            shows(server.type("key Ann P", "click Ann HOME"), "\"[#ffFFff]create HOME\"");
            shows(server.type("click Ann HOME"), "[Ann] sound: message", "[Ann] - mouse cursor");
            // One row with the saved position (10, 50, 20).
            assertEquals(List.of("1 10.0 50.0 20.0 1"), sqlite(dir, "SELECT HomeID, HomeX, HomeY, HomeZ, uID FROM HOME"));
            // Once a home exists, the label reads "set HOME", and saving again updates the same
            // row, which keeps HomeID 1 instead of adding a second one.
            shows(server.type("move Ann 3 50 4", "key Ann P", "click Ann HOME"), "\"[#ffFFff]set HOME\"");
            server.type("click Ann HOME");
            assertEquals(List.of("1 3.0 50.0 4.0 1"), sqlite(dir, "SELECT HomeID, HomeX, HomeY, HomeZ, uID FROM HOME"));
            // HOME is listed above Castle although Castle was created first.
            shows(server.type("key Ann P"), "GuiLabel \"HOME\" at 0.25|0.787", "GuiLabel \"Castle\" at 0.25|0.703");
        }
    }

    @Test
    void anAdminStoresANamedPointFromAnEmptyList(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin", "move Ann 10 50 20");
            List<String> open = server.type("key Ann P");
            // With no rows, the lcd.png image is not part of the opened list.
            showsNo(open, "lcd.png");
            shows(server.type("click Ann New"), "GuiTextField \"Targetpoint\" editable", "\"[#FFffFF]Create\"");
            server.type("input Ann Targetpoint Castle");
            shows(server.type("click Ann Create"), "[Ann] sound: message", "[Ann] - mouse cursor");
            // The point is stored at the position Ann stood at when Create was clicked.
            assertEquals(List.of("Castle 10.0 50.0 20.0"), sqlite(dir, "SELECT TpName, TpX, TpY, TpZ FROM Teleport"));
            shows(server.type("key Ann P"), "GuiLabel \"Castle\" at 0.25|0.787");
        }
    }

    @Test
    void anAdminDeletesAPickedPointAndOthersSeeNoNewOrDelete(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin", "join Bob");
            newPoint(server, "Ann", "Castle");
            newPoint(server, "Ann", "Dock");
            List<String> bob = server.type("key Bob P");
            shows(bob, "GuiLabel \"Castle\"");
            // Bob is not an admin, so he sees the points but no New or Delete controls. Any line
            // containing these words would fail the check.
            showsNo(bob, "New");
            showsNo(bob, "Delete");
            server.type("key Ann P");
            // Delete switches the list into remove mode and offers Remove.
            shows(server.type("click Ann Delete"), "\"[#FFffFF]Remove\"");
            shows(server.type("click Ann Dock"), "[Ann] sound: OK.mp3", "- #10 GuiLabel \"Castle\"");
            // The Castle label, element #10, is taken away when Dock is picked and added back
            // after Remove, which is what the two checks expect.
            shows(server.type("click Ann Remove"), "[Ann] sound: gui_map_hide", "+ #10 GuiLabel \"Castle\"");
            // Only the picked point is deleted.
            assertEquals(List.of("Castle"), sqlite(dir, "SELECT TpName FROM Teleport"));
        }
    }

    @Test
    void anAdminsRightClickOnTheMapMovesThemToTheGroundThere(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin", "join Bob");
            // Neither of these two map clicks prints anything: not Bob's, a non-admin's with last
            // argument 2, and not Ann's with last argument 0.
            assertEquals(List.of(), server.type("map Bob 100 200 2", "map Ann 100 200 0"));
            // The target's height is the ground level, 51.0, at map point (100, 200). The map is
            // hidden after the move.
            assertEquals(List.of(
                    "[Ann] sound: teleport.02.s.mp3 at (0.0, 50.0, 0.0)", "[Bob] sound: teleport.02.s.mp3 at (0.0, 50.0, 0.0)",
                    "[Ann] sound: teleport.01.s.mp3 at (100.0, 51.0, 200.0)", "[Bob] sound: teleport.01.s.mp3 at (100.0, 51.0, 200.0)",
                    "[Ann] position: (100.0, 51.0, 200.0)", "[Ann] map: hidden"), server.type("map Ann 100 200 2"));
        }
    }

    @Test
    void tsTurnsTheViewOfTheOneNamedAccountOnly(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Bob admin", "join Sel uid=76561198086208294");
            // /ts has no effect when admin Bob types it. It turns the view only for the account
            // joined with that uid.
            assertEquals(List.of("[Sel] view direction: (0.0, 0.0, -1.0)"), server.type("chat Bob /ts", "chat Sel /ts"));
        }
    }

    @Test
    void otherPluginsListTeleportAndFindTheGround(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            // HOME is saved first at the start position. The points are then stored at (7, 50, 8)
            // with the view along -z.
            server.type("join Ann admin", "key Ann P", "click Ann HOME", "click Ann HOME", "move Ann 7 50 8", "look Ann 0 0 -1");
            newPoint(server, "Ann", "Dock");
            newPoint(server, "Ann", "Castle");
            Teleportation plugin = (Teleportation) server.host.plugin("Teleportation");
            Player ann = server.host.player("Ann");
            List<classTeleportInput> list = plugin.getListe(ann);
            // Ann's list is HOME at 0, Castle at 1 and Dock at 2, so Dock's id is 2 although Dock
            // was created before Castle.
            assertEquals(2, (int) plugin.getIdFromName("Dock"));
            assertEquals("Dock", list.get(plugin.getIdFromName("Dock")).Name);
            server.type("move Ann 1 50 1");
            // Calling teleport directly on a list entry, with no click, gives the same sounds and
            // movement as a double click.
            plugin.teleport(ann, list.get(2));
            assertEquals(List.of("[Ann] sound: teleport.02.s.mp3 at (1.0, 50.0, 1.0)", "[Ann] sound: teleport.01.s.mp3 at (7.0, 50.0, 8.0)",
                    "[Ann] position: (7.0, 50.0, 8.0)", "[Ann] view direction: (0.0, 0.0, -1.0)"), server.type());
            // From y 80 and from y 1, the ground at (5, 6) comes out as 51 both times, so the
            // result does not depend on the starting height.
            assertEquals(new Vector3f(5f, 51f, 6f).toString(), plugin.getGround(new Vector3f(5f, 80f, 6f)).toString());
            assertEquals(new Vector3f(5f, 51f, 6f).toString(),
                    plugin.getPlayerToGroundByMap(ann, new Vector3f(5f, 1f, 6f)).toString());
        }
    }

    @Test
    void withMySqlSettingsHomesAndPointsAreStoredInMariaDbUnderThePrefix(@TempDir Path dir) throws Exception {
        String url = "jdbc:mariadb://localhost:3306/selrador";
        try (Connection db = DriverManager.getConnection(url, "selrador", "selrador")) {
            // Drops tables left from an earlier run, so the prefixed tables start empty.
            db.createStatement().execute("DROP TABLE IF EXISTS tptest_HOME, tptest_Teleport");
        }
        Path system = dir.resolve("plugins/Teleportation/config/System.ini");
        Files.createDirectories(system.getParent());
        // System.ini is written before the first start and holds only the MySQL keys. With them
        // the plug-in stores its tables in MariaDB, named with the prefix tptest_.
        Files.writeString(system, "MySqlDatabase=selrador\nMySqlPrefix=tptest\nMySqlIP=localhost\nMySqlPort=3306\n"
                + "MySqlUser=selrador\nMySqlPW=selrador\n");
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin", "move Ann 10 50 20", "key Ann P", "click Ann HOME", "click Ann HOME",
                    "move Ann 3 50 4", "key Ann P", "click Ann HOME", "click Ann HOME");
            // Saving HOME twice leaves one row, holding the second position.
            assertEquals(List.of("3 50 4 1"), rows(url, "SELECT HomeX, HomeY, HomeZ, uID FROM tptest_HOME"));
            newPoint(server, "Ann", "Castle");
            newPoint(server, "Ann", "Dock");
            assertEquals(List.of("Castle 3 50 4", "Dock 3 50 4"), rows(url, "SELECT TpName, TpX, TpY, TpZ FROM tptest_Teleport ORDER BY TpName"));
            // With HOME present, Dock is the third row: 0.787 - 2 × 0.084 = 0.619.
            shows(server.type("key Ann P"), "GuiLabel \"HOME\" at 0.25|0.787", "GuiLabel \"Dock\" at 0.25|0.619");
            server.type("click Ann Delete", "click Ann Dock", "click Ann Remove");
            assertEquals(List.of("Castle"), rows(url, "SELECT TpName FROM tptest_Teleport"));
            // No SQLite folder is created when MariaDB is used.
            assertTrue(Files.notExists(dir.resolve("plugins/Teleportation/database")));
        } finally {
            try (Connection db = DriverManager.getConnection(url, "selrador", "selrador")) {
                db.createStatement().execute("DROP TABLE IF EXISTS tptest_HOME, tptest_Teleport");
            }
        }
    }

    @Test
    void aPlayerWithoutHomeGetsNoHomeRowAndTheTopRowIsTheFirstPoint(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin", "join Bob", "move Ann 10 50 20");
            newPoint(server, "Ann", "Castle");
            List<String> open = server.type("key Bob P");
            shows(open, "GuiLabel \"Castle\" at 0.25|0.787");
            // Bob never saved a home, so no HOME row is shown and Castle takes the top row.
            showsNo(open, "GuiLabel \"HOME\"");
            shows(server.type("click Bob Castle double"), "[Bob] position: (10.0, 50.0, 20.0)");
        }
    }

    @Test
    void aListOfExactlyNineRowsIsShownAndPickedFromItsFirstEntry(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin");
            for (int i = 1; i <= 9; i++) {
                server.type("move Ann " + i + " 50 0");
                newPoint(server, "Ann", "P" + i);
            }
            // All nine rows are shown. The ninth sits at 0.787 - 8 × 0.084 = 0.115, which the
            // substring "0.11" matches.
            shows(server.type("key Ann P"), "GuiLabel \"P1\" at 0.25|0.787", "GuiLabel \"P9\" at 0.25|0.11");
            shows(server.type("click Ann P1 double"), "[Ann] position: (1.0, 50.0, 0.0)");
            // The list is opened again before the last row is picked.
            shows(server.type("key Ann P", "click Ann P9 double"), "[Ann] position: (9.0, 50.0, 0.0)");
        }
    }

    @Test
    void savingAHomeEndsHomeModeAndTheDeleteLabelKeepsItsColour(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin");
            // The first session writes the default System.ini. The flag is edited there, and the
            // second start reads it.
            edit(dir.resolve("plugins/Teleportation/config/System.ini"), "guiCloseNewHome=true", "guiCloseNewHome=false");
        }
        try (Session server = new Session(dir, PLUGINS)) {
            shows(server.type("join Ann admin", "key Ann P"), "\"[#fFfFFf]Delete\"");
            server.type("click Ann HOME");
            // With guiCloseNewHome=false, saving HOME redraws the list with HOME on top, and the
            // Delete label keeps its colour.
            shows(server.type("click Ann HOME"), "[Ann] sound: message", "GuiLabel \"HOME\" at 0.25|0.787", "\"[#fFfFFf]Delete\"");
            // A third click starts home mode anew and offers "set HOME", since the save ended the
            // previous one.
            shows(server.type("click Ann HOME"), "\"[#ffFFff]set HOME\"");
            assertEquals(List.of("1"), sqlite(dir, "SELECT COUNT(*) FROM HOME"));
        }
    }

    @Test
    void deletingTheHomeRowRemovesItFromTheHomeTable(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, PLUGINS)) {
            server.type("join Ann admin", "key Ann P", "click Ann HOME", "click Ann HOME");
            newPoint(server, "Ann", "Castle");
            // Removing the HOME row in delete mode must empty the HOME table and leave the
            // Teleport point in place.
            server.type("key Ann P", "click Ann Delete", "click Ann 10", "click Ann Remove");
            assertEquals(List.of(), sqlite(dir, "SELECT HomeID FROM HOME"));
            assertEquals(List.of("Castle"), sqlite(dir, "SELECT TpName FROM Teleport"));
        }
    }
}
