package valvirel.core.config;

/**
 * The agent's debug log, shown when "com.obnonex.ShowStart" is true.
 */
public final class VMLog {

    private VMLog() {
    }

    public static void debugWithTrace(final LogCategory category, final Throwable throwable) {
        if (Flag.getBoolean(UserOptions.SHOW_START)) {
            System.err.print("Obnonex debug [" + category + "]: ");
            throwable.printStackTrace();
        }
    }
}
