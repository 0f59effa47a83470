/*
 * Builds a fixed set of input-to-output links for a propulsion FMU and refreshes them together on
 * demand. The constructor resolves every variable by name from the FMU, usually pairing input_X
 * with output_X, so each must exist when the object is built, except the optional pitch pair.
 * Plain links copy the value across unchanged, while the torque and thrust links scale a nominal
 * FMU value by one minus a loss factor. Callers invoke updateVariables after inputs change to push
 * them to the outputs.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections;

import java.util.ArrayList;

import no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.booleanvariableconnection.BooleanVariableFeedthroughConnection;
import no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.realvariableconnection.RealVariableConnection;
import no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.realvariableconnection.RealVariableFeedThroughConnection;
import no.sintef.ocean.fmi.sintefjfmi.GenericFmu;
import no.sintef.ocean.fmi.sintefjfmi.exceptions.VariableDoesNotExistException;

public class VariableConnections {

    /**
     * Kept in insertion order, which is the order updateVariables runs them.
     */
    private ArrayList<VariableConnection> variableConnections = new ArrayList<>();
    
    public VariableConnections(GenericFmu fmu) {

        variableConnections.add(getRealVariableFeedThroughConnection(fmu, "prop_diam"));
        variableConnections.add(getRealVariableFeedThroughConnection(fmu, "bilgeradius"));
        variableConnections.add(getRealVariableFeedThroughConnection(fmu, "distancetohull"));
        variableConnections.add(getBooleanVariableFeedThroughConnection(fmu, "enabled"));
        variableConnections.add(getBooleanVariableFeedThroughConnection(fmu, "is_main_propulsion"));
        variableConnections.add(getRealVariableFeedThroughConnection(fmu, "load_percent"));
        variableConnections.add(getRealVariableFeedThroughConnection(fmu, "submergence"));

        // If either the max_pitch input or the pitch output is missing, no pitch link is added and
        // the other links are unaffected.
        try {
            // Not all FMUs has the pitch-variables, therefore put it inside a try catch
            variableConnections.add(getRealVariableFeedThroughConnection(fmu, "max_pitch", "pitch"));
        }
        catch (VariableDoesNotExistException ignored) {}

        // Output torque is output_torque_nominal times one minus the loss factor, with the nominal
        // re-read from the FMU on every update; for example, nominal 1000 with factor 0.25 gives
        // 750, factor 0 passes the nominal through, and factor 1 gives 0.
        variableConnections.add(new RealVariableConnection(fmu.getRealVariable("input_torque_loss_factor"), fmu.getRealVariable("output_torque")) {

            @Override
            public void updateVariable() {
                setOutputValue(fmu.getRealValue("output_torque_nominal") * (1 - getInputValue()));
            }
        });

        // Same scaling for thrust, so nominal 200 with factor 0.1 gives 180.
        variableConnections.add(new RealVariableConnection(fmu.getRealVariable("input_thrust_loss_factor"), fmu.getRealVariable("output_thrust")) {

            @Override
            public void updateVariable() {
                setOutputValue(fmu.getRealValue("output_thrust_nominal") * (1 - getInputValue()));
            }
        });

    }

    /**
     * Pairs input_<name> with output_<name>, and lookup throws if either variable is absent.
     */
    private VariableConnection getRealVariableFeedThroughConnection(GenericFmu fmu, String variableName) {
        return new RealVariableFeedThroughConnection(fmu.getRealVariable("input_" + variableName), fmu.getRealVariable("output_" + variableName));
    }

    /**
     * Variant for when input and output names differ, as with max_pitch feeding pitch.
     */
    private VariableConnection getRealVariableFeedThroughConnection(GenericFmu fmu, String inputVariableName, String outputVariableName) {
        return new RealVariableFeedThroughConnection(fmu.getRealVariable("input_" + inputVariableName), fmu.getRealVariable("output_" + outputVariableName));
    }

    private VariableConnection getBooleanVariableFeedThroughConnection(GenericFmu fmu, String variableName) {
        return new BooleanVariableFeedthroughConnection(fmu.getBooleanVariable("input_" + variableName), fmu.getBooleanVariable("output_" + variableName));
    }

    private VariableConnection getBooleanVariableFeedThroughConnection(GenericFmu fmu, String inputVariableName, String outputVariableName) {
        return new BooleanVariableFeedthroughConnection(fmu.getBooleanVariable("input_" + inputVariableName), fmu.getBooleanVariable("output_" + outputVariableName));
    }


    /**
     * Runs the links in list order, so the derived torque and thrust are set after the
     * feed-throughs.
     */
    public void updateVariables() {
        for (VariableConnection variableConnection: variableConnections) {
            variableConnection.updateVariable();
        }
    }
}
