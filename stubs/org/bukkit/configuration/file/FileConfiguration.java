// Stand-in for the Bukkit API's configuration: the top-level values of a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values;

	public FileConfiguration(Map<String, Object> values) {
		this.values = values;
	}

	/** Reads a YAML file, or gives null when there is none. */
	public static <T> T loadYaml(File file) {
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			return new Yaml().load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getString(String path) {
		return Objects.toString(values.get(path), null);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		for (Object value : (List<?>) values.getOrDefault(path, Collections.emptyList())) {
			list.add(String.valueOf(value));
		}
		return list;
	}
}
