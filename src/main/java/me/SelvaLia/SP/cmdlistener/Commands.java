/*
 * Handles the say and sp commands: say broadcasts the sender's joined arguments inside a
 * configured template, and sp lets admins reload, set, clear or show the templates. Both templates
 * live in the plugin config under prefix.player-prefix and prefix.console-prefix and are reached
 * through the static Main.plugin, so Main must be enabled first. setPrefix and getPrefix map the
 * PLAYER and CONSOLE codes to those keys, and getMessageFromArgs rebuilds multi-word text from the
 * argument array.
 */
package me.SelvaLia.SP.cmdlistener;

import me.SelvaLia.SP.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor
{
	/**
	 * Type codes passed to setPrefix and getPrefix to pick the config key; both methods reject any
	 * other int.
	 */
	public static final int PLAYER = 1;
	public static final int CONSOLE = 2;
	
	/**
	 * Every path returns true, so Bukkit never prints the command's usage text, even on bad input.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		if(cmd.getName().equalsIgnoreCase("say"))
		{
			FileConfiguration cfg = Main.plugin.getConfig();
			
			if(!sender.hasPermission("sayprefix.say"))
				{
					sender.sendMessage("§e§lSayPrefix §7>>> §cYou don't have permission to use this command!");
					return true;
				}
			// All arguments are joined by single spaces; with no arguments the message is empty
			// and the template is still broadcast.
			String msg = getMessageFromArgs(args, 0);
				
			// Any non-player sender, such as the console, uses the console template, which gets no
			// player placeholders.
			if(!(sender instanceof Player))
			{
				String format = cfg.getString("prefix.console-prefix");
					
					// An empty template, as left by /sp clearprefix, makes /say do nothing for
					// this sender type, with no reply.
					if(format.isEmpty()) return true;
					format = format.replace("%MESSAGE%", msg);
					// Colour codes written with & in the template and in the message become
					// section-sign codes before the broadcast to all players.
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', format));
					return true;
			}
				
			Player pl = (Player) sender;
				
					String format = cfg.getString("prefix.player-prefix");
					
					if(format.isEmpty()) return true;
					// The message goes in first, so placeholder text typed in it is also expanded
					// by the next two replacements; for example "hi %PLAYER_NAME%" sent by Steve
					// becomes "hi Steve".
					format = format.replace("%MESSAGE%", msg);
					format = format.replaceAll("%PLAYER_NAME%", pl.getName());
					format = format.replaceAll("%PLAYER_DISPLAYNAME%", pl.getDisplayName());
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', format));					
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("sp"))
		{
			if(!sender.hasPermission("sayprefix.admin"))
			{
				sender.sendMessage("§e§lSayPrefix §7>>> §cYou don't have permission to use this command!");				
				return true;
			}	
			if(args.length == 0)
			{
				sender.sendMessage("§e§lSayPrefix §7>>> Version §a" + Main.plugin.getDescription().getVersion());
				sender.sendMessage(" ");
				sender.sendMessage("§e│ §7Commands: ");
				sender.sendMessage("§e│ §6 /sp reload §8>> §7Will reload plugin's configuration file");
				sender.sendMessage(" ");
				sender.sendMessage("§e│ §6 /sp setprefix §a<PLAYER or CONSOLE> §a<PREFIX> §8>> §7Will set prefix for defined type");
				sender.sendMessage(" ");
				sender.sendMessage("§e│ §6 /sp clearprefix §a<PLAYER or CONSOLE> §8>> §7Will clear prefix for defined type");
				sender.sendMessage(" ");
				sender.sendMessage("§e│ §6 /sp getprefix §a<PLAYER or CONSOLE> §8>> §7Will return prefix of defined type");
				return true;
			}
			if(args[0].equalsIgnoreCase("reload"))
			{
				Main.plugin.reloadConfig();
				sender.sendMessage("§e§lSayPrefix §8>>> §7Plugin's configuration was reloaded");
				System.out.println("SayPrefix >> Configuration was reloaded");
				return true;
			}
			if(args[0].equalsIgnoreCase("setprefix"))
			{
				// Needs the subcommand, a type and at least one prefix word; the prefix may span
				// several arguments, joined from index 2.
				if(args.length < 3)
				{
					sender.sendMessage("§e§lSayPrefix §8>>> §cPlease specify type or prefix!");
					return true;
				}
				String type = args[1];
						String prefix = getMessageFromArgs(args, 2);
				
				// Upper-casing only affects how the replies echo the type; the checks below ignore
				// case anyway.
				type = type.toUpperCase();
				
				if(type.equalsIgnoreCase("PLAYER"))
				{
					// The config is saved to disk right away, so the new template survives a
					// restart without /sp reload.
					setPrefix(PLAYER, prefix);
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "§e§lSayPrefix §8>>> §cThe prefix for " + type + " was set to \n " + prefix));
					return true;
				}
				else if(type.equalsIgnoreCase("CONSOLE"))
				{
					setPrefix(CONSOLE, prefix);
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "§e§lSayPrefix §8>>> §cThe prefix for " + type + " was set to " + prefix));
					return true;
				}
				else
				{
					sender.sendMessage("§e§lSayPrefix §8>>> §cUnknown type " + type+ "!");
				}
					
				return true;
			}
			if(args[0].equalsIgnoreCase("clearprefix"))
			{
				if(args.length < 2)
				{
					sender.sendMessage("§e§lSayPrefix §8>>> §cPlease specify type!");
					return true;
				}
				String type = args[1];
				type = type.toUpperCase();
				
				if(type.equalsIgnoreCase("PLAYER"))
				{
					// Storing an empty string rather than removing the key is what makes /say stay
					// silent for this type.
					setPrefix(PLAYER, "");
					sender.sendMessage("§e§lSayPrefix §8>>> §7The prefix of " + type + " was cleared!");
					return true;
				}
				else if(type.equalsIgnoreCase("CONSOLE"))
				{
					setPrefix(CONSOLE, "");
					sender.sendMessage("§e§lSayPrefix §8>>> §7The prefix of " + type + " was cleared!");
					return true;
				}
				else
				{
					sender.sendMessage("§e§lSayPrefix §8>>> §cUnknown type " + type+ "!");
				}
					
				return true;
			}
			if(args[0].equalsIgnoreCase("getprefix"))
			{
				if(args.length < 2)
				{
					sender.sendMessage("§e§lSayPrefix §8>>> §cPlease specify type!");
					return true;
				}
				String type = args[1];
				type = type.toUpperCase();
				
				if(type.equalsIgnoreCase("PLAYER"))
				{
					// §r resets the header's formatting so the prefix shows in its own & colours,
					// which are translated here.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "§e§lSayPrefix §8>>> §7The prefix of " + type + " is §r" + getPrefix(PLAYER)));
					return true;
				}
				else if(type.equalsIgnoreCase("CONSOLE"))
				{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "§e§lSayPrefix §8>>> §7The prefix of " + type + " is §r" + getPrefix(CONSOLE)));
					return true;
				}
				else
				{
					sender.sendMessage("§e§lSayPrefix §8>>> §cUnknown type " + type+ "!");
				}
					
				return true;
			}
			sender.sendMessage("§e§lSayPrefix §7>>> §cUknown subcommand!");
			return true;
		}
		return true;
	}
	
	/**
	 * Joins args from index ignore to the end with one space between each; for args
	 * {"setprefix","PLAYER","&a[P]","%MESSAGE%"} and ignore 2 the result is "&a[P] %MESSAGE%". If
	 * ignore is at or past the end, it returns an empty string.
	 */
	public static String getMessageFromArgs(String[] args, int ignore)
	{
		StringBuilder str = new StringBuilder();
	for(int i = ignore; i < args.length; i++)
 	{
			if(i == args.length - 1)
			{
				str.append(args[i]);
				break;
			}
			else str.append(args[i] + " ");
			
 	}
	return str.toString();
	}
	
	/**
	 * Returns false without touching the config for an unknown type; callers in this class ignore
	 * the result.
	 */
	public boolean setPrefix(int type, String prefix)
	{
		FileConfiguration cfg = Main.plugin.getConfig();
		if(type == PLAYER)
		{
			cfg.set("prefix.player-prefix", prefix);
			Main.plugin.saveConfig();
			return true;
		}
		else if(type == CONSOLE)
		{
			cfg.set("prefix.console-prefix", prefix);
			Main.plugin.saveConfig();
			return true;
		}
		else return false;
		
	}
	/**
	 * Reads the in-memory config, so a value stored by setPrefix is seen at once; an unknown type
	 * gives null.
	 */
	public String getPrefix(int type)
	{
		FileConfiguration cfg = Main.plugin.getConfig();
		if(type == PLAYER)
		{
			return cfg.getString("prefix.player-prefix");
		}
		else if(type == CONSOLE)
		{
			return cfg.getString("prefix.console-prefix");
		}
		else return null;
	}
}
