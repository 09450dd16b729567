// Stand-in: a rule of the ARMR rule language.
package armrlang.api.core;

public abstract class ArmrRule {}
