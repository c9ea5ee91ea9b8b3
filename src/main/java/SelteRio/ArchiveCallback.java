/*
 * Declares the notifications an implementer receives: a path, a size, named or indexed entries and
 * properties, data blocks with offset and length, and whole streams with name, type, path and
 * flags.
 */
package SelteRio;

public abstract interface ArchiveCallback
{
  public abstract void onPath(String path);
  
  public abstract void onSize(int size);
  
  public abstract void onEntry(String name, int index, String value);
  
  public abstract void onIndex(int index);
  
  public abstract void onNamedProperty(int id, String name);
  
  public abstract void onNamedIndex(int index, String name);
  
  public abstract void onData(int index, long offset, int length, byte[] data);
  
  public abstract void onStream(byte[] data, String name, String type, String path, boolean[] flags);
}
