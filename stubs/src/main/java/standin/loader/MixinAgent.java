// The stand-in loader's Mixin part: a java agent that bootstraps the real Mixin library with
// AgentMixinService and applies the mixin configs named in its argument to classes as they load.
package standin.loader;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/", "com/google/", "standin/"
    };

    private MixinAgent() {}

    /** configs: the mixin config names, comma separated. */
    public static void premain(String configs, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        for (String config : configs.split(",")) {
            Mixins.addConfiguration(config);
        }
        // Configs of the DEFAULT environment are only applied once it is reached; gotoPhase is not public.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = AgentMixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || redefined != null || isSkipped(className)) {
                    return null;
                }
                try {
                    return transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), className.replace('/', '.'), bytes);
                } catch (Throwable failure) {
                    // The JVM would swallow this and load the class unmixed, so the run stops here.
                    System.err.println("Mixin could not transform " + className + ":");
                    failure.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    private static boolean isSkipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
