package SelteRio;

/**
 * One run of a listing operation: the connection, the operation's input and where its rows go.
 */
public class Command {
	public final DriverConnection connection;
	public final Operation operation;
	public final Item input;
	public final RecordSink output;

	public Command(DriverConnection connection, Operation operation, Item input, RecordSink output) {
		this.connection = connection;
		this.operation = operation;
		this.input = input;
		this.output = output;
	}
}
