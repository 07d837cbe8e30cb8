/*
 * Turns the login data sent by the server into the session entries of a Controllable for an admin
 * or subadmin login. The handler's rights come from the server's new-style rights object, or are
 * built from an older flag map when that object is absent. Login is refused, with query 20 queued
 * and an error shown in the footer, when no booking or other right is set and the user is not a
 * global admin, or when the server sends no capabilities. Otherwise each per-org list is built by
 * intersecting the org feature sets with the orgs that hold a right. All lists are then stored in
 * the Controllable, the SUCCESSFULLOGIN flag is set, and two further server queries are queued.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightGroup;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TaskQueueHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Derived class for Centralconnectactions.
 */
public class CentralConnectPanel extends EBuSCardPanel {

	/**
	 * Helper: create fake RightHandler from old rights data
	 */
	private static RightHandler emulateRightHandler( final List<Map<String, Object>> full, final Map<String, ?> oldrights ) {

		// Only the presence of a key in oldrights counts; its value is never read. Each right
		// group found is granted for every org in full.
		final RightHandler retval = new RightHandler( 1 );

		// If full is empty, the returned handler holds no groups at all, not even LOGIN or
		// GLOBALADMIN, because those are also set inside this loop.
		for ( final Map<String, Object> omap : full ) {

			// Each org map must carry an Integer under NR; unboxing a missing value throws a
			// NullPointerException.
			final int orgnr = (Integer) omap.get( "NR" );

			if ( oldrights.containsKey( "BOOK" ) ) {
				retval.setRightGroup( orgnr, RightGroup.NORMALBOOK );
			}

			if ( oldrights.containsKey( "ADMINBOOK" ) ) {
				retval.setRightGroup( orgnr, RightGroup.ADMINBOOK );
			}

			// The VIEWBOOK key grants both viewing and exporting of books for the org.
			if ( oldrights.containsKey( "VIEWBOOK" ) ) {
				retval.setRightGroup( orgnr, RightGroup.VIEWBOOK );
				retval.setRightGroup( orgnr, RightGroup.EXPORTBOOK );
			}

			// Each import key also grants EXPORTBASE, so several import keys set EXPORTBASE for
			// the same org more than once.
			if ( oldrights.containsKey( "PLACE" ) ) {
				retval.setRightGroup( orgnr, RightGroup.IMPORTPLACE );
				retval.setRightGroup( orgnr, RightGroup.EXPORTBASE );
			}

			if ( oldrights.containsKey( "BOOKEE" ) ) {
				retval.setRightGroup( orgnr, RightGroup.IMPORTBOOKEE );
				retval.setRightGroup( orgnr, RightGroup.EXPORTBASE );
			}

			if ( oldrights.containsKey( "MEMBER" ) ) {
				retval.setRightGroup( orgnr, RightGroup.IMPORTMEMBER );
				retval.setRightGroup( orgnr, RightGroup.EXPORTBASE );
			}

			// PERSON maps to the same IMPORTMEMBER group as MEMBER.
			if ( oldrights.containsKey( "PERSON" ) ) {
				retval.setRightGroup( orgnr, RightGroup.IMPORTMEMBER );
				retval.setRightGroup( orgnr, RightGroup.EXPORTBASE );
			}

			if ( oldrights.containsKey( "SUBSCRIPTION" ) ) {
				retval.setRightGroup( orgnr, RightGroup.IMPORTSUBSCRIPTION );
				retval.setRightGroup( orgnr, RightGroup.EXPORTBASE );
			}

			// LOGIN and GLOBALADMIN are set without an org number, so they do not depend on orgnr.
			if ( oldrights.containsKey( "LOGIN" ) ) {
				retval.setRightGroup( RightGroup.LOGIN );
			}

			if ( oldrights.containsKey( "SETPASS" ) ) {
				retval.setRightGroup( orgnr, RightGroup.SETPWD );
			}

			if ( oldrights.containsKey( "VIEWPASS" ) ) {
				retval.setRightGroup( orgnr, RightGroup.VIEWPWD );
			}

			if ( oldrights.containsKey( "GLOBALADMIN" ) ) {
				retval.setRightGroup( RightGroup.GLOBALADMIN );
			}

			if ( oldrights.containsKey( "STATISTICS" ) ) {
				retval.setRightGroup( orgnr, RightGroup.BASESTATISTICS );
			}

			if ( oldrights.containsKey( "REMARK" ) ) {
				retval.setRightGroup( orgnr, RightGroup.IMPORTREMARK );
				retval.setRightGroup( orgnr, RightGroup.EXPORTBASE );
			}

		}

		return retval;

	}
	

	/**
	 * Fill controlling data for a (sub)admin and login successfull.
	 *
	 * @param ssc the session connector
	 * @param footer the footer label
	 * @param rb the resource bundle
	 * @param control the Controllable to use
	 * @param crossbooks the books the admin may see when checking a cross booking
	 * @param serverdata the login data received from the server
	 * @return True if the login was successfull (i.e., data amount is consistant and it was an admin or subadmin, not a normal user).
	 */
	public static boolean doContinueLogin( final SessionConnector ssc,
	                                           final JLabeller footer,
                                               final ResourceBundle rb,
                                               final Controllable control,
                                               final QuickIntArray crossbooks,
                                               final Map<String, ?> serverdata ) {

		
		// All serverdata values are cast without checks; a wrong element type shows up only when
		// the elements are later read.
		@SuppressWarnings( "unchecked" )
		
		final List<NumberedString> n_adminorgs = (List<NumberedString>) serverdata.get( "ADMINORGDATA" );
		
		@SuppressWarnings( "unchecked" )
		
		final List<Map<String, Object>> fulladminorgs = (List<Map<String, Object>>) serverdata.get( "FULLADMINORGDATA" );

		final String adminusername = (String) serverdata.get( "ADMINNAME" );

		@SuppressWarnings( "unchecked" )
		
		final List<NumberedString> subadmins = (List<NumberedString>) serverdata.get( "SUBADMINS" );
		
		@SuppressWarnings( "unchecked" )
		
		List<NumberedString> ncrossorgs = (List<NumberedString>) serverdata.get( "CROSSBOOKORGS" );
		
		@SuppressWarnings( "unchecked" )
		
		List<Map<String, Object>> fullcrossorgs = (List<Map<String, Object>>) serverdata.get( "FULLCROSSORGDATA" );
		
		final OrgCapabilities orgcaps = (OrgCapabilities) serverdata.get( "ORGCAPABILITIES" );
		
		// Missing cross-booking lists become empty lists, so the Controllable never receives null
		// for them. The admin org lists get no such default, and the loops below need them
		// non-null.
		if ( ncrossorgs == null ) {
			ncrossorgs = new ArrayList<>();
		}
		
		if ( fullcrossorgs == null ) {
			fullcrossorgs = new ArrayList<>();
		}

		final Integer homeorg = (Integer) serverdata.get( "HOMEORG" );

		RightHandler rights = (RightHandler) serverdata.get( "ADMINRIGHTS" );

		// The fallback reads the older RIGHTS map; emulateRightHandler calls containsKey on it, so
		// that map must be present whenever ADMINRIGHTS is absent.
		if ( rights == null ) { // emulate the new informations from old one
			@SuppressWarnings( "unchecked" )
			final Map<String, ?> empty_rights = (Map<String, ?>)serverdata.get( "RIGHTS" );
			rights = emulateRightHandler( fulladminorgs, empty_rights );
		}
		TaskQueueHandler tqh=(TaskQueueHandler)serverdata.get("TASKQUEUES");

	
		final Set<RightSingle> sr_global = rights.getAllSetRights();
		
		// The two filtered sets are used only for the emptiness test below. A right that is in
		// neither list does not count toward allowing the login.
		final Set<RightSingle> srs_booking=sr_global.stream().filter(r -> { return Set.of(RightSingle.NORMALBOOK,RightSingle.ADMINBOOK,RightSingle.ADDADMINBOOK,RightSingle.VIEWBOOK,RightSingle.EXPORTBOOK,RightSingle.CHANGEBOOKINGMEMBER).contains(r);}).collect(Collectors.toSet());
		
		final Set<RightSingle> srs_other=sr_global.stream().filter(r -> { return Set.of(RightSingle.IMPORTPLACE,RightSingle.IMPORTBOOKEE,RightSingle.IMPORTMEMBER,RightSingle.IMPORTSUBSCRIPTION,RightSingle.IMPORTREMARK,RightSingle.CSVIMPORT,RightSingle.EXPORTBASE,RightSingle.BASESTATISTICS,RightSingle.SETPWD,RightSingle.GLOBALADMIN,RightSingle.FOREIGNADMIN,RightSingle.ADMINADMIN,RightSingle.MYTOOWNADMIN,RightSingle.ANYTOOWNADMIN,RightSingle.MYTOFOREIGNADMIN,RightSingle.ANYTOFOREIGNADMIN,RightSingle.MYTOOWNINFOREIGNADMIN).contains(r);}).collect(Collectors.toSet());

		// Example: a handler whose only right is LOGIN leaves both sets empty; if it is also not a
		// global admin, the login is refused.
		if ( srs_booking.size()==0 && srs_other.size()==0 && !rights.isGlobalAdmin()) {
			AsyncEventDispatcher.invokeLater( () -> ssc.queryNE( 20 ) );
			footer.setText( RB.getString( rb, "error.rights" ) );
			return false;
		}

		// This check runs after the rights check, so a user without rights sees error.rights even
		// when the capabilities are missing too.
		if ( orgcaps == null ) {
			AsyncEventDispatcher.invokeLater( () -> ssc.queryNE( 20 ) );
			footer.setText( RB.getString( rb, "error.servertooold" ) );
			return false;
		}

		// calculate filtered data

		QuickIntArray books = new QuickIntArray( true, true );                                         // with bookees
		// books collects orgs that have bookees and members collects orgs that have members; both
		// are filled in the loop below.
		QuickIntArray members = new QuickIntArray( true, true );        // with members

		final List<NumberedString> statorgs_insecure = new ArrayList<>();

		for ( int i = 0; i < fulladminorgs.size(); i++ ) {

			@SuppressWarnings( "unchecked" )
			final Map<String, Object> omap = fulladminorgs.get( i );

			final int nr = (Integer) omap.get( "NR" );

			// A missing WITHBOOKEES entry counts as true; only an explicit false leaves the org
			// out. WITHMEMBERS below works the same way.
			if ( ( !omap.containsKey( "WITHBOOKEES" ) ) || ( (Boolean) omap.get( "WITHBOOKEES" ) ) ) {
				books.insert( nr );
			}

			if ( ( !omap.containsKey( "WITHMEMBERS" ) ) || ( (Boolean) omap.get( "WITHMEMBERS" ) ) ) {
				members.insert( nr );
			}

			// Since && binds tighter than ||, a global admin gets every org; anyone else needs
			// STATISTICS both present and true.
			if ( rights.isGlobalAdmin() || omap.containsKey( "STATISTICS" ) && (Boolean) omap.get( "STATISTICS" ) ) {
				statorgs_insecure.add( new NumberedString( nr, (String) omap.get( "NAME" ), (Integer)omap.get( "OUTERNR" ) ) );
			}

		}

		// Bookable orgs are member orgs that hold NORMALBOOK. For example, members {1,2,3} and
		// NORMALBOOK orgs {2,3,4} give {2,3}.
		final QuickIntArray bookingorgs_sec = new QuickIntArray( members ).intersectWith( new QuickIntArray( rights.getOrgsForRight( RightSingle.NORMALBOOK, true ) ) );
		final QuickIntArray bookorgs_view = new QuickIntArray( books ).intersectWith( new QuickIntArray( rights.getOrgsForRight( RightSingle.VIEWBOOK, true ) ) );         // with bookees
		final QuickIntArray memberorgs_view = new QuickIntArray( members ).intersectWith( new QuickIntArray( rights.getOrgsForRight( RightSingle.VIEWBOOK, true ) ) );        // with members
		// The united view is the union of the bookee-view and member-view sets. For example, {1,2}
		// and {2,5} give {1,2,5}.
		final QuickIntArray uniteorgs_view = new QuickIntArray( bookorgs_view ).uniteWith( memberorgs_view );

		final List<NumberedString> bookingorgs = new ArrayList<>();

		final List<NumberedString> bookorgs = new ArrayList<>();
		final List<NumberedString> uniteorgs = new ArrayList<>();
		final List<NumberedString> memberorgs = new ArrayList<>();

		final List<NumberedString> inactiveadminorgs = new ArrayList<>();
		
		fulladminorgs.forEach( (aorg) -> {
			// SERVERSTATE must be present in every org map, because the cast to int throws on
			// null.
			if ((int)aorg.get("SERVERSTATE")==7) {
				inactiveadminorgs.add(new NumberedString((int)aorg.get("NR"),(String) aorg.get("NAME")));
			}
		});


		// The filtered lists follow the order of ADMINORGDATA and reuse its NumberedString
		// objects. Any org number that is in a set but not in that list is dropped.
		for ( int i = 0; i < n_adminorgs.size(); i++ ) {

			final NumberedString aorg = n_adminorgs.get( i );

			if ( bookingorgs_sec.contains( aorg.getNr() ) ) {
				bookingorgs.add( aorg );
			}

			if ( bookorgs_view.contains( aorg.getNr() ) ) {
				bookorgs.add( aorg );
			}

			if ( memberorgs_view.contains( aorg.getNr() ) ) {
				memberorgs.add( aorg );
			}

			if ( uniteorgs_view.contains( aorg.getNr() ) ) {
				uniteorgs.add( aorg );
			}

		}


		control.put( "INACTIVEADMINORGS", inactiveadminorgs);
		
		control.put( "ADMINORGS", n_adminorgs );
		control.put( "BOOKINGORGS", bookingorgs );
		control.put( "CROSSBOOKORGS", ncrossorgs );
		control.put( "MEMBERVIEWORGS", memberorgs );
		control.put( "BOOKEEVIEWORGS", bookorgs );
		control.put( "UNITEDVIEWORGS", uniteorgs );
		control.put( "FULLADMINORGS", fulladminorgs );
		control.put( "FULLCROSSORGS", fullcrossorgs );
		control.put( "ADMINNAME", adminusername );
		control.put( "SUBADMINS", subadmins );
		control.put( "MEMBERLOGIN", Boolean.FALSE );
		
		control.put( "HOMEORG", homeorg );
		control.put( "ADMINRIGHTS", rights );
		// TASKQUEUES is written only when the server sent it.
		if (tqh!=null) {
			control.put("TASKQUEUES",tqh);
		}

		control.put( "STATISTICSORGS", statorgs_insecure );
		control.put("ORGCAPABILITIES",orgcaps);
		
		// The flag is set only after every entry above has been stored.
		control.setFlag( "SUCCESSFULLOGIN" );

		
		// Both follow-up queries run in one queued task, in this order, after the method has
		// already returned true.
		AsyncEventDispatcher.invokeLater( () -> {
			ssc.queryNE( 37040 );
			ssc.queryNE(32000);
		} );

		return true;

	}
}
