package obnonex.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import obnonex.safezone.Configuration;

/**
 * Reads a child process's output stream to its end, so that the child never blocks on a full
 * pipe, and echoes each line after the prefix on the launcher's standard error when asked to.
 */
public class StreamGobbler extends Thread {

    private final InputStream stream;
    private final String prefix;
    private final boolean echo;

    public StreamGobbler(final InputStream stream, final String prefix, final boolean echo) {
        this.stream = stream;
        this.prefix = prefix;
        this.echo = echo;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                if (echo) {
                    Configuration.getSystemErr().println(prefix + line);
                }
            }
        } catch (IOException ignored) {
            // the child has gone
        }
    }
}
