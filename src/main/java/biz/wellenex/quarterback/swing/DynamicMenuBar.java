/*
 * Builds a Swing menu bar from a tree of menu elements that a subclass returns from
 * getMenuDefinition, wrapped in one root GroupMenuElement. Callers request a full rebuild with
 * build or an enabled-state refresh with checkEnabled; MenuMaker merges these requests and runs
 * the work later on the event queue through doBuild or doCheckEnabled. ActionMenuElement turns an
 * Action into a JMenuItem, SimpleMenuMenuElement a group of children into a JMenu,
 * GroupMenuElement splices its children in without a container, and SeparatorMenuElement yields a
 * JSeparator. In the visibility checks a null Universe counts as visible and enabled.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.RB;

import de.cyteria.quarterback.core.SupplierMemoizer;
import de.cyteria.quarterback.functional.VisibleAndEnabled;
import de.cyteria.quarterback.functional.VisibleAndEnabledShell;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Generate includes those MenuItem that aren't hidden. Checkenabled enables
 * only such MenuItem that may currently be selected and such menus as
 * whose menuitems are activated.
 */
public abstract class DynamicMenuBar<Universe> extends JMenuBar
		implements DefaultLocaleChangeReceiver {

	/**
	 * Either the bundle RB derives from this instance alone or, when a bundle is passed in, a
	 * HierarchicalResourceBundle holding that derived bundle and the caller's.
	 */
	protected final ResourceBundle rb;

	protected final Hotkeys      hotkeymanager;
	/**
	 * Set by defaultLocaleChanged and never reset here, so once set, every later doBuild also
	 * calls TOM.defaultLocaleChanged.
	 */
	private boolean              localchanged = false;
	private final MenuMaker      menumaker;
	/**
	 * getMenuDefinition is called inside the lambda rather than in the constructor body, where a
	 * subclass's field initialisers would not yet have run.
	 */
	private final Supplier<MenuElement<Universe>> menuelements;

	/**
	 * If localstring is null, the basic string will be constructed by using
	 * the instances runtimeclass.
	 *
	 * @param localstring optional.
	 */
	public DynamicMenuBar( final ResourceBundle localstring ) {
		super();
		if ( localstring == null ) {
			this.rb = RB.getBundle( this );
		} else {
			this.rb = new HierarchicalResourceBundle();
			((HierarchicalResourceBundle) rb).addBundle(
				RB.getBundle( this ) );
			((HierarchicalResourceBundle) rb).addBundle( localstring );
		}
		hotkeymanager                = new Hotkeys();
		this.menumaker               = new MenuMaker();

		menuelements = new SupplierMemoizer<>( () -> {
			return new GroupMenuElement<>( getMenuDefinition() );
		} );
	}

	public DynamicMenuBar() {
		this( null );
	}

	/**
	 * The returned elements become the top-level entries of the bar, in array order.
	 */
	protected abstract MenuElement<Universe>[] getMenuDefinition();

	/**
	 * Beachte: Liefert nur initiale Elemente, nicht die, die erst durch
	 * Universum erkannt werden!
	 */
	public Stream<MenuElement<Universe>> actionMenuElements() {
		return menuelements.get().actionMenuElements();
	}

	/**
	 * Only records the request; the menu bar changes later, on the event dispatch thread.
	 */
	public void build( final Universe u ) {
		menumaker.build( u );
	}

	public void checkEnabled( final Universe u ) {
		menumaker.checkEnabled( u );
	}

	/**
	 * Runs from MenuMaker.run on the event queue; the bar is emptied first, and a null result from
	 * the root group leaves it empty.
	 */
	private void doBuild( final Universe u ) {
		removeAll();
		final Component[] retval = menuelements.get().getElements( u );
		if ( retval != null ) {
			for ( final Component c : retval ) {
				add( c );
			}
		}
		if ( localchanged ) {
			TOM.defaultLocaleChanged( this );
		}
		// Hotkeys are attached only after the new components are in place, so they cover the items
		// just added.
		HotkeyMaker.forMenuBar( this, hotkeymanager, "MAINBAR", null, true );
		EventQueue.invokeLater( () -> {
			this.revalidate();
			this.repaint();
		} );
	}

	/**
	 * Updates Action and JMenu enabled states in place without recreating or re-adding any
	 * component.
	 */
	private void doCheckEnabled( final Universe u ) {
		menuelements.get().checkEnabled( u );
		EventQueue.invokeLater( () -> {
			this.revalidate();
			this.repaint();
		} );
	}

	@Override
	public void defaultLocaleChanged() {
		this.localchanged = true;
	}

	/**
	 * Merges requests so that at most one run is queued at a time; the last Universe passed wins,
	 * and a pending build absorbs any checkEnabled. Example: checkEnabled(a) queues a run,
	 * build(b) before it executes only sets callbuild, and the single run rebuilds with b.
	 */
	private class MenuMaker implements Runnable {

		private Universe universe;
		private boolean callbuild        = false;
		private boolean callcheckenabled = false;

		public synchronized void build( final Universe u ) {
			this.universe = u;
			// A run is already queued, so only the flag is raised; a build upgrades a pending
			// check.
			if ( callcheckenabled || callbuild ) {
				this.callbuild = true;
			} else {
				this.callbuild = true;
				EventQueue.invokeLater( this );
			}
		}

		public synchronized void checkEnabled( final Universe u ) {
			this.universe = u;
			// If anything is pending, only the universe is replaced; a pending build will rebuild
			// with it.
			if ( !(callbuild || callcheckenabled) ) {
				this.callcheckenabled = true;
				EventQueue.invokeLater( this );
			}
		}

		@Override
		public void run() {
			final boolean dobuild;
			final boolean docheck;
			final Universe u;
			// Cleared before the work, so a request made during the work queues a new run.
			synchronized ( this ) {
				dobuild               = callbuild;
				docheck               = callcheckenabled;
				u                     = universe;
				this.callbuild        = false;
				this.callcheckenabled = false;
			}
			// A build takes precedence because rebuilding also refreshes enabled states:
			// ActionMenuElement.getElements calls checkEnabled and SimpleMenuMenuElement
			// recomputes its menu state.
			if ( dobuild ) {
				DynamicMenuBar.this.doBuild( u );
			} else if ( docheck ) {
				DynamicMenuBar.this.doCheckEnabled( u );
			}
		}
	}

	/**
	 * getElements returns the components to show for a universe, or null when there is nothing to
	 * show.
	 */
	public interface MenuElement<Universe> {

		public Component[] getElements( Universe u );

		/**
		 * Appends in order and returns the same container; a null array leaves it unchanged.
		 */
		public default Container add( final Component[] pcs,
				final Container c ) {
			if ( pcs != null ) {
				Stream.of( pcs ).forEachOrdered( c :: add );
			}
			return c;
		}

		/**
		 * Passes a null universe, which the visibility checks below treat as visible.
		 */
		public default Container add( final Container c ) {
			return add( getElements( null ), c );
		}

		public default Stream<MenuElement<Universe>> actionMenuElements() {
			return Stream.of( this );
		}

		public default void checkEnabled( final Universe u ) {
			// manche Elemente haben keine Activate-Funktion
		}

		public default void doClick() {
			// manche Elemente haben keine Click-Funktion
		}

		/**
		 * Implementierung nur für Actions notwendig!
		 */
		public default Optional<String> getKey() {
			return Optional.empty();
		}
	}

	/**
	 * A null universe makes every element visible and enabled; otherwise the wrapped
	 * VisibleAndEnabled decides.
	 */
	protected static abstract class VisiAndEnableMenuElement<Universe>
			extends VisibleAndEnabledShell<Universe>
			implements MenuElement<Universe> {

		public VisiAndEnableMenuElement(
				final VisibleAndEnabled<Universe> ven ) {
			super( ven );
		}

		@Override
		public boolean isVisible( final Universe u ) {
			return ( u == null) || enclosed.isVisible( u );
		}

		@Override
		public boolean isEnabled( final Universe u ) {
			return ( u == null) || enclosed.isEnabled( u );
		}
	}

	public static class ActionMenuElement<Universe>
			extends VisiAndEnableMenuElement<Universe> {

		private final Supplier<Component[]> myretval;
		private final Action action;

		/**
		 * @param key resource key used to build the action
		 */
		public ActionMenuElement(
				final ResourceBundle rb,
				final String key,
				final VisibleAndEnabled<Universe> ve,
				final Action ac ) {
			this( ve, TOM.makeAction( rb, key, ac ) );
		}

		/**
		 * müssen die Actions haben, die ein setEnabled()-Bedürfnis haben; die
		 * benutzen auch setEnabled() intern, also kein Grund für temporäre
		 * Enabled-Variablen.
		 */
		public ActionMenuElement( final VisibleAndEnabled<Universe> ve,
				final Action action ) {
			super( ve );
			this.action  = action;
			// The JMenuItem is built from the Action, so its enabled state follows
			// action.setEnabled.
			this.myretval =
				new SupplierMemoizer<>( () -> new Component[]{
			            new JMenuItem( this.action ) } );
		}

		public ActionMenuElement( final ResourceBundle rb, final String key,
				final Action act ) {
			this( rb, key, VisibleAndEnabled.always(), act );
		}

		public ActionMenuElement( final Action act ) {
			this( VisibleAndEnabled.always(), act );
		}

		@Override
		public Component[] getElements( final Universe u ) {
			// The enabled state is set before the visibility test, so the Action of a hidden
			// element is updated too.
			checkEnabled( u );
			return isVisible( u ) ? myretval.get() : null;
		}

		@Override
		public void doClick() {
			// Invokes the Action directly with this element as source and a null command, without
			// any menu item involved.
			action.actionPerformed( new ActionEvent( this,
				ActionEvent.ACTION_PERFORMED, null ) );
		}

		@Override
		public void checkEnabled( final Universe u ) {
			action.setEnabled( isEnabled( u ) );
		}

		@Override
		public Optional<String> getKey() {
			// Empty when the Action has no "ResID" value; a non-String value would fail the cast.
			return Optional.ofNullable(
				(String) action.getValue( "ResID" ) );
		}
	}

	public static class SimpleMenuMenuElement<Universe>
			extends VisiAndEnableMenuElement<Universe> {

		private final MenuElement<Universe>[] me;
		private final Component[] retval;
		private final JMenu jm;
		/**
		 * True after the last getElements found the menu visible, even when it then returned null
		 * for lack of children; checkEnabled does nothing while false.
		 */
		private boolean active;

		/**
		 * @param plainif if true, the label is used as-is and no hotkeys may
		 * be attached to this element.
		 */
		@SafeVarargs
		public SimpleMenuMenuElement( final ResourceBundle rb,
				final boolean plainif,
				final String label, final VisibleAndEnabled<Universe> ve,
				final MenuElement<Universe>... pmve ) {
			super( ve );
			this.me = pmve;
			// With plainif the label is used as the menu text directly instead of being resolved
			// through TOM.makeJMenu.
			if ( plainif ) {
				this.jm = new JMenu( label );
				this.retval = new Component[]{ jm };
			} else {
				this.jm     = TOM.makeJMenu( rb, label );
				this.retval = new Component[]{ jm };
			}
		}

		/**
		 * enables hotkeys.
		 */
		@SafeVarargs
		public SimpleMenuMenuElement( final ResourceBundle rb,
				final String label, final VisibleAndEnabled<Universe> ve,
				final MenuElement<Universe>... pms ) {
			this( rb, false, label, ve, pms );
		}

		/**
		 * enables hotkeys.
		 */
		@SafeVarargs
		public SimpleMenuMenuElement( final ResourceBundle rb,
				final String label, final MenuElement<Universe>... pms ) {
			this( rb, label, VisibleAndEnabled.always(), pms );
		}

		/**
		 * Enables the menu if any child JMenu is enabled, or any JMenuItem is enabled itself or
		 * through its Action; separators never count. With no such child the menu is enabled only
		 * if it was defined without children, e.g. two disabled items give a disabled menu.
		 */
		private void checkMenuEnable() {
			for ( final Component m : jm.getMenuComponents() ) {
				if ( ((m instanceof JMenu) && m.isEnabled())
						|| ((m instanceof JMenuItem) && (((JMenuItem) m).
								isEnabled()
								|| ((((JMenuItem) m).getAction() != null)
								&& ((JMenuItem) m).getAction().isEnabled()))) ) {
					jm.setEnabled( true );
					return;
				}
			}
			jm.setEnabled( me.length == 0 );
		}

		@Override
		public Component[] getElements( final Universe u ) {
			active = false;
			// A null universe always builds the menu.
			if ( (u != null) && !isVisible( u ) ) {
				return null;
			}
			active = true;
			jm.removeAll();
			// A separator is held back and added only when a later sibling actually yields
			// components, so leading and trailing separators are dropped and a run of them
			// collapses to one. Example: [sep, A, sep, sep, hidden B] yields just A.
			MenuElement<Universe> pendingseparator = null;
			for ( final MenuElement<Universe> element : me ) {
				if ( element instanceof SeparatorMenuElement ) {
					if ( jm.getMenuComponentCount() > 0 ) {
						pendingseparator = element;
					}
				} else {
					final Component[] pc = element.getElements( u );
					if ( (pc != null) && (pc.length > 0) ) {
						if ( pendingseparator != null ) {
							pendingseparator.add( jm );
							pendingseparator = null;
						}
						add( pc, jm );
					}
				}
			}
			checkMenuEnable();
			// A menu whose children all yield nothing disappears from its parent; a menu defined
			// with no children is still shown.
			return ((me.length == 0)
					|| (jm.getMenuComponentCount() > 0)) ? this.retval : null;
		}

		@Override
		public Stream<MenuElement<Universe>> actionMenuElements() {
			// Only the descendants are yielded, not this menu element itself.
			return Stream.of( me ).flatMap( MenuElement::actionMenuElements );
		}

		@Override
		public void checkEnabled( final Universe u ) {
			if ( active ) {
				Stream.of( me ).forEach( element -> element.checkEnabled( u ) );
				checkMenuEnable();
			}
		}
	}

	/**
	 * Splices its children's components straight into the parent; the predicate decides whether
	 * the whole group is shown.
	 */
	protected static class GroupMenuElement<Universe>
			implements MenuElement<Universe> {


		private final MenuElement<Universe>[] methen;
		private final Predicate<Universe> showThenGroupPred;

		@SafeVarargs
		public GroupMenuElement(
				final Predicate<Universe> showThenGroupPred,
				final MenuElement<Universe>... methen
		) {
			this.showThenGroupPred = showThenGroupPred;
			this.methen            = methen;
		}

		@SafeVarargs
		public GroupMenuElement( final MenuElement<Universe>... methen ) {
			this( VisibleAndEnabled.always(), methen );
		}

		@Override
		public Component[] getElements( final Universe u ) {
			final MenuElement<Universe>[] shownElements = shownElements( u );
			final List<Component> retval = new LinkedList<>();
			if ( shownElements != null ) {
				for ( final MenuElement<Universe> mei : shownElements ) {
					final Component[] pas = mei.getElements( u );
					if ( pas != null ) {
						Collections.addAll( retval, pas );
					}
				}
			}
			// An empty result becomes null, so callers treat an empty group like a hidden one.
			return retval.size() == 0 ? null
					: retval.toArray( new Component[ 0 ] );
		}

		/**
		 * Beachte: Liefert nur initiale Elemente, nicht die, die erst durch
		 * Universum erkannt werden!
		 */
		@Override
		public Stream<MenuElement<Universe>> actionMenuElements() {
			// Null-safe on the children array and ignores the predicate.
			return Optional.ofNullable( methen ).stream()
					.flatMap( Stream :: of )
					.flatMap( MenuElement :: actionMenuElements );
		}

		@Override
		public void checkEnabled( final Universe u ) {
			Optional.ofNullable( shownElements( u ) )
				.ifPresent( sel ->
					Stream.of( sel ).forEach( me -> me.checkEnabled( u ) )
			);
		}

		/**
		 * Children are shown for a null universe, a null predicate or a predicate that holds;
		 * otherwise null. Example: a false predicate gives null, so getElements returns null and
		 * checkEnabled does nothing.
		 */
		private MenuElement<Universe>[] shownElements(
				final Universe u ) {
			return !(( u == null) || ( showThenGroupPred == null)
					|| showThenGroupPred.test( u ))
					? null : methen;
		}
	}

	public static class SeparatorMenuElement<Div>
			implements MenuElement<Div> {

		private final Supplier<Component[]> retval = new SupplierMemoizer<>(
			() -> new JComponent[]{ new JSeparator() } );

		@Override
		public Component[] getElements( final Div t ) {
			// The universe is ignored; SimpleMenuMenuElement decides by type whether a separator
			// is placed at all.
			return retval.get();
		}
	}
}
