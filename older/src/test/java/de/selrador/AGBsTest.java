/*
 * Tests for the AGBs plug-in. Each test starts it inside a Session test server in a temporary
 * folder and drives it with typed commands such as join, click and chat. It then checks the lines
 * the session prints, or the files the plug-in leaves in plugins/AGBs. A printed line that starts
 * with "[name] + " is read as something added to that player's screen, and one that starts with
 * "[name] - " as something taken away. The helpers write System.ini before the server starts, so a
 * test can fix settings ahead of time.
 */
package de.selrador;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.api.gui.GuiImage;
import net.risingworld.server.Session;

class AGBsTest {
    /** Writes the plug-in's settings before the server starts; the plug-in adds the keys they lack. */
    private static void config(Path dir, String lines) throws Exception {
        // A fresh temporary folder has no plug-in folder yet, so it is created before the file is
        // written into it.
        Files.createDirectories(dir.resolve("plugins/AGBs"));
        Files.writeString(dir.resolve("plugins/AGBs/System.ini"), lines);
    }

    /**
     * The text can match anywhere in the line. Tests therefore wrap a label in escaped quotes, as
     * in "\"Conditions\"", so that only the exact label matches and not a longer text that
     * contains it.
     */
    private static boolean shows(List<String> printed, String player, String text) {
        return printed.stream().anyMatch(line -> line.startsWith("[" + player + "] + ") && line.contains(text));
    }

    @Test
    void startWritesTheSettingsAndImagesOnceAndReadsThemBackButNeedsSprachAPI(@TempDir Path dir) throws Exception {
        Path folder = dir.resolve("plugins/AGBs");
        // The first start is in an empty folder, so the plug-in writes every default setting and
        // both images itself.
        try (Session server = new Session(dir, "AGBs", "SprachAPI")) {
            String ini = Files.readString(folder.resolve("System.ini"));
            // Checks both the order of the written keys (command comes first) and that both group
            // keys start out empty.
            assertTrue(ini.startsWith("command=AGB\n") && ini.contains("\nSigel Width=0.18\n")
                    && ini.contains("\nGROUP_OK=\nGROUP_Cancle=\nHG_NR=1\nrunNewPlayer=true\nDebug=1\n"), ini);
            // The resource HG.01.png is saved under the shorter name HG.png, while Siegel.png
            // keeps its name.
            assertArrayEquals(AGBs.class.getResourceAsStream("/resources/HG.01.png").readAllBytes(),
                    Files.readAllBytes(folder.resolve("HG.png")));
            assertArrayEquals(AGBs.class.getResourceAsStream("/resources/Siegel.png").readAllBytes(),
                    Files.readAllBytes(folder.resolve("Siegel.png")));
        }
        // Replaces the background with a 3 by 2 picture. The second start must then load that file
        // rather than write the resource again.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", folder.resolve("HG.png").toFile());
        byte[] own = Files.readAllBytes(folder.resolve("HG.png"));
        try (Session server = new Session(dir, "AGBs", "SprachAPI")) {
            server.type("join Bob");
            // A width of 3 can only come from the picture written above, so the dialog was built
            // from the file on disk.
            assertEquals(3, ((GuiImage) server.host.player("Bob").getAttribute("AGBs-AGB GUI HG")).getImage().getWidth());
        }
        assertArrayEquals(own, Files.readAllBytes(folder.resolve("HG.png")));

        // The folder "bare" starts the plug-in without SprachAPI. Its error goes to System.err, so
        // that stream is captured here and put back in the finally block, even when an assertion
        // fails.
        Path bare = dir.resolve("bare");
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try (Session server = new Session(bare, "AGBs")) {
            // An empty type call takes the lines printed so far. The list below then holds only
            // what the join and the chat print.
            server.type();
            // Only the join line is printed: no dialog opens and /AGB gets no reply.
            assertEquals(List.of("[server] Bob (1) joined"), server.type("join Bob", "chat Bob /AGB"));
        } finally {
            System.setErr(err);
        }
        assertTrue(errors.toString().contains("[AGBs-ERR] Das Plugin 'SprachAPI' ist nicht installiert!"), errors.toString());
        // When the dependency is missing, no settings file is written at all.
        assertFalse(Files.exists(bare.resolve("plugins/AGBs/System.ini")));
    }

    @Test
    void aNewPlayerPagesThroughTheRulesToTheAcceptPageAnEmptyGroupIsNotSetAndAReturningOneSeesNoDialog(@TempDir Path dir) throws Exception {
        // Only GROUP_OK is set, so GROUP_Cancle keeps its empty default. The Disagree click below
        // depends on that.
        config(dir, "GROUP_OK=Member\n");
        Files.createDirectories(dir.resolve("plugins/AGBs/locale"));
        // The escaped space makes the key "Rule 01". Its text appears as the second page, after
        // the first Continue.
        Files.writeString(dir.resolve("plugins/AGBs/locale/en.properties"), "Rule\\ 01=No griefing\n");
        try (Session server = new Session(dir, "AGBs", "SprachAPI")) {
            List<String> printed = server.type("join Bob");
            // The first page shows the mouse cursor, title, welcome text, closing line and
            // Continue button, but no Agree button yet.
            assertTrue(printed.contains("[Bob] + mouse cursor") && shows(printed, "Bob", "\"Conditions\"")
                    && shows(printed, "Bob", "Welcome to the server XYZ") && shows(printed, "Bob", "\"Have fun!!!\"")
                    && shows(printed, "Bob", "Continue") && !shows(printed, "Bob", "Agree \\n"), printed.toString());
            printed = server.type("click Bob Continue");
            assertTrue(shows(printed, "Bob", "\"No griefing\"") && !shows(printed, "Bob", "Agree \\n"), printed.toString());
            // The last page puts the OK group's name into the accept text, shows the seal image
            // and Agree, and removes Continue.
            printed = server.type("click Bob Continue");
            assertTrue(shows(printed, "Bob", "\"[#ffa500]Accept [#000000]and get\\nthe group rights:[#00ff00]Member\"")
                    && shows(printed, "Bob", "Siegel.png") && shows(printed, "Bob", "Agree \\n")
                    && printed.stream().anyMatch(line -> line.startsWith("[Bob] - ") && line.contains("Continue")),
                    printed.toString());
            // Disagree with an empty cancel group prints no group change. When Bob joins again,
            // nothing is shown to him.
            printed = server.type("click Bob Disagree", "leave Bob", "join Bob");
            assertFalse(printed.stream().anyMatch(line -> line.startsWith("[Bob] +") || line.contains("permission group")),
                    printed.toString());
            assertEquals("default", server.host.player("Bob").getPermissionGroup());
        }
    }

    @Test
    void agreeMovesToTheOkGroupAndDisagreeToTheCancelGroupFromTheConfigAndBothClose(@TempDir Path dir) throws Exception {
        config(dir, "GROUP_OK=Member\nGROUP_Cancle=Guest\n");
        try (Session server = new Session(dir, "AGBs", "SprachAPI")) {
            // Ann gets the group MEMBER (upper case) before she answers. Bob and Ann each click
            // Continue once, while Udo answers from the first page.
            server.type("join Bob", "join Udo", "join Ann", "group Ann MEMBER", "click Bob Continue", "click Ann Continue");
            List<String> printed = server.type("click Bob Agree");
            assertTrue(printed.contains("[Bob] permission group: Member") && printed.contains("[Bob] - mouse cursor")
                    && printed.stream().noneMatch(line -> line.startsWith("[Bob] +")), printed.toString());
            // An empty screen after Agree means every element of the dialog was removed, not just
            // hidden.
            assertTrue(server.host.player("Bob").screen().isEmpty());
            printed = server.type("click Udo Disagree");
            assertTrue(printed.contains("[Udo] permission group: Guest") && printed.contains("[Udo] - mouse cursor"),
                    printed.toString());
            assertTrue(server.host.player("Udo").screen().isEmpty());
            // Ann already holds the OK group in a different case. Agree prints no group change and
            // leaves her upper-case spelling.
            printed = server.type("click Ann Agree");
            assertFalse(printed.stream().anyMatch(line -> line.contains("permission group")), printed.toString());
            assertEquals("MEMBER", server.host.player("Ann").getPermissionGroup());
        }
    }

    @Test
    void theCommandFromTheConfigInAnyCaseTellsAboutThePluginAndReopensTheDialogAtTheFirstPage(@TempDir Path dir)
            throws Exception {
        // The command is renamed to Rules, and the assertions below type it as /RULES and /rules.
        config(dir, "command=Rules\n");
        try (Session server = new Session(dir, "AGBs", "SprachAPI")) {
            server.type("join Bob", "click Bob Continue");
            List<String> printed = server.type("chat Bob /RULES");
            // The first four lines are the plug-in's name and version, author, description and a
            // sound. They come before the dialog opens again.
            assertEquals(List.of("[Bob] message: AGBs 1.0.0", "[Bob] message: author: selrador",
                    "[Bob] message: Description: Shows the server rules to new players and moves those who agree to a"
                            + " permission group.",
                    "[Bob] sound: gui_journal_show"), printed.subList(0, 4));
            // Bob had already moved past the first page. The reopened dialog shows its first page
            // again and removes the Agree button.
            assertTrue(shows(printed, "Bob", "\"Have fun!!!\"") && shows(printed, "Bob", "Continue")
                    && printed.stream().anyMatch(line -> line.startsWith("[Bob] - ") && line.contains("Agree \\n")),
                    printed.toString());
            // Any word after the command gives a blank message and an echo of what was typed, and
            // no dialog.
            assertEquals(List.of("[Bob] message: ", "[Bob] message: #> rules x"), server.type("chat Bob /rules x"));
            // The default command AGB is no longer answered once another command is set.
            assertEquals(List.of(), server.type("chat Bob /agb"));
        }
    }

    @Test
    void textsFollowThePlayersLanguageAndAnotherLanguageGetsTheFirst(@TempDir Path dir) throws Exception {
        try (Session server = new Session(dir, "AGBs", "SprachAPI")) {
            // Udo gets German texts. Ann's language, French, has no texts, so she gets the first
            // language, English here.
            List<String> printed = server.type("join Udo lang=de", "join Ann lang=fr");
            assertTrue(shows(printed, "Udo", "\"[#000000]AGB's\"") && shows(printed, "Udo", "\"Habe Spaß!!!\"")
                    && shows(printed, "Udo", "Weiter") && shows(printed, "Ann", "\"Conditions\"")
                    && shows(printed, "Ann", "\"Have fun!!!\""), printed.toString());
        }
    }

    @Test
    void publicCallsGiveTheConfiguredGroupsAndOpenTheDialog(@TempDir Path dir) throws Exception {
        // runNewPlayer=false stops the dialog opening on join, so it only appears when agb is
        // called.
        config(dir, "GROUP_OK=Member\nGROUP_Cancle=Guest\nrunNewPlayer=false\n");
        try (Session server = new Session(dir, "AGBs", "SprachAPI")) {
            AGBs agbs = (AGBs) server.host.plugin("AGBs");
            assertEquals("Member", agbs.getOkGroup());
            assertEquals("Guest", agbs.getCancleGroup());
            assertTrue(server.type("join Bob").stream().noneMatch(line -> line.startsWith("[Bob] +")));
            // agb is called directly, not through a typed command. The refresh and the empty type
            // call then gather what it showed.
            agbs.agb(server.host.player("Bob"));
            server.host.refresh();
            List<String> printed = server.type();
            assertTrue(printed.contains("[Bob] + mouse cursor") && shows(printed, "Bob", "\"Have fun!!!\""),
                    printed.toString());
        }
    }

    @Test
    void editedSettingsAreReadBackAndAValueThatIsNoNumberFallsBackToItsDefault(@TempDir Path dir) throws Exception {
        // offLeft is given a word, not a number, so it falls back to its default (Disagree at x
        // 0.13). The two numeric settings take effect.
        config(dir, "Picture Width=0.5\nSigelOff=0.6\noffLeft=left\n");
        try (Session server = new Session(dir, "AGBs", "SprachAPI")) {
            List<String> printed = server.type("join Bob", "click Bob Continue");
            // A Picture Width of 0.5 puts the background at x 0.25, which equals (1 − 0.5) / 2.
            // SigelOff=0.6 becomes the seal's x.
            assertTrue(shows(printed, "Bob", "GuiImage HG.png at 0.25|") && shows(printed, "Bob", "Siegel.png at 0.6|0.155")
                    && shows(printed, "Bob", "Disagree \\n \" at 0.13|0.08"), printed.toString());
        }
        String ini = Files.readString(dir.resolve("plugins/AGBs/System.ini"));
        // The lines that were written stay at the top as written, even the one that is not a
        // number. Missing keys are added after them, starting with command.
        assertTrue(ini.startsWith("Picture Width=0.5\nSigelOff=0.6\noffLeft=left\ncommand=AGB\n"), ini);
    }
}
