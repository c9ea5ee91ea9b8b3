/*
 * Abstract handle that takes flags and can be finished; create returns a FileStreamHandle for
 * flags 0, throws FeedException for 1, and returns null for any other value.
 */
package SelteRio;

public abstract class StreamHandle
{
	public abstract void setFlags(int flags) throws Exception;
	public abstract void finish() throws Exception;
	
	public static StreamHandle create(String file, int flags) throws FeedException
	{
		switch (flags)
		{
			case 0:
				return new FileStreamHandle(file);
			case 1:
				throw new FeedException("NotImplemented", "This feature is not yet implemented.");
		}
		
		return null;
	}
}
