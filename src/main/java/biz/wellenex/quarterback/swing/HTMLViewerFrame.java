package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.RB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

/**
 * Very simple HTML viewer frame.
 *
 * Usage: new HTMLViewerFrame("mypageonclassspath.html")
 */
public class HTMLViewerFrame extends JFrame {

    /**
     * Prepended without a separator: prefix "app/" and page "index.html" look up "app/index.html".
     * Static, so it applies to every viewer.
     */
    private static String helpprefix = "";
    /**
     * Field initialisers run before the constructor body, so the bundle is ready when the
     * constructor sets the title.
     */
    private final ResourceBundle rb = RB.getBundle(this);
    private final JEditorPane showpane;

    /**
     * Set a prefix when retrieving help pages from the classpath.
     * That way, you can distinguish between different application.
     *
     * @param new_prefix Prefix to be pre-pended to pages on the classpath.
     */
    static public void setHelpPrefix(String new_prefix) {
        helpprefix = new_prefix;
    }

    private static class HelpLauncher implements ActionListener {

        final String name;

        public HelpLauncher(String name) {
            this.name = name;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Every activation opens a separate frame.
            new HTMLViewerFrame(name);
        }
    }

    /**
     * Bind a help-screen to a JComponent and the F1-key.
     *
     * @param c where f1 open the help
     * @param helppage the help page
     */
    static public void registerHelpScreen(JComponent c, String helppage) {
        // WHEN_IN_FOCUSED_WINDOW makes F1 work whenever the window containing c has focus, not
        // only when c itself has it.
        c.registerKeyboardAction(new HelpLauncher(helppage), KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Create a HTMLViewerFrame and display URL helppage.
     */
    public HTMLViewerFrame(final String helppage) {
        // The no-argument constructor already shows the frame, so the page loads into a visible
        // window.
        this();
        setHelpPage(helppage);
    }

    /**
     * Create a HTMLViewerFrame and display it.
     */
    public HTMLViewerFrame() {
        setTitle(RB.getString(rb, "title.label"));
        showpane = new JEditorPane();
        showpane.setEditable(false);
        setContentPane(new JScrollPane(showpane));
        setSize(400, 400);
        setVisible(true);
        addWindowListener(
                new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        dispose();
                    }
                });
        showpane.addHyperlinkListener(
                e -> {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        // Links open inside this pane, replacing the current page.
                        setURL(e.getURL());
                    }
                });
        showpane.addPropertyChangeListener(
                pce -> {
                    // "page" fires once a new page is set. A document without a title yields null,
                    // and the resulting NullPointerException keeps the previous title.
                    if (pce.getPropertyName().equals("page")) {
                        Document doc = showpane.getDocument();
                        try {
                            setTitle(doc.getProperty("title").toString());
                        } catch (NullPointerException npe) {
                            // No title?
                            // Keep current
                        }
                    }
                });
    }

    /**
     * Display helppage. http: and other external references are allowed.
     *
     * @param helppage
     */
    public void setURL(URL helppage) {
        try {
            showpane.setPage(helppage);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Display helppage on the classpath, using {@link #setHelpPrefix }
     *
     * @param helppage
     */
    public void setHelpPage(String helppage) {
        // getResource returns null when no resource matches the name.
        setURL(Thread.currentThread().getContextClassLoader().getResource(helpprefix + helppage));
    }
}
