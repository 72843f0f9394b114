// Stand-in for the service bus's config error raised when a project, folder or resource to be created
// already exists. It is a validation failure, so callers that declare ValidationException pass it on.
package com.bea.wli.config.component;

public class AlreadyExistsException extends ValidationException {
    public AlreadyExistsException(String message) {
        super(message);
    }
}
