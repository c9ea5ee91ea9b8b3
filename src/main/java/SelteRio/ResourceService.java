package SelteRio;

/**
 * The service a directory listing handler lists resources for.
 */
interface ResourceService
{
}
