/*
 * Boots the agent inside the host JVM and serves as the shared base of the secure, patch and ngwaf
 * environments. The static start method runs once: it validates flags and the JVM, installs
 * module, class-loader and compiler support, installs the recompiler, picks a concrete subclass
 * from the environment flag, loads dependencies, loads firewall rules, and finally starts the
 * recompiler with the chosen environment. Static fields hold the starting and started state, the
 * optional startup lock and the firewall, shared by every instance. When startup locking is on,
 * other threads call waitForAgentStartup to block until start completes. Instances answer
 * environment queries such as which classes and loaders belong to the agent and where the
 * bootstrap and agent jars are.
 */
package valvirel.core.agent;

import java.io.File;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.util.Map;

import valvirel.core.Messages;
import valvirel.core.access.Access;
import valvirel.core.access.BodyContentAccess;
import valvirel.core.access.ByteBufferAccess;
import valvirel.core.access.ByteWriterAccess;
import valvirel.core.access.CallableStatementAccess;
import valvirel.core.access.ClobAccess;
import valvirel.core.access.CollectionsAccess;
import valvirel.core.access.ConnectionAccess;
import valvirel.core.access.CookieAccess;
import valvirel.core.access.DNSNameServiceAccess;
import valvirel.core.access.DataSourceAccess;
import valvirel.core.access.DatabaseMetaDataAccess;
import valvirel.core.access.FilterAccess;
import valvirel.core.access.FormatterAccess;
import valvirel.core.access.HttpSessionAccess;
import valvirel.core.access.InetAddressAccess;
import valvirel.core.access.InputStreamAccess;
import valvirel.core.access.IteratorAccess;
import valvirel.core.access.JspCommonExtraWriterAccess;
import valvirel.core.access.JspContextAccess;
import valvirel.core.access.JspWriterAccess;
import valvirel.core.access.LocaleAccess;
import valvirel.core.access.MapAccess;
import valvirel.core.access.MapEntryAccess;
import valvirel.core.access.NClobAccess;
import valvirel.core.access.PreparedStatementAccess;
import valvirel.core.access.PrintWriterAccess;
import valvirel.core.access.ResultSetAccess;
import valvirel.core.access.SQLExceptionAccess;
import valvirel.core.access.SQLXMLAccess;
import valvirel.core.access.ServletAccess;
import valvirel.core.access.ServletRequestAccess;
import valvirel.core.access.ServletResponseAccess;
import valvirel.core.access.StatementAccess;
import valvirel.core.access.WriterAccess;
import valvirel.core.access.XMLParserAccess;
import valvirel.core.agent.patch.PatchAgentEnvironment;
import valvirel.core.agent.secure.NgWafAgentEnvironment;
import valvirel.core.agent.secure.SecureAgentEnvironment;
import valvirel.core.armr.patch.ARMRClassLoader;
import valvirel.core.armr.patch.JavacFileManager;
import valvirel.core.armr.patch.PatchRuleConsumer;
import valvirel.core.armr.patch.PatchTrampolineImpl;
import valvirel.core.cache.ThreadState;
import valvirel.core.config.BuiltInSelfTest;
import valvirel.core.config.ConsoleLogger;
import valvirel.core.config.Flag;
import valvirel.core.env.ClassLoaderReference;
import valvirel.core.env.ClassLoaderSupport;
import valvirel.core.env.Environment;
import valvirel.core.env.JVMBugs;
import valvirel.core.env.JavacCompilerLoader;
import valvirel.core.env.JdkModuleClassTransformer;
import valvirel.core.env.JdkVerifyAccessTransformer;
import valvirel.core.env.ModuleSupport;
import valvirel.core.env.ModuleSupportImpl;
import valvirel.core.env.ProGuardNames;
import valvirel.core.env.ValvirelClassLoader;
import valvirel.core.env.TraceExceptions;
import valvirel.core.env.TraceExceptionsTransformer;
import valvirel.core.env.TrampolineLoader;
import valvirel.core.exception.UncatchableThrowablesTrampolineImpl;
import valvirel.core.jaf.Category;
import valvirel.core.jaf.InvalidRuleException;
import valvirel.core.jaf.JavaApplicationFirewall;
import valvirel.core.jaf.RulesUpdaterService;
import valvirel.core.recompiler.ActionTrampolineImpl;
import valvirel.core.recompiler.ClassConsumer;
import valvirel.core.recompiler.Consumer;
import valvirel.core.recompiler.FieldConsumer;
import valvirel.core.recompiler.JREInfo;
import valvirel.core.recompiler.MethodConsumer;
import valvirel.core.recompiler.Recompiler;
import valvirel.core.recompiler.TagTrampolineImpl;
import valvirel.core.utils.Java8Access;
import valvirel.core.utils.Java9Access;
import valvirel.core.utils.PathNormalizer;

public abstract class AgentEnvironment extends Environment {

    /**
     * One name serves trampoline bootup, dependency loading and the agent jar path, so the three
     * always refer to the same jar.
     */
    private static final String CORE_JAR_FILENAME = "core.jar";

    /**
     * Read once during class initialization; a later change to the flag does not switch locking on
     * or off.
     */
    private static final boolean LOCK_AGENT_STARTUP = Flag.getBoolean("com.obnonex.LockAgentStartup");

    /**
     * Non-null only between lockAgentStartupIfEnabled and unlockAgentStartupIfEnabled; waiting
     * threads compare against it.
     */
    private static Thread startupThread;
    /**
     * Created once when locking is on and kept afterwards; it serves as both monitor and wake-up
     * channel.
     */
    private static Object startupLock;
    /**
     * Set only at the very end of start, so isBooted stays false if start throws or halts.
     */
    private static boolean started;
    /**
     * Set at the start of start and never cleared, which makes every later call return at once.
     */
    private static boolean starting;

    /**
     * The version range check and the fatal-defect check both throw before
     * JVMBugs.applyWorkarounds runs, so workarounds are applied only to a JVM that passed. Fatal
     * defects can be overridden by a flag; the version range cannot.
     */
    private static void checkJVM(Instrumentation inst) {
        JREInfo jreInfo = JREInfo.getHostInfo();

        if (!jreInfo.isJava5Plus() || !jreInfo.isJava17Minus())
            throw new UnsupportedOperationException(Messages.unsupportedJavaVersion(System.getProperty("java.specification.version")));

        if (JVMBugs.hasFatalBugs() && !Flag.getBoolean("com.obnonex.IgnoreFatalJVMBugs"))
            throw new UnsupportedOperationException(Messages.JVM_DEFECT);

        JVMBugs.applyWorkarounds(inst);
    }

    // when startup locking is enabled, blocks other threads until the startup thread has finished
    public static void waitForAgentStartup() {
        if (LOCK_AGENT_STARTUP) {
            // Copied to a local so that the monitor used below stays the same object even if the
            // field is read again.
            Object startupLock = AgentEnvironment.startupLock;

            if (startupLock != null) {
                Thread currentThread = Thread.currentThread();

                synchronized (startupLock) {
                    Thread startupThread = AgentEnvironment.startupThread;

                    // The startup thread itself passes straight through, so instrumented code
                    // reached during start does not wait on its own startup. If locking is off or
                    // start has not yet created the lock, the method returns at once.
                    while (startupThread != null && startupThread != currentThread) {
                        try {
                            // The 100 ms timeout makes the loop re-read the field even when a
                            // notification is missed, and interrupts are swallowed so a waiter
                            // keeps waiting until startup clears the thread.
                            startupLock.wait(100);
                        } catch (InterruptedException ignored) {
                        }

                        startupThread = AgentEnvironment.startupThread;
                    }
                }
            }
        }
    }

    /**
     * Synchronized on the class and required to find a fresh state: not started, no owner thread
     * and no lock. The calling thread becomes the owner.
     */
    private static synchronized void lockAgentStartupIfEnabled() {
        if (LOCK_AGENT_STARTUP) {
            if (started || startupThread != null || startupLock != null)
                BuiltInSelfTest.ENVIRONMENT.fail("invalid state");

            startupThread = Thread.currentThread();
            startupLock = new Object();
        }
    }

    /**
     * Requires started to be true, which is why start sets it first. The owner is cleared inside
     * the lock's monitor so notifyAll wakes waiters that then see null and leave their loop.
     */
    private static synchronized void unlockAgentStartupIfEnabled() {
        if (LOCK_AGENT_STARTUP) {
            if (!started || startupThread == null || startupLock == null)
                BuiltInSelfTest.ENVIRONMENT.fail("invalid state");

            synchronized (startupLock) {
                startupThread = null;
                startupLock.notifyAll();
            }
        }
    }

    /**
     * Class-level synchronization serializes concurrent callers. The starting check also turns a
     * re-entrant call from the same thread into a no-op, because the monitor is reentrant.
     */
    public static synchronized void start(final Instrumentation inst) throws Exception {
        if (starting) return;

        /*
          Set at the very beginning to prevent re-execution of start(), even if start() throws.
          AgentEnvironment.started is set to true at the end of this method.
         */
        starting = true;

        lockAgentStartupIfEnabled();

        Flag.checkFlags();
        BuiltInSelfTest.configure();
        // Runs before any transformer below is registered, so an unsupported JVM makes start throw
        // before those transformers are added.
        checkJVM(inst);
        ClassPathSanitizer.stripObnonexFromClassPaths();

        JdkModuleClassTransformer.transformOnce(inst);

        TrampolineLoader.bootup(CORE_JAR_FILENAME);

        ModuleSupport.install(new ModuleSupportImpl());

        // on Java 9+, open the JRE packages the agent needs
        if (JREInfo.getHostInfo().isJava9Plus()) {
            // Opens the listed JRE packages, which Java 9 and later do not expose by default;
            // older JREs have no modules and skip this.
            ModuleSupport.addOpensForJRE("java.lang", "java.lang.instrument", "jdk.internal.misc", "sun.invoke.util", "sun.reflect.misc", "sun.net.dns");
        }

        JdkVerifyAccessTransformer.install(inst);

        // installs our own class loader support to Java Class loaders
        ClassLoaderSupport.install(new AgentClassLoaderSupport());

        if (TraceExceptions.ENABLED) {
            TraceExceptionsTransformer.initialize(inst);
        }

        // initialize Java Compiler loading system
        JavacCompilerLoader.loadJavaCompiler(inst);

        // ARMR recompiler installation
        AgentRecompiler recompiler = new AgentRecompiler(inst);
        // The recompiler is installed here but only started at the end, after the environment and
        // firewall rules exist.
        Recompiler.install(recompiler);

        // Compared case-insensitively, so "Secure" selects SecureAgentEnvironment. A null or
        // unknown value is logged and the JVM halts with status 1.
        final String environment = Flag.getValue("com.obnonex.AgentEnvironment");

        final AgentEnvironment environmentInstance;

        if ("secure".equalsIgnoreCase(environment)) {
            environmentInstance = new SecureAgentEnvironment(inst);
        } else if ("patch".equalsIgnoreCase(environment)) {
            environmentInstance = new PatchAgentEnvironment(inst);
        } else if ("ngwaf".equalsIgnoreCase(environment)) {
            environmentInstance = new NgWafAgentEnvironment(inst);
        } else {
            ConsoleLogger.severe(Messages.invalidEnvironmentFlag(environment));
            Runtime.getRuntime().halt(1);
            // Not reached at runtime, because halt does not return, but it lets the compiler treat
            // environmentInstance as definitely assigned below.
            return;
        }

        Environment.install(environmentInstance);

        DependencyLoader.init(CORE_JAR_FILENAME);
        DependencyLoader.loadRecursive(ProGuardNames.DRLVM_UNSAFE_PACKAGE);
        DependencyLoader.loadRecursive(ProGuardNames.ARMRLANG_PACKAGE);
        DependencyLoader.loadRecursive(ProGuardNames.VALVIREL_CORE_PACKAGE);

        // The firewall is stored statically and shared by every instance through getJaf. Invalid
        // rules halt the JVM with status -1, logging the full exception when the show-start flag
        // is set and only its message otherwise.
        jaf = new JavaApplicationFirewall(environmentInstance);
        try {
            jaf.initRules();
        } catch (InvalidRuleException e) {
            if (Flag.getBoolean("com.obnonex.ShowStart")) {
                ConsoleLogger.severe(e);
            } else {
                ConsoleLogger.severe(e.getMessage());
            }
            Runtime.getRuntime().halt(-1);
        }

        // Any Throwable from starting the updater is reduced to a warning, and startup continues
        // without automatic rule reloading.
        if (Flag.getBoolean("com.obnonex.rules.autoreload")) {
            try {
                new RulesUpdaterService(jaf).start();
            } catch (Throwable e) {
                ConsoleLogger.warning(Messages.RULES_AUTORELOAD_NOT_SUPPORTED);
            }
        }

        // start the recompiler with the selected environment
        recompiler.start(environmentInstance);

        Access.checkAllInstalled();

        // Must precede the unlock, which fails its state check unless started is already true.
        started = true;
        unlockAgentStartupIfEnabled();
    }

    // package prefixes of agent classes
    private static final String[] OBNONEX_PACKAGES = {"obnonex", "valvirel", "armrlang"};

    /**
     * An agent loader is enough on its own; otherwise the name must sit under one of the listed
     * package prefixes. A null name with a non-agent loader yields false.
     */
    @Override
    public boolean isObnonexClass(ClassLoader loader, String name) {
        if (isObnonexLoader(loader)) return true;
        if (name != null) {
            for (String pkg : OBNONEX_PACKAGES) {
                // The character after the prefix must be a dot or a slash, so both binary and
                // internal names match. For example, "valvirel.X" and "valvirel/X" match, but
                // "replicodex.X" and a bare "valvirel" do not.
                if (name.startsWith(pkg) && name.length() > pkg.length()) {
                    char c = name.charAt(pkg.length());
                    if (c == '.' || c == '/') return true;
                }
            }
        }
        return false;
    }

    /**
     * Protected, so only the concrete environments chosen in start create instances.
     */
    protected AgentEnvironment(Instrumentation instrumentationAPI) {
        this.instrumentationAPI = instrumentationAPI;
        // getClass() gives the loader of the concrete subclass. loadObnonexClass uses the loader
        // of AgentEnvironment itself, which can differ.
        this.agentLoader = getClass().getClassLoader();
    }

    /**
     * The base initialization runs first, then the access implementations are installed.
     */
    @Override
    protected void init() throws Exception {
        super.init();
        installAccessImpls();
    }

    /**
     * Each access type receives a fresh instance of itself through its static install method.
     */
    private void installAccessImpls() {
        InetAddressAccess.install(new InetAddressAccess());
        DatabaseMetaDataAccess.install(new DatabaseMetaDataAccess());
        ResultSetAccess.install(new ResultSetAccess());
        SQLExceptionAccess.install(new SQLExceptionAccess());
        DNSNameServiceAccess.install(new DNSNameServiceAccess());
        DataSourceAccess.install(new DataSourceAccess());
        ConnectionAccess.install(new ConnectionAccess());
        NClobAccess.install(new NClobAccess());
        PreparedStatementAccess.install(new PreparedStatementAccess());
        CallableStatementAccess.install(new CallableStatementAccess());
        StatementAccess.install(new StatementAccess());
        ClobAccess.install(new ClobAccess());
        SQLXMLAccess.install(new SQLXMLAccess());
        MapAccess.install(new MapAccess());
        CollectionsAccess.install(new CollectionsAccess());
        IteratorAccess.install(new IteratorAccess());
        MapEntryAccess.install(new MapEntryAccess());
        ByteBufferAccess.install(new ByteBufferAccess());
        ByteWriterAccess.install(new ByteWriterAccess());
        FormatterAccess.install(new FormatterAccess());
        JspCommonExtraWriterAccess.install(new JspCommonExtraWriterAccess());
        JspWriterAccess.install(new JspWriterAccess());
        LocaleAccess.install(new LocaleAccess());
        PrintWriterAccess.install(new PrintWriterAccess());
        WriterAccess.install(new WriterAccess());
        BodyContentAccess.install(new BodyContentAccess());
        CookieAccess.install(new CookieAccess());
        FilterAccess.install(new FilterAccess());
        HttpSessionAccess.install(new HttpSessionAccess());
        JspContextAccess.install(new JspContextAccess());
        ServletAccess.install(new ServletAccess());
        ServletRequestAccess.install(new ServletRequestAccess());
        ServletResponseAccess.install(new ServletResponseAccess());
        InputStreamAccess.install(new InputStreamAccess());
        XMLParserAccess.install(new XMLParserAccess());
    }

    /**
     * Returns a new loader on every call, backed by the given output buffers.
     */
    @Override
    public ARMRClassLoader newARMRClassLoader(ClassLoaderReference parent, Map<String, JavacFileManager.GeneratedClassBuffer> outputBuffers) {
        return new ARMRClassLoader(parent, outputBuffers);
    }

    /**
     * Set by the constructor and returned unchanged by getInstrumentation.
     */
    private final Instrumentation instrumentationAPI;
    private final ClassLoader agentLoader;
    /**
     * Computed lazily on the first getBootstrapURLs call and reused afterwards.
     */
    private URL[] bootstrapPath;

    @Override
    public Class loadObnonexClass(String className) throws ClassNotFoundException {
        // Passing false means the class is located without running its static initializers.
        return Class.forName(className, false, AgentEnvironment.class.getClassLoader());
    }

    @Override
    public boolean isObnonexClass(Class theClass) {
        // A null class is never an agent class; otherwise the answer comes from its loader and
        // name.
        if (theClass == null)
            return false;
        else
            return isObnonexClass(theClass.getClassLoader(), theClass.getName());
    }

    /**
     * The first caller triggers initBootstrapPath; the caller then receives the cached array
     * itself.
     */
    @Override
    public URL[] getBootstrapURLs() {
        if (bootstrapPath == null)
            initBootstrapPath();
        //noinspection ReturnOfCollectionOrArrayField
        return bootstrapPath;
    }

    /**
     * Chooses the Java 9 or Java 8 lookup according to the application JRE version.
     */
    private synchronized void initBootstrapPath() {
        if (getApplicationJRE().isJava9Plus()) {
            bootstrapPath = Java9Access.getBootstrapURLs();
        } else {
            bootstrapPath = Java8Access.getBootstrapURLs();
        }
    }

    @Override
    public boolean isBooted() {
        // True only once start has run to completion.
        return started;
    }

    private static JavaApplicationFirewall jaf;

    @Override
    public JavaApplicationFirewall getJaf() {
        return jaf;
    }

    /**
     * Every hook category is compiled here; the argument is not consulted.
     */
    @Override
    public boolean shouldCompileHooks(Category... ignored) {
        return true;
    }

    @Override
    public File getAgentJarFile() {
        // The home directory comes from a flag and is normalized before the core jar name is
        // appended.
        String obnonexProductHome = PathNormalizer.normalize(Flag.getValue("com.obnonex.ObnonexHome"));
        return new File(obnonexProductHome, CORE_JAR_FILENAME);
    }

    @Override
    public File getGuestJarFile() {
        // No guest jar exists in this environment, so null is returned.
        return null;
    }

    @Override
    public Instrumentation getInstrumentation() {
        return instrumentationAPI;
    }

    @Override
    public boolean isVirtualized() {
        return false;
    }

    @Override
    public boolean isValvirelThread(Thread thread) {
        return false;
    }

    /**
     * Thread state is not kept here; both accessors throw whatever
     * BuiltInSelfTest.ENVIRONMENT.failIfEnabledWithThrow returns.
     */
    @Override
    public ThreadState getThreadState(Thread thread) {
        throw BuiltInSelfTest.ENVIRONMENT.failIfEnabledWithThrow("ThreadState is not supported");
    }

    @Override
    public void setThreadState(Thread thread, ThreadState threadState) {
        throw BuiltInSelfTest.ENVIRONMENT.failIfEnabledWithThrow("ThreadState is not supported");
    }

    @Override
    public JREInfo getApplicationJRE() {
        // The application JRE is the same as the host JRE, since the agent runs in the host JVM.
        return JREInfo.getHostInfo();
    }

    /**
     * Each consumer getter loads its class through Consumer.load and casts the result to
     * MethodConsumer.
     */
    protected MethodConsumer getLoadClassConsumer() {
        return (MethodConsumer) Consumer.load(LoadClassConsumer.class);
    }

    protected MethodConsumer getLatestUserDefinedLoaderConsumer() {
        return (MethodConsumer) Consumer.load(LatestUserDefinedLoaderConsumer.class);
    }

    protected MethodConsumer getPatchRuleConsumer() {
        return (MethodConsumer) Consumer.load(PatchRuleConsumer.class);
    }

    /**
     * Registers eight recompiler hooks with the trampoline loader, covering class loading, loader
     * lookup, URL queries, patches, actions, tags, uncatchable throwables and java.lang.
     */
    protected void addTrampolines() {
        TrampolineLoader.addRecompilerHooks(new LoadClassTrampolineImpl());
        TrampolineLoader.addRecompilerHooks(new LatestUserDefinedLoaderTrampolineImpl());
        TrampolineLoader.addRecompilerHooks(new GetURLsTrampolineImpl());
        TrampolineLoader.addRecompilerHooks(new PatchTrampolineImpl());
        TrampolineLoader.addRecompilerHooks(new ActionTrampolineImpl());
        TrampolineLoader.addRecompilerHooks(new TagTrampolineImpl());
        TrampolineLoader.addRecompilerHooks(new UncatchableThrowablesTrampolineImpl());
        TrampolineLoader.addRecompilerHooks(new valvirel.core.java.lang.JavaLangTrampolineImpl());
    }

    @Override
    public boolean isObnonexLoader(ClassLoader loader) {
        // The agent loader is compared by identity. Any ValvirelClassLoader also counts as an
        // agent loader.
        return loader == agentLoader || loader instanceof ValvirelClassLoader;
    }

    /**
     * Concrete environments supply the class, field and method consumers that shape what the
     * recompiler does.
     */
    abstract protected ClassConsumer[] getClassConsumers();

    abstract protected FieldConsumer[] getFieldConsumers();

    abstract protected MethodConsumer[] getMethodConsumers();
}
