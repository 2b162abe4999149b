package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API's YAML configuration. A dotted path is a key inside sections; a key
 * that the loaded file lacks is read from the defaults.
 */
public class FileConfiguration {

	public static class Options {
		private boolean copyDefaults;

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	private final Options options = new Options();
	private Map<String, Object> values = new LinkedHashMap<>();
	private Map<String, Object> defaults = new LinkedHashMap<>();

	public Options options() {
		return options;
	}

	public String getString(String path) {
		Object value = find(values, path);
		if (value == null) value = find(defaults, path);
		return value == null ? null : value.toString();
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> section = values;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) section.put(keys[i], child = new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) child;
		}
		section.put(keys[keys.length - 1], value);
	}

	/**
	 * Read errors come out as UncheckedIOException and bad YAML as a runtime exception here, while
	 * Bukkit's load declares IOException and InvalidConfigurationException.
	 */
	public void load(File file) {
		try (InputStream in = new FileInputStream(file)) {
			values = read(in);
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	public void setDefaults(InputStream in) {
		defaults = read(in);
	}

	/** With copyDefaults(true), the defaults' keys that the file lacks are written too. */
	public void save(File file) {
		if (options.copyDefaults) copyMissing(defaults, values);
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try {
			Files.writeString(file.toPath(), new Yaml(style).dump(values));
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	private static Map<String, Object> read(InputStream in) {
		Map<String, Object> map = new Yaml().load(in);
		return map == null ? new LinkedHashMap<>() : map;
	}

	@SuppressWarnings("unchecked")
	private static Object find(Map<String, Object> section, String path) {
		Object value = section;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) return null;
			value = ((Map<String, Object>) value).get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object value = entry.getValue();
			Object have = to.computeIfAbsent(entry.getKey(), key -> value instanceof Map ? new LinkedHashMap<>() : value);
			if (have instanceof Map && value instanceof Map) copyMissing((Map<String, Object>) value, (Map<String, Object>) have);
		}
	}
}
