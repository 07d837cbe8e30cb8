package biz.wellenex.quarterback.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * Eine Wrapperklasse für Konsolen I/O.
 *
 */
public class ConsoleWrapper implements ProgressIndicator {

	final BufferedReader conin = new BufferedReader( new InputStreamReader( System.in ) );
	final BufferedWriter conout = new BufferedWriter( new OutputStreamWriter( System.out ) );
	
	/**
	 * Number of progress dots on the current line. 0 means no progress line is open.
	 */
	int row = 0;
	
	/**
	 * Gibt einen Text auf der Konsole aus.
	 *
	 * @param t der Text der ausgegeben werden soll.
	 */
	public void print( final Object t )
	{
		// Ends an open progress line first, so the text does not continue right after the dots.
		reInit();
		try
		{
			// Write errors are ignored, and the output is then lost without notice.
			this.conout.write( t.toString() );
			this.conout.flush();
		}
		catch(IOException ex)
		{}
	}

	/**
	 * Gibt einen Text auf der Konsole aus und Startet am Ende eine neue Zeile.
	 *
	 * @param t der Text der ausgegeben werden soll.
	 */
	public void println( final Object t )
	{
		reInit();
		try
		{
			this.conout.write( t.toString() );
			this.conout.newLine();
			this.conout.flush();
		}
		catch(IOException ex)
		{}
	}

	/**
	 * Gibt einen Zeilenumbruch auf der Konsole aus.
	 */
	public void println()
	{
		reInit();
		try
		{
			this.conout.newLine();
			this.conout.flush();
		}
		catch(IOException ex)
		{}
	}

	/**
	 * Beendet eine angefangene Fortschrittszeile.
	 */
	void reInit()
	{
		// Only acts after progress dots were written, so normal output gets no extra blank lines.
		if( 0 < row ) try
		{
			this.conout.newLine();
			this.conout.flush();
			row = 0;
		}
		catch(IOException ex)
		{}
	}
	
	/**
	 * Prompt für Auswahl.
	 * Fordert zur Auswahl im Menü auf solange bis eine passende Antwort erfolgte.
	 * 
	 * Für jeden Anzeigepunkt ist die Position in der Liste plus eins die Nummer am Anfang der Zeile.
	 * 
	 * @param promt Prompt welches dem Benutzer angezeigt werden soll.
	 * @param choices Liste mit Anzeigeobjekten, aus welchen mit numerischen Werten ausgewählt werden kann.
	 * 		Angezeigt werden Strings und NumberedString-Objekte.
	 * 		Ist der gewählte Wert keine Instanz von NumberedString so wird sein nullbasierter Index zurück gegeben.
	 * 		Ansonsten wird die Nummer Zurück gegeben und die Bezeichnung im menü verwendet.
	 * @return Index bzw. Nummer der Auswahl.
	 */
	public int selectMenu( final String promt, final List<?> choices )
	{
		// The menu shows index plus one, so the entries start at 1.
		this.println( "\n" + promt + "\n" );
		
		for(int choice = 0; choice < choices.size(); choice++)
		{
			this.print( (choice + 1) + " - " );
			
			final Object item = choices.get(choice);
			
			if(item instanceof String)
				this.println( item.toString() );
			else if(item instanceof NumberedString)
				this.println( ((NumberedString) item).getName() );
		}

		this.println();

		while(true)
		{
			try
			{
				int res;

				// Asks again until the number lies between 1 and choices.size(). Input that is not
				// a number throws NumberFormatException, which the catch below turns into a new
				// prompt.
				do
				{
					final String line = this.readInput( "> " );
					if(line == null)
						throw new UncheckedIOException( new EOFException( "End of input while waiting for a menu choice" ) );
					res = Integer.parseInt( line );
				}
				while(res <= 0 || res > choices.size());

				// Turns the 1-based input back into the 0-based index, e.g. input 2 gives index 1.
				// A NumberedString entry returns its own number instead.
				res--;
				
				final Object item = choices.get(res);
				
				if(item instanceof NumberedString)
					res = ((NumberedString) item).getNr();
				
				return res;
			}
			catch(NumberFormatException | IOException ex)
			{}
		}
	}
	
	/**
	 * Gibt eine Text auf der Konsole aus ließt eine Antwort hinter eben diesem Text.
	 *
	 * @param text die frage bzw. der Promt
	 * @return die erhaltene Antwort
	 * @throws IOException
	 */
	public String readInput( final String text ) throws IOException
	{
		this.print( text );
		return this.conin.readLine();
	}
	
	/**
	 * Prompt um eine Antwort einzugeben oder einen standardintern hinterlegte Antwort zu wählen.
	 *
	 * @param querstring Wertename der nachgefragt werden soll.
	 * @param defaultval Vorschlag welcher bei einen leeren Eintrag gewählt wird.
	 * @return Wert welchen Benutzer eingegeben oder bestätigt hat.
	 */
	public String setValue( final String querstring, String defaultval ) throws IOException
	{
		// Alle nullwerte behandeln wir als leere Strings.
		if(defaultval == null) defaultval = "";

		final String resp = readInput( querstring + " [" + defaultval + "]: " );

		// A null reply at end of input or an empty reply gives the default. Because the default is
		// turned into "" above, the result is never null.
		return resp != null && resp.length() != 0 ?
			resp
			: defaultval;
	}
	
	@Override
	public void showProgressStep()
	{
		try
		{
			this.conout.write( "." );
			this.conout.flush();
			row++;
		}
		catch(IOException ex)
		{}
		
		// Starts a new line after 81 dots.
		if(row > 80)
		{
			this.reInit();
			row = 0;
		}
	}

	@Override
	public void showMessage(Object msg)
	{
		this.reInit();
		this.println(msg.toString());
	}

	@Override
	public void showErrorMessage(Object msg) 
	{
		this.showMessage(msg);
	}
}
