/*
 * Parses a runtime's specification version into a major number, and answers version and maker
 * checks from that number and from the vendor and VM name strings. The host's values are read from
 * system properties once, when the class loads.
 */
package valvirel.core.recompiler;

/**
 * The version and the maker of a Java runtime.
 */
public final class JREInfo {

    /**
     * Vendor and VM name default to "" when unset, so the startsWith and contains checks below
     * never see null; the specification version has no default.
     */
    private static final JREInfo HOST_INFO = new JREInfo(System.getProperty("java.specification.version"),
            System.getProperty("java.vendor", ""), System.getProperty("java.vm.name", ""));

    /**
     * The major version: 8 for "1.8", 17 for "17".
     */
    private final int version;
    private final String vendor;
    private final String vmName;

    JREInfo(final String specificationVersion, final String vendor, final String vmName) {
        // Old-style versions drop their "1." prefix, then everything from the next dot on is cut:
        // "1.8" gives 8, "17" gives 17, and "1.6.0" gives 6.
        final String major = specificationVersion.startsWith("1.")
                ? specificationVersion.substring(2) : specificationVersion;
        // A non-numeric major part makes parseInt throw NumberFormatException, and a null version
        // fails earlier, at startsWith.
        this.version = Integer.parseInt(major.split("\\.")[0]);
        this.vendor = vendor;
        this.vmName = vmName;
    }

    /**
     * This JVM's runtime.
     */
    public static JREInfo getHostInfo() {
        return HOST_INFO;
    }

    public boolean isJava5Plus() {
        return version >= 5;
    }

    public boolean isJava6() {
        return version == 6;
    }

    public boolean isJava7() {
        return version == 7;
    }

    public boolean isJava8() {
        return version == 8;
    }

    public boolean isJava9Plus() {
        return version >= 9;
    }

    public boolean isJava11Plus() {
        return version >= 11;
    }

    /**
     * 17 itself is included, so this is true for every major version up to and including 17.
     */
    public boolean isJava17Minus() {
        return version <= 17;
    }

    public boolean isOracle() {
        return vendor.startsWith("Oracle");
    }

    public boolean isOpenJDK() {
        return vmName.startsWith("OpenJDK");
    }

    public boolean isIBM() {
        // Either a vendor starting with IBM or a VM name containing J9 is enough on its own.
        return vendor.startsWith("IBM") || vmName.contains("J9");
    }
}
