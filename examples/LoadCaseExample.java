import tk.taltavex.matpower.LoadCase;

import java.util.List;
import java.util.Map;

/** Loads the case file named on the command line. */
public class LoadCaseExample {
    public static void main(String[] args) throws Exception {
        LoadCase loadCase = new LoadCase();
        print("local", (Map<?, ?>) loadCase.LoadCase(1, args[0])[0]);
        loadCase.dispose();
    }

    static void print(String how, Map<?, ?> mpc) {
        System.out.printf("%s: baseMVA %s, %d buses, %d generators, %d branches%n", how, mpc.get("baseMVA"),
            ((List<?>) mpc.get("bus")).size(), ((List<?>) mpc.get("gen")).size(), ((List<?>) mpc.get("branch")).size());
    }
}
