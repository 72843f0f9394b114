// Stand-in for the service bus's config error raised when deleting a project, folder or resource fails.
package com.bea.wli.config.component;

public class DeleteException extends Exception {
}
