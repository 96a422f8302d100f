// Stands in for com.google.firebase.abt.AbtException (com.google.firebase:firebase-abt is not served).
package com.google.firebase.abt;

public class AbtException extends Exception {
    public AbtException(String message) {
        super(message);
    }

    public AbtException(String message, Exception cause) {
        super(message, cause);
    }
}
