/*
 * Shows a text read-only in a scrolling area that grows vertically only; showText sets the title
 * and text, packs, centres the dialog on its owner and shows it, so a modal one blocks the caller
 * until the close box disposes it.
 */
package DorsaRo;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows a help or information text, read-only; the close box closes it.
 */
final class HelpDialog
    extends Dialog
{
    TextArea textArea = new TextArea("", 18, 64, TextArea.SCROLLBARS_VERTICAL_ONLY);

    HelpDialog(Frame owner, boolean modal, TL50 plc)
    {
        super(owner, modal);
        textArea.setEditable(false);
        add(textArea);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });
    }

    void showText(String text, String title)
    {
        setTitle(title);
        textArea.setText(text);
        // Packing first gives the dialog its final size, so centring on the owner uses that size.
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
