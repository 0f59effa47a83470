/*
 * Inputs and outputs are discrete; createInputParameter makes an input with parameter variability.
 */
package no.sintef.ocean.fmi.sintefjfmi.variable.factory;

import java.util.Map;

import no.sintef.ocean.fmi.sintefjfmi.variable.StringVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.Variable;

/** Stand-in for the JFMI framework's String variable factory. */
public class StringVariableFactory extends VariableFactory {

    public StringVariableFactory(Map<String, Variable<?>> variables) {
        super(variables);
    }

    public void createInput(String name, String description, String start) {
        add(new StringVariable(name, description, INPUT, DISCRETE, start));
    }

    public void createInputParameter(String name, String description, String start) {
        add(new StringVariable(name, description, INPUT, PARAMETER, start));
    }

    public void createOutput(String name, String description, String start) {
        add(new StringVariable(name, description, OUTPUT, DISCRETE, start));
    }
}
