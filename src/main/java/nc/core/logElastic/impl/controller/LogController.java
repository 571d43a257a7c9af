/*
 * Exposes the shared LogService contract as a REST controller, passing each call straight to this
 * module's service-layer LogService. Because the two types share a simple name, the field uses the
 * fully qualified one.
 */
package nc.core.logElastic.impl.controller;

import java.io.IOException;
import java.util.List;

import nc.core.log.util.domain.log.LogFilter;
import nc.core.log.util.domain.log.LogList;
import nc.core.log.util.services.LogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LogController implements LogService {

    @Autowired
    private nc.core.logElastic.impl.services.LogService logService;

    @Override
    public LogList list(LogFilter filter) {
        return logService.list(filter);
    }

    @Override
    public List<String> listLogFields() throws IOException {
        return logService.listLogFields();
    }

}
