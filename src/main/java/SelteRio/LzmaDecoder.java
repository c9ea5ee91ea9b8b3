/*
 * Decodes LZMA data into an LzDecoder window, with bits coming from a RangeDecoder under the
 * adaptive probabilities and state held by LzmaCoder. decode loops while the window has space.
 * Each step reads an isMatch bit and then writes either one literal byte or a copy from the window
 * at distance reps[0]. New matches and repeat matches both update the four-entry reps distance
 * history before the copy. The inner LengthDecoder and LiteralCoder share the outer window, range
 * decoder, state and reps. The constructor calls reset, so a fresh instance starts with all models
 * in their initial state.
 */
package SelteRio;

import java.io.IOException;

public final class LzmaDecoder
  extends LzmaCoder
{
  /**
   * Output window: decode stops when hasSpace turns false, and its recent bytes feed both the
   * literal context and the match copies.
   */
  public final LzDecoder window;
  public final RangeDecoder rangeDecoder;
  private final LiteralCoder literals;
  /**
   * New matches and repeats keep separate length models, so each adapts its own probabilities.
   */
  private final LengthDecoder matchLength = new LengthDecoder();
  private final LengthDecoder repLength = new LengthDecoder();
  
  /**
   * lc and lp set the literal subcoder count to 1 << (lc + lp); pb goes to LzmaCoder.
   */
  public LzmaDecoder(LzDecoder window, RangeDecoder rangeDecoder, int lc, int lp, int pb) {
    super(pb);
    this.window = window;
    this.rangeDecoder = rangeDecoder;
    literals = new LiteralCoder(lc, lp);
    reset();
  }
  
  /**
   * Restores the base coder's models, then the literal model and both length models, so all
   * adaptive probabilities restart together.
   */
  @Override
  public void reset() {
    super.reset();
    literals.reset();
    matchLength.reset();
    repLength.reset();
  }
  
  /**
   * Decodes a whole stream up to the window's limit, which must be the stream's end.
   */
  public void decode() throws IOException {
    decode(true);
  }
  
  /**
   * Decodes until the window's limit; a caller decoding in portions passes last only with the
   * portion that ends the stream.
   */
  public void decode(boolean last) throws IOException {
    window.repeatPending();
    
    while (window.hasSpace()) {
      // The low bits of the output position choose which probability column the match and length
      // bits use.
      int posState = window.getPos() & posMask;
      int result;
      // A 0 bit means a literal; otherwise the isRep bit chooses between a new distance and one
      // from history.
      if (rangeDecoder.decodeBit(isMatch[state.get()], posState) == 0) {
        literals.decodeLiteral();
      } else {
        if (rangeDecoder.decodeBit(isRep, state.get()) == 0) {
          result = decodeMatch(posState);
        } else
          result = decodeRep(posState);
        // Both branches leave the distance to copy in reps[0] and return the copy length.
        window.repeat(reps[0], result);
      }
    }
    // After the last portion, the stream must end exactly here. Leftover range-coder input is
    // treated as corruption.
    if (last) {
      rangeDecoder.normalize();
      
      if (!rangeDecoder.isFinished()) {
        throw new CorruptedInputException();
      }
    }
  }
  
  private int decodeMatch(int posState) throws IOException {
    state.updateMatch();
    
    // History shifts before reps[0] is overwritten, and the oldest distance in reps[3] is dropped.
    reps[3] = reps[2];
    reps[2] = reps[1];
    reps[1] = reps[0];
    
    int length = matchLength.decodeLength(posState);
    // The length picks which slot model decodes the distance slot.
    int posSlot = rangeDecoder.decodeBitTree(distSlots[getDistState(length)]);
    
    // Slots 0 to 3 are the distance itself. Higher slots give a two-bit prefix and extra bits; for
    // example, slot 6 has 2 extra bits on base 8, giving distances 8 to 11.
    if (posSlot < 4) {
      reps[0] = posSlot;
    } else {
      int numDirectBits = (posSlot >> 1) - 1;
      reps[0] = ((0x2 | posSlot & 0x1) << numDirectBits);
      if (posSlot < 14) {
        reps[0] |= rangeDecoder.decodeReverseBitTree(distSpecial[(posSlot - 4)]);
      } else {
        // From slot 14 up, the high numDirectBits-4 extra bits are read unmodelled and shifted
        // past the four low bits, which come from the distAlign tree.
        reps[0] |= rangeDecoder.decodeDirectBits(numDirectBits - 4) << 4;
        reps[0] |= rangeDecoder.decodeReverseBitTree(distAlign);
      }
    }
    return length;
  }
  
  /**
   * A 0 isRep0 bit followed by a 0 isRep0Long bit is a one-byte short repeat at reps[0]. Otherwise
   * the chosen distance moves to the front and the others keep their order: from [a,b,c,d],
   * choosing reps[2] gives [c,a,b,d] and choosing reps[3] gives [d,a,b,c].
   */
  private int decodeRep(int posState) throws IOException {
    if (rangeDecoder.decodeBit(isRep0, state.get()) == 0) {
      if (rangeDecoder.decodeBit(isRep0Long[state.get()], posState) == 0) {
        state.updateShortRep();
        return 1;
      }
    }
    else {
      int rep;
      if (rangeDecoder.decodeBit(isRep1, state.get()) == 0) {
        rep = reps[1];
      } else {
        if (rangeDecoder.decodeBit(isRep2, state.get()) == 0) {
          rep = reps[2];
        } else {
          rep = reps[3];
          reps[3] = reps[2];
        }
        reps[2] = reps[1];
      }
      reps[1] = reps[0];
      reps[0] = rep;
    }
    state.updateLongRep();
    return repLength.decodeLength(posState);
  }
  
  class LengthDecoder extends LzmaCoder.LengthCoder
  {
    private LengthDecoder() {
      super();
    }
    
    /**
     * Two choice bits select the low, mid or high tree, whose results are offset by 2, 10 and 18.
     */
    int decodeLength(int posState) throws IOException {
      if (rangeDecoder.decodeBit(choice, 0) == 0)
        return rangeDecoder.decodeBitTree(low[posState]) + 2;
      if (rangeDecoder.decodeBit(choice, 1) == 0) {
        return rangeDecoder.decodeBitTree(mid[posState]) + 2 + 8;
      }
      
      return rangeDecoder.decodeBitTree(high) + 2 + 8 + 8;
    }
  }
  
  class LiteralCoder extends LzmaCoder.LiteralCoderBase
  {
    LzmaDecoder.LiteralCoder.LiteralDecoder[] coders;
    
    LiteralCoder(int lcBits, int lpBits) {
      super(lcBits, lpBits);
      // Because + binds tighter than <<, this is 1 << (lcBits + lpBits); for lc=3 and lp=0 that
      // makes 8 subcoders.
      coders = new LzmaDecoder.LiteralCoder.LiteralDecoder[1 << lcBits + lpBits];
      for (int i = 0; i < coders.length; i++) {
        coders[i] = new LiteralDecoder();
      }
    }
    
    void reset() {
      for (int i = 0; i < coders.length; i++) {
        coders[i].reset();
      }
    }
    
    void decodeLiteral() throws IOException {
      // The previous byte and the current position select the subcoder.
      int index = getSubcoderIndex(window.getByte(0), window.getPos());
      coders[index].decodeByte();
    }
    
    class LiteralDecoder
      extends LzmaCoder.LiteralCoderBase.Subcoder
    {
      private LiteralDecoder() {
        super();
      }
      
      void decodeByte() throws IOException {
        // symbol starts at 1, so after eight bits it lies between 256 and 511, which ends the
        // loop.
        int symbol = 1;
        
        if (LzmaDecoder.this.state.isLiteral()) {
          do {
            symbol = symbol << 1 | LzmaDecoder.this.rangeDecoder.decodeBit(probs, symbol);
          } while (symbol < 256);
        }
        else {
          // Matched literal: the byte at distance reps[0] steers the probabilities until a bit differs
          int matchByte = LzmaDecoder.this.window.getByte(LzmaDecoder.this.reps[0]);
          int offs = 256;
          
          do
          {
            matchByte <<= 1;
            
            int matchBit = matchByte & offs;
            int bit = LzmaDecoder.this.rangeDecoder.decodeBit(probs, offs + matchBit + symbol);
            symbol = symbol << 1 | bit;
            
            // When the decoded bit equals matchBit, offs stays 256. At the first difference it
            // drops to 0 and stays there, so the remaining bits use only the plain symbol
            // probabilities.
            offs &= (0 - bit) ^ ~matchBit;
          }
          while (symbol < 256);
        }
        
        // The cast drops the leading 1 marker bit and keeps the eight decoded bits.
        LzmaDecoder.this.window.putByte((byte)symbol);
        LzmaDecoder.this.state.updateLiteral();
      }
    }
  }
}
