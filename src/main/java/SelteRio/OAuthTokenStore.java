package SelteRio;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * The OAuth token of a connection: oauthaccesstoken, expiresin (seconds) and the time it was
 * saved. With a file (OAuthSettingsLocation) it is read from and saved to that file, else kept in
 * memory.
 */
public class OAuthTokenStore {
	private final Properties values = new Properties();
	private final File file;

	/** A store over the file, or in memory when file is null; an existing file is read. */
	public OAuthTokenStore(File file) throws ProviderException {
		this.file = file;
		if (file != null && file.isFile()) {
			try (FileReader in = new FileReader(file)) {
				values.load(in);
			} catch (IOException e) {
				throw new ProviderException("OAuthSettingsLocation", "The OAuth settings file " + file + " cannot be read: " + e.getMessage());
			}
		}
	}

	public String getValue(String name) {
		return values.getProperty(name.toLowerCase());
	}

	public void setValue(String name, String value) {
		if (value == null) {
			values.remove(name.toLowerCase());
		} else {
			values.setProperty(name.toLowerCase(), value);
		}
	}

	/** Marks the token as got now and writes the store to its file, if any. */
	public void save() throws ProviderException {
		setValue("oauthtokentimestamp", String.valueOf(System.currentTimeMillis()));
		if (file == null) {
			return;
		}
		try {
			if (file.getAbsoluteFile().getParentFile() != null) {
				file.getAbsoluteFile().getParentFile().mkdirs();
			}
			try (FileWriter out = new FileWriter(file)) {
				values.store(out, "OAuth settings");
			}
		} catch (IOException e) {
			throw new ProviderException("OAuthSettingsLocation", "The OAuth settings file " + file + " cannot be written: " + e.getMessage());
		}
	}

	/** True when a token is held and its lifetime (when known) has not run out. */
	public boolean isValid() {
		if (StringUtils.isNullOrEmpty(getValue("oauthaccesstoken"))) {
			return false;
		}
		try {
			long expiresIn = Long.parseLong(getValue("expiresin").trim());
			long savedAt = Long.parseLong(getValue("oauthtokentimestamp").trim());
			return expiresIn < 0 || System.currentTimeMillis() < savedAt + expiresIn * 1000;
		} catch (RuntimeException e) {
			return true;
		}
	}
}
