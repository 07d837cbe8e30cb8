/*
 * Finds web addresses and local file paths inside free text and hands them to the platform Desktop
 * to open. A static block registers one pattern for each supported Desktop action: web URLs for
 * BROWSE first, then Unix or Windows paths for OPEN. extractRequest cuts the text into tokens,
 * checkForRequest tests each token against those patterns and wraps hits in ActionRequest objects,
 * and executeAction later runs a chosen request. Without a Desktop, extraction returns null and
 * execution throws.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

public class ActionExecutor {

    private static final Desktop desktop = (Desktop.isDesktopSupported() ? Desktop.getDesktop() : null);

    private static final String ufilename = "(file://)?/[A-Za-z0-9\\./_\\- ]*";
    private static final String wfilename = "(file://)?[A-Za-z]:(\\\\[\\.A-Za-z0-9\\\\_\\- ]*)";

    private static final Pattern quotedpattern = Pattern.compile("\"");

    /**
     * Splits on a comma, a period followed by whitespace, a semicolon or any whitespace character,
     * so an unquoted path containing spaces is cut apart.
     */
    private static final Pattern splitpattern = Pattern.compile(new StringBuilder(",|\\.\\s|;|\\z|\\s").toString());

    private static class ActionCreator {

        private final Desktop.Action action;
        private final Pattern p;

        private ActionCreator(Desktop.Action par_action, Pattern par_p) {
            action = par_action;
            p = par_p;
        }

    }

    public static class ActionRequest {

        private final Desktop.Action action;
        private final String parameter;

        private ActionRequest(Desktop.Action par_action, String par_parameter) {
            action = par_action;
            parameter = par_parameter;
        }

        public String getParameter() {
            return parameter;
        }

        @Override
        public String toString() {
            // Looks up "command." plus the action name, e.g. command.OPEN, and inserts the
            // parameter into that template.
            return MF.format(RB.getString(rb, "command." + action.name()), parameter);
        }

    }

    private static final List<ActionCreator> creators = new ArrayList<>();

    private static final ResourceBundle rb;

    static {
        if (desktop != null) {
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                // Allows only letters, digits, dots, slashes, underscores and hyphens, so an
                // address with a port or a query string does not match as a whole token.
                creators.add(new ActionCreator(Desktop.Action.BROWSE, Pattern.compile("((https?://)|(webdavs?://))[A-Za-z0-9\\./_-]+")));
            }
            if (desktop.isSupported(Desktop.Action.OPEN)) {
                creators.add(new ActionCreator(Desktop.Action.OPEN, Pattern.compile(new StringBuilder("(").
                        append(ufilename).
                        append(")|(").
                        append(wfilename).
                        append(")").toString())));
            }
        }

        rb = RB.getBundle(ActionExecutor.class);

    }

    public boolean isAvailable() {
        return desktop != null;
    }

    /**
     *
     * @param ar
     * @throws RuntimeException if the action could not be executed
     */
    public void executeAction(ActionRequest ar) throws RuntimeException {
        if (!isAvailable()) {
            throw new RuntimeException(RB.getString(rb, "error.nodesktopavailable"));
        }
        try {
            File f;
            URI uri;

            // Failures thrown inside this switch, including the invalid-URI, invalid-name and
            // not-found messages, are caught by the outer catch and rethrown with the
            // error.executingaction message, which embeds their text.
            switch (ar.action) {
                case BROWSE:
                    uri = null;
                    try {
                        uri = URI.create(ar.parameter);
                    } catch (Exception ex) {
                        throw new RuntimeException(MF.format(RB.getString(rb, "error.urinotvalid"), ar.parameter));
                    }
                    desktop.browse(uri);
                    break;
                case OPEN:
                    f = null;
                    try {
                        if (ar.parameter.startsWith("file://")) {
                            f = new File(URI.create(ar.parameter));
                        } else {
                            f = new File(ar.parameter);
                        }
                    } catch (Exception ex) {
                        throw new RuntimeException(MF.format(RB.getString(rb, "error.filenamenotvalid"), ar.parameter));
                    }
                    if (!f.exists()) {
                        throw new RuntimeException(MF.format(RB.getString(rb, "error.filenotfound"), ar.parameter));
                    }
                    desktop.open(f);
                    break;
            }
        } catch (Exception ex) { //IOException, ...
            throw new RuntimeException(MF.format(RB.getString(rb, "error.executingaction"), ar.parameter, ex.getLocalizedMessage()));
        }
    }

    /**
     * split rawsl into tokens and extract potential action requests. Quoted parts
     * are checked as a whole before the rest is split.
     *
     * @param rawsl
     * @return a list of extracted action requests, maybe empty, or null if no
     * desktop is available
     */
    public List<ActionRequest> extractRequest(final String rawsl) {

        if (!isAvailable()) {
            return null;
        }

        List<ActionRequest> ret = new ArrayList<>();
        String totokenize = rawsl;

        //check if some quoted -> they change strongly the default split behaviour!
        if (rawsl.indexOf("\"") > -1) {

            StringBuilder sb = new StringBuilder();

            // Example: a "b c" d splits into "a ", "b c" and " d"; odd indexes lay inside quotes
            // and are tested whole, while the even parts are joined to "a  d" and split normally
            // below.
            String[] quoteparts = quotedpattern.split(rawsl);

            for (int i = 0; i < quoteparts.length; i++) {
                if (i % 2 == 1) {
                    ActionRequest ar = checkForRequest(quoteparts[i]);
                    if (ar != null) {
                        ret.add(ar);
                    }
                } else {
                    sb.append(quoteparts[i]);
                }
            }

            totokenize = sb.toString();
        }

        String[] parts = splitpattern.split(totokenize);

        for (String p : parts){
            ActionRequest ar = checkForRequest(p);
            if (ar != null) {
                ret.add(ar);
            }
        }
        return ret;
    }
    
    
    private ActionRequest checkForRequest(String orgtoken) {
        for (ActionCreator ac : creators) {
            // matches() needs the whole token to fit; the first creator that fits wins, and BROWSE
            // is registered before OPEN.
            if (ac.p.matcher(orgtoken).matches()) {
                return new ActionRequest(ac.action, orgtoken);
            }
        }
        return null;
    }

}
