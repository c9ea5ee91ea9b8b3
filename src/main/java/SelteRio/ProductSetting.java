package SelteRio;

/**
 * Names of the product-wide settings the connector registry answers.
 */
public enum ProductSetting {
	PreferredCacheOptions
}
