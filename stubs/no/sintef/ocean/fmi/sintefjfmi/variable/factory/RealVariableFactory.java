/*
 * Unlike the other factories, inputs and outputs here are continuous; parameters are inputs with
 * parameter variability.
 */
package no.sintef.ocean.fmi.sintefjfmi.variable.factory;

import java.util.Map;

import no.sintef.ocean.fmi.sintefjfmi.variable.RealVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.Variable;

/** Stand-in for the JFMI framework's Real variable factory. */
public class RealVariableFactory extends VariableFactory {

    public RealVariableFactory(Map<String, Variable<?>> variables) {
        super(variables);
    }

    public void createInput(String name, String description, String unit, double min, double max, double start) {
        add(new RealVariable(name, description, INPUT, CONTINUOUS, unit, min, max, start));
    }

    public void createInputParameter(String name, String description, String unit, double min, double max, double start) {
        add(new RealVariable(name, description, INPUT, PARAMETER, unit, min, max, start));
    }

    public void createOutput(String name, String description, String unit, double min, double max, double start) {
        add(new RealVariable(name, description, OUTPUT, CONTINUOUS, unit, min, max, start));
    }
}
