/*
 * Adds fixed bounds, which FmuGenerator writes out as min and max.
 */
package no.sintef.ocean.fmi.sintefjfmi.variable;

/** Stand-in for the JFMI framework's Integer variable. */
public class IntegerVariable extends Variable<Integer> {

    private final int min;
    private final int max;

    public IntegerVariable(String name, String description, String causality, String variability,
            int min, int max, int start) {
        super(name, description, causality, variability, start);
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
