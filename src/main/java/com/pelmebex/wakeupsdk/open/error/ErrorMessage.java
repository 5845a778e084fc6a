/*
 * An immutable code-and-text pair handed to the ad listeners' onError; toString joins both, so
 * code 3 with text x reads ErrorMessage{code=3, message=x}, and null text prints as null.
 */
package com.pelmebex.wakeupsdk.open.error;

/**
 * An error: code and text.
 */
public class ErrorMessage {
    private final int code;
    private final String message;

    public ErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorMessage{code=" + code + ", message=" + message + "}";
    }
}
