/*
 * Collects the agent's user-facing texts. Fixed constants cover errors, warnings and info lines,
 * and static methods splice runtime values such as files, ports, the product and the controller
 * mode into sentences. Methods that take a ControllerModeChecker pick the destination name either
 * through label() or through the checker's own controllerLabel(). BANNER reads the agent jar's
 * manifest through Configuration while the class initialises. Apart from the constants there is no
 * state, so the methods can be called in any order.
 */
package obnonex;

import java.io.File;

import obnonex.connectivity.HttpDestinationImpl;
import obnonex.controller.ControllerApi;
import obnonex.controller.ControllerModeChecker;
import obnonex.safezone.Configuration;

/**
 * Holds the fixed texts and message builders used by the agent. All members are static, and the
 * private constructor keeps it from being instantiated.
 */
public final class Messages {

    private Messages() {
    }

    /**
     * Built during class initialisation, so getCreationYear runs the first time Messages is
     * loaded. Any failure there falls back to a fixed text rather than breaking class
     * initialisation.
     */
    public static final String BANNER = "" +
            "                         _       _\n" +
            "   _    _____ ________ _/ /____ / /__   Obnonex Application Security Technologies \n" +
            "  | |/|/ / _ `/ __/ _ `/ __/ -_)  '_/   Copyright " + getCreationYear() + " / All Rights Reserved \n" +
            "  |__,__/\\_,_/_/  \\_,_/\\__/\\__/_/\\_\\    www.vendor.example / @vendor \n" +
            "\n";

    /**
     * Container.main appends "." to this when printing it.
     */
    public static final String WEB_INFO_PREFIX = "See https://www.vendor.example/ for more details";
    /**
     * Loader.bootError puts this in front of every boot failure before it exits the JVM.
     */
    public static final String OBNONEX_ERROR_PREFIX = "Obnonex error: ";
    /**
     * Kept as a shared prefix so warnings have a fixed, searchable start, like the error prefix
     * above.
     */
    public static final String OBNONEX_WARNING_PREFIX = "Obnonex warning: ";
    public static final String DEBUG_PREFIX = "DEBUG exception: ";
    /**
     * Starts with a comma, so it is meant to be appended to the end of another sentence.
     */
    public static final String ERROR_DETAILS_SUFFIX = ", or enable -Dcom.obnonex.ShowStart=true for more details.";

    /**
     * Loader.bootVM prints this right after BANNER, and skips both when HideStart is true.
     */
    public static final String OBNONEX_ACTIVATION = "Activating Obnonex ARMR, please wait.";

    /**
     * Package-private, so only classes in the obnonex package can read these two texts.
     */
    final static String AGENT_INTIALIZED_EXCEPTION = "Obnonex Agent already initialized.";
    final static String UNSUPPORTED_STARTUP_ORDER_EXCEPTION = "Obnonex Agent must be loaded at JVM startup.";
    /**
     * The text gives the full system property name, because Configuration adds the "com.obnonex."
     * prefix to the short name "ObnonexHome" that Loader reads.
     */
    public final static String OBNONEX_HOME_IS_NOT_DEFINED_EXCEPTION = "\"ObnonexHome\" is not defined, please define a \"com.obnonex.ObnonexHome\" property.";
    public final static String LINKAGE_ERROR_CLASSES_NOT_LOADING_FROM_OBNONEX_JAR = "Obnonex classes not loading from \"obnonex.jar\".";
    public static final String OBNONEX_JAR_MUST_BE_FIRST_EXCEPTION = "\"obnonex.jar\" must be the first Java Agent in the JVM command line.";
    public static final String LEGACY_LAUNCH_MODE_WARNING = "Obnonex Agent is using legacy launch mode. Advanced launch mode is recommended.";
    /**
     * ControllerModeChecker.controllerLabel returns this in non-portal mode, while label() below
     * uses LABEL_MANAGEMENT_CONSOLE instead.
     */
    public static final String LABEL_CONTROLLER = "Controller";
    /**
     * Private, so only label() in this class reads it.
     */
    private static final String LABEL_MANAGEMENT_CONSOLE = "Management Console";
    /**
     * HttpDestinationImpl.ELASTICSEARCH takes this as its label, so that enum label and this
     * constant are the same text.
     */
    public static final String LABEL_ELASTICSEARCH = "Elasticsearch";
    public static final String LABEL_WEB_PORTAL = "Web Portal";
    public static final String JDK_7_MINUS_TLS_V_1_2_ENFORCED = "Agent connections to Web Portal will utilize TLSv1.2";
    public static final String TLS_V_1_2_NOT_SUPPORTED = "This JDK does not support TLSv1.2";
    public static final String NEW_INSTANCE_APPLIER_RULES = "Obnonex info: Security Rules received and applied.";
    /**
     * The three quoted names match Product's productName values.
     */
    public static final String UNKNOWN_PRODUCT =
            "Product configured is not one of \"Upgrade\", \"Patch\" or \"Secure\". Please verify your configuration.";
    public static final String FILE_LOGGER_OUTPUT_MISCONFIGURED =
            "There is a problem with the path specified in property \"com.obnonex.debug.transport.file\"";

    /**
     * Loader.relayUrl prints this when ControllerRelay is true but ControllerSecure is not, and
     * then starts no console relay.
     */
    public static final String WARN_IGNORING_MC_RELAY = "Ignoring option 'ControllerRelay'. Connection to Management Console is not secure. There is no need to use Relay.";
    /**
     * The same case as the line above for Elasticsearch: ElasticsearchRelay is true but
     * ElasticsearchSecure is not, so no relay is started for it.
     */
    public static final String WARN_IGNORING_ES_RELAY = "Ignoring option 'ElasticsearchRelay'. Connection to Elasticsearch is not secure. There is no need to use Relay.";
    public static final String WARN_RELAY_ALREADY_RUNNING = "Relay is already running.";

    public static final String ENCRYPTION_OPERATION_IS_NOT_POSSIBLE = "Encryption operation is not possible. (Bad input or parameters)";

    public static final String CUSTOM_TRUST_STORE_NOT_SUPPORTED = "Custom trust store is not suppored for connections to Web Portal.";

    public static final String AWS_ACCESS_KEY_IS_MANDATORY = "When using Web Portal flag com.obnonex.accessKey is mandatory.";
    public static final String AWS_SECRET_KEY_IS_MANDATORY = "When using Web Portal flag com.obnonex.secretKey is mandatory.";

    /**
     * The wording covers any failure to set the configuration files and carries no file name, so
     * callers that want the path must add it.
     */
    public static final String UNABLE_TO_SET_CONFIG_FILES_EXCEPTION_MESSAGE =
            "Obnonex Agent was unable to correctly set the configuration files.";
    public static final String FAILED_GET_JVM_ARGUMENTS = "Failed to get JVM arguments";

    /**
     * Chooses the label from isPortal(). The checker must be non-null, or this throws a
     * NullPointerException. Some messages below use controllerLabel() instead, so the two label
     * sources can differ.
     */
    private static String label(ControllerModeChecker controllerModeChecker) {
        // Example: new ControllerModeChecker(true) gives "Web Portal", and false gives "Management
        // Console".
        return controllerModeChecker.isPortal() ? LABEL_WEB_PORTAL : LABEL_MANAGEMENT_CONSOLE;
    }

    public static String newInstanceMessage(final ControllerModeChecker controllerModeChecker) {
        // With a non-portal checker the result is "Obnonex info: New Instance detected.
        // Registering with Management Console ...".
        return "Obnonex info: New Instance detected. Registering with " + label(controllerModeChecker) + " ...";
    }

    public static String newInstanceAwaitingRules(final ControllerModeChecker controllerModeChecker) {
        return "Obnonex info: Instance awaiting configuration update from " + label(controllerModeChecker) + ".";
    }

    public static String controllerUnavailableRetry(final ControllerModeChecker controllerModeChecker) {
        return "Obnonex info: " + label(controllerModeChecker) + " is unavailable at present. Instance will try to reconnect later.";
    }

    public static String elasticSearchNotConfigured() {
        // The enum constant holds LABEL_ELASTICSEARCH, so the result is "Elasticsearch is not
        // configured.".
        return HttpDestinationImpl.ELASTICSEARCH.getLabel() + " is not configured.";
    }

    public final static String handshakeExceptionMessage(final ControllerModeChecker controllerModeChecker) {
        return "Agent is unable to contact " + label(controllerModeChecker) + "." +
                " This might be caused by an old Java version lacking required encryption algorithm.";
    }

    public static String startingProduct(Product product) {
        // product must not be null, or this throws NullPointerException. Product.PATCH gives
        // "Starting Obnonex Patch agent.".
        return "Starting Obnonex " + product.productName() + " agent.";
    }

    public final static String encryptionOperationFailed(String reason) {
        return "Encryption operation failed. " + reason;
    }

    public static String invalidObnonexHomeException(final File obnonexHome) {
        // The File's toString, which is its path as it was given, goes between the quotes. Loader
        // passes the ObnonexHome directory when it is not a readable directory.
        return "Invalid \"ObnonexHome\"=\"" + obnonexHome + "\". Property value must be a readable directory.";
    }

    public static String obnonexFileNotFound(final File obnonexFile) {
        // Loader passes core.jar inside ObnonexHome when it is not a readable file.
        return "\"" + obnonexFile + "\" does not exist, or cannot be read.";
    }

    public static String unsupportedJavaVersion(int version) {
        // Example: 9 gives "Unsupported Java version 9. Obnonex requires Java SE 7, 8, 11 or
        // later.".
        return "Unsupported Java version " + version + ". Obnonex requires Java SE 7, 8, 11 or later.";
    }

    public static String unknownJavaVersion(String specVersion) {
        // Takes the raw spec version string, so a value that cannot be parsed as a number can
        // still be shown in quotes.
        return "Unknown Java version \"" + specVersion + "\".";
    }

    public static String connectionNotConfiguredCorrectly(final String destinationLabel) {
        return "\"" + destinationLabel + "\" is not configured correctly." +
                " Connection will not be secure despite having custom trust store defined.";
    }

    public static String warnRentryToMain(final String arguments) {
        return "Reentry to main with args: " + arguments;
    }

    public static String warnConsoleLogInitialization(final Exception exception) {
        // String concatenation calls the exception's toString, so the exception class name appears
        // in the text as well as its message.
        return "Console log file initialization failed: " + exception;
    }

    public static String warnIgnoringArgument(final String argument) {
        // Loader.startJVCMain calls this for each argument that starts with "-" and comes before
        // the guest's main class.
        return "Ignoring option \"" + argument + "\". Host options must come before obnonex.Container.";
    }

    public static String newInstanceId(String instanceId) {
        // instanceId is inserted as given. A null id appears as "null".
        return "Obnonex info: Registration successful. Assigned Instance id: " + instanceId + ".";
    }

    /**
     * controllerAddress is used only in the non-portal branch. The portal text never includes it.
     */
    public static String instanceNeedAcknowledge(ControllerModeChecker controllerModeChecker, String controllerAddress) {
        return controllerModeChecker.isPortal() ?
                "Obnonex info: Instance awaiting authorization. Visit Web Portal." :
                "Obnonex info: Instance awaiting authorization. Visit Management Console at " + controllerAddress + " ...";
    }

    public static String invalidAgentEnvironment(String environment) {
        return "Invalid environment was selected: \"" + environment + "\".";
    }

    public static String warnFailedToGetPid(final Exception e) {
        // The text says the PID is set to -1. This method only builds that text and changes
        // nothing.
        return "Failed to get PID for log file(s), setting it to -1. " + e.getMessage();
    }

    public static String warnAllowingHostJavaAgent(final String parameter) {
        return "Allowing host javaagent: " + parameter;
    }

    public static String warnAllowingHostProperty(final String parameter) {
        return "Allowing host property " + parameter;
    }

    public static String warnIgnoringAdvancedLaunchModeOption(final String parameter) {
        return "Ignoring option that requires advanced launch mode: " + parameter;
    }

    public static String warnTransformingCommand(final String original, final String transformed) {
        return "Transforming command argument " + original + " to " + transformed;
    }

    public static String warnTransformingJavaClassPath(final String hostClassPath, final String guestClassPath) {
        return "Transforming guest property -Djava.class.path=" + hostClassPath + " to " +
                "-Djava.class.path=" + guestClassPath;
    }

    public static String transportDebugSessionStarted(String uuid) {
        return "New transport debug session started for PID: " + uuid;
    }

    public static String elasticsearchConnectivityTestFailed(String reason) {
        return "Connectivity test to Elasticsearch failed. " + reason;
    }

    public static String eventsConnectivityTestFailed(String reason) {
        return "Connectivity test failed. " + reason;
    }

    public static String invalidCharacterInIndexName(String name) {
        return "Configured elasticsearch index name '" + name + "' contains invalid characters";
    }

    public static String selectedControllerApi(ControllerModeChecker controllerModeChecker, ControllerApi api) {
        // api must not be null, or this throws NullPointerException. The text joins the label()
        // name with the API's own label.
        return "Configured " + label(controllerModeChecker) + " in " + api.getLabel();
    }

    public static String unusedProperty(String propertyName) {
        return "Obnonex property '" + propertyName + "' is specified, but not required in this configuration.";
    }

    public static String registrationWasNotCompletedExceptionMessage(ControllerModeChecker controllerModeChecker) {
        // Uses controllerLabel, so a non-portal checker gives "Controller" here, where label()
        // would give "Management Console".
        return "Obnonex Agent registration was not completed on the " + controllerModeChecker.controllerLabel();
    }

    public static String invalidCredentialsExceptionMessage(ControllerModeChecker controllerModeChecker) {
        return "Invalid credentials. " + controllerModeChecker.controllerLabel() + " was unable to authorize this Instance";
    }

    public static String controllerUnreachableExceptionMessage(ControllerModeChecker controllerModeChecker, String controllerAddress) {
        // controllerAddress is inserted unchanged, so the caller decides whether it includes a
        // port.
        return controllerModeChecker.controllerLabel() + " unreachable at " + controllerAddress;
    }

    /**
     * Reuses FAILED_GET_JVM_ARGUMENTS so both failure texts start with the same words. A null
     * exception message appears as "null".
     */
    public static String failedToGetVMArguments(Exception e) {
        return FAILED_GET_JVM_ARGUMENTS + ": " + e.getMessage();
    }

    /**
     * Returns the first four characters of the jar manifest's "Creation-Timestamp" entry. A
     * missing jar or attribute raises an exception, and so does a value shorter than four
     * characters. A missing attribute fails because get returns null and substring then throws.
     * Catching Throwable turns all of these into the fixed fallback.
     */
    private static String getCreationYear() {
        try {
            // getManifest opens the jar and copies its main attributes into a map of strings, so
            // the lookup is by the exact attribute name.
            return Configuration.getManifest(Configuration.getObnonexJarFile()).get("Creation-Timestamp").substring(0, 4);
        } catch (final Throwable t) {
            return "MMXXII";
        }
    }

    public static String invalidObnonexPropertiesFile(String path) {
        // path is quoted as given, and the text names the property "ObnonexProperties" without the
        // com.obnonex. prefix.
        return "Obnonex Properties file \"" + path + "\" defined by property \"ObnonexProperties\" does not exist or is inaccessible.";
    }
}
