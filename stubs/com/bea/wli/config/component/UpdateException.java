// Stand-in for the service bus's config error raised when updating a project, folder or resource fails.
package com.bea.wli.config.component;

public class UpdateException extends Exception {
    public UpdateException(String message) {
        super(message);
    }

    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
