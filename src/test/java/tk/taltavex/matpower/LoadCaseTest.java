/*
 * Tests the LoadCase component against examples/case3.m. Each test builds a component, calls
 * LoadCase, checks the returned case map and then disposes of the component. The component comes
 * from the bundled archive, from a copied archive directory or from explicit options. Further
 * tests cover struct and MAT-file input, the wording of errors, disposing of every instance at
 * once, and calls forwarded through a dynamic proxy exported over RMI. Calls made after disposal
 * are expected to throw MWException.
 */
package tk.taltavex.matpower;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class LoadCaseTest {
    static final String CASE3 = "examples/case3.m";

    /**
     * Checks only baseMVA and the row counts of bus, gen and branch, which are 3, 2 and 3 for
     * case3. baseMVA must be the Double 100.0, because assertEquals compares boxed values and an
     * Integer 100 would fail.
     */
    static void assertCase3(Object mpc) {
        Map<?, ?> c = (Map<?, ?>) mpc;
        assertEquals(100.0, c.get("baseMVA"));
        assertEquals(List.of(3, 2, 3), List.of(((List<?>) c.get("bus")).size(),
            ((List<?>) c.get("gen")).size(), ((List<?>) c.get("branch")).size()));
    }

    @Test
    void defaultComponentAnswersAllThreeCallForms() throws MWException {
        LoadCase loadCase = new LoadCase();
        // Arrays.asList over a one-element array gives a fixed-size list whose set works, so the
        // call can fill slot 0; an immutable List.of would not allow that.
        List<Object> lhs = Arrays.asList(new Object[1]);
        loadCase.LoadCase(lhs, List.of(CASE3));
        assertCase3(lhs.get(0));

        Object[] out = new Object[1];
        loadCase.LoadCase(out, new Object[] {CASE3});
        assertCase3(out[0]);

        assertCase3(loadCase.LoadCase(1, CASE3)[0]);
        // A requested output count of 0 gives an empty result array.
        assertEquals(0, loadCase.LoadCase(0, CASE3).length);
        loadCase.dispose();
    }

    @Test
    void pathConstructorTakesTheArchiveFromThatDirectory(@TempDir Path dir) throws Exception {
        // The archive is copied out of the resources beside LoadCase so that the directory
        // constructor finds matpower.ctf in dir.
        Files.copy(LoadCase.class.getResourceAsStream("matpower.ctf"), dir.resolve("matpower.ctf"));
        LoadCase loadCase = new LoadCase(dir.toString());
        assertCase3(loadCase.LoadCase(1, CASE3)[0]);
        loadCase.dispose();
    }

    @Test
    void optionsWithoutSourceUseTheBundledArchive(@TempDir Path dir) throws Exception {
        // The CTF source is null, so the component must fall back to its bundled archive and
        // extract it under dir.
        MWComponentOptions options = new MWComponentOptions(new MWCtfExtractLocation(dir.toString()), null);
        LoadCase loadCase = new LoadCase(options);
        assertCase3(loadCase.LoadCase(1, CASE3)[0]);
        loadCase.dispose();
        // The options given to the constructor must still have no source afterwards, so the
        // fallback must not be written back into the caller's object.
        assertNull(options.getCtfSource());
        // Extraction into dir is proven by finding LoadCase.m anywhere below it.
        assertTrue(Files.walk(dir).anyMatch(f -> f.endsWith("LoadCase.m")));
    }

    @Test
    void functionTakesStructsAndMatFilesAndNamesTheCaseInItsErrors(@TempDir Path dir) throws Exception {
        LoadCase loadCase = new LoadCase();
        // The integers given here come back as doubles, for example 10 becomes 10.0, so the
        // expected map uses double values.
        Map<String, Object> given = Map.of("baseMVA", 10, "bus", 1, "gen", 2, "branch", 3);
        assertEquals(Map.of("baseMVA", 10.0, "bus", 1.0, "gen", 2.0, "branch", 3.0),
            loadCase.LoadCase(1, given)[0]);

        Path mat = dir.resolve("case3.mat");
        String save = "addpath('examples'); mpc = case3(); save('-v7', '" + mat + "', 'mpc');";
        // Needs octave-cli on the path and the project root as the working directory, so that
        // addpath('examples') finds case3. A nonzero exit fails the test before the MAT-file is
        // loaded.
        assertEquals(0, new ProcessBuilder("octave-cli", "--eval", save).start().waitFor());
        assertCase3(loadCase.LoadCase(1, mat.toString())[0]);

        MWException missing = assertThrows(MWException.class, () -> loadCase.LoadCase(1, "nocase.m"));
        assertEquals("LoadCase: case file 'nocase.m' not found", missing.getMessage());

        MWException lacking = assertThrows(MWException.class,
            () -> loadCase.LoadCase(1, Map.of("baseMVA", 10, "bus", 1, "branch", 3)));
        assertEquals("LoadCase: case given as a struct lacks gen", lacking.getMessage());
        loadCase.dispose();
    }

    @Test
    void disposeAllInstancesDisposesEveryInstance() throws MWException {
        LoadCase first = new LoadCase(), second = new LoadCase();
        // A single static call must reach both separately built instances, so the later calls on
        // each of them throw.
        LoadCase.disposeAllInstances();
        assertThrows(MWException.class, () -> first.LoadCase(1, CASE3));
        assertThrows(MWException.class, () -> second.LoadCase(1, CASE3));
    }

    @Test
    void remoteCallerLoadsTheCaseOverRmi() throws Exception {
        LoadCase loadCase = new LoadCase();
        // The proxy forwards each LoadCaseRemote method to the LoadCase method with the same name
        // and parameter types, so the interface's signatures must match those of LoadCase. A
        // failure inside LoadCase is rewrapped as a RemoteException that carries only the cause's
        // message.
        LoadCaseRemote server = (LoadCaseRemote) Proxy.newProxyInstance(LoadCaseRemote.class.getClassLoader(),
            new Class<?>[] {LoadCaseRemote.class}, (proxy, method, rhs) -> {
                try {
                    return LoadCase.class.getMethod(method.getName(), method.getParameterTypes()).invoke(loadCase, rhs);
                } catch (InvocationTargetException e) {
                    throw new RemoteException(e.getCause().getMessage());
                }
            });
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed again so that the
        // registry can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Set before the object is exported, so its stub advertises localhost and the lookup and
        // calls stay on loopback.
        System.setProperty("java.rmi.server.hostname", "localhost");
        Registry registry = LocateRegistry.createRegistry(port);
        try {
            registry.rebind("LoadCase", UnicastRemoteObject.exportObject(server, 0));
            LoadCaseRemote client = (LoadCaseRemote) LocateRegistry.getRegistry("localhost", port).lookup("LoadCase");
            assertCase3(client.LoadCase(1, CASE3)[0]);
            // RMI wraps a RemoteException thrown on the server in a ServerException whose message
            // adds a prefix, so the test only checks that the text is contained.
            RemoteException missing = assertThrows(RemoteException.class, () -> client.LoadCase(1, "nocase.m"));
            assertTrue(missing.getMessage().contains("LoadCase: case file 'nocase.m' not found"));
            client.dispose();
        } finally {
            // Forced unexporting in finally releases the exported object and the registry even
            // when an assertion failed.
            UnicastRemoteObject.unexportObject(server, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
