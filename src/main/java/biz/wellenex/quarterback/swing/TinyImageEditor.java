/*
 * Lets the user crop, rescale and re-encode one image, then hands the result back as bytes.
 * setImage keeps the caller's encoded bytes, and restoreImage decodes them into losslessimage.
 * Crop and rescale replace losslessimage with a new RGB buffer. createResultBytes then encodes it
 * as JPEG at lossyquality or as PNG into resultbytes, and showImage updates the preview and the
 * size label. The public methods that change state repost themselves onto the event dispatch
 * thread. getImage returns the original bytes until an edit sets edited, and every change of
 * edited fires an "EDITED" property change.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Small editor panel for cropping, rescaling and recompressing an image.
 */
public class TinyImageEditor extends JPanel
{

  // static
  private   static final    Hotkeys                      hotkeys =
			    new Hotkeys();
  /**
   * Shared by all instances for the percent field of the rescale dialog; with two fraction digits
   * a factor of 0.5 formats as 50.00 percent in the locale's style.
   */
  private   static final    NumberFormat   percentformatter =
					    NumberFormat.getPercentInstance();
  static
  {
    percentformatter.setMinimumFractionDigits (2);
    percentformatter.setMaximumFractionDigits (2);
  }

  private   final   ResourceBundle         rb;
  private   final   ScalingImagePane        sip;
  //
  private   final   JButton         rescalebutton,
				    cropbutton,
				    jqbutton,
				    undobutton;
  private   final   JRadioButton  lossybutton,
				  losslessbutton;
  private   final   JLabel                 imageinfolabel;
  private   final   Box                            buttonbox;
  //
  private   byte[]                        originalbytes;
  /**
   * losslessimage holds the current working pixels and is replaced by each crop or rescale;
   * lossyimage is decoded back from the JPEG result so the preview shows compression artifacts,
   * and in lossless mode it is the same object as losslessimage.
   */
  private   BufferedImage                   losslessimage,
				    lossyimage;
  /**
   * Holds the last encoding of losslessimage, or null when the writer failed; it is only read
   * while edited is true.
   */
  private   byte[]                            resultbytes;
  /**
   * originallossy is the mode passed to setImage and is restored by undo; lossy is the mode
   * currently chosen with the radio buttons.
   */
  private   boolean                    originallossy,
				    lossy,
				    edited;
  /**
   * Pixel size of losslessimage, recomputed by every showImage and 0 when the bytes could not be
   * decoded; the rescale dialog derives its factor from these.
   */
  private   int                    xsize, ysize;
  // relative size
  private   float                                resizefactor;
  // scale 0 ...1 - 1.0 means "no" compression (strong quality)
  private   float                             lossyquality;


  /**
   * Builds the label, preview and button row, which stay hidden until setImage. edited starts as
   * true so that the first restoreImage's setEdited(false) is a real change: it disables undo and
   * fires "EDITED".
   */
  public TinyImageEditor()
  {
    super();

    rb = RB.getBundle (this);
    setLayout (new BorderLayout());

    add ("North", imageinfolabel = new JLabel (" "));
    imageinfolabel.setHorizontalAlignment (JLabel.CENTER);
    imageinfolabel.setBorder (new CompoundBorder (
			      BorderFactory.createEmptyBorder(3,3,3,3),
			      new CompoundBorder (
				      BorderFactory.createBevelBorder (
							    BevelBorder.LOWERED),
				      BorderFactory.createEmptyBorder(3,3,3,3))));

    add ("Center", sip = new ScalingImagePane());

// Button box at bottom

    buttonbox = Box.createHorizontalBox();
    buttonbox.add (Box.createHorizontalGlue());
    //
    buttonbox.add (cropbutton = TOM.makeJButton (rb,"button.crop"));
    buttonbox.add (rescalebutton = TOM.makeJButton (rb,"button.rescale"));
    buttonbox.add (Box.createHorizontalStrut (15));
    //
    buttonbox.add (losslessbutton = TOM.makeJRadioButton (rb,
							  "button.lossless"));
    buttonbox.add (lossybutton    = TOM.makeJRadioButton (rb,
							  "button.lossy"));
    ButtonGroup         bg  = new ButtonGroup();
    bg.add (losslessbutton);
    bg.add (lossybutton);
    buttonbox.add (jqbutton   = TOM.makeJButton (rb,"button.jpegquality"));
    buttonbox.add (Box.createHorizontalStrut (15));
    //
    buttonbox.add (undobutton = TOM.makeJButton (rb,"button.undo"));
    buttonbox.add (Box.createHorizontalGlue());
    buttonbox.setBorder (BorderFactory.createEmptyBorder(5,5,5,5));
    //
    add ("South", buttonbox);

// listener for buttons etc.

    cropbutton.addActionListener
			    ((ActionEvent ae) -> {
				processCrop();
			    });
    rescalebutton.addActionListener
			    ((ActionEvent ae) -> {
				showRescaleDialog();
			    });
    jqbutton.addActionListener
			    ((ActionEvent ae) -> {
				showJpegQualityDialog();
			    });
    undobutton.addActionListener
			    ((ActionEvent ae) -> {
				restoreImage();
			    });
    // prepare, but *not* explicitely calling showImage
    lossyquality   = 0.7f;
    // Shared by both radio buttons; it returns early when the clicked button already matches the
    // current mode, so only a real switch marks the image edited and re-encodes it in the other
    // format.
    ActionListener  lalis  = (ActionEvent ae) -> {
				boolean wants_lossy = lossybutton.isSelected();

				if (wants_lossy == lossy)
				    return;

				lossy   = wants_lossy;
				jqbutton.setEnabled (wants_lossy);
				setEdited (true);
				createAndShowResultBytes();
			    };
    losslessbutton.addActionListener (lalis);
    lossybutton.addActionListener    (lalis);

    // enable crop button depending on flag
    sip.setRectangleSelectable (true);
    // Reacts to every property change of the pane, not only to selection changes, and so keeps the
    // crop button in step with whether a rectangle is selected.
    sip.addPropertyChangeListener
			    ((PropertyChangeEvent pcv) -> {
				cropbutton.setEnabled
					(sip.isRectangleSelected());
			    });

// state

    originalbytes = null;

    // hide image stuff
    imageinfolabel.setVisible (false);
    sip.setVisible (false);
    buttonbox.setVisible (false);

    // ensure "real" change when calling setImage
    edited = true;
  }


  /**
   * clears the content and hides the image components.
   */
  public void clear()
  {
    // Called from another thread, it reposts itself so that Swing components and fields are only
    // touched on the event dispatch thread.
    if (! SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater (() -> clear());
      return;
    }

    originalbytes = null;

// hide image stuff
    imageinfolabel.setVisible (false);
    sip.setVisible (false);
    buttonbox.setVisible (false);

    // With originalbytes null and edited false, getImage now returns null.
    setEdited (false);
  }


  // always recalculates
  public void setImage (byte[] originalbytes, boolean  lossy)
  {
    // Reposts itself like clear; the lambda captures the arguments, so the later run uses the same
    // array and flag.
    if (! SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater (() -> setImage (originalbytes, lossy));
      return;
    }

    // The array is kept as given, not copied, and is decoded again on every undo.
    this.originalbytes = originalbytes;
    this.originallossy = lossy;

    imageinfolabel.setVisible (true);
    sip.setVisible (true);
    buttonbox.setVisible (true);

    // Shares one path with the undo button, so a new image always starts unedited in its own lossy
    // or lossless mode.
    restoreImage();
  }


  public byte[]  getImage()
  {
    // An unedited image hands back the bytes passed to setImage unchanged. Once edited, the last
    // re-encoded JPEG or PNG is returned, or null if that encoding failed.
    return (edited)  ?  resultbytes
		     :  originalbytes;
  }


  public boolean isLossy()
  {
    return lossy;
  }


  public boolean isEdited()
  {
    return edited;
  }


  /**
   * Does nothing when the value is unchanged, so "EDITED" fires only on real transitions, and undo
   * is enabled exactly while edited is true.
   */
  private void setEdited (boolean wanted)
  {
    if (wanted == edited)
      return;
    boolean old  = edited;
    edited	 = wanted;
    undobutton.setEnabled (edited);
    firePropertyChange ("EDITED", old,edited);
  }


  private void restoreImage()
  {
    if (originalbytes == null)
      return;

    // initialize settings
    lossy   = originallossy;
    // Cleared before showImage so the preview uses losslessimage and the label shows the size of
    // the original bytes.
    setEdited (false);

    // create Image
    try {
	 // ImageIO.read returns null when no registered reader recognizes the bytes; that case and an
	 // exception both leave crop and rescale disabled.
	 losslessimage = ImageIO.read (
			    new ByteArrayInputStream (originalbytes));
	 cropbutton.setEnabled (losslessimage != null);
	 rescalebutton.setEnabled (losslessimage != null);
    }
    catch (Exception e)
    {
	// no image
	losslessimage	= null;
	cropbutton.setEnabled (false);
	rescalebutton.setEnabled (false);
    }
    // setSelected fires no ActionEvent, so the mode listener is not run and edited stays false.
    if (lossy)
      lossybutton.setSelected (true);
    else
      losslessbutton.setSelected (true);
    jqbutton.setEnabled (lossy);

    // rest follows from this
    showImage();
  }


  // always recalculates label and size
  private void showImage()
  {
    if (originalbytes == null)
      return;

    // Before any edit the decoded original is shown even for a lossy original; the re-decoded JPEG
    // is shown only after an edit in lossy mode.
    sip.setImage (edited  &&  lossy ?   lossyimage
				    :	losslessimage);
    xsize	= (losslessimage != null) ? losslessimage.getWidth() : 0;
    ysize	= (losslessimage != null) ? losslessimage.getHeight() : 0;
    // Size in KiB rounded to three decimals: 1000 bytes give 0.9765625, times 1000 is 976.5625,
    // rounded 977, divided back 0.977. A failed encoding shows 0.
    float size  = (edited)  ?  Math.round (
					(resultbytes != null ? resultbytes.length : 0)
					/ 1024f * 1000f) / 1000f
			    :  Math.round (
					originalbytes.length / 1024f * 1000f)
					/ 1000f;

    imageinfolabel.setText (MF.format (
					RB.getString (rb,
					       "imageinfo.tmpl"),
					size, xsize, ysize));
    // Crop stays off after each redisplay until the pane reports a selected rectangle through its
    // property change.
    cropbutton.setEnabled (false);
  }


  /**
   * Encodes losslessimage into resultbytes, as JPEG if lossy, else as PNG.
   */
  private void createResultBytes()
  {
    if (originalbytes == null)
      return;

    ImageWriter                   iw;
    // Uses the first writer found for the format; when there is none, bos stays empty and
    // resultbytes becomes a zero-length array, not null.
    Iterator<ImageWriter>         iit  =
					 ImageIO.getImageWritersByFormatName
							   (lossy  ? "JPG"
							           : "PNG");
    ByteArrayOutputStream         bos;

    bos = new ByteArrayOutputStream();
    if (iit.hasNext())
    {
	IIOImage                iioi;
	ImageWriteParam         iwparm;
	MemoryCacheImageOutputStream   mciios;

	iw = iit.next();
	iwparm	= iw.getDefaultWriteParam();
	// The explicit mode must be set before setCompressionQuality, which otherwise throws
	// IllegalStateException; 1.0 keeps most quality.
	if (lossy)
	{
	  iwparm.setCompressionMode
	    (ImageWriteParam.MODE_EXPLICIT);
	  iwparm.setCompressionQuality (lossyquality);
	}

	// Cached output reaches bos only when the stream is flushed or closed; the finally block
	// closes it before toByteArray is read below.
	mciios = new MemoryCacheImageOutputStream (bos);
	iw.setOutput (mciios);

	// Writes the pixels without thumbnails or metadata.
	iioi = new IIOImage (losslessimage,  null, null);
	try {
	      iw.write (null, iioi, iwparm);
	} catch (IOException ioe) {
	      // e.g. a JPEG of an image with alpha: there is no result, not the empty or cut bytes
	      bos = null;
	}
	finally {
	      try {
		    mciios.close();
	      } catch (IOException cioe) {}
	      iw.dispose();
	}
    }

    resultbytes = (bos != null) ? bos.toByteArray() : null;

    // create related image
    if (lossy)
    {
      try {
	    // The JPEG bytes are decoded again for the preview; in lossless mode the else branch
	    // reuses losslessimage, since PNG keeps the pixels.
	    lossyimage = (resultbytes != null) ? ImageIO.read (
				new ByteArrayInputStream (resultbytes)) : null;
      }
      catch (IOException ioe)
      {
	lossyimage = null;
      }
    }
    else
      lossyimage  = losslessimage;
  }


  private void createAndShowResultBytes()
  {
    createResultBytes();
    showImage();
  }


  /**
   * Opens a modal dialog whose slider sets the JPEG quality in hundredths. It keeps the old
   * quality and edited flag so Cancel can restore them, and it re-encodes after the slider
   * settles.
   */
  private void showJpegQualityDialog()
  {
    JDialog dlg =
	new JDialog (
		QSwingUtilities.getOutermostFrameOf (this),
		RB.getString (rb,"jpeg.frametitle"),
		true);

    dlg.setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);

    JPanel                 dp  =  (JPanel) dlg.getContentPane();
    JLabel                 explainlabel;
    JSlider                jslider;
    JButton                oked,
			   cancd;
    // remember old values for cancel operation
    float oldlossyquality = lossyquality;
    boolean oldedited = edited;

    explainlabel  = TOM.makeJLabel (rb,"jpeg.explain");
    // Maps the quality to slider steps, for example 0.7 to 70.
    jslider	  = new JSlider (0,100, (int) (lossyquality*100));
    jslider.setMajorTickSpacing (10);
    jslider.setPaintTicks (true);
    jslider.setPaintTrack (true);
    jslider.setPaintLabels (true);
    jslider.setBorder (BorderFactory.createEmptyBorder (5,10,5,10));

    oked   = TOM.makeJButton (rb,"dlg.okbutton");
    cancd  = TOM.makeJButton (rb,"dlg.cancelbutton");

    Box    b = Box.createHorizontalBox();
    b.add (Box.createHorizontalGlue());
    b.add (oked);
    b.add (cancd);
    b.add (Box.createHorizontalGlue());

    dp.add ("North", explainlabel);
    dp.add ("Center", jslider);
    dp.add ("South", b);

    dlg.pack();

    Dimension  s = dlg.getSize();

    // Widens the packed dialog to at least 400 pixels so the labeled slider has room.
    if (s.width < 400)
      dlg.setSize (new Dimension (400, s.height));
    dlg.setResizable (false);

    // define listeners and stuff
    ActionListener   cblis = (ActionEvent ae) -> {
				     // Locks the controls and shows the computing text first. Encoding runs in a
				     // later event so that text can paint, and a further later event unlocks the
				     // controls after the work.
				     oked.setEnabled (false);
				     cancd.setEnabled (false);
				     jslider.setEnabled (false);
				     explainlabel.setText (
					RB.getString (rb,
						"dlg.compute"));

				     SwingUtilities.invokeLater
					 (() -> {
				    float actlossyquality =
						  jslider.getValue() / 100f;
				    // Skips re-encoding when the slider value equals the current quality, for
				    // example slider 70 against quality 0.7.
				    if (Math.abs (actlossyquality
						  - lossyquality) > 0.001)
				    {
					lossyquality = actlossyquality;
					createAndShowResultBytes();
				    }
				    SwingUtilities.invokeLater
					 (() -> {
					    oked.setEnabled (true);
					    cancd.setEnabled (true);
					    jslider.setEnabled (true);
					    explainlabel.setText (
						RB.getString (rb,
							"jpeg.explain"));
					 });
				     });
				 };

    // modes for buttons
    cancd.addActionListener
			    ((ActionEvent ae) -> {
			    // restore old values
				lossyquality = oldlossyquality;
				// Restores the quality and flag, then encodes again so resultbytes and the preview
				// match the restored quality.
				setEdited (oldedited);
				createAndShowResultBytes();
				dlg.dispose();
			    });
    oked.addActionListener
			    ((ActionEvent ae) -> {
				// Runs the computation directly, with a null event, so the current slider value is
				// applied even if the timer has not fired yet.
				cblis.actionPerformed (null);
				setEdited (true);
				dlg.dispose();
			    });
    // coalesce slider events - compute only after the value settled
    Timer   timer = new Timer (500, cblis);
    // A single-shot timer that each restart pushes back, so a burst of slider changes leads to one
    // encoding 500 ms after the last one.
    timer.setCoalesce (true);
    timer.setRepeats (false);
    cancd.addActionListener ((ActionEvent ae) -> timer.stop());
    // the action for the slider
    jslider.addChangeListener
			    ((ChangeEvent ce) -> {
				// Ignores changes while the knob is still being dragged; only settled values
				// restart the timer.
				if (! jslider.getValueIsAdjusting())
				  timer.restart();
			    });

    // when the dialog is shown, mark as edited and run the computation once
    dlg.addComponentListener (new ComponentAdapter()
			     {
				@Override
				public void componentShown (ComponentEvent ce)
				{
				   // On first display the image is marked edited and encoded at the current
				   // quality; the following cblis then finds the slider value equal to the quality
				   // and only cycles the controls.
				   SwingUtilities.invokeLater
					    (() -> {
						setEdited (true);
						createAndShowResultBytes();
						cblis.actionPerformed (null);
					    });
				}
			     });

    QSwingUtilities.showWindow (dlg);
  }


  /**
   * This calls processRescale() at the end.
   */
  private void showRescaleDialog()
  {
    // Opens a modal dialog with width and height fields tied to each other through one scale
    // factor, and a read-only percent field. OK passes the typed size to processRescale.
    JDialog   rrdlg =
		    new JDialog (
				 QSwingUtilities.getOutermostFrameOf (this),
				 RB.getString (rb,
						"resize.frametitle"),
				 true);
    rrdlg.setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);

    JPanel     dp  = (JPanel) rrdlg.getContentPane();

    dp.setLayout (GBC.gbl);

    JLabel     explabel  = TOM.makeJLabel (rb,"resize.explain");

    dp.add (explabel, GBC.relemC);

    NumericTextField   newHeightCB = new NumericTextField (6);
    NumericTextField   newWidthCB  = new NumericTextField (6);
    JTextField         percentCB   = new JTextField (6);
    JButton            closebutt   = TOM.makeJButton (rb,
						      "dlg.cancelbutton");
    JButton            okbutt      = TOM.makeJButton (rb,"dlg.okbutton");

    newHeightCB.setMinimumSize (newHeightCB.getPreferredSize());
    newWidthCB.setMinimumSize (newWidthCB.getPreferredSize());
    percentCB.setMinimumSize (percentCB.getPreferredSize());
    percentCB.setEditable (false);
    percentCB.setFocusable (false);			 // only informational

    QSwingUtilities.addLabelAndElementToPanel (dp, rb,"resize.xlabel",
						  newWidthCB, GBC.elemC,
						  GBC.relemC);
    QSwingUtilities.addLabelAndElementToPanel (dp, rb,"resize.ylabel",
						  newHeightCB,GBC.elemC,
						  GBC.relemC);
    QSwingUtilities.addLabelAndElementToPanel (dp, rb,"resize.factorlabel",
						  percentCB,  GBC.elemC,
						  GBC.relemC);

    Box                b = Box.createHorizontalBox();

    b.add (Box.createHorizontalGlue());
    b.add (okbutt);
    b.add (closebutt);
    b.add (Box.createHorizontalGlue());
    dp.add (b, GBC.rhorizelemC);
    rrdlg.pack();
    rrdlg.setResizable (false);

    closebutt.addActionListener
			    ((ActionEvent ae) -> rrdlg.dispose());
    okbutt.addActionListener
			    ((ActionEvent ae) -> {
				explabel.setText (
					    RB.getString (rb,
							       "dlg.compute"));
				okbutt.setEnabled (false);
				closebutt.setEnabled (false);
				newHeightCB.setEditable (false);
				newWidthCB.setEditable (false);
				// Deferred so the computing text and the locked controls paint before the rescale
				// runs.
				SwingUtilities.invokeLater
					  (() -> {
					processRescale (newWidthCB.getInt(),
							newHeightCB.getInt());
					rrdlg.dispose();
					  });
			    });
    // the listener connecting the size fields
    DocumentListener  dl
		=  new DocumentListener()
		  {
		    @Override
		    public void	changedUpdate (DocumentEvent de)
						    {
							doUpdate (de);
						    }
		    @Override
		    public void	insertUpdate (DocumentEvent de)
						    {
							doUpdate (de);
						    }
		    @Override
		    public void	removeUpdate (DocumentEvent de)
						    {
							doUpdate (de);
						    }

		    private void doUpdate (DocumentEvent de)
		    {
			// A negative factor marks the dialog's own prefilling of the fields, which must not
			// recompute anything.
			if (resizefactor < 0)
			    return;
			int newsize;

			if (de.getDocument().equals (
					newWidthCB.getDocument()))
			{
			    // width (x) changed
			    if (! newWidthCB.hasFocus())
				return;	  // ignore events through initialization
			    // Only typing into a focused field drives the other field. With 800 by 600 pixels,
			    // a typed width of 400 gives factor 0.5 and height 300, while the programmatic
			    // update of the unfocused field returns early instead of looping.
			    newsize	    = newWidthCB.getInt();
			    resizefactor    = newsize / (float) xsize;
			    // The int cast truncates, so a factor of 0.3333 with 600 rows gives 199, not 200.
			    newHeightCB.setInt ((int) (ysize * resizefactor));
			}
			else
			{
			    // height (y) changed
			    if (! newHeightCB.hasFocus())
				/* ignore changes induced by width computation */
				return;
			    newsize	    = newHeightCB.getInt();
			    resizefactor    = newsize / (float) ysize;
			    newWidthCB.setInt ((int) (xsize * resizefactor));
			}
			percentCB.setText (
				    percentformatter.format (resizefactor));
			// OK is allowed only for a positive size in the field being typed.
			okbutt.setEnabled (newsize > 0);
		    }
		  };

    newWidthCB.getDocument().addDocumentListener (dl);
    newHeightCB.getDocument().addDocumentListener (dl);

    // enter key
    ActionListener  al = (ActionEvent ae) -> okbutt.doClick();

    // Enter in either size field acts as a click on OK.
    newWidthCB.addActionListener   (al);
    newHeightCB.addActionListener  (al);

    // prevent early/initial computation resulting from getDocument()
    // event recognized by doUpdate()
    resizefactor = -1;

    // Prefilled while the factor is negative, so these document events are ignored.
    newWidthCB.setInt (xsize);
    newHeightCB.setInt (ysize);

    // Starts at 1, shown as 100.00 percent.
    resizefactor  = 1;
    percentCB.setText (percentformatter.format (resizefactor));

    HotkeyMaker.forContainer (dp, hotkeys, "scaledlg", null, null);
    QSwingUtilities.showWindow (rrdlg);
  }


  /**
   * Smooth scaling drawn into a new TYPE_INT_RGB buffer, which has no alpha channel, so any
   * transparency is dropped.
   */
  private void processRescale (int w, int h)
  {
    Image  img = losslessimage.getScaledInstance (w,h,
					      Image.SCALE_SMOOTH);

    losslessimage = new BufferedImage (w, h,
				BufferedImage.TYPE_INT_RGB);
    losslessimage.getGraphics().drawImage (img, 0,0, null);
    setEdited (true);

    createAndShowResultBytes();
  }


  private void processCrop()
  {
    Rectangle  r  =  sip.getSelectedRectangle();

    if (r == null)	       // shouldn't happen (button is off)
      return;

    // getSubimage shares its raster with the source, so the region is copied into a new RGB
    // buffer, which becomes the independent working image.
    BufferedImage  da  =  losslessimage.getSubimage
				(r.x,r.y,
				 r.width,r.height);

    losslessimage	   =  new BufferedImage (r.width,r.height,
						BufferedImage.TYPE_INT_RGB);
    losslessimage.getGraphics().drawImage (da,0,0,null);
    setEdited (true);

    createAndShowResultBytes();
  }

}
