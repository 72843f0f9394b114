// Stand-in for the service bus's service-account kinds.
package com.bea.wli.sb.management.configuration;

public enum ServiceAccountType {
    STATIC
}
