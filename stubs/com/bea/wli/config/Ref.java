// Stand-in for the service bus's config reference: names a project, a folder or a typed resource by
// its path (project/folder/.../name). Refs are values: equal when type and path are equal.
package com.bea.wli.config;

import java.io.Serializable;
import java.util.Arrays;

public final class Ref implements Serializable, Comparable<Ref> {
    public static final String PROJECT_REF = "Project";
    public static final String FOLDER_REF = "Folder";

    private final String typeId;
    private final String[] names;

    private Ref(String typeId, String[] names) {
        this.typeId = typeId;
        this.names = names;
    }

    public static Ref makeProjectRef(String projectName) {
        return new Ref(PROJECT_REF, new String[] { projectName });
    }

    public static Ref makeFolderRef(Ref parent, String name) {
        return new Ref(FOLDER_REF, child(parent, name));
    }

    public static Ref makeResourceRef(String typeId, Ref parent, String name) {
        return new Ref(typeId, child(parent, name));
    }

    private static String[] child(Ref parent, String name) {
        String[] n = Arrays.copyOf(parent.names, parent.names.length + 1);
        n[parent.names.length] = name;
        return n;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getProjectName() {
        return names[0];
    }

    public String getLocalName() {
        return names[names.length - 1];
    }

    public String getFullName() {
        return String.join("/", names);
    }

    /** The enclosing folder or project; null for a project. */
    public Ref getParentRef() {
        if (names.length == 1) {
            return null;
        }
        String[] n = Arrays.copyOf(names, names.length - 1);
        return new Ref(n.length == 1 ? PROJECT_REF : FOLDER_REF, n);
    }

    public boolean isProjectRef() {
        return PROJECT_REF.equals(typeId);
    }

    /** Whether this ref is other or lies under it. */
    public boolean isWithin(Ref other) {
        return names.length >= other.names.length
                && Arrays.equals(Arrays.copyOf(names, other.names.length), other.names)
                && (names.length > other.names.length || equals(other));
    }

    /** Parses what toString gives: "typeId:full/name". */
    public static Ref parse(String s) {
        int i = s.indexOf(':');
        return new Ref(s.substring(0, i), s.substring(i + 1).split("/", -1));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ref && typeId.equals(((Ref) o).typeId) && Arrays.equals(names, ((Ref) o).names);
    }

    @Override
    public int hashCode() {
        return typeId.hashCode() * 31 + Arrays.hashCode(names);
    }

    @Override
    public int compareTo(Ref o) {
        int c = getFullName().compareTo(o.getFullName());
        return c != 0 ? c : typeId.compareTo(o.typeId);
    }

    @Override
    public String toString() {
        return typeId + ":" + getFullName();
    }
}
