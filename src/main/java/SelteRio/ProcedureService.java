/*
 * Turns a parsed EXEC statement into a ProcedureCursor in four stages. It collects the argument
 * names and values, then learns the procedure's inputs and outputs from its catalog script or from
 * the provider's parameter list. It then checks and binds the arguments, runs a script, and shapes
 * the returned items into typed columns and rows. The ConnectionContext supplies the properties,
 * the query service that runs scripts, and the type mapper used for every column.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.VariableAssignment;
import net.sf.jsqlparser.statement.execute.Execute;

/**
 * Runs a procedure call (EXEC name @p = value, ... or with values in order). A procedure of the
 * catalog runs its .RSB script with the arguments as its input; otherwise, with
 * UseDynamicStoredProcedures, a function of the service is called through the SYS_CALL script.
 * An argument the procedure does not have, or a required input left out, is an error naming it.
 */
public class ProcedureService {
	private final ConnectionContext connection;

	ProcedureService(ConnectionContext connection) {
		this.connection = connection;
	}

	public ProcedureCursor execute(SqlQuery query, List<Object> params, int maxRows) throws DriverException {
		Execute exec = (Execute) query.statement;
		// One pair of surrounding brackets, double quotes or backticks is stripped; for example,
		// [GetUser] becomes GetUser.
		String name = exec.getName().replaceAll("^[\\[\"`](.*)[\\]\"`]$", "$1");
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		// Each argument keeps its position. @name = value and name = value record the name, while
		// a bare value records null so it binds by position later. A statement with no argument
		// list gives no arguments.
		for (net.sf.jsqlparser.expression.Expression e : exec.getExprList() == null ? new ArrayList<net.sf.jsqlparser.expression.Expression>() : exec.getExprList()) {
			if (e instanceof VariableAssignment) {
				names.add(((VariableAssignment) e).getVariable().toString().replaceFirst("^@", ""));
				values.add(QueryBuilder.literal(((VariableAssignment) e).getExpression(), params));
			} else if (e instanceof EqualsTo) {
				names.add(QueryBuilder.columnName(((EqualsTo) e).getLeftExpression()));
				values.add(QueryBuilder.literal(((EqualsTo) e).getRightExpression(), params));
			} else {
				names.add(null);
				values.add(QueryBuilder.literal(e, params));
			}
		}
		// A catalog script named name.RSB takes precedence over dynamic procedures.
		String script = SapScriptCatalog.getDefault().getScript(name + ".RSB");
		Map<String, Boolean> inputs = new LinkedHashMap<String, Boolean>();
		List<String[]> outputs = new ArrayList<String[]>();
		ProcedureParameters dynamic = null;
		if (script != null) {
			for (ScriptNode part : parse(script).getChildren()) {
				// Only children of info count: input elements become inputs with their required
				// flag, and every other element becomes an untyped output column.
				for (ScriptNode attr : part.localName().equals("info") ? part.getChildren() : new ArrayList<ScriptNode>()) {
					if (attr.localName().equals("input")) {
						inputs.put(attr.getAttribute("name"), "true".equalsIgnoreCase(attr.getAttribute("required")));
					} else {
						outputs.add(new String[] { attr.getAttribute("name"), null });
					}
				}
			}
		} else if (StringUtils.toBoolean(connection.getProperty("UseDynamicStoredProcedures"), false)) {
			try {
				dynamic = ProviderConnection.get(connection).getProcedureParameters(null, null, name);
			} catch (DriverException e) {
				throw e;
			} catch (ProviderException e) {
				throw new QueryException(e.getMessage());
			}
			for (int i = 0; dynamic != null && i < dynamic.getParameterCount(); i++) {
				ParameterInfo p = dynamic.getParameterAt(i);
				// Mode 1 is an input and is never required here. Every other parameter becomes an
				// output that keeps its OData parameter type.
				if (p.getParameterMode() == 1) {
					inputs.put(p.getName(), false);
				} else {
					outputs.add(new String[] { p.getName(), p.getProperty("other:odataparamtype") });
				}
			}
		}
		// No script and no dynamic parameter list means the procedure does not exist.
		if (script == null && dynamic == null) {
			throw new QueryException("The procedure '" + name + "' does not exist.");
		}
		// Inputs keep their declaration order, so the i-th unnamed argument binds to the i-th
		// declared input. For example, inputs (Id, Name) with EXEC p 5, 'x' bind Id=5 and Name=x.
		List<String> order = new ArrayList<String>(inputs.keySet());
		Item input = new Item();
		SqlList args = new SqlList();
		for (int i = 0; i < names.size(); i++) {
			// A positional argument beyond the declared inputs has no name and raises the "takes N
			// inputs" error. A named one is matched case-insensitively and stored under the
			// declared spelling.
			String arg = names.get(i) != null ? names.get(i) : i < order.size() ? order.get(i) : null;
			String known = null;
			for (String in : order) {
				known = in.equalsIgnoreCase(String.valueOf(arg)) ? in : known;
			}
			if (known == null) {
				throw new QueryException(arg == null ? "The procedure " + name + " takes " + order.size() + " inputs." : "The procedure " + name + " has no input '" + arg + "'.");
			}
			Object value = values.get(i);
			input.set(known, value);
			// Each argument is also kept as a named string or NULL value, for the ExecStatement of
			// a dynamic call.
			args.add(new NamedParameter(known, new TypedValue(value == null ? ValueType.NULL : ValueType.STRING, StringUtils.asString(value))));
		}
		// Required inputs are checked only after every argument is bound, so a required input left
		// unset or bound to null fails here.
		for (Map.Entry<String, Boolean> in : inputs.entrySet()) {
			if (in.getValue() && input.get(in.getKey()) == null) {
				throw new QueryException("The input '" + in.getKey() + "' of procedure " + name + " is required.");
			}
		}
		List<Item> items;
		// A catalog procedure runs its own script with the bound inputs. A dynamic one gets an
		// ExecStatement on the query and runs SYS_CALL.RSD with the query as _query.
		if (script != null) {
			items = connection.getQueryService().runScript(name + ".RSB", input);
		} else {
			query.execStatement = new ExecStatement(new TableName(null, null, name), args);
			Item call = new Item();
			call.set("_query", query);
			items = connection.getQueryService().runScript("SYS_CALL.RSD", call);
		}
		for (Item item : items) {
			for (String attr : item.getNames()) {
				// Attributes that are not declared become extra untyped columns, in the order they
				// first appear, matched case-insensitively. Names with a colon, names starting
				// with _, and any attribute of a dynamic call are not added.
				boolean listed = attr.indexOf(':') >= 0 || attr.startsWith("_") || dynamic != null;
				for (String[] out : outputs) {
					listed |= out[0].equalsIgnoreCase(attr);
				}
				if (!listed) {
					outputs.add(new String[] { attr, null });
				}
			}
		}
		ResultColumn[] columns = new ResultColumn[outputs.size()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new ResultColumn(outputs.get(i)[0], connection.getTypeMapper().sqlTypeOf(outputs.get(i)[1]));
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Item item : items) {
			// A maxRows above zero caps the rows; for example, three items with maxRows 2 give two
			// rows. Zero or less means no limit.
			if (maxRows > 0 && rows.size() >= maxRows) {
				break;
			}
			Object[] row = new Object[columns.length];
			for (int i = 0; i < row.length; i++) {
				// Each cell is looked up by column name and converted by the type mapper to the
				// column's SQL type.
				row[i] = connection.getTypeMapper().toValue(item.getObject(columns[i].name), columns[i].sqlType);
			}
			rows.add(row);
		}
		// The result names the same fixed catalog and schema as the table listings, with the
		// procedure name as the table.
		return new ProcedureCursor(columns, rows, new ResultOrigin("SAPSuccessFactors", "SAPSuccessFactors", name));
	}

	private static ScriptNode parse(String text) throws DriverException {
		try {
			return ScriptParser.parse(text);
		} catch (ScriptParseException e) {
			// Script parse errors are reported as query errors carrying the parser's message.
			throw new QueryException(e.getMessage());
		}
	}
}
