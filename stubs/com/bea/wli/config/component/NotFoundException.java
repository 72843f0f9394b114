// Stand-in for the service bus's config error raised when a project, folder or resource is not found.
// It is a validation failure, so callers that declare or catch ValidationException take it too.
package com.bea.wli.config.component;

public class NotFoundException extends ValidationException {
    public NotFoundException(String message) {
        super(message);
    }
}
