// Stand-in: a recompiler consumer, which the engine would run over the methods it compiles.
package valvirel.core.armr.patch;

import valvirel.core.recompiler.MethodConsumer;
public class PatchRuleConsumer extends MethodConsumer {}
