// Stand-in for the service bus's config error raised when creating a project, folder or resource fails.
package com.bea.wli.config.component;

public class CreateException extends Exception {
    public CreateException(String message) {
        super(message);
    }

    public CreateException(String message, Throwable cause) {
        super(message, cause);
    }
}
