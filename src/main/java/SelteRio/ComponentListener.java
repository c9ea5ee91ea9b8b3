/*
 * Declares eight void callbacks; because forwardBinary's pBufferUsed is an array, elements a
 * listener writes into it are seen by the caller.
 */
package SelteRio;

/**
 * Events a CryptoComponent raises for its EventForwarder2 wrapper.
 */
public interface ComponentListener
{
	void forwardEntry(String pType, int pLevel, String pValue);
	void forwardLevel(int pLevel);
	void forwardText(int pIdx, String pValue);
	void forwardPair(int pLevel, String pType);
	void forwardBinary(byte[] pBuff, String pType, String pName, String pValue, boolean[] pBufferUsed);
	void forwardName(String pValue);
	void forwardIndex(int pLevel);
	void forwardBlock(int pType, long pLen, int pLength, byte[] pBuff);
}
