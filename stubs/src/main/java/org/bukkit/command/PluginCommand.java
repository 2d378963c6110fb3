// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.command;

/** A command declared in plugin.yml, run by the executor that the plugin sets. */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
