/*
 * Builds one FMU for each propulsor unique ID that a propulsion library knows. main loads Windows
 * 64-bit native libraries and configures the library from an external XML file. For each ID it
 * then creates a PropulsionLibraryFmu, writes the ID to a resource file, registers input and
 * output variables through the FMU's factories, and calls FmuGenerator with a generator input XML
 * chosen by the ID's first digit. All helpers share the static propulsionLibrary field, so main
 * must set it before any of them runs.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.generator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import no.norvanex.propulsion.PropulsionLibrary;
import no.norvanex.propulsion.PropulsorInputElement;
import no.norvanex.propulsion.PropulsorOutputElement;
import no.norvanex.simulator.fmu.propulsionlibraryfmu.PropulsionLibraryFmu;
import no.sintef.ocean.fmi.sintefjfmi.GenericFmu;
import no.sintef.ocean.fmi.sintefjfmi.fmugenerator.FmuGenerator;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.BooleanVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.IntegerVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.RealVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.StringVariableFactory;

public class PropulsorFmuGenerator {
    /**
     * Assigned once in main; addInputs, addOutputs and hasPitchInput read it rather than a
     * parameter, so calling them before main has configured it would dereference null.
     */
    private static PropulsionLibrary propulsionLibrary;

    public static void main(String[] args) {
        // Load 64 bit native libraries
        File file = new File("./native/sxmtfgen/win64/libmmd.dll");
        // System.load requires an absolute path, hence getAbsolutePath, but the relative paths are
        // resolved against the working directory, so the program must be started from the
        // directory that holds ./native.
        System.load(file.getAbsolutePath());

        file = new File("./native/sxmtfgen/win64/libifcoremd.dll");
        System.load(file.getAbsolutePath());

        file = new File("./native/sxmtfgen/win64/gawn_burrill.dll");
        System.load(file.getAbsolutePath());

        file = new File("./native/sxmtfgen/win64/newton_rader.dll");
        System.load(file.getAbsolutePath());

        file = new File("./native/sxmtfgen/win64/sxudfgen.dll");
        System.load(file.getAbsolutePath());

        file = new File("./native/sxmtfgen/win64/shlwapi.dll");
        System.load(file.getAbsolutePath());

        file = new File("./native/sxmtfgen/win64/svml_dispmd.dll");
        System.load(file.getAbsolutePath());

        file = new File("./native/sxmtfgen/win64/sxmtfgen.dll");
        System.load(file.getAbsolutePath());

        // Create PropulsionLibrarySimulator
        propulsionLibrary = new PropulsionLibrary();
        // The FMU path is set before configureLibrary, so it is in place when
        // ./external/propulsors.xml is read.
        propulsionLibrary.setFmuPath(new File("./external").getAbsolutePath());
        propulsionLibrary.configureLibrary( "./external/propulsors.xml" );

        // Loop through all unique IDs in library (both from internal and external library)
        // and create one FMU for each unique ID.
        propulsionLibrary.getUniqueIDAllSimulator().forEach(uniqueIDObject  -> {
            // Create PropulsorFmu instance
            PropulsionLibraryFmu fmu = new PropulsionLibraryFmu();

            // Get one factory object at the time
            RealVariableFactory realVariableFactory = fmu.getRealVariableFactory();
            // The four factories belong to this fmu instance, so variables registered through them
            // end up on the FMU generated for this ID only.
            IntegerVariableFactory integerVariableFactory = fmu.getIntegerVariableFactory();
            BooleanVariableFactory booleanVariableFactory = fmu.getBooleanVariableFactory();
            StringVariableFactory stringVariableFactory = fmu.getStringVariableFactory();

            // The cast throws ClassCastException if an element is not an Integer, and because it
            // runs inside forEach, that ends the run for all remaining IDs.
            Integer uniqueID = (Integer) uniqueIDObject;

            // Add name to FMU
            fmu.setName(propulsionLibrary.getName(uniqueID));

            // Write unique ID to datafile
            generateUniqueIdFile(uniqueID);

            // Add inputs
            addInputs(realVariableFactory, integerVariableFactory, booleanVariableFactory, stringVariableFactory, uniqueID);

            // Add outputs
            addOutputs(realVariableFactory, integerVariableFactory, booleanVariableFactory, stringVariableFactory, uniqueID);

            // Generate FMU. IDs starting with 4 use the internal library, IDs starting with 3 the client libraries.
            if (uniqueID.toString().startsWith("4")) {
                // Parse FMU generation data from xml file
                FmuGenerator.generate(new File("./src/main/resources/fmuGeneratorInput-internal.xml"), new GenericFmu[]{fmu});
            } else if (uniqueID.toString().startsWith("3")) {
                // Client-library branch: propulsors.xml is rewritten before FmuGenerator.generate,
                // so the file exists when generation runs. For example ID 4012 uses the internal
                // input XML, 3005 uses this branch, and 5001 matches neither and gets no FMU,
                // although unique.id was already written for it.
                List<File> clientLibraries = new ArrayList<>();
                clientLibraries.add(new File("./external/RRMViProMa.jar"));
                clientLibraries.add(new File("./external/RRMShipXModelsRev1.jar"));
                generatePropulsorsXml(clientLibraries);
                FmuGenerator.generate(new File("./src/main/resources/fmuGeneratorInput-kongsberg.xml"), new GenericFmu[]{fmu});
            }

        });
    }


    /**
     * Writes a propulsionlibrary XML with four includejar entries per jar, one each for win32,
     * win64, linux32 and linux64. Only the jar's file name is kept, so ./external/RRMViProMa.jar
     * becomes %fmu%/binaries/win64/RRMViProMa.jar and so on, and two jars give eight entries.
     */
    private static void generatePropulsorsXml(List<File> clientLibraries) {
        File file = new File("./src/main/resources/propulsors.xml");
        // FileWriter truncates the file, so each call replaces the previous content; deleteOnExit
        // removes it when the JVM ends.
        file.deleteOnExit();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.write("<propulsionlibrary name=\"Client Library\" version=\"1.0\">\n");

            for (File clientLibrary : clientLibraries) {
                writer.write("  <includejar filename=\"%fmu%/binaries/win32/" + clientLibrary.getName() + "\"/>\n");
                writer.write("  <includejar filename=\"%fmu%/binaries/win64/" + clientLibrary.getName() + "\"/>\n");
                writer.write("  <includejar filename=\"%fmu%/binaries/linux32/" + clientLibrary.getName() + "\"/>\n");
                writer.write("  <includejar filename=\"%fmu%/binaries/linux64/" + clientLibrary.getName() + "\"/>\n");
            }

            writer.write("</propulsionlibrary>\n");
        } catch (Exception e) {
            // Any write failure is rethrown unchecked with the absolute path; since callers run
            // inside the forEach in main, it stops generation for all later IDs.
            throw new RuntimeException("Error writing: " + file.getAbsolutePath(), e);
        }
    }


    /**
     * Propulsor-specific inputs are registered before the common ones, which fixes their order in
     * the FMU's variable list.
     */
    private static void addInputs(RealVariableFactory realVariableFactory, IntegerVariableFactory integerVariableFactory, BooleanVariableFactory booleanVariableFactory, StringVariableFactory stringVariableFactory, Integer uniqueID) {
        addPropulsorSpecificInputs(propulsionLibrary, realVariableFactory, integerVariableFactory, uniqueID);
        addCommonInputs(realVariableFactory, booleanVariableFactory, stringVariableFactory);
    }

    /**
     * Outputs follow the same order as inputs: propulsor-specific first, then the common set.
     */
    private static void addOutputs(RealVariableFactory realVariableFactory, IntegerVariableFactory integerVariableFactory, BooleanVariableFactory booleanVariableFactory, StringVariableFactory stringVariableFactory, Integer uniqueID) {
        addPropulsorSpecificOutputs(propulsionLibrary, realVariableFactory, integerVariableFactory, uniqueID);
        addCommonOutputs(uniqueID, realVariableFactory, booleanVariableFactory, stringVariableFactory);
    }

    /**
     * Holds only the current ID and a newline; the file is overwritten per ID so it contains the
     * right ID when FmuGenerator.generate runs for that FMU.
     */
    private static void generateUniqueIdFile(Integer uniqueID) {
        File file = new File("./src/main/resources/unique.id");
        file.deleteOnExit();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(uniqueID +"\n");
        } catch (Exception e) {
            throw new RuntimeException("Error writing: " + file.getAbsolutePath(), e);
        }
    }




    // Get static inputs (specific for this propulsorType)
    private static void addPropulsorSpecificInputs(PropulsionLibrary propulsionLibrary, RealVariableFactory realVariableFactory, IntegerVariableFactory integerVariableFactory, Integer uniqueID) {
        // Static inputs named pitch or max_pitch become runtime inputs; every other static input
        // becomes a parameter. hasPitchInput applies the same name test to decide on output_pitch.
        propulsionLibrary.getStaticInputDescription(uniqueID).forEach(propulsorInputElementObject -> {
            PropulsorInputElement propulsorInputElement = (PropulsorInputElement)propulsorInputElementObject;
            if (propulsorInputElement.getName().equals("max_pitch") || propulsorInputElement.getName().equals("pitch") ) {
                createInput(realVariableFactory, integerVariableFactory, propulsorInputElement);
            } else {
                createInputParameter(realVariableFactory, integerVariableFactory, propulsorInputElement);
            }
        });

        // Among the not-for-GUI static inputs only lpp becomes a runtime input; the rest are
        // parameters.
        propulsionLibrary.getStaticInputNotForGUIDescription(uniqueID).forEach(propulsorInputElementObject -> {
            PropulsorInputElement propulsorInputElement = (PropulsorInputElement) propulsorInputElementObject;
            if (propulsorInputElement.getName().equals("lpp")) {
                createInput(realVariableFactory, integerVariableFactory, propulsorInputElement);
            } else {
                createInputParameter(realVariableFactory, integerVariableFactory, propulsorInputElement);
            }
        });

        // Every dynamic input becomes a runtime input, with no name test.
        propulsionLibrary.getDynamicInputDescription(uniqueID).forEach(propulsorInputElementObject -> {
            PropulsorInputElement propulsorInputElement = (PropulsorInputElement)propulsorInputElementObject;
            createInput(realVariableFactory, integerVariableFactory, propulsorInputElement);
        });
    }


    // Add common inputs for all propulsors.
    private static void addCommonInputs(RealVariableFactory realVariableFactory, BooleanVariableFactory booleanVariableFactory, StringVariableFactory stringVariableFactory) {
        // Each call has its own try, so an exception from one is discarded and the remaining
        // common variables are still created.
        try {realVariableFactory.createInput("input_cg_x_rel_ap", "x-position of CG rel AP (pos. fwd)", "m", -Double.MAX_VALUE, Double.MAX_VALUE, 0.0);} catch (Exception e) {}
        try {realVariableFactory.createInput("input_cg_y_rel_cl", "y-position of CG rel CL (pos. starboard)", "m", -Double.MAX_VALUE, Double.MAX_VALUE, 0.0);} catch (Exception e) {}
        try {realVariableFactory.createInput("input_cg_z_rel_bl", "z-position of CG rel BL (pos. up)", "m", -Double.MAX_VALUE, Double.MAX_VALUE, 0.0);} catch (Exception e) {}
        // Loss factors are limited to 0 to 1, with the default 0 meaning no loss.
        try {realVariableFactory.createInput("input_torque_loss_factor", "Torque loss factor. 0 = no loss", "", 0.0, 1.0, 0.0);} catch (Exception e) {}
        try {realVariableFactory.createInput("input_thrust_loss_factor", "Thrust loss factor. 0 = no loss", "", 0.0, 1.0, 0.0);} catch (Exception e) {}
        try {realVariableFactory.createInput("input_load_percent", "Load percentage of the propulsor actuator", "%", 0.0, 100.0, 0.0);} catch (Exception e) {}
        try {realVariableFactory.createInput("input_submergence", "Propulsor submergence", "m", -Double.MAX_VALUE, Double.MAX_VALUE, 0.0);} catch (Exception e) {}
        // Main-propulsion status is a parameter, while enabled below is a runtime input defaulting
        // to true.
        try {booleanVariableFactory.createInputParameter("input_is_main_propulsion", "Specifies whether propulsor is main propulsion or not. Not used internally", false);} catch (Exception e) {}
        try {booleanVariableFactory.createInput("input_enabled", "Specifies whether propulsor is enabled or not. Not used internally", true);} catch (Exception e) {}

        //Add string variable
        try {stringVariableFactory.createInputParameter("propulsorInputDataFolder", "Path to folder containing input files for propulsors", "%fmu%/resources/");} catch (Exception e) {}
    }

    /**
     * The element's decimal count picks the type: above 0 gives a real parameter with its unit,
     * otherwise an integer parameter without a unit whose bounds and default are cast to int,
     * truncating toward zero. For example min -0.5 and default 2.7 become 0 and 2, and a double
     * beyond the int range saturates at Integer.MAX_VALUE or MIN_VALUE.
     */
    private static void createInputParameter(RealVariableFactory realVariableFactory, IntegerVariableFactory integerVariableFactory, PropulsorInputElement propulsorInputElement) {
        if (propulsorInputElement.getNumberOfDecimals() > 0)
            realVariableFactory.createInputParameter("input_" + propulsorInputElement.getName(), propulsorInputElement.getDescription(), propulsorInputElement.getUnit(), propulsorInputElement.getMinValue(), propulsorInputElement.getMaxValue(), propulsorInputElement.getDefaultValue());
        else
            integerVariableFactory.createInputParameter("input_" + propulsorInputElement.getName(), propulsorInputElement.getDescription(), (int) propulsorInputElement.getMinValue(), (int) propulsorInputElement.getMaxValue(), (int) propulsorInputElement.getDefaultValue());
    }

    /**
     * Same type rule and int truncation as createInputParameter, but the variable is a runtime
     * input.
     */
    private static void createInput(RealVariableFactory realVariableFactory, IntegerVariableFactory integerVariableFactory, PropulsorInputElement propulsorInputElement) {
        if (propulsorInputElement.getNumberOfDecimals() > 0)
            realVariableFactory.createInput("input_" + propulsorInputElement.getName(), propulsorInputElement.getDescription(), propulsorInputElement.getUnit(), propulsorInputElement.getMinValue(), propulsorInputElement.getMaxValue(), propulsorInputElement.getDefaultValue());
        else
            integerVariableFactory.createInput("input_" + propulsorInputElement.getName(), propulsorInputElement.getDescription(), (int) propulsorInputElement.getMinValue(), (int) propulsorInputElement.getMaxValue(), (int) propulsorInputElement.getDefaultValue());
    }



    // Get specific outputs for this propulsor
    private static void addPropulsorSpecificOutputs(PropulsionLibrary propulsionLibrary, RealVariableFactory realVariableFactory, IntegerVariableFactory integerVariableFactory, Integer uniqueID) {
        // Every output element becomes an output, named with the output_ prefix.
        propulsionLibrary.getOutputData(uniqueID).forEach(propulsorOutputElementObject -> {
            PropulsorOutputElement propulsorOutputElement = (PropulsorOutputElement) propulsorOutputElementObject;
            createOutput(realVariableFactory, integerVariableFactory, propulsorOutputElement);
        });
    }


    // Add common outputs for all propulsors.
    private static void addCommonOutputs(Integer uniqueID, RealVariableFactory realVariableFactory, BooleanVariableFactory booleanVariableFactory, StringVariableFactory stringVariableFactory) {
        // Unlike the common inputs these calls are not wrapped in try, so an exception here
        // propagates out of the forEach in main and stops the run.
        realVariableFactory.createOutput("output_prop_diam", "Propeller diameter", "m", 0.0, Double.MAX_VALUE, 0.0);
        realVariableFactory.createOutput("output_bilgeradius", "Bilge radius", "m", 0.0, Double.MAX_VALUE, 0.0);
        realVariableFactory.createOutput("output_distancetohull", "Vertical distance from propeller centre to hull (0.0 for units mounted inside the hull)", "m", 0.0, Double.MAX_VALUE, 0.0);
        realVariableFactory.createOutput("output_load_percent", "Load percentage of the propulsor actuator", "%", 0.0, 100.0, 0.0);
        realVariableFactory.createOutput("output_submergence", "Propulsor submergence", "m", -Double.MAX_VALUE, Double.MAX_VALUE, 0.0);
        booleanVariableFactory.createOutput("output_is_main_propulsion", "Specifies whether propulsor is main propulsion or not. Not used internally", false);
        booleanVariableFactory.createOutput("output_enabled", "Specifies whether propulsor is enabled or not. Not used internally", true);

        // If the propulsor has a propeller pitch input, add this as an output.
        if(hasPitchInput(uniqueID))
            realVariableFactory.createOutput("output_pitch", "Propeller pitch", "", -Double.MAX_VALUE, Double.MAX_VALUE, 1.0);
    }


    /**
     * Checks only the static input list, not the not-for-GUI or dynamic lists, so output_pitch
     * exists exactly when addPropulsorSpecificInputs turned a static pitch or max_pitch into a
     * runtime input.
     */
    private static boolean hasPitchInput(Integer uniqueID) {
        return propulsionLibrary.getStaticInputDescription(uniqueID).stream().anyMatch(staticInput -> {
            PropulsorInputElement propulsorInputElement = (PropulsorInputElement) staticInput;
            return propulsorInputElement.getName().equals("max_pitch") || propulsorInputElement.getName().equals("pitch");
        });
    }


    private static void createOutput(RealVariableFactory realVariableFactory, IntegerVariableFactory integerVariableFactory, PropulsorOutputElement propulsorOutputElement) {
        // Real outputs take the element's unit, are unbounded and default to 0.0; integer outputs
        // have no unit, range from -Integer.MAX_VALUE to Integer.MAX_VALUE and default to 0.
        if (propulsorOutputElement.getNumberOfDecimals() > 0)
            realVariableFactory.createOutput("output_" + propulsorOutputElement.getName(), propulsorOutputElement.getDescription(), propulsorOutputElement.getUnit(), -Double.MAX_VALUE, Double.MAX_VALUE, 0.0);
        else
            integerVariableFactory.createOutput("output_" + propulsorOutputElement.getName(), propulsorOutputElement.getDescription(), -Integer.MAX_VALUE, Integer.MAX_VALUE, 0);
    }
}
