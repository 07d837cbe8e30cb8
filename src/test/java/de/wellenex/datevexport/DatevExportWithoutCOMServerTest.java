package de.wellenex.datevexport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatevExportWithoutCOMServerTest {

	@Test
	void missingCOMServerIsReportedAsRecordNotCreated(@TempDir Path dir) {
		final DatevExport dex = new DatevExport(4711, "ABC", 12345, 1);
		// The DATEV SELF COM server is not registered here: creating it fails with a
		// COMException, which the export reports as rc 51 ("Satz konnte nicht erzeugt werden").
		assertEquals(51, dex.openDebitorExport(dir.toString(), 2026, new Properties()));
		// Nothing was opened, so there is nothing to close.
		assertEquals(0, dex.close());
	}
}
