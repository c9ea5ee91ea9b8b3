package SelteRio;

/**
 * A record of named text values.
 */
public interface DataRecord
{
  String get(String name);

  void set(String name, String value);

  int size();

  default void put(String name, String value)
  {
    set(name, value);
  }

  /** Whether the entity the record stands for was written. */
  boolean isModified();

  void setModified(boolean modified);

  /** The names of the fields that identify the entity. */
  java.util.List<String> getKeyNames();

  /** The record's fields and values, in order. */
  java.util.Map<String, String> getKeyValues();

  /** Adds names of identifying fields. */
  void addAll(java.util.List<String> keyNames);

  /** Sets each of the values. */
  void addAll(java.util.Map<String, String> values);
}
