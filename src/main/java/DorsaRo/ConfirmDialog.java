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

    public ConfirmDialog(Frame frame, String s, boolean flag)
    {
        this(frame, flag);
        setTitle(s);
    }

    public ConfirmDialog(Frame frame, boolean flag)
    {
        this(frame);
        setModal(flag);
    }

    void closeFromWindow(WindowEvent windowevent)
    {
        // Closing the window only hides the dialog and leaves confirmed at whatever value it last
        // held.
        setVisible(false);
    }

    // Grows the dialog by its insets once and shifts the children so the layout is not covered by the border
    public void addNotify()
    {
        // The size must be read before super.addNotify(), because the insets only become valid
        // once the peer exists.
        Dimension dimension = getSize();
        super.addNotify();
        // addNotify can run again after removeNotify; this guard keeps the dialog from growing and
        // the children from shifting twice.
        if(insetsApplied)
        {
            return;
        } else
        {
            Insets insets = getInsets();
            setSize(insets.left + insets.right + dimension.width, insets.top + insets.bottom + dimension.height);
            Component acomponent[] = getComponents();
            for(int i = 0; i < acomponent.length; i++)
            {
                Point point = acomponent[i].getLocation();
                point.translate(insets.left, insets.top);
                acomponent[i].setLocation(point);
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

    public void setContentSize(int i, int j)
    {
        // This spreads the two 62-wide buttons (124 in total) so the gaps are equal. For i=227,
        // k=34, so Yes sits at x=34 and No at x=130. A width below 124 gives a negative k.
        int k = (i - 124) / 3;
        setSize(i, j);
        contentPanel.setSize(i, j);
        yesButton.setLocation(k, j - 50);
        noButton.setLocation(k * 2 + 62, j - 50);
        messageLabel.setBounds(10, 12, i - 20, 24);
    }

    public void setVisible(boolean flag)
    {
        if(flag)
        {
            // This centres the dialog on its owner frame each time it is shown. Hiding skips this
            // step, so the setVisible(false) in the constructor does not need the parent's bounds.
            Rectangle rectangle = getParent().getBounds();
            Rectangle rectangle1 = getBounds();
            setLocation(rectangle.x + (rectangle.width - rectangle1.width) / 2, rectangle.y + (rectangle.height - rectangle1.height) / 2);
        }
        super.setVisible(flag);
    }

    void accept()
    {
        // Callers read confirmed after a modal show returns.
        confirmed = true;
        setVisible(false);
    }

    void acceptFromKey(KeyEvent keyevent)
    {
        accept();
    }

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
        messageLabel.setAlignment(1);
        contentPanel.add(messageLabel);
        messageLabel.setBounds(12, 12, 204, 24);
        addWindowListener(new WindowCloser(this));
        ButtonHandler buttonhandler = new ButtonHandler();
        yesButton.addActionListener(buttonhandler);
        noButton.addActionListener(buttonhandler);
        KeyHandler keyhandler = new KeyHandler(this);
        yesButton.addKeyListener(keyhandler);
        noButton.addKeyListener(keyhandler);
    }

    /**
     * This starts false, and only accept and reject change it.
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
            if(windowevent.getSource() == owner)
                owner.closeFromWindow(windowevent);
        }

        WindowCloser(ConfirmDialog confirmdialog)
        {
            owner = confirmdialog;
        }

        private final ConfirmDialog owner;
    }

    final class ButtonHandler
           implements ActionListener
    {

        public void actionPerformed(ActionEvent actionevent)
        {
            Object obj = actionevent.getSource();
            if(obj == yesButton)
                accept();
            else
            if(obj == noButton)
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
            Object obj = keyevent.getSource();
            // Key codes are compared against characters here: '\033' equals the Escape key code
            // and '\n' equals the Enter key code.
            if(keyevent.getKeyCode() == '\033' || Character.toUpperCase(keyevent.getKeyChar()) == 'N')
                owner.reject();
            else
            if(Character.toUpperCase(keyevent.getKeyChar()) == 'Y')
                owner.acceptFromKey(keyevent);
            // A Y or N press has already been handled above and returns here, because its key code
            // is not Enter.
            if(keyevent.getKeyCode() != '\n')
                return;
            if(obj == owner.yesButton)
                owner.acceptFromKey(keyevent);
            else
            if(obj == owner.noButton)
                owner.rejectFromKey(keyevent);
        }

        KeyHandler(ConfirmDialog confirmdialog)
        {
            owner = confirmdialog;
        }

        private final ConfirmDialog owner;
    }

}
