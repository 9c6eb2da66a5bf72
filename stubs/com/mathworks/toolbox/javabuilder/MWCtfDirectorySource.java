// Stand-in for the MATLAB Runtime's Java library (see README).
package com.mathworks.toolbox.javabuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads <component name>.ctf from a directory. */
public class MWCtfDirectorySource extends MWCtfSource {
    private final String fDirectory;

    public MWCtfDirectorySource(String directory) {
        fDirectory = directory;
    }

    public InputStream open(String componentName) throws IOException {
        return new FileInputStream(new File(fDirectory, componentName + ".ctf"));
    }
}
