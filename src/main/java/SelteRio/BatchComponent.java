/*
 * Holds the batch import/export settings under fixed names through the base's put. The constructor
 * registers every name with a default, and each setter replaces one value.
 */
package SelteRio;

/**
 * Batch import/export engine of EventForwarder: keeps its settings, which config reads and sets.
 */
class BatchComponent extends ComponentBase
{
	BatchComponent(BatchEvents events, Object parent)
	{
		super(parent);
		// Defaults: flags false, text settings empty. Every name therefore has an entry before any
		// setter is called.
		put("DebugMode", false);
		put("TableName", "");
		put("InputData", "");
		put("OutputFile", "");
		put("IncludeHeader", false);
		put("TrimValues", false);
		put("Overwrite", false);
	}

	public void setDebugMode(boolean value) throws ComponentException { put("DebugMode", value); }
	public void setTableName(String value) throws ComponentException { put("TableName", value); }
	public void setInputData(String value) throws ComponentException { put("InputData", value); }
	public void setOutputFile(String value) throws ComponentException { put("OutputFile", value); }
	public void setIncludeHeader(boolean value) throws ComponentException { put("IncludeHeader", value); }
	public void setTrimValues(boolean value) throws ComponentException { put("TrimValues", value); }
	public void setOverwrite(boolean value) throws ComponentException { put("Overwrite", value); }
}
