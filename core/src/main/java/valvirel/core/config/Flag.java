package valvirel.core.config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import valvirel.core.Messages;

/**
 * Reads the agent's flags: the system property of a key, else the default that
 * {@link UserOptions} declares for it.
 */
public final class Flag {

    private static final String FLAG_PREFIX = "com.obnonex.";

    /**
     * The UserOptions constants that carry a FlagInfo, by their key.
     */
    private static final Map<String, Field> FLAGS = new HashMap<String, Field>();

    static {
        for (Field field : UserOptions.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(FlagInfo.class)) {
                try {
                    FLAGS.put((String) field.get(null), field);
                } catch (IllegalAccessException e) {
                    throw new ExceptionInInitializerError(e);
                }
            }
        }
    }

    private Flag() {
    }

    /**
     * The system property of the key, else its declared default, else null.
     */
    public static String getValue(final String key) {
        final String value = System.getProperty(key);
        final Field flag = FLAGS.get(key);
        if (value != null || flag == null) {
            return value;
        }
        final String defaultValue = flag.getAnnotation(FlagInfo.class).value();
        return FlagInfo.NO_DEFAULT.equals(defaultValue) ? null : defaultValue;
    }

    public static boolean getBoolean(final String key) {
        return Boolean.parseBoolean(getValue(key));
    }

    /**
     * Warns of each "com.obnonex." system property that names no flag, or a deprecated one.
     */
    public static void checkFlags() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (!name.startsWith(FLAG_PREFIX)) {
                continue;
            }
            final Field flag = FLAGS.get(name);
            if (flag == null) {
                ConsoleLogger.warning(Messages.unrecognizedObnonexFlag(name, System.getProperty(name)));
            } else if (flag.isAnnotationPresent(Deprecated.class)) {
                ConsoleLogger.warning(Messages.deprecatedObnonexFlag(name, System.getProperty(name)));
            }
        }
    }
}
