package biz.wellenex.quarterback.swing;

import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Abstract base for label UIs of multi colour labels.
 */
public abstract class MultiColorLabelUI extends BasicLabelUI
{
} // public abstract class MultiColorLabelUI extends BasicLabelUI
