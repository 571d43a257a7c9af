/*
 * Boots the Spring context with security auto-configuration excluded and MVC, scheduling and
 * caching switched on.
 */
package nc;

import nc.core.systemutil.configs.log.LogConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@SpringBootApplication
@EnableAutoConfiguration(exclude = {SecurityAutoConfiguration.class})
@EnableWebMvc
@EnableScheduling
@EnableCaching
public class LogElasticServiceApplication {

    public static void main(String[] args) {
        // Runs before SpringApplication.run, so whatever it sets up is done before any bean is
        // created.
        LogConfig.configure();
        SpringApplication.run(LogElasticServiceApplication.class, args);
    }

}
