package SelteRio;

/**
 * What a channel asks of its session when it opens: a pseudo-terminal and the channel itself.
 */
interface ChannelVisitor
{
	void requestPty(ChannelBase channel, String term, int columns, int rows, int pixels, String modes);
	void requestChannel(RequestableChannel channel, String type, String data);
}
