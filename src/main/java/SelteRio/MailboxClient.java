/*
 * Keeps a mailbox client's settings as named entries in the ComponentBase store. The constructor
 * seeds every key with a default, and each setter replaces the entry under that same key, so a key
 * string must be spelled the same way in both places.
 */
package SelteRio;

/**
 * Mailbox client engine of DelegatingCallbackHandler: keeps its settings, which config reads and sets.
 */
class MailboxClient extends ComponentBase
{
	MailboxClient(MailboxClientEvents events, Object parent)
	{
		super(parent);
		// Every setting has a value before any setter runs: flags start false, numbers start at 0,
		// and text settings start empty rather than null.
		put("Connected", false);
		put("AuthMechanism", 0);
		put("AutoDecode", false);
		put("LocalHost", "");
		put("Mailbox", "");
		put("User", "");
		put("Password", "");
		put("PeekMode", false);
		put("SortCriteria", "");
		put("HashAlgorithm", "");
		put("MessageSet", "");
		put("MessageFlags", 0);
		put("MaxRetries", 0);
		put("Timeout", 0);
		put("SearchCriteria", "");
	}

	/**
	 * Setters store the value as given, with no range or format check; setTimeout(-1), for
	 * instance, stores -1.
	 */
	public void setConnected(boolean value) throws ComponentException { put("Connected", value); }
	public void setAuthMechanism(int value) throws ComponentException { put("AuthMechanism", value); }
	public void setAutoDecode(boolean value) throws ComponentException { put("AutoDecode", value); }
	public void setLocalHost(String value) throws ComponentException { put("LocalHost", value); }
	public void setMailbox(String value) throws ComponentException { put("Mailbox", value); }
	public void setUser(String value) throws ComponentException { put("User", value); }
	public void setPassword(String value) throws ComponentException { put("Password", value); }
	public void setPeekMode(boolean value) throws ComponentException { put("PeekMode", value); }
	public void setSortCriteria(String value) throws ComponentException { put("SortCriteria", value); }
	public void setHashAlgorithm(String value) throws ComponentException { put("HashAlgorithm", value); }
	public void setMessageSet(String value) throws ComponentException { put("MessageSet", value); }
	public void setMessageFlags(int value) throws ComponentException { put("MessageFlags", value); }
	public void setMaxRetries(int value) throws ComponentException { put("MaxRetries", value); }
	public void setTimeout(int value) throws ComponentException { put("Timeout", value); }
	public void setSearchCriteria(String value) throws ComponentException { put("SearchCriteria", value); }
}
