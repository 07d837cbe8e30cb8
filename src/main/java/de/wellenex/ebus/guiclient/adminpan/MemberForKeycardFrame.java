/*
 * Looks up which members a keycard was assigned to. The user enters a serial id and optionally a
 * point in time, and a background server query returns the matching assignments, which get display
 * columns and are shown in a sortable single-selection table. The now button fills the time field
 * from the server clock with seconds cut off, the clear button invalidates it, and Enter in the
 * serial field triggers the search. Server calls run on the AsyncEventDispatcher thread, results
 * are applied on the event queue, and errors go to the footer.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.DateField;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.MemberObject;

import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class MemberForKeycardFrame extends AdminConnectionFrame
{
	private final NumericTextField serialidfield;

	private final DateField thedatefield;
	
	private final JButton nowbutt, clearbutt, searchbutt;
	
	private final JTable surveillancetable;
	
	private final MapListTableModel surveillancemodel;
	
	public MemberForKeycardFrame(TalkingMap<String, Object> mcmodel)
	{
		super(mcmodel);

		// Suchzeile: Seriennummer und Zeitpunkt
		getContentPane().add("North", QSwingUtilities.createDefaultHorizontalBox(3, 3,

				Box.createHorizontalGlue(),
				TOM.makeLinkedJLabel(rb, "label.serialid", serialidfield = new NumericTextField(6)),
				Box.createHorizontalStrut(2), serialidfield, Box.createHorizontalStrut(9),
				TOM.makeLinkedJLabel(rb, "label.thedate", thedatefield = new DateField()),
				Box.createHorizontalStrut(2), thedatefield, Box.createHorizontalStrut(3),

				nowbutt = TOM.makeJButton(rb, "butt.now"), Box.createHorizontalStrut(3),
				clearbutt = TOM.makeJButton(rb, "butt.clear"), Box.createHorizontalStrut(18),

				searchbutt = TOM.makeJButton(rb, "butt.search"), Box.createHorizontalGlue()));
		// Caps the numeric field at its preferred width so the box layout does not stretch it.
		serialidfield.setMaximumSize(serialidfield.getPreferredSize());
		
		// These map keys become the table columns; apart from KEYCARDSERIALID they are the P_
		// values that the search handler adds to each row.
		surveillancemodel = new MapListTableModel(rb, "TB_", new String[] {"KEYCARDSERIALID", "P_MEMBERNR", "P_MEMBERNAME",
			"P_SUPERMEMBERNAME", "P_STARTED", "P_ENDED"});
		add("Center", new JScrollPane(surveillancetable = new JTable(surveillancemodel)));
		TableCellSizeAdjustor.adjustorForTable(surveillancetable, 7);
		MapListTableSorter.addTo(surveillancetable);
		surveillancetable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Hotkeys are only registered when the model provides a hotkey manager.
		final Hotkeys hk = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
		if (hk != null)
			HotkeyMaker.forContainer(this, hk, "MemberForKeycardFrame", null, null);

		// Listener
		serialidfield.addActionListener(e -> searchbutt.doClick());
		
		nowbutt.addActionListener(e ->
		{
			/*
			 * Aktuelle Zeit beim Server abfragen, nicht die lokale Uhr verwenden.
			 */
			AsyncEventDispatcher.invokeLater(() ->
			{
				final ServerReply sr = sc.queryNE(20010);
				
				// Any reply type other than 20 shows the reply's result text and leaves the date
				// field unchanged.
				if (sr.getReplyType() != 20)
				{
					footer.setText(sr.getResult().toString());
					return;
				}
				
				footer.clearText();
				
				/*
				 * Nun setzen und anzeigen 
				 */
				EventQueue.invokeLater(() ->
				{
					/*
					 * Die Sekunden abschneiden.
					 */
					thedatefield.setDate(((XDate) sr.getResult()).builder().setSecond(0).build());
				});
			});			
		});
		
		clearbutt.addActionListener(e ->
		{
			thedatefield.invaliDate();
		});
		
		searchbutt.addActionListener(e ->
		{
			// Old results are cleared first, so a rejected search also leaves an empty table.
			surveillancemodel.clear();
			
			final int serialid = serialidfield.getInt();
			
			// Serial ids below 1 are refused locally without a server request.
			if (serialid < 1)
			{
				footer.setText(RB.getString(rb, "error.noserialidgiven"));
				return;
			}
			
			// Both inputs are read on the event thread and captured for the background query.
			final XDate thedate = thedatefield.getDate();			
			
			AsyncEventDispatcher.invokeLater(() ->
			{
				ServerReply sr = sc.queryNE(49294, serialid, thedate);
				if (sr.getReplyType() != 20)
				{
					footer.setText(sr.getResult().toString());
					return;
				}
				
				footer.clearText();
				
				EventQueue.invokeLater(() ->
				{
					// Rows are enriched in place: the member number is formatted with the
					// organisation number, and person and super person names are joined with the
					// prename first.
					final List<Map<String, Object>> loc = (List<Map<String, Object>>) sr.getResult();
					
					for (final Map<String, Object> one : loc)
					{
						// member and owner
						one.put("P_MEMBERNR", ((MemberObject) one.get("MEMBER")).formatted(orgouternr));
						
						one.put("P_MEMBERNAME", NameUtilities.combineNameAndPrename( NameUtilities.Order.BYPRENAME,
							(String) one.get("PERSONNAME"), (String) one.get("PERSONPRENAME")));
						// The super member name and the end time are only added when the row has
						// them, so rows without a super person or without an end simply lack those
						// keys.
						if (one.containsKey("SUPERPERSONNAME"))
							one.put("P_SUPERMEMBERNAME",
									NameUtilities.combineNameAndPrename(NameUtilities.Order.BYPRENAME,
									(String) one.get("SUPERPERSONNAME"), (String) one.get("SUPERPERSONPRENAME")));
						
						one.put("P_STARTED", ((XDate) one.get("STARTED")).getI18NDate(true));
						if (one.containsKey("ENDED"))
							one.put("P_ENDED", ((XDate) one.get("ENDED")).getI18NDate(true));
					}
					
					surveillancemodel.add(loc);
				});
			});			
		});

		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(ComponentEvent e)
			{
				serialidfield.grabFocus();
			}
		});

    }

    /**
     * No initial server data is needed; the frame works from user input only.
     */
    @Override
    public void continueInitDialog()
	{
	}

}
