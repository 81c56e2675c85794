/*
 * Groups switchable world objects (campfires, lamps, torches, and objects named candle, brazier,
 * lantern or trapdoor) into named lists, so that switching one object switches every object in the
 * same lists. It also switches whole lists on and off by in-game clock timers. Player lists are
 * keyed by player UID and then list name, while global lists are keyed by list name and then
 * player UID. onEnable fills both kinds of list, and their timers, from a SQLite file in the world
 * folder, and every later change is written through to it. The chat commands /st and /gt put a
 * player into an edit mode kept in player attributes; while a mode is set, a status change edits
 * lists instead of switching groups, and the update handler runs the timers about twice a second.
 */
package de.selrador;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.risingworld.api.Internals;
import net.risingworld.api.Plugin;
import net.risingworld.api.Server;
import net.risingworld.api.Timer;
import net.risingworld.api.World;
import net.risingworld.api.assets.MaterialAsset;
import net.risingworld.api.assets.ModelAsset;
import net.risingworld.api.assets.TextureAsset;
import net.risingworld.api.database.Database;
import net.risingworld.api.definitions.Objects;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.general.UpdateEvent;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.events.player.world.PlayerChangeObjectStatusEvent;
import net.risingworld.api.events.player.world.PlayerDestroyObjectEvent;
import net.risingworld.api.events.player.world.PlayerObjectEvent;
import net.risingworld.api.events.player.world.PlayerRemoveObjectEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.Time;
import net.risingworld.api.objects.world.ObjectElement;
import net.risingworld.api.ui.UIElement;
import net.risingworld.api.ui.UILabel;
import net.risingworld.api.ui.style.Pivot;
import net.risingworld.api.ui.style.Unit;
import net.risingworld.api.utils.ColorRGBA;
import net.risingworld.api.utils.Vector3i;
import net.risingworld.api.worldelements.Model;

public class SwitchTogether extends Plugin implements Listener {

    /**
     * Set to this in onEnable. It is used wherever the plugin instance is needed: loading the
     * selection texture, opening both databases, and putting the plugin name in front of error
     * output.
     */
    private SwitchTogether plugin;

    //Spieler UID/ Liste Name
    private HashMap<String, HashMap<String, HashMap<Long, Vector3i>>> objectList;
    //Spieler UID/ Liste Name
    private HashMap<String, HashMap<String, Zeitraum>> timerList;

    //obectList und timerList für Global Mode
//Liste Name/Spieler UID
    private HashMap<String, HashMap<String, HashMap<Long, Vector3i>>> objectListGlobal;
//Liste Name
    private HashMap<String, Zeitraum> timerListGlobal;

    /**
     * Attribute keys. The list name, the current mode (an Aktion, AktionGlobal or AdminAktion
     * value) and the HUD panel are stored on the player. The saved color is stored on an
     * ObjectElement while showObject animates it. Handlers tell the three kinds of mode apart by
     * the exact class of the value under pa_Aktion.
     */
    private final String pa_ListenName = "SwitchTogether.ListenName";
    private final String pa_Aktion = "SwitchTogether.Aktion";
    private final String pa_InfoPanel = "SwitchTogether.InfoPanel";
    private final String pa_ObjectElement_Color = "SwitchTogether.ObjectElement.Color";

    /**
     * Joined to the world folder path in onEnable, so each world keeps its own lists and timers.
     */
    private final String sDBfile = "SwitchTogether.db";
    /**
     * Holds the tables SwitshList, Timer, SwitshListGlobal and TimerGlobal; every insert, update
     * and delete in this class runs on its connection.
     */
    private Database db;

    /**
     * Wall-clock time in milliseconds before which the update handler does nothing. It starts at
     * 0, so the first valid update runs at once.
     */
    private long updateTime; //Zeitpunkt Eregnis neustart	
    /**
     * Milliseconds added to the current time after each timer pass; 500 gives at most two passes a
     * second.
     */
    private long updateEventDelay; //Delay um event neu zu starten	
    /**
     * Delay passed to the timers in showBox and showObject before the outline box is removed and
     * the original colors come back.
     */
    private float showBoxDelay;  //verzögerung um die Box zu löschen

    /**
     * Built once in onEnable and shared by every outline box that showBox draws.
     */
    private MaterialAsset material;
    /**
     * Read once in onEnable to fill listPlayer, then only closed again in onDisable.
     */
    private Database dbPlayer;
    /**
     * Maps a player UID to the name printed in admin and global info output. It is filled from the
     * player table at start and refreshed on every spawn, and a UID missing here prints as null.
     */
    private HashMap<String, String> listPlayer; //uid, Name

    /**
     * Both prefixes share one command handler: /st works on the caller's own lists, /gt on global
     * lists that several players can add objects to.
     */
    final String sCommand = "/st";
    final String sCommandGlobal = "/gt";

    /**
     * Runs in a fixed order: build the outline material, load player names, create the four tables
     * if they are missing, then read lists and timers into memory. Rows whose object
     * World.getObject can no longer find are gathered while reading and deleted only after the
     * read loop is done. A failed read is only logged to stderr, leaving the matching map partly
     * or wholly empty.
     */
    public void onEnable() {
        plugin = this;

        registerEventListener(this);

        // 500 is in milliseconds because the update handler adds it to System.currentTimeMillis;
        // 30 is the timer delay used for the boxes and the color reset.
        updateEventDelay = 500; //0.5 sec	
        showBoxDelay = 30;

        TextureAsset gameObjectSelect = TextureAsset.loadFromPlugin(plugin, "/resources/assets/GameObjectSelect.png");
        // A double-sided material with the selection texture, so the cube frame stays visible from
        // either side of its faces.
        material = MaterialAsset.create("materialPlace");
        material.setTexture(gameObjectSelect);
        material.setColor(0x00FF00FF);
        material.setFlags(new MaterialAsset.Flags[]{MaterialAsset.Flags.DoubleSided});

        listPlayer = new HashMap<>(); //uid,Name

        //+- Alle Spieler UID namen Liste in eine <HashMap> laden
        dbPlayer = plugin.getSQLiteConnection(World.getWorldFolder().getAbsolutePath() + System.getProperty("file.separator") + "Player.db");
        // Reads every row of the player table, but only the uid and name columns are kept.
        try (ResultSet result = dbPlayer.executeQuery("SELECT * FROM player ")) {
            if (result != null) {
                while (result.next()) {
                    listPlayer.put(result.getString("uid"), result.getString("name"));
                }
            }
        } catch (SQLException e) {
            // A failure here leaves listPlayer empty until players spawn, so names in info output
            // print as null.
            System.err.println("[" + plugin.getDescription("name") + "] Get SwitshList: " + e.getMessage());
        }
        //-- Alle Spieler UID namen Liste in eine <HashMap> laden

        //+- DB Anlegen
        db = plugin.getSQLiteConnection(World.getWorldFolder().getAbsolutePath() + System.getProperty("file.separator") + sDBfile);

        // One player-list row per owner, list and object. It stores the object's global ID and its
        // chunk coordinates, both of which World.getObject needs to find the object again. Timer
        // rows keep begin and end as Zeit text such as 07:30, and perm as 1 for permanent, -1 for
        // timer-only and 0 for neither.
        db.execute("CREATE TABLE IF NOT EXISTS SwitshList (ID INTEGER NOT NULL, UID VARCHAR(64), Liste VARCHAR(64), GID INTEGER, cx INTEGER, cy INTEGER, cz INTEGER ,PRIMARY KEY (ID) ); ");
        db.execute("CREATE TABLE IF NOT EXISTS Timer (ID INTEGER NOT NULL, UID VARCHAR(64), Liste VARCHAR(64), begin VARCHAR(64), end VARCHAR(64), perm INTEGER ,PRIMARY KEY (ID) ); ");

        // The global tables mirror the player ones. TimerGlobal has no UID column because one
        // timer covers a whole global list, whoever added its objects.
        db.execute("CREATE TABLE IF NOT EXISTS SwitshListGlobal (ID INTEGER NOT NULL, UID VARCHAR(64), Liste VARCHAR(64), GID INTEGER, cx INTEGER, cy INTEGER, cz INTEGER ,PRIMARY KEY (ID) ); ");
        db.execute("CREATE TABLE IF NOT EXISTS TimerGlobal (ID INTEGER NOT NULL, Liste VARCHAR(64), begin VARCHAR(64), end VARCHAR(64), perm INTEGER ,PRIMARY KEY (ID) ); ");

        //-- DB Anlegen

        objectList = new HashMap<>(); //Spieler Liste Gid, chunk
        // Gathers the global IDs of rows whose object is gone; the deletes run only after the
        // result set has been read to the end.
        AtomicReference<List<Long>> findRem = new AtomicReference<>(); 
        findRem.set(new ArrayList<>());

        //Alle Listen einlesen
        try (ResultSet result = db.executeQuery("SELECT * FROM SwitshList ")) {
            if (result != null) {
                while (result.next()) {
                    // Creates the outer and inner maps the first time a UID and a list name are
                    // seen, so the put below never meets a missing level.
                    if (objectList.get(result.getString("UID")) == null) {
                        objectList.put(result.getString("UID"), new HashMap<>());
                    }

                    if (objectList.get(result.getString("UID")).get(result.getString("Liste")) == null) {
                        objectList.get(result.getString("UID")).put(result.getString("Liste"), new HashMap<>());
                    }

                    // A row is kept only if the object is still found at its stored global ID and
                    // chunk. The list map is created before this check, so a list whose objects
                    // are all gone still appears in memory, empty.
                    ObjectElement wObject = World.getObject(result.getLong("GID"), result.getInt("cx"), result.getInt("cy"), result.getInt("cz"));
                    if (wObject != null) {
                        objectList.get(result.getString("UID")).get(result.getString("Liste")).put(result.getLong("GID"), new Vector3i(result.getInt("cx"), result.getInt("cy"), result.getInt("cz")));
                    } else {
                        //Wenn kein OBJECT mehr in der Welt ist, Eintrag löschen
                        findRem.get().add(result.getLong("GID"));
                    }

                }
            }
        } catch (SQLException e) {
            System.err.println("[" + plugin.getDescription("name") + "] Get SwitshList: " + e.getMessage());
        }

        Connection connection = db.getConnection();
        // Deletes by global ID alone, so every player's row for that object is removed, not only
        // the row just read.
        findRem.get().forEach((Long gid) -> {
            try {
                PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshList WHERE GID = " + gid + " ");
                prep.executeUpdate();
            } catch (SQLException e) {
                System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList" + e.getMessage());
            }

        });

        //Alle SwitchTimer Einlesen
        timerList = new HashMap<>(); //Spieler

        // Each row becomes a Zeitraum under its UID and list name. A timer whose list no longer
        // exists is not dropped here; the update pass prunes it.
        try (ResultSet result = db.executeQuery("SELECT * FROM Timer ")) {
            if (result != null) {
                while (result.next()) {
                    if (timerList.get(result.getString("UID")) == null) {
                        timerList.put(result.getString("UID"), new HashMap<>());
                    }

                    // "21" splits into one part and gets 0 minutes, while "7:30" gives 7 and 30.
                    // Only SQLException is caught around this loop, so a non-numeric part would
                    // leave onEnable as a NumberFormatException.
                    String[] sBegin = result.getString("begin").split(":");

                    String[] sEnd = result.getString("end").split(":");
                    // perm is turned back into the two flags: a value above 0 sets permanent and a
                    // value below 0 sets timer-only. The constructor sets status to -1.
                    timerList.get(result.getString("UID")).put(result.getString("Liste"), new Zeitraum(new Zeit(Integer.parseInt(sBegin[0]), sBegin.length > 1 ? Integer.parseInt(sBegin[1]) : 0), new Zeit(Integer.parseInt(sEnd[0]), sEnd.length > 1 ? Integer.parseInt(sEnd[1]) : 0), result.getInt("perm") > 0, result.getInt("perm") < 0));
                }
            }
        } catch (SQLException e) {
            System.err.println("[" + plugin.getDescription("name") + "] Get Timer: " + e.getMessage());
        }

        //Alle SwitchListen (Global) einlesen//////////////////////////////////////////////////////////////////////////////////////////
        findRem = new AtomicReference<>();
        // This map nests the other way round, list name first and UID second, so one global list
        // can gather objects from several players.
        objectListGlobal = new HashMap<>(); //Liste Spieler Gid, chunk
        findRem.set(new ArrayList<>());

        try (ResultSet result = db.executeQuery("SELECT * FROM SwitshListGlobal ")) {
            if (result != null) {
                while (result.next()) {
                    // Same lazy creation of both levels as for player lists, but in list-then-UID
                    // order.
                    if (objectListGlobal.get(result.getString("Liste")) == null) {
                        objectListGlobal.put(result.getString("Liste"), new HashMap<>());
                    }

                    if (objectListGlobal.get(result.getString("Liste")).get(result.getString("UID")) == null) {
                        objectListGlobal.get(result.getString("Liste")).put(result.getString("UID"), new HashMap<>());
                    }

                    ObjectElement wObject = World.getObject(result.getLong("GID"), result.getInt("cx"), result.getInt("cy"), result.getInt("cz"));
                    if (wObject != null) {
                        objectListGlobal.get(result.getString("Liste")).get(result.getString("UID")).put(result.getLong("GID"), new Vector3i(result.getInt("cx"), result.getInt("cy"), result.getInt("cz")));
                    } else {
                        //Wenn kein OBJECT mehr in der Welt ist, Eintrag löschen
                        findRem.get().add(result.getLong("GID"));
                    }

                }
            }
        } catch (SQLException e) {
            System.err.println("[" + plugin.getDescription("name") + "] Get SwitshListGlobal: " + e.getMessage());
        }

        // The same cleanup for global rows, again by global ID across every list and contributor.
        findRem.get().forEach((Long gid) -> {
            try {
                PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshListGlobal WHERE GID = " + gid + " ");
                prep.executeUpdate();
            } catch (SQLException e) {
                System.err.println("[" + plugin.getDescription("name") + "] Del SwitshListGlobal" + e.getMessage());
            }
        });

        //Alle SwitchTimer (Global) Einlesen//////////////////////////////////////////////////////////////////////////////////////////
        timerListGlobal = new HashMap<>(); //Liste

        // One row per list name is expected; if a list name appears twice, the later row replaces
        // the earlier one in the map.
        try (ResultSet result = db.executeQuery("SELECT * FROM TimerGlobal ")) {
            if (result != null) {
                while (result.next()) {
                    String[] sBegin = result.getString("begin").split(":");

                    String[] sEnd = result.getString("end").split(":");
                    timerListGlobal.put(result.getString("Liste"), new Zeitraum(new Zeit(Integer.parseInt(sBegin[0]), sBegin.length > 1 ? Integer.parseInt(sBegin[1]) : 0), new Zeit(Integer.parseInt(sEnd[0]), sEnd.length > 1 ? Integer.parseInt(sEnd[1]) : 0), result.getInt("perm") > 0, result.getInt("perm") < 0));

                }
            }

        } catch (SQLException e) {
            System.err.println("[" + plugin.getDescription("name") + "] Get TimerGlobal: " + e.getMessage());
        }

    }

    /**
     * Closes each SQLite connection only if it is still open; an SQLException is only logged.
     */
    public void onDisable() {
        try {
            // The null check covers a connection that was never opened.
            if (db.getConnection() != null && !db.getConnection().isClosed()) {
                db.close();
            }
            if (dbPlayer.getConnection() != null && !dbPlayer.getConnection().isClosed()) {
                dbPlayer.close();
            }
        } catch (SQLException ex) {
            System.err.println("[" + plugin.getDescription("name") + "] On Disable: " + ex.getMessage());
        }
    }

    /**
     * Records the player's current name and attaches a hidden mode panel to the HUD, which the
     * command handler later shows and labels.
     */
    @EventMethod
    public void onSwitchTogetherSpawnEvent(PlayerSpawnEvent event) {
        Player player = event.getPlayer();
        //+- PlayerList UID Name
        listPlayer.put(player.getUID(), player.getName());
        //-- PlayerList UID Name

        if (objectList.get(event.getPlayer().getUID()) == null) {
            // The command and status handlers call objectList.get(uid) without a null check.
            // Creating an empty map here for a player with no stored lists keeps those calls from
            // failing.
            objectList.put(event.getPlayer().getUID(), new HashMap<>());
        }

        //+- Anzeige Feld erzeugen
        player.setAttribute(pa_InfoPanel, createPanel());

        ((UIElement) player.getAttribute(pa_InfoPanel)).getChilds().forEach(uiElement -> {
            // Exact class match, so only the UILabel child made by createPanel gets the
            // placeholder text.
            if (uiElement.getClass().equals(UILabel.class)) {
                ((UILabel) uiElement).setText("Hallo");
            }
        });

        // The panel is kept as a player attribute so later commands can toggle it and set its
        // text.
        Internals.addUIElementToPlayer(player, (UIElement) player.getAttribute(pa_InfoPanel), "HudLayer/hudContainer/statusContainer");

        ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
        //-- Anzeige Feld erzeugen
    }

    /**
     * Handles a player switching an object. Only the kinds in the filter below take part, and the
     * player's mode decides what happens. A list mode adds or removes the object, and an admin
     * mode shows, removes or clears timers. With no matching mode, the new status spreads to every
     * player list and global list that holds the object.
     */
    @EventMethod
    public void onSwitchTogetherChangeObjectStatusEvent(PlayerChangeObjectStatusEvent event) {
        Objects.ObjectDefinition definition = event.getObjectDefinition();
        Player player = event.getPlayer();
        // Same filter as in removeObjectEvent, so objects outside it are never stored, switched or
        // removed from lists.
        if (definition.type == Objects.Type.Campfire || definition.type == Objects.Type.Lamp || definition.type == Objects.Type.Torch || definition.name.equals("candle") || definition.name.equals("brazier") || definition.name.equals("lantern") || definition.name.equals("trapdoor")) {

            // Player-list mode needs both the list name and an Aktion value. The exact class check
            // stops a global or admin value from being cast to Aktion.
            if (player.getAttribute(pa_ListenName) != null && player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(SwitchTogether.Aktion.class)) {
                switch ((SwitchTogether.Aktion) player.getAttribute(pa_Aktion)) {
                    case ADD:
                        // computeIfAbsent brings back a list that was emptied and removed after
                        // the mode began. The row is inserted only when the object is not yet in
                        // this list, so switching the same lamp twice writes one row, while memory
                        // still gets the chunk again below.
                        if (objectList.get(player.getUID()).computeIfAbsent((String) player.getAttribute(pa_ListenName), k -> new HashMap<>()).get(event.getGlobalID()) == null) {
                            Connection connection = db.getConnection();
                            int dbID = -1;
                            try (PreparedStatement prep = connection.prepareStatement("INSERT INTO SwitshList (UID, Liste, GID, cx, cy, cz) VALUES (?, ?, ?, ?, ?, ?)")) {
                                prep.setString(1, player.getUID());
                                prep.setString(2, (String) player.getAttribute(pa_ListenName));
                                prep.setLong(3, event.getGlobalID());
                                prep.setInt(4, event.getChunkPositionX());
                                prep.setInt(5, event.getChunkPositionY());
                                prep.setInt(6, event.getChunkPositionZ());

                                prep.executeUpdate();
                                //Get ID
                                ResultSet result = prep.getGeneratedKeys();
                                if (result != null && result.next()) {
                                    dbID = result.getInt(1);
                                }
                            } catch (SQLException e) {
                                System.err.println("[" + plugin.getDescription("name") + "] UPDATE SwitshList " + e.getMessage());
                            }
                        }

                        // The object goes into the current list under its global ID, with the
                        // chunk taken from the event.
                        objectList.get(player.getUID()).get((String) player.getAttribute(pa_ListenName)).put(event.getGlobalID(), new Vector3i(event.getChunkPositionX(), event.getChunkPositionY(), event.getChunkPositionZ()));
                        player.sendTextMessage((String) player.getAttribute(pa_ListenName) + " Add: " + definition.name + "(" + event.getGlobalID() + ") ");

                        break;
                    // The delete matches the owner UID, global ID and chunk but not the list name.
                    case DEL: {
                        Connection connection = db.getConnection();
                        try {
                            PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshList WHERE UID = '" + player.getUID() + "' and GID = '" + event.getGlobalID() + "' and cx = '" + event.getChunkPositionX() + "' and cy = '" + event.getChunkPositionY() + "' and cz = '" + event.getChunkPositionZ() + "' ");
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList" + e.getMessage());
                        }

                        // Removes the object from the current list in memory and drops the list
                        // once it is empty. The next update pass then deletes that list's timer.
                        if (objectList.get(player.getUID()).get((String) player.getAttribute(pa_ListenName)) != null) {
                            objectList.get(player.getUID()).get((String) player.getAttribute(pa_ListenName)).remove(event.getGlobalID());
                            if (objectList.get(player.getUID()).get((String) player.getAttribute(pa_ListenName)).size() <= 0) {
                                objectList.get(player.getUID()).remove((String) player.getAttribute(pa_ListenName));
                            }
                        }

                        player.sendTextMessage((String) player.getAttribute(pa_ListenName) + " Del: " + definition.name + "(" + event.getGlobalID() + ") ");

                        break;
                    }
                    default:
                        break;
                }
            } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(SwitchTogether.AdminAktion.class)) {
                switch ((SwitchTogether.AdminAktion) player.getAttribute(pa_Aktion)) {
                    // Finds every player's list that holds the switched object. For each one it
                    // prints the owner name, list name, object count and timer, sorted by UID and
                    // list name, and draws an outline box on every member object.
                    case SHOW: {
                        AtomicReference<HashMap<String, HashMap<String, HashMap<Long, Vector3i>>>> find = new AtomicReference<>(); 
                        find.set(new HashMap<>());
                        objectList.forEach((uid, listen) -> listen.forEach((nameListe, objekte) -> {
                            if (objekte.containsKey(event.getGlobalID())) {
                                HashMap<String, HashMap<Long, Vector3i>> hm = new HashMap<>();

                                hm.put(nameListe, objekte);
                                find.get().put(uid, hm);
                            }
                        }));

                        if (find.get() != null) {
                            //+- Ausgabe Gefunden
                            player.sendTextMessage("ADMIN Gruppen Anzeige");
                            find.get().entrySet().stream()
                                    .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                    .forEach(uListe -> {
                                        player.sendTextMessage(listPlayer.get(uListe.getKey()) + ": ");
                                        uListe.getValue().entrySet().stream()
                                                .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                                .forEach(eintrag -> {
                                                    // The timer text appears only when that owner has a
                                                    // timer stored for that list.
                                                    player.sendTextMessage("\t" + eintrag.getKey() + ": " + eintrag.getValue().size() + " " + (timerList.get(uListe.getKey()) != null && timerList.get(uListe.getKey()).get(eintrag.getKey()) != null ? "-> Timer [ " + timerList.get(uListe.getKey()).get(eintrag.getKey()).toString() + " ] " : ""));
                                                    // Positions come from the stored chunks, so a box is
                                                    // drawn on each member of the list, not only on the
                                                    // switched object.
                                                    eintrag.getValue().forEach((Long gid, Vector3i chunk) -> {
                                                        //Chunk erneut Abfragen

                                                        ObjectElement wwObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                                                        //Quader anzeigen
                                                        showBox(player, wwObject);
                                                    });
                                                });
                                    });

                            player.sendTextMessage("");
                            //-- Ausgabe Gefunden
                        }
                        break;
                    }
                    // Admin delete reuses the removal path of destroyed objects, with playerInfo
                    // true so each affected list is reported. The object stays in the world but
                    // leaves every player list and global list.
                    case ADMINDEL:
                        removeObjectEvent(event, true);
                        break;
                    // Clears the timer of every player list that holds the switched object, in the
                    // database and in memory, and reports each list. Global timers are not touched
                    // here.
                    case removeTIMER: {
                        AtomicReference<HashMap<String, List<String>>> find = new AtomicReference<>();
                        find.set(new HashMap<>());
                        objectList.forEach((uid, listen) -> listen.forEach((nameListe, objekte) -> {
                            if (objekte.containsKey(event.getGlobalID())) {
                                if (find.get().get(uid) == null) {
                                    find.get().put(uid, new ArrayList<>());
                                }
                                find.get().get(uid).add(nameListe);
                            }
                        }));

                        //+- Ausgabe Gefunden
                        player.sendTextMessage("ADMIN REMOVE TIMER:");
                        if (find.get() != null) {
                            find.get().forEach((uid, listenNamen) -> {
                                player.sendTextMessage(listPlayer.get(uid) + ": ");
                                listenNamen.forEach(nameListe -> {
                                    player.sendTextMessage("\tListe: " + nameListe + " " + (timerList.get(uid) != null && timerList.get(uid).get(nameListe) != null ? "-> Timer [ " + timerList.get(uid).get(nameListe).toString() + " ] " : ""));
                                    //+ entfernen
                                    Connection connection = db.getConnection();
                                    try {
                                        // Matches one owner and one list name.
                                        PreparedStatement prep = connection.prepareStatement("DELETE FROM Timer WHERE UID = ? and Liste = ? ");
                                        prep.setString(1, uid);
                                        prep.setString(2, nameListe);
                                        prep.executeUpdate();
                                    } catch (SQLException e) {
                                        System.err.println("[" + plugin.getDescription("name") + "] Del Timer" + e.getMessage());
                                    }

                                    //-- entfernen

                                    Zeitraum res = timerList.get(uid) != null ? timerList.get(uid).remove(nameListe) : null;
                                    // Prints true only when an in-memory timer was actually
                                    // removed.
                                    player.sendTextMessage("\tADMIN Remove Timer [" + (res != null) + "]: " + nameListe);
                                });

                            });
                        }
                        player.sendTextMessage("");
                        //-- Ausgabe Gefunden

                        break;
                    }
                    default:
                        break;
                }

            } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(SwitchTogether.AktionGlobal.class)) {
                // Global-list mode: pa_ListenName selects the global list, and the caller's UID
                // selects their own part of it.
                switch ((SwitchTogether.AktionGlobal) player.getAttribute(pa_Aktion)) {
                    case ADD:
                        // A global list removed meanwhile is made again only by an admin, as at the mode's start.
                        if (objectListGlobal.get((String) player.getAttribute(pa_ListenName)) == null && !player.isAdmin()) {
                            player.sendTextMessage("No Global Liste[" + player.getAttribute(pa_ListenName) + "]:");
                            break;
                        }
                        // Creates the list and the caller's part when missing. The row is inserted
                        // only if the object is not yet in the caller's part, so the same object
                        // can be stored once under each contributor.
                        if (objectListGlobal.computeIfAbsent((String) player.getAttribute(pa_ListenName), k -> new HashMap<>()).computeIfAbsent(player.getUID(), k -> new HashMap<>()).get(event.getGlobalID()) == null) {
                            Connection connection = db.getConnection();
                            int dbID = -1;
                            try (PreparedStatement prep = connection.prepareStatement("INSERT INTO SwitshListGlobal (UID, Liste, GID, cx, cy, cz) VALUES (?, ?, ?, ?, ?, ?)")) {
                                prep.setString(1, player.getUID());
                                prep.setString(2, (String) player.getAttribute(pa_ListenName));
                                prep.setLong(3, event.getGlobalID());
                                prep.setInt(4, event.getChunkPositionX());
                                prep.setInt(5, event.getChunkPositionY());
                                prep.setInt(6, event.getChunkPositionZ());

                                prep.executeUpdate();
                                //Get ID
                                ResultSet result = prep.getGeneratedKeys();
                                if (result != null && result.next()) {
                                    dbID = result.getInt(1);
                                }

                            } catch (SQLException e) {
                                System.err.println("[" + plugin.getDescription("name") + "] UPDATE SwitshListGlobal " + e.getMessage());
                            }
                        }

                        objectListGlobal.get((String) player.getAttribute(pa_ListenName)).get(player.getUID()).put(event.getGlobalID(), new Vector3i(event.getChunkPositionX(), event.getChunkPositionY(), event.getChunkPositionZ()));
                        player.sendTextMessage((String) player.getAttribute(pa_ListenName) + " Add Global: " + definition.name + "(" + event.getGlobalID() + ") ");

                        break;
                    // Only the caller's own rows are matched, by UID, global ID and chunk, so an
                    // object added by another contributor stays in the list.
                    case DEL: {
                        Connection connection = db.getConnection();
                        try {
                            PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshListGlobal WHERE UID = '" + player.getUID() + "' and GID = '" + event.getGlobalID() + "' and cx = '" + event.getChunkPositionX() + "' and cy = '" + event.getChunkPositionY() + "' and cz = '" + event.getChunkPositionZ() + "' ");
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del SwitshListGlobal" + e.getMessage());
                        }

                        // Removes the caller's part once it is empty but keeps the global list
                        // entry. An emptied global list therefore still shows in /gt info and
                        // keeps its timer.
                        if (objectListGlobal.get((String) player.getAttribute(pa_ListenName)) != null && objectListGlobal.get((String) player.getAttribute(pa_ListenName)).get(player.getUID()) != null) {
                            objectListGlobal.get((String) player.getAttribute(pa_ListenName)).get(player.getUID()).remove(event.getGlobalID());
                            if (objectListGlobal.get((String) player.getAttribute(pa_ListenName)).get(player.getUID()).size() <= 0) {
                                objectListGlobal.get((String) player.getAttribute(pa_ListenName)).remove(player.getUID());
                            }
                        }

                        player.sendTextMessage((String) player.getAttribute(pa_ListenName) + " Del Global: " + definition.name + "(" + event.getGlobalID() + ") ");

                        break;
                    }
                    default:
                        break;
                }
            } else {
                //Gruppe mitschalten
                switchGroup(event.getGlobalID(), event.getNewStatus(), true);
                //Globale Gruppe mitschalten
                switchGroupGlobal(event.getGlobalID(), event.getNewStatus(), true);
            }
        }
    }

    /**
     * Parses /st and /gt. Words are split on single spaces and matched by position. The branches
     * are tried from the most specific down, so "/st ADMIN remove timer" is checked before "/st
     * ADMIN del", and the set-timer form before the remove-timer form. After any /st or /gt
     * command the panel label is refreshed from whatever mode is left. A lone "/" prints short
     * usage; other commands are ignored.
     */
    @EventMethod
    public void onSwitchTogetherCommand(PlayerCommandEvent event) {
        Player player = event.getPlayer();
        String command = event.getCommand();
        // Consecutive spaces produce empty words, which shift every later position by one.
        String[] parameter = command.split(" ");
        if (command != null && !command.equals("/")) {
            // A second word "?" prints the help for the prefix used; admin-only lines are added
            // only for admins.
            if ((parameter[0].equals(sCommand) || parameter[0].equals(sCommandGlobal)) && parameter.length > 1 && parameter[1].equals("?")) {
                if (parameter[0].equals(sCommand)) {
                    player.sendTextMessage("Usage SwitchTogether:");
                    player.sendTextMessage(sCommand + "\t\t\t\t\t\t\t- Info and Exit from [add], [del]" + (player.isAdmin() ? ", [ADMIN], [ADMIN del], [ADMIN remove timer]" : "") + " Mode");
                    player.sendTextMessage(sCommand + " <liste> \t\t\t\t\t\t- list Info");
                    player.sendTextMessage(sCommand + " <liste> add\t\t\t\t\t- Add Lamp");
                    player.sendTextMessage(sCommand + " <liste> del\t\t\t\t\t- Remove Lamp");
                    player.sendTextMessage(sCommand + " <liste> remove\t\t\t\t- Remove List");
                    player.sendTextMessage(sCommand + " <liste> timer <on> <off> (+/-)\t\t- Add Timer [ ... timer 21 7:30 ], use \"+\" Check Permanent  [ ... timer 21 7:30 + ], \"-\" only Timer ");
                    player.sendTextMessage(sCommand + " <liste> timer remove\t\t\t- Remove Timer");
                    if (player.isAdmin()) {
                        player.sendTextMessage(sCommand + " ADMIN\t\t\t\t\t\t- Admin Modus, Show Liste");
                    }
                    if (player.isAdmin()) {
                        player.sendTextMessage(sCommand + " ADMIN del\t\t\t\t\t- Admin Modus, Remove Lamp");
                    }
                    if (player.isAdmin()) {
                        player.sendTextMessage(sCommand + " ADMIN remove timer\t\t\t- Admin Modus, Remove Timer");
                    }

                } else if (parameter[0].equals(sCommandGlobal)) {
                    player.sendTextMessage("Usage SwitchTogether Global:");
                    player.sendTextMessage(sCommandGlobal + "\t\t\t\t\t\t\t- Info and Exit from [add], [del] Mode");
                    player.sendTextMessage(sCommandGlobal + " <liste> \t\t\t\t\t\t- list Info");
                    player.sendTextMessage(sCommandGlobal + " <liste> add\t\t\t\t\t- Add Lamp");
                    player.sendTextMessage(sCommandGlobal + " <liste> del\t\t\t\t\t- Remove Lamp");
                    player.sendTextMessage(sCommandGlobal + " <liste> remove\t\t\t\t- Remove List");
                    if (player.isAdmin()) {
                        player.sendTextMessage(sCommandGlobal + " <liste> timer <on> <off> (+/-)\t\t- Add Timer [ ... timer 21 7:30 ], use \"+\" Check Permanent  [ ... timer 21 7:30 + ], \"-\" only Timer ");
                    }
                    if (player.isAdmin()) {
                        player.sendTextMessage(sCommandGlobal + " <liste> timer remove\t\t\t- Remove Timer");
                    }
                }
                player.sendTextMessage("");
            } else if (parameter[0].equals(sCommand) || parameter[0].equals(sCommandGlobal)) {
                // The admin branches come first and need isAdmin, so a non-admin typing ADMIN
                // falls through to the list branches, where ADMIN is taken as a list name. With
                // four or more words an admin command acts only on "remove timer"; any other such
                // ADMIN command does nothing.
                if (player.isAdmin() && parameter.length > 3 && parameter[1].equals("ADMIN")) {
                    if (parameter[0].equals(sCommand) && parameter[2].equals("remove") && parameter[3].equals("timer")) {
                        ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                        player.setAttribute(pa_Aktion, SwitchTogether.AdminAktion.removeTIMER);
                        player.sendTextMessage("Begin ADMIN remove Timer:");
                    }
                } else if (player.isAdmin() && parameter.length > 2 && parameter[1].equals("ADMIN")) {
                    // With "ADMIN del", any later switch by this admin removes the object from
                    // every list.
                    if (parameter[0].equals(sCommand) && parameter[2].equals("del")) {
                        ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                        player.setAttribute(pa_Aktion, SwitchTogether.AdminAktion.ADMINDEL);
                        player.sendTextMessage("Begin ADMIN Del:");
                    }
                } else if (parameter[0].equals(sCommand) && player.isAdmin() && parameter.length > 1 && parameter[1].equals("ADMIN")) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                    // SHOW mode exists only for /st. An admin typing "/gt ADMIN" reaches none of
                    // the three admin branches and, having two words, gets info on a global list
                    // named ADMIN.
                    player.setAttribute(pa_Aktion, SwitchTogether.AdminAktion.SHOW);
                    player.sendTextMessage("Begin ADMIN Show:");
                } else if (parameter.length > 2 && parameter[2].equals("add")) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                    // The list name is stored before the global checks, so it stays set even when
                    // a non-admin is refused below.
                    player.setAttribute(pa_ListenName, parameter[1]);
                    if (parameter[0].equals(sCommand)) {
                        player.setAttribute(pa_Aktion, SwitchTogether.Aktion.ADD);
                        // Creates an empty player list at once, so del and timer commands accept
                        // it before any object is added. The empty list lives only in memory until
                        // an object is stored.
                        if (objectList.get(player.getUID()).get(parameter[1]) == null) {
                            objectList.get(player.getUID()).put(parameter[1], new HashMap<>());
                        }
                        player.sendTextMessage("Begin Add:");

                    } else if (parameter[0].equals(sCommandGlobal)) {  //Global Leer oder Player UID nicht Vorhanden
                        // Only an admin may start a global list that does not exist yet. Anyone
                        // may add to an existing one, and each gets their own part of it.
                        if (objectListGlobal.get(parameter[1]) == null) {
                            if (player.isAdmin()) {
                                player.setAttribute(pa_Aktion, SwitchTogether.AktionGlobal.ADD);
                                if (objectListGlobal.get(parameter[1]) == null) {
                                    objectListGlobal.put(parameter[1], new HashMap<>());
                                }
                                if (objectListGlobal.get(parameter[1]).get(player.getUID()) == null) {
                                    objectListGlobal.get(parameter[1]).put(player.getUID(), new HashMap<>());
                                }

                                player.sendTextMessage("Begin Add Global:");
                            } else {
                                ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                                player.sendTextMessage("No Global Liste[" + parameter[1] + "]:");
                            }
                        } else {
                            player.setAttribute(pa_Aktion, SwitchTogether.AktionGlobal.ADD);
                            if (objectListGlobal.get(parameter[1]).get(player.getUID()) == null) {
                                objectListGlobal.get(parameter[1]).put(player.getUID(), new HashMap<>());
                            }

                            player.sendTextMessage("Begin Add Global:");
                        }

                    }
                } else if (parameter.length > 2 && parameter[2].equals("del")) {
                    // Delete mode needs the list to exist already; otherwise nothing is printed
                    // and the mode stays as it was.
                    if (parameter[0].equals(sCommand) && objectList.get(player.getUID()).get(parameter[1]) != null) {
                        ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                        player.setAttribute(pa_ListenName, parameter[1]);
                        player.setAttribute(pa_Aktion, SwitchTogether.Aktion.DEL);
                        player.sendTextMessage("Begin Del:");

                    } else if (parameter[0].equals(sCommandGlobal) && objectListGlobal.get(parameter[1]) != null) {
                        ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                        player.setAttribute(pa_ListenName, parameter[1]);
                        player.setAttribute(pa_Aktion, SwitchTogether.AktionGlobal.DEL);
                        player.sendTextMessage("Begin Del Global:");

                    }
                } else if (parameter.length > 2 && parameter[2].equals("remove")) {
                    // Leaves any mode and hides the panel before deleting.
                    player.deleteAttribute(pa_Aktion);
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                    if (parameter[0].equals(sCommand)) {
                        Connection connection = db.getConnection();
                        try {
                            // Deletes only the caller's rows of that list. The next update pass
                            // then removes the timer, because the list is gone from memory.
                            PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshList WHERE UID = ? and Liste = ? ");
                            prep.setString(1, player.getUID());
                            prep.setString(2, parameter[1]);
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList" + e.getMessage());
                        }

                        HashMap<Long, Vector3i> res = objectList.get(player.getUID()).remove(parameter[1]);
                        player.sendTextMessage("Remove [" + (res != null) + "]: " + parameter[1]);
                    } else if (parameter[0].equals(sCommandGlobal)) {

                        Connection connection = db.getConnection();
                        try {
                            // Deletes the whole global list, including the objects of every
                            // contributor; its timer goes on the next update pass.
                            PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshListGlobal WHERE Liste = ? ");
                            prep.setString(1, parameter[1]);
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList Global" + e.getMessage());
                        }

                        HashMap<String, HashMap<Long, Vector3i>> res = objectListGlobal.remove(parameter[1]);
                        player.sendTextMessage("Remove Global [" + (res != null) + "]: " + parameter[1]);
                    }

                } else if (parameter.length > 4 && parameter[2].equals("timer")) {
                    // Set-timer form: "/st <liste> timer <on> <off>" with an optional sixth word.
                    // "+" makes a permanent timer, "-" a timer-only one, and any other word gives
                    // neither. Because this branch is tested before the four-word remove form,
                    // "timer remove x" is parsed as times and ends in the format message.
                    if (parameter[0].equals(sCommand)) {
                        if (timerList.get(player.getUID()) == null) {
                            timerList.put(player.getUID(), new HashMap<>());
                        }
                        // A timer is set only for a list the caller has in memory; otherwise only
                        // the trailing empty line is sent.
                        if (objectList.get(player.getUID()).get(parameter[1]) != null) {
                            String[] sBegin = parameter[3].split(":");
                            String[] sEnd = parameter[4].split(":");
                            try {
                                // Example: "timer 21 7:30 +" builds a begin of 21:00, an end of
                                // 7:30, permanent true and timer-only false. Its status is -1, so
                                // the next update pass switches the list whatever its state. The
                                // map is updated before the database write, so a failed write
                                // leaves the timer active until restart. A bad number throws
                                // before the put, leaving any earlier timer in place.
                                timerList.get(player.getUID()).put(parameter[1], new Zeitraum(new Zeit(Integer.parseInt(sBegin[0]), sBegin.length > 1 ? Integer.parseInt(sBegin[1]) : 0), new Zeit(Integer.parseInt(sEnd[0]), sEnd.length > 1 ? Integer.parseInt(sEnd[1]) : 0), (parameter.length > 5 && parameter[5].equals("+")), (parameter.length > 5 && parameter[5].equals("-"))));
                                player.sendTextMessage("ADD Timer [" + parameter[1] + "]: " + timerList.get(player.getUID()).get(parameter[1]).toString());
                                Connection connection = db.getConnection();
                                // Looks for an existing row for this owner and list to choose
                                // between UPDATE and INSERT, so each list keeps a single timer
                                // row.
                                PreparedStatement stmt = connection.prepareStatement("SELECT * FROM 'Timer' WHERE UID=? and Liste=? ;");
                                stmt.setString(1, player.getUID());
                                stmt.setString(2, parameter[1]);
                                // Keyed by UID, which is the same for every matched row, so with
                                // several rows the last ID read wins.
                                Map<String, Integer> find = new HashMap<>();
                                ResultSet rs = stmt.executeQuery();
                                while (rs.next()) {
                                    find.put(rs.getString("UID"), rs.getInt("ID"));

                                }
                                rs.close();

                                if (find.get(player.getUID()) != null) {
                                    PreparedStatement ps = connection.prepareStatement("UPDATE Timer SET begin = ?, end = ?, perm = ? WHERE ID=" + String.valueOf(find.get(player.getUID())) + ";");

                                    ps.setString(1, timerList.get(player.getUID()).get(parameter[1]).begin.toString());
                                    ps.setString(2, timerList.get(player.getUID()).get(parameter[1]).end.toString());
                                    // Encodes the flags as onEnable decodes them: 1 for permanent,
                                    // -1 for timer-only, 0 for neither.
                                    ps.setInt(3, timerList.get(player.getUID()).get(parameter[1]).isPermanent() ? 1 : (timerList.get(player.getUID()).get(parameter[1]).isOnlyTimer() ? -1 : 0));
                                    ps.addBatch();
                                    // Auto-commit is turned off for the one-statement batch and
                                    // turned back on after it.
                                    connection.setAutoCommit(false);
                                    ps.executeBatch();
                                    connection.setAutoCommit(true);
                                } else {
                                    PreparedStatement ps = connection.prepareStatement("INSERT INTO 'Timer' (UID,Liste,begin,end,perm) VALUES (?, ?, ?, ?, ?);");

                                    ps.setString(1, player.getUID());
                                    ps.setString(2, parameter[1]);
                                    ps.setString(3, timerList.get(player.getUID()).get(parameter[1]).begin.toString());
                                    ps.setString(4, timerList.get(player.getUID()).get(parameter[1]).end.toString());
                                    ps.setInt(5, timerList.get(player.getUID()).get(parameter[1]).isPermanent() ? 1 : (timerList.get(player.getUID()).get(parameter[1]).isOnlyTimer() ? -1 : 0));
                                    ps.addBatch();

                                    connection.setAutoCommit(false);
                                    ps.executeBatch();
                                    connection.setAutoCommit(true);
                                }
                            } catch (SQLException e) {
                                System.err.println("Couldn't handle DB-Query");
                                e.printStackTrace();
                            } catch (NumberFormatException ex) {
                                player.sendTextMessage("Format Fehler: " + ex.getMessage() + "\n\tUse: 12 or 12:00");

                            }

                        }
                    } else if (parameter[0].equals(sCommandGlobal)) {
                        // Setting a global timer needs the list to exist and the caller to own a
                        // part of it, even an empty one.
                        if (objectListGlobal.get(parameter[1]) != null && objectListGlobal.get(parameter[1]).get(player.getUID()) != null) {
                            String[] sBegin = parameter[3].split(":");
                            String[] sEnd = parameter[4].split(":");

                            try {
                                // The same time format and sixth-word flags as for /st. The timer
                                // is stored under the list name and replaces any earlier timer of
                                // that list.
                                timerListGlobal.put(parameter[1], new SwitchTogether.Zeitraum(new SwitchTogether.Zeit(Integer.parseInt(sBegin[0]), sBegin.length > 1 ? Integer.parseInt(sBegin[1]) : 0), new SwitchTogether.Zeit(Integer.parseInt(sEnd[0]), sEnd.length > 1 ? Integer.parseInt(sEnd[1]) : 0), (parameter.length > 5 && parameter[5].equals("+")), (parameter.length > 5 && parameter[5].equals("-"))));
                                player.sendTextMessage("ADD Timer [" + parameter[1] + "]: " + timerListGlobal.get(parameter[1]).toString());

                                Connection connection = db.getConnection();
                                // A global list has one row, looked up by list name alone.
                                PreparedStatement stmt = connection.prepareStatement("SELECT * FROM 'TimerGlobal' WHERE Liste=? ;");
                                stmt.setString(1, parameter[1]);
                                Map<String, Integer> find = new HashMap<>();
                                ResultSet rs = stmt.executeQuery();
                                while (rs.next()) {
                                    find.put(rs.getString("Liste"), rs.getInt("ID"));

                                }
                                rs.close();

                                if (find.get(parameter[1]) != null) {
                                    PreparedStatement ps = connection.prepareStatement("UPDATE TimerGlobal SET begin = ?, end = ?, perm = ? WHERE ID=" + String.valueOf(find.get(parameter[1])) + ";");
                                    ps.setString(1, timerListGlobal.get(parameter[1]).begin.toString());
                                    ps.setString(2, timerListGlobal.get(parameter[1]).end.toString());
                                    ps.setInt(3, timerListGlobal.get(parameter[1]).isPermanent() ? 1 : (timerListGlobal.get(parameter[1]).isOnlyTimer() ? -1 : 0));
                                    ps.addBatch();
                                    connection.setAutoCommit(false);
                                    ps.executeBatch();
                                    connection.setAutoCommit(true);

                                } else {
                                    PreparedStatement ps = connection.prepareStatement("INSERT INTO 'TimerGlobal' (Liste,begin,end,perm) VALUES (?, ?, ?, ?);");

                                    ps.setString(1, parameter[1]);
                                    ps.setString(2, timerListGlobal.get(parameter[1]).begin.toString());
                                    ps.setString(3, timerListGlobal.get(parameter[1]).end.toString());
                                    ps.setInt(4, timerListGlobal.get(parameter[1]).isPermanent() ? 1 : (timerListGlobal.get(parameter[1]).isOnlyTimer() ? -1 : 0));
                                    ps.addBatch();

                                    connection.setAutoCommit(false);
                                    ps.executeBatch();
                                    connection.setAutoCommit(true);
                                }

                            } catch (SQLException e) {
                                System.err.println("Couldn't handle DB-Query");
                                e.printStackTrace();
                            } catch (NumberFormatException ex) {
                                player.sendTextMessage("Format Fehler: " + ex.getMessage() + "\n\tUse: 12 or 12:00");
                            }

                        }

                    }

                } else if (parameter.length > 3 && parameter[2].equals("timer")) {
                    // Four words "/st <liste> timer remove" clear the caller's timer in memory and
                    // in the database, reporting whether one was held in memory.
                    if (parameter[0].equals(sCommand)) {
                        if (parameter[3].equals("remove")) {
                            Zeitraum result = timerList.get(player.getUID()) != null ? timerList.get(player.getUID()).remove(parameter[1]) : null;
                            player.sendTextMessage("Remove Timer [" + parameter[1] + "]: " + (result != null));

                            Connection connection = db.getConnection();
                            try {
                                PreparedStatement prep = connection.prepareStatement("DELETE FROM Timer WHERE UID = ? and Liste = ? ");
                                prep.setString(1, player.getUID());
                                prep.setString(2, parameter[1]);
                                prep.executeUpdate();
                            } catch (SQLException e) {
                                System.err.println("[" + plugin.getDescription("name") + "] Del Timer" + e.getMessage());
                            }
                        }
                    } else if (parameter[0].equals(sCommandGlobal) && parameter[3].equals("remove") && player.isAdmin()) {
                        // Removing a global timer needs an admin; the reply shows whether one was
                        // held in memory.
                        Zeitraum result = timerListGlobal.remove(parameter[1]);
                        player.sendTextMessage("Remove Timer Global [" + parameter[1] + "]: " + (result != null));
                        Connection connection = db.getConnection();
                        try {
                            PreparedStatement prep = connection.prepareStatement("DELETE FROM TimerGlobal WHERE Liste = ? ");
                            prep.setString(1, parameter[1]);
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del Timer Global" + e.getMessage());
                        }
                    }
                } else if (parameter.length > 1) {
                    // Two or more words that matched none of the forms above, for example "/st
                    // lamps", show info on that list, outline its objects and pulse their color.
                    if (parameter[0].equals(sCommand)) {
                        HashMap<Long, Vector3i> liste = objectList.get(player.getUID()).get(parameter[1]);
                        if (liste != null) {
                            // Gathers the found objects so showObject can pulse their color
                            // alongside the boxes.
                            AtomicReference<List<ObjectElement>> objektListe = new AtomicReference<>(new ArrayList());
                            //+- Ausgabe Gefunden
                            player.sendTextMessage("Info Liste [" + parameter[1] + "]: " + liste.size() + " " + (timerList.get(player.getUID()) != null && timerList.get(player.getUID()).get(parameter[1]) != null ? "-> Timer [ " + timerList.get(player.getUID()).get(parameter[1]).toString() + " ] " : ""));
                            liste.forEach((Long gid, Vector3i chunk) -> {
                                ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                                //Quader anzeigen
                                showBox(player, wObject);
                                objektListe.get().add(wObject);
                            });
                            player.sendTextMessage("");
                            showObject(objektListe);
                            //-- Ausgabe Gefunden
                        } else {
                            player.sendTextMessage("no Liste [" + parameter[1] + "] ");
                        }
                    } else if (parameter[0].equals(sCommandGlobal)) {
                        // Only the caller's own part of the global list is shown, but the timer
                        // printed is the one shared by the whole list.
                        HashMap<Long, Vector3i> liste = null;
                        if (objectListGlobal.get(parameter[1]) != null) {
                            liste = objectListGlobal.get(parameter[1]).get(player.getUID());
                        }
                        if (liste != null) {

                            AtomicReference<List<ObjectElement>> objektListe = new AtomicReference<>(new ArrayList());
                            //+- Ausgabe Gefunden
                            player.sendTextMessage("Info Liste Global [" + parameter[1] + "]: " + liste.size() + " " + (timerListGlobal.get(parameter[1]) != null && timerListGlobal.get(parameter[1]) != null ? "-> Timer [ " + timerListGlobal.get(parameter[1]).toString() + " ] " : ""));
                            liste.forEach((Long gid, Vector3i chunk) -> {
                                ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                                //Quader anzeigen
                                showBox(player, wObject);
                                objektListe.get().add(wObject);
                            });

                            player.sendTextMessage("");
                            showObject(objektListe);
                            //-- Ausgabe Gefunden
                        } else {
                            player.sendTextMessage("no Liste Global [" + parameter[1] + "] ");
                        }
                    }
                } else {
                    // A bare "/st" or "/gt" ends whatever mode is active. The panel is hidden and
                    // the ended mode is named, whichever prefix was typed.
                    if (player.getAttribute(pa_ListenName) != null && player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(SwitchTogether.Aktion.class)) {
                        ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                        player.sendTextMessage("Exit [" + ((SwitchTogether.Aktion) player.getAttribute(pa_Aktion)).name() + "]:");
                    } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(SwitchTogether.AdminAktion.class)) {
                        ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                        player.sendTextMessage("Exit Admin [" + ((SwitchTogether.AdminAktion) player.getAttribute(pa_Aktion)).name() + "]:");
                    } else if (player.getAttribute(pa_ListenName) != null && player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(SwitchTogether.AktionGlobal.class)) {
                        ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                        player.sendTextMessage("Exit Global [" + ((SwitchTogether.AktionGlobal) player.getAttribute(pa_Aktion)).name() + "]:");
                    }
                    // Lists each of the caller's lists sorted by name, with its object count and
                    // timer.
                    if (parameter[0].equals(sCommand)) {
                        player.sendTextMessage("Info:");
                        objectList.get(player.getUID()).entrySet().stream()
                                .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                .forEach(eintrag -> player.sendTextMessage("\t" + eintrag.getKey() + ": " + eintrag.getValue().size() + " " + (timerList.get(player.getUID()) != null && timerList.get(player.getUID()).get(eintrag.getKey()) != null ? "-> Timer [ " + timerList.get(player.getUID()).get(eintrag.getKey()).toString() + " ] " : "")));
                    } else if (parameter[0].equals(sCommandGlobal)) {
                        player.sendTextMessage("Info Global:");
                        // /gt lists every global list, not only those the caller added to, with
                        // each contributor's name and object count.
                        objectListGlobal.entrySet().stream()
                                .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                .forEach(liste -> {
                                    player.sendTextMessage("\t" + liste.getKey() + ": " + (timerListGlobal.get(liste.getKey()) != null ? "-> Timer [ " + timerListGlobal.get(liste.getKey()).toString() + " ] " : ""));
                                    liste.getValue().entrySet().stream()
                                            .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                            .forEach(eintrag -> player.sendTextMessage("\t\t" + listPlayer.get(eintrag.getKey()) + ": " + eintrag.getValue().size()));
                                });
                    }
                    //Aktion beenden
                    player.deleteAttribute(pa_Aktion);

                    // Both attributes are deleted, so the next switch spreads to groups again.
                    player.deleteAttribute(pa_ListenName);
                }

                // The label refresh runs after every /st or /gt command and reads the mode the
                // branches above left behind. When no mode is set, the label text stays as it was.
                player.sendTextMessage("");
                ((UIElement) player.getAttribute(pa_InfoPanel)).getChilds().forEach(uiElement -> {
                    if (uiElement.getClass().equals(UILabel.class)) {
                        if (player.getAttribute(pa_ListenName) != null && player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(SwitchTogether.Aktion.class)) {
                            String out = "";
                            switch ((SwitchTogether.Aktion) player.getAttribute(pa_Aktion)) {
                                case ADD:
                                    out = "Add";
                                    break;
                                case DEL:
                                    out = "Del";
                                    break;
                                default:
                                    break;
                            }

                            ((UILabel) uiElement).setText(out + " Mode");

                        } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(SwitchTogether.AdminAktion.class)) {
                            String out = "";
                            switch ((SwitchTogether.AdminAktion) player.getAttribute(pa_Aktion)) {
                                case SHOW:
                                    out = "ADMIN";
                                    break;
                                case ADMINDEL:
                                    out = "ADMIN Del";
                                    break;
                                // REMOVE shares the remove-timer label.
                                case REMOVE:
                                case removeTIMER:
                                    out = "ADMIN remove timer";
                                    break;
                                default:
                                    break;
                            }

                            ((UILabel) uiElement).setText(out + " Mode");

                        } else if (player.getAttribute(pa_ListenName) != null && player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(SwitchTogether.AktionGlobal.class)) {
                            String out = "";
                            switch ((SwitchTogether.AktionGlobal) player.getAttribute(pa_Aktion)) {
                                case ADD:
                                    out = "Add Global";
                                    break;
                                case DEL:
                                    out = "Del Global";
                                    break;
                                default:
                                    break;
                            }

                            ((UILabel) uiElement).setText(out + " Mode");

                        }
                    }
                });
            }

        } else {
            // Reached only for a lone "/", which prints the short usage.
            player.sendTextMessage("Usage SwitchTogether:");
            player.sendTextMessage(sCommand + " ?\t\t\t- Detail");
            player.sendTextMessage(sCommandGlobal + " ?\t\t \t- Detail");
            player.sendTextMessage("");
        }
    }

    /**
     * Runs the timers, global first and then player timers. Each compares the game clock in
     * minutes since midnight with its window, and switches only when the wanted state differs from
     * the known one.
     */
    @EventMethod
    public void onSwitchTogetherUpdateEvent(UpdateEvent event) {
        // World.isInitialized keeps World.getObject from running before the world is ready.
        if (updateTime < System.currentTimeMillis() && World.isInitialized() && event.isValid()) {
            // The next pass is due updateEventDelay after the start of this one.
            updateTime = System.currentTimeMillis() + updateEventDelay;
            //Global
            if (timerListGlobal != null) {
                // Walks a copy because a timer whose list has gone is removed from timerListGlobal
                // inside the loop.
                new HashMap<>(timerListGlobal).forEach((name, tim) -> {
                    // A global timer is dropped only when its list is missing entirely; an emptied
                    // list keeps its timer.
                    if (objectListGlobal.get(name) == null) {
                        //null entfernen	 
                        Connection connection = db.getConnection();
                        try (PreparedStatement prep = connection.prepareStatement("DELETE FROM TimerGlobal WHERE Liste = ? ")) {
                            prep.setString(1, name);
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del TimerGlobal" + e.getMessage());
                        }

                        timerListGlobal.remove(name);
                    } else {
                        // Minutes since midnight: 21:00 gives 1260 and 7:30 gives 450.
                        int istTime = (Server.getGameTime(Time.Unit.Hours) * 60) + Server.getGameTime(Time.Unit.Minutes);
                        int beginTime = (tim.begin.getHours() * 60) + tim.begin.getMinutes();
                        int endTime = (tim.end.getHours() * 60) + tim.end.getMinutes();
                        // uid, gid
                        objectListGlobal.get(name).forEach((uid, lObject) -> {
                            // Each object of each contributor is checked in turn. Without
                            // permanent, the first switch sets tim's status, so later objects see
                            // the wanted state and are skipped. switchGroupGlobal has by then
                            // switched every list that holds the first object.
                            lObject.forEach((gid, chunk) -> {
                                ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                                int isStatus;

                                // Permanent reads the object's real status, so a hand toggle
                                // against the timer is undone on the next pass. Otherwise the
                                // status the timer last set is used, which is -1 at first.
                                if (tim.isPermanent()) {
                                    isStatus = wObject.getStatus();
                                } else {
                                    isStatus = tim.getStatus();
                                }
                                // Window within one day, for example 8 to 18 (480 to 1080): the
                                // group is on from 8:01 to 17:59. At exactly 8:00 or 18:00 the
                                // strict comparisons give off.
                                if (beginTime < endTime) { //timer Normal AN wenn zwischen 
                                    if (istTime > beginTime && istTime < endTime) {
                                        //wenn Status nicht gleich dann anpassen 
                                        if (isStatus != 1) {

                                            switchGroupGlobal(gid, (byte) 1);

                                            tim.setStatus(1);
                                        }

                                    } else { //Timer AUS
                                        if (isStatus != 0) {

                                            switchGroupGlobal(gid, (byte) 0);

                                            tim.setStatus(0);
                                        }

                                    }

                                } else { //Reverse AUS wenn zwischen 
                                    // Window across midnight, for example 21 to 7:30: off only
                                    // strictly between 450 and 1260, so from 7:31 to 20:59, and on
                                    // otherwise. Equal begin and end also land here, where the off
                                    // test can never hold, so the group is kept on.
                                    if (istTime < beginTime && istTime > endTime) {
                                        if (isStatus != 0) {

                                            switchGroupGlobal(gid, (byte) 0);

                                            tim.setStatus(0);
                                        }
                                    } else {
                                        if (isStatus != 1) {
                                            switchGroupGlobal(gid, (byte) 1);
                                            tim.setStatus(1);
                                        }

                                    }
                                }

                            });
                        });
                    }
                });
            }

            //+- Spieler Timer Erfüllt	 
            if (timerList != null) {
                // The outer map is walked directly. Entries are removed only from the inner map,
                // and that map is walked through a copy.
                timerList.forEach((uid, timer) -> {
                    new HashMap<>(timer).forEach((namen, tim) -> {
                        // A timer whose owner or list no longer exists is deleted in the database
                        // and in memory. A list that exists but is empty keeps its timer and is
                        // skipped.
                        if (objectList.get(uid) == null || objectList.get(uid).get(namen) == null) {
                            //null entfernen	 
                            Connection connection = db.getConnection();
                            try (PreparedStatement prep = connection.prepareStatement("DELETE FROM Timer WHERE UID = ? and Liste = ? ")) {
                                prep.setString(1, uid);
                                prep.setString(2, namen);
                                prep.executeUpdate();
                            } catch (SQLException e) {
                                System.err.println("[" + plugin.getDescription("name") + "] Del Timer" + e.getMessage());
                            }

                            timer.remove(namen);
                        } else if (!objectList.get(uid).get(namen).isEmpty()) {

                            int istTime = (Server.getGameTime(Time.Unit.Hours) * 60) + Server.getGameTime(Time.Unit.Minutes);
                            int beginTime = (tim.begin.getHours() * 60) + tim.begin.getMinutes();
                            int endTime = (tim.end.getHours() * 60) + tim.end.getMinutes();

                            // One object stands for the whole list: the first key of the HashMap,
                            // whose choice is unspecified. switchGroup then switches every list
                            // that holds that object, not only this one.
                            Long gid = objectList.get(uid).get(namen).keySet().stream().findFirst().get();
                            Vector3i chunk = objectList.get(uid).get(namen).get(gid);
                            ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);

                            int isStatus;
                            // With permanent, the whole list is judged by the real status of that
                            // one object.
                            if (tim.isPermanent()) {
                                isStatus = wObject.getStatus();
                            } else {
                                isStatus = tim.getStatus();
                            }

                            if (beginTime < endTime) { //timer Normal AN wenn zwischen 

                                if (istTime > beginTime && istTime < endTime) {
                                    //wenn Status nicht gleich dann anpassen 
                                    if (isStatus != 1) {
                                        switchGroup(gid, (byte) 1);
                                        tim.setStatus(1);
                                    }

                                } else { //Timer AUS
                                    if (isStatus != 0) {
                                        switchGroup(gid, (byte) 0);
                                        tim.setStatus(0);
                                    }

                                }

                            } else { //Reverse AUS wenn zwischen 
                                if (istTime < beginTime && istTime > endTime) {
                                    if (isStatus != 0) {
                                        switchGroup(gid, (byte) 0);
                                        tim.setStatus(0);
                                    }
                                } else {
                                    if (isStatus != 1) {
                                        switchGroup(gid, (byte) 1);
                                        tim.setStatus(1);
                                    }

                                }
                            }

                        }
                    });
                });
            }
        }
    }

    /**
     * Destroying a tracked object takes it out of every list.
     */
    @EventMethod
    public void onSwitchTogetherDestroyObjectEvent(PlayerDestroyObjectEvent event) {
        removeObjectEvent(event);
    }

    /**
     * Removing a tracked object takes it out of every list in the same way.
     */
    @EventMethod
    public void onSwitchTogetherRemoveObjectEvent(PlayerRemoveObjectEvent event) {
        removeObjectEvent(event);
    }

    /**
     * Quiet variant used by the world events; nothing is sent to the player.
     */
    private void removeObjectEvent(PlayerObjectEvent event) {
        removeObjectEvent(event, false);
    }

    /**
     * Finds every player list and global part that holds the event's object, removes the object,
     * drops lists or parts left empty, and deletes the matching rows. Matches are first copied
     * into the woListDel maps and removed afterwards, because removing from a HashMap while
     * forEach walks it throws ConcurrentModificationException.
     */
    private void removeObjectEvent(PlayerObjectEvent event, boolean playerInfo) {
        Objects.ObjectDefinition definition = event.getObjectDefinition();
        Player player = event.getPlayer();
        if (definition.type == Objects.Type.Campfire || definition.type == Objects.Type.Lamp || definition.type == Objects.Type.Torch || definition.name.equals("candle") || definition.name.equals("brazier") || definition.name.equals("lantern") || definition.name.equals("trapdoor")) {
            AtomicReference<List<HashMap<Long, Vector3i>>> find = new AtomicReference<>();
            find.set(new ArrayList<>());

            // uid,liste,gid,chunk
            HashMap<String, HashMap<String, HashMap<Long, Vector3i>>> woListDel = new HashMap<>();

            // In memory, matches are found by global ID alone, while the database deletes below
            // also match the chunk.
            objectList.forEach((uid, liste) -> {
                liste.forEach((listeName, objekte) -> {
                    objekte.forEach((gid, chunk) -> {
                        if (gid.equals(event.getGlobalID())) {
                            find.get().add(objekte);

                            if (woListDel.get(uid) == null) {
                                woListDel.put(uid, new HashMap<>());
                            }
                            if (woListDel.get(uid).get(listeName) == null) {
                                woListDel.get(uid).put(listeName, new HashMap<>());
                            }
                            woListDel.get(uid).get(listeName).put(gid, new Vector3i(chunk));

                        }
                    });
                });
            });

            woListDel.forEach((uid, list) -> {
                //Liste
                list.forEach((listeName, objekte) -> {
                    // An emptied player list is removed as a whole, and its timer is pruned on the
                    // next update pass.
                    if (objectList.get(uid).get(listeName) != null) {
                        objectList.get(uid).get(listeName).remove(event.getGlobalID());

                        if (playerInfo) {
                            player.sendTextMessage(listeName + " ADMIN Del: " + definition.name + "(" + event.getGlobalID() + ") ");
                        }

                        if (objectList.get(uid).get(listeName).size() <= 0) {
                            objectList.get(uid).remove(listeName);
                        }
                    }
                });
            });

            // Deletes the rows of all players and lists for this object at its chunk.
            Connection connection = db.getConnection();
            try {
                PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshList WHERE GID = '" + event.getGlobalID() + "' and cx = '" + event.getChunkPositionX() + "' and cy = '" + event.getChunkPositionY() + "' and cz = '" + event.getChunkPositionZ() + "' ");
                prep.executeUpdate();
            } catch (SQLException e) {
                System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList" + e.getMessage());
            }

            //Global
            AtomicReference<List<HashMap<Long, Vector3i>>> findGlobal = new AtomicReference<>();
            findGlobal.set(new ArrayList<>());

            // liste,uid,gid,chunk
            HashMap<String, HashMap<String, HashMap<Long, Vector3i>>> woListDelGlobal = new HashMap<>();

            objectListGlobal.forEach((listeName, liste) -> liste.forEach((uid, objekte) -> {
                objekte.forEach((gid, chunk) -> {
                    if (gid.equals(event.getGlobalID())) {
                        findGlobal.get().add(objekte);

                        if (woListDelGlobal.get(listeName) == null) {
                            woListDelGlobal.put(listeName, new HashMap<>());
                        }
                        if (woListDelGlobal.get(listeName).get(uid) == null) {
                            woListDelGlobal.get(listeName).put(uid, new HashMap<>());
                        }
                        woListDelGlobal.get(listeName).get(uid).put(gid, new Vector3i(chunk));

                    }
                });
            }));

            //Liste /(Player)/Objekt/Chunk
            woListDelGlobal.forEach((listeName, list) -> {
                //Uid
                list.forEach((uid, objekte) -> {
                    // Only the contributor's empty part is removed; the global list itself stays.
                    if (objectListGlobal.get(listeName).get(uid) != null) {
                        objectListGlobal.get(listeName).get(uid).remove(event.getGlobalID());

                        if (playerInfo) {
                            player.sendTextMessage(listeName + " ADMIN Del: " + definition.name + "(" + event.getGlobalID() + ") ");
                        }

                        if (objectListGlobal.get(listeName).get(uid).size() <= 0) {
                            objectListGlobal.get(listeName).remove(uid);
                        }
                    }
                });
            });

            // Reuses the connection fetched for the player-list delete.
            try {
                PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshListGlobal WHERE GID = '" + event.getGlobalID() + "' and cx = '" + event.getChunkPositionX() + "' and cy = '" + event.getChunkPositionY() + "' and cz = '" + event.getChunkPositionZ() + "' ");
                prep.executeUpdate();
            } catch (SQLException e) {
                System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList Global" + e.getMessage());
            }

        }
    }

    /**
     * Entry point for timers: switches without the timer-only check.
     */
    private void switchGroup(long globalID, byte newStatus) {
        switchGroup(globalID, newStatus, false);
    }

    /**
     * Gathers every player's list that holds globalID and sets newStatus on each member still
     * found in the world, the triggering object included. A member World.getObject cannot find is
     * skipped.
     */
    private void switchGroup(long globalID, byte newStatus, boolean isChangeObjectStatus) {
        AtomicReference<List<HashMap<Long, Vector3i>>> find = new AtomicReference<>();
        find.set(new ArrayList<>());

        AtomicBoolean findIsOnly = new AtomicBoolean(false);

        objectList.forEach((uid, listen) -> {
            listen.forEach((nameListe, objekte) -> {
                if (objekte.containsKey(globalID)) {
                    find.get().add(objekte);
                    // Each matching list that has a timer overwrites the flag, so it ends up
                    // holding the flag of the last such list in HashMap order. Lists without a
                    // timer leave it unchanged.
                    if (timerList.get(uid) != null && timerList.get(uid).get(nameListe) != null) {
                        findIsOnly.set(timerList.get(uid).get(nameListe).isOnlyTimer());
                    }
                }
            });
        });

        // Timer calls (isChangeObjectStatus false) always switch. A player's hand toggle spreads
        // only when the flag is false. Example: lamp A is in list "hall" with the timer "18 23 -";
        // switching A by hand leaves the rest of "hall" as it was.
        if (find.get() != null && (!findIsOnly.get() && isChangeObjectStatus || !isChangeObjectStatus)) {
            find.get().forEach(list -> {
                list.forEach((gid, chunk) -> {
                    ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                    if (wObject != null) {
                        wObject.setStatus(newStatus);
                    }
                });
            });
        }
    }

    /**
     * Entry point for global timers: switches without the timer-only check.
     */
    private void switchGroupGlobal(long globalID, byte newStatus) {
        switchGroupGlobal(globalID, newStatus, false);
    }

    /**
     * Global counterpart of switchGroup. It collects every contributor part of every global list
     * holding globalID, and sets newStatus on each member still found.
     */
    private void switchGroupGlobal(long globalID, byte newStatus, boolean isChangeObjectStatus) {
        AtomicReference<List<HashMap<Long, Vector3i>>> find = new AtomicReference<>();
        find.set(new ArrayList<>());

        AtomicBoolean findIsOnly = new AtomicBoolean(false);

        objectListGlobal.forEach((listName, userListe) -> userListe.forEach((uid, objekte) -> {
            if (objekte.containsKey(globalID)) {
                find.get().add(objekte);

                // The flag comes from the global list's shared timer; as with player lists, the
                // last matching list with a timer sets it.
                if (timerListGlobal.get(listName) != null) {
                    findIsOnly.set(timerListGlobal.get(listName).isOnlyTimer());
                }
            }
        }));

        if (find.get() != null && (!findIsOnly.get() && isChangeObjectStatus || !isChangeObjectStatus)) {
            find.get().forEach(list -> {
                list.forEach((gid, chunk) -> {
                    ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                    if (wObject != null) {
                        wObject.setStatus(newStatus);
                    }
                });
            });
        }
    }

    /**
     * Draws a cube frame with the object's world position, rotation and scale, adds it to this
     * player, and removes it after showBoxDelay.
     */
    private void showBox(Player player, ObjectElement wObject) {
        Model model = new Model();

        model.setLocalPosition(wObject.getWorldPosition());

        model.setLocalRotation(wObject.getRotation());
        model.setLocalScale(wObject.getScale());

        model.setMesh(ModelAsset.CubeFrame);
        model.setMaterial(material);
        player.addGameObject(model);

        //+- Delay Box Remove
        Timer idleTimer = new Timer(0.0f, showBoxDelay, 0, () -> {
            player.removeGameObject(model);
        });
        // Each call starts its own timer, and the model captured in the lambda is the one removed.
        idleTimer.start();
        //-- Delay Box Remove		
    }

    /**
     * Saves each object's color in an attribute, then pulses the objects green until showBoxDelay
     * passes. After that the pulse timer is killed and the saved colors are written back.
     */
    private void showObject(AtomicReference<List<ObjectElement>> objektListe) {//Farbe ObjektListe in Timer Ändern
        objektListe.get().forEach((ObjectElement objectElement) -> {
            objectElement.setAttribute(pa_ObjectElement_Color, objectElement.getColor());
        });
        //+- Farb Animation

        AtomicBoolean bolUpCount = new AtomicBoolean(true);
        // One counter and one direction are shared by all objects; the counter starts at 0 and
        // moves 0.01 per step.
        AtomicReference<Float> colCount = new AtomicReference<>(0.0f);
        AtomicReference<Float> step = new AtomicReference<>(0.01f);

        // Runs every 0.125 with no delay and -1 repetitions, so it keeps going until the kill
        // below.
        Timer fadeTimer = new Timer(0.125f, 0.0f, -1, () -> {
            objektListe.get().forEach((ObjectElement objectElement) -> {

                // Direction turns at 1.25 on the way up and at 0.5 on the way down. The counter
                // moves once per object per tick, so with 3 objects it moves 0.03 a tick, and the
                // objects in one tick get slightly different shades.
                if (bolUpCount.get() && colCount.get() >= 1.25f) {
                    bolUpCount.set(!bolUpCount.get());
                } else if (!bolUpCount.get() && colCount.get() <= 0.5f) {
                    bolUpCount.set(!bolUpCount.get());
                }
                colCount.set(bolUpCount.get() ? colCount.get() + step.get() : colCount.get() - step.get());

                // Green is clamped to 0..1, so it stays at full green while the counter is between
                // 1.0 and 1.25. Red and blue are 0 and alpha is 1. The first rise starts at 0;
                // after that green swings between 0.5 and 1.
                objectElement.setColor(new ColorRGBA(0, (colCount.get() > 1.0f) ? 1.0f : (colCount.get() < 0.0f) ? 0.0f : colCount.get(), 0, 1.0f).toIntRGBA());
            });

        });
        fadeTimer.start();

        //+- Delay Box Remove
        Timer idleTimerFade = new Timer(0.0f, showBoxDelay, 0, () -> {
            // Killing the pulse first keeps it from overwriting the colors restored next.
            fadeTimer.kill();		 		 
            objektListe.get().forEach((ObjectElement objectElement) -> {
                objectElement.setColor((int) objectElement.getAttribute(pa_ObjectElement_Color));
                objectElement.deleteAttribute(pa_ObjectElement_Color);
            });
        });
        idleTimerFade.start();
        //-- Delay Box Remove		
        //-- Farb Animation
    }

    /**
     * Builds a 250 by 45 panel with an upper-left pivot, a white 2-pixel border at three-quarter
     * alpha and 14-pixel rounded corners, and one label.
     */
    private UIElement createPanel() {
        UIElement result = new UIElement();

        result.setPosition(10, -45f, false);
        result.setPivot(Pivot.UpperLeft);
        result.setSize(250f, 45f, false);

        // The alpha of 0.75 makes the white border partly see-through.
        result.setBorderColor(new ColorRGBA(1f, 1f, 1f, 0.75f).toIntRGBA());
        result.setBorder(2f);
        float br = 14f;
        result.style.borderBottomLeftRadius.set(br, Unit.Pixel);
        result.style.borderBottomRightRadius.set(br, Unit.Pixel);
        result.style.borderTopLeftRadius.set(br, Unit.Pixel);
        result.style.borderTopRightRadius.set(br, Unit.Pixel);

        UILabel label = new UILabel();
        // The label is placed at 50, 50 in relative units with a middle-center pivot, which
        // centers it in the panel.
        label.setPosition(50, 50, true);
        label.setPivot(Pivot.MiddleCenter);
        label.setSize(150f, 40f, false);
        label.setFontSize(28);
        label.setFontColor(new ColorRGBA(1f, 1f, 1f, 1f).toIntRGBA());
        result.addChild(label);

        return result;
    }

    /**
     * Player-list modes stored under pa_Aktion.
     */
    public enum Aktion {
        ADD, DEL
    }

    /**
     * Global modes get their own enum, so the class of the stored value tells them apart from
     * player-list modes with the same names.
     */
    public enum AktionGlobal {
        ADD, DEL
    }

    /**
     * Admin modes, set only for admins by the /st ADMIN forms.
     */
    public enum AdminAktion {
        SHOW, ADMINDEL, REMOVE, removeTIMER
    }

    /**
     * Hour and minute of a timer bound. The values are not range-checked: 25:70 is kept as given
     * and compares as 1570 minutes, above any clock value.
     */
    public class Zeit {

        private int hours;
        private int minutes;

        public int getHours() {
            return hours;
        }

        public void setHours(int hours) {
            this.hours = hours;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }

        public Zeit(int hours, int minutes) {
            this.hours = hours;
            this.minutes = minutes;
        }

        /**
         * Pads both parts to two digits, so 7 and 5 give "07:05". The Timer tables store this
         * text, and onEnable splits it on ":" to read it back.
         */
        public String toString() {
            StringBuilder result = new StringBuilder();

            if (hours <= 9) {
                result.append("0");
            }
            result.append(hours);
            result.append(":");
            if (minutes <= 9) {
                result.append("0");
            }
            result.append(minutes);

            return result.toString();
        }
    }

    /**
     * The timer of one list: its window, its two flags and the status the update pass last set. It
     * is an inner class, so it is built from SwitchTogether instance code such as the handlers.
     */
    public class Zeitraum {

        private Zeit begin;
        private Zeit end;

        /**
         * -1 until the first update pass, then 0 or 1. Only non-permanent timers use it to decide.
         */
        private int status;

        /**
         * permanent makes the update pass check the real object state; onlyTimer stops hand
         * toggles from spreading to the group.
         */
        private boolean permanent;
        private boolean onlyTimer;

        public Zeit getBegin() {
            return begin;
        }

        public void setBegin(Zeit begin) {
            this.begin = begin;
        }

        public Zeit getEnd() {
            return end;
        }

        public void setEnd(Zeit end) {
            this.end = end;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isPermanent() {
            return permanent;
        }

        public void setPermanent(boolean permanent) {
            this.permanent = permanent;
        }

        public boolean isOnlyTimer() {
            return onlyTimer;
        }

        public void setOnlyTimer(boolean onlyTimer) {
            this.onlyTimer = onlyTimer;
        }

        public Zeitraum(Zeit begin, Zeit end) {
            this.begin = begin;
            this.end = end;
            this.permanent = false;
            this.onlyTimer = false;
            this.status = -1;	
        }

        public Zeitraum(Zeit begin, Zeit end, boolean permanent) {
            this.begin = begin;
            this.end = end;
            this.permanent = permanent;
            this.onlyTimer = false;
            this.status = -1;	
        }

        public Zeitraum(Zeit begin, Zeit end, boolean permanent, boolean onlyTimer) {
            this.begin = begin;
            this.end = end;
            this.permanent = permanent;
            this.onlyTimer = onlyTimer;
            this.status = -1;	
        }

        /**
         * For example "21:00 to 07:30 Permanent"; used in chat output only.
         */
        public String toString() {
            StringBuilder result = new StringBuilder();

            result.append(begin.toString());
            result.append(" to ");
            result.append(end.toString());

            if (permanent) {
                result.append(" Permanent");
            }
            if (onlyTimer) {
                result.append(" TimerOnly");
            }
            return result.toString();
        }
    }
}
