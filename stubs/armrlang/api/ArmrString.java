// Stand-in: a string value of the ARMR rule language.
package armrlang.api;

public final class ArmrString {}
