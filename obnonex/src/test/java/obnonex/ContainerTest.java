/*
 * Checks that a second Container in one JVM is refused with the agent-initialised message, that
 * Container.main runs the named class's main with only the arguments after its name, and one
 * message text.
 */
package obnonex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ContainerTest {

    /**
     * Static so that Guest.main, which Container.main finds through its class name, can hand its
     * arguments back to the test.
     */
    static String[] guestArguments;

    public static class Guest {
        public static void main(final String[] args) {
            guestArguments = args;
        }
    }

    @Test
    void oneContainerRunsTheGuest() throws Exception {
        // The first Container built in this JVM succeeds and the next one throws, so this holds
        // only while no other test in the JVM has built one first.
        new Container(getClass().getClassLoader());
        assertEquals(Messages.AGENT_INTIALIZED_EXCEPTION,
                assertThrows(UnsupportedOperationException.class, () -> new Container(getClass().getClassLoader())).getMessage());

        Container.main(new String[]{"-verbose", Guest.class.getName(), "a", "-b"});
        assertArrayEquals(new String[]{"a", "-b"}, guestArguments);
    }

    @Test
    void messageTexts() {
        assertEquals("Elasticsearch is not configured.", Messages.elasticSearchNotConfigured());
    }
}
