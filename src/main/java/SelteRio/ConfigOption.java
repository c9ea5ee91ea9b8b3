package SelteRio;

/**
 * Extra configuration information about one connection property.
 */
public class ConfigOption {
}
