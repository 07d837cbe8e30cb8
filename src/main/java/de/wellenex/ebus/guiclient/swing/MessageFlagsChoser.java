package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.RuleChangeEvent;

import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class holds a JPanel to choose MessageFlags already on the GUI side.
 */
public class MessageFlagsChoser extends JPanel {

    /**
     * Each flag group has its label and combo box, which are enabled and disabled together.
     */
    private final JLabel maill, automaill, popupl;

    private final JComboBox<String> mailcb, automailcb, popupcb;

    private final JCheckBox flashhookchb;

    private final NumberedStringComboBoxModel mailcbm, automailcbm, popupcbm;

    private final JButton nonebutt;

    private final ResourceBundle rb;

    /**
     * The last value sent in a "MessageFlags" property change. It serves as the old value of the
     * next one.
     */
    private RuleChangeEvent lastfired;

    private final boolean withflashhook;

    /**
     * This enum holds the possible pre-defined layouts.
     */
    public enum Layout {
        /**
         * Layout all options in one row
         */
        ONEROW,
        /**
         * Layout with left, middle and right grouping
         */
        MIXEDWIDE,
        /**
         * Layout with stacked 2+1 grouping
         */
        MIXEDHIGH,
        /**
         * Layout all options in one Column
         */
        ONECOLUMN
    }

    private MessageFlagsChoser next;

    private final int mytype, myref1, myref2;

    private final boolean myisrepeating;

    private int origmessageflags;

    /**
     * Every chooser of a chain fires through this proxy, so listeners registered on the proxy hear
     * the whole chain.
     */
    private MessageFlagsChoser eventproxy = this;

    /**
     * Constructor.
     *
     * @param layout the wanted layout
     * @param withflashhook - optionaler "flash of love" hook anbieten?
     * @param mytype parameter which is passed to getContent()
     * @param myref1 parameter which is passed to getContent()
     * @param myref2 parameter which is passed to getContent()
     * @param myisrepeating parameter which is passed to getContent()
     */
    public MessageFlagsChoser(final Layout layout,
            final boolean withflashhook, final int mytype, final int myref1,
            final int myref2, final boolean myisrepeating) {
        super();

        this.withflashhook = withflashhook;
        this.mytype = mytype;
        this.myref1 = myref1;
        this.myref2 = myref2;
        this.myisrepeating = myisrepeating;

        this.rb = RB.getBundle(this);

        // Each combo stands for a separate bit field of the flags: mail 0xc, automail 0x3, popup
        // 0x30. The four choices in each combo map to the values 0 to 3 within that field.
        this.mailcbm = new NumberedStringComboBoxModel();
        this.mailcbm.add(new NumberedString(0, RB.getString(rb,
                                            "message.never")));
        this.mailcbm.add(new NumberedString(4, RB.getString(rb,
                                            "message.ifabsent")));
        this.mailcbm.add(new NumberedString(8, RB.getString(rb,
                                            "message.ifloggedin")));
        this.mailcbm.add(new NumberedString(12, RB.getString(rb,
                                            "message.always")));

        this.automailcbm = new NumberedStringComboBoxModel();
        this.automailcbm.add(new NumberedString(0, RB.getString(rb,
                                                "message.never")));
        this.automailcbm.add(new NumberedString(1, RB.getString(
                                                rb, "message.ifabsent")));
        this.automailcbm.add(new NumberedString(2, RB.getString(
                                                rb, "message.ifloggedin")));
        this.automailcbm.add(new NumberedString(3, RB.getString(
                                                rb, "message.always")));

        this.popupcbm = new NumberedStringComboBoxModel();
        this.popupcbm.add(new NumberedString(0, RB.getString(rb,
                                             "message.never")));
        this.popupcbm.add(new NumberedString(16, RB.getString(rb,
                                             "message.ifabsent")));
        this.popupcbm.add(new NumberedString(32, RB.getString(rb,
                                             "message.ifloggedin")));
        this.popupcbm.add(new NumberedString(48, RB.getString(rb,
                                             "message.always")));

        this.mailcb = new JComboBox<>(this.mailcbm);
        this.automailcb = new JComboBox<>(this.automailcbm);
        this.popupcb = new JComboBox<>(this.popupcbm);
        this.nonebutt = TOM.makeJButton(rb, "button.none");
        this.flashhookchb = TOM.makeJCheckBox(rb, "label.flashhook");

        this.maill = TOM.makeLinkedJLabel(rb, "label.mail", this.mailcb);
        this.automaill = TOM
                .makeLinkedJLabel(rb, "label.automail", this.automailcb);
        this.popupl = TOM.makeLinkedJLabel(rb, "label.popup", this.popupcb);

        this.setLayout(GBC.gbl);

        switch (layout) {
            case ONEROW:
                this.add(this.maill, GBC.elemC);
                this.add(this.mailcb, GBC.elemC);

                this.add(this.automaill, GBC.elemC);
                this.add(this.automailcb, GBC.elemC);

                this.add(this.popupl, GBC.elemC);
                this.add(this.popupcb, GBC.elemC);

                if(this.withflashhook) {
                    this.add(this.flashhookchb, GBC.elemC);
                }

                this.add(this.nonebutt, GBC.relemC);

                break;

            case MIXEDWIDE:
                this.add(this.maill, GBC.elemC);
                this.add(this.automaill, GBC.elemC);
                this.add(this.popupl, GBC.elemC);
                this.add(this.withflashhook ? this.flashhookchb : new JPanel(),
                         GBC.relemC);

                this.add(this.mailcb, GBC.elemC);
                this.add(this.automailcb, GBC.elemC);
                this.add(this.popupcb, GBC.elemC);
                this.add(this.nonebutt, GBC.relemC);

                break;

            case MIXEDHIGH:
                this.add(this.maill, GBC.elemC);
                this.add(this.mailcb, GBC.relemC);

                this.add(this.automaill, GBC.elemC);
                this.add(this.automailcb, GBC.relemC);

                this.add(this.popupl, GBC.elemC);
                this.add(this.popupcb, GBC.relemC);

                this.add(this.withflashhook ? this.flashhookchb : new JPanel(),
                         GBC.elemC);
                this.add(this.nonebutt, GBC.relemC);

                break;

            case ONECOLUMN:
                this.add(this.maill, GBC.relemcenteredC);
                this.add(this.mailcb, GBC.relemcenteredC);

                this.add(this.automaill, GBC.relemcenteredC);
                this.add(this.automailcb, GBC.relemcenteredC);

                this.add(this.popupl, GBC.relemcenteredC);
                this.add(this.popupcb, GBC.relemcenteredC);

                if(this.withflashhook) {
                    this.add(this.flashhookchb, GBC.relemcenteredC);
                }

                this.add(this.nonebutt, GBC.relemcenteredC);
                break;

            default:
                break;
        } // switch...

        // clearAll resets the chooser to "never" everywhere. One change event is then sent for the
        // result.
        this.nonebutt.addActionListener(ev -> {

            clearAll();

            fireMessageFlags();
        });

        this.flashhookchb.addActionListener(ev -> {
            handleFlashHookChange();

            fireMessageFlags();
        });

        final ActionListener flagslistener = ev -> fireMessageFlags();

        this.mailcb.addActionListener(flagslistener);

        this.automailcb.addActionListener(flagslistener);

        this.popupcb.addActionListener(flagslistener);

        // Sets the initial state, with all groups enabled and the flash hook cleared.
        clearAll();

    } // constructor

    /**
     * A selected flash hook forces all groups to "never" and disables them. Clearing it re-enables
     * them, unless the panel itself is disabled.
     */
    private void handleFlashHookChange() {

        if(this.flashhookchb.isSelected()) {
            this.mailcb.setSelectedIndex(0);
            this.automailcb.setSelectedIndex(0);
            this.popupcb.setSelectedIndex(0);
        }

        final boolean innerEnabled = isEnabled() && !this.flashhookchb.isSelected();

        this.maill.setEnabled(innerEnabled);
        this.mailcb.setEnabled(innerEnabled);
        this.automaill.setEnabled(innerEnabled);
        this.automailcb.setEnabled(innerEnabled);
        this.popupl.setEnabled(innerEnabled);
        this.popupcb.setEnabled(innerEnabled);
    }

    @Override
    public void setEnabled(final boolean en) {

        // Inner widgets stay disabled while the flash hook is selected, even when the panel is
        // enabled.
        final boolean innerEnabled = en && !this.flashhookchb.isSelected();

        this.flashhookchb.setEnabled(en);
        this.nonebutt.setEnabled(en);

        this.maill.setEnabled(innerEnabled);
        this.mailcb.setEnabled(innerEnabled);

        this.automaill.setEnabled(innerEnabled);
        this.automailcb.setEnabled(innerEnabled);

        this.popupl.setEnabled(innerEnabled);
        this.popupcb.setEnabled(innerEnabled);

        super.setEnabled(en);
    }

    protected void doFirePropertyChange(final RuleChangeEvent oldval,
                                        final RuleChangeEvent newval) {
        this.firePropertyChange("MessageFlags", oldval, newval);
    }

    private void fireMessageFlags() {

        final RuleChangeEvent newval = getContent();

        // The event is fired on the proxy, so its source is the proxy. PropertyChangeSupport drops
        // it when old and new values are both non-null and equal.
        this.eventproxy.doFirePropertyChange(this.lastfired, newval);

        this.lastfired = newval;
    }

    /**
     * put another MessageFlagsChoser into a chain with this one.
     * <p>
     * Every change on the chain will fire a "MessageFlags" PropertyChange
     * event.
     *
     * @param next the other MessageFlagsChoser. Its eventProxy will called by
     *            the others
     * @return the attached Choser
     */
    public MessageFlagsChoser setNext(final MessageFlagsChoser next) {

        this.next = next;

        // Only the given chooser gets this chain's proxy. Choosers already attached behind it keep
        // their old one, so chains should be built from the head forward.
        this.next.eventproxy = this.eventproxy;

        return this.next;
    }

    /**
     * Set the content to this and all subsequent Choser
     * <p>
     * For all Choser with matching (type,ref1,ref2) the messageflags will be
     * implemented, others will be ignored
     *
     * @param event the source of the content.
     */
    public void setContent(final RuleChangeEvent event) {

        // The event goes to the first chooser along the chain whose type, ref1 and ref2 all match.
        // A null event throws.
        if (event.type == this.mytype && event.ref1 == this.myref1
                && event.ref2 == this.myref2) {

            setMessageFlags(event.messageflags);

        } else if (this.next != null) {

            this.next.setContent(event);
        }
    }

    /**
     * Get the content of this Choser
     *
     * @param onlychanged true: only when it differs from initialization res.
     *            last setContent(). Otherwise return null
     * @return the RuleChangeEvent, of --if onlychanged-- null
     */
    public RuleChangeEvent getContent(final boolean onlychanged) {

        final int newflags = getMessageFlags();

        // The last setMessageFlags sets the baseline. Before any call, that baseline is 0.
        if (onlychanged && newflags == this.origmessageflags) {
            return null;
        }

        return new RuleChangeEvent(this.mytype, this.myref1, this.myref2, -1,
                null, this.myisrepeating, getMessageFlags());
    }

    /**
     * Get the content of this Choser
     *
     * @return the RuleChangeEvent of this Choser
     */
    public RuleChangeEvent getContent() {
        return getContent(false);
    }

    private List<RuleChangeEvent> getContentList(final List<RuleChangeEvent> alr,
            final boolean onlychanged) {

        final RuleChangeEvent opt = getContent(onlychanged);

        if (opt != null) {
            alr.add(opt);
        }

        // Collects in chain order, from this chooser to the tail.
        return this.next == null ? alr
                : this.next.getContentList(alr, onlychanged);
    }

    /**
     * Get the complete content of this Choser including those of all sub-Choser
     *
     * @return the RuleChangeEvents in a List. When the Choser has no
     *         RuleChange, the List will be empty
     */
    public List<RuleChangeEvent> getAllContents() {
        return getContentList(new LinkedList<>(), false);
    }

    /**
     * Get all changed contents of this Choser including those of all sub-Choser
     *
     * @return the changed RuleChangeEvents in a List. When the Choser does not
     *         have any changes, the List will be empty
     */
    public List<RuleChangeEvent> getChangedContents() {
        return getContentList(new LinkedList<>(), true);
    }

    private void clearAll() {

        this.mailcb.setSelectedIndex(0);
        this.automailcb.setSelectedIndex(0);
        this.popupcb.setSelectedIndex(0);
        this.flashhookchb.setSelected(false);

        handleFlashHookChange();
    }

    /**
     * update the widgets to the given flags
     *
     * @param messageflags - if -1 --> flash of love
     */
    public void setMessageFlags(int messageflags) {

        // The raw value is kept as the baseline, so -1 stays -1 even when no flash hook is shown.
        this.origmessageflags = messageflags;

        this.flashhookchb.setSelected(false);
        if (messageflags == -1) {

            if (this.withflashhook) {
                this.flashhookchb.setSelected(true);
            }

            // Without a flash hook checkbox, -1 shows as "never" in every group, and
            // getMessageFlags then reports 0.
            messageflags = 0;
        }

        // Example: 45 gives mail 45 & 0xc = 12, automail 45 & 0x3 = 1, popup 45 & 0x30 = 32.
        this.mailcb.setSelectedIndex(this.mailcbm
                .NS2GUIIdx(messageflags & 0xc));
        this.automailcb.setSelectedIndex(this.automailcbm
                .NS2GUIIdx(messageflags & 0x3));
        this.popupcb.setSelectedIndex(this.popupcbm
                .NS2GUIIdx(messageflags & 0x30));

        // Setting the combos fires events. The baseline for the next fired change is reset
        // afterwards to the value just loaded.
        this.lastfired = getContent();

        handleFlashHookChange();
    }

    /**
     * Get the acquired MessageFlags
     *
     * @return the value; -1 if the flash hook is selected
     */
    public int getMessageFlags() {

        // The inverse of setMessageFlags, combining the three fields with OR. For example 12 | 1 |
        // 32 = 45. The flash hook overrides all groups.
        return this.flashhookchb.isSelected() ? -1
                : this.mailcbm.GUI2NSIdx(this.mailcb.getSelectedIndex())
                | this.automailcbm
                        .GUI2NSIdx(this.automailcb.getSelectedIndex())
                | this.popupcbm.GUI2NSIdx(this.popupcb.getSelectedIndex());

    }

}
