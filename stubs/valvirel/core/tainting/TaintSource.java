// Stand-in: the engine's sources of tainted data.
package valvirel.core.tainting;

public enum TaintSource {}
