package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Minecraft server: loads a plug-in and runs the commands typed at its console,
 * "@Name command" as the player Name. The console holds every permission, a player those of an
 * operator once "op Name" was typed.
 */
public class StandInServer {

	private final File folder;
	private final Set<String> ops = new HashSet<>();
	private JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public boolean hasPermission(String permission) {
			return true;
		}

		public void sendMessage(String message) {
			System.out.println(message);
		}
	};

	public StandInServer(File folder) {
		this.folder = folder;
	}

	/** Loads the plug-in in a jar or class folder, as its plugin.yml says, and enables it. */
	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, new File(folder, "plugins/" + description.getName()));
		plugin.onEnable();
	}

	public void dispatch(String line) {
		CommandSender sender = console;
		String[] words = line.trim().split(" +");
		if (words[0].startsWith("@")) {
			sender = player(words[0].substring(1));
			words = Arrays.copyOfRange(words, 1, words.length);
		}
		if (words.length == 0 || words[0].isEmpty()) return;
		Command command = plugin.getCommand(words[0]);
		if (command != null) {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} else if (sender == console && words[0].equals("op") && words.length == 2) {
			ops.add(words[1]);
			System.out.println("Made " + words[1] + " a server operator");
		} else {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
		}
	}

	private Player player(String name) {
		return new Player() {
			public String getName() {
				return name;
			}

			public String getDisplayName() {
				return name;
			}

			public boolean hasPermission(String permission) {
				return ops.contains(name);
			}

			public void sendMessage(String message) {
				System.out.println("[to " + name + "] " + message);
			}
		};
	}

	/** Runs in the server's folder: java -jar stand-in.jar plug-in.jar, then commands on standard input. */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		StandInServer server = new StandInServer(new File("."));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) server.dispatch(line);
	}
}
