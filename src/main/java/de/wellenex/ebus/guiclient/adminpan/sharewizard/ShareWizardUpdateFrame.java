/*
 * Fetches the firmware file list under "/FW" from the server, then lets the user pick a component
 * and one of its files and sends the firmware update request. While swtree is null, getCommand and
 * getParameters build a LISTFILES request for "/FW"; once a list has been parsed, they build
 * UPDATEFIRMWARE instead. The server first returns an immediate reply carrying a request id, and
 * the data follows in asynchronous type-5020 messages. Messages that arrive before that reply are
 * buffered in earlyMessages and replayed once the id is known. Parsed file names matching FW_FILE
 * are grouped by component into updatefiles, which feeds the two combo boxes.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LambdaListCellRenderer;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.json.adapter.NativeTypesJSONAdapter;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardDir;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardFile;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardTree;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;
import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.awt.Component;
import java.awt.EventQueue;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class ShareWizardUpdateFrame extends AbstractYoboxAdminFrame
								    implements FreeFloatingReceiver {
	
	private static final String FW_BASE_DIR = "/FW";
	
	/**
	 * Matches uppercase letters, then digits, then a hex or bin extension, where (?i) makes only
	 * the extension case-insensitive: "ABC12.HEX" gives group(1) "ABC", "12.bin" gives an empty
	 * group(1), and "abc12.hex" does not match.
	 */
	private static final Pattern FW_FILE = Pattern.compile( "([A-Z]*)[0-9]+\\.(?i)(hex|bin)");
	
	private final FreeFloatingHandler ffh;

	/**
	 * Id from the immediate server reply; type-5020 messages carrying any other id are ignored.
	 */
	private int requestId;
	/** Messages 5020 that came before the immediate reply; null once the request id is known. */
	private List<Map> earlyMessages;

	private JComboBox<YoboxComponent> componentSelection;

	private JComboBox<ShareWizardFile> nodeSelection;

	private DefaultComboBoxModel<YoboxComponent> componentSelectionModel;
	private DefaultComboBoxModel<ShareWizardFile> nodeSelectionModel;
	
	/**
	 * Matching files per component, rebuilt on the event thread each time a list is parsed and
	 * read by the component combo's item listener.
	 */
	private final Map<YoboxComponent,List<ShareWizardFile>> updatefiles = new HashMap<>();
	
	/**
	 * Null until a non-empty list has been parsed; this decides which command and which parameters
	 * are sent.
	 */
	private ShareWizardTree swtree;

	public ShareWizardUpdateFrame( TalkingMap<String, Object> mcmodel, JInternalFrame window, Integer guiClientId ) {
		super( mcmodel, window, guiClientId );
		ffh = (FreeFloatingHandler)this.mcmodel.get( "FREEFLOATINGHANDLER" );
	}

	@Override
	protected Collection<Component> getAdditionalComponents() {
		JPanel loadingpanel = new JPanel( GBC.gbl );
		loadingpanel.setName( ShareWizardProcessState.LOADING_LIST.name() );
		loadingpanel.add( TOM.makeJLabel( rb, "loading.label" ), GBC.elemC );
		return Collections.singleton( loadingpanel );
	}

	@Override
	protected JPanel getInitialPanel() {
		JPanel result = new JPanel( GBC.gbl );
		componentSelectionModel = new DefaultComboBoxModel<>();
		componentSelection = new JComboBox<>( componentSelectionModel );
		componentSelection.setEditable( false );
		result.add( TOM.makeJLabel( rb, "componentselection.label" ), GBC.elemC );
		result.add( componentSelection, GBC.rhorizelemC );
		// The listener does not check the state change, so it runs for both the deselected and the
		// selected item; JComboBox fires the deselect first, so the selected component's files are
		// what remain.
		componentSelection.addItemListener( ise -> {
			YoboxComponent node = (YoboxComponent)ise.getItem();
			if( node == null ) {
				return;
			}
			nodeSelectionModel.removeAllElements();
			// The get never returns null here, because the component model is filled only from
			// updatefiles.keySet().
			updatefiles.get(node).stream().sorted( (i1,i2) -> i1.name.compareTo(i2.name))
				.forEach( sa -> nodeSelectionModel.addElement( sa ));
		});
		nodeSelectionModel = new DefaultComboBoxModel<>();
		nodeSelection = new JComboBox<>( nodeSelectionModel );
		// Shows each file as name and size, e.g. "CORE12.hex (4096)".
		nodeSelection.setRenderer(new LambdaListCellRenderer<ShareWizardFile>( swfile -> swfile.name+" ("+swfile.size+")"  ));
		result.add( TOM.makeJLabel( rb, "nodeselection.label" ), GBC.elemC );
		result.add( nodeSelection, GBC.rhorizelemC );
		return result;
	}

	@Override
	public void continueInitDialog() {
		// Switches to the loading state before the list request goes out.
		setState( ShareWizardProcessState.LOADING_LIST, false, true );
		executeCommand();
	}

	@Override
	protected void prepareCommand() {
		// The buffer exists before the receiver is registered, so a 5020 message arriving ahead of
		// the reply is stored instead of being compared against a request id that is not yet
		// known.
		synchronized( this ) {
			earlyMessages = new ArrayList<>();
		}
		ffh.addFreeFloatingReceiver( 5020, this );
		super.prepareCommand();
	}

	@Override
	public void handleFreeFloatingMessage( final int mtype, final Object message ) {
		if( mtype != 5020 || ! (message instanceof Map) ) {
			return;
		}
		final Map msg = (Map) message;
		// Locks against handleServerReply: while the buffer is non-null, messages are only stored
		// and are matched later.
		synchronized( this ) {
			if( earlyMessages != null ) {
				earlyMessages.add( msg );
				return;
			}
		}
		// Drops messages whose REQUESTID is missing, is not an Integer or differs from the current
		// request.
		if( ! (msg.get( "REQUESTID" ) instanceof Integer) || requestId != (Integer) msg.get( "REQUESTID" ) ) {
			return;
		}
		Object rs = msg.get( "RESULTSTATE" );
		Boolean sstate = (Boolean)msg.get( "DOWNLOADSUCCEEDED" );
		// RESULTSTATE "ERROR" or DOWNLOADSUCCEEDED false leads to the error branch; a null
		// DOWNLOADSUCCEEDED does nothing here; only true leads to parsing CONTENT.
		if (!"ERROR".equals(rs) && (sstate == null || sstate) ) {
			if( sstate != null && sstate ) {
				final byte[] content = (byte[]) msg.get( "CONTENT" );
				if (content == null) {
					EventQueue.invokeLater( () -> displayErrorMessage(
							RB.getString( rb, "error.title" ),
							msg.containsKey( "RESULTMESSAGE" ) ? (String) msg.get( "RESULTMESSAGE" )
									: RB.getString( rb, "error.emptylist.message" )) );
				} else {
					// Parsing runs on the event thread because it replaces swtree, updatefiles and
					// the combo models that the UI reads.
					QSwingUtilities.ensureEventThread(() -> {
						try {
							String fileAsString = new String(content,
									StandardCharsets.UTF_8);
							Map<String,Object> jsonlist = new NativeTypesJSONAdapter()
								.jsonToMap( fileAsString);
							swtree = new ShareWizardTree( new ShareWizardDir(jsonlist) );
							updatefiles.clear();
							// Only files directly in the root directory are checked; non-matching
							// names are skipped, and a prefix that is no known protocol name falls
							// back to Core.
							swtree.root.files.forEach( fi -> {
								Matcher m = FW_FILE.matcher(fi.name);
								if( m.matches() ) {
									YoboxComponent comp = YoboxComponent.byProtocolName(m.group(1) )
										.orElse( YoboxComponent.Core );
									updatefiles.computeIfAbsent(comp, k -> new ArrayList<>()).add(fi);
								}
							});
							componentSelectionModel.removeAllElements();
							// With no usable file, swtree is reset so the next run lists files
							// again, and the component combo stays empty.
							if( updatefiles.isEmpty() ) {
								swtree = null;
								displayErrorMessage( RB.getString( rb, "error.title" ),
										RB.getString( rb, "error.emptylist.message" ) );
							}
							updatefiles.keySet().forEach( comp -> componentSelectionModel.addElement(comp));
							// Selecting the first component triggers the item listener, which
							// fills the file combo.
							if( componentSelectionModel.getSize() > 0 ) {
								componentSelectionModel.setSelectedItem( componentSelectionModel.getElementAt(0));
							}
						} catch (Exception e) {
							EventQueue
									.invokeLater(
											() -> displayErrorMessage(
													RB.getString(
															rb, "error.title" ),
													RB
															.getString(
																	rb,
																	"error.parsinglist.message" )) );
						}
					});
				}
			}
		} else {
			EventQueue.invokeLater( () -> displayErrorMessage(
					RB.getString( rb, "error.title" ),
					msg.containsKey( "RESULTMESSAGE" ) ? (String) msg.get( "RESULTMESSAGE" )
							: RB.getString( rb, "error.expansion.message" )) );
		}

		// Any message carrying a RESULTSTATE ends the exchange: the receiver is removed and the
		// frame returns to its initial state.
		if (rs != null) {
			ffh.removeFreeFloatingReceiver( this );
			setState( ShareWizardProcessState.INITIAL );
		}
	}

	@Override
	protected void handleServerReply( ServerReply sr ) {
		// Any reply type other than 20 counts as failure; the receiver is removed and the server's
		// message is shown.
		if (sr.getReplyType() != 20) {
			ffh.removeFreeFloatingReceiver( this );
			Map m = new HashMap();
			m.put("MESSAGE", ServerMessages.generateMessage( sr.getResult() ));
			displayError( m );
			return;
		}
		final List<Map> early;
		synchronized( this ) {
			// A non-Integer result leaves requestId unchanged.
			if( sr.getResult() instanceof Integer ) {
				requestId = (int)sr.getResult();
			}
			// Swapping the buffer out under the lock means later messages go straight to the id
			// check, while buffered ones are replayed below.
			early = earlyMessages;
			earlyMessages = null;
		}
		// A loaded list means this reply answers the UPDATEFIRMWARE request, so the result view is
		// shown.
		if( swtree != null ) {
			displayResult( null );
		}
		// Messages that came before this reply are matched now that the request id is known.
		early.forEach( map -> handleFreeFloatingMessage( 5020, map ) );
	}

	@Override
	protected EBuSRequestSymbols_E getCommand() {
		if( swtree == null ) {
			return EBuSRequestSymbols_E.LISTFILES;
		}
		return EBuSRequestSymbols_E.UPDATEFIRMWARE;
	}

	@Override
	protected List<Object> getParameters() {
		if( swtree == null ) {
			// The list request takes the firmware base directory as its only argument.
			return Stream.of( FW_BASE_DIR ).collect( Collectors.toList() );
		}
		// The update request sends the selected component and the full path of the selected file
		// within swtree.
		return Stream.of(
				componentSelectionModel.getSelectedItem(),
				swtree.pathNameOf( nodeSelectionModel.getElementAt( nodeSelection.getSelectedIndex()))
			).collect( Collectors.toList() );
	}
}
