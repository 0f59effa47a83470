package no.sintef.ocean.fmi.sintefjfmi.version;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the JFMI framework's version printer: logs a name and a classpath resource's text. */
public class Version {

    private static final Logger LOG = LoggerFactory.getLogger(Version.class);

    public static void print(String name, String resource) {
        LOG.info(name);
        try (InputStream in = Version.class.getResourceAsStream(resource)) {
            if (in != null) {
                LOG.info(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            LOG.warn("Unable to read " + resource, e);
        }
    }
}
