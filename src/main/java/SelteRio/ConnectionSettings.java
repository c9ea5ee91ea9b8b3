package SelteRio;

/**
 * The name the picklist and paging code give the request settings.
 */
public class ConnectionSettings extends GeneratorConnection {
}
