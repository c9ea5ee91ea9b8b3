/*
 * Checks that RowBatch keeps the fields from its constructor and from every appendRows call. Three
 * single-field batches give a table with three columns, and writeRows fills those columns in
 * order.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class LocalStoreTest {

	private static FieldInfo field(String name) {
		return ColumnFactory.create(null, null, "T", name, "VARCHAR", 0, 10, 0, false, "true", "", "", null, false, "false", false);
	}

	@Test
	void rowBatchKeepsEveryBatchOfFields() throws Exception {
		TESTTable table = new TESTTable(new TableName(null, null, "T#Temp"), null);
		RowBatch batch = new RowBatch(table, new FieldInfo[] { field("a") });
		batch.appendRows(new FieldInfo[] { field("b") });
		batch.appendRows(new FieldInfo[] { field("c") });
		assertEquals(3, batch.rows.length);
		assertEquals(3, table.getColumnCount());
		batch.writeRows(new Vector<Object>(List.of("1", "2", "3")));
		// The third value lands in column C, which is read back by the upper-case name although it
		// was declared as "c".
		assertEquals("3", ((DataRow) table.getRows().get(0)).getValue("C"));
		// Four values for three columns make writeRows throw.
		assertThrows(Exception.class, () -> batch.writeRows(new Vector<Object>(List.of("1", "2", "3", "4"))));
	}
}
