/*
 * Callbacks a SettingsComponent calls while it parses. The parser shown raises status, warning,
 * entry added and changed, section start and end, comment and value-list events.
 */
package SelteRio;

/**
 * Events a SettingsComponent raises while it parses settings text.
 */
public interface SettingsComponentEvents
{
	void onStatus(String message);
	void onWarning(String message);
	void onEntryAdded(String section, String name, String value, boolean isDefault);
	void onSectionStart(String section);
	void onError(int errorCode, String description);
	void onValueList(String name, String[] values);
	void onSectionEnd(String section);
	void onComment(String text);
	void onMessage(String message);
	void onValue(String name, String value);
	void onEntryChanged(String section, String name, String value, boolean isDefault);
	void onValueChanged(String name, String value);
}
