// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/** The plugin's base class: its data folder, its config.yml and the commands of its plugin.yml. */
public abstract class JavaPlugin {

    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server before onEnable, with the commands that plugin.yml declares. */
    public void init(File dataFolder, Map<String, ?> commands) {
        this.dataFolder = dataFolder;
        if (commands != null) {
            commands.keySet().forEach(name -> Bukkit.COMMANDS.put(name.toLowerCase(), new PluginCommand()));
        }
    }

    public void onEnable() {
    }

    public PluginCommand getCommand(String name) {
        return Bukkit.COMMANDS.get(name.toLowerCase());
    }

    /** config.yml of the data folder, over the defaults of the config.yml bundled in the jar. */
    public FileConfiguration getConfig() {
        if (config == null) {
            Map<String, Object> defaults = new LinkedHashMap<>();
            Map<String, Object> values = new LinkedHashMap<>();
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                if (in != null) {
                    defaults = orEmpty(new Yaml().load(in));
                }
                File file = configFile();
                if (file.exists()) {
                    try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                        values = orEmpty(new Yaml().load(reader));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            config = new FileConfiguration(values, defaults);
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    private static Map<String, Object> orEmpty(Map<String, Object> map) {
        return map == null ? new LinkedHashMap<>() : map;
    }
}
