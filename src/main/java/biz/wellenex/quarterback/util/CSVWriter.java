package biz.wellenex.quarterback.util;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes CSV data to an output
 */
public class CSVWriter
		extends CSVHandler
{
	/**
	 * A list, so columns are written in registration order. A key registered twice is written
	 * twice, and removeValueType drops every match.
	 */
	private final List<Map<String, Object>> valuetype;
	private PrintWriter outp;
	private boolean wroteheader= false;
	private final Map<Integer, Converter> additionalconverter;
	private final Map<String, String> headers;
	private boolean quotedheader;
	
	public CSVWriter(Map<String, String> h)
	{
		this.valuetype=new ArrayList<>();
		this.additionalconverter=new HashMap<>();
		headers=h;
		quotedheader=true;
	}

	/**
	 * Creates a new csv writer
	 */
	public CSVWriter()
	{
		this(null); // default: no headers
	}

	/**
	 * Creates a new csv writer
	 */
	public CSVWriter(final Integer type,
	                 final Converter converter)
	{
		this();
		this.addConverter(type, converter);
	}

	public void addConverter(final Integer type,
	                         final Converter converter)
	{
		this.additionalconverter.put(type, converter);
	}
	
	@Override
	protected void putInValueType(final String column, final Map<String, Object> typeinformation)
	{
		// Rows are looked up by this key, so row maps must use the same case: upper case unless
		// usepreface was set.
		typeinformation.put("KEY", column);
		valuetype.add(typeinformation);
	}

	@Override
	protected void removeValueType(final String column)
	{
		int i=0;
		
		while( i<valuetype.size() )
		{
			if( column.equals(valuetype.get(i).get("KEY")) )
				valuetype.remove(i);
			else
				i++;
		}
	}

	@Override
	public void removeKeyValues()
	{
		valuetype.clear();
	}
	
	public void setOutputStream(final OutputStream outputstream)
	{
		// Only coding 1 recodes here, unlike the reader.
		if( coding==Recode.DOS )
			outp= new PrintWriter(new OutputStreamWriter(new ByteRecodingFilterOutputStream(coding, outputstream)));
		else
			outp= new PrintWriter(new OutputStreamWriter(outputstream));
		// Each new stream gets its own header. setWriter does not reset this flag.
		wroteheader=false;
	}

	public void setWriter(final PrintWriter writer)
	{
		// Closing the previous writer also closes a stream given to setOutputStream.
		if( outp!=null )
			outp.close();
		outp=writer;
	}
	
	public void setQuotedHeader(boolean b)
	{
		quotedheader=b;
	}

	private void writeHeader()
	{
		if( wroteheader )
			return;
		
		final StringBuffer buf=new StringBuffer();
		for( int i= 0; i<valuetype.size(); i++ )
		{
			String header=(String) valuetype.get(i).get("KEY");
			// The header is the lower-cased key unless headers maps it. It is not escaped, even
			// when quoted.
			String h= header.toLowerCase();
			if(headers!=null && headers.containsKey(header))
			{
				h=headers.get(header);
			}
			if( i>0 )
				buf.append(columnseparator);
			if(quotedheader)
				buf.append("\"" + h + "\"");
			else
				buf.append(h);
			
		}
		printLine(buf);
		wroteheader=true;
	}
	/**
	 * Escapes \t, \n, \\, \" and ' within the string; with save escaping also [
	 */
	private String escapeCharacters(String s)
	{
		StringBuilder bb = new StringBuilder();
		for(int i=0;i<s.length();i++)
		{
			char c=s.charAt(i);
			switch(c)
			{
				// Pairs with CSVReader.makeString. '[' is escaped only under save escaping, so the
				// reader can tell markers from text.
				case 10: bb.append(saveescaping? "[RET]":"\\n");break;
				case '\t': bb.append(saveescaping? "[TAB]":"\\t");break;
				case '"': bb.append(saveescaping? "[DQ]":"\\\"");break;
				case '\'': bb.append(saveescaping? "[SQ]":"\\'");break;
				case '\\': bb.append(saveescaping? "[BSL]":"\\\\");break;
				case '[' : bb.append(saveescaping? "[SBR]":"[");break;
				default: bb.append(c); 
			}
		}
		
		return bb.toString(); 
	}
	/**
	 * Converts an element to a string used for the csv row
	 *
	 * @param i the column
	 * @param o1 the object to store
	 * @return the string
	 */
	protected String elementToString(final int i, final Object o1)
	{
		final Map<String, Object> valuetype=this.valuetype.get(i);
		// A null value falls back to DEFAULT. A missing value or a Null gives an empty field, and
		// FORCETONULL plays no part here.
		final Object o= o1!=null?o1:valuetype.get("DEFAULT");
		
		if( o==null || o instanceof Null )
			return "";
		
		final Integer coltype=(Integer) valuetype.get("TYPE");
		
		switch( coltype )
		{
			case iINT:
			case iLONG:
				return o.toString();
			case iFLOAT:
				if( decimalseparator!='.' )
				{
					// With ',' as the separator, 1.5 is written as "1,5".
					return o.toString().replace('.', decimalseparator);
				}
				else
				{
					return o.toString();
				}
			case iSTRINT:
				// Non-numbers fall through to the quoted string case.
				if(o instanceof Number)  // only Integers also Longs or Double or Float etc get stored as is
				{
					return o.toString();
				}
			case iSTRING:
				return "\"" + escapeCharacters(o.toString()) + "\"";
			case iBOOL:
				return "\"" + o.toString() + "\"";

			case iDATE:
				if( o instanceof XDate )
				{
					return(((XDate) o).getCSVDate());
				}
				else
				{
					if("".equals(o))
						return "";
					// An empty string gives an empty field. Any other non-XDate goes through
					// XDate.parseXDate.
					return(XDate.parseXDate(o.toString()).getCSVDate());
				}
			default:
				// Only type numbers without a built-in case reach the converters registered by
				// addConverter.
				final Converter converter=additionalconverter.get(coltype);
				if( converter!=null )
				{
					return converter.elementToString(o);
				}
				else
				{
					return o.toString();
				}
		}
	}

	/**
	 * Writes a table line
	 *
	 * @param el the map refencing values by column
	 */
	public void putNextLine(final Map<String, Object> el)
	{
		// The header is written with the first row, so a writer closed without rows writes no
		// header.
		if( !wroteheader )
			writeHeader();
		
		final StringBuffer buf=new StringBuffer();
		for( int i= 0; i<valuetype.size(); i++ )
		{
			if( i>0 )
				buf.append(columnseparator);
			buf.append(elementToString(i, el.get(valuetype.get(i).get("KEY"))));
		}
		printLine(buf);
	}

	private void printLine(final StringBuffer line)
	{
		outp.println(line.toString());
	}

	public void flush()
	{
		// Rows may stay buffered in the underlying writer until flush or close.
		outp.flush();
	}

	public void close()
	{
		outp.close();
	}

	/**
	 * An interface for own converters
	 */
	public interface Converter
	{
		/**
		 * Converts the object into a string
		 *
		 * @param o the object to be interpreted
		 * @return the string representing it
		 */
		String elementToString(Object o);
	}
}
