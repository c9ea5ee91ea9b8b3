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
		assertEquals("3", ((DataRow) table.getRows().get(0)).getValue("C"));
		assertThrows(Exception.class, () -> batch.writeRows(new Vector<Object>(List.of("1", "2", "3", "4"))));
	}

	@Test
	void cursorStateClonesAndCopiesItsText() throws Exception {
		CursorState state = new CursorState();
		state.setText("abcdef");
		state.setRowIndex(4);
		CursorState copy = (CursorState) state.clone();
		assertEquals(4, copy.getRowIndex());
		TextBuffer target = new TextBuffer();
		target.setText("old");
		copy.copyTo(target);
		assertEquals("abcdef", target.getText());
	}

	@Test
	void memoryCursorReadsItsFieldsAndLink() {
		MemoryCursor c = new MemoryCursor(new Memory(16), 4);
		c.setSecond((short) 32767);
		c.addSecond((short) 1);
		assertEquals(-32768, c.getSecond());
		c.setLink(new Link(null, 70000));
		assertEquals(70000, c.copy().getLink().getAddress());
		c.setLink(null);
		assertNull(c.getLink());
		Cursor items = new IteratorCursor(List.of(1, 2).iterator());
		assertTrue(items.moveNext() && items.moveNext() && !items.moveNext());
		assertEquals(2, items.getCurrent());
	}
}
