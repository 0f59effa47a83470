/*
 * Adds one input's fixed range and default to the shared description fields.
 */
package no.norvanex.propulsion;

/** Stand-in for the propulsion library's description of one propulsor input. */
public class PropulsorInputElement extends PropulsorElement {

    private final double minValue;
    private final double maxValue;
    private final double defaultValue;

    public PropulsorInputElement(String name, String description, String unit, int numberOfDecimals,
            double minValue, double maxValue, double defaultValue) {
        super(name, description, unit, numberOfDecimals);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
