package SelteRio;

/**
 * The rows a local SELECT returns.
 */
public class EngineResultCursor extends ResultCursor
{
	public EngineResultCursor(LocalSelectEngine engine) throws Exception
	{
		super(engine.columns(), engine.rows(), new ResultOrigin("SAPSuccessFactors", "SAPSuccessFactors", engine.getTable()));
	}
}
