// Stand-in: the service that reloads the firewall's rules, which does nothing here.
package valvirel.core.jaf;

public class RulesUpdaterService {

    public RulesUpdaterService(final JavaApplicationFirewall firewall) {
    }

    public void start() {
    }
}
