package biz.wellenex.quarterback.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A filter output stream that can contain recoding as well. 
 * Basically all values are written directly to related stream. 
 * If recoding is 1, class will apply {@link Recode#ToDos(char)} to every written byte.
 */
public class ByteRecodingFilterOutputStream
		extends FilterOutputStream
{
	protected final int recoding;
	
	/**
	 * Defaults to recoding 1, the same as the input filter's one-argument constructor.
	 */
	public ByteRecodingFilterOutputStream(final OutputStream out)
	{
		super(out);
		recoding=Recode.DOS;
	}

	public ByteRecodingFilterOutputStream(final int recoding, final OutputStream out)
	{
		super(out);
		this.recoding=recoding;
	}

	@Override
	public void write(int b)
			throws IOException
	{
		switch( recoding)
		{
			case Recode.DOS:
				// Only the low eight bits are recoded, and super.write keeps only those, so higher
				// bits of b are dropped either way.
				b=Recode.ToDos((char) (b&0xff));
				break;
		}
		super.write(b);
	}

	@Override
	public void write(final byte[] b, final int off, final int len)
			throws IOException
	{
		if( recoding==Recode.DOS )
		{
			final byte[] recoded=new byte[len];
			for( int i= off; i < off + len; i++ )
			{
				recoded[i - off]=(byte) Recode.ToDos((char) (b[i]&0xff));
			}
			out.write(recoded, 0, len);
			return;
		}
		super.write(b, off, len);
	}
}
