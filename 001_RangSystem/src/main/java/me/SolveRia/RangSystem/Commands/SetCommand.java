/*
 * Handles the setRang command, which gives an online player a rank for a limited time. It checks
 * the rank against the configured list Options.Rangs and adds the amount and unit to the current
 * time to get an expiry date. It stores that date and the rank through MySQLRang.createPlayer,
 * runs the configured Options.AddCommand from the console and may kick the target. Players need
 * the server.setrang permission and get replies in chat. The console path does the same work but
 * prints its replies to standard output.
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

    public Main plugin;

    public SetCommand(Main plugin){
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
        if(cs instanceof Player){
            Player player = (Player) cs;
            if(player.hasPermission("server.setrang")){
                // With the wrong argument count or no permission, control falls through to return
                // false without a message, and Bukkit then shows the command's usage text.
                if(args.length == 4) {
                    Player target = Bukkit.getPlayer(args[0]);
                    if (target == null) {
                        player.sendMessage("§cDieser Spieler ist nicht Online!");
                        return false;
                    }
                    if (plugin.getConfig().getStringList("Options.Rangs").contains(args[1])) {
                        try {
                            // A non-numeric amount throws NumberFormatException. It is caught
                            // below and reported as "must give a number"; any other exception in
                            // this block is reported as a rank that could not be set.
                            int i = Integer.valueOf(args[2]);
                            Date d = new Date();
                            if (args[3].equalsIgnoreCase("s")) {
                                // Date setters roll overflow into larger fields, so at 12:00:30 an
                                // amount of 90 seconds gives 30 + 90 = 120 seconds, which is
                                // 12:02:00.
                                d.setSeconds(d.getSeconds() + i);
                            } else if (args[3].equalsIgnoreCase("m")) {
                                d.setMinutes(d.getMinutes() + i);
                            } else if (args[3].equalsIgnoreCase("h")) {
                                d.setHours(d.getHours() + i);
                            } else if (args[3].equalsIgnoreCase("d")) {
                                // Days are added as hours, so 2 d adds 48 hours.
                                d.setHours(d.getHours() + (i * 24));
                            } else if (args[3].equalsIgnoreCase("w")) {
                                // One week is 24 * 7 = 168 hours.
                                d.setHours(d.getHours() + (i * 24 * 7));
                            } else if (args[3].equalsIgnoreCase("mm")) {
                                // "mm" means months, while "m" means minutes.
                                d.setMonth(d.getMonth() + i);
                            } else if (args[3].equalsIgnoreCase("y")) {
                                // Date.getYear counts years since 1900, so adding to it adds whole
                                // years.
                                d.setYear(d.getYear() + i);
                            }else if(args[3].equalsIgnoreCase("life")){
                                // A lifetime rank keeps today's day and time but moves the year to
                                // 9999, since the year is stored as an offset from 1900.
                                d.setYear(9999 - 1900);
                            } else {
                                player.sendMessage("§cDiese Zeitangabe existiert nicht! (s,m,h,d,w,mm,y)");
                                return false;
                            }
                            // The field order seconds, minutes, hours, day, month, year matches
                            // the split indexes 0 to 5 that RangUtils.checkDate reads back.
                            String timestring = new SimpleDateFormat("ss:mm:HH:dd:MM:yyyy").format(d);
                            // createPlayer replaces any existing row for this UUID, so a new
                            // setRang overwrites the old rank and expiry.
                            MySQLRang.createPlayer(target.getUniqueId().toString(), timestring, args[1]);
                            // The %rang% value is read back from the database rather than taken
                            // from args[1], and "&" becomes the section sign used for color codes.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                    plugin.getConfig().getString("Options.AddCommand").replace("&", "§")
                                            .replace("%player%", target.getName())
                                            .replace("%rang%", MySQLRang.getRang(target.getUniqueId().toString())));
                            // Kicking is optional; the kick message can use %rang%, filled with
                            // the rank name given in the command.
                            if (plugin.getConfig().getBoolean("Options.Kick")) {
                                target.kickPlayer(plugin.getConfig().getString("Options.KickMessage").replace("&", "§")
                                        .replace("%rang%", args[1]));
                            }
                            player.sendMessage("§7Du hast dem Spieler den Rang §e" + args[1] + " gesetzt.");
                            return true;
                        } catch (NumberFormatException e) {
                            player.sendMessage("§cDu musst eine Zahl angeben");
                            e.printStackTrace();
                        } catch (Exception e) {
                            player.sendMessage("§cDer Rang konnte nicht gesetzt werden");
                            e.printStackTrace();
                        }
                    } else {
                        player.sendMessage("§cDer Rang existiert nicht");
                    }
                }
            }
        }else{
            // On the console path, a wrong argument count also falls through to return false.
            if(args.length == 4){
                try{
                // If the target is offline, requireNonNull throws NullPointerException, which the
                // outer handler catches.
                Player target = Objects.requireNonNull(Bukkit.getPlayer(args[0]));
                if (plugin.getConfig().getStringList("Options.Rangs").contains(args[1])) {
                    try {
                        int i = Integer.valueOf(args[2]);
                        Date d = new Date();
                        if (args[3].equalsIgnoreCase("s")) {
                            d.setSeconds(d.getSeconds() + i);
                        } else if (args[3].equalsIgnoreCase("m")) {
                            d.setMinutes(d.getMinutes() + i);
                        } else if (args[3].equalsIgnoreCase("h")) {
                            d.setHours(d.getHours() + i);
                        } else if (args[3].equalsIgnoreCase("d")) {
                            d.setHours(d.getHours() + (i * 24));
                        } else if (args[3].equalsIgnoreCase("w")) {
                            d.setHours(d.getHours() + (i * 24 * 7));
                        } else if (args[3].equalsIgnoreCase("mm")) {
                            d.setMonth(d.getMonth() + i);
                        } else if (args[3].equalsIgnoreCase("y")) {
                            d.setYear(d.getYear() + i);
                        } else {
                            // An unknown unit returns false with no message. This path accepts s,
                            // m, h, d, w, mm and y.
                            return false;
                        }
                        String timestring = new SimpleDateFormat("ss:mm:HH:dd:MM:yyyy").format(d);
                        MySQLRang.createPlayer(target.getUniqueId().toString(), timestring, args[1]);
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                plugin.getConfig().getString("Options.AddCommand").replace("&", "§")
                                        .replace("%player%", target.getName())
                                        .replace("%rang%", MySQLRang.getRang(target.getUniqueId().toString())));
                        if (plugin.getConfig().getBoolean("Options.Kick")) {
                            target.kickPlayer(plugin.getConfig().getString("Options.KickMessage").replace("&", "§")
                                    .replace("%rang%", args[1]));
                        }
                        // Console replies keep their color codes because they go to System.out and
                        // not to a sender.
                        System.out.println("§7Du hast dem Spieler den Rang §e" + args[1] + " gesetzt.");
                        return true;
                    } catch (NumberFormatException e) {
                        System.out.println("§cDu musst eine Zahl angeben");
                        e.printStackTrace();
                    } catch (Exception e) {
                        System.out.println("§cDer Rang konnte nicht gesetzt werden");
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("§cDer Rang existiert nicht");
                }

            }catch (Exception e){
                    // Reached when the player is not online or the rank list throws. Later
                    // failures are caught by the inner handler.
                    System.out.println("§cDieser Spieler wurde nicht gefunden");

                }

            }
        }

        // Reached after a permission or argument failure, an unknown rank, or a caught exception.
        return false;
    }
}
