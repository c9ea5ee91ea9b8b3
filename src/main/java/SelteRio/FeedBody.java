package SelteRio;

import java.util.LinkedHashMap;

/**
 * The name/value fields a feed request sends as its body, in order.
 */
public class FeedBody extends LinkedHashMap<String, String>
{
}
