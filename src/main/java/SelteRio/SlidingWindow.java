/*
 * Byte window over an InputStream for comparing upcoming bytes with earlier ones. allocate sizes
 * the buffer, reset and fill read ahead, advance moves the cursor, and slide shifts kept history
 * to the front. setInput and allocate must come before reset, because reset reads at once. The
 * cursor sits at buffer[offset + pos].
 */
package SelteRio;

import java.io.IOException;
import java.io.InputStream;

public class SlidingWindow
{
    public byte[]      buffer;
    InputStream        input;
    int                readLimit;
    boolean            eof;
    int                maxStart;
    public int         offset;
    public int         size;
    public int         pos;
    int                keepSize;
    int                extra;
    public int         count;

    public void slide()
    {
        // Keeps keepSize bytes of history, plus one when possible. Example: offset 100, pos 50,
        // keepSize 40 give start 109, and offset becomes -9, so offset + pos is 41.
        int start = offset + pos - keepSize;
        if ( start > 0 )
            start--;
        int moveLength = offset + count - start;
        for ( int idx = 0; idx < moveLength; idx++ )
            buffer[idx] = buffer[start + idx];
        offset -= start;
    }

    public void fill() throws IOException
    {
        if ( eof )
            return;
        while ( true )
        {
            // The loop reads until the buffer is full or the stream ends, so one call may issue
            // several reads.
            int need = 0 - offset + size - count;
            if ( need == 0 )
                return;
            int read = input.read( buffer, offset + count, need );
            if ( read == -1 )
            {
                // At end of stream readLimit is capped so that offset + readLimit stays within
                // maxStart.
                readLimit = count;
                if ( offset + readLimit > maxStart )
                    readLimit = maxStart - offset;
                eof = true;
                return;
            }
            count += read;
            // Before the end, readLimit keeps extra bytes of lookahead beyond pos.
            if ( count >= pos + extra )
                readLimit = count - extra;
        }
    }

    void releaseBuffer()
    {
        buffer = null;
    }

    public void allocate( int keepSize, int extra, int tail )
    {
        this.keepSize = keepSize;
        this.extra = extra;
        int total = keepSize + extra + tail;
        if ( buffer == null || size != total )
        {
            releaseBuffer();
            size = total;
            buffer = new byte[size];
        }
        maxStart = size - extra;
    }

    public void setInput( InputStream input )
    {
        this.input = input;
    }

    public void clearInput()
    {
        this.input = null;
    }

    public void reset() throws IOException
    {
        offset = pos = count = 0;
        eof = false;
        fill();
    }

    public void advance() throws IOException
    {
        pos++;
        if ( pos > readLimit )
        {
            if ( offset + pos > maxStart )
                slide();
            fill();
        }
    }

    public byte byteAt( int ahead )
    {
        return buffer[offset + pos + ahead];
    }

    public int matchLength( int position, int distance, int maxLen )
    {
        if ( eof && pos + position + maxLen > count )
        {
            maxLen = count - ( pos + position );
        }
        // distance is 0-based: distance 0 compares each byte with the byte just before it.
        distance++;
        int base = offset + pos + position;

        int len;
        for ( len = 0; len < maxLen && buffer[base + len] == buffer[base + len - distance]; len++ )
        {

        }
        return len;
    }

    public int available()
    {
        return count - pos;
    }

    public void moveOffset( int delta )
    {
        offset += delta;
        readLimit -= delta;
        pos -= delta;
        count -= delta;
    }
}
