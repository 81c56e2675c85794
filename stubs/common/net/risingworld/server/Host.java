// Stand-in for the game server itself (it cannot be had here): reads the plug-in descriptors,
// creates and enables the plug-ins, dispatches events to their listeners, runs timers on its
// clock, keeps the players and the world folder, and reads typed lines that it turns into the
// events a real server sends. It prints what each player is sent or shown.
package net.risingworld.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.yaml.snakeyaml.Yaml;

import net.risingworld.api.Plugin;
import net.risingworld.api.Server;
import net.risingworld.api.Timer;
import net.risingworld.api.World;
import net.risingworld.api.database.Database;
import net.risingworld.api.database.DatabaseType;
import net.risingworld.api.events.Cancellable;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerDisconnectEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.objects.Player;

public class Host {
    private static Host current;

    private final File descriptorDir;
    private final File serverDir;
    private final PrintStream out;
    private final List<String> printed = new ArrayList<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private final List<Timer> timers = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<Player, List<String>> screens = new HashMap<>();
    private final Properties settings = new Properties();
    private final List<Runnable> pending = new ArrayList<>();
    private int lastId;
    private Map<String, Object> loading;
    private Server server;
    private World world;
    private float clock;

    /**
     * descriptorDir holds plugins/NAME/plugin.yml and server.properties; serverDir is where the
     * server keeps its runtime files (plug-in folders, world).
     */
    public Host(File descriptorDir, File serverDir, PrintStream out) {
        this.descriptorDir = descriptorDir;
        this.serverDir = serverDir;
        this.out = out;
        current = this;
    }

    public static Host get() {
        return current;
    }

    // ---------------------------------------------------------------- start and stop

    /** Loads and enables the named plug-ins, all of them when none is named. */
    public void start(String... names) throws IOException {
        File settingsFile = new File(serverDir, "server.properties");
        if (!settingsFile.exists()) {
            serverDir.mkdirs();
            Files.copy(new File(descriptorDir, "server.properties").toPath(), settingsFile.toPath());
        }
        // The module's settings are the defaults for keys the server folder's copy lacks.
        for (File file : new File[] {new File(descriptorDir, "server.properties"), settingsFile}) {
            try (FileReader reader = new FileReader(file)) {
                settings.load(reader);
            }
        }
        server = new Server();
        world = new World();
        new File(worldFolder()).mkdirs();
        playerDatabase().close();
        List<String> wanted = Arrays.asList(names);
        File[] dirs = new File(descriptorDir, "plugins").listFiles(File::isDirectory);
        Arrays.sort(dirs);
        for (File dir : dirs) {
            Map<String, Object> description;
            try (FileReader reader = new FileReader(new File(dir, "plugin.yml"))) {
                description = new Yaml().load(reader);
            }
            if (wanted.isEmpty() || wanted.contains(String.valueOf(description.get("name")))) {
                load(description);
            }
        }
        for (Plugin plugin : new ArrayList<>(plugins.values())) {
            print("[server] enable " + plugin.getDescription("name") + " " + plugin.getDescription("version"));
            plugin.onEnable();
        }
        refresh();
    }

    private void load(Map<String, Object> description) {
        loading = description;
        try {
            new File(pluginFolder(String.valueOf(description.get("name")))).mkdirs();
            Plugin plugin = (Plugin) Class.forName(String.valueOf(description.get("main")))
                    .getDeclaredConstructor().newInstance();
            plugins.put(String.valueOf(description.get("name")), plugin);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load plug-in " + description.get("name"), e);
        } finally {
            loading = null;
        }
    }

    public void stop() {
        for (Player player : new ArrayList<>(players)) {
            leave(player);
        }
        for (Plugin plugin : plugins.values()) {
            plugin.onDisable();
        }
        timers.clear();
        if (current == this) {
            current = null;
        }
    }

    // ---------------------------------------------------------------- what plug-ins ask for

    public Map<String, Object> loadingDescription() {
        return loading;
    }

    public String pluginFolder(String name) {
        return new File(serverDir, "plugins" + File.separator + name).getAbsolutePath();
    }

    public String worldFolder() {
        return new File(serverDir, "world").getAbsolutePath();
    }

    public Plugin plugin(String name) {
        return plugins.get(name);
    }

    public Server server() {
        return server;
    }

    public World world() {
        return world;
    }

    public String setting(String key) {
        return settings.getProperty(key);
    }

    public float clock() {
        return clock;
    }

    /** A new id for a GUI or world element, unique on this server. */
    public int nextId() {
        return ++lastId;
    }

    /** Runs the task once the event being handled is done, as a client's answer comes later. */
    public void later(Runnable task) {
        pending.add(task);
    }

    private void runPending() {
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
    }

    public List<Player> players() {
        return players;
    }

    public Player player(String nameOrUid) {
        for (Player player : players) {
            if (player.getName().equals(nameOrUid) || player.uid().equals(nameOrUid)) {
                return player;
            }
        }
        return null;
    }

    public void register(Plugin plugin, Listener listener) {
        listeners.add(new Object[] {plugin, listener});
    }

    public void unregister(Listener listener) {
        listeners.removeIf(entry -> entry[1] == listener);
    }

    public void schedule(Timer timer) {
        if (!timers.contains(timer)) {
            timers.add(timer);
        }
    }

    public void unschedule(Timer timer) {
        timers.remove(timer);
    }

    /** Sends the event to every @EventMethod whose parameter type takes it, then returns it. */
    public <E> E send(E event) {
        for (Object[] entry : new ArrayList<>(listeners)) {
            Object listener = entry[1];
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        print("[server] " + ((Plugin) entry[0]).getDescription("name") + " failed on "
                                + event.getClass().getSimpleName() + ": " + e.getCause());
                        e.getCause().printStackTrace();
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return event;
    }

    public static boolean cancelled(Object event) {
        return event instanceof Cancellable && ((Cancellable) event).isCancelled();
    }

    // ---------------------------------------------------------------- output

    public void print(String line) {
        printed.add(line);
        out.println(line);
    }

    /** Prints what the player is sent, as "[name] what: text". */
    public void tell(Player player, String what, Object text) {
        print("[" + player.getName() + "] " + what + ": " + text);
    }

    /** Everything printed so far; tests read it as a person reads the console. */
    public List<String> printed() {
        return printed;
    }

    /** Prints, per player, the lines of their screen that appeared (+) or went away (-). */
    public void refresh() {
        for (Player player : new ArrayList<>(players)) {
            List<String> now = player.screen();
            List<String> before = screens.getOrDefault(player, List.of());
            for (String line : before) {
                if (!now.contains(line)) {
                    print("[" + player.getName() + "] - " + line);
                }
            }
            for (String line : now) {
                if (!before.contains(line)) {
                    print("[" + player.getName() + "] + " + line);
                }
            }
            screens.put(player, now);
        }
    }

    // ---------------------------------------------------------------- clock

    /** Lets the given seconds pass in steps of at most 0.05 s, running timers and updates. */
    public void advance(float seconds) {
        float end = clock + seconds;
        while (clock < end) {
            // Time on this clock passes only while advance runs (from the console loop or a "wait"
            // line), in steps of at most 0.05 s with every timer ticked once a step; on a running
            // game server time passes on its own.
            clock = Math.min(end, clock + 0.05f);
            for (Timer timer : new ArrayList<>(timers)) {
                if (timers.contains(timer) && !timer.tick(clock)) {
                    timers.remove(timer);
                }
            }
            Commands.tick(this);
            runPending();
        }
        refresh();
    }

    /** The "wait" line. With the setting wait_real_time=true as much real time passes, a step at
     *  a time, for plug-ins that measure ages with the wall clock (System.currentTimeMillis()). */
    private void pass(float seconds) {
        if (!Boolean.parseBoolean(setting("wait_real_time"))) {
            advance(seconds);
            return;
        }
        float end = clock + seconds;
        while (clock < end) {
            float step = Math.min(0.05f, end - clock);
            try {
                Thread.sleep((long) Math.ceil(step * 1000f));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            advance(step);
        }
    }

    // ---------------------------------------------------------------- players

    public Player join(String name, String uid, String language, boolean admin) {
        if (uid == null) {
            uid = uidOf(name);
        }
        boolean newPlayer = !known(uid);
        Player player = new Player(name, uid, language, admin);
        players.add(player);
        remember(player);
        print("[server] " + name + " (" + uid + ") joined");
        send(new PlayerConnectEvent(player, newPlayer));
        send(new PlayerSpawnEvent(player));
        return player;
    }

    public void leave(Player player) {
        send(new PlayerDisconnectEvent(player));
        players.remove(player);
        player.left();
        screens.remove(player);
        print("[server] " + player.getName() + " left");
    }

    /** The UID a name had before, else the next free one. */
    private String uidOf(String name) {
        String known = queryOne("SELECT UID FROM Player WHERE Name = ?", name);
        // A UID here is the one Player.db already holds for that name, else the highest stored UID
        // plus one (an empty table gives 1), so a name typed again gets its old UID; a real game
        // server takes a player's UID from the connecting client, not from a lookup by name.
        return known != null ? known : String.valueOf(Long.parseLong(queryOne("SELECT IFNULL(MAX(UID), 0) + 1 FROM Player")));
    }

    private boolean known(String uid) {
        return queryOne("SELECT Name FROM Player WHERE UID = ?", uid) != null;
    }

    /** The first column of the first row that the query finds in Player.db, or null. */
    private String queryOne(String sql, String... values) {
        Database db = playerDatabase();
        try (PreparedStatement statement = db.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            try (var result = statement.executeQuery()) {
                return result.next() ? result.getString(1) : null;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            db.close();
        }
    }

    private void remember(Player player) {
        Database db = playerDatabase();
        try (PreparedStatement statement = db.getConnection()
                .prepareStatement("INSERT OR REPLACE INTO Player (UID, Name) VALUES (?, ?)")) {
            statement.setString(1, player.uid());
            statement.setString(2, player.getName());
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            db.close();
        }
    }

    /** The world's Player.db: every player who has joined, by UID and name. */
    public Database playerDatabase() {
        Database db = Database.open(DatabaseType.SQLite,
                "jdbc:sqlite:" + worldFolder() + File.separator + "Player.db", null, null);
        db.execute("CREATE TABLE IF NOT EXISTS Player (UID INTEGER PRIMARY KEY, Name TEXT)");
        return db;
    }

    // ---------------------------------------------------------------- typed lines

    /** Handles one typed line; see help(). */
    public void line(String line) {
        List<String> words = new ArrayList<>(Arrays.asList(line.trim().split("\\s+")));
        String word = words.remove(0);
        switch (word) {
            case "":
                break;
            case "help":
                print(help());
                break;
            case "join": {
                Map<String, String> options = options(words, 1);
                join(words.get(0), options.get("uid"), options.getOrDefault("lang", "en"),
                        options.containsKey("admin"));
                break;
            }
            case "leave":
                leave(need(words.get(0)));
                break;
            case "chat": {
                Player player = need(words.get(0));
                String text = line.trim().substring(line.trim().indexOf(words.get(0)) + words.get(0).length()).trim();
                if (text.startsWith("/")) {
                    send(new PlayerCommandEvent(player, text));
                } else {
                    print("[" + player.getName() + "] says: " + text);
                }
                break;
            }
            case "wait":
                pass(Float.parseFloat(words.get(0)));
                break;
            case "players":
                for (Player player : players) {
                    print("[server] " + player.getName() + " uid " + player.uid() + " lang " + player.getLanguage()
                            + (player.isAdmin() ? " admin" : ""));
                }
                break;
            case "screen": {
                Player player = need(words.get(0));
                for (String shown : player.screen()) {
                    print("[" + player.getName() + "]   " + shown);
                }
                break;
            }
            default:
                if (!Commands.run(this, word, words)) {
                    print("[server] unknown line, type help");
                }
        }
        runPending();
        refresh();
    }

    /** Finds the named player or fails with a message. */
    public Player need(String nameOrUid) {
        Player player = player(nameOrUid);
        if (player == null) {
            throw new IllegalArgumentException("no player " + nameOrUid + " online");
        }
        return player;
    }

    /** Reads words from index "from" on as flags ("admin") or key=value pairs ("lang=de"). */
    public static Map<String, String> options(List<String> words, int from) {
        Map<String, String> options = new HashMap<>();
        for (String option : words.subList(Math.min(from, words.size()), words.size())) {
            int eq = option.indexOf('=');
            options.put(eq < 0 ? option : option.substring(0, eq), eq < 0 ? "" : option.substring(eq + 1));
        }
        return options;
    }

    public static String help() {
        return String.join("\n",
                "join NAME [uid=UID] [lang=en|de|..] [admin]   a player connects and spawns",
                "leave NAME                                 the player disconnects",
                "chat NAME TEXT                             chat; a line that starts with / is a command",
                "wait SECONDS                               time passes (timers run)",
                "players                                    who is online",
                "screen NAME                                what the player sees now",
                Commands.help(),
                "quit                                       stop the server");
    }

    /** Starts a server on this machine: args are the descriptor folder, the server folder and
     *  optionally the plug-in names to load. Typed lines come from standard input. */
    public static void main(String[] args) throws Exception {
        Host host = new Host(new File(args[0]), new File(args[1]), System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        host.start(Arrays.copyOfRange(args, 2, args.length));
        host.print("[server] ready, type help");
        reader.start();
        long last = System.nanoTime();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            long now = System.nanoTime();
            host.advance((now - last) / 1e9f);
            last = now;
            if (line == null) {
                continue;
            }
            if (line.trim().equals("quit")) {
                break;
            }
            try {
                host.line(line);
            } catch (RuntimeException e) {
                host.print("[server] " + e);
            }
            // A line's time (a wait's included) is not counted again.
            last = System.nanoTime();
        }
        host.stop();
        System.exit(0);
    }
}
