// Stand-in for the MATLAB Runtime's Java library (see README).
package com.mathworks.toolbox.javabuilder;

import java.io.IOException;
import java.io.InputStream;

public abstract class MWCtfSource {
    public abstract InputStream open(String componentName) throws IOException;
}
