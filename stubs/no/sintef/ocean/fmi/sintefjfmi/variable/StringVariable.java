package no.sintef.ocean.fmi.sintefjfmi.variable;

/** Stand-in for the JFMI framework's String variable. */
public class StringVariable extends Variable<String> {

    public StringVariable(String name, String description, String causality, String variability, String start) {
        super(name, description, causality, variability, start);
    }
}
