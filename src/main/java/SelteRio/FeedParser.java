/*
 * Turns XML fed in line by line into maps on the request's items, using a non-blocking Aalto
 * reader that keeps its parse state between feed calls. Each feed passes one line's bytes to the
 * reader and handles events until it needs more input. start and end track depth, open a map at an
 * item, entry or error root, and store each leaf element's trimmed text under its local name.
 */
package SelteRio;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamConstants;

import com.fasterxml.aalto.AsyncByteArrayFeeder;
import com.fasterxml.aalto.AsyncXMLStreamReader;
import com.fasterxml.aalto.stax.InputFactoryImpl;

/**
 * Parses an XML feed fed one line at a time. Each RSS item or Atom entry becomes an item on the
 * request (leaf element name to text); an "error" root element gives the error code and message,
 * and XML that is not well formed gives the code rsb:feed_parse.
 */
public class FeedParser
{
	private final FeedRequest request;
	private final AsyncXMLStreamReader<AsyncByteArrayFeeder> reader =
		new InputFactoryImpl().createAsyncForByteArray();
	private Map<String, String> current;
	private final StringBuilder text = new StringBuilder();
	private boolean leaf;
	private int depth;
	private boolean errorRoot;
	private String errorCode;
	private String errorMessage;

	public FeedParser(FeedRequest request)
	{
		this.request = request;
	}

	public void feed(String line)
	{
		if (errorCode != null)
			return;
		try
		{
			// The newline is put back so text split across lines stays separated.
			byte[] b = (line + "\n").getBytes(StandardCharsets.UTF_8);
			reader.getInputFeeder().feedInput(b, 0, b.length);
			int ev;
			// EVENT_INCOMPLETE means the bytes fed so far are used up, and the next feed call
			// resumes from that point.
			while ((ev = reader.next()) != AsyncXMLStreamReader.EVENT_INCOMPLETE)
			{
				if (ev == XMLStreamConstants.START_ELEMENT)
					start(reader.getLocalName());
				else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA)
					text.append(reader.getText());
				else if (ev == XMLStreamConstants.END_ELEMENT)
					end(reader.getLocalName());
			}
		}
		catch (XMLStreamException e)
		{
			errorCode = "rsb:feed_parse";
			errorMessage = e.getMessage();
		}
	}

	private void start(String name)
	{
		// Only the root element, seen at depth 0, decides whether the document is an error report.
		if (depth++ == 0)
			errorRoot = "error".equals(name);
		if (current == null && (errorRoot || "item".equals(name) || "entry".equals(name)))
			current = new LinkedHashMap<String, String>();
		leaf = true;
		text.setLength(0);
	}

	private void end(String name)
	{
		depth--;
		// For <item><title>A</title></item>, title ends as a leaf and stores title=A, while item
		// ends with leaf false and stores nothing of its own.
		if (current != null && leaf)
			current.put(name, text.toString().trim());
		leaf = false;
		if (current != null && depth == 0 && errorRoot)
		{
			errorCode = current.getOrDefault("code", "rsb:feed_error");
			errorMessage = current.getOrDefault("message", "");
			current = null;
		}
		else if (current != null && !errorRoot && ("item".equals(name) || "entry".equals(name)))
		{
			request.items.add(current);
			current = null;
		}
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
