/*
 * Reads a 1000-byte file through FileTransferBurstMaker chunk by chunk and checks that all bytes
 * arrive and that the file is closed after the last chunk. Open files are found through the
 * symbolic links in /proc/self/fd, so the check needs Linux.
 */
package de.cyteria.quarterback.burst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading a file through a FileTransferBurstMaker. */
class FileTransferBurstMakerTest {

	@Test
	void fileIsClosedAfterItsLastChunk(@TempDir final Path dir) throws IOException {
		final Path file=Files.write(dir.resolve("data.bin"), new byte[1000]);
		final FileTransferBurstMaker maker=new FileTransferBurstMaker(file.toString());
		int bytes=0;
		for (final byte[] chunk:maker.byElement(1)) bytes+=chunk.length;
		assertEquals(1000, bytes);
		try (Stream<Path> fds=Files.list(Path.of("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> file.equals(target(fd))), "file still open");
		}
	}

	private static Path target(final Path fd) {
		try {
			return Files.readSymbolicLink(fd);
		} catch (final IOException ex) {
			// A descriptor can vanish between listing and reading its link; null then never equals
			// the file.
			return null;
		}
	}
}
