package SelteRio;

/**
 * A DataRecord over a RecordStorage; once read-only, writes are refused.
 */
class MapDataRecord implements DataRecord
{
  private final RecordStorage storage;
  private boolean readOnly;

  MapDataRecord(RecordStorage storage)
  {
    this.storage = storage;
  }

  void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  @Override
  public String get(String name)
  {
    return storage.get(name);
  }

  @Override
  public void set(String name, String value)
  {
    if (readOnly)
      throw new UnsupportedOperationException("read-only record");
    storage.put(name, value);
  }

  @Override
  public int size()
  {
    return storage.size();
  }
}
