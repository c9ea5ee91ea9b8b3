/*
 * Reads and writes one record at a fixed offset in a Memory: a short value at the offset, a second
 * short right after it, and a long link address two slots further on. A zero address stands for no
 * link in both getLink and setLink.
 */
package SelteRio;

class MemoryCursor
{
    private Memory memory;

    int offset;

    public MemoryCursor(Memory memory, int offset)
    {
        this.memory = memory;
        this.offset = offset;
    }

    public MemoryCursor copy()
    {
        return new MemoryCursor(memory, offset);
    }

    public short getValue()
    {
        return (short)memory.read(offset);
    }

    public void setValue(short value)
    {
        memory.write(offset, (char)value);
    }

    public short getSecond()
    {
        return (short)memory.read(offset + 1);
    }

    public void setSecond(short value)
    {
        memory.write(offset + 1, (char)value);
    }

    public void addSecond(short value)
    {
        // The sum is cast back to short, so it wraps around instead of overflowing.
        setSecond((short)(getSecond() + value));
    }

    public Link getLink()
    {
        int linkOffset = (int)memory.readLong(offset + 2);
        if (linkOffset == 0)
            return null;
        else
            return new Link(memory, linkOffset);
    }

    public void setLink(Link link)
    {
        memory.writeLong(offset + 2, (link == null) ? 0L : link.getAddress());
    }
    
    public CursorView getView()
    {
        return new CursorView(memory, offset);
    }
}
