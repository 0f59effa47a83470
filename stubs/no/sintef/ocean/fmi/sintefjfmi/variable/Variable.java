/*
 * value begins as the start object and changes only through setValue, while getStart keeps
 * returning the original start.
 */
package no.sintef.ocean.fmi.sintefjfmi.variable;

/**
 * Stand-in for the JFMI framework's FMU variable: what its factory was handed, and its value, which
 * begins at the start value.
 */
public abstract class Variable<T> {

    private final String name;
    private final String description;
    private final String causality;
    private final String variability;
    private final T start;
    private T value;

    protected Variable(String name, String description, String causality, String variability, T start) {
        this.name = name;
        this.description = description;
        this.causality = causality;
        this.variability = variability;
        this.start = start;
        this.value = start;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCausality() {
        return causality;
    }

    public String getVariability() {
        return variability;
    }

    public T getStart() {
        return start;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
