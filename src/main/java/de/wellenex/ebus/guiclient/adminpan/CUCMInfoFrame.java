/*
 * Shows one table row per modem with queue sizes, error counts and modem states, and keeps those
 * rows current. Initial rows come from query 94010 once the init dialog continues, and messages
 * pushed on receiver 5100 then patch single rows, matched by their CUCM value against each row's
 * _INR. Before any map reaches the table, numeric modem states become translated texts in extra _S
 * columns. The visible-column setup is saved and restored with the frame properties.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.CISModemState;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** SubFrame to present and update Information for the CUCM-Modems
 *
 */
@SuppressWarnings("serial")
public final class CUCMInfoFrame extends AdminConnectionFrame {

	/**
	 * Column keys in display order; the _S entries are filled by convertData rather than by the
	 * server, and the T1 group has no modem state column.
	 */
	private final String[] TABLEHEADER = {"NAME", "G1_GACSIQUEUESIZE", "G1_CUCMQUEUESIZE", "G1_MODEMSTATE_S", "G1_ERRORCOUNT",
		"G2_GACSIQUEUESIZE", "G2_CUCMQUEUESIZE", "G2_MODEMSTATE_S", "G2_ERRORCOUNT",
		"G3_GACSIQUEUESIZE", "G3_CUCMQUEUESIZE", "G3_MODEMSTATE_S", "G3_ERRORCOUNT",
		"P1_GACSIQUEUESIZE", "P1_CUCMQUEUESIZE", "P1_MODEMSTATE_S", "P1_ERRORCOUNT",
		"T1_GACSIQUEUESIZE", "T1_ERRORCOUNT", "T1_CUCMGPRSCONNECTIONS"};

	/**
	 * Raw numeric state keys; each one present in a map gets a translated companion under the same
	 * key plus _S, which TABLEHEADER displays.
	 */
	private final String[] MODEMSTATES = {"G1_MODEMSTATE","G2_MODEMSTATE","G3_MODEMSTATE","P1_MODEMSTATE"};
	
	private final CUCMTableModel tablemodel;
	private final TableHeaderConfigurationModel headerconfigmodel;

	public CUCMInfoFrame(final TalkingMap<String, Object> par) {
		super(par);

		final JPanel mainpan = new JPanel(new BorderLayout());

		tablemodel = new CUCMTableModel();

		final JTable exportablemaplist = new JTable(tablemodel);
		TableCellSizeAdjustor.adjustorForTable(exportablemaplist);
		MapListTableSorter.addTo(exportablemaplist, "NAME");
		
		this.headerconfigmodel = new TableHeaderConfigurationModel(TABLEHEADER);

		headerconfigmodel.addPropertyChangeListener(this);
		
		TableHeaderConfigurator.addTo(exportablemaplist, headerconfigmodel);
		
		exportablemaplist.getTableHeader().setToolTipText("P1 = Analog  |  G1 = SMS  |  G2 = Bearer  |  T1 = GPRS");		
		
		mainpan.add(new JScrollPane(exportablemaplist), BorderLayout.CENTER);

		final Action closeaction = new AbstractAction(RB.getString(this.rb, "button.close.label")) {

			@Override
			public void actionPerformed(final ActionEvent arg0) {
				dispose();
			}
		};

		final JPanel bottompan = new JPanel();

		bottompan.add(new JButton(closeaction));
		mainpan.add(bottompan, BorderLayout.SOUTH);

		// Pushed maps are applied through invokeLater so the table model only changes on the Swing
		// event thread.
		ffhs.addFreeFloatingReceiver(5100, (id,o) -> SwingUtilities.invokeLater(() -> this.tablemodel.update((Map<String, Object>) o)));

		this.getContentPane().add(mainpan);

		setInitRequest(new ServerRequest(94000));

	}
	
	@Override
	protected void storeProperties() {
		super.storeProperties();
		
		myproperties.setProperty(this.getClass().getName() + ".tableheaderconfig", this.headerconfigmodel.getConfiguration());			
	}
	
	@Override
	protected void loadProperties() {
		super.loadProperties();
		
		// When nothing was stored, the current configuration serves as the default, so the header
		// stays as built in the constructor.
		headerconfigmodel.putConfiguration(myproperties.getProperty(this.getClass().getName() + ".tableheaderconfig", this.headerconfigmodel.getConfiguration()));
	}	

	@Override
	public void continueInitDialog() {
		loadData();
	}

	@Override
	protected void closeSession() {
		// Query 18080 is sent only when scloadedhere is set, and it is queued on the async
		// dispatch thread, so it can run after super.closeSession has returned.
		AsyncEventDispatcher.invokeLater(() -> {
			if (scloadedhere) {
				sc.queryNE(18080);
			}
		});
		super.closeSession();
	}

	private void loadData() {
		// queryNE waits for the reply, so a call from any other thread, such as the Swing thread,
		// is re-queued onto the async dispatch thread and returns at once.
		if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
			AsyncEventDispatcher.invokeLater(() -> {loadData();});
			return;
		}
		final ServerReply retval = sc.queryNE(94010);
		// convertData runs before the rows are added so their _S columns already exist; query
		// 18070 below is sent without waiting for this block.
		SwingUtilities.invokeLater(() -> {
			final List<Map<String, Object>> rows = (List<Map<String, Object>>) retval.getResult();
			if (rows != null) {
				rows.forEach(tablemodel::convertData);
			}
			tablemodel.add(rows);
		});
		sc.queryNE(18070);
	}

	@Override
	public void setTitle(final String title) {
		super.setTitle(title, false);
	}

	private class CUCMTableModel extends MapListTableModel {
		
		public CUCMTableModel() {

			super(CUCMInfoFrame.this.rb, TABLEHEADER);
		}

		/**
		 * Patches only the first row whose _INR equals the message's CUCM value and drops the
		 * message if none matches. Example: {CUCM=7, G1_MODEMSTATE=3} finds the row with _INR 7,
		 * which gains G1_MODEMSTATE and G1_MODEMSTATE_S; _INR must hold an Integer for equals to
		 * match.
		 */
		private void update(final Map<String, Object> newvalues) {
			final Integer cucmmodemnum = ((Integer) newvalues.get("CUCM"));
			if (cucmmodemnum == null) return;
			final List<Map<String, Object>> currentdata = getData();

			for (int i = 0; i < currentdata.size(); i++) {

				final Map<String, Object> currentrow = currentdata.get(i);

				if (cucmmodemnum.equals(currentrow.get("_INR"))) {
					// Converting before putAll makes the merged row carry the translated state,
					// and set(i, ...) lets the table see the change.
					convertData(newvalues);
					currentrow.putAll(newvalues);
					set(i, currentrow);
					break;
				}

			}

		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			final Object retval = super.getValueAt(rowIndex, columnIndex);
			// Empty cells, such as columns a row never received, show "-".
			return retval != null ? retval : "-";
		}
		
		/**
		 * Changes the given map in place and only adds keys; a state that is absent or null leaves
		 * any earlier _S value untouched.
		 */
		private void convertData(final Map<String, Object> rawvalues) {
			
			for(String curkey : MODEMSTATES) {
				final Integer curvalue = (Integer) rawvalues.get(curkey);
				if(curvalue != null) {
					rawvalues.put(curkey+"_S", CISModemState.instance.numericToI18N(curvalue));
				}
			}
		}		


	}

}
