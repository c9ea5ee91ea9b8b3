/*
 * Holds one shared instance that maps product settings to values; only PreferredCacheOptions is
 * stored, as an empty string, so any other setting reads null.
 */
package SelteRio;

import java.util.Hashtable;

/**
 * The connector's product-wide settings.
 */
public class ConnectorRegistry {
	public static final ConnectorRegistry options = new ConnectorRegistry();

	private final Hashtable<ProductSetting, Object> values = new Hashtable<ProductSetting, Object>();

	private ConnectorRegistry() {
		values.put(ProductSetting.PreferredCacheOptions, "");
	}

	public Object getValue(ProductSetting setting) {
		return values.get(setting);
	}
}
