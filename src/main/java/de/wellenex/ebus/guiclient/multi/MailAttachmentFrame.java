/*
 * A modal file chooser dialog that uploads one file as an attachment to the current mailing. On
 * approval, it checks the size limit, lets the user confirm or change the upload name (with a
 * warning when the extension changes), and packs the name, MIME type and file bytes into a
 * request. Request 46380 is sent on a background dispatcher; the reply is handled on the Swing
 * thread, where it either shows a footer message or adds the result to the mailing's ATTACHMENT
 * list, refreshes the attachment list widget and closes the dialog. The constructor packs and
 * shows the dialog itself.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.FileUtilities;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import jakarta.activation.FileTypeMap;
import jakarta.activation.MimetypesFileTypeMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Klasse zum Hochladen von Dokumenten...
 */
public class MailAttachmentFrame extends JDialog
{

    private Map<String, Object> currentmailing;
    private JList<String> attributecontainer;
    private final ResourceBundle rb = RB.getBundle(this);
    private final JLabeller footer;
    private final SessionConnector sc;
    //
    // filetypemapping
    private static final FileTypeMap filetypemap;
    //
    private static final int FILESIZELIMIT = 1000;//Kb

    static
    {
        filetypemap = MimetypesFileTypeMap.getDefaultFileTypeMap();
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("application/pdf pdf PDF");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("image/png png PNG");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("application/vnd.sun.xml.writer sxw SXW");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("application/vnd.sun.xml.calc sxc SXC");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("application/msexcel xls XLS");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("application/msword doc DOC");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("image/png png PNG");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("image/tiff tiff TIFF");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("image/jpeg jpg jpeg jpe JPEG JPE JPG");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("application/xml xml XML");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("application/rtf rtf RTF");
        ((MimetypesFileTypeMap) filetypemap).addMimeTypes("text/plain txt TXT");
    }

    /** Needs the mailing frame (for connection, model and attachment container)
     *  and the currentmailing map the attachment is added to.
     */
    public MailAttachmentFrame(MemberMailingFrame mailingframe, Map<String, Object> currentmailing)
    {
        super(QSwingUtilities.getOutermostFrameOf(mailingframe), true);

        setTitle(RB.getString(rb, "frame.title"));
        TalkingMap<String, Object> model = mailingframe.getModel();
        this.attributecontainer = mailingframe.getAttachmentContainer();
        this.currentmailing = currentmailing;
        JFileChooser filechooser = new JFileChooser();
        footer = (JLabeller) model.get("FOOTER");

        getContentPane().add(filechooser);
        sc = mailingframe.sc;

        // set window behavior
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // filechooser behavior
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filechooser.setApproveButtonText(RB.getString(rb, "butt.upload"));
        filechooser.addActionListener(event ->
        {
            // Only approval starts an upload; any other chooser command, such as cancel, just
            // closes the dialog.
            if (event.getActionCommand().equals("ApproveSelection"))
            {
                // A larger file, for example 1,100,000 bytes, is rejected with a message, and the
                // chooser stays open for another choice.
                if (filechooser.getSelectedFile().length() > FILESIZELIMIT * 1024)
                {
                    JOptionPane.showMessageDialog(
                            this,
                            MF.format(RB.getString(rb, "text.filetoobig"),
                            Integer.toString(FILESIZELIMIT)));
                    return;
                }

                // we should check for different suffixes...
                String origname = filechooser.getSelectedFile().getName();
                // The suffix is whatever follows the last dot: "report.tar.gz" gives "gz", and a
                // name without a dot gives "".
                String originalsuffix = "";
                int dotpos = origname.lastIndexOf('.');
                if (dotpos > -1)
                {
                    originalsuffix = origname.substring(dotpos + 1);
                }
                String choice = "",  choicesuffix;
                // Asks for the upload name until its suffix matches the original, ignoring case,
                // or the user answers Yes to the warning. "a.pdf" renamed to "a.PDF" passes at
                // once, and "a.txt" passes after Yes. Cancelling the input aborts the upload but
                // leaves the dialog open.
                do
                {
                    Object o = JOptionPane.showInputDialog(
                            filechooser,
                            MF.format(
                            RB.getString(rb, "text.alternativename.tmpl"), origname),
                            RB.getString(rb, "title.alternativename"),
                            JOptionPane.PLAIN_MESSAGE,
                            null,
                            null,
                            origname);
                    if (o == null)
                    {
                        return;
                    }
                    choice = o.toString();
                    choicesuffix = "";
                    dotpos = choice.lastIndexOf('.');
                    if (dotpos > -1)
                    {
                        choicesuffix = choice.substring(dotpos + 1);
                    }
                } while (!choicesuffix.equalsIgnoreCase(originalsuffix)
                        && (JOptionPane.showConfirmDialog(
                        filechooser,
                        MF.format(
                        RB.getString(rb, "text.diffextension.tmpl"),
                        originalsuffix, choicesuffix),
                        RB.getString(rb, "title.diffextension"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION));
                Map<String, Object> e;
                try
                {
                    e = new HashMap<>();
                    // The mailing is checked only after the prompts; without one, the footer shows
                    // a notice and the dialog closes without uploading.
                    if (this.currentmailing == null)
                    {
                        footer.setText(RB.getString(rb, "text.nomail"));
                        dispose();
                        return;
                    }
                    e.put("MAILMAP", this.currentmailing);
                    e.put("NAME", choice);
                    e.put("CONTENTTYPE", filetypemap.getContentType(filechooser.getSelectedFile()));
                    // The whole file is read into memory here; a read error ends in the
                    // IOException handler below, and the dialog stays open.
                    e.put("CONTENT", FileUtilities.bytepump(filechooser.getSelectedFile()));

                    // The server call runs off the event thread; the reply handling is passed back
                    // to the Swing thread.
                    AsyncEventDispatcher.invokeLater(() ->
                    {
                        final ServerReply sr = sc.queryNE(46380, e);
                        SwingUtilities.invokeLater(() ->
                        {
                            if (sr.getReplyType() != 20)
                            {
                                footer.setText(ServerMessages.generateMessage(sr.getResult()));
                            } else
                            {
                                NumberedString nsuploadresult = (NumberedString) sr.getResult();
                                List<NumberedString> al = (List<NumberedString>) this.currentmailing.get("ATTACHMENT");
                                // An entry numbered -1 in the attachment list makes the whole list
                                // be cleared before the new result is added.
                                if (NumberedString.listContainsNS(al, -1))
                                {
                                    al.clear(); //clear selfdone options
                                }
                                // maybe only nsuploadresult is contained and not a list!
                                if (nsuploadresult instanceof List)
                                {
                                    al.addAll((List) nsuploadresult);
                                } else
                                {
                                    al.add(nsuploadresult);
                                }
                                ((NumberedStringListModel) attributecontainer.getModel()).setContent(al);
                                dispose();
                            }
                        });
                    });
                } catch (IOException ioe)
                {
                    ioe.printStackTrace();
                    JOptionPane.showMessageDialog(this, ioe.toString());
                }
                // Returns without disposing: the dialog closes only after a reply of type 20, and
                // after any other reply it stays open with the footer message.
                return;
            }
            dispose();
        });
        pack();
        QSwingUtilities.showWindow(this);
    }

    /**
     * Takes effect for the next approved upload.
     */
    public void setCurrentMailing(Map<String, Object> currentmailing)
    {
        this.currentmailing = currentmailing;
    }

    /**
     * Sets the list whose model is refreshed after the next upload succeeds.
     */
    public void setAttributeContainer(JList<String> attributecontainer)
    {
        this.attributecontainer = attributecontainer;
    }
}
