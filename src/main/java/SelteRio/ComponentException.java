package SelteRio;

import java.io.IOException;

/**
 * Checked error of the components, with a numeric code. Wrapping another throwable gives code 700
 * ("System error: ..."), unless the cause is itself a ComponentException, whose code and message
 * pass through.
 */
public class ComponentException extends IOException {
    private final int code;

    public ComponentException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ComponentException(String message) {
        this(0, message);
    }

    public ComponentException(Throwable cause) {
        super(cause instanceof ComponentException ? cause.getMessage() : "System error: " + cause.getMessage(), cause);
        this.code = cause instanceof ComponentException ? ((ComponentException) cause).code : 700;
    }

    public int getCode() {
        return code;
    }
}
