/*
 * Paints a translucent white layer with a centred row of three rounded red blocks whose opacity
 * pulses out of phase, repainted every 200 ms while the panel is shown. The empty mouse, motion
 * and key listeners make the panel receive those events itself, so when it is used as a glass pane
 * they don't reach the components beneath it.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Zeigt "Seifenblasen" an, die entlang eines Pfads laufen.
 */
public class FadingGlassPanel extends JPanel {

	private static final int blocksize = 20;
	private static final int blockgap = 5;
	private static final int blockcount = 3;
	private static final int arcsize = 25;
	private static final int period = 3000;
	private final Timer mytimer;
	private long starttime;

	public FadingGlassPanel() {
		super();
		super.setOpaque( false );
		this.addMouseListener( new MouseAdapter() {
		} );
		this.addMouseMotionListener( new MouseMotionAdapter() {
		} );
		this.addKeyListener( new KeyAdapter() {
		} );
		// Coalescing merges timer events that pile up while the event queue is busy into one
		// repaint.
		this.mytimer = new Timer( 200, e -> repaint() );
		mytimer.setRepeats( true );
		mytimer.setCoalesce( true );

		// The timer runs only between componentShown and componentHidden.
		this.addComponentListener( new ComponentAdapter() {

			@Override
			public void componentShown( final ComponentEvent e ) {
				FadingGlassPanel.this.mytimer.start();
			}

			@Override
			public void componentHidden( final ComponentEvent e ) {
				FadingGlassPanel.this.mytimer.stop();
			}
		} );
	}

	@Override
	public void paintComponent( final Graphics g ) {
		super.paintComponent( g );
		final int width = this.getWidth();
		final int height = this.getHeight();
		final Graphics2D g2d = (Graphics2D) g;
		g2d.setColor( new Color( 255, 255, 255, 196 ) );
		g2d.fillRect( 0, 0, this.getWidth(), this.getHeight() );
		// timepos lies in 0..2999 and is lowered by 1000 for each further block; the absolute sine
		// gives factor 0..1 and alpha 32..228. Example: at 1500 the blocks see 1500, 500 and -500,
		// giving alphas 228, 130 and 130.
		int timepos = (int) (((System.currentTimeMillis()
				- starttime)) % period);
		final int incrfactor = period / 3;
		// The row is 3*20 + 2*5 = 70 pixels wide, so x = (width - 70) / 2 and y = (height - 20) /
		// 2 centre it.
		final Point start = new Point( (width - (blockcount * blocksize
				+ (blockcount - 1) * blockgap)) / 2, (height
				- blocksize) / 2 );
		for ( int i = 0; i < blockcount; i++ ) {
			double factor = Math.abs( Math.sin( Math.PI * timepos
					/ period ) );
			g2d.setColor( new Color( 160, 24, 24, 32
					+ (int) (196 * factor) ) );
			g2d.fillRoundRect( start.x, start.y, blocksize,
				blocksize, arcsize, arcsize );
			start.x = start.x + blocksize + blockgap;
			timepos -= incrfactor;
		}
	}
}
