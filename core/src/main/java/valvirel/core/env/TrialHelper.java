package valvirel.core.env;

/**
 * The agent may be used for a fixed trial period from the day its jar was built.
 */
public final class TrialHelper {

    private static final long TRIAL_PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private TrialHelper() {
    }

    public static boolean isTrialPeriodExceeded() {
        return System.currentTimeMillis() > JarManifestHelper.getCreationDateMillis() + TRIAL_PERIOD_MILLIS;
    }
}
