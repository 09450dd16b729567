package obnonex.safezone;

/**
 * Prints the launcher's messages on the JVM's original standard error.
 */
public class Logger {

    public void prompt(final String message) {
        Configuration.getSystemErr().println(message);
        Configuration.getSystemErr().flush();
    }

    public void debug(final String message) {
        if (isDebugMC()) {
            prompt(message);
        }
    }

    /**
     * The "com.obnonex.debug.mc" switch, which RelayStarter hands on to the relay.
     */
    public boolean isDebugMC() {
        return Configuration.OBNONEX_PROPERTIES.getObnonexBooleanOrFalse("debug.mc");
    }
}
