/*
 * Tests the propulsion library FMU against FMUs that the generator writes before any test runs.
 * One test drives the whole lifecycle through the co-simulation runner and expects it to stop at
 * the licence refusal. The other two let fmiInstantiateSlave fail at that refusal and then call
 * the remaining private instantiation steps by reflection, so that initialisation and stepping can
 * still be exercised. They set inputs by variable name, take one step and check outputs that must
 * follow from those inputs, rather than exact thrust values.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import cosimulation.FmuRunner;
import no.norvanex.simulator.fmu.propulsionlibraryfmu.generator.PropulsorFmuGenerator;
import no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.VariableConnections;
import no.norvanex.xmlbeans.fmi1Modeldescription.FmiModelDescriptionDocument;
import no.sintef.ocean.fmi.sintefjfmi.exceptions.VariableDoesNotExistException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PropulsionLibraryFmuTest {

    /**
     * Must equal the thrown message exactly; every test that reaches instantiation compares
     * against it.
     */
    private static final String NO_LICENSE = "You do not have a valid license for this model. Terminating";

    @BeforeAll
    static void generateFmus() {
        // Writes the FMUs under target/fmus once per class run, so fmuFile finds them; the path is
        // relative to the working directory.
        PropulsorFmuGenerator.main(new String[0]);
    }

    private static File fmuFile(String name) {
        return new File("target/fmus/" + name + ".fmu");
    }

    private static Object invoke(PropulsionLibraryFmu fmu, String method) throws Exception {
        // getDeclaredMethod with no parameter types finds only a method declared on
        // PropulsionLibraryFmu itself that takes no arguments; setAccessible allows calling it
        // even when it is private.
        Method declared = PropulsionLibraryFmu.class.getDeclaredMethod(method);
        declared.setAccessible(true);
        return declared.invoke(fmu);
    }

    /** Instantiates up to the licence check, then runs the rest of instantiate() step by step. */
    private static PropulsionLibraryFmu instantiateBehindLicenseCheck(String name) throws Exception {
        String location = FmuRunner.unzip(fmuFile(name)).toString();
        PropulsionLibraryFmu fmu = new PropulsionLibraryFmu();
        // assertThrows returns the exception it caught, so its message can be compared; the
        // refusal shows that instantiation reached the licence check before the steps below are
        // repeated by hand.
        assertEquals(NO_LICENSE, assertThrows(RuntimeException.class, () -> fmu.fmiInstantiateSlave(name, location)).getMessage());

        // Library configuration comes first, then the unique id, then the variables from the model
        // description, and last the connections, which receive the FMU after its variables are
        // built.
        invoke(fmu, "configurePropulsionLibrary");
        invoke(fmu, "setUniqueId");
        VariableBuilder.buildVariables(fmu.getRealVariableFactory(), fmu.getIntegerVariableFactory(), fmu.getBooleanVariableFactory(),
                (FmiModelDescriptionDocument) invoke(fmu, "getModelDescription"), fmu.getStringVariableFactory());
        // The field is private, so it is set by reflection.
        Field variableConnections = PropulsionLibraryFmu.class.getDeclaredField("variableConnections");
        variableConnections.setAccessible(true);
        variableConnections.set(fmu, new VariableConnections(fmu));
        return fmu;
    }

    @Test
    void runnerEndsInTheLicenseError() {
        // One step is requested, but the exception from fmiInstantiateSlave ends the run before
        // initialisation or any step.
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> FmuRunner.run(fmuFile("RRMViProMa"), PropulsionLibraryFmu.class.getName(), 1));
        assertEquals(NO_LICENSE, error.getMessage());
    }

    @Test
    void internalFmuStepsThroughLibraryAndConnections() throws Exception {
        // ControllablePitchPropeller is the FMU that has pitch variables, unlike the client FMU
        // tested below.
        PropulsionLibraryFmu fmu = instantiateBehindLicenseCheck("ControllablePitchPropeller");
        fmu.fmiInitializeSlave();
        // Initialisation replaces the %fmu% placeholder in the folder's start value with the unzip
        // location; for example, a location of /tmp/x gives /tmp/x/resources/.
        assertEquals(fmu.getFmuLocation() + "/resources/", fmu.getStringVariable("propulsorInputDataFolder").getValue());

        // Inputs that are not set here keep their start values from the model description.
        fmu.setRealValue("input_rpm", 120);
        fmu.setRealValue("input_cg_surge_vel", 3);
        fmu.setRealValue("input_cg_sway_vel", 0.5);
        fmu.setRealValue("input_yaw_vel", 5.73);
        fmu.setRealValue("input_lpp", 100);
        fmu.setRealValue("input_cg_x_rel_ap", 48);
        fmu.setRealValue("input_prop_diam", 5);
        fmu.setRealValue("input_bilgeradius", 1.5);
        fmu.setRealValue("input_distancetohull", 0.7);
        fmu.setRealValue("input_max_pitch", 0.8);
        fmu.setRealValue("input_thrust_loss_factor", 0.1);
        fmu.setRealValue("input_torque_loss_factor", 0.2);
        fmu.setRealValue("input_load_percent", 60);
        fmu.setRealValue("input_submergence", 4);
        fmu.getBooleanVariable("input_enabled").setValue(false);
        fmu.getBooleanVariable("input_is_main_propulsion").setValue(true);
        fmu.fmiDoStep();

        // Sway velocity is expected to be corrected by the yaw rate in rad/s times the distance
        // from midship (lpp / 2 = 50) to the centre of gravity at 48: 0.5 + 0.1000 × 2 ≈ 0.7000
        // m/s. The corrected value is written back into the input itself.
        assertEquals(0.5 + 5.73 * Math.PI / 180 * (50 - 48), fmu.getRealValue("input_cg_sway_vel"), 1e-9);
        double thrustNominal = fmu.getRealValue("output_thrust_nominal");
        double torqueNominal = fmu.getRealValue("output_torque_nominal");
        assertTrue(thrustNominal > 0 && torqueNominal > 0);
        // Each loss factor scales its output by 1 minus the factor, so thrust keeps 90 % of
        // nominal and torque keeps 80 %.
        assertEquals(thrustNominal * (1 - 0.1), fmu.getRealValue("output_thrust"), 1e-9);
        assertEquals(torqueNominal * (1 - 0.2), fmu.getRealValue("output_torque"), 1e-9);
        // Positive rpm gives rotation direction 1.
        assertEquals(1, fmu.getIntegerValue("output_rotation_direction"));
        // Compared without a tolerance, so the pitch must pass through as exactly 0.8.
        assertEquals(0.8, fmu.getRealValue("output_pitch"));
        // Each of these inputs must come out unchanged under the matching output name; the name
        // doubles as the failure message.
        for (String fedThrough : new String[]{"prop_diam", "bilgeradius", "distancetohull", "load_percent", "submergence"}) {
            assertEquals(fmu.getRealValue("input_" + fedThrough), fmu.getRealValue("output_" + fedThrough), fedThrough);
        }
        // The boolean inputs are passed through as well, including false.
        assertFalse(fmu.getBooleanVariable("output_enabled").getValue());
        assertTrue(fmu.getBooleanVariable("output_is_main_propulsion").getValue());
    }

    @Test
    void clientFmuConnectsWithoutPitch() throws Exception {
        // The client FMU has no pitch, so neither the input nor the output pitch variable is
        // built.
        PropulsionLibraryFmu fmu = instantiateBehindLicenseCheck("RRMShipXModelsRev1");
        assertThrows(VariableDoesNotExistException.class, () -> fmu.getRealVariable("input_max_pitch"));
        assertThrows(VariableDoesNotExistException.class, () -> fmu.getRealVariable("output_pitch"));

        fmu.fmiInitializeSlave();
        // Only rpm and the thrust loss factor are set; all other inputs keep their start values. A
        // negative rpm must give negative nominal thrust and direction -1, and a loss factor of
        // 0.5 halves the thrust.
        fmu.setRealValue("input_rpm", -90);
        fmu.setRealValue("input_thrust_loss_factor", 0.5);
        fmu.fmiDoStep();

        assertEquals(-1, fmu.getIntegerValue("output_rotation_direction"));
        double thrustNominal = fmu.getRealValue("output_thrust_nominal");
        assertTrue(thrustNominal < 0);
        assertEquals(thrustNominal * 0.5, fmu.getRealValue("output_thrust"), 1e-9);
    }
}
