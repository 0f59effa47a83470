/*
 * generate parses the input once and, for each FMU, writes a zip with modelDescription.xml first,
 * then every listed resource under resources/ by file name only. Value references count from 0
 * over all variables in creation order, whatever their type, and each description gets a fresh
 * random guid. Any failure is rethrown as a RuntimeException naming the input, which can happen
 * after some FMUs are already written.
 */
package no.sintef.ocean.fmi.sintefjfmi.fmugenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import no.sintef.ocean.fmi.sintefjfmi.GenericFmu;
import no.sintef.ocean.fmi.sintefjfmi.variable.BooleanVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.IntegerVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.RealVariable;
import no.sintef.ocean.fmi.sintefjfmi.variable.Variable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the JFMI framework's FMU generator. Its input file names the output folder and the
 * files to pack into each FMU's resources folder:
 * {@code <fmuGenerator outputFolder="..."><resource file="..."/></fmuGenerator>}.
 * Each FMU is written as {@code <outputFolder>/<name>.fmu}, holding an FMI 1.0 co-simulation
 * modelDescription.xml with one ScalarVariable per FMU variable in creation order.
 */
public class FmuGenerator {

    public static void generate(File input, GenericFmu[] fmus) {
        try {
            Element generator = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
            File outputFolder = new File(generator.getAttribute("outputFolder"));
            outputFolder.mkdirs();
            NodeList resources = generator.getElementsByTagName("resource");

            for (GenericFmu fmu : fmus) {
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(outputFolder, fmu.getName() + ".fmu")))) {
                    zip.putNextEntry(new ZipEntry("modelDescription.xml"));
                    writeModelDescription(fmu, zip);
                    for (int i = 0; i < resources.getLength(); i++) {
                        File resource = new File(((Element) resources.item(i)).getAttribute("file"));
                        zip.putNextEntry(new ZipEntry("resources/" + resource.getName()));
                        Files.copy(resource.toPath(), zip);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Error generating FMUs from: " + input.getAbsolutePath(), e);
        }
    }

    private static void writeModelDescription(GenericFmu fmu, OutputStream out) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("fmiModelDescription");
        root.setAttribute("fmiVersion", "1.0");
        root.setAttribute("modelName", fmu.getName());
        root.setAttribute("modelIdentifier", fmu.getName());
        root.setAttribute("guid", "{" + UUID.randomUUID() + "}");
        root.setAttribute("numberOfContinuousStates", "0");
        root.setAttribute("numberOfEventIndicators", "0");
        document.appendChild(root);
        Element modelVariables = document.createElement("ModelVariables");
        root.appendChild(modelVariables);

        int valueReference = 0;
        for (Variable<?> variable : fmu.getVariables()) {
            Element scalarVariable = document.createElement("ScalarVariable");
            scalarVariable.setAttribute("name", variable.getName());
            scalarVariable.setAttribute("valueReference", String.valueOf(valueReference++));
            scalarVariable.setAttribute("description", variable.getDescription());
            scalarVariable.setAttribute("causality", variable.getCausality());
            scalarVariable.setAttribute("variability", variable.getVariability());

            Element type;
            if (variable instanceof RealVariable real) {
                type = document.createElement("Real");
                type.setAttribute("unit", real.getUnit());
                type.setAttribute("min", String.valueOf(real.getMin()));
                type.setAttribute("max", String.valueOf(real.getMax()));
            } else if (variable instanceof IntegerVariable integer) {
                type = document.createElement("Integer");
                type.setAttribute("min", String.valueOf(integer.getMin()));
                type.setAttribute("max", String.valueOf(integer.getMax()));
            } else {
                type = document.createElement(variable instanceof BooleanVariable ? "Boolean" : "String");
            }
            type.setAttribute("start", String.valueOf(variable.getStart()));
            scalarVariable.appendChild(type);
            modelVariables.appendChild(scalarVariable);
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(out));
    }
}
