package SelteRio;

/**
 * Base of the static caches.
 */
abstract class CacheBase
{
}
