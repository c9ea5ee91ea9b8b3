package SelteRio;

/**
 * The driver's default settings; this build sets none beyond the property defaults.
 */
public class DriverSettings {
}
