/*
 * Turns each scalar variable in the parsed FMI model description into a simulator variable by
 * calling the matching factory. buildVariables picks the factory from whichever type element is
 * set, checking real, integer, boolean and string in that order. The per-type builders then choose
 * the factory method from the variable's causality and variability. Variables are created in
 * document order, so a variable with no supported type stops the loop after the earlier ones have
 * already been registered.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu;

import no.norvanex.xmlbeans.fmi1Modeldescription.FmiModelDescriptionDocument;
import no.norvanex.xmlbeans.fmi1Modeldescription.FmiScalarVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.BooleanVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.IntegerVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.RealVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.StringVariableFactory;

public class VariableBuilder {
    /**
     * Called from instantiate. The model description sits between the boolean and string factories
     * in the parameter list, so callers must keep that order.
     */
    static void buildVariables(
            RealVariableFactory realVariableFactory,
            IntegerVariableFactory integerVariableFactory,
            BooleanVariableFactory booleanVariableFactory,
            FmiModelDescriptionDocument modelDescription,
            StringVariableFactory stringVariableFactory) {
        // XMLBeans getters return null for an absent element, so a description without
        // ModelVariables throws NullPointerException here. An empty variable list simply creates
        // nothing.
        FmiScalarVariable[] scalarVariables = modelDescription.getFmiModelDescription().getModelVariables().getScalarVariableArray();

        for (FmiScalarVariable scalarVariable : scalarVariables) {
            if (scalarVariable.isSetReal()) {
                buildRealVariable(scalarVariable, realVariableFactory);
            } else if (scalarVariable.isSetInteger()) {
                buildIntegerVariable(scalarVariable, integerVariableFactory);
            } else if (scalarVariable.isSetBoolean()) {
                buildBooleanVariable(scalarVariable, booleanVariableFactory);
            } else if (scalarVariable.isSetString()) {
                buildStringVariable(scalarVariable, stringVariableFactory);
            } else {
                // Thrown for a variable with none of the four type elements. The exception carries
                // no message, so the offending variable's name is not reported.
                throw new VariableTypeNotSupportedException();
            }
        }
    }

    /**
     * An input with PARAMETER variability becomes an input parameter, and an input of any other
     * variability becomes a plain input. Outputs become outputs, and any other causality, such as
     * internal, creates nothing.
     */
    static void buildRealVariable(
            FmiScalarVariable scalarVariable,
            RealVariableFactory realVariableFactory) {
        FmiScalarVariable.Real realVariable = scalarVariable.getReal();
        if (scalarVariable.getCausality() == FmiScalarVariable.Causality.INPUT) {
            if (scalarVariable.getVariability() == FmiScalarVariable.Variability.PARAMETER) {
                // Unit, min, max and start are passed on as read, with no check that start lies
                // between min and max.
                realVariableFactory.createInputParameter(
                        scalarVariable.getName(),
                        scalarVariable.getDescription(),
                        realVariable.getUnit(),
                        realVariable.getMin(),
                        realVariable.getMax(),
                        realVariable.getStart()
                );
            } else {
                realVariableFactory.createInput(
                        scalarVariable.getName(),
                        scalarVariable.getDescription(),
                        realVariable.getUnit(),
                        realVariable.getMin(),
                        realVariable.getMax(),
                        realVariable.getStart()
                );
            }
        } else if (scalarVariable.getCausality() == FmiScalarVariable.Causality.OUTPUT) {
            // Output variability is not checked, so outputs of every variability become plain
            // outputs.
            realVariableFactory.createOutput(
                    scalarVariable.getName(),
                    scalarVariable.getDescription(),
                    realVariable.getUnit(),
                    realVariable.getMin(),
                    realVariable.getMax(),
                    realVariable.getStart()
            );
        }
    }

    /**
     * Follows the same causality and variability rules as buildRealVariable, but integers carry no
     * unit, so only min, max and start are forwarded.
     */
    static void buildIntegerVariable(
            FmiScalarVariable scalarVariable,
            IntegerVariableFactory integerVariableFactory) {
        FmiScalarVariable.Integer integerVariable = scalarVariable.getInteger();
        if (scalarVariable.getCausality() == FmiScalarVariable.Causality.INPUT) {
            if (scalarVariable.getVariability() == FmiScalarVariable.Variability.PARAMETER) {
                integerVariableFactory.createInputParameter(
                        scalarVariable.getName(),
                        scalarVariable.getDescription(),
                        integerVariable.getMin(),
                        integerVariable.getMax(),
                        integerVariable.getStart()
                );
            } else {
                integerVariableFactory.createInput(
                        scalarVariable.getName(),
                        scalarVariable.getDescription(),
                        integerVariable.getMin(),
                        integerVariable.getMax(),
                        integerVariable.getStart()
                );
            }
        } else if (scalarVariable.getCausality() == FmiScalarVariable.Causality.OUTPUT) {
            // Like real outputs, integer outputs are created whatever their variability.
            integerVariableFactory.createOutput(
                    scalarVariable.getName(),
                    scalarVariable.getDescription(),
                    integerVariable.getMin(),
                    integerVariable.getMax(),
                    integerVariable.getStart()
            );
        }

    }

    /**
     * Booleans forward only name, description and start, because they have no unit or range.
     */
    static void buildBooleanVariable(
            FmiScalarVariable scalarVariable,
            BooleanVariableFactory booleanVariableFactory) {
        FmiScalarVariable.Boolean booleanVariable = scalarVariable.getBoolean();

        if (scalarVariable.getCausality() == FmiScalarVariable.Causality.INPUT) {
            if (scalarVariable.getVariability() == FmiScalarVariable.Variability.PARAMETER) {
                booleanVariableFactory.createInputParameter(
                        scalarVariable.getName(),
                        scalarVariable.getDescription(),
                        booleanVariable.getStart()
                );
            } else {
                booleanVariableFactory.createInput(
                        scalarVariable.getName(),
                        scalarVariable.getDescription(),
                        booleanVariable.getStart()
                );
            }
        } else if (scalarVariable.getCausality() == FmiScalarVariable.Causality.OUTPUT) {
            booleanVariableFactory.createOutput(
                    scalarVariable.getName(),
                    scalarVariable.getDescription(),
                    booleanVariable.getStart()
            );
        }
    }

    /**
     * Strings follow the same three-way split as booleans and forward only the start value. For
     * propulsorInputDataFolder, that start value is the text that initialize later expands.
     */
    static void buildStringVariable(
            FmiScalarVariable scalarVariable,
            StringVariableFactory stringVariableFactory) {
        FmiScalarVariable.String stringVariable = scalarVariable.getString();
        if (scalarVariable.getCausality() == FmiScalarVariable.Causality.INPUT) {
            if (scalarVariable.getVariability() == FmiScalarVariable.Variability.PARAMETER) {
                stringVariableFactory.createInputParameter(
                        scalarVariable.getName(),
                        scalarVariable.getDescription(),
                        stringVariable.getStart()
                );
            } else {
                stringVariableFactory.createInput(
                        scalarVariable.getName(),
                        scalarVariable.getDescription(),
                        stringVariable.getStart()
                );
            }
        } else if (scalarVariable.getCausality() == FmiScalarVariable.Causality.OUTPUT) {
            // String outputs are created whatever their variability, as for the other types.
            stringVariableFactory.createOutput(
                    scalarVariable.getName(),
                    scalarVariable.getDescription(),
                    stringVariable.getStart()
            );
        }
    }

    /**
     * Unchecked and private, so callers outside this class can catch it only as RuntimeException;
     * it leaves buildVariables and instantiate and ends instantiation.
     */
    private static class VariableTypeNotSupportedException extends RuntimeException {
		public VariableTypeNotSupportedException() {
        }
    }
}
