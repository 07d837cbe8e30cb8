/*
 * Uploads a local file to a target path and tracks progress through free-floating messages of type
 * 5020. prepareCommand registers this frame and starts buffering those messages; handleServerReply
 * takes the request id from the immediate reply and replays the buffer; handleFreeFloatingMessage
 * then filters by that id, moves the progress bar and ends in a result or an error. Closing
 * deregisters and, once an id is known, sends request 71115 with it.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LambdaDocumentListener;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class YoboxUploadFrame extends AbstractYoboxAdminFrame implements FreeFloatingReceiver {

    /**
     * Taken from the shared model under FREEFLOATINGHANDLER; it delivers the 5020 messages this
     * frame subscribes to.
     */
    private final FreeFloatingHandler ffh;
    /**
     * Set only from an Integer immediate reply; progress messages count only when their REQUESTID
     * equals it.
     */
    private Integer requestId;
    /** Messages 5020 that came before the immediate reply; null once the request id is known. */
    private List<Map<String, Object>> earlyMessages;

    /**
     * Chosen file, kept so the chooser reopens at it.
     */
    private File source = null;
    private String target = null;
    private JProgressBar progressBar;

    public YoboxUploadFrame( final TalkingMap<String, Object> mcmodel, final JInternalFrame dialogFrame, final Integer id ) {
	super( mcmodel, dialogFrame, id );

	ffh = (FreeFloatingHandler)this.mcmodel.get( "FREEFLOATINGHANDLER" );
    }

    @Override
    protected Collection<Component> getAdditionalComponents() {
	final JPanel pbPanel = new JPanel( GBC.gbl );

	pbPanel.setName( ShareWizardProcessState.RUNNING.name() );

	// Created here and later updated only through EventQueue.invokeLater from the message handler.
	progressBar = new JProgressBar();
	pbPanel.add( progressBar, GBC.elemC );

	return Stream.of( pbPanel ).collect( Collectors.toList() );
    }

    @Override
    protected JPanel getInitialPanel() {
	final JPanel result = new JPanel( GBC.gbl );

	result.add( TOM.makeJLabel( rb, "source.label" ), GBC.elemC );
	final JTextField sourceField = new JTextField( 40 );

	sourceField.setEditable( false );
	result.add( sourceField, GBC.elemC );

	final JButton sourceButton = TOM.makeJButton( rb, "source.select" );

	sourceButton.addActionListener( ( e ) -> {
	    final JFileChooser jfc = new JFileChooser();

	    jfc.setFileSelectionMode( JFileChooser.FILES_ONLY );
	    jfc.setMultiSelectionEnabled( false );

	    if (source != null)
		jfc.setSelectedFile( source );

	    final int doit = jfc.showOpenDialog( this );

	    // 0 is JFileChooser.APPROVE_OPTION; cancelling leaves source and the text field unchanged.
	    if (0 == doit) {
		source = jfc.getSelectedFile();

		sourceField.setText( source.getAbsolutePath() );

		checkState();
	    }
	} );

	result.add( sourceButton, GBC.relemC );

	result.add( TOM.makeJLabel( rb, "target.label" ), GBC.elemC );
	final JTextField targetField = new JTextField( 40 );

	result.add( targetField, GBC.relemC );

	// Every edit copies the whole text into target and re-evaluates the state.
	targetField.getDocument().addDocumentListener(
		new LambdaDocumentListener( ( event ) -> {
		    target = targetField.getText();
		    checkState();
		} ) );

	return result;
    }

    @Override
    public void continueInitDialog() {
	super.continueInitDialog();

	// Runs once at start, while source and target are still null, so the state is first set with
	// false.
	checkState();
    }

    private void checkState() {
	if (ShareWizardProcessState.INITIAL == getState()) {
	    // The target must start with a slash and be longer than it: "/a" passes, "/" and "a/b"
	    // fail.
	    if (source != null && target != null && target.startsWith( "/" ) && target.length() > 1)
		setState( ShareWizardProcessState.INITIAL, true, true );
	    else
		setState( ShareWizardProcessState.INITIAL, false, true );
	}
    }

    @Override
    protected EBuSRequestSymbols_E getCommand() {
	return EBuSRequestSymbols_E.UPLOADFILE;
    }

    @Override
    protected List<Object> getParameters() {
	// Argument order: the whole file read into memory as bytes, the target path, then true.
	return Stream.of( Catcher.wrap( () -> Files.readAllBytes( source.toPath() ) ),
		target, true ).collect( Collectors.toList() );
    }

    @Override
    protected void prepareCommand() {
	super.prepareCommand();

	synchronized (this) {
	    // The buffer is created under the lock that handleFreeFloatingMessage checks, before the
	    // receiver is registered.
	    earlyMessages = new ArrayList<>();
	}

	// The receiver is registered before any reply comes; messages that come before
	// handleServerReply has set requestId are kept until then.
	ffh.addFreeFloatingReceiver( 5020, this );
    }

    @Override
    protected void handleServerReply( final ServerReply rep ) {
	// Any reply type other than 20 ends the upload: the receiver is removed and the server result
	// becomes the error text.
	if (rep.getReplyType() != 20) {
	    ffh.removeFreeFloatingReceiver( this );

	    final Map<String, Object> err = new HashMap<>();

	    err.put( "MESSAGE", ServerMessages.generateMessage( rep.getResult() ) );

	    displayError( err );
	    return;
	}

	final List<Map<String, Object>> early;

	// Setting the id and switching off buffering happen under one lock, so a message finds either
	// the buffer or the id.
	synchronized (this) {
	    // A non-Integer result leaves requestId null, and every progress message is then ignored.
	    if (rep.getResult() instanceof Integer)
		requestId = (Integer)rep.getResult();

	    early = earlyMessages;
	    earlyMessages = null;
	}

	setState( ShareWizardProcessState.RUNNING );

	// Messages that came before this reply are matched now that the request id is known.
	early.forEach( map -> handleFreeFloatingMessage( 5020, map ) );
    }

    @Override
    public void handleFreeFloatingMessage( final int type,
	    final Object msg ) {
	// Other message types and non-map payloads are ignored.
	if (type != 5020 || !(msg instanceof Map))
	    return;

	@SuppressWarnings("unchecked") final Map<String, Object> data = (Map<String, Object>)msg;

	synchronized (this) {
	    if (earlyMessages != null) {
		earlyMessages.add( data );
		return;
	    }
	}

	// Messages for other requests, or all messages when no id was set, are dropped.
	if (requestId == null || !EqualityUtilities.equals( requestId, data.get( "REQUESTID" ) ))
	    return;

	final Object resultState = data.get( "RESULTSTATE" );
	final Object uploadSucceeded = data.get( "UPLOADSUCCEEDED" );

	// Success is tested first, so a message reporting both outcomes counts as success; either
	// final outcome removes the receiver, and UI work goes to the event dispatch thread.
	if ("SUCCESS".equals( resultState ) || Boolean.TRUE.equals( uploadSucceeded )) {
	    EventQueue.invokeLater( () -> displayResult( data ) );

	    ffh.removeFreeFloatingReceiver( this );
	} else if ("ERROR".equals( resultState ) || Boolean.FALSE.equals( uploadSucceeded )) {
	    // RESULTMESSAGE is used when the key is present, otherwise the localized error.label text.
	    EventQueue.invokeLater( () -> displayErrorMessage( RB.getString( rb, "error.title" ),
		    data.containsKey( "RESULTMESSAGE" ) ? (String)data.get( "RESULTMESSAGE" ) : RB.getString( rb, "error.label" ) ) );

	    ffh.removeFreeFloatingReceiver( this );
	} else if (Boolean.TRUE.equals( data.get( "UPLOADTOYOSICOMPLETED" ) ))
	    EventQueue.invokeLater( () -> progressBar.setValue( 50 ) );
	else {
	    // With integer division, 0 gives 50, 33 gives 66 and 100 gives 100.
	    final Integer percentage = (Integer)data.get( "PERCENTAGE" );

	    // the second half of the bar tracks the reported percentage
	    if (percentage != null)
		EventQueue.invokeLater( () -> progressBar.setValue( 50 + percentage / 2 ) );
	}
    }

    @Override
    public void doDefaultCloseAction() {
	// Deregisters first; request 71115 with the id is sent through AsyncEventDispatcher.ensure
	// only when an id was received.
	ffh.removeFreeFloatingReceiver( this );

	if (requestId != null)
	    AsyncEventDispatcher.ensure( () -> sc.queryNE( new ServerRequest( 71115, requestId ) ) );

	super.doDefaultCloseAction();
    }
}
