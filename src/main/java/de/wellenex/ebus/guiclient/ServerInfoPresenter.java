package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.AccessSystemState;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class ServerInfoPresenter
extends EBuSPanel
implements Controller
{
	protected static final GridBagConstraints relemcenterC =
		GBC.makeGBC( 0, 1, 2, null,
			     GridBagConstraints.CENTER, 1, 0 );


	/**
	 * This is the history of all lines shown in the labels.
	 *
	 * It is needed in order to process all data in a Thread,
	 * rather than in the AWT Event Thread.
	 */
	protected List <String> lines;

	/**
	 * The labels shown in this panel AND belonging to {@link #lines}.
	 *
	 * It is not allowed to touch this list outside {@link #setLabels AWT Event Thread}!
	 */
	protected List <JLabel> labels;

	protected boolean dodraw;


	/**
	 * Init data and GUI elements
	 */
	public ServerInfoPresenter()
	{
		super();

		setBorder
		( BorderFactory.createTitledBorder
		  ( BorderFactory.createEtchedBorder(),
		    RB.getString( rb, "label.title" ) ) );

		setLayout( new GridBagLayout() );

		lines  = new ArrayList <>();
		labels = new ArrayList <>();

		dodraw = true;

		addComponentListener
		( new ComponentAdapter()
		  {
			public void componentHidden( final ComponentEvent evt )
			{
				dodraw = false;
			}

			public void componentShown( final ComponentEvent evt )
			{
				dodraw = true;
				setLabels();
			}
		  } );
	}


	public void setEnabled( final boolean enabled )
	{
		super.setEnabled( enabled );

		if ( enabled )
		{
			dodraw = true;
			setLabels();
		}
		else
		{
			dodraw = false;
		}
	}


	/**
	 * Erzeugt einen String der Form:
	 * "mpv.revisionsnr.builddatum-thesuffix"
	 */
	protected String makeString( final Object o, final Object builddate )
	{
		// Needs a list of at least three elements: [2, 5, 17] with builddate "x" gives "2.5.17-x".
		// Anything that is not a list gives "".
		if ( o instanceof List )
		{
			final List <?> l = (List <?>) o;

			return
				l.get( 0 ) + "." +
				l.get( 1 ) + "." +
				l.get( 2 ) +
				( builddate != null ?
				  ( "-" + builddate ) : "" );
		}
		else
		{
			return "";
		}
	}


	/**
	 * simply copies String elements of the List {@link #lines}
	 * into the JLabels in the List {@link #labels}
	 * and adds them to this Component.
	 * If there are more JLabels than lines,
	 * they are removed from this component and from {@link #labels}.
	 * The labels are filled in the order of their index in their List.
	 */
	protected void putInLabels()
	{
		// createStrings fills lines on another thread, so both lock lines.
		synchronized ( lines )
		{
			for ( int i = 0; i < lines.size(); i++ )
			{
				if ( labels.size() <= i )
				{
					final JLabel label = new JLabel();
					add( label, relemcenterC );
					labels.add( label );
				}

				labels.get( i ).setText( lines.get( i ) );
			}

			// Surplus labels are removed from the end, so indices below stay valid.
			for ( int i = labels.size() - 1 ; i >= lines.size() ; i-- )
			{
				remove( labels.get( i ) );
				labels.remove( i );
			}
		}
	}


	/**
	 * Creates lines for each label from the server information.
	 */
	protected void createStrings()
	{
		synchronized ( lines )
		{
			// Cleared first: without a controllable the panel ends up with no lines.
			lines.clear();

			if ( myco == null )
			{
				return;
			}

			final List <?> l;

			{
				final Map <String, Object> serverinfo =
					(Map <String, Object>)
					myco.get( "SERVERINFORMATION" );

				// The server line is always first; without SERVERINFORMATION it shows the "noconn"
				// text.
				lines.add( getServerLabel( serverinfo ) ) ;
			}

			l = (List <?>)
				myco.get( "ACCESSSYS" );

			if ( l != null &&
			     l.size() > 0 )
			{
				for ( final Object o: l )
				{
					final String str =
						getASLabel
						( (Map <String, Object>) o );

					if ( str != null )
						lines.add( str );
				}
			}
		}
	}


	/**
	 * @param serverinfo can be null
	 */
	protected String getServerLabel( final Map <String, Object> serverinfo )
	{
		if ( serverinfo == null )
		{
			return RB.getString( rb, "srvlabel.noconn" );
		}

		return MF.format( RB.getString( rb, "srvlabel.template" ),
		       makeString( serverinfo.get( "VERSION" ),
				   serverinfo.get( "ADDON" ) ),
		       makeString( serverinfo.get( "PROTOCOLVERSION" ),
				   null ),
		       serverinfo.get( "DESCRIPTION" ) );
	}


	/**
	 * @return the special string or null for nothing
	 */
	protected String getASLabel( final Map <String, Object> o )
	{
		final String name = (String) o.get( "NAME" );

		// CONNI always gets its own state line, whatever other keys it carries.
		if ( "CONNI".equals( name ) )
		{
			return MF.format
				( RB.getString( rb, "namelabel.CONNI.tmpl" ),
				  AccessSystemState.instance.numericToI18N
				  ( (Integer) o.get( "STATE" ) ) );
		}

		final String label =
			RB.getString( rb, "namelabel." + name );

		final Map<String, Object> info =
			(Map <String, Object>) o.get( "INFO" );

		final Boolean unknown =
			(Boolean) o.get( "UNKNOWN" );

		final Boolean adminonly =
			(Boolean) o.get( "ADMINONLY" );

		final XDate noconntime =
			(XDate) o.get( "NOCONNTIME" );
		// An entry with no INFO, no NOCONNTIME and UNKNOWN not true yields null and gets no line.
		// INFO takes precedence over NOCONNTIME, which takes precedence over UNKNOWN.
		if ( info != null ||
		     ( unknown != null &&
		       unknown.booleanValue() ) ||
		     noconntime != null )
		{
			if ( info != null )
			{
				return MF.format
					( RB.getString
					  ( rb, ( adminonly != null &&
						  adminonly.booleanValue() ?
						  "aslabel.adminonly.template" :
						  "aslabel.template" ) ),
					  label,
					  makeString
					  ( info.get( "VERSION" ),
					    info.get( "ADDON" ) ),
					  makeString
					  ( info.get( "PROTOCOLVERSION" ),
					    null ),
					  info.get( "DESCRIPTION" ) );
			}
			else if ( noconntime != null )
			{
			    // Above one minute, seconds are zeroed: 3:42 becomes 3:00 and falls in the "alert"
			    // band (two minutes or more, under five). Five minutes or more is "redalert".
			    final XDate noconntimeToUse = noconntime.laterThan( XDate.oneminute ) ? noconntime.builder().setSecond( 0 ).build() : noconntime;

				return MF.format
					( RB.getString
					  ( rb,
					    ( noconntimeToUse.
					      equalsOrLaterThan
					      ( XDate.fiveminutes ) ?
					      "aslabel.redalert" :
					      ( noconntimeToUse.
						equalsOrLaterThan
						( XDate.twominutes ) ?
						"aslabel.alert" :
						"aslabel.shortnoconntime" ) ) ),
					  label,
					  noconntimeToUse.getI18NDuration() );
			}
			else
			{
				return RB.getString( rb, "aslabel.unknown" );
			}
		}

		return null;
	}


	/**
	 * read server information and put it into the labels
	 */
	protected void setLabels()
	{
		// False while hidden or disabled; showing or enabling redraws at once.
		if ( !dodraw )
		{
			return;
		}

		// Strings are built on the calling thread; only label updates go to the event thread.
		createStrings();

		// the access to "labels" must be mediated through
		// the AWT event thread:
		SwingUtilities.invokeLater
		( () -> putInLabels
		  () );
	}


	public void setControllable( final Controllable co )
	{
		super.setControllable( co );

		setLabels();
	}


	public void update( final Observable o, final Object obj )
	{
		super.update( o, obj );

		if ( myco == o &&
		     ( myco.hasChanged( "SERVERINFORMATION" ) ||
		       myco.hasChanged( "ACCESSSYS" ) ) )
		{
			setLabels();
		}
	}
}
