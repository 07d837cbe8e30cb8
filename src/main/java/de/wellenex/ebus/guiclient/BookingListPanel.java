/*
 * Builds an internal frame for exporting booking lists. initDialog opens the session, resets the
 * form and loads the bglist entries in the background. The bookee button then sends the numbers of
 * the selected bglist entries and the date range to the server, and streams the returned bookees
 * into the second list. The search button checks the inputs and starts a PrintByBookeeEngine for
 * the selected bookees. The printengine field serves as the running flag: while it is non-null,
 * search clicks are ignored, and the engine's "bookee" events drive the list selection until a
 * null event ends the run.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;
import de.wellenex.ebus.guiclient.print.PrintByBookeeEngine;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.BookingListModes;
import de.wellenex.ebus.util.BookingViewModes;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class BookingListPanel extends SessionedInternalFrame {

    private final EBuSDateField dis;
    private final EBuSDateField die;
    private final JList<String> bglist;
    private final JList<String> bookeelist;
    private final NumberedStringListModel bglm;
    private final NumberedStringListModel bookeelm;
    private final NumberedStringComboBoxModel searchtypemodel;
    private final NumberedStringComboBoxModel listtypemodel;
    private final JButton allbutt;
    private final JButton nonebutt;
    private final JButton searchbutt;
    private final JButton stopbutt;
    private final JButton allbgbutt;
    private final JButton nonebgbutt;
    private final JButton bookeesbutt;
    private final JComboBox<String> filetype;
    private final JComboBox<String> cmbsearchtype;
    private final JTextField filename;
    private final JTextField fieldsep;
    private final JTextField decimalsep;
    private final JCheckBox withstatisticscb;
    private final JCheckBox withaddpropscb;
    private final JCheckBox withaddproptimestampscb;
    /**
     * Set only in createOutput, and reset to null when the engine reports a null bookee; every
     * button and selection handler tests it.
     */
    private PrintByBookeeEngine printengine;

    /**
     * Einbuchungsliste-Panel für Buchungen für verschiedene Buchis and für ein
     * Buchi
     */
    public BookingListPanel(TalkingMap<String, Object> tm) {

	super(tm);

	// Search modes appear in the order they are added below. Each entry's number is the mode code,
	// and its label comes from BookingViewModes.
	searchtypemodel = new NumberedStringComboBoxModel(false);

	List<NumberedString> stcva = new ArrayList<>();

	stcva.add(new NumberedString(
		3,
		BookingViewModes.instance.numericToI18N(3)));
	stcva.add(new NumberedString(
		1,
		BookingViewModes.instance.numericToI18N(1)));
	stcva.add(new NumberedString(
		2,
		BookingViewModes.instance.numericToI18N(2)));
	stcva.add(new NumberedString(
		4,
		BookingViewModes.instance.numericToI18N(4)));
	stcva.add(new NumberedString(
		200000,
		BookingViewModes.instance.numericToI18N(200000)));
	stcva.add(new NumberedString(
		200010,
		BookingViewModes.instance.numericToI18N(200010)));
	stcva.add(new NumberedString(
		200020,
		BookingViewModes.instance.numericToI18N(200020)));
	stcva.add(new NumberedString(
		200030,
		BookingViewModes.instance.numericToI18N(200030)));
	stcva.add(new NumberedString(
		200040,
		BookingViewModes.instance.numericToI18N(200040)));

	searchtypemodel.setContent(stcva);

	listtypemodel = new NumberedStringComboBoxModel(false);

	List<NumberedString> ltcva = new ArrayList<>();

	ltcva.add(new NumberedString(
		1,
		BookingListModes.instance.numericToI18N(1)));
	ltcva.add(new NumberedString(
		2,
		BookingListModes.instance.numericToI18N(2)));
	ltcva.add(new NumberedString(
		3,
		BookingListModes.instance.numericToI18N(3)));
	ltcva.add(new NumberedString(
		4,
		BookingListModes.instance.numericToI18N(4)));

	listtypemodel.setContent(ltcva);

	bglm = new NumberedStringListModel();
	bookeelm = new NumberedStringListModel();
	bglist = new JList<>(bglm);
	bglist.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	bookeelist = new JList<>(bookeelm);
	bookeelist.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	dis = new EBuSDateField();
	die = new EBuSDateField();
	allbgbutt = TOM.makeJButton(rb, "button.all");
	nonebgbutt = TOM.makeJButton(rb, "button.none");
	bookeesbutt = TOM.makeJButton(rb, "button.searchbookee");
	allbutt = TOM.makeJButton(rb, "button.all");
	nonebutt = TOM.makeJButton(rb, "button.none");
	withstatisticscb = TOM.makeJCheckBox(rb, "cb.withstatistics");
	withaddpropscb = TOM.makeJCheckBox(rb, "cb.withaddrops");
	withaddproptimestampscb = TOM.makeJCheckBox(rb, "cb.withaddroptimestamps");
	filetype = new JComboBox<>(listtypemodel);
	filename = new JTextField();
	cmbsearchtype = new JComboBox<>(searchtypemodel);
	// Preselects the mode numbered 4 by turning that number into its combo position: 4 is the
	// fourth entry added, so it differs from the number itself.
	cmbsearchtype.setSelectedIndex(searchtypemodel.NS2GUIIdx(4));
	searchbutt = TOM.makeJButton(rb, "button.search");
	stopbutt = TOM.makeJButton(rb, "button.stop");

	GridBagConstraints west_leftgbc
			   = GBC.makeGBC(-1, -1, 1, 1, 1, 0, 0,
				   null, 10, 0, 1);
	GridBagConstraints east_rightgbc
			   = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0,
				   null, 10, 1, 1);

	GridBagConstraints labelgbc = GBC.makeGBC(-1, -1,
		0, 1, 2, 0, 0, null, 17,
		0, 0);

	GridBagConstraints listgbc
			   = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0,
				   null, 10, 1, 1);

	GridBagConstraints fieldgbc
			   = GBC.makeGBC(-1, -1, 0, 1, 0, 0, 0,
				   null, 17, 0, 0);

	GridBagConstraints hugefieldgbc
			   = GBC.makeGBC(-1, -1, 0, 1, 2, 0, 0,
				   null, 10, 0, 0);

	JPanel centpan = new JPanel(GBC.gbl);

	{
	    JPanel d_p = new JPanel(GBC.gbl);
	    QSwingUtilities.addLabelAndElementToPanel(d_p, rb,
		"start.label", dis, labelgbc, fieldgbc);
	    QSwingUtilities.addLabelAndElementToPanel(d_p, rb,
		"end.label", die, labelgbc, fieldgbc);

	    JPanel flt_p = new JPanel();
	    flt_p.setLayout(new BorderLayout(5, 3));
	    flt_p.add(BorderLayout.WEST, TOM.makeLinkedJLabel(rb, "ft.label",
		filetype));
	    flt_p.add(BorderLayout.CENTER, filetype);
	    flt_p.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
	    d_p.add(flt_p,  labelgbc);

	    {
		JPanel csv_p = new JPanel(GBC.gbl);
		// fieldsep and decimalsep are final fields assigned inside these calls, so they exist
		// before any checkCSVDelimiterEnable call can reach them.
		QSwingUtilities.addLabelAndElementToPanel(csv_p, rb,
		   "label.fieldsep", fieldsep = new JTextField(1),
		   GBC.elemC, GBC.elemC);
		QSwingUtilities.addLabelAndElementToPanel(csv_p, rb,
		   "label.decimalsep", decimalsep = new JTextField(1),
		   GBC.elemC, GBC.relemC);
		d_p.add(csv_p, labelgbc);
	    }

	    d_p.add(withstatisticscb, GBC.relemC);

	    d_p.add(withaddpropscb, GBC.relemC);

	    d_p.add(withaddproptimestampscb, GBC.relemC);

	    QSwingUtilities.addLabelAndElementToPanel(d_p, rb,
		"fn.label", filename, labelgbc, hugefieldgbc);
	    QSwingUtilities.addLabelAndElementToPanel(d_p, rb,
		"searchtype.label", cmbsearchtype, labelgbc, labelgbc);

	    QSwingUtilities.addLabelAndElementToPanel(d_p, rb,
		"bglist.label", new JScrollPane(bglist), labelgbc, listgbc);

	    d_p.add(QSwingUtilities.createDefaultHorizontalBox(
	       3, 3, allbgbutt, nonebgbutt),
	       GBC.rhorizelemC);

	    d_p.add(QSwingUtilities.createDefaultHorizontalBox(
	       3, 0, bookeesbutt),
	       GBC.rhorizelemC);

	    d_p.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	    centpan.add(d_p, west_leftgbc);
	}

	{
	    JPanel b_p = new JPanel(GBC.gbl);

	    QSwingUtilities.addLabelAndElementToPanel(b_p, rb,
		"bookeelist.label", new JScrollPane(bookeelist), labelgbc,
		listgbc);
	    b_p.add(QSwingUtilities.createDefaultHorizontalBox(3, 3,
		allbutt, nonebutt), GBC.rhorizelemC);

	    b_p.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 3));
	    centpan.add(b_p, east_rightgbc);
	}

	getContentPane().add(BorderLayout.CENTER, centpan);
	getContentPane().add(BorderLayout.SOUTH, QSwingUtilities.
	   createDefaultHorizontalBox(3, 3, searchbutt, stopbutt));

	HotkeyMaker.forContainer(this, new Hotkeys(), "bolp", null, null);

	// Re-checks the separator fields each time the output type changes.
	filetype.addActionListener(e -> checkCSVDelimiterEnable());

	allbgbutt.addActionListener(e
				    -> bglist.setSelectionInterval(0,
				    bglm.
				       getSize() - 1));

	nonebgbutt.addActionListener(e -> bglist.clearSelection());

	// Any selection change, including clearing it, re-enables the bookee button while the bglist
	// model holds entries.
	bglist.addListSelectionListener(e
					-> bookeesbutt.
					   setEnabled(bglm.getSize() > 0));

	bookeesbutt.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {

		// Disabled first, so it stays disabled during the load. With no bglist selection it also
		// stays disabled until a selection or date change.
		bookeesbutt.setEnabled(false);

		// Turns GUI row positions into the numbers stored with each entry; those numbers become
		// the query arguments.
		final int[] bglikses = bglm.GUI2NSIdx(bglist.getSelectedIndices());

		if (bglikses.length == 0) {
		    return;
		}

		// Old bookees are dropped before loading, because handleBurstPart only appends.
		bookeelist.clearSelection();
		bookeelm.removeContent();

		final XDate startdate = dis.getDate();
		final XDate enddate = die.getDate();

		// Missing dates only raise a footer warning; the query below is still sent with the null
		// dates.
		if (startdate == null
		    || enddate == null) {
		    footer.setText(
		       RB.getString(rb, "bookeelist.warning"));
		} else {
		    footer.clearText();
		}

		// The server round trip is handed to AsyncEventDispatcher, and every model change it makes
		// is posted back through SwingUtilities.invokeLater.
		AsyncEventDispatcher.invokeLater(new Runnable() {
		    public void run() {

			final List<Integer> nrs = new ArrayList<>();

			for (int i = 0; i < bglikses.length; i++) {
			    nrs.add(bglikses[i]);
			}

			SyncBurstReceiver.runSynchronously(
			   sc,
			   new SyncBurstReceiver<Map<String, Object>>() {
			       public ServerReply initBurst() {

				   // Only the reply of the third query starts the burst. The two queries before it
				   // are sent first, and their replies are not used here.
				   sc.queryNE(
				      235,
				      Integer.valueOf(15));
				   sc.queryNE(
				      260);

				   return sc.queryNE(
				      36050, // bookee list for the selected groups
				      nrs,
				      startdate,
				      enddate);
			       }

			       // Called once for each chunk of rows. Each row becomes an entry numbered by NR
			       // and labelled from BOOKEENAME, CITYABBREV, PLACE and BOOKEEPRODUCT, for
			       // example "Room 1 (XY-Hall, Standard)".
			       public void handleBurstPart(
				  List<Map<String, Object>> parts) {
				   final List<NumberedString> valueset = new ArrayList<>();

				   for (int i = 0;
					i < parts.size();
					i++) {

				       Map<String, Object> row = parts.get(i);

				       // NR must be an Integer: another type throws ClassCastException, and null
				       // throws NullPointerException when unboxed.
				       valueset.add(new NumberedString(
					  ((Integer)row.get("NR")).intValue(),
					  row.get("BOOKEENAME")
					  + " ("
					  + row.get("CITYABBREV")
					  + "-"
					  + row.get("PLACE")
					  + ", "
					  + row.get("BOOKEEPRODUCT")
					  + ")"));
				   }

				   SwingUtilities.invokeLater(
				      () -> bookeelm.addContent(valueset));
			       }

			       // Posted after the addContent posts, so the Swing queue order lets getSize
			       // count every loaded row. All/None are enabled only if at least one bookee
			       // arrived.
			       public void finishedCorrectly() {
				   SwingUtilities.invokeLater(() -> {
				       allbutt.setEnabled(bookeelm.getSize()
							  > 0);
				       nonebutt.setEnabled
				       (bookeelm.getSize()
					> 0);
				   });
			       }
			   });
		    }
		});
	    }
	});

	allbutt.addActionListener(e
				  -> bookeelist.setSelectionInterval(0,
				  bookeelm.
				     getSize() - 1));

	nonebutt.addActionListener(e -> bookeelist.clearSelection());

	// Ignored while an export runs, that is, while printengine is set.
	searchbutt.addActionListener(e -> {

	    if (printengine != null) {
		return;
	    }

	    createOutput();
	});

	// With no export running, printengine is null and the NullPointerException is swallowed, so
	// the click does nothing.
	stopbutt.addActionListener(e -> {
	    try {
		printengine.stopEngine();
	    } catch (NullPointerException npe) {
	    }
	});

	// Only touches the search button when no engine is alive. This keeps the selection changes
	// made by a running engine's progress events from re-enabling it.
	bookeelist.addListSelectionListener(e -> {

	    if (printengine == null || !printengine.isAlive()) {
		searchbutt.setEnabled(bookeelist.getSelectedIndex() > -1);
	    }
	});

	// Any date change in either field re-enables the bookee button, so the bookee list can be
	// loaded again for the new range.
	PropertyChangeListener pcl = pce -> {

	    if (pce.getPropertyName().equals("date")) {
		bookeesbutt.setEnabled(true);
	    }
	};

	dis.addPropertyChangeListener(pcl);
	die.addPropertyChangeListener(pcl);
    }

    public void initDialog() {

	// Passes a callback that resets the form: it clears the bookees, invalidates both dates,
	// selects the first output type and refills the file name.
	openSession(new ServerRequest(22010),
	   true, () -> {

	       bookeelm.removeContent();

	       allbutt.setEnabled(false);
	       nonebutt.setEnabled(false);

	       dis.invaliDate();
	       die.invaliDate();

	       filetype.setSelectedIndex(0);

	       checkCSVDelimiterEnable();

	       filename.setText("");

	       // The field was emptied just above, so this check always passes. The
	       // ebus.client.booklist.export value is applied whenever it is non-empty.
	       final Properties props = (Properties)mcmodel.get("SYSPROPS");

	       final String filename_s = filename.getText();

	       if (filename_s == null || filename_s.length() == 0) {
		   String default_booking_list_file
		   = props.getProperty("ebus.client.booklist.export");

		   if (default_booking_list_file != null
		       && default_booking_list_file.length() > 0) {
		       filename.setText(default_booking_list_file);
		   }
	       }

	       stopbutt.setEnabled(false);
	       searchbutt.setEnabled(false);

	       AsyncEventDispatcher.invokeLater(() -> {

		   ServerReply reply = sc.queryNE(30015);

		   // Any reply type other than 20 ends the load quietly, leaving the bglist model and its
		   // buttons unchanged.
		   if (reply.type != 20) {
		       return;
		   }

		   final List result
		      = (List)reply.getResult();

		   SwingUtilities.invokeLater(() -> {
		       allbgbutt.setEnabled(result.size() > 0);
		       nonebgbutt.setEnabled(result.size() > 0);
		       bookeesbutt.setEnabled(result.size() > 0);

		       // Replaces the bglist content with the raw result list, after the buttons are set
		       // from its size.
		       bglm.changeContent(result);
		   });
	       });
	   });
    }

    /**
     * The separator fields are enabled only when the selected output type's number is 1; for every
     * other type both are disabled.
     */
    private void checkCSVDelimiterEnable()
    {
	boolean delenabled = listtypemodel
			     .GUI2NSIdx(filetype.getSelectedIndex())
			     ==
			     1;

	fieldsep.setEnabled(delenabled);
	decimalsep.setEnabled(delenabled);
    }

    /**
     * Checks the inputs in this order: bookee selection, start, end, end later than start, file
     * name. The first failure writes its message to the footer and returns before any button or
     * engine changes.
     */
    private void createOutput() {

	final int[] bookeeikses = bookeelm
				  .GUI2NSIdx(
				     bookeelist.getSelectedIndices());

	if (bookeeikses == null || bookeeikses.length == 0) {
	    footer.setText(
	       RB.getString(rb, "nobookees.error"));
	    return;
	}

	final XDate start = dis.getDate();

	if (start == null) {
	    footer.setText(
	       RB.getString(rb, "nostart.error"));
	    return;
	}

	final XDate end = die.getDate();

	if (end == null) {
	    footer.setText(
	       RB.getString(rb, "noend.error"));
	    return;
	}

	if (!end.laterThan(start)) {
	    footer.setText(
	       RB.getString(rb, "startendtrouble.error"));
	    return;
	}

	String filenames = filename.getText();

	// Both kinds of slash become the platform separator, so "out/list.csv" and "out\list.csv" end
	// up alike; on Unix both become "out/list.csv".
	filenames = filenames.replace(
	   '/',
	   File.separatorChar);

	filenames = filenames.replace(
	   '\\',
	   File.separatorChar);

	if (filenames == null || filenames.length() == 0) {
	    footer.setText(
	       RB.getString(rb, "nofilename.error"));
	    return;
	}

	// The buttons are swapped before the engine is built; the engine's null "bookee" event swaps
	// them back.
	searchbutt.setEnabled(false);
	stopbutt.setEnabled(true);

	printengine = new PrintByBookeeEngine(sc,
	   searchtypemodel.GUI2NSIdx(cmbsearchtype.getSelectedIndex()),
	   withstatisticscb.isSelected(),
	   start, end, bookeeikses, filenames,
	   listtypemodel.GUI2NSIdx(filetype.getSelectedIndex()),
	   withaddpropscb.isSelected(), withaddproptimestampscb.isSelected());

	String fieldsep_s = fieldsep.getText();
	String decimalsep_s = decimalsep.getText();

	// A separator counts only when its field holds exactly one character. An empty or longer entry
	// falls back to ';' for fields and '.' for decimals.
	printengine.setCSVSepChars(
	   fieldsep_s.length() == 1 ? fieldsep_s.charAt(0) : ';',
	   decimalsep_s.length() == 1 ? decimalsep_s.charAt(0) : '.');

	// A numbered "bookee" event selects that bookee's GUI row and scrolls it into view. A null
	// value marks the end of the run.
	printengine.addPropertyChangeListener(e -> {

	    if (e.getPropertyName().equals("bookee")) {
		Integer nu = (Integer)e.getNewValue();

		if (nu == null) {
		    stopbutt.setEnabled(false);
		    searchbutt.setEnabled(true);

		    // Cleared before the selection is restored, so the selection listener sees no engine
		    // and re-enables search from the restored selection.
		    printengine = null;

		    // restore the original selection once the engine is done
		    bookeelist.setSelectedIndices(
		       bookeelm.NS2GUIIdx(bookeeikses));
		} else {
		    int nuint = bookeelm.NS2GUIIdx(nu.intValue());
		    bookeelist.ensureIndexIsVisible(nuint);
		    bookeelist.setSelectedIndex(nuint);
		}
	    }
	});

	printengine.setLabeller(footer);
	// Started last, so the separators, the listener and the footer labeller are all in place
	// before the engine runs.
	printengine.start();
    }
}
