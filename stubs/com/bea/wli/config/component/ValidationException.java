// Stand-in for the service bus's config error raised when validating a project, folder or resource fails.
package com.bea.wli.config.component;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
