/*
 * Live booking panel that loads its rows with request 37010 and sorts them by STARTUTC. It
 * subscribes to no free-floating message symbols, ignores any that arrive, and supplies no
 * table-cleaner listener.
 */
package de.wellenex.ebus.guiclient.bookingtables;

import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.util.TalkingMap;
import de.wellenex.ebus.guiclient.swing.BookingModelHelper;

import java.awt.event.ActionListener;

public class LastOfAdminBookingTablePanel extends LivingBookingTablePanel {

	public LastOfAdminBookingTablePanel(final TalkingMap<String,Object> cmap) {
		super(cmap);
		MapListTableSorter.addTo( bookingtable, "STARTUTC");
	}

	/* (non-Javadoc)
	 * @see LivingBookingTablePanel#createRebuildServerRequest()
	 */
	@Override
	protected ServerRequest createRebuildServerRequest() {
		return new ServerRequest(37010);
	}

	/* (non-Javadoc)
	 * @see LivingBookingTablePanel#getBookingModelHeaderScheme()
	 */
	@Override
	protected int getBookingModelHeaderScheme() {
		// Uses the IMPOSSIBLE header scheme of BookingModelHelper instead of an access-state one.
		return BookingModelHelper.IMPOSSIBLE;
	}

	@Override
	public int[] getFreeFloatingMessageSymbols() {
		return new int[0];
	}

	@Override
	protected void doHandleFreeFloatingMessage(final int symbol, final Object data) {}

	/* (non-Javadoc)
	 * @see LivingBookingTablePanel#createTableCleaner()
	 */
	@Override
	protected ActionListener createTableCleaner() {
		// Null is returned in place of a cleaner listener, so this panel removes no rows on its
		// own.
		return null;
	}
}
