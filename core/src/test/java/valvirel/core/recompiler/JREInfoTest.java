/*
 * Builds JREInfo values from a spec version, a vendor string and a VM name, and checks their
 * version and maker predicates. Each assertTrue joins checks expected to be true with &&, and each
 * assertFalse joins checks expected to be false with ||, so one assertion fails if any single
 * predicate is wrong.
 */
package valvirel.core.recompiler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JREInfoTest {

    @Test
    void versionsAndMakers() {
        final JREInfo oracle8 = new JREInfo("1.8", "Oracle Corporation", "Java HotSpot(TM) 64-Bit Server VM");
        assertTrue(oracle8.isJava8() && oracle8.isJava5Plus() && oracle8.isOracle());
        assertFalse(oracle8.isJava9Plus() || oracle8.isOpenJDK() || oracle8.isIBM());

        final JREInfo openJdk17 = new JREInfo("17", "Debian", "OpenJDK 64-Bit Server VM");
        assertTrue(openJdk17.isJava9Plus() && openJdk17.isJava11Plus() && openJdk17.isJava17Minus() && openJdk17.isOpenJDK());
        assertFalse(openJdk17.isJava8() || openJdk17.isOracle());

        // A version of 21 is past the upper bound, so isJava17Minus is false here while it is true
        // for 17 above.
        assertFalse(new JREInfo("21", "Debian", "OpenJDK 64-Bit Server VM").isJava17Minus());

        final JREInfo ibm7 = new JREInfo("1.7", "IBM Corporation", "IBM J9 VM");
        assertTrue(ibm7.isJava7() && ibm7.isIBM());
        assertFalse(ibm7.isJava6() || ibm7.isJava8());
    }
}
