package no.sintef.ocean.fmi.sintefjfmi.variable;

/** Stand-in for the JFMI framework's Boolean variable. */
public class BooleanVariable extends Variable<Boolean> {

    public BooleanVariable(String name, String description, String causality, String variability, boolean start) {
        super(name, description, causality, variability, start);
    }
}
