/*
 * Checks how VariableBuilder turns the ScalarVariables of an FMI model description into FMU
 * variables. Each test wraps hand-written ScalarVariable elements in a minimal document and builds
 * them into a fresh PropulsionLibraryFmu through its four variable factories. It then reads back
 * what was created: name, causality, variability and value.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import no.norvanex.xmlbeans.fmi1Modeldescription.FmiModelDescriptionDocument;
import no.sintef.ocean.fmi.sintefjfmi.exceptions.VariableDoesNotExistException;
import no.sintef.ocean.fmi.sintefjfmi.variable.RealVariable;

import org.junit.jupiter.api.Test;

class VariableBuilderTest {

    /**
     * The fragments carry no namespace of their own; the default namespace on the root element
     * places them in the model description's namespace.
     */
    private static PropulsionLibraryFmu build(String scalarVariables) throws Exception {
        PropulsionLibraryFmu fmu = new PropulsionLibraryFmu();
        // Note the argument order: the model description goes between the boolean factory and the
        // string factory.
        VariableBuilder.buildVariables(fmu.getRealVariableFactory(), fmu.getIntegerVariableFactory(),
                fmu.getBooleanVariableFactory(),
                FmiModelDescriptionDocument.Factory.parse(
                        "<fmiModelDescription xmlns='http://norvanex.no/xmlbeans/fmi1modeldescription'><ModelVariables>"
                                + scalarVariables + "</ModelVariables></fmiModelDescription>"),
                fmu.getStringVariableFactory());
        return fmu;
    }

    @Test
    void buildsEachTypeAsParameterInputAndOutputAndSkipsInternal() throws Exception {
        // The set covers parameter, input and output for each of the four types, plus one internal
        // real that must be left out.
        PropulsionLibraryFmu fmu = build("""
                <ScalarVariable name="r_par" causality="input" variability="parameter"><Real unit="m" min="-1" max="5" start="2.5"/></ScalarVariable>
                <ScalarVariable name="r_in" causality="input" variability="discrete"><Real start="1"/></ScalarVariable>
                <ScalarVariable name="r_out" causality="output"><Real start="0"/></ScalarVariable>
                <ScalarVariable name="r_internal" causality="internal"><Real start="0"/></ScalarVariable>
                <ScalarVariable name="i_par" causality="input" variability="parameter"><Integer min="2" max="7" start="4"/></ScalarVariable>
                <ScalarVariable name="i_in" causality="input" variability="discrete"><Integer start="3"/></ScalarVariable>
                <ScalarVariable name="i_out" causality="output" variability="discrete"><Integer start="0"/></ScalarVariable>
                <ScalarVariable name="b_par" causality="input" variability="parameter"><Boolean start="true"/></ScalarVariable>
                <ScalarVariable name="b_in" causality="input" variability="discrete"><Boolean start="false"/></ScalarVariable>
                <ScalarVariable name="b_out" causality="output" variability="discrete"><Boolean start="true"/></ScalarVariable>
                <ScalarVariable name="s_par" causality="input" variability="parameter"><String start="%fmu%/resources/"/></ScalarVariable>
                <ScalarVariable name="s_in" causality="input" variability="discrete"><String start="a"/></ScalarVariable>
                <ScalarVariable name="s_out" causality="output" variability="discrete"><String start="b"/></ScalarVariable>
                """);

        // The expected listing shows the rules. Variables come in document order, and internal
        // ones are dropped. A real that is not a parameter is continuous whatever the document
        // says: r_in (declared discrete) and r_out (no variability given) both become continuous,
        // while integers, booleans and strings stay discrete. Each value is the start value, so
        // "1" reads as 1.0. The %fmu% placeholder is still unreplaced after building.
        assertEquals("""
                r_par input/parameter 2.5
                r_in input/continuous 1.0
                r_out output/continuous 0.0
                i_par input/parameter 4
                i_in input/discrete 3
                i_out output/discrete 0
                b_par input/parameter true
                b_in input/discrete false
                b_out output/discrete true
                s_par input/parameter %fmu%/resources/
                s_in input/discrete a
                s_out output/discrete b""",
                fmu.getVariables().stream()
                        .map(v -> v.getName() + " " + v.getCausality() + "/" + v.getVariability() + " " + v.getValue())
                        .collect(joining("\n")));
        // Only a real parameter's unit, min and max are checked; min -1 and max 5 come back as
        // doubles.
        RealVariable parameter = fmu.getRealVariable("r_par");
        assertEquals("m -1.0 5.0", parameter.getUnit() + " " + parameter.getMin() + " " + parameter.getMax());
        // The internal variable was never created, so looking it up by name fails.
        assertThrows(VariableDoesNotExistException.class, () -> fmu.getRealVariable("r_internal"));
    }

    @Test
    void variableWithNoTypeStopsTheBuild() {
        // A valid variable comes before the untyped one, which shows that a single ScalarVariable
        // with no type element makes the whole build fail with a RuntimeException.
        assertThrows(RuntimeException.class, () -> build("""
                <ScalarVariable name="r_in" causality="input"><Real start="1"/></ScalarVariable>
                <ScalarVariable name="untyped" causality="input"/>
                """));
    }
}
