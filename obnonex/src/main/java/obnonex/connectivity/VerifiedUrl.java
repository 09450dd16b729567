/*
 * Validates a host and a port before any connection is made. The constructor rejects a null or
 * empty host, then any port that isPortValid refuses, and throws ControllerException naming the
 * bad value. Only after both checks does it parse the port, so the stored number is always from 1
 * to 65535. Loader.relayUrl builds these for secure relays.
 */
package obnonex.connectivity;

import obnonex.controller.ControllerException;

/**
 * A host and a valid port to connect to, and whether the connection uses TLS.
 */
public final class VerifiedUrl {

    private final String host;
    private final int portNumber;
    private final boolean secure;

    public VerifiedUrl(final String host, final String port, final boolean secure) throws ControllerException {
        if (host == null || host.isEmpty()) {
            throw new ControllerException("Host is not specified.");
        }
        if (!isPortValid(port)) {
            throw new ControllerException("Specified port: '" + port + "' is invalid.");
        }
        this.host = host;
        this.portNumber = Integer.parseInt(port);
        this.secure = secure;
    }

    /**
     * A decimal port number from 1 to 65535.
     */
    public static boolean isPortValid(final String port) {
        // At most five digits means parseInt below cannot overflow. "65536" passes this pattern
        // and then fails the range check, and "0" fails the same way.
        if (port == null || !port.matches("[0-9]{1,5}")) {
            return false;
        }
        final int number = Integer.parseInt(port);
        return number >= 1 && number <= 65535;
    }

    public String getHost() {
        return host;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public boolean isSecure() {
        return secure;
    }
}
