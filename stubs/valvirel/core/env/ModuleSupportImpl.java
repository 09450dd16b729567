// Stand-in: the agent's Java module hooks, which only the engine would call.
package valvirel.core.env;

public class ModuleSupportImpl extends ModuleSupport {}
