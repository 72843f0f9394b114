// Stand-in for the older-named XMLBeans entry point of the service bus: looks types up through the
// served XMLBeans, and presents served XMLBeans objects under the com.bea.xml interfaces.
package com.bea.xml;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class XmlBeans {
    private XmlBeans() {
    }

    public static SchemaType typeForClass(Class<?> c) {
        return wrap(SchemaType.class, org.apache.xmlbeans.XmlBeans.typeForClass(c));
    }

    /** Presents target under iface: calls go to target, with wrapped arguments unwrapped. */
    static <T> T wrap(Class<T> iface, Object target) {
        if (target == null || iface.isInstance(target)) {
            return iface.cast(target);
        }
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new Handler(target)));
    }

    private static final class Handler implements InvocationHandler {
        private final Object target;

        Handler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            for (int i = 0; args != null && i < args.length; i++) {
                if (args[i] != null && Proxy.isProxyClass(args[i].getClass())
                        && Proxy.getInvocationHandler(args[i]) instanceof Handler) {
                    args[i] = ((Handler) Proxy.getInvocationHandler(args[i])).target;
                }
            }
            Method real = m.getDeclaringClass() == Object.class ? m
                    : target.getClass().getMethod(m.getName(), m.getParameterTypes());
            try {
                Object r = real.invoke(target, args);
                return m.getReturnType() == XmlObject.class ? wrap(XmlObject.class, r) : r;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
