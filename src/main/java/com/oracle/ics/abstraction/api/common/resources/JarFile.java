package com.oracle.ics.abstraction.api.common.resources;

/**
 * A jar file of an API library: its file name and its bytes.
 */
public class JarFile {

    private String name = null;
    private byte[] content = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
