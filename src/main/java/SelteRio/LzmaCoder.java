package SelteRio;

import java.util.Arrays;

/**
 * Base of the LZMA coders: the 12-state machine, the distance history, and the probability tables
 * of matches, reps, distances, lengths and literals.
 */
abstract class LzmaCoder {
	final int posMask;
	final int[] reps = new int[4];
	final State state = new State();
	final short[][] isMatch = new short[12][16];
	final short[] isRep = new short[12];
	final short[] isRep0 = new short[12];
	final short[] isRep1 = new short[12];
	final short[] isRep2 = new short[12];
	final short[][] isRep0Long = new short[12][16];
	final short[][] distSlots = new short[4][64];
	final short[][] distSpecial = { new short[2], new short[2], new short[4], new short[4], new short[8],
			new short[8], new short[16], new short[16], new short[32], new short[32] };
	final short[] distAlign = new short[16];

	/** Does not reset: subclasses reset once their own tables exist. */
	LzmaCoder(int pb) {
		posMask = (1 << pb) - 1;
	}

	/** Lengths 2 to 4 have a distance state each; longer ones share the last. */
	static int getDistState(int len) {
		return len < 6 ? len - 2 : 3;
	}

	static void initProbs(short[] probs) {
		Arrays.fill(probs, (short) 0x400);
	}

	static void initProbs(short[][] probs) {
		for (short[] p : probs)
			initProbs(p);
	}

	public void reset() {
		Arrays.fill(reps, 0);
		state.reset();
		initProbs(isMatch);
		initProbs(isRep);
		initProbs(isRep0);
		initProbs(isRep1);
		initProbs(isRep2);
		initProbs(isRep0Long);
		initProbs(distSlots);
		initProbs(distSpecial);
		initProbs(distAlign);
	}

	/** States 0 to 6 follow a literal, 7 to 11 a match or rep. */
	static final class State {
		private int value;

		void reset() {
			value = 0;
		}

		int get() {
			return value;
		}

		void updateLiteral() {
			value = value <= 3 ? 0 : value <= 9 ? value - 3 : value - 6;
		}

		void updateMatch() {
			value = value < 7 ? 7 : 10;
		}

		void updateLongRep() {
			value = value < 7 ? 8 : 11;
		}

		void updateShortRep() {
			value = value < 7 ? 9 : 11;
		}

		boolean isLiteral() {
			return value < 7;
		}
	}

	/** Choice bits, then a 3-bit tree per position state for low and mid lengths, and an 8-bit tree for high. */
	static class LengthCoder {
		final short[] choice = new short[2];
		final short[][] low = new short[16][8];
		final short[][] mid = new short[16][8];
		final short[] high = new short[256];

		void reset() {
			initProbs(choice);
			initProbs(low);
			initProbs(mid);
			initProbs(high);
		}
	}

	/** Picks a literal subcoder from the high lc bits of the previous byte and the low lp bits of the position. */
	static class LiteralCoderBase {
		private final int lc;
		private final int lpMask;

		LiteralCoderBase(int lc, int lp) {
			this.lc = lc;
			this.lpMask = (1 << lp) - 1;
		}

		int getSubcoderIndex(int prevByte, int pos) {
			return ((pos & lpMask) << lc) + (prevByte >> (8 - lc));
		}

		/** Probabilities of one literal context: 0x100 plain and 0x200 matched. */
		static class Subcoder {
			final short[] probs = new short[0x300];

			void reset() {
				initProbs(probs);
			}
		}
	}
}
