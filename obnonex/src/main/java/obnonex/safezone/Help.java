/*
 * Holds the launcher's usage text and prints it to standard output when the first argument is a
 * help flag. showHelp returns whether it printed, so the caller can stop there instead of going on
 * to boot.
 */
package obnonex.safezone;

/**
 * The usage that "java -jar obnonex.jar --help" prints.
 */
public final class Help {

    /**
     * The defaults shown in parentheses match the code elsewhere: Loader.relayPort falls back to
     * 48080 and 49200. Relay.tlsContext reads trustStore, trustStorePassword and
     * ControllerSSLCertificateValidation under these names.
     */
    private static final String USAGE = "" +
            "Usage: java -javaagent:<ObnonexHome>/obnonex.jar -Dcom.obnonex.ObnonexHome=<ObnonexHome> [options]\n" +
            "            -cp <class path> obnonex.Container <main class> [arguments]\n" +
            "\n" +
            "ObnonexHome is the folder that holds obnonex.jar and core.jar.\n" +
            "Options are Java system properties; host options must come before obnonex.Container:\n" +
            "  -Dcom.obnonex.AgentEnvironment=secure|patch|ngwaf  the agent environment (secure)\n" +
            "  -Dcom.obnonex.HideStart=true                        do not print the banner\n" +
            "  -Dcom.obnonex.ShowStart=true                        print error details\n" +
            "  -Dcom.obnonex.ControllerHost=<host> -Dcom.obnonex.ControllerPort=<port>\n" +
            "  -Dcom.obnonex.ControllerSecure=true                 the Management Console uses TLS\n" +
            "  -Dcom.obnonex.ControllerRelay=true                  relay it through 127.0.0.1\n" +
            "  -Dcom.obnonex.ControllerRelayPort=<port>            the relay's port (48080)\n" +
            "  -Dcom.obnonex.ControllerRelayDaemon=true            leave the relay running\n" +
            "  -Dcom.obnonex.ElasticsearchHost, ElasticsearchPort, ElasticsearchSecure,\n" +
            "   ElasticsearchRelay, ElasticsearchRelayPort (49200)  the same for Elasticsearch\n" +
            "  -Dcom.obnonex.trustStore=<file> -Dcom.obnonex.trustStorePassword=<password>\n" +
            "  -Dcom.obnonex.ControllerSSLCertificateValidation=false  do not check certificates";

    private Help() {
    }

    /**
     * Only the first argument can ask for help: the ones after a main class are the guest's.
     */
    public static boolean showHelp(final String[] args) {
        // Only an exact match of -h, -help or --help counts. An empty array returns false without
        // printing, and a help flag in a later position is left to the guest.
        if (args.length == 0 || !("-h".equals(args[0]) || "-help".equals(args[0]) || "--help".equals(args[0]))) {
            return false;
        }
        System.out.println(USAGE);
        return true;
    }
}
