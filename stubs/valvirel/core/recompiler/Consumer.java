// Stand-in: the base of the recompiler engine's consumers. load() only creates the consumer.
package valvirel.core.recompiler;

public abstract class Consumer {

    public static Consumer load(final Class<? extends Consumer> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
