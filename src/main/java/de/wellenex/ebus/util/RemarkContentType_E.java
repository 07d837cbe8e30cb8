/*
 * Enum form of the remark content types, with the same ids as RemarkContentType plus an _UNKNOWN
 * sentinel. Helpers classify a value as binary or image and turn it into a MIME type and a file
 * extension. The MIME type comes from a resource lookup on the constant with the key "mimetype",
 * and mimeExtension derives the extension from that string.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;
import biz.wellenex.quarterback.util.RB;

import java.util.Optional;

public enum RemarkContentType_E
implements IdEnumI18n<RemarkContentType_E>
{
	_UNKNOWN(Integer.MIN_VALUE),
	FILEPDF(350),

	IMAGEGIF(300),
	IMAGEJPEG(301),
	IMAGEPNG(302),

	TEXTHTML(101),
	TEXTPLAIN(100),
	XSHORTSELF(200),
	XSHORTSMS(201);

	private final int id;

	RemarkContentType_E(final int id)
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return id;
	}

	public static RemarkContentType_E forId(final int id, final RemarkContentType_E defaultState)
	{
		return Optional.ofNullable(IdEnum.forId(id, RemarkContentType_E.class)).orElse(defaultState);
	}

	public static RemarkContentType_E forId(final int id)
	{
		return forId(id, _UNKNOWN);
	}

	public static final RemarkContentType_E[] ALLBINARY =
		{ IMAGEJPEG, IMAGEPNG, IMAGEGIF, FILEPDF };

	public static final RemarkContentType_E[] ALLIMAGE =
		{ IMAGEJPEG, IMAGEPNG, IMAGEGIF };

	/**
	 * The text types, the X-prefixed types and _UNKNOWN are in neither group, so both this test
	 * and isImageContent are false for them.
	 */
	public boolean isBinaryContent()
	{
		return in(ALLBINARY);
	}

	public boolean isImageContent()
	{
		return in(ALLIMAGE);
	}

	public String mimeType()
	{
		return RB.getStringWithModifiers(this, "mimetype", null, null);
	}

	/**
	 * Takes the text after the last slash only when that slash is neither the first nor the last
	 * character, and keeps it if it is a known extension. "jpeg" becomes ".jpg"; anything else,
	 * including a string with no slash, gives ".data". Example: "image/jpeg" has its slash at
	 * index 5 of length 10, so ext is "jpeg" and the result is ".jpg". "text/plain" gives ".data".
	 */
	public String mimeExtension()
	{
		final String mt = mimeType();
		final int posSlash = mt.lastIndexOf('/');

		if (posSlash < mt.length() - 1 && posSlash > 0)
		{
			final String ext = mt.substring(posSlash + 1);

			switch(ext)
			{
			case "pdf":
			case "gif":
			case "png":
			case "jpg":
			case "html":
				return "." + ext;
			case "jpeg":
				return ".jpg";
			}
		}
		return ".data";
	}
}
