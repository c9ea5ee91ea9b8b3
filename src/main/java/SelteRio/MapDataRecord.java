/*
 * Values live in the wrapped storage, while key names and the modified flag live in the record
 * itself; set leaves modified alone, so it changes only through setModified.
 */
package SelteRio;

/**
 * A DataRecord over a RecordStorage; once read-only, writes are refused.
 */
class MapDataRecord implements DataRecord
{
  private final RecordStorage storage;
  private boolean readOnly;
  private boolean modified;
  private final java.util.List<String> keyNames = new java.util.ArrayList<String>();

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
    // The guard also covers addAll(Map), which writes through set; a read-only record fails on the
    // first entry, before anything is stored.
    if (readOnly)
      throw new UnsupportedOperationException("read-only record");
    storage.put(name, value);
  }

  @Override
  public int size()
  {
    return storage.size();
  }

  @Override
  public boolean isModified()
  {
    return modified;
  }

  @Override
  public void setModified(boolean modified)
  {
    this.modified = modified;
  }

  @Override
  public java.util.List<String> getKeyNames()
  {
    return keyNames;
  }

  @Override
  public java.util.Map<String, String> getKeyValues()
  {
    // Returns a copy in the storage's own order, so changing it leaves the record as it was.
    return new java.util.LinkedHashMap<String, String>(storage);
  }

  @Override
  public void addAll(java.util.List<String> names)
  {
    // Duplicates are skipped, so adding [a, b] and then [b, c] leaves [a, b, c].
    for (String name : names)
      if (!keyNames.contains(name))
        keyNames.add(name);
  }

  @Override
  public void addAll(java.util.Map<String, String> values)
  {
    for (java.util.Map.Entry<String, String> e : values.entrySet())
      set(e.getKey(), e.getValue());
  }
}
