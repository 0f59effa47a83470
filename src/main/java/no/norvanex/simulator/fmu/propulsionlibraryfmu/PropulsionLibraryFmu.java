/*
 * Wraps a propulsion calculation library as an FMI co-simulation unit built on GenericFmu.
 * instantiate checks out a license, points the library at the unit's resources folder, reads an
 * integer key from resources/unique.id and creates one simulator variable per scalar variable in
 * modelDescription.xml. initialize expands a leading %fmu% in the data-folder variable. Each
 * doStep then shifts the velocity inputs to Lpp/2, passes input_-prefixed values into the library,
 * runs the calculation and writes the results into output_-prefixed variables. Every library call
 * uses the same key, and freeInstance checks the license back in.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.time.Year;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import no.norvanex.propulsion.PropulsionLibrary;
import no.norvanex.propulsion.PropulsorInputElement;
import no.norvanex.propulsion.PropulsorOutputElement;
import no.norvanex.simulator.fmu.propulsionlibraryfmu.variableconnections.VariableConnections;
import no.norvanex.xmlbeans.fmi1Modeldescription.FmiModelDescriptionDocument;
import no.sintef.ocean.fmi.sintefjfmi.GenericFmu;
import no.sintef.ocean.fmi.sintefjfmi.platformutil.PlatformUtil;
import no.sintef.ocean.fmi.sintefjfmi.variable.StringVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.BooleanVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.IntegerVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.RealVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.variable.factory.StringVariableFactory;
import no.sintef.ocean.fmi.sintefjfmi.version.Version;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropulsionLibraryFmu extends GenericFmu {

    private static final Logger LOG = LoggerFactory.getLogger(PropulsionLibraryFmu.class);

    /**
     * Key under which doStep stores and fetches this instance's data in the library; it stays zero
     * until setUniqueId reads it during instantiate.
     */
    private int uniqueId;
    /**
     * Created with the object, so licenseCheck can call it before the library has been configured.
     */
    private PropulsionLibrary propulsionLibrary = new PropulsionLibrary();
    private VariableConnections variableConnections;
    private String name;

    public PropulsionLibraryFmu() {
        LOG.info("PropulsionLibraryFmu() constructor");

        LOG.info("PropulsionLibraryFmu() constructor done");
    }

    public String getName() {
        return name;
    }

    @Override
    protected void instantiate() throws Exception {
        LOG.info("instantiate()");
        Version.print("Propulsion Library Fmu: " + getInstanceName(), "/git.info");

        // Runs first, so a missing license throws before any file is read or any variable is
        // created.
        licenseCheck();

        configurePropulsionLibrary();
        // A missing unique.id file, or one whose first line is not an integer, makes instantiate
        // fail here.
        setUniqueId();

        FmiModelDescriptionDocument modelDescription = getModelDescription();
        VariableBuilder.buildVariables(
                realVariableFactory,
                integerVariableFactory,
                booleanVariableFactory,
                modelDescription,
                stringVariableFactory);

        // Created only after buildVariables has registered every variable in the factories.
        variableConnections = new VariableConnections(this);

        LOG.info("instantiate() done");
    }

    private FmiModelDescriptionDocument getModelDescription() throws XmlException, IOException {
        XmlOptions options = new XmlOptions();
        //Allows parsing of empty namespace
        Map<String, String> map = new HashMap<>();
        // The empty key stands for elements with no namespace. Those elements are read as if they
        // used the schema's namespace, so they still bind to the generated types.
        map.put("","http://norvanex.no/xmlbeans/fmi1modeldescription");
        options.setLoadSubstituteNamespaces(map);

        return FmiModelDescriptionDocument.Factory.parse(
                new File(getFmuLocation() + "/modelDescription.xml"), options);
    }

    private void configurePropulsionLibrary() {
        File propellerInputDataFilePath = new File(getFmuLocation() + "/resources" );
        LOG.info("Setting propeller input data file path to: " + propellerInputDataFilePath.getAbsolutePath());
        propulsionLibrary.setPropellerInputDataFilePath(propellerInputDataFilePath.getAbsolutePath());
        LOG.info("Propeller input data file path set");

        LOG.info("Setting fmu path to: " + getFmuLocation());
        propulsionLibrary.setFmuPath(getFmuLocation());
        LOG.info("Fmu path set");

        File propulsorsXml = new File(getFmuLocation() + "/resources/propulsors.xml");
        // Without propulsors.xml the library stays unconfigured; this is only logged, and
        // instantiate carries on.
        if(propulsorsXml.exists()){
            LOG.info("Configuring propulsion library with: " + propulsorsXml.getAbsolutePath());
            propulsionLibrary.configureLibrary(propulsorsXml.getAbsolutePath());
            LOG.info("Propulsion library configured");
        } else {
            LOG.info(propulsorsXml.getAbsolutePath() + " does not exist");
            LOG.info("Propulsion library not configured");
        }
    }

    private void licenseCheck(){
        LOG.info("Performing license check");

        int unixExpirationYear = 2020;

        // The checkout is skipped only on Unix and only while the current year is at most
        // unixExpirationYear; every other case needs a successful checkout.
        if (PlatformUtil.isUnix() && Year.now().getValue() <= unixExpirationYear) {
            LOG.info("Unix platform detected. License check disabled on unix up to and including " + unixExpirationYear);
        } else {
            boolean licensed = propulsionLibrary.LicensePropLibCheckOut();
            if (!licensed) {
                LOG.error("No valid license");
                // The exception leaves instantiate, so instantiation stops here.
                throw new RuntimeException("You do not have a valid license for this model. Terminating");
            }
            LOG.info("License valid");
        }
    }

    private void setUniqueId() throws Exception{
        File file = new File(getFmuLocation(), "resources/unique.id");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Only the first line is read, and it must hold nothing but an integer. An empty file
            // gives null, which parseInt rejects with NumberFormatException. Try-with-resources
            // closes the reader in both cases.
            uniqueId = Integer.parseInt(reader.readLine());
        }
    }

    @Override
    protected void initialize() {
        LOG.info("initialize()");

        StringVariable propulsorInputDataFolder = getStringVariable("propulsorInputDataFolder");
        // Only a leading %fmu% triggers the rewrite, but replace then swaps every occurrence; for
        // example, %fmu%/resources becomes the unit's location followed by /resources.
        if (propulsorInputDataFolder.getValue().startsWith("%fmu%")){
            propulsorInputDataFolder.setValue(propulsorInputDataFolder.getValue().replace("%fmu%", getFmuLocation()));
        }

        LOG.info("initialize() done");
    }

    @Override
    protected void terminate() {
        LOG.info("terminate()");
        LOG.info("terminate() done");
    }

    @Override
    protected void reset() {
        LOG.info("reset()");
        LOG.info("reset() done");
    }

    @Override
    protected void freeInstance() {
        LOG.info("freeInstance()");

        LOG.info("Checking license back in");
        // A failed check-in is only logged as a warning, so freeInstance still completes.
        boolean checkInOk = propulsionLibrary.LicensePropLibCheckIn();
        if (checkInOk) {
            LOG.info("Licensed checked in");
        } else {
            LOG.warn("Unable to check in license");
        }

        LOG.info("freeInstance() done");
    }

    @Override
    protected void doStep() {
        // Read again on every step, so the library uses the current value of
        // propulsorInputDataFolder, which initialize has already expanded.
        propulsionLibrary.setPropellerInputDataFilePath(getStringVariable("propulsorInputDataFolder").getValue());
        // Order matters: velocities are shifted before any inputs are read, static inputs are set
        // before the calculation, and outputs are read only after performCalculation for the same
        // uniqueId.
        setVelocitiesInLppHalf();
        setAllPropulsionLibraryInputs();
        propulsionLibrary.performCalculation(uniqueId, getInputData(propulsionLibrary.getDynamicInputDescription(uniqueId)));
        setOutputs(propulsionLibrary.getOutputData(uniqueId));
        variableConnections.updateVariables();
    }

    // Moves the surge and sway velocities from the centre of gravity to Lpp/2
    private void setVelocitiesInLppHalf(){
        double x_cg = getRealValue("input_cg_x_rel_ap");
        double y_cg = getRealValue("input_cg_y_rel_cl");

        double x_lpp = getRealValue("input_lpp");
        double y_lpp = 0;

        double u_cg = getRealValue("input_cg_surge_vel");
        double v_cg = getRealValue("input_cg_sway_vel");
        // Converts the yaw rate from degrees to radians; for example, 10 becomes about 0.1745.
        double r    = getRealValue("input_yaw_vel") * Math.PI / 180;

        // Take x_lpp 100, x_cg 48, y_cg 1, u_cg 5, v_cg 0 and r 0.1745, with y_lpp 0 on the centre
        // line. Then u becomes 5 - 0.1745 * (0 - 1) = 5.1745, and v becomes 0.1745 * (50 - 48) =
        // 0.349.
        double u_lpp_half = u_cg - r * (y_lpp / 2 - y_cg);
        double v_lpp_half = v_cg + r * (x_lpp / 2 - x_cg);

        // The shifted values overwrite the surge and sway inputs, so any element named
        // cg_surge_vel or cg_sway_vel reads them later in this step.
        setRealValue("input_cg_surge_vel", u_lpp_half);
        setRealValue("input_cg_sway_vel",  v_lpp_half);
    }

    private void setAllPropulsionLibraryInputs() {
        // Both static input lists are sent again on every step, so a changed value reaches the
        // next calculation.
        propulsionLibrary.setStaticInputData(uniqueId, getInputData(propulsionLibrary.getStaticInputDescription(uniqueId)));

        propulsionLibrary.setStaticInputNotForGUIData(uniqueId, getInputData(propulsionLibrary.getStaticInputNotForGUIDescription(uniqueId)));
    }

    /**
     * Returns values in the order of the description list, each read from input_ plus the element
     * name. Elements with decimals come from the real variable; those with zero or fewer come from
     * the integer one. Both are narrowed to float, so doubles keep only float precision. For
     * example, an element rpm with no decimals reads input_rpm as an integer.
     */
    private List<Float> getInputData(List<PropulsorInputElement> inputs){
        List<Float> inputList = new LinkedList<>();
        for (PropulsorInputElement input : inputs) {
            if (input.getNumberOfDecimals() > 0) {
                inputList.add((float) getRealValue("input_" + input.getName()));
            } else {
                inputList.add((float) getIntegerValue("input_" + input.getName()));
            }
        }
        return inputList;
    }

    /**
     * Mirrors getInputData on the output side. An element with no decimals is written to its
     * output_ variable after an int cast that truncates toward zero, so 2.9 becomes 2 and -2.9
     * becomes -2.
     */
    private void setOutputs(List<PropulsorOutputElement> outputs){
        for (PropulsorOutputElement output : outputs) {
            if (output.getNumberOfDecimals() > 0) {
                setRealValue("output_" + output.getName(), output.getValue());
            } else {
                setIntegerValue("output_" + output.getName(), (int) output.getValue());
            }
        }
    }

    /**
     * Exposes the factories inherited from GenericFmu to code that holds only this instance.
     */
    public RealVariableFactory getRealVariableFactory() {
        return realVariableFactory;
    }

    public IntegerVariableFactory getIntegerVariableFactory() {
        return integerVariableFactory;
    }

    public StringVariableFactory getStringVariableFactory() {
        return stringVariableFactory;
    }

    public BooleanVariableFactory getBooleanVariableFactory() {
        return booleanVariableFactory;
    }

    public void setName(String name) {
        // Spaces are removed, so "Main Prop" is stored as "MainProp"; a null name throws
        // NullPointerException.
        this.name = name.replace(" ", "");
    }
}
