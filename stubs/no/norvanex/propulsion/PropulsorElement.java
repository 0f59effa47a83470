/*
 * Holds four fields, fixed at construction, that both description types read through getters.
 */
package no.norvanex.propulsion;

/** Stand-in for what the propulsion library's input and output descriptions share. */
public abstract class PropulsorElement {

    private final String name;
    private final String description;
    private final String unit;
    private final int numberOfDecimals;

    protected PropulsorElement(String name, String description, String unit, int numberOfDecimals) {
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
}
