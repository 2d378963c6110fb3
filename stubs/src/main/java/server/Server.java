// Stand-in for a Bukkit server: loads one plugin jar, enables it, then runs 20 ticks a second and
// takes console lines between the ticks.
package server;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plugin from a jar or class folder, enables it, then loops: a daemon thread feeds
 * console lines into a queue, and each 50 ms pass first handles every queued line and then runs
 * one scheduler tick. The end of input queues stop, which ends main. A runtime exception from a
 * line or a tick is printed and the loop goes on.
 */
public final class Server {

    private Server() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("Usage: java -jar server.jar <plugin jar>");
            return;
        }
        load(new File(args[0]), new File("."));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                lines.add(in.nextLine());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.currentTimeMillis();
        while (true) {
            try {
                for (String line; (line = lines.poll()) != null; ) {
                    if (!handle(line)) {
                        return;
                    }
                }
                tick();
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
            nextTick += 50;
            Thread.sleep(Math.max(0, nextTick - System.currentTimeMillis()));
        }
    }

    /**
     * Reads plugin.yml from the plugin (a jar or a folder of classes), makes plugins/<name>/ under
     * the working folder as its data folder, creates the main class and enables it.
     */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(File pluginFile, File workFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        File dataFolder = new File(workFolder, "plugins/" + name);
        dataFolder.mkdirs();
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(dataFolder, (Map<String, ?>) description.get("commands"));
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            System.out.println("Could not enable " + name + ":");
            e.printStackTrace(System.out);
        }
        return plugin;
    }

    /**
     * One console line: join, op, as (a player types a command), stop, or else a console command.
     * Returns false on stop.
     */
    public static boolean handle(String line) {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0].toLowerCase()) {
            case "stop":
                return false;
            case "join":
                Bukkit.ONLINE.put(words[1].toLowerCase(), new Player(words[1]));
                System.out.println(words[1] + " joined the game");
                break;
            case "op":
                Bukkit.OPS.add(words[1].toLowerCase());
                System.out.println("Made " + words[1] + " a server operator");
                break;
            case "as":
                Player player = Bukkit.getPlayer(words[1]);
                if (player == null) {
                    System.out.println(words[1] + " is not online");
                } else {
                    Bukkit.dispatchCommand(player, words[2]);
                }
                break;
            default:
                if (!line.isBlank()) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
                }
        }
        return true;
    }

    public static void tick() {
        Bukkit.getScheduler().tick();
    }
}
