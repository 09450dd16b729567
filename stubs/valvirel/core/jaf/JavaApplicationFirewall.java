// Stand-in: the Java Application Firewall, whose rule engine is not part of this build, so there are no rules to load.
package valvirel.core.jaf;

import valvirel.core.env.Environment;

public class JavaApplicationFirewall {

    public JavaApplicationFirewall(final Environment environment) {
    }

    public void initRules() throws InvalidRuleException {
    }
}
