/*
 * Single-method contract for a link that refreshes an output variable when invoked.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections;

public interface VariableConnection {

    void updateVariable();

}
