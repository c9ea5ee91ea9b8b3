package SelteRio;

/**
 * Unchecked error of the protocol and crypto engines, with a numeric code.
 */
public class EngineException extends RuntimeException {
    private final int code;

    public EngineException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The message of a throwable, or its class name when it has none. */
    public static String messageOf(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }
}
