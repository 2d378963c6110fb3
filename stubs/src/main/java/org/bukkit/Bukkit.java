// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server's state: online players by lower-case name, operators, plugin commands, the plugin
 * manager and the scheduler.
 */
public final class Bukkit {

    public static final Map<String, Player> ONLINE = new LinkedHashMap<>();
    public static final Set<String> OPS = new HashSet<>();
    public static final Map<String, PluginCommand> COMMANDS = new LinkedHashMap<>();

    private static final PluginManager PLUGIN_MANAGER = new PluginManager();
    private static final BukkitScheduler SCHEDULER = new BukkitScheduler();
    private static final CommandSender CONSOLE = System.out::println;

    private Bukkit() {
    }

    /** The online player of that name, case ignored, else null. */
    public static Player getPlayer(String name) {
        return ONLINE.get(name.toLowerCase());
    }

    public static Collection<Player> getOnlinePlayers() {
        return ONLINE.values();
    }

    public static CommandSender getConsoleSender() {
        return CONSOLE;
    }

    /** Runs the plugin command named by the line's first word, case ignored. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = COMMANDS.get(words[0].toLowerCase());
        if (command == null) {
            System.out.println("Unknown command: " + commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static PluginManager getPluginManager() {
        return PLUGIN_MANAGER;
    }

    public static BukkitScheduler getScheduler() {
        return SCHEDULER;
    }
}
