package de.cyteria.sharewizardapi.yoxxi.engine;

import de.cyteria.quarterback.core.PushbackIterator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Raw yoxxi datagram,
 * corresponds to single datagram within a yoxxi message.
 * 
 * This class cannot be manipulated.
 * 
 * Note that one data key may hold several
 * valuesets, each in turn holding several strings.
 */
public class RawDatagram
{
	/**
	 * Raw make-up of data key
	 */
	public static class RawValueSet
	{
		public final List<String> informationBits;
		
		public RawValueSet(List<String> informationBits)
		{
			// Read-only view of the given list, not a copy; changes the caller makes to that list
			// remain visible.
			this.informationBits = Collections.unmodifiableList(informationBits);
		}
		
		public RawValueSet(String... bits)
		{
			this(Arrays.asList(bits));
		}
		
		/**
		 * Returns empty when ix is at or past the end; a negative ix still reaches List.get and
		 * throws.
		 */
		public Optional<String> get(int ix)
		{
			return Optional.ofNullable(informationBits.size() > ix? informationBits.get(ix): null);
		}
		
		@Override
		public int hashCode()
		{
			return 0x4792adf6 ^ informationBits.hashCode();
		}
		
		@Override
		public boolean equals(Object o)
		{
			return (o == this) || (o instanceof RawValueSet && informationBits.equals(((RawValueSet)o).informationBits));
		}
		
		@Override
		public String toString()
		{
			return "RVS(" + informationBits.stream().collect(Collectors.joining(",")) + ")";
		}
		
		public String toUnformattedString()
		{
			return informationBits.stream().collect(Collectors.joining(","));
		}
	}
	
	public static class Builder
	{
		private String idkey;
		private String currentkey;
		private List<RawValueSet> currentvs;
		private Map<String, List<RawValueSet>> content;
		
		private Builder()
		{}
		
		/**
		 * Attaches pending value sets to the current key. Value sets added before the first
		 * withKey are kept and land on that first key.
		 */
		private void persist()
		{
			if(currentkey == null) return;
			
			// The first key given becomes the identifying key.
			if(idkey == null) idkey = currentkey;
			if(content == null) content = new HashMap<>();
			// A key without value sets is stored with null, as the parser does; a repeated key
			// replaces the earlier entry.
			content.put(currentkey, currentvs);
			currentvs = null;
		}
		
		public Builder withKey(String key)
		{
			persist();
			currentkey = key;
			return this;
		}
		
		public Builder withValueSet(String... bits)
		{
			if(currentvs == null) currentvs = new LinkedList<>();
			currentvs.add(new RawValueSet(Arrays.asList(bits)));
			return this;
		}
		
		/**
		 * If no key was ever given, both the identifying key and data stay null.
		 */
		public RawDatagram build()
		{
			persist();
			return new RawDatagram(idkey, content);
		}
	}

	public static  Builder builder()
	{
		return new Builder();
	}

	/**
	 * Yoxxi.yoxxiKeyValue compares against this exact instance, so only it writes a key followed
	 * by a lone unit separator; another empty list writes just the key.
	 */
	public static List<RawValueSet> EMPTY_STRING_RAW_VALUE_SET_LIST = Collections.emptyList();
	
	public final String identifyingKey;
	public final Map<String, List<RawValueSet>> data;
	
	/**
	 * Constructs a raw yoxxi datagram out of the provided lexed source stream.
	 * 
	 * @param tokens provided lexed stream of tokens
	 * 
	 * @throws IllegalStateException if provided source stream is not a valid yoxxi datagram
	 */
	public RawDatagram(PushbackIterator<Yoxxi.LexSymbol> tokens)
	{
		final Map<String, List<RawValueSet>> _data = new HashMap<>();

		// The first token must be text; it is the identifying key and also an entry of data.
		identifyingKey = tokens.next().string.get();
		_data.put(identifyingKey, rawValueSetsOrNull(tokens));

		while(tokens.hasNext() && tokens.next().symbol.get() == Yoxxi.Symbol.RECORD_SEPARATOR)
		{
			if(!tokens.hasNext())
			{
				throw new IllegalStateException("RawDatagram, premature end of datagram body");
			}

			final Yoxxi.LexSymbol str = tokens. next();
			if(!str.string.isPresent())
			{
				throw new IllegalStateException("RawDatagram, expected record key, got \"" + str + "\"");
			}

			_data.put(str.string.get(), rawValueSetsOrNull(tokens));
		}

		// Give back the token that ended the datagram, typically a group separator or EOT, for
		// RawMessage to read.
		tokens.pushback();

		data = Collections.unmodifiableMap(_data);
	}
	
	private RawDatagram(String identifyingKey, Map<String, List<RawValueSet>> content)
	{
		this.identifyingKey = identifyingKey;
		this.data = content;
	}

	/**
	 * Constructs a new yoxxi datagram object with unformatted key key-value pairs from
	 * the given list of alternative key/value data.
	 * 
	 * @param keyValues alternative key/value list
	 */
	public RawDatagram(String... keyValues)
	{
		Map<String, List<RawValueSet>> _data = new HashMap<>();

		// The first argument is the identifying key and also the first data key. A trailing odd
		// argument is dropped: ("a","1","b") yields only a, holding one bit "1".
		identifyingKey = keyValues.length == 0? "": keyValues[0];

		for(int i = 0; i < keyValues.length - 1; i += 2)
		{
			_data.put(keyValues[i], Collections.singletonList(new RawValueSet(Collections.singletonList(keyValues[i+1]))));
		}

		data = Collections.unmodifiableMap(_data);
	}

	/**
	 * Returns null when the key is not followed by a unit separator, so the key is in data while
	 * getValueSet returns empty.
	 */
	private List<RawValueSet> rawValueSetsOrNull(PushbackIterator<Yoxxi.LexSymbol> tokens)
	{
		if(!tokens.hasNext())
		{
			throw new IllegalStateException("RawDatagram.value, expected any separator, got end-of-iterator");
		}

		final Yoxxi.LexSymbol maybeSeparator = tokens.next();
		if(maybeSeparator.string.isPresent())
		{
			throw new IllegalStateException("RawDatagram.value, did not expect text \"" + maybeSeparator.string.get() + "\"");
		}

		// A token without text always holds a symbol, so get() cannot fail here.
		if(maybeSeparator.symbol.get() == Yoxxi.Symbol.UNIT_SEPARATOR)
		{
			final List<RawValueSet> rawvs = new LinkedList<>();
			
			rawvs.add(rawValueSet(tokens));

			// Further value sets follow DC1 separators; the first other token is pushed back.
			Yoxxi.LexSymbol currentToken = tokens.next();
			while(currentToken.symbol.isPresent() && currentToken.symbol.get() == Yoxxi.Symbol.DC1_SEPARATOR)
			{
				rawvs.add(rawValueSet(tokens));
				currentToken = tokens.next();				
			}

			tokens.pushback();
		
			return Collections.unmodifiableList(rawvs);
		}
		else
		{
			tokens.pushback();
			return null;
		}
	}

	/**
	 * Reads bits separated by DC2; adjacent separators give empty bits. a DC2 DC2 b yields [a, "",
	 * b], and a unit separator followed directly by a record separator yields one set with one
	 * empty bit.
	 */
	private RawValueSet rawValueSet(PushbackIterator<Yoxxi.LexSymbol> tokens)
	{
		final List<String> values = new LinkedList<>();
		Yoxxi.LexSymbol maybeString = tokens.next();

		while(true)
		{
			if(maybeString.string.isPresent())
			{
				values.add(maybeString.string.get());
				maybeString = tokens.next();
			}
			else
			{
				// No advance: the current token is already the separator.
				values.add("");
			}

			if(! maybeString.symbol.isPresent())
			{
				throw new IllegalStateException("RawDatagram.rawValueSet, expected symbol, got nothing");
			}

			if(maybeString.symbol.get() != Yoxxi.Symbol.DC2_SEPARATOR)
			{
				break;
			}

			maybeString = tokens.next();
		}

		tokens.pushback();

		return new RawValueSet(values);
	}

	/**
	 * Retrieves the data bits stored with the given key from the raw yoxxi datagram.
	 * 
	 * @param key key to retrieve the valuesets for
	 * @return Optional instance holding the list of valuesets of the key's RawValue or an empty instance, if no valuesets are present for the given key
	 */
	public Optional<List<RawValueSet>> getValueSet(String key)
	{
		return Optional.ofNullable(data.get(key));
	}
	/**
	 * Retrieves the data bit stored with the given key from the raw yoxxi datagram.
	 * 
	 * Will return an empty instance unless the given key holds exactly one valueset with exactly one bit.
	 * 
	 * @param key unformatted key to retrieve the value information for
	 * @return data bits stored with the given key
	 */
	public Optional<String> get(String key)
	{
		return Optional.ofNullable(data.get(key))
				.filter(l -> l.size() == 1)
				.map(List::getFirst)
				.filter(vs -> vs.informationBits.size() == 1)
				.map(vs -> vs.informationBits.getFirst());
	}

	/**
	 * Retrieves the data bits stored with the given key from the raw yoxxi datagram.
	 * 
	 * In case the given key is not present in the raw yoxxi datagram, an {@link IllegalStateException}
	 * is thrown.
	 * 
	 * @param key key to retrieve value for
	 * @return data bits for key
	 * 
	 * @throws IllegalStateException if data bits for key is unavailable
	 */
	public List<RawValueSet> getValueSetOrException(String key)
	{
		return getValueSet(key).orElseThrow(() -> new IllegalStateException("RawDiagram, expected something for key \"" + key + "\""));
	}

	/**
	 * Retrieves the data bit stored with the given key from the raw yoxxi datagram.
	 * 
	 * In case the given key does not hold a single value, an {@link IllegalStateException}
	 * is thrown.
	 * 
	 * @param key key to retrieve value for
	 * @return data bit for key
	 * 
	 * @throws IllegalStateException if data bit for key is unavailable
	 */
	public String getOrException(String key)
	{
		return get(key).orElseThrow(() -> new IllegalStateException("RawDiagram, expected singular value for key \"" + key + "\""));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Compares two datagrams by deep comparing the structures without regard to the order of keys.
	 * 
	 * @param o object to compare with
	 * @return result of comparison
	 */
	@Override
	public boolean equals(Object o)
	{
		if(o == this) return true;
		if(!(o instanceof RawDatagram)) return false;

		RawDatagram other = (RawDatagram) o;

		if(! identifyingKey.equals(other.identifyingKey)) return false;

		if(data.size() != other.data.size()) return false;

		for(String key: data.keySet())
		{
			// containsKey is needed because values may be null; Objects.equals alone would match a
			// null entry against a missing key.
			if(!other.data.containsKey(key) || !Objects.equals(data.get(key), other.data.get(key)))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Computes the hash code of the given instance by deep hashing this instance.
	 * 
	 * @return hash code of this datagram
	 */
	@Override
	public int hashCode()
	{
		return 0x1be6af80 ^ Objects.hash(identifyingKey, data);
	}
	
	@Override
	public String toString()
	{
		return "RawDatagram(" + identifyingKey + ";" + new TreeMap<>(data).toString() + ")";
	}
}
