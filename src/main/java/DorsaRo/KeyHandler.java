package DorsaRo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyHandler
    extends KeyAdapter
{

    TL50 plc;

    public KeyHandler(TL50 lad)
    {
        plc = lad;
    }

    public void keyPressed(KeyEvent keyevent)
    {
        char key = Character.toUpperCase(keyevent.getKeyChar());
        // Cases are AWT virtual key codes (86 is VK_V, 120 is VK_F9). A modifier value of 2 means
        // Ctrl alone, so Ctrl with Shift or Alt is ignored.
        switch(keyevent.getKeyCode()) {

            case 86: // 'V'
                TL50.fullmon.viewVariables();
                break;

            case 82: // 'R'
            case 120: // F9
                if(keyevent.getModifiers() != 2)
                    return;
                // In mode 2, users with an access level above 2 may not reset or pause.
                if(TL50.ladderPLC.mode == 2 && plc.accessLevel > 2) {
                    TL50.fullmon.showAccessDenied();
                }
                else
                    TL50.fullmon.resetAll();
                break;

            case 80: // 'P'
                if(TL50.ladderPLC.mode == 2 && plc.accessLevel > 2)
                    TL50.fullmon.showAccessDenied();
                else
                    TL50.fullmon.togglePause();
                break;

            case 83: // 'S'
                if(keyevent.getModifiers() != 2)
                    return;
                TL50.fullmon.selectPlc();
                break;

            case 119: // F8
                if(keyevent.getModifiers() != 2)
                    return;
                if(TL50.ladderPLC.mode == 2 && plc.accessLevel > 2) {
                    TL50.fullmon.showAccessDenied();
                    break;
                }
                TL50.ladderPLC.reset(2);
                TL50.fullmon.refresh();
                break;

            case 73: // 'I'
                if(keyevent.getModifiers() != 2)
                    return;
                TL50.fullmon.selectPlc();
                break;

            case 27: // '\033'
                TL50.fullmon.close();
                break;

            case 112: // F1
            {
                HelpDialog helpDlg = new HelpDialog(TL50.fullmon, false, plc);
                String title;
                if (TL50.ladderPLC.mode == 2) title = "fullmon";
                else title = "simulator";
                helpDlg.showText(HelpText.simulatorHelp + HelpText.buttonHelp, title);
            }
                break;
        }
    }
}
