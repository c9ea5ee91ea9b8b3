/*
 * Fetches a service's $metadata EDMX once per connection cache and parses it with DOM. get looks
 * for the cache key "$metadata"; on a miss it downloads the document over HTTP, parses it and
 * stores it. parse first reads every EntityType with its properties as ColumnInfo, then links base
 * types, then maps entity sets. Links and sets are resolved only after all types exist.
 */
package SelteRio;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The service's $metadata document (EDMX): its entity types, with the sap: annotations of each
 * property, and its entity sets. Read once per connection and kept in the metadata cache.
 */
public class ServiceMetadata {
	/**
	 * Property attributes in this namespace are copied into each column's properties map.
	 */
	static final String SAP_NS = "http://www.successfactors.com/edm/sap";
	public final Map<String, EntityInfo> entityTypes = new LinkedHashMap<String, EntityInfo>();
	/** Entity set name to its entity type. */
	public final Map<String, EntityInfo> entitySets = new LinkedHashMap<String, EntityInfo>();

	/** The service's metadata, fetched with the request settings on first use. */
	public static ServiceMetadata get(DriverConnection connection, GeneratorConnection settings) throws FeedException {
		MetadataCache cache = connection.getMetadata().getCache();
		ServiceMetadata metadata = (ServiceMetadata) cache.get("$metadata");
		if (metadata == null) {
			String url = settings.getProperty("url");
			// A slash is added only when missing, so both .../odata/v2 and .../odata/v2/ end in
			// /odata/v2/$metadata.
			String body = ((ConnectionContext) connection).getHttp().get(settings, (url.endsWith("/") ? url : url + "/") + "$metadata").body;
			metadata = parse(body, connection.getTypeMapper());
			cache.put("$metadata", metadata);
		}
		return metadata;
	}

	static ServiceMetadata parse(String xml, TypeMapper types) throws FeedException {
		ServiceMetadata result = new ServiceMetadata();
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new FeedException("metadata", "The service's $metadata cannot be read: " + ExceptionUtils.getMessage(e));
		}
		Hashtable<String, String> baseTypes = new Hashtable<String, String>();
		NodeList entityTypes = doc.getElementsByTagNameNS("*", "EntityType");
		for (int i = 0; i < entityTypes.getLength(); i++) {
			Element type = (Element) entityTypes.item(i);
			EntityInfo entity = new EntityInfo(type.getAttribute("Name"));
			entity.namespace = ((Element) type.getParentNode()).getAttribute("Namespace");
			if (type.hasAttribute("BaseType")) {
				// Base types are kept by unqualified name and linked after the loop, since a base
				// may appear later in the document.
				baseTypes.put(entity.name, localName(type.getAttribute("BaseType")));
			}
			Hashtable<String, Boolean> keys = new Hashtable<String, Boolean>();
			// The search covers all descendants, so PropertyRef elements under Key are found, and
			// each one they name is marked as a key.
			NodeList refs = type.getElementsByTagNameNS("*", "PropertyRef");
			for (int k = 0; k < refs.getLength(); k++) {
				keys.put(((Element) refs.item(k)).getAttribute("Name"), true);
			}
			// Only direct children named Property are taken, so NavigationProperty and other
			// elements are skipped.
			for (Node n = type.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "Property".equals(n.getLocalName())) {
					entity.properties.add(column((Element) n, keys, types));
				}
			}
			result.entityTypes.put(entity.name, entity);
		}
		for (Map.Entry<String, String> e : baseTypes.entrySet()) {
			result.entityTypes.get(e.getKey()).superEntity = result.entityTypes.get(e.getValue());
		}
		NodeList sets = doc.getElementsByTagNameNS("*", "EntitySet");
		for (int i = 0; i < sets.getLength(); i++) {
			Element set = (Element) sets.item(i);
			// A set whose type is not among the parsed types is left out. Types are matched by the
			// part after the last dot.
			EntityInfo entity = result.entityTypes.get(localName(set.getAttribute("EntityType")));
			if (entity != null) {
				result.entitySets.put(set.getAttribute("Name"), entity);
			}
		}
		return result;
	}

	private static ColumnInfo column(Element property, Hashtable<String, Boolean> keys, TypeMapper types) {
		ColumnInfo c = new ColumnInfo();
		c.name = property.getAttribute("Name");
		c.technicalName = c.name;
		c.typeName = property.getAttribute("Type");
		c.sqlType = types.sqlTypeOf(c.typeName);
		// Without MaxLength, the size is the mapper's default for the SQL type, written as text.
		c.columnSize = property.hasAttribute("MaxLength") ? property.getAttribute("MaxLength") : String.valueOf(types.getDefaultSize(c.sqlType));
		// Only an explicit "false", in any case, makes a column non-nullable; a missing attribute
		// means nullable.
		c.nullable = !"false".equalsIgnoreCase(property.getAttribute("Nullable"));
		c.primaryKey = keys.containsKey(c.name);
		c.properties = new Hashtable<String, String>();
		NamedNodeMap attrs = property.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			if (SAP_NS.equals(a.getNamespaceURI())) {
				c.properties.put(a.getLocalName(), a.getNodeValue());
			}
		}
		c.description = c.properties.get("label");
		c.attributes.put("other:internalcolumnname", c.name);
		return c;
	}

	private static String localName(String qualified) {
		// "Namespace.User" gives "User"; a name without a dot is returned whole.
		return qualified.substring(qualified.lastIndexOf('.') + 1);
	}
}
