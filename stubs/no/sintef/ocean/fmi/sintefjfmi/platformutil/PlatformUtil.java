package no.sintef.ocean.fmi.sintefjfmi.platformutil;

/** Stand-in for the JFMI framework's platform helper. */
public class PlatformUtil {
    public static boolean isUnix() {
        String os = System.getProperty("os.name").toLowerCase();
        return os.contains("nux") || os.contains("nix") || os.contains("aix") || os.contains("mac");
    }
}
