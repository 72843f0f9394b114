// Stand-in for the service bus's validation context SPI, handed to a resource type's checks.
package com.bea.wli.config.spi;

public interface ValidationContext {
}
