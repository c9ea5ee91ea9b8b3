/*
 * Static registry of fixed driver identity strings, property-name groups and capability lists. Its
 * lookups delegate to ConfigOptionRegistry, LicenseManager and NodeInfo. The array getters hand
 * out the shared static arrays. getSupportedFeatures and getOperators build their values on the
 * first call and keep them in static fields.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo
{
    /**
     * The same number appears inside the "Version" value from getProductInfo, but that value is a
     * separate literal and does not read this field.
     */
    public static String buildNumber = "8771";
    public static String productPackage = "cdata.jdbc.sapsuccessfactors";
    public static String productCode = "GBRJV";
    public static String productName = "SAP SuccessFactors";
    public static String jdbcUrlPrefix = "jdbc:sapsuccessfactors:";
    public static String helpUrl = "https://docs.vendor.example/help/GBJ/jdbc/default.htm";
    public static String vendorName = "Example Software, Inc.";
    public static String vendorWebsite = "www.vendor.example";
    public static String copyrightNotice = "All rights reserved.";
    public static Boolean enabled = false;
    public static String jarName = "cdata.jdbc.sapsuccessfactors.jar";
    public static String[] processSuffixes = {"_jdbc", "_synch", "_enthubh"};
    /**
     * Five names; getAllSensitiveProperties places these after the sensitive ones.
     */
    private static String[] passwordProperties = {"FirewallPassword", "OdaPassword", "Password", "ProxyPassword", "PWD"};
    private static String[] sensitiveProperties = {"CompanyId", "OAuthAccessToken", "OAuthClientSecret", "OAuthEncryptKey", "OAuthRefreshToken", "OAuthVerifier", "OEMKey", "PLI", "PrivateKey", "SSLCert", "SSLServerCert"};
    private static String[] oauthProperties = {"OAuthAccessToken", "OAuthExpiresIn", "OAuthRefreshToken", "OAuthTokenTimestamp"};
    private static String[] emptyArray = new String[0];
    /**
     * Both stay null until the first call of their getters, which fill them.
     */
    private static String[] operators = null;
    private static String supportedFeatures = null;

    /**
     * Lookup additional connection configuration info
     *
     * @param key
     * @return
     */
    public static ConfigOption lookupConfig(String key)
    {
        // Delegates the lookup; what an unknown key yields is up to ConfigOptionRegistry.
        return ConfigOptionRegistry.lookup(key);
    }


    /**
     * Get a String array of password configuration attributes
     *
     * @return
     */
    public static String[] getPasswordProperties()
    {
        // Returns the static array itself, not a copy, so a change made by one caller is seen by
        // every later caller.
        return passwordProperties;
    }

    /**
     * Get a String array of sensitive configuration attributes
     *
     * @return
     */
    public static String[] getSensitiveProperties()
    {
        return sensitiveProperties;
    }

    public static String[] getAllSensitiveProperties() {
        // Builds a fresh array on each call: the 11 sensitive names go to indexes 0..10 and the 5
        // password names to 11..15, 16 in all.
        String[] result = new String[sensitiveProperties.length + passwordProperties.length];
        System.arraycopy(sensitiveProperties, 0, result, 0, sensitiveProperties.length);
        System.arraycopy(passwordProperties, 0, result, sensitiveProperties.length, passwordProperties.length);
        return result;
    }

    public static String[] getOAuthProperties()
    {
        return oauthProperties;
    }


    /**
     * Get the default driver settings
     *
     * @return
     */
    public static DriverSettings getDefaultSettings()
    {
        return LicenseManager.getDefaultSettings();
    }

    /**
     * Get an empty array
     *
     * @return
     */
    public static String[] getEmptyArray()
    {
        // The same zero-length array is returned every time.
        return emptyArray;
    }

    /**
     * Initialize FIPS mode.
     */
    public static void enableFipsMode() {
        // Creates a RuntimeSettings object and applies the single FIPS flag string to it.
        RuntimeSettings settings = new RuntimeSettings();
        settings.apply("UseFIPSCompliantAPI=true");
    }

    /**
     * Comma separated list of supported features
     */
    public static String getSupportedFeatures()
    {
        // The string is built once and then reused. Each of the 15 feature names is followed by a
        // comma, so the result ends with ",".
        if (supportedFeatures == null)
        {
            String str = "";
            str+="oauth,";
            str+="assignedid,";
            str+="count,";
            str+="orderby,";
            str+="like,";
            str+="select,";
            str+="insert,";
            str+="update,";
            str+="upsert,";
            str+="delete,";
            str+="replicate,";
            str+="bulkinsert,";
            str+="bulkupdate,";
            str+="bulkdelete,";
            str+="bulkupsert,";
            supportedFeatures = str;
        }
        return supportedFeatures;
    }

    /**
     * List of supported filter operators
     *
     * @return
     */
    public static String[] getOperators()
    {
        if (operators == null)
        {
            // Eleven entries: six comparisons, two null tests, LIKE, and the two logical
            // connectives. The array is built once and shared.
            List<String> operatorList = new ArrayList<String>();
            operatorList.add("=");
            operatorList.add("!=");
            operatorList.add(">");
            operatorList.add("<");
            operatorList.add(">=");
            operatorList.add("<=");
            operatorList.add("IS NULL");
            operatorList.add("IS NOT NULL");
            operatorList.add("LIKE");
            operatorList.add("AND");
            operatorList.add("OR");

            operators = operatorList.toArray(new String[0]);
        }

        return operators;
    }

    /**
     * Lookup information about this driver.
     *
     * @param arg the information key, such as "Product" or "Version"
     * @return the value, or null for an unknown key
     */
    public static String getProductInfo(String arg)
    {
        // Keys match without regard to case and are tried in order; an unrecognized key falls
        // through to the final null.
        if ("Product".equalsIgnoreCase(arg))
            return "Example JDBC Driver for SAP SuccessFactors 2023";
        else if ("Edition".equalsIgnoreCase(arg))
            return "JDBC";
        else if ("Version".equalsIgnoreCase(arg))
            return "23.0.8771.0";
        else if ("Datasource".equalsIgnoreCase(arg))
            return productName;
        else if ("NodeId".equalsIgnoreCase(arg))
            return NodeInfo.getNodeId();
        else if ("HelpURL".equalsIgnoreCase(arg))
            return helpUrl;
        else if ("SKU".equalsIgnoreCase(arg))
            return "GBJ";
        else if ("Lang".equalsIgnoreCase(arg))
            return "en";
        else if ("License".equalsIgnoreCase(arg))
            return LicenseManager.getLicenseInfo();
        else if ("Location".equalsIgnoreCase(arg))
            return ProductInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        else if ("Environment".equalsIgnoreCase(arg))
            return StringUtils.getSystemProperty("java.version", null);
        else if ("DataSyncVersion".equalsIgnoreCase(arg))
            return "Standard";
        else if ("DataSyncCategory".equalsIgnoreCase(arg))
            return "Source";
        else if ("AppCfg".equalsIgnoreCase(arg))
            return "";
        else if ("DefaultLocation".equalsIgnoreCase(arg))
            return getDefaultSchemaLocation();
        else if ("EnterpriseHubVersion".equalsIgnoreCase(arg))
            return "";
        else if ("RealDB".equalsIgnoreCase(arg))
            return "false";
        else if ("MarketingCategory".equalsIgnoreCase(arg))
            return "collaboration";
        else if ("WhiteLabel".equalsIgnoreCase(arg))
            return "false";
        else if ("SNO".equalsIgnoreCase(arg)) {
            // A failure while reading the serial number is swallowed, so "SNO" then returns null,
            // like an unknown key.
            try {
                return LicenseManager.getSerialNumber((boolean[]) null, (boolean[]) null, (int[]) null);
            } catch (Exception e) {
                // Ignored
            }
        }
        return null;
    }

    /**
     * Lookup reserved values; none are defined.
     *
     * @param arg
     * @return
     */
    public static String getReservedValue(int arg)
    {
        // No reserved values are defined; every argument gives null.
        return null;
    }

    /**
     * Get the default schema location
     *
     * @return
     */
    private static String getDefaultSchemaLocation()
    {
        // The %APPDATA% token is returned as literal text; nothing here expands it.
        return "%APPDATA%\\ExampleVendor\\SAPSuccessFactors Data Provider\\Schema";
    }
}
