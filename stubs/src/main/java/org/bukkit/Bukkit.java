package org.bukkit;

/**
 * Stand-in for the Bukkit API's Bukkit class: the server console (standard output) is everyone
 * on the server.
 */
public final class Bukkit {

	public static void broadcastMessage(String message) {
		System.out.println(message);
	}
}
