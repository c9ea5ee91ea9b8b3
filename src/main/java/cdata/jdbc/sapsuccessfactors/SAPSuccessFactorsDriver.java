/*
 * Implements the JDBC Driver entry points: it recognizes the driver's URL forms, merges caller
 * Properties, defaults and the URL's connection string into one property table, and passes that
 * table to the shared ConnectionManager, which opens a ConnectionContext that is then wrapped in
 * the driver's connection class. Property names from both sources are normalized by removing
 * spaces, lowercasing and, except for names beginning with _persist_, removing underscores, and
 * are then checked against a fixed set of accepted names. A URL whose prefix is preceded by a
 * scheme segment takes its property list and defaults from a PropertySchemaReader; any other URL
 * uses the defaults written out in connect. getPropertyInfo reports the same properties with
 * descriptions and choices for tools. A static runtime key, shared by every instance, fills in the
 * rtk property when the connection string leaves it empty, and the driver registers itself with
 * DriverManager once, when the class is initialized.
 */
package cdata.jdbc.sapsuccessfactors;

import SelteRio.ConnectionContext;
import SelteRio.ConnectionManager;
import SelteRio.ConnectionStringParser;
import SelteRio.ConnectorRegistry;
import SelteRio.DriverBase;
import SelteRio.DriverHelper;
import SelteRio.LicenseCheck;
import SelteRio.Localization;
import SelteRio.LogCategory;
import SelteRio.ProductInfo;
import SelteRio.ProductSetting;
import SelteRio.PropertySchemaReader;
import SelteRio.SchemaCatalog;
import SelteRio.TextUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The CData JDBC Driver for SAP SuccessFactors implements the standard JDBC driver API for interacting with SAP SuccessFactors objects
 *
 */
public class SAPSuccessFactorsDriver extends DriverBase implements Driver {

	/**
	 * Scheme names that may precede either driver prefix, joined to it by a colon. Every loop over
	 * this array starts at index 1, so the element at index 0 never takes part in URL matching or
	 * schema lookup.
	 */
	private static final String[]  urlSchemes = SchemaCatalog.schemes;
	/**
	 * Process-wide runtime key shared by every instance of this class; null means unset. setRTK
	 * writes it, while getRTK and connect read it. connect uses it only when the connection string
	 * gives no rtk or an empty one.
	 */
	private static String rtk = null;

	static {
		// Runs once, during class initialization and ahead of registration, so the Localization
		// language is already set before DriverManager can hand out this driver.
		Localization.setLanguage("en");

		// Registering from the static initializer means that loading the class, for example
		// through Class.forName, is enough to make DriverManager offer this driver. Any exception
		// from construction or registration is caught and discarded, so class initialization still
		// completes when registration throws.
		try {
			DriverManager.registerDriver(new SAPSuccessFactorsDriver());
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The constructor does no work. Instances are created by the static initializer for
	 * registration and by getRTK, which creates one only to obtain the class object.
	 */
	public SAPSuccessFactorsDriver() throws SQLException {}
	
	/**
	 * Replaces the shared key for all later connect and getRTK calls in this class loader. Passing
	 * null clears it, so getRTK goes back to searching and connect stops supplying a key.
	 */
	public static void setRTK(String newRTK) {
		rtk = newRTK;
	}

	/**
	 * Returns the shared key when one has been set. Otherwise it asks LicenseCheck.findRuntimeKey,
	 * giving it this class and a one-element int array as an output slot. The value found is not
	 * stored back into rtk, so each call made while rtk is null searches again.
	 */
	public static String getRTK() throws Exception {
		String runtimeKey = rtk;
		if (runtimeKey == null) {
			// A new instance is built only for getClass(); the result is the same class object as
			// the class literal would give.
			runtimeKey = LicenseCheck.findRuntimeKey(14, new SAPSuccessFactorsDriver().getClass(), new int[1]);
		}
		// A null result becomes the empty string, so callers never receive null from this method.
		return runtimeKey == null ? "" : runtimeKey;
	}
	
	/**
	 * The parameter shadows the static field, so only the argument is checked and the shared key
	 * is neither read nor changed. The result is true only when validateRuntimeKey returns 0; any
	 * other return code gives false.
	 */
	public static boolean checkRTK(String rtk) {
		int result = LicenseCheck.validateRuntimeKey(14, null, rtk);
		return result == 0;
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// The setting is read on every call and defaults to "false". Boolean.parseBoolean gives
		// true only for "true" in any letter case, so a misspelled value leaves the shorter prefix
		// accepted. The setting restricts only the bare shorter prefix; the scheme-qualified forms
		// checked below ignore it.
		boolean useCDataPrefixOnly = Boolean.parseBoolean(TextUtil.getProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
		if (url != null && !url.isEmpty()) {
			// Matching is done on a lowercased copy, so a URL written with an uppercase prefix is
			// accepted just like its lowercase form.
			String str = url.toLowerCase();
			if (str.startsWith("jdbc:cdata:sapsuccessfactors:") || 
				 (!useCDataPrefixOnly && str.startsWith("jdbc:sapsuccessfactors:"))) {
				return true;
			}
			// For each scheme s from index 1 onward, a URL is accepted when it starts with s, a
			// colon, and then either the longer or the shorter prefix. With a scheme "x", "x:"
			// followed by the shorter prefix is accepted even when the prefix-only setting is
			// true.
			for (int i = 1; i < urlSchemes.length; i++) {
			    if (str.startsWith(urlSchemes[i] + ":" + "jdbc:cdata:sapsuccessfactors:") || 
					  str.startsWith(urlSchemes[i] + ":" + "jdbc:sapsuccessfactors:")) { 
			        return true; 
			    } 
			} 
	
			// No prefix and no scheme form matched. connect relies on this false result to return
			// null instead of trying to parse the URL.
			return false;
		} else {
			// Both null and empty URLs are rejected without lowercasing, so neither can cause a
			// NullPointerException here.
			return false;
		}
	}

	/**
	 * Convenience overload that passes an empty Properties object, so only the URL, the defaults
	 * and the shared runtime key supply values. It also avoids a null Properties reaching the key
	 * loop in the main overload.
	 */
	public Connection connect(String url) throws SQLException {
		return connect(url, new Properties());
	}

	/**
	 * Builds a new list on every call, so callers may modify it freely. The names are already in
	 * normalized form (lowercase, with no spaces or underscores), which lets connect use them
	 * directly as lookup keys. connect uses them twice: as extra accepted names during validation,
	 * and as properties copied into connprops only when the caller supplies them, because their
	 * default is null.
	 */
	private static ArrayList<String> getExtraPropertyNames() {
		ArrayList<String> nonConnInfoNames = new ArrayList<String>();
		nonConnInfoNames.add("allowloadlocalinfile");
		nonConnInfoNames.add("allowlocalinfile");
		nonConnInfoNames.add("allownormalizebitasbool");
		nonConnInfoNames.add("allowreadonlycolumnsinupdate");
		nonConnInfoNames.add("appendzerosuffixtodecimal");
		nonConnInfoNames.add("booleanasbit");
		nonConnInfoNames.add("booleancolumnsize");
		nonConnInfoNames.add("cachecommandtimeout");
		nonConnInfoNames.add("cachedbhaspoolingenabled");
		nonConnInfoNames.add("cacheoptions");
		nonConnInfoNames.add("cacheschema");
		nonConnInfoNames.add("cachestatusconnection");
		nonConnInfoNames.add("cachestatusprovider");
		nonConnInfoNames.add("cachetransactionsize");
		nonConnInfoNames.add("charset");
		nonConnInfoNames.add("checkpromptmode");
		nonConnInfoNames.add("class");
		nonConnInfoNames.add("clientculture");
		nonConnInfoNames.add("connecttimeout");
		nonConnInfoNames.add("contentbidiformatstr");
		nonConnInfoNames.add("convertdatetimetogmt");
		nonConnInfoNames.add("culture");
		nonConnInfoNames.add("customizeddefaultcatalogname");
		nonConnInfoNames.add("customizeddefaultschemaname");
		nonConnInfoNames.add("customizedlog");
		nonConnInfoNames.add("database");
		nonConnInfoNames.add("datestringformat");
		nonConnInfoNames.add("datetimestringformat");
		nonConnInfoNames.add("dbtable");
		nonConnInfoNames.add("defaultbinarysize");
		nonConnInfoNames.add("defaultcolumnsize");
		nonConnInfoNames.add("defaultdecimalprecision");
		nonConnInfoNames.add("defaultdecimalscale");
		nonConnInfoNames.add("defaultlongvarcharcolumnsize");
		nonConnInfoNames.add("defaulttimestampscale");
		nonConnInfoNames.add("disabletelemetry");
		nonConnInfoNames.add("driver");
		nonConnInfoNames.add("driverconfigonly");
		nonConnInfoNames.add("emptydatevalue");
		nonConnInfoNames.add("enabledscripttypes");
		nonConnInfoNames.add("enableexecspschemaonlyquery");
		nonConnInfoNames.add("enableloosecriteriaevaluation");
		nonConnInfoNames.add("enablemultipesyncs");
		nonConnInfoNames.add("enablepowerbicriteriamodifier");
		nonConnInfoNames.add("encalgo");
		nonConnInfoNames.add("enciv");
		nonConnInfoNames.add("enckey");
		nonConnInfoNames.add("enckeylen");
		nonConnInfoNames.add("excludeembeddedschemas");
		nonConnInfoNames.add("executeinsertasupsert");
		nonConnInfoNames.add("executestoredprocforschema");
		nonConnInfoNames.add("fetchsize");
		nonConnInfoNames.add("hideconnectionstringinlog");
		nonConnInfoNames.add("hidecustomerdatainexceptions");
		nonConnInfoNames.add("hideproperties");
		nonConnInfoNames.add("identifierquotestring");
		nonConnInfoNames.add("ignoretypeerrors");
		nonConnInfoNames.add("ignoretypes");
		nonConnInfoNames.add("includereferencecolumn");
		nonConnInfoNames.add("includesynonyms");
		nonConnInfoNames.add("invariantdecimalstring");
		nonConnInfoNames.add("jar");
		nonConnInfoNames.add("javatruststorepassword");
		nonConnInfoNames.add("javatruststorepath");
		nonConnInfoNames.add("javatruststoreprovider");
		nonConnInfoNames.add("javatruststoretype");
		nonConnInfoNames.add("jdbcdriverclassname");
		nonConnInfoNames.add("jdbcurl");
		nonConnInfoNames.add("lmsidpurl");
		nonConnInfoNames.add("lmstokenurl");
		nonConnInfoNames.add("logprefix");
		nonConnInfoNames.add("maxbinarysize");
		nonConnInfoNames.add("maxkeycolumnsize");
		nonConnInfoNames.add("maxprecision");
		nonConnInfoNames.add("maxthreads");
		nonConnInfoNames.add("metadatabidiformatstr");
		nonConnInfoNames.add("minimumdatetime");
		nonConnInfoNames.add("oauthencryptkey");
		nonConnInfoNames.add("odadriverclass");
		nonConnInfoNames.add("odajndiname");
		nonConnInfoNames.add("odapassword");
		nonConnInfoNames.add("odapropertyconfigid");
		nonConnInfoNames.add("odaurl");
		nonConnInfoNames.add("odauser");
		nonConnInfoNames.add("oemkey");
		nonConnInfoNames.add("picklistdisplaynamelanguage");
		nonConnInfoNames.add("pli");
		nonConnInfoNames.add("preferreddateformats");
		nonConnInfoNames.add("preferredtimeformats");
		nonConnInfoNames.add("preloaddatalocation");
		nonConnInfoNames.add("prompt");
		nonConnInfoNames.add("providerpermissions");
		nonConnInfoNames.add("pwd");
		nonConnInfoNames.add("query");
		nonConnInfoNames.add("querycache");
		nonConnInfoNames.add("remarksreporting");
		nonConnInfoNames.add("replaceinvaliddateswithnull");
		nonConnInfoNames.add("replaceinvalidtypeswithnull");
		nonConnInfoNames.add("replicateignoredeletederrors");
		nonConnInfoNames.add("replicateinterval");
		nonConnInfoNames.add("replicatestartdate");
		nonConnInfoNames.add("reportmetadataexceptions");
		nonConnInfoNames.add("returncatalog");
		nonConnInfoNames.add("returnschema");
		nonConnInfoNames.add("returnviewsastables");
		nonConnInfoNames.add("schemacacheduration");
		nonConnInfoNames.add("scope");
		nonConnInfoNames.add("selectmethod");
		nonConnInfoNames.add("setbigstringtryclob");
		nonConnInfoNames.add("sqldbmsname");
		nonConnInfoNames.add("sslcert");
		nonConnInfoNames.add("storedproceduresasviews");
		nonConnInfoNames.add("supportaccesslinkedmode");
		nonConnInfoNames.add("supportenhancedsql");
		nonConnInfoNames.add("supportnativedatatype");
		nonConnInfoNames.add("supportscatalogsintabledefinitions");
		nonConnInfoNames.add("supportsschemasintabledefinitions");
		nonConnInfoNames.add("testpooledconnection");
		nonConnInfoNames.add("throwskeynotfound");
		nonConnInfoNames.add("timestringformat");
		nonConnInfoNames.add("transactionasbatch");
		nonConnInfoNames.add("uid");
		nonConnInfoNames.add("usebasiclms");
		nonConnInfoNames.add("usecacheinaccesslinkedmode");
		nonConnInfoNames.add("usecolumnlabelascolumnname");
		nonConnInfoNames.add("usecsrftoken");
		nonConnInfoNames.add("usedynamicstoredprocedures");
		nonConnInfoNames.add("useinternalsecurityapi");
		nonConnInfoNames.add("useplatformsslvalidator");
		nonConnInfoNames.add("useragent");
		nonConnInfoNames.add("username");
		nonConnInfoNames.add("userviewsschemaname");
		nonConnInfoNames.add("validatestoredprocedureparameters");
		nonConnInfoNames.add("webservertimeout");
		return nonConnInfoNames;
	}
	
	@Override
	public Connection connect(String url, Properties userprops) throws SQLException {
		// Returning null instead of throwing follows the Driver contract for URLs this driver does
		// not handle, which lets DriverManager go on and try other registered drivers.
		if( !this.acceptsURL(url) ) {
			return null;
		}

		// Database connection properties
		HashSet<String> connectionProperties = new HashSet<String>();
		// The set is in normalized lowercase form because every name handed to
		// validatePropertyName is normalized first. A new connection property needs an entry here,
		// or it is checked against a set that lacks it, and it also needs a default in the block
		// below to reach connprops when the caller omits it.
		connectionProperties.add("authscheme");
		connectionProperties.add("autocache");
		connectionProperties.add("batchsize");
		connectionProperties.add("browsableschemas");
		connectionProperties.add("cacheconnection");
		connectionProperties.add("cachedriver");
		connectionProperties.add("cachelocation");
		connectionProperties.add("cachemetadata");
		connectionProperties.add("cachetolerance");
		connectionProperties.add("companyid");
		connectionProperties.add("connectionlifetime");
		connectionProperties.add("connectonopen");
		connectionProperties.add("dataformat");
		connectionProperties.add("firewallpassword");
		connectionProperties.add("firewallport");
		connectionProperties.add("firewallserver");
		connectionProperties.add("firewalltype");
		connectionProperties.add("firewalluser");
		connectionProperties.add("initiateoauth");
		connectionProperties.add("location");
		connectionProperties.add("logfile");
		connectionProperties.add("logmodules");
		connectionProperties.add("maxlogfilecount");
		connectionProperties.add("maxlogfilesize");
		connectionProperties.add("maxrows");
		connectionProperties.add("oauthaccesstoken");
		connectionProperties.add("oauthclientid");
		connectionProperties.add("oauthclientsecret");
		connectionProperties.add("oauthexpiresin");
		connectionProperties.add("oauthgranttype");
		connectionProperties.add("oauthrefreshtoken");
		connectionProperties.add("oauthsettingslocation");
		connectionProperties.add("oauthtokentimestamp");
		connectionProperties.add("oauthverifier");
		connectionProperties.add("offline");
		connectionProperties.add("other");
		connectionProperties.add("pagesize");
		connectionProperties.add("password");
		connectionProperties.add("poolidletimeout");
		connectionProperties.add("poolmaxsize");
		connectionProperties.add("poolminsize");
		connectionProperties.add("poolwaittime");
		connectionProperties.add("privatekey");
		connectionProperties.add("privatekeytype");
		connectionProperties.add("proxyauthscheme");
		connectionProperties.add("proxyautodetect");
		connectionProperties.add("proxyexceptions");
		connectionProperties.add("proxypassword");
		connectionProperties.add("proxyport");
		connectionProperties.add("proxyserver");
		connectionProperties.add("proxyssltype");
		connectionProperties.add("proxyuser");
		connectionProperties.add("pseudocolumns");
		connectionProperties.add("purgetype");
		connectionProperties.add("readonly");
		connectionProperties.add("rtk");
		connectionProperties.add("sslservercert");
		connectionProperties.add("ssoexchangeurl");
		connectionProperties.add("ssoproperties");
		connectionProperties.add("tables");
		connectionProperties.add("timeout");
		connectionProperties.add("url");
		connectionProperties.add("useclientsidepaging");
		connectionProperties.add("useconnectionpooling");
		connectionProperties.add("usedisplaynames");
		connectionProperties.add("usepicklistdisplaynames");
		connectionProperties.add("user");
		connectionProperties.add("userdefinedviews");
		connectionProperties.add("verbosity");
		connectionProperties.add("views");
		
		// The extra names are merged into the accepted set so that they pass validation. The list
		// is kept separately because it is used again after the defaults, to copy only those extra
		// names the caller actually provided.
		ArrayList<String> nonConnectionPropertyNames = getExtraPropertyNames();
		for (String propertyName : nonConnectionPropertyNames) {
			connectionProperties.add(propertyName);
		}

		// Property schema of the URL's scheme prefix, if the URL has one
		PropertySchemaReader schema = null;
		
		// Stays empty when the URL is a bare prefix with nothing after it, because the two
		// plain-prefix branches require the URL to be longer than the prefix. In that case the
		// scheme loop also finds no match.
		String connectInfo = "";
		// Set only for the config form of the URL. Later it forces the driverconfigonly entry to
		// "true" after the connection string has been parsed.
		boolean isConfigOnlyConnection = false;
		// This branch must come first: a config URL also starts with the longer prefix, so testing
		// that prefix first would leave "config:" at the start of the connection string. Example:
		// a config URL ending in ":config:User=a" gives connectInfo "User=a" and sets the flag. No
		// length check is made here, so an empty remainder is allowed.
		if (url.toLowerCase().startsWith("jdbc:cdata:sapsuccessfactors:config:")) {
			connectInfo = url.substring("jdbc:cdata:sapsuccessfactors:config:".length());
			isConfigOnlyConnection = true;
		} else if (url.toLowerCase().startsWith("jdbc:cdata:sapsuccessfactors:") && url.length() > "jdbc:cdata:sapsuccessfactors:".length()) {
			connectInfo = url.substring("jdbc:cdata:sapsuccessfactors:".length());
		} else if (url.toLowerCase().startsWith("jdbc:sapsuccessfactors:") && url.length() > "jdbc:sapsuccessfactors:".length()) {
			connectInfo = url.substring("jdbc:sapsuccessfactors:".length());
		} else { 
			// Prefixes are tested against the lowercased copy, but the remainder is cut from the
			// original URL, so the case of property values in the connection string is kept.
			String str = url.toLowerCase();
			for (int i = 1; i < urlSchemes.length; i++) {
				String jdbcPrefixStr = urlSchemes[i] + ":" + "jdbc:sapsuccessfactors:";
				String cdataPrefixStr = urlSchemes[i] + ":" + "jdbc:cdata:sapsuccessfactors:";
			    // Within each scheme the shorter form is tested before the longer one, and the
			    // loop stops at the first scheme that matches. This is the only path that sets
			    // schema, which later switches the default handling to the schema rows.
			    if (str.startsWith(jdbcPrefixStr)) { 
			    	connectInfo = url.substring(jdbcPrefixStr.length());
			    	schema = SchemaCatalog.getSchema(urlSchemes[i]);
			    	break;
			    } 
			    if (str.startsWith(cdataPrefixStr)) { 
			    	connectInfo = url.substring(cdataPrefixStr.length());
			    	schema = SchemaCatalog.getSchema(urlSchemes[i]);
			    	break;	
			    }
			}
		}

		// props keeps the caller's properties under their normalized names and is later handed to
		// the connection through setDriver. connprops is the table passed to
		// ConnectionManager.open, and allProps gathers every property for the connection log.
		Properties props = new Properties();
		Hashtable<String,Object> connprops = new Hashtable<String,Object>();
		
		// All properties passed to the driver, reported in the log
		Hashtable<String,Object> allProps = new Hashtable<String,Object>();

		// Caller properties, defaults and extra names are processed only when the manager has no
		// entry for connectInfo as cut from the URL, before decoding. When an entry exists, props
		// stays empty, caller properties are neither validated nor copied, and connprops ends up
		// holding only the pairs parsed from the connection string.
		if (ConnectionManager.getInstance().find(connectInfo) == null) {
			for (Object key : userprops.keySet()) {
				// The keys are cast to String. Normalization examples: "Auth Scheme" becomes
				// "authscheme", "OAuth_Client_Id" becomes "oauthclientid", and "_Persist_Key"
				// becomes "_persist_key", which keeps its underscores.
				String propName = ((String)key).replace(" ", "").toLowerCase();
				// Names beginning with _persist_ skip both underscore removal and validation, so
				// they pass through under their lowercased, space-free form.
				if (!propName.startsWith("_persist_")) {
					propName = propName.replace("_", "");
					// Each other normalized name is passed to validatePropertyName together with
					// the accepted set built above, before its value is stored.
					validatePropertyName(connectionProperties, propName.toLowerCase());
				}
				// Two caller keys that normalize to the same name, such as "User" and "USER", end
				// up as one entry. The one seen later in keySet order wins, and Properties gives
				// no fixed iteration order.
				props.put(propName, userprops.get(key));
				allProps.put(propName, userprops.get(key));
				
				// On the schema path every caller property goes straight into connprops, including
				// _persist_ names and names outside the schema. The schema rows afterwards only
				// add defaults, or copy the same values again.
				if(schema != null) {
					putPropertyValue(connprops, propName, props.get(propName));
				}
			}
			
			if(schema != null) {
				// Each schema row provides the property name in column 0 and its default in column
				// 3. The caller's value wins over the default, and the entry is stored under the
				// lowercased name. This loop reads the reader to its end.
				while(schema.next()) {
					putPropertyWithDefault(connprops, schema.get(0), props, schema.get(0).toLowerCase(), schema.get(3));
				}
			} else {		
				// Each call copies the caller's value when props holds the lowercase key and the
				// given default otherwise, and stores the entry under that lowercase key, not
				// under the display name. Example: with no authscheme supplied, connprops gets
				// authscheme = "Auto".
				putPropertyWithDefault(connprops, "AuthScheme", 
				 	props, "authscheme", 
					"Auto");

				putPropertyWithDefault(connprops, "AutoCache", 
				 	props, "autocache", 
					"false");

				putPropertyWithDefault(connprops, "BatchSize", 
				 	props, "batchsize", 
					"0");

				putPropertyWithDefault(connprops, "BrowsableSchemas", 
				 	props, "browsableschemas", 
					"");

				putPropertyWithDefault(connprops, "CacheConnection", 
				 	props, "cacheconnection", 
					"");

				putPropertyWithDefault(connprops, "CacheDriver", 
				 	props, "cachedriver", 
					"");

				// The default path holds an environment-style placeholder. It is stored here as
				// literal text; this method does no expansion.
				putPropertyWithDefault(connprops, "CacheLocation", 
				 	props, "cachelocation", 
					"%APPDATA%\\CData\\SAPSuccessFactors Data Provider");

				putPropertyWithDefault(connprops, "CacheMetadata", 
				 	props, "cachemetadata", 
					"false");

				putPropertyWithDefault(connprops, "CacheTolerance", 
				 	props, "cachetolerance", 
					"600");

				putPropertyWithDefault(connprops, "CompanyId", 
				 	props, "companyid", 
					"");

				putPropertyWithDefault(connprops, "ConnectionLifeTime", 
				 	props, "connectionlifetime", 
					"0");

				putPropertyWithDefault(connprops, "ConnectOnOpen", 
				 	props, "connectonopen", 
					"false");

				putPropertyWithDefault(connprops, "DataFormat", 
				 	props, "dataformat", 
					"AUTO");

				putPropertyWithDefault(connprops, "FirewallPassword", 
				 	props, "firewallpassword", 
					"");

				putPropertyWithDefault(connprops, "FirewallPort", 
				 	props, "firewallport", 
					"0");

				putPropertyWithDefault(connprops, "FirewallServer", 
				 	props, "firewallserver", 
					"");

				putPropertyWithDefault(connprops, "FirewallType", 
				 	props, "firewalltype", 
					"NONE");

				putPropertyWithDefault(connprops, "FirewallUser", 
				 	props, "firewalluser", 
					"");

				putPropertyWithDefault(connprops, "InitiateOAuth", 
				 	props, "initiateoauth", 
					"OFF");

				putPropertyWithDefault(connprops, "Location", 
				 	props, "location", 
					"%APPDATA%\\CData\\SAPSuccessFactors Data Provider\\Schema");

				putPropertyWithDefault(connprops, "Logfile", 
				 	props, "logfile", 
					"");

				putPropertyWithDefault(connprops, "LogModules", 
				 	props, "logmodules", 
					"");

				putPropertyWithDefault(connprops, "MaxLogFileCount", 
				 	props, "maxlogfilecount", 
					"-1");

				// The default size is kept as a string with a unit suffix. Nothing here parses it;
				// it is copied into connprops as text.
				putPropertyWithDefault(connprops, "MaxLogFileSize", 
				 	props, "maxlogfilesize", 
					"100MB");

				putPropertyWithDefault(connprops, "MaxRows", 
				 	props, "maxrows", 
					"-1");

				putPropertyWithDefault(connprops, "OAuthAccessToken", 
				 	props, "oauthaccesstoken", 
					"");

				putPropertyWithDefault(connprops, "OAuthClientId", 
				 	props, "oauthclientid", 
					"");

				putPropertyWithDefault(connprops, "OAuthClientSecret", 
				 	props, "oauthclientsecret", 
					"");

				putPropertyWithDefault(connprops, "OAuthExpiresIn", 
				 	props, "oauthexpiresin", 
					"");

				putPropertyWithDefault(connprops, "OAuthGrantType", 
				 	props, "oauthgranttype", 
					"CODE");

				putPropertyWithDefault(connprops, "OAuthRefreshToken", 
				 	props, "oauthrefreshtoken", 
					"");

				putPropertyWithDefault(connprops, "OAuthSettingsLocation", 
				 	props, "oauthsettingslocation", 
					"%APPDATA%\\CData\\SAPSuccessFactors Data Provider\\OAuthSettings.txt");

				putPropertyWithDefault(connprops, "OAuthTokenTimestamp", 
				 	props, "oauthtokentimestamp", 
					"");

				putPropertyWithDefault(connprops, "OAuthVerifier", 
				 	props, "oauthverifier", 
					"");

				putPropertyWithDefault(connprops, "Offline", 
				 	props, "offline", 
					"false");

				putPropertyWithDefault(connprops, "Other", 
				 	props, "other", 
					"");

				// The display name is spelled Pagesize, but the stored key is the lowercase
				// "pagesize", the same key a caller's "PageSize" normalizes to.
				putPropertyWithDefault(connprops, "Pagesize", 
				 	props, "pagesize", 
					"1000");

				putPropertyWithDefault(connprops, "Password", 
				 	props, "password", 
					"");

				putPropertyWithDefault(connprops, "PoolIdleTimeout", 
				 	props, "poolidletimeout", 
					"60");

				putPropertyWithDefault(connprops, "PoolMaxSize", 
				 	props, "poolmaxsize", 
					"100");

				putPropertyWithDefault(connprops, "PoolMinSize", 
				 	props, "poolminsize", 
					"1");

				putPropertyWithDefault(connprops, "PoolWaitTime", 
				 	props, "poolwaittime", 
					"60");

				putPropertyWithDefault(connprops, "PrivateKey", 
				 	props, "privatekey", 
					"");

				putPropertyWithDefault(connprops, "PrivateKeyType", 
				 	props, "privatekeytype", 
					"PEMKEY_FILE");

				putPropertyWithDefault(connprops, "ProxyAuthScheme", 
				 	props, "proxyauthscheme", 
					"BASIC");

				putPropertyWithDefault(connprops, "ProxyAutoDetect", 
				 	props, "proxyautodetect", 
					"False");

				putPropertyWithDefault(connprops, "ProxyExceptions", 
				 	props, "proxyexceptions", 
					"");

				putPropertyWithDefault(connprops, "ProxyPassword", 
				 	props, "proxypassword", 
					"");

				putPropertyWithDefault(connprops, "ProxyPort", 
				 	props, "proxyport", 
					"80");

				putPropertyWithDefault(connprops, "ProxyServer", 
				 	props, "proxyserver", 
					"");

				putPropertyWithDefault(connprops, "ProxySSLType", 
				 	props, "proxyssltype", 
					"AUTO");

				putPropertyWithDefault(connprops, "ProxyUser", 
				 	props, "proxyuser", 
					"");

				putPropertyWithDefault(connprops, "PseudoColumns", 
				 	props, "pseudocolumns", 
					"");

				putPropertyWithDefault(connprops, "PurgeType", 
				 	props, "purgetype", 
					"incremental");

				putPropertyWithDefault(connprops, "Readonly", 
				 	props, "readonly", 
					"false");

				// The default is an empty string, not null. The shared-key step after parsing
				// treats an empty rtk as missing, so a key set through setRTK still replaces this
				// default.
				putPropertyWithDefault(connprops, "RTK", 
				 	props, "rtk", 
					"");

				putPropertyWithDefault(connprops, "SSLServerCert", 
				 	props, "sslservercert", 
					"");

				putPropertyWithDefault(connprops, "SSOExchangeUrl", 
				 	props, "ssoexchangeurl", 
					"");

				putPropertyWithDefault(connprops, "SSOProperties", 
				 	props, "ssoproperties", 
					"");

				putPropertyWithDefault(connprops, "Tables", 
				 	props, "tables", 
					"");

				putPropertyWithDefault(connprops, "Timeout", 
				 	props, "timeout", 
					"60");

				// connect gives URL an empty default and does not check it here, even though
				// getPropertyInfo reports it as required; any enforcement happens after the table
				// is passed on.
				putPropertyWithDefault(connprops, "URL", 
				 	props, "url", 
					"");

				putPropertyWithDefault(connprops, "UseClientSidePaging", 
				 	props, "useclientsidepaging", 
					"true");

				putPropertyWithDefault(connprops, "UseConnectionPooling", 
				 	props, "useconnectionpooling", 
					"False");

				putPropertyWithDefault(connprops, "UseDisplayNames", 
				 	props, "usedisplaynames", 
					"false");

				putPropertyWithDefault(connprops, "UsePicklistDisplayNames", 
				 	props, "usepicklistdisplaynames", 
					"false");

				putPropertyWithDefault(connprops, "User", 
				 	props, "user", 
					"");

				putPropertyWithDefault(connprops, "UserDefinedViews", 
				 	props, "userdefinedviews", 
					"");

				putPropertyWithDefault(connprops, "Verbosity", 
				 	props, "verbosity", 
					"1");

				putPropertyWithDefault(connprops, "Views", 
				 	props, "views", 
					"");

			}
			
			// Runs on both the schema and the hard-coded path. The default is null, so an extra
			// name reaches connprops only when the caller supplied it. Because the names are
			// already lowercase, the name and the key are the same string.
			for (String propName : nonConnectionPropertyNames) {
				putPropertyWithDefault(connprops, propName, props, propName.toLowerCase(), null);
			}
		}
		
		try {
			// Decoding happens inside the try block, before parsing, so a failure in either step
			// comes out of connect as an SQLException.
			connectInfo = DriverHelper.decode(connectInfo);
			
			// The parser returns one value per key, taken from the decoded connection string.
			Hashtable<String,String> ht = ConnectionStringParser.parse(connectInfo);

			for(Enumeration<String> en = ht.keys(); en.hasMoreElements(); ) {
				String key = en.nextElement();
				String value = ht.get(key);
				// Only the value is trimmed; spaces inside the key are removed entirely. Example:
				// a pair whose key is "Auth Scheme" and whose value is " Basic " is stored as
				// authscheme = "Basic".
				value = value.trim();	
				key = key.replace(" ", "").toLowerCase();
				// Same normalization and validation as for caller properties, so the two sources
				// end up sharing one key space.
				if (!key.startsWith("_persist_")) {
					key = key.replace("_", "");
					validatePropertyName(connectionProperties, key.toLowerCase());
				}
				// These entries are written after caller properties and defaults, so the
				// connection string wins. Example: caller User=a and a connection string with
				// User=b give connprops user = "b", and allProps also records "b".
				connprops.put(key, value);
				allProps.put(key, value);
			}
			
			// Use the static RTK when the connection string does not set one.
			if (rtk != null && (connprops.get("rtk") == null || connprops.get("rtk").toString().isEmpty())) {
				// Example: with setRTK("k") called earlier and no rtk in the connection string,
				// the rtk default of "" is replaced by "k". With rtk left null, nothing is
				// injected and the empty default remains.
				connprops.put("rtk", rtk);
			}
			
			if(isConfigOnlyConnection == true) {
				// Applied after parsing, so a config URL always ends up with driverconfigonly =
				// "true", even when its connection string sets DriverConfigOnly=false.
				connprops.put("DriverConfigOnly".toLowerCase(), "true");
			}
	
			ConnectionManager manager = ConnectionManager.getInstance();
			
			// Label passed to the manager along with the decoded connection string and the merged
			// property table.
			String app = "JDBC Driver";
						
			// open receives the decoded connectInfo, while the find call above used the undecoded
			// text. Any exception from open is turned into an SQLException by the catch block.
			ConnectionContext context = (ConnectionContext) manager.open(app, connectInfo, connprops);
	
			// The connection wraps the opened context. setDriver gets the normalized caller
			// properties, which are empty when the manager already had an entry. setUrl keeps the
			// URL as given, before decoding.
			SAPSuccessFactorsConnection conn = new SAPSuccessFactorsConnection(context);
			conn.setDriver(this, props);
			conn.setUrl(url);
			
			// Log the connection properties that were not already reported
			if(context.getLogger() != null) {
				// Hashtable enumeration gives no fixed order, so the order of the logged lines can
				// differ between runs.
				for(Enumeration<String> en = allProps.keys(); en.hasMoreElements(); ) {
					String key = en.nextElement();
					// isReported is asked for each key, so only properties not already written to
					// the log are reported here.
					if(context.isReported(key)) {
						// Property is already reported to user
						continue;
					}
					Object value = allProps.get(key);
					// A null value is logged as an empty string; any other value is turned into
					// text through TextUtil.asString.
					String sValue = value == null ? "" : TextUtil.asString(value);
				
					// The other property gets an extra pass through maskOther before the general
					// masking. Both are applied in turn to the same text.
					if((key != null) & key.equalsIgnoreCase("other")) {
						sValue = context.maskOther(sValue);
					}
					// Written at level 2 under the connection category. maskSensitive receives the
					// key, the text and the full sensitive-property list from ProductInfo, so
					// properties on that list are masked before they reach the log.
					context.log(2, LogCategory.CONNECTION, "Connection Property: {0} = {1}", key,
						TextUtil.maskSensitive(key, sValue, ProductInfo.getAllSensitiveProperties()));
				}
			}
				
			// The logging step does not change the connection, so the same object built above is
			// returned whether or not a logger exists.
			return conn;
		} catch (Exception e) {
			// Every exception in the block, checked or runtime, is replaced by an SQLException
			// built from the message alone.
			throw DriverHelper.toSQLException(e.getMessage());
		}
	}

	@Override
	public int getMajorVersion() {
		// Fixed major number reported to DriverManager and to tools.
		return 23;
	}

	@Override
	public int getMinorVersion() {
		// Fixed minor number that goes with the major number above.
		return 0;
	}

	//Begin driver section
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
			throws SQLException {
		// A null info is treated as empty, so every info lookup below falls back to its literal
		// default.
		if(info == null) {
			info = new Properties();
		}
	
		// Filled only by the two plain-prefix branches. It stays empty for a bare prefix and for
		// URLs that match nothing, and in those cases no URL values are applied.
		String connectInfo = "";
		if( url.toLowerCase().startsWith("jdbc:cdata:sapsuccessfactors:") && url.length() > "jdbc:cdata:sapsuccessfactors:".length()) {
			connectInfo = url.substring("jdbc:cdata:sapsuccessfactors:".length());
		} else if( url.toLowerCase().startsWith("jdbc:sapsuccessfactors:") && url.length() > "jdbc:sapsuccessfactors:".length()) {
			connectInfo = url.substring("jdbc:sapsuccessfactors:".length());
		} else { 
			String str = url.toLowerCase();
			// Scheme-qualified URLs return early. The result comes entirely from that scheme's
			// schema rows, so both info and any properties in the URL are ignored.
			for (int i = 1; i < urlSchemes.length; i++) {
			    if (str.startsWith(urlSchemes[i] + ":" + "jdbc:sapsuccessfactors:") || 
					  str.startsWith(urlSchemes[i] + ":" + "jdbc:cdata:sapsuccessfactors:")) { 
		            PropertySchemaReader schema = SchemaCatalog.getSchema(urlSchemes[i]);
					return buildPropertyInfo(schema); 
			    } 
			} 		
		}
	
		Hashtable<String,String> connectionProps = new Hashtable<String,String>();
	
		// Case-insensitive, like the tests above, so a URL with an uppercase prefix is parsed too.
		if(url != null && (url.toLowerCase().startsWith("jdbc:sapsuccessfactors:") || url.toLowerCase().startsWith("jdbc:cdata:sapsuccessfactors:"))) {
			try {
				connectInfo = DriverHelper.decode(connectInfo);
				// Replaces the empty table with the parsed pairs. Decode or parse failures are
				// reported as SQLException, just as in connect.
				connectionProps = ConnectionStringParser.parse(connectInfo);
			} catch (Exception e) {
				throw DriverHelper.toSQLException(e.getMessage());
			}
		}
		
		// Entries parsed from the URL, keyed by normalized name. The blocks below look up each
		// known property here before falling back to info.
		Hashtable<String,PropertyEntry> props = new Hashtable<String,PropertyEntry>();
		
		for(Enumeration<String> en = connectionProps.keys(); en.hasMoreElements(); ) {
			String key = en.nextElement();
			String value = connectionProps.get(key);
			value = value.trim();
						
			// Spaces are removed and the key is lowercased, as the lookups below use lowercase
			// names. Entries that never match a known name are not returned.
			props.put(key.replace(" ", "").toLowerCase(), new PropertyEntry(key, value, false, null, null));
		}

		// The output order follows the order in which the blocks below add entries, not the order
		// in the URL or in info.
		ArrayList<PropertyEntry> alProps = new ArrayList<PropertyEntry>();
		String name = "";
		String desc = "";
		String category = "";
		Object defaultValue = null;
		int ordinal = 0;		

		// Each block sets a display name, a default taken from info under the lowercase key with a
		// literal fallback, a description, a choice list and a required flag. info must use
		// lowercase keys: an info entry keyed "AuthScheme" is not found, and the literal default
		// "Auto" is reported.
		String propName = "AuthScheme";
		String defaultVal = "Auto";
		defaultVal = info.getProperty("authscheme", "Auto").toString();
		desc = "The type of authentication to use when connecting to SAP SuccessFactors.";
		// Splitting on commas gives five choices here, so the entry reports a choice list.
		String[] vals = "AzureAD,Auto,Basic,OAuthClient,OAuthSAML2".split( "," );
		boolean req = false;

		PropertyEntry pe = null;
		// When the URL already names the property, its parsed entry is reused. It keeps the URL
		// value, so info is ignored for that property, and its name is replaced with the canonical
		// spelling. Example: "AUTHSCHEME=Basic" in the URL is reported as AuthScheme with value
		// "Basic".
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			// A one-element array means the property has no fixed choices, so choices is reported
			// as null rather than a list holding one entry.
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			// When the URL does not name the property, a new entry is built from the info value or
			// the literal default.
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "URL";
		defaultVal = "";
		defaultVal = info.getProperty("url", "").toString();
		desc = "Set this to the URL of the server where your SAP SuccessFactors instance is hosted.";
		// Splitting an empty string yields a one-element array holding "", so its length is 1 and
		// choices becomes null.
		vals = "".split( "," );
		// URL is the first property reported as required. User, Password and CompanyId follow with
		// the same flag, and all other blocks report false.
		req = true;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "User";
		defaultVal = "";
		defaultVal = info.getProperty("user", "").toString();
		desc = "The SAP SuccessFactors user account used to authenticate.";
		vals = "".split( "," );
		// User is required, and it later gets its display name adjusted when the
		// DriverPropertyInfo array is built.
		req = true;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Password";
		defaultVal = "";
		defaultVal = info.getProperty("password", "").toString();
		desc = "The password used to authenticate the user.";
		vals = "".split( "," );
		req = true;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "CompanyId";
		defaultVal = "";
		defaultVal = info.getProperty("companyid", "").toString();
		desc = "Unique identifier of your company. This is required to authenticate.";
		vals = "".split( "," );
		// CompanyId is also reported as required, whether its value comes from the URL, from info
		// or from the empty default.
		req = true;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "SSOProperties";
		defaultVal = "";
		defaultVal = info.getProperty("ssoproperties", "").toString();
		desc = "Additional properties required to connect to the identity provider in a semicolon-separated list.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "SSOExchangeUrl";
		defaultVal = "";
		defaultVal = info.getProperty("ssoexchangeurl", "").toString();
		desc = "The URL used for consuming the SAML response and exchanging it for service specific credentials.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "InitiateOAuth";
		defaultVal = "OFF";
		defaultVal = info.getProperty("initiateoauth", "OFF").toString();
		desc = "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.";
		// Three choices are reported, and the default OFF is the first of them.
		vals = "OFF,GETANDREFRESH,REFRESH".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "OAuthClientId";
		defaultVal = "";
		defaultVal = info.getProperty("oauthclientid", "").toString();
		desc = "The client Id assigned when you register your application with an OAuth authorization server.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "OAuthClientSecret";
		defaultVal = "";
		defaultVal = info.getProperty("oauthclientsecret", "").toString();
		desc = "The client secret assigned when you register your application with an OAuth authorization server.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "OAuthAccessToken";
		defaultVal = "";
		defaultVal = info.getProperty("oauthaccesstoken", "").toString();
		desc = "The access token for connecting using OAuth.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "PrivateKey";
		defaultVal = "";
		defaultVal = info.getProperty("privatekey", "").toString();
		desc = "The private key provided for OAuth authentication.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "PrivateKeyType";
		defaultVal = "PEMKEY_FILE";
		defaultVal = info.getProperty("privatekeytype", "PEMKEY_FILE").toString();
		desc = "Used together with the PrivateKey connection property. Specifies the private key type provided for OAuth authentication.";
		// Two choices are reported; the default PEMKEY_FILE is one of them.
		vals = "PEMKEY_FILE,PEMKEY_BLOB".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "OAuthSettingsLocation";
		defaultVal = "%APPDATA%\\CData\\SAPSuccessFactors Data Provider\\OAuthSettings.txt";
		defaultVal = info.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\SAPSuccessFactors Data Provider\\OAuthSettings.txt").toString();
		desc = "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH . Alternatively, you can hold this location in memory by specifying a value starting with 'memory://'.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "OAuthGrantType";
		defaultVal = "CODE";
		defaultVal = info.getProperty("oauthgranttype", "CODE").toString();
		desc = "The grant type for the OAuth flow.";
		// Three grant-type choices are reported, with CODE as the default.
		vals = "CODE,CLIENT,PASSWORD".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "OAuthVerifier";
		defaultVal = "";
		defaultVal = info.getProperty("oauthverifier", "").toString();
		desc = "The verifier code returned from the OAuth authorization URL.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "OAuthRefreshToken";
		defaultVal = "";
		defaultVal = info.getProperty("oauthrefreshtoken", "").toString();
		desc = "The OAuth refresh token for the corresponding OAuth access token.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "OAuthExpiresIn";
		defaultVal = "";
		defaultVal = info.getProperty("oauthexpiresin", "").toString();
		desc = "The lifetime in seconds of the OAuth AccessToken.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "OAuthTokenTimestamp";
		defaultVal = "";
		defaultVal = info.getProperty("oauthtokentimestamp", "").toString();
		desc = "The Unix epoch timestamp in milliseconds when the current Access Token was created.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "SSLServerCert";
		defaultVal = "";
		defaultVal = info.getProperty("sslservercert", "").toString();
		desc = "The certificate to be accepted from the server when connecting using TLS/SSL.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "FirewallType";
		defaultVal = "NONE";
		defaultVal = info.getProperty("firewalltype", "NONE").toString();
		desc = "The protocol used by a proxy-based firewall.";
		// Four choices are reported; NONE, the default, comes first.
		vals = "NONE,TUNNEL,SOCKS4,SOCKS5".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "FirewallServer";
		defaultVal = "";
		defaultVal = info.getProperty("firewallserver", "").toString();
		desc = "The name or IP address of a proxy-based firewall.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "FirewallPort";
		defaultVal = "0";
		defaultVal = info.getProperty("firewallport", "0").toString();
		desc = "The TCP port for a proxy-based firewall.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "FirewallUser";
		defaultVal = "";
		defaultVal = info.getProperty("firewalluser", "").toString();
		desc = "The user name to use to authenticate with a proxy-based firewall.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "FirewallPassword";
		defaultVal = "";
		defaultVal = info.getProperty("firewallpassword", "").toString();
		desc = "A password used to authenticate to a proxy-based firewall.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ProxyAutoDetect";
		defaultVal = "False";
		// No choice list is given, so the value is reported as free text even though the default
		// reads like a boolean.
		defaultVal = info.getProperty("proxyautodetect", "False").toString();
		desc = "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ProxyServer";
		defaultVal = "";
		defaultVal = info.getProperty("proxyserver", "").toString();
		desc = "The hostname or IP address of a proxy to route HTTP traffic through.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ProxyPort";
		defaultVal = "80";
		defaultVal = info.getProperty("proxyport", "80").toString();
		desc = "The TCP port the ProxyServer proxy is running on.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ProxyAuthScheme";
		defaultVal = "BASIC";
		defaultVal = info.getProperty("proxyauthscheme", "BASIC").toString();
		desc = "The authentication type to use to authenticate to the ProxyServer proxy.";
		// Six choices are reported for this property.
		vals = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ProxyUser";
		defaultVal = "";
		defaultVal = info.getProperty("proxyuser", "").toString();
		desc = "A user name to be used to authenticate to the ProxyServer proxy.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ProxyPassword";
		defaultVal = "";
		defaultVal = info.getProperty("proxypassword", "").toString();
		desc = "A password to be used to authenticate to the ProxyServer proxy.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ProxySSLType";
		defaultVal = "AUTO";
		defaultVal = info.getProperty("proxyssltype", "AUTO").toString();
		desc = "The SSL type to use when connecting to the ProxyServer proxy.";
		// Four choices are reported; AUTO is the default and comes first.
		vals = "AUTO,ALWAYS,NEVER,TUNNEL".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ProxyExceptions";
		defaultVal = "";
		defaultVal = info.getProperty("proxyexceptions", "").toString();
		desc = "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Logfile";
		defaultVal = "";
		defaultVal = info.getProperty("logfile", "").toString();
		desc = "A filepath which designates the name and location of the log file.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Verbosity";
		defaultVal = "1";
		defaultVal = info.getProperty("verbosity", "1").toString();
		desc = "The verbosity level that determines the amount of detail included in the log file.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "LogModules";
		defaultVal = "";
		defaultVal = info.getProperty("logmodules", "").toString();
		desc = "Core modules to be included in the log file.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "MaxLogFileSize";
		defaultVal = "100MB";
		defaultVal = info.getProperty("maxlogfilesize", "100MB").toString();
		desc = "A string specifying the maximum size in bytes for a log file (for example, 10 MB).";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "MaxLogFileCount";
		defaultVal = "-1";
		// The default is the string "-1", passed through as text with no interpretation here.
		defaultVal = info.getProperty("maxlogfilecount", "-1").toString();
		desc = "A string specifying the maximum file count of log files.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Location";
		defaultVal = "%APPDATA%\\CData\\SAPSuccessFactors Data Provider\\Schema";
		defaultVal = info.getProperty("location", "%APPDATA%\\CData\\SAPSuccessFactors Data Provider\\Schema").toString();
		desc = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "BrowsableSchemas";
		defaultVal = "";
		defaultVal = info.getProperty("browsableschemas", "").toString();
		desc = "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Tables";
		defaultVal = "";
		defaultVal = info.getProperty("tables", "").toString();
		desc = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Views";
		defaultVal = "";
		defaultVal = info.getProperty("views", "").toString();
		desc = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "UseDisplayNames";
		defaultVal = "false";
		defaultVal = info.getProperty("usedisplaynames", "false").toString();
		desc = "Boolean determining whether or not to use SAP labels.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "AutoCache";
		defaultVal = "false";
		defaultVal = info.getProperty("autocache", "false").toString();
		desc = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "CacheDriver";
		defaultVal = "";
		defaultVal = info.getProperty("cachedriver", "").toString();
		desc = "The database driver used to cache data.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "CacheConnection";
		defaultVal = "";
		defaultVal = info.getProperty("cacheconnection", "").toString();
		desc = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "CacheLocation";
		defaultVal = "%APPDATA%\\CData\\SAPSuccessFactors Data Provider";
		defaultVal = info.getProperty("cachelocation", "%APPDATA%\\CData\\SAPSuccessFactors Data Provider").toString();
		desc = "Specifies the path to the cache when caching to a file.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "CacheTolerance";
		defaultVal = "600";
		defaultVal = info.getProperty("cachetolerance", "600").toString();
		desc = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Offline";
		defaultVal = "false";
		defaultVal = info.getProperty("offline", "false").toString();
		desc = "Use offline mode to get the data from the cache instead of the live source.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "CacheMetadata";
		defaultVal = "false";
		defaultVal = info.getProperty("cachemetadata", "false").toString();
		desc = "This property determines whether or not to cache the table metadata to a file store.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "BatchSize";
		defaultVal = "0";
		defaultVal = info.getProperty("batchsize", "0").toString();
		desc = "The maximum size of each batch operation to submit.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ConnectionLifeTime";
		defaultVal = "0";
		defaultVal = info.getProperty("connectionlifetime", "0").toString();
		desc = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "ConnectOnOpen";
		defaultVal = "false";
		defaultVal = info.getProperty("connectonopen", "false").toString();
		desc = "This property specifies whether to connect to the SAP SuccessFactors when the connection is opened.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "DataFormat";
		defaultVal = "AUTO";
		defaultVal = info.getProperty("dataformat", "AUTO").toString();
		desc = "The data format to retrieve data in. Select either ATOM or JSON.";
		// Three choices are reported, including the default AUTO.
		vals = "AUTO,ATOM,JSON".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "MaxRows";
		defaultVal = "-1";
		defaultVal = info.getProperty("maxrows", "-1").toString();
		desc = "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Other";
		defaultVal = "";
		defaultVal = info.getProperty("other", "").toString();
		desc = "These hidden properties are used only in specific use cases.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Pagesize";
		defaultVal = "1000";
		defaultVal = info.getProperty("pagesize", "1000").toString();
		desc = "The maximum number of results to return per page from SAP SuccessFactors.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "PoolIdleTimeout";
		defaultVal = "60";
		defaultVal = info.getProperty("poolidletimeout", "60").toString();
		desc = "The allowed idle time for a connection before it is closed.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "PoolMaxSize";
		defaultVal = "100";
		defaultVal = info.getProperty("poolmaxsize", "100").toString();
		desc = "The maximum connections in the pool.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "PoolMinSize";
		defaultVal = "1";
		defaultVal = info.getProperty("poolminsize", "1").toString();
		desc = "The minimum number of connections in the pool.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "PoolWaitTime";
		defaultVal = "60";
		defaultVal = info.getProperty("poolwaittime", "60").toString();
		desc = "The max seconds to wait for an available connection.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "PseudoColumns";
		defaultVal = "";
		defaultVal = info.getProperty("pseudocolumns", "").toString();
		desc = "This property indicates whether or not to include pseudo columns as columns to the table.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "PurgeType";
		defaultVal = "incremental";
		defaultVal = info.getProperty("purgetype", "incremental").toString();
		desc = "PurgeType is an optional parameter that determines whether an incremental or full update will be performed on an entity.";
		// The three choices are lowercase, matching the lowercase default.
		vals = "incremental,full,record".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Readonly";
		defaultVal = "false";
		defaultVal = info.getProperty("readonly", "false").toString();
		desc = "You can use this property to enforce read-only access to SAP SuccessFactors from the provider.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "RTK";
		defaultVal = "";
		// Only the URL or info supplies the value here; unlike connect, the shared key set through
		// setRTK is not consulted.
		defaultVal = info.getProperty("rtk", "").toString();
		desc = "The runtime key used for licensing.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "Timeout";
		defaultVal = "60";
		defaultVal = info.getProperty("timeout", "60").toString();
		desc = "The value in seconds until the timeout error is thrown, canceling the operation.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "UseClientSidePaging";
		defaultVal = "true";
		defaultVal = info.getProperty("useclientsidepaging", "true").toString();
		desc = "Whether or  not the CData ADO.NET Provider for SAP SuccessFactors should use client side paging.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "UseConnectionPooling";
		defaultVal = "False";
		defaultVal = info.getProperty("useconnectionpooling", "False").toString();
		desc = "This property enables connection pooling.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "UsePicklistDisplayNames";
		defaultVal = "false";
		defaultVal = info.getProperty("usepicklistdisplaynames", "false").toString();
		desc = "Boolean determining whether or not to use SAP labels for picklist options.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		propName = "UserDefinedViews";
		defaultVal = "";
		defaultVal = info.getProperty("userdefinedviews", "").toString();
		desc = "A filepath pointing to the JSON configuration file containing your custom views.";
		vals = "".split( "," );
		req = false;

		pe = null;
		if(props.containsKey(propName.toLowerCase())) {
			pe = props.get(propName.toLowerCase());
			pe.description = desc;
			pe.name = propName;
			pe.required = req;
			pe.choices = vals.length == 1 ? null : vals;
		} else {
			pe = new PropertyEntry(propName, defaultVal, req, desc, vals.length == 1 ? null : vals);
		}
		alProps.add(pe);

		// Converts the collected entries, in order, into the DriverPropertyInfo objects the JDBC
		// API expects.
		List<DriverPropertyInfo> orderlist = new ArrayList<DriverPropertyInfo>();
		for(int ordinalIndex = 0; ordinalIndex < alProps.size(); ordinalIndex++) {
			PropertyEntry orderedPE = alProps.get(ordinalIndex);
			String dispName = orderedPE.name;
			// A trailing space is added to the User and Password display names, so tools see "User
			// " and "Password ". Their values, required flags and choices are not affected.
			if (dispName.equalsIgnoreCase("user")) {
				dispName += " ";
			} else if (dispName.equalsIgnoreCase("password")) {
				dispName += " ";
			}
			orderlist.add( createPropertyInfo(dispName, orderedPE.value, orderedPE.required, orderedPE.description, orderedPE.choices) );
		}

		// Properties parsed from the URL that match none of the blocks above were never added to
		// alProps, so they do not appear in the result.
		return orderlist.toArray(new DriverPropertyInfo[0]);
	}
	
	/**
	 * Builds one DriverPropertyInfo per schema row, in row order, and reads the reader to its end.
	 */
	private DriverPropertyInfo[] buildPropertyInfo(PropertySchemaReader schema) {
		List<DriverPropertyInfo> props = new ArrayList<DriverPropertyInfo>();
		while(schema.next()) {
			String choices = schema.get(4);
			// Column 0 gives the name, 3 the value, 5 the description and 6 the required flag,
			// which is true only when it equals "true" in any letter case. Column 4 is split into
			// choices only if it holds a comma: "A,B" gives two choices, while "A" gives null.
			props.add(createPropertyInfo(schema.get(0), schema.get(3), schema.get(6).equalsIgnoreCase("true") ? true : false, schema.get(5), choices.indexOf(",") > -1 ? choices.split( "," ) : null));
		}
		
		return props.toArray(new DriverPropertyInfo[props.size()]);
	}
	
	// Copies a property from info, falling back to the default value when info lacks it and a default is given.
	private static void putPropertyWithDefault(Hashtable<String,Object> props, String propName, Properties info, String key, String defaultValue) {
		// propValue is null when info lacks the key. The branches below look at the key's
		// presence, not just at this value.
		Object propValue = info.get(key);
		// For the CustomizedLog key the raw object is copied only when present, without toString
		// and without any default.
		if(TextUtil.equalsIgnoreCase("CustomizedLog", key)) {
			if(info.containsKey(key)) {
				props.put(key, propValue);
			}
		} else if(propValue instanceof InputStream) {
			props.put(key, propValue);
		} else if(info.containsKey(key)) {
			// Other values are converted with toString, so an Integer 5 supplied in info is stored
			// as "5".
			props.put(key, propValue.toString());
		} else if(defaultValue != null) {
			// A null default leaves the key absent from props, which is how the extra names are
			// copied only when the caller gave them.
			props.put(key, defaultValue);
		}	
	}

	/**
	 * Copies one value with no default handling: streams are kept as objects and anything else
	 * becomes its toString text. The value must not be null.
	 */
	private static void putPropertyValue(Hashtable<String,Object> props, String propName, Object value) {
		if(value instanceof InputStream) {
			props.put(propName, value);
		} else {
			props.put(propName, value.toString());
		}		
	}
	
	/**
	 * Builds a DriverPropertyInfo, then sets its value, required flag, description and choices. A
	 * null value stays null.
	 */
	private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
		DriverPropertyInfo prop = new DriverPropertyInfo(name, null);
		prop.value = value != null ? value.toString() : null;
		prop.required = required;
		prop.description = description;
		prop.choices = choices;
		return prop;		
	}
	//end driver section
	
	@Override
	public boolean jdbcCompliant() {
		// Always reports false, whatever the URL or the connection state.
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Throws the unchecked UnsupportedOperationException rather than the declared
		// SQLFeatureNotSupportedException, so callers receive a runtime exception.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Mutable holder for one reported property. Entries parsed from the URL are created with a
	 * null description and null choices, and the matching block fills those fields in later.
	 */
	class PropertyEntry {
		public String name;
		public String value;
		public boolean required;
		public String description;
		public String[] choices;
		
		/**
		 * Stores the arguments as given; the choices array is kept as the same reference.
		 */
		public PropertyEntry(String name, String value, boolean required, String description, String[] choices) {
			this.name = name;
			this.value = value;
			this.required = required;
			this.description = description;
			this.choices = choices;
		}
	}
	
	/**
	 * Collects product details from ProductInfo under fixed keys. The component name selects extra
	 * keys, and it is compared without regard to letter case.
	 */
	public static Hashtable getInformation(String component) {
		Hashtable<String,Object> info = new Hashtable<String,Object>();
		info.put("Product", ProductInfo.getProductInfo("Product"));
		info.put("Version", ProductInfo.getProductInfo("Version"));
		info.put("Datasource", ProductInfo.getProductInfo("Datasource"));
		info.put("NodeId", ProductInfo.getProductInfo("NodeId"));
		info.put("HelpURL", ProductInfo.getProductInfo("HelpURL"));
		info.put("SKU", ProductInfo.getProductInfo("SKU"));
		info.put("Location", ProductInfo.getProductInfo("Location"));
		info.put("Environment", ProductInfo.getProductInfo("Environment"));
		info.put("EnterpriseHubVersion", ProductInfo.getProductInfo("EnterpriseHubVersion"));
		info.put("AppCfg", ProductInfo.getProductInfo("AppCfg"));
		info.put("MarketingCategory", ProductInfo.getProductInfo("MarketingCategory"));
		info.put("RealDB", ProductInfo.getProductInfo("RealDB"));
		// For the sync component, the preferred cache options from ConnectorRegistry and two
		// sync-specific details are added.
		if("sync".equalsIgnoreCase(component)) {
			info.put(ProductSetting.PreferredCacheOptions.toString(), ConnectorRegistry.options.getValue(ProductSetting.PreferredCacheOptions));
			info.put("DataSyncVersion", ProductInfo.getProductInfo("DataSyncVersion"));
			info.put("DataSyncCategory", ProductInfo.getProductInfo("DataSyncCategory"));
		}

		// License is left out only for cloudhub, enterprisehub and sync. A null component matches
		// none of these, so License is included.
		if(!"cloudhub".equalsIgnoreCase(component) && !"enterprisehub".equalsIgnoreCase(component) && !"sync".equalsIgnoreCase(component)) {
			info.put("License", ProductInfo.getProductInfo("License"));
		}
		return info;
	}
	
	/**
	 * Static helper, separate from the Driver method of the same name. It returns one 18-element
	 * string array per schema row, holding columns 0 to 17 in order.
	 */
	public static List<String[]> getPropertyInfo(String app, boolean includeAll) {
		List<String[]> props = new ArrayList<String[]>();
		PropertySchemaReader schema = SchemaCatalog.getSchema(app);
		while(schema.next()) {
			// Hidden rows are skipped unless includeAll is true. The loop advances the reader with
			// next() until it is exhausted.
			if(includeAll || schema.isVisible())
				props.add(new String[] { schema.get(0)
					, schema.get(1)
					, schema.get(2)
					, schema.get(3)
					, schema.get(4)
					, schema.get(5)
					, schema.get(6)
					, schema.get(7)
					, schema.get(8)
					, schema.get(9)
					, schema.get(10)
					, schema.get(11)
					, schema.get(12)
					, schema.get(13)
					, schema.get(14)
					, schema.get(15)
					, schema.get(16)
					, schema.get(17) });
		}	
		
		// Rows appear in the order the reader returns them; the list is empty when the schema has
		// no rows, or only hidden rows while includeAll is false.
		return props;
	}


}
