/*
 * Propulsors sit in a LinkedHashMap keyed by id, so getUniqueIDAllSimulator lists the built-in one
 * first and then client ones in the order their jars first appear. The order of each propulsor's
 * input descriptions fixes the order of the value lists passed in, because valueOf finds a value
 * at the index of its named description. performCalculation writes all five outputs into the
 * propulsor's own output elements, the same ones getOutputData returns.
 */
package no.norvanex.propulsion;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the maker's propulsion library, a Java front on native Windows libraries that can't
 * be had. It knows one built-in controllable pitch propeller (id 40001) and adds one client
 * propulsor per distinct jar that a library file includes (ids 30001, 30002, ...); the jars are
 * not opened. Every propulsor is computed with a plain open-water propeller model. The licence
 * server is not rebuilt: a licence checkout is always refused.
 */
public class PropulsionLibrary {

    private static final int INTERNAL_ID = 40001;
    private static final int FIRST_CLIENT_ID = 30001;
    private static final double WATER_DENSITY = 1025.0;

    private final Map<Integer, Propulsor> propulsors = new LinkedHashMap<>();
    private String fmuPath = ".";
    private String propellerInputDataFilePath;

    public PropulsionLibrary() {
        propulsors.put(INTERNAL_ID, new Propulsor("Controllable Pitch Propeller", true));
    }

    public void setFmuPath(String fmuPath) {
        this.fmuPath = fmuPath;
    }

    public void setPropellerInputDataFilePath(String propellerInputDataFilePath) {
        this.propellerInputDataFilePath = propellerInputDataFilePath;
    }

    /** Reads a library file: {@code <propulsionlibrary><includejar filename=".."/>...</propulsionlibrary>}. */
    public void configureLibrary(String path) {
        try {
            NodeList jars = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
                    .getElementsByTagName("includejar");
            for (int i = 0; i < jars.getLength(); i++) {
                String fileName = ((Element) jars.item(i)).getAttribute("filename").replace("%fmu%", fmuPath);
                String name = new File(fileName).getName().replaceFirst("\\.jar$", "");
                if (propulsors.values().stream().noneMatch(propulsor -> propulsor.name.equals(name))) {
                    // With only the built-in entry present the size is 1, so the first new jar
                    // gets 30001 and the next 30002.
                    propulsors.put(FIRST_CLIENT_ID + propulsors.size() - 1, new Propulsor(name, false));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Error configuring propulsion library from: " + path, e);
        }
    }

    public List getUniqueIDAllSimulator() {
        return new ArrayList<>(propulsors.keySet());
    }

    public String getName(int uniqueId) {
        return propulsors.get(uniqueId).name;
    }

    public List getStaticInputDescription(int uniqueId) {
        return propulsors.get(uniqueId).staticInputs;
    }

    public List getStaticInputNotForGUIDescription(int uniqueId) {
        return propulsors.get(uniqueId).staticInputsNotForGui;
    }

    public List getDynamicInputDescription(int uniqueId) {
        return propulsors.get(uniqueId).dynamicInputs;
    }

    public List getOutputData(int uniqueId) {
        return propulsors.get(uniqueId).outputs;
    }

    public void setStaticInputData(int uniqueId, List<Float> values) {
        propulsors.get(uniqueId).staticValues = values;
    }

    public void setStaticInputNotForGUIData(int uniqueId, List<Float> values) {
        propulsors.get(uniqueId).staticValuesNotForGui = values;
    }

    /**
     * Open-water propeller: J = Va / (|n| D), with KT and KQ falling linearly with J and scaled by
     * the pitch ratio. Thrust in kN and torque in kNm; both are zero at 0 rpm.
     */
    public void performCalculation(int uniqueId, List<Float> dynamicValues) {
        Propulsor propulsor = propulsors.get(uniqueId);
        double n = valueOf(propulsor.dynamicInputs, dynamicValues, "rpm") / 60;
        double advanceSpeed = valueOf(propulsor.dynamicInputs, dynamicValues, "cg_surge_vel");
        double diameter = valueOf(propulsor.staticInputs, propulsor.staticValues, "prop_diam");
        double pitchRatio = propulsor.pitched ? valueOf(propulsor.staticInputs, propulsor.staticValues, "max_pitch") : 1.0;

        double thrust = 0;
        double torque = 0;
        if (n != 0) {
            // Example: 120 rpm gives n = 2; with Va 3 m/s and D 4 m, J = 0.375 and KT = 0.35 at
            // pitch ratio 1, so thrust = 0.35 × 1025 × 4 × 256 / 1000 ≈ 367 kN.
            double advanceRatio = advanceSpeed / (Math.abs(n) * diameter);
            double thrustCoefficient = pitchRatio * (0.5 - 0.4 * advanceRatio);
            double torqueCoefficient = pitchRatio * (0.07 - 0.05 * advanceRatio);
            thrust = thrustCoefficient * WATER_DENSITY * n * Math.abs(n) * Math.pow(diameter, 4) / 1000;
            torque = torqueCoefficient * WATER_DENSITY * n * Math.abs(n) * Math.pow(diameter, 5) / 1000;
        }
        propulsor.setOutput("thrust_nominal", thrust);
        propulsor.setOutput("torque_nominal", torque);
        propulsor.setOutput("thrust", thrust);
        propulsor.setOutput("torque", torque);
        propulsor.setOutput("rotation_direction", Math.signum(n));
    }

    private static double valueOf(List<PropulsorInputElement> descriptions, List<Float> values, String name) {
        for (int i = 0; i < descriptions.size(); i++) {
            if (descriptions.get(i).getName().equals(name)) {
                return values.get(i);
            }
        }
        throw new IllegalArgumentException("No input named " + name);
    }

    /** The licence server is not rebuilt: checkout is always refused. */
    public boolean LicensePropLibCheckOut() {
        return false;
    }

    public boolean LicensePropLibCheckIn() {
        return false;
    }

    private static class Propulsor {
        final String name;
        final boolean pitched;
        final List<PropulsorInputElement> staticInputs = new ArrayList<>();
        final List<PropulsorInputElement> staticInputsNotForGui = List.of(
                new PropulsorInputElement("lpp", "Length between perpendiculars", "m", 2, 1, 500, 100));
        final List<PropulsorInputElement> dynamicInputs = List.of(
                new PropulsorInputElement("rpm", "Propeller speed", "rpm", 1, -500, 500, 0),
                new PropulsorInputElement("cg_surge_vel", "Surge velocity", "m/s", 2, -20, 20, 0),
                new PropulsorInputElement("cg_sway_vel", "Sway velocity", "m/s", 2, -20, 20, 0),
                new PropulsorInputElement("yaw_vel", "Yaw velocity", "deg/s", 2, -30, 30, 0));
        final List<PropulsorOutputElement> outputs = List.of(
                new PropulsorOutputElement("thrust_nominal", "Nominal thrust", "kN", 2),
                new PropulsorOutputElement("torque_nominal", "Nominal torque", "kNm", 2),
                new PropulsorOutputElement("thrust", "Thrust", "kN", 2),
                new PropulsorOutputElement("torque", "Torque", "kNm", 2),
                new PropulsorOutputElement("rotation_direction", "Rotation direction (-1, 0 or 1)", "", 0));
        List<Float> staticValues;
        List<Float> staticValuesNotForGui;

        Propulsor(String name, boolean pitched) {
            this.name = name;
            this.pitched = pitched;
            staticInputs.add(new PropulsorInputElement("prop_diam", "Propeller diameter", "m", 2, 0.1, 20, 4));
            staticInputs.add(new PropulsorInputElement("bilgeradius", "Bilge radius", "m", 2, 0, 10, 1));
            staticInputs.add(new PropulsorInputElement("distancetohull", "Vertical distance from propeller centre to hull", "m", 2, 0, 10, 0.5));
            staticInputs.add(new PropulsorInputElement("number_of_blades", "Number of propeller blades", "", 0, 2, 7, 4));
            if (pitched) {
                staticInputs.add(new PropulsorInputElement("max_pitch", "Pitch ratio P/D at full pitch", "", 2, -1.5, 1.5, 1));
            }
        }

        void setOutput(String name, double value) {
            outputs.stream().filter(output -> output.getName().equals(name)).forEach(output -> output.setValue(value));
        }
    }
}
