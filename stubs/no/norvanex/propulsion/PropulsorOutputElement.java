package no.norvanex.propulsion;

/** Stand-in for the propulsion library's description and value of one propulsor output. */
public class PropulsorOutputElement {

    private final String name;
    private final String description;
    private final String unit;
    private final int numberOfDecimals;
    private double value;

    public PropulsorOutputElement(String name, String description, String unit, int numberOfDecimals) {
        this.name = name;
        this.description = description;
        this.unit = unit;
        this.numberOfDecimals = numberOfDecimals;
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

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
