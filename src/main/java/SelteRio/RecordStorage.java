package SelteRio;

import java.util.LinkedHashMap;

/**
 * The ordered name to value store behind a record.
 */
class RecordStorage extends LinkedHashMap<String, String>
{
}
