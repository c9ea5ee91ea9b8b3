package SelteRio;

/**
 * The driver's connection as the engine sees it (declaration; the query path gives it members).
 */
public interface DriverConnection
{
}
