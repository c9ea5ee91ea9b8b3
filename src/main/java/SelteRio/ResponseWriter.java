package SelteRio;

/**
 * Writes the rows of a listing operation to its output.
 */
public class ResponseWriter {
	private final RecordSink output;

	public ResponseWriter(RecordSink output) {
		this.output = output;
	}

	public void write(Item row) throws ServiceException {
		output.accept(new ItemEntry(row));
	}
}
