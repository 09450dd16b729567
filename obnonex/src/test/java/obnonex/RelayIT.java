/*
 * Starts a loopback TLS echo server with a freshly made self-signed key, then runs the relay in
 * child JVMs, either alone or through the agent, and sends four bytes through it to see them
 * echoed back. controller() builds the options that point the relay at the echo server, relay()
 * launches the Relay class from the jar, and roundTrip() connects with retries and reads the
 * reply. The server is shared by all tests and closed after the last one.
 */
package obnonex;

import static obnonex.LauncherIT.JAVA;
import static obnonex.LauncherIT.OBNONEX_JAR;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import obnonex.relay.Relay;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The relay forwards to a TLS echo server of the test's own on this machine.
 */
class RelayIT {

    private static final String PASSWORD = "changeit";

    @TempDir
    static Path dir;
    private static String keyStore;
    private static SSLServerSocket server;

    @BeforeAll
    static void startTlsEchoServer() throws Exception {
        // The key store lives in the shared temp dir, so relay children can take it by path as
        // their trust store.
        keyStore = dir.resolve("server.p12").toString();
        // keytool makes a self-signed RSA key for localhost with a matching subject alternative
        // name, so a client that checks host names accepts the certificate once it trusts it.
        final Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore, "-storepass", PASSWORD).inheritIO().start();
        assertEquals(0, keytool.waitFor());

        final KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        final SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are set; null trust managers and a null random source fall back to the
        // defaults, since the server does not check its clients.
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 on loopback yields a free port, which controller() reads back.
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The acceptor loops until stopServer closes the socket, which makes accept throw and the
        // thread return; each client gets its own thread that copies its input back to it until
        // the peer closes.
        final Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    final Socket client = server.accept();
                    new Thread(() -> {
                        try (client) {
                            client.getInputStream().transferTo(client.getOutputStream());
                        } catch (IOException ignored) {
                        }
                    }).start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        // A daemon thread, so that a blocked accept cannot keep the test JVM alive.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @AfterAll
    static void stopServer() throws IOException {
        server.close();
    }

    /**
     * Binding port 0 finds a port that is free at that moment; closing the socket at once leaves
     * the port for the relay to bind.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The controller host and port point at the echo server, while relayPort is where the relay
     * itself listens.
     */
    private static List<String> controller(final int relayPort, final String... more) {
        final List<String> options = new ArrayList<>(List.of("-Dcom.obnonex.ControllerHost=localhost",
                "-Dcom.obnonex.ControllerPort=" + server.getLocalPort(), "-Dcom.obnonex.ControllerSecure=true",
                "-Dcom.obnonex.ControllerRelayPort=" + relayPort));
        options.addAll(List.of(more));
        return options;
    }

    /**
     * What comes back through the relay for what is sent; empty when the relay closes the connection.
     */
    private static byte[] roundTrip(final int relayPort) throws Exception {
        // The child relay needs time before it listens, so connecting is retried every 200 ms;
        // after 20 seconds the last connect error is rethrown.
        final long deadline = System.currentTimeMillis() + 20000;
        Socket socket = null;
        while (socket == null) {
            try {
                socket = new Socket(InetAddress.getLoopbackAddress(), relayPort);
            } catch (IOException notYetListening) {
                if (System.currentTimeMillis() > deadline) {
                    throw notYetListening;
                }
                Thread.sleep(200);
            }
        }
        try (Socket connected = socket) {
            // The 10-second read timeout makes a relay that neither answers nor closes fail the
            // test instead of hanging it.
            connected.setSoTimeout(10000);
            connected.getOutputStream().write("ping".getBytes());
            // readNBytes returns fewer than four bytes when the stream ends early, so a connection
            // the relay closes yields a short or empty array.
            return connected.getInputStream().readNBytes(4);
        } catch (SocketException closedByRelay) {
            return new byte[0];
        }
    }

    private static Process relay(final List<String> options) throws IOException {
        final List<String> command = new ArrayList<>(List.of(JAVA, "-cp", OBNONEX_JAR.getPath()));
        command.addAll(options);
        command.add(Relay.class.getName());
        // inheritIO sends the relay's output to the test's own console.
        return new ProcessBuilder(command).inheritIO().start();
    }

    @Test
    void relayAloneForwardsOverTls() throws Exception {
        final int trusted = freePort();
        // Handing the echo server's key store to the relay as its trust store makes the
        // self-signed certificate trusted.
        final Process relay = relay(controller(trusted, "-Dcom.obnonex.trustStore=" + keyStore,
                "-Dcom.obnonex.trustStorePassword=" + PASSWORD));
        try {
            assertArrayEquals("ping".getBytes(), roundTrip(trusted));
        } finally {
            relay.destroy();
        }
    }

    @Test
    void certificateIsCheckedUnlessValidationIsOff() throws Exception {
        final int untrusted = freePort();
        // With no trust store the self-signed certificate is not trusted, so the relay drops the
        // connection and nothing comes back.
        final Process checked = relay(controller(untrusted));
        try {
            assertArrayEquals(new byte[0], roundTrip(untrusted));
        } finally {
            checked.destroy();
        }
        final int unchecked = freePort();
        // With validation off, the same certificate is accepted without any trust store.
        final Process notChecked = relay(controller(unchecked, "-Dcom.obnonex.ControllerSSLCertificateValidation=false"));
        try {
            assertArrayEquals("ping".getBytes(), roundTrip(unchecked));
        } finally {
            notChecked.destroy();
        }
    }

    @Test
    void agentStartsTheRelay(@TempDir final Path home) throws Exception {
        final int relayPort = freePort();
        // With ControllerRelayDaemon set, the relay keeps serving after the agent JVM has exited 1
        // on its empty core, as the round trip below shows.
        final List<String> options = controller(relayPort, "-Dcom.obnonex.ControllerRelay=true",
                "-Dcom.obnonex.ControllerRelayDaemon=true", "-Dcom.obnonex.trustStore=" + keyStore,
                "-Dcom.obnonex.trustStorePassword=" + PASSWORD);
        try {
            // the core in this home is empty, so the boot ends there; the daemon relay stays
            // a home whose path holds a space still starts the relay
            final LauncherIT.Result result = LauncherIT.agent(LauncherIT.home(Files.createDirectory(home.resolve("obnonex home"))),
                    options.toArray(new String[0]));
            assertEquals(1, result.exitCode());
            assertArrayEquals("ping".getBytes(), roundTrip(relayPort));
        } finally {
            // The daemon relay is not a process the test holds, so it is found among all processes
            // by its relay port option and destroyed.
            ProcessHandle.allProcesses()
                    .filter(process -> process.info().commandLine().orElse("").contains("ControllerRelayPort=" + relayPort))
                    .forEach(ProcessHandle::destroy);
        }
    }
}
