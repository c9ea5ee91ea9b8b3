package SelteRio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLFeatureNotSupportedException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The connection's callable statement: a prepared statement that runs {call name(?, ...)} as
 * EXEC name ?, ...; its rows come back as the stored-procedure result set. The procedures have no
 * output parameters, so the members only a callable statement has are not supported.
 */
public class ProcedureCall {
	private static final Pattern CALL = Pattern.compile("\\s*\\{\\s*call\\s+([^\\s(}]+)\\s*(?:\\((.*)\\))?\\s*\\}\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static CallableStatement create(PreparedStatement statement) {
		return (CallableStatement) Proxy.newProxyInstance(ProcedureCall.class.getClassLoader(), new Class<?>[] { CallableStatement.class }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == CallableStatement.class) {
				throw new SQLFeatureNotSupportedException(method.getName() + " is not supported: the procedures have no output parameters.");
			}
			try {
				return method.invoke(statement, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	/** The {call name(args)} escape as EXEC name args; other text is left as it is. */
	static String toExec(String sql) {
		Matcher m = CALL.matcher(sql);
		return m.matches() ? "EXEC " + m.group(1) + (m.group(2) == null ? "" : " " + m.group(2)) : sql;
	}
}
