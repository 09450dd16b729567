/*
 * Reads build metadata, once, from the manifest of the jar this class was loaded from, and exposes
 * it through static getters. The static block finds the jar from the class's own resource URL and
 * scans the manifest's main attributes. The attributes named by the three name arrays must all be
 * present, and duplicates of the timestamp or time zone entry are rejected. Implementation-Version
 * is optional and is null when absent. A missing, repeated or unparsable required entry, or an
 * unreadable jar, raises ExceptionInInitializerError, so later uses of the class fail with
 * NoClassDefFoundError.
 */
package valvirel.core.env;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipException;

public final class JarManifestHelper {
    private static final String MANIFEST_ATTRIBUTE_IMPLEMENTATION_VERSION = "Implementation-Version";

    /**
     * Attribute names and the date pattern are stored as int arrays and turned into strings
     * through ProductTypeHelper.asciiArrayToString wherever they are used.
     */
    private static final int[] CREATION_TIMESTAMP_ASCII_ARRAY =
            new int[]{67, 114, 101, 97, 116, 105, 111, 110, 45, 84, 105, 109, 101, 115, 116, 97, 109, 112};

    private static final int[] OBNONEX_VERSION_ASCII_ARRAY =
            new int[]{87, 97, 114, 97, 116, 101, 107, 45, 86, 101, 114, 115, 105, 111, 110};

    private static final int[] TIME_ZONE_ASCII_ARRAY =
            new int[]{84, 105, 109, 101, 45, 90, 111, 110, 101};

    private static final int[] CREATION_TIMESTAMP_FORMATTER_ASCII_ARRAY =
            new int[]{121, 121, 121, 121, 45, 77, 77, 45, 100, 100, 95, 72, 72, 45, 109, 109, 45, 115, 115};

    private static final Date CREATION_DATE;

    private static final long CREATION_DATE_MILLIS;

    private static final String CHANGESET_HASH;

    private static final String IMPLEMENTATION_VERSION;

    static {
        Class cls = JarManifestHelper.class;

        // For valvirel.core.env.JarManifestHelper this gives
        // /valvirel/core/env/JarManifestHelper.class.
        String resource = '/' + cls.getName().replace('.', '/') + ".class";
        String path = cls.getResource(resource).toString();
        // Requires the class to come from a jar:file: URL; the text between that prefix and the
        // last '!' is taken as the jar path.
        String filePath = path.substring("jar:file:".length(), path.lastIndexOf('!'));

        Date creationDate;
        String changesetHash = null;
        String creationTimestamp = null;
        String timeZoneId = null;

        File file = new File(filePath);
        Manifest manifest = null;
        try {
            manifest = getManifest(file);
        } catch (ZipException e) {
            throw new ExceptionInInitializerError("Cannot retrieve manifest");
        } catch (IOException e) {
            throw new ExceptionInInitializerError("Cannot retrieve manifest");
        }

        boolean obnonexVersionFound = false;
        boolean creationTimestampFound = false;
        boolean timeZoneFound = false;

        Attributes attributes = manifest.getMainAttributes();

        IMPLEMENTATION_VERSION = attributes.getValue(MANIFEST_ATTRIBUTE_IMPLEMENTATION_VERSION);

        // Makes a single pass over the main attributes. The found flags let the timestamp and time
        // zone checks reject a second occurrence and let the checks after the loop report missing
        // entries.
        for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
            String attribute = entry.getKey().toString();
            String value = entry.getValue().toString();

            if (attribute.equals(ProductTypeHelper.asciiArrayToString(CREATION_TIMESTAMP_ASCII_ARRAY))) {
                if (creationTimestampFound) {
                    throw new ExceptionInInitializerError("Duplicate '" + ProductTypeHelper.asciiArrayToString(CREATION_TIMESTAMP_ASCII_ARRAY) + "' entry in manifest");
                }
                creationTimestamp = value;
                creationTimestampFound = true;
            }

            if (attribute.equals(ProductTypeHelper.asciiArrayToString(OBNONEX_VERSION_ASCII_ARRAY)) && !obnonexVersionFound) {

                if (obnonexVersionFound) {
                    throw new ExceptionInInitializerError("Duplicate '" + ProductTypeHelper.asciiArrayToString(OBNONEX_VERSION_ASCII_ARRAY) + "' entry in manifest");
                }

                // Worked example: for the value "1.2-abc123+", the trailing '+' at index 10
                // becomes the end and the last '-' is at index 3, so substring(4, 10) gives
                // "abc123". A value with no '-' gives lastIndexOf -1, so the hash starts at index
                // 0. An empty value makes charAt(-1) throw.
                int endOfHash = value.length();

                if (value.charAt(endOfHash - 1) == '+') {
                    endOfHash = value.lastIndexOf("+");
                }

                int startOfHash = value.lastIndexOf("-");
                changesetHash = value.substring(startOfHash + 1, endOfHash);
                obnonexVersionFound = true;
            }

            if (attribute.equals(ProductTypeHelper.asciiArrayToString(TIME_ZONE_ASCII_ARRAY))) {
                if (!timeZoneFound) {
                    timeZoneId = value;
                    timeZoneFound = true;
                } else {
                    throw new ExceptionInInitializerError("Duplicate '" + ProductTypeHelper.asciiArrayToString(TIME_ZONE_ASCII_ARRAY) + "' entry in manifest");
                }
            }
        }

        if (!creationTimestampFound) {
            throw new ExceptionInInitializerError("Cannot find '" + ProductTypeHelper.asciiArrayToString(CREATION_TIMESTAMP_ASCII_ARRAY) + "' entry in manifest");
        }

        if (!obnonexVersionFound) {
            throw new ExceptionInInitializerError("Cannot find '" + ProductTypeHelper.asciiArrayToString(OBNONEX_VERSION_ASCII_ARRAY) + "' entry in manifest");
        }

        if (!timeZoneFound) {
            throw new ExceptionInInitializerError("Cannot find '" + ProductTypeHelper.asciiArrayToString(TIME_ZONE_ASCII_ARRAY) + "' entry in manifest");
        }

        // The first parse uses the default time zone. When the manifest's zone differs from it,
        // the timestamp is parsed again in the manifest's zone, so the result reflects the zone
        // the manifest recorded. TimeZone.getTimeZone falls back to GMT for an unknown ID.
        try {
            DateFormat formatter = new SimpleDateFormat(ProductTypeHelper.asciiArrayToString(CREATION_TIMESTAMP_FORMATTER_ASCII_ARRAY));
            creationDate = formatter.parse(creationTimestamp);

            TimeZone manifestTimeZone = TimeZone.getTimeZone(timeZoneId);
            TimeZone currentTimeZone = Calendar.getInstance().getTimeZone();

            if (!currentTimeZone.equals(manifestTimeZone)) {
                formatter.setTimeZone(manifestTimeZone);
                creationDate = formatter.parse(creationTimestamp);
            }

        } catch (ParseException e) {
            throw new ExceptionInInitializerError("Unexpected formating in '" + ProductTypeHelper.asciiArrayToString(CREATION_TIMESTAMP_ASCII_ARRAY) + "' entry in manifest");
        }

        CREATION_DATE = creationDate;
        // Cached as epoch milliseconds, so getCreationDateMillis does no conversion.
        CREATION_DATE_MILLIS = creationDate.getTime();
        CHANGESET_HASH = changesetHash;
    }

    public static Date getCreationDate() {
        return CREATION_DATE;
    }

    public static long getCreationDateMillis() {
        return CREATION_DATE_MILLIS;
    }

    public static String getChangesetHash() {
        return CHANGESET_HASH;
    }

    public static String getImplementationVersion() {
        return IMPLEMENTATION_VERSION;
    }

    /**
     * The jar is closed in finally, whether reading the manifest succeeds or throws.
     * JarFile.getManifest returns null when the jar has no manifest.
     */
    private static Manifest getManifest(File file) throws ZipException, IOException {
        Manifest manifest = null;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(file);
            manifest = jarFile.getManifest();
            return manifest;
        } finally {
            if (jarFile != null) {
                jarFile.close();
            }
        }
    }
}
