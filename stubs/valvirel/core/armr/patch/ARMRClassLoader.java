// Stand-in: the loader of the classes that the engine compiles from ARMR rules.
package valvirel.core.armr.patch;

import java.util.Map;

import valvirel.core.env.ClassLoaderReference;

public class ARMRClassLoader extends ClassLoader {

    public ARMRClassLoader(final ClassLoaderReference parent, final Map<String, JavacFileManager.GeneratedClassBuffer> outputBuffers) {
    }
}
