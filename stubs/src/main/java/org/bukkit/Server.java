// Stand-in for the Bukkit server and its console. It loads the plugin that plugin.yml names (or
// the class given as the console's one argument), keeps the worlds and the online players,
// hands typed commands to the plugin's onCommand and fires events at its listeners.
// Every message is printed as "[Name] text"; the server's own lines as "[Server] text".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<?, ?> commands;
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println("[CONSOLE] " + message.replaceAll("\u00a7.", ""));
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    /** Loads and enables the plugin, its data folder under pluginsFolder; mainClass null takes plugin.yml's. */
    public Server(File pluginsFolder, String mainClass, PrintStream out) throws Exception {
        this.out = out;
        worlds.put("world", new World("world"));
        worlds.put("world_nether", new World("world_nether"));
        Map<?, ?> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        commands = (Map<?, ?>) description.get("commands");
        String main = mainClass != null ? mainClass : (String) description.get("main");
        plugin = JavaPlugin.create(main, this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
        out.println("[Server] Enabled " + description.get("name") + " " + description.get("version") + " (" + main + ")");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(String name) {
        for (Player player : players) {
            // Only a whole name matches here, ignoring case. Bukkit's getPlayer also falls back to
            // an online player whose name starts with the given text.
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** Runs one console line; false when the server stops. A throw in the plugin is printed. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("stop")) {
                return false;
            } else if (words[0].equals("join")) {
                Location spawn = new Location(worlds.get("world"), 0, 64, 0);
                players.add(new Player(words[1], words.length > 2 && words[2].equals("op"), spawn, out));
                out.println("[Server] " + words[1] + " joined");
            } else if (words[0].startsWith("/")) {
                dispatch(console, words, 0);
            } else if (!words[0].isEmpty()) {
                Player player = getPlayer(words[0]);
                if (player == null) {
                    out.println("[Server] " + words[0] + " is not online");
                } else if (words[1].startsWith("/")) {
                    dispatch(player, words, 1);
                } else {
                    act(player, words);
                }
            }
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            out.println("[Server] Error: " + cause);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        if (commands.containsKey(label)) {
            // The boolean onCommand returns is ignored here. Bukkit sends the command's plugin.yml
            // usage to the sender when onCommand returns false.
            plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
        } else {
            out.println("[Server] Unknown command: " + label);
        }
    }

    private void act(Player player, String[] words) throws ReflectiveOperationException {
        World world = words.length > 5 ? worlds.get(words[5]) : player.getLocation().getWorld();
        if (world == null) {
            out.println("[Server] No world " + words[5]);
            return;
        }
        Location at = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        Event event;
        switch (words[1]) {
            case "move":
                player.teleport(at);
                // Here the player is moved before the event fires, and a cancel is never read. In
                // Bukkit the event comes before the move, and cancelling it keeps the player at
                // the old place.
                pluginManager.callEvent(new PlayerMoveEvent(player));
                return;
            case "click":
                pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new Block(at)));
                return;
            case "break":
                event = new BlockBreakEvent(player);
                break;
            case "place":
                event = new BlockPlaceEvent(player);
                break;
            default:
                out.println("[Server] Unknown action: " + words[1]);
                return;
        }
        pluginManager.callEvent(event);
        out.println("[Server] The block was " + (event.isCancelled() ? "not " : "") + (event instanceof BlockBreakEvent ? "broken" : "placed"));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), args.length > 0 ? args[0] : null, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && server.handle(line); line = in.readLine()) {
        }
    }
}
