package de.cyteria.sharewizardapi.yoxxi.engine;

import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.quarterback.core.PushbackIterator;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;

import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * YOXXI format main class.
 *
 * Converts between characters and strings and yoxxi objects.
 */
public class Yoxxi
{

	public static final int PROTOCOLVERSION = 1;

	public static enum Symbol
	{
		DC2_SEPARATOR('\u0012', '#'),
		DC1_SEPARATOR('\u0011', '&'),
		UNIT_SEPARATOR('\u001f', ':'),
		RECORD_SEPARATOR('\u001e', ','),
		GROUP_SEPARATOR('\u001d', ';'),
		END_OF_TRANSMISSION('\u0004', '.'),
		ESCAPE('\u001b', '^');

		public final char symbol;
		public final char readable;

		Symbol(final char symbol, final char readable)
		{
			this.symbol = symbol;
			this.readable = readable;
		}
	}

	private static final Map<Character, Character> readableToRaw = new HashMap<>();
	private static final Map<Character, Character> rawToReadable = new HashMap<>();
	private static final String symbolchars;
	static {
		Stream.of(Symbol.values()).forEach(s -> {
			rawToReadable.put(s.symbol, s.readable);
			readableToRaw.put(s.readable, s.symbol);
		});

		// cache all symbol characters in a string for better 'indexOf' performance
		symbolchars = Stream.of(Symbol.values())
							.map(s -> Character.toString(s.symbol))
							.collect(Collectors.joining());
	}

	/**
	 * Replaces all readable symbol characters in the given string with their native corresponding symbol characters.
	 * 
	 * A character prefixed with a backslash (\) is taken literally and not replaced.
	 *
	 * @param rawReadable raw string with readable symbols
	 * @return transitory symbol string
	 */
	public static String readableToRaw(String rawReadable)
	{
		final StringBuffer sb = new StringBuffer();

		boolean esc = false;
		for(final char c : rawReadable.toCharArray())
		{
			switch(c)
			{
				case '\\':
					if(esc)
					{
						sb.append(c);
						esc = false;
					}
					else
						esc = true;
					break;
				default:
					sb.append(esc? c: Optional.ofNullable(readableToRaw.get(c)).orElse(c));
					esc = false;
			}
		}

		return sb.toString();
	}

	public static String rawToReadable(String rawWithSymbols)
	{
		final StringBuffer sb = new StringBuffer();

		for(final char c : rawWithSymbols.toCharArray())
		{
			if(c == '\\' || readableToRaw.containsKey(c))
				sb.append('\\');

			sb.append(Optional.ofNullable(rawToReadable.get(c)).orElse(c));
		}

		return sb.toString();
	}

	public static class LexSymbol
	{
		public final Optional<Symbol> symbol;
		public final Optional<String> string;

		public LexSymbol(final Symbol s)
		{
			this.symbol = Optional.of(s);
			this.string = Optional.empty();
		}

		public LexSymbol(final String s)
		{
			this.symbol = Optional.empty();
			this.string = Optional.of(s);
		}

		@Override
		public String toString()
		{
			return "(" + (symbol.isPresent()? "SYM " + symbol.get().toString(): "TXT \"" + string.get().toString() + "\"") + ")";
		}

		@Override
		public boolean equals(Object o)
		{
			return (o == this) || (o instanceof LexSymbol
								   && Objects.equals(symbol, ((LexSymbol) o).symbol)
								   && Objects.equals(string, ((LexSymbol) o).string));
		}

		@Override
		public int hashCode()
		{
			return 0xf6734bb2 ^ Objects.hash(symbol, string);
		}
	}

	public static class Lexer
	{
		private Stream.Builder<LexSymbol>       outputbuilder  = Stream.builder();
		private final StringBuilder             currentstring  = new StringBuilder();
		private boolean                         escape         = false;
		private boolean                         eot            = false;

		private Lexer()
		{}

		public void process(final char c)
		{
			if(eot) return;

			if(escape)
			{
				currentstring.append(c);
				escape = false;
			}
			else
				if(Symbol.ESCAPE.symbol == c)
				{
					escape = true;
				}
				else
				{
					Stream.of(Symbol.values())
						  .filter(s -> s.symbol == c)
						  .findAny()
						  .<Runnable>map(s -> () -> {
							  if(currentstring.length() > 0)
								  outputbuilder.accept(new LexSymbol(currentstring.toString()));
							  currentstring.setLength(0);
							  outputbuilder.accept(new LexSymbol(s));
							  if(s == Symbol.END_OF_TRANSMISSION)
								  eot = true;
						  })
						  .orElse(() -> currentstring.append(c))
						  .run();
				}
		}

		public void process(final String s)
		{
			for(final char c : s.toCharArray())
			{
				process(c);
			}
		}

		public Stream<LexSymbol> stream()
		{
			final List<LexSymbol> symbols = outputbuilder.build().collect(Collectors.toCollection(ArrayList::new));
			outputbuilder = Stream.builder();
			symbols.forEach(outputbuilder);
			if(currentstring.length() > 0)
				symbols.add(new LexSymbol(currentstring.toString()));
			return symbols.stream();
		}
	}

	/**
	 * Raw yoxxi message parser.
	 * 
	 * This parser takes a raw yoxxi message as characters or strings
	 * and builds a raw message object out of it.
	 */
	public static class Parser
	{
		private final Lexer   lexer = new Lexer();

		private Parser()
		{
			/* nothing to construct here */ }

		/**
		 * Accept a further character of the raw dynamic lexed yoxxi message
		 * for processing.
		 * 
		 * @param c character of raw message to process
		 */
		public void process(final char c)
		{
			lexer.process(c);
		}

		/**
		 * Accept a string of the raw dynamic lexed yoxxi message
		 * for processing.
		 *
		 * @param s string of raw message to process
		 */
		public void process(final String s)
		{
			lexer.process(s);
		}

		/**
		 * Builds a raw message object out of the data processed so far.
		 * 
		 * If the processed data is not a complete and valid yoxxi message, an {@link IllegalStateException} is thrown.
		 * 
		 * @return raw message build out of the stream received so far
		 * 
		 * @throws IllegalStateException if the stream processed to this point is no valid yoxxi message in itself
		 */
		public RawMessage message()
		{
			return new RawMessage(new PushbackIterator<>(lexer.stream().collect(Collectors.toList()).iterator()));
		}
	}

	/**
	 * Create and return a raw yoxxi message lexer
	 * 
	 * @return a new raw yoxxi message lexer
	 */
	public static Lexer lexer()
	{
		return new Lexer();
	}

	/**
	 * Create and return a raw yoxxi message parser, which internally uses a lexer.
	 * 
	 * @return a new raw yoxxi message parser
	 */
	public static Parser parser()
	{
		return new Parser();
	}
	/**
	 * Create and initialize a raw yoxxi message parser with the given raw message, which
	 * may contain the complete raw yoxxi message or only a part of it.
	 * 
	 * @param rawmessage raw yoxxi message to parse and tokenize
	 * 
	 * @return initialized yoxxi parser
	 */
	public static Parser parser(final String rawmessage)
	{
		final Parser parser = parser();
		parser.process(rawmessage);
		return parser;
	}

	/**
	 * Constructs a boolean out of the given unformatted param.
	 * 
	 * @param param parameter to return boolean value for
	 * @return boolean value
	 */
	public static boolean paramToBoolean(final String param)
	{
		return "1".equals(param);
	}
	public static String booleanToParam(final boolean b)
	{
		return b? "1": "0";
	}

	public static int paramToInt(final String param)
	{
		return Integer.parseInt(param);
	}
	public static String intToParam(final int i)
	{
		return Integer.toString(i);
	}

	public static double paramToDouble(String param)
	{
		return Double.parseDouble(param);
	}
	public static String doubleToParam(double d)
	{
		return Double.toString(d);
	}

	public static float paramToFloat(String param)
	{
		return Float.parseFloat(param);
	}
	public static String floatToParam(float d)
	{
		return Float.toString(d);
	}

	public static Duration paramToTimeRange(final String param)
	{
		return Duration.ofMillis(Long.parseLong(param));
	}
	public static String timeRangeToParam(final Duration duration)
	{
		return Long.toString(duration.toMillis());
	}

	public static Instant paramToDateTime(final String param)
	{
		return OffsetDateTime.parse(param).toInstant();
	}
	public static String dateTimeToParam(final Instant dateTime)
	{
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")
								.withZone(ZoneId.of("UTC"))
								.format(dateTime);
	}

	public static String paramToString(final String param)
	{
		return param;
	}
	public static String stringToParam(final String param)
	{
		return param;
	}

	public static byte[] paramToBinary(final String param)
	{
		return StringUtilities.hasContent(param)? Base64.getDecoder().decode(param): new byte[0];
	}
	public static String binaryToParam(final byte[] data)
	{
		return data == null || data.length == 0? "": Base64.getEncoder().withoutPadding().encodeToString(data);
	}

	public static ZoneId paramToZoneId(final String param)
	{
		return ZoneId.of(param);
	}
	public static String zoneIdToParam(final ZoneId zone)
	{
		return zone.getId();
	}

	public static <T extends Enum<T>> Optional<T> paramToEnum(final Class<T> clazz, final String param)
	{
		try
		{
			return Optional.ofNullable(Enum.valueOf(clazz, param));
		}
		catch(final Exception e)
		{
			return Optional.empty();
		}
	}
	public static <T extends Enum<T>> String enumToParam(final T e)
	{
		return e.toString();
	}

	/**
	 * Tuple of a yoxxi key and all its valuesets.
	 */
	public static class YoxxiKeyValue
	{
		public final String                     key;
		public final List<RawDatagram.RawValueSet>  value;

		public YoxxiKeyValue(final String k, final List<RawDatagram.RawValueSet> v)
		{
			this.key = k;
			this.value = v;
		}
	}

	/**
	 * Protect read string for transmission to other agents in a yoxxi message with specific
	 * yoxxi escape characters.
	 * 
	 * Every symbol character in the string is prefixed with the escape symbol.
	 * A null input yields an empty string.
	 * 
	 * @param s string to escape for inclusion in a yoxxi message
	 * @return escaped yoxxi-compatible string
	 */
	public static String yoxxiString(final String s)
	{
		if(s == null) return "";

		// as we don't want to escape in case there are no symbols in the source string,
		// first check the string for symbols.
		for(final char candidate : s.toCharArray())
		{
			if(symbolchars.indexOf(candidate) >= 0)
			{
				final StringBuilder b = new StringBuilder();
				for(final char a : s.toCharArray())
				{
					if(symbolchars.indexOf(a) >= 0)
						b.append(Symbol.ESCAPE.symbol);
					b.append(a);
				}
				return b.toString();
			}
		}

		// no symbolic characters found: return unescaped string
		return s;
	}

	/**
	 * Collapses a list of information bits to as single unit separated by DC2 symbols.
	 * 
	 * @param valueset information bits to collapse
	 * 
	 * @return collapsed value set form
	 */
	public static String yoxxiValueSet(final RawDatagram.RawValueSet valueset)
	{
		return valueset == null
			   || valueset.informationBits == null
					   ? ""
					   : valueset.informationBits.stream()
											   .map(Yoxxi::yoxxiString)
											   .collect(Collectors.joining(Character.toString(Symbol.DC2_SEPARATOR.symbol)));
	}

	/**
	 * Collapses a list of lists of information bits to a string.
	 * 
	 * @param valuesetarray array of value sets
	 * 
	 * @return yoxxi string carrying yoxxi value set
	 */
	public static String yoxxiValueSetArray(final List<RawDatagram.RawValueSet> valuesetarray)
	{
		return valuesetarray == null
			   ? ""
			   : valuesetarray.stream()
							.map(Yoxxi::yoxxiValueSet)
							.collect(Collectors.joining(Character.toString(Symbol.DC1_SEPARATOR.symbol)));
	}

	/**
	 * Collapses a key-value pair to a single value separated by a UNIT SEPARATOR.
	 * 
	 * @param kv key-value pair to collapse
	 * @return yoxxi string of the key-value pair
	 */
	public static String yoxxiKeyValue(final YoxxiKeyValue kv)
	{
		return yoxxiString(kv.key)
			   + (RawDatagram.EMPTY_STRING_RAW_VALUE_SET_LIST == kv.value
				  ? Symbol.UNIT_SEPARATOR.symbol
				  : Optional.ofNullable(kv.value == null
										|| kv.value.size() <= 0? null
																: yoxxiValueSetArray(kv.value))
							.filter(s -> s.length() > 0)
							.map(s -> Symbol.UNIT_SEPARATOR.symbol + s)
							.orElse(""));
	}

	public static String yoxxiDatagram(final YoxxiData data)
	{
		return data.stream()
				   .map(Yoxxi::yoxxiKeyValue)
				   .collect(Collectors.joining(Character.toString(Symbol.RECORD_SEPARATOR.symbol)));
	}

	public static String yoxxiMessage(final Stream<YoxxiData> data)
	{
		return data.map(Yoxxi::yoxxiDatagram)
				   .collect(Collectors.joining(Character.toString(Symbol.GROUP_SEPARATOR.symbol)))
			   + Symbol.END_OF_TRANSMISSION.symbol;
	}

	public static YoxxiData data()
	{
		return new YoxxiData();
	}
	public static YoxxiQueriesWithHandlers queriesWithHandlers()
	{
		return new YoxxiQueriesWithHandlers();
	}
	public static YoxxiAnswers answers()
	{
		return new YoxxiAnswers();
	}

	@FunctionalInterface
	public interface QueryHandler extends BiConsumer<YHeader, RawDatagram> {}

	@FunctionalInterface
	public interface AnswerHandler extends BiConsumer<YHeader, RawDatagram> {}

	public static RawMessage parseMessageSynchronously(final String message)
	{
		return parser(message).message();
	}
}
