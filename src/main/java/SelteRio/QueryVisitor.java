/*
 * Walks a parsed query recursively and hands each table it reads and each function call it
 * contains to overridable hooks whose defaults do nothing. visitNode descends into every branch of
 * a set operation and every parenthesized subquery in FROM or a join, so nested blocks are visited
 * before the expressions of their enclosing block.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.schema.Table;

/**
 * Walks a parsed query: each block (visitNode), the tables it reads (visitTableReference) and
 * the function calls in its select list, WHERE and HAVING (visitExpression). Subclasses override
 * the parts they judge.
 */
abstract class QueryVisitor {

	/**
	 * The statement must be a Select, or the cast fails.
	 */
	public void visit(SqlQuery query) throws Exception {
		visitNode(QueryNode.of((Select) query.statement));
	}

	protected boolean visitNode(QueryNode node) throws Exception {
		if (node instanceof SetQuery) {
			for (Select s : ((SetOperationList) node.select).getSelects()) {
				visitNode(QueryNode.of(s));
			}
		} else if (node.select instanceof PlainSelect) {
			PlainSelect p = (PlainSelect) node.select;
			List<FromItem> from = new ArrayList<>(Arrays.asList(p.getFromItem()));
			if (p.getJoins() != null) {
				p.getJoins().forEach(j -> from.add(j.getRightItem()));
			}
			for (FromItem item : from) {
				if (item instanceof Table) {
					visitTableReference(new TableReference(((Table) item).getName()));
				} else if (item instanceof ParenthesedSelect) {
					visitNode(QueryNode.of((Select) item));
				}
			}
			// WHERE, HAVING and every select item are searched for functions; each one found is
			// wrapped with a null second argument and passed to visitExpression, whose return
			// value is ignored.
			List<Expression> parts = new ArrayList<>(Arrays.asList(p.getWhere(), p.getHaving()));
			p.getSelectItems().forEach(item -> parts.add(item.getExpression()));
			for (Expression part : parts) {
				for (Function f : SqlEngine.functions(part, true)) {
					visitExpression(new FunctionExpression(f, null));
				}
			}
		}
		// Returns true for every node, and the recursive calls ignore the result.
		return true;
	}

	/**
	 * Called once for each table in FROM and the joins; the default returns the reference
	 * unchanged, and the walker ignores the returned value.
	 */
	protected TableReference visitTableReference(TableReference table) throws Exception {
		return table;
	}

	protected SelteRio.Expression visitExpression(SelteRio.Expression expr) throws Exception {
		return expr;
	}
}
