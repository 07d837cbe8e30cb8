/*
 * Admin frame that shows the XML list in an embedded edit panel and offers a popup action to open
 * the selected entry's source. The data model factory is fetched for the organisation after the
 * dialog starts, is given to the panel with the org's rights and capabilities, and is
 * reference-counted until the session closes. Selection and data changes both re-run one check
 * that enables the source action.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactoryManager;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.DataState;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class XMLListFrame extends AdminConnectionFrame {

	private DataModelFactory dmf;
	private final XMLEditPanel xep = new XMLEditPanel();
	private final Action xmlsourceaction;

	public XMLListFrame(TalkingMap<String, Object> map) 
	{
		super(map);
	
		// Adjusting events are skipped, so the check runs once when a selection gesture ends.
		xep.getTable().getSelectionModel().addListSelectionListener((e) ->
		{
			if (!e.getValueIsAdjusting())
				checkXMLSourceButton();
		});

		// A listener is added to each model the panel is assigned, so data changes such as a row's
		// change state also update the action.
		xep.addPropertyChangeListener("ModelAssigned", (e) ->
		{
			xep.getTable().getModel().addTableModelListener((te) ->
			{
				checkXMLSourceButton();
			});
		});

		xep.setPopupMenuActions(new Action[] {xmlsourceaction = TOM.makeAction(rb, "xmlsource.button", new AbstractAction() {

			public void actionPerformed(ActionEvent ev) {
				final JTable t = xep.getTable();
				final int idx = t.getSelectedRow();

				// Guards against a selection that lies outside the current rows.
				if (idx < 0 || idx >= t.getRowCount())
					return;

				final Map row = (Map) ((GenericDataModel) t.getModel()).getData().get(idx);

				if (row == null)
					return;

				// Written to the shared map before the editor frame is built from it.
				mcmodel.put("OVERRIDEPROVIDER", orgnr);
				// Name, type and NRINORG come from the selected row; the editor is set up,
				// attached and loaded in that order.
				final XMLSourceEditFrame editframe = new XMLSourceEditFrame(mcmodel, (String) row.get("NAME"), (Integer) 
						row.get("TYPE"), (Integer) row.get("NRINORG"), -1, true);
				editframe.initDialog();
				editframe.attachToDesktop();
				editframe.load();
			} })});

		getContentPane().add("Center", xep);
		
		final Hotkeys hotkeys = (Hotkeys) mcmodel.get("HOTKEYMANAGER");

		if (hotkeys != null)
			HotkeyMaker.forContainer(this, hotkeys, "XMLListFrame", null, null);
		
	}

	/**
	 * Balances the incReferenceCounter call in continueInitDialog. If the frame closes before the
	 * factory arrives, dmf is still null and nothing is released.
	 */
	protected void closeSession() {
		if (dmf != null) {
			dmf.setCloseSession(true);
			dmf.decReferenceCounter();
		}

		super.closeSession();
	}

	public void continueInitDialog() {
		SwingUtilities.invokeLater(() -> {
				
				final DataModelFactoryManager dmfmgr = (DataModelFactoryManager) mcmodel.get("DMFMANAGER");
				
				// The callback runs once the factory for orgnr is available, and only then does
				// the panel get its model, rights and capabilities.
				dmfmgr.ensureDataModelFactoryAvailability(orgnr, () ->
				{
					dmf = dmfmgr.getDataModelFactory(orgnr);
					xep.setDataModelFactory(dmf);
					// Counted here so that closeSession can release it.
					dmf.incReferenceCounter();
					// Capabilities and rights are both read from the ADMINDATA map in the shared
					// model.
					final OrgCapabilities orgcaps = (OrgCapabilities) ((Map) mcmodel.get("ADMINDATA")).get("ORGCAPABILITIES");
					final RightHandler adminrights = (RightHandler) ((Map) mcmodel.get("ADMINDATA")).get("ADMINRIGHTS");
					xep.initOrgRightCap(orgnr, adminrights, orgcaps);
					
				});
				});
	}

	private void checkXMLSourceButton() {
		boolean e = false;
		final int[] rows = xep.getTable().getSelectedRows();

		// Exactly one selected row within the current row count is required.
		if (rows.length == 1 && rows[0] > -1 && rows[0] < xep.getTable().getRowCount()) {
			final Map row = (Map) ((GenericDataModel) xep.getTable().getModel()).getData().get(rows[0]);

			// The row's change state is compared by identity with DataState.OK, so a missing row
			// or a row in any other state leaves the action disabled.
			e = row != null && row.get("_CHNGSTATE") == DataState.OK;
		}

		xmlsourceaction.setEnabled(e);
	}

}
