package SelteRio;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A StreamHandle that writes a file. The file opens on the first write, appending when the
 * APPEND flag is set and truncating otherwise; finish closes it (creating it when nothing was written).
 */
public class FileStreamHandle extends StreamHandle
{
	public static final int APPEND = 1;

	private final String file;
	private int flags;
	private OutputStream out;

	public FileStreamHandle(String file)
	{
		this.file = file;
	}

	@Override
	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void write(byte[] data) throws Exception
	{
		if (out == null)
			out = new FileOutputStream(file, (flags & APPEND) != 0);
		out.write(data);
	}

	@Override
	public void finish() throws Exception
	{
		if (out == null)
			write(new byte[0]);
		out.close();
		out = null;
	}
}
