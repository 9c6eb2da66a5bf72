// Stand-in for the MATLAB Runtime's Java library (see README).
package com.mathworks.toolbox.javabuilder;

import java.io.File;

public class MWCtfExtractLocation {
    public static final MWCtfExtractLocation EXTRACT_TO_CACHE =
        new MWCtfExtractLocation(new File(System.getProperty("java.io.tmpdir"), "ctf-cache").getPath());

    private final String fPath;

    public MWCtfExtractLocation(String path) {
        fPath = path;
    }

    public String getPath() {
        return fPath;
    }
}
