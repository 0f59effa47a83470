package no.norvanex.propulsion;

/** Stand-in for the propulsion library's description of one propulsor input. */
public class PropulsorInputElement {

    private final String name;
    private final String description;
    private final String unit;
    private final int numberOfDecimals;
    private final double minValue;
    private final double maxValue;
    private final double defaultValue;

    public PropulsorInputElement(String name, String description, String unit, int numberOfDecimals,
            double minValue, double maxValue, double defaultValue) {
        this.name = name;
        this.description = description;
        this.unit = unit;
        this.numberOfDecimals = numberOfDecimals;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUnit() {
        return unit;
    }

    public int getNumberOfDecimals() {
        return numberOfDecimals;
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
