package SelteRio;

/**
 * Compressed data that does not decode; an xz CorruptedInputException, so one catch takes both.
 */
public class CorruptedInputException extends org.tukaani.xz.CorruptedInputException {
}
