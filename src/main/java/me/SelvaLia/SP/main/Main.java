/*
 * Plugin entry point: on enable it publishes itself in the static plugin field, writes the default
 * config if none exists, and attaches a Commands executor to the say and sp commands. Each of the
 * two steps is caught on its own and sets its error flag, and the flags drive the status summary
 * printed to the console at the end.
 */
package me.SelvaLia.SP.main;

import me.SelvaLia.SP.cmdlistener.Commands;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private boolean config_error = false;
	private boolean commands_error = false;
	/**
	 * Read by Commands for config access; it is set before the executors are registered.
	 */
	public static Main plugin;

	public void onEnable() {
		plugin = this; 
		System.out.println(" ");
		System.out.println("SayPrefix >> Loading configuration...");
		try
		{
			getConfig().options().copyDefaults(true);
			saveDefaultConfig();
		}catch(Exception x)
		{
			config_error = true;
			System.out.println("SayPrefix >> Found bug in configuration: " + x + "\n Stack trace for developer: \n");
			x.printStackTrace();
		}
		if(!config_error)System.out.println("SayPrefix >> Configuration loaded succesfully...");
		System.out.println("SayPrefix >> Registering commands...");
		try
		{
			// getCommand returns null for a command not declared in plugin.yml, and the resulting
			// exception lands in the catch below.
			getCommand("say").setExecutor(new Commands());
			getCommand("sp").setExecutor(new Commands());
		}
		catch(Exception x)
		{
			System.out.println("SayPrefix >> Found bug while registering commands " + x + "\n Stack trace for developer: \n");
			commands_error = true;
			x.printStackTrace();
		}
		if(!commands_error) System.out.println("SayPrefix >> Commands registered succesfully...");
		
		System.out.println(" ");
		System.out.println("Summary: ");
		if(commands_error) System.out.println("Commands status: FOUND BUG");
		if(!commands_error) System.out.println("Commands status: READY");
		if(config_error) System.out.println("Configuration status: FOUND BUG");
		if(!config_error) System.out.println("Configuration status: READY");
		System.out.println(" ");
	}
}
