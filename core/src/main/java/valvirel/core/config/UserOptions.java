/*
 * Declares the names of the program's configuration flags as string constants, each tagged with a
 * FlagInfo annotation that records the flag's value type, its default as text where one is set,
 * and its feature group. The class has no methods and no instance state; everything else in it is
 * these constants. They are compile-time constants, so javac copies their text into every class
 * that reads them, and changing a key string means recompiling those classes too. The section
 * comments group flags only loosely; the feature element, not a flag's position, records which
 * group it belongs to.
 */
package valvirel.core.config;

/**
 * The class is final, so it cannot be subclassed. Because no constructor is declared, Java
 * supplies a public no-argument one, but an instance carries no state.
 */
public final class UserOptions {

	@Deprecated @FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.JVM)
	public static final String JVM_NAME = "com.obnonex.jvm.name";
	@Deprecated @FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String AUTO_GENERATE_NAME = "com.obnonex.jvm.autoname";
	
	// Container
	@Deprecated @FlagInfo(type = FlagValueType.STRING, value = "jvc-1", feature = FlagFeature.JVM)
	public static final String JVC_NAME = "com.obnonex.jvc.name";
	/**
	 * Of the deprecated naming flags, only the two autoname switches and JVC_NAME give a value
	 * element. JVM_NAME and JVC_AUTONAME_PREFIX leave the default to FlagInfo's own element
	 * default.
	 */
	@Deprecated @FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String JVC_AUTONAME = "com.obnonex.jvc.autoname";
	@Deprecated @FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.JVM)
	public static final String JVC_AUTONAME_PREFIX = "com.obnonex.jvc.autoname.prefix";
	
	/**
	 * Unlike the naming flags above it, AGENT_NAME is not deprecated, and its key sits under an
	 * agent segment rather than jvm or jvc.
	 */
	@FlagInfo(type = FlagValueType.STRING, value = "", feature = FlagFeature.JVM)
	public static final String AGENT_NAME = "com.obnonex.agent.name";

	// Misc
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String APPLY_INTERNAL_PATCHES = "com.obnonex.ApplyInternalPatches";
	/**
	 * BOOLEAN defaults in this class are written as the texts true or false, never as Java boolean
	 * literals, because the annotation's value element takes a String.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String PRINT_STDIO_TO_HOST = "com.obnonex.print_stdio_to_host";
	/**
	 * This is the only constant here without the public modifier. Code outside the
	 * valvirel.core.config package cannot refer to it and has to spell out the key text instead.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	static final String PRINT_FLAGS_FINAL = "com.obnonex.PrintFlagsFinal";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String RUN_SHUTDOWN_HOOKS_ON_EXIT = "com.obnonex.run_shutdown_hooks_on_exit";
	/**
	 * ALLOC_UTF16_STRINGS defaults to true, so that behaviour applies unless a configuration sets
	 * the key to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String ALLOC_UTF16_STRINGS = "com.obnonex.AllocUTF16Strings";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String RUN_FINALIZERS_ON_EXIT = "com.obnonex.run_finalizers_on_exit";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String USE_VM_SIGNATURE_ATTRIBUTES = "com.obnonex.UseVMSignatureAttributes";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String USE_VM_TYPE_ANNOTATIONS_ATTRIBUTES = "com.obnonex.UseVMTypeAnnotationsAttributes";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String VERBOSE_STACK_TRACE = "com.obnonex.VerboseStackTrace";
	/**
	 * The NO_VERIFY key defaults to true, while VERIFY_CLASS_FILE_VERSION just below defaults to
	 * false. Anyone changing one should check how the two keys are read together.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String NO_VERIFY = "com.obnonex.NoVerify";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String VERIFY_CLASS_FILE_VERSION = "com.obnonex.VerifyClassFileVersion";

	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String USE_NSLR = "com.obnonex.UseNSLR";
	/**
	 * NSLR_BITS pairs by name with USE_NSLR just above, which defaults to true. It is typed INT,
	 * and its default is the decimal text 96.
	 */
	@FlagInfo(type = FlagValueType.INT, value = "96", feature = FlagFeature.JVM)
	public static final String NSLR_BITS = "com.obnonex.NSLRBits";
	/**
	 * The threshold is typed INT, and its default is the plain decimal text 49150.
	 */
	@FlagInfo(type = FlagValueType.INT, value = "49150", feature = FlagFeature.JVM)
	public static final String COMPACT_CONSTANT_POOL_THRESHOLD = "com.obnonex.CompactConstantPoolThreshold";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String USE_DELEGATED_ACCESSORS = "com.obnonex.UseDelegatedAccessors";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String USE_SHARED_SECRETS_FOR_STACK_TRACES = "com.obnonex.UseSharedSecretsForStackTraces";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String DECODE_UNKNOWN_VM_EXCEPTIONS = "com.obnonex.DecodeUnknownVMExceptions";

	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String ALLOW_STRING_REFLECTION = "com.obnonex.AllowStringReflection";

	/**
	 * The default is a comma-separated list with no spaces between its entries, held in one STRING
	 * flag rather than in several flags.
	 */
	@FlagInfo(type = FlagValueType.STRING, value = "j2ucrypto,j2pkcs11", feature = FlagFeature.JVM)
	public static final String LOAD_JRE_NATIVE_LIBRARIES = "com.obnonex.LoadJRENativeLibraries";
	/**
	 * The default is built by joining two string literals with +. Javac folds that into one
	 * constant, which an annotation element requires. The first literal ends in "management," and
	 * the second starts with "net", so the joined list reads management,net with no gap and no
	 * doubled comma.
	 */
	@SuppressWarnings("javadoc")
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.JVM, value = "cmm,awt,fontmanager,management,"
			+ "net,nio,unpack,jaas_unix,jpeg,rmi,lcms,dcpr,zip,w2k_lsa_auth,sunmscapi")
	public static final String EMULATE_JRE_NATIVE_LIBRARIES = "com.obnonex.EmulateJRENativeLibraries";
	/**
	 * Unlike most keys in this section, this key is all lower case, jnimode. Keys are written in
	 * several styles, so configurations must copy each one exactly as declared.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String JNI_MODE = "com.obnonex.jnimode";
	
	/**
	 * This is the only flag in the class in the GUEST feature group.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.GUEST)
	public static final String USE_ACC_IS_AUTHORIZED = "com.obnonex.UseACCIsAuthorized";
	
	/**
	 * Both compile switches default to false, so neither takes effect unless it is set.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String COMPILE_ALL_CLASSES = "com.obnonex.CompileAllClasses";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String USE_SYSTEM_COMPILER = "com.obnonex.UseSystemCompiler";
	
	/**
	 * PREFER_RETRANSFORM_CLASSES and USE_CLASS_FOR_NAME_INITIALIZE both default to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String PREFER_RETRANSFORM_CLASSES = "com.obnonex.PreferRetransformClasses";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String USE_CLASS_FOR_NAME_INITIALIZE = "com.obnonex.UseClassForNameInitialize";

	/**
	 * This flag sits among JVM flags but is tagged SECURITY, which shows that the feature element,
	 * not the section, decides its group.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.SECURITY)
	public static final String VIRTUALIZE_RT_JAR_MANIFEST = "com.obnonex.VirtualizeRTJarManifest";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String HIDE_OBNONEX_CLASS_PATH = "com.obnonex.HideObnonexClassPath";
	/**
	 * SUPPORT_DYNATRACE defaults to false, while HIDE_DYNATRACE_WARNINGS below defaults to true.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String SUPPORT_DYNATRACE = "com.obnonex.SupportDynatrace";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String HIDE_DYNATRACE_WARNINGS = "com.obnonex.HideDynatraceWarnings";
	
	/**
	 * IGNORE_FATAL_JVM_BUGS defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String IGNORE_FATAL_JVM_BUGS = "com.obnonex.IgnoreFatalJVMBugs";

	/**
	 * Of the three accelerate flags, the first two default to true and
	 * ACCELERATE_PRIVILEGED_ACTIONS defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String ACCELERATE_CLASS_FOR_NAME = "com.obnonex.AccelerateClassForName";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.JVM)
	public static final String ACCELERATE_READ_OBJECTS = "com.obnonex.AccelerateReadObjects";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String ACCELERATE_PRIVILEGED_ACTIONS = "com.obnonex.AcceleratePrivilegedActions";

	/**
	 * STACKLESS_EXCEPTIONS is a STRING flag with no value element, so its default is whatever
	 * FlagInfo declares for that element.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.JVM)
	public static final String STACKLESS_EXCEPTIONS = "com.obnonex.StacklessExceptions";

	/**
	 * The default is the decimal text 1000 for an INT flag.
	 */
	@FlagInfo(type = FlagValueType.INT, value = "1000", feature = FlagFeature.JVM)
	public static final String ZIP_ENTRY_CACHE_THRESHOLD = "com.obnonex.ZipEntryCacheThreshold";

	/**
	 * The default is the four-letter text null, a string literal, not a null reference. Java does
	 * not allow null as an annotation element value.
	 */
	@FlagInfo(type = FlagValueType.STRING, value = "null", feature = FlagFeature.JVM)
	public static final String LATEST_USER_DEFINED_LOADER_DEFAULT = "com.obnonex.LatestUserDefinedLoaderDefault";

	/**
	 * STRIP_STACKMAP_TABLES_FROM_JAVA6 defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String STRIP_STACKMAP_TABLES_FROM_JAVA6 = "com.obnonex.StripStackMapTablesFromJava6";

	/**
	 * COMPILE_OVERSIZED_METHODS defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String COMPILE_OVERSIZED_METHODS = "com.obnonex.CompileOversizedMethods";

	/**
	 * ENABLE_PARALLEL_STARTUP_FOR_RENSERVER and LOCK_AGENT_STARTUP both default to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String ENABLE_PARALLEL_STARTUP_FOR_RENSERVER = "com.obnonex.EnableParallelStartupForRENServer";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String LOCK_AGENT_STARTUP = "com.obnonex.LockAgentStartup";
	
	/**
	 * TRACE_MODULE_SUPPORT defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.JVM)
	public static final String TRACE_MODULE_SUPPORT = "com.obnonex.TraceModuleSupport";

	// *** Launcher OPTIONS ***
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.LAUNCHER)
	public static final String OBNONEX_HOME = "com.obnonex.ObnonexHome";
	/**
	 * The launcher's path and name flags from OBNONEX_HOME through OBNONEX_PROPERTIES are STRING
	 * flags with no value element.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.LAUNCHER)
	public static final String CONTAINER_HOME = "com.obnonex.ContainerHome";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.LAUNCHER)
	public static final String OBNONEX_AGENT = "com.obnonex.ObnonexAgent";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.LAUNCHER)
	public static final String OBNONEX_PROPERTIES = "com.obnonex.ObnonexProperties";
	/**
	 * This flag sits among the launcher options but is tagged MC.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String SHARED_PROPERTIES = "com.obnonex.SharedProperties";

	/**
	 * SHOW_START and HIDE_START are separate flags, and both default to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.LAUNCHER)
	public static final String SHOW_START = "com.obnonex.ShowStart";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.LAUNCHER)
	public static final String HIDE_START = "com.obnonex.HideStart";
	/**
	 * ALLOW_VM_AGENTS, ALLOW_VM_PROPERTIES and ABSOLUTE_PATH_PROPERTIES are STRING flags with no
	 * value element.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.LAUNCHER)
	public static final String ALLOW_VM_AGENTS = "com.obnonex.AllowVMAgents";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.LAUNCHER)
	public static final String ALLOW_VM_PROPERTIES = "com.obnonex.AllowVMProperties";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.LAUNCHER)
	public static final String ABSOLUTE_PATH_PROPERTIES = "com.obnonex.AbsolutePathProperties";

	// General MC Parameters
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String MC_ORG_ID = "com.obnonex.OrgId";
	/**
	 * The three AWS_ constants name credential and region keys only. No value element is given, so
	 * no credential text appears in this source.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String AWS_ACCESS_KEY = "com.obnonex.accessKey";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String AWS_SECRET_KEY = "com.obnonex.secretKey";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String AWS_REGION = "com.obnonex.region";
	/**
	 * MC_CONTROLLER_PRESENT is a BOOLEAN flag that defaults to true.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_PRESENT = "com.obnonex.ControllerPresent";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_UNAVAILABLE_ACTION = "com.obnonex.ControllerUnavailableAction";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_HOST = "com.obnonex.ControllerHost";
	/**
	 * The controller port is typed STRING, not INT, and has no value element.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_PORT = "com.obnonex.ControllerPort";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_SECURE = "com.obnonex.ControllerSecure";
	/**
	 * MC_CONTROLLER_SSL_CERT_VALIDATION defaults to true. Its key is spelled
	 * ControllerSSLCertificateValidation, which is longer than the constant name suggests.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_SSL_CERT_VALIDATION = "com.obnonex.ControllerSSLCertificateValidation";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_KEY = "com.obnonex.ControllerKey";
	/**
	 * MC_CONTROLLER_RELAY defaults to false, and MC_CONTROLLER_RELAY_JAVA has no default.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_RELAY = "com.obnonex.ControllerRelay";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_RELAY_JAVA = "com.obnonex.ControllerRelayJavaPath";
	/**
	 * The relay port is typed STRING, so its default 48080 is carried as text.
	 * MC_ELASTICSEARCH_RELAY_PORT below does the same with 49200.
	 */
	@FlagInfo(type = FlagValueType.STRING, value = "48080", feature = FlagFeature.MC)
	public static final String MC_CONTROLLER_RELAY_PORT = "com.obnonex.ControllerRelayPort";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.MC)
	public static final String MC_ELASTICSEARCH_RELAY = "com.obnonex.ElasticsearchRelay";
	@FlagInfo(type = FlagValueType.STRING, value = "49200", feature = FlagFeature.MC)
	public static final String MC_ELASTICSEARCH_RELAY_PORT = "com.obnonex.ElasticsearchRelayPort";
	/**
	 * MC_NODE_ID and MC_NODE_PASSWORD are STRING flags with no value element.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String MC_NODE_ID = "com.obnonex.NodeId";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String MC_NODE_PASSWORD = "com.obnonex.NodePassword";

	
	/**
	 * CONSOLE_LOG is a LAUNCHER flag whose default is the literal text null, the same pattern used
	 * for BUILT_IN_PROFILER.
	 */
	@FlagInfo(type = FlagValueType.STRING, value = "null", feature = FlagFeature.LAUNCHER)
	public static final String CONSOLE_LOG = "com.obnonex.ConsoleLog";
	/**
	 * The trust store key and its password key are MC STRING flags with no defaults, although they
	 * sit in a launcher section.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String OBNONEX_TRUST_STORE = "com.obnonex.trustStore";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String OBNONEX_TRUST_STORE_PASSWORD = "com.obnonex.trustStorePassword";
	@FlagInfo(type = FlagValueType.STRING, value = "null", feature = FlagFeature.LAUNCHER)
	public static final String BUILT_IN_PROFILER = "com.obnonex.BuiltInProfiler";
	/**
	 * PROBE_JAVA_VM defaults to true.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.LAUNCHER)
	public static final String PROBE_JAVA_VM = "com.obnonex.ProbeJavaVM";

	/**
	 * These three constants carry no FlagInfo. They are not flag keys but the texts
	 * AGENT_ENVIRONMENT can hold.
	 */
	public static final String AGENT_ENVIRONMENT_NGWAF = "ngwaf";
	public static final String AGENT_ENVIRONMENT_PATCH = "patch";
	public static final String AGENT_ENVIRONMENT_SECURE = "secure";
	/**
	 * The default refers to AGENT_ENVIRONMENT_SECURE, which works because that field is a
	 * compile-time constant. Changing that constant's text also changes this flag's default.
	 */
	@FlagInfo(type = FlagValueType.STRING, value = AGENT_ENVIRONMENT_SECURE, feature = FlagFeature.LAUNCHER)
	public static final String AGENT_ENVIRONMENT = "com.obnonex.AgentEnvironment";

	// Elasticsearch Parameters
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.MC)
	public static final String ELASTICSEARCH_PRESENT = "com.obnonex.ElasticsearchPresent";
	/**
	 * ELASTICSEARCH_HOST defaults to localhost, and ELASTICSEARCH_PORT below defaults to the text
	 * 9200, typed STRING.
	 */
	@FlagInfo(type = FlagValueType.STRING, value = "localhost", feature = FlagFeature.MC)
	public static final String ELASTICSEARCH_HOST = "com.obnonex.ElasticsearchHost";
	@FlagInfo(type = FlagValueType.STRING, value = "9200", feature = FlagFeature.MC)
	public static final String ELASTICSEARCH_PORT = "com.obnonex.ElasticsearchPort";
	/**
	 * ELASTICSEARCH_SECURE defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.MC)
	public static final String ELASTICSEARCH_SECURE = "com.obnonex.ElasticsearchSecure";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String ELASTICSEARCH_INDEX = "com.obnonex.ElasticsearchIndex";
	/**
	 * ELASTICSEARCH_KEY is deprecated. ELASTICSEARCH_USERNAME and ELASTICSEARCH_PASSWORD below are
	 * not, and none of the three has a default.
	 */
	@Deprecated @FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String ELASTICSEARCH_KEY = "com.obnonex.ElasticsearchKey";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String ELASTICSEARCH_USERNAME = "com.obnonex.ElasticsearchUsername";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.MC)
	public static final String ELASTICSEARCH_PASSWORD = "com.obnonex.ElasticsearchPassword";

	// *** RULES-RELATED and OPTIONS ***
	@FlagInfo(type = FlagValueType.STRING, value = "LOCAL", feature = FlagFeature.SECURITY)
	public static final String LOG_PROPERTY_LOG_MODE = "com.obnonex.log.mode";
	/**
	 * LOG_PROPERTY_LOG_MODE above defaults to LOCAL, while this remote host key has no default.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.SECURITY)
	public static final String LOG_PROPERTY_REMOTE_HOST = "com.obnonex.log.host";
	/**
	 * RULES_LOG_PATH is deprecated. Its key sits under rules, whereas the other logging keys sit
	 * under log.
	 */
	@Deprecated @FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.SECURITY)
	public static final String RULES_LOG_PATH = "com.obnonex.rules.log";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.SECURITY)
	public static final String LOG_PROPERTY_FILE_NAME = "com.obnonex.log.file";
	@FlagInfo(type = FlagValueType.INT, value = "10MB", feature = FlagFeature.SECURITY)
	public static final String LOG_PROPERTY_MAX_FILE_SIZE_BYTES = "com.obnonex.log.file.maxsize";
	/**
	 * LOG_PROPERTY_MAX_BACKUP_INDEX defaults to 1, and daily rotation below defaults to false.
	 */
	@FlagInfo(type = FlagValueType.INT, value = "1", feature = FlagFeature.SECURITY)
	public static final String LOG_PROPERTY_MAX_BACKUP_INDEX = "com.obnonex.log.file.maxindex";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String LOG_PROPERTY_ROTATE_DAILY = "com.obnonex.log.file.rotatedaily";
	@FlagInfo(type = FlagValueType.STRING, value = "", feature = FlagFeature.SECURITY)
	public static final String CEF_REDACTION = "com.obnonex.log.cef.redaction";

	/**
	 * DOMAIN_NAME_HOST uses a CamelCase last segment under log, unlike the lower-case log keys
	 * beside it.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.SECURITY)
	public static final String DOMAIN_NAME_HOST = "com.obnonex.log.DomainNameHost";

	/**
	 * The five unsafe. flags are SECURITY BOOLEANs, and each defaults to false. Their keys use
	 * underscores after the unsafe segment.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String UNSAFE_DISABLE_ZEROING_ON_ALLOC = "com.obnonex.unsafe.disable_zeroing_on_alloc";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String UNSAFE_DISABLE_ZEROING_ON_FREE = "com.obnonex.unsafe.disable_zeroing_on_free";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String UNSAFE_ENABLE_ADDRESS_OBFUSCATION = "com.obnonex.unsafe.enable_address_obfuscation";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String UNSAFE_ENABLE_PROTECTED_UNSAFE = "com.obnonex.unsafe.enable_protected_unsafe";
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String UNSAFE_ERROR_ON_ILLEGAL_ACCESS = "com.obnonex.unsafe.error_on_illegal_access";

	/**
	 * LOCAL_RULES_FILE_PATH and RULES_DIR are STRING flags with no defaults.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.SECURITY)
	public static final String LOCAL_RULES_FILE_PATH = "com.obnonex.rules.local";
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.SECURITY)
	public static final String RULES_DIR = "com.obnonex.rules.dir";
	/**
	 * Autoreload defaults to false. The INT interval below defaults to 5; its unit is not stated
	 * here.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String RULES_AUTORELOAD_ENABLED = "com.obnonex.rules.autoreload";
	@FlagInfo(type = FlagValueType.INT, value = "5", feature = FlagFeature.SECURITY)
	public static final String RULES_AUTORELOAD_INTERVAL = "com.obnonex.rules.autoreload.interval";


	/**
	 * FAST_STRING_LEXING defaults to true.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "true", feature = FlagFeature.SECURITY)
	public static final String FAST_STRING_LEXING = "com.obnonex.FastStringLexing";
	/**
	 * The key text reads HtmlLexerByteEncoding while the constant is LEXER_BYTE_ENCODING.
	 * Configurations must use the key text.
	 */
	@FlagInfo(type = FlagValueType.STRING, feature = FlagFeature.SECURITY)
	public static final String LEXER_BYTE_ENCODING = "com.obnonex.HtmlLexerByteEncoding";
	/**
	 * The constant is named OVERRIDE_SECURITY_MANAGER, but its key is DisableSecurityManager. It
	 * defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String OVERRIDE_SECURITY_MANAGER = "com.obnonex.DisableSecurityManager";

	/**
	 * DISABLE_TAINT_METADATA defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String DISABLE_TAINT_METADATA = "com.obnonex.DisableTaintMetadata";

	@FlagInfo(type = FlagValueType.STRING, value = "", feature = FlagFeature.SECURITY)
	public static final String SESSION_COOKIE_NAME = "com.obnonex.SessionCookieName";
	
	/**
	 * MAX_TAINT_DATA_FLOWS is an INT flag whose default is the decimal text 50000.
	 */
	@FlagInfo(type = FlagValueType.INT, value = "50000", feature = FlagFeature.SECURITY)
	public static final String MAX_TAINT_DATA_FLOWS = "com.obnonex.MaxTaintDataFlows";
	
	/**
	 * Maximal length of a tainted buffer.
	 */
	@FlagInfo(type = FlagValueType.INT, value = "4096", feature = FlagFeature.SECURITY)
	public static final String MAX_TAINT_BUFFER_LENGTH = "com.obnonex.MaxTaintBufferLength";
	
	/**
	 * This is the only BOOLEAN flag in the class without a value element. Because the code
	 * compiles, FlagInfo must declare a default for that element, and this flag takes it.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, feature = FlagFeature.SECURITY)
	public static final String TAINT_HASHED_STRINGS = "com.obnonex.TaintHashedStrings";
	
	/**
	 * USE_TAINTED_STRING_BUILDER_EXPANSION defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String USE_TAINTED_STRING_BUILDER_EXPANSION = "com.obnonex.UseTaintedStringBuilderExpansion";
	
	/**
	 * COMPILE_INACTIVE_HOOKS defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String COMPILE_INACTIVE_HOOKS = "com.obnonex.CompileInactiveHooks";

	/**
	 * DESERIAL_MAX_READ is an INT flag whose default is the decimal text 16777216.
	 */
	@FlagInfo(type = FlagValueType.INT, value = "16777216", feature = FlagFeature.SECURITY)
	public static final String DESERIAL_MAX_READ = "com.obnonex.DeserialMaxRead";
	
	/**
	 * BUFFERLESS_LEXING defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String BUFFERLESS_LEXING = "com.obnonex.BufferlessLexing";

	@FlagInfo(type = FlagValueType.STRING, value = "", feature = FlagFeature.SECURITY)
	public static final String ALLOWED_SQLI_PAYLOADS = "com.obnonex.AllowSQLiPayloads";
	
	@FlagInfo(type = FlagValueType.STRING, value = "", feature = FlagFeature.SECURITY)
	public static final String ALLOWED_DESERIAL_PRIVILEGES = "com.obnonex.AllowDeserialPrivileges";
	
	/**
	 * Both MAX_EVENTS flags are tagged MC despite sitting among SECURITY flags, and both default
	 * to the text 0.
	 */
	@FlagInfo(type = FlagValueType.INT, value = "0", feature = FlagFeature.MC)
	public static final String MAX_EVENTS_PER_RULE = "com.obnonex.MaxEventsPerRule";
	
	@FlagInfo(type = FlagValueType.INT, value = "0", feature = FlagFeature.MC)
	public static final String MAX_EVENTS_DELAY = "com.obnonex.MaxEventsDelay";
	
	/**
	 * DISABLE_XML_JSON_TAINTING defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String DISABLE_XML_JSON_TAINTING = "com.obnonex.DisableXmlJsonTainting";
	
	/**
	 * DISABLE_HIDDEN_EXCEPTIONS is the last flag in the class and defaults to false.
	 */
	@FlagInfo(type = FlagValueType.BOOLEAN, value = "false", feature = FlagFeature.SECURITY)
	public static final String DISABLE_HIDDEN_EXCEPTIONS = "com.obnonex.DisableHiddenExceptions";

}
