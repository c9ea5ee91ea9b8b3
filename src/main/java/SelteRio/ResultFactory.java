package SelteRio;

public class ResultFactory
{
  /**
   * Returns an empty record marked read-only.
   */
  public static DataRecord create()
  {
    RecordStorage storage = new RecordStorage();
    MapDataRecord record = new MapDataRecord(storage);

    record.setReadOnly(true);

    return record;
  }
}
