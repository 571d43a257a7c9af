/*
 * Declares the /logs HTTP endpoints: POST /list reads a LogFilter from the JSON body and answers a
 * LogList, and GET /fields lists the field names of the index mapping.
 */
package nc.core.log.util.services;

import java.io.IOException;
import java.util.List;

import nc.core.log.util.domain.log.LogFilter;
import nc.core.log.util.domain.log.LogList;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("/logs")
public interface LogService {

    @PostMapping("/list")
    LogList list(@RequestBody LogFilter filter);

    @GetMapping("/fields")
    List<String> listLogFields() throws IOException;
}
