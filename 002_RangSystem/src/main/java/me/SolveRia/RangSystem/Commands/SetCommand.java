/*
 * Gives an online player a configured rank that lasts for a set span of time, through the setrang
 * command. The command takes four arguments: player name, rank, a whole number and a unit. The
 * unit moves the current date forward, and the result is formatted as a string and stored with
 * MySQLRang.createPlayer. The configured add command then runs from the console. Players need the
 * server.setrang permission and get messages in chat, while the console runs the same steps and
 * prints to standard output. Both paths return true only once the rank is stored.
 */
package me.SolveRia.RangSystem.Commands;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import me.SolveRia.RangSystem.main.Main;
import me.SolveRia.RangSystem.mysql.MySQLRang;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetCommand implements CommandExecutor{

/**
 * Used only to read the plugin config on each command call.
 */
public Main plugin;
	
	public SetCommand(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Covers the deprecated Date setters that shift the expiry time.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		if (cs instanceof Player) {
			Player player = (Player) cs;
			// Without the permission the method falls through to the final return false and sends
			// no message.
			if(player.hasPermission("server.setrang")) {
				if (args.length == 4) {
					// Bukkit.getPlayer only matches online players, so an offline name gives null
					// and the not-online message.
					Player target = Bukkit.getPlayer(args[0]);
					if (target != null) {
						// List.contains uses equals, so the rank must match an entry in
						// Options.Rangs exactly, case included.
						if (plugin.getConfig().getStringList("Options.Rangs").contains(args[1])) {
							// A non-numeric amount is reported as a missing number, and any other
							// exception in this block as a rank that could not be set.
							try {
								Integer i = Integer.valueOf(args[2]);
								// The Date setters are lenient, so a field that overflows rolls
								// into the next one. For example, 40 seconds plus 30 becomes 10
								// seconds into the next minute.
								Date d = new Date();
								if(args[3].equalsIgnoreCase("s")) {
									d.setSeconds(d.getSeconds() + i);
								} else if(args[3].equalsIgnoreCase("m")) {
									d.setMinutes(d.getMinutes() + i);
								} else if(args[3].equalsIgnoreCase("h")) {
									d.setHours(d.getHours() + i);
								} else if(args[3].equalsIgnoreCase("d")) {
									// Days and weeks are added as hours: 2 d adds 48 hours and 1 w
									// adds 168.
									d.setHours(d.getHours() + (i * 24));
								} else if(args[3].equalsIgnoreCase("w")) {
									d.setHours(d.getHours() + (i * 24) * 7);
								} else if(args[3].equalsIgnoreCase("mm")) {
									// mm means months, while m means minutes.
									d.setMonth(d.getMonth() + i);
								} else if(args[3].equalsIgnoreCase("y")) {
									d.setYear(d.getYear() + i);
								} else if(args[3].equalsIgnoreCase("life")) {
									// "life" sets the year to 9999, the last that the four-digit
									// date string holds, so the rank does not run out.
									d.setYear(9999 - 1900);
								} else {
									player.sendMessage(Main.prefix + " §cDiese Zeitangabe existiert nicht! (s,m,h,d,w,mm,y,life)");
									return false;
								}
								// Expiry date as stored in the database
								String timestring = new SimpleDateFormat("ss:mm:HH:dd:MM:yyyy").format(d);
								MySQLRang.createPlayer(target.getUniqueId().toString(), timestring, args[1]);
								// %rang% is read back from the database after createPlayer, so it
								// holds the rank from the row just written. & is turned into §
								// colour codes before the command is dispatched.
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), plugin.getConfig().getString("Options.AddCommand").replace("&", "§").replace("%player%", target.getName()).replace("%rang%", MySQLRang.getRang(target.getUniqueId().toString())));
								if(plugin.getConfig().getBoolean("Options.Kick")) {
									// The kick happens only when Options.Kick is true, and the
									// kick message gets the rank name and colour codes.
									target.kickPlayer(plugin.getConfig().getString("Options.KickMessage").replace("&", "§").replace("%rang%", args[1]));
								}
								player.sendMessage(Main.prefix + " §7Du hast dem Spieler den Rang §e" + args[1] + " gesetzt.");
								return true;
							} catch (NumberFormatException e) {
								player.sendMessage(Main.prefix + " §cDu musst eine Zahl angeben");
								e.printStackTrace();
								return false;
							} catch (Exception e) {
								player.sendMessage(Main.prefix + " §cDer Rang konnte nicht gesetzt werden");
								e.printStackTrace();
								return false;
							}
						} else {
							player.sendMessage(Main.prefix + " §cDer Rang existiert nicht");
						}
					} else {
						player.sendMessage(Main.prefix + " §cDieser Spieler ist nicht Online!");
					}
				} else {
					player.sendMessage(Main.prefix + " §c/setrang <Spieler> <Rang> <Zahl> <Zeitangabe>");
				}
			}
		} else {
			// The console path needs the same four arguments but prints no usage text when the
			// count is wrong.
			if (args.length == 4) {
				try {
					// For an offline name, requireNonNull throws, and the outer catch reports it
					// as player not found.
					Player target = Objects.requireNonNull(Bukkit.getPlayer(args[0]));
					if (plugin.getConfig().getStringList("Options.Rangs").contains(args[1])) {
						try {
							Integer i = Integer.valueOf(args[2]);
							Date d = new Date();
							if(args[3].equalsIgnoreCase("s")) {
								d.setSeconds(d.getSeconds() + i);
							} else if(args[3].equalsIgnoreCase("m")) {
								d.setMinutes(d.getMinutes() + i);
							} else if(args[3].equalsIgnoreCase("h")) {
								d.setHours(d.getHours() + i);
							} else if(args[3].equalsIgnoreCase("d")) {
								d.setHours(d.getHours() + (i * 24));
							} else if(args[3].equalsIgnoreCase("w")) {
								d.setHours(d.getHours() + (i * 24) * 7);
							} else if(args[3].equalsIgnoreCase("mm")) {
								d.setMonth(d.getMonth() + i);
							} else if(args[3].equalsIgnoreCase("y")) {
								d.setYear(d.getYear() + i);
							} else if(args[3].equalsIgnoreCase("life")) {
								d.setYear(9999 - 1900);
							} else {
								// An unknown unit returns false here without any message.
								return false;
							}
							String timestring = new SimpleDateFormat("ss:mm:HH:dd:MM:yyyy").format(d);
							MySQLRang.createPlayer(target.getUniqueId().toString(), timestring, args[1]);
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), plugin.getConfig().getString("Options.AddCommand").replace("&", "§").replace("%player%", target.getName()).replace("%rang%", MySQLRang.getRang(target.getUniqueId().toString())));
							if(plugin.getConfig().getBoolean("Options.Kick")) {
								target.kickPlayer(plugin.getConfig().getString("Options.KickMessage").replace("&", "§").replace("%rang%", args[1]));
							}
							System.out.println("§7Du hast dem Spieler den Rang §e" + args[1] + " gesetzt.");
							return true;
						} catch (NumberFormatException e) {
							System.out.println("§cDu musst eine Zahl angeben");
							e.printStackTrace();
							return false;
						} catch (Exception e) {
							System.out.println("§cDer Rang konnte nicht gesetzt werden");
							e.printStackTrace();
							return false;
						}
					} else {
						System.out.println("§cDer Rang existiert nicht");
						return false;
					}
				} catch (Exception e) {
					System.out.println("§cDieser Spieler wurde nicht gefunden");
					return false;
				}
			} else {
				return false;
			}
		}
		// Reached when the player lacks the permission or after one of the player-side failure
		// messages.
		return false;
	}
}
