/*
 * Drives the library's widgets and memo loading through a scripted server session. Each test
 * starts a Session in a JUnit temp directory with the SprachAPI and LibraryExample plug-ins, types
 * console commands such as join, chat, click and input, and checks the screen lines those commands
 * print. The id and rows helpers parse those printed lines: id gets an element number and rows
 * gets the list-row texts, so later commands can target elements by number. Some tests build a
 * widget directly against the example plug-in, and one swaps System.out to capture what is printed
 * during startup.
 */
package de.selrador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.api.objects.Player;
import net.risingworld.server.Session;

/** The library's widgets and memo messages, opened through the example plug-in's chat commands. */
class LibraryTest {
    /**
     * JUnit injects a fresh directory for every test, so each server root starts empty. The font
     * and memo tests write their files into it before calling start.
     */
    @TempDir
    Path dir;

    Session start() throws Exception {
        // Every session in this class uses the temp directory as its root and names the library
        // and its example plug-in.
        return new Session(dir, "SprachAPI", "LibraryExample");
    }

    /** The #id of the first printed screen line (not one that went away) that holds the text. */
    static String id(List<String> printed, String text) {
        // Lines containing "] - #" report an element going away, so they are skipped. The regex
        // then keeps the digits between " #" and the next space, e.g. "[Bob] + #12 GuiLabel ..."
        // gives "12". With no matching line, orElseThrow fails the test with
        // NoSuchElementException. An empty text matches any line, which is how callers take the
        // first line of a sublist they have already filtered.
        return printed.stream().filter(line -> line.contains(text) && !line.contains("] - #")).findFirst().orElseThrow()
                .replaceFirst(".*? #(\\d+) .*", "$1");
    }

    /** The texts of the list rows that appeared, top to bottom. */
    static List<String> rows(List<String> printed) {
        // Only clickable labels at x 5.0 in pixels count as rows. The greedy group spans from the
        // first to the last quote, so the padding spaces around each text are kept.
        Pattern row = Pattern.compile("\\+ #\\d+ GuiLabel \"(.*)\" at 5\\.0\\|.*px clickable");
        // find rather than matches lets the "[Bob] " prefix stand before the +. Lines without a
        // row are dropped, and print order is kept.
        return printed.stream().map(row::matcher).filter(Matcher::find).map(m -> m.group(1)).collect(Collectors.toList());
    }

    @Test
    void theListShowsSortedRowsTrimmedByFontWidthScrollsAndReportsTheRowClicked() throws Exception {
        // try-with-resources closes the session even when an assertion throws.
        try (Session server = start()) {
            server.type("join Bob");
            List<String> opened = server.type("chat Bob /liste");
            // Rows are sorted with digits before capitals and capitals before lower case. Both 13x
            // strings have 16 characters, yet only the all-m one is cut to " 13xmmmm...mmmmm ".
            // This shows that trimming follows glyph width, not character count.
            assertEquals(List.of(" 13xiiiiiiiiiiiii ", " 13xmmmm...mmmmm ", " Zeile 1 ", " Zeile 2 "), rows(opened));
            List<String> icons = opened.stream().filter(line -> line.contains("GuiImage")).collect(Collectors.toList());
            // The first GuiImage printed is used as the up arrow and the second as the down arrow.
            String up = id(icons.subList(0, 1), ""), down = id(icons.subList(1, 2), "");
            // A plain click on the down arrow moves a whole page of four rows: the top goes from
            // the first row to Zeile 3.
            assertEquals(List.of(" Zeile 3 ", " Zeile 4 ", " abcdefghij...rstuvwxyz ", " abdefghijkl...rstuvwxyz "),
                    rows(server.type("click Bob " + down)));
            // With nine rows and four shown, the top can go no lower than Zeile 4. The first
            // button=1 click moves one row there. The second prints no rows, which is why the two
            // commands together yield only four.
            assertEquals(List.of(" Zeile 4 ", " abcdefghij...rstuvwxyz ", " abdefghijkl...rstuvwxyz ", " acdefghijkl...rstuvwxyz "),
                    rows(server.type("click Bob " + down + " button=1", "click Bob " + down + " button=1")));
            // A double click on the up arrow goes straight back to the first page.
            assertEquals(List.of(" 13xiiiiiiiiiiiii ", " 13xmmmm...mmmmm ", " Zeile 1 ", " Zeile 2 "),
                    rows(server.type("click Bob " + up + " double")));
            // The row's id comes from the lines printed when the list opened. Clicking it messages
            // the owner with that row's text.
            assertEquals(List.of("[Bob] message: Liste: Zeile 1"), server.type("click Bob " + id(opened, "Zeile 1")));
        }
    }

    @Test
    void typingIntoTheSearchFieldFiltersTheList() throws Exception {
        try (Session server = start()) {
            server.type("join Bob");
            List<String> opened = server.type("chat Bob /suche");
            String input = id(opened, "GuiTextField");
            List<String> icons = opened.stream().filter(line -> line.contains("GuiImage")).collect(Collectors.toList());
            // The list is scrolled down before searching. The filtered rows must still begin at
            // Zeile 1.
            server.type("click Bob " + id(icons.subList(1, 2), ""));
            // Matching ignores case: ZEILE finds the four Zeile rows.
            List<String> found = server.type("input Bob " + input + " ZEILE");
            assertEquals(List.of(" Zeile 1 ", " Zeile 2 ", " Zeile 3 ", " Zeile 4 "), rows(found));
            assertEquals(List.of("[Bob] message: Suche: Zeile 3"), server.type("click Bob " + id(found, "Zeile 3")));
            found = server.type("input Bob " + input + " xyz");
            // Only three rows contain xyz, so the fourth slot prints as an empty label.
            assertEquals(List.of(" abcdefghij...rstuvwxyz ", " abdefghijkl...rstuvwxyz ", " acdefghijkl...rstuvwxyz ", ""),
                    rows(found));
            // Clicking that empty slot prints nothing, so no message is sent.
            assertEquals(List.of(), server.type("click Bob " + id(found, "GuiLabel \"\"")));
        }
    }

    @Test
    void aListGivenNewRowsKeepsOneScrollBar() throws Exception {
        try (Session server = start()) {
            server.type("join Bob");
            Player bob = server.host.player("Bob");
            GUI.GuiListe liste = new GUI.GuiListe(server.host.plugin("LibraryExample"), 0.5f, 0.5f, true, 300, 150, false);
            // The same list is filled and shown twice. The count of two GuiImage lines afterwards
            // means there is still one up arrow and one down arrow.
            for (int n = 0; n < 2; n++) {
                liste.setListe(bob, new ArrayList<>(List.of("a", "b", "c", "d", "e")));
                liste.addGuiElement(bob);
                liste.show();
            }
            assertEquals(2, bob.screen().stream().filter(line -> line.contains("GuiImage")).count(), bob.screen().toString());
        }
    }

    @Test
    void aFontJarWithoutTheFontsLeavesTheListUntrimmed() throws Exception {
        Files.createDirectories(dir.resolve("lib"));
        // Closing at once leaves a valid zip file with no entries.
        new ZipOutputStream(Files.newOutputStream(dir.resolve("lib/jiw-gui.jar"))).close();
        try (Session server = start()) {
            server.type("join Bob");
            assertTrue(rows(server.type("chat Bob /liste")).contains(" 13xmmmmmmmmmmmmm "));
        }
    }

    @Test
    void eachSearchFieldFiltersItsOwnList() throws Exception {
        try (Session server = start()) {
            server.type("join Ann", "join Bob");
            String input = id(server.type("chat Ann /suche"), "GuiTextField");
            server.type("chat Bob /suche");
            List<String> found = server.type("input Ann " + input + " 13x");
            // Two players each open a search, but Ann's input must print at least one line and
            // nothing for Bob. This shows each field drives only its own player's list.
            assertTrue(!found.isEmpty() && found.stream().allMatch(line -> line.startsWith("[Ann] ")), found.toString());
        }
    }

    @Test
    void aClickTogglesTheCheckBox() throws Exception {
        try (Session server = start()) {
            server.type("join Bob");
            // The check box appears as a clickable panel at 4|4 px. It is then clicked by its
            // label text, and each click flips the reported value, starting with true.
            assertTrue(server.type("chat Bob /check").stream().anyMatch(line -> line.endsWith("GuiPanel at 4.0|4.0px clickable")));
            assertEquals(List.of("[Bob] message: Check: true", "[Bob] message: Check: false"),
                    server.type("click Bob Transparenz", "click Bob Transparenz"));
        }
    }

    @Test
    void theButtonsStepWithinTheRangeAndATypedValueIsTaken() throws Exception {
        try (Session server = start()) {
            server.type("join Bob");
            List<String> opened = server.type("chat Bob /minmax");
            List<String> buttons = opened.stream().filter(line -> line.contains("GuiPanel")).collect(Collectors.toList());
            // The field starts at 1.0. Its id is used later to match the rewritten field line.
            String field = id(opened, "GuiTextField \"1.0\"");
            // A click on the first panel while the value is 1.0 still reports 1.0, so the step
            // stays within the range. The second panel steps down by 0.05 and rewrites the field.
            assertEquals("[Bob] message: MinMax: 1.0", server.type("click Bob " + id(buttons, "")).get(0));
            List<String> down = server.type("click Bob " + id(buttons.subList(1, 2), ""));
            assertTrue(down.contains("[Bob] message: MinMax: 0.95")
                    && down.contains("[Bob] + #" + field + " GuiTextField \"0.95\" editable at 93.5|14.0px clickable"), down.toString());
            // A decimal comma is accepted: typing 0,5 reports 0.5.
            assertTrue(server.type("input Bob " + field + " 0,5").contains("[Bob] message: MinMax: 0.5"));
        }
    }

    @Test
    void theServerInfoShowsColouredLinesInKeyOrderAtTheTopRightCorner() throws Exception {
        try (Session server = start()) {
            server.type("join Bob");
            // Element numbers are stripped so the lines can be compared exactly.
            List<String> shown = server.type("chat Bob /info").stream().map(line -> line.replaceAll("#\\d+ ", ""))
                    .collect(Collectors.toList());
            // Every line sits at x 1.0, and y falls from the title to the version line. Each key's
            // text keeps its own colour tags.
            assertTrue(shown.containsAll(List.of("[Bob] + GuiLabelSrvInfo at 1.0|0.88673764",
                    "[Bob] + GuiLabel \"[#fff000]Stand-in server\" at 1.0|0.9642858",
                    "[Bob] + GuiLabel \"[#ffc000]Spieler: [#ffffff]1\" at 1.0|0.6428572",
                    "[Bob] + GuiLabel \"[#ffc000]Version: [#c0c0c0]1.0.0\" at 1.0|0.3214286")), shown.toString());
            // The colour int's top three bytes become the tag and the low byte is dropped:
            // 0x00ff00ff gives [#00ff00].
            assertEquals(List.of("[#00ff00]", "[#0000ff]"), List.of(GUI.convertColor(0x00ff00ff), GUI.convertColor(0x0000ffff)));
        }
    }

    @Test
    void memoFilesAreReadAndAMessageIsYelledWithoutColourCodesAndSentToChat() throws Exception {
        // Only the .memo file is read. The key of the .txt file must never reach the console.
        Path memo = Files.createDirectories(dir.resolve("plugins/LibraryExample/memo"));
        Files.writeString(memo.resolve("gruss.memo"), "text=Hallo\n");
        Files.writeString(memo.resolve("notiz.txt"), "other=no\n");
        // The memo lines are printed while the session starts, so System.out is swapped before
        // construction. It is restored right after, and again in finally in case the constructor
        // throws.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try (Session server = start()) {
            System.setOut(console);
            assertTrue(out.toString().contains("[LibraryExample] Memo File prop text = Hallo")
                    && !out.toString().contains("other"), out.toString());
            server.type("join Bob");
            // The chat message keeps the colour tags as typed, while the yell has them removed.
            assertEquals(List.of("[Bob] message: [#ff0000]Hallo [#00ff00]Welt", "[Bob] yell: Hallo Welt"),
                    server.type("chat Bob /msg [#ff0000]Hallo [#00ff00]Welt"));
        } finally {
            System.setOut(console);
        }
    }
}
