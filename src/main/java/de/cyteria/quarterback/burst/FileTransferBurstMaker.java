package de.cyteria.quarterback.burst;

import de.cyteria.quarterback.core.Catcher;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a file in chunks of at most 512 bytes.
 *
 */
public class FileTransferBurstMaker extends BurstMaker<byte[]> {

	/**
	 * Each element is one byte array of at most this many bytes.
	 */
	public final int MAXCHUNKSIZE = 512;
	private int currpos;
	private InputStream is;
	
	public FileTransferBurstMaker(final String fname) throws IOException {
		this.is = new BufferedInputStream(new FileInputStream(fname));
		this.currpos = 0;
	}
	
	/**
	 * At the end of data the file is closed and an empty stream takes its place.
	 */
	private int available() throws IOException {
		final int n = this.is.available();
		if (n == 0) {
			this.is.close();
			this.is = InputStream.nullInputStream();
		}
		return n;
	}

	private byte[] readChunk() throws IOException {
		// The size comes from available(), so a chunk may be shorter than 512 bytes. currpos
		// counts chunks, not bytes.
		final byte[] b = new byte[Math.min(this.is.available(), MAXCHUNKSIZE)];
		this.is.read(b);
		++currpos;
		return b;
	}
	
	@Override
	public boolean isLoggable() {
		return false;
	}

	@Override
	public boolean linearContinueable() {
		try {
			// An IO failure closes the file and is reported as an error, not as the end of data.
			return available() > 0;
		} catch (final IOException ex) {
			Catcher.drop(this.is::close);
			throw new IllegalStateException("IO error: " + ex); //NOI18N
		}
	}
	
	@Override
	public List<byte[]> page(final int offset, final int requestedlength) {
		try {
			// Offset is counted in chunks. The order is checked only while data remains, so after
			// the end any offset returns an empty list.
			if (offset != currpos && available() > 0) {
				throw new IllegalStateException("File bursting must be in order! start is " + offset + " but should be " + currpos); //NOI18N
			}
			int left = requestedlength;
			final List<byte[]> ret = new ArrayList<>();
			// requestedlength counts chunks. Requesting 3 yields up to 1536 bytes.
			while (available() > 0 && left-- > 0) {
				ret.add(readChunk());
			}
			return ret;
		} catch (final IOException ex) {
			Catcher.drop(this.is::close);
			throw new IllegalStateException("IO error: " + ex); //NOI18N
		}
	}

}
