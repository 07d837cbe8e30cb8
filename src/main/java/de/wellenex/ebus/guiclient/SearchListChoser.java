package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class SearchListChoser extends JPanel
{
	/**
	 * Matches a first token without whitespace, then whitespace, then non-empty rest: "abc Miller"
	 * gives group 1 "abc" and group 2 "Miller". A lone token such as "abc" does not match.
	 */
	private static final Pattern orgabbrevpattern
		= Pattern.compile( "\\s*([^\\s]+)\\s+([^\\s].*)" );


        private final String primarykey;
        private final String namestring;
        private final String prefix;
        private final Comparator <Map <String, Object>> mapcomparator;
	private SessionConnector sc;
        private final ResourceBundle rb;
	protected final TalkingMap <String, Object> mcmodel;

	private final NumberedStringComboBoxModel orgcbm;
        private final JComboBox <String> orgcb;
        private final JTextField ef;
        private final JButton newbutton, withbutton, withoutbutton,
	    wherebutton, allbutton, nonebutton;
        private final JToggleButton morebuttons;
        private final JTable datatable;
        protected MapListTableModel datatablemodel;

	private final List <NumberedString> orgs;
        /**
         * Last value fired as the "selection" property; null stands for "nothing selected".
         */
        private List <?> oldfiredselection;
	/**
	 * Upper-cased organisation abbreviation mapped to its index in orgs, which is also its
	 * combobox index.
	 */
	private final Map <String, Integer> orgabbrevidx;

	/**
	 * Receiver of the running query. It is null before the first query and after one finishes
	 * correctly.
	 */
	private SyncBurstReceiver <Map <String, Object>> datareceiver;


	/**
	 * construct class
	 *
	 * @param mcmodel model as a {@link TalkingMap}.
	 *        Is used to find properties and administrator data.
	 *
	 * @param primarykey the key under which each row of data has a unique id that identifies the row for further use by eBuS.
	 *
	 * @param mapcomparator the comparator for objects in the type used internally by {@link #datatable}
	 *
	 * @param prefix prefix for keys in {@link RB} or {@link Properties}
	 *        to find translations for or store data in, respectively.
	 */
        protected SearchListChoser( final TalkingMap <String, Object> mcmodel,
	                            final String primarykey,
		                    final MapComparator <String, Object> mapcomparator,
	                            final String prefix )
        {
            super( GBC.gbl );
            this.primarykey = primarykey;
	    this.mapcomparator = mapcomparator;
            this.mcmodel = mcmodel;
            this.prefix = prefix;

            rb = RB.getBundle( this );

	    orgabbrevidx = new HashMap<>();
            orgs = new ArrayList<>();

            namestring = RB.getString( rb, this.prefix + ".title" );
	    setName( namestring );

            orgcb = new JComboBox<>
	    ( orgcbm = new NumberedStringComboBoxModel() );

            // getTableHeader() is called from this constructor, so it runs before any subclass
            // field initializers.
            datatable = new JTable
                ( datatablemodel =
		  new MapListTableModel
		  ( rb, "TB." + prefix + ".", getTableHeader() ) );
            datatable.getSelectionModel().setSelectionMode
                ( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

	    TableCellSizeAdjustor.adjustorForTable( datatable );
	    MapListTableSorter.addTo( datatable );

            QSwingUtilities.addLabelAndElementToPanel
		    ( this, rb, "label.org", orgcb,
		      GBC.elemC, GBC.relemC );
            QSwingUtilities.addLabelAndElementToPanel
		    ( this, rb, prefix + ".labels", ef = new JTextField(),
		      GBC.elemC, GBC.horizelemC );

	    // Keeps GridBagLayout from shrinking the field to zero width when space is short.
	    ef.setMinimumSize( ef.getPreferredSize() );

            add( newbutton = TOM.makeJButton( rb, "button.new" ), GBC.elemC );
            add( withbutton = TOM.makeJButton( rb, "button.with" ), GBC.elemC );
            add( withoutbutton =
		 TOM.makeJButton( rb, "button.without" ), GBC.elemC );
            add( wherebutton =
		 TOM.makeJButton( rb, "button.where" ), GBC.elemC );
            add( morebuttons = TOM.makeAnyButton
		 ( rb, "button.more", new JToggleButton() ), GBC.relemC );
	    morebuttons.setFocusable( false );

            add ( new JScrollPane( datatable ), GBC.expandingtableC );

            add( QSwingUtilities.createDefaultHorizontalBox
		 ( 3, 3,
		   allbutton = TOM.makeJButton( rb, "button.all" ),
		   nonebutton = TOM.makeJButton( rb, "button.none" ) ),
		 GBC.rhorizelemC );

            setBorder
		( BorderFactory.createEmptyBorder( 3, 3, 0, 3 ) );

            // add event handlers

            ef.addActionListener
		( evt -> newbutton.doClick() );

            newbutton.addActionListener( new NewQueryMaker() );
            withbutton.addActionListener
                ( new MergeAddQueryMaker() );
            withoutbutton.addActionListener
                ( new MergeWithoutQueryMaker() );
            wherebutton.addActionListener
                ( new MergeWithQueryMaker() );

            ef.getDocument().addDocumentListener
		( new DocumentListener()
		  {
		      public void insertUpdate( final DocumentEvent evnt )
		      {
			  checkButtons();
		      }

		      public void removeUpdate( final DocumentEvent evnt )
		      {
			  checkButtons();
		      }

		      // A plain text field reports no attribute changes, so only insert and remove affect
		      // the buttons.
		      public void changedUpdate( final DocumentEvent evnt )
		      {
		      }
		  } );

            allbutton.addActionListener
		( evt ->
		  {
		      // Only reached with at least one row, because checkButtons disables this button when
		      // the table is empty.
		      datatable.getSelectionModel().setSelectionInterval
			  ( 0, datatable.getRowCount() - 1 );
		      updateName();
		      checkButtons();
		  } );
            nonebutton.addActionListener
		( evt ->
		  {
		      datatable.clearSelection();
		      updateName();
		      checkButtons();
		  } );

            morebuttons.addActionListener
		( evt -> showOrHideSearchButtons() );

            datatable.getSelectionModel().addListSelectionListener
		( evt ->
		  {
		      // Ignores intermediate events, e.g. while a drag is still extending the selection.
		      if ( evt.getValueIsAdjusting() ) return;

		      final List  <?> selection = getSelection();

		      if ( oldfiredselection == null && selection == null )
			  return;

		      // The equals call is reached only when both values are non-null. The first two
		      // clauses catch every null and non-null mix.
		      if ( ( oldfiredselection != null && selection == null ) ||
			   ( oldfiredselection == null && selection != null ) ||
			   !oldfiredselection.equals( selection ) )
		      {
			  firePropertyChange
			      ( "selection", oldfiredselection, selection );
			  oldfiredselection = selection;
		      }

		      updateName();
		      checkButtons();
		  } );

            // Search buttons start hidden because morebuttons is unselected; loadProperties may
            // show them later.
            fillOrgCB();
	    checkButtons();

	    showOrHideSearchButtons();
	}


	/**
	 * set preferences
	 */
	public void loadProperties( final Properties props )
	{
	    // A missing key means false; parseBoolean accepts only "true", in any case.
	    morebuttons.setSelected
		( Boolean.parseBoolean
		  ( props.getProperty( prefix + ".addbuttons", "false" ) ) );

	    showOrHideSearchButtons();
	}


	/**
	 * store preferences
	 */
	public void storeProperties( final Properties props )
	{
	    props.setProperty
		( prefix + ".addbuttons",
		  Boolean.toString( morebuttons.isSelected() ) );
	}


	private void showOrHideSearchButtons()
	{
	    final boolean detailed = morebuttons.isSelected();

	    newbutton.setVisible( detailed );
	    withbutton.setVisible( detailed );
            withoutbutton.setVisible( detailed );
	    wherebutton.setVisible( detailed );
	}


	private void normalizeInput()
	{
	    // With "ABC" mapped to index 2, "abc Miller" selects entry 2 and leaves "Miller". The text
	    // is stripped whenever the abbreviation is known, even if that org is already selected.
	    final Matcher m = orgabbrevpattern.matcher( ef.getText() );

	    if ( !m.matches() )
		return;

	    final Integer orgidx =
	    orgabbrevidx.get( m.group( 1 ).toUpperCase() );

	    if ( orgidx != null )
	    {
		if ( orgcb.getSelectedIndex() != orgidx )
		    orgcb.setSelectedIndex( orgidx );
		ef.setText( m.group( 2 ) );
	    }
	}


        /**
	 * Set SessionConnector
	 */
        public void setSessionConnector( final SessionConnector sc )
        {
                this.sc = sc;
        }


	/**
	 * Clear result table, {@link #checkButtons}, and {@link #stopDataLoading}
	 */
	public void clearState()
	{
                ef.setText( "" );
                datatablemodel.clear();

	        checkButtons();
		stopDataLoading();
	}


	/**
	 * call {@link SyncBurstReceiver#stopHandleBurstPart} on {@link #datareceiver} for stop loading contents
	 */
	public void stopDataLoading()
	{
	    // With no query running, datareceiver is null and this call does nothing.
	    try
	    {
		datareceiver.stopHandleBurstPart();
	    }
	    catch ( final NullPointerException npe )
	    {
	    }
	}


	/**
	 * determine whether a Map is contained inside a List of Maps
	 * by means of the map comparator
	 */
        private boolean contains( List <Map <String, Object>> list,
	                          final Map <String, Object> m )
        {
                // A null list contains nothing. Matching uses mapcomparator, not Map.equals.
                if ( list != null )
                {
                    for ( final Map <String, Object> m2 : list )
                    {
			if ( mapcomparator.compare( m, m2 ) == 0 )
                        {
                                return true;
                        }
                    }
                }
                return false;
        }


	private List <Object> getSelection()
        {
         // the objects instead of indices are necessary,
	 // because the list can be resorted
	 // and that would change rows
	 final int [] selectedrows = datatable.getSelectedRows();
	 // Stays null rather than an empty list when nothing is selected; the selection listener
	 // compares against that null.
	 List <Object> result = null;

	 if ( selectedrows.length > 0 )
	    {
		result = new ArrayList<>();

		for ( final int sr: selectedrows )
		    result.add
			( datatablemodel.getData().get( sr ).get( primarykey ) );
	    }

	 return result;
        }


	private void updateName()
	{
	    final int rows = datatable.getRowCount();
	    final int selectedrows = datatable.getSelectedRowCount();

	    // No rows: plain title. Otherwise the "found" template when nothing is selected, else
	    // "selected"; both get name, row count and selected count.
	    setName
		( rows < 1 ?
		  namestring :
		  MF.format
		  ( rb, "title." +
		    ( selectedrows < 1 ? "found" : "selected" ) + ".tmpl",
		    namestring, rows, selectedrows ) );
	}


	private void checkButtons()
        {
	    final int l = ef.getText().length();
	    final int rows = datatable.getRowCount();
	    final int selectedrows = datatable.getSelectedRowCount();

            newbutton.setEnabled( l > 0 );
            // Merging searches work on existing rows, so they also need a non-empty table.
            withbutton.setEnabled( l > 0 && rows > 0 );
            withoutbutton.setEnabled( l > 0 && rows > 0 );
            wherebutton.setEnabled( l > 0 && rows > 0 );

	    allbutton.setEnabled( rows > 0 && selectedrows < rows );
	    nonebutton.setEnabled( rows > 0 && selectedrows > 0 );
        }


        private void fillOrgCB()
        {
		orgs.clear();
		orgabbrevidx.clear();

		// Used when no organisation's OUTERNR matches the standard provider.
		int defaultindex = 0; // initialized for better handling

		// Stays -1 if SYSPROPS or the property is missing or not a number. Every exception here is
		// swallowed.
		int standardprovider = -1;
		try
		{
			standardprovider =
			    Integer.parseInt( ( (Properties) mcmodel.get( "SYSPROPS" ) ).
					      getProperty( "ebus.client.standardprovider" ) );
		}
		catch ( Exception e )
		{
		}


		@SuppressWarnings( "unchecked" )
		List <Map<String, Object>> orgdatatable =
		    (List) ( (Map <String, Object>)
			     mcmodel.get( "ADMINDATA" ) ).
		    get( "FULLADMINORGDATA" );

		// Returns before setContent, so the "---" placeholder is not added in this case.
		if ( orgdatatable == null )
		    return;

		for ( final Map<String, Object> orgdata: orgdatatable )
		{
		    if ( !orgIsRelevant( orgdata ) )
			continue;

		    // slice rawdata

		    final int orgnr = (int) (Integer) orgdata.get( "NR" );
		    final String orgname = (String) orgdata.get( "NAME" );
		    final int orgouternr = (int) (Integer) orgdata.get( "OUTERNR" );
		    final String rawabbrev = (String) orgdata.get( "ABBREV" );
		    final String orgabbrev =
			rawabbrev != null ? rawabbrev.toUpperCase() : null;

		    final boolean haveabbrev =
			orgabbrev != null && orgabbrev.length() > 0 ;

		    // orgs.size() is read before the add, so it is this entry's index. If several orgs
		    // match, the last one wins.
		    if ( orgouternr == standardprovider )
			 defaultindex = orgs.size();

		    // A later organisation with the same abbreviation overwrites the earlier index.
		    if ( haveabbrev )
			orgabbrevidx.put( orgabbrev, orgs.size() );

                    // insert into list and combobox

		    orgs.add( new
			      NumberedString
			      ( orgnr,
				orgname + " (" + orgouternr +
				( haveabbrev ? "/" + orgabbrev : "" )
				+ ")",
				orgouternr ) );
		}

		// Keeps the model non-empty, so setSelectedIndex( 0 ) below is valid.
		if ( orgs.size() == 0 )
		    orgs.add( new NumberedString( -1, "---" ) );

		orgcbm.setContent( orgs );

		orgcb.setSelectedIndex( defaultindex );
		// The combobox is only shown when there is a real choice.
		orgcb.setVisible( orgcbm.getSize() > 1 );
	}


	protected int getSelectedOrg()
	{
	    return orgcbm.GUI2NSIdx
	       ( orgcb.getSelectedIndex() );
	}


	protected String getSelectionString()
	{
	    return
		ef.getText();
	}


	/**
	 * create the query to send to the server
	 */
        protected abstract ServerRequest createQuery();


	/**
	 * do something with one raw row of data
	 */
	protected abstract Map <String, Object>
	    cookRawData( Map <String, Object> rawdata );


	/**
	 * get table header
	 */
        protected abstract String [] getTableHeader();


	/**
	 * determine whether the row <code>orgdata</code>
	 * in the adminorgdata table
	 * is relevant for this organization combobox
	 *
	 * @return <code>true</code> if the organization is to be displayed
	 */
	protected abstract boolean orgIsRelevant
	    ( final Map <String, Object> orgdata );


	/**
	 * Helper class:
	 * Send a query to the server, and collect the information in the local table,
	 * after checking:
	 * . If anything is entered
	 * . If the properties and the admin data are loaded
	 * . If the SessionConnector is set
	 * The exact behaviour is implemented in {@link #doHandleServerData}.
	 * {@link #handleComplete} tells whether the results are collected and handled at once.
	 * <p>
	 * Objects of this Class are stateless and can be shared.
	 */
        private abstract class QueryMaker
	    implements ActionListener
        {
                public void actionPerformed( final ActionEvent evt )
                {
			// Runs first so the abbreviation prefix is gone before the text becomes the query.
			normalizeInput();

			final String thequerystring = ef.getText();

			// Selecting the whole text lets the next keystrokes replace the old query.
			ef.setSelectionStart( 0 );
			ef.setSelectionEnd( thequerystring.length() );

			if ( thequerystring.length() == 0 ||
			     mcmodel == null || sc == null )
			    return;

			// createQuery runs here on the event thread, before the table is cleared.
			final ServerRequest thequery = createQuery();

                        clearLocalData();
                        updateName();

			// The old receiver is stopped before a new one is assigned, so it cannot keep
			// delivering rows into the new result.
			stopDataLoading(); // abort running old queries!

			// The query runs off the event thread. Every table change is posted back via
			// EventQueue.invokeLater.
			AsyncEventDispatcher.invokeLater
			    ( ( Runnable )
			      () ->
			      {
				  final List <Map <String, Object>>
				      alldata =
				      new LinkedList<>();

				  SyncBurstReceiver.runSynchronously
				  ( sc,
				    datareceiver =
				    new SyncBurstReceiver
				    <Map <String, Object>>()
				    {
					public ServerReply initBurst()
					{
					    // These two replies are discarded; only the reply to thequery starts the
					    // burst.
					    sc.queryNE( 235, 150 );

					    sc.queryNE( 260 );

					    return sc.queryNE( thequery );
					}


					public void handleBurstPart
					    ( final List<Map<String, Object>> data )
					{
					    // Complete variants collect every part until finishedCorrectly; the others
					    // post each part as it arrives.
					    if ( handleComplete() )
						alldata.addAll( data );
					    else
						handleServerData( data, false );
					}


					public void finishedByInterrupt()
					{
					    // Only NewQueryMaker empties the table on interrupt or failure; merge
					    // variants keep their rows.
					    clearLocalData();
					}
					public void finishedWithError
					    ( final ServerReply serverreply )
					{
					    clearLocalData();
					}
					public void finishedWithThrowable
					    ( final Throwable thr )
					{
					    clearLocalData();
					}

					public void finishedCorrectly()
					{
					    datareceiver = null;

					    if ( handleComplete() )
						handleServerData( alldata, true );
					    else
					    {
						// Streaming variants pass finished=false per part, so buttons are
						// refreshed only here, once at the end.
						EventQueue.invokeLater
						    ( () -> checkButtons() );
					    }
					}
				    } );
			      } ) ;
                }


		private void clearLocalData()
		{
		    if ( isClearLocalData() )
		    {
			EventQueue.invokeLater
			    ( () -> datatablemodel.clear() );
		    }
		}


                private void handleServerData
		    ( final List <Map <String, Object>>
		      data, final boolean finished )
                {
			// An empty partial result posts nothing; a finished result is always applied, so an
			// empty one still empties the table for MergeWithQueryMaker and refreshes the view.
			if ( data.size() > 0 || finished )
			{
			    EventQueue.invokeLater
				( () ->
				  {
				      doHandleServerData( data );
				      updateName();

				      if ( finished )
					  checkButtons();
				  } );
			}
                }


		/**
		 * ausführen
		 */
		protected abstract void doHandleServerData
		    ( List <Map <String, Object>> data );


		/**
		 * die Anfrage funktioniert nur ganz / nicht als Häppchen
		 */
		protected abstract boolean handleComplete();


		/**
		 * whether the local table is cleared before the query and when it fails
		 */
		protected abstract boolean isClearLocalData();
        }


	/**
	 * Iterate over datatable.
	 * If an element is contained in the batch from the server, keep it, otherwise remove it from the table.
	 */
	private class MergeWithQueryMaker
	    extends QueryMaker
        {
                private MergeWithQueryMaker()
                {
		}


                protected void doHandleServerData
		    ( final List<Map<String, Object>> data )
		{
                    // Iterates backwards so that removing row i does not shift rows not yet
                    // visited.
                    for ( int i = datatablemodel.getRowCount() - 1; i >= 0 ; i-- )
                        if ( !contains
			     ( data, datatablemodel.getData().get( i ) ) )
                            datatablemodel.remove( i );
                }


		protected boolean handleComplete()
		{
		    return true;
		}


		protected boolean isClearLocalData()
		{
		    return false;
		}
        }


	/**
	 * Iterate over datatable.
	 * If an element is contained in the batch from the server, remove it from the table, otherwise keep it.
	 */
	private class MergeWithoutQueryMaker
	    extends QueryMaker
        {
                private MergeWithoutQueryMaker()
                {
		}


                protected void doHandleServerData
		    ( final List<Map<String, Object>> data )
		{
                    for ( int i = datatablemodel.getRowCount() - 1; i >= 0; i-- )
                        if (contains( data , datatablemodel.getData().get( i ) ) )
                            datatablemodel.remove( i );
                }


		protected boolean handleComplete()
		{
		    return true;
		}


		protected boolean isClearLocalData()
		{
		    return false;
		}
        }


	/**
	 * Iterate over result batch.
	 * During each batch, add them to the end of the table iff they are not already included.
	 * Do not clear the table before sending the query.
	 */
	private class MergeAddQueryMaker
	    extends QueryMaker
        {
                private MergeAddQueryMaker()
                {
		}


                protected void doHandleServerData
		    ( final List <Map <String, Object>> data )
                {
                    // Raw server maps are compared against already cooked rows. Rows added earlier
                    // in the same batch are checked too, so duplicates inside one batch are added
                    // once.
                    for ( final Map<String, Object> m: data )
			if ( !contains( datatablemodel.getData() , m ) )
			    datatablemodel.add( cookRawData( m ) );
                }


		protected boolean handleComplete()
		{
		    return false;
		}


		protected boolean isClearLocalData()
		{
		    return false;
		}
        }


	/**
	 * Iterate over result batch.
	 * During each batch, add them to the end of the table.
	 * Clear the table before sending the query.
	 */
        private class NewQueryMaker
	    extends QueryMaker
        {
                private NewQueryMaker()
                {
		}


                protected void doHandleServerData
		    ( final List <Map <String, Object>> data )
		{
                    for(final Map<String, Object> m: data)
			cookRawData( m );

                    datatablemodel.add( data );
                }


		protected boolean handleComplete()
		{
		    return false;
		}


		protected boolean isClearLocalData()
		{
		    return true;
		}
        }
}
