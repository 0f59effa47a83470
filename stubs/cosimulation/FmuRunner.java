package cosimulation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import no.sintef.ocean.fmi.sintefjfmi.GenericFmu;
import no.sintef.ocean.fmi.sintefjfmi.variable.Variable;

/**
 * Stand-in for an FMI co-simulation master, which can't be had for these Java FMUs. It unzips one
 * FMU, runs its lifecycle through GenericFmu's master calls and prints each output variable after
 * each step. Arguments: the .fmu file, the FMU's class and, optionally, the number of steps (1).
 */
public class FmuRunner {

    public static void main(String[] args) {
        try {
            run(new File(args[0]), args[1], args.length > 2 ? Integer.parseInt(args[2]) : 1);
        } catch (Exception e) {
            System.err.println("FMU run failed: " + e.getMessage());
            System.exit(1);
        }
    }

    public static void run(File fmuFile, String fmuClass, int steps) throws Exception {
        Path fmuLocation = unzip(fmuFile);
        GenericFmu fmu = (GenericFmu) Class.forName(fmuClass).getDeclaredConstructor().newInstance();
        fmu.fmiInstantiateSlave(fmuFile.getName().replace(".fmu", ""), fmuLocation.toString());
        fmu.fmiInitializeSlave();
        for (int step = 1; step <= steps; step++) {
            fmu.fmiDoStep();
            for (Variable<?> variable : fmu.getVariables()) {
                if (variable.getCausality().equals("output")) {
                    System.out.println("step " + step + ": " + variable.getName() + " = " + variable.getValue());
                }
            }
        }
        fmu.fmiTerminateSlave();
        fmu.fmiFreeSlaveInstance();
    }

    /** Unzips the FMU into a new temporary folder and returns that folder. */
    public static Path unzip(File fmuFile) throws Exception {
        Path folder = Files.createTempDirectory(fmuFile.getName());
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(fmuFile.toPath()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                Path file = folder.resolve(entry.getName());
                Files.createDirectories(file.getParent());
                Files.copy(zip, file);
            }
        }
        return folder;
    }
}
