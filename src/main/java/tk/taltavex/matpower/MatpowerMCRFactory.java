package tk.taltavex.matpower;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfClassLoaderSource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.io.Serializable;

/**
 * MatpowerMCRFactory provides methods to create an instance
 * of MWMCR for the matpower component.
 *  
 * @see com.mathworks.toolbox.javabuilder.internal.MWMCR
 */
public class MatpowerMCRFactory implements Serializable {
    /**
     * Component's uuid
     */
    private static final String sComponentId = "matpower_9d6ffdc6-8f79-4815-9aeb-e6506829184d";

    /**
     * Component's name
     */
    private static final String sComponentName = "matpower";

    /** Component's Default Options */
    private static final MWComponentOptions sDefaultComponentOptions =
        new MWComponentOptions(
            MWCtfExtractLocation.EXTRACT_TO_CACHE,
            new MWCtfClassLoaderSource(MatpowerMCRFactory.class)
        );

    /**
     * Do not allow instances.
     */
    private MatpowerMCRFactory() { 
    }

    /**
     * Creates an instance of MWMCR to interact with the component
     *
     * @param componentOptions Options to use to configure the component.
     */
    public static MWMCR newInstance(MWComponentOptions componentOptions)
        throws MWException {
        // A missing CTF source would leave the runtime with nothing to load, so the source bundled
        // with this class is put in its place.
        if (null == componentOptions.getCtfSource()) {
            // The caller's options are copied before they are changed, so the object passed in is
            // never modified.
            componentOptions = new MWComponentOptions(componentOptions);
            componentOptions.setCtfSource(sDefaultComponentOptions.getCtfSource());
        }
        // The component name and id identify this component to the runtime; the int array is
        // passed through as given.
        return MWMCR.newInstance(componentOptions, 
             MatpowerMCRFactory.class, sComponentName, sComponentId, 
                                 new int[]{24,1,0});
    }

    /**
     * Creates an instance of MWMCR using the default component options.
     *
     */
    public static MWMCR newInstance() 
        throws MWException {
        // The default options extract to the cache and read the CTF through this class's class
        // loader, so no directory needs to be configured.
        return newInstance(sDefaultComponentOptions);
    }

}
