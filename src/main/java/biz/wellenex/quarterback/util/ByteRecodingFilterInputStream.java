package biz.wellenex.quarterback.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte filter that passes bytes through unchanged unless recoding is 1, in which case each byte
 * goes through Recode.FromDos. The one-argument constructor always selects 1.
 */
public class ByteRecodingFilterInputStream
		extends FilterInputStream
{
	final protected int recoding;
	
	public ByteRecodingFilterInputStream(final InputStream in)
	{
		super(in);
		recoding=Recode.DOS;
	}

	public ByteRecodingFilterInputStream(final int recoding, final InputStream in)
	{
		super(in);
		this.recoding=recoding;
	}

	/**
	 * Reads a byte and converts it from the DOS charset if recoding is 1.
	 * End of stream (-1) is passed through unchanged.
	 */
	@Override
	public int read()
			throws IOException
	{
		int b= super.read();
		if( b<0 )
			return b;
		switch( recoding)
		{
			case Recode.DOS:
				b=Recode.FromDos((char)(b&0xff));
		}
		return b;
	}

	/**
	 * Fills the byte array and converts the bytes read from the DOS charset if recoding is 1.
	 */
	@Override
	public int read(final byte[] b, final int off, final int len)
			throws IOException
	{
		final int gotbytes= super.read(b, off, len);
		// A result of -1 (end of stream) leaves the buffer untouched.
		if( recoding==Recode.DOS && gotbytes>=0)
		{
			for( int i= off; i < off + gotbytes; i++ )
			{
				b[i]=(byte)Recode.FromDos((char)(b[i]&0xff));
			}
		}
		return gotbytes;
	}
}
