// Stand-in for the service bus's diagnostics: what went wrong while checking or importing a resource.
package com.bea.wli.config.resource;

public class Diagnostics {
    private final String message;

    public Diagnostics(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
