/*
 * Drives RelayStarter directly with a Logger whose prompt records messages in a list. The tests
 * check the listen port rules, that a setup must come before startup and can succeed only once,
 * and that a daemon start on a port already taken only warns that a relay is running.
 */
package obnonex.connectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import obnonex.Messages;
import obnonex.controller.ControllerException;
import obnonex.safezone.Logger;
import org.junit.jupiter.api.Test;

class RelayStarterTest {

    private final List<String> prompts = new ArrayList<>();
    /**
     * Overriding prompt records what the starter prints instead of writing it to standard error;
     * the last two constructor arguments are null.
     */
    private final RelayStarter starter = new RelayStarter(new Logger() {
        @Override
        public void prompt(final String message) {
            prompts.add(message);
        }
    }, "home", null, null);

    private static VerifiedUrl url() throws ControllerException {
        return new VerifiedUrl("localhost", "9443", true);
    }

    @Test
    void listenPortRules() throws Exception {
        // Setup refuses 1024 and below, although isPortValid accepts ports from 1.
        assertEquals("Relay port number should be above 1024",
                assertThrows(ControllerException.class, () -> starter.setupManagementConsole(url(), "1024")).getMessage());
        assertEquals("Specified listen port: 'http' is invalid.",
                assertThrows(ControllerException.class, () -> starter.setupManagementConsole(url(), "http")).getMessage());
        // A valid port is plain digits from 1 to 65535, so zero, 65536, a negative number, an
        // empty string and a trailing space all fail.
        for (String invalid : new String[]{"0", "65536", "-1", "", "80 "}) {
            assertFalse(VerifiedUrl.isPortValid(invalid), invalid);
        }
        assertTrue(VerifiedUrl.isPortValid("1") && VerifiedUrl.isPortValid("65535"));

        // a rejected port leaves the starter unset, so the setup can be made once more
        starter.setupManagementConsole(url(), "1025");
        // A second setup after a successful one throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> starter.setupManagementConsole(url(), "1026"));
    }

    @Test
    void startupNeedsASetup() {
        assertThrows(IllegalStateException.class, starter::startup);
    }

    @Test
    void daemonTakesATakenPortForARunningRelay() throws Exception {
        try (ServerSocket taken = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            starter.setupElasticsearch(url(), Integer.toString(taken.getLocalPort()));
            // The daemon flag is read from a system property, so it is set only around startup and
            // cleared in finally, which keeps it from reaching the other tests.
            System.setProperty("com.obnonex.ControllerRelayDaemon", "true");
            try {
                starter.startup();
            } finally {
                System.clearProperty("com.obnonex.ControllerRelayDaemon");
            }
        }
        // The only output is the already-running warning; the occupied port raises no exception.
        assertEquals(List.of(Messages.WARN_RELAY_ALREADY_RUNNING), prompts);
    }
}
