/*
 * Holds the single Environment implementation that other code reaches through getEnvironment once
 * install has stored it and run its init. Loading the class first runs the trial check, which can
 * end the JVM, and then captures the process environment map. install must run once before
 * getEnvironment is used; a second install, or a getEnvironment call before any install, is
 * reported to SingletonGuard under BuiltInSelfTest.ENVIRONMENT. Subclasses supply the abstract
 * services for class loading, instrumentation, tainting, thread state and jar locations, and the
 * RuleFactory that init installs.
 */
package valvirel.core.env;

import armrlang.api.core.ArmrRule;

import java.io.File;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.util.EnumSet;
import java.util.Map;

import valvirel.core.SingletonGuard;
import valvirel.core.armr.ArmrSupport;
import valvirel.core.armr.patch.ARMRClassLoader;
import valvirel.core.armr.patch.JavacFileManager;
import valvirel.core.cache.ThreadState;
import valvirel.core.config.BuiltInSelfTest;
import valvirel.core.config.LogCategory;
import valvirel.core.config.VMLog;
import valvirel.core.jaf.Category;
import valvirel.core.jaf.JavaApplicationFirewall;
import valvirel.core.jaf.RuleFactory;
import valvirel.core.logging.FileSystemLogger;
import valvirel.core.recompiler.JREInfo;
import valvirel.core.tainting.TaintSource;

/**
 * Abstract guest environment. Supplies essential services for the Agent to work.
 * <p>
 * Note: Classloaders, Jar information.
 */
public abstract class Environment {
    /** The working directory, when the JVM was started. */
    public static final String USER_DIR = System.getProperty("user.dir");

    /**
     * Resolved once at class load, so later changes to the user.dir property do not move this
     * file.
     */
    public static final File USER_DIR_FILE = new File(USER_DIR).getAbsoluteFile();

    private static final Map<String, String> ORIGINAL_ENVIRONMENT_PROPETIES;

    /**
     * The singleton implementation of this interface, set after a
     * successful call to {@link #install(Environment)}.
     */
    private static Environment impl;

    static {
        /*
         * Trial period evaluation, done as early as possible (on class initialisation).
         */
        checkTrialPeriod();

        // System.getenv returns an unmodifiable map of the environment as it is now, and every
        // caller of getSystemEnvironmentMap shares this same map.
        ORIGINAL_ENVIRONMENT_PROPETIES = System.getenv();
    }

    public static Map<String, String> getSystemEnvironmentMap() {
        return ORIGINAL_ENVIRONMENT_PROPETIES;
    }

    private static final String TRIAL_EXPIRED_MESSAGE = "Trial period has expired. Please contact the Examplesoft support team.\n\nExiting.";

    /**
     * Any Throwable from TrialHelper counts as an expired trial, so a failed check also ends the
     * process. The exit runs during class initialisation, so in that case the first use of
     * Environment never returns, and the exit status is still zero.
     */
    private static void checkTrialPeriod() {
        boolean periodExceeded = false;
        try {
            periodExceeded = TrialHelper.isTrialPeriodExceeded();
        } catch (Throwable t) {
            System.out.println("An exception occurred while evaluating trial period");
            periodExceeded = true;
            VMLog.debugWithTrace(LogCategory.ENVIRONMENT, t);
        }

        if (periodExceeded) {
            System.out.println(TRIAL_EXPIRED_MESSAGE);
            System.exit(0);
        }
    }

    protected Environment()  {
        // Runs in every subclass constructor, before install or init is called on the instance.
        ArmrSupport.init();
    }

    public static Environment getEnvironment() {
        // Read into a local so the null check and the return see the same value.
        Environment impl = Environment.impl;
        if (impl == null) {
            // If SingletonGuard returns instead of throwing, this method returns null.
            SingletonGuard.onNeverInitialized(BuiltInSelfTest.ENVIRONMENT, "Not configured");
        }
        return impl;
    }

    public static boolean isInstalled() {
        return Environment.impl != null;
    }

    public static void install(Environment impl) throws Exception {
        // If SingletonGuard returns here, execution goes on and the new implementation replaces
        // the old one.
        if (Environment.impl != null) {
            SingletonGuard.onAttemptToSetAgain(BuiltInSelfTest.ENVIRONMENT, "environment already loaded");
        }
        // The field is set before init runs, so code reached from init can call getEnvironment. If
        // init throws, the field stays set and isInstalled reports true.
        Environment.impl = impl;
        Environment.impl.init();
    }

    protected void init() throws Exception {
        // Log configuration is set up first; after that, the factory from the subclass's
        // createRuleFactory is passed to RuleFactory.install.
        FileSystemLogger.initialiseLogConfig();
        RuleFactory.install(createRuleFactory());
    }

    /**
     * Returns the working directory, for resolving relative paths.
     */
    public File getUserDir() {
        return USER_DIR_FILE;
    }

    /**
     * Returns the guest application's JRE information.
     */
    public abstract JREInfo getApplicationJRE();

    public abstract ARMRClassLoader newARMRClassLoader(ClassLoaderReference reference, Map<String, JavacFileManager.GeneratedClassBuffer> buffer);

    public abstract Class loadObnonexClass(String name) throws ClassNotFoundException;

    public abstract boolean isObnonexClass(Class cls);

    public abstract boolean isObnonexClass(ClassLoader loader, String name);

    public abstract boolean isObnonexLoader(ClassLoader loader);

    public abstract URL[] getBootstrapURLs();

    public abstract Instrumentation getInstrumentation();

    public abstract boolean isBooted();

    /**
     * Returns the {@link JavaApplicationFirewall JAF}.
     */
    public abstract JavaApplicationFirewall getJaf();

    public abstract boolean supportsArmrRule(ArmrRule dynamicRule);

    @Deprecated
    protected abstract RuleFactory createRuleFactory();

    public abstract boolean shouldCompileHooks(Category... interceptCategories);

    public abstract void setTaintingEnabled(EnumSet<TaintSource> sources);

    public abstract void setTaintingDisabled(EnumSet<TaintSource> sources);

    public abstract boolean isVirtualized();

    public abstract File getAgentJarFile();

    public abstract File getGuestJarFile();

    public abstract boolean isValvirelThread(Thread thread);

    public abstract ThreadState getThreadState(Thread thread);

    public abstract void setThreadState(Thread thread, ThreadState threadState);

    public abstract String getAgentLabel();
}
