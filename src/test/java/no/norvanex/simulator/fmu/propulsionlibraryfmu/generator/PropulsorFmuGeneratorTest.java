/*
 * Runs the generator, opens each FMU it writes as a zip, and checks the resources and the
 * variables every propulsor needs. The internal propulsor, id 40001, is told apart from the client
 * ones by its id: it has a pitch output and no propulsors.xml.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import no.norvanex.xmlbeans.fmi1Modeldescription.FmiModelDescriptionDocument;
import no.norvanex.xmlbeans.fmi1Modeldescription.FmiScalarVariable;

import org.apache.xmlbeans.XmlOptions;
import org.junit.jupiter.api.Test;

class PropulsorFmuGeneratorTest {

    /**
     * Reads a whole zip entry as a string in the platform's default charset; a missing entry makes
     * the read fail.
     */
    private static String read(ZipFile zip, String name) throws Exception {
        return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes());
    }

    @Test
    void writesOneFmuPerPropulsor() throws Exception {
        // Maps each FMU's file name to the unique id it must carry.
        Map<String, String> ids = Map.of("ControllablePitchPropeller", "40001", "RRMViProMa", "30001", "RRMShipXModelsRev1", "30002");
        // Old FMUs are deleted first so the checks can only pass on freshly written files; delete
        // just returns false when a file is absent.
        ids.keySet().forEach(name -> new File("target/fmus/" + name + ".fmu").delete());

        PropulsorFmuGenerator.main(new String[0]);

        // Elements without a namespace are loaded as if they were in the model description's
        // namespace, which the XMLBeans types need.
        XmlOptions options = new XmlOptions().setLoadSubstituteNamespaces(Map.of("", "http://norvanex.no/xmlbeans/fmi1modeldescription"));
        for (Map.Entry<String, String> fmu : ids.entrySet()) {
            try (ZipFile zip = new ZipFile("target/fmus/" + fmu.getKey() + ".fmu")) {
                // The id file holds the id followed by one newline.
                assertEquals(fmu.getValue() + "\n", read(zip, "resources/unique.id"));
                boolean internal = fmu.getValue().equals("40001");
                if (internal) {
                    assertNull(zip.getEntry("resources/propulsors.xml"));
                } else {
                    // Each client FMU's library file must point to its own jar through the %fmu%
                    // placeholder.
                    assertTrue(read(zip, "resources/propulsors.xml").contains("\"%fmu%/binaries/win64/" + fmu.getKey() + ".jar\""));
                }

                FmiScalarVariable[] variables = FmiModelDescriptionDocument.Factory
                        .parse(zip.getInputStream(zip.getEntry("modelDescription.xml")), options)
                        .getFmiModelDescription().getModelVariables().getScalarVariableArray();
                List<String> names = Arrays.stream(variables).map(FmiScalarVariable::getName).toList();
                assertTrue(names.containsAll(List.of("input_prop_diam", "input_rpm", "output_thrust_nominal",
                        "output_rotation_direction", "input_cg_x_rel_ap", "input_enabled", "output_prop_diam", "output_submergence")));
                // Only the internal propulsor has output_pitch.
                assertEquals(internal, names.contains("output_pitch"));
                // The data folder keeps its placeholder in the written file; it is resolved only
                // at initialisation.
                assertEquals("%fmu%/resources/", variables[names.indexOf("propulsorInputDataFolder")].getString().getStart());
            }
        }
    }
}
