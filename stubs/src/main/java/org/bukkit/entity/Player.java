// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/** A player known by name; the UUID is derived from the name, as on a server in offline mode. */
public class Player implements CommandSender {

    private final String name;
    private final UUID uuid;

    public Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    /** An operator has every permission; nobody else has any. */
    public boolean hasPermission(String permission) {
        return Bukkit.OPS.contains(name.toLowerCase());
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void kickPlayer(String message) {
        Bukkit.ONLINE.remove(name.toLowerCase());
        System.out.println(name + " was kicked: " + message);
    }
}
