package de.wellenex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Das <code>ExternalProcessRunner</code>-Object fuehrt einen externen
 * Prozess ueber <code>Runtime.getRuntime().exec</code> aus und versucht
 * bei Fehlschlag andere Aufteilungen der Kommandozeile.
 */

public class ExternalProcessRunner {

    /**
     * Fixed at 1, so pdebug always writes to stderr.
     */
    private static final int debug = 1;

    /**
     * main() zum Testen
     * @param args Argumente
     */
    public static void main(String [] args)
	throws java.io.IOException, InterruptedException {
    
	// The whole command line must come as the first argument; with no argument this throws
	// ArrayIndexOutOfBoundsException.
	Process p = exec(args[0]);
	BufferedReader br = new 
	    BufferedReader (new InputStreamReader(
		p.getInputStream()));
	String line;
	// Output is read to the end before waitFor so the child cannot block on a full pipe.
	while ((line = br.readLine()) != null) {
	    System.out.println(line);
	}
	p.waitFor();  
	System.err.println("Exit value: "+p.exitValue());
    }

    /** Wenn debug auf 1, Ausgabe von Meldungen auf stderr
     * @param str Zu Protokollierende Aufzeichung {@link ExternalProcessRunner}
     */
    private static void pdebug(String str) {

	if (debug == 1) {
	    System.err.println(str);
	}

    }

    /**
     * Ersatz fuer Runtime.exec. Schlaegt die Ausfuehrung fehl, wird die Kommandozeile
     * an jedem Leerzeichen in Programm und Rest geteilt versucht, zuletzt als ein einziges Kommando.
     * @param commandline Kommandozeile
     * @exception IOException Moegliche IO-Exception
     */
    public static Process exec(String commandline) throws java.io.IOException {

	pdebug("Executing original command."); 
        
	try {
	    // Runtime.exec(String) splits on whitespace, so a program path containing spaces fails
	    // here and falls through to the retries. An empty command line throws
	    // IllegalArgumentException, which is not caught.
	    return Runtime.getRuntime().exec(commandline);
	} catch (IOException ex) {

	    pdebug("Executing original command failed."); 

	    /* Teilung an jedem Leerzeichen: Programm + ein einziges Argument */

	    for (int i=0; i < commandline.length(); i++) {

		// Tries each space from left to right as the split point: "a b c" is tried as [a][b c],
		// then as [a b][c]. The first one that starts is returned.
		if (commandline.charAt(i) == ' ') {
		    try {

			pdebug( "Trying [" + 
			    commandline.substring(0,i) + 
			    "][" + 
			    commandline.substring(i+1) + "]"); 

			return Runtime.getRuntime().exec(new String[] {
			    commandline.substring(0,i),
				commandline.substring(i+1)
				}
			   );
		    } catch (IOException ex2) {
			pdebug("Failed."); 
		    }
		}
	    }
	    pdebug("Executing original command as one command."); 
	    // The last attempt takes the whole line as the program name, and its IOException goes to
	    // the caller.
	    return Runtime.getRuntime().exec(new String[]
		{commandline});
	}

    }

    /**
     * Ersatz fuer Runtime.exec. Schlaegt die Ausfuehrung fehl, wird die Kommandozeile
     * an nicht mit Backslash maskierten Leerzeichen geteilt; maskierte Leerzeichen
     * werden in den Teilen wieder zu einfachen Leerzeichen.
     *
     * @param commandline Kommandozeile
     * @exception IOException Moegliche IO-Exception
     */
    public static Process execWithQuotes(String commandline) throws java.io.IOException {

	Process mProcess = null;

	pdebug("Executing original command."); 
        
	try {
	    // On success the process is returned without any splitting.
	    mProcess = Runtime.getRuntime().exec(commandline);
	} catch (IOException ex) {

	    pdebug("Executing original command failed."); 

	    /* SPLIT */

	    boolean  escaped = false;
	    int	originalStart = 0;
	    List cmdsplit = new LinkedList();

	    // A backslash marks the next character as escaped, so "\ " does not split, and any other
	    // character clears the mark. Adjacent spaces give empty parts.
	    for (int i=0; i < commandline.length(); i++) {
		if (commandline.charAt(i) == '\\') {
		    escaped = true;
		} else if (commandline.charAt(i) == ' ' && escaped == false) {
		    cmdsplit.add(commandline.substring(originalStart,i));
		    originalStart = i+1;
		} else {
		    escaped = false;
		}
	    }

	    cmdsplit.add(commandline.substring(originalStart));

	    String append [] = new String [cmdsplit.size()];

	    for (int i = 0; i < append.length; i++) {
		// Turns each "\ " back into a space and leaves other backslashes as they are: "my\ prog
		// arg" runs as [my prog][arg].
		append [ i ] = 
		    ((String) cmdsplit.get(i)).replaceAll("\\\\ "," ");
	    }

	    // There is no further fallback, so an IOException here reaches the caller.
	    mProcess = Runtime.getRuntime().exec(append);
	}

	return mProcess;
    }
}
