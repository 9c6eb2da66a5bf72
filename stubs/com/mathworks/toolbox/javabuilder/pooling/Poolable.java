// Stand-in for the MATLAB Runtime's Java library (see README).
package com.mathworks.toolbox.javabuilder.pooling;

public interface Poolable extends java.rmi.Remote {
}
