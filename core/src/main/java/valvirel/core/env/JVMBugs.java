package valvirel.core.env;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;

import valvirel.core.config.BuiltInSelfTest;
import valvirel.core.config.ConsoleLogger;
import valvirel.core.recompiler.JREInfo;

/**
 * JVM runtime checks, when the Agent detects a defect
 * that is of interest to the end-user, it triggers
 * a warning to the console output.
 */
public final class JVMBugs {
    /**
     * IBM J9 defect IV66944.
     */
    @JVMBugInfo(
            description = "IBM J9 VM APAR IV66944, Defect 78947",
            fixedVersions = {"IBM Java Release 6 SR16 FP3 (6.0.16.3)", "IBM Java Release 7 SR8 FP10 (7.0.8.10)",
                    "IBM Java Release 7R1 SR2 FP10 (7.1.2.10)"}
    )
    private static final boolean HAS_IV66944 = hasIV66944();

    /**
     * IAE issue in OpenJDK 11
     */
    @JVMBugInfo(
        hasWorkaround = true,
        description = "OpenJDK 11 IllegalAccessError after JVMTI retransform/redefine",
        fixedVersions = {}
    )
    private static final boolean HAS_HOTSPOT11_IAE = hasHotSpot11IAE();

    /**
     * Crash on early Oracle HotSpot 8 updates (before update 40).
     */
    @JVMBugInfo(
            isFatal = false,
            description = "Crash on early HotSpot 8, fixed in https://www.oracle.com/java/technologies/javase/8u40-bugfixes.html",
            fixedVersions = "Oracle HotSpot 8 update 40 and above"
    )
    private static final boolean IS_EARLY_HOTSPOT_8 = isEarlyHotspot8();

    /**
     * RUNTIME retention is required so hasFatalBugs() can find this annotation reflectively.
     * Annotated fields must be static booleans.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    private @interface JVMBugInfo {
        // Only bugs that are fatal and have no workaround make hasFatalBugs() return true.
        // Non-fatal bugs are only warned about.
        boolean isFatal() default true;

        boolean hasWorkaround() default false;

        /**
         * Description of the defect.
         * <p>
         * There shouldn't be any constraint on the text.
         * <p>
         * Examples:
         * <ul>
         * <li>IBM knowledge base link</li>
         * <li>Link to an Oracle bug</li>
         * <li>Added brief information about the defect</li>
         * </ul>
         */
        String description();

        /**
         * Version numbers that are known by the creator of this annotation
         * to be available while not affected by the defect.
         */
        String[] fixedVersions();
    }

    /**
     * Warns about each detected defect.
     *
     * @return true if a fatal defect without a workaround was found
     */
    public static boolean hasFatalBugs() {
    	// Fields without the annotation are skipped. getBoolean(null) only works on a static
    	// boolean field. Any exception ends the scan and returns false, even if fatal bugs were
    	// already found.
    	try {
	        Field[] fields = JVMBugs.class.getDeclaredFields();
	        boolean fatalBugsFound = false;
	
	        for (Field field : fields) {
	            JVMBugInfo bug = field.getAnnotation(JVMBugInfo.class);
	
	            if (bug != null && field.getBoolean(null)) {
	                StringBuilder bugDescription = new StringBuilder();
	
	                bugDescription.append("this Java VM may be affected by defect '");
	                bugDescription.append(bug.description());
	                bugDescription.append("'");
	
	                if (bug.isFatal()) {
	                    if (bug.hasWorkaround()) {
	                        bugDescription.append("; the Examplesoft Agent will attempt a workaround.");
	                    } else {
	                        fatalBugsFound = true;
	
	                        String[] versions = bug.fixedVersions();
	
	                        // With an empty fixedVersions there is no upgrade advice. With {"A",
	                        // "B"} the text reads "upgrading to A, or B, or higher."
	                        if (versions != null && versions.length > 0) {
	                            bugDescription.append("; Examplesoft recommends upgrading to ");
	                            for (int i = 0; i < versions.length; i++) {
	                                if (i > 0) {
	                                    bugDescription.append(", or ");
	                                }
	                                bugDescription.append(versions[i]);
	                            }
	                            bugDescription.append(", or higher.");
	                        }
	                    }
	                }
	
	                ConsoleLogger.warning(bugDescription.toString());
	            }
	        }
	
	        return fatalBugsFound;
    	} catch (Exception e) {
    		BuiltInSelfTest.ENVIRONMENT.failIfEnabled(e);
    		return false;
    	}
    }

    /**
     * vmVersion must equal java.vm.version exactly. With limits (8, 10), a
     * runtime version containing "(SR7" gives true, "(SR8 FP9)" gives true, "(SR8 FP10)" gives
     * false and "(SR9" gives false. A runtime version with no "(SR" marker counts as affected. Any
     * exception returns false.
     */
    private static boolean isBeforeIBMVersion(String vmVersion, int serviceReleaseLimit, int fixPackLimit) {
    	try {
	        String currentVmVersion = System.getProperty("java.vm.version", "");
	        if (!currentVmVersion.equals(vmVersion)) {
	            // Not IBM or not same VM version
	            return false;
	        }
	
	        String serviceReleaseMarker = "(SR";
	        String fixPackMarker = "FP";
	
	        String currentRuntimeVersion = System.getProperty("java.runtime.version", "");
	        int serviceReleaseStart = currentRuntimeVersion.lastIndexOf(serviceReleaseMarker);
	
	        if (serviceReleaseStart < 0) {
	            return true;
	        }
	
	        int serviceReleaseDigitsStart = serviceReleaseStart + serviceReleaseMarker.length();
	        int serviceReleaseDigitsEnd = serviceReleaseDigitsStart;
	
	        while (Character.isDigit(currentRuntimeVersion.charAt(serviceReleaseDigitsEnd))) {
	            serviceReleaseDigitsEnd += 1;
	        }
	
	        String serviceReleaseStr = currentRuntimeVersion.substring(serviceReleaseDigitsStart, serviceReleaseDigitsEnd).trim();
	        int serviceRelease = Integer.parseInt(serviceReleaseStr);
	
	        if (serviceRelease < serviceReleaseLimit) {
	            return true;
	        } else if (serviceRelease > serviceReleaseLimit) {
	            return false;
	        }
	
	        int fixPackStart = currentRuntimeVersion.indexOf(fixPackMarker, serviceReleaseDigitsEnd);
	        int fixPackEnd = currentRuntimeVersion.indexOf(")", fixPackStart);
	
	        // When the fix pack marker or the closing parenthesis is missing, the release counts
	        // as affected.
	        if (fixPackStart < 0 || fixPackEnd < 0) {
	            return true;
	        }
	
	        String fixPackStr = currentRuntimeVersion.substring(fixPackStart + fixPackMarker.length(), fixPackEnd).trim();
	        int fixPack = Integer.parseInt(fixPackStr);
	
	        if (fixPack < fixPackLimit) {
	            return true;
	        }
	
	        return false;
        } catch (Exception e) {
        	BuiltInSelfTest.ENVIRONMENT.failIfEnabled(e);
        	return false;
        }
    }

    /**
     * "1.8.0_31" yields 31, which is below 40, so it is affected. A version string with no '_'
     * after its first character also counts as affected.
     */
    private static boolean isEarlyHotspot8() {
        JREInfo jre = JREInfo.getHostInfo();
        if (!jre.isOracle() || !jre.isJava8()) {
            return false;
        }

        String versionProperty = System.getProperty("java.version");

        int idx = versionProperty.indexOf('_');

        if (idx <= 0) {
            return true;
        }

        int version = Integer.parseInt(versionProperty.substring(idx + 1));

        return version < 40;
    }

    /**
     * Every Oracle or OpenJDK host on Java 11 or later counts as affected, matching the empty
     * fixedVersions on the field.
     */
    private static boolean hasHotSpot11IAE() {
        JREInfo jre = JREInfo.getHostInfo();
        return jre.isJava11Plus() && (jre.isOracle() || jre.isOpenJDK());
    }

    /**
     * Java 6 checks the 2.4 VM line. Java 7 checks both the 2.6 and 2.7 VM lines, and either one
     * being affected is enough.
     */
    private static boolean hasIV66944() {
        JREInfo jre = JREInfo.getHostInfo();

        if (!jre.isIBM()) {
            return false;
        }

        if (jre.isJava6()) {
            if (isBeforeIBMVersion("2.4", 16, 3)) {
                return true;
            }
        } else if (jre.isJava7()) {
            if (isBeforeIBMVersion("2.6", 8, 10)) {
                return true;
            }

            if (isBeforeIBMVersion("2.7", 2, 10)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Call relevant workarounds.
     * @param instrumentation the JVMTI instrumentation interface
     */
    public static void applyWorkarounds(Instrumentation instrumentation) {
        // Each call registers another transformer, so this should run once per Instrumentation.
        if (HAS_HOTSPOT11_IAE) {
            instrumentation.addTransformer(new HotSpot11IAEWorkaroundTransformer());
        }
    }

    public static final String getOsName() {
        return System.getProperty("os.name");
    }
}
