package nc.core.systemutil.configs;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class StaticParameters implements EnvironmentAware {

    private static Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        StaticParameters.environment = environment;
    }

    /**
     * @return null when the setting is unset
     * @throws NumberFormatException when it is not a number
     */
    public static Integer getAsInt(String key) {
        String value = environment.getProperty(key);
        return value == null ? null : Integer.valueOf(value);
    }
}
