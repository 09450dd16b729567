package obnonex.controller;

/**
 * An API of the Management Console that the agent can be configured to use.
 */
public interface ControllerApi {

    String getLabel();
}
