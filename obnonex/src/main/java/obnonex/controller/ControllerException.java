package obnonex.controller;

/**
 * A connection to the Management Console or to Elasticsearch that is not configured correctly.
 */
public class ControllerException extends Exception {

    public ControllerException(final String message) {
        super(message);
    }
}
