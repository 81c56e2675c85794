/*
 * Drives the SwitchTogether plug-in through scripted sessions in which players join, place lamps,
 * torches and doors, type /st commands for private lists and /gt commands for global lists, and
 * toggle objects. Each test then checks the chat messages, status-panel lines and world status
 * lines that are printed. Several tests close a session and open a second one on the same
 * temporary directory, so lists and timers must survive a restart. Tests that use start() get an
 * instant wait from server.properties and use Thread.sleep to pass the timer throttle; one test
 * builds its Session directly instead.
 */
package de.selrador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.server.Session;

class SwitchTogetherTest {
    /**
     * The panel lines are prefixed with "+ " when a mode appears on the HUD and "- " when it
     * leaves, as in "[Bob] + " + PANEL + "Add Mode".
     */
    private static final String PANEL = "ui HudLayer/hudContainer/statusContainer: ";

    /**
     * Each test gets a fresh directory. Both sessions inside one test share it, which is how the
     * restart checks find the saved lists and the config file.
     */
    @TempDir
    Path dir;

    /** A server whose wait is instant; the tests sleep past the plug-in's 500 ms timer throttle. */
    private Session start() throws Exception {
        // The file is written before the Session is built so the first session already reads it. A
        // second start() in the same test simply overwrites it with the same content.
        Files.writeString(dir.resolve("server.properties"), "wait_real_time=false\n");
        return new Session(dir, "SwitchTogether");
    }

    /**
     * Checks containment only. Order and any extra printed lines are ignored, unlike the
     * assertEquals checks. A failure message shows the whole printed list.
     */
    private static void has(List<String> printed, String... lines) {
        for (String line : lines) {
            assertTrue(printed.contains(line), () -> "no [" + line + "] in " + printed);
        }
    }

    @Test
    void helpListsTheCommandsAndTheAdminOnesForAdmins() throws Exception {
        try (Session server = start()) {
            server.type("join Bob", "join Ann admin");
            // A bare "/" prints exactly four lines for a non-admin, the last one an empty message.
            assertEquals(List.of("[Bob] message: Usage SwitchTogether:", "[Bob] message: /st ?\t\t\t- Detail",
                    "[Bob] message: /gt ?\t\t \t- Detail", "[Bob] message: "), server.type("chat Bob /"));
            List<String> bob = server.type("chat Bob /st ?", "chat Bob /gt ?");
            has(bob, "[Bob] message: /st <liste> add\t\t\t\t\t- Add Lamp", "[Bob] message: /gt <liste> remove\t\t\t\t- Remove List");
            // Bob's help must lack the admin-only SHOW line that Ann's help contains below.
            assertFalse(bob.contains("[Bob] message: /gt SHOW\t\t\t\t\t\t- Show Liste by Change State"));
            has(server.type("chat Ann /st ?", "chat Ann /gt ?"), "[Ann] message: /st ADMIN del\t\t\t\t\t- Admin Modus, Remove Lamp",
                    "[Ann] message: /gt SHOW\t\t\t\t\t\t- Show Liste by Change State");
        }
    }

    @Test
    void privateListIsFilledEmptiedShownAndRemovedAndOutlastsARestart() throws Exception {
        try (Session server = start()) {
            server.type("join Bob", "place lamp 1 0 0", "place torch 2 0 0");
            // "add" on a list name that does not exist yet creates it and enters add mode.
            has(server.type("chat Bob /st hall add"), "[Bob] message: Begin Add:", "[Bob] + " + PANEL + "Add Mode");
            // A toggle in add mode both adds the object and still switches it, since lamp 1's
            // status line is printed.
            has(server.type("toggle Bob 1", "toggle Bob 2"), "[Bob] message: hall Add: lamp(1) ", "[world] lamp 1 status 1",
                    "[Bob] message: hall Add: torch(2) ");
            // A bare /st leaves add mode, lists each list with its object count, and takes the
            // mode off the panel.
            has(server.type("chat Bob /st"), "[Bob] message: Exit [ADD]:", "[Bob] message: \thall: 2 ", "[Bob] - " + PANEL + "Add Mode");
            has(server.type("chat Bob /st hall del", "toggle Bob 2"), "[Bob] + " + PANEL + "Del Mode", "[Bob] message: hall Del: torch(2) ");
            // Asking for one list shows its count and puts a CubeFrame model at each member's
            // position. Only lamp 1 remains after the torch was deleted.
            has(server.type("chat Bob /st hall"), "[Bob] message: Info Liste [hall]: 1 ", "[Bob] + model CubeFrame at (1.0, 0.0, 0.0)");
            // The marker is removed again once 30.1 of waiting has passed.
            has(server.type("wait 30.1"), "[Bob] - model CubeFrame at (1.0, 0.0, 0.0)");
        }
        try (Session server = start()) {
            server.type("join Bob");
            // A new session on the same directory still has hall with its one lamp.
            has(server.type("chat Bob /st"), "[Bob] message: \thall: 1 ");
            has(server.type("chat Bob /st hall remove"), "[Bob] message: Remove [true]: hall");
            // After removal the overview is only the header and an empty line.
            assertEquals(List.of("[Bob] message: Info:", "[Bob] message: "), server.type("chat Bob /st"));
        }
    }

    @Test
    void switchingOneObjectSwitchesEveryListThatHoldsIt() throws Exception {
        // The config must exist before the session starts so the plug-in reads Allow.Doors on
        // enable. Door 3 is then switched with the list.
        Files.createDirectories(dir.resolve("plugins/SwitchTogether"));
        Files.writeString(dir.resolve("plugins/SwitchTogether/config.properties"), "Allow.Doors=true\n");
        try (Session server = start()) {
            server.type("join Bob", "join Ann", "place lamp 1 0 0", "place torch 2 0 0", "place door 3 0 0",
                    "place drawbridge 4 0 0", "place lamp 5 0 0");
            // The trailing number of a toggle is the status it sets, as the printed status lines
            // show, e.g. "toggle Bob 1 1" prints "lamp 1 status 1".
            server.type("chat Bob /st a add", "toggle Bob 1 0", "toggle Bob 3 0", "toggle Bob 4 0", "chat Bob /st");
            server.type("chat Ann /st b add", "toggle Ann 1 0", "toggle Ann 2 0", "chat Ann /st");
            // Lamp 1 sits in Bob's list a and Ann's list b, so door 3 from a (its "on" prints as
            // 100) and torch 2 from b switch with it. Drawbridge 4 and the unlisted lamp 5 print
            // nothing. Set.copyOf ignores order and does not show whether lamp 1 was printed more
            // than once.
            assertEquals(Set.of("[world] lamp 1 status 1", "[world] door 3 status 100", "[world] torch 2 status 1"),
                    Set.copyOf(server.type("toggle Bob 1 1")));
        }
    }

    @Test
    void timerSwitchesTheListAsTheGameTimePassesItsWindow() throws Exception {
        try (Session server = start()) {
            server.type("join Bob", "place lamp 1 0 0", "place lamp 2 0 0", "chat Bob /st hall add", "toggle Bob 1",
                    "toggle Bob 2", "chat Bob /st");
            // An hour alone is read as a full hour, so 20 becomes 20:00 and 6:30 becomes 06:30.
            has(server.type("chat Bob /st hall timer 20 6:30"), "[Bob] message: ADD Timer [hall]: 20:00 to 06:30");
            // One minute before the window the timer switches both lamps off.
            has(server.type("time 19:59", "wait 0.05"), "[world] lamp 1 status 0", "[world] lamp 2 status 0");
            List<String> passing = new ArrayList<>(server.type("wait 120"));
            // The wait passes 20:00 instantly, so this sleep lets the 500 ms throttle expire
            // before the next wait runs the timer. Output from both waits is collected because the
            // switch-on may be printed by either one.
            Thread.sleep(550);
            passing.addAll(server.type("wait 0.05", "chat Bob /st hall"));
            has(passing, "[world] lamp 1 status 1", "[world] lamp 2 status 1", "[Bob] message: Info Liste [hall]: 2 -> Timer [ 20:00 to 06:30 ] ");
            // "9h" fails number parsing, and the Java parse message is passed through together
            // with the accepted formats.
            has(server.type("chat Bob /st hall timer 9h 6"), "[Bob] message: Format Fehler: For input string: \"9h\"\n\tUse: 12 or 12:00");
            server.type("chat Bob /st hall timer 20 6 -");
            // With the timer set using a trailing "-", toggling lamp 1 prints only lamp 1, so lamp
            // 2 does not follow.
            assertEquals(List.of("[world] lamp 1 status 0"), server.type("toggle Bob 1 0"));
            // After the timer is removed, the info line loses its Timer suffix.
            has(server.type("chat Bob /st hall timer remove", "chat Bob /st hall"), "[Bob] message: Remove Timer [hall]: true",
                    "[Bob] message: Info Liste [hall]: 2 ");
            server.type("chat Bob /st hall timer 20 6", "chat Bob /st hall remove");
            Thread.sleep(550);
            // The sleep again lets the throttle expire so a timer check runs after the list and
            // its timer were removed.
            server.type("wait 0.05", "chat Bob /st hall add", "toggle Bob 1");
            // The re-created hall starts with only lamp 1, not the two lamps of the removed list.
            has(server.type("chat Bob /st"), "[Bob] message: \thall: 1 ");
        }
    }

    @Test
    void aTimerWithoutItsListOrObjectsStopsNoOtherTimer() throws Exception {
        // Bob's (UID 1) timers are checked before Ann's. His list holds no object: a restart keeps only its timer.
        try (Session server = start()) {
            server.type("join Bob", "join Ann", "place lamp 1 0 0", "chat Bob /st e add", "chat Bob /st e timer 20 6", "chat Bob /st");
            server.type("chat Ann /st b add", "toggle Ann 1 0", "chat Ann /st", "chat Ann /st b timer 20 6");
            // Bob's empty list with a timer is checked first, yet Ann's timer still switches her
            // lamp on.
            has(server.type("time 20:30", "wait 0.05"), "[world] lamp 1 status 1");
        }
        try (Session server = start()) {
            // After the restart no player has joined, and Ann's restored timer still switches the
            // lamp off outside its window.
            has(server.type("time 7:00", "wait 0.05"), "[world] lamp 1 status 0");
        }
    }

    @Test
    void addAndDelModesGoOnWhenTheirListLeftMemory() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin", "join Bob", "place lamp 1 0 0", "place lamp 2 0 0", "place lamp 3 0 0", "place lamp 4 0 0");
            // Destroying lamp 1 while in add mode does not end the mode; the next toggle still
            // adds lamp 2 to a.
            has(server.type("chat Bob /st a add", "toggle Bob 1", "destroy Bob 1", "toggle Bob 2"), "[Bob] message: a Add: lamp(2) ");
            server.type("chat Bob /st", "chat Ann /gt g add", "toggle Ann 3", "chat Ann /gt");
            has(server.type("chat Bob /gt g add", "toggle Bob 4", "destroy Bob 4", "toggle Bob 2"), "[Bob] message: g Add Global: lamp(2) ");
            // Once Ann removes g, Bob's add mode stays open but reports that the global list is
            // missing.
            has(server.type("chat Ann /gt g remove", "toggle Bob 2"), "[Bob] message: No Global Liste[g]:");
            server.type("chat Ann /gt g add", "toggle Ann 3", "chat Ann /gt");
            // Bob enters del mode before Ann removes the re-created g, and his next toggle still
            // reports deleting lamp 2.
            has(server.type("chat Bob /gt g del", "chat Ann /gt g remove", "toggle Bob 2"), "[Bob] message: g Del Global: lamp(2) ");
        }
    }

    @Test
    void globalListsAreSharedAndOnlyAdminsCreateAndRemoveThem() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin", "join Bob", "place lamp 1 0 0", "place lamp 2 0 0", "place lamp 3 0 0");
            // A non-admin cannot create a global list.
            has(server.type("chat Bob /gt hall add"), "[Bob] message: No Global Liste[hall]:");
            has(server.type("chat Ann /gt hall add", "toggle Ann 1", "chat Ann /gt hall timer 20 6"),
                    "[Ann] message: hall Add Global: lamp(1) ", "[Ann] message: ADD Timer [hall]: 20:00 to 06:00");
            has(server.type("time 7:00", "wait 0.05"), "[world] lamp 1 status 0");
            // A non-admin may add to a global list an admin created.
            has(server.type("chat Bob /gt hall add", "toggle Bob 2", "toggle Bob 3"), "[Bob] + " + PANEL + "Add Global Mode",
                    "[Bob] message: hall Add Global: lamp(3) ");
            // The overview splits the list by owner, while Bob's own info reports 2, his own
            // entries, not the three lamps of both owners.
            has(server.type("chat Bob /gt", "chat Bob /gt hall"), "[Bob] message: \thall: -> Timer [ 20:00 to 06:00 ] ",
                    "[Bob] message: \t\tAnn: 1", "[Bob] message: \t\tBob: 2", "[Bob] message: Info Liste [hall]: 2 -> Timer [ 20:00 to 06:00 ] ");
            // Toggling lamp 2 switches exactly Bob's two lamps; Ann's lamp 1 prints nothing.
            assertEquals(Set.of("[world] lamp 2 status 0", "[world] lamp 3 status 0"), Set.copyOf(server.type("toggle Bob 2 0")));
            List<String> show = server.type("chat Ann /gt SHOW", "toggle Ann 2 1");
            has(show, "[Ann] message: ADMIN Global Gruppen Anzeige", "[Ann] message: Bob: ",
                    "[Ann] message: \thall: 2 -> Timer [ 20:00 to 06:00 ] ");
            // In SHOW mode the toggle displays owners and lists instead of switching lamp 2 on.
            assertFalse(show.contains("[world] lamp 2 status 1"));
            has(server.type("chat Ann /gt hall timer remove", "chat Bob /gt hall"), "[Ann] message: Remove Timer Global [hall]: true",
                    "[Bob] message: Info Liste [hall]: 2 ");
            has(server.type("chat Bob /gt hall del", "toggle Bob 2"), "[Bob] message: hall Del Global: lamp(2) ");
            // Bob's remove drops only his part of hall, since Ann's entry is still listed
            // afterwards.
            has(server.type("chat Bob /gt hall remove", "chat Bob /gt"), "[Bob] message: Remove Global [true]: hall",
                    "[Bob] message: \t\tAnn: 1");
            has(server.type("chat Ann /gt hall remove"), "[Ann] message: Remove Global [true]: hall");
            // Only Ann's remove empties the global overview.
            assertEquals(List.of("[Bob] message: Info Global:", "[Bob] message: "), server.type("chat Bob /gt"));
        }
    }

    @Test
    void aGlobalListIsSwitchedWholeByItsTimerAndByAToggle() throws Exception {
        // Built without start(), so this session has no wait_real_time setting and its "wait 3"
        // can run the timer without a sleep.
        try (Session server = new Session(dir, "SwitchTogether")) {
            server.type("join Ann admin", "join Bob", "place lamp 1 0 0", "place lamp 2 0 0", "place lamp 3 0 0", "place lamp 4 0 0");
            server.type("chat Ann /gt street add", "toggle Ann 1 0", "toggle Ann 2 0", "chat Ann /gt");
            server.type("chat Bob /gt street add", "toggle Bob 3 0", "toggle Bob 4 0", "chat Bob /gt");
            server.type("chat Ann /gt street timer 20 6", "time 19:59");
            // The timer switches the lamps of both owners in the global list.
            has(server.type("wait 3"), "[world] lamp 1 status 1", "[world] lamp 2 status 1", "[world] lamp 3 status 1",
                    "[world] lamp 4 status 1");
            // Bob toggling Ann's lamp 1 switches all four lamps of both owners.
            assertEquals(Set.of("[world] lamp 1 status 0", "[world] lamp 2 status 0", "[world] lamp 3 status 0",
                    "[world] lamp 4 status 0"), Set.copyOf(server.type("toggle Bob 1 0")));
        }
    }

    @Test
    void adminShowsOwnersDeletesFromAllListsAndRemovesTimers() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin", "join Bob", "place lamp 1 0 0", "place lamp 2 0 0");
            server.type("chat Bob /st a add", "toggle Bob 1", "chat Bob /st a timer 20 6", "chat Bob /st");
            server.type("chat Ann /st b add", "toggle Ann 1", "toggle Ann 2", "chat Ann /st");
        }
        try (Session server = start()) {
            server.type("join Ann admin");
            // Admin mode is entered in a new session, so it works on lists loaded after a restart.
            has(server.type("chat Ann /st ADMIN"), "[Ann] + " + PANEL + "ADMIN Mode");
            // In admin mode a toggle lists every owner's lists that hold the object, with their
            // timers.
            has(server.type("toggle Ann 1"), "[Ann] message: ADMIN Gruppen Anzeige", "[Ann] message: Ann: ", "[Ann] message: \tb: 2 ",
                    "[Ann] message: Bob: ", "[Ann] message: \ta: 1 -> Timer [ 20:00 to 06:00 ] ");
            has(server.type("chat Ann /st ADMIN remove timer", "toggle Ann 1"), "[Ann] message: \tADMIN Remove Timer [true]: a");
            // Admin del removes lamp 1 from the lists of both owners in one toggle.
            has(server.type("chat Ann /st ADMIN del", "toggle Ann 1"), "[Ann] + " + PANEL + "ADMIN Del Mode",
                    "[Ann] message: a ADMIN Del: lamp(1) ", "[Ann] message: b ADMIN Del: lamp(1) ");
            has(server.type("chat Ann /st"), "[Ann] message: Exit Admin [ADMINDEL]:", "[Ann] message: \tb: 1 ");
        }
    }

    @Test
    void destroyedOrRemovedObjectsLeaveEveryList() throws Exception {
        try (Session server = start()) {
            server.type("join Bob", "place lamp 1 0 0", "place lamp 2 0 0", "chat Bob /st a add", "toggle Bob 1", "toggle Bob 2",
                    "chat Bob /st b add", "toggle Bob 1", "chat Bob /st");
            // Destroying lamp 1 removes it from a and b. Because b held only lamp 1, b disappears
            // from the overview.
            assertEquals(List.of("[world] lamp 1 destroyed", "[Bob] message: Info:", "[Bob] message: \ta: 1 ", "[Bob] message: "),
                    server.type("destroy Bob 1", "chat Bob /st"));
            // A removed object leaves its lists the same way, which leaves the overview empty.
            assertEquals(List.of("[world] lamp 2 removed", "[Bob] message: Info:", "[Bob] message: "),
                    server.type("remove Bob 2", "chat Bob /st"));
        }
    }
}
