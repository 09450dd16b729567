// Stand-in: the factory of the firewall's rules. Installing it does nothing here.
package valvirel.core.jaf;

public class RuleFactory {

    public static void install(final RuleFactory factory) {
    }
}
