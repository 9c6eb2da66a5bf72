// Stand-in for the MATLAB Runtime's Java library (see README).
package com.mathworks.toolbox.javabuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Reads <component name>.ctf as a resource beside a class. */
public class MWCtfClassLoaderSource extends MWCtfSource {
    private final Class<?> fClass;

    public MWCtfClassLoaderSource(Class<?> cls) {
        fClass = cls;
    }

    public InputStream open(String componentName) throws IOException {
        InputStream in = fClass.getResourceAsStream(componentName + ".ctf");
        if (in == null) throw new FileNotFoundException(componentName + ".ctf beside " + fClass.getName());
        return in;
    }
}
