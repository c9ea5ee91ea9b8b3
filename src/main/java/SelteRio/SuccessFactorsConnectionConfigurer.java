package SelteRio;

/**
 * Copies and derives SuccessFactors properties from a ConnectionConfig onto a GeneratorConnection.
 */
public class SuccessFactorsConnectionConfigurer
{
    // Internal APIs.
    /**
     *  Initializes the underlying generator connection.
     * @param fconn The connection component that will be used to initialize the connection component.
     * @param conn The generator connection component that has the functionality related to working with SuccessFactors.
     * @throws ProcessingException if a required connection property is missing.
     */
    public static void configure(ConnectionConfig fconn, GeneratorConnection conn) throws ProcessingException
    {
        // SuccessFactors specifics
        String authScheme = copyProperty(fconn, conn, "authscheme", false);
        // CompanyId is the only required property here; a missing or empty value throws before the
        // URL is examined.
        copyProperty(fconn, conn, "CompanyId", true);
        copyProperty(fconn, conn, "UseBasicLMS", false);

        // See if we need to append to the provided URL.
        String url = conn.getProperty("url");
        // The substring test ignores case and decides between LMS and OData v2 handling for the
        // rest of the method.
        boolean isLMS = StringUtils.contains(url,"/learning/odatav4", true);
        // OAuthClient is accepted only with an LMS URL.
        if (!isLMS && StringUtils.equalsIgnoreCase(authScheme, "OAuthClient"))
        {
            throw ConnectionErrors.create("Connection", "When setting AuthScheme to OAuthClient the URL connection property should point to the full micro-service URL which contains the \"/learning/\" part.", new Object[0]);
        }

        // Must run before the non-LMS baseurl step, which relies on odata/v2 being present in the
        // URL.
        url = normalizeServiceUrl(url, isLMS);
        conn.setProperty("url", url);

        // Set proper base URL.
        if (isLMS)
        {
            String idpURL = StringUtils.ifEmpty(fconn.getProperty("LMSIdpUrl"), url.substring(0, url.toLowerCase().indexOf("/learning/odatav4")));
            if (!StringUtils.endsWith(idpURL, "/", false))
            {
                idpURL = idpURL + "/";
            }

            // An unset LMSTokenURL stays unset.
            String tokenURL = fconn.getProperty("LMSTokenURL");
            if (!StringUtils.isNullOrEmpty(tokenURL) && !StringUtils.endsWith(tokenURL, "/", false))
            {
                tokenURL = tokenURL + "/";
            }
            conn.setProperty("LMSTokenUrl", tokenURL);
            conn.setProperty("baseurl", idpURL);
        }
        else
        {
            if (!StringUtils.endsWith(url, "/", false))
            {
                url = url + "/";
            }
            conn.setProperty("baseurl", url.substring(0, url.toLowerCase().indexOf("odata/v2")));
        }

        boolean useBasicAuth = useBasicAuth(fconn);

        conn.setProperty("isLMS", "" + isLMS);

        // Process authentication by using the provided session cookies or the given user name/password
        if (!StringUtils.isNullOrEmpty(fconn.getProperty("_sapcsrftoken")) && !StringUtils.isNullOrEmpty(fconn.getProperty("_sapcookie")))
        {
            // Reuse the provided session token.
            conn.addProperty("header:name", "X-CSRF-Token");
            conn.addProperty("header:value", fconn.getProperty("_sapcsrftoken"));

            // The user is sent as user@CompanyId.
            conn.setProperty("user", fconn.getProperty("user") + "@" + fconn.getProperty("CompanyId"));
            conn.setProperty("authscheme", "NONE");
        }
        else if (useBasicAuth)
        {
            // Basic Authentication
            conn.setProperty("user", fconn.getProperty("user") + "@" + fconn.getProperty("CompanyId"));
            conn.setProperty("authscheme", "basic");
        }
        else
        {
            // Any other authentication is set up by the shared helper.
            AuthenticationSetup.configure(fconn, conn, null, null);
        }

        conn.setProperty("addHeadersToOutput", "true");

        // Purge, upsert and use picklist display values.
        copyProperty(fconn, conn, "PurgeType", false);
        copyProperty(fconn, conn, "ExecuteInsertAsUpsert", false);
        copyProperty(fconn, conn, "UsePicklistDisplayNames", false);
        copyProperty(fconn, conn, "PicklistDisplayNameLanguage", false);

        for (String prop : displayNameProperties)
        {
            copyProperty(fconn, conn, prop, false);
        }
    }

    /**
     * BASIC always selects basic auth. AUTO selects it only when user, password and CompanyId are
     * all non-empty. Any other value, including null, gives false.
     */
    public static boolean useBasicAuth(ConnectionConfig fconn)
    {
        // Process basic authentication.  Either the basic authentication flag is used or the configuration contains the user name, password and company id.
        String authScheme = fconn.getProperty("authscheme");
        boolean useBasicAuth = StringUtils.equalsIgnoreCase(authScheme, "BASIC");

        if (StringUtils.equalsIgnoreCase(authScheme, "AUTO"))
        {
            // There are values in all the basic authentication properties
            useBasicAuth = true;
            for (String prop : basicAuthPropertyNames)
            {
                if (! (useBasicAuth && !StringUtils.isNullOrEmpty(fconn.getProperty(prop))) )
                {
                    useBasicAuth = false;
                    break;
                }
            }
        }
        return useBasicAuth;
    }

    public static String normalizeServiceUrl(String url, boolean isLMS)
    {
        // Ensure that the URL ends in a slash.
        if (!StringUtils.endsWith(url, "/", false))
        {
            url = url + "/";
        }
        // if the suffix is not odata/v2 or LMS, set it up correctly to  ensure that you are attempting the generator connection.
        if (!StringUtils.contains(url, "/odata/v2", true) && !isLMS)
        {
            url = StringUtils.format("{0}odata/v2", url);
        }
        return url;
    }


    // Private APIs
    private static String copyProperty(ConnectionConfig fconn, GeneratorConnection conn, String property, boolean required) throws ProcessingException
    {
        return copyProperty(fconn, conn, property, required, "");
    }

    /**
     * A missing or empty value is replaced by defaultValue, which is the empty string through the
     * 4-argument overload, and the property is always written to conn.
     */
    private static String copyProperty(ConnectionConfig fconn, GeneratorConnection conn, String property, boolean required, String defaultValue) throws ProcessingException
    {
        String val = fconn.getProperty(property);
        if (StringUtils.isNullOrEmpty(val))
        {
            if (required)
            {
                throw PropertyErrors.create("Connection", "The connection property '{0}' must be specified.", new Object[]{property});
            }
            else
            {
                val = defaultValue;
            }
        }
        conn.setProperty(property, val);
        return val;
    }

    private static final String[] oauthPropertyNames = {"oauthclientid", "oauthclientsecret", "user", "CompanyId"};
    private static final String[] basicAuthPropertyNames = {"user", "password", "CompanyId"};
    private static final String[] displayNameProperties = {"usedisplaynames"};
}
