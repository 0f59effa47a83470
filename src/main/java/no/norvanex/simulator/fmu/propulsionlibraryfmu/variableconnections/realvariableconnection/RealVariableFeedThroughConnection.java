/*
 * Real-valued link that copies the input value to the output unchanged on each update, so an
 * input_prop_diam of 3.2 becomes an output_prop_diam of 3.2.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.realvariableconnection;

import no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.VariableConnection;
import no.sintef.ocean.fmi.sintefjfmi.variable.RealVariable;

public class RealVariableFeedThroughConnection implements VariableConnection{

    private final RealVariable input;
    private final RealVariable output;

    public RealVariableFeedThroughConnection(RealVariable input, RealVariable output) {
        this.input  = input;
        this.output = output;
    }

    @Override
    public void updateVariable() {
        output.setValue(input.getValue());
    }
}
