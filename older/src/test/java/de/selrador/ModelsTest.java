/*
 * Tests the world-model feature of the example plug-in and the library's 3D helpers. An admin
 * crafts a model blueprint from gold ingots, picks an .obj and a texture through file browsers,
 * gets a semi-transparent preview that follows the aim, and places it. Placements land as rows of
 * a SQLite models table in world/WorldModels.db, which stored reads directly, and are shown to
 * players who join after a restart. Other tests cover ownership and master uids, changing,
 * escaping, picking earlier uploads from a list, and helpers called without the plug-in.
 */
package de.selrador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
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

import net.risingworld.api.Plugin;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.ModelInformation;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DModel;
import net.risingworld.server.Session;

/** The model loader and the 3D helpers of the library, started by the example plug-in. */
class ModelsTest {
    /**
     * Holds both the server root under server/ and the player's own files under home/, so uploads
     * come from outside the server tree.
     */
    @TempDir
    Path dir;

    Session start() throws Exception {
        // The rows that stored reads and the MASTER file live under this server/ folder.
        return new Session(dir.resolve("server"), "SprachAPI", "LibraryExample");
    }

    /** A file of the player's machine: an .obj whose vertices span 2 x 1 x 4, else a picture. */
    Path file(String name) throws Exception {
        Files.createDirectories(dir.resolve("home"));
        // Every non-.obj name, whether stone.png, wood.png or red.png, gets the same PNG bytes, so
        // textures differ only by file name.
        return Files.write(dir.resolve("home").resolve(name),
                name.endsWith(".obj") ? "v 0 0 0\nv 2 1 4\n".getBytes()
                        : getClass().getResourceAsStream("/resources/construction_icon_locked.png").readAllBytes());
    }

    /** The rows of WorldModels.db: model, texture, owner, position, rotation, size. */
    List<String> stored() throws Exception {
        List<String> rows = new ArrayList<>();
        // Opens the database file through the SQLite JDBC driver. Most tests call this after their
        // session has closed, and one calls it mid-session.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("server/world/WorldModels.db"));
                ResultSet result = db.createStatement().executeQuery("SELECT * FROM models")) {
            while (result.next()) {
                // Each row becomes one string, so tests compare whole rows, e.g. "statue.obj
                // stone.png 1 (0.0, 50.0, 3.0) (0.0, 0.0, 0.0, 1.0) 0.5".
                rows.add(result.getString("model") + " " + result.getString("texture") + " " + result.getLong("playeruid") + " "
                        + result.getString("position") + " " + result.getString("rotation") + " " + result.getFloat("size"));
            }
        }
        return rows;
    }

    /** The admin crafts the blueprint from its ingredients and equips it. */
    void blueprint(Session server, String admin) {
        // Gives exactly 16 ingots, the amount one blueprint takes, as the crafting test shows (20
        // leave 4). The quickslot is then read from the printed lines.
        String crafted = server.type("give " + admin + " goldingot 16", "craft " + admin + " modelblueprint").toString();
        // (?s) lets .* cross the line breaks of the joined list text. The digits before ":
        // modelblueprint" name the slot to equip.
        server.type("equip " + admin + " " + crafted.replaceFirst("(?s).*quickslot (\\d+): modelblueprint.*", "$1"));
    }

    /** The admin crafts the blueprint, uploads the model and its texture and gets the preview. */
    List<String> upload(Session server, String admin, String model) throws Exception {
        blueprint(server, admin);
        // The blueprint's secondary use opens the selection dialog: a title, a model browser of 14
        // rows, a size control and a collision option.
        List<String> dialog = server.type("use " + admin + " secondary");
        assertTrue(dialog.toString().contains("GuiLabel \"-MODEL- SELECTION\"")
                && dialog.toString().contains("GuiFileBrowser 14 rows [obj, fbx, blend, j3o]")
                && dialog.toString().contains("GuiMinMax") && dialog.toString().contains("\" Collision \""), dialog.toString());
        // Picking the model switches the browser to image extensions for the texture.
        assertTrue(server.type("file " + admin + " " + file(model)).toString().contains("GuiFileBrowser 14 rows [jpg, png, dds]"));
        // Picking the texture returns the lines that show the preview.
        return server.type("file " + admin + " " + file("stone.png"));
    }

    @Test
    void anAdminUploadsAndPlacesAModelThatIsStoredAndShownToPlayersWhoConnect() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin", "join Bob");
            // Bob is not admin, so his craft is refused even with enough ingots.
            assertTrue(server.type("give Bob goldingot 16", "craft Bob modelblueprint").contains("[Bob] status: You are not allowed to craft this item!"));
            List<String> preview = upload(server, "Ann", "statue.obj");
            String id = LibraryTest.id(preview, "World3DModel");
            // Bob also sees Ann's preview at alpha 0.66, two units ahead of her at (0, 50, 2).
            assertTrue(preview.contains("[Bob] + #" + id + " World3DModel statue.obj stone.png alpha 0.66 at (0.0, 50.0, 2.0)"), preview.toString());
            // Only quickslot lines follow the crowbar hit, so a preview cannot be broken.
            assertEquals(List.of(), server.type("give Bob crowbar", "equip Bob 1", "hit Bob " + id).stream().filter(line -> !line.contains("quickslot")).toList());
            // After a wait the preview follows Ann's new stance to (4, 50, 0). Rows placed without
            // LEFT and ADD elsewhere keep rotation (0,0,0,1) and size 0.5; here the stored row
            // differs in both.
            List<String> followed = server.type("key Ann LEFT", "key Ann ADD", "move Ann 4 51 0", "look Ann 0 -1 0", "wait 1");
            assertTrue(followed.contains("[Ann] + #" + id + " World3DModel statue.obj stone.png alpha 0.66 at (4.0, 50.0, 0.0)"), followed.toString());
            List<String> placed = server.type("use Ann secondary");
            // Once placed, other players see it without the alpha.
            assertTrue(placed.contains("[Ann] status: Model 'statue' placed!")
                    && placed.contains("[Bob] + #" + id + " World3DModel statue.obj stone.png at (4.0, 50.0, 0.0)"), placed.toString());
        }
        // The row keeps owner uid 1 and the placed position.
        assertEquals(List.of("statue.obj stone.png 1 (4.0, 50.0, 0.0) (0.0, 0.09801714, 0.0, 0.9951847) 0.525"), stored());
        try (Session server = start()) {
            // After the restart, a player who joins is sent the stored model.
            assertTrue(server.type("join Carl").stream().anyMatch(line -> line.matches(
                    "\\[Carl\\] \\+ #\\d+ World3DModel statue.obj stone.png at \\(4.0, 50.0, 0.0\\)")));
        }
    }

    @Test
    void theBlueprintIsCraftedFromItsRecipesIngredientsUnlessThePlugInCancels() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin", "give Ann goldingot 20", "join Bob", "give Bob goldingot 16");
            // Two blueprints need 32 ingots, so 20 fall short, and goldingot itself has no recipe.
            assertEquals(List.of("[server] Ann lacks 32x goldingot to craft modelblueprint", "[server] there is no recipe for goldingot"),
                    server.type("craft Ann modelblueprint 2", "craft Ann goldingot"));
            // One craft takes 16 of the 20 ingots, leaving 4, and puts the blueprint in quickslot
            // 1.
            assertEquals(List.of("[Ann] - quickslot 0: goldingot x20 (equipped)", "[Ann] + quickslot 0: goldingot x4 (equipped)",
                    "[Ann] + quickslot 1: modelblueprint x1"), server.type("craft Ann modelblueprint"));
            // With the ingots in hand, the refusal can only come from the plug-in cancelling the
            // craft.
            assertEquals(List.of("[Bob] status: You are not allowed to craft this item!"), server.type("craft Bob modelblueprint"));
        }
    }

    @Test
    void onlyTheOwnerOrAMasterUidMayMoveOrBreakAModel() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin", "join Bob", "look Ann 0 -1 1");
            upload(server, "Ann", "statue.obj");
            // Bob gets a blueprint and a crowbar by give, without crafting, and aims at Ann's
            // model.
            server.type("wait 1", "use Ann secondary", "give Bob modelblueprint", "give Bob crowbar", "look Bob 0 -1 1");
            // F on a model owned by someone else is refused by name.
            assertTrue(server.type("key Bob F").contains("[Bob] status: Model 'statue' not yours!"));
            server.type("equip Bob 1");
            String id = LibraryTest.id(server.type("screen Bob"), "World3DModel");
            // Five crowbar hits from a non-owner print nothing, and the model stays.
            for (int hit = 0; hit < 5; hit++) {
                assertEquals(List.of(), server.type("hit Bob " + id));
            }
            // The owner gets a context menu with three choices instead.
            assertTrue(server.type("key Ann F").contains("[Ann] context menu: Abbrechen | Bewegen | Ändern"));
            server.type("choose Ann Bewegen", "move Ann 0 51 3", "look Ann 0 -1 0", "wait 1", "use Ann secondary");
        }
        // The move kept owner 1 and stored the new position.
        assertEquals(List.of("statue.obj stone.png 1 (0.0, 50.0, 3.0) (0.0, 0.0, 0.0, 1.0) 0.5"), stored());
        // Written under the plug-in's folder before the restart. With 2 listed, Bob's move and
        // hits take effect while the stored owner stays 1.
        Files.writeString(dir.resolve("server/plugins/LibraryExample/MASTER"), "2\n\n");
        try (Session server = start()) {
            // Bob kept his blueprint (slot 0) and crowbar (slot 1); his move as a master keeps Ann the owner.
            server.type("join Ann admin", "join Bob", "equip Bob 0", "move Bob 0 51 3", "look Bob 0 -1 0", "key Bob F", "choose Bob Bewegen",
                    "wait 1", "use Bob secondary");
            assertEquals(List.of("statue.obj stone.png 1 (0.0, 50.0, 3.0) (0.0, 0.0, 0.0, 1.0) 0.5"), stored());
            server.type("equip Bob 1", "look Bob 0 -1 1");
            String id = LibraryTest.id(server.type("screen Bob"), "World3DModel");
            List<String> hits = server.type("hit Bob " + id, "hit Bob " + id, "hit Bob " + id, "hit Bob " + id, "hit Bob " + id);
            // Five hits break the model, and Ann sees it go.
            assertTrue(hits.contains("[Ann] - #" + id + " World3DModel statue.obj stone.png at (0.0, 50.0, 3.0)"), hits.toString());
        }
        // Breaking also deletes the row.
        assertEquals(List.of(), stored());
    }

    @Test
    void breakingAModelLeavesTheRowOfAnotherAtTheSameSpot() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin", "look Ann 0 -1 1");
            upload(server, "Ann", "statue.obj");
            // The first use places the model, and the second opens the dialog for another upload
            // of the same files.
            server.type("wait 1", "use Ann secondary", "use Ann secondary", "file Ann " + file("statue.obj"));
            // Both are aimed from the same stance. The surviving row sits 2 units along the
            // normalized look (0,-1,1) from (0,50,0): 2/√2 ≈ 1.4142 on each axis.
            String id = LibraryTest.id(server.type("file Ann " + file("stone.png")), "World3DModel");
            String crowbar = server.type("wait 1", "use Ann secondary", "give Ann crowbar").toString();
            server.type("equip Ann " + crowbar.replaceFirst("(?s).*quickslot (\\d+): crowbar.*", "$1"));
            // Read mid-session: both placements are stored before the hits.
            assertEquals(2, stored().size());
            // Breaking the newer model must delete only its own row, even though the other row has
            // the same position.
            server.type("hit Ann " + id, "hit Ann " + id, "hit Ann " + id, "hit Ann " + id, "hit Ann " + id);
        }
        assertEquals(List.of("statue.obj stone.png 1 (0.0, 48.585785, 1.4142135) (0.0, 0.0, 0.0, 1.0) 0.5"), stored());
    }

    @Test
    void changingAModelReplacesItsElementAndRowAndEscapeAtAnyStepLeavesItAsItWas() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin", "join Bob");
            upload(server, "Ann", "statue.obj");
            // Escape after picking new files, or right after choosing Ändern, must leave the model
            // and its row untouched.
            server.type("move Ann 0 51 3", "look Ann 0 -1 0", "wait 1", "use Ann secondary", "key Ann F", "choose Ann Ändern",
                    "file Ann " + file("statue.obj"), "file Ann " + file("wood.png"), "key Ann ESCAPE", "key Ann F", "choose Ann Ändern", "key Ann ESCAPE");
            upload(server, "Ann", "arch.obj");
            // A second model at (6, 50, 3) is stored, to check that the change touches only its
            // own row.
            server.type("move Ann 6 51 3", "wait 1", "use Ann secondary", "move Ann 0 51 3");
            String old = LibraryTest.id(server.type("screen Bob"), "statue.obj stone.png");
            List<String> changed = server.type("key Ann F", "choose Ann Ändern", "file Ann " + file("statue.obj"), "file Ann " + file("wood.png"),
                    "wait 1", "use Ann secondary");
            String id = LibraryTest.id(changed, "statue.obj wood.png");
            // Bob sees the old element removed and a new one added at the same spot with the new
            // texture.
            assertTrue(changed.contains("[Bob] - #" + old + " World3DModel statue.obj stone.png at (0.0, 50.0, 3.0)")
                    && changed.contains("[Bob] + #" + id + " World3DModel statue.obj wood.png at (0.0, 50.0, 3.0)"), changed.toString());
        }
        // The changed model keeps its place as the first row.
        assertEquals(List.of("statue.obj wood.png 1 (0.0, 50.0, 3.0) (0.0, 0.0, 0.0, 1.0) 0.5",
                "arch.obj stone.png 1 (6.0, 50.0, 3.0) (0.0, 0.0, 0.0, 1.0) 0.5"), stored());
        try (Session server = start()) {
            // After the restart, elements are numbered 1 and 2 in row order.
            assertEquals(List.of("[Carl] + #1 World3DModel statue.obj wood.png at (0.0, 50.0, 3.0)",
                    "[Carl] + #2 World3DModel arch.obj stone.png at (6.0, 50.0, 3.0)"),
                    server.type("join Carl").stream().filter(line -> line.contains("World3DModel")).toList());
        }
    }

    @Test
    void aModelAndATexturePickedFromTwoOwnersRowsOutlastARestart() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin", "join Bob admin", "look Ann 0 -1 1", "move Bob 6 51 0", "look Bob 0 -1 1");
            upload(server, "Ann", "statue.obj");
            blueprint(server, "Bob");
            server.type("wait 1", "use Ann secondary", "use Bob secondary", "file Bob " + file("arch.obj"), "file Bob " + file("wood.png"),
                    "wait 1", "use Bob secondary");
            List<String> dialog = server.type("use Bob secondary");
            // Bob's dialog lists the stored placements as model - texture rows. Double-clicking
            // the statue row takes its model.
            List<String> texture = server.type("click Bob " + LibraryTest.id(dialog, " statue.obj - stone.png ") + " double");
            // Choosing the arch row in the texture list takes wood.png, so the placed model
            // combines rows of two owners.
            server.type("click Bob " + LibraryTest.id(texture, " arch.obj - wood.png ") + " double", "wait 1", "use Bob secondary");
        }
        try (Session server = start()) {
            assertTrue(server.type("join Carl").stream().anyMatch(line -> line.contains("World3DModel statue.obj wood.png")));
        }
    }

    @Test
    void aMoveStartedDuringAnotherLeavesNoModelFollowingTheAimOncePlaced() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin");
            upload(server, "Ann", "statue.obj");
            server.type("move Ann 0 51 3", "look Ann 0 -1 0", "wait 1", "use Ann secondary");
            upload(server, "Ann", "arch.obj");
            // A second move is started while the first is still underway, and then the model is
            // placed.
            server.type("move Ann 6 51 3", "wait 1", "use Ann secondary", "key Ann F", "choose Ann Bewegen", "move Ann 0 51 3", "key Ann F",
                    "choose Ann Bewegen", "wait 1", "use Ann secondary");
            // Moving afterwards prints no model lines, so nothing keeps following the aim.
            assertEquals(List.of(), server.type("move Ann 3 51 0", "wait 1").stream().filter(line -> line.contains("World3DModel")).toList());
        }
    }

    @Test
    void anUploadPickedFromTheSortedListIsTheRowClickedAndEscapeAbortsItsPlacement() throws Exception {
        try (Session server = start()) {
            server.type("join Ann admin");
            upload(server, "Ann", "arch.obj");
            server.type("use Ann secondary", "drop Ann");
            upload(server, "Ann", "statue.obj");
            server.type("use Ann secondary", "drop Ann");
            blueprint(server, "Ann");
            List<String> dialog = server.type("use Ann secondary");
            // statue, uploaded second, is listed above arch.
            assertEquals(List.of(" statue.obj - stone.png ", " arch.obj - stone.png "), LibraryTest.rows(dialog), dialog.toString());
            List<String> texture = server.type("click Ann " + LibraryTest.id(dialog, " statue.obj - stone.png ") + " double");
            // The texture list offers the same rows, and picking statue's gives stone.png, so the
            // preview matches the clicked row.
            List<String> preview = server.type("click Ann " + LibraryTest.id(texture, " statue.obj - stone.png ") + " double");
            String id = LibraryTest.id(preview, "World3DModel");
            assertTrue(preview.contains("[Ann] + #" + id + " World3DModel statue.obj stone.png alpha 0.66 at (0.0, 50.0, 2.0)"), preview.toString());
            // Escape removes the preview.
            assertTrue(server.type("key Ann ESCAPE").contains("[Ann] - #" + id + " World3DModel statue.obj stone.png alpha 0.66 at (0.0, 50.0, 2.0)"));
        }
        // Only the two earlier placements are stored.
        assertEquals(2, stored().size());
    }

    @Test
    void enterDuringAPlacementCallsTheCallerBack() throws Exception {
        try (Session server = start()) {
            server.type("join Bob");
            Player bob = server.host.player("Bob");
            World3DModel model = new World3DModel(new ModelInformation(file("arch.obj").toFile()), new ImageInformation(file("stone.png").toFile()));
            _3D.ClassPlaceWorld3DModel placing = new _3D.ClassPlaceWorld3DModel(server.host.plugin("LibraryExample"));
            List<Object> entered = new ArrayList<>();
            // entered::add keeps every event the callback receives.
            placing.setOnPlacementEnter(entered::add);
            placing.placeWorld3DModel(bob, model, false, 0.5f);
            // RETURN during placement fires the callback, and the event carries the very model
            // instance that was passed in.
            server.type("key Bob RETURN");
            assertSame(model, ((_3D.ClassPlaceWorld3DModel.OnPlacementEnter) entered.get(0)).getWorld3DModel());
        }
    }

    @Test
    void aMultiModelSwitchesModelsAndSkinsAndThe3DHelpersPlaceAlongViewAndGround() throws Exception {
        try (Session server = start()) {
            Plugin plugin = server.host.plugin("LibraryExample");
            ImageInformation stone = new ImageInformation(file("stone.png").toFile());
            ArrayList<World3DModel> models = new ArrayList<>();
            for (String name : new String[] {"a.obj", "b.obj", "c.obj"}) {
                // Three models are made from the same texture. getScale().y later reads 2.0.
                models.add(_3D.create3DModel(new ModelInformation(file(name).toFile()), stone, null, true, true, null, 2f, 1f));
            }
            _3D.World3DMultiModel multi = new _3D().new World3DMultiModel(models);
            multi.iniSkin(new ArrayList<>(List.of(new ImageInformation(file("red.png").toFile()), new ImageInformation(file("blue.png").toFile()))));
            // Model index 7 is past the end and gives the last model, c, while skin index 1 gives
            // blue from the two skins.
            multi.setModel(7, 1);
            assertEquals("c blue 2.0", multi.getModel().getFilename() + " " + multi.getTexture().getFilename() + " " + multi.getScale().y);
            // Skin index 5 is past the end and leaves stone, the texture the models were made
            // with.
            multi.setModel(0, 5);
            assertEquals("a stone", multi.getModel().getFilename() + " " + multi.getTexture().getFilename());
            _3D.World3DMultiModel copy = new _3D().new World3DMultiModel(multi);
            // The copy starts at a, so each timer run steps one model on: b, then c, then back to
            // a.
            copy.timerRun.run();
            assertEquals("b", copy.getModel().getFilename());
            copy.timerRun.run();
            copy.timerRun.run();
            assertEquals("a", copy.getModel().getFilename());
            // Moving 2 units along a quarter turn about y from (1,2,3) adds the whole offset to x,
            // giving (3,2,3).
            Vector3f ahead = _3D.getPosDirectMult(new Vector3f(1, 2, 3), new Quaternion().fromAngles(0, (float) Math.PI / 2, 0), 2);
            assertEquals("(3.0, 2.0, 3.0)", ahead.toString());
            // Ground under (-40, 80, 7) is reported at 50, the height models rest on in these
            // tests.
            assertEquals(50f, _3D.getSurfaceElevation(plugin, new Vector3f(-40, 80, 7)));
        }
    }
}
