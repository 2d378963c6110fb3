/*
 * Plugin entry point. On enable it loads the config and builds the shared MySQL connection that
 * MySQLRang reads, then creates the RangSystem table. It registers the setRang executor and starts
 * a repeating task. That task removes the rank of any online player whose stored expiry has
 * passed.
 */
package me.SolveRia.RangSystem.main;

import me.SolveRia.RangSystem.Commands.SetCommand;
import me.SolveRia.RangSystem.Methoden.RangUtils;
import me.SolveRia.RangSystem.mysql.MySQL;
import me.SolveRia.RangSystem.mysql.MySQLRang;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * MySQLRang reads this static field, so loadConfig must run before any query.
     */
    public static MySQL mysql;

    public void onEnable(){
        loadConfig();
        mysql.update("CREATE TABLE IF NOT EXISTS RangSystem(UUID varchar(64), DATE varchar(100), RANG varchar(100));");
        Bukkit.getPluginManager().registerEvents(new RangUtils(), this);
        getCommand("setRang").setExecutor(new SetCommand(this));
        System.out.println("[RangSystem] Das Plugin wurde erfolgreich aktiviert");

        // The delay and period are both 20 ticks, which is once a second at the normal 20 ticks
        // per second.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            public void run() {
                for(Player all : Bukkit.getOnlinePlayers()){
                    if(MySQLRang.playerExists(all.getUniqueId().toString())){
                        if(RangUtils.checkDate(MySQLRang.getDate(all.getUniqueId().toString()))) {
                            // RemoveCommand runs before deletePlayer because getRang needs the row
                            // to fill %rang%.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                    getConfig().getString("Options.RemoveCommand").replace("&", "§")
                                            .replace("%player%", all.getName())
                                            .replace("%rang%", MySQLRang.getRang(all.getUniqueId().toString())));
                            MySQLRang.deletePlayer(all.getUniqueId().toString());
                        }
                    }
                }
            }
        }, 20, 20);
    }

    private void loadConfig(){
        FileConfiguration cfg = getConfig();
        // copyDefaults puts the defaults from the bundled config into the saved file, so the MySQL
        // and Options keys exist on first start.
        cfg.options().copyDefaults(true);
        saveConfig();
        mysql = new MySQL(cfg.getString("MySQL.Host"), cfg.getString("MySQL.Database"), cfg.getString("MySQL.User"), cfg.getString("MySQL.Password"));
    }

}
