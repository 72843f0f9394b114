package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * Compiles one Java source held in a string and returns the class file bytes, without touching
 * the disk: the source is read from memory and the class files are written to memory.
 */
public class InMemoryCompiler {

    private InMemoryCompiler() {
    }

    /**
     * @param className fully qualified name of the class the source declares
     * @param source    the Java source
     * @param options   javac options (classpath, -g, ...)
     * @return the bytes of the class file of className
     * @throws ICSAbstractionException when no compiler is available or the source does not compile;
     *                                 the message holds javac's diagnostics
     */
    public static byte[] getByteCode(String className, String source, List<String> options) throws ICSAbstractionException {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new ICSAbstractionException("No Java compiler is available to compile " + className);
        }
        final Map<String, ByteArrayOutputStream> classBytes = new HashMap<String, ByteArrayOutputStream>();
        JavaFileObject sourceFile =
            new SimpleJavaFileObject(URI.create("string:///" + className.replace('.', '/') + JavaFileObject.Kind.SOURCE.extension),
                                     JavaFileObject.Kind.SOURCE) {
                @Override
                public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                    return source;
                }
            };
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        JavaFileManager fileManager =
            new ForwardingJavaFileManager<JavaFileManager>(compiler.getStandardFileManager(diagnostics, null, null)) {
                @Override
                public JavaFileObject getJavaFileForOutput(Location location, String name, JavaFileObject.Kind kind,
                                                           FileObject sibling) {
                    return new SimpleJavaFileObject(URI.create("mem:///" + name.replace('.', '/') + kind.extension), kind) {
                        @Override
                        public OutputStream openOutputStream() {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            classBytes.put(name, out);
                            return out;
                        }
                    };
                }
            };
        StringWriter compilerOut = new StringWriter();
        boolean compiled =
            compiler.getTask(compilerOut, fileManager, diagnostics, options, null, Collections.singletonList(sourceFile)).call();
        ByteArrayOutputStream bytes = classBytes.get(className);
        if (!compiled || bytes == null) {
            throw new ICSAbstractionException("Compilation of " + className + " failed: " + diagnostics.getDiagnostics() + compilerOut);
        }
        return bytes.toByteArray();
    }
}
