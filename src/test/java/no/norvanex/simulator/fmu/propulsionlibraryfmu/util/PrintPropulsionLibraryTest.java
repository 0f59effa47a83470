/*
 * Captures what PrintPropulsionLibrary prints and checks the ids in order 40001, 30001, 30002,
 * each followed by its name line, with the first propulsor's inputs listed before the next id.
 */
package no.norvanex.simulator.fmu.propulsionlibraryfmu.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class PrintPropulsionLibraryTest {

    @Test
    void printsEachPropulsorWithItsNameAndInputs() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer and restored in finally, so a failing main
        // cannot leave later output captured.
        System.setOut(new PrintStream(printed));
        try {
            PrintPropulsionLibrary.main(new String[0]);
        } finally {
            System.setOut(out);
        }

        List<String> lines = printed.toString().lines().toList();
        assertEquals(List.of("id = 40001", "id = 30001", "id = 30002"),
                lines.stream().filter(line -> line.startsWith("id = ")).toList());
        assertEquals("name = RRMViProMa", lines.get(lines.indexOf("id = 30001") + 1));
        assertEquals("name = RRMShipXModelsRev1", lines.get(lines.indexOf("id = 30002") + 1));
        assertTrue(lines.subList(0, lines.indexOf("id = 30001")).containsAll(List.of("prop_diam", "max_pitch", "lpp", "rpm", "yaw_vel")));
    }
}
