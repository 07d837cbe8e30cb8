package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.crypt.B64;

/**
 * Base64 for binary data as text, through the project's codec {@link B64}
 * (encoded without padding; padded and unpadded text is decoded).
 */
public final class QBase64 {

	private QBase64() {
	}

	/**
	 * @param data the binary data
	 * @return data as Base64 text
	 */
	public static String toBase64(final byte[] data) {
		return B64.enc().encodeToString(data);
	}

	/**
	 * @param base64 the Base64 text
	 * @return the binary data
	 * @throws IllegalArgumentException if base64 is no Base64 text
	 */
	public static byte[] toBinary(final String base64) {
		return B64.dec().decode(base64);
	}
}
