package SelteRio;

import java.time.format.DateTimeFormatter;

/**
 * The metadata of a data source the local engine needs: how date and time values are written as text.
 */
public interface DataSourceMeta extends SessionMetaData
{
	DateTimeFormatter getFormatOptions();
}
