/*
 * Adapts an Iterator to Cursor: moveNext advances and caches the element that getCurrent returns.
 */
package SelteRio;

import java.util.Iterator;

class IteratorCursor implements Cursor
{
	private Iterator iterator = null;
	/**
	 * Null until the first successful moveNext; a false result leaves the last element in place.
	 */
	private Object current = null;
	
	IteratorCursor(Iterator iterator)
	{
		this.iterator = iterator;
	}
	
	@Override
	public boolean moveNext()
	{
		if (!iterator.hasNext())
			return false;
		
		current = iterator.next();
		
		return true;
	}

	@Override
	public Object getCurrent()
	{
		return current;
	}

}
