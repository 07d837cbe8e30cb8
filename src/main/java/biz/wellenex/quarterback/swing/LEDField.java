package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/** <p>A LEDField represents something <EM>like</EM> an LED field, or more
    than one LED.</p>

    <P>The semantics of a LEDField are different from the semantics
    of the LED class. While the LED class wants to display a single LED,
    a LEDField displays an arbitrary number of LEDs.</P>

    <P>The number of LEDs, their sizes and distances are specified when the
    LEDField is constructed.</P>

    <P>The LEDs are set by an <CODE>int[]</CODE> given by the user of the
    LEDField. Each entry describes one column; its bits, starting with the
    least significant one, switch the LEDs of that column from top to bottom.
    Missing entries are treated as 0.</P>

    <P>The next paint can either redraw the whole field (FULL) or scroll
    the columns one to the left and draw only the last column (LEFTSCROLL).</P>
*/
public class LEDField extends javax.swing.JComponent {

    private final int xcount, ycount, xsize, ysize, xdist, ydist, xshift, yshift;
    private Color drawcolor, offcolor, bkcolor;
    private final Dimension mysize;
    private boolean autorepaint, issquare, drawoff;
    private int values[];
    private int drawmode;

    public final static int FULL = 1;
    public final static int LEFTSCROLL = 2;

    public LEDField(int xcount, int ycount,
        int xsize, int ysize, int xdist, int ydist) {
            super();
            drawmode = FULL;

            this.xcount = xcount;
            this.ycount = ycount;
            this.xsize = xsize;
            this.ysize = ysize;
            this.xdist = xdist;
            this.ydist = ydist;

            // Step from one LED's origin to the next, e.g. xsize 5 and xdist 2 give 7 pixels per
            // column.
            xshift = this.xsize + this.xdist;
            yshift = this.ysize + this.ydist;

            drawcolor = Color.red;
            offcolor = drawcolor.darker().darker();
            bkcolor = null;
            autorepaint = false;
            issquare = false;
            drawoff = true;
            // n LEDs plus n-1 gaps between them, e.g. 10 columns of size 5 with distance 2 give
            // 10*5 + 9*2 = 68 pixels.
            mysize = new Dimension((this.xcount * this.xsize) + (this.xcount - 1)
                        * this.xdist, (this.ycount * this.ysize) + (this.ycount - 1) * this.ydist);
    }
///////// sizing
    @Override
    public java.awt.Dimension getMaximumSize() { return mysize; }

    @Override
    public java.awt.Dimension getMinimumSize() { return mysize; }

    @Override
    public java.awt.Dimension getPreferredSize() { return mysize; }

    @Override
    public void invalidate() {
        // A scroll needs the previous pixels in place, so any layout change forces the next paint
        // to redraw everything.
        drawmode = FULL;
        super.invalidate();
    }
///////// sizing

///////// property handling
    public void setAutoRepaint(boolean how) { autorepaint = how; }

    public boolean isAutoRepaint() { return autorepaint; }

    public void setSquare(boolean how) { issquare = how; }

    public boolean isSquare() { return issquare; }

    public void setDrawOff(boolean how) { drawoff = how; }

    public boolean isDrawOff() { return drawoff; }

    public void setColor(Color dc) {
        drawcolor = dc;
        offcolor = drawcolor.darker().darker();
        if(autorepaint)
            repaint();
    }

    @Override
    public void setBackground(Color bk) {
        bkcolor = bk;
        if(autorepaint)
            repaint();
    }

    /**
     * Does not repaint by itself. Any value other than LEFTSCROLL paints the whole field.
     */
    public void setNextPaintMode(int how) {
        drawmode = how;
    }

    public void setValues(int values[]) {
        this.values = values;
        if(autorepaint)
            repaint();
    }
///////////// DRAWING
    private void paintColumn(java.awt.Graphics g, int column, int xpos) {
        int mask = 1, ypos = 0;

        // Bit i of the column value switches row i, counted from the top. Bits at or above ycount
        // are ignored.
        for(int i=0;i<ycount;i++, mask <<= 1, ypos += yshift) {
            if((column & mask)!=0)
                g.setColor(drawcolor);
            else {
                // With drawoff false, unlit LEDs are not painted at all and whatever lies beneath
                // shows through.
                if(drawoff)
                    g.setColor(offcolor);
                else
                    continue;
            }

            if(issquare)
                g.fillRect(xpos, ypos, xsize, ysize);
            else
                g.fillOval(xpos, ypos, xsize, ysize);
        }
    }

    private void paintFully(Graphics g) {
        if(bkcolor!=null) {
            Dimension size = getSize();
            g.setColor(bkcolor);
            g.fillRect(0, 0, size.width, size.height);
        }

        int xpos = 0;

        for(int col=0;col<xcount;) {
            // setValues must have been called before the first paint. Columns beyond the array's
            // end are drawn as 0.
            paintColumn(g, col<values.length? values[col]: 0, xpos);
            col++; xpos += xshift;
        }
    }

    /**
     * Moves the existing image one column step to the left, then paints only the rightmost column
     * from values. The background is not refilled here.
     */
    private void paintLeftScroll(Graphics g) {
        // columns are scrolled one to the left
        int sshift = xsize + xdist;

        // the first column is lost
        g.copyArea(sshift, 0, mysize.width-sshift, mysize.height, -sshift, 0);

        // and the new one is the last
        paintColumn(g, (xcount - 1) < values.length? values[xcount - 1]: 0, (xcount - 1) * xshift);
    }

    @Override
    public void paint(Graphics g) {
        switch(drawmode) {
            case LEFTSCROLL:
                paintLeftScroll(g);
                break;

            default:
                paintFully(g);
        }

        // The mode applies to one paint only, so LEFTSCROLL must be set again before each
        // scrolling repaint.
        drawmode = FULL;
    }
///////////// DRAWING

}
