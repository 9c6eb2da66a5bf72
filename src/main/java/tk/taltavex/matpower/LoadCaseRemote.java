package tk.taltavex.matpower;

import com.mathworks.toolbox.javabuilder.pooling.Poolable;

import java.rmi.RemoteException;

/**
 * The LoadCaseRemote interface provides a Java RMI-compliant interface to the MATLAB function 
 * <code>LoadCase</code>.
 *
 */
public interface LoadCaseRemote extends Poolable {
  /**
   * Provides the interface for calling the <code>LoadCase</code> MATLAB function with 
   * 1 input argument.
   * @param nargout Number of output arguments to return
   * @param rhs The inputs to the MATLAB function
   * @return Array of length nargout containing the function outputs. Outputs are returned sequentially
   * starting at position 0.
   * @exception RemoteException An error has occurred during the function call or
   * in communication with the server.
   */
  public Object[] LoadCase(int nargout, Object... rhs)
    throws RemoteException;
  /**
   * Callers release server-side native resources through this method; it may throw RemoteException
   * when the server cannot be reached.
   */
  public void dispose() throws RemoteException;
}
