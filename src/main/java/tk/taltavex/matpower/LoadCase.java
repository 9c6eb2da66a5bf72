package tk.taltavex.matpower;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfDirectorySource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWComponentInstance;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The LoadCase class wraps a call to a Compiled MATLAB function, providing a Java interface to the MATLAB function
 * <code>LoadCase</code>.
 */
public class LoadCase extends MWComponentInstance<LoadCase> implements Serializable {
    /**
     * Set of all instances of the component. 
     */
    private static final Set<Disposable> sInstances = new HashSet<Disposable>();

    /**
     * Signature to invoke the MATLAB function LoadCase
     */
    private static final MWFunctionSignature sLoadCaseSignature = new MWFunctionSignature(/* max outputs = */ 1,
                                                                                         /* has varargout = */ false,
                                                                                         /* function name = */ "LoadCase",
                                                                                         /* max inputs = */ 1,
                                                                                         /* has varargin = */ false);

    /**
     * Creates a new instance of the LoadCase class.
     * @exception MWException An error has occurred during the function call.
     */
    private LoadCase(MWMCR mcr) throws MWException {
        // The runtime handle is passed to the base class, which exposes it to the invoke methods
        // below as fMCR.
        super(mcr);
        // add this to the set of instances
        synchronized(LoadCase.class) {
            // Every constructor funnels through here, so each live instance is registered exactly
            // once under the class lock and can be reached by disposeAllInstances.
            sInstances.add(this);
        }
    }

    /**
     * Constructs a new instance of the LoadCase class.
     * @exception MWException An error has occurred during the function call.
     */
    public LoadCase() throws MWException {
        this(MatpowerMCRFactory.newInstance());
    }

    /**
     * Returns component options that specify where the component's
     * CTF should be located.
     */
    private static MWComponentOptions getPathToComponentOptions(String path) {
        // The same directory is used both as the place to read the CTF from and as the place to
        // extract it to.
        return new MWComponentOptions(
            new MWCtfExtractLocation(
                path),
            new MWCtfDirectorySource(
                path));
    }

    /**
     * Constructs a new instance of the LoadCase class, taking the component's
     * CTF from the given directory and extracting it there.
     * @param path Directory of the component's CTF.
     * @exception MWException An error has occurred during the function call.
     */
    @Deprecated
    public LoadCase(String path) throws MWException {
        // The path only sets the CTF source and extraction location; the rest comes from the
        // factory's handling of options.
        this(MatpowerMCRFactory.newInstance(getPathToComponentOptions(path)));
    }

    /**
     * Constructs a new instance of the LoadCase class. Use this
     * constructor to specify the options required to instantiate this component.
     * The options will be specific to the instance of this component being created.
     * @param componentOptions Options specific to this instance of this component.
     * @exception MWException An error has occurred during the function call.
     */
    public LoadCase(MWComponentOptions componentOptions) throws MWException {
        this(MatpowerMCRFactory.newInstance(componentOptions));
    }

    /**
     * Frees native resources associated with this object
     */
    public void dispose() {
        try {
            super.dispose();
        } finally {
            synchronized(LoadCase.class) {
                // Removal runs in the finally block, so the instance leaves the registry even when
                // the base dispose throws; otherwise a later disposeAllInstances would dispose it
                // again.
                sInstances.remove(this);
            }
        }
    }

    /**
     * Frees native resources associated with all instances of this component.
     */
    public static void disposeAllInstances()
    {
        synchronized(LoadCase.class) {
            // Holding the class lock keeps other threads' constructors and dispose calls out. Each
            // dispose call here removes its instance from the set on this same thread (the lock is
            // reentrant), so the loop runs over a copy of the set.
            for (Disposable i : sInstances.toArray(new Disposable[0])) i.dispose();
            // Clearing after the loop empties the set even when some instance was already removed
            // by its own dispose call.
            sInstances.clear();
        }
    }

    /**
     * Provides the standard interface for calling the <code>LoadCase</code> MATLAB function with 
     * 1 input argument.
     * @exception MWException An error has occurred during the function call.
     * @param lhs List to receive the function outputs.
     * @param rhs List of the function inputs.
     */
    public void LoadCase(List lhs, List rhs) throws MWException {
        fMCR.invoke(lhs, rhs, sLoadCaseSignature);
    }

    /**
     * Provides the standard interface for calling the <code>LoadCase</code> MATLAB function with 
     * 1 input argument.
     * @exception MWException An error has occurred during the function call.
     * @param lhs Array to receive the function outputs.
     * @param rhs Array of the function inputs.
     */
    public void LoadCase(Object lhs[], Object rhs[]) throws MWException {
        // Arrays.asList gives a fixed-size view backed by lhs, so outputs written through the list
        // land in the caller's array.
        fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sLoadCaseSignature);
    }

    /**
     * Provides the standard interface for calling the <code>LoadCase</code> MATLAB function with 
     * 1 input argument.
     * @exception MWException An error has occurred during the function call.
     * @param nargout Number of outputs to return.
     * @param rhs The inputs to the MATLAB function.
     * @return Array of length nargout containing the function outputs. Outputs are returned sequentially
     * starting at position 0.
     */
    public Object[] LoadCase(int nargout, Object... rhs) throws MWException {
        // Outputs are written into this array by position, so its length decides how many results
        // come back; with nargout 0 the call runs and an empty array is returned.
        Object lhs[] = new Object[nargout];
        // getRhsCompat adapts the varargs inputs to the signature, which accepts at most one input
        // and no varargin.
        fMCR.invoke(Arrays.asList(lhs),
                    MWMCR.getRhsCompat(rhs, sLoadCaseSignature),
                    sLoadCaseSignature);
        return lhs;
    }
}
