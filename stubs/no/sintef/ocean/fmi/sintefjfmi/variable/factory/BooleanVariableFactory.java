/*
 * Inputs and outputs get discrete variability; createInputParameter makes an input with parameter
 * variability.
 */
package no.sintef.ocean.fmi.sintefjfmi.variable.factory;

import java.util.Map;

import no.sintef.ocean.fmi.sintefjfmi.variable.BooleanVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.Variable;

/** Stand-in for the JFMI framework's Boolean variable factory. */
public class BooleanVariableFactory extends VariableFactory {

    public BooleanVariableFactory(Map<String, Variable<?>> variables) {
        super(variables);
    }

    public void createInput(String name, String description, boolean start) {
        add(new BooleanVariable(name, description, INPUT, DISCRETE, start));
    }

    public void createInputParameter(String name, String description, boolean start) {
        add(new BooleanVariable(name, description, INPUT, PARAMETER, start));
    }

    public void createOutput(String name, String description, boolean start) {
        add(new BooleanVariable(name, description, OUTPUT, DISCRETE, start));
    }
}
