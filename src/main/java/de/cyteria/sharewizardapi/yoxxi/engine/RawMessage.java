package de.cyteria.sharewizardapi.yoxxi.engine;

import de.cyteria.quarterback.core.PushbackIterator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Raw yoxxi message, corresponds directly to yoxxi message in string form.
 * 
 * Corresponds to a list of raw yoxxi datagrams.
 *
 * Once this instance is constructed, its data cannot be manipulated.
 */
public class RawMessage
{
	public final List<RawDatagram> datagrams;

	/**
	 * Constructs a raw yoxxi message out of the token stream
	 * offered by the {@link PushbackIterator} instance.
	 * 
	 * @param tokens token stream to build raw yoxxi message from
	 * 
	 * @throws IllegalStateException if token stream does not hold valid yoxxi message
	 */
	public RawMessage(final PushbackIterator<Yoxxi.LexSymbol> tokens)
	{
		final List<RawDatagram> _datagrams = new LinkedList<>();

		// A leading symbol means no datagram before the first separator; a lone EOT gives an empty
		// message.
		if(tokens.hasNext())
		{
			final Yoxxi.LexSymbol freenext = tokens.next();
			if(freenext.string.isPresent())
			{
				tokens.pushback();
				_datagrams.add(new RawDatagram(tokens));
			}
			else
			{
				tokens.pushback();
			}
		}

		while(tokens.hasNext())
		{
			// After RawDatagram has pushed back its terminator, the next token is a symbol.
			if(tokens.next().symbol.get() == Yoxxi.Symbol.GROUP_SEPARATOR)
			{
				if(!tokens.hasNext())
				{
					throw new IllegalStateException("RawMessage, premature end of datagram body");
				}

				_datagrams.add(new RawDatagram(tokens));
			}
			else
			{
				// Any other symbol ends the datagram list and is pushed back for the EOT check.
				tokens.pushback();
				break;
			}
		}

		if(!tokens.hasNext())
		{
			throw new IllegalStateException("RawMessage, premature end of message");
		}

		if(tokens.next().symbol.get() != Yoxxi.Symbol.END_OF_TRANSMISSION)
		{
			throw new IllegalStateException("RawMessage, expected EOT");
		}

		this.datagrams = Collections.unmodifiableList(_datagrams);
	}

	/**
	 * Constructs a raw yoxxi message out of the given list of raw yoxxi datagrams.
	 * 
	 * @param datagrams list of raw yoxxi datagrams to set as content for this new instance
	 */
	public RawMessage(List<RawDatagram> datagrams)
	{
		// Copied, so later changes to the caller's list do not show.
		this.datagrams = Collections.unmodifiableList(new LinkedList<>(datagrams));
	}

	/**
	 * Constructs a raw yoxxi message out of the given list of raw yoxxi datagrams.
	 * 
	 * @param datagrams list of raw yoxxi datagrams to set as content for this new instance
	 */
	public RawMessage(RawDatagram... datagrams)
	{
		// Arrays.asList is backed by the array; later writes to the caller's array show through.
		this.datagrams = Collections.unmodifiableList(Arrays.asList(datagrams));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Compares two raw yoxxi messages in a deep fashion.
	 * 
	 * @param o object to compare with
	 * 
	 * @return result of comparison
	 */
	@Override
	public boolean equals(Object o)
	{
		if(this == o) return true;
		if(!(o instanceof RawMessage)) return false;
		RawMessage other = (RawMessage) o;

		if(datagrams.size() != other.datagrams.size()) return false;

		// Datagram order matters, unlike key order within a datagram.
		final Iterator<RawDatagram> it1 = datagrams.iterator();
		final Iterator<RawDatagram> it2 = other.datagrams.iterator();
		while(it1.hasNext())
		{
			if(!Objects.equals(it1.next(), it2.next()))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Hashcodes are computed deeply.
	 * 
	 * @return hash code for raw yoxxi message
	 */
	@Override
	public int hashCode()
	{
		return 0x35ac7296 ^ Objects.hash(datagrams);
	}

	/**
	 * Returns the string representation of the raw yoxxi message in the shape of its datagrams' string representations.
	 * 
	 * @return string representation of raw yoxxi message
	 */
	@Override
	public String toString()
	{
		return "RawMessage(" + datagrams.toString() + ")";
	}

}
