/*
 * Entry points for starting as a Java agent or as a plain program, built around one Container
 * instance. The constructor stores that instance in LOADER. install and main then check LOADER:
 * install calls bootVM only while it is empty, and main uses the stored instance to start the
 * program.
 */
package obnonex;

import java.lang.instrument.Instrumentation;

import obnonex.safezone.Configuration;
import obnonex.safezone.Help;
import obnonex.safezone.Loader;

public final class Container extends Loader {

    /**
     * Set once by the constructor; volatile so install and main on other threads see the stored
     * instance.
     */
    private static volatile Container LOADER;

    public Container(final ClassLoader cl) throws Exception {
        super(cl);
        // A second construction fails, so LOADER keeps the first instance that got past super(cl).
        if (null != LOADER) {
            throw new UnsupportedOperationException(Messages.AGENT_INTIALIZED_EXCEPTION);
        }
        LOADER = this;
    }

    public static void install() {
        // While no Container is stored, bootVM runs; once one exists, the call does nothing.
        if (null == LOADER) {
            bootVM();
        }
    }

    public static void premain(String agentArgs, Instrumentation instrumentation) {
        Loader.premain(agentArgs, instrumentation);
    }

    public static void agentmain(String agentArgs, Instrumentation instrumentation) throws Exception {
        // Attaching to an already running VM is rejected; start-up goes through premain instead.
        throw new UnsupportedOperationException(Messages.UNSUPPORTED_STARTUP_ORDER_EXCEPTION);
    }

    public static void main(final String[] args) {
        if (Help.showHelp(args)) {
            return;
        }
        // With no stored Container there is nothing to run, so a notice goes to the configured
        // stderr and main returns.
        if (null == LOADER) {
            Configuration.getSystemErr().println(Messages.WEB_INFO_PREFIX + ".");
            Configuration.getSystemErr().flush();
            return;
        }
        LOADER.startJVCMain(args);
    }

}
