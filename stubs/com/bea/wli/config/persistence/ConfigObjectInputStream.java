// Stand-in for the service bus's object input stream for stored resources: resolves classes through
// the thread's context class loader, then the loader of the store.
package com.bea.wli.config.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ConfigObjectInputStream extends ObjectInputStream {
    public ConfigObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException e) {
                // fall back to the default resolution below
            }
        }
        return super.resolveClass(desc);
    }
}
