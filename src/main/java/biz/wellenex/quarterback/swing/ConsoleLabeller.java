package biz.wellenex.quarterback.swing;

/**
 * Status line on the console: every text is written to standard output.
 */
public class ConsoleLabeller extends JLabeller {

    public ConsoleLabeller() {
        super();
    }

    @Override
    public void setText(String text) {
        if (text != null && !text.isEmpty()) {
            System.out.println(text);
        }
    }

    @Override
    public void clearText() {
        // nothing to clear on the console
    }
}
