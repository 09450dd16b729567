/*
 * Runs the built jar in child JVMs and checks exit codes and output for each launcher path: help,
 * a plain -jar start, a missing or invalid home, a core jar that cannot load, relay option checks,
 * install without an agent, and loading into a JVM that is already running. java() starts each
 * child and collects its output; home() builds a minimal home directory; agent() adds the
 * -javaagent and home options before running Container on Guest. The java binary comes from
 * java.home and the jar from the dist.dir system property, which the build has to set.
 */
package obnonex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher's jobs, each in a child JVM, with the built obnonex.jar.
 */
class LauncherIT {

    static final String JAVA = System.getProperty("java.home") + "/bin/java";
    /**
     * If dist.dir is unset, File takes a null parent and resolves obnonex.jar against the working
     * directory.
     */
    static final File OBNONEX_JAR = new File(System.getProperty("dist.dir"), "obnonex.jar");

    record Result(int exitCode, String out, String err) {
    }

    static Result java(final String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of(JAVA));
        command.addAll(Arrays.asList(args));
        // Output goes to temp files rather than pipes, so a child that writes a lot cannot block
        // on a full pipe while the test waits for it.
        final File out = File.createTempFile("out", ".txt");
        final File err = File.createTempFile("err", ".txt");
        final Process process = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
        // This check has to come before exitValue, which throws if the process has not ended; a
        // child still running after 60 seconds fails the test and names its command.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "child JVM did not end: " + command);
        return new Result(process.exitValue(), Files.readString(out.toPath()), Files.readString(err.toPath()));
    }

    /**
     * An ObnonexHome with obnonex.jar and a core.jar that holds no core, for the jobs before the core.
     */
    static Path home(final Path dir) throws Exception {
        Files.copy(OBNONEX_JAR.toPath(), dir.resolve("obnonex.jar"));
        // The empty core.jar gets past the file check but holds no classes, so the boot fails when
        // it loads the core, as coreThatFailsIsABootError expects.
        Files.createFile(dir.resolve("core.jar"));
        return dir;
    }

    static Result agent(final Path home, final String... options) throws Exception {
        // HideStart leaves the start banner out, so standard error holds only the lines the tests
        // compare.
        final List<String> args = new ArrayList<>(List.of("-javaagent:" + home.resolve("obnonex.jar"),
                "-Dcom.obnonex.ObnonexHome=" + home, "-Dcom.obnonex.HideStart=true"));
        args.addAll(Arrays.asList(options));
        // The options go before the main class, because whatever follows Container names the guest
        // and its arguments.
        args.addAll(List.of("obnonex.Container", "Guest"));
        return java(args.toArray(new String[0]));
    }

    @Test
    void helpAndSeeLine() throws Exception {
        final Result help = java("-jar", OBNONEX_JAR.getPath(), "--help");
        assertEquals(0, help.exitCode());
        assertTrue(help.out().contains("-Dcom.obnonex.ObnonexHome="), help.out());

        // With -jar the jar's own entry point runs instead of the agent; it exits 0 and prints a
        // single pointer line on standard error.
        final Result plain = java("-jar", OBNONEX_JAR.getPath(), "Guest");
        assertEquals(0, plain.exitCode());
        assertEquals("See https://www.vendor.example/ for more details.", plain.err().trim());
    }

    @Test
    void obnonexHomeErrors(@TempDir final Path dir) throws Exception {
        // With no home property at all, the banner is printed first, the home error comes last,
        // and the exit code is 1.
        final Result undefined = java("-javaagent:" + OBNONEX_JAR, "obnonex.Container", "Guest");
        assertEquals(1, undefined.exitCode());
        // The banner year is taken from the first four characters of the manifest's timestamp
        // attribute, so the expected text follows each build.
        final String year = new JarFile(OBNONEX_JAR).getManifest().getMainAttributes().getValue("Creation-Timestamp")
                .substring(0, 4);
        assertTrue(undefined.err().contains("Copyright " + year + " / All Rights Reserved"), undefined.err());
        assertTrue(undefined.err().contains(Messages.OBNONEX_ACTIVATION));
        assertTrue(undefined.err().endsWith(Messages.OBNONEX_ERROR_PREFIX + Messages.OBNONEX_HOME_IS_NOT_DEFINED_EXCEPTION + "\n"));

        // A home directory that does not exist is reported by its path.
        final File missing = dir.resolve("missing").toFile();
        final Result invalid = java("-javaagent:" + OBNONEX_JAR, "-Dcom.obnonex.ObnonexHome=" + missing,
                "-Dcom.obnonex.HideStart=true", "obnonex.Container", "Guest");
        assertEquals(1, invalid.exitCode());
        assertEquals(Messages.OBNONEX_ERROR_PREFIX + Messages.invalidObnonexHomeException(missing), invalid.err().trim());

        // The temp dir exists but holds no core.jar, so the error names the core.jar expected
        // inside it.
        final Result noCore = java("-javaagent:" + OBNONEX_JAR, "-Dcom.obnonex.ObnonexHome=" + dir,
                "-Dcom.obnonex.HideStart=true", "obnonex.Container", "Guest");
        assertEquals(1, noCore.exitCode());
        assertEquals(Messages.OBNONEX_ERROR_PREFIX + Messages.obnonexFileNotFound(dir.resolve("core.jar").toFile()),
                noCore.err().trim());
    }

    @Test
    void coreThatFailsIsABootError(@TempDir final Path dir) throws Exception {
        final Result result = agent(home(dir));
        assertEquals(1, result.exitCode());
        // The missing agent environment class shows that the boot reached the core and failed
        // loading it; the line ends with the details suffix.
        assertEquals(Messages.OBNONEX_ERROR_PREFIX + "java.lang.ClassNotFoundException: valvirel.core.agent.AgentEnvironment"
                + Messages.ERROR_DETAILS_SUFFIX, result.err().trim());
    }

    @Test
    void relayOptions(@TempDir final Path dir) throws Exception {
        home(dir);
        // Relay flags given without ControllerSecure are each warned about and ignored, in this
        // order, and the boot goes on to the same core failure.
        final Result notSecure = agent(dir, "-Dcom.obnonex.ControllerRelay=true", "-Dcom.obnonex.ElasticsearchRelay=true");
        assertTrue(notSecure.err().startsWith(Messages.WARN_IGNORING_MC_RELAY + "\n" + Messages.WARN_IGNORING_ES_RELAY + "\n"
                + Messages.OBNONEX_ERROR_PREFIX + "java.lang.ClassNotFoundException"), notSecure.err());

        // A secure relay with no host set ends the boot with the host error and exit 1.
        final Result noHost = agent(dir, "-Dcom.obnonex.ControllerRelay=true", "-Dcom.obnonex.ControllerSecure=true");
        assertEquals(1, noHost.exitCode());
        assertEquals(Messages.OBNONEX_ERROR_PREFIX + "Host is not specified.", noHost.err().trim());

        // Port 0 picks a free loopback port, and holding that socket open makes it unavailable to
        // the relay, which must end the boot with exit 1.
        try (ServerSocket taken = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            final Result portTaken = agent(dir, "-Dcom.obnonex.ControllerRelay=true", "-Dcom.obnonex.ControllerSecure=true",
                    "-Dcom.obnonex.ControllerHost=localhost", "-Dcom.obnonex.ControllerPort=9443",
                    "-Dcom.obnonex.ControllerRelayPort=" + taken.getLocalPort());
            assertEquals(1, portTaken.exitCode());
            assertEquals(Messages.OBNONEX_ERROR_PREFIX + "Failed to start the Relay. Required port(s) is not available",
                    portTaken.err().trim());
        }
    }

    @Test
    void installWithoutAgentIsABootError() throws Exception {
        // Install runs as a plain main with no -javaagent, so no instrumentation is available; it
        // must fail before printing installed. The relative test-classes path depends on the
        // working directory being the module root.
        final Result result = java("-cp", OBNONEX_JAR + File.pathSeparator + "target/test-classes", Install.class.getName());
        assertEquals(1, result.exitCode());
        assertTrue(result.err().startsWith(Messages.OBNONEX_ERROR_PREFIX + "Instrumentation is not available"), result.err());
        assertFalse(result.out().contains("installed"));
    }

    @Test
    void lateAttachIsRefused() throws Exception {
        final File err = File.createTempFile("err", ".txt");
        // The guest prints ready and then sleeps; reading those five bytes makes sure its JVM is
        // up before jcmd attaches to it.
        final Process guest = new ProcessBuilder(JAVA, "-cp", "target/test-classes", Sleep.class.getName())
                .redirectError(err).start();
        try {
            assertEquals("ready", new String(guest.getInputStream().readNBytes(5)));
            // jcmd loads the jar into the running guest; the agent refuses this late start, and
            // the exception shows up in the guest's standard error.
            final Process jcmd = new ProcessBuilder(System.getProperty("java.home") + "/bin/jcmd",
                    Long.toString(guest.pid()), "JVMTI.agent_load", OBNONEX_JAR.getAbsolutePath()).start();
            assertTrue(jcmd.waitFor(60, TimeUnit.SECONDS));
            assertTrue(Files.readString(err.toPath()).contains(
                    "UnsupportedOperationException: " + Messages.UNSUPPORTED_STARTUP_ORDER_EXCEPTION));
        } finally {
            // Destroying the guest here ends it even when an assertion fails.
            guest.destroy();
        }
    }

    public static class Install {
        public static void main(final String[] args) {
            Container.install();
            System.out.println("installed");
        }
    }

    /**
     * The 60-second sleep leaves time for jcmd to attach; the test destroys the process sooner.
     */
    public static class Sleep {
        public static void main(final String[] args) throws Exception {
            System.out.print("ready");
            System.out.flush();
            Thread.sleep(60000);
        }
    }
}
