package SelteRio;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * Maps the service's Edm types to SQL types, and the service's values to Java values of those
 * types.
 */
public class TypeMapper {

	/** The column size of a type the service gives no length for. */
	public int getDefaultSize(int sqlType) {
		switch (sqlType) {
		case Types.VARCHAR: return 2000;
		case Types.BIGINT: return 19;
		case Types.INTEGER: return 10;
		case Types.DECIMAL: case Types.DOUBLE: return 38;
		case Types.BOOLEAN: return 1;
		case Types.DATE: return 10;
		case Types.TIMESTAMP: return 23;
		default: return 255;
		}
	}

	public int sqlTypeOf(String edmType) {
		switch (edmType == null ? "" : edmType) {
		case "Edm.Int64": return Types.BIGINT;
		case "Edm.Int32": case "Edm.Int16": case "Edm.Byte": case "Edm.SByte": return Types.INTEGER;
		case "Edm.Decimal": return Types.DECIMAL;
		case "Edm.Double": case "Edm.Single": return Types.DOUBLE;
		case "Edm.Boolean": return Types.BOOLEAN;
		case "Edm.DateTime": case "Edm.DateTimeOffset": return Types.TIMESTAMP;
		case "Edm.Date": return Types.DATE;
		case "Edm.Time": return Types.TIME;
		case "Edm.Binary": return Types.VARBINARY;
		default: return Types.VARCHAR;
		}
	}

	/** A value as the service sent it (text, number or boolean), as a Java value of the SQL type. */
	public Object toValue(Object raw, int sqlType) {
		if (raw == null) {
			return null;
		}
		String text = raw.toString();
		try {
			switch (sqlType) {
			case Types.BIGINT: return Long.valueOf(text);
			case Types.INTEGER: return Integer.valueOf(text);
			case Types.DECIMAL: return new BigDecimal(text);
			case Types.DOUBLE: return Double.valueOf(text);
			case Types.BOOLEAN: return raw instanceof Boolean ? raw : Boolean.valueOf(text);
			case Types.TIMESTAMP: return toTimestamp(text);
			case Types.DATE: return java.sql.Date.valueOf(toTimestamp(text).toLocalDateTime().toLocalDate());
			case Types.TIME: return java.sql.Time.valueOf(LocalTime.parse(text.startsWith("PT") ? java.time.Duration.parse(text).toString().substring(2) : text));
			default: return text;
			}
		} catch (RuntimeException e) {
			return text;
		}
	}

	/** A timestamp from /Date(ms)/ (UTC), an ISO date-time or a date. */
	static Timestamp toTimestamp(String text) {
		if (text.startsWith("/Date(")) {
			String ms = text.substring(6, text.indexOf(')'));
			int sign = Math.max(ms.lastIndexOf('+'), ms.lastIndexOf('-'));
			long millis = Long.parseLong(sign > 0 ? ms.substring(0, sign) : ms);
			return Timestamp.valueOf(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC));
		}
		if (text.length() == 10) {
			return Timestamp.valueOf(LocalDate.parse(text).atStartOfDay());
		}
		if (text.endsWith("Z") || text.matches(".*[+-]\\d\\d:\\d\\d$")) {
			return Timestamp.valueOf(OffsetDateTime.parse(text).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime());
		}
		return Timestamp.valueOf(LocalDateTime.parse(text.replace(' ', 'T')));
	}
}
