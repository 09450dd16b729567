/*
 * Checks, on a runtime that the defect checks treat as affected, that no fatal defect is found but
 * a single warning for the HotSpot 11 retransform defect is printed. It also checks that applying
 * workarounds makes exactly one call on the instrumentation, with a transformer of the workaround
 * type.
 */
package valvirel.core.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * This machine runs OpenJDK 17, which has the HotSpot 11 defect, with a workaround.
 */
class JVMBugsTest {

    @Test
    void hotSpot11DefectIsWarnedOfAndWorkedAround() {
        final PrintStream err = System.err;
        final ByteArrayOutputStream warnings = new ByteArrayOutputStream();
        // Standard error is captured only around hasFatalBugs. The trimmed capture must equal the
        // one warning line, so any other output there fails the test.
        System.setErr(new PrintStream(warnings, true));
        try {
            assertFalse(JVMBugs.hasFatalBugs());
        } finally {
            System.setErr(err);
        }
        assertEquals("Obnonex warning: this Java VM may be affected by defect 'OpenJDK 11 IllegalAccessError after "
                + "JVMTI retransform/redefine'; the Examplesoft Agent will attempt a workaround.", warnings.toString().trim());

        final List<Object> transformers = new ArrayList<>();
        // The dynamic proxy implements Instrumentation by recording the first argument of every
        // method call. The list therefore counts calls other than addTransformer as well, and a
        // call with no arguments would throw.
        final Instrumentation instrumentation = (Instrumentation) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Instrumentation.class}, (proxy, method, args) -> transformers.add(args[0]));
        JVMBugs.applyWorkarounds(instrumentation);
        // A single entry means applyWorkarounds made exactly one call with an argument on the
        // instrumentation.
        assertEquals(1, transformers.size());
        assertTrue(transformers.get(0) instanceof HotSpot11IAEWorkaroundTransformer);
    }
}
