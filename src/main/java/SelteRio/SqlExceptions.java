package SelteRio;

/**
 * The error builder under the name the command classes use.
 */
public class SqlExceptions extends ErrorHelper
{
}
