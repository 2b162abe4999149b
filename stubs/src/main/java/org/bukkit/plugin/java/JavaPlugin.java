package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the Bukkit API's JavaPlugin. Its config is config.yml in the data folder, with the
 * config.yml bundled in the plug-in as its defaults.
 */
public abstract class JavaPlugin {

	private PluginDescriptionFile description;
	private File configFile;
	private FileConfiguration config;
	private final Map<String, Command> commands = new HashMap<>();

	/** Called by the server before onEnable. */
	public final void init(PluginDescriptionFile description, File dataFolder) {
		this.description = description;
		configFile = new File(dataFolder, "config.yml");
		for (String name : description.getCommands().keySet()) commands.put(name, new Command(name));
	}

	public void onEnable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	/** The command that plugin.yml declares, or null. */
	public Command getCommand(String name) {
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration();
		if (configFile.exists()) config.load(configFile);
		try (InputStream in = bundledConfig()) {
			if (in != null) config.setDefaults(in);
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	/** Writes the bundled config.yml only if no file is there yet. */
	public void saveDefaultConfig() {
		if (configFile.exists()) return;
		configFile.getParentFile().mkdirs();
		try (InputStream in = bundledConfig()) {
			Files.copy(in, configFile.toPath());
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	private InputStream bundledConfig() {
		return getClass().getClassLoader().getResourceAsStream("config.yml");
	}
}
