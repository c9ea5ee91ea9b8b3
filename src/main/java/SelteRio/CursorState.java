/*
 * Holds a cursor's text buffer and row index, which can be reset or cloned.
 */
package SelteRio;

public class CursorState implements Cloneable
{
    private TextBuffer buffer = new TextBuffer();

    private int position;
    private int rowIndex;

    public CursorState()
    {
        reset();
    }

    public void reset()
    {
        // Starts the row index again at zero and empties the text. The constructor also calls
        // this.
        position = -1;
        rowIndex = 0;
        buffer.clear();
    }

    public void copyTo( TextBuffer target )
    {
        target.clear();
        target.appendText( buffer.getText(), buffer.getLength() );
    }

    public String getText()
    {
        return buffer.getText();
    }

    public void setText( String text )
    {
        buffer.setText( text );
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public void setRowIndex( int rowIndex )
    {
        this.rowIndex = rowIndex;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
