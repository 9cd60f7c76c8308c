// Stand-in (stubs/) for the server's API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** The top-level keys of a YAML file; a missing or mistyped value gives the type's default. */
public class FileConfiguration {
	private final Map<String, Object> values;

	public FileConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			values = new Yaml().load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private <T> T get(String path, Class<T> type, T def) {
		Object value = values.get(path);
		return type.isInstance(value) ? type.cast(value) : def;
	}

	public String getString(String path) { return getString(path, null); }

	public String getString(String path, String def) {
		Object value = values.get(path);
		return value == null ? def : value.toString();
	}

	public boolean getBoolean(String path) { return get(path, Boolean.class, false); }
	public int getInt(String path) { return get(path, Number.class, 0).intValue(); }
	public double getDouble(String path) { return get(path, Number.class, 0).doubleValue(); }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		// Every item is turned into text, nested lists and maps included, whereas Bukkit keeps
		// only strings and primitive wrappers.
		for (Object item : get(path, List.class, list)) {
			list.add(String.valueOf(item));
		}
		return list;
	}
}
