// Stand-in: the agent's class loader hooks, which only the engine would call.
package valvirel.core.agent;

import valvirel.core.env.ClassLoaderSupport;
public class AgentClassLoaderSupport extends ClassLoaderSupport {}
