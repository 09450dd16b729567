package obnonex.controller;

import obnonex.Messages;

/**
 * Tells whether the agent reports to the Web Portal or to a Management Console.
 */
public class ControllerModeChecker {

    private final boolean portal;

    public ControllerModeChecker(final boolean portal) {
        this.portal = portal;
    }

    public boolean isPortal() {
        return portal;
    }

    public String controllerLabel() {
        return portal ? Messages.LABEL_WEB_PORTAL : Messages.LABEL_CONTROLLER;
    }
}
