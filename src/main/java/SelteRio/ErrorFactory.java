package SelteRio;

/**
 * The error builder under the name the statement classes use.
 */
public class ErrorFactory extends ErrorHelper
{
}
