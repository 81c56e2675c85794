/*
 * Tests the EasterEgg plug-in together with SprachAPI in a Session server. start writes the given
 * lines to Plugin.ini first, and the plug-in fills in the other keys. Tests find an egg model's id
 * in the printed lines with EGG and a dropped egg item's id with EGG_ITEM, then drive players with
 * commands such as move, hit, equip, give, use and wait. Some tests restart the server on the same
 * folder, or read Spoon.list and the world's Player.db, to check what was saved.
 */
package de.selrador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.server.Session;

class EasterEggTest {
    /**
     * EGG captures the id of an egg model added for a player. EGG_ITEM captures the id of an egg1
     * or egg2 item lying in the world.
     */
    private static final Pattern EGG = Pattern.compile("\\+ #(\\d+) World3DMultiModel");
    private static final Pattern EGG_ITEM = Pattern.compile("\\[world\\] item #(\\d+) egg[12] ");

    /** Starts EasterEgg and SprachAPI with these lines in Plugin.ini (the rest are defaults). */
    private static Session start(Path dir, String... settings) throws IOException {
        // The folder has to exist before Plugin.ini can be written and before the server starts.
        Files.createDirectories(dir.resolve("plugins/EasterEgg"));
        Files.write(dir.resolve("plugins/EasterEgg/Plugin.ini"), List.of(settings));
        return new Session(dir, "EasterEgg", "SprachAPI");
    }

    /**
     * Returns the first capture in the first matching line. If nothing matches it throws, so the
     * test fails and shows all printed lines.
     */
    private static int id(Pattern pattern, List<String> printed) {
        for (String line : printed) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group(1));
            }
        }
        throw new AssertionError("no " + pattern + " in " + printed);
    }

    /** Bob's three hits with the spoon that open the egg; what they printed. */
    private static List<String> open(Session server, int egg) {
        return server.type("hit Bob " + egg, "hit Bob " + egg, "hit Bob " + egg);
    }

    private static void has(List<String> printed, String... lines) {
        assertTrue(printed.containsAll(List.of(lines)), printed.toString());
    }

    private static boolean any(List<String> printed, String part) {
        return printed.stream().anyMatch(line -> line.contains(part));
    }

    @Test
    void theStartWritesAndReadsTheConfigAndRegistersSpoonEggsAndRecipe(@TempDir Path dir) throws Exception {
        try (Session server = start(dir, "EggPlayerSpawnSec=-1")) {
            String ini = Files.readString(dir.resolve("plugins/EasterEgg/Plugin.ini"));
            assertTrue(ini.startsWith("EggPlayerSpawnSec=-1\n")
                    && ini.contains("\nEggLifeSec=28.01\n") && ini.contains("\nSpoonNotDrop=false\n"), ini);
            // The custom items are stored under their EasterEgg_ keys but are printed with these
            // short names.
            assertEquals("eggSpoon egg1 egg2", server.host.server().getCustomItem("EasterEgg_Spoon").getName() + " "
                    + server.host.server().getCustomItem("EasterEgg_EiHoch").getName() + " "
                    + server.host.server().getCustomItem("EasterEgg_EiQuer").getName());
            assertNotNull(server.host.server().getCustomRecipe("EasterEgg_Spoon"));
            server.type("join Bob");
            id(EGG, server.type("move Bob 1 50 0"));
        }
    }

    @Test
    void withoutSprachApiOrWithAnOldOneAdminsAreToldInTheirLanguage(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir.resolve("none"), "EasterEgg")) {
            // Without SprachAPI, only admins are told, each in their own language. Cid is not an
            // admin and gets neither a message nor a spoon.
            List<String> printed = server.type("join Ann admin lang=de", "join Bob admin", "join Cid");
            has(printed, "[Ann] yell: [ShutdownInfoTimer]\nPlugin angehalten\n\n\"SprachAPI\" nicht gefunden.",
                    "[Bob] yell: [ShutdownInfoTimer]\nPlugin stopt\n\n\"SprachAPI\" not found.");
            assertFalse(any(printed, "[Cid] yell") || any(printed, "eggSpoon"), printed.toString());
        }
        // A second server reads plug-in descriptors from this folder. Its SprachAPI plugin.yml is
        // copied with the version lowered from 1.1.7 to 1.1.6.
        Path descriptors = dir.resolve("descriptors");
        Files.createDirectories(descriptors.resolve("plugins/SprachAPI"));
        Files.createDirectories(descriptors.resolve("plugins/EasterEgg"));
        Files.copy(Path.of("server.properties"), descriptors.resolve("server.properties"));
        Files.copy(Path.of("plugins/EasterEgg/plugin.yml"), descriptors.resolve("plugins/EasterEgg/plugin.yml"));
        Files.writeString(descriptors.resolve("plugins/SprachAPI/plugin.yml"),
                Files.readString(Path.of("plugins/SprachAPI/plugin.yml")).replace("version: 1.1.7", "version: 1.1.6"));
        // This Session form takes the descriptor folder and the server folder separately.
        try (Session server = new Session(descriptors.toFile(), dir.resolve("old"), "EasterEgg", "SprachAPI")) {
            has(server.type("join Ann admin lang=de"), "[Ann] yell: [ShutdownInfoTimer]\nPlugin angehalten\n\n"
                    + "\"SprachAPI\" zu Alte Version. \nBenötiege Version(1.1.7) ");
        }
    }

    @Test
    void aPlayerWithoutASpoonGetsOneOnTheFirstSpawnOfTheirUidOnly(@TempDir Path dir) throws Exception {
        try (Session server = start(dir)) {
            // The first join puts the spoon into quickslot 0 and equips it.
            has(server.type("join Bob"), "[Bob] + quickslot 0: eggSpoon x1 (equipped)");
            // Dropping the spoon and joining again gives no second spoon, because Bob's UID was
            // already recorded.
            server.type("drop Bob", "leave Bob");
            assertFalse(any(server.type("join Bob"), "eggSpoon"));
        }
        assertTrue(Files.readString(dir.resolve("plugins/EasterEgg/Spoon.list")).contains("\n1="));
        try (Session server = start(dir)) {
            List<String> printed = server.type("join Bob", "join Ann");
            assertFalse(any(printed, "[Bob] + quickslot"), printed.toString());
            has(printed, "[Ann] + quickslot 0: eggSpoon x1 (equipped)");
        }
    }

    @Test
    void aReturningPlayerKeepsTheSpoonAndTheOtherItemsAfterALeaveOrARestart(@TempDir Path dir) throws Exception {
        String[] kept = {"[Bob] + quickslot 0: eggSpoon x1 (equipped)", "[Bob] + quickslot 1: egg1 variation 2 x3"};
        try (Session server = start(dir)) {
            // Gives Bob three egg1 items of variation 2. They go into quickslot 1, next to the
            // spoon.
            server.type("join Bob", "give Bob egg1 3 2", "leave Bob");
            has(server.type("join Bob"), kept);
        }
        List<String> rows = new ArrayList<>();
        // Reads the SQLite world database directly, to check what the inventory rows hold after
        // the server has closed.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("world/Player.db"));
                ResultSet result = db.createStatement().executeQuery("SELECT * FROM Inventory ORDER BY Slot")) {
            while (result.next()) {
                rows.add(result.getString("UID") + " " + result.getInt("Slot") + " " + result.getString("Item") + " "
                        + result.getInt("Variation") + " " + result.getInt("Amount"));
            }
        }
        // Rows store the custom item key rather than the short name: egg1 is EasterEgg_EiHoch.
        assertEquals(List.of("1 0 EasterEgg_Spoon 0 1", "1 1 EasterEgg_EiHoch 2 3"), rows);
        try (Session server = start(dir)) {
            has(server.type("join Bob"), kept);
        }
    }

    @Test
    void walkingWithASpoonAfterThePlayTimeGrowsOneEggAPlayerNearThem(@TempDir Path dir) throws Exception {
        // EggPlayerSpawnSec=1 means an egg grows only after one second of play, which the wait of
        // 2.1 covers.
        try (Session server = start(dir, "EggPlayerSpawnSec=1")) {
            server.type("join Bob");
            // The move before the wait and the move made while flying grow nothing.
            assertEquals(List.of(), server.type("move Bob 1 50 0", "wait 2.1", "mode Bob flying on", "move Bob 2 50 0"));
            List<String> printed = server.type("mode Bob flying off", "move Bob 3 50 0");
            // The regex limits the egg to x from -9 to 11 and z from 2 to 18, at Bob's height of
            // 50, while Bob stands at (3, 50, 0).
            assertTrue(printed.size() == 1 && printed.get(0).matches("\\[Bob\\] \\+ #11 World3DMultiModel ei\\.(quer|hoch)\\.00"
                    + "\\.obj eibunt\\S*\\.dds at \\((-[0-9]|[0-9]|1[01])\\.0, 50\\.0, ([2-9]|1[0-8])\\.0\\)"), printed.toString());
            // The next walking move grows no second egg.
            assertEquals(List.of(), server.type("move Bob 4 50 0"));
            server.type("join Ann", "wait 2.1");
            // Ann's first move after her own play time prints two egg-model lines.
            assertEquals(2, server.type("move Ann 100 50 0").stream().filter(line -> EGG.matcher(line).find()).count());
        }
    }

    @Test
    void hittingWithTheSpoonOpensTheEggStageByStageAndTheLastHitDropsAnEggAndASurprise(@TempDir Path dir) throws Exception {
        try (Session server = start(dir, "EggPlayerSpawnSec=-1", "AnimalLifeTime=0.2")) {
            // Quickslot 1 is still empty, so Bob holds nothing for the first hit.
            server.type("join Bob", "equip Bob 1");
            int egg = id(EGG, server.type("move Bob 1 50 0"));
            // A hit with an empty hand leaves the egg as it is.
            assertEquals(List.of(), server.type("hit Bob " + egg));
            server.type("equip Bob 0");
            // One spoon hit prints two lines, the second being the egg model at stage 01.
            List<String> first = server.type("hit Bob " + egg);
            assertTrue(first.size() == 2 && first.get(1).matches(".* World3DMultiModel ei\\.\\w+\\.01\\.obj .*"), first.toString());
            // A named rabbit or chicken is one surprise in four: open eggs until one comes.
            List<String> opened = server.type("hit Bob " + egg, "hit Bob " + egg);
            // Each try moves 100 further to a new spot, where two moves grow a new egg. Every
            // surprise that is not an animal drops the egg item right after the egg (id egg + 1)
            // plus a carrot or a rubber duck.
            for (int x = 100; !any(opened, " is named Bob's "); x += 100) {
                assertEquals(egg + 1, id(EGG_ITEM, opened));
                assertTrue(any(opened, " carrot ") || any(opened, " rubberduck "), opened.toString());
                egg = id(EGG, server.type("move Bob " + x + " 50 0", "move Bob " + (x + 1) + " 50 0"));
                opened = open(server, egg);
            }
            Matcher animal = Pattern.compile("\\[world\\] npc #(\\d+) (rabbit|chicken) at ").matcher(String.join("\n", opened));
            assertTrue(animal.find(), opened.toString());
            // A rabbit is named "Bob's Hase" and a chicken "Bob's Hünchen".
            has(opened, "[world] npc #" + animal.group(1) + " is named Bob's " + (animal.group(2).equals("rabbit") ? "Hase" : "Hünchen"));
            has(server.type("wait 0.3"), "[world] npc #" + animal.group(1) + " " + animal.group(2) + " killed");

            // Moving to -1000 puts Bob far from the eggs of the loop, so a new egg grows there.
            egg = id(EGG, server.type("move Bob -1000 50 0", "move Bob -1001 50 0"));
            server.type("give Bob crowbar", "equip Bob 1");
            // A crowbar gives fireworks and jumps the egg straight to stage 03 in one hit.
            List<String> cracked = server.type("hit Bob " + egg);
            assertTrue(cracked.size() == 3 && cracked.get(0).startsWith("[world] firework at ")
                    && cracked.get(2).matches("\\[Bob\\] \\+ #" + egg + " World3DMultiModel ei\\.\\w+\\.03\\.obj .*"), cracked.toString());
            server.type("equip Bob 0");
            // A hit on an egg that has been opened all the way prints nothing.
            assertEquals(List.of(), server.type("hit Bob " + egg));
        }
    }

    @Test
    void anEggItemIsThrownToBurstInFireworksOrEatenForHungerHealthAndThirst(@TempDir Path dir) throws Exception {
        try (Session server = start(dir)) {
            server.type("join Bob", "give Bob egg1 3", "equip Bob 1");
            // The primary use throws one egg: it appears at (0, 51.5, 0), the stack falls from 3
            // to 2, and after 0.6 s the item bursts with three fireworks.
            List<String> thrown = server.type("use Bob primary", "wait 0.6");
            int item = id(EGG_ITEM, thrown);
            has(thrown, "[world] item #" + item + " egg1 x1 at (0.0, 51.5, 0.0)", "[Bob] + quickslot 1: egg1 x2 (equipped)",
                    "[world] item #" + item + " egg1 x1 destroyed");
            assertEquals(3, thrown.stream().filter(line -> line.startsWith("[world] firework at ")).count());
            // Eating one egg with the secondary use sets hunger and thirst to 65 and health to
            // 100, and takes one from the stack.
            has(server.type("use Bob secondary"), "[Bob] hunger: 65", "[Bob] health: 100", "[Bob] thirst: 65",
                    "[Bob] + quickslot 1: egg1 x1 (equipped)");
            // In creative mode eating gives 80 for hunger and thirst. No quickslot line is
            // printed, so neither eating nor throwing uses up the stack.
            List<String> creative = server.type("mode Bob creative on", "use Bob secondary", "use Bob primary", "wait 0.6");
            has(creative, "[Bob] hunger: 80", "[Bob] thirst: 80");
            assertFalse(any(creative, "quickslot"), creative.toString());
        }
    }

    @Test
    void eggsFarFromEveryPlayerOrOpenedPastTheirLifetimeAreRemoved(@TempDir Path dir) throws Exception {
        // EggLifeSec=1 makes an opened egg disappear after one second.
        try (Session server = start(dir, "EggPlayerSpawnSec=-1", "EggLifeSec=1")) {
            server.type("join Bob");
            int egg = id(EGG, server.type("move Bob 1 50 0"));
            // Moving a little away does not remove an egg that is still closed.
            assertFalse(any(server.type("move Bob -1 50 0"), "- #" + egg));
            open(server, egg);
            assertFalse(any(server.type("move Bob 1 50 0"), "- #" + egg));
            // The opened egg is only removed on a move made after its lifetime has passed.
            assertTrue(any(server.type("wait 1.1", "move Bob -1 50 0"), "[Bob] - #" + egg + " World3DMultiModel"));
            egg = id(EGG, server.type("move Bob 200 50 0"));
            // A move of 100 away removes the egg that grew at 200.
            assertTrue(any(server.type("move Bob 300 50 0"), "[Bob] - #" + egg + " World3DMultiModel"));
        }
    }

    @Test
    void theStartCreatesAMissingSpoonListAndKeepsAFilledOne(@TempDir Path dir) throws Exception {
        Path list = dir.resolve("plugins/EasterEgg/Spoon.list");
        // The first start creates an empty Spoon.list, and no list file is written one folder up.
        start(dir).close();
        assertEquals("", Files.readString(list));
        assertFalse(Files.exists(dir.resolve("plugins/EasterEgg.list")));
        Files.writeString(list, "1=0\n");
        start(dir).close();
        // A list that already holds an entry is left as it is on the next start.
        assertEquals("1=0\n", Files.readString(list));
    }

    @Test
    void anEggItemLiesForEggLifeSecMinusFiveUnlessItIsPickedUp(@TempDir Path dir) throws Exception {
        // EggLifeSec=5.5 leaves a dropped egg item 0.5 s, since 5.5 − 5 = 0.5. So nothing happens
        // at 0.3 s, and the burst comes by 0.6 s.
        try (Session server = start(dir, "EggPlayerSpawnSec=-1", "EggLifeSec=5.5")) {
            server.type("join Bob");
            int item = id(EGG_ITEM, open(server, id(EGG, server.type("move Bob 1 50 0"))));
            assertFalse(any(server.type("wait 0.3"), "firework"));
            List<String> later = server.type("wait 0.3");
            assertTrue(later.size() == 2 && later.get(0).startsWith("[world] firework at ")
                    && later.get(1).matches("\\[world\\] item #" + item + " egg. .*destroyed"), later.toString());
            item = id(EGG_ITEM, open(server, id(EGG, server.type("move Bob 200 50 0", "move Bob 201 50 0"))));
            // A picked-up item does not burst once the 0.5 s have passed.
            server.type("pickup Bob " + item);
            assertFalse(any(server.type("wait 0.7"), "firework"));
        }
    }

    @Test
    void theSicklePimpKeepsGrassNearAnOpenedEggOnly(@TempDir Path dir) throws Exception {
        try (Session server = start(dir, "EggPlayerSpawnSec=-1")) {
            // Quickslot 0 holds the spoon and quickslot 1 the sickle, so grass lands in slot 2.
            server.type("join Bob", "give Bob sickle");
            int egg = id(EGG, server.type("move Bob 1 50 0"));
            // With the sickle held near a closed egg, grass is still added.
            has(server.type("equip Bob 1", "give Bob grass"), "[Bob] + quickslot 2: grass x1");
            server.type("equip Bob 0");
            open(server, egg);
            server.type("equip Bob 1");
            // After the egg is opened, grass given while the sickle is held nearby adds nothing.
            assertEquals(List.of(), server.type("give Bob grass"));
            // Holding the spoon instead, grass is added again. Stone goes to slot 3.
            has(server.type("give Bob stone", "equip Bob 0", "give Bob grass"), "[Bob] + quickslot 3: stone x1",
                    "[Bob] + quickslot 2: grass x2");
            // Holding the sickle at 100 from the opened egg, grass is added.
            has(server.type("equip Bob 1", "move Bob 100 50 0", "give Bob grass"), "[Bob] + quickslot 2: grass x3");
        }
    }

    @Test
    void theFreeSpoonCountsWhileAnotherItemIsHeld(@TempDir Path dir) throws Exception {
        try (Session server = start(dir, "EggPlayerSpawnSec=-1")) {
            // Bob holds the crowbar in quickslot 1 while the spoon stays in slot 0, and an egg
            // still grows.
            server.type("join Bob", "give Bob crowbar", "equip Bob 1");
            id(EGG, server.type("move Bob 1 50 0"));
        }
    }

    @Test
    void theSpoonCountsUntilItIsDroppedOrPutInAChestWhichSpoonNotDropForbids(@TempDir Path dir) throws Exception {
        try (Session server = start(dir.resolve("kept"), "EggPlayerSpawnSec=-1", "SpoonNotDrop=true")) {
            server.type("join Bob");
            // With SpoonNotDrop=true, neither dropping the spoon nor putting it into a chest
            // prints anything.
            assertEquals(List.of(), server.type("drop Bob", "chest Bob put"));
        }
        try (Session server = start(dir.resolve("free"), "EggPlayerSpawnSec=-1")) {
            server.type("join Bob", "give Bob stone");
            // Without that setting, the spoon is taken out of quickslot 0 into the chest.
            has(server.type("chest Bob put"), "[Bob] - quickslot 0: eggSpoon x1 (equipped)");
            server.type("chest Bob take eggSpoon", "equip Bob 1");
            int egg = id(EGG, server.type("move Bob 1 50 0"));
            assertTrue(any(server.type("move Bob 200 50 0", "equip Bob 0", "drop Bob"), "[Bob] - #" + egg + " World3DMultiModel"));
            server.type("equip Bob 1");
            // After the spoon is dropped, a move to a new spot grows no egg.
            assertEquals(List.of(), server.type("move Bob 201 50 0"));
        }
    }

    @Test
    void noEggGrowsNearWhereOneWasRemovedForEggLastPosLifeSec(@TempDir Path dir) throws Exception {
        // despawntime is the server's settings_item_despawntime, 300: the spot is kept for 0.5 s.
        try (Session server = start(dir, "EggPlayerSpawnSec=-1", "EggLastPosLifeSec=despawntime/600")) {
            server.type("join Bob");
            id(EGG, server.type("move Bob 1 50 0"));
            // Moving away removes the egg. Coming back to 1 and 2 within 0.5 s grows none, because
            // the spot is still remembered.
            assertEquals(List.of(), server.type("move Bob 100 50 0", "move Bob 1 50 0", "move Bob 2 50 0").stream()
                    .filter(line -> EGG.matcher(line).find()).toList());
            // The spot that expires in this pass still keeps this move's egg away.
            assertEquals(List.of(), server.type("wait 1.1", "move Bob 3 50 0"));
            // Once the remembered spot has expired, the next move grows an egg again.
            id(EGG, server.type("move Bob 4 50 0"));
        }
    }
}
