/*
 * Evaluates SELECT statements in memory. Each table is fetched whole through the query service as
 * a SELECT *, then joins, WHERE, grouping, HAVING, ranking, ORDER BY, projection, OFFSET and LIMIT
 * run over Object[] rows paired with ColumnInfo lists. plain drives one block in that order, and
 * WITH items are computed first into the ctes map, which from checks before reading a table.
 * Values come from QueryService.eval with the statement's parameters. Aggregate and ranking
 * results travel as extra columns marked #computed and named by their SQL text, so evalMore can
 * find them by matching that text.
 */
package SelteRio;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.TimeKeyExpression;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.arithmetic.Multiplication;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

/**
 * Runs the SELECTs one table's rows do not answer alone: joins, WITH [RECURSIVE], GROUP BY and
 * HAVING, ranking and other function calls, over the tables' rows read through the query service.
 * Aggregate and ranking values become extra columns named by their SQL text.
 */
class SqlEngine implements QuerySource {
	/**
	 * Sentinel meaning evalMore did not handle the expression, kept distinct from a null result.
	 */
	static final Object NONE = new Object();
	/**
	 * Marks aggregate and ranking columns in technicalName; project leaves them out when expanding
	 * *.
	 */
	private static final String COMPUTED = "#computed";
	private final QueryService service;
	private final QueryRequest request;
	private final List<Object> params;
	/**
	 * CTE results keyed by lower-cased name. Entries stay for every later block run by this
	 * engine, and a recursive CTE's entry holds one level's rows while it is being built.
	 */
	private final Map<String, Rows> ctes = new Hashtable<>();

	/**
	 * cols.get(i) describes element i of every row array, so the two lists must stay aligned.
	 */
	static final class Rows {
		final List<ColumnInfo> cols = new ArrayList<>();
		final List<Object[]> rows = new ArrayList<>();
	}

	SqlEngine(QueryService service, QueryRequest request) {
		this.service = service;
		this.request = request;
		this.params = request.getParameters();
	}

	/** True for a statement the plain one-table path cannot run. */
	static boolean applies(Statement st) {
		// Any other Select, such as a set operation or a parenthesized query, comes here; a
		// statement that is not a Select at all does not.
		if (!(st instanceof PlainSelect)) {
			return st instanceof Select;
		}
		PlainSelect p = (PlainSelect) st;
		// A WHERE containing any function call also needs this engine.
		if (p.getWithItemsList() != null || p.getJoins() != null || p.getGroupBy() != null || p.getHaving() != null || p.getDistinct() != null
				|| !(p.getFromItem() instanceof Table) || !functions(p.getWhere(), true).isEmpty()) {
			return true;
		}
		for (SelectItem<?> item : p.getSelectItems()) {
			Expression e = QueryBuilder.unwrap(item.getExpression());
			// Only *, bare columns and literals stay on the plain path: "SELECT a, 1 FROM t" does
			// not need this engine, but "SELECT UPPER(a) FROM t" does.
			if (!(e instanceof AllColumns || e instanceof Column || QueryBuilder.isLiteral(e))) {
				return true;
			}
		}
		for (OrderByElement o : p.getOrderByElements() == null ? new ArrayList<OrderByElement>() : p.getOrderByElements()) {
			if (!functions(o.getExpression(), true).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** The function calls in an expression: all of them, or only those not inside another call. */
	static List<Function> functions(Expression e, boolean nested) {
		List<Function> found = new ArrayList<>();
		if (e != null) {
			e.accept(new ExpressionVisitorAdapter<Void>() {
				@Override
				public <S> Void visit(Function f, S context) {
					found.add(f);
					// With nested true, the visit continues into the call's arguments, so
					// COUNT(UPPER(x)) yields both calls; with nested false it stops at the outer
					// call.
					return nested ? super.visit(f, context) : null;
				}
			}, null);
		}
		return found;
	}

	ResultCursor run(int maxRows) throws DriverException {
		Select select = (Select) request.getStatement().getQuery().statement;
		Rows r = select(select);
		// maxRows is applied after full evaluation: 500 rows with maxRows 100 keeps the first 100.
		if (maxRows > 0 && r.rows.size() > maxRows) {
			r.rows.subList(maxRows, r.rows.size()).clear();
		}
		ResultColumn[] out = new ResultColumn[r.cols.size()];
		for (int i = 0; i < out.length; i++) {
			ColumnInfo c = r.cols.get(i);
			out[i] = new ResultColumn(label(c), c.sqlType);
			out[i].table = c.tableName == null ? "" : c.tableName;
		}
		// The origin uses the first column's table, or an empty name when there are no columns.
		return new ResultCursor(out, r.rows, new ResultOrigin("SAPSuccessFactors", "SAPSuccessFactors", out.length > 0 ? out[0].table : ""));
	}

	/** Rewrites NOW() and the statistics aliases in a block's expressions (the tree pass). */
	private static void rewrite(PlainSelect p) throws QueryException {
		List<ExpressionNode> roots = new ArrayList<>();
		for (SelectItem<?> item : p.getSelectItems()) {
			roots.add(new ExpressionNode(null, item, item.getExpression()));
		}
		// WHERE and HAVING are added even when null, alongside the select items and each ORDER BY
		// expression.
		roots.add(new ExpressionNode(null, null, p.getWhere()));
		roots.add(new ExpressionNode(null, null, p.getHaving()));
		for (OrderByElement o : p.getOrderByElements() == null ? new ArrayList<OrderByElement>() : p.getOrderByElements()) {
			roots.add(new ExpressionNode(null, null, o.getExpression()));
		}
		// The rewriters change the parsed tree in place before anything is evaluated, and any
		// failure becomes a QueryException carrying its message.
		TreeProcessor pass = new TreeProcessor(Arrays.asList(new RewriteVisitor(new NowFunctionRewriter()), new RewriteVisitor(new StatsAliasRewriter())));
		try {
			pass.initialize(new InitContext());
			pass.visitNodes(roots);
			pass.finish(new FinishContext());
		} catch (Exception e) {
			throw new QueryException(e.getMessage());
		}
	}

	private Rows select(Select s) throws DriverException {
		// WITH items are evaluated before the body, so from can find them by name.
		if (s.getWithItemsList() != null) {
			with(s.getWithItemsList());
		}
		if (s instanceof ParenthesedSelect) {
			return select(((ParenthesedSelect) s).getSelect());
		}
		if (!(s instanceof PlainSelect)) {
			throw new QueryException("The query " + s + " is not supported.");
		}
		return plain((PlainSelect) s);
	}

	private void with(List<WithItem<?>> items) throws DriverException {
		SqlList<CommonTableExpression> list = new SqlList<CommonTableExpression>();
		for (WithItem<?> w : items) {
			list.add(new CommonTableExpression(w));
		}
		try {
			// Recursive CTEs are validated before any of them is evaluated.
			new RecursiveCteValidator().validateRecursiveCtes(list);
		} catch (Exception e) {
			throw new QueryException(e.getMessage());
		}
		for (CommonTableExpression cte : list) {
			String name = cte.getName().toLowerCase();
			Select body = cte.getQuery();
			Rows result;
			// Select 0 is the anchor and select 1 the recursive step. Each level publishes only
			// the previous level's rows under the CTE name, so the step sees just the new rows.
			// The loop ends when a level adds nothing, or fails at level 1000.
			if (cte.item.isRecursive() && body instanceof SetOperationList) {
				List<Select> parts = ((SetOperationList) body).getSelects();
				result = named(select(parts.get(0)), cte.item.getWithItemList(), cte.getName());
				Rows step = result;
				for (int level = 0; !step.rows.isEmpty(); level++) {
					if (level == 1000) {
						throw new QueryException("The recursive CTE '" + cte.getName() + "' went past 1000 levels.");
					}
					ctes.put(name, step);
					Rows next = named(select(parts.get(1)), cte.item.getWithItemList(), cte.getName());
					result.rows.addAll(next.rows);
					step = next;
				}
			} else {
				result = named(select(body), cte.item.getWithItemList(), cte.getName());
			}
			// The full accumulated result replaces the last level's rows under the name.
			ctes.put(name, result);
		}
	}

	/** The rows under a table name, their columns named by the list given (a CTE's) or as they are. */
	private static Rows named(Rows r, List<SelectItem<?>> names, String table) {
		Rows out = new Rows();
		out.rows.addAll(r.rows);
		for (int i = 0; i < r.cols.size(); i++) {
			ColumnInfo c = r.cols.get(i);
			// A CTE column list renames columns by position, and columns beyond it keep their
			// labels. Every column gets the table name, so qualified references resolve against
			// it.
			out.cols.add(column(names != null && i < names.size() ? names.get(i).toString() : label(c), c.sqlType, table));
		}
		return out;
	}

	private static ColumnInfo column(String name, int sqlType, String table) {
		ColumnInfo c = new ColumnInfo();
		c.name = QueryService.unquote(name);
		c.sqlType = sqlType;
		c.tableName = table;
		return c;
	}

	/** The rows of a FROM item under its alias: a CTE, a table read through the service, or a subquery. */
	private Rows from(FromItem item) throws DriverException {
		Rows r;
		String alias;
		if (item == null) {
			// With no FROM there is one empty row, so "SELECT 1" yields exactly one row.
			Rows one = new Rows();
			one.rows.add(new Object[0]);
			return one;
		}
		if (item instanceof Table) {
			String name = QueryService.unquote(((Table) item).getName());
			// CTE names are matched case-insensitively, and only then is the service asked for the
			// table.
			r = ctes.containsKey(name.toLowerCase()) ? ctes.get(name.toLowerCase()) : read(name);
			alias = name;
		} else if (item instanceof ParenthesedSelect) {
			r = select((ParenthesedSelect) item);
			alias = "";
		} else {
			throw new QueryException("The FROM item " + item + " is not supported.");
		}
		// An alias wins over the table name; a subquery with no alias gets an empty table name.
		return named(r, null, item.getAlias() != null ? QueryService.unquote(item.getAlias().getName()) : alias);
	}

	private Rows read(String table) throws DriverException {
		// The whole table is read with SELECT * and no filter; 0 is passed as the row limit.
		QueryStatement all = new QueryStatement(new SqlQuery(new PlainSelect().addSelectItems(new AllColumns()).withFromItem(new Table(table))), QueryStatement.QUERY);
		ResultCursor c = service.execute(new QueryRequest(request.getConnection(), all), new QueryOptions(), 0);
		Rows r = new Rows();
		for (ResultColumn v : c.getColumns()) {
			r.cols.add(column(v.name, v.sqlType, table));
		}
		try {
			while (c.next()) {
				Object[] row = new Object[r.cols.size()];
				for (int i = 0; i < row.length; i++) {
					row[i] = c.getValue(i);
				}
				r.rows.add(row);
			}
		} catch (SQLException e) {
			throw new QueryException(e.getMessage());
		}
		return r;
	}

	private Rows plain(PlainSelect p) throws DriverException {
		rewrite(p);
		Rows rows = from(p.getFromItem());
		if (p.getJoins() != null) {
			SelectNode node = new SelectNode(p);
			List<Exception> errors = new ArrayList<>();
			// The rule may record joins in node.swapped; its errors are collected, and the first
			// one is rethrown.
			RightJoinOperator rule = new RightJoinOperator(this, errors);
			if (rule.canApply(node)) {
				rule.apply(node);
			}
			if (!errors.isEmpty()) {
				throw new QueryException(errors.get(0).getMessage());
			}
			for (Join j : p.getJoins()) {
				if (j.isFull() || j.isNatural() || !j.getUsingColumns().isEmpty()) {
					throw new QueryException("The join " + j + " is not supported.");
				}
				Rows right = from(j.getRightItem());
				// For a swapped join, the new right side becomes the outer side and its unmatched
				// rows are kept. innerFirst keeps the accumulated columns ahead of the right
				// item's columns. Other joins keep unmatched left rows only for LEFT joins.
				rows = node.swapped.contains(j) ? join(right, rows, j.getOnExpression(), true, true) : join(rows, right, j.getOnExpression(), j.isLeft(), false);
			}
		}
		// WHERE runs on the joined rows before grouping, so it cannot see aggregate values.
		filter(rows, p.getWhere());
		List<Function> aggregates = new ArrayList<>();
		// HAVING may be null here; functions returns an empty list for it. The same aggregate
		// found in several places gets one column each, and lookups take the first.
		List<Expression> parts = new ArrayList<>(Arrays.asList(p.getHaving()));
		p.getSelectItems().forEach(item -> parts.add(item.getExpression()));
		if (p.getOrderByElements() != null) {
			p.getOrderByElements().forEach(o -> parts.add(o.getExpression()));
		}
		for (Expression part : parts) {
			for (Function f : functions(part, true)) {
				if (FunctionCatalog.isAggregate(f.getName())) {
					aggregates.add(f);
				}
			}
		}
		Rows work = rows;
		// Grouping happens when there is a GROUP BY or any aggregate; with no GROUP BY, all rows
		// form one group.
		if (p.getGroupBy() != null || !aggregates.isEmpty()) {
			work = group(rows, p.getGroupBy() == null ? new ArrayList<>() : p.getGroupBy().getGroupByExpressionList(), aggregates);
		}
		// HAVING runs after grouping and can read the aggregate columns by their text.
		filter(work, p.getHaving());
		for (SelectItem<?> item : p.getSelectItems()) {
			// Only select items whose whole expression is an analytic call are ranked, each adding
			// one column.
			if (item.getExpression() instanceof AnalyticExpression) {
				work = rank(work, (AnalyticExpression) item.getExpression());
			}
		}
		return project(p, work);
	}

	/** Keeps the rows the condition holds for. */
	private void filter(Rows r, Expression condition) throws QueryException {
		if (condition != null) {
			// A first evaluation on an all-null row makes an error such as an unknown column
			// throw. After that, per-row errors count as not true and drop the row.
			eval(condition, new Object[r.cols.size()], r.cols);
			r.rows.removeIf(x -> !Boolean.TRUE.equals(evalQuietly(condition, x, r.cols)));
		}
	}

	/** Nested-loop join; keep adds outer rows without a partner (nulls for the inner side). */
	private Rows join(Rows outer, Rows inner, Expression on, boolean keep, boolean innerFirst) throws QueryException {
		Rows out = new Rows();
		out.cols.addAll(innerFirst ? inner.cols : outer.cols);
		out.cols.addAll(innerFirst ? outer.cols : inner.cols);
		for (Object[] o : outer.rows) {
			boolean matched = false;
			for (Object[] i : inner.rows) {
				Object[] row = innerFirst ? concat(i, o) : concat(o, i);
				// A condition that is false or null counts as no match.
				if (on == null || Boolean.TRUE.equals(eval(on, row, out.cols))) {
					out.rows.add(row);
					matched = true;
				}
			}
			if (!matched && keep) {
				// An unmatched outer row is padded with nulls on the inner side.
				Object[] none = new Object[inner.cols.size()];
				out.rows.add(innerFirst ? concat(none, o) : concat(o, none));
			}
		}
		return out;
	}

	private static Object[] concat(Object[] a, Object[] b) {
		Object[] row = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, row, a.length, b.length);
		return row;
	}

	/** One row per group (its first row), with each aggregate's value as an extra column. */
	private Rows group(Rows rows, List<Expression> keys, List<Function> aggregates) throws QueryException {
		Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<>();
		for (Object[] r : rows.rows) {
			// Keys are grouped by list equality, with BigDecimals normalized so that 1.0 and 1.00
			// fall in the same group.
			groups.computeIfAbsent(key(keys, r, rows.cols), k -> new ArrayList<>()).add(r);
		}
		// With no keys and no rows, one empty group is added, so COUNT(*) over an empty table
		// still returns one row.
		if (keys.isEmpty() && groups.isEmpty()) {
			groups.put(new ArrayList<>(), new ArrayList<>());
		}
		Rows out = new Rows();
		out.cols.addAll(rows.cols);
		for (Function f : aggregates) {
			out.cols.add(computed(f));
		}
		for (List<Object[]> members : groups.values()) {
			// The group row is its first member widened with null slots for the aggregates; the
			// empty group starts with all-null columns.
			Object[] row = Arrays.copyOf(members.isEmpty() ? new Object[rows.cols.size()] : members.get(0), out.cols.size());
			for (int a = 0; a < aggregates.size(); a++) {
				Function f = aggregates.get(a);
				List<Object> values = new ArrayList<>();
				// For COUNT(*) or a call without parameters, each member contributes TRUE, giving
				// one value per row.
				boolean all = f.isAllColumns() || f.getParameters() == null || f.getParameters().get(0) instanceof AllColumns;
				for (Object[] m : members) {
					values.add(all ? Boolean.TRUE : eval(f.getParameters().get(0), m, rows.cols));
				}
				// DISTINCT removes duplicate values, keeping first-seen order, before aggregating.
				row[rows.cols.size() + a] = ((GroupFunction) FunctionCatalog.find(f.getName())).aggregate(f.isDistinct() ? new ArrayList<>(new LinkedHashSet<>(values)) : values);
			}
			out.rows.add(row);
		}
		return out;
	}

	/** Adds a ranking function's value for each row, over the row's partition in its order. */
	private Rows rank(Rows in, AnalyticExpression w) throws QueryException {
		SqlFunction f = FunctionCatalog.find(w.getName());
		if (!(f instanceof RankFunction)) {
			throw new QueryException("The window function " + w.getName() + " is not supported.");
		}
		// The function's argument is evaluated once against an all-null row, defaults to 1, and is
		// parsed as a long.
		Object buckets = w.getExpression() == null ? 1 : eval(w.getExpression(), new Object[in.cols.size()], in.cols);
		Rows out = new Rows();
		out.cols.addAll(in.cols);
		out.cols.add(computed(w));
		Map<List<Object>, List<Object[]>> parts = new LinkedHashMap<>();
		for (Object[] r : in.rows) {
			// Each copy goes both into out and into its partition, so sorting a partition leaves
			// out.rows in input order. The rank values are written through the shared arrays.
			Object[] row = Arrays.copyOf(r, out.cols.size());
			out.rows.add(row);
			parts.computeIfAbsent(key(w.getPartitionExpressionList() == null ? new ArrayList<>() : w.getPartitionExpressionList(), r, in.cols), k -> new ArrayList<>()).add(row);
		}
		List<Expression> keys = new ArrayList<>();
		List<OrderByElement> order = w.getOrderByElements() == null ? new ArrayList<>() : w.getOrderByElements();
		order.forEach(o -> keys.add(o.getExpression()));
		Comparator<Object[]> sort = order(keys, order, out.cols);
		for (List<Object[]> part : parts.values()) {
			part.sort(sort);
			boolean[] ties = new boolean[part.size()];
			for (int i = 1; i < ties.length; i++) {
				// ties[i] is true when row i equals the row before it on the ORDER BY keys.
				// ties[0] stays false, and with no ORDER BY every later row ties.
				ties[i] = sort.compare(part.get(i - 1), part.get(i)) == 0;
			}
			Object[] values = ((RankFunction) f).rank(ties, Long.parseLong(String.valueOf(buckets)));
			for (int i = 0; i < ties.length; i++) {
				part.get(i)[in.cols.size()] = values[i];
			}
		}
		return out;
	}

	private List<Object> key(List<? extends Expression> exprs, Object[] row, List<ColumnInfo> cols) throws QueryException {
		List<Object> key = new ArrayList<>();
		for (Expression k : exprs) {
			Object v = eval(k, row, cols);
			key.add(v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros() : v);
		}
		return key;
	}

	/** Rows in the order of the keys (nulls first), each ascending or descending as its element says. */
	private Comparator<Object[]> order(List<Expression> keys, List<OrderByElement> order, List<ColumnInfo> cols) {
		return (x, y) -> {
			for (int i = 0; i < keys.size(); i++) {
				// An evaluation error counts as null here, so the comparator itself never throws.
				Object a = evalQuietly(keys.get(i), x, cols);
				Object b = evalQuietly(keys.get(i), y, cols);
				// Null sorts below any value, and the result is negated for descending order, so
				// nulls come last there.
				int r = a == null ? (b == null ? 0 : -1) : b == null ? 1 : QueryService.compare(a, b);
				if (r != 0) {
					return order.get(i).isAsc() ? r : -r;
				}
			}
			return 0;
		};
	}

	/** A column for a value computed per row or group, named by its SQL text. */
	private static ColumnInfo computed(Expression e) {
		// Computed columns are typed VARCHAR whatever their values are, and they carry no table
		// name.
		ColumnInfo c = column(e.toString(), Types.VARCHAR, null);
		c.technicalName = COMPUTED;
		return c;
	}

	private static String label(ColumnInfo c) {
		return c instanceof BasicColumnInfo ? ((BasicColumnInfo) c).label : c.name;
	}

	/** Sorts, then picks the selected values, then OFFSET and LIMIT. */
	private Rows project(PlainSelect p, Rows work) throws QueryException {
		Rows out = new Rows();
		List<Expression> values = new ArrayList<>();
		for (SelectItem<?> item : p.getSelectItems()) {
			Expression e = item.getExpression();
			// * takes every non-computed column, and t.* only those whose table matches ignoring
			// case. Each becomes a qualified column reference for evaluation.
			if (e instanceof AllColumns) {
				String table = e instanceof AllTableColumns ? QueryService.unquote(((AllTableColumns) e).getTable().getName()) : null;
				for (ColumnInfo c : work.cols) {
					if (!COMPUTED.equals(c.technicalName) && (table == null || table.equalsIgnoreCase(c.tableName))) {
						out.cols.add(c);
						values.add(new Column(new Table(c.tableName), c.name));
					}
				}
				continue;
			}
			String alias = item.getAlias() == null ? null : QueryService.unquote(item.getAlias().getName());
			// A plain column reference keeps its source type and table; any other expression takes
			// its metadata from ExpressionColumn.
			ColumnInfo source = QueryBuilder.unwrap(e) instanceof Column ? find(work.cols, (Column) QueryBuilder.unwrap(e)) : null;
			if (source != null) {
				out.cols.add(column(alias != null ? alias : source.name, source.sqlType, source.tableName));
			} else {
				out.cols.add(new ExpressionColumn(new SelteRio.Expression(e, alias)).getColumnMetadata());
			}
			values.add(e);
		}
		if (p.getOrderByElements() != null) {
			List<Expression> keys = new ArrayList<>();
			for (OrderByElement o : p.getOrderByElements()) {
				Expression k = QueryBuilder.unwrap(o.getExpression());
				if (k instanceof LongValue) {
					// "ORDER BY 2" means the second select value and must lie between 1 and the
					// number of values.
					k = values.get((int) ((LongValue) k).getValue() - 1);
				} else if (k instanceof Column && ((Column) k).getTable() == null) {
					String name = ((Column) k).getColumnName();
					for (int i = 0; i < values.size(); i++) {
						// An unqualified name equal to a select label, such as an alias, sorts by
						// that select expression; the last matching label wins.
						k = label(out.cols.get(i)).equalsIgnoreCase(name) ? values.get(i) : k;
					}
				}
				// A dry run on an all-null row makes key errors throw before sorting, since the
				// comparator swallows them.
				eval(k, new Object[work.cols.size()], work.cols);
				keys.add(k);
			}
			// Sorting happens on the working rows before projection, so keys can use columns that
			// are not selected.
			work.rows.sort(order(keys, p.getOrderByElements(), work.cols));
		}
		for (Object[] r : work.rows) {
			Object[] row = new Object[values.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = eval(values.get(i), r, work.cols);
			}
			out.rows.add(row);
		}
		if (p.getDistinct() != null) {
			throw new QueryException("SELECT DISTINCT is not supported.");
		}
		long skip = QueryService.offset(p, params);
		long limit = QueryService.limit(p, params);
		// OFFSET is applied before LIMIT, and a negative limit means none. For example, 10 rows
		// with OFFSET 3 LIMIT 5 keep rows 4 to 8.
		out.rows.subList(0, (int) Math.min(skip, out.rows.size())).clear();
		if (limit >= 0 && out.rows.size() > limit) {
			out.rows.subList((int) limit, out.rows.size()).clear();
		}
		return out;
	}

	private static ColumnInfo find(List<ColumnInfo> cols, Column column) {
		String table = column.getTable() == null ? null : QueryService.unquote(column.getTable().getName());
		for (ColumnInfo c : cols) {
			// Names match ignoring case and the first match wins, so an ambiguous unqualified name
			// takes the leftmost column.
			if (c.name.equalsIgnoreCase(QueryBuilder.columnName(column)) && (table == null || table.equalsIgnoreCase(c.tableName))) {
				return c;
			}
		}
		return null;
	}

	private Object eval(Expression e, Object[] row, List<ColumnInfo> cols) throws QueryException {
		return QueryService.eval(e, row, cols, params);
	}

	private Object evalQuietly(Expression e, Object[] row, List<ColumnInfo> cols) {
		try {
			return eval(e, row, cols);
		} catch (QueryException ex) {
			return null;
		}
	}

	/**
	 * What the query service's evaluator asks first: a computed column, a qualified column, a
	 * function call, "date = NEXT_90_DAYS" (today up to 90 days on), CURRENT_TIMESTAMP or
	 * arithmetic; NONE for anything else.
	 */
	static Object evalMore(Expression e, Object[] row, List<ColumnInfo> cols, List<Object> params) throws QueryException {
		if (e instanceof Function || e instanceof AnalyticExpression) {
			for (int i = 0; i < cols.size(); i++) {
				// A call whose SQL text matches a computed column returns the stored group or rank
				// value instead of being called again.
				if (COMPUTED.equals(cols.get(i).technicalName) && cols.get(i).name.equals(e.toString())) {
					return row[i];
				}
			}
			if (e instanceof AnalyticExpression) {
				return NONE;
			}
			Function f = (Function) e;
			// An aggregate reaching this point has no computed column, for example one written in
			// a WHERE clause.
			if (FunctionCatalog.isAggregate(f.getName())) {
				throw new QueryException("The aggregate " + f + " is not allowed here.");
			}
			List<Object> args = new ArrayList<>();
			if (f.getParameters() != null) {
				for (Expression a : f.getParameters()) {
					args.add(QueryService.eval(a, row, cols, params));
				}
			}
			try {
				return FunctionCatalog.call(f.getName(), args.toArray());
			} catch (QueryException x) {
				throw x;
			} catch (Exception x) {
				// Exceptions other than QueryException are wrapped, prefixed with the upper-cased
				// function name.
				throw new QueryException(f.getName().toUpperCase() + ": " + x.getMessage());
			}
		}
		if (e instanceof Column && ((Column) e).getTable() != null) {
			ColumnInfo c = find(cols, (Column) e);
			// An unknown qualified column returns NONE, leaving the evaluator to handle it.
			return c == null ? NONE : row[cols.indexOf(c)];
		}
		if (e instanceof EqualsTo && ((EqualsTo) e).getRightExpression() instanceof Column) {
			RelativeDateDefault range = new Next90DaysDefault(new SqlDialect());
			Column name = (Column) ((EqualsTo) e).getRightExpression();
			// "x = name" is read as a range test only when the column matches the range's name and
			// no real column has that name. The start is inclusive, the end exclusive, and a null
			// x gives null.
			if (range.getName().equalsIgnoreCase(name.getColumnName()) && find(cols, name) == null) {
				Object v = QueryService.eval(((EqualsTo) e).getLeftExpression(), row, cols, params);
				return v == null ? null : QueryService.compare(v, range.getStartDate().value) >= 0 && QueryService.compare(v, range.getEndDate().value) < 0;
			}
		}
		if (e instanceof TimeKeyExpression && "CURRENT_TIMESTAMP".equalsIgnoreCase(((TimeKeyExpression) e).getStringValue())) {
			return new Timestamp(System.currentTimeMillis());
		}
		if (e instanceof Addition || e instanceof Subtraction || e instanceof Multiplication || e instanceof Division) {
			Object a = QueryService.eval(((BinaryExpression) e).getLeftExpression(), row, cols, params);
			Object b = QueryService.eval(((BinaryExpression) e).getRightExpression(), row, cols, params);
			if (a == null || b == null) {
				return null;
			}
			try {
				// Operands are parsed from their text, so numeric strings also work. Division
				// rounds to 16 significant digits, so 1/3 gives 0.3333333333333333, and division
				// by zero ends in a QueryException.
				BigDecimal x = new BigDecimal(a.toString().trim());
				BigDecimal y = new BigDecimal(b.toString().trim());
				return e instanceof Addition ? x.add(y) : e instanceof Subtraction ? x.subtract(y) : e instanceof Multiplication ? x.multiply(y) : x.divide(y, MathContext.DECIMAL64);
			} catch (ArithmeticException | NumberFormatException x) {
				throw new QueryException("The expression " + e + " cannot be computed: " + x.getMessage());
			}
		}
		return NONE;
	}
}
