/*
 * Keeps one DataModelFactory per organisation number and builds each one on demand over a branched
 * server session. A listener on the shared model map drops all factories and reloads the known
 * organisations whenever ADMINDATA changes, and it takes the main session from SESSION0.
 * ensureDataModelFactoryAvailability moves itself onto the event thread and checks its
 * preconditions. It then runs the server dialogue in an async task, loads the additional property
 * types, and installs the new factory on the event thread before calling back.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;

import java.awt.EventQueue;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;

public final class DataModelFactoryManager {

	/**
	 * Organisation number to factory; entries are replaced by ensureDataModelFactoryAvailability
	 * and the map is emptied when ADMINDATA changes.
	 */
	private final Map<Integer, DataModelFactory> factories = new HashMap<>();
	private final TalkingMap<String, Object> themodel;
	/**
	 * Organisation number to outer number, taken from the nr and addnr of each ADMINORGDATA entry;
	 * organisations not in this map are rejected.
	 */
	private final Map<Integer, Integer> orgouternrs = new HashMap<>();
	private SessionConnector session;

	public DataModelFactoryManager(final TalkingMap<String, Object> themodel) {
		this.themodel = themodel;
		themodel.addPropertyChangeListener(evt -> {
			if ("ADMINDATA".equals(evt.getPropertyName())) {
				// New admin data drops every built factory; if the new value is null, both maps
				// stay empty.
				factories.clear();
				orgouternrs.clear();
				if (evt.getNewValue() != null) {
					for (NumberedString ons : (List<NumberedString>) ((Map) evt.getNewValue()).get("ADMINORGDATA")) {
						orgouternrs.put(ons.getNr(), ons.getAddnr());
					}
				}
			} else if ("SESSION0".equals(evt.getPropertyName())) {
				session = (SessionConnector) evt.getNewValue();
			}
		});
	}

	public DataModelFactory getDataModelFactory(final int orgnr) {
		// Returns null until a factory has been built for this number, and again after ADMINDATA
		// has changed.
		return factories.get(orgnr);
	}

	public void ensureDataModelFactoryAvailability(final int orgnr, final Runnable whendone) {
		// Off the event thread the call re-queues itself there and returns at once, so the checks
		// and the callback do not happen during this call.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(() -> ensureDataModelFactoryAvailability(orgnr, whendone));
			return;
		}
		Integer boxedorgnr = orgnr;
		if (session == null) {
			// SESSION0 must be set and the organisation must appear in the admin data; otherwise
			// the exception is thrown on the event thread before any server call.
			throw new IllegalStateException("error.nosession0set");
		} else if (!orgouternrs.containsKey(boxedorgnr)) {
			throw new IllegalStateException("error.orgunknown");
		} else {
			// The server dialogue runs in the async task; exceptions thrown inside it do not reach
			// this method's caller, and whendone then never runs.
			AsyncEventDispatcher.invokeLater(() -> {
				ServerReply sv = session.queryNE(80);
				// Any reply type other than 20 sends query 100 and then aborts with an exception.
				if (sv.getReplyType() != 20) {
					sv = session.queryNE(100);
					throw new IllegalStateException("error.opensessionfailed");
				} else {
					// The dialogue goes on only when the branch result is a SessionConnector;
					// every later query and the new factory use this branched session.
					Object branch = session.queryOrBranchNE(new ServerEnvelope(new ServerRequest(20142)));
					if (branch instanceof SessionConnector) {
						SessionConnector anothersession = (SessionConnector) branch;
						sv = anothersession.queryNE(22020, boxedorgnr);
						if (sv.getReplyType() != 20) {
							sv = anothersession.queryNE(85);
							throw new IllegalStateException("error.adminconnectivefailed");
						} else {
							sv = anothersession.queryNE(18050, boxedorgnr);
							sv = anothersession.queryNE(77140);// get properties
							// The properties are null unless the reply type is 20.
							Properties props = sv.getReplyType() == 20 ? (Properties) sv.getResult() : null;
							final AddPropTypeDataModel aptdm = new AddPropTypeDataModel(anothersession);
							aptdm.setSynchro(true);
							aptdm.loadIfNeeded(() -> {
								// The factory is built on the event thread after the property type
								// model has finished loading.
								SwingUtilities.invokeLater(() -> {
									OrgCapabilities oc = (OrgCapabilities) ((Map) themodel.get("ADMINDATA")).get("ORGCAPABILITIES");
									RightHandler rh = (RightHandler) ((Map) themodel.get("ADMINDATA")).get("ADMINRIGHTS");
									final DataModelFactory factory = new DataModelFactory(
											orgnr, oc, rh, props,
											orgouternrs.get(boxedorgnr).intValue());
									factory.setAddPropTypeModel(aptdm);
									factory.setSessionConnector(anothersession);
									factory.setPriceEngine(oc.getPriceEngine(boxedorgnr));
									factory.setCategoriesAvailable(
											oc.hasCap(boxedorgnr.intValue(),
													1060)
											&& rh.hasRight(boxedorgnr.intValue(),
													RightSingle.EDITCATEGORIES));
									// The new factory goes into the map before the old one is
									// marked to close its session.
									DataModelFactory oldfactory = factories.get(boxedorgnr);
									factories.put(boxedorgnr, factory);
									if (oldfactory != null) {
										oldfactory.setCloseSession(true);
									}
									// whendone runs only at the end of the full path through the
									// dialogue.
									whendone.run();
								});
							});
						}
					} else {
						throw new IllegalStateException("error.openadminenvironmentfailed");
					}
				}

			});
		}
	}

}
