/*
 * Runs a server-side calculation over the bookings in a chosen date range and lets an admin start,
 * stop, drop or resurrect it while watching progress and errors. A valid date range allows a
 * reload, which fetches per-billing-state booking counts with request 78000. Those counts fill the
 * table and bookingstatetocount, and the STATLOADED state uses them to decide which buttons are
 * enabled. Start sends 78010, whose result is the total, and launches CalcWatchThread to poll
 * progress; once polling ends, ErrorReceiver streams error lines into the log panel and unlocks
 * the panel. Server requests run through AsyncEventDispatcher and their results come back to the
 * event thread through SwingUtilities.invokeLater.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.ColoredBackgroundTableCellRenderer;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.swing.MapListModelColoredBkgTCR;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.CommonFormatters;
import de.wellenex.ebus.util.EBuSRequestSymbols;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public final class PricingRunnerPanel extends AdminConnectionFrame
{
	/**
	 * Panel states handled by changeState; each one sets which date fields, buttons and table are
	 * enabled.
	 */
	private final static int NODATES = 1;
	private final static int DATEEDIT = 2;
	private final static int STATLOADED = 3;
	private final static int CALCRUN = 4;
	private final static int GETOVERVIEW = 5;	
	private final static int WAITFORCALCSTOP = 6;
	private final static String BGCOLOR_KEY = "BGCOLOR";
	private final EBuSDateField starttime, endtime;
	/**
	 * Rows are the server's overview maps, with columns for the translated billing state name and
	 * the booking count.
	 */
	private final MapListTableModel billstatesmodel = new MapListTableModel(rb, "BST_", new String[]{"P_BILLSTATENAME", "COUNT"});
	private final JTable billstatestable;
	private final JButton reloadbutt, startbutt, stopbutt, dropbutt, resurrectbutt;
	private final JProgressBar computeprogressbar;
	private final JLabel computeprogresslabel;
	/**
	 * Current panel state; changeState skips a request equal to this value.
	 */
	private int mystate;
	private final LogPanel lp;
	/**
	 * Total from the 78010 reply; it is the progress bar maximum and the denominator for the
	 * percentage.
	 */
	private int totalcalccount;
	/**
	 * Non-null while a calculation is being watched; stop, drop and resurrect check it, and
	 * ErrorReceiver.finish sets it back to null.
	 */
	private Thread calcwatchthread;
	private long computestartmillisecs;
	private final JSplitPane mainsplit;
	/**
	 * Booking count per billing state from the latest overview; only positive counts are stored,
	 * so a missing key means zero.
	 */
	private final Map<Integer, Integer> bookingstatetocount;

	public PricingRunnerPanel(final TalkingMap<String, Object> mymodel)
	{
		super(mymodel);
		final JPanel upperpan = new JPanel(new BorderLayout());
		final Box toolline = Box.createHorizontalBox();
		toolline.add(Box.createHorizontalGlue());
		this.starttime = new EBuSDateField();
		this.endtime = new EBuSDateField();
		toolline.add(TOM.makeLinkedJLabel(
				rb, "from.label", this.starttime));
		toolline.add(Box.createHorizontalStrut(2));
		toolline.add(this.starttime);
		toolline.add(Box.createHorizontalStrut(10));
		toolline.add(TOM.makeLinkedJLabel(
				rb, "until.label", this.endtime));
		toolline.add(Box.createHorizontalStrut(2));
		toolline.add(this.endtime);
		toolline.add(Box.createHorizontalStrut(10));

		toolline.add(this.reloadbutt = TOM.makeJButton(rb,
				"reload.butt"));
		toolline.add(Box.createHorizontalGlue());
		toolline.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		upperpan.add("North", toolline);

		// Rows are coloured from the BGCOLOR_KEY entry that loadBillingStatesTable puts into each
		// row map.
		upperpan.add("Center", new JScrollPane(billstatestable = new JTable(billstatesmodel)));
		TableCellSizeAdjustor.adjustorForTable(billstatestable, 7);

		ColoredBackgroundTableCellRenderer.equip(billstatestable,
				new MapListModelColoredBkgTCR(BGCOLOR_KEY));

		final JPanel statuspan = new JPanel(GBC.gbl);
		statuspan.add(this.computeprogressbar = new JProgressBar(), GBC.rhorizelemC);
		statuspan.add(this.computeprogresslabel = new JLabel(" "), GBC.rhorizelemC);
		statuspan.add(QSwingUtilities.createDefaultHorizontalBox(
				3, 3,
				this.startbutt = TOM.makeJButton(rb, "start.butt"),
				this.stopbutt = TOM.makeJButton(rb, "stop.butt"),
				this.dropbutt = TOM.makeJButton(rb, "drop.butt"),
				this.resurrectbutt = TOM.makeJButton(rb, "resurrect.butt")), GBC.rhorizelemC);
		upperpan.add("South", statuspan);
		this.computeprogresslabel.setHorizontalAlignment(JLabel.CENTER);

		final JPanel lowerpan = new JPanel(new BorderLayout());
		lowerpan.add("Center", this.lp = new LogPanel());

		getContentPane().add("Center", this.mainsplit = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT, upperpan, lowerpan));

		// Hotkeys are bound only when the shared model supplies a manager.
		final Hotkeys hmgr = (Hotkeys)mcmodel.get("HOTKEYMANAGER");
		if (hmgr != null)
		{
			HotkeyMaker.forContainer(this, hmgr, "PricingRunnerPanel",
					null, null);
		}

		// date change -> update button states
		final PropertyChangeListener datepl = pce ->
		{
			// The range is usable only when both dates are set and the end is strictly later, so
			// equal dates give NODATES.
			final XDate startdate = starttime.getDate(), enddate = endtime.getDate();
			changeState((startdate != null) && (enddate != null)
					&& enddate.laterThan(startdate)
							? DATEEDIT
							: NODATES);
		};

		this.starttime.addPropertyChangeListener("date", datepl);
		this.endtime.addPropertyChangeListener("date", datepl);
                
		// buttons
		this.reloadbutt.addActionListener(e -> PricingRunnerPanel.this.receiveBillingStates());

		this.startbutt.addActionListener(e ->
		{
			// Existing bookings in billing state 1250 need confirmation, and No aborts the start.
			if (hasBookingsForState(1250) && JOptionPane.showConfirmDialog(this, MF.format(rb,
					"blockedbooking.msg.tmpl", getBookingCountForState(1250)),
					RB.getString(rb, "blockedbooking.title"),
					JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				return;

			final boolean resurrect;
			// With bookings in state 1100, Cancel aborts, Yes sends request 78075 before starting,
			// and No starts without it.
			if (hasBookingsForState(1100))
			{
				final int ans = JOptionPane.showConfirmDialog(this, MF.format(rb,
						"resurrectonstart.msg.tmpl", getBookingCountForState(1100)),
						RB.getString(rb, "resurrectonstart.title"),
						JOptionPane.YES_NO_CANCEL_OPTION);
				if (ans == JOptionPane.CANCEL_OPTION)
				{
					return;
				}
				resurrect = ans == JOptionPane.YES_OPTION;
			}
			else
				resurrect = false;

			// The panel is locked before the asynchronous request is queued, so a second click
			// cannot start another run.
			changeState(CALCRUN);
			lp.clearLines();

			{
				final Map params = new HashMap();
				params.put("START", starttime.getDate());
				params.put("END", endtime.getDate());

				AsyncEventDispatcher.invokeLater(() ->
				{
					// If the 78075 reply is not type 20, its message is shown and the panel
					// returns to STATLOADED without starting the calculation.
					if (resurrect)
					{
						final Map p2 = new HashMap();
						p2.put("START", starttime.getDate());
						p2.put("END", endtime.getDate());
						final ServerReply ans = sc.queryNE(78075,
								p2);
						if (ans.getReplyType() != 20)
						{
							SwingUtilities.invokeLater(() ->
							{
								footer.setText(ServerMessages.generateMessage(
										ans.getResult()));
								changeState(STATLOADED);
							});
							return;
						}
					}
					final ServerReply ans = sc.queryNE(78010, params);
					SwingUtilities.invokeLater(() ->
					{
						if (ans.getReplyType() == 20)
						{
							// The result of a type 20 reply is the number of items to compute,
							// cast to Integer.
							totalcalccount = (Integer) ans.getResult();
							computeprogressbar.setMaximum(totalcalccount);
							computeprogresslabel.setText(MF.format(
									RB.getString(rb, "totalcount.tmpl"), ans.getResult()));
							// Progress timing begins here, before the watch thread starts, so the
							// rate covers only this run.
							computestartmillisecs = System.currentTimeMillis();
							calcwatchthread = new CalcWatchThread();
							calcwatchthread.start();
						}
						else
						{
							footer.setText(ServerMessages.generateMessage(
									ans.getResult()));
							changeState(STATLOADED);
						}
					});
				});
			}
		});

		this.stopbutt.addActionListener(e ->
		{
			// Stop does nothing unless a run is being watched.
			if (calcwatchthread == null)
			{
				return;
			}
			// A type 20 reply to 78040 leaves the panel locked; it is unlocked later by
			// ErrorReceiver.finish, after the watch thread leaves its loop.
			changeState(WAITFORCALCSTOP);
			AsyncEventDispatcher.invokeLater(()
					->
			{
				final ServerReply ans = sc.queryNE(78040);
				if (ans.getReplyType() != 20)
				{
					SwingUtilities.invokeLater(() -> changeState(STATLOADED));
				}
			});
		});

		// Both buttons use one listener class that differs only by the request code; 78075 is also
		// the request that start can send.
		this.dropbutt.addActionListener(new DropOrResurrectAL(78070));
		this.resurrectbutt.addActionListener(new DropOrResurrectAL(78075));

		bookingstatetocount = new HashMap();
	}

	private int getBookingCountForState(final int state)
	{
		final Integer count = bookingstatetocount.get(state);
		// A state absent from the map counts as zero.
		return (count == null) ? 0 : count;
	}

	private boolean hasBookingsForState(final int state)
	{
		return getBookingCountForState(state) > 0;
	}

	/**
	 * True as soon as any listed state has a positive count; with no arguments it returns false.
	 */
	private boolean hasBookingsForAnyState(final int ... states)
	{
		for (final int state : states)
			if (hasBookingsForState(state))
				return true;
		return false;
	}

	@Override
	public void continueInitDialog()
	{
		EventQueue.invokeLater(() ->
		{
			// Setting -1, which matches no state, makes the next changeState call always apply.
			mystate = -1;

			// A range restored by loadProperties triggers an immediate overview load; otherwise
			// both fields are cleared and focus goes to the start date.
			if (starttime.isValiDate() && endtime.isValiDate()
					&& endtime.getDate().laterThan(starttime.getDate()))
			{
				receiveBillingStates();
			}
			else
			{
				starttime.invaliDate();
				endtime.invaliDate();
				changeState(NODATES);
				starttime.requestFocus();
			}
		});
	}

	@Override
	protected void loadProperties()
	{
		super.loadProperties();
		try
		{
			// Keys carry orgnr, so each organisation keeps its own range; an end before the start
			// clears both dates.
			XDate myfrom = XDate.create(
					myproperties.getProperty("startrange-" + orgnr));
			XDate myuntil = XDate.create(
					myproperties.getProperty("endrange-" + orgnr));
			if (!myuntil.equalsOrLaterThan(myfrom))
			{
				myfrom = myuntil = null;
			}
			starttime.setDate(myfrom);
			endtime.setDate(myuntil);
			try
			{
				// A missing or non-numeric divider value makes parseInt throw, and the divider
				// then falls back to 70% of the height.
				mainsplit.setDividerLocation(Integer.parseInt(myproperties.getProperty("mainsplit")));
			}
			catch (final Exception nax)
			{
				mainsplit.setDividerLocation(0.7);
			}
		}
		catch (final Exception ex)
		{
			// Any exception while restoring the dates clears both fields, and the divider is then
			// left unset.
			starttime.invaliDate();
			endtime.invaliDate();
		}
	}

	@Override
	protected void storeProperties()
	{
		super.storeProperties();
		// Only non-null dates are written, so an unset field keeps the value stored earlier.
		XDate z = starttime.getDate();
		if (z != null)
		{
			myproperties.setProperty("startrange-" + orgnr, z.toString());
		}
		z = endtime.getDate();
		if (z != null)
		{
			myproperties.setProperty("endrange-" + orgnr, z.toString());
		}
		myproperties.setProperty("mainsplit", Integer.toString(mainsplit.getDividerLocation()));
	}

	private void changeState(int newstatus)
	{
		// Because equal states return early, callers pass through another state first when they
		// need the buttons recomputed after a table reload.
		if (newstatus == mystate)
		{
			return;

		}
		switch (newstatus)
		{
			case NODATES:
				starttime.invalidate();
				endtime.invalidate();
				starttime.setEnabled(true);
				endtime.setEnabled(true);

				reloadbutt.setEnabled(false);
				billstatesmodel.clear();
				startbutt.setEnabled(false);
				stopbutt.setEnabled(false);
				dropbutt.setEnabled(false);
				resurrectbutt.setEnabled(false);
				break;
			case DATEEDIT:
				starttime.setEnabled(true);
				endtime.setEnabled(true);

				reloadbutt.setEnabled(true);
				billstatesmodel.clear();
				startbutt.setEnabled(false);
				stopbutt.setEnabled(false);
				dropbutt.setEnabled(false);
				resurrectbutt.setEnabled(false);
				break;
			// Enablement comes from the current counts: start needs state 1300 or 1100, drop needs
			// 1400, and resurrect needs 1100.
			case STATLOADED:
				starttime.setEnabled(true);
				endtime.setEnabled(true);
				billstatestable.setEnabled(true);

				reloadbutt.setEnabled(true);
				startbutt.setEnabled(hasBookingsForAnyState(1300, 1100));
				stopbutt.setEnabled(false);
				dropbutt.setEnabled(hasBookingsForState(1400));
				resurrectbutt.setEnabled(hasBookingsForState(1100));
				break;
			case CALCRUN:
				starttime.setEnabled(false);
				endtime.setEnabled(false);
				billstatestable.setEnabled(false);

				reloadbutt.setEnabled(false);
				startbutt.setEnabled(false);
				stopbutt.setEnabled(true);
				dropbutt.setEnabled(false);
				resurrectbutt.setEnabled(false);
				break;
			// Only the dates and reload are locked here; the other buttons keep whatever they had
			// before.
			case GETOVERVIEW:
				starttime.setEnabled(false);
				endtime.setEnabled(false);

				reloadbutt.setEnabled(false);
				break;
			case WAITFORCALCSTOP:
				starttime.setEnabled(false);
				endtime.setEnabled(false);
				billstatestable.setEnabled(false);

				reloadbutt.setEnabled(false);
				startbutt.setEnabled(false);
				stopbutt.setEnabled(false);
				dropbutt.setEnabled(false);
				resurrectbutt.setEnabled(false);
				break;
			default:
				// An unknown value leaves mystate unchanged.
				newstatus = mystate;
		}
		mystate = newstatus;
	}

	private void receiveBillingStates()
	{
		// On failure the panel goes to DATEEDIT so reload can be tried again; on a type 20 reply
		// it fills the table and goes to STATLOADED.
		changeState(GETOVERVIEW);
		final Map<String, XDate> input = new HashMap<>();
		input.put("START", starttime.getDate());
		input.put("END", endtime.getDate());
		AsyncEventDispatcher.invokeLater(()
				->
		{
			final ServerReply reply = sc.queryNE(78000,
					input);
			SwingUtilities.invokeLater(() ->
			{
				if (reply.getReplyType() == 20)
				{
					loadBillingStatesTable((List<Map<String, Object>>) reply.getResult());
					changeState(STATLOADED);
				}
				else
				{
					footer.setText(ServerMessages.generateMessage(
							reply.getResult()));
					changeState(DATEEDIT);
				}
			});
		});
	}

	private void loadBillingStatesTable(final List<Map<String, Object>> in)
	{
		// Both the model and the count map are cleared, so states missing from the reply count as
		// zero afterwards.
		billstatesmodel.clear();
		bookingstatetocount.clear();
		for (final Map<String, Object> m : in)
		{
			// Rows without BILLSTATE are added unchanged, with no name or colour.
			if (m.containsKey("BILLSTATE"))
			{
				final int billstate = (Integer)m.get("BILLSTATE");
				// The server's row map is changed in place: the name and colour are stored in it.
				// For example, {BILLSTATE=1300, COUNT=5} gains a name, sets 1300 to 5 in the count
				// map and turns green.
				m.put("P_BILLSTATENAME", BillingStates.instance.numericToI18N(billstate));
				final int count = m.containsKey("COUNT") ? (Integer) m.get("COUNT") : 0;
				if (count > 0)
				{
					bookingstatetocount.put(billstate, count);
				}
				Color bgc = null;
				// background color of the row per billing state
				switch (billstate)
				{
					case 1100:
						bgc = Color.RED;
						break;
					case 1200:
						bgc = Color.YELLOW;
						break;
					case 1225:
						bgc = Color.RED;
						break;
					case 1250:
						bgc = Color.ORANGE;
						break;
					case 1300:
						bgc = Color.GREEN;
						break;
					case 1400:
					case 1450:
						bgc = Color.BLUE;
						break;
					case 1500:
					case 1600:
					case 1700:
					case 1800:
					case 1900:
					case 2180:
					case 2190:
					case 2200:
					case 2480:
					case 2490:
					case 2500:
						bgc = Color.CYAN;
						break;
					// Billing states not listed keep the table's default background.
					default:
						break;
				}
				if (bgc != null)
				{
					m.put(BGCOLOR_KEY, bgc);
				}
			}
		}
		billstatesmodel.add(in);
	}

	private class DropOrResurrectAL implements ActionListener
	{
		private final int cmd;
		private final String cmdname;

		public DropOrResurrectAL(final int mycmd)
		{
			super();
			this.cmd = mycmd;
			// The lower-cased request symbol builds the resource keys confirm.<name>.msg.tmpl and
			// confirm.<name>.title.
			this.cmdname = EBuSRequestSymbols.instance.numericToSymbol(cmd).toLowerCase();
		}

		@Override
		public void actionPerformed(final ActionEvent ae)
		{
			// Ignored while a calculation is being watched.
			if (calcwatchthread != null)
			{
				return;
			}

			// Resurrect shows the count for state 1100; drop shows states 1400 and 1450 added
			// together, so 3 plus 2 gives 5.
			final int count = cmd == 78075
					  ? getBookingCountForState(1100)
					  : (getBookingCountForState(1400) + getBookingCountForState(1450));

			if (JOptionPane.showConfirmDialog(PricingRunnerPanel.this,
					MF.format(rb,
					"confirm." + cmdname + ".msg.tmpl",
					count),
					RB.getString(rb,
					"confirm." + cmdname + ".title"),
					JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
			{
				return;
			}
			changeState(WAITFORCALCSTOP);
			final Map p = new HashMap();
			p.put("START",
					starttime.getDate());
			p.put("END",
					endtime.getDate());

			AsyncEventDispatcher.invokeLater(() ->
			{
				// A reply that is not type 20, or a result of zero or less, unlocks the panel
				// without reloading; otherwise the overview is fetched again with the same START
				// and END.
				final ServerReply sr = sc.queryNE(cmd, p);
				if ((sr.getReplyType()
						!= 20)
						|| (((Integer) sr.getResult()) <= 0))
				{
					SwingUtilities.invokeLater(() -> changeState(STATLOADED));
					return;
				}

				final ServerReply overviewans = sc.queryNE(78000,
						p);

				SwingUtilities.invokeLater(() ->
				{
					if (overviewans.getReplyType()
							== 20)
					{
						loadBillingStatesTable((List) overviewans.getResult());
						changeState(STATLOADED);
					}
					else
					{
						footer.setText(ServerMessages.generateMessage(
								overviewans.getResult()));
						changeState(DATEEDIT);
					}
				});
			});

		}
	}

	/**
	 * Every two seconds it queues a 78030 progress request; the loop flag is cleared on the event
	 * thread when the reported count reaches the total or the reply is not type 20.
	 */
	private class CalcWatchThread extends Thread
	{
		private boolean continueloop;

		/**
		 * Erfragungs-Neuzyklus nach jeweils 2 Sekunden.
		 */
		@Override
		public void run()
		{
			continueloop = true;
			while (continueloop)
			{
				synchronized (this)
				{
					Catcher.wrap(() -> wait(2000));
				}

				AsyncEventDispatcher.invokeLater(() ->
				{
					final ServerReply sr = sc.queryNE(78030);

					SwingUtilities.invokeLater(() ->
					{
						if (sr.getReplyType() == 20)
						{
							// Example: current 500, total 2000 and diff 10000 ms give a fraction
							// of 0.25 for the percent formatter and a rate of 1000*500/10000 =
							// 50.0 per second.
							final long diff = System.currentTimeMillis() - computestartmillisecs;
							final int current = ((Integer) sr.getResult());
							final String infolabel = MF.format(
									RB.getString(rb, "partialdone.tmpl"),
									sr.getResult(),
									totalcalccount,
									CommonFormatters.getUnsynchronizedPercent0Formatter().format(
									((float) current) / totalcalccount),
									CommonFormatters.getUnsynchronizedOneAfterCommaFormatter().format(
									1000.0F * current / diff));
							computeprogresslabel.setText(infolabel);
							computeprogressbar.setValue(current);
							if (((Integer) sr.getResult()) >= totalcalccount)
							{
								continueloop = false;
							}
						}
						else
						{
							continueloop = false;
						}
					});
				});
			}
			// After polling, the panel stays locked while the overview reloads, and ErrorReceiver
			// is attached whether or not the reload succeeded.
			SwingUtilities.invokeLater(() ->
			{
				changeState(WAITFORCALCSTOP);

				final Map<String, XDate> input = new HashMap<>();
				input.put("START", starttime.getDate());
				input.put("END", endtime.getDate());
				AsyncEventDispatcher.invokeLater(()
						->
				{
					final ServerReply reply = sc.queryNE(78000,
							input);
					SwingUtilities.invokeLater(() ->
					{
						if (reply.getReplyType() == 20)
						{
							loadBillingStatesTable((List<Map<String, Object>>) reply.getResult());
						}
						else
						{
							footer.setText(ServerMessages.generateMessage(
									reply.getResult()));
						}
						sc.attachSyncBurstReceiver(new ErrorReceiver());
					});
				});
			});

		}
	}

	/**
	 * Streams the calculation's error records into the log panel; its finish is the only place the
	 * watch thread reference is cleared and the panel returns to STATLOADED.
	 */
	private class ErrorReceiver extends SyncBurstReceiver<Map<String, Object>>
	{
		@Override
		public ServerReply initBurst()
		{
			// Request 260 is sent before 78060, and the 78060 reply is the one returned to start
			// the burst.
			sc.queryNE(260);
			return sc.queryNE(78060);
		}

		@Override
		public void handleBurstPart(final List<Map<String, Object>> burst)
		{
			SwingUtilities.invokeLater(() ->
			{
				for (final Map<String, Object> m : burst)
				{
					// Records with SEQINORG use the errline.tmpl template; records without it use
					// errline.noline.tmpl.
					final String line = MF.format(RB.getString(rb, "errline"
							+ (m.containsKey("SEQINORG") ? "" : ".noline")
							+ ".tmpl"),
							m.get("SEQINORG"),
							ServerMessages.generateMessage(m.get("ERROR")));
					lp.appendLine(line);
				}
			});
		}

		@Override
		public void finishedByInterrupt()
		{
			finish(null);
		}

		@Override
		public void finishedCorrectly()
		{
			finish(null);
		}

		@Override
		public void finishedWithError(final ServerReply sr)
		{
			finish(MF.format(RB.getString(rb, "srverrerr.tmpl"), sr.getResult().toString()));
		}

		@Override
		public void finishedWithThrowable(final Throwable ex)
		{
			finish(MF.format(
					RB.getString(rb, "throwerr.tmpl"), ex.toString()));
		}

		/**
		 * All four end callbacks arrive here, with null when there is no line to log.
		 */
		private void finish(final String line)
		{
			SwingUtilities.invokeLater(() ->
			{
				if (line != null)
				{
					lp.appendLine(line);
				}
				changeState(STATLOADED);
				calcwatchthread = null;
				computeprogresslabel.setText(RB.getString(rb, "calcend.info"));
				computeprogressbar.setValue(0);
			});
		}
	}
}
