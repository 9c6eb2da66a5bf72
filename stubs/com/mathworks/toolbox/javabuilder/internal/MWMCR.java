// Stand-in for the MATLAB Runtime's Java library (see README).
// The runtime's work is handed to GNU Octave: each call runs octave-cli on the component's extracted M-files.
package com.mathworks.toolbox.javabuilder.internal;

import com.google.gson.Gson;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MWMCR {
    /** Octave 7 prints this at every exit. */
    private static final String EXIT_NOISE = "error: ignoring const execution_exception& while preparing to exit";

    private static final Gson sGson = new Gson();

    /** The folder the component's M-files were extracted into; null once disposed of. */
    private Path fFolder;

    private MWMCR(Path folder) {
        fFolder = folder;
    }

    /** Extracts the component's CTF archive, a zip of M-files, into a folder named by the component id. */
    public static MWMCR newInstance(MWComponentOptions options, Class<?> componentClass, String componentName,
                                    String componentId, int[] version) throws MWException {
        Path folder = Path.of(options.getExtractLocation().getPath(), componentId);
        try (ZipInputStream zip = new ZipInputStream(options.getCtfSource().open(componentName))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) continue;
                Path target = folder.resolve(entry.getName());
                Files.createDirectories(target.getParent());
                Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new MWException("Cannot load the " + componentName + " component: " + e);
        }
        return new MWMCR(folder);
    }

    public static List<Object> getRhsCompat(Object[] rhs, MWFunctionSignature signature) {
        return Arrays.asList(rhs);
    }

    /** Calls the function that the signature names, with as many outputs as lhs holds. */
    public void invoke(List lhs, List rhs, MWFunctionSignature signature) throws MWException {
        if (fFolder == null) throw new MWException("The component has been disposed of");
        try {
            Path in = Files.createTempFile("mcr-in", ".json");
            Path out = Files.createTempFile("mcr-out", ".json");
            try {
                Map<String, Object> args = new LinkedHashMap<>();
                // Arguments are passed to Octave as Gson-encoded JSON instead of being converted
                // to MWArray as the MATLAB Runtime does.
                for (Object arg : rhs) args.put("a" + (args.size() + 1), arg);
                Files.writeString(in, sGson.toJson(args));
                String call = (lhs.isEmpty() ? "" : "[out{:}] = ") + signature.fName + "(in{:});";
                String script = "addpath(" + quote(fFolder) + "); out = cell(1, " + lhs.size() + ");"
                    + " try in = struct2cell(jsondecode(fileread(" + quote(in) + "))); " + call
                    + " catch e; fprintf(2, '%s\\n', e.message); exit(1); end;"
                    + " fid = fopen(" + quote(out) + ", 'w'); fputs(fid, jsonencode(out)); fclose(fid);";
                Process octave = new ProcessBuilder("octave-cli", "--norc", "--quiet", "--eval", script)
                    .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
                String errors = new String(octave.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).lines()
                    .filter(line -> !line.equals(EXIT_NOISE)).collect(Collectors.joining("\n"));
                if (octave.waitFor() != 0) throw new MWException(errors);
                // Outputs are Gson-decoded JSON, so numbers arrive as Double, arrays as List and
                // structs as Map, whereas the MATLAB Runtime returns MWArray objects.
                List<?> outputs = sGson.fromJson(Files.readString(out), List.class);
                for (int i = 0; i < lhs.size(); i++) lhs.set(i, outputs.get(i));
            } finally {
                Files.delete(in);
                Files.delete(out);
            }
        } catch (IOException | InterruptedException e) {
            throw new MWException("Cannot run octave-cli: " + e);
        }
    }

    private static String quote(Path path) {
        return "'" + path.toAbsolutePath().toString().replace("'", "''") + "'";
    }

    public void dispose() {
        fFolder = null;
    }
}
