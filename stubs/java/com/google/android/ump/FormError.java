// Stand-in for com.google.android.ump.FormError of the User Messaging Platform (not served here).
// No consent form is ever needed, so the stand-in reports no error.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
