/*
 * A yes/no confirmation dialog that records the user's answer in the confirmed field and then
 * hides itself. The Yes and No buttons, the Y, N, Escape and Enter keys, and the window's close
 * box all end by calling setVisible(false). Showing the dialog centres it over its owner frame. A
 * caller makes it visible, which blocks while it is modal, and reads confirmed once it is hidden.
 * Closing the window leaves confirmed unchanged: it is false after construction, or holds the
 * previous answer if the dialog is reused.
 */
package DorsaRo;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ConfirmDialog extends Dialog
{

    public ConfirmDialog(Frame frame, String title, boolean modal)
    {
        this(frame, modal);
        setTitle(title);
    }

    public ConfirmDialog(Frame frame, boolean modal)
    {
        this(frame);
        setModal(modal);
    }

    /**
     * Closing from the title bar only hides the dialog, so confirmed keeps whatever value it
     * already had.
     */
    void closeFromWindow(WindowEvent windowevent)
    {
        setVisible(false);
    }

    // Grows the dialog by its insets once and shifts the children so the layout is not covered by the border
    public void addNotify()
    {
        // The size is read before the native peer exists, because the insets are only valid after
        // super.addNotify(). The flag stops a later re-creation of the peer from growing the
        // dialog a second time.
        Dimension dimension = getSize();
        super.addNotify();
        if(insetsApplied)
        {
            return;
        } else
        {
            Insets insets = getInsets();
            setSize(insets.left + insets.right + dimension.width, insets.top + insets.bottom + dimension.height);
            Component components[] = getComponents();
            for(int i = 0; i < components.length; i++)
            {
                Point point = components[i].getLocation();
                point.translate(insets.left, insets.top);
                components[i].setLocation(point);
            }

            insetsApplied = true;
            return;
        }
    }

    void reject()
    {
        confirmed = false;
        setVisible(false);
    }

    void rejectFromKey(KeyEvent keyevent)
    {
        reject();
    }

    public void setContentSize(int width, int height)
    {
        // This spreads the two 62-wide buttons (124 in total) so the gaps are equal. For width 227
        // the gap is 34, so Yes sits at x=34 and No at x=130; below 124 wide the gap is negative.
        int gap = (width - 124) / 3;
        setSize(width, height);
        contentPanel.setSize(width, height);
        yesButton.setLocation(gap, height - 50);
        noButton.setLocation(gap * 2 + 62, height - 50);
        messageLabel.setBounds(10, 12, width - 20, 24);
    }

    /**
     * A false argument goes straight to the superclass, so it is safe to call during construction
     * before any layout is done.
     */
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            Rectangle ownerBounds = getParent().getBounds();
            Rectangle bounds = getBounds();
            // The dialog is centred using integer division. For an owner at x=100 that is 500
            // wide, a dialog 227 wide gets x = 100 + 273/2 = 236.
            setLocation(ownerBounds.x + (ownerBounds.width - bounds.width) / 2, ownerBounds.y + (ownerBounds.height - bounds.height) / 2);
        }
        super.setVisible(visible);
    }

    void accept()
    {
        confirmed = true;
        setVisible(false);
    }

    void acceptFromKey(KeyEvent keyevent)
    {
        accept();
    }

    /**
     * The layout is absolute (null layout manager). Every child is placed in pixels inside a cyan
     * panel that fills the 227x97 client area, and addNotify later shifts that area by the border
     * insets.
     */
    public ConfirmDialog(Frame frame)
    {
        super(frame);
        confirmed = false;
        insetsApplied = false;
        contentPanel = new Panel();
        yesButton = new Button();
        noButton = new Button();
        messageLabel = new Label();
        setLayout(null);
        setBackground(Color.lightGray);
        setSize(227, 97);
        setVisible(false);
        contentPanel.setLayout(null);
        add(contentPanel);
        contentPanel.setBackground(new Color(130, 245, 255));
        contentPanel.setBounds(0, 0, 228, 96);
        yesButton.setLabel("Yes");
        contentPanel.add(yesButton);
        yesButton.setBackground(Color.lightGray);
        yesButton.setBounds(36, 48, 62, 24);
        noButton.setLabel("No");
        contentPanel.add(noButton);
        noButton.setBackground(Color.lightGray);
        noButton.setBounds(132, 48, 62, 24);
        messageLabel.setAlignment(Label.CENTER);
        contentPanel.add(messageLabel);
        messageLabel.setBounds(12, 12, 204, 24);
        // Buttons and keys only reach the dialog through these listeners, and key events only
        // arrive while one of the two buttons has focus.
        addWindowListener(new WindowCloser(this));
        ButtonHandler buttonhandler = new ButtonHandler();
        yesButton.addActionListener(buttonhandler);
        noButton.addActionListener(buttonhandler);
        KeyHandler keyhandler = new KeyHandler(this);
        yesButton.addKeyListener(keyhandler);
        noButton.addKeyListener(keyhandler);
    }

    /**
     * This holds the last answer: true after Yes, false after No, Escape or construction. A
     * close-box dismissal does not change it.
     */
    boolean confirmed;
    boolean insetsApplied;
    Panel contentPanel;
    Button yesButton;
    Button noButton;
    Label messageLabel;

    static final class WindowCloser extends WindowAdapter
    {

        public void windowClosing(WindowEvent windowevent)
        {
            // The handler acts only on close events whose source is this dialog.
            if(windowevent.getSource() == owner)
                owner.closeFromWindow(windowevent);
        }

        WindowCloser(ConfirmDialog confirmdialog)
        {
            owner = confirmdialog;
        }

        private final ConfirmDialog owner;
    }

    /**
     * ButtonHandler is an inner class, so it compares the event source directly against the
     * enclosing dialog's buttons.
     */
    final class ButtonHandler
           implements ActionListener
    {

        public void actionPerformed(ActionEvent actionevent)
        {
            Object source = actionevent.getSource();
            if(source == yesButton)
                accept();
            else
            if(source == noButton)
                reject();
        }

        ButtonHandler()
        {
        }
    }

    // Escape or 'N' rejects, 'Y' accepts, Enter activates the focused button
    static final class KeyHandler extends KeyAdapter
    {

        public void keyPressed(KeyEvent keyevent)
        {
            Object source = keyevent.getSource();
            // Enter carries no Y or N character, so it passes these checks and falls through to
            // the focused-button test below.
            if(keyevent.getKeyCode() == KeyEvent.VK_ESCAPE || Character.toUpperCase(keyevent.getKeyChar()) == 'N')
                owner.reject();
            else
            if(Character.toUpperCase(keyevent.getKeyChar()) == 'Y')
                owner.acceptFromKey(keyevent);
            // Any key other than Enter stops here. If the Y or N check above already fired, this
            // returns after that action, so one key press never triggers two actions.
            if(keyevent.getKeyCode() != KeyEvent.VK_ENTER)
                return;
            if(source == owner.yesButton)
                owner.acceptFromKey(keyevent);
            else
            if(source == owner.noButton)
                owner.rejectFromKey(keyevent);
        }

        KeyHandler(ConfirmDialog confirmdialog)
        {
            owner = confirmdialog;
        }

        private final ConfirmDialog owner;
    }

}
