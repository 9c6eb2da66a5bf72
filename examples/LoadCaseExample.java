import tk.taltavex.matpower.LoadCase;
import tk.taltavex.matpower.LoadCaseRemote;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;

/** Loads the case file named on the command line, first locally, then through LoadCaseRemote over RMI. */
public class LoadCaseExample {
    public static void main(String[] args) throws Exception {
        LoadCase loadCase = new LoadCase();
        // Asks for one output, so element 0 is the case as a Map; with no command-line argument
        // args[0] throws.
        print("local", (Map<?, ?>) loadCase.LoadCase(1, args[0])[0]);

        // Server: export a LoadCaseRemote that forwards to the LoadCase, on a registry on loopback.
        System.setProperty("java.rmi.server.hostname", "localhost");
        // Default registry port 1099; this fails if another registry already holds it.
        Registry registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
        // Each call goes to the LoadCase method with the same name and parameter types, so every
        // LoadCaseRemote method needs such a counterpart.
        LoadCaseRemote server = (LoadCaseRemote) Proxy.newProxyInstance(LoadCaseRemote.class.getClassLoader(),
            new Class<?>[] {LoadCaseRemote.class}, (proxy, method, rhs) -> {
                try {
                    return LoadCase.class.getMethod(method.getName(), method.getParameterTypes()).invoke(loadCase, rhs);
                } catch (InvocationTargetException e) {
                    // Only the message crosses, so the client gets the case error text in a
                    // RemoteException.
                    throw new RemoteException(e.getCause().getMessage());
                }
            });
        registry.rebind("LoadCase", UnicastRemoteObject.exportObject(server, 0));

        // Client: look it up, load the case and dispose of the component through it.
        LoadCaseRemote client = (LoadCaseRemote) LocateRegistry.getRegistry("localhost").lookup("LoadCase");
        print("remote", (Map<?, ?>) client.LoadCase(1, args[0])[0]);
        client.dispose();

        // Force-unexport both so no RMI export keeps the JVM running after main returns.
        UnicastRemoteObject.unexportObject(server, true);
        UnicastRemoteObject.unexportObject(registry, true);
    }

    /**
     * Expects bus, gen and branch to be Lists; a missing key gives a NullPointerException.
     */
    static void print(String how, Map<?, ?> mpc) {
        System.out.printf("%s: baseMVA %s, %d buses, %d generators, %d branches%n", how, mpc.get("baseMVA"),
            ((List<?>) mpc.get("bus")).size(), ((List<?>) mpc.get("gen")).size(), ((List<?>) mpc.get("branch")).size());
    }
}
