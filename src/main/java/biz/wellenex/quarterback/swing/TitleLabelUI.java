package biz.wellenex.quarterback.swing;

import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Abstract base for label UIs of title labels.
 */
public abstract class TitleLabelUI extends BasicLabelUI
{
} // public abstract class TitleLabelUI extends BasicLabelUI
