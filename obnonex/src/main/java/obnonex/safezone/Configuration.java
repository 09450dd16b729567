package obnonex.safezone;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * The launcher's options, read from the system properties "com.obnonex.&lt;name&gt;", and the
 * facts about the JVM and the agent jar that the launcher needs.
 */
public final class Configuration {

    public static final Configuration OBNONEX_PROPERTIES = new Configuration();

    public static final boolean IS_WINDOWS_OS = System.getProperty("os.name", "").startsWith("Windows");

    private static final String PROPERTY_PREFIX = "com.obnonex.";

    /**
     * Standard error as it was when the launcher started, before a guest could replace it.
     */
    private static final PrintStream SYSTEM_ERR = System.err;

    private Configuration() {
    }

    public String getObnonexProperty(final String name) {
        return System.getProperty(PROPERTY_PREFIX + name);
    }

    public boolean getObnonexBooleanOrFalse(final String name) {
        return Boolean.parseBoolean(getObnonexProperty(name));
    }

    public boolean getObnonexBooleanOrTrue(final String name) {
        final String value = getObnonexProperty(name);
        return value == null || Boolean.parseBoolean(value);
    }

    public static PrintStream getSystemErr() {
        return SYSTEM_ERR;
    }

    /**
     * The main attributes of the jar's manifest, by name.
     */
    public static Map<String, String> getManifest(final File jar) throws IOException {
        final Map<String, String> attributes = new HashMap<String, String>();
        final JarFile jarFile = new JarFile(jar);
        try {
            for (Map.Entry<Object, Object> entry : jarFile.getManifest().getMainAttributes().entrySet()) {
                attributes.put(entry.getKey().toString(), entry.getValue().toString());
            }
        } finally {
            jarFile.close();
        }
        return attributes;
    }

    /**
     * The jar that the launcher was loaded from.
     */
    public static File getObnonexJarFile() throws URISyntaxException {
        return new File(Configuration.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
}
