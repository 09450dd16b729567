package obnonex;

/**
 * The products that the agent can be configured as.
 */
public enum Product {
    UPGRADE("Upgrade"),
    PATCH("Patch"),
    SECURE("Secure");

    private final String productName;

    Product(final String productName) {
        this.productName = productName;
    }

    public String productName() {
        return productName;
    }
}
