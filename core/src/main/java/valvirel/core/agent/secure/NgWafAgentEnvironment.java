/*
 * The "ngwaf" agent environment, which matches the secure one except for the label it passes to
 * the protected constructor.
 */
package valvirel.core.agent.secure;

import java.lang.instrument.Instrumentation;

import valvirel.core.config.UserOptions;

/**
 * The "ngwaf" environment.
 */
public class NgWafAgentEnvironment extends SecureAgentEnvironment {

    public NgWafAgentEnvironment(final Instrumentation instrumentation) {
        super(instrumentation, UserOptions.AGENT_ENVIRONMENT_NGWAF);
    }
}
