/*
 * Hash engine that reuses Sha256Core with a digest size of 224 and its own eight starting state
 * words.
 */
package SelteRio;

public class Digest224 extends Sha256Core
{
    public Digest224()
    {
        digestSize = 224;
        reset();
    }//Digest224()

    @Override
    public Object clone() throws CloneNotSupportedException {
        Digest224 result = new Digest224();
        // The new instance receives the running state through copyStateTo, so it resumes from the
        // same point.
        copyStateTo(result);
        return result;
    }//clone()

    @Override
    public void reset()
    {
        // super.reset() runs first, so these eight assignments are the final values left in
        // state[0..7].
        super.reset();
        state[0] = 0xc1059ed8;
        state[1] = 0x367cd507;
        state[2] = 0x3070dd17;
        state[3] = 0xf70e5939;
        state[4] = 0xffc00b31;
        state[5] = 0x68581511;
        state[6] = 0x64f98fa7;
        state[7] = 0xbefa4fa4;
    }//reset()
}//Digest224
