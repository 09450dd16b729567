/*
 * Boots from premain at JVM start. premain stores the Instrumentation in a static field and calls
 * bootVM, which checks ObnonexHome and core.jar and starts relays through RelayStarter. It then
 * wraps a URLClassLoader for core.jar in a Container and calls the core's AgentEnvironment.start
 * by reflection. Every boot failure goes through bootError, which exits the JVM, so no code after
 * a failed check runs. startJVCMain is the later step that hands control to the guest's main class
 * through the system class loader.
 */
package obnonex.safezone;

import java.io.File;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import obnonex.Container;
import obnonex.Messages;
import obnonex.connectivity.RelayStarter;
import obnonex.connectivity.VerifiedUrl;
import obnonex.controller.ControllerException;
import obnonex.utils.UserOptions;

/**
 * Boots the agent: checks ObnonexHome, starts the relays, then loads core.jar in a class loader
 * of its own and starts the core through it. Afterwards it runs the guest's main class.
 */
public abstract class Loader {

    /**
     * Looked up directly inside ObnonexHome, not in a subfolder.
     */
    private static final String CORE_JAR_FILENAME = "core.jar";
    private static final String AGENT_ENVIRONMENT_CLASS = "valvirel.core.agent.AgentEnvironment";
    private static final Logger LOGGER = new Logger();

    /**
     * Kept by premain, for the core and for a later install().
     */
    private static volatile Instrumentation instrumentation;

    /**
     * The class loader for core.jar. startCore loads the core's entry class through it, with
     * Loader's own class loader as its parent.
     */
    private final ClassLoader coreLoader;

    protected Loader(final ClassLoader coreLoader) {
        this.coreLoader = coreLoader;
    }

    public static void premain(final String agentArgs, final Instrumentation instrumentation) {
        Loader.instrumentation = instrumentation;
        bootVM();
    }

    public static void bootVM() {
        // bootVM is public and can be called without premain. In that case the field is still null
        // and the boot stops here.
        if (instrumentation == null) {
            bootError("Instrumentation is not available, please start the JVM with -javaagent:obnonex.jar.");
        }
        final Configuration properties = Configuration.OBNONEX_PROPERTIES;
        // HideStart=true hides both the banner and the activation line.
        if (!properties.getObnonexBooleanOrFalse("HideStart")) {
            LOGGER.prompt(Messages.BANNER);
            LOGGER.prompt(Messages.OBNONEX_ACTIVATION);
        }

        final String obnonexHome = properties.getObnonexProperty("ObnonexHome");
        if (obnonexHome == null) {
            bootError(Messages.OBNONEX_HOME_IS_NOT_DEFINED_EXCEPTION);
        }
        final File obnonexHomeDir = new File(obnonexHome);
        // A path that exists but is a file, or a directory that cannot be read, is refused just
        // like a missing one.
        if (!obnonexHomeDir.isDirectory() || !obnonexHomeDir.canRead()) {
            bootError(Messages.invalidObnonexHomeException(obnonexHomeDir));
        }
        final File coreJar = new File(obnonexHomeDir, CORE_JAR_FILENAME);
        if (!coreJar.isFile() || !coreJar.canRead()) {
            bootError(Messages.obnonexFileNotFound(coreJar));
        }

        // Relays start before core.jar is loaded, so a bad relay setting exits before any core
        // class runs.
        startRelays(obnonexHome);

        try {
            final Loader loader = new Container(
                    new URLClassLoader(new URL[]{coreJar.toURI().toURL()}, Loader.class.getClassLoader()));
            loader.startCore();
        } catch (Throwable t) {
            // Reflective invoke wraps whatever start throws in InvocationTargetException.
            // Unwrapping it reports the core's own failure rather than the wrapper.
            final Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
            // With ShowStart the stack trace goes to the saved standard error and the message has
            // no suffix. bootError exits, so the suffixed message below is used only without
            // ShowStart.
            if (properties.getObnonexBooleanOrFalse("ShowStart")) {
                cause.printStackTrace(Configuration.getSystemErr());
                bootError(cause.toString());
            }
            bootError(cause + Messages.ERROR_DETAILS_SUFFIX);
        }
    }

    private void startCore() throws Exception {
        // start must be a public static method taking Instrumentation, because invoke is given a
        // null target.
        coreLoader.loadClass(AGENT_ENVIRONMENT_CLASS).getMethod("start", Instrumentation.class)
                .invoke(null, instrumentation);
    }

    /**
     * A relay is started for each secure destination that asks for one.
     */
    private static void startRelays(final String obnonexHome) {
        final Configuration properties = Configuration.OBNONEX_PROPERTIES;
        final RelayStarter relayStarter = new RelayStarter(LOGGER, obnonexHome,
                properties.getObnonexProperty("trustStore"), properties.getObnonexProperty("trustStorePassword"));
        try {
            final VerifiedUrl controllerUrl = relayUrl(UserOptions.PROPERTY_CONTROLLER_RELAY,
                    UserOptions.PROPERTY_CONTROLLER_SECURE, UserOptions.PROPERTY_CONTROLLER_HOST,
                    UserOptions.PROPERTY_CONTROLLER_PORT, Messages.WARN_IGNORING_MC_RELAY);
            // relayUrl returns null unless the relay is asked for and the destination is secure,
            // so null here means no console relay.
            if (controllerUrl != null) {
                relayStarter.setupManagementConsole(controllerUrl,
                        relayPort(UserOptions.PROPERTY_CONTROLLER_RELAY_PORT, "48080"));
            }
            final VerifiedUrl elasticsearchUrl = relayUrl(UserOptions.PROPERTY_ELASTICSEARCH_RELAY,
                    UserOptions.PROPERTY_ELASTICSEARCH_SECURE, UserOptions.PROPERTY_ELASTICSEARCH_HOST,
                    UserOptions.PROPERTY_ELASTICSEARCH_PORT, Messages.WARN_IGNORING_ES_RELAY);
            if (elasticsearchUrl != null) {
                relayStarter.setupElasticsearch(elasticsearchUrl,
                        relayPort(UserOptions.PROPERTY_ELASTICSEARCH_RELAY_PORT, "49200"));
            }
            // startup runs once, after both destinations are set up, and only when at least one of
            // them was.
            if (controllerUrl != null || elasticsearchUrl != null) {
                relayStarter.startup();
            }
        } catch (ControllerException e) {
            // A missing host or an invalid port from VerifiedUrl ends the boot with VerifiedUrl's
            // message.
            bootError(e.getMessage());
        }
    }

    /**
     * Null when no relay is asked for, or when the connection is not secure and so needs none.
     */
    private static VerifiedUrl relayUrl(final String relay, final String secure, final String host,
                                        final String port, final String notSecureWarning) throws ControllerException {
        final Configuration properties = Configuration.OBNONEX_PROPERTIES;
        if (!properties.getObnonexBooleanOrFalse(relay)) {
            return null;
        }
        if (!properties.getObnonexBooleanOrFalse(secure)) {
            LOGGER.prompt(notSecureWarning);
            return null;
        }
        // Passes true because only secure destinations get this far.
        return new VerifiedUrl(properties.getObnonexProperty(host), properties.getObnonexProperty(port), true);
    }

    private static String relayPort(final String name, final String defaultPort) {
        final String port = Configuration.OBNONEX_PROPERTIES.getObnonexProperty(name);
        return port == null ? defaultPort : port;
    }

    /**
     * Runs the guest: the first argument that is not an option names its main class, and the
     * arguments after it are handed to its main method.
     */
    public void startJVCMain(final String[] args) {
        int mainClassIndex = 0;
        // Example: the arguments "-x", "app.Main", "a" print one warning for "-x", then call
        // app.Main.main with {"a"}.
        while (mainClassIndex < args.length && args[mainClassIndex].startsWith("-")) {
            LOGGER.prompt(Messages.warnIgnoringArgument(args[mainClassIndex++]));
        }
        // bootError exits, so the class lookup below never reads past the end of args.
        if (mainClassIndex == args.length) {
            bootError("No main class is given after obnonex.Container.");
        }
        try {
            // The cast to Object makes the copied array a single argument instead of spreading it
            // as the varargs list.
            ClassLoader.getSystemClassLoader().loadClass(args[mainClassIndex]).getMethod("main", String[].class)
                    .invoke(null, (Object) Arrays.copyOfRange(args, mainClassIndex + 1, args.length));
        } catch (InvocationTargetException e) {
            final Throwable cause = e.getCause();
            // Errors and runtime exceptions from the guest's main are rethrown as they are, and
            // checked ones are wrapped in RuntimeException, so the guest's failure surfaces much
            // as a direct call would.
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            bootError(e.toString());
        }
    }

    /**
     * Reports the error and ends the JVM with status 1; it never returns.
     */
    public static void bootError(final String message) {
        LOGGER.prompt(Messages.OBNONEX_ERROR_PREFIX + message);
        System.exit(1);
    }
}
