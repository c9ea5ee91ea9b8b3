package SelteRio;

/**
 * Steps through items one at a time.
 */
public interface Cursor
{
	boolean moveNext();

	Object getCurrent();
}
