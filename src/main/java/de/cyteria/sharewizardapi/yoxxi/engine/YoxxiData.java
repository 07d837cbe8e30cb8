/*
 * Collects keyed entries for an outgoing message, in the order they are added. Each add method
 * wraps a key and a list of RawValueSet into a YoxxiKeyValue, appends it to one Stream.Builder,
 * and returns this so calls can be chained. The conditional variants append nothing when their
 * test fails. stream() finishes the builder, so every add must come before it.
 */
package de.cyteria.sharewizardapi.yoxxi.engine;

import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram.RawValueSet;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi.YoxxiKeyValue;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class YoxxiData
{
  /**
   * Shared by every add method; once built it rejects further adds with IllegalStateException.
   */
  private final Stream.Builder<YoxxiKeyValue> streambuilder = Stream.builder();
  
  public <T> YoxxiData addKeyValue( final String key, final T obj, final Function<T,RawValueSet> convertToValueSet )
  {
    // The converter runs immediately and its result becomes the entry's only value set, so obj
    // must already hold its final state.
    this.streambuilder.add( new YoxxiKeyValue(key, Collections.singletonList( convertToValueSet.apply( obj ) ) ) );
    return this;
  }

  public YoxxiData addKeyValue( final String key, final String value )
  {
    // an empty string is sent as the shared empty value set list
    if ( "".equals(value) )
    {
      this.streambuilder.add( new YoxxiKeyValue(key, RawDatagram.EMPTY_STRING_RAW_VALUE_SET_LIST) );
      return this;
    }
    
    // Other strings, null included, become one value set holding just that string; e.g. "abc"
    // yields a set with the single element "abc".
    return addKeyValue(key, value, s->new RawValueSet(Collections.singletonList(s)));  
  }

  public YoxxiData addKeyValues( final String key, final List<RawValueSet> valuesets )
  {
    this.streambuilder.add( new YoxxiKeyValue(key, valuesets) );
    return this;
  }

  public YoxxiData addKey( final String key )
  {
    // A bare key is encoded as a value set whose only element is null, not as an empty list.
    return addKeyValue(key, (String) null);
  }

  public YoxxiData addKeyValueIf( final boolean b, final String key, final String value )
  {
    if ( b )
    {
      addKeyValue( key, value );
    }
    return this;
  }

  public YoxxiData addKeyValuesIf( final boolean b, final String key, final List<RawValueSet> valuesets )
  {
    if ( b )
    {
      addKeyValues( key, valuesets );
    }
    return this;
  }

  public YoxxiData addKeyIf( final boolean b, final String key )
  {
    if ( b )
    {
      // Same encoding as addKey: one value set holding a null element.
      addKeyValue( key, (String) null );
    }
    return this;
  }

  public YoxxiData addKeyValueIfValueHasContent( final String key, final String value)
  {
    return addKeyValueIf( StringUtilities.hasContent(value), key, value );

  }

  public YoxxiData addKeyValuesIfValuesHaveContent( final String key, final List<RawValueSet> valuesets)
  {
    // Null and empty lists are both skipped, so this never adds an entry with zero value sets.
    return addKeyValuesIf( valuesets != null && valuesets.size() > 0, key, valuesets );

  }

  public YoxxiData addKeyValueIfExists( final String key, final Optional<String> value)
  {
    // Delegates to the String overload, so a present empty string still gets the shared empty
    // value set list.
    return value.isPresent() ? addKeyValue( key, value.get() ) : this;
  }

  public <T> YoxxiData addKeyValueIfExists( final String key, final Optional<T> value, 
                                            final Function<T,RawValueSet> convertToValueSet )
  {
    // The converter must not return null: map would then give an empty Optional and get() would
    // throw NoSuchElementException.
    return value.isPresent() ? addKeyValues( key,
                                             Collections.singletonList( value.map(convertToValueSet)
                                                                             .get() ) )
                             : this;
  }

  public <T> YoxxiData addKeyValuesIfExists( final String key, final Optional<List<T>> values, 
                                             final Function<T,RawValueSet> convertToValueSet )
  {
    // Skips both an absent Optional and an empty list; otherwise each element becomes one value
    // set in list order, e.g. two items give an entry with two sets.
    return values.isPresent() && !values.get().isEmpty()
           ? addKeyValues( key, values.get().stream().map(convertToValueSet).collect(Collectors.<RawValueSet>toList()) )
           : this;
  }

  public Stream<YoxxiKeyValue> stream()
  {
    // Can be called only once; a second call, or any add after it, throws IllegalStateException.
    return streambuilder.build();
  }
}
