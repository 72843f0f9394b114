// Stand-in for the app server's JNDI context: a flat in-memory namespace shared by all contexts of
// this JVM (names are kept as given, e.g. "jdbc/SOALocalTxDataSource"); see WLInitialContextFactory.
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

class WLContext implements Context {

    private final Hashtable<Object, Object> environment = new Hashtable<>();

    WLContext(Hashtable<?, ?> environment) {
        if (environment != null) {
            this.environment.putAll(environment);
        }
    }

    @Override
    public Object lookup(String name) throws NamingException {
        Object bound = WLInitialContextFactory.BINDINGS.get(name);
        if (bound == null) {
            Object served = WLInitialContextFactory.serverResource(name);
            if (served == null) {
                throw new NameNotFoundException(name);
            }
            bound = WLInitialContextFactory.BINDINGS.computeIfAbsent(name, n -> served);
            if (bound instanceof ThreadPoolWorkManager) {
                EditService.serve(name, (ThreadPoolWorkManager) bound);
            }
        }
        return bound;
    }

    @Override
    public Object lookup(javax.naming.Name name) throws NamingException {
        return lookup(name.toString());
    }

    @Override
    public void bind(String name, Object obj) throws NamingException {
        if (WLInitialContextFactory.BINDINGS.putIfAbsent(name, obj) != null) {
            throw new NameAlreadyBoundException(name);
        }
    }

    @Override
    public void bind(javax.naming.Name name, Object obj) throws NamingException {
        bind(name.toString(), obj);
    }

    @Override
    public void rebind(String name, Object obj) {
        WLInitialContextFactory.BINDINGS.put(name, obj);
    }

    @Override
    public void rebind(javax.naming.Name name, Object obj) {
        rebind(name.toString(), obj);
    }

    @Override
    public void unbind(String name) {
        WLInitialContextFactory.BINDINGS.remove(name);
    }

    @Override
    public void unbind(javax.naming.Name name) {
        unbind(name.toString());
    }

    @Override
    public void rename(String oldName, String newName) throws NamingException {
        bind(newName, lookup(oldName));
        unbind(oldName);
    }

    @Override
    public void rename(javax.naming.Name oldName, javax.naming.Name newName) throws NamingException {
        rename(oldName.toString(), newName.toString());
    }

    @Override
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        // Listing is not supported in this stub, unlike WebLogic's JNDI tree, which lists the
        // names bound under a context.
        throw new OperationNotSupportedException("list");
    }

    @Override
    public NamingEnumeration<NameClassPair> list(javax.naming.Name name) throws NamingException {
        throw new OperationNotSupportedException("list");
    }

    @Override
    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        throw new OperationNotSupportedException("listBindings");
    }

    @Override
    public NamingEnumeration<Binding> listBindings(javax.naming.Name name) throws NamingException {
        throw new OperationNotSupportedException("listBindings");
    }

    @Override
    public void destroySubcontext(String name) throws NamingException {
        throw new OperationNotSupportedException("destroySubcontext");
    }

    @Override
    public void destroySubcontext(javax.naming.Name name) throws NamingException {
        throw new OperationNotSupportedException("destroySubcontext");
    }

    @Override
    public Context createSubcontext(String name) throws NamingException {
        // Subcontexts cannot be created or destroyed here, unlike WebLogic's JNDI, whose names
        // form a tree of subcontexts.
        throw new OperationNotSupportedException("createSubcontext");
    }

    @Override
    public Context createSubcontext(javax.naming.Name name) throws NamingException {
        throw new OperationNotSupportedException("createSubcontext");
    }

    @Override
    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    @Override
    public Object lookupLink(javax.naming.Name name) throws NamingException {
        return lookup(name);
    }

    @Override
    public NameParser getNameParser(String name) {
        return CompositeName::new;
    }

    @Override
    public NameParser getNameParser(javax.naming.Name name) {
        return CompositeName::new;
    }

    @Override
    public String composeName(String name, String prefix) {
        return prefix == null || prefix.isEmpty() ? name : prefix + "/" + name;
    }

    @Override
    public javax.naming.Name composeName(javax.naming.Name name, javax.naming.Name prefix) throws NamingException {
        return ((javax.naming.Name) prefix.clone()).addAll(name);
    }

    @Override
    public Object addToEnvironment(String propName, Object propVal) {
        return environment.put(propName, propVal);
    }

    @Override
    public Object removeFromEnvironment(String propName) {
        return environment.remove(propName);
    }

    @Override
    public Hashtable<?, ?> getEnvironment() {
        return (Hashtable<?, ?>) environment.clone();
    }

    @Override
    public void close() {
    }

    @Override
    public String getNameInNamespace() {
        return "";
    }
}
