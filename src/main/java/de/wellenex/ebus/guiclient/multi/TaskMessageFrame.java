/*
 * Builds a tabbed settings view of MessageFlagsChoser rows for task-related messages by overriding
 * hooks of AbstractMessagesConfigFrame. getInitCommands supplies one request and getSetCommand a
 * command number. generateMainComponent takes the server replies and reads the current provider's
 * task queues from the shared model. It links every chooser it creates into one chain via setNext,
 * starting at eventmfc. Because firstmfc and eventmfc are filled only inside
 * generateMainComponent, getDataIncubationMFC and getEventMFC return null until it has run; rule
 * events from the first reply are then loaded into firstmfc.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.adminpan.AbstractMessagesConfigFrame;
import de.wellenex.ebus.guiclient.swing.MessageFlagsChoser;
import de.wellenex.ebus.util.RuleChangeEvent;
import de.wellenex.ebus.util.TaskQueueHandler;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class TaskMessageFrame extends AbstractMessagesConfigFrame {

    private MessageFlagsChoser firstmfc;
    private MessageFlagsChoser eventmfc;

    public TaskMessageFrame( final TalkingMap <String, Object> mcmodel ) {
	super( mcmodel );
    }

    @Override
    protected MessageFlagsChoser getDataIncubationMFC() {
	return firstmfc;
    }

    @Override
    protected MessageFlagsChoser getEventMFC() {
	return eventmfc;
    }

    @Override
    protected ServerRequest[] getInitCommands() {
	return new ServerRequest[]{new ServerRequest( 83080 ) };
    }

    @Override
    protected Component generateMainComponent( final ServerReply[] serverreplys ) {
	// An empty reply array, or a first reply of any type other than 20, yields null and builds no
	// chooser; the length check keeps index 0 from throwing.
	if( serverreplys.length >= 1 && serverreplys[ 0 ].getReplyType() == 20 ) {

	    @SuppressWarnings( "unchecked" )
	    final Map <String, Object> admindata = ( Map <String, Object> ) super.mcmodel.get( "ADMINDATA" );
	    final TaskQueueHandler taskhandler = ( TaskQueueHandler ) admindata.get( "TASKQUEUES" );
	    // These casts from Object to int unbox an Integer, so a missing CURRENTPROVIDER or ADMINNR
	    // entry throws NullPointerException and a value of another type throws ClassCastException.
	    final int curorgouternr = ( int ) super.mcmodel.get( "CURRENTPROVIDER" );
	    final int adminnr = ( int ) admindata.get( "ADMINNR" );

	    final JTabbedPane maintp = new JTabbedPane( JTabbedPane.LEFT );

	    final List <NumberedString> nstql;
	    // tail of the chooser chain; the field eventmfc stays the chain's head
	    MessageFlagsChoser lastmfc;

	    {
		final JPanel configpanel = new JPanel( GBC.gbl );

		// Head of the chain; it gets no label or panel here and is reached only through
		// getEventMFC.
		this.eventmfc = new MessageFlagsChoser( MFCLAYOUT, false, -1, -1, -1, false );
		lastmfc = this.eventmfc;

		nstql = taskhandler.getNSTaskQueuesForOrg( curorgouternr, 20 );

		// The common tab with eight provider-wide rows appears only with at least two queues; with
		// exactly one queue firstmfc is set in the loop below instead, and with none it stays
		// null.
		if( nstql.size() > 1 ) {
		    MessageFlagsChoser lmfc = lastmfc;

		    // Each setNext result is kept in lmfc so the next row is appended to it, giving the
		    // chain eventmfc followed by these eight rows in order; the rows differ in their
		    // number argument and in passing adminnr instead of -1 for the for-me variants.
		    QSwingUtilities.addLabelAndElementToPanel( configpanel, rb, "label.newtask", lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, false, 400, curorgouternr, -1, true ) ), GBC.relemC, GBC.relemC );
		    // firstmfc marks the first chooser after eventmfc, here the new-task row.
		    this.firstmfc = lmfc;
		    QSwingUtilities.addLabelAndElementToPanel( configpanel, rb, "label.changetask", lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, false, 410, curorgouternr, -1, true ) ), GBC.relemC, GBC.relemC );
		    QSwingUtilities.addLabelAndElementToPanel( configpanel, rb, "label.newtaskforme", lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, false, 412, curorgouternr, adminnr, true ) ), GBC.relemC, GBC.relemC );
		    QSwingUtilities.addLabelAndElementToPanel( configpanel, rb, "label.changetaskforme", lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, false, 414, curorgouternr, adminnr, true ) ), GBC.relemC, GBC.relemC );
		    QSwingUtilities.addLabelAndElementToPanel( configpanel, rb, "label.newurgenttask", lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, false, 420, curorgouternr, -1, true ) ), GBC.relemC, GBC.relemC );
		    QSwingUtilities.addLabelAndElementToPanel( configpanel, rb, "label.changeurgenttask", lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, false, 430, curorgouternr, -1, true ) ), GBC.relemC, GBC.relemC );
		    QSwingUtilities.addLabelAndElementToPanel( configpanel, rb, "label.newurgenttaskforme", lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, false, 432, curorgouternr, adminnr, true ) ), GBC.relemC, GBC.relemC );
		    // The eighth row is stored in lastmfc so the per-queue rows continue the same chain.
		    QSwingUtilities.addLabelAndElementToPanel( configpanel, rb, "label.changeurgenttaskforme", lastmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, false, 434, curorgouternr, adminnr, true ) ), GBC.relemC, GBC.relemC );

		    TOM.addTabbedPane( rb, maintp, new JScrollPane( configpanel ), "tab.common" );
		}
	    }

	    // Each queue adds eight rows on a tab of its own, labelled with the queue name; for
	    // example three queues plus the common tab give 8 + 3 × 8 = 32 choosers after eventmfc.
	    for( final NumberedString ns : nstql ) {
		final String taskqueuename = ns.getName();
		final int taskqueuenr = ns.getNr();

		final JPanel tqalarmline = new JPanel( GBC.gbl );

		MessageFlagsChoser lmfc = lastmfc;

		QSwingUtilities.addLabelAndElementToPanel( tqalarmline, MF.format( RB.getString( rb, "tmpl.newtaskonlist" ), taskqueuename ), lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, true, 440, taskqueuenr, -1, true ) ), GBC.relemC, GBC.relemC );
		// True only when the common tab was skipped, that is with exactly one queue, so that
		// queue's first row becomes firstmfc.
		if( this.firstmfc == null ) {
		    this.firstmfc = lmfc;
		}
		QSwingUtilities.addLabelAndElementToPanel( tqalarmline, MF.format( RB.getString( rb, "tmpl.changetaskonlist" ), taskqueuename ), lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, true, 450, taskqueuenr, -1, true ) ), GBC.relemC, GBC.relemC );
		QSwingUtilities.addLabelAndElementToPanel( tqalarmline, MF.format( RB.getString( rb, "tmpl.newtaskonlistforme" ), taskqueuename ), lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, true, 460, taskqueuenr, adminnr, true ) ), GBC.relemC, GBC.relemC );
		QSwingUtilities.addLabelAndElementToPanel( tqalarmline, MF.format( RB.getString( rb, "tmpl.changetaskonlistforme" ), taskqueuename ), lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, true, 470, taskqueuenr, adminnr, true ) ), GBC.relemC, GBC.relemC );
		QSwingUtilities.addLabelAndElementToPanel( tqalarmline, MF.format( RB.getString( rb, "tmpl.newurgenttaskonlist" ), taskqueuename ), lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, true, 480, taskqueuenr, -1, true ) ), GBC.relemC, GBC.relemC );
		QSwingUtilities.addLabelAndElementToPanel( tqalarmline, MF.format( RB.getString( rb, "tmpl.changeurgenttaskonlist" ), taskqueuename ), lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, true, 490, taskqueuenr, -1, true ) ), GBC.relemC, GBC.relemC );
		QSwingUtilities.addLabelAndElementToPanel( tqalarmline, MF.format( RB.getString( rb, "tmpl.newurgenttaskonlistforme" ), taskqueuename ), lmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, true, 500, taskqueuenr, adminnr, true ) ), GBC.relemC, GBC.relemC );
		// Assigning lastmfc lets the next queue's rows attach after this one.
		QSwingUtilities.addLabelAndElementToPanel( tqalarmline, MF.format( RB.getString( rb, "tmpl.changeurgenttaskonlistforme" ), taskqueuename ), lastmfc = lmfc.setNext( new MessageFlagsChoser( MFCLAYOUT, true, 510, taskqueuenr, adminnr, true ) ), GBC.relemC, GBC.relemC );

		maintp.add( MF.format( RB.getString( rb, "tmpl.specialtab" ), taskqueuename ), new JScrollPane( tqalarmline ) );
	    }

	    // With no queues nothing beyond eventmfc was built, so null is returned and the rule
	    // events are never read.
	    if( this.firstmfc == null ) {
		return null;
	    }

	    // Unchecked cast; any element that is not a RuleChangeEvent makes the loop throw
	    // ClassCastException.
	    final List <RuleChangeEvent> ruleevents = ( List <RuleChangeEvent> ) serverreplys[ 0 ].getResult();
	    for( final RuleChangeEvent rce : ruleevents ) {
		// Every event goes to firstmfc alone; no other chooser is given content here.
		this.firstmfc.setContent( rce );
	    }

	    return maintp;

	} else {
	    return null;
	}
    }

    @Override
    protected int getSetCommand() {
	return 83070;
    }

}// TaskMessageFrame
