package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.swing.HTMLEditorKitForLocalIMG;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A simple component to show remarks. As they may be saved in HTML, the
 * contents have to be parsed specially. In addition to that, it provides static
 * convenience methods for getting, parsing and showing remarks based on
 * server queries. The component only takes a {@link List} of remarks as input.
 * The remarks are put into a suitable HTML structure and shown in the pane.
 *
 * [CONTENTTYPE] is read to decide how the content is parsed.
 *
 * A header with [SUBJECT] is placed, information about [STARTED] and
 * [ENDED] is shown as a second tier header.
 */
public final class RemarkPresenter
        extends javax.swing.JEditorPane {

   private final ResourceBundle rb = RB.getBundle(this);

   private final Map<String, Image> imagemap = new HashMap<>();
   private final StringBuffer htmlbody = new StringBuffer();

   private final HTMLEditorKitForLocalIMG editorkit =  new HTMLEditorKitForLocalIMG();

   public RemarkPresenter() {

      // The kit gets the same map that processRemarks fills with the images behind the localimg:
      // sources.
      editorkit.setImageList(imagemap);
      setEditorKit(editorkit);

      this.setEditable(false);
   }
   
   /**
    * Two or more non-empty lines, each with a colon after at least one character, become a table
    * of name and value rows. Anything else becomes one paragraph per non-empty line. For example,
    * "A: 1\nB: 2" gives rows A/1 and B/2, while "Note\nB: 2" or a single "A: 1" gives paragraphs.
    */
   private void processPlainText(String pt) {

      boolean fulltext = true;

      final StringTokenizer stf = new StringTokenizer(pt, "\n");
      if (stf.countTokens() > 1) {
         fulltext = false;
         // Rows are collected apart from htmlbody, so that a failing line discards the whole
         // table.
         final StringBuffer table = new StringBuffer("<table>\n");
         while (stf.hasMoreTokens()) {
            final String tok = stf.nextToken();
            final int idx = tok.indexOf( ':' );
            if ( idx < 1 || idx > tok.length() - 1 ) {
               fulltext = true;
               break;
            } else {
               table.append("<tr><th>").
                       append(escapeHtml(tok.substring(0, idx).trim())).
                       append("</th><td>").
                       append(escapeHtml(tok.substring(idx + 1).trim())).
                       append("</td></tr>\n");
            }
         }
         if (fulltext == false) {
            htmlbody.append(table).
                    append("</table>\n");
         }
      }

      if (fulltext == true) {
         // A fresh tokenizer is needed because the first one may already be partly consumed.
         final StringTokenizer fulltextparts = new StringTokenizer(pt, "\n");
         while (fulltextparts.hasMoreTokens()) {
            final String tok = fulltextparts.nextToken();
            if ( tok.length() > 0 ) {
               htmlbody.append("<p>").
                    append( escapeHtml( tok ) ).
                    append("</p>\n");
            }
         }
      }
   }

   private static String escapeHtml(String s) {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
   }

   /**
    * This rebuilds htmlbody and imagemap from scratch on every call. A null or empty list gives
    * only the localized "no remarks" text.
    */
   private void processRemarks( final List<Map<String, Object>> rems ) {

      imagemap.clear();

      // The end index is clamped to the length, so this empties the whole buffer.
      htmlbody.delete(0, Integer.MAX_VALUE);
      htmlbody.append("<html><body>\n");

      if (rems == null || rems.size() == 0) {
         htmlbody.append(RB.getString(rb, "info.noremarksfound") );
      }
      for (final Iterator<Map<String, Object>> lst = rems == null
              ? Collections.<Map<String, Object>>emptyIterator() : rems.iterator();
              lst.hasNext();) {
         final Map<String, Object> remark = lst.next();
         if (remark.get("CONTENT") == null) {
            continue;
         }
         // CONTENTTYPE must be present whenever CONTENT is; a null here unboxes to a
         // NullPointerException.
         final int contenttype = (Integer) remark.get("CONTENTTYPE");
         final String subje = (String) remark.get("SUBJECT");
         if (subje != null && subje.length() > 0) {
            htmlbody.append("<h2>").
                    append(subje).append("</h2>\n");
         }
         final XDate started = (XDate) remark.get("STARTED");
         final XDate ended = (XDate) remark.get("ENDED");
         if (started != null || ended != null) {
            htmlbody.append("<h3>");
            if (started != null && ended != null) {
               htmlbody.append(MF.format(RB.getString(rb, "remark.fromuntil"),
                       started.getI18NDate(false),
                       ended.getI18NDate(false)));
            } else if (started != null) {
               htmlbody.append(MF.format(RB.getString(rb, "remark.from"),
                       started.getI18NDate(false)));
            } else if (ended != null) {
               htmlbody.append(MF.format(RB.getString(rb, "remark.until"),
                       ended.getI18NDate(false)));
            }
            htmlbody.append("</h3>\n");
         }
         // Unknown content types still get their headings but no body.
         switch (contenttype) {
            case 100:
               final String pt = (String) remark.get("CONTENT");
               processPlainText(pt);
               break;
            // Only the exact tags without attributes are stripped, so the content nests inside the
            // single outer body.
            case 101:
               final String html = ((String) remark.get("CONTENT")).
                       replaceAll("<html>", "").
                       replaceAll("</html>", "").
                       replaceAll("<body>", "").
                       replaceAll("</body>", "");
               htmlbody.append(html).append("<br>\n");
               break;
            // Types 300 to 302 carry image bytes. Each image is stored under the next index as a
            // decimal string, so the first is "0" with source localimg:0 and the second is "1".
            case 300:
            case 301:
            case 302:
               final Image im = new ImageIcon((byte[]) remark.get("CONTENT")).
                       getImage();
               final int ns = imagemap.size();
               imagemap.put(Integer.valueOf(ns).toString(), im);
               htmlbody.append("<img src=\"localimg:").
                       append(ns).append("\"></img><br>\n");
               break;
            default:
               break;
         }
         // Remarks skipped for a null content still count here, so a skipped last remark leaves a
         // trailing rule.
         if (lst.hasNext()) {
            htmlbody.append("<hr>\n");
         }
      }
      htmlbody.append("</body></html>\n");
   }

/**
 * Presents the given remarks. The call is dispatched into the EDT via an
 * invokeLater. To show remarks already gained use this method. If you want
 * to have the loading done from a separate thread and the presentation in
 * the EDT in one step, use the other variant for this call.
 * <p>
 * Notes: The input list and the containing maps are not checked against any
 * further date restriction. These have to be set as parameters for the
 * query in the first place.
 *
 * @param rems The list of remarks.
 */
    public void showRemarks( final List<Map<String, Object>> rems ) {

        // Called on the EDT, this runs at once; from any other thread it reposts itself and
        // returns.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(() -> {
                showRemarks(rems);
            });
            return;
        } else {
            processRemarks( rems );

            // The kit inserts at offset 0, so the old document must be emptied first or the new
            // text would be prepended to it.
            this.setText("");

            // A read failure is only printed and leaves the pane empty.
            try {
                editorkit.read(
                        new java.io.StringReader(htmlbody.toString()), 
                        getDocument(), 
                        0);
            } catch (final Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Loads the remarks matching the given search criteria and presents them.
     * The loading is dispatched into the asynchronous event thread.
     *
     * @param connector the connector reference to be used for querying.
     * @param searchcriteria the search criteria, see queryMapFromBooking()
     */
    public void showRemarks( final SessionConnector connector,
            final Map<String, Object> searchcriteria ) {

        // The query must run on the asynchronous dispatch thread because loadRemarks throws
        // elsewhere. The display call then moves itself to the EDT.
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> {
                showRemarks(connector, searchcriteria);
            });
            return;
        }
        showRemarks(loadRemarks(connector, searchcriteria));
    }

    // public static methods below
    /**
     * Builds the search criteria for the remarks belonging to a booking: its
     * time range, its bookee and its place.
     *
     * @param booking the booking data.
     *
     * @return the search criteria map.
     */
   public static Map<String,Object> queryMapFromBooking
        ( final Map<String,Object> booking )
   {
      // Bookee and place are each a one-element list of ORGNR/VALUE maps, and both use the
      // bookee's org number. Missing booking keys end up as null values.
      final Map<String, Object> searchcriteria = new HashMap<>();
      final Integer bookeeorgouternr = (Integer) booking.get("BOOKEEORGOUTERNR");
      searchcriteria.put("STARTED", booking.get("START"));
      searchcriteria.put("ENDED", booking.get("END"));
      final List<Map<String, Object>> bookee =
              new ArrayList<>();
      Map<String, Object> be = new HashMap<>();
      be.put("ORGNR", bookeeorgouternr);
      be.put("VALUE", booking.get("BOOKEENAME"));
      bookee.add(be);
      searchcriteria.put("BOOKEE", bookee);
      searchcriteria.put("AUTOREALBOOKEE", Boolean.TRUE);
      searchcriteria.put("AUTOREALBOOKEENOPOOL", Boolean.TRUE);
      searchcriteria.put("AUTOCROSSORGS", true);
      Map<String, Object> pl = new HashMap<>();
      pl.put("ORGNR", bookeeorgouternr);
      Map<String, Object> value = new HashMap<>();
      value.put("NAME", booking.get("PLACE"));
      value.put("DISTRICT", booking.get("DISTRICT"));
      value.put("CITY", booking.get("CITY"));
      pl.put("VALUE", value);
      List<Map<String, Object>> placedef = new ArrayList<>();
      placedef.add(pl);
      searchcriteria.put("PLACE", placedef);

      searchcriteria.put("WITHBOOKINGMESSAGE", true);

      return searchcriteria;
   }

   /**
    * Checks, if there is actually a remark for the given data sets. The passed
    * objects are enabled if one has matched and disabled otherwise. Single
    * objects as well as objects within an array or a list are handled.
    *
    * The query runs in the asynchronous event thread, the enabling is
    * dispatched into the EDT via an invokeLater.
    *
    * @param connector the connector used for the query.
    * @param searchmap the search criteria
    * @param itemstoset one or more items or a list of object as described above
    */
   public static void checkRemarkAvailability
           (
                   final SessionConnector connector,
                   final Map<String, Object> searchmap,
                   final Object itemstoset) {

      if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
         AsyncEventDispatcher.invokeLater(() -> {
            checkRemarkAvailability(connector, searchmap, itemstoset);
         });
         return;
      }

      final ServerReply repsro = connector.queryNE(
              49762,
              searchmap);

      final boolean anyfound;
      // Only reply type 20 with an Integer result above zero counts as found. Any other reply
      // disables the items.
      if (repsro.getReplyType() == 20) {
         if (((Integer) repsro.getResult()).intValue() > 0) {
            anyfound = true;
         } else {
            anyfound = false;
         }
      } else {
         anyfound = false;
      }

      // this part has to be done in the EDT
      SwingUtilities.invokeLater(() -> {

         // Only AbstractButton and Action entries are switched. Other objects, including null, are
         // ignored.
         List<Object> l;
         if (itemstoset instanceof List) {
            l = (List<Object>) itemstoset;
         } else if (itemstoset instanceof Object[]) {
            l = Arrays.asList((Object[]) itemstoset);
         } else {
            l = Collections.singletonList(itemstoset);
         }
         for (final Object o : l) {
            if (o instanceof AbstractButton) {
               ((AbstractButton) o).setEnabled(anyfound);
            } else if (o instanceof Action) {
               ((Action) o).setEnabled(anyfound);
            }
         }
      });
   }

   /**
    * This gets and returns the result of a remark query. It must be called
    * from the asynchronous event thread.
    * <p>
    * If the search criteria contain [TABLEORDER], the remarks are ordered by
    * their [REFTABLE] in the given order, the rest is appended at the end.
    *
    * @param connector the connector used for getting the data.
    * @param searchcriteria the search criteria. see
    * queryMapFromBooking()
    *
    * @return the result set of the query as a list of maps.
    *
    * @see #queryMapFromBooking(java.util.Map)
    */
   public static List<Map<String, Object>> loadRemarks(
           final SessionConnector connector,
           final Map<String, Object> searchcriteria) {

      // This throws instead of reposting itself because the caller needs the returned list.
      if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
         throw new IllegalStateException(ServerMessages.generateMessage(
                 "error.RemarkPresenter.loadRemarks.isinwrongthread"));
      }

      final ServerEnvelope sem = new ServerEnvelope();
      // Four requests go in one envelope and their replies come back in the same order. Adding or
      // removing a request shifts the index checked below.
      sem.addRequest(250, new Object[0]);
      sem.addRequest(49764, Boolean.TRUE);
      sem.addRequest(49766, Boolean.TRUE);
      sem.addRequest(49760, searchcriteria);
      final List<ServerReply> reps = connector.queryNE(sem).getReplies();
      
      // Only the fourth reply carries the remarks, and it must have reply type 20. The exception
      // text is built from the last reply's result. With no replies at all, getLast throws
      // NoSuchElementException instead.
      if ( reps.size() < 4 || reps.get( 3 ).getReplyType() != 20 ) {
        throw new IllegalStateException( ServerMessages.generateMessage( reps.getLast().getResult() ) ) ;
      } else {
         final List<Map<String, Object>> result = (List<Map<String, Object>>)reps.getLast().getResult();
         // sort the entries by REFTABLE in the order given by TABLEORDER
         if ( searchcriteria.containsKey( "TABLEORDER" ) ) {
            final int[] refdatatypes = (int[]) searchcriteria.get( "TABLEORDER" );
            final List<Map<String, Object>> finalori = new LinkedList<>();
            for ( int i = 0; i < refdatatypes.length; i++ ) {
               final Iterator it = result.iterator();
               while ( it.hasNext() ) {
                  final Map<String,Object> dat = (Map<String,Object>)it.next();
                  if ( EqualityUtilities.equals( dat.get( "REFTABLE" ),
                          Integer.valueOf( refdatatypes[ i ] ) ) ) {
                     finalori.add( dat );
                     it.remove();
                  }
               }
            }
            // finally, if there are ones, which have not been treated like above,
            // they are attached at the end.
            finalori.addAll( result );
            
            return finalori;
         }
         return result;
      }
   }

   /**
    * Loads the remarks matching the search criteria in the asynchronous event
    * thread and then presents them in a remark frame.
    *
    * @param callpoint_ui the component from which the frame is called or null.
    * @param cordonated_button not used.
    * @param cordonated_button2 the button to be disabled while the calling
    * frame is shown and to be enabled again, when it is hidden.
    * @param writeable whether a close button is shown.
    * @param headline the frame's headline or null for a default text
    * (from the resource bundle, key "headline.frame").
    * @param connector the connector used for getting the data.
    * @param searchmap the search criteria. see queryMapFromBooking()
    */
   public static void showRemarkFrame(
           final Component callpoint_ui,
           final javax.swing.JButton cordonated_button,
           final javax.swing.JButton cordonated_button2,
           final boolean writeable,
           final String headline,
           final SessionConnector connector,
           final Map<String, Object> searchmap) {

      // This loads on the asynchronous thread, then hands the list to the EDT variant.
      if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
         AsyncEventDispatcher.invokeLater(() -> {
            showRemarkFrame(callpoint_ui, cordonated_button, cordonated_button2, 
                    writeable, headline, connector, searchmap);
         });
         return;
      } else {
         showRemarkFrame(callpoint_ui, cordonated_button, cordonated_button2, 
                 writeable, headline, 
                 loadRemarks(connector, searchmap));
      }
   }

   
   /**
    * Presents the given remarks in a frame. Inside a management center an
    * internal frame is used, otherwise a dialog. The call is dispatched into
    * the EDT via an invokeLater.
    *
    * @param callpoint_ui the component from which the frame is called or null.
    * @param cordonated_button not used.
    * @param cordonated_button2 the button to be disabled while the calling
    * frame is shown and to be enabled again, when it is hidden.
    * @param writables whether a close button is shown.
    * @param headline the frame's headline or null for a default text
    * (from the resource bundle, key "headline.frame").
    * @param itemstoview the remarks to show.
    */
   public static void showRemarkFrame(
           final Component callpoint_ui,
           final javax.swing.JButton cordonated_button,
           final javax.swing.JButton cordonated_button2,
           final boolean writables,
           final String headline,
           final List<Map<String, Object>> itemstoview ) {


      if (!EventQueue.isDispatchThread()) {
         EventQueue.invokeLater(() -> {
            showRemarkFrame(callpoint_ui, cordonated_button, cordonated_button2, 
                    writables, headline, itemstoview);
         });
         return;
      } else {

         // The bundle is named explicitly because there is no instance here to derive it from.
         final ResourceBundle rb = RB.getBundle("de.wellenex.ebus.guiclient.RemarkPresenter");

         final RemarkPresenter mob = new RemarkPresenter();
         // This runs synchronously because this branch is already on the EDT.
         mob.showRemarks(itemstoview);

         final JButton closebutt;
         final javax.swing.Box buttspanel;
         // closebutt and buttspanel stay null unless writables, and they are used only under the
         // same condition below.
         if (writables) {
            closebutt = TOM.makeJButton(rb, "close.butt");
            buttspanel =
                    QSwingUtilities.createDefaultHorizontalBox(3, 3, closebutt);
         } else {
            closebutt = null;
            buttspanel = null;
         }

         final JScrollPane p = new JScrollPane(mob);
         // rootw is the nearest frame, used for the hide listener. propframe is the outermost
         // frame, which decides between the dialog and the internal frame.
         final java.awt.Component rootw =
                 callpoint_ui != null
                 ? QSwingUtilities.getFrameOf(callpoint_ui) : null;
         final Frame propframe =
                 callpoint_ui != null
                 ? QSwingUtilities.getOutermostFrameOf(callpoint_ui) : null;
         final TalkingMap rootowner;
         if (propframe != null && propframe instanceof ManagementCenter) {
            rootowner = ((ManagementCenter) propframe).getModel();
         } else {
            rootowner = null;
         }

         final String framehead =
                 headline != null ? headline
                 : RB.getString(rb, "headline.frame");

         if (rootowner == null) {
            final java.awt.Dimension widsi;
            final JDialog rem = new JDialog(propframe, framehead, false);
            if (propframe != null) {
               widsi = propframe.getSize();
            } else {
               widsi =
                       java.awt.Toolkit.getDefaultToolkit().
                       getScreenSize();
            }
            // The dialog gets three quarters of the owner's or the screen's size, for example
            // 1600x1200 becomes 1200x900.
            widsi.width = widsi.width * 3 / 4;
            widsi.height = widsi.height * 3 / 4;
            rem.setSize(widsi);
            final JPanel cp = (JPanel) rem.getContentPane();
            cp.add("Center", p);
            // The remark window lives only as long as the calling frame stays visible.
            if (rootw != null) {
               // if the calling frame is hidden, dispose this frame and
               // enable the original button again.
               final CallingFrameAdapter cfa = new CallingFrameAdapter(rem, cordonated_button2);
               rootw.addComponentListener(cfa);
               // Closing the remark window detaches it from the calling frame.
               rem.addComponentListener(new java.awt.event.ComponentAdapter() {
                  @Override
                  public void componentHidden(java.awt.event.ComponentEvent evt) {
                     rootw.removeComponentListener(cfa);
                     rem.dispose();
                  }
               });
            }
            if (writables) {
               closebutt.addActionListener(new CloseButtonListener(rem));
               cp.add("South", buttspanel);
            }
            QSwingUtilities.showWindow(rem);
         } else {
            final EBuSInternalFrame rem =
                    new EBuSInternalRemarkFrame(rootowner);
            rem.setTitle(framehead);
            // A missing icon key keeps the default frame icon.
            try {
               rem.setFrameIcon(ResourceLoader.getIcon(rb.getString("title.remarks.iconfile")));
            } catch (MissingResourceException mrexc) {
            }
            final JPanel cp = (JPanel) rem.getContentPane();

            cp.add("Center", p);
            if (rootw != null) {
               // if the calling frame is hidden, dispose this frame and
               // enable the original button again.
               final CallingFrameAdapter cfa = new CallingFrameAdapter(rem, cordonated_button2);
               rootw.addComponentListener(cfa);
               // Closing the remark frame detaches it from the calling frame.
               rem.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {
                  @Override
                  public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
                     rootw.removeComponentListener(cfa);
                  }
               });
            }

            if (writables) {
               closebutt.addActionListener(new CloseButtonListener(rem));
               cp.add("South", buttspanel);
            }
            rem.attachToDesktop();
         }
         
         // This is posted after showing the window, so the reset runs behind the events that
         // showing it queued.
         SwingUtilities.invokeLater(() -> {
            p.getHorizontalScrollBar().setValue(0);
            p.getVerticalScrollBar().setValue(0);
         });

      }
   }

   // auxiliary classes
   /**
    * small helper class to implement the action for the close button.
    */
   private static class CloseButtonListener
           implements ActionListener {

      /**
       * Exactly one of the two fields is set, depending on the constructor.
       */
      private JDialog rem = null;
      private JInternalFrame rem2 = null;

      public CloseButtonListener(JDialog disp) {
         rem = disp;
      }

      public CloseButtonListener(JInternalFrame disp) {
         rem2 = disp;
      }

      @Override
      public void actionPerformed(java.awt.event.ActionEvent ae) {
         if (rem != null) {
            rem.dispose();
         }
         if (rem2 != null) {
            rem2.dispose();
         }
         // destroy the connection
         ((javax.swing.JButton) ae.getSource()).removeActionListener(this);
      }
   }

   /**
    * Connects the calling frame with the remark frame: while the calling
    * frame is shown, the button is disabled; when it is hidden, the remark
    * frame is disposed and the button is enabled again.
    */
   private static class CallingFrameAdapter
           extends java.awt.event.ComponentAdapter {

      private JDialog rem = null;
      private JInternalFrame rem2 = null;
      private final javax.swing.JButton cordonated_button;

      /**
       * Only show events after registration disable the button; the frame's current visibility is
       * not checked.
       */
      @Override
      public void componentShown(java.awt.event.ComponentEvent evt) {
         if (cordonated_button != null) {
            cordonated_button.setEnabled(false);
         }
      }

      /**
       * The first hide disposes the remark window and re-enables the button. The adapter then
       * removes itself, so it fires only once.
       */
      @Override
      public void componentHidden(java.awt.event.ComponentEvent evt) {
         // Unplug the actions.
         if (rem != null) {
            rem.dispose();
         }
         if (rem2 != null) {
            rem2.dispose();
         }
         if (cordonated_button != null) {
            cordonated_button.setEnabled(true);
         }
         ((Component) evt.getSource()).removeComponentListener(this);
      }

      public CallingFrameAdapter(JDialog rem, javax.swing.JButton enab) {
         super();
         this.rem = rem;
         cordonated_button = enab;
      }

      public CallingFrameAdapter(JInternalFrame rem, javax.swing.JButton enab) {
         super();
         this.rem2 = rem;
         cordonated_button = enab;
      }
   }

   /**
    * Internal frame used to show the remarks on the management center's
    * desktop.
    */
   private static class EBuSInternalRemarkFrame extends EBuSInternalFrame {

      public EBuSInternalRemarkFrame(TalkingMap<String, Object> localoperator) {
         super(localoperator);
      }
   }
}
