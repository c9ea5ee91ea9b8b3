package SelteRio;

/**
 * Listener a caller gives a SettingsWrapper to receive the parse events.
 */
public interface SettingsComponentListener extends SettingsComponentEvents
{
}
