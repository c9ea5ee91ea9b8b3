/*
 * Parses the text into a namespace-aware DOM, then walks each DataServices and Schema in document
 * order to build ODataSchema objects. Along the way it fills two tables: entity types by qualified
 * name, and v2 association ends by association/role. Entity sets look their types up while their
 * schema is being read. Once all schemas are read, a second pass resolves base types and turns v2
 * navigation placeholders into type names. The metadata field is replaced only when the whole
 * parse completes.
 */
package SelteRio;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a $metadata document (EDMX, OData v2 or v4) into an ODataMetadata: schemas, entity sets,
 * entity, complex and enumeration types (keys and navigations marked, base types resolved) and
 * the functions: v2 function imports and v4 functions and actions.
 */
public class MetadataHandler {
	/**
	 * The data-services metadata namespace, which holds the DataServiceVersion and HttpMethod
	 * attributes.
	 */
	private static final String METADATA_NAMESPACE = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	private ODataMetadata metadata;

	public ODataMetadata getMetadata() {
		return metadata;
	}

	public void parse(String xml) throws ProviderException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			// Any parser failure, malformed XML included, becomes a MetadataException, and
			// metadata keeps its earlier value.
			throw new MetadataException("The service's $metadata cannot be read: " + ExceptionUtils.getMessage(e));
		}
		ODataMetadata md = new ODataMetadata();
		// The root Version defaults to 1.0, and a DataServiceVersion on DataServices overrides it;
		// a value Double cannot parse throws NumberFormatException, not MetadataException.
		md.version = Double.parseDouble(StringUtils.defaultIfEmpty(root.getAttribute("Version"), "1.0"));
		Hashtable<String, ODataEntityType> types = new Hashtable<String, ODataEntityType>();
		Hashtable<String, Element> ends = new Hashtable<String, Element>();
		for (Element services : children(root, "DataServices")) {
			String version = services.getAttributeNS(METADATA_NAMESPACE, "DataServiceVersion");
			if (!version.isEmpty()) {
				md.version = Double.parseDouble(version);
			}
			for (Element se : children(services, "Schema")) {
				ODataSchema s = new ODataSchema();
				s.namespace = se.getAttribute("Namespace");
				s.alias = se.hasAttribute("Alias") ? se.getAttribute("Alias") : null;
				md.schemas.add(s);
				for (Element a : children(se, "Association")) {
					for (Element end : children(a, "End")) {
						// Keyed by the unqualified association name, because properties strips the
						// namespace from Relationship; for example, Order_Customer/Customer.
						ends.put(a.getAttribute("Name") + "/" + end.getAttribute("Role"), end);
					}
				}
				for (String kind : new String[] { "EntityType", "ComplexType", "EnumType" }) {
					for (Element ce : children(se, kind)) {
						// Enumeration types are stored with the complex types, and their Member
						// elements become properties.
						ODataComplexType t = kind.equals("EnumType") ? new ODataEnumType() : kind.equals("EntityType") ? new ODataEntityType() : new ODataComplexType();
						t.name = ce.getAttribute("Name");
						t.baseTypeName = ce.hasAttribute("BaseType") ? ce.getAttribute("BaseType") : null;
						t.properties = properties(ce);
						if (t instanceof ODataEntityType) {
							((ODataEntityType) t).isAbstract = "true".equals(ce.getAttribute("Abstract"));
							types.put(s.namespace + "." + t.name, (ODataEntityType) t);
							// Each entity type is entered under both its namespace and its alias,
							// so an entity set or BaseType can use either qualified form.
							types.put(s.alias + "." + t.name, (ODataEntityType) t);
							s.entityTypes.add((ODataEntityType) t);
						} else {
							s.complexTypes.add(t);
						}
					}
				}
				for (String kind : new String[] { "Function", "Action" }) {
					for (Element fe : children(se, kind)) {
						ODataFunction f = function(fe, kind.equals("Action") ? "POST" : "GET");
						// A bound function or action is also marked as allowing a collection; if
						// there are several ReturnType elements, the last one wins.
						f.isBound = f.allowsCollection = "true".equals(fe.getAttribute("IsBound"));
						for (Element r : children(fe, "ReturnType")) {
							f.returnType = r.getAttribute("Type");
						}
						add(s, f);
					}
				}
				for (Element container : children(se, "EntityContainer")) {
					for (Element set : children(container, "EntitySet")) {
						ODataEntitySet es = new ODataEntitySet();
						es.name = set.getAttribute("Name");
						// This is null when the name is unqualified or the type sits in a later
						// schema not yet read.
						es.entityType = types.get(set.getAttribute("EntityType"));
						s.entitySets.add(es);
					}
					for (Element fe : children(container, "FunctionImport")) {
						// A v4 import points at a Function already read above, so it is skipped; a
						// v2 import takes its HTTP method from m:HttpMethod, with GET as the
						// default.
						if (fe.hasAttribute("Function")) {
							continue;
						}
						ODataFunction f = function(fe, StringUtils.defaultIfEmpty(fe.getAttributeNS(METADATA_NAMESPACE, "HttpMethod"), "GET"));
						f.returnType = fe.getAttribute("ReturnType");
						add(s, f);
					}
				}
			}
		}
		// a v2 navigation names its association; its type is the entity type at the far end
		for (ODataEntityType t : types.values()) {
			// Only entity types get a resolved baseType. A type can be reached twice, once per
			// key, but the second visit changes nothing because resolved types no longer start
			// with @.
			t.baseType = t.baseTypeName == null ? null : types.get(t.baseTypeName);
			for (ODataProperty p : t.properties) {
				Element end = p.type.startsWith("@") ? ends.get(p.type.substring(1)) : null;
				if (end != null) {
					// For example, @Order_Customer/Customer with End Multiplicity * and Type
					// NS.Customer becomes Collection(NS.Customer); any other multiplicity gives
					// NS.Customer.
					p.type = "*".equals(end.getAttribute("Multiplicity")) ? "Collection(" + end.getAttribute("Type") + ")" : end.getAttribute("Type");
				}
			}
		}
		metadata = md;
	}

	private static void add(ODataSchema s, ODataFunction f) {
		// The list is created on first use, so a schema without functions keeps the value it
		// started with.
		if (s.functions == null) {
			s.functions = new ArrayList<ODataFunction>();
		}
		s.functions.add(f);
	}

	private static ODataFunction function(Element fe, String method) {
		ODataFunction f = new ODataFunction();
		f.name = fe.getAttribute("Name");
		f.httpMethod = method;
		for (Element pe : children(fe, "Parameter")) {
			ODataParameter p = new ODataParameter();
			p.name = pe.getAttribute("Name");
			p.type = pe.getAttribute("Type");
			f.parameters.add(p);
		}
		return f;
	}

	/** The properties, navigations and enumeration members of a type; a v2 navigation's type is @association/role until resolved. */
	private static List<ODataProperty> properties(Element type) {
		// Key names come from Key/PropertyRef and are matched to properties by name.
		List<String> keys = new ArrayList<String>();
		for (Element key : children(type, "Key")) {
			for (Element ref : children(key, "PropertyRef")) {
				keys.add(ref.getAttribute("Name"));
			}
		}
		List<ODataProperty> list = new ArrayList<ODataProperty>();
		for (Node n = type.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ("Property".equals(n.getLocalName()) || "NavigationProperty".equals(n.getLocalName()) || "Member".equals(n.getLocalName()))) {
				Element pe = (Element) n;
				ODataProperty p = new ODataProperty();
				p.isNavigation = "NavigationProperty".equals(n.getLocalName());
				p.isKey = keys.contains(pe.getAttribute("Name"));
				p.name = pe.getAttribute("Name");
				String relationship = pe.getAttribute("Relationship");
				// An explicit Type wins, as on v4 navigations; a v2 navigation without one gets
				// the @association/role placeholder; anything else, such as an enumeration Member,
				// is typed Edm.String.
				p.type = pe.hasAttribute("Type") ? pe.getAttribute("Type") : p.isNavigation
						? "@" + relationship.substring(relationship.lastIndexOf('.') + 1) + "/" + pe.getAttribute("ToRole") : "Edm.String";
				list.add(p);
			}
		}
		return list;
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Matches on local name and direct children only, so elements are found whatever EDM
			// namespace the version uses.
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
