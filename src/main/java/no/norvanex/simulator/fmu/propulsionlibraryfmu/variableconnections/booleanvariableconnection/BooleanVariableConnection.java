/*
 * Base for boolean links that hold one input and one output FMU variable and leave the update rule
 * to subclasses. The value accessors read or write the variables on each call, so no value is
 * cached here.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.booleanvariableconnection;

import no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.VariableConnection;
import no.sintef.ocean.fmi.sintefjfmi.variable.BooleanVariable;

public abstract class BooleanVariableConnection implements VariableConnection{
    private BooleanVariable output;
    private BooleanVariable input;

    public BooleanVariableConnection(BooleanVariable input, BooleanVariable output) {
        this.output = output;
        this.input  = input;
    }

    public BooleanVariable getInput() {
        return input;
    }

    public BooleanVariable getOutput() { return output; }

    public boolean getOutputValue () { return output.getValue(); }

    public void setOutputValue(boolean newValue) { output.setValue(newValue); }

    public boolean getInputValue () { return input.getValue(); }

    /**
     * Subclasses decide how the output follows the input.
     */
    @Override
    public abstract void updateVariable();
}
