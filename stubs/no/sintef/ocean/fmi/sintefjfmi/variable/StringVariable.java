package no.sintef.ocean.fmi.sintefjfmi.variable;

/** Stand-in for the JFMI framework's String variable. */
public class StringVariable extends Variable<String> {

    private String previousValue;

    public StringVariable(String name, String description, String causality, String variability, String start) {
        super(name, description, causality, variability, start);
    }

    /** The value at the last communication point. */
    public String getPreviousValue() {
        return previousValue;
    }

    public void keepPreviousValue() {
        previousValue = getValue();
    }
}
