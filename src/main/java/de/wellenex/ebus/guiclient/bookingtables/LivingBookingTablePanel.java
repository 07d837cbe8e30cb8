/*
 * Abstract Swing panel that shows booking maps in a table and keeps it current in two ways: a full
 * reload through a burst receiver, and single pushed messages for the message symbols a subclass
 * names. Pushed messages go from handleFreeFloatingMessage into a send queue, and the queue's
 * receiver, dispatchFFM, forwards each one to the subclass's doHandleFreeFloatingMessage on the
 * event dispatch thread. Subclasses also supply the rebuild request, the header scheme and an
 * optional table cleaner. A Swing timer runs the cleaner while the panel is active. After each
 * reload, the panel title shows how many rows are not green.
 */
package de.wellenex.ebus.guiclient.bookingtables;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.SendQueue;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.EBuSInternalPanel;
import de.wellenex.ebus.guiclient.swing.BookingModelHelper;
import de.wellenex.ebus.guiclient.swing.BookingTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public abstract class LivingBookingTablePanel
        extends EBuSInternalPanel
        implements FreeFloatingReceiver {

    protected JTable bookingtable;
    protected TableHeaderConfigurationModel headerconfigmodel;
    protected BookingTableModel btm;
    protected JButton reloadbutt;
    /**
     * Created once in the constructor and attached again on every reload, so each burst runs
     * through the same loader.
     */
    protected SyncBurstReceiver<Map<String, Object>> btl;

    private final Box southwestbuttonbox;
    private Timer astimer;
    /**
     * Last count written to the title. Because it starts at 0, the title is only changed once a
     * nonzero count appears.
     */
    private int problemcount = 0;

    /**
     * Pairs a message symbol with its payload so both pass through the queue as one item.
     */
    private record FFM(int message, Object data) {

    }

    private final SendQueue<FFM> messageQueue = (new SendQueue<FFM>())
            .withMaxCacheSize(50000)
            .withSendDelayMillis(20);

    public LivingBookingTablePanel(
            TalkingMap<String, Object> workspacesettings) {
        super(workspacesettings);
        setLayout(new BorderLayout());

        // getBookingTableModel and getBookingModelHeaderScheme are overridable and run inside this
        // constructor, so subclass overrides run before the subclass's own fields are initialized
        // and must not depend on them.
        btm = getBookingTableModel();
        btm.setHeaderScheme(getBookingModelHeaderScheme());
        bookingtable = new JTable(btm);
        bookingtable.setColumnModel(
                new DefaultTableColumnModel() {

                    @Override
                    public TableColumn getColumn(int columnIndex) {
                        // negative indices fall back to the first column
                        if (columnIndex < 0) {
                            return super.getColumn(0);
                        } else {
                            return super.getColumn(columnIndex);
                        }
                    }
                }
        );
        // headerconfigmodel is assigned inline here and seeded from the model's current header
        // scheme content; this panel then listens for its property changes.
        TableHeaderConfigurator.addTo(bookingtable,
                headerconfigmodel = new TableHeaderConfigurationModel(btm.getCurrentHeaderSchemeContent()));
        headerconfigmodel.addPropertyChangeListener(this);
        TableCellSizeAdjustor.adjustorForTable(bookingtable, 7);

        btl = new BurstingTableLoader();
        reloadbutt = TOM.makeJButton(rb, "butt.reload");
        // The button stays disabled from this click until finalActions re-enables it, which keeps
        // a second burst from being attached while one is running; nothing happens while sc is
        // null.
        reloadbutt.addActionListener(ev -> {
            if (sc == null) {
                return;
            }
            reloadbutt.setEnabled(false);
            sc.attachSyncBurstReceiver(btl);
            additionalReloadActions();
        }
        );

        add("Center", new JScrollPane(bookingtable));

        Box southbox = Box.createHorizontalBox();

        // This box stays empty until loadSouthWestButtons adds components; the glue pushes the
        // reload button to the right edge.
        southbox.add(southwestbuttonbox = Box.createHorizontalBox());
        southbox.add(Box.createHorizontalGlue());
        southbox.add(reloadbutt);

        add("South", southbox);
        southbox.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));

        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent ev) {
                reloadbutt.setEnabled(true);
                bookingtable.clearSelection();
            }
        }
        );
        // From here on, messages for the subclass's symbols arrive through
        // handleFreeFloatingMessage and are queued.
        ffhs.addFreeFloatingReceiver(getFreeFloatingMessageSymbols(), this);

        // The timer exists only when the subclass returns a cleaner; it fires every 3000 ms after
        // a first delay of 1000 ms, but only between activate and deactivate.
        ActionListener astimera = createTableCleaner();
        if (astimera != null) {
            astimer = new Timer(3000, astimera);
            astimer.setInitialDelay(1000);
        }

        // Attaches dispatchFFM as the queue's receiver so queued messages start flowing to the
        // subclass.
        enableFFM();
    }

    /**
     * Rows whose BGCOLOR is missing count as problems too, because null never equals green. For
     * example, rows coloured green, red and none give 2, and the title is formatted from the
     * template with 2. A count of 0 restores the plain title.
     */
    protected void countProblemsOnTitle() {
        int localproblemcount = 0;
        for (Iterator<Map<String, Object>> bookingiterator = btm.iterator(); bookingiterator.hasNext();) {
            Map<String, Object> booking = bookingiterator.next();
            if (!Color.green.equals(booking.get("BGCOLOR"))) {
                localproblemcount++;
            }
        }
        if (localproblemcount != problemcount) {
            problemcount = localproblemcount;
            if (problemcount == 0) {
                setName(RB.getString(rb, "panel.title"));
            } else {
                setName(MF.format(rb, "panel.title.tmpl", problemcount));
            }
        }
    }

    protected abstract ServerRequest createRebuildServerRequest();

    protected BookingTableModel getBookingTableModel() {
        return new BookingTableModel();
    }

    protected void fillSouthWestOfButtonBox(Box b) {
    }

    protected BookingModelHelper getBookingModelHelper() {
        return new BookingModelHelper();
    }

    protected abstract int getBookingModelHeaderScheme();

    /**
     * @return the freeFloatingSymbols
     */
    public abstract int[] getFreeFloatingMessageSymbols();

    protected void additionalReloadActions() {
    }

    /**
     * Starts the cleaner timer, then calls the disableAllActions hook, which does nothing unless a
     * subclass overrides it.
     */
    @Override
    public void activate() {
        if (astimer != null) {
            astimer.start();
        }
        disableAllActions();
    }

    @Override
    public void deactivate() {
        if (astimer != null) {
            astimer.stop();
        }
    }

    protected final void loadSouthWestButtons(Component... cs) {
        for (Component c : cs) {
            southwestbuttonbox.add(c);
        }
    }

    @Override
    public final void handleFreeFloatingMessage(int message, Object data) {
        messageQueue.accept(new FFM(message, data));
    }

    /**
     * Does nothing while a receiver is connected, so repeated calls never attach dispatchFFM
     * twice; resetSync runs before the receiver is attached.
     */
    protected final void enableFFM() {
        if (!messageQueue.isConnected()) {
            messageQueue.resetSync().withReceiver(this::dispatchFFM);
        }
    }

    /**
     * After this, handleFreeFloatingMessage still hands messages to the queue; enableFFM
     * reconnects the receiver.
     */
    protected final void disableFFM() {
        messageQueue.dropReceiver();
    }

    protected final boolean isFFMEnabled() {
        return messageQueue.isConnected();
    }

    protected final boolean isFFMSync() {
        return messageQueue.isSync();
    }

    /**
     * Moves each message onto the event dispatch thread, so the subclass handler may change the
     * table model directly.
     */
    private void dispatchFFM(FFM ffm) {
        EventQueue.invokeLater(() -> {
            doHandleFreeFloatingMessage(ffm.message(), ffm.data());
        });
    }

    protected abstract void doHandleFreeFloatingMessage(int message, Object data);

    protected abstract ActionListener createTableCleaner();

    /**
     * The current configuration is the default value, so a missing stored entry leaves the headers
     * as they are.
     */
    @Override
    public void loadProperties() {
        super.loadProperties();
        headerconfigmodel.putConfiguration(
                myproperties.getProperty("tableheaderconfig", headerconfigmodel.getConfiguration()));
    }

    @Override
    public void storeProperties() {
        super.storeProperties();
        myproperties.setProperty("tableheaderconfig", headerconfigmodel.getConfiguration());
    }

    protected void disableAllActions() {
    }

    /**
     * Runs the reload: initBurst clears the table and sends the requests, each part is merged into
     * the model, and all four finish paths run finalActions.
     */
    private class BurstingTableLoader extends SyncBurstReceiver<Map<String, Object>> {

        @Override
        public ServerReply initBurst() {
            // The clear is queued on the event dispatch thread before any part arrives, and
            // invokeLater runs tasks in order, so old rows are gone before the new ones are
            // merged.
            SwingUtilities.invokeLater(() -> {
                LivingBookingTablePanel.this.btm.clear();
                disableAllActions();
            });

            // The replies of these two queries are not used; only the rebuild request's reply is
            // returned to drive the burst.
            sc.queryNE(235, 200);
            sc.queryNE(260);
            return sc.queryNE(createRebuildServerRequest());
        }

        @Override
        public void handleBurstPart(List<Map<String, Object>> burstpart) {
            SwingUtilities.invokeLater(() -> {
                for (Map<String, Object> booking : burstpart) {
                    btm.updateBooking(booking);
                }
            });
        }

        @Override
        public void finishedByInterrupt() {
            finalActions();
        }

        @Override
        public void finishedCorrectly() {
            finalActions();
        }

        @Override
        public void finishedWithError(ServerReply sr) {
            finalActions();
        }

        @Override
        public void finishedWithThrowable(Throwable thrwbl) {
            finalActions();
        }

        private void finalActions() {
            // Queued after every part update, so the title count sees the fully loaded table and
            // the reload button comes back only when merging is done.
            SwingUtilities.invokeLater(() -> {
                reloadbutt.setEnabled(true);
                countProblemsOnTitle();
            });
        }
    }

}
