/*
 * Declares the two log operations: listing a filtered page of log entries and listing the field
 * names of logs.
 */
package nc.core.logElastic.impl.services;

import java.io.IOException;
import java.util.List;

import nc.core.log.util.domain.log.LogFilter;
import nc.core.log.util.domain.log.LogList;

public interface LogService {

    LogList list(LogFilter filter);

    List<String> listLogFields() throws IOException;

}
