/*
 * Runs two metadata command-line programs in-process and checks what they print. The run helper
 * swaps System.out for an in-memory stream, calls the program's main with the given arguments, and
 * restores the original stream even if main throws. It then splits the captured text into lines.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDateTime;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class MetadataProgramsTest
{
	static String[] run( Consumer<String[]> main, String... args )
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut( new PrintStream( buf, true ) );
		try
		{
			main.accept( args );
		}
		finally
		{
			System.setOut( out );
		}
		// \R matches any line break, so both Unix and Windows line endings split; split drops
		// trailing empty strings, so a final newline adds no element.
		return buf.toString().split( "\\R" );
	}

	@Test
	void qjccMetadataPrintsOneLinePerArgumentFromTheShippedProperties()
	{
		String[] lines = run( qjccmetadata::main, "--version", "--artifactversion", "--system", "/BUILDDATE" );
		assertEquals( 4, lines.length );
		assertTrue( lines[0].matches( "\\d+\\.\\d+\\.\\d+.*" ), lines[0] );
		assertTrue( lines[1].startsWith( "ebus-control-center-" ), lines[1] );
		assertEquals( "QJCC", lines[2] );
		// Throws DateTimeParseException, failing the test, unless the fourth line is an ISO local
		// date-time.
		LocalDateTime.parse( lines[3] );
	}

	@Test
	void shareWizardApiMetadataNamesItsSystemAndIgnoresUnknownArguments()
	{
		String[] lines = run( sharewizardapimetadata::main, "--nosuchflag", "system" );
		assertEquals( 1, lines.length );
		assertEquals( "ShareWizardApi", lines[0] );
	}
}
