/*
 * Holds what a session channel asks for when it opens: the command, whether a pseudo-terminal is
 * requested with its type, size and modes, and whether forwarding is on. It also holds whether the
 * prompt has been matched. reset clears only the command and the prompt flag before the base
 * reset, so the terminal settings survive it. copyFrom carries every setting except the prompt
 * flag over from another session channel.
 */
package SelteRio;

/**
 * A session channel: the command to run, the pseudo-terminal it asks for and the prompt state.
 */
abstract class SessionChannel extends ChannelBase implements RequestableChannel
{
	private String command = "";
	private boolean ptyRequested = true;
	private String terminalType = "vt100";
	/**
	 * The defaults describe an 80-column by 24-row vt100 terminal; terminalPixels starts at zero
	 * and nothing here sets it except copyFrom.
	 */
	private int terminalColumns = 80;
	private int terminalRows = 24;
	private int terminalPixels;
	private byte[] terminalModes = EMPTY_BYTES;
	private boolean forwardingEnabled;
	private boolean promptMatched;

	SessionChannel(String name)
	{
		super(name);
	}

	public String getCommand() { return command; }
	public void setCommand(String value) { command = value; }
	public boolean isPtyRequested() { return ptyRequested; }
	public void setPtyRequested(boolean value) { ptyRequested = value; }
	public String getTerminalType() { return terminalType; }
	public void setTerminalType(String value) { terminalType = value; }
	public int getTerminalColumns() { return terminalColumns; }
	public void setTerminalColumns(int value) { terminalColumns = value; }
	public int getTerminalRows() { return terminalRows; }
	public void setTerminalRows(int value) { terminalRows = value; }
	public int getTerminalPixels() { return terminalPixels; }
	public byte[] getTerminalModes() { return terminalModes; }
	public void setTerminalModes(byte[] value) { terminalModes = value; }
	public boolean isForwardingEnabled() { return forwardingEnabled; }
	public void setForwardingEnabled(boolean value) { forwardingEnabled = value; }
	public boolean isPromptMatched() { return promptMatched; }
	public void setPromptMatched(boolean value) { promptMatched = value; }

	public String getLineTerminator()
	{
		return "\n";
	}

	/** The command's exit status, -1 while the channel has not closed. */
	public int getExitStatus()
	{
		// With no transport attached the answer is -1; otherwise the transport's own value is
		// passed through.
		return transport == null ? -1 : transport.getExitStatus();
	}

	@Override
	public void reset()
	{
		command = "";
		promptMatched = false;
		super.reset();
	}

	@Override
	public void copyFrom(ChannelBase other)
	{
		// Throws ClassCastException when other is not a SessionChannel; terminalModes is assigned
		// by reference, so both channels then share one array.
		SessionChannel o = (SessionChannel) other;
		command = o.command;
		ptyRequested = o.ptyRequested;
		terminalType = o.terminalType;
		terminalColumns = o.terminalColumns;
		terminalRows = o.terminalRows;
		terminalPixels = o.terminalPixels;
		terminalModes = o.terminalModes;
		forwardingEnabled = o.forwardingEnabled;
		super.copyFrom(other);
	}
}
