package SelteRio;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

/**
 * The odata output format: an Atom feed, one entry per row. Its statics write values as OData
 * literals and fields and entities as JSON or XML request bodies.
 */
public class ODataFormatter extends AtomFormatter {

	/**
	 * A value as an OData URI literal of its Edm type ('text', 42L, 1.5M, datetime'...' in v2;
	 * enumerations as Type'member' in v4), URL-encoded when asked.
	 */
	public static String formatValue(String edmType, String value, double version, String typeName, boolean unused, String dateFormat, String timeFormat, String timestampFormat, Object options, boolean urlEncode) {
		String literal;
		if (value == null) {
			literal = "null";
		} else {
			boolean v2 = version < 4;
			String t = StringUtils.defaultIfEmpty(edmType, "Edm.String");
			switch (t) {
			case "Edm.Int16": case "Edm.Int32": case "Edm.Byte": case "Edm.SByte": case "Edm.Boolean":
				literal = value.trim();
				break;
			case "Edm.Int64": literal = value.trim() + (v2 ? "L" : ""); break;
			case "Edm.Decimal": literal = value.trim() + (v2 ? "M" : ""); break;
			case "Edm.Double": literal = value.trim() + (v2 ? "d" : ""); break;
			case "Edm.Single": literal = value.trim() + (v2 ? "f" : ""); break;
			case "Edm.Guid": literal = v2 ? "guid'" + value + "'" : value; break;
			case "Edm.DateTime": case "Edm.DateTimeOffset":
				String text = new SimpleDateFormat(timestampFormat).format(TypeMapper.toTimestamp(value.trim()));
				literal = v2 ? (t.equals("Edm.DateTime") ? "datetime'" + text + "'" : "datetimeoffset'" + text + "Z'") : text + "Z";
				break;
			default:
				literal = (StringUtils.isEmpty(typeName) || v2 ? "" : typeName) + "'" + value.replace("'", "''") + "'";
			}
		}
		return urlEncode ? URLEncoder.encode(literal, StandardCharsets.UTF_8).replace("+", "%20") : literal;
	}

	/** A key value as a v2 URI literal of its Edm type for a request path: encoded, but for its quotes and colons. */
	static String keyLiteral(String edmType, String value) {
		return formatValue(edmType, value, 2.0, "", false, "yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", null, true).replace("%27", "'").replace("%3A", ":");
	}

	/** A field as a JSON member: numbers and booleans bare (v2 writes Int64 and Decimal as text), else a string. */
	public static String toJson(FieldDescriptor field, String indent, double version) {
		String t = StringUtils.defaultIfEmpty(field.typeName, "Edm.String");
		boolean bare = t.matches("Edm\\.(Int16|Int32|Byte|SByte|Boolean|Double|Single)") || version >= 4 && t.matches("Edm\\.(Int64|Decimal)");
		String value = field.value == null ? "null" : bare ? field.value.trim() : quote(field.value);
		return indent + quote(field.name) + ": " + value;
	}

	/** A field as a d: element with its m:type. */
	public static String toXml(FieldDescriptor field, String indent, double version) {
		String name = StringUtils.defaultIfEmpty(field.internalName, field.name);
		if (field.value == null) {
			return indent + "<d:" + name + " m:null=\"true\"/>\r\n";
		}
		return indent + "<d:" + name + " m:type=\"" + StringUtils.defaultIfEmpty(field.typeName, "Edm.String") + "\">" + xml(field.value) + "</d:" + name + ">\r\n";
	}

	/** An entity's fields as a JSON object, with its type annotation when the format includes it. */
	public static String entityToJson(String url, String id, String indent, String namespace, String entity, Hashtable fields, double version, BodyFormat format, String payloadRoot, String mode) {
		StringBuilder sb = new StringBuilder("{");
		String sep = format.indent ? "\r\n" : "";
		if (format.includeMetadata && entity != null) {
			sb.append(sep).append(indent).append("  ").append(format.typeAnnotation(namespace + "." + entity));
		}
		for (Object f : fields.values()) {
			sb.append(sb.length() > 1 ? "," : "").append(sep).append(toJson((FieldDescriptor) f, indent + "  ", version));
		}
		return sb.append(sep).append(indent).append("}").toString();
	}

	/** An entity's fields as d: elements. */
	public static String entityToXml(String url, String id, String indent, String namespace, String entity, Hashtable fields, double version, BodyFormat format, String mode) {
		StringBuilder sb = new StringBuilder();
		for (Object f : fields.values()) {
			sb.append(toXml((FieldDescriptor) f, indent + "  ", version));
		}
		return sb.toString();
	}

	private static String quote(String s) {
		return "\"" + new String(JsonStringEncoder.getInstance().quoteAsString(s)) + "\"";
	}
}
