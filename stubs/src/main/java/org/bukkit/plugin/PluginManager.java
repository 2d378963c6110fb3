// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** The stand-in fires no events, so a registered listener is not kept. */
public class PluginManager {

    public void registerEvents(Listener listener, JavaPlugin plugin) {
    }
}
