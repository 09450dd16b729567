/*
 * Launches a separate JVM that runs Relay and hands it targets for the Management Console,
 * Elasticsearch or both. Callers first make at most one call each to setupManagementConsole and
 * setupElasticsearch, then call startup. Each setup call validates and stores a URL and local
 * listen port, and a target counts as configured only when both are set. startup builds the java
 * command from that state and the obnonex properties, then starts the process. It then polls the
 * loopback listen ports until every configured one is bound or the time limit passes.
 */
package obnonex.connectivity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obnonex.Messages;
import obnonex.controller.ControllerException;
import obnonex.relay.Relay;
import obnonex.safezone.Configuration;
import obnonex.safezone.Loader;
import obnonex.safezone.Logger;
import obnonex.utils.StreamGobbler;

public class RelayStarter {

    /**
     * Poll step used by startRelay while waiting for the relay's ports to be bound.
     */
    private static final int RELAY_STARTUP_SLEEP_INTERVAL_MS = 500;
    private static final int RELAY_STARTUP_SLEEP_LIMIT_MS = 30000;

    private final Logger logger;
    private final String obnonexHome;
    /**
     * When the trust store is null, neither trust-store property is added to the relay command.
     */
    private final String obnonexTrustStoreOptional;
    private final String obnonexTrustStorePasswordOptional;

    /**
     * Each target is a URL/port pair, and the setup methods set both fields together or neither.
     */
    private VerifiedUrl managementConsoleUrl;
    private String managementConsoleListenPort;
    private VerifiedUrl elasticsearchUrl;
    private String elasticsearchListenPort;

    public RelayStarter(final Logger logger, final String obnonexHome, final String obnonexTrustStoreOptional,
                        final String obnonexTrustStorePasswordOptional) {
        this.logger = logger;
        this.obnonexHome = obnonexHome;
        this.obnonexTrustStoreOptional = obnonexTrustStoreOptional;
        this.obnonexTrustStorePasswordOptional = obnonexTrustStorePasswordOptional;
    }

    private boolean isMcRelayNeeded() {
        return managementConsoleUrl != null && managementConsoleListenPort != null;
    }

    private boolean isElasticsearchRelayNeeded() {
        return elasticsearchUrl != null && elasticsearchListenPort != null;
    }

    public void setupManagementConsole(final VerifiedUrl controllerUrl, final String controllerListenPort)
            throws ControllerException {

        // Once the pair is set, a second call is refused instead of replacing the target.
        if (isMcRelayNeeded()) {
            throw new IllegalStateException("Only a single call to setup Management Console is allowed.");
        }
        if (controllerUrl == null || controllerListenPort == null) {
            throw new IllegalArgumentException("To setup Relay for Management Console please speficy both host and port.");
        }

        // Validation runs before assignment, so a rejected port leaves this target unconfigured
        // and the call can be repeated.
        validateListenPort(controllerListenPort);

        this.managementConsoleUrl = controllerUrl;
        this.managementConsoleListenPort = controllerListenPort;
    }

    public void setupElasticsearch(final VerifiedUrl elasticsearchUrl, final String elasticsearchListenPort)
            throws ControllerException {

        if (isElasticsearchRelayNeeded()) {
            throw new IllegalStateException("Only a single call to setup Elasticsearch is allowed.");
        }
        if (elasticsearchUrl == null || elasticsearchListenPort == null) {
            throw new IllegalArgumentException("To setup Relay to Elasticsearch please speficy both host and port.");
        }

        validateListenPort(elasticsearchListenPort);

        this.elasticsearchUrl = elasticsearchUrl;
        this.elasticsearchListenPort = elasticsearchListenPort;
    }

    public void startup() {

        if (!isMcRelayNeeded() && !isElasticsearchRelayNeeded()) {
            throw new IllegalStateException("RelayStarted is not configured correctly.");
        }

        // A missing ControllerRelayDaemon property means a non-daemon relay.
        final boolean isDaemonRelay = Configuration.OBNONEX_PROPERTIES.getObnonexBooleanOrFalse("ControllerRelayDaemon");

        // A bound listen port is read as a relay already running, though another process could
        // hold it. A daemon relay gets no shutdown hook, so one from an earlier run may still own
        // the port. In daemon mode that is accepted with a warning; otherwise bootError is
        // reported.
        if ((isMcRelayNeeded() && isRelayRunning(managementConsoleListenPort)) ||
                (isElasticsearchRelayNeeded() && isRelayRunning(elasticsearchListenPort))) {
            if (isDaemonRelay) {
                logger.prompt(Messages.WARN_RELAY_ALREADY_RUNNING);
                return;
            }
            Loader.bootError("Failed to start the Relay. Required port(s) is not available");
        }

        startRelay(makeRelayStartCommand(isDaemonRelay), isDaemonRelay);
    }

    /**
     * Rejects ports that isPortValid refuses and any at or below 1024: "1024" fails, "1025"
     * passes.
     */
    private static void validateListenPort(final String controllerListenPort) throws ControllerException {
        if (!VerifiedUrl.isPortValid(controllerListenPort)) {
            throw new ControllerException("Specified listen port: '" + controllerListenPort + "' is invalid.");
        }
        if (Integer.parseInt(controllerListenPort) <= 1024) {
            throw new ControllerException("Relay port number should be above 1024");
        }
    }

    private List<String> makeRelayStartCommand(final boolean isDaemonRelay) {
        // The relay runs from obnonex.jar in the home directory, passed as the classpath.
        final File obnonexJar = new File(obnonexHome, "obnonex.jar");
        // Every argument is its own list element, so a path with spaces stays one argument.
        final List<String> relayCommand = new ArrayList<String>(Arrays.asList(javaBin(),
                "-cp", obnonexJar.getAbsolutePath()));

        appendControllerParameters(relayCommand);
        appendElasticsearchParameters(relayCommand);

        // Certificate validation defaults to true when the property is absent.
        relayCommand.add("-Dcom.obnonex.ControllerSSLCertificateValidation="
                + Configuration.OBNONEX_PROPERTIES.getObnonexBooleanOrTrue("ControllerSSLCertificateValidation"));

        if (obnonexTrustStoreOptional != null) {
            relayCommand.add("-Dcom.obnonex.trustStore=" + obnonexTrustStoreOptional);
            relayCommand.add("-Dcom.obnonex.trustStorePassword=" + obnonexTrustStorePasswordOptional);
        }

        if (isDaemonRelay) {
            relayCommand.add("-Dcom.obnonex.ControllerRelayDaemon=" + isDaemonRelay);
        }

        relayCommand.add("-Dcom.obnonex.debug.mc=" + logger.isDebugMC());

        // The main class goes last because the JVM treats everything before it as options.
        relayCommand.add(Relay.class.getCanonicalName());

        return relayCommand;
    }

    private void appendControllerParameters(List<String> relayCommand) {
        if (managementConsoleUrl == null) {
            return;
        }

        relayCommand.addAll(Arrays.asList("-Dcom.obnonex.ControllerHost=" + managementConsoleUrl.getHost(),
                "-Dcom.obnonex.ControllerPort=" + managementConsoleUrl.getPortNumber(),
                "-Dcom.obnonex.ControllerRelayPort=" + managementConsoleListenPort,
                "-Dcom.obnonex.ControllerSecure=" + managementConsoleUrl.isSecure()));
    }

    private void appendElasticsearchParameters(List<String> relayCommand) {
        if (elasticsearchUrl == null) {
            return;
        }

        relayCommand.addAll(Arrays.asList("-Dcom.obnonex.ElasticsearchHost=" + elasticsearchUrl.getHost(),
                "-Dcom.obnonex.ElasticsearchPort=" + elasticsearchUrl.getPortNumber(),
                "-Dcom.obnonex.ElasticsearchRelayPort=" + elasticsearchListenPort,
                "-Dcom.obnonex.ElasticsearchSecure=" + elasticsearchUrl.isSecure()));
    }

    private void startRelay(final List<String> relayCommand, boolean isDaemonRelay) {
        // the trust store password is masked before the command is logged
        final String joinedCommand = String.join(" ", relayCommand);
        // Only the logged string is masked; relayCommand itself still passes the real password to
        // exec.
        final String loggedCommand = obnonexTrustStorePasswordOptional == null ? joinedCommand
                : joinedCommand.replace("-Dcom.obnonex.trustStorePassword=" + obnonexTrustStorePasswordOptional,
                        "-Dcom.obnonex.trustStorePassword=****");
        logger.debug("Relay command: " + loggedCommand);

        try {
            // The array form runs without a shell, so each list element reaches the child as
            // exactly one argument.
            final Process relayProcess = Runtime.getRuntime().exec(relayCommand.toArray(new String[0]));

            // Both child output streams are handed to StreamGobbler threads, since an unread pipe
            // can fill and stall the child. Stderr is always passed true, stdout only the debug-MC
            // flag.
            new StreamGobbler(relayProcess.getErrorStream(), "RELAY STDERR > ", true).start();
            new StreamGobbler(relayProcess.getInputStream(), "RELAY STDOUT > ", logger.isDebugMC()).start();
            // A non-daemon relay is destroyed when this JVM shuts down, while a daemon relay is
            // left running.
            if (!isDaemonRelay) {
                addShutdownHook(relayProcess);
            }
        } catch (IOException e) {
            Loader.bootError("Failed to start the Relay. " + e.getMessage());
        }

        // With a limit of 30000 and a step of 500, sleepTime reaches 0 after 60 sleeps and -500
        // after 61. The next check still finding no relay then reports bootError, about 30.5 s
        // after launch.
        int sleepTime = RELAY_STARTUP_SLEEP_LIMIT_MS;
        while (!isRelayRunning()) {
            if (sleepTime < 0) {
                Loader.bootError("Unable to start Relay within the time limit of " + RELAY_STARTUP_SLEEP_LIMIT_MS / 1000 + " seconds.");
            }
            try {
                Thread.sleep(RELAY_STARTUP_SLEEP_INTERVAL_MS);
            } catch (InterruptedException ignored) {
            }
            sleepTime -= RELAY_STARTUP_SLEEP_INTERVAL_MS;
        }
    }

    /**
     * True when every configured relay's port is bound; a target that is not configured counts as
     * ready.
     */
    private boolean isRelayRunning() {
        return (!isMcRelayNeeded() || isRelayRunning(managementConsoleListenPort)) &&
                (!isElasticsearchRelayNeeded() || isRelayRunning(elasticsearchListenPort));
    }

    private static boolean isRelayRunning(String listenPort) {
        return isRelayRunning(Integer.parseInt(listenPort));
    }

    private static boolean isRelayRunning(int port) {
        return !available(port);
    }

    /**
     * Probes by binding a ServerSocket on loopback: success means the port is free, and any
     * IOException means it is taken. The socket is closed in finally, so the probe does not keep
     * the port.
     */
    private static boolean available(int port) {
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("Invalid start port: " + port);
        }

        ServerSocket ss = null;
        try {
            ss = new ServerSocket(port, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
            ss.setReuseAddress(true);
            return true;
        } catch (IOException e) {
        } finally {
            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    private static String javaBin() {
        // ControllerRelayJavaPath overrides the default. Without it the launcher is
        // java.home/bin/java, or java.exe on Windows, e.g. /opt/jdk/bin/java.
        final String alternativePathToJava = Configuration.OBNONEX_PROPERTIES.getObnonexProperty("ControllerRelayJavaPath");
        if (alternativePathToJava != null) {
            return alternativePathToJava;
        } else {
            return System.getProperty("java.home") + File.separator + "bin" + File.separator +
                    (Configuration.IS_WINDOWS_OS ? "java.exe" : "java");
        }
    }

    /**
     * The hook runs when this JVM exits normally or is signalled, ending the relay child along
     * with it.
     */
    private static void addShutdownHook(final Process relayProcess) {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                relayProcess.destroy();
            }
        });
    }
}
