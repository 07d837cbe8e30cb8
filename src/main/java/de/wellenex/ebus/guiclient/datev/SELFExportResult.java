package de.wellenex.ebus.guiclient.datev;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the problems met while writing the files of a DATEV export; each one is also logged.
 */
public class SELFExportResult {

	private static final Logger LOG = LoggerFactory.getLogger(SELFExportResult.class);

	private final List<String> errors = new ArrayList<>();

	/**
	 * The export directory is not writable.
	 */
	public void missingWritePermissionError(String directory) {
		errors.add("missingwritepermission|" + directory);
		LOG.warn("No write permission for export directory {}", directory);
	}
}
