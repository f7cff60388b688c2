/** Stand-in for the Amazon Publisher Services load error: carries the reason as a message. */
package com.amazon.device.ads;

public class AdError {
    private final String mMessage;

    AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "AdError{" + mMessage + "}";
    }
}
