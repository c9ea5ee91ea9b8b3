package SelteRio;

/**
 * Seeds a write query's options with the connection properties and the request settings the
 * connection configurer derives from them (url, ending in /, authentication, PurgeType,
 * ExecuteInsertAsUpsert).
 */
public class OptionDefaults
{
	public static void configure(GeneratorConnection connectionProps, GeneratorConnection options) throws ServiceException
	{
		options.copyFrom(connectionProps, false);
		try
		{
			SuccessFactorsConnectionConfigurer.configure(connectionProps::getProperty, options);
			if (!options.get("url").endsWith("/"))
				options.set("url", options.get("url") + "/");
		}
		catch (ProcessingException e)
		{
			throw new ServiceException("configure", e.getMessage());
		}
	}
}
