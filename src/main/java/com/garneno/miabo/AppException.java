package com.garneno.miabo;

/**
 * Custom exceptions specific to the application.
 *
 */
public final class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }
}
