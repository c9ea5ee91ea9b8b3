/*
 * Fetches a feed over a URL connection and passes the response, line by line as UTF-8 text, to a
 * FeedParser built for the request. A per-URL FeedConfig in the request params decides whether the
 * serialized request body is sent with POST or PUT. Parser errors and other failures surface as
 * FeedException.
 */
package SelteRio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FeedConnection implements FeedSource
{
	private String queryString = "";
	private FeedParser parser = null;
	private String baseUrl = "";
	private URLConnection connection = null;
	
	public FeedConnection(String url)
	{
		baseUrl = url;	
	}
	
	private void writeBody(FeedBody body) throws Exception
	{
		// setDoOutput must come before getOutputStream, which a URLConnection refuses otherwise;
		// closing the writer flushes the body.
		connection.setDoOutput(true);
		
		try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream()))
		{
			writer.write(FeedUtils.serialize(body));
		}
	}
	
	@Override
	public void fetch(FeedRequest request, boolean loopDone) throws FeedException
	{
		String url = baseUrl + queryString;
		
		try
		{
			// Settings are looked up under a key built from the full URL; with no entry, no body
			// is sent.
			FeedConfig config = (FeedConfig)request.params.get(FeedUtils.key(url));
			
			connection = new URL(url).openConnection();
			parser = new FeedParser(request);			
			
			FeedBody body = request.getBody();
			
			// Only POST and PUT send the body; any other method keeps the connection's default.
			if (config != null && config.method != null && 
					("POST".equals(config.method) || "PUT".equals(config.method)))
			{
				((HttpURLConnection)connection).setRequestMethod(config.method);	
					
				writeBody(body);
			}
			
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "UTF-8")))
			{
				String data = "";
				
				while ((data = reader.readLine()) != null)
					parser.feed(data);
			}
	
			// Errors the parser recorded are raised only after the whole response has been read.
			if (parser.getErrorCode() != null)
				throw new FeedException(parser.getErrorCode(), parser.getErrorMessage());
			
		}
		catch (FeedHttpException e)
		{
			throw new FeedException("rsb:remote_feed_call", "Failed to get the feed '" + url +
				"' because of the following error. " + e.getMessage());
		}
		catch (FeedException e)
		{
			// Rethrown as is, so the generic catch below does not wrap it a second time.
			throw e;
		}
		catch (Exception e)
		{
			throw new FeedException("rsb:remote_feed_call", "Failed to get the feed '" + url + 
				"' because of the following error. " + e.getMessage());
		}
		
	}
}
