/*
 * Base for real-valued links that hold one input and one output variable, with accessors that read
 * and write those variables on each call. Subclasses, such as the torque and thrust links, supply
 * updateVariable to compute the output.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.realvariableconnection;

import no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.VariableConnection;
import no.sintef.ocean.fmi.sintefjfmi.variable.RealVariable;

public abstract class RealVariableConnection implements VariableConnection {
    private RealVariable output;
    private RealVariable input;

    public RealVariableConnection(RealVariable input, RealVariable output) {
        this.output = output;
        this.input  = input;
    }

    public RealVariable getInput() {
        return input;
    }

    public RealVariable getOutput() { return output; }

    public double getOutputValue () { return output.getValue(); }

    public void setOutputValue(double newValue) { output.setValue(newValue); }

    public double getInputValue () { return input.getValue(); }

    @Override
    public abstract void updateVariable();
}
