/*
 * Defines the secure agent environment, whose behavior the patch and ngwaf environments inherit
 * unchanged apart from their label. It accepts every ARMR rule and builds a plain rule factory. It
 * also keeps a set of taint sources that the enable and disable calls add to and remove from. No
 * class or field consumers are supplied, and the method consumers are the three obtained from the
 * inherited getters.
 */
package valvirel.core.agent.secure;

import java.lang.instrument.Instrumentation;
import java.util.EnumSet;

import armrlang.api.core.ArmrRule;
import valvirel.core.agent.AgentEnvironment;
import valvirel.core.config.UserOptions;
import valvirel.core.jaf.RuleFactory;
import valvirel.core.recompiler.ClassConsumer;
import valvirel.core.recompiler.FieldConsumer;
import valvirel.core.recompiler.MethodConsumer;
import valvirel.core.tainting.TaintSource;

/**
 * The "secure" environment, and what the other environments share with it: they differ only in
 * their label.
 */
public class SecureAgentEnvironment extends AgentEnvironment {

    private final String agentLabel;

    /**
     * The sources whose data is tainted.
     */
    private final EnumSet<TaintSource> taintSources = EnumSet.noneOf(TaintSource.class);

    public SecureAgentEnvironment(final Instrumentation instrumentation) {
        this(instrumentation, UserOptions.AGENT_ENVIRONMENT_SECURE);
    }

    /**
     * Subclasses pass their own label here; the public constructor passes the secure label.
     */
    protected SecureAgentEnvironment(final Instrumentation instrumentation, final String agentLabel) {
        super(instrumentation);
        this.agentLabel = agentLabel;
    }

    @Override
    public String getAgentLabel() {
        return agentLabel;
    }

    @Override
    public boolean supportsArmrRule(final ArmrRule dynamicRule) {
        return true;
    }

    @Override
    protected RuleFactory createRuleFactory() {
        return new RuleFactory();
    }

    @Override
    public void setTaintingEnabled(final EnumSet<TaintSource> sources) {
        // Enabling and disabling are set operations, so repeating a call changes nothing. For
        // example, enabling {A, B} and then disabling {A} leaves only B.
        taintSources.addAll(sources);
    }

    @Override
    public void setTaintingDisabled(final EnumSet<TaintSource> sources) {
        taintSources.removeAll(sources);
    }

    @Override
    protected ClassConsumer[] getClassConsumers() {
        // An empty array, not null, means this environment adds no class consumers.
        return new ClassConsumer[0];
    }

    @Override
    protected FieldConsumer[] getFieldConsumers() {
        return new FieldConsumer[0];
    }

    @Override
    protected MethodConsumer[] getMethodConsumers() {
        // A new array is built on every call, always in this order.
        return new MethodConsumer[]{getLoadClassConsumer(), getLatestUserDefinedLoaderConsumer(), getPatchRuleConsumer()};
    }
}
