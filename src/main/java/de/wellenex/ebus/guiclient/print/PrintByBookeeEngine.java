/*
 * Runs as its own thread and writes the bookings of several bookees over one period into a file as
 * CSV, TeX or formatted text. run() optionally fetches statistics and additional properties,
 * chooses the printer from listtype, starts the document and then, for each bookee, queries the
 * page head, starts a page and runs a PrintOneBookeeBR synchronously. That receiver takes the
 * bookings in bursts, expands billing data, adds state names and hands the rows to the printer,
 * merging bursts whose times overlap. Listeners get the bookee being handled as property "bookee"
 * on the Swing event thread. stopEngine sets a volatile flag and halts the current burst, and
 * stopAction in the finally block ends the document and reports null.
 */
package de.wellenex.ebus.guiclient.print;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.AccessSystemState;
import de.wellenex.ebus.util.BookingStateHolder;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
   Der Thread, der die Buchungen je Bookee im angegebenen Zeitraum
   ausdruckt.

*/

public class PrintByBookeeEngine extends Thread {

    /**
     * Orders booking maps by their "START" value; used when overlapping bursts are merged.
     */
    private static final Comparator<Map<String, Object>> bookingcomparator
	= new MapComparator<>( "START");

  /**
     Verbindung zum Server.
  */

    private final SessionConnector sc;

    /**
     * May stay null; every use checks for null before showing an error text.
     */
    private JLabeller labeller;
    /**
     * Created in run() from listtype; the inner receiver also prints through it.
     */
    private BookingPrinter bpr;
    private final XDate start, end;
    private final int[] bookees;
    /**
     * 1 CSV, 2 TeX, 3 formatted text, 4 large formatted text, as chosen in run().
     */
    private final int listtype;
    private final String filename;
    private final Integer searchtype;
    private final boolean withstatistics, withaddprops, withaddproptimestamps;
    private final int pricelisttype;
    /**
     * Written by stopEngine on another thread and read by the run loop and the burst handler,
     * hence volatile.
     */
    private volatile boolean stoprequested;

    /**
     * Receiver of the bookee being printed; null between bookees.
     */
    private SyncBurstReceiver<Map<String, Object>> onebookeereceiver;

    private final ResourceBundle rb;
    /**
     * Reply of the page head query for the current bookee.
     */
    private ServerReply sr;

    private final PropertyChangeSupport pcs;
    /**
     * Last bookee announced to listeners; null means none.
     */
    private Integer oldsel;

  /**
     Konstruktor.

     @param sc        SessionConnector.
     @param pricelisttype	Art der Abrechnungsdaten oder, wenn keine
                                Abrechnungsart, direkt der Suchtyp
     @param withstatistics	Flag, ob Statistikdaten verwendet werden sollen
     @param start     Beginn der Druckzeitraumes
     @param end       Ende des Druckzeitraumes
     @param bookees   Liste der ids von den Bookees
     @param filename  Name der Datei, in die der Druck geht.
     @param listtype  Typ der Liste, z.B. CSV, ASCII-Tabelle oder TeX
     @param withaddprops	Flag, ob Zusatzinformationen erfragt werden
                                sollen
     @param withaddproptimestamps	Flag, ob Zeitstempel dieser
                                        Zusatzinformation erfragt werden
                                        sollen

  */

    public PrintByBookeeEngine( SessionConnector sc, int pricelisttype,
				boolean withstatistics, 
				XDate start, XDate end, 
				int[] bookees, String filename, int listtype,
				boolean withaddprops,
				boolean withaddproptimestamps) {
	this.sc= sc;

	// Abrechnungsarten bestimmen den Suchtyp selbst, sonst wird der
	// uebergebene Wert direkt als Suchtyp verwendet.
	switch( pricelisttype) {
	// Example: 200010 gives searchtype 1 and keeps 200010, so initBurst sends true as the first
	// billing flag and evalBillingData cumulates billing data.
	case 200000:
	case 200010:
	case 200020:
	    this.searchtype= 1;

	    this.pricelisttype= pricelisttype;
	    break;

	// These two yield searchtype 3; the printer's evalBillingRemarks handles the rows later.
	case 200030:
	case 200040:
	    this.searchtype= 3;
	    this.pricelisttype= pricelisttype;
	    break;

	// Example: 5 gives searchtype 5 and pricelisttype -1, which matches none of the billing
	// comparisons in initBurst and evalBillingData.
	default:
	    this.searchtype= Integer.valueOf( pricelisttype);
	    this.pricelisttype= -1;
	}

	this.start= start;
	this.end= end;
	this.bookees= bookees;
	this.filename= filename;
	this.listtype= listtype;

	// Statistik und Zusatzinfos gibt es nur bei der CSV-Ausgabe.

	this.withstatistics= withstatistics && this.listtype == 1;
	this.withaddprops= withaddprops && this.listtype == 1;
	// Timestamps also need withaddprops: true timestamps with false withaddprops give false.
	this.withaddproptimestamps= withaddproptimestamps && withaddprops
	    && this.listtype == 1;
	// Supplies the error message templates used in run().
	this.rb= RB.getBundle( this);

	this.stoprequested= false;

	labeller= null;

	this.oldsel= null;
	this.pcs= new PropertyChangeSupport( this);
    }

  /**
     Setzt den CSV-Trennzeichen. Wird diese Methode nicht aufgerufen,
     gelten Semikolon und Punkt.

     @param fldsepchar	Spaltentrenner (Standardwert: Semikolon)
     @param dcmlsepchar	Dezimaltrenner (Standardwert: Punkt)

  */

    public void setCSVSepChars( char fldsepchar, char dcmlsepchar) {
	// Read only when run() creates the CSV printer, so calls after that do not change the file.
	this.fieldsepchar= fldsepchar;
	this.decimalsepchar= dcmlsepchar;
    }

    private char fieldsepchar= ';';
    private char decimalsepchar= '.';

  /**
     Setzt ein JLabeller fuer Ausgaben im Fehlerfall an den User.

     @param labeller   JLabeller, in den geschrieben wird
  */

    public void setLabeller( JLabeller labeller) { this.labeller= labeller;}

    // Management der Observer

    public void addPropertyChangeListener( PropertyChangeListener pcl) {
	pcs.addPropertyChangeListener( pcl);
    }

    public void removePropertyChangeListener( PropertyChangeListener pcl) {
	pcs.removePropertyChangeListener( pcl);
    }

    /**
     * A "bookee" change is fired only when the value differs from the last one. The event and the
     * update of oldsel happens on the calling thread; the event runs later on the Swing event thread.
     */
    protected void notifyHandlingChange( final Integer i) {
      // Examples: oldsel 7 and i 7 fire nothing; oldsel 7 and i null fire 7 to null; oldsel null
      // and i null fire nothing.
      if(( oldsel == null && i != null) ||
	 ( oldsel != null && !oldsel.equals( i))) {
        // Captured before oldsel changes, because the lambda runs later.
        final Integer old= oldsel;
        oldsel= i;
        SwingUtilities.invokeLater(() -> {
	  pcs.firePropertyChange( "bookee", old, i);
	});
      }
    }

  /**
     Beendet den Burst auf dem aktuellen Bookee.
     Ab dann wird kein neuer Bookee mehr erfragt.
  */

    public void stopEngine() {
	// Set before halting the receiver, so run() sees it when the receiver returns and skips
	// endPage and all remaining bookees.
	stoprequested= true;
	// Read once into a local because run() sets the field to null between bookees.
	final SyncBurstReceiver<Map<String, Object>> receiver= onebookeereceiver;
	if( receiver != null) { 
	    receiver.stopHandleBurstPartAndWait();
	}
    }
    
    private void stopAction() {
	try {
	    // bpr is still null when run() returned before a printer was created; the exception is
	    // swallowed then.
	    bpr.endDocument();
	}
	catch( NullPointerException n) {}

	// null tells listeners that no bookee is being handled any more.
	notifyHandlingChange( null);
    }

    /**
       Einsprungspunkt fuer den Thread.
    */

    public void run() {

      try {

      if( labeller != null) {
	labeller.clearText();
      }
	
      // Makes an early return report a change from -1 to null through stopAction, e.g. when
      // filename is a directory.
      oldsel= -1;

      if( new File( filename).isDirectory()) {
	if( labeller != null) {
	    labeller.setText(
		MF.format(
		    RB.getString( rb, "fileisdir.error"),
			filename));
	}
	return;
      }

    // Gegebenenfalls die Statistikdaten holen und an den Printer
    // reichen.

      Map statistics= null;
      if( withstatistics) {
        // Statistics are used only on reply type 20; otherwise null goes to the CSV printer.
        ServerReply sr= sc.queryNE( 36033, bookees,
				    start, end);
        if( sr.getReplyType() == 20) {
	    statistics= (Map) sr.getResult();
        }
      }

      List additionalproperties= null;
      if( withaddprops) {
        ServerReply sr= sc.queryNE( 36034, new Object[] { bookees});
	if( sr.getReplyType() == 20) {
	    additionalproperties= (List) sr.getResult();
	}
      }

      try {
        // Any other listtype leaves bpr null.
        switch( listtype) {
        case 1:
            bpr= new CSVBookingPrinter( filename, statistics, 
					fieldsepchar, decimalsepchar,
					additionalproperties,
					withaddproptimestamps);
	    break;
        case 2:
            bpr= new TeXBookingPrinter( filename);
            break;
        case 3:
            bpr= new FormattedBookingPrinter( filename);
            break;
        case 4:
            bpr= new LargeFormattedBookingPrinter( filename);
            break;
        default:
	}
      }
      catch( IOException ioe) {
	if( labeller != null) {
	    labeller.setText(
		MF.format(
		    RB.getString( rb, "fileopen.error"),
		    filename, ioe));
	}
	// The finally block still calls stopAction.
	return;
      }
	  
      // FormattedBookingPrinter reads these two values as XDate for its head line.
      Map<String, Object> map= new HashMap<>();
      map.put( "START", start);
      map.put( "END", end);
      bpr.startDocument( map);
	  
      // Reset so the first bookee always fires an event.
      oldsel= null;

      for( int i= 0; i < bookees.length; i++) {

        final Integer bookee= bookees[ i];
        notifyHandlingChange( bookee);

        if( stoprequested) {
	 return;
        }

        try {
          // The result map is page head data; the printers read BOOKEENAME, BOOKEEPRODUCT,
          // CITYABBREV and PLACE from it.
          sr= sc.query( 30150,
			bookee, start, end);
        }
        catch( IOException e) {
	    if( labeller != null) {
		labeller.setText(
		    MF.format(
			RB.getString( rb, "servcomm.error"), e));
	    }
	    return;
        }
	
        // Any other reply type ends the run; the document is still ended by stopAction.
        if( sr.type != 20) { return;}

        bpr.startPage( (Map) sr.getResult());

        // Published in the field so stopEngine can reach it while run() blocks here.
        onebookeereceiver= new PrintOneBookeeBR( sc, bookee);
        onebookeereceiver.run();
        onebookeereceiver= null;
      
        // A page cut short by a stop gets no endPage.
        if( stoprequested) { return; }

        bpr.endPage();
      }
      bpr.endDocument();

      }
      finally {
        // Runs on every exit path, normal or early.
        stopAction();
      }
    }

  /**
     SyncBurstReceiver, der die Buchungen eines einzelnen Bookees
     empfaengt und an den Printer weiterreicht.

  */

    private class PrintOneBookeeBR extends SyncBurstReceiver<Map<String, Object>>{

      private final Integer bookee;
      private List<Map<String, Object>> bookingcache;

      public PrintOneBookeeBR( SessionConnector sc, final Integer bookee) {
        super( sc);
        this.bookee= bookee;
        bookingcache= new ArrayList<>();
      }

      /**
       * Sends three requests in one envelope and returns only the last reply; the 36030 request
       * carries bookee, period, searchtype and four flags: cumulated billing (200000 to 200020),
       * billing remarks (200030, 200040), statistics and additional properties.
       */
      public ServerReply initBurst() {
	return sc.queryNE( new ServerEnvelope(
		new ServerRequest[] {
		    new ServerRequest( 235,
				       Integer.valueOf( 20)),
		    new ServerRequest( 260),
		    new ServerRequest( 36030,
				   bookee, start,end, searchtype,
				       Boolean.valueOf(
					  pricelisttype == 200000 ||
					  pricelisttype == 200010 ||
					  pricelisttype == 200020),
				       Boolean.valueOf(
					  pricelisttype == 200030 ||
					  pricelisttype == 200040),
				       Boolean.valueOf( withstatistics),
				       Boolean.valueOf( withaddprops))})).getLastReply();
      }

      /**
       * Changes and returns the same map; BOOKINGSHORTSTATENAME, built with the "s" variant, is
       * the first column of FormattedBookingPrinter.
       */
      private Map<String, Object> addStateNames( Map<String, Object> hm) {
        final int bookingstate= ((Integer) hm.get( "BOOKINGSTATE")).intValue();
        hm.put( "BOOKINGSTATESYMBOL",
		BookingStateHolder.instance.numericToSymbol( bookingstate));
        hm.put( "BOOKINGSTATENAME",
		BookingStateHolder.instance.numericToI18N( bookingstate, ""));
        hm.put( "BOOKINGSHORTSTATENAME",
		BookingStateHolder.instance.numericToI18N( bookingstate, "s"));

        final int asstate= ((Integer) hm.get( "ASSTATE")).intValue();
        hm.put( "ASSTATENAME",
		AccessSystemState.instance.numericToI18N( asstate));
	return hm;
      }

      private void sortBookingCache( List<Map<String, Object>> con) {
	Collections.sort( con, bookingcomparator);
      }

      /**
       * For 200000 to 200020 each booking with IMPLICITBILLINGDATA becomes one copy per cumulated
       * billing entry, with that entry's keys prefixed "BILL_"; a booking with two entries yields
       * two rows carrying e.g. BILL_VALUE. Bookings without the key pass through. For other types
       * the list is returned as it came.
       */
      private List<Map<String, Object>> evalBillingData(
				List<Map<String, Object>> presolved) {
	List<Map<String, Object>> resolved= presolved;
	if( pricelisttype==200000 ||
	     pricelisttype==200010 ||
	     pricelisttype==200020) {
	    resolved= new ArrayList<>();
	    for( Map<String, Object> hm: presolved) {
		if( hm.containsKey( "IMPLICITBILLINGDATA")) {
		  List<Map<String, Object>> lhm= cumulateBillingData(
		      (List<Map<String, Object>>) hm.get( "IMPLICITBILLINGDATA"));
		  // Removed before copying so the copies do not carry the raw list.
		  hm.remove( "IMPLICITBILLINGDATA");
		  for( Map<String, Object> subhm: lhm) {
		    Map<String, Object> innerhm= new HashMap<>( hm);
		    for( String key: subhm.keySet()) {
			innerhm.put( "BILL_" + key, subhm.get( key));
		    }
		    resolved.add( innerhm);
		  }
		}
		else {
		    resolved.add( hm);
		}
	    }
	}
	else if( pricelisttype==200030 ||
		 pricelisttype==200040) {
	    resolved= bpr.evalBillingRemarks( presolved,
				pricelisttype==200040);
	}
	return resolved;
      }

      private List<Map<String, Object>> cumulateBillingData(
					List<Map<String, Object>> loaded) {
	if( pricelisttype==200000) {
	    return loaded;
	}

	Map<String, Map<String, Object>> cumulated= new HashMap<>();
	for( Map<String, Object> billingdata: loaded) {
	  // These fields may differ between merged entries, so they are dropped instead of keeping one
	  // entry's value.
	  billingdata.remove( "CALCBASE");
	  billingdata.remove( "BILLSTATE");
	  billingdata.remove( "RULENAME");
	  if( pricelisttype==200020) {
	    billingdata.remove( "SUBTYPE");
	  }

	  String hashcode=
	    billingdata.get( "ENGINE") + "@" +
		     billingdata.get( "TYPE") +
	    ( (pricelisttype==200010) 
		      ? ( "@" + billingdata.get( "SUBTYPE"))
		      : "");
	  Map<String, Object> oldbilldata= cumulated.get( hashcode);
	  if( oldbilldata == null) {
	    cumulated.put( hashcode, billingdata);
	  }
	  else {
	    oldbilldata.put( "VALUE",
	      (Double) oldbilldata.get( "VALUE")
	      + (Double) billingdata.get( "VALUE"));
	  }
	}
	return new ArrayList<>(cumulated.values());
      }

      /**
       * After billing expansion and state names, also for HISTORY entries, a burst either joins
       * the cache or causes the cache to be printed and replaced, so rows reach the printer in
       * start order.
       */
      public void handleBurstPart( List<Map<String, Object>> burst) {
	burst= evalBillingData( burst);
	if( burst.size() > 0) {
	    for( int i= 0; i < burst.size(); i++) {
		Map<String, Object> curmap= addStateNames( burst.get( i));

		List<Map<String, Object>> con= (List<Map<String, Object>>)
		    curmap.get( "HISTORY");
		if( con != null) {
		    for( int j= 0; j < con.size(); j++) {
			addStateNames( con.get( j));
		    }
		}
	    }

	    // A stop drops this burst before anything is printed.
	    if( stoprequested) {
		return;
	    }

	    if( bookingcache.size() == 0) {
		bookingcache= burst;
	    }
	    else {
	    final XDate oldend=
		(XDate) bookingcache.getLast().get( "END");
	    final XDate newstart= (XDate) burst.getFirst().get( "START");

		// Example: cached last END 10:00 and new first START 09:30 overlap, so both are merged and
		// sorted; a new START of 11:00 prints the cache first.
		if( oldend.laterThan( newstart)) {
		    bookingcache.addAll( burst);
		    sortBookingCache( bookingcache);
		}
		else {
		    bpr.printLines( bookingcache);
		    bookingcache= burst;
		}
	    }
	}
      }

      public void finishedCorrectly() { 
        // Prints the rows left after the last burst.
        bpr.printLines( bookingcache);
        bookingcache.clear();
      }
    }
}
