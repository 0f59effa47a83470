/*
 * All four factories share this object's variables map, so each create call adds to what
 * getVariables returns, and a repeated name replaces the earlier variable but keeps its first
 * position. The typed getters throw VariableDoesNotExistException when the name is missing and
 * also when it belongs to another type. The fmi methods store the instance name and location, then
 * forward to the abstract hooks without checking call order.
 */
package no.sintef.ocean.fmi.sintefjfmi;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import no.sintef.ocean.fmi.sintefjfmi.exceptions.VariableDoesNotExistException;
import no.sintef.ocean.fmi.sintefjfmi.variable.BooleanVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.IntegerVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.RealVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.StringVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.Variable;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.BooleanVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.IntegerVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.RealVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.StringVariableFactory;

/**
 * Stand-in for the JFMI framework's GenericFmu, the base class of a Java FMU. It keeps the FMU's
 * variables by name in creation order, and offers the part of the lifecycle that a co-simulation
 * master calls.
 */
public abstract class GenericFmu {

    private final Map<String, Variable<?>> variables = new LinkedHashMap<>();

    protected final RealVariableFactory realVariableFactory = new RealVariableFactory(variables);
    protected final IntegerVariableFactory integerVariableFactory = new IntegerVariableFactory(variables);
    protected final BooleanVariableFactory booleanVariableFactory = new BooleanVariableFactory(variables);
    protected final StringVariableFactory stringVariableFactory = new StringVariableFactory(variables);

    private String instanceName;
    private String fmuLocation;

    /** The model name, used as the FMU's file name and model identifier. */
    public abstract String getName();

    protected abstract void instantiate() throws Exception;

    protected abstract void initialize();

    protected abstract void doStep();

    protected abstract void terminate();

    protected abstract void reset();

    protected abstract void freeInstance();

    public String getInstanceName() {
        return instanceName;
    }

    /** The folder the FMU is unzipped into. */
    public String getFmuLocation() {
        return fmuLocation;
    }

    public Collection<Variable<?>> getVariables() {
        return variables.values();
    }

    public double getRealValue(String name) {
        return getRealVariable(name).getValue();
    }

    public void setRealValue(String name, double value) {
        getRealVariable(name).setValue(value);
    }

    public int getIntegerValue(String name) {
        return getVariable(name, IntegerVariable.class).getValue();
    }

    public void setIntegerValue(String name, int value) {
        getVariable(name, IntegerVariable.class).setValue(value);
    }

    public RealVariable getRealVariable(String name) {
        return getVariable(name, RealVariable.class);
    }

    public BooleanVariable getBooleanVariable(String name) {
        return getVariable(name, BooleanVariable.class);
    }

    public StringVariable getStringVariable(String name) {
        return getVariable(name, StringVariable.class);
    }

    private <V extends Variable<?>> V getVariable(String name, Class<V> type) {
        Variable<?> variable = variables.get(name);
        if (!type.isInstance(variable)) {
            throw new VariableDoesNotExistException(name);
        }
        return type.cast(variable);
    }

    // The calls of a co-simulation master, in lifecycle order.

    public void fmiInstantiateSlave(String instanceName, String fmuLocation) throws Exception {
        this.instanceName = instanceName;
        this.fmuLocation = fmuLocation;
        instantiate();
    }

    public void fmiInitializeSlave() {
        initialize();
    }

    public void fmiDoStep() {
        doStep();
    }

    public void fmiTerminateSlave() {
        terminate();
    }

    public void fmiFreeSlaveInstance() {
        freeInstance();
    }
}
