package obnonex.utils;

/**
 * Gathers the main configuration option names public for customers.
 */
public class UserOptions {

    /**
     * Each constant is a compile-time String, so its value is copied into every class that reads
     * it. Changing a value means recompiling those callers as well as this class.
     */
    public final static String HOST_UNIT_TESTS_RUN_AND_EXIT = "com.obnonex.debug.unittest";
    
    
    /**
     * Name of the agent.
     */
    public static final String AGENT_NAME = "com.obnonex.agent.name";

    
    
    /**
     * Deprecated keys stay defined so code that still names them keeps compiling. The annotation
     * only adds a compiler warning and does not change the key's value.
     */
    @Deprecated
    public static final String JVM_NAME = "com.obnonex.jvm.name";

    
    @Deprecated
    public static final String AUTO_GENERATE_NAME = "com.obnonex.jvm.autoname";
    
    
    
    @Deprecated
    public static final String JVC_NAME = "com.obnonex.jvc.name";

    
    @Deprecated
    public static final String JVC_AUTONAME = "com.obnonex.jvc.autoname";

    
    
    @Deprecated
    public static final String JVC_AUTONAME_PREFIX = "com.obnonex.jvc.autoname.prefix";
    
    
    
    /**
     * Environment the agent is running in.
     */
    public final static String AGENT_ENVIRONMENT = "com.obnonex.AgentEnvironment";
    
    
    
    /**
     * AWS access key.
     */
    public final static String AWS_ACCESS_KEY = "com.obnonex.accessKey";
    
    
    
    /**
     * AWS secret key.
     */
    public final static String AWS_SECRET_KEY = "com.obnonex.secretKey";


    /**
     * AWS region.
     */
    public final static String AWS_REGION = "com.obnonex.region";


    // -- Property keys for the controller and Elasticsearch connections.
    
    public final static String PROPERTY_CONTROLLER_PRESENT = "ControllerPresent";
    /**
     * Unlike the keys above, these names have no com.obnonex. prefix, so they are looked up under
     * the bare name exactly as written.
     */
    public final static String PROPERTY_CONTROLLER_SECURE = "ControllerSecure";
    public final static String PROPERTY_CONTROLLER_HOST = "ControllerHost";
    public final static String PROPERTY_CONTROLLER_PORT = "ControllerPort";
    
    public final static String PROPERTY_CONTROLLER_RELAY = "ControllerRelay";
    public final static String PROPERTY_CONTROLLER_RELAY_PORT = "ControllerRelayPort";
    public final static String PROPERTY_CONTROLLER_RELAY_JAVA_PATH = "ControllerRelayJavaPath";
    
    
    public final static String PROPERTY_ELASTICSEARCH_PRESENT = "ElasticsearchPresent";
    public final static String PROPERTY_ELASTICSEARCH_SECURE = "ElasticsearchSecure";
    public final static String PROPERTY_ELASTICSEARCH_HOST = "ElasticsearchHost";
    public final static String PROPERTY_ELASTICSEARCH_PORT = "ElasticsearchPort";
    public final static String PROPERTY_ELASTICSEARCH_INDEX = "ElasticsearchIndex";
    
    public final static String PROPERTY_ELASTICSEARCH_RELAY = "ElasticsearchRelay";
    public final static String PROPERTY_ELASTICSEARCH_RELAY_PORT = "ElasticsearchRelayPort";
    
    
    @Deprecated
    public final static String PROPERTY_ELASTICSEARCH_KEY = "ElasticsearchKey";
    
    /**
     * Username when authenticating with elasticsearch.
     */
    public final static String PROPERTY_ELASTICSEARCH_USERNAME = "ElasticsearchUsername";
    
    /**
     * Password when authenticating with elasticsearch.
     */
    public final static String PROPERTY_ELASTICSEARCH_PASSWORD = "ElasticsearchPassword";

}
