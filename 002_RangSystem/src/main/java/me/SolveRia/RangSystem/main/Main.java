/*
 * Starts the rank plugin by loading the config, building the MySQL object, making sure the
 * RangSystem table exists and registering the listener and the setRang executor. A repeating task
 * then checks each online player's stored date and, when RangUtils.checkDate returns true, runs
 * the remove command and deletes the row.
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
	 * Static so other classes can reach these through Main, as SetCommand does with prefix.
	 * loadConfig sets both.
	 */
	public static MySQL mysql;
	public static String prefix;
	
	@Override
	public void onEnable() {
		// Must run first, because mysql stays null until loadConfig creates it.
		loadConfig();
		mysql.update("CREATE TABLE IF NOT EXISTS RangSystem(UUID varchar(64), DATE varchar(100), RANG varchar(100));");
		Bukkit.getPluginManager().registerEvents(new RangUtils(), this);
		getCommand("setRang").setExecutor(new SetCommand(this));
		System.out.println("[RangSystem] Das Plugin wurde erfolgreich aktiviert");
		
		// Every second: remove expired ranks from online players
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

			@Override
			public void run() {
				for(Player all : Bukkit.getOnlinePlayers()) {
					if(MySQLRang.playerExists(all.getUniqueId().toString())) {
						if(RangUtils.checkDate(MySQLRang.getDate(all.getUniqueId().toString()))) {
							// The remove command runs before deletePlayer because its %rang% is
							// read from the row that is about to be deleted.
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), getConfig().getString("Options.RemoveCommand").replace("&", "§").replace("%player%", all.getName()).replace("%rang%", MySQLRang.getRang(all.getUniqueId().toString())));
							MySQLRang.deletePlayer(all.getUniqueId().toString());
						}
					}
				}
			}
		}, 20L, 20L);
		
	}
	
	private void loadConfig() {
		FileConfiguration cfg = this.getConfig();
		// copyDefaults together with saveConfig writes default keys that are missing from the file
		// back to disk.
		cfg.options().copyDefaults(true);
		this.saveConfig();
		
		prefix = cfg.getString("Options.Prefix").replace("&", "§");
		
		mysql = new MySQL(this.getConfig().getString("MySQL.Host"), this.getConfig().getString("MySQL.Database"), this.getConfig().getString("MySQL.User"), this.getConfig().getString("MySQL.Password"));
	}

}
