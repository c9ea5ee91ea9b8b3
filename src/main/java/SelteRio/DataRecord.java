package SelteRio;

/**
 * A record of named text values.
 */
public interface DataRecord
{
  String get(String name);

  void set(String name, String value);

  int size();
}
