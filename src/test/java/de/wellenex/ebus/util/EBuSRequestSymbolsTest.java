/*
 * Uses reflection to check that each public static int constant of EBuSRequestSymbols converts
 * from its name to its value and back, and counts those constants.
 */
package de.wellenex.ebus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

class EBuSRequestSymbolsTest
{
	@Test
	void everyConstantMapsToItsNumberAndBack() throws IllegalAccessException
	{
		EBuSRequestSymbols symbols = new EBuSRequestSymbols();
		int checked = 0;
		for ( Field f : EBuSRequestSymbols.class.getFields() )
		{
			// Instance fields and constants that are not int are skipped.
			if ( !Modifier.isStatic( f.getModifiers() ) || f.getType() != int.class )
				continue;
			int value = f.getInt( null );
			assertEquals( value, symbols.symbolToNumeric( f.getName() ), f.getName() );
			assertEquals( f.getName(), symbols.numericToSymbol( value ), f.getName() );
			checked++;
		}
		// The fixed count makes this test fail when a constant is added or removed, until the
		// number here is changed.
		assertEquals( 830, checked );
		assertEquals( -1, symbols.symbolToNumeric( "NOSUCHSYMBOL" ) );
	}
}
