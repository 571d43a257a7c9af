package nc.core.systemutil.configs.log;

import org.slf4j.bridge.SLF4JBridgeHandler;

public class LogConfig {

    /**
     * Hands java.util.logging to SLF4J before Spring starts.
     */
    public static void configure() {
        SLF4JBridgeHandler.removeHandlersForRootLogger();
        SLF4JBridgeHandler.install();
    }
}
