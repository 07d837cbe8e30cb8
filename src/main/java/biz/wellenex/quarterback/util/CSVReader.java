/*
 * Reads delimited text records into maps keyed by upper-cased column names. setReader or
 * setInputStream drops a leading BOM, can parse the first record as the header into column, and
 * then pre-reads one record into nextline; getNextLine interprets that buffered record and reads
 * the next one, so hasMoreLines only checks the look-ahead. readLine joins physical lines while a
 * quote is still open and signals blank records by throwing NullPointerException, which
 * readNextLine catches and skips. interpret splits a record with splitLine and converts each field
 * by the type registered through setKeyValues, falling back to defaulttype, the DEFAULT value or
 * Null. The reader is its own Iterator, so all iteration and streaming share the one reader
 * position.
 */
package biz.wellenex.quarterback.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NotNull;

/**
 * A Reader of CSV Files made by %XLS, %OOo, %Quarterback
 */
public class CSVReader
		extends CSVHandler
		implements java.util.Iterator<Map<String, Object>>, Iterable<Map<String, Object>>
{

	private final char BYTE_ORDER_MARK='\uFEFF';
	
	/**
	 * Keyed by column name as passed to putInValueType, which setKeyValues upper-cases unless
	 * usepreface is set; each entry holds TYPE and, when given, DEFAULT and FORCETONULL.
	 */
	protected final Map<String, Map<String, Object>> valuetype;
	private BufferedReader inp;
	/**
	 * Look-ahead record; null means the input is exhausted.
	 */
	private String nextline;
	private int defaulttype= CSVHandler.iSTRING;
	
	/**
	 * Header names, upper-cased, indexed by field position; a null entry makes interpret skip that
	 * field.
	 */
	protected String[] column;
	
	/**
	 * Creates a new reader
	 *
	 * @param columnseparator , default is <code>;</code>
	 */
	public CSVReader(final char columnseparator)
	{
		this.columnseparator=columnseparator;
		this.valuetype=new HashMap<>();
	}
	
	/**
	 * Creates a new reader
	 */
	public CSVReader()
	{
		this(';');
	}
	
	/**
	 * Sets the default type.
	 */
	public void setDefaultType(Integer type)
	{
		defaulttype=type;
	}
	
	@Override
	protected void putInValueType(final String column, final Map<String, Object> typeinformation)
	{
		valuetype.put(column, typeinformation);
	}

	@Override
	protected void removeValueType(String column)
	{
		valuetype.remove(column);
	}

	@Override
	public void removeKeyValues()
	{
		valuetype.clear();
	}
	
	/**
	 * Marks one char and reads it; if it is not the BOM the reader is reset so the char is kept,
	 * otherwise it stays consumed. The check only runs when the reader supports mark and has input
	 * ready.
	 */
	private <R extends Reader> R skipBOM(R r) throws IOException
	{
		if( r.markSupported() && r.ready() )
		{
			r.mark(1);
			char[] c0=new char[1];
			if( r.read(c0)==1 && c0[0]!=BYTE_ORDER_MARK)
			{
				r.reset();
			}
		}
		return r;
	}
	
	/**
	 * Sets the BufferedReader and analyses it's first line
	 *
	 * @param reader     a reader to read from. BOM is discarded
	 * @param hasheaders if the set stream includes headers
	 * @throws IOException
	 */
	public void setReader(final BufferedReader reader, final boolean hasheaders)
			throws IOException
	{
		// The BOM must be skipped before the header is read, and the header before the pre-read,
		// or the header would be returned as the first data record.
		this.inp= skipBOM(reader);
		if( hasheaders )
			interpretHeader(readLine());
		this.readNextLine();
	}

	/**
	 * Sets the BufferedReader and analyses it's first line
	 *
	 * @param inputstream a String informstion stream. BOM is discarded
	 * @param hasheaders  if the set reader includes headers
	 * @throws IOException
	 */
	public void setInputStream(final InputStream inputstream, final boolean hasheaders)
		throws IOException
	{
		// Recoding, when coding is above zero, acts on raw bytes before InputStreamReader decodes
		// them with the platform default charset.
		setReader(new BufferedReader(new InputStreamReader( coding>0?new ByteRecodingFilterInputStream(coding, inputstream):inputstream)), hasheaders);
	}

	/**
	 * Sets the BufferedReader and analyses it's first line
	 *
	 * @param inputstream a String informstion stream. BOM is discarded
	 */
	public void setInputStream(final InputStream inputstream)
		throws IOException
	{
		setInputStream(inputstream, true);
	}
	
	/**
	 * Sets the header manually.
	 * @param header_line line last name , first name , email ...
	 */
	public void setHeader(String header_line)
	{
		// With inp cleared, hasMoreLines and getNextLine throw until a reader is set; interpret
		// can still be called on single strings using this header.
		inp=null;
		interpretHeader(header_line);
	}
	
	private void interpretHeader(final String header_line)
	{
		List<String> head;
		int i=0;
		
		try
		{
			// Trailing empty header fields are dropped, so "a;b;;" yields two columns. A null
			// header line makes splitLine throw NullPointerException, reported as an empty source.
			head=splitLine(header_line);
			String last=head.getLast();
			while( last==null ||last.length()==0)
			{
				head.removeLast();
				last=head.getLast();
			}

			column=new String[head.size()];
			while( i<column.length )
			{
				// A header such as "\"Last Name\"" is cropped to Last Name and becomes "LAST
				// NAME"; an empty name gives null, which interpret skips.
				column[i]=Optional.ofNullable(makeString(head.get(i), false)).map(String::toUpperCase).orElse(null);
				i++;
			}
		}
		catch( NullPointerException npe )
		{
			throw new IllegalStateException("Table source seems to be empty");
		}
		catch( ClassCastException cce )
		{
			throw new IllegalStateException("Table seems to have no header row.");
		}
	}
	
	/**
	 * Returns the column headers in a list.
	 *
	 * @return a list of column headers
	 */
	public List<String> getColumnList()
	{
		return Arrays.asList(column);
	}
	
	/**
	 * Returns if there are more lines to read.
	 *
	 * @return wheather there are more lines to read
	 */
	public boolean hasMoreLines()
	{
		if( inp==null )
			throw new IllegalStateException("calledonemptystream");
		return nextline!=null;
	}
	
	private boolean lineHasOnlySeparators()
	{
		// True only for a non-empty record made entirely of separators, such as ";;;", so such
		// rows are skipped like blank ones.
		boolean ols=true;
		if(nextline==null || nextline.length()==0)
			ols= false;
		else
		{
			for( int i= 0; ols&&i<nextline.length(); i++ )
				ols&=(nextline.charAt(i)==columnseparator);
		}
		return ols;
	}
	
	
	private void readNextLine()
		throws IOException
	{
		// A NullPointerException from readLine marks a blank record, so the loop reads again; at
		// end of input readLine returns null and the method returns with nextline null.
		while( true )
		{
			try
			{
				nextline= readLine();
				while( lineHasOnlySeparators() )
				{
					nextline= readLine();
				}
				return;
			}
			catch( NullPointerException npe )
			{
				// A blank line: read on.
			}
		}
	}
	
	/**
	 * Reads and returns the next line.
	 *
	 * @return the next lines parsed data or <code>null</code> if EOF
	 * @throws IOException
	 */
	public Map<String, Object> getNextLine()
			throws  IOException
	{
		if( inp==null )
			throw new IllegalStateException("calledonemptystream");
		
		// At end of input nextline is null, so null is returned and readNextLine leaves nextline
		// null.
		final Map<String, Object> b=interpret(nextline);
		readNextLine();
		return b;
	}
	
	/**
	 * Interprets a single String.
	 *
	 * @param s
	 * @return the intepreted Map
	 */
	public Map<String, Object> interpret(final String s)
	{
		String content;
		if( s==null )
			return null;

		final HashMap<String, Object> dset=new HashMap<>();
		
		final List<String> contents=splitLine(s);
		// Fields beyond the header count are ignored; if the record has fewer fields the loop
		// stops, and the remaining columns get no entry at all, not even their DEFAULT.
		for( int i= 0; i<column.length; i++ )
		{
			final String c=column[i];
			if( c==null )
				continue;
			
			try
			{
				content= contents.get(i);
			}
			catch( IndexOutOfBoundsException ooi )
			{
				// if last column empty, then content will be shorter than *column : cope with this
				break;
			}
			try
			{
				final Map<String, Object> ourvaluetype=valuetype.get(c);
				// Columns without a registered entry use defaulttype and get neither a DEFAULT nor
				// a Null placeholder.
				final int coltype= ourvaluetype==null ? defaulttype : ((Integer) ourvaluetype.get("TYPE"));
				final Object v=ourvaluetype==null ? null : ourvaluetype.get("DEFAULT");
				final Boolean fortonull=ourvaluetype==null ? null : (Boolean) ourvaluetype
						.get("FORCETONULL");
				final boolean ftn=fortonull!=null && fortonull;
				Object value=null;
				if( content!=null )
				{
					// Type codes without a case, such as iMEMSTRINT, leave value null, so only
					// DEFAULT or Null can fill the column. Conversion errors such as
					// NumberFormatException from makeFloat or IllegalArgumentException from
					// makeDate are not caught here and reach the caller.
					switch( coltype )
					{
						case iINT:
							value=makeInteger(content);
							break;
						case iFLOAT:
							value=makeFloat(content);
							break;
						case iSTRING:
							value=makeString(content, saveescaping);
							break;
						case iDATE:
							value=makeDate(content);
							break;
						case iBOOL:
							value=makeBool(content);
							break;
						case iSTRINT:
							value=makeStrint(content);
							break;
						case iLONG:
							value=makeLong(content);
							break;
							
					}
				}
				// Precedence is parsed value, then DEFAULT, then Null when FORCETONULL is set;
				// otherwise the key is left out. An empty field in a STRING column gives null from
				// makeString and so falls to DEFAULT.
				if( value==null )
					value=v;
				if( value==null && ftn )
					value=new Null();
				if( value!=null )
					dset.put(c, value);
			}
			catch( NullPointerException npe )
			{ //NOOP
			}
			catch( IndexOutOfBoundsException ioobe )
			{
				break;
			}
		}
		return dset;
	}
	
	/**
	 * Tracks open double and single quotes separately; a quote of one kind inside the other is
	 * literal, and a backslash skips the next char. An unescaped apostrophe outside double quotes,
	 * as in O'Brien, also opens a quote, so the next physical line is joined on.
	 */
	private boolean lineIsContinuing(CharSequence s)
	{
		boolean stillinquotes=false;
		boolean stillindquotes=false;
		for( int i= 0; i<s.length(); i++ )
		{
			switch( s.charAt(i) )
			{
				case '"':
					if( !stillinquotes )
					{
						stillindquotes=!stillindquotes;
					}
					break;
				case '\'':
					if( !stillindquotes )
					{
						stillinquotes=!stillinquotes;
					}
					break;
				case '\\':
					i++;
			}
		}
		return stillindquotes||stillinquotes;
	}
	
	private String readLine()
		throws IOException
	{
		// Physical lines are joined with "\n" and the whole record is trimmed; if input ends while
		// a quote is open, the partial record is returned.
		String buildline=inp.readLine();
		if( buildline!=null )
		{
			StringBuilder sb_line= new StringBuilder(buildline);
			while( lineIsContinuing(sb_line) )
			{
				String addline= inp.readLine();
				if( addline==null )
					break;
				sb_line.append("\n").append(addline);
			}
			buildline= sb_line.toString().trim();
		}
		// NullPointerException is the blank-record signal that readNextLine and interpretHeader
		// catch. At the end, null is returned.
		if( buildline!=null && buildline.length()==0 )
			throw new NullPointerException("Line length was zero");
		return buildline;
	}
	
	/**
	 * A quote at the start of a field skips to its matching quote, so separators inside are kept:
	 * 1;"a;b";x gives 1, a;b and x. A trailing separator yields a trailing empty field, and an
	 * empty input yields one empty field.
	 */
	protected List<String> splitLine(final String w)
	{
		final java.util.List<String> v=new ArrayList<>();
		boolean startofcolumn=true;
		int start=0;

		for( int i=0; i<w.length(); i++ )
		{			
			if( w.charAt(i)==columnseparator )
			{
				v.add(cropQuotes(w.substring(start, i).trim()));
				startofcolumn=true;
				start=i+1;
			}
			else if( startofcolumn && (w.charAt(i)=='"' || w.charAt(i)=='\''))
			{
				char test_quote=w.charAt(i);
				i++;
				while( i<w.length() && w.charAt(i)!=test_quote)
				{
					i++;
				}
			}
			else
			{
				startofcolumn=false;
			}
		}
		v.add(cropQuotes(w.substring(start).trim()));
		return v;
	}
	
	/**
	 * Removes one matching pair of outer quotes only when the field is longer than one char;
	 * escapes inside are left for makeString.
	 */
	private String cropQuotes(final String w)
	{
		if( w!=null)
		{
			if(w.length()>1)
			{
				if((w.charAt(0)=='"' || w.charAt(0)=='\'') && w.charAt(w.length()-1)==(w.charAt(0)))
					return w.substring(1, w.length()-1);
			}
		}
		
		return w;
	}
	
	/**
	 * Unescapes \n, \t, \\ \' \" and, if saveescaping is set, the bracketed save forms.
	 * Returns null for an empty result.
	 */
	public static String makeString(final String s, final boolean saveescaping)
	{
		// An unknown escape letter is dropped together with its backslash. For save forms the
		// index is moved onto the closing bracket so the shared increment passes it: "[TAB]" sets
		// i from 1 to 4, then 5.
		StringBuilder builder=new StringBuilder();
		
		if( s!=null )
		{
			int i=0;
			while( i<s.length() )
			{
				char c=s.charAt(i);
				if( c=='\\')
				{
					i++;
					if(i<s.length() )
					{
						switch( s.charAt(i)) 
						{
							case 't':
								builder.append('\t'); break;
							case 'n':
								builder.append('\n'); break;
							case '\\':
								builder.append('\\');  break;
							case '"':
								builder.append('\"'); break;
							case '\'':
								builder.append('\''); break;
							default:
								break;
						}
							
					}
				}
				else if( saveescaping && c=='[')
				{
					i++;
					if( i<s.length() )
					{
						if( s.startsWith("RET]", i)) 
						{
							builder.append('\n');
							i=i+3;
						}
						else if( s.startsWith("TAB]", i)) 
						{
							builder.append('\t');
							i=i+3;
						}
						else if( s.startsWith("BSL]", i)) 
						{
							builder.append('\\');
							i=i+3;
						}
						else if( s.startsWith("DQ]", i)) 
						{
							builder.append('"');
							i=i+2;
						}
						else if( s.startsWith("SQ]", i)) 
						{
							builder.append('\'');
							i=i+2;
						}
						else if( s.startsWith("SBR]", i)) 
						{
							builder.append('[');
							i=i+3;
						}
						
					}
				}
				else 
					builder.append(c);
				i++;
			}
		}
		return(builder.length()>0) ? builder.toString() : null;
	}
	
	
	public static Integer makeInteger(final String s)
	{
		try
		{
			// Falls back to parsing a double with comma as decimal mark and truncates, so "3,7"
			// gives 3; a non-numeric string throws NumberFormatException, and empty or null gives
			// null.
			return(s!=null && s.length()>0) ? Integer.valueOf(Integer.parseInt(s)) : null;
		}
		catch(NumberFormatException e)
		{
			return Double.valueOf(s.replace(',', '.')).intValue();
		}
	}
	
	public static Double makeFloat(final String s)
	{
		return(s!=null && s.length()>0) ? Double.valueOf(s.replace(',', '.')) : null;
	}
	
	/**
	 * Depends on makeInteger throwing NumberFormatException for text: "12" gives 12, "A12" stays a
	 * string.
	 */
	public static Object makeStrint(final String s)
	{
		try
		{
			return makeInteger(s);
		}
		catch(NumberFormatException nfe)
		{
			return makeString(s, false);
		}
	}
		
	/**
	 * Only "TRUE" or "1", ignoring case and surrounding spaces, are true; an empty field gives
	 * FALSE, so a DEFAULT never applies to BOOL columns.
	 */
	public static Boolean makeBool(final String s)
	{
		final String ss=s.trim().toUpperCase();
		return("TRUE".equals(ss) || "1".equals(ss)) ? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * Tries to convert a String to XDate.
	 * returns null if string is null or of length 0.
	 *
	 */
	public static XDate makeDate(final String s)
	{
		// The first non-digit char picks the layout: '.' day.month.year, '/' month/day/year, '-'
		// year-month-day, with years below 90 mapped to 20xx and 90 to 99 to 19xx; these layouts
		// need exactly three or at least five numbers. "24.12.23 18:30" gives 2023-12-24 18:30:00.
		final StringTokenizer tk;
		final long[] ts= {0, 0, 0, 0, 0, 0};
		long x;
		int ptr=0;
		char c=' ';
		XDate dd=null;

		if(s==null || s.length()==0)
			return dd;
		
		tk=new StringTokenizer(s, "./:- ");
		
		while( ptr<ts.length && tk.hasMoreElements() )
		{
			ts[ptr++]=Long.parseLong(tk.nextToken());
		}

		if(ptr==0)
			throw new IllegalArgumentException("Date <"+s+"> could not have been interpreted");
		else
		{
			// find out non-digit char
			int cp=0;
			while( cp<s.length() )
			{
				c=s.charAt(cp);
				if( !Character.isDigit(c))
					break;
				cp++;
			}
		}

		if (c=='.' && (ptr==3 || ptr>4))
		{
			if(ts[2]>=0 && ts[2]<90) ts[2]+=2000;
			if(ts[2]>=90 && ts[2]<100) ts[2]+=1900;

			dd=XDate.create((int) ts[2], (int) ts[1], (int) ts[0], (int) ts[3], (int) ts[4], (int) ts[5]);
		}
		else if (c=='/' && (ptr==3 || ptr>4))
		{
			if(ts[2]>=0 && ts[2]<90) ts[2]+=2000;
			if(ts[2]>=90 && ts[2]<100) ts[2]+=1900;

			dd=XDate.create((int) ts[2], (int) ts[0], (int) ts[1], (int) ts[3], (int) ts[4], (int) ts[5]);
		}
		else if (c=='-' && (ptr==3 || ptr>4))
		{
			if(ts[0]>=0 && ts[0]<90) ts[0]+=2000;
			if(ts[0]>=90 && ts[0]<100) ts[0]+=1900;

			dd=XDate.create((int) ts[0], (int) ts[1], (int) ts[2], (int) ts[3], (int) ts[4], (int) ts[5]);
		}
		else if (ptr<3)
		{
			// Compact form: two numbers join as date and time, so "20231224 183000" becomes
			// 20231224183000. A single number needs at least nine digits; twelve digits below
			// 900000000000 get 20 prefixed, as 231224183000.
			if( ptr==2 )
				x=ts[0]*1000000L+ts[1];
			else
				x=ts[0];
			
			if( x < 100000000l )
				throw new IllegalArgumentException(
						"Date <" + s + "> could not have been interpreted");
			if( x < 900000000000l )
				x=x+20000000000000l;
			else if( x < 1000000000000l )
				x=x+19000000000000l;
			
			if(x>99999999999999l )
			{
				throw new IllegalArgumentException("Date <"+s+"> could not have been interpreted");
			}
			else
			{
				dd=XDate.create((int) (x/10000000000l),(int)(x/100000000L % 100),(int)(x/1000000L % 100),(int)(x/10000L % 100),(int)(x/100L % 100),(int)(x % 100));
			}
		}
		else
		{
			throw new IllegalArgumentException("Date <"+s+"> could not have been interpreted");
		}

		return dd;
	}
	
	
	/**
	 * Same fallback as makeInteger, truncating to long.
	 */
	public static Long makeLong(final String s)
	{
		try
		{
			return(s!=null && s.length()>0) ? Long.valueOf(Long.parseLong(s)) : null;
		}
		catch(NumberFormatException e)
		{
			return Double.valueOf(s.replace(',', '.')).longValue();
		}
	}
	
	/**
	 * Returns this, so a second loop continues from the current position instead of restarting.
	 */
	@Override
	@NotNull
	public Iterator<Map<String, Object>> iterator()
	{
		return this;
	}

	@Override
	public boolean hasNext()
	{
		return hasMoreLines();
	}

	/**
	 * After the last record this returns null instead of throwing NoSuchElementException.
	 */
	@Override
	public Map<String, Object> next()
	{
		try
		{
			return getNextLine();
		}
		catch( IOException e )
		{
			throw new IllegalStateException(e);
		}
	}
	
	public Stream<Map<String, Object>> stream()
	{
		return this.stream(false);
	}
	
	public Stream<Map<String, Object>> stream(final boolean parallel)
	{
		// The spliterator wraps this single iterator, so even a parallel stream draws records from
		// the one shared reader.
		return StreamSupport.stream(this.spliterator(), parallel);
	}

}
