/*
 * Command-line utility that loads propulsor definitions from an XML file and prints, for each
 * simulator id, the id and name. After those come the names of its static, static-not-for-GUI and
 * dynamic input elements, in that order, with a separator line closing each block.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.util;

import no.norvanex.propulsion.PropulsionLibrary;
import no.norvanex.propulsion.PropulsorInputElement;

public class PrintPropulsionLibrary {

    public static void main(String[] args) {

        PropulsionLibrary propulsionLibrary = new PropulsionLibrary();

        // The relative path is resolved against the current working directory, so the tool must be
        // started from the folder that contains external.
        propulsionLibrary.configureLibrary("./external/propulsors.xml");

        propulsionLibrary.getUniqueIDAllSimulator().forEach(id -> {

            String name = propulsionLibrary.getName((Integer) id);

            System.out.println("id = " + id);
            System.out.println("name = " + name);

            propulsionLibrary.getStaticInputDescription((Integer) id).forEach(elementObj -> {
                PropulsorInputElement element = (PropulsorInputElement) elementObj;
                System.out.println(element.getName());
            });

            propulsionLibrary.getStaticInputNotForGUIDescription((Integer) id).forEach(elementObj -> {
                PropulsorInputElement element = (PropulsorInputElement) elementObj;
                System.out.println(element.getName());
            });

            propulsionLibrary.getDynamicInputDescription((Integer) id).forEach(elementObj -> {
                PropulsorInputElement element = (PropulsorInputElement) elementObj;
                System.out.println(element.getName());
            });

            System.out.println("#---------------------------------------------------#");

        });

    }

}
