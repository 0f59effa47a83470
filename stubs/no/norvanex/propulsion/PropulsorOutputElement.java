package no.norvanex.propulsion;

/** Stand-in for the propulsion library's description and value of one propulsor output. */
public class PropulsorOutputElement extends PropulsorElement {

    private double value;

    public PropulsorOutputElement(String name, String description, String unit, int numberOfDecimals) {
        super(name, description, unit, numberOfDecimals);
    }

    /** 0 until the propulsor is calculated. */
    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
