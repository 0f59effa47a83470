/*
 * Each variable carries min and max; inputs and outputs are discrete, and parameters are inputs
 * with parameter variability.
 */
package no.sintef.ocean.fmi.sintefjfmi.variable.factory;

import java.util.Map;

import no.sintef.ocean.fmi.sintefjfmi.variable.IntegerVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.Variable;

/** Stand-in for the JFMI framework's Integer variable factory. */
public class IntegerVariableFactory extends VariableFactory {

    public IntegerVariableFactory(Map<String, Variable<?>> variables) {
        super(variables);
    }

    public void createInput(String name, String description, int min, int max, int start) {
        add(new IntegerVariable(name, description, INPUT, DISCRETE, min, max, start));
    }

    public void createInputParameter(String name, String description, int min, int max, int start) {
        add(new IntegerVariable(name, description, INPUT, PARAMETER, min, max, start));
    }

    public void createOutput(String name, String description, int min, int max, int start) {
        add(new IntegerVariable(name, description, OUTPUT, DISCRETE, min, max, start));
    }
}
