/*
 * Administers letter papers on the server. The left side lists them, optionally including deleted
 * ones, which are shown in parentheses. The right side edits the selected entry's name and its
 * property set through an XML-driven properties editor. Every server query runs on the
 * AsyncEventDispatcher thread, and its result is handed back to the Swing event thread with
 * SwingUtilities.invokeLater. continueInitDialog fetches the editor definition, resource bundle,
 * letter paper list and several lookup lists in one batch; after that, the selection listener,
 * save, delete and the deleted-entries checkbox drive loads and reloads, while setState decides
 * which right-side controls are usable.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.FontTypeSymbols;

import java.awt.BorderLayout;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.xml.sax.InputSource;

public class LetterPaperConfigFrame extends AdminConnectionFrame

{
    /**
     * Editor states for the right side: nothing selected, creating a new entry, editing an
     * existing entry, and viewing a deleted entry, where deletion is not offered.
     */
    private final static int NOEDIT = 1, EDITNEW = 2, EDITNORMAL = 3, EDITDELETED = 4;

    private final JList<String> letterpaperlist;
    private final NumberedStringListModel letterpapermodel;
    /**
     * Current list entries in server order, rebuilt by setLetterPaperList; deleted entries carry
     * their name wrapped in parentheses and an addnr of 1, live ones an addnr of 0.
     */
    private List<NumberedString> letterpaperns;

    private final JTextField namefield;

    private final JCheckBox withdelcb;
    private final JButton addbutt, savebutt, delbutt;
    private final PropertiesEditorXML propsedit;
    private final JSplitPane mainpane;

    /**
     * Lookup lists handed to the properties editor under keys such as LETTERPAPERS, DOCUMENTS,
     * TCAPS, BILLTYPES, MAILTEMPLATES and FONTTYPES; the map is reused, and a reload replaces its
     * entries.
     */
    private final Map<String, List<?>> propsexternaldata;

    /**
     * rightenabled is the wanted state of the right-side controls regardless of the frame's own
     * enablement; editidx is the list index being edited and editnr the entry number sent to the
     * server, both -1 while a new entry is edited.
     */
    private boolean rightenabled;
    private int state, editidx, editnr;

    public LetterPaperConfigFrame(final TalkingMap<String, Object> mcmodel)

    {
        super (mcmodel);
        final JPanel lp = new JPanel(new BorderLayout());
        lp.add("North", TOM.makeLinkedJLabel(rb, "list.label", letterpaperlist = new JList(
                letterpapermodel = new NumberedStringListModel())));
        lp.add("Center", new JScrollPane(letterpaperlist));

        final JPanel tmppan = new JPanel(GBC.gbl);
        tmppan.add(withdelcb = TOM.makeJCheckBox(rb, "withdel.cb"), GBC.relemcenteredC);
        tmppan.add(addbutt = TOM.makeJButton(rb, "add.butt"), GBC.relemcenteredC);
        lp.add("South", tmppan);

        final JPanel rp = new JPanel(new BorderLayout());
        JPanel tmptop;
        tmptop = new JPanel(GBC.gbl);
        tmptop.add(TOM.makeLinkedJLabel(rb, "name.label", namefield = new JTextField(20)), GBC.elemC);
        tmptop.add(namefield, GBC.rhorizelemC);
        rp.add("North", tmptop);
        rp.add("Center", propsedit = new PropertiesEditorXML());

        rp.add("South", QSwingUtilities.createDefaultHorizontalBox(3, 3, delbutt = TOM.makeJButton(rb, "del.butt"),
                savebutt = TOM.makeJButton(rb, "save.butt")));

        ((JPanel) getContentPane()).add("Center", mainpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lp, rp));

        // Clicking add while already in EDITNEW does nothing, because setState ignores unchanged
        // states, so a second click does not wipe typed input.
        addbutt.addActionListener(e ->

        setState(EDITNEW));

        savebutt.addActionListener(e ->

                                   {
                                       // -1 asks the server to create a new entry; otherwise the
                                       // number of the entry being edited is sent for an update.
                                       final int editnew = (state == EDITNEW) ? -1 : editnr;
                                       final String newname = namefield.getText();
                                       // An empty name aborts the save silently, with no request
                                       // and no footer message.
                                       if (newname == null || newname.length() == 0)
                                           return;
                                       // Name and properties are read on the event thread before
                                       // switching to the background thread, so edits made while
                                       // the request runs do not affect this save.
                                       final Properties newprops = propsedit.getProperties();
                                       AsyncEventDispatcher.invokeLater(() ->

                                       {
                                           final ServerReply sr = sc.queryNE(77155, editnew, newname,
                                                                             newprops);
                                           // Any reply type other than 20 is treated as failure,
                                           // and the reply's result is turned into a footer
                                           // message.
                                           if (sr.getReplyType() != 20) {
                                               footer.setText(ServerMessages.generateMessage(sr.getResult()));
                                               return;
                                           }
                                           // For a new entry the list is extended locally with the
                                           // returned number, then that entry is selected and the
                                           // state becomes EDITNORMAL; an update reloads the whole
                                           // list instead.
                                           if (editnew == -1)

                                           {
                                               SwingUtilities.invokeLater(() ->

                                               {
                                                   final int newleid = (Integer) sr.getResult();
                                                   letterpaperns.add(new NumberedString(newleid, newname, 0));
                                                   letterpapermodel.setContent(letterpaperns);
                                                   editnr = newleid;
                                                   // The GUI index is derived from the new number
                                                   // through the model rather than assumed to be the
                                                   // last row.
                                                   editidx = letterpapermodel.NS2GUIIdx(editnr);
                                                   letterpaperlist.setSelectedIndex(editidx);
                                                   setState(EDITNORMAL);
                                               });
                                           }
                                           else
                                               reloadLetterPaperList();
                                       });
                                   });
        delbutt.addActionListener(e ->

        {
            // Takes the confirmation text from the edited entry's name; the delete button is off
            // in NOEDIT, EDITNEW and EDITDELETED, so a live existing entry is selected here.
            final NumberedString ns = letterpaperns.get(editidx);
            final String paperdesc = ns.getName();
            if (JOptionPane.showConfirmDialog(this, MF
                    .format(RB.getString(rb, "paper.delete.msg.tmpl"), paperdesc), RB.getString(rb,
                            "paper.delete.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)

                AsyncEventDispatcher.invokeLater(() ->

                {
                    // On success the list is reloaded from the server rather than edited locally.
                    final ServerReply sr = sc.queryNE(77156, editnr);
                    if (sr.getReplyType() != 20)

                    {
                        footer.setText(ServerMessages.generateMessage(sr.getResult()));
                        return;
                    }
                    reloadLetterPaperList();
                });
        });

        letterpaperlist.addListSelectionListener(e ->

        {
            // Selection events that are still adjusting are skipped, so only the final selection
            // triggers a server load.
            if (e.getValueIsAdjusting())
                return;
            loadCurrentLetterPaper();
        });

        withdelcb.addActionListener(e ->

        reloadLetterPaperList());

        // The frame starts disabled until continueInitDialog delivers its data; state is first set
        // to -1 so that the following setState(NOEDIT) is not skipped as unchanged.
        setEnabled(false);
        propsexternaldata = new HashMap<>();
        state = -1;
        editidx = -1;
        setState(NOEDIT);
    }

    /**
     * Loads the properties of the selected entry in the background; with no selection it only
     * resets editidx to -1.
     */
    private void loadCurrentLetterPaper()

    {
        editidx = letterpaperlist.getSelectedIndex();
        if (editidx > -1) {
            editnr = letterpapermodel.GUI2NSIdx(editidx);
            // Index and number are captured so that the reply can be matched against the selection
            // when it arrives.
            final int loadidx = editidx;
            final int loadnr = editnr;
            AsyncEventDispatcher.invokeLater(() ->

            {
                final ServerReply sr = sc.queryNE(77154, loadnr);
                if (sr.getReplyType() != 20) {
                    footer.setText(ServerMessages.generateMessage(sr.getResult()));
                    return;
                }
                final Properties newprops = (Properties) sr.getResult();
                SwingUtilities.invokeLater(() ->

                {
                    // If the selection changed while the query ran, the reply is stale and
                    // dropped, so an older answer never overwrites the editor for a newer
                    // selection.
                    if (editidx != loadidx || editnr != loadnr)
                        return;
                    propsedit.setProperties(newprops);
                    // Deleted entries are stored as "(name)", so the parentheses are stripped for
                    // the name field, e.g. "(Standard)" becomes "Standard", and the state becomes
                    // EDITDELETED.
                    final boolean deleted = letterpaperns.get(editidx).getAddnr() != 0;
                    String paperdesc = letterpaperns.get(editidx).getName();
                    if (deleted)
                        paperdesc = paperdesc.substring(1, paperdesc.length() - 1);
                    namefield.setText(paperdesc);
                    setState(deleted ? EDITDELETED : EDITNORMAL);
                });
            });
        }
    }

    /**
     * Fetches the letter paper list, including deleted entries when the checkbox is ticked, and
     * rebuilds both the visible list and the LETTERPAPERS lookup.
     */
    private void reloadLetterPaperList()

    {
        // Callers on the event thread, such as the checkbox listener, are redirected to the
        // dispatcher thread so the synchronous server query does not run there.
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> reloadLetterPaperList());
            return;
        }
        final ServerReply sr = sc.queryNE(new ServerRequest(77152, withdelcb.isSelected()));
        if (sr.getReplyType() != 20) {
            footer.setText(ServerMessages.generateMessage(sr.getResult()));
            return;
        }
        final List<Map<String, Object>> newlp = (List<Map<String, Object>>) sr.getResult();
        if (newlp == null) {
            // A null list is reported with this literal text in the footer and leaves the current
            // list unchanged.
            footer.setText("error.nullreturnvalue");
            return;
        }
        final List<NumberedString> res = new ArrayList<>();
        // The LETTERPAPERS lookup skips deleted entries even when the visible list shows them.
        for (final Map<String, Object> map : newlp) {
            if (map.containsKey("DELETED") && (boolean) map.get("DELETED"))
                continue;
            res.add(new NumberedString((Integer) map.get("_NR"), (String) map.get("NAME")));
        }
        propsexternaldata.put("LETTERPAPERS", res);
        SwingUtilities.invokeLater(() ->

        {
            propsedit.setExternalData(propsexternaldata);
            setLetterPaperList(newlp);
        });
    }

    /**
     * Records the wanted right-side state; the controls are only enabled when the frame itself is
     * enabled too, and the properties editor is hidden rather than just greyed out.
     */
    private void setRightEnabled(final boolean b)

    {
        rightenabled = b;
        final boolean newenab = b & isEnabled();
        namefield.setEnabled(newenab);
        namefield.setEditable(newenab);
        propsedit.setEnabled(newenab);
        propsedit.setVisible(newenab);
        savebutt.setEnabled(newenab);
        delbutt.setEnabled(newenab);
    }

    @Override
    public void setEnabled(final boolean b)

    {
        super.setEnabled(b);
        letterpaperlist.setEnabled(b);
        withdelcb.setEnabled(b);
        addbutt.setEnabled(b);
        // gewünschten Zustand der rechten Seite über das Abschalten hinweg merken
        final boolean wasrightenabled = rightenabled;
        // setRightEnabled stores its argument, so rightenabled is put back afterwards: disabling
        // the frame in EDITNORMAL and enabling it again brings the right side back, while in
        // NOEDIT it stays off.
        setRightEnabled(wasrightenabled & b);
        rightenabled = wasrightenabled;
    }

    @Override
    protected void storeProperties()

    {

        // The split divider position is persisted under mainsplit before the inherited properties
        // are stored.
        myproperties.setProperty("mainsplit", Integer.toString(mainpane.getDividerLocation()));
        super.storeProperties();
    }

    @Override
    protected void loadProperties() {
        super.loadProperties();

        try {
            // A missing or non-numeric value makes parseInt throw, so the divider falls back to
            // 150.
            mainpane.setDividerLocation(Integer.parseInt(myproperties.getProperty("mainsplit")));
        } catch (final Exception e) {
            mainpane.setDividerLocation(150);
        }

    }

    /**
     * Applies the controls for a new editor state; a call with the current state returns at once,
     * which is why the constructor starts from -1.
     */
    private void setState(final int newstate)

    {
        if (state == newstate)
            return;

        switch (newstate) {
            case NOEDIT:
                letterpaperlist.clearSelection();
                setRightEnabled(false);
                break;
            case EDITNEW:
                // Clearing the selection fires the selection listener, which resets editidx, so
                // any load still running for the old entry is discarded by its staleness check.
                letterpaperlist.clearSelection();
                setRightEnabled(true);
                // Delete is switched off after setRightEnabled(true) turned it on, since a new
                // entry has nothing to delete yet.
                delbutt.setEnabled(false);
                namefield.setText("");
                propsedit.setProperties(new HashMap<>());
                namefield.requestFocus();
                editidx = -1;
                editnr = -1;
                break;
            case EDITNORMAL:
                setRightEnabled(true);
                break;
            case EDITDELETED:
                setRightEnabled(true);
                delbutt.setEnabled(false);
                break;
        }
        state = newstate;
    }

    private void setLetterPaperList(final List<Map<String, Object>> lp)

    {
        // The number of the selected entry is remembered before the model is cleared, so the same
        // entry can be reselected after the rebuild.
        final int curletterpaperid = letterpapermodel.GUI2NSIdx(letterpaperlist.getSelectedIndex());
        letterpapermodel.clear();
        letterpaperns = new ArrayList<>();
        for (final Map<String, Object> map : lp) {
            final boolean deleted = map.containsKey("DELETED") && (boolean) map.get("DELETED");
            // Deleted entries get their name in parentheses and addnr 1, which the other methods
            // read as the deleted marker.
            final String name = deleted ? ("(" + map.get("NAME") + ")") : (String) map.get("NAME");

            letterpaperns.add(new NumberedString((Integer) map.get("_NR"), name, deleted ? 1 : 0));
        }
        letterpapermodel.setContent(letterpaperns);
        editnr = (curletterpaperid >= 0) ? letterpapermodel.NS2GUIIdx(curletterpaperid) : -1;
        // If the previous entry is still listed, it is reselected, its state is set from the
        // deleted marker and its properties are reloaded; otherwise the editor falls back to
        // NOEDIT. The frame is enabled in either case.
        if (editnr >= 0) {
            letterpaperlist.setSelectedIndex(editnr);
            editidx = letterpapermodel.GUI2NSIdx(editnr);
            setState(letterpaperns.get(editnr).getAddnr() == 0 ? EDITNORMAL : EDITDELETED);
            loadCurrentLetterPaper();
        }
        else
            setState(NOEDIT);
        setEnabled(true);
    }

    @Override
    public void continueInitDialog()

    {
        // Seven requests go to the server in one batch; each reply is picked by position, and a
        // missing or failed reply leaves its value null or its lookup key unset without aborting
        // the rest.
        final ServerReply reply[] = sc.queryNE(new ServerRequest[] {new ServerRequest(77195),
            new ServerRequest(77192),
            new ServerRequest(77152),
            new ServerRequest(77180),
            new ServerRequest(77160),
            new ServerRequest(78150),
            new ServerRequest(77196)});

        // Reply 0 supplies the resource bundle for the properties editor.
        ServerReply esr = reply.length > 0 ? reply[0] : null;
        final ResourceBundle newbundle = (esr != null)

                                                      ?
                                                      ((esr.getReplyType() == 20)
                                                      ?
                                                      (ResourceBundle) esr.getResult()
                                                      : null)

                                                      : null;
        esr = reply.length > 1 ? reply[1] : null;
        // Reply 1 is the editor definition as an XML string, later parsed by the editor's init.
        final String newdefaslxml = (esr != null)

                                                 ?
                                                 ((esr.getReplyType() == 20)

                                                 ?
                                                 (String) esr.getResult()
                                                 : null)
                                                 : null;

        esr = reply.length > 2 ? reply[2] : null;
        // Reply 2 is the letter paper list, used both for the LETTERPAPERS lookup (live entries
        // only) and for the visible list.
        final List<Map<String, Object>> newlp = (esr != null)

                                                             ?
                                                             ((esr.getReplyType() == 20)
                                                             ?
                                                             (List<Map<String, Object>>) esr.getResult()
                                                             : null)

                                                             : null;

        final List<NumberedString> res = new ArrayList<>();
        if (newlp != null)
            for (final Map<String, Object> map : newlp) {
                if (map.containsKey("DELETED") && (boolean) map.get("DELETED"))
                    continue;
                res.add(new NumberedString((Integer) map.get("_NR"), (String) map.get("NAME")));
            }
        propsexternaldata.put("LETTERPAPERS", res);
        esr = reply.length > 3 ? reply[3] : null;
        if (esr != null && esr.getReplyType() == 20) {
            final List<Map<String, Object>> espl = (List<Map<String, Object>>) esr.getResult();
            final List<NumberedString> respl = new ArrayList<>();
            for (final Map<String, Object> map : espl) {
                if (map.containsKey("DELETED") && (boolean) map.get("DELETED"))
                    continue;
                respl.add(new NumberedString((Integer) map.get("_NR"), (String) map.get("NAME")));
            }
            propsexternaldata.put("DOCUMENTS", respl);
        }

        esr = reply.length > 4 ? reply[4] : null;
        if (esr != null && esr.getReplyType() == 20) {
            final List<Map<String, Object>> espl = (List<Map<String, Object>>) esr.getResult();
            // TCAPS is a flat list of pairs: each live entry adds its NumberedString followed by
            // its VALUES object, e.g. entries 3/A with values x and 5/B with values y give [3/A,
            // x, 5/B, y].
            final List<Object> respl = new ArrayList<>();
            for (final Map<String, Object> map : espl) {
                if (map.containsKey("DELETED") && (boolean) map.get("DELETED"))
                    continue;
                respl.add(new NumberedString((Integer) map.get("_NR"), (String) map.get("NAME")));
                respl.add(map.get("VALUES"));
            }
            propsexternaldata.put("TCAPS", respl);
        }

        esr = (reply.length > 5 ? reply[5] : null);
        if (esr != null && esr.getReplyType() == 20) {
            final List<Map<String, Object>> espl = (List<Map<String, Object>>) esr.getResult();
            final List<Object> respl = new ArrayList<>();
            // BILLTYPES starts with a not-set choice numbered -1, followed by every bill type
            // numbered by NRINORG; deleted flags are not checked here.
            respl.add(new NumberedString(-1, RB.getString(rb, "billtypes.notset")));
            for (final Map<String, Object> map : espl)

            {
                respl.add(new NumberedString((Integer) map.get("NRINORG"), map.get("NAME").toString()));
            }
            propsexternaldata.put("BILLTYPES", respl);
        }

        esr = (reply.length > 6 ? reply[6] : null);
        if (esr != null && esr.getReplyType() == 20) {
            final List<Map<String, Object>> espl = (List<Map<String, Object>>) esr.getResult();
            // Mail templates are passed on as the raw list of maps.
            propsexternaldata.put("MAILTEMPLATES", espl);
        }

        // FONTTYPES is built locally from all font type symbols with their translated names, so it
        // is present even if every server reply failed.
        final int symbols[] = FontTypeSymbols.instance.getAllSymbols();

        final List<NumberedString> respl = new ArrayList<>();
        for (int n = 0; n < symbols.length; n++)
            respl.add(new NumberedString(symbols[n], FontTypeSymbols.instance.numericToI18N(symbols[n])));

        propsexternaldata.put("FONTTYPES", respl);
        SwingUtilities.invokeLater(() ->

        {
            // Bundle and definition are applied first, then lookups and the list; the list is only
            // rebuilt when reply 2 succeeded, but the frame is enabled either way.
            if (newbundle != null)
                propsedit.setResourceBundle(newbundle);
            if (newdefaslxml != null) {
                propsedit.init(new InputSource(new StringReader(newdefaslxml)));
            }
            propsedit.setExternalData(propsexternaldata);
            if (newlp != null)
                setLetterPaperList(newlp);
            setEnabled(true);
        });

    }
}
