// Stand-in: a rule that the firewall's rule engine rejects.
package valvirel.core.jaf;

public class InvalidRuleException extends Exception {

    public InvalidRuleException(final String message) {
        super(message);
    }
}
