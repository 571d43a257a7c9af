/*
 * Spring configuration class that gets the Jackson HTTP message converter and the conversion
 * service injected. Both lifecycle hooks have empty bodies, so building this bean does nothing
 * more. It also declares a Jackson mix-in interface.
 */
package nc.core.logElastic.impl.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.support.ConfigurableConversionService;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Configuration
public class Config implements InitializingBean {

	@Autowired
	private MappingJackson2HttpMessageConverter mappingJackson2HttpMessageConverter;

	@Autowired
	private ConfigurableConversionService conversionService;

	@Override
	public void afterPropertiesSet() throws Exception {
	}

	@PostConstruct
	public void init() throws CloneNotSupportedException {
	}


	public interface NamedListMixIn {
		@JsonIgnore
		NamedListMixIn getImmutableCopy();

	}
}
