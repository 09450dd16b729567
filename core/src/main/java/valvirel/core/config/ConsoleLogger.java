/*
 * Writes agent errors and warnings to standard error, each with a fixed prefix.
 */
package valvirel.core.config;

/**
 * Reports the agent's errors and warnings on standard error.
 */
public final class ConsoleLogger {

    private ConsoleLogger() {
    }

    public static void severe(final String message) {
        System.err.println("Obnonex error: " + message);
    }

    public static void severe(final Throwable throwable) {
        // The prefix is printed without a line break, so the trace that printStackTrace writes to
        // standard error continues on the same line.
        System.err.print("Obnonex error: ");
        throwable.printStackTrace();
    }

    public static void warning(final String message) {
        System.err.println("Obnonex warning: " + message);
    }
}
