/*
 * The "patch" agent environment, which is the shared secure behavior under the patch label that it
 * passes to the protected constructor.
 */
package valvirel.core.agent.patch;

import java.lang.instrument.Instrumentation;

import valvirel.core.agent.secure.SecureAgentEnvironment;
import valvirel.core.config.UserOptions;

/**
 * The "patch" environment.
 */
public class PatchAgentEnvironment extends SecureAgentEnvironment {

    public PatchAgentEnvironment(final Instrumentation instrumentation) {
        super(instrumentation, UserOptions.AGENT_ENVIRONMENT_PATCH);
    }
}
