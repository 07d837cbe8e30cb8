package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.ImmutableIntArray;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Handler für alle Aufgabenbereiche (Taskqueues), für die ein Mitarbeiter mindestens eine
 * Berechtigung besitzt.
 */
public class TaskQueueHandler {

	/**
	 * Daten jeweils einer Taskqueue.
	 */
	private final List<Map<String, Object>> queues;

	/**
	 * Nr des Mitarbeiters, der durch diesen Handler dargestellt wird.
	 */
	private final int adminnr;

	/**
	 * Erzeugen des Handlers.
	 *
	 * @param provider fragt alle Taskqueues ab, für die der Mitarbeiter mit der übergebenen Nr
	 * mindestens einen Bearbeitungsstatus besitzt.
	 * @param s Nr des Mitarbeiters, für die dieser Handler erzeugt wird
	 */
	public TaskQueueHandler(ConnectionProvider provider, int s) {
		// Only current rows of taskqueuetoadmin are read: remover and nextentry both -1. The rows
		// are sorted by queue name. Column positions 1 to 4 must match the select list.
		adminnr = s;
		queues = provider.queryL(
				"select taskqueue.nr,taskqueue.name,taskqueue.orgnr,taskqueuetoadmin.state from taskqueue,taskqueuetoadmin where taskqueue.nr=taskqueuetoadmin.queue and taskqueuetoadmin.person=" + adminnr + " and taskqueuetoadmin.remover=-1 and taskqueuetoadmin.nextentry=-1 order by taskqueue.name",
				rs -> {
					final var map = new HashMap<String, Object>();
					map.put( "NR", rs.getInt( 1 ) );
					map.put( "NAME", rs.getString( 2 ) );
					map.put( "ORGNR", rs.getInt( 3 ) );
					map.put( "STATE", rs.getInt( 4 ) );
					return map;
				} );
	}

	/**
	 * Erzeugen des Handlers.
	 *
	 * @param n Nr des Mitarbeiters, für die dieser Handler erzeugt wird
	 * @param taskqueues Liste der Taskqueue-Daten
	 */
	public TaskQueueHandler(int n, final List<Map<String, Object>> taskqueues) {
		adminnr = n;
		// An existing LinkedList is kept, not copied, so later changes through the caller's
		// reference show up here. Other lists are copied. Each map needs Integer values under NR,
		// ORGNR and STATE, or the lookups below throw on unboxing.
		queues = taskqueues instanceof LinkedList<Map<String,Object>> ti? ti : new LinkedList<>( taskqueues );
	}

	/**
	 * Liste aller Taskqueues, für die der Mitarbeiter mit der übergebenen Nr mindestens einen
	 * Bearbeitungsstatus besitzt.
	 *
	 * @return Eine Liste mit je einer Map pro Taskqueue. Jede Map enthält die Schlüssel NR, NAME,
	 * ORGNR und STATE.
	 */
	public List<Map<String, Object>> getQueues() {
		// Returns the internal list itself, so changes made by the caller alter this handler and
		// its hashCode.
		return queues;
	}

	/**
	 * Nr des Mitarbeiters dem dieser Handler gehört.
	 *
	 * @return Nr des Mitarbeiters dem dieser Handler gehört.
	 */
	public int getAdminNr() {
		return adminnr;
	}

	/**
	 * Gibt zurück, ob der Mitarbeiter zu der Organisation, deren Nr angegeben wurde, mindestens eine
	 * Taskqueue besitzt.
	 *
	 * @param o Nr der Organisation
	 * @return true, wenn der Mitarbeiter mindestens eine Taskqueue für diese Organisation besitzt,
	 * false sonst
	 */
	public boolean isTaskQueueAdmin(int o) {
		for (var map : queues) {
			// The Integer is unboxed, so values are compared rather than references. A map without
			// ORGNR throws a NullPointerException.
			if ((Integer) map.get( "ORGNR" ) == o) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gibt zurück, ob der Mitarbeiter mindestens eine Taskqueue besitzt, in der sein
	 * Bearbeitungsstatus gleich oder größer des angegebenen Status ist.
	 *
	 * @param s Bearbeitungsstatus
	 * @return true, wenn der Mitarbeiter mindestens eine Taskqueue besitzt, in der sein
	 * Bearbeitungsstatus gleich oder größer des angegebenen Status ist. false sonst.
	 */
	public boolean hasStateAnywhere(int s) {
		for (var map : queues) {
			// True as soon as any queue reaches s. An empty list gives false.
			if ((Integer) map.get( "STATE" ) >= s) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gibt zurück, ob der Mitarbeiter mindestens eine Taskqueue besitzt, die zu der Organisation mit
	 * der übergebenen Nr gehört und in der sein Bearbeitungsstatus gleich oder größer des angegebenen
	 * Status ist.
	 *
	 * @param o Nr einer Organisation
	 * @param s Bearbeitungsstatus
	 * @return true, wenn der Mitarbeiter mindestens eine Taskqueue besitzt, die zu der Organisation
	 * mit der übergebenen Nr gehört und in der sein Bearbeitungsstatus gleich oder größer des
	 * angegebenen Status ist. false sonst.
	 */
	public boolean hasStateAnywhereInOrg(int o, int s) {
		for (var map : queues) {
			if ((Integer) map.get( "ORGNR" ) == o && (Integer) map.get( "STATE" ) >= s) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Übersetzt eine Liste der Taskqueues mit dem Bearbeitungsstatus größer gleich dem angegegebenen
	 * Status in eine Liste von NumberedStrings.
	 *
	 * @param o Nr einer Organisation, negativ für alle Organisationen
	 * @param s Bearbeitungsstatus
	 * @return Liste von NumberedStrings, alle mit der Nr (Integer) und Name der Taskqueue (String)
	 */
	public List<NumberedString> getNSTaskQueuesForOrg(int o, int s) {
		return queues.stream()
				.filter( map -> ( ( o < 0 || (int) map.get( "ORGNR" ) == o ) && (int) map.get( "STATE" ) >= s ) )
				.map( map -> new NumberedString( (int) map.get( "NR" ), (String) map.get( "NAME" ) ) )
				.collect( Collectors.toList() );
	}

	/**
	 * Liefert die Nrn der Taskqueues, die zu der Organisation mit der übergebenen Nr gehören und in
	 * denen der Bearbeitungsstatus des Mitarbeiters gleich oder größer des angegebenen Status ist.
	 *
	 * @param o Nr der Organisation, negativ für alle Organisationen
	 * @param s Bearbeitungsstatus
	 * @return sortierte Nrn der passenden Taskqueues
	 */
	public QuickIntArray getQIATaskQueuesForOrg(int o, int s) {
		// Collected sorted by queue number, not in the name order of the list.
		return queues.stream()
				.filter( map -> ( o < 0 || (int) map.get( "ORGNR" ) == o ) && (int) map.get( "STATE" ) >= s )
				.map( map -> (int) map.get( "NR" ) )
				.collect( QuickIntArray.singleSortedCollector() );
	}

	/**
	 * Gibt zurück, ob in der Taskqueue, deren Nr angegeben wird, der Bearbeitungsstatus des
	 * Mitarbeiters, dem das Objekt gehört, mindestens so groß ist, wie der angegebene Status.
	 *
	 * @param n Nr der Taskqueue
	 * @param s Bearbeitungsstatus
	 * @return true, wenn in der Taskqueue, deren Nr angegeben wird, der Bearbeitungsstatus des
	 * Mitarbeiters, dem das Objekt gehört, mindestens so groß ist, wie der angegebene Status. false
	 * sonst - auch dann, wenn gar keine Taskqueue mit der Nr existiert.
	 */
	public boolean hasStateInQueue(int n, int s) {
		for (var map : queues) {
			// The first map with this NR decides, even if a later map with the same NR would
			// match. If no map has this NR, the result is false.
			if ((Integer) map.get( "NR" ) == n) {
				return (int) map.get( "STATE" ) >= s;
			}
		}
		return false;
	}

	/**
	 * Liefert den Namen der Taskqueue, deren Nr angegeben wurde, oder für eine nicht existierende
	 * Taskqueue ? (Nr).
	 *
	 * @param n Nr der Taskqueue
	 * @return Name oder ? (Nr)
	 */
	public String getQueueName(int n) {
		for (var map : queues) {
			if ((Integer) map.get( "NR" ) == n) {
				return (String) map.get( "NAME" );
			}
		}
		// For example, n = 42 gives "? (42)".
		return "? (" + n + ")";
	}

	/**
	 * Vergleicht intern auf der Liste der Taskqueues, der besessenen Zugriffsrechte und der Nr des
	 * Mitarbeiters, dem das Objekt gehört.
	 *
	 * @param o Zu vergleichendes Objekt
	 * @return true, wenn das Objekt gleich ist, false sonst
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof TaskQueueHandler th) {
			// Both the person and the queue data must match.
			return adminnr == th.adminnr && EqualityUtilities.equals( queues, th.queues );
		} else {
			return false;
		}
	}

	/**
	 * Hashcode dieses Objekts.
	 *
	 * @return Hashcode dieses Objekts.
	 */
	@Override
	public int hashCode() {
		// Depends on the current content of the list. Changing it while the handler is a key in a
		// hash-based collection makes it unfindable.
		return adminnr ^ queues.hashCode();
	}

	/**
	 * Textdarstellung mit Mitarbeiter-Nr und Taskqueue-Daten.
	 *
	 * @return Textdarstellung dieses Objekts
	 */
	@Override
	public String toString() {
		return "[TQH " + adminnr + ", " + queues + "]";
	}

	/**
	 * Liefert die Nrn der Taskqueues, deren Organisation in der übergebenen Liste enthalten ist und
	 * in denen der Bearbeitungsstatus mindestens den angegebenen Status erreicht.
	 *
	 * @param vec Nrn der Organisationen
	 * @param minstate minimaler Bearbeitungsstatus
	 * @return Nrn der erlaubten Taskqueues
	 */
	public ImmutableIntArray getAllowedQueues( QuickIntArray vec, int minstate )
	{
		// Only queues whose ORGNR is in vec and whose STATE is at least minstate are kept. An
		// empty vec gives an empty result.
		return this.queues.stream()
				.filter( m -> vec.contains( (Integer) m.get( "ORGNR" ) ) )
				.filter( m -> (int) m.get( "STATE" ) >= minstate )
				.map( m -> (Integer) m.get( "NR" ) )
				.collect( ImmutableIntArray.bestCollector() );
	}
}
