package SelteRio;

/**
 * A key/value setting whose size is fixed at 4 on construction.
 */
public class SizedSetting extends KeyValueSetting
{
  public SizedSetting(Object key, Object value)
  {
    super(key, value);
    setSize(4);
  }
}
