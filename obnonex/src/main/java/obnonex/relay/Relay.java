/*
 * Runs as a separate main that opens one local listener per configured relay port. main calls
 * listen for the console and then for Elasticsearch. listen returns at once when its relay port
 * property is missing, and otherwise binds a loopback ServerSocket and starts an accept thread.
 * Each accepted client goes to forward, which connects to the destination, with a TLS handshake
 * when it is secure, and starts one pump thread per direction. tlsContext and the shared
 * VALIDATE_CERTIFICATES flag decide which server certificates are accepted.
 */
package obnonex.relay;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import obnonex.safezone.Configuration;
import obnonex.safezone.Logger;
import obnonex.utils.UserOptions;

/**
 * The relay JVM that RelayStarter launches. For the Management Console and for Elasticsearch,
 * each when its relay port is given, it listens on 127.0.0.1 at that port and forwards every
 * connection to the destination, over TLS when the destination is secure. It runs until it is
 * ended.
 */
public final class Relay {

    private static final Logger LOGGER = new Logger();
    private static final Configuration PROPERTIES = Configuration.OBNONEX_PROPERTIES;
    /**
     * Read once when the class loads. A missing property gives true, and any value other than
     * "true" (ignoring case) gives false. The flag applies to both destinations.
     */
    private static final boolean VALIDATE_CERTIFICATES =
            PROPERTIES.getObnonexBooleanOrTrue("ControllerSSLCertificateValidation");

    private Relay() {
    }

    public static void main(final String[] args) throws Exception {
        // Neither call blocks. Each listen starts its own non-daemon accept thread and returns, so
        // main ends while those threads keep the JVM running.
        listen(UserOptions.PROPERTY_CONTROLLER_RELAY_PORT, UserOptions.PROPERTY_CONTROLLER_HOST,
                UserOptions.PROPERTY_CONTROLLER_PORT, UserOptions.PROPERTY_CONTROLLER_SECURE);
        listen(UserOptions.PROPERTY_ELASTICSEARCH_RELAY_PORT, UserOptions.PROPERTY_ELASTICSEARCH_HOST,
                UserOptions.PROPERTY_ELASTICSEARCH_PORT, UserOptions.PROPERTY_ELASTICSEARCH_SECURE);
    }

    private static void listen(final String relayPortName, final String hostName, final String portName,
                               final String secureName) throws Exception {
        // A missing relay port means this destination is not relayed at all.
        final String relayPort = PROPERTIES.getObnonexProperty(relayPortName);
        if (relayPort == null) {
            return;
        }
        final String host = PROPERTIES.getObnonexProperty(hostName);
        // Unlike the relay port, the destination port has no default: a missing or non-numeric
        // value makes parseInt throw NumberFormatException out of main.
        final int port = Integer.parseInt(PROPERTIES.getObnonexProperty(portName));
        final boolean secure = PROPERTIES.getObnonexBooleanOrFalse(secureName);
        // The socket factory is built once per listener and shared by every connection it accepts.
        final SocketFactory socketFactory = secure ? tlsContext().getSocketFactory() : SocketFactory.getDefault();
        // A backlog of 50 queues up to that many pending connections. Binding only the loopback
        // address keeps the port closed to other hosts.
        final ServerSocket server = new ServerSocket(Integer.parseInt(relayPort), 50,
                InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        LOGGER.debug("Relay listening on 127.0.0.1:" + relayPort + " for " + host + ":" + port + (secure ? " over TLS" : ""));

        new Thread("Relay " + relayPort) {
            @Override
            public void run() {
                // A failed accept is logged and the loop goes on, so this thread lasts as long as
                // the JVM.
                while (true) {
                    try {
                        // forward runs on this accept thread, so a slow connect or handshake
                        // delays the next accept until it finishes.
                        forward(server.accept(), socketFactory, host, port);
                    } catch (IOException e) {
                        LOGGER.debug("Relay on port " + relayPort + " failed to accept: " + e);
                    }
                }
            }
        }.start();
    }

    private static void forward(final Socket client, final SocketFactory socketFactory, final String host,
                                final int port) {
        try {
            final Socket destination = socketFactory.createSocket(host, port);
            if (destination instanceof SSLSocket) {
                final SSLSocket tlsSocket = (SSLSocket) destination;
                if (VALIDATE_CERTIFICATES) {
                    final SSLParameters parameters = tlsSocket.getSSLParameters();
                    // HTTPS endpoint identification makes the handshake also check that the
                    // certificate matches host, on top of trusting the chain.
                    parameters.setEndpointIdentificationAlgorithm("HTTPS");
                    tlsSocket.setSSLParameters(parameters);
                }
                // Handshaking here makes a TLS failure raise IOException inside this method, where
                // the client is then closed, instead of later inside a pump.
                tlsSocket.startHandshake();
            }
            LOGGER.debug("Relay connected " + client.getRemoteSocketAddress() + " to " + host + ":" + port);
            // Whichever pump ends first closes both sockets, and that makes the other pump's
            // blocked read fail so it ends as well.
            pump(client, destination);
            pump(destination, client);
        } catch (IOException e) {
            LOGGER.debug("Relay failed to connect to " + host + ":" + port + ": " + e);
            // Closing the client tells the local caller that the relay could not reach the
            // destination.
            close(client);
        }
    }

    /**
     * Copies one side to the other until either side closes, then closes both.
     */
    private static void pump(final Socket from, final Socket to) {
        final Thread pump = new Thread() {
            @Override
            public void run() {
                final byte[] buffer = new byte[8192];
                try {
                    final InputStream in = from.getInputStream();
                    final OutputStream out = to.getOutputStream();
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        out.flush();
                    }
                } catch (IOException ignored) {
                    // either side has closed
                } finally {
                    close(from);
                    close(to);
                }
            }
        };
        // Daemon pump threads do not keep the JVM alive on their own.
        pump.setDaemon(true);
        pump.start();
    }

    /**
     * Trusts the given trust store, else the JVM's default trust, or any server when certificate
     * validation is off.
     */
    private static SSLContext tlsContext() throws Exception {
        // Leaving this null makes SSLContext.init fall back to the JVM's default trust managers.
        TrustManager[] trustManagers = null;
        final String trustStore = PROPERTIES.getObnonexProperty("trustStore");
        if (!VALIDATE_CERTIFICATES) {
            trustManagers = new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
                }

                public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
        } else if (trustStore != null) {
            final String password = PROPERTIES.getObnonexProperty("trustStorePassword");
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            final InputStream in = new FileInputStream(trustStore);
            try {
                // Per KeyStore.load, a null password loads the store without checking its
                // integrity.
                keyStore.load(in, password == null ? null : password.toCharArray());
            } finally {
                in.close();
            }
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            trustManagers = factory.getTrustManagers();
        }
        // Asking for "TLS" lets the provider negotiate a TLS version that both ends support.
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers, null);
        return context;
    }

    /**
     * Used only on sockets being discarded, where a failure to close changes nothing.
     */
    private static void close(final Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
