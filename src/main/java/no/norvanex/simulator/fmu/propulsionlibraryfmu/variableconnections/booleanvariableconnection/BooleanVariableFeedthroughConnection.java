/*
 * Boolean link that copies the input value onto the output unchanged each time it is updated.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.booleanvariableconnection;

import no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.VariableConnection;
import no.sintef.ocean.fmi.sintefjfmi.variable.BooleanVariable;

public class BooleanVariableFeedthroughConnection implements VariableConnection{

    private final BooleanVariable input;
    private final BooleanVariable output;

    public BooleanVariableFeedthroughConnection(BooleanVariable input, BooleanVariable output) {
        this.input  = input;
        this.output = output;
    }

    @Override
    public void updateVariable() {
        // Read and write happen on each call, so the output mirrors the input's value at that
        // moment.
        output.setValue(input.getValue());
    }
}
