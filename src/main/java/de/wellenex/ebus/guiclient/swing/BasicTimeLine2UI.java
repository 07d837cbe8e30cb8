/*
 * Draws a horizontal time scale for a TimeLine2 component and lets the user drag either the
 * visible time window or the component's own booking interval with the mouse. installUI registers
 * this UI as mouse, motion and component listener on the component and derives the font metrics
 * and vertical bands. paint recomputes the pixel-per-second scale through prepareDrawingPoints,
 * fills other bookings in the upper band and the own booking in the lower band, then draws tick
 * marks with date or time labels. The booking edge pixels and tooltip ranges recorded while
 * painting are reused by mousePressed and mouseMoved, so hit testing depends on the last full
 * paint. Drags turn pixel offsets into seconds with secperpix and push the new intervals back to
 * the component.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.Booking;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Dies ist eine Swing-Komponenten-UI, die einen horizontalen Zeitstrahl
 * darstellt, das die in {@link TimeLine2 TimeLine2} deklarierte
 * Funktionalität realisiert.
 *
 */

public class BasicTimeLine2UI extends TimeLine2UI
        implements MouseListener,
        MouseMotionListener,
        ComponentListener
{

  /**
   * Fill colours that paintOtherBookings uses for bookings with state codes 3250 and 3260.
   */
  static final Color abocolor = new Color( 90, 90, 255 );
  static final Color blockingabocolor = new Color( 255, 192, 128 );

  /**
   * Drag modes: mousePressed picks one, mouseDragged acts on it, mouseReleased resets it to
   * DRAGNONE. DRAGTIME shifts the shown window; the other three move the whole booking, its start
   * edge or its end edge.
   */
  static final int DRAGNONE = 0;
  static final int DRAGTIME = 1;
  static final int DRAGBOOKING = 2;
  static final int DRAGSTARTBOOKING = 3;
  static final int DRAGENDBOOKING = 4;

  /**
   * Half-width of the hit zone around a booking edge: a press counts as on the edge when the
   * distance is below 2 pixels.
   */
  static final int DRAGCATCHAREA = 2;

  /**
   * Assigned in installUI and cleared in uninstallUI; every other method dereferences it.
   */
  protected TimeLine2 timeline2; // not final to prohibit possible memory leaks

  /**
   * Label geometry filled by initFont; labellength is the horizontal room reserved for one label,
   * and tll is that room as a time span, computed in prepareDrawingPoints.
   */
  int timelabelheight = 0;
  int datelabelheight = 0;
  int labellength = 0;
  XDate tll = null;
  Font timelabelfont;
  Font datelabelfont;
  FontMetrics timefontmetrics;
  FontMetrics datefontmetrics;

  /**
   * Vertical layout relative to the inner top, computed by initVerticalPositions: other bookings
   * fill 0 to otherbottom and the own booking fills owntop to myheight, so the two bands overlap
   * in the middle half.
   */
  int myheight = 0;
  int timey;
  int datey;
  int otherbottom;
  int owntop;
  int timeuppertick;
  int timelowertick;
  int dateuppertick;
  int datelowertick;

  /**
   * Pixel x of the own booking's start and end from the last paint in which it was visible.
   */
  int startbookingx;
  int endbookingx;

  /**
   * Scale set by prepareDrawingPoints, with secperpix the reciprocal of pixpersec; 600 pixels
   * showing 3600 seconds give pixpersec 1/6 and secperpix 6.
   */
  double pixpersec = 0.0;
  double secperpix = 0.0;

  int dragstartx = 0;

  int dragmode = DRAGNONE;

  /**
   * Scratch instants for dragging; at press time dragitemstart and dragitemend hold the dragged
   * interval, showstart the window start, and anylength the booking length that DRAGBOOKING keeps
   * constant.
   */
  XDate anystart = XDate.now();


  XDate anyend = anystart;
  XDate anylength = anystart;

  XDate dragitemstart = anystart;
  XDate showstart = anystart;
  XDate dragitemend = anystart;

  /**
   * Instants where ticks and labels are drawn; null when the point sequence could not be obtained.
   */
  List<XDate> drawingpoints;

  Color inactforecol;

  /**
   * Each entry pairs an int[]{startx, endx} of a painted other booking with its tooltip text,
   * rebuilt by paintOtherBookings and scanned in order by mouseMoved.
   */
  List<Object[]> tooltiprawdata = new ArrayList<Object[]>();

  ResourceBundle rb;

  /**
   * Message and its pixel width, drawn centred when the component is not showable.
   */
  String notavailstring;
  int notavailwidth;

  /** Nimm eine UI-Verwaltung für die übergebene Komponente vor (die gemäß der Patternarchitektur
   * in dieser Situation in diesem Fall eine Referenz auf eine Komponente des Typs {@link TimeLine2 TimeLine2}
   * darstellt. */
  public static ComponentUI createUI( JComponent c )
  {

    // Each component gets its own instance, since all drag and layout fields are per instance.
    return new BasicTimeLine2UI();
  }

  /** Führe die zum Installieren der UI notwendigen Funktionen durch. */
  public void installUI( JComponent c )
  {
    // The component must be a TimeLine2, otherwise the cast throws ClassCastException; labels then
    // come from the component's resource bundle.
    timeline2 = (TimeLine2)c;
    rb = timeline2.rb;

    c.addMouseListener( this );
    c.addMouseMotionListener( this );
    c.addComponentListener( this );

    // Colours and font come from the UIManager keys with prefix TimeLine2; initFont must run
    // afterwards because it reads the installed font.
    LookAndFeel.installColorsAndFont( timeline2,
                                      "TimeLine2.background",
                                      "TimeLine2.foreground",
                                      "TimeLine2.font" );

    inactforecol = (Color)UIManager.get( "TimeLine2.inactiveForeground" );

    initFont();
  }

  /** Führe die zum Entfernen der Bindungen notwendigen Funktionen durch. */
  public void uninstallUI( JComponent c )
  {
    // Listeners are detached before the field is cleared, so no later mouse or resize event
    // reaches the null reference.
    c.removeComponentListener( this );
    c.removeMouseMotionListener( this );
    c.removeMouseListener( this );

    timeline2 = null;
  }

  protected void initFont()
  {
    timelabelfont = timeline2.getFont();

    datelabelfont = timelabelfont;

    timefontmetrics = timeline2.getFontMetrics( timelabelfont );
    datefontmetrics = timeline2.getFontMetrics( datelabelfont );

    timelabelheight = timefontmetrics.getHeight();

    datelabelheight = timefontmetrics.getHeight();

    // Width of the sample label in the date font plus a quarter for spacing; a 40 pixel sample
    // gives labellength 50.
    labellength = datefontmetrics.stringWidth( "28:88" ) * 5 / 4;

    notavailstring = RB.getString( rb, "label.nodataavail" );
    notavailwidth = timefontmetrics.stringWidth( notavailstring );

    initVerticalPositions();
  }

  protected void initVerticalPositions()
  {

    // Worked example for label height 16: myheight 24, timey 20 as text baseline, upper tick ends
    // at 2, lower tick starts at 22, otherbottom 18 and owntop 6.
    myheight = 3 * timelabelheight / 2;
    timey = ( myheight + timelabelheight ) / 2;
    datey = ( myheight + datelabelheight ) / 2;
    timeuppertick = ( myheight - timelabelheight - 4 ) / 2;
    timelowertick = timey + 2;
    dateuppertick = ( myheight - datelabelheight - 4 ) / 2;
    datelowertick = datey + 2;

    otherbottom = myheight * 3 / 4;
    owntop = myheight / 4;
  }

  /** Frage die Mindestgröße der entsprechenden Komponente ab. */
  @Override
  public Dimension getMinimumSize( JComponent c )
  {

    // Minimum is two labels wide, preferred five, maximum unbounded; the height is always
    // myheight, so layout managers cannot stretch it vertically.
    return new Dimension(
            2 * labellength,
            myheight );
  }

  /** Frage die bevorzugte Größe der entsprechenden Komponente ab. */
  @Override
  public Dimension getPreferredSize( JComponent c )
  {
    return new Dimension( 5 * labellength, myheight );
  }

  /** Frage die maximale Größe der entsprechenden Komponente ab. */
  @Override
  public Dimension getMaximumSize( JComponent c )
  {

    return new Dimension( Integer.MAX_VALUE,
                          myheight );
  }

  @Override
  public void mousePressed( MouseEvent e )
  {

    // Presses on a non-showable timeline start no drag.
    if( !timeline2.isShowable() )
      return;

    // Subtracts the top inset so y matches the translated coordinates used by paint.
    int y = e.getY() - timeline2.getInsets().top;

    dragstartx = e.getX();

    // Only a press in the own band with a valid booking can grab it; the start edge is tested
    // before the end edge, and with enlargeOnly set only the end edge can be grabbed.
    if( y >= owntop && timeline2.isValidBooking() ) {
      // Poll in own area

      if( Math.abs( dragstartx - startbookingx ) < DRAGCATCHAREA &&
          !timeline2.isEnlargeOnly() )
        dragmode = DRAGSTARTBOOKING;
      else if( Math.abs( dragstartx - endbookingx ) < DRAGCATCHAREA )
        dragmode = DRAGENDBOOKING;
      else if( dragstartx > startbookingx &&
               dragstartx < endbookingx &&
               !timeline2.isEnlargeOnly() )
        dragmode = DRAGBOOKING;

      // Snapshots the booking and window at press time so every drag step is computed from these
      // values rather than accumulated.
      if( dragmode != DRAGNONE ) {
        dragitemstart = timeline2.getBookStart();
        dragitemend = timeline2.getBookEnd();

        anylength = XDate.independent( dragitemstart ).distance(
                dragitemend );
        showstart = timeline2.getShowStart();
        timeline2.setDragging( true );

        return;
      }
    }

    // Any other press, including one in the own band off the booking, drags the visible window;
    // the scale is refreshed first so secperpix matches the current width.
    dragmode = DRAGTIME;

    prepareDrawingPoints();

    dragitemstart = timeline2.getShowStart();
    dragitemend = timeline2.getShowEnd();

    timeline2.setDragging( true );
  }

  @Override
  public void mouseReleased( MouseEvent e )
  {

    // Ending a window drag calls distribShowintv, ending a booking drag calls getBookIntv; both
    // then clear the mode and repaint everything.
    if( dragmode == DRAGTIME ) {
      timeline2.distribShowintv();
    }

    if( dragmode == DRAGSTARTBOOKING ||
        dragmode == DRAGENDBOOKING ||
        dragmode == DRAGBOOKING ) {
      timeline2.getBookIntv();
    }

    dragmode = DRAGNONE;
    timeline2.setDragging( false );

    timeline2.repaint();
  }

  @Override
  public void mouseClicked( MouseEvent e )
  {
  }

  @Override
  public void mouseEntered( MouseEvent e )
  {
  }

  @Override
  public void mouseExited( MouseEvent e )
  {
  }

  @Override
  public void mouseDragged( MouseEvent e )
  {
    int x = e.getX();
    int o;

    switch( dragmode ) {

      case DRAGNONE:
        break;

      case DRAGTIME:
        // Moving right gives a negative offset, so the window moves earlier and the content
        // follows the pointer; with secperpix 6, ten pixels right shifts both ends by minus 60
        // seconds.
        o = Double.valueOf( ( dragstartx - x ) * secperpix ).intValue();
        anystart = dragitemstart.builder().addSeconds( o ).build();
        anyend = dragitemend.builder().addSeconds( o ).build();

        timeline2.setInterval( anystart, anyend );

        drawingpoints = timeline2.getBPSeq().getPoints(
                timeline2.getShowStart(),
                timeline2.getShowEnd() );

        timeline2.repaint();

        break;

      case DRAGBOOKING:
        // Here the sign is reversed, so the booking follows the pointer. The start is snapped by
        // the booking model, the end is the snapped start plus the original length, snapped again.
        o = Double.valueOf( ( x - dragstartx ) * secperpix ).intValue();
        anystart = dragitemstart.builder().addSeconds( o ).build();
        anystart = timeline2.getBookingModel().thisOrNextEarlier( anystart );

        // The booking is updated and repainted only when the snapped start actually changes, not
        // for every pixel moved.
        if( !anystart.equalsXDate( timeline2.getBookStart() ) ) {
          anyend = timeline2.getBookingModel()
                  .thisOrNextEarlier(
                          anystart
                            .builder()
                            .add( anylength ).build() );

          timeline2.setBooking( anystart, anyend );

          timeline2.distribBooking();

          // Repaints only from owntop down; paint then skips the other bookings because the clip
          // does not reach the top.
          timeline2.repaint( 0, owntop, Integer.MAX_VALUE, myheight );
        }
        break;

      case DRAGSTARTBOOKING:
        // The start edge cannot reach or pass the end pixel. The new start is x pixels after the
        // window start captured at press; x 120 with secperpix 6 gives 720 seconds, before
        // snapping.
        if( x >= endbookingx )
          break;

        o = Double.valueOf( x * secperpix ).intValue();
        anystart = timeline2.getBookingModel()
                .thisOrNextEarlier(
                        showstart.builder().addSeconds( o ).build() );

        if( !anystart.equalsXDate( timeline2.getBookStart() ) ) {
          timeline2.setBookStart( anystart );

          timeline2.distribBooking();

          timeline2.repaint( 0, owntop, Integer.MAX_VALUE, myheight );
        }
        break;

      case DRAGENDBOOKING:
        // Mirror of the start edge case: the end cannot reach or pass the start pixel.
        if( x <= startbookingx )
          break;

        o = Double.valueOf( x * secperpix ).intValue();
        anyend = timeline2.getBookingModel()
                .thisOrNextEarlier(
                        showstart.builder().addSeconds( o ).build() );

        if( !anyend.equalsXDate( timeline2.getBookEnd() ) ) {
          timeline2.setBookEnd( anyend );

          timeline2.distribBooking();

          timeline2.repaint( 0, owntop, Integer.MAX_VALUE, myheight );
        }
        break;
    }
  }

  @Override
  public void mouseMoved( MouseEvent e )
  {
    int x = e.getX();
    int[] boundaries;

    // Tooltips only apply in the upper band; the scan stops with no tooltip at the first range
    // starting right of x.
    if( e.getY() < otherbottom && tooltiprawdata.size() > 0 ) {

      for( Object[] astup: tooltiprawdata ) {

        boundaries = (int[])astup[ 0 ];

        if( boundaries[ 0 ] > x ) { // not in the bookings
          timeline2.setToolTipText( null );
          return;
        }

        // x lies inside this range, bounds included; the component is registered with the shared
        // ToolTipManager because setting a null tooltip text unregisters it.
        if( boundaries[ 1 ] >= x ) {

          ToolTipManager.sharedInstance().registerComponent( timeline2 );

          final String tttext = (String)astup[ 1 ];

          SwingUtilities.invokeLater( () -> {timeline2
                  .setToolTipText( tttext );} );

          try {
            // A NullPointerException here, such as from a missing footer, is swallowed so the
            // tooltip still shows.
            timeline2.footer.setText( tttext );
          } catch( NullPointerException npe ) {
          }

          return;
        }
      }
      timeline2.setToolTipText( null );
    } else {
      timeline2.setToolTipText( null );
    }
  }

  @Override
  public void componentResized( ComponentEvent e )
  {
    // A new width changes the pixels per second, so the scale and tick points are recomputed.
    prepareDrawingPoints();
  }

  @Override
  public void componentHidden( ComponentEvent e )
  {
  }

  @Override
  public void componentMoved( ComponentEvent e )
  {
  }

  @Override
  public void componentShown( ComponentEvent e )
  {
  }

  /** Berechne die Daten, die notwendig sind, um die Darstellung anzupassen, wie
   * Breite und BeginnZeitpunkt bzw. EndeZeitpunkt der Anzeige. */
  public void prepareDrawingPoints()
  {
    // With zero width, such as before layout, the previous scale is kept, avoiding a division that
    // would yield zero pixels per second.
    int compwidth = timeline2.getSize().width;

    if( compwidth > 0 ) {
      pixpersec = Integer.valueOf( compwidth ).doubleValue() /
                  (double)( timeline2.getShowEndSec() -
                            timeline2.getShowStartSec() );

      secperpix = 1.0 / pixpersec;

      // Converts the label room to seconds, truncated to whole seconds, and passes it to getPoints
      // with the shown window.
      tll = XDate.create(
              Float.valueOf( (float)( labellength * secperpix ) ).intValue() );

      try {

        drawingpoints = timeline2.getBPSeq().getPoints(
                timeline2.getShowStart(),
                timeline2.getShowEnd(),
                tll );

      } catch( NullPointerException npe ) {
        // Without a point sequence paint simply draws no ticks.
        drawingpoints = null;
      }
    }
  }

  private int[] calcStartEndPixel( XDate bookingstart, XDate bookingend )
  {

    // Clamps the interval to the shown window and returns null when nothing of it is visible.
    long start = bookingstart.asSeconds();
    long end = bookingend.asSeconds();

    long showstart = timeline2.getShowStartSec();
    long showend = timeline2.getShowEndSec();

    if( start < showstart )
      start = showstart;

    if( end > showend )
      end = showend;

    int[] ret;

    if( end <= start || start > showend || end < showstart )
      ret = null;
    else {

      ret = new int[]{
        Double.valueOf( ( start - showstart ) * pixpersec ).intValue(),
        Double.valueOf( ( end - showstart ) * pixpersec ).intValue()};

      // Keeps very short bookings at least one pixel wide; showstart 1000, pixpersec 0.1 and a
      // booking from 1000 to 1005 give 0 and 0, widened to 0 and 1.
      if( ret[ 1 ] - ret[ 0 ] < 1 )
        ret[ 1 ] = ret[ 0 ] + 1;
    }

    return ret;
  }

  /** Malt einen Zeitbereich in einer beliebigen Farbe
   * in den angegebenen vertikalen Grenzen.
   * @param g der zu benutzende Grafikkontext
   * @param start Beginnzeit des zu malenden Zeitbereichs (inkl.)
   * @param end Endzeit des zu malenden Zeitbereichs (exkl.)
   * @param top obere vertikale Grenze des Bereichs
   * @param bottom untere vertikale Grenze des Bereichs
   * @param backgcolor Hintergrundfarbe für die Markierung
   * @return Ausmaße des gezeichneten Bereichs, wenn er sichtbar ist,
   * ansonsten null
   */
  protected int[] paintTimeRange( Graphics g,
          XDate start,
          XDate end,
          Color backgcolor,
          int top,
          int bottom )
  {
    // Fills from top down to bottom with the clamped pixel range, leaving the graphics colour set
    // to backgcolor.
    final int[] pixels = calcStartEndPixel( start, end );

    if( pixels != null ) {
      final int width = pixels[ 1 ] - pixels[ 0 ];

      g.setColor( backgcolor );

      g.fillRect( pixels[ 0 ],
                  top,
                  width,
                  bottom - top );
    }

    return pixels;
  }

  void paintOtherBookings( Graphics g, boolean calctts )
  {

    Color col;

    final Enumeration e = timeline2.getBookingList().enumerateDraw();
    int[] deviations;

    // The list is cleared even when calctts is false, so it is then left empty.
    tooltiprawdata.clear();

    while( e.hasMoreElements() ) {
      final Booking b = (Booking)e.nextElement();

      // Bookings with a state code not listed below stay black.
      col = Color.black; // fallback color

      // color by booking state code
      switch( b.getState() ) {

        case 1500:
          col = Color.magenta;
          break;
        case 3100:
          col = Color.yellow;
          break;
        case 3105:
          col = Color.yellow;
          break;
        case 3110:
          col = Color.yellow;
          break;
        case 3115:
          col = Color.yellow;
          break;
        case 3200:
          col = Color.blue;
          break;
        case 3210:
          col = Color.orange;
          break;
        case 3250:
          col = abocolor;
          break;
        case 3260:
          col = blockingabocolor;
          break;
        case 3270:
          col = Color.blue;
          break;
        case 3300:
          col = Color.cyan;
          break;

      }

      // Other bookings fill the upper band; a tooltip range is recorded only for visible bookings.
      deviations = paintTimeRange( g, b.getStart(), b.getEnd(), col,
                                   0, otherbottom );

      if( deviations != null && calctts ) {
        String tttext = MF.format( RB.getString(
                rb,
                "tooltip.rangetmpl" ),
                b.getStart()
                        .getI18NDate( true ),
                b.getEnd()
                        .getI18NDate( true ) );

        tooltiprawdata.add( new Object[]{
          deviations, tttext} );
      }
    }
  }

  @Override
  public void paint( Graphics g, JComponent c )
  {
    Insets ins = c.getInsets();

    // All drawing uses coordinates inside the insets; the translation is undone at the end, also
    // after a caught exception.
    g.translate( ins.left, ins.top );

    int usablewidth = c.getWidth() - ins.left - ins.right;

    // The layout and scale are recomputed on every paint, so font or size changes take effect
    // without further calls.
    initVerticalPositions();

    try {
      if( timeline2.isShowable() ) {

        prepareDrawingPoints();

        // paint other users bookings
        Rectangle rect = g.getClipBounds();

        // The other bookings and tooltip ranges are redrawn only when the clip starts at the top
        // and covers the whole upper band.
        if( rect.y < 1 &&
            rect.y + rect.height >= otherbottom ) {

          paintOtherBookings( g, true );
        }

        // boooking itself
        if( timeline2.isValidBooking() ) {

          // Red when not possible, orange when possible but mayBookTooLong, otherwise green; edge
          // pixels are updated only when the booking is visible.
          int[] boundaries = paintTimeRange(
                  g,
                  timeline2.getBookStart(),
                  timeline2.getBookEnd(),
                  timeline2.isPossible() ?
                          ( timeline2.mayBookTooLong() ? Color.orange :
                            Color.green ) : Color.red,
                  owntop,
                  myheight );

          if( boundaries != null ) {
            startbookingx = boundaries[ 0 ];
            endbookingx = boundaries[ 1 ];
          }
        }

        if( drawingpoints != null ) {

          g.setColor( timeline2.getForeground() );

          int label_x;
          String label_string;
          int label_len;
          int label_halflen;

          int x;
          XDate scanner;
          // A point on a day other than the last labelled one gets a date label when showDate is
          // set, all others a time label; dfromref changes only when a label fits, so a day whose
          // date label was clipped tries again at its next point.
          int dfromref = 0; // days since 1.1.1600

          for( int i = 0; i < drawingpoints.size(); i++ ) {

            scanner = drawingpoints.get( i );
            // Pixel offset of the point from the window start, truncated.
            x = Double.valueOf(
                    ( scanner.asSeconds() -
                      timeline2.getShowStartSec() ) *
                    pixpersec ).intValue();

            int thisdfromref = scanner.daysFrom1600();

            if( timeline2.isShowDate() &&
                thisdfromref != dfromref ) {

              label_string = scanner.getDM();

              label_len = datefontmetrics.stringWidth( label_string );
              label_halflen = label_len / 2;
              label_x = x - label_halflen;

              // draw only labels completely into paint area
              if( label_x >= 0 && label_x + label_len < usablewidth ) {

                // Tick above and below the label, leaving the label text itself unobstructed.
                g.drawLine( x, 0, x, dateuppertick );
                g.setFont( datelabelfont );
                g.drawString( label_string, label_x, datey );

                g.drawLine( x, datelowertick, x, myheight );
                dfromref = thisdfromref;
              }
            } else {
              label_string = scanner.getHM();

              label_len = timefontmetrics.stringWidth( label_string );
              label_halflen = label_len / 2;
              label_x = x - label_halflen;

              if( label_x >= 0 && label_x + label_len < usablewidth ) {

                g.drawLine( x, 0, x, timeuppertick );
                g.setFont( timelabelfont );
                g.drawString( label_string, label_x, timey );

                g.drawLine( x, timelowertick, x, myheight );
                dfromref = thisdfromref;
              }
            }
          }
        }

      } else {
        // not showable
        g.setColor( inactforecol );
        // The message is centred on the full component width, ignoring the insets.
        g.setFont( timelabelfont );
        g.drawString( notavailstring,
                      ( timeline2.getSize().width - notavailwidth ) / 2,
                      timey );
      }

    } catch( NullPointerException npe ) {
    }

    g.translate( -ins.left, -ins.top );
  }
}
