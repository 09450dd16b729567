// Stand-in: the agent's side of the ARMR recompiler engine. start() joins the chosen environment: it adds its trampolines and takes its consumers, which the missing engine would run.
package valvirel.core.agent;

import java.lang.instrument.Instrumentation;

import valvirel.core.recompiler.ClassConsumer;
import valvirel.core.recompiler.FieldConsumer;
import valvirel.core.recompiler.MethodConsumer;
import valvirel.core.recompiler.Recompiler;

public class AgentRecompiler extends Recompiler {

    private ClassConsumer[] classConsumers;
    private FieldConsumer[] fieldConsumers;
    private MethodConsumer[] methodConsumers;

    public AgentRecompiler(final Instrumentation instrumentation) {
    }

    public void start(final AgentEnvironment environment) {
        environment.addTrampolines();
        classConsumers = environment.getClassConsumers();
        fieldConsumers = environment.getFieldConsumers();
        methodConsumers = environment.getMethodConsumers();
    }
}
