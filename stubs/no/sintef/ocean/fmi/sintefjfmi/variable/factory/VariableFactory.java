/*
 * add keys the shared map by name, so a repeated name replaces the earlier variable.
 */
package no.sintef.ocean.fmi.sintefjfmi.variable.factory;

import java.util.Map;

import no.sintef.ocean.fmi.sintefjfmi.variable.Variable;

/** Stand-in for the JFMI framework's variable factories: each adds its variables to one FMU's. */
public abstract class VariableFactory {

    protected static final String INPUT = "input";
    protected static final String OUTPUT = "output";
    protected static final String PARAMETER = "parameter";
    protected static final String DISCRETE = "discrete";
    protected static final String CONTINUOUS = "continuous";

    private final Map<String, Variable<?>> variables;

    protected VariableFactory(Map<String, Variable<?>> variables) {
        this.variables = variables;
    }

    protected void add(Variable<?> variable) {
        variables.put(variable.getName(), variable);
    }
}
