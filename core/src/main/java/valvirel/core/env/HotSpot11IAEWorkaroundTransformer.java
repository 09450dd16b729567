package valvirel.core.env;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;

/**
 * Workaround to OpenJDK 11 IAE bug.
 *
 * <p>A transformer that does nothing besides cloning the class buffer.
 * @see JVMBugs#HAS_HOTSPOT11_IAE
 */
final class HotSpot11IAEWorkaroundTransformer implements ClassFileTransformer {

    /**
     * Returns a fresh copy of every non-null buffer rather than null, so each class counts as
     * transformed. A null buffer yields null, which means no change.
     */
    @Override
    public byte[] transform(
        ClassLoader loader,
        String className,
        Class<?> classBeingRedefined,
        ProtectionDomain protectionDomain,
        byte[] classfileBuffer
    ) throws IllegalClassFormatException {
        byte[] result = null;
        if (classfileBuffer != null) {
            result = classfileBuffer.clone();
        }
        return result;
    }

}
