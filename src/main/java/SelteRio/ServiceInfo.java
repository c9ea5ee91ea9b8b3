package SelteRio;

/**
 * An OData service a handler offers (the local handler lists none of its own).
 */
public class ServiceInfo
{
}
