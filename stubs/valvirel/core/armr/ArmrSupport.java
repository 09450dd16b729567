// Stand-in: the ARMR rule language support of the engine, which has nothing to set up here.
package valvirel.core.armr;

public class ArmrSupport {

    public static void init() {
    }
}
