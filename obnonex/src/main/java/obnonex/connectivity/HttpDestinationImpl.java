package obnonex.connectivity;

import obnonex.Messages;

/**
 * The HTTP destinations that the agent sends to.
 */
public enum HttpDestinationImpl {
    ELASTICSEARCH(Messages.LABEL_ELASTICSEARCH);

    private final String label;

    HttpDestinationImpl(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
