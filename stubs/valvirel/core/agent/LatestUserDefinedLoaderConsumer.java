// Stand-in: a recompiler consumer, which the engine would run over the methods it compiles.
package valvirel.core.agent;

import valvirel.core.recompiler.MethodConsumer;
public class LatestUserDefinedLoaderConsumer extends MethodConsumer {}
