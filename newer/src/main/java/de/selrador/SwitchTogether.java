/*
 * Groups lamps, torches, campfires and, if the config allows, doors into named lists so that
 * switching one member switches the rest, and switches lists by in-game time windows. Private
 * lists live in objectList with their timers in timerList, both keyed by player UID. Shared lists
 * live in objectListGlobal, keyed by list name and then by player, with one timer per list in
 * timerListGlobal. onEnable fills these maps from an SQLite store, and object entries and timers
 * are written to the map and the store when they change. Commands set per-player mode attributes
 * that the status-change handler reads to add, remove, show or, with no mode set, switch whole
 * groups; the update handler applies the timers, and the destroy and remove handlers drop objects
 * that are gone.
 */
package de.selrador;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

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
     * Set to this in onEnable; used to load the frame texture from the plugin's resources and to
     * put the plugin name in error output.
     */
    private SwitchTogether plugin;

    /**
     * Private lists: player UID, then list name, then object global ID mapped to the chunk
     * position that World.getObject needs to find the object again. One object may sit in several
     * lists, of one player or of many.
     */
    private HashMap<String, HashMap<String, HashMap<Long, Vector3i>>> objectList;
    /**
     * Private timers: player UID, then list name, one Zeitraum per list. An entry only stays while
     * the matching list is present in objectList; the update pass deletes the others.
     */
    private HashMap<String, HashMap<String, Zeitraum>> timerList;

    /**
     * Shared lists, nested the other way round: list name first, then the UID of the player who
     * added the objects, then global ID to chunk position. All players' parts of one name switch
     * together as one group.
     */
    private HashMap<String, HashMap<String, HashMap<Long, Vector3i>>> objectListGlobal;
    /**
     * One timer per shared list name, whichever players added objects to that list.
     */
    private HashMap<String, Zeitraum> timerListGlobal;

    /**
     * Player attribute holding the list name that the current add or del mode works on; set by the
     * add and del commands and cleared on exit.
     */
    private final String pa_ListenName = "SwitchTogether.ListenName";
    /**
     * Player attribute holding the current mode, an Aktion, AktionGlobal or AdminAktion value. The
     * handlers tell the three enums apart by comparing the exact class.
     */
    private final String pa_Aktion = "SwitchTogether.Aktion";

    /**
     * Player attribute holding that player's panel from createPanel. It is set on spawn, and the
     * command handler reads it on every /st or /gt command.
     */
    private final String pa_InfoPanel = "SwitchTogether.InfoPanel";

    /**
     * Object attribute keeping the color an object had before showObject recolors it, so the end
     * task can put it back.
     */
    private final String pa_ObjectElement_Color = "SwitchTogether.ObjectElement.Color";
    /**
     * Prefix of the object attribute that marks a running frame timer; showBox appends the player
     * UID, giving one marker per player and object.
     */
    private final String pa_ObjectElement_Timer_Box = "SwitchTogether.ObjectElement.Timer.Box";
    /**
     * Object attribute holding the timer that ends a color pulse. It carries no player UID, so one
     * pulse per object is shared by every caller.
     */
    private final String pa_ObjectElement_Timer_Object = "SwitchTogether.ObjectElement.Timer.Object";

    /**
     * File name of the store; onEnable opens it in the world folder.
     */
    private final String sDBfile = "SwitchTogether.db";
    private Database db;

    /**
     * Wall-clock time in milliseconds before which the update handler does nothing. It starts at
     * zero, so the first update after start runs a timer pass at once.
     */
    private long updateTime;
    /**
     * Minimum gap in milliseconds between two timer passes.
     */
    private long updateEventDelay;
    /**
     * Initial delay of the one-shot timers that remove a frame in showBox and end a color pulse in
     * showObject.
     */
    private float showBoxDelay;

    /**
     * Material of the frames that showBox draws, built once in onEnable and shared by every frame.
     */
    private MaterialAsset material;

    /**
     * Second store, only read at start for player names and closed in onDisable.
     */
    private Database dbPlayer;
    /**
     * UID to player name for the admin and info output; filled from Player.db and updated on each
     * spawn. A UID missing here prints as null.
     */
    private HashMap<String, String> listPlayer;
    /**
     * Holds Allow.Doors and Allow.onlyDrawbridge; isRelevantObject reads both on each call.
     */
    private Properties config;

    /**
     * Command word for private lists; the command handler compares against the same literal.
     */
    final String sCommand = "/st";
    /**
     * Command word for shared lists, compared the same way.
     */
    final String sCommandGlobal = "/gt";

    /**
     * Runs the start-up in an order the rest depends on: listener registration, the frame
     * material, player names, table creation, then loading the four tables into the maps, then the
     * config. Tables are created before the SELECT statements that read them. Each load step
     * catches its own SQLException, so one failing table leaves its map empty while the others
     * still load.
     */
    @Override
    public void onEnable() {
        // Kept in a field so lambdas and later handlers can reach the plugin name and resources.
        plugin = this;

        registerEventListener(this);

        // 500 ms, so the timers are checked at most twice per second.
        updateEventDelay = 500;
        showBoxDelay = 30;

        //--- Material für Animation         
        TextureAsset gameObjectSelect = TextureAsset.loadFromPlugin(plugin, "/resources/assets/GameObjectSelect.png");
        // Created once and shared by every frame model that showBox adds, so a change to it here
        // shows on all frames.
        material = MaterialAsset.create("materialPlace");
        material.setTexture(gameObjectSelect);
        material.setColor(0xff00ff);
        // DoubleSided lets the thin frame faces render from both sides.
        material.setFlags(MaterialAsset.Flags.DoubleSided);

        //  Spielernamen holen für SHow
        listPlayer = new HashMap<>();
        // Player.db sits in the same world folder as the plugin store; its player table supplies
        // the uid and name columns read below.
        this.dbPlayer = getSQLiteConnection(World.getWorldFolder().getAbsolutePath()
                + System.getProperty("file.separator")
                + "Player.db");
        // A null result is skipped; on an SQL error only a message is printed, and listPlayer
        // keeps whatever rows were read before the error.
        try (ResultSet result = dbPlayer.executeQuery("SELECT * FROM player ")) {
            if (result != null) {
                while (result.next()) {
                    listPlayer.put(result.getString("uid"), result.getString("name"));
                }
            }
        } catch (SQLException e) {
            System.err.println("[" + plugin.getDescription("name") + "] Get SwitshList: " + e.getMessage());
        }

        //--- DB Init.
        db = getSQLiteConnection(World.getWorldFolder().getAbsolutePath()
                + System.getProperty("file.separator")
                + sDBfile);

        // Tabellen datenbank erzeugen, wenn diese noch nicht existiert
        db.execute("CREATE TABLE IF NOT EXISTS SwitshList ("
                + "ID INTEGER NOT NULL, "
                + "UID VARCHAR(64), "
                + "Liste VARCHAR(64), "
                + "GID INTEGER, "
                + "cx INTEGER, "
                + "cy INTEGER, "
                + "cz INTEGER "
                + ",PRIMARY KEY (ID) ); ");
        // Timer stores begin and end as text such as 21:00 and perm as 1 for permanent, -1 for
        // timer only and 0 for neither; the loader and the timer command use this same encoding.
        db.execute("CREATE TABLE IF NOT EXISTS Timer ("
                + "ID INTEGER NOT NULL, "
                + "UID VARCHAR(64), "
                + "Liste VARCHAR(64), "
                + "begin VARCHAR(64), "
                + "end VARCHAR(64), "
                + "perm INTEGER "
                + ",PRIMARY KEY (ID) ); ");
        // Same columns as SwitshList; here rows from several UIDs with one Liste value together
        // form one shared list.
        db.execute("CREATE TABLE IF NOT EXISTS SwitshListGlobal ("
                + "ID INTEGER NOT NULL, "
                + "UID VARCHAR(64), "
                + "Liste VARCHAR(64), "
                + "GID INTEGER, "
                + "cx INTEGER, "
                + "cy INTEGER, "
                + "cz INTEGER "
                + ",PRIMARY KEY (ID) ); ");
        // No UID column: one timer row per shared list name.
        db.execute("CREATE TABLE IF NOT EXISTS TimerGlobal ("
                + "ID INTEGER NOT NULL, "
                + "Liste VARCHAR(64), "
                + "begin VARCHAR(64), "
                + "end VARCHAR(64), "
                + "perm INTEGER "
                + ",PRIMARY KEY (ID) ); ");

        // Datenbank in HashMaps auslesen, nicht mehr vorhandene Objekte merken
        objectList = new HashMap<>();
        // Collects global IDs whose object no longer exists in the world, so their rows can be
        // deleted once the result set has been read.
        AtomicReference<List<Long>> findRem;
        findRem = new AtomicReference<>();
        findRem.set(new ArrayList<Long>());
        // Auslesen eines Datensatzes aus der Datenbank Spieler Objekte
        try (ResultSet result = db.executeQuery("SELECT * FROM SwitshList ")) {
            if (result != null) {
                while (result.next()) {
                    // Gibt es die HashMap mit dem Namen
                    if (objectList.get(result.getString("UID")) == null) {
                        // The list maps are created before the existence check, so a list whose
                        // objects have all vanished still shows up in memory, empty. The update
                        // pass skips such a list and keeps its timer.
                        objectList.put(result.getString("UID"),
                                new HashMap<>());
                    }
                    // Gibt es die HashMap mit dem Namen
                    if (objectList.get(result.getString("UID")).get(result.getString("Liste")) == null) {
                        objectList.get(result.getString("UID")).put(result.getString("Liste"),
                                new HashMap<>());
                    }
                    // Den Lampenobjektoriginal holen
                    ObjectElement wObject = World.getObject(result.getLong("GID"), result.getInt("cx"), result.getInt("cy"), result.getInt("cz"));
                    if (wObject != null) {
                        objectList.get(result.getString("UID")).get(result.getString("Liste")).put(result.getLong("GID"),
                                new Vector3i(result.getInt("cx"), result.getInt("cy"), result.getInt("cz")));
                    } else {
                        // Only the ID is kept; the delete below matches on GID alone, so it
                        // removes that object's rows from every player and list at once.
                        findRem.get().add(result.getLong("GID"));
                    }
                }
            }
        } catch (SQLException e) {
            System.err.println("[" + plugin.getDescription("name") + "] Get SwitshList: " + e.getMessage());
        }
        // Connection zur Datenbank haohlen
        Connection connection = db.getConnection();

        findRem.get().forEach((gid) -> {
            try {
                // Each ID gets its own delete; a failure is printed and the remaining IDs are
                // still processed.
                PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshList WHERE GID = " + gid + " ");
                prep.executeUpdate();
            } catch (SQLException e1) {
                System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList" + e1.getMessage());
            }
        });

        timerList = new HashMap<>();
        // Datenbank in HashMap synchronisieren
        // Auslesen eines Datensatzes aus der Datenbank Timer
        try (ResultSet result = db.executeQuery("SELECT * FROM Timer ")) {
            if (result != null) {
                while (result.next()) {
                    // Gibt es die HashMap mit dem Namen
                    if (timerList.get(result.getString("UID")) == null) {
                        timerList.put(result.getString("UID"),
                                new HashMap<>());
                    }
                    // Times are stored as H or H:M text. Splitting on the colon gives one or two
                    // parts, and a missing minute part becomes 0: 7:30 gives Zeit(7, 30), 21 gives
                    // Zeit(21, 0).
                    String[] sBegin = result.getString("begin").split(":");
                    String[] sEnd = result.getString("end").split(":");
                    // perm becomes the two flags: 1 sets permanent, -1 sets only-timer, 0 sets
                    // neither. A later row with the same UID and list replaces the earlier one in
                    // the map.
                    timerList.get(result.getString("UID")).put(result.getString("Liste"),
                            new Zeitraum(new Zeit(Integer.parseInt(sBegin[0]), (sBegin.length > 1 ? Integer.parseInt(sBegin[1]) : 0)),
                                    new Zeit(Integer.parseInt(sEnd[0]), (sEnd.length > 1 ? Integer.parseInt(sEnd[1]) : 0)),
                                    result.getInt("perm") > 0,
                                    result.getInt("perm") < 0));
                }
            }
        } catch (SQLException e) {
            System.err.println("[" + plugin.getDescription("name") + "] Get Timer: " + e.getMessage());
        }

        // A fresh collector for the shared table, so IDs already removed from SwitshList are not
        // deleted again here.
        findRem = new AtomicReference<>();
        objectListGlobal = new HashMap<>();
        findRem.set(new ArrayList<Long>());
        // Auslesen eines Datensatzes aus der Datenbank Spieler Objekte
        try (ResultSet result = db.executeQuery("SELECT * FROM SwitshListGlobal ")) {
            if (result != null) {
                while (result.next()) {
                    // Gibt es die HashMap mit dem Namen
                    if (objectListGlobal.get(result.getString("Liste")) == null) {
                        objectListGlobal.put(result.getString("Liste"), new HashMap<>());
                    }
                    // Gibt es die HashMap mit dem Namen
                    if (objectListGlobal.get(result.getString("Liste")).get(result.getString("UID")) == null) {
                        objectListGlobal.get(result.getString("Liste")).put(result.getString("UID"),
                                new HashMap<>());
                    }
                    // Den Lampenobjektoriginal holen
                    ObjectElement wObject = World.getObject(result.getLong("GID"), result.getInt("cx"), result.getInt("cy"), result.getInt("cz"));
                    if (wObject != null) {
                        objectListGlobal.get(result.getString("Liste")).get(result.getString("UID")).put(result.getLong("GID"),
                                new Vector3i(result.getInt("cx"), result.getInt("cy"), result.getInt("cz")));
                    } else {
                        // As for private rows, the later delete matches GID alone, across all
                        // shared lists and players.
                        findRem.get().add(result.getLong("GID"));
                    }
                }
            }
        } catch (SQLException e) {
            System.err.println("[" + plugin.getDescription("name") + "] Get SwitshListGlobal: " + e.getMessage());
        }

        findRem.get().forEach((gid) -> {
            try {
                PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshListGlobal WHERE GID = " + gid + " ");
                prep.executeUpdate();
            } catch (SQLException e1) {
                System.err.println("[" + plugin.getDescription("name") + "] Del SwitshListGlobal" + e1.getMessage());
            }
        });

        timerListGlobal = new HashMap<>();
        // Datenbank in HashMap synchronisieren
        // Auslesen eines Datensatzes aus der Datenbank Timer
        try (ResultSet result = db.executeQuery("SELECT * FROM TimerGlobal ")) {
            if (result != null) {
                while (result.next()) {
                    String[] sBegin = result.getString("begin").split(":");
                    String[] sEnd = result.getString("end").split(":");
                    // Keyed by list name alone; if several rows carry one name, the last one read
                    // wins.
                    timerListGlobal.put(result.getString("Liste"),
                            new Zeitraum(new Zeit(Integer.parseInt(sBegin[0]), (sBegin.length > 1 ? Integer.parseInt(sBegin[1]) : 0)),
                                    new Zeit(Integer.parseInt(sEnd[0]), (sEnd.length > 1 ? Integer.parseInt(sEnd[1]) : 0)),
                                    result.getInt("perm") > 0,
                                    result.getInt("perm") < 0));
                }
            }
        } catch (SQLException e) {
            System.err.println("[" + plugin.getDescription("name") + "] Get TimerGlobal: " + e.getMessage());
        }

        // Defaults are set before loading, so keys missing from the file stay false. Without a
        // file, the defaults are written out so there is a file to edit before the next start.
        config = new Properties();
        config.setProperty("Allow.Doors", "false");
        config.setProperty("Allow.onlyDrawbridge", "false");
        // The config file lives in the plugin's own folder, while both stores live in the world
        // folder.
        File configFile = new File(getPath() + System.getProperty("file.separator") + "config.properties");
        if (configFile.exists()) {
            try (FileInputStream in = new FileInputStream(configFile)) {
                config.load(in);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(SwitchTogether.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(SwitchTogether.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            try (FileOutputStream out = new FileOutputStream(configFile)) {
                config.store(out, "SwitchTogether");
            } catch (FileNotFoundException ex) {
                Logger.getLogger(SwitchTogether.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(SwitchTogether.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * Nothing from the maps is written here: object entries and timers reach the store when they
     * change, and a list that exists only in memory, such as one opened by add with no object yet,
     * does not come back after a restart.
     */
    @Override
    public void onDisable() {
        // Datenbank schliessen
        try {
            // Closes each store only while its connection is still open.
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

    // Spieler betritt das Spiel
    @EventMethod
    public void onSwitchTogetherSpawnEvent(PlayerSpawnEvent event) {
        // Spielerobject aus Event holen
        Player player = event.getPlayer();

        // The name refresh lets output show players who joined after Player.db was read. The
        // objectList entry made below is expected by the command and status handlers, which call
        // objectList.get(uid) for this player.
        listPlayer.put(player.getUID(), player.getName());

        // Wenn die Liste im Speicher nicht existiert
        if (objectList.get(event.getPlayer().getUID()) == null) {
            objectList.put(event.getPlayer().getUID(), new HashMap<>());
        }

        //---- Info-Panel initalisieren
        player.setAttribute(pa_InfoPanel, createPanel());
        ((UIElement) player.getAttribute(pa_InfoPanel)).getChilds().forEach((uiElement) -> {
            // createPanel adds a single UILabel, found here by exact class, so this sets that
            // label's text.
            if (uiElement.getClass().equals(UILabel.class)) {
                ((UILabel) uiElement).setText("Hallo");
            }
        });
        // The panel goes into the HUD status container hidden; mode commands show it, and the
        // command handler rewrites its label to name the mode.
        Internals.addUIElementToPlayer(player, ((UIElement) player.getAttribute(pa_InfoPanel)), "HudLayer/hudContainer/statusContainer");
        ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
    }

    // Objektstatus wird geändert
    @EventMethod
    public void onSwitchTogetherChangeObjectStatusEvent(PlayerChangeObjectStatusEvent event) {
        // Objectdefinition aus dem Event ermitteln
        net.risingworld.api.definitions.Objects.ObjectDefinition definition = event.getObjectDefinition();
        // Spielerobject aus Event holen
        Player player = event.getPlayer();
        // Wenn Objekt relevant ist, dann...
        if (isRelevantObject(definition, config)) {

            // Dispatches on the player's mode. A private mode needs both a list name and an Aktion
            // value; admin modes need only the mode; shared modes come third; with no mode the
            // toggle switches the groups. Objects that isRelevantObject rejects pass through
            // untouched.
            if (player.getAttribute(pa_ListenName) != null && player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(Aktion.class)) {
                //---ADD
                switch ((Aktion) player.getAttribute(pa_Aktion)) {
                    // ADD leaves the event uncancelled, so the object itself still changes state,
                    // but no group is switched while the mode is on.
                    case ADD -> {
                        // gibt es Eintrag, dann nicht in die Datenbank hinzufügen
                        if (objectList.get(player.getUID()).computeIfAbsent((String) player.getAttribute(pa_ListenName), k -> new HashMap<>()).get(event.getGlobalID()) == null) {
                            Connection connection = db.getConnection();
                            int dbID = -1;
                            // Try-with-resources sorgt fuer das automatische schliessen des PreparedStatements.
                            // Verbindung zur Datenbank vorbereiten und Insert-Befehl spezifizieren
                            try (PreparedStatement prep = connection.prepareStatement("INSERT INTO SwitshList (UID, Liste, GID, cx, cy, cz) VALUES (?, ?, ?, ?, ?, ?)")) {
                                // Platzhalter vor dem ausfuehren der Transaktionen ersetzen
                                prep.setString(1, player.getUID());
                                prep.setString(2, (String) player.getAttribute(pa_ListenName));
                                prep.setLong(3, event.getGlobalID());
                                prep.setInt(4, event.getChunkPositionX());
                                prep.setInt(5, event.getChunkPositionY());
                                prep.setInt(6, event.getChunkPositionZ());
                                prep.executeUpdate(); // Insert ausgeführen
                                ResultSet result = prep.getGeneratedKeys();
                                if (result != null && result.next()) {
                                    dbID = result.getInt(1);
                                }
                            } catch (SQLException e) {
                                System.err.println("[" + plugin.getDescription("name") + "] UPDATE SwitshList " + e.getMessage());
                            }
                        }

                        // The map entry is written even when the insert failed, so memory can hold
                        // an object the store lacks until the next start; an existing entry just
                        // gets the position again.
                        objectList.get(player.getUID()).get((String) player.getAttribute(pa_ListenName)).put(event.getGlobalID(),
                                new Vector3i(event.getChunkPositionX(), event.getChunkPositionY(), event.getChunkPositionZ()));

                        // The reply names the list, the object's definition name and its global
                        // ID.
                        player.sendTextMessage((String) player.getAttribute(pa_ListenName) + " Add: " + definition.name + "(" + event.getGlobalID() + ") ");
                    }
                    //---DEL
                    case DEL -> {
                        // Connection zur Datenbank haohlen
                        Connection connection = db.getConnection();
                        // The store delete runs whether or not the object is in the list, and the
                        // reply below is sent either way.
                        try {
                            PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshList WHERE UID = '" + player.getUID()
                                    + "' and GID = '" + event.getGlobalID()
                                    + "' and cx = '" + event.getChunkPositionX()
                                    + "' and cy = '" + event.getChunkPositionY()
                                    + "' and cz = '" + event.getChunkPositionZ()
                                    + "' ");
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList" + e.getMessage());
                        }

                        // Only the list of the active mode is changed in memory. Once it is
                        // emptied and dropped, later del toggles find no list and change nothing
                        // in memory, while an add mode would make it again.
                        if (objectList.get(player.getUID()).get((String) player.getAttribute(pa_ListenName)) != null) {
                            objectList.get(player.getUID()).get((String) player.getAttribute(pa_ListenName)).remove(event.getGlobalID());
                            // wenn objectList leer
                            if (objectList.get(player.getUID()).get((String) player.getAttribute(pa_ListenName)).size() <= 0) {
                                objectList.get(player.getUID()).remove((String) player.getAttribute(pa_ListenName));
                            }
                        }

                        player.sendTextMessage((String) player.getAttribute(pa_ListenName) + " Del: " + definition.name + "(" + event.getGlobalID() + ") ");
                    }
                }
            } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(AdminAktion.class)) {
                switch ((AdminAktion) player.getAttribute(pa_Aktion)) {
                    // Collects, per player UID, the private lists that hold the toggled object;
                    // the shared search below also keys by UID, so both reports group their lines
                    // by player.
                    case SHOW -> {

                        AtomicReference<HashMap<String, HashMap<String, HashMap<Long, Vector3i>>>> find
                                = new AtomicReference<>();
                        find.set(new HashMap<>());
                        objectList.forEach((uid, listen) -> {
                            listen.forEach((nameListe, objekte) -> {
                                if (objekte.containsKey(event.getGlobalID())) {
                                    HashMap<String, HashMap<Long, Vector3i>> hm = new HashMap<>();
                                    hm.put(nameListe, objekte);
                                    find.get().put(uid, hm);
                                }
                            });
                        });

                        AtomicReference<HashMap<String, HashMap<String, HashMap<Long, Vector3i>>>> findGlobal
                                = new AtomicReference<>();
                        findGlobal.set(new HashMap<>());
                        objectListGlobal.forEach((nameListe, listen) -> {
                            listen.forEach((uid, objekte) -> {
                                if (objekte.containsKey(event.getGlobalID())) {
                                    HashMap<String, HashMap<Long, Vector3i>> hm = new HashMap<>();
                                    hm.put(nameListe, objekte);
                                    findGlobal.get().put(uid, hm);
                                }
                            });
                        });

                        // The toggle is cancelled only when the object belongs to a list, so an
                        // object outside every list still switches normally while this mode is on.
                        if (find.get() != null && !find.get().isEmpty()) {
                            event.setCancelled(true);
                            player.sendTextMessage("ADMIN Gruppen Anzeige");
                            // Players are sorted by UID, not by name, and each player's lists by
                            // list name.
                            find.get().entrySet().stream()
                                    .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                    .forEach((uListe) -> {
                                        player.sendTextMessage(listPlayer.get(uListe.getKey()) + ": ");
                                        uListe.getValue().entrySet().stream()
                                                .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                                .forEach((eintrag) -> {
                                                    // Entries whose object is gone or no longer
                                                    // relevant, such as doors after Allow.Doors was
                                                    // turned off, are left out of the count and the
                                                    // display but stay in the maps.
                                                    List<ObjectElement> gefilterteObjekte = eintrag.getValue().entrySet()
                                                            .stream()
                                                            .map(entry -> World.getObject(entry.getKey(),
                                                            entry.getValue().x, entry.getValue().y, entry.getValue().z))
                                                            .filter(wwObject -> (((wwObject != null)
                                                            && isRelevantObject(wwObject.getDefinition(), config))))
                                                            .toList();
                                                    // The printed count is of live objects; the timer
                                                    // text comes from Zeitraum.toString, for example
                                                    // 21:00 to 07:30 Permanent.
                                                    player.sendTextMessage("\t" + eintrag.getKey() + ": " + gefilterteObjekte.size()
                                                            + " " + ((timerList.get(uListe.getKey()) != null && timerList.get(uListe.getKey()).get(eintrag.getKey()) != null)
                                                            ? "-> Timer [ " + timerList.get(uListe.getKey()).get(eintrag.getKey()).toString() + " ] "
                                                            : ""));
                                                    // Each live object gets a frame added for this admin
                                                    // only and a color pulse on the object itself, both
                                                    // ended by timers after showBoxDelay.
                                                    gefilterteObjekte.forEach(wwObject -> {
                                                        showBox(player, wwObject);
                                                        showObject(wwObject);
                                                    });
                                                });
                                    });
                            player.sendTextMessage("");
                        }
                        // The shared report is built separately; a hit in either set cancels the
                        // toggle.
                        if (findGlobal.get() != null && !findGlobal.get().isEmpty()) {
                            event.setCancelled(true);
                            player.sendTextMessage("ADMIN Global Gruppen Anzeige");
                            findGlobal.get().entrySet().stream()
                                    .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                    .forEach((uListe) -> {
                                        player.sendTextMessage(listPlayer.get(uListe.getKey()) + ": ");
                                        uListe.getValue().entrySet().stream()
                                                .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                                .forEach((eintrag) -> {
                                                    List<ObjectElement> gefilterteObjekte = eintrag.getValue().entrySet()
                                                            .stream()
                                                            .map(entry -> World.getObject(entry.getKey(),
                                                            entry.getValue().x, entry.getValue().y, entry.getValue().z))
                                                            .filter(wwObject -> (((wwObject != null)
                                                            && isRelevantObject(wwObject.getDefinition(), config))))
                                                            .toList();
                                                    
                                                    // Shared timers are looked up by list name alone,
                                                    // since one timer serves the whole list.
                                                    player.sendTextMessage("\t" + eintrag.getKey() + ": " + gefilterteObjekte.size()
                                                            + " " + ((timerListGlobal.get(eintrag.getKey()) != null)
                                                            ? "-> Timer [ " + timerListGlobal.get(eintrag.getKey()).toString() + " ] "
                                                            : ""));
                                                    gefilterteObjekte.forEach(wwObject -> {
                                                        showBox(player, wwObject);
                                                        showObject(wwObject);
                                                    });
                                                });
                                    });
                            player.sendTextMessage("");
                        }
                    }
                    // Removes the toggled object from all lists of all players, private and
                    // shared, and reports each list it left; the toggle itself is not cancelled.
                    case ADMINDEL -> {
                        removeObjectEvent(event, true);
                    }
                    // Deletes the timer of every private list that holds the toggled object,
                    // whoever owns it, and lists each one. Shared timers are not touched, and the
                    // object stays in its lists.
                    case removeTIMER -> {
                        //---ADMIN Remove Timer
                        AtomicReference<HashMap<String, List<String>>> find
                                = new AtomicReference<>();
                        find.set(new HashMap<>());
                        objectList.forEach((uid, listen) -> {
                            listen.forEach((nameListe, objekte) -> {
                                if (objekte.containsKey(event.getGlobalID())) {
                                    if (find.get().get(uid) == null) {
                                        find.get().put(uid, new ArrayList<>());
                                    }
                                    find.get().get(uid).add(nameListe);
                                }
                            });
                        });

                        // The header is printed even when no list holds the object.
                        player.sendTextMessage("ADMIN REMOVE TIMER:");
                        if (find.get() != null) {
                            find.get().forEach((uid, listenNamen) -> {
                                player.sendTextMessage(listPlayer.get(uid) + ": ");
                                listenNamen.forEach((nameListe) -> {
                                    player.sendTextMessage("\tListe: " + nameListe
                                            + " " + ((timerList.get(uid) != null && timerList.get(uid).get(nameListe) != null)
                                            ? "-> Timer [ " + timerList.get(uid).get(nameListe).toString() + " ] "
                                            : ""));
                                    // Connection zur Datenbank haohlen
                                    Connection connection = db.getConnection();
                                    try {
                                        PreparedStatement prep = connection.prepareStatement("DELETE FROM Timer WHERE UID = ? and Liste = ? ");
                                        prep.setString(1, uid);
                                        prep.setString(2, nameListe);
                                        prep.executeUpdate();
                                    } catch (SQLException e) {
                                        System.err.println("[" + plugin.getDescription("name") + "] Del Timer" + e.getMessage());
                                    }
                                    // The memory entry is removed even if the store delete failed;
                                    // the reported flag shows whether a timer was held in memory.
                                    Zeitraum res = timerList.get(uid) != null ? timerList.get(uid).remove(nameListe) : null;
                                    player.sendTextMessage("\tADMIN Remove Timer [" + (res != null) + "]: " + nameListe);
                                });
                            });
                        }
                        player.sendTextMessage("");
                    }
                    // REMOVE, the one AdminAktion value without a case, lands here and does
                    // nothing.
                    default -> {
                    }
                }
            } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(AktionGlobal.class)) {
                switch ((AktionGlobal) player.getAttribute(pa_Aktion)) {
                    //---ADD
                    case ADD -> {
                        // A global list removed meanwhile is made again only by an admin, as at the mode's start.
                        if (objectListGlobal.get((String) player.getAttribute(pa_ListenName)) == null && !player.isAdmin()) {
                            player.sendTextMessage("No Global Liste[" + player.getAttribute(pa_ListenName) + "]:");
                            break;
                        }
                        // gibt es Eintrag, dann nicht in die Datenbank hinzufügen
                        if (objectListGlobal.computeIfAbsent((String) player.getAttribute(pa_ListenName), k -> new HashMap<>())
                                .computeIfAbsent(player.getUID(), k -> new HashMap<>()).get(event.getGlobalID()) == null) {
                            Connection connection = db.getConnection();
                            int dbID = -1;
                            // Try-with-resources sorgt fuer das automatische schliessen des PreparedStatements.
                            // Verbindung zur Datenbank vorbereiten und Insert-Befehl spezifizieren
                            try (PreparedStatement prep = connection.prepareStatement("INSERT INTO SwitshListGlobal (UID, Liste, GID, cx, cy, cz) VALUES (?, ?, ?, ?, ?, ?)")) {
                                // Platzhalter vor dem ausfuehren der Transaktionen ersetzen
                                prep.setString(1, player.getUID());
                                prep.setString(2, (String) player.getAttribute(pa_ListenName));
                                prep.setLong(3, event.getGlobalID());
                                prep.setInt(4, event.getChunkPositionX());
                                prep.setInt(5, event.getChunkPositionY());
                                prep.setInt(6, event.getChunkPositionZ());
                                prep.executeUpdate(); // Insert ausgeführen
                                ResultSet result = prep.getGeneratedKeys();
                                if (result != null && result.next()) {
                                    dbID = result.getInt(1);
                                }
                            } catch (SQLException e) {
                                System.err.println("[" + plugin.getDescription("name") + "] UPDATE SwitshListGlobal " + e.getMessage());
                            }
                        }

                        objectListGlobal.get((String) player.getAttribute(pa_ListenName)).get(player.getUID()).put(event.getGlobalID(),
                                new Vector3i(event.getChunkPositionX(), event.getChunkPositionY(), event.getChunkPositionZ()));

                        player.sendTextMessage((String) player.getAttribute(pa_ListenName) + " Add Global: " + definition.name + "(" + event.getGlobalID() + ") ");
                    }
                    //---DEL
                    case DEL -> {
                        // Connection zur Datenbank haohlen
                        Connection connection = db.getConnection();
                        // Only this player's part shrinks, and the list itself stays even when all
                        // parts are gone, so a timer on it keeps its entry.
                        try {
                            PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshListGlobal WHERE UID = '" + player.getUID()
                                    + "' and GID = '" + event.getGlobalID()
                                    + "' and cx = '" + event.getChunkPositionX()
                                    + "' and cy = '" + event.getChunkPositionY()
                                    + "' and cz = '" + event.getChunkPositionZ()
                                    + "' ");
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del SwitshListGlobal" + e.getMessage());
                        }

                        if (objectListGlobal.get((String) player.getAttribute(pa_ListenName)) != null
                                && objectListGlobal.get((String) player.getAttribute(pa_ListenName)).get(player.getUID()) != null) {
                            objectListGlobal.get((String) player.getAttribute(pa_ListenName)).get(player.getUID()).remove(event.getGlobalID());
                            // wenn objectList leer
                            if (objectListGlobal.get((String) player.getAttribute(pa_ListenName)).get(player.getUID()).size() <= 0) {
                                objectListGlobal.get((String) player.getAttribute(pa_ListenName)).remove(player.getUID());
                            }
                        }

                        player.sendTextMessage((String) player.getAttribute(pa_ListenName) + " Del Global: " + definition.name + "(" + event.getGlobalID() + ") ");
                    }
                    //---SHOW
                    case SHOW -> {

                        // The same searches as the admin SHOW above, but here the shared report is
                        // printed first.
                        AtomicReference<HashMap<String, HashMap<String, HashMap<Long, Vector3i>>>> find
                                = new AtomicReference<>();
                        find.set(new HashMap<>());
                        objectList.forEach((uid, listen) -> {
                            listen.forEach((nameListe, objekte) -> {
                                if (objekte.containsKey(event.getGlobalID())) {
                                    HashMap<String, HashMap<Long, Vector3i>> hm = new HashMap<>();
                                    hm.put(nameListe, objekte);
                                    find.get().put(uid, hm);
                                }
                            });
                        });

                        AtomicReference<HashMap<String, HashMap<String, HashMap<Long, Vector3i>>>> findGlobal
                                = new AtomicReference<>();
                        findGlobal.set(new HashMap<>());
                        objectListGlobal.forEach((nameListe, listen) -> {
                            listen.forEach((uid, objekte) -> {
                                if (objekte.containsKey(event.getGlobalID())) {
                                    HashMap<String, HashMap<Long, Vector3i>> hm = new HashMap<>();
                                    hm.put(nameListe, objekte);
                                    findGlobal.get().put(uid, hm);
                                }
                            });
                        });

                        if (findGlobal.get() != null && !findGlobal.get().isEmpty()) {
                            event.setCancelled(true);
                            player.sendTextMessage("ADMIN Global Gruppen Anzeige");
                            findGlobal.get().entrySet().stream()
                                    .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                    .forEach((uListe) -> {
                                        player.sendTextMessage(listPlayer.get(uListe.getKey()) + ": ");
                                        uListe.getValue().entrySet().stream()
                                                .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                                .forEach((eintrag) -> {
                                                    List<ObjectElement> gefilterteObjekte = eintrag.getValue().entrySet()
                                                            .stream()
                                                            .map(entry -> World.getObject(entry.getKey(),
                                                            entry.getValue().x, entry.getValue().y, entry.getValue().z))
                                                            .filter(wwObject -> (((wwObject != null)
                                                            && isRelevantObject(wwObject.getDefinition(), config))))
                                                            .toList();
                                                    player.sendTextMessage("\t" + eintrag.getKey() + ": " + gefilterteObjekte.size()
                                                            + " " + ((timerListGlobal.get(eintrag.getKey()) != null)
                                                            ? "-> Timer [ " + timerListGlobal.get(eintrag.getKey()).toString() + " ] "
                                                            : ""));
                                                    gefilterteObjekte.forEach(wwObject -> {
                                                        showBox(player, wwObject);
                                                        showObject(wwObject);
                                                    });
                                                });
                                    });
                            player.sendTextMessage("");
                        }
                        if (find.get() != null && !find.get().isEmpty()) {
                            event.setCancelled(true);
                            player.sendTextMessage("ADMIN Gruppen Anzeige");
                            find.get().entrySet().stream()
                                    .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                    .forEach((uListe) -> {
                                        player.sendTextMessage(listPlayer.get(uListe.getKey()) + ": ");
                                        uListe.getValue().entrySet().stream()
                                                .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                                .forEach((eintrag) -> {
                                                    List<ObjectElement> gefilterteObjekte = eintrag.getValue().entrySet()
                                                            .stream()
                                                            .map(entry -> World.getObject(entry.getKey(),
                                                            entry.getValue().x, entry.getValue().y, entry.getValue().z))
                                                            .filter(wwObject -> (((wwObject != null)
                                                            && isRelevantObject(wwObject.getDefinition(), config))))
                                                            .toList();
                                                    player.sendTextMessage("\t" + eintrag.getKey() + ": " + gefilterteObjekte.size()
                                                            + " " + ((timerList.get(uListe.getKey()) != null && timerList.get(uListe.getKey()).get(eintrag.getKey()) != null)
                                                            ? "-> Timer [ " + timerList.get(uListe.getKey()).get(eintrag.getKey()).toString() + " ] "
                                                            : ""));
                                                    gefilterteObjekte.forEach(wwObject -> {
                                                        showBox(player, wwObject);
                                                        showObject(wwObject);
                                                    });
                                                });
                                    });
                            player.sendTextMessage("");
                        }
                    }
                }
            } else {
                // With no mode, the toggle spreads. A door status of 1 or more is cut to 1 here,
                // so lamps in the group get 1, and both switch methods turn 1 or more back into
                // 100 for doors. Example: a door opened with status 100 becomes 1; grouped lamps
                // get 1, grouped doors 100.
                byte setStatus = event.getNewStatus();
                if (event.getObject().getDefinition().type.equals(net.risingworld.api.definitions.Objects.Type.Door)) {
                    if (setStatus >= 1) {
                        setStatus = 1;
                    }
                }
                // Schalten
                switchGroup(event.getGlobalID(), setStatus, true);
                // Both run with isChangeObjectStatus true, so groups whose timer is only-timer
                // ignore manual toggles. The event is not cancelled, so the toggled object keeps
                // its own new state in either case.
                switchGroupGlobal(event.getGlobalID(), setStatus, true);
            }
        }
    }

    /**
     * Handles /st and /gt. Branches are tried in order and the first match wins, so the checks
     * that need more words come first. Mode branches only set pa_ListenName and pa_Aktion, which
     * the status handler reads on the next toggle; afterwards the panel label is rebuilt from
     * those attributes.
     */
    @EventMethod
    public void onSwitchTogetherCommand(PlayerCommandEvent event) {
        // Spielerobject aus Event holen
        Player player = event.getPlayer();
        String command = event.getCommand();

        // Split on one space: index 0 is the command word, 1 mostly the list name, 2 the action.
        // Doubled spaces produce empty strings and move later words to higher indexes.
        String[] parameter = command.split(" ");
        // Only a bare slash prints the short usage; a command that starts with neither /st nor /gt
        // matches no branch and is ignored.
        if (command == null || command.equals("/")) {
            player.sendTextMessage("Usage SwitchTogether:");
            player.sendTextMessage("/st ?\t\t\t- Detail");
            player.sendTextMessage("/gt ?\t\t \t- Detail");
            player.sendTextMessage("");
        } else if ((parameter[0].equals("/st") || parameter[0].equals("/gt")) && parameter.length > 1 && parameter[1].equals("?")) {
            if (parameter[0].equals("/st")) {
                player.sendTextMessage("Usage SwitchTogether:");
                player.sendTextMessage("/st\t\t\t\t\t\t\t- Info and Exit from [add], [del]"
                        + (player.isAdmin() ? ", [ADMIN], [ADMIN del], [ADMIN remove timer]" : "") + " Mode");
                player.sendTextMessage("/st <liste> \t\t\t\t\t\t- list Info");
                player.sendTextMessage("/st <liste> add\t\t\t\t\t- Add Lamp");
                player.sendTextMessage("/st <liste> del\t\t\t\t\t- Remove Lamp");
                player.sendTextMessage("/st <liste> remove\t\t\t\t- Remove List");
                player.sendTextMessage("/st <liste> timer <on> <off> (+/-)\t\t- Add Timer [ ... timer 21 7:30 ], use \"+\" Check Permanent  [ ... timer 21 7:30 + ], \"-\" only Timer ");
                player.sendTextMessage("/st <liste> timer remove\t\t\t- Remove Timer");
                if (player.isAdmin()) {
                    player.sendTextMessage("/st ADMIN\t\t\t\t\t\t- Admin Modus, Show Liste by Change State");
                }
                if (player.isAdmin()) {
                    player.sendTextMessage("/st ADMIN del\t\t\t\t\t- Admin Modus, Remove Lamp");
                }
                if (player.isAdmin()) {
                    player.sendTextMessage("/st ADMIN remove timer\t\t\t- Admin Modus, Remove Timer");
                }
            } else if (parameter[0].equals("/gt")) {
                player.sendTextMessage("Usage SwitchTogether Global:");
                player.sendTextMessage("/gt\t\t\t\t\t\t\t- Info and Exit from [add], [del] Mode");
                player.sendTextMessage("/gt <liste> \t\t\t\t\t\t- list Info");
                player.sendTextMessage("/gt <liste> add\t\t\t\t\t- Add Lamp");
                player.sendTextMessage("/gt <liste> del\t\t\t\t\t- Remove Lamp");
                player.sendTextMessage("/gt <liste> remove\t\t\t\t- Remove List");
                if (player.isAdmin()) {
                    player.sendTextMessage("/gt <liste> timer <on> <off> (+/-)\t\t- Add Timer [ ... timer 21 7:30 ], use \"+\" Check Permanent  [ ... timer 21 7:30 + ], \"-\" only Timer ");
                }
                if (player.isAdmin()) {
                    player.sendTextMessage("/gt <liste> timer remove\t\t\t- Remove Timer");
                }
                if (player.isAdmin()) {
                    player.sendTextMessage("/gt SHOW\t\t\t\t\t\t- Show Liste by Change State");
                }
            }
            player.sendTextMessage("");
        } else if (parameter[0].equals("/st") || parameter[0].equals("/gt")) {
            // Admin branches are chosen by word count, so with four or more words only '/st ADMIN
            // remove timer' does anything. For players who are not admins they are skipped, and
            // '/st ADMIN del' then reaches the list branches with ADMIN as the list name.
            if (player.isAdmin() && parameter.length > 3 && parameter[1].equals("ADMIN")) {
                if ((parameter[0].equals("/st")) && parameter[2].equals("remove") && parameter[3].equals("timer")) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                    // Setting a mode replaces any earlier one, but a list name from an earlier add
                    // or del mode stays set until exit.
                    player.setAttribute(pa_Aktion, AdminAktion.removeTIMER);
                    player.sendTextMessage("Begin ADMIN remove Timer:");
                }
            } else if (player.isAdmin() && parameter.length > 2 && parameter[1].equals("ADMIN")) {
                if ((parameter[0].equals("/st")) && parameter[2].equals("del")) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                    player.setAttribute(pa_Aktion, AdminAktion.ADMINDEL);
                    player.sendTextMessage("Begin ADMIN Del:");
                }
            } else if ((parameter[0].equals("/st")) && player.isAdmin() && parameter.length > 1 && parameter[1].equals("ADMIN")) {
                ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                // Reached only by '/st ADMIN' with nothing after it, since a third or fourth word
                // is taken by the branches above.
                player.setAttribute(pa_Aktion, AdminAktion.SHOW);
                player.sendTextMessage("Begin ADMIN Show:");
            } else if ((parameter[0].equals("/gt")) && player.isAdmin() && parameter.length > 1 && parameter[1].equals("SHOW")) {
                ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                // Shared SHOW sets no list name, which is how the exit and label code tell it
                // apart from shared add and del.
                player.setAttribute(pa_Aktion, AktionGlobal.SHOW);
                player.sendTextMessage("Begin ADMIN Show Global:");
            } else if (parameter.length > 2 && parameter[2].equals("add")) {
                //---NEUE LISTE
                ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                // The list name is stored before the /st or /gt test, so it is set even when the
                // shared branch below turns the player away.
                player.setAttribute(pa_ListenName, parameter[1]);
                if (parameter[0].equals("/st")) {
                    player.setAttribute(pa_Aktion, Aktion.ADD);
                    // Wenn die Liste im Speicher nicht existiert
                    if (objectList.get(player.getUID()).get(parameter[1]) == null) {
                        objectList.get(player.getUID()).put(parameter[1], new HashMap<>());
                    }
                    player.sendTextMessage("Begin Add:");
                } else if (parameter[0].equals("/gt")) {
                    // Wenn die Liste im Speicher nicht existiert
                    if (objectListGlobal.get(parameter[1]) == null) {
                        // Only admins may open a shared list that does not exist yet; anyone may
                        // add to one that exists.
                        if (player.isAdmin()) {
                            player.setAttribute(pa_Aktion, AktionGlobal.ADD);
                            // Wenn die Liste im Speicher nicht existiert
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
                        // Joining an existing shared list gives this player an empty part of their
                        // own.
                        player.setAttribute(pa_Aktion, AktionGlobal.ADD);
                        // Wenn die Liste des Spielers im Speicher nicht existiert
                        if (objectListGlobal.get(parameter[1]).get(player.getUID()) == null) {
                            objectListGlobal.get(parameter[1]).put(player.getUID(), new HashMap<>());
                        }
                        player.sendTextMessage("Begin Add Global:");
                    }
                }
            } else if (parameter.length > 2 && parameter[2].equals("del")) {
                //---LAMPEN ENTFERNEN
                if (parameter[0].equals("/st") && objectList.get(player.getUID()).get(parameter[1]) != null) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                    player.setAttribute(pa_ListenName, parameter[1]);
                    player.setAttribute(pa_Aktion, Aktion.DEL);
                    player.sendTextMessage("Begin Del:");
                } else if (parameter[0].equals("/gt") && objectListGlobal.get(parameter[1]) != null) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(true);
                    player.setAttribute(pa_ListenName, parameter[1]);
                    player.setAttribute(pa_Aktion, AktionGlobal.DEL);
                    player.sendTextMessage("Begin Del Global:");
                }
            } else if (parameter.length > 2 && parameter[2].equals("remove")) {
                //---LISTE AUFLÖSEN
                player.deleteAttribute(pa_Aktion);
                ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                // The mode was cleared just above, so later toggles no longer touch this list. For
                // a private list all of the player's rows for that name go, and the timer row is
                // deleted by the next update pass because the list is then absent from memory.
                if (parameter[0].equals("/st")) {
                    // Connection zur Datenbank haohlen
                    Connection connection = db.getConnection();
                    try {
                        PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshList WHERE UID = ? and Liste = ? ");
                        prep.setString(1, player.getUID());
                        prep.setString(2, parameter[1]);
                        prep.executeUpdate();
                    } catch (SQLException e) {
                        System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList" + e.getMessage());
                    }

                    HashMap<Long, Vector3i> res = objectList.get(player.getUID()).remove(parameter[1]);
                    player.sendTextMessage("Remove [" + (res != null) + "]: " + parameter[1]);
                } else if (parameter[0].equals("/gt")) {
                    // Connection zur Datenbank haohlen
                    Connection connection = db.getConnection();
                    // Admins delete the whole shared list, every player's part; the next update
                    // pass then drops its timer, since objectListGlobal no longer has the name.
                    if (player.isAdmin()) {
                        try {
                            PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshListGlobal WHERE Liste = ? ");
                            prep.setString(1, parameter[1]);
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList Global" + e.getMessage());
                        }
                        HashMap<String, HashMap<Long, Vector3i>> res = objectListGlobal.remove(parameter[1]);
                        player.sendTextMessage("Remove Global [" + (res != null) + "]: " + parameter[1]);
                    } else {
                        // Nur die eigenen Einträge des Spielers aus der globalen Liste entfernen
                        try {
                            PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshListGlobal WHERE UID = ? and Liste = ? ");
                            prep.setString(1, player.getUID());
                            prep.setString(2, parameter[1]);
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList Global" + e.getMessage());
                        }
                        // Players who are not admins remove only their own part; the list map
                        // stays, even when empty, so its timer remains.
                        HashMap<Long, Vector3i> res = objectListGlobal.get(parameter[1]) != null
                                ? objectListGlobal.get(parameter[1]).remove(player.getUID())
                                : null;
                        player.sendTextMessage("Remove Global [" + (res != null) + "]: " + parameter[1]);
                    }
                }

            } else if (parameter.length > 4 && (parameter[2].equals("timer"))) {
                //---TIMER-add
                if (parameter[0].equals("/st")) {
                    // Reached with five or more words, for example '/st lamps timer 21 7:30 +'.
                    // The optional sixth word sets permanent for + and only-timer for -; any other
                    // word sets neither.
                    if (timerList.get(player.getUID()) == null) {
                        timerList.put(player.getUID(),
                                new HashMap<>());
                    }

                    // A timer is only taken for a list present in memory, which includes a list
                    // just opened by add and still empty.
                    if (objectList.get(player.getUID()).get(parameter[1]) != null) {
                        String[] sBegin = parameter[3].split(":");
                        String[] sEnd = parameter[4].split(":");
                        // Both times are parsed while the Zeitraum is being built, before put, so
                        // a NumberFormatException leaves any earlier timer in place and only sends
                        // the format hint.
                        try {
                            timerList.get(player.getUID()).put(parameter[1],
                                    new Zeitraum(new Zeit(Integer.parseInt(sBegin[0]), (sBegin.length > 1 ? Integer.parseInt(sBegin[1]) : 0)),
                                            new Zeit(Integer.parseInt(sEnd[0]), (sEnd.length > 1 ? Integer.parseInt(sEnd[1]) : 0)),
                                            parameter.length > 5 && parameter[5].equals("+"),
                                            parameter.length > 5 && parameter[5].equals("-")));
                            // The new timer replaces any earlier one, and its status starts at -1,
                            // so the next update pass switches the group once to fit the window.
                            player.sendTextMessage("ADD Timer [" + parameter[1] + "]: " + timerList.get(player.getUID()).get(parameter[1]).toString());
                            Connection connection = db.getConnection();
                            Map<String, Integer> find = new HashMap<>();
                            // Versuchen Datensatz auszulesen
                            PreparedStatement stmt = connection.prepareStatement("SELECT * FROM 'Timer' WHERE UID=? and Liste=? ;");
                            stmt.setString(1, player.getUID());
                            stmt.setString(2, parameter[1]);
                            ResultSet rs = stmt.executeQuery();

                            while (rs.next()) {
                                find.put(rs.getString("UID"), rs.getInt("ID"));
                            }
                            rs.close();

                            // Gefunden
                            if (find.get(player.getUID()) != null) {
                                PreparedStatement ps = connection
                                        .prepareStatement("UPDATE Timer SET begin = ?, end = ?, perm = ? WHERE ID="
                                                + String.valueOf(find.get(player.getUID())) + ";");
                                // Updaten falls nötig
                                ps.setString(1, timerList.get(player.getUID()).get(parameter[1]).begin.toString());
                                ps.setString(2, timerList.get(player.getUID()).get(parameter[1]).end.toString());
                                // perm encoding: permanent gives 1, only-timer -1, neither 0. The
                                // sixth word cannot be both + and -, so both flags are never set
                                // together.
                                ps.setInt(3,
                                        (timerList.get(player.getUID()).get(parameter[1]).isPermanent())
                                        ? 1
                                        : (timerList.get(player.getUID()).get(parameter[1]).isOnlyTimer())
                                                ? -1
                                                : 0);
                                ps.addBatch();
                                // The one-statement batch runs with auto-commit off; switching
                                // auto-commit back on commits it, as JDBC commits an open
                                // transaction when the mode changes.
                                connection.setAutoCommit(false);
                                ps.executeBatch();
                                connection.setAutoCommit(true);
                            } else {
                                // Speichern in der Datenbank
                                PreparedStatement ps = connection
                                        .prepareStatement("INSERT INTO 'Timer' (UID,Liste,begin,end,perm) VALUES (?, ?, ?, ?, ?);");
                                ps.setString(1, player.getUID());
                                ps.setString(2, parameter[1]);
                                ps.setString(3, timerList.get(player.getUID()).get(parameter[1]).begin.toString());
                                ps.setString(4, timerList.get(player.getUID()).get(parameter[1]).end.toString());
                                ps.setInt(5,
                                        (timerList.get(player.getUID()).get(parameter[1]).isPermanent())
                                        ? 1
                                        : (timerList.get(player.getUID()).get(parameter[1]).isOnlyTimer())
                                                ? -1
                                                : 0);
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
                } else if (parameter[0].equals("/gt")) {
                    // A shared timer needs the list to exist and this player to hold a part in it.
                    if (objectListGlobal.get(parameter[1]) != null && objectListGlobal.get(parameter[1]).get(player.getUID()) != null) {
                        String[] sBegin = parameter[3].split(":");
                        String[] sEnd = parameter[4].split(":");
                        try {
                            timerListGlobal.put(parameter[1],
                                    new Zeitraum(new Zeit(Integer.parseInt(sBegin[0]), (sBegin.length > 1 ? Integer.parseInt(sBegin[1]) : 0)),
                                            new Zeit(Integer.parseInt(sEnd[0]), (sEnd.length > 1 ? Integer.parseInt(sEnd[1]) : 0)),
                                            parameter.length > 5 && parameter[5].equals("+"),
                                            parameter.length > 5 && parameter[5].equals("-")));

                            player.sendTextMessage("ADD Timer [" + parameter[1] + "]: " + timerListGlobal.get(parameter[1]).toString());
                            Connection connection = db.getConnection();
                            Map<String, Integer> find = new HashMap<>();
                            // Versuchen Datensatz auszulesen
                            PreparedStatement stmt = connection.prepareStatement("SELECT * FROM 'TimerGlobal' WHERE Liste=? ;");
                            stmt.setString(1, parameter[1]);
                            ResultSet rs = stmt.executeQuery();

                            while (rs.next()) {
                                find.put(rs.getString("Liste"), rs.getInt("ID"));
                            }
                            rs.close();

                            // Gefunden
                            if (find.get(parameter[1]) != null) {
                                PreparedStatement ps = connection
                                        .prepareStatement("UPDATE TimerGlobal SET begin = ?, end = ?, perm = ? WHERE ID="
                                                + String.valueOf(find.get(parameter[1])) + ";");
                                // Updaten falls nötig
                                ps.setString(1, timerListGlobal.get(parameter[1]).begin.toString());
                                ps.setString(2, timerListGlobal.get(parameter[1]).end.toString());
                                ps.setInt(3, (timerListGlobal.get(parameter[1]).isPermanent()) ? 1
                                        : (timerListGlobal.get(parameter[1]).isOnlyTimer()) ? -1 : 0);
                                ps.addBatch();
                                connection.setAutoCommit(false);
                                ps.executeBatch();
                                connection.setAutoCommit(true);
                            } else {
                                // Speichern in der Datenbank
                                PreparedStatement ps = connection
                                        .prepareStatement("INSERT INTO 'TimerGlobal' (Liste,begin,end,perm) VALUES (?, ?, ?, ?);");
                                ps.setString(1, parameter[1]);
                                ps.setString(2, timerListGlobal.get(parameter[1]).begin.toString());
                                ps.setString(3, timerListGlobal.get(parameter[1]).end.toString());
                                ps.setInt(4, (timerListGlobal.get(parameter[1]).isPermanent()) ? 1
                                        : (timerListGlobal.get(parameter[1]).isOnlyTimer()) ? -1 : 0);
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
                //---TIMER-remove
                if (parameter[0].equals("/st")) {
                    // Reached with exactly four words, since five or more go to the add branch;
                    // any fourth word other than remove does nothing. The reply tells whether a
                    // timer was held in memory, and the row delete runs either way.
                    if (parameter[3].equals("remove")) {
                        Zeitraum result = timerList.get(player.getUID()) != null ? timerList.get(player.getUID()).remove(parameter[1]) : null;
                        player.sendTextMessage("Remove Timer [" + parameter[1] + "]: " + (result != null));
                        // Connection zur Datenbank haohlen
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
                } else if (parameter[0].equals("/gt")) {
                    // Only admins can drop a shared timer; for others the command has no effect
                    // and gets no reply.
                    if (parameter[3].equals("remove")) {
                        // Wenn ADMIN
                        if (player.isAdmin()) {
                            Zeitraum result = timerListGlobal.remove(parameter[1]);
                            player.sendTextMessage("Remove Timer Global [" + parameter[1] + "]: " + (result != null));
                            // Connection zur Datenbank haohlen
                            Connection connection = db.getConnection();
                            try {
                                PreparedStatement prep = connection.prepareStatement("DELETE FROM TimerGlobal WHERE Liste = ? ");
                                prep.setString(1, parameter[1]);
                                prep.executeUpdate();
                            } catch (SQLException e) {
                                System.err.println("[" + plugin.getDescription("name") + "] Del Timer Global" + e.getMessage());
                            }

                        }

                    }
                }
            } else if (parameter.length > 1) {
                //---INFO LISTE
                if (parameter[0].equals("/st")) {
                    // Info for one private list: live relevant objects are framed and pulsed
                    // through peek, which runs for every element because toList consumes the whole
                    // stream.
                    HashMap<Long, Vector3i> liste = objectList.get(player.getUID()).get(parameter[1]);
                    if (liste != null) {
                        List<ObjectElement> gefilterteListe
                                = liste.entrySet().stream()
                                        .map(entry -> World.getObject(entry.getKey(), entry.getValue().x, entry.getValue().y, entry.getValue().z))
                                        .filter(wObject -> (wObject != null && isRelevantObject(wObject.getDefinition(), config)))
                                        .peek(wObject -> showBox(player, wObject))
                                        .peek(wObject -> showObject(wObject))
                                        .toList();
                        player.sendTextMessage("Info Liste [" + parameter[1] + "]: "
                                + gefilterteListe.size()
                                + " " + ((timerList.get(player.getUID()) != null && timerList.get(player.getUID()).get(parameter[1]) != null)
                                ? "-> Timer [ " + timerList.get(player.getUID()).get(parameter[1]).toString() + " ] "
                                : ""));
                    } else {
                        player.sendTextMessage("no Liste [" + parameter[1] + "] ");
                    }
                } else if (parameter[0].equals("/gt")) {
                    // For a shared list only this player's part is counted and shown, while the
                    // timer shown belongs to the whole list.
                    HashMap<Long, Vector3i> liste = null;
                    if (objectListGlobal.get(parameter[1]) != null) {
                        liste = objectListGlobal.get(parameter[1]).get(player.getUID());
                    }
                    if (liste != null) {
                        List<ObjectElement> gefilterteListe
                                = liste.entrySet().stream()
                                        .map(entry -> World.getObject(entry.getKey(), entry.getValue().x, entry.getValue().y, entry.getValue().z))
                                        .filter(wObject -> (wObject != null && isRelevantObject(wObject.getDefinition(), config)))
                                        .peek(wObject -> showBox(player, wObject))
                                        .peek(wObject -> showObject(wObject))
                                        .toList();
                        player.sendTextMessage("Info Liste [" + parameter[1] + "]: "
                                + gefilterteListe.size()
                                + " " + ((timerListGlobal.get(parameter[1]) != null)
                                ? "-> Timer [ " + timerListGlobal.get(parameter[1]).toString() + " ] "
                                : ""));
                    } else {
                        player.sendTextMessage("no Liste [" + parameter[1] + "] ");
                    }
                }
            } else {
                //---EXIT-ADD-DEL
                // Exit add, del, admin Mode

                if (((String) player.getAttribute(pa_ListenName)) != null && player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(Aktion.class)) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                    // The exit checks run as private mode, admin mode, shared add or del, shared
                    // SHOW; the message names the mode left, whichever of /st or /gt was typed.
                    player.sendTextMessage("Exit [" + ((Aktion) player.getAttribute(pa_Aktion)).name() + "]:");
                } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(AdminAktion.class)) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                    player.sendTextMessage("Exit Admin [" + ((AdminAktion) player.getAttribute(pa_Aktion)).name() + "]:");
                } else if (((String) player.getAttribute(pa_ListenName)) != null && player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(AktionGlobal.class)) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                    player.sendTextMessage("Exit Global [" + ((AktionGlobal) player.getAttribute(pa_Aktion)).name() + "]:");
                } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(AktionGlobal.class)) {
                    ((UIElement) player.getAttribute(pa_InfoPanel)).setVisible(false);
                    player.sendTextMessage("Exit Admin Global [" + ((AktionGlobal) player.getAttribute(pa_Aktion)).name() + "]:");
                }

                //---INFO
                if (parameter[0].equals("/st")) {
                    // Lists with no live relevant object are left out; the object lookup runs once
                    // in the filter and again for the count.
                    player.sendTextMessage("Info:");
                    objectList.get(player.getUID()).entrySet().stream()
                            .filter(eintrag -> {
                                HashMap<Long, Vector3i> liste = eintrag.getValue();
                                if (liste == null || liste.isEmpty()) {
                                    return false;
                                }
                                return liste.entrySet().stream()
                                        .anyMatch(entry -> {
                                            ObjectElement wObject = World.getObject(entry.getKey(), entry.getValue().x, entry.getValue().y, entry.getValue().z);
                                            return wObject != null && isRelevantObject(wObject.getDefinition(), config);
                                        });
                            })
                            .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                            .forEach(eintrag -> {
                                long gefilterteAnzahl = eintrag.getValue().entrySet().stream()
                                        .filter(entry -> {
                                            ObjectElement wObject = World.getObject(entry.getKey(), entry.getValue().x, entry.getValue().y, entry.getValue().z);
                                            return wObject != null && isRelevantObject(wObject.getDefinition(), config);
                                        })
                                        .count();
                                player.sendTextMessage("\t" + eintrag.getKey() + ": " + gefilterteAnzahl + " " + ((timerList.get(player.getUID()) != null && timerList.get(player.getUID()).get(eintrag.getKey()) != null)
                                        ? "-> Timer [ " + timerList.get(player.getUID()).get(eintrag.getKey()).toString() + " ] "
                                        : ""));
                            });

                } else if (parameter[0].equals("/gt")) {
                    // Every shared list is printed with its timer, even with no parts; under it
                    // only players whose part holds a live relevant object appear, named through
                    // listPlayer.
                    player.sendTextMessage("Info Global:");
                    objectListGlobal.entrySet().stream()
                            .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                            .forEach((liste) -> {
                                player.sendTextMessage("\t" + liste.getKey() + ": "
                                        + ((timerListGlobal.get(liste.getKey()) != null)
                                ? "-> Timer [ " + timerListGlobal.get(liste.getKey()).toString() + " ] "
                                : ""));
                                liste.getValue().entrySet().stream()
                                        .filter(eintrag -> {
                                            HashMap<Long, Vector3i> listeGlobal = eintrag.getValue();
                                            if (listeGlobal == null || listeGlobal.isEmpty()) {
                                                return false;
                                            }
                                            return listeGlobal.entrySet().stream()
                                                    .anyMatch(entry -> {
                                                        ObjectElement wObject = World.getObject(entry.getKey(), entry.getValue().x, entry.getValue().y, entry.getValue().z);
                                                        return wObject != null && isRelevantObject(wObject.getDefinition(), config);
                                                    });
                                        })
                                        .sorted((first, second) -> first.getKey().compareTo(second.getKey()))
                                        .forEach(eintrag -> {
                                            long gefilterteAnzahl = eintrag.getValue().entrySet().stream()
                                                    .filter(entry -> {
                                                        ObjectElement obj = World.getObject(entry.getKey(), entry.getValue().x, entry.getValue().y, entry.getValue().z);
                                                        return obj != null && isRelevantObject(obj.getDefinition(), config);
                                                    })
                                                    .count();
                                            player.sendTextMessage("\t\t" + listPlayer.get(eintrag.getKey()) + ": " + gefilterteAnzahl);
                                        });
                            });
                }

                // Both attributes are cleared after the info, so a bare /st or /gt ends with no
                // mode set.
                player.deleteAttribute(pa_Aktion);
                player.deleteAttribute(pa_ListenName);
            }
            // Runs after every /st or /gt branch except help: the panel label is rebuilt from the
            // mode attributes, and with no mode no case matches and the label keeps its last text.
            player.sendTextMessage("");
            ((UIElement) player.getAttribute(pa_InfoPanel)).getChilds().forEach((uiElement) -> {
                if (uiElement.getClass().equals(UILabel.class)) {
                    if (((String) player.getAttribute(pa_ListenName)) != null
                            && player.getAttribute(pa_Aktion) != null
                            && player.getAttribute(pa_Aktion).getClass().equals(Aktion.class)) {
                        String out = "";
                        switch ((Aktion) player.getAttribute(pa_Aktion)) {
                            case ADD -> {
                                out = "Add";
                            }
                            case DEL -> {
                                out = "Del";
                            }
                        }
                        ((UILabel) uiElement).setText(out + " Mode");
                    } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(AdminAktion.class)) {
                        String out = "";
                        switch ((AdminAktion) player.getAttribute(pa_Aktion)) {
                            case SHOW -> {
                                out = "ADMIN";
                            }
                            case ADMINDEL -> {
                                out = "ADMIN Del";
                            }
                            case removeTIMER -> {
                                out = "ADMIN remove timer";
                            }
                            default -> {
                            }
                        }
                        ((UILabel) uiElement).setText(out + " Mode");
                    } else if (((String) player.getAttribute(pa_ListenName)) != null
                            && player.getAttribute(pa_Aktion) != null
                            && player.getAttribute(pa_Aktion).getClass().equals(AktionGlobal.class)) {
                        String out = "";
                        switch ((AktionGlobal) player.getAttribute(pa_Aktion)) {
                            case ADD -> {
                                out = "Add Global";
                            }
                            case DEL -> {
                                out = "Del Global";
                            }
                            default -> {
                            }
                        }
                        ((UILabel) uiElement).setText(out + " Mode");
                    } else if (player.getAttribute(pa_Aktion) != null && player.getAttribute(pa_Aktion).getClass().equals(AktionGlobal.class)) {
                        String out = "";
                        switch ((AktionGlobal) player.getAttribute(pa_Aktion)) {
                            case SHOW -> {
                                out = "ADMIN G.";
                            }
                            default -> {
                            }
                        }
                        ((UILabel) uiElement).setText(out + " Mode");
                    }
                }
            });
        }
    }

    // Update-Event: Timer prüfen und Gruppen schalten
    @EventMethod
    public void onSwitchTogetherUpdateEvent(UpdateEvent event) {
        // Wenn Zeit abgelaufen, Spielwelt geladen und Event gültig
        if ((updateTime < System.currentTimeMillis()) && (World.isInitialized()) && event.isValid()) {
            // The next pass runs no earlier than updateEventDelay ms later, and only once the
            // world is initialized and the event is valid.
            updateTime = System.currentTimeMillis() + updateEventDelay;
            // Ofizielle Timer
            if (timerListGlobal != null) {
                // Iterates over a copy, so timerListGlobal.remove inside the loop is allowed;
                // HashMap.forEach on the map itself would throw ConcurrentModificationException.
                new HashMap<>(timerListGlobal).forEach((name, tim) -> {
                    // A timer whose shared list name is gone from memory, for example after an
                    // admin removed the list, loses its row and its map entry.
                    if (objectListGlobal.get(name) == null) {
                        // Connection zur Datenbank haohlen
                        Connection connection = db.getConnection();
                        try (PreparedStatement prep = connection.prepareStatement("DELETE FROM TimerGlobal WHERE Liste = ? ")) {
                            prep.setString(1, name);
                            prep.executeUpdate();
                        } catch (SQLException e) {
                            System.err.println("[" + plugin.getDescription("name") + "] Del TimerGlobal" + e.getMessage());
                        }
                        timerListGlobal.remove(name);
                    } else {
                        // Game time in minutes since midnight: 21:30 gives 1290. Begin and end are
                        // turned into minutes the same way.
                        int istTime = Server.getGameTime(Time.Unit.Hours) * 60 + Server.getGameTime(Time.Unit.Minutes);
                        int beginTime = tim.begin.getHours() * 60 + tim.begin.getMinutes();
                        int endTime = tim.end.getHours() * 60 + tim.end.getMinutes();
                        // Every object of every player's part is checked, each with its own
                        // switchGroupGlobal call when the status differs.
                        objectListGlobal.get(name).forEach((uid, lObject) -> {
                            lObject.forEach((gid, chunk) -> {
                                ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                                int isStatus;
                                // A permanent timer compares with each object's real status, so a
                                // manual change is reversed on the next pass; otherwise the
                                // timer's own last status is used, which starts at -1 and so
                                // forces one switch.
                                if (tim.isPermanent()) {
                                    isStatus = wObject.getStatus();
                                } else {
                                    isStatus = tim.getStatus();
                                }
                                // Window within one day: on only strictly between begin and end.
                                // With 6:00 to 18:00, that is 360 and 1080; at 12:00 (720) the
                                // group is on, at exactly 6:00 it is still off.
                                if (beginTime < endTime) {
                                    if (istTime > beginTime && istTime < endTime) {
                                        if (isStatus != 1) {
                                            // switchGroupGlobal switches every shared list holding
                                            // this object. After the first object, a timer that is
                                            // not permanent already stores the matching status, so
                                            // the remaining objects switch nothing.
                                            switchGroupGlobal(gid, (byte) 1);
                                            tim.setStatus(1);
                                        }
                                    } else {
                                        if (isStatus != 0) {
                                            switchGroupGlobal(gid, (byte) 0);
                                            tim.setStatus(0);
                                        }
                                    }
                                } else {
                                    // Window across midnight, or begin equal to end: off only
                                    // strictly between end and begin. With 21:00 to 7:30, that is
                                    // 1260 and 450; 12:00 (720) is off, 23:00 (1380) and 3:00
                                    // (180) are on. With begin equal to end the off test never
                                    // holds, so the group stays on.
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
            // Privat Timer
            if (timerList != null) {
                // The outer map is not changed in the loop; each player's inner map is copied
                // because timer.remove runs while iterating.
                timerList.forEach((uid, timer) -> {
                    new HashMap<>(timer).forEach((namen, tim) -> {
                        // A timer whose private list no longer exists in memory loses its row in
                        // Timer. Emptying a list by del or by removing its last object therefore
                        // clears the timer's row on the next pass. A list made by add that holds
                        // no object yet keeps its timer and is skipped.
                        if (objectList.get(uid) == null || objectList.get(uid).get(namen) == null) {
                            // Connection zur Datenbank haohlen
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
                            // Same minute arithmetic and window rules as for the shared timers
                            // above.
                            int istTime = Server.getGameTime(Time.Unit.Hours) * 60 + Server.getGameTime(Time.Unit.Minutes);
                            int beginTime = tim.begin.getHours() * 60 + tim.begin.getMinutes();
                            int endTime = tim.end.getHours() * 60 + tim.end.getMinutes();
                            // Ersten Nehmen
                            Long gid = objectList.get(uid).get(namen).keySet().stream().findFirst().get();
                            Vector3i chunk = objectList.get(uid).get(namen).get(gid);

                            ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                            int isStatus;
                            if (tim.isPermanent()) {
                                isStatus = wObject.getStatus();
                            } else {
                                isStatus = tim.getStatus();
                            }
                            if (beginTime < endTime) {
                                if (istTime > beginTime && istTime < endTime) {
                                    if (isStatus != 1) {
                                        // switchGroup switches every private list, of any player,
                                        // that holds this object, not only the list that owns the
                                        // timer.
                                        switchGroup(gid, (byte) 1);
                                        tim.setStatus(1);
                                    }
                                } else {
                                    if (isStatus != 0) {
                                        switchGroup(gid, (byte) 0);
                                        tim.setStatus(0);
                                    }
                                }
                            } else {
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

    // Event Objekt kaputt
    @EventMethod
    public void onSwitchTogetherDestroyObjectEvent(PlayerDestroyObjectEvent event) {
        // Destroying an object clears it from all lists, with no messages.
        removeObjectEvent(event);
    }

    // Event Objekt wird entfert
    @EventMethod
    public void onSwitchTogetherRemoveObjectEvent(PlayerRemoveObjectEvent event) {
        // Picking an object up goes through the same cleanup as destroying it.
        removeObjectEvent(event);
    }

    /**
     * Overload for the world events: cleanup without messages.
     */
    private void removeObjectEvent(PlayerObjectEvent event) {
        removeObjectEvent(event, false);
    }

    /**
     * Matches are first copied out and removed afterwards, since removing entries from these maps
     * inside their own forEach would throw ConcurrentModificationException. Objects that
     * isRelevantObject now rejects, such as doors while Allow.Doors is false, are not cleaned up.
     */
    private void removeObjectEvent(PlayerObjectEvent event, boolean playerInfo) {
        // Objectdefinition aus dem Event ermitteln
        net.risingworld.api.definitions.Objects.ObjectDefinition definition = event.getObjectDefinition();
        // Spielerobject aus Event holen
        Player player = event.getPlayer();

        // Wenn Objekt Lampe
        if (isRelevantObject(definition, config)) {
            AtomicReference<List<HashMap<Long, Vector3i>>> find
                    = new AtomicReference<>();
            find.set(new ArrayList<>());

            // Work list of matches, player to list to ID, for the removal step below.
            HashMap<String, HashMap<String, HashMap<Long, Vector3i>>> woListDel = new HashMap<>();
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
                list.forEach((listeName, objekte) -> {
                    // playerInfo is true only for the admin del mode, which reports each list the
                    // object left.
                    if (objectList.get(uid).get(listeName) != null) {
                        objectList.get(uid).get(listeName).remove(event.getGlobalID());
                        if (playerInfo) {
                            player.sendTextMessage(listeName + " ADMIN Del: " + definition.name + "(" + event.getGlobalID() + ") ");
                        }
                        // wenn objectList leer
                        if (objectList.get(uid).get(listeName).size() <= 0) {
                            objectList.get(uid).remove(listeName);
                        }
                    }
                });
            });

            // Connection zur Datenbank haohlen
            Connection connection = db.getConnection();
            try {
                // The store delete matches object ID and chunk across all players and lists, and
                // runs even when no list held the object.
                PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshList WHERE GID = '" + event.getGlobalID()
                        + "' and cx = '" + event.getChunkPositionX()
                        + "' and cy = '" + event.getChunkPositionY()
                        + "' and cz = '" + event.getChunkPositionZ()
                        + "' ");
                prep.executeUpdate();
            } catch (SQLException e) {
                System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList" + e.getMessage());
            }

            AtomicReference<List<HashMap<Long, Vector3i>>> findGlobal
                    = new AtomicReference<>();
            findGlobal.set(new ArrayList<>());

            HashMap<String, HashMap<String, HashMap<Long, Vector3i>>> woListDelGlobal = new HashMap<>();
            objectListGlobal.forEach((listeName, liste) -> {
                liste.forEach((uid, objekte) -> {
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
                });
            });

            // Shared lists drop a player's emptied part but keep the list itself, so a shared
            // timer keeps its entry after the last object is gone.
            woListDelGlobal.forEach((listeName, list) -> {
                list.forEach((uid, objekte) -> {
                    if (objectListGlobal.get(listeName).get(uid) != null) {
                        objectListGlobal.get(listeName).get(uid).remove(event.getGlobalID());
                        if (playerInfo) {
                            player.sendTextMessage(listeName + " ADMIN Del: " + definition.name + "(" + event.getGlobalID() + ") ");
                        }
                        // wenn objectList leer
                        if (objectListGlobal.get(listeName).get(uid).size() <= 0) {
                            objectListGlobal.get(listeName).remove(uid);
                        }
                    }
                });
            });

            // Uses the same connection as the private delete above.
            try {
                PreparedStatement prep = connection.prepareStatement("DELETE FROM SwitshListGlobal WHERE GID = '" + event.getGlobalID()
                        + "' and cx = '" + event.getChunkPositionX()
                        + "' and cy = '" + event.getChunkPositionY()
                        + "' and cz = '" + event.getChunkPositionZ()
                        + "' ");
                prep.executeUpdate();
            } catch (SQLException e) {
                System.err.println("[" + plugin.getDescription("name") + "] Del SwitshList Global" + e.getMessage());
            }

        }
    }

    /**
     * Overload for the timer pass: isChangeObjectStatus is false, so only-timer lists are switched
     * too.
     */
    private void switchGroup(long globalID, byte newStatus) {
        switchGroup(globalID, newStatus, false);
    }

    /**
     * Sets every relevant object in every private list, of any player, that contains globalID.
     * isChangeObjectStatus is true when a player toggled the object and false when a timer did.
     */
    private void switchGroup(long globalID, byte newStatus, boolean isChangeObjectStatus) {
        // Collects every private list holding globalID. findIsOnly ends with the only-timer flag
        // of the last matching list that has a timer, in map iteration order.
        AtomicReference<List<HashMap<Long, Vector3i>>> find
                = new AtomicReference<>();
        find.set(new ArrayList<>());
        AtomicBoolean findIsOnly = new AtomicBoolean(false);
        objectList.forEach((uid, listen) -> {
            listen.forEach((nameListe, objekte) -> {
                if (objekte.containsKey(globalID)) {
                    find.get().add(objekte);

                    if (timerList.get(uid) != null
                            && timerList.get(uid).get(nameListe) != null) {
                        findIsOnly.set(timerList.get(uid).get(nameListe).isOnlyTimer());
                    }
                }
            });
        });
        // A timer call always switches; a player toggle switches only if that flag is false. With
        // no matching list, find holds an empty list and nothing is set.
        if (find.get() != null
                && ((!findIsOnly.get() && isChangeObjectStatus) || !isChangeObjectStatus)) {
            find.get().forEach((list) -> {
                list.forEach((gid, chunk) -> {
                    ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                    // Missing or no longer relevant objects are skipped; the toggled object is
                    // part of its lists and is set along with the rest.
                    if (wObject != null && isRelevantObject(wObject.getDefinition(), config)) {
                        if (wObject.getDefinition().type.equals(Objects.Type.Door)
                                && newStatus >= 1) {
                            // Doors take 100 for any value of 1 or more; other objects, and doors
                            // with 0, take newStatus as given.
                            wObject.setStatus((byte) 100);
                        } else {
                            wObject.setStatus(newStatus);
                        }
                    }
                });
            });
        }
    }

    /**
     * Overload for the timer pass, as for switchGroup.
     */
    private void switchGroupGlobal(long globalID, byte newStatus) {
        switchGroupGlobal(globalID, newStatus, false);
    }

    /**
     * Same as switchGroup, but over the global lists: a global list that holds globalID in any
     * player's part is switched with all its parts. Here the only-timer flag comes from each
     * matching list's single global timer, and again the last match decides.
     */
    private void switchGroupGlobal(long globalID, byte newStatus, boolean isChangeObjectStatus) {
        AtomicReference<List<HashMap<Long, Vector3i>>> find
                = new AtomicReference<>();
        find.set(new ArrayList<>());
        AtomicBoolean findIsOnly = new AtomicBoolean(false);
        objectListGlobal.forEach((listName, userListe) -> {
                // A list matches if any player's part holds globalID; then all its parts are
                // added, so one player's toggle also switches objects added by others.
                if (userListe.values().stream().anyMatch(objekte -> objekte.containsKey(globalID))) {
                    find.get().addAll(userListe.values());

                    if (timerListGlobal.get(listName) != null) {
                        findIsOnly.set(timerListGlobal.get(listName).isOnlyTimer());
                    }
                }
        });
        if (find.get() != null
                && (((!findIsOnly.get() && isChangeObjectStatus)
                || !isChangeObjectStatus))) {
            find.get().forEach((list) -> {
                list.forEach((gid, chunk) -> {
                    ObjectElement wObject = World.getObject(gid, chunk.x, chunk.y, chunk.z);
                    if (wObject != null && isRelevantObject(wObject.getDefinition(), config)) {
                        // Door rule as in switchGroup: 1 or more becomes 100.
                        if (wObject.getDefinition().type.equals(Objects.Type.Door)
                                && newStatus >= 1) {
                            wObject.setStatus((byte) 100);
                        } else {
                            wObject.setStatus(newStatus);
                        }
                    }
                });
            });
        }
    }

    // Anzeige
    private void showBox(Player player, ObjectElement wObject) {
        // The timer attribute marks an active frame. While it exists, another call only sets the
        // delay again instead of adding a second frame. The marker on the object is kept per
        // player, so every player who asks gets a frame of their own.
        Timer ttBox = (Timer) wObject.getAttribute(pa_ObjectElement_Timer_Box + player.getUID());
        if (ttBox != null) {
            ttBox.setInitialDelay(showBoxDelay);
        } else {
            // The frame is a cube outline placed, turned and scaled like the object, and added for
            // this player only, so other players do not see it.
            Model model = new Model();
            model.setLocalPosition(wObject.getWorldPosition());
            model.setLocalRotation(wObject.getRotation());
            model.setLocalScale(wObject.getScale());
            model.setMesh(ModelAsset.CubeFrame);
            model.setMaterial(material);

            player.addGameObject(model);
            // One-shot timer created without a task; the task is attached below because it refers
            // to tBox itself, which has to exist first.
            Timer tBox = new Timer(0, showBoxDelay, 0, null);
            // Aktion nach ablauf
            tBox.setTask(() -> {
                player.removeGameObject(model);
                wObject.deleteAttribute(pa_ObjectElement_Timer_Box + player.getUID());
                tBox.kill();
            });
            tBox.start();
            // This key must stay equal to the one read above, or the check never finds the
            // running timer.
            wObject.setAttribute(pa_ObjectElement_Timer_Box + player.getUID(), tBox);
        }
    }

    /**
     * Makes the object pulse green for showBoxDelay and then restores its color. Because the end
     * timer is stored without a player UID, a repeat call from any player only prolongs the
     * running pulse.
     */
    private void showObject(ObjectElement wObject) {
        Timer ttObject = (Timer) wObject.getAttribute(pa_ObjectElement_Timer_Object);
        if (ttObject != null) {
            ttObject.setInitialDelay(showBoxDelay);
        } else {
            // The original color is saved only on this path; repeat calls take the branch above,
            // so a green shade is never saved as the original.
            wObject.setAttribute(pa_ObjectElement_Color, wObject.getColor());
            
            AtomicBoolean bolUpCount = new AtomicBoolean(true);
            AtomicReference<Float> colCount = new AtomicReference<>(0f);
            AtomicReference<Float> step = new AtomicReference<>(0.01f);            
            // Interval 1/8 with repetitions -1: it repeats until the end task kills it. The atomic
            // holders give the lambda mutable state, since captured locals must be effectively
            // final.
            Timer fadeTimer = new Timer(1f/8f, 0f, -1 , () -> {
                // Go UP
                if (bolUpCount.get() && colCount.get() >= 1.25f) {
                    bolUpCount.set(!bolUpCount.get());
                } else if (!bolUpCount.get() && colCount.get() <= 0.5f) {
                    bolUpCount.set(!bolUpCount.get());
                }
                colCount.set(bolUpCount.get() ? colCount.get() + step.get() : colCount.get() - step.get());
                // Red and blue are 0 and alpha is 1, so only green varies.
                wObject.setColor(new ColorRGBA(0f, (colCount.get()>1)?1:(colCount.get()<0)?0:colCount.get(), 0f, 1).toIntRGBA());
            });
            fadeTimer.start();
            // Ends the pulse: stops the fade, puts back the saved color and removes both markers,
            // so the next call starts a new pulse.
            Timer tObject = new Timer(0, showBoxDelay, 0, null);
            tObject.setTask(() -> {
                fadeTimer.kill();
                wObject.setColor((Integer) wObject.getAttribute(pa_ObjectElement_Color));
                wObject.deleteAttribute(pa_ObjectElement_Color);
                wObject.deleteAttribute(pa_ObjectElement_Timer_Object);
                tObject.kill();
            });
            tObject.start();
            wObject.setAttribute(pa_ObjectElement_Timer_Object, tObject);
        }
    }

    /**
     * Pulses a whole set of objects with one fade timer. It sets no end-timer marker, so it
     * neither joins a running single-object pulse nor checks for one of its own.
     */
    private void showObject(AtomicReference<List<ObjectElement>> objektListe) {
        objektListe.get().forEach(objectElement -> {
            objectElement.setAttribute(pa_ObjectElement_Color, objectElement.getColor());
        });

        AtomicBoolean bolUpCount = new AtomicBoolean(true);
        AtomicReference<Float> colCount = new AtomicReference<>(0f);
        AtomicReference<Float> step = new AtomicReference<>(0.01f);

        // colCount is shared and advanced once per object per tick, so with three objects it moves
        // 0.03 per tick and the three get neighbouring shades in each tick.
        Timer fadeTimer = new Timer(1f / 8f, 0f, -1, () -> {
            objektListe.get().forEach(objectElement -> {
                // Go UP
                if (bolUpCount.get() && colCount.get() >= 1.25f) {
                    bolUpCount.set(!bolUpCount.get());
                } else if (!bolUpCount.get() && colCount.get() <= 0.5f) {
                    bolUpCount.set(!bolUpCount.get());
                }
                colCount.set(bolUpCount.get() ? colCount.get() + step.get() : colCount.get() - step.get());
                objectElement.setColor(new ColorRGBA(0f, (colCount.get() > 1) ? 1 : (colCount.get() < 0) ? 0 : colCount.get(), 0f, 1).toIntRGBA());
            });

        });
        fadeTimer.start();
        Timer tObject = new Timer(0, showBoxDelay, 0, null);
        // Stops the fade, then gives each object its saved color back and removes the saved value.
        tObject.setTask(() -> {
            fadeTimer.kill();
            objektListe.get().forEach(objectElement -> {
                objectElement.setColor((Integer) objectElement.getAttribute(pa_ObjectElement_Color));
                objectElement.deleteAttribute(pa_ObjectElement_Color);
            });
        });
        tObject.start();
    }

    // Panel
    private UIElement createPanel() {
        // Builds the mode panel: a 250 by 45 pixel box with a white border at 75 percent opacity,
        // 2 wide, corners rounded by 14 pixels, holding one label. Callers find the label by
        // class, so another UILabel child would get the same text.
        UIElement result;

        result = new UIElement();
        result.setPosition(10, -45, false);
        result.setPivot(Pivot.UpperLeft);
        result.setSize(250, 45, false);
        result.setBorderColor(new ColorRGBA(1.f, 1.f, 1.f, 0.75f).toIntRGBA());
        result.setBorder(2.0f);
        float br = 14;
        result.style.borderBottomLeftRadius.set(br, Unit.Pixel);
        result.style.borderBottomRightRadius.set(br, Unit.Pixel);
        result.style.borderTopLeftRadius.set(br, Unit.Pixel);
        result.style.borderTopRightRadius.set(br, Unit.Pixel);

        UILabel label = new UILabel();
        // Relative position 50, 50 with a middle-center pivot puts the label in the middle of the
        // box.
        label.setPosition(50, 50, true);
        label.setPivot(Pivot.MiddleCenter);
        label.setSize(150, 40, false);

        label.setFontSize(28);
        label.setFontColor(new ColorRGBA(1.f, 1.f, 1.f, 1f).toIntRGBA());

        result.addChild(label);
        return result;
    }

    // Selektiere Lampen
    private boolean isRelevantObject(net.risingworld.api.definitions.Objects.ObjectDefinition definition, Properties config) {
        // Campfires, lamps and torches count by type; candle, brazier, lantern and trapdoor by
        // definition name; doors by type only with Allow.Doors, drawbridges by name only with
        // Allow.onlyDrawbridge. Both settings go through Boolean.parseBoolean, so any value but
        // true, in any letter case, counts as false.
        net.risingworld.api.definitions.Objects.Type type = definition.type;
        String name = definition.name;
        return ((type == net.risingworld.api.definitions.Objects.Type.Campfire)
                || (type == net.risingworld.api.definitions.Objects.Type.Lamp)
                || (type == net.risingworld.api.definitions.Objects.Type.Torch)
                || ((type == net.risingworld.api.definitions.Objects.Type.Door)
                && Boolean.parseBoolean(config.getProperty("Allow.Doors", "false")))
                || (name.equals("candle"))
                || (name.equals("brazier"))
                || (name.equals("lantern"))
                || (name.equals("trapdoor"))
                || ((name.equals("drawbridge"))
                && Boolean.parseBoolean(config.getProperty("Allow.onlyDrawbridge", "false")))
               );
    }

    /**
     * Private list modes set by '/st <list> add' and del; the status handler acts on them only
     * while pa_ListenName is set too.
     */
    public enum Aktion {
        ADD,
        DEL
    }

    /**
     * Shared list modes: ADD and DEL come with a list name, SHOW without.
     */
    public enum AktionGlobal {
        ADD,
        DEL,
        SHOW
    }

    /**
     * Admin modes of /st ADMIN; the status handler has cases for SHOW, ADMINDEL and removeTIMER,
     * and REMOVE reaches its default case.
     */
    public enum AdminAktion {
        SHOW,
        ADMINDEL,
        REMOVE,
        removeTIMER
    }

    /**
     * Hour and minute of a day, stored as parsed; the update pass turns them into hours times 60
     * plus minutes. Being an inner class, it is created through the plugin instance.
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

        @Override
        public String toString() {
            // Pads each part to two digits: Zeit(7, 5) gives 07:05, Zeit(21, 30) gives 21:30. This
            // text is what the store saves and what the loader splits on the colon.
            StringBuilder result = new StringBuilder();
            if (this.hours <= 9) {
                result.append("0");
            }
            result.append(this.hours);
            result.append(":");
            if (this.minutes <= 9) {
                result.append("0");
            }
            result.append(this.minutes);
            return result.toString();
        }

    }

    /**
     * One switching window with its flags. status holds the last state the timer set, 1 on or 0
     * off, and is read by the update pass for timers that are not permanent.
     */
    public class Zeitraum {

        private Zeit begin;
        private Zeit end;
        private int status;
        /**
         * Permanent: each pass compares with the objects' real status, so manual changes are
         * reversed; otherwise a manual change lasts until the window next flips.
         */
        private boolean permanent;
        /**
         * Only-timer: manual toggles of a member no longer spread to the group, while timer passes
         * still switch it.
         */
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
            // -1 matches neither 0 nor 1, so the first pass after creation switches the group
            // whichever way the window says.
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

        @Override
        public String toString() {
            // Example output: 21:00 to 07:30 Permanent; used in the info, admin and timer replies.
            StringBuilder result = new StringBuilder();
            result.append(this.begin.toString());
            result.append(" to ");
            result.append(this.end.toString());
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
