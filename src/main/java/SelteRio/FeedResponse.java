/*
 * Holds a feed response's error code, header map, body text and completion flag.
 */
package SelteRio;

import java.util.HashMap;

class FeedResponse {
    private String errorCode;
    private HashMap<String, String> headers;
    private String body;
    private boolean complete;

    public String getErrorCode() {
        // A null error code reads back as an empty string, so callers can compare without a null
        // check.
        return errorCode == null ? "" : errorCode;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public FeedResponse(String errorCode, HashMap<String, String> headers) {
        this.errorCode = errorCode;
        this.headers = headers;
        // The body starts as an empty string rather than null.
        this.body = "";
    }
}
