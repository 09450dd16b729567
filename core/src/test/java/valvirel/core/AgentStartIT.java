/*
 * Starts a separate JVM with the built agent jar as -javaagent and a trivial guest class, once
 * with startup debug output off and once with it on, and checks what each run writes. The dist.dir
 * system property must name the directory holding the built jars, which also serves as the agent's
 * home. In both runs, the process must exit with 0 within 60 seconds, and standard output must be
 * exactly the trial-expiry text. Because the match is exact, the guest's own printed line must not
 * appear.
 */
package valvirel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A start through -javaagent with the built jars loads the core through the launcher and ends
 * at the trial check.
 */
class AgentStartIT {

    private static final String DIST = System.getProperty("dist.dir");
    private static final String TRIAL_CHECK_OUTPUT = "An exception occurred while evaluating trial period\n"
            + "Trial period has expired. Please contact the Examplesoft support team.\n\nExiting.\n";

    public static class Guest {
        public static void main(final String[] args) {
            System.out.println("guest ran");
        }
    }

    /**
     * Returns standard output at index 0 and standard error at index 1, both read back from
     * temporary files after the process exits.
     */
    private static String[] start(final String showStart) throws Exception {
        final File out = File.createTempFile("out", ".txt");
        final File err = File.createTempFile("err", ".txt");
        final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-javaagent:" + DIST + "/obnonex.jar", "-Dcom.obnonex.ObnonexHome=" + DIST,
                "-Dcom.obnonex.ShowStart=" + showStart, "-cp", "target/test-classes",
                "obnonex.Container", Guest.class.getName()).redirectOutput(out).redirectError(err).start();
        // waitFor returns false on timeout, which fails here before exitValue is reached;
        // exitValue would throw on a process that is still running.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        return new String[]{Files.readString(out.toPath()), Files.readString(err.toPath())};
    }

    @Test
    void everyStartEndsAtTheTrialCheck() throws Exception {
        final String[] plain = start("false");
        assertEquals(TRIAL_CHECK_OUTPUT, plain[0]);
        assertTrue(plain[1].contains("Activating Obnonex ARMR, please wait."), plain[1]);
        // With debug output off, standard error must hold the activation line and no exception
        // trace.
        assertFalse(plain[1].contains("Exception"), plain[1]);

        final String[] traced = start("true");
        assertEquals(TRIAL_CHECK_OUTPUT, traced[0]);
        // With debug output on, the printed trace must show the trial check being reached from the
        // loader's core start.
        assertTrue(traced[1].contains("at valvirel.core.env.TrialHelper.isTrialPeriodExceeded"), traced[1]);
        assertTrue(traced[1].contains("at obnonex.safezone.Loader.startCore"), traced[1]);
    }
}
