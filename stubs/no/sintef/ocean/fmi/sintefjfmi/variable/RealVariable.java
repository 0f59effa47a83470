/*
 * Adds a fixed unit and bounds, which FmuGenerator writes into the Real element.
 */
package no.sintef.ocean.fmi.sintefjfmi.variable;

/** Stand-in for the JFMI framework's Real variable. */
public class RealVariable extends Variable<Double> {

    private final String unit;
    private final double min;
    private final double max;

    public RealVariable(String name, String description, String causality, String variability,
            String unit, double min, double max, double start) {
        super(name, description, causality, variability, start);
        this.unit = unit;
        this.min = min;
        this.max = max;
    }

    public String getUnit() {
        return unit;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}
