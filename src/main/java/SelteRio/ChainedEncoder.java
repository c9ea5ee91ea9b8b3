/*
 * Encodes and decodes an element made of a leading part followed by a trailing part. The scan
 * stops at the first part that does not read as valid and returns the position it reached.
 */
package SelteRio;

class ChainedEncoder extends EncodedElement
{
    LeadingPart  firstStage = new LeadingPart();
    TrailingPart secondStage = new TrailingPart();
    
    public ChainedEncoder()
    {
        tag = 48;
    }

    @Override
    public void write( ByteOutput out ) throws EncodeException
    {
        // Both parts go into a private buffer first, so finish(tag) runs over them together before
        // the bytes are appended to out.
        ByteOutput buffer = new ByteOutput();
        firstStage.write(buffer);
        secondStage.write(buffer);
        buffer.finish(tag);
        out.append(buffer.toByteArray());
    }

    @Override
    protected int scan(byte[] bs, int start)
    {
        int s1 = firstStage.read( bs, start );
        if ( !firstStage.valid )
        {
            return s1;
        }

        int s2 = secondStage.read( bs, s1 );
        if ( !secondStage.valid )
        {
            return s2;
        }

        return scanRemainder( bs, s2 );
    }
}
