/*
 * Gathers the text the agent reports, as constants for fixed messages and static methods that
 * splice caller values into a template by plain string concatenation. Nested classes group the
 * text by area: redirect wording, protection denials, rule-validation errors, XML entity checks
 * and sanitization outcomes. The class holds only constants and stateless methods, so any member
 * can be used at any time from any thread.
 */
package valvirel.core;

import armrlang.api.ArmrString;
import valvirel.core.config.UserOptions;

/**
 * Centralized set of messages reported by the Obnonex agent.
 */
public final class Messages {

    /**
     * Private so the class cannot be instantiated; every member is reached statically.
     */
    private Messages() {
    }

    public static final String JVM_DEFECT =
            "This Java VM is affected by a significant defect. Please contact Obnonex Support for assistance.";

    /**
     * The version is wrapped in double quotes, so "11" yields: Unsupported Java version "11".
     * Please contact ... A null argument prints as the word null through string concatenation.
     */
    public static String unsupportedJavaVersion(String javaVersion) {
        return "Unsupported Java version \"" + javaVersion + "\". Please contact Obnonex Support for assistance.";
    }

    /**
     * Fixed text logged as a warning by agent startup when starting the rules updater throws.
     */
    public static final String RULES_AUTORELOAD_NOT_SUPPORTED = "Property \"com.obnonex.rules.autoreload=true\" is not supported in this configuration.";

    public static final class Http {

        /**
         * The host is appended verbatim after "redirect to ", with no quoting or escaping.
         */
        public static String openRedirectTo(String host) {
            return "redirect to " + host;
        }
    }

    public static final String ERROR_INITIALIZING_COMPILER =
            "Unexpected error while initializing agent compiler. Agent compiler may not be available.";

    public static final String SYSTEM_COMPILER_NOT_FOUND =
            "System compiler not found. Using agent compiler.";

    public static final String COMPILER_RECOMENDATION =
            "Using system compiler. Agent compiler is recommended.";

    public static final String SUPPORT_BUT_DYNATRACE_NOT_DETECTED =
            "Property \"com.obnonex.SupportDynatrace=true\" but Dynatrace Agent is not detected.";

    public static final String ERROR_PARSING_LOG_PROPERTIES = "Error occurred while parsing log properties";

    public static final String MODULE_SUPPORT_FAILURE =
            "The Obnonex Agent failed to verify the current JVM configuration, please contact Obnonex Support for configuration assistance.";

    /**
     * Fixed texts for a denied resource and for the two outcomes of a same-origin check:
     * mismatching origins and no source origin at all.
     */
    public static final class Protect {

        public static final String ACCESS_DENIED =
                "Access denied to the resource";
        public static final String CSRF_SAME_ORIGIN_MISMATCH =
                "Source origin does not match target origin";
        public static final String CSRF_SAME_ORIGIN_MISSING_SOURCE =
                "Missing source origin";

    }

    /**
     * Used by startup when the environment flag matches none of its accepted values; a null flag
     * value prints as null inside the quotes.
     */
    public static String invalidEnvironmentFlag(String environment) {
        return "Invalid agent environment \"" + environment + "\".";
    }

    public static String invalidModule(String value) {
        return "Invalid module \"" + value + "\" for property \"com.obnonex.DisableModules\".";
    }

    /**
     * The value and version are joined with " version ", so arguments "Java" and "21" give "Java
     * version 21 is unsupported by ARMR Engine. ..."
     */
    public static String unsupportedByArmr(String value, String version) {
        return value + " version " + version + " is unsupported by ARMR Engine. ARMR compilation is DISABLED.";
    }

    public static String loggingPropertiesAreInvalid(String causeMessage) {
        return "Security events logging properties are invalid: " + causeMessage;
    }

    public static String loggingXMLConfigInvalid(String causeMessage) {
        return "LogFile Properties file contains invalid entries. No properties loaded: " + causeMessage;
    }

    public static String allocUtf16StringsIsNotSupported(String value) {
        return "Property \"com.obnonex.AllocUTF16Strings=true\" is not supported. Unknown field \"" + value + "\".";
    }

    /**
     * Embeds the property name from UserOptions.LOCAL_RULES_FILE_PATH, so renaming that constant
     * changes this message too.
     */
    public static String localRulesFileInvalid(String file) {
        return "Obnonex rules file \"" + file + "\" defined in property \"" + UserOptions.LOCAL_RULES_FILE_PATH + "\" does not exist or is inaccessible. No security rules were loaded.";
    }

    /**
     * Renders the flag as name=value, for example "Unrecognized ... flag: x=1".
     */
    public static String unrecognizedObnonexFlag(String name, String value) {
        return "Unrecognized Obnonex flag: " + name + "=" + value;
    }

    public static String deprecatedObnonexFlag(String name, String value) {
        return "Deprecated Obnonex flag: " + name + "=" + value;
    }

    /**
     * Messages for rejected rules; most begin with RULE_DUPLICATE_MSG_PREFIX, while a few describe
     * misconfiguration instead of duplication.
     */
    public static class RulesValidation {

        /**
         * Spells out the same "Rule duplicate, " opening as a literal and adds the host in single
         * quotes.
         */
        public static String duplicateOpenRedirectRule(String hostName) {
            return "Rule duplicate, only one Redirect rule for host '" + hostName + "' is allowed";
        }

        /**
         * The prefix and the literals joined to it are compile-time constants, so each field built
         * from it below is a constant expression.
         */
        private static final String RULE_DUPLICATE_MSG_PREFIX = "Rule duplicate, ";

        public static final String DUPLICATE_OPEN_REDIRECT_RULE = RULE_DUPLICATE_MSG_PREFIX + "only one Redirect rule is allowed";

        public static final String DUPLICATE_TCP_TO_SSL_RULE = RULE_DUPLICATE_MSG_PREFIX + "only one socket tcptossl rule is allowed to be defined.";

        public static final String DUPLICATE_MARSHAL_RULE = RULE_DUPLICATE_MSG_PREFIX + "attempted to add another Marshal rule with an action of protect/detect";

        public static final String DUPLICATE_MARSHAL_ALLOW_RULE = RULE_DUPLICATE_MSG_PREFIX + "attempted to add another Marshal rule with an action of allow";

        /**
         * Raised for a protect/detect Marshal rule that carries a 'uri' setting; the allow form is
         * checked by the limits message below.
         */
        public static final String MISCONFIGURED_MARSHAL_RULE = "Rule misconfiguration, do not add 'uri' configuration to Marshal rule with an action of protect/detect";

        public static final String INCOMPLETE_XXE_ALLOW_RULE = "Rule misconfiguration, rule should define at least one 'uri' which is allowed";

        public static final String MISCONFIGURED_LIMITS_MARSHAL_RULE = "Rule misconfiguration, do not add 'reference-limit' or 'reference-expansion-limit' configuration to Marshal rule with an action of allow";

        public static String httpCsrfInvalidHost(String value) {
            return "invalid host in the HTTP CSRF source origin validation rule: " + value;
        }

        public static String httpCsrfInvalidPath(String value) {
            return "invalid path in the HTTP CSRF Same Origin validation rule: " + value;
        }

        public static final String DUPLICATE_HTTP_SESSION = RULE_DUPLICATE_MSG_PREFIX + "only one http-session rule is allowed";

        public static final String DUPLICATE_HTTP_CSRF = RULE_DUPLICATE_MSG_PREFIX + "attempt to add an HTTP CSRF source origin validation rule";

        public static final String DUPLICATE_HTTP_CSRF_STP = RULE_DUPLICATE_MSG_PREFIX + "only one http rule configuring CSRF STP is allowed";

        public static final String DUPLICATE_SANITIZATION_RULE = RULE_DUPLICATE_MSG_PREFIX + "attempt to add second Sanitization rule";

        public static final String DUPLICATE_SQLI_RULE = RULE_DUPLICATE_MSG_PREFIX + "duplicate failed-attempt or successful-attempt rule detected";

        public static String duplicatePathTraversal(String action) {
            return RULE_DUPLICATE_MSG_PREFIX + "only one '" + action + "' PathTraversal rule is allowed";
        }

        /**
         * The action is an ArmrString, so concatenation inserts its toString result between the
         * parentheses.
         */
        public static String duplicateInjectionRule(ArmrString action, String uri) {
            return RULE_DUPLICATE_MSG_PREFIX + "HTTP injection rule (" + action + ") with URI: " + uri;
        }

        public static String duplicateHeaderRule(String headerName) {
            return RULE_DUPLICATE_MSG_PREFIX + "only one HEADER rule is allowed for the header name: '" + headerName + "'";
        }

        public static String duplicateXssHtmlRule(String headerName, String ruleHeaderName) {
            return RULE_DUPLICATE_MSG_PREFIX + "only one XSS rule is allowed with the parameter: " + headerName + ". The same path was already defined in " + ruleHeaderName;
        }

        public static String duplicateDeserialRule(String paramName) {
            return RULE_DUPLICATE_MSG_PREFIX + "only one Deserial rule is allowed with the parameter: " + paramName;
        }

        public static String duplicateDnsLookupRule(String host) {
            return RULE_DUPLICATE_MSG_PREFIX + "duplicated parameter: '" + host + "'";
        }

        /**
         * The port is boxed; a null port prints as "(null)" in the message.
         */
        public static String duplicateTlsUpgrade(Integer port) {
            return RULE_DUPLICATE_MSG_PREFIX + "Only one TLS upgrade rule with the same port number (" + port + ") is allowed to be defined.";
        }

    }

    /**
     * Texts describing why an XML document was rejected by entity and external-source checks.
     */
    public static class Xxe {

        public static String xmlIsUsingExternalSource(String source) {
            return "The XML is using an external source: " + source;
        }

        public static String xmlHasCircularReference(String referenceName) {
            return "The XML has a circular reference: '" + referenceName + "'";
        }

        /**
         * The limit is passed as a String and printed as the caller formatted it; entity "a",
         * count 12 and limit "10" give "The XML entity 'a' is referenced: 12 time(s) in the XML
         * DTD. The rule is configured with a reference limit of: 10".
         */
        public static String referenceLimit(String entityName, long referenceCount, String limit) {
            return "The XML entity '" + entityName + "' is referenced: " + referenceCount + " time(s) in the XML DTD."
                    + " The rule is configured with a reference limit of: " + limit;
        }

        /**
         * Reports the expanded length against the limit; entity "b", length 5000 and limit "4096"
         * give "... 'b' expands to a string of length: 5000. The rule is configured with an
         * expansion limit of: 4096".
         */
        public static String referenceExpansionLimit(String entityName, long entityLength, String limit) {
            return "The XML entity '" + entityName + "' expands to a string of length: " + entityLength
                    + ". The rule is configured with an expansion limit of: " + limit;
        }

        /**
         * Same pattern as referenceLimit but counts references in the document body, not in the
         * DTD.
         */
        public static String bodyReferenceLimit(long referenceCount, String limit) {
            return "The XML body is using entity references '" + referenceCount + " time(s)."
                    + " The rule is configured with a reference limit of: " + limit;
        }
    }

    /**
     * Two fixed outcomes: a payload judged malicious, and a payload that could not be judged at
     * all.
     */
    public static class Sanitization {

        public static final String DEFAULT_SANITIZATION_MESSAGE = "A payload has been classified as malicious";

        public static final String UNDETERMINED_MESSAGE = "A payload could not be classified";

    }

    public static final String ELEVATE_JDK6_FAILURE = "invalid call, Elevate Agent is not supported on Java6 or lower";
}
