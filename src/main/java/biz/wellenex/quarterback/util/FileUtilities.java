/*
 * Two static file helpers: one reads a whole file into a byte array, the other splits a path into
 * its name elements.
 */
package biz.wellenex.quarterback.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class FileUtilities {

	public static byte[] bytepump (final File f) throws IOException {
		try (final var fin = new FileInputStream (f)) {
			// The buffer is sized from available() and filled by a single read; a shorter read is
			// reported as an IOException carrying both lengths.
			final var buf = new byte[fin.available ()];
			final var read = fin.read (buf);
			if (read != buf.length) {
				throw new IOException ("error.filelengthdoesntmatch|" + buf.length + "|" + read);
			}
			return buf;
		}
	}

	/**
	 * A null path gives an empty stream.
	 */
	public static Stream<String> pathNamesStream (final Path path) {
		return path == null ? Stream.empty () : IntStream.range (0, path.getNameCount ())
				.mapToObj (i -> path.subpath (i, i + 1).toString ());
	}

}
