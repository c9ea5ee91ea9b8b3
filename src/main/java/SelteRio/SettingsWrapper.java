package SelteRio;

/**
 * Wraps a SettingsComponent and relays its events to an optional listener; events are discarded
 * when the listener is null.
 */
public class SettingsWrapper implements SettingsComponentEvents
{
  private SettingsComponent settings = null;
  private SettingsComponentListener listener = null;

  public SettingsWrapper()
  {
    this(null);
  }

  public SettingsWrapper(SettingsComponentListener aListener)
  {
    this(aListener, null);
  }

  /**
   * A null aDelegate makes this wrapper the delegate.
   */
  public SettingsWrapper(SettingsComponentListener aListener, Object aDelegate)
  {
    listener = aListener;
    // A ComponentException from any default setter is swallowed, leaving the remaining defaults
    // unset.
    try
    {
      settings = new SettingsComponent(this, (aDelegate == null) ? this : aDelegate);
      settings.initializing = true;
      settings.setConnected(false);
      settings.setFlag(true);
      settings.setValue("");
      settings.setSection("");
      settings.setFileName("");
      settings.setDefaultValue("");
      settings.setIncludeDefaults(false);
      settings.setTrimValues(true);
      settings.setEncoding("");
      settings.setComment("");
      settings.setSeparator("");
      settings.setPrefix("");
      settings.setSuffix("");
    }
    catch (ComponentException e) {}
    // Reset regardless of failure so the component leaves initializing mode.
    settings.initializing = false;
  }

  /**
   * Setter failures surface as the unchecked ComponentRuntimeException.
   */
  public void setFlag(boolean flag)
  {
    try
    {
      settings.setFlag(flag);
    }
    catch (ComponentException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  public void setValue(String value)
  {
    try
    {
      settings.setValue(value);
    }
    catch (ComponentException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  public int getCount()
  {
    return settings.getEntries().size();
  }

  /**
   * index must be within 0..getCount()-1; elementAt throws otherwise.
   */
  public String getNameAt(int index)
  {
    return ((NamedValue)settings.getEntries().elementAt(index)).getName();
  }

  public String getValueAt(int index)
  {
    return ((NamedValue)settings.getEntries().elementAt(index)).getValue();
  }

  public int getOptionCount()
  {
    return settings.getOptions().size();
  }

  /**
   * index must be within 0..getOptionCount()-1.
   */
  public String getOptionAt(int index)
  {
    return ((OptionItem)settings.getOptions().elementAt(index)).getText();
  }

  public String getSelected()
  {
    return settings.getSelected();
  }

  public String getSetting(String key)
  {
    try
    {
      return settings.config(key);
    }
    catch (ComponentException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  /**
   * Checked errors are rethrown unchecked, as in the other setters.
   */
  public void clearValues()
  {
    try
    {
      settings.clearValues();
    }
    catch (ComponentException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  public boolean hasSetting(String aName)
  {
    try
    {
      return settings.hasSetting(aName);
    }
    catch (ComponentException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  @Override
  public void onStatus(String message)
  {
    if (listener != null)
      listener.onStatus(message);
  }

  @Override
  public void onWarning(String message)
  {
    if (listener != null)
      listener.onWarning(message);
  }

  @Override
  public void onEntryAdded(String section, String name, String value, boolean isDefault)
  {
    if (listener != null)
      listener.onEntryAdded(section, name, value, isDefault);
  }

  @Override
  public void onSectionStart(String section)
  {
    if (listener != null)
      listener.onSectionStart(section);
  }

  @Override
  public void onError(int errorCode, String description)
  {
    if (listener != null)
      listener.onError(errorCode, description);
  }

  @Override
  public void onValueList(String name, String[] values)
  {
    if (listener != null)
      listener.onValueList(name, values);
  }

  @Override
  public void onSectionEnd(String section)
  {
    if (listener != null)
      listener.onSectionEnd(section);
  }

  @Override
  public void onComment(String text)
  {
    if (listener != null)
      listener.onComment(text);
  }

  @Override
  public void onMessage(String message)
  {
    if (listener != null)
      listener.onMessage(message);
  }

  @Override
  public void onValue(String name, String value)
  {
    if (listener != null)
      listener.onValue(name, value);
  }

  @Override
  public void onEntryChanged(String section, String name, String value, boolean isDefault)
  {
    if (listener != null)
      listener.onEntryChanged(section, name, value, isDefault);
  }

  @Override
  public void onValueChanged(String name, String value)
  {
    if (listener != null)
      listener.onValueChanged(name, value);
  }
}
