/*
 * Holds the fixed help texts as static strings, one for each screen or mode, for a help dialog to
 * show. Each string is plain text with embedded newlines. Callers may join two of them, as the
 * simulator key handler does with simulatorHelp and buttonHelp, so trailing blank lines in one
 * string become the gap before the next.
 */
package DorsaRo;

class HelpText
{
    /**
     * Help for browse mode: mouse actions first, then eight numbered key bindings; it ends without
     * a newline, so any appended text runs onto its last line.
     */
    static String browseHelp = "Mouse:     (Browse mode)\n"
            + "  1. Click ladder circuit to select - Circuit #  shown on top\n"
            + "  2. Double-click ladder diagram to Edit it\n\n"
            + "Keys:\n"
            + "  1. <Space> - Edit Circuit\n"
            + "  2. <F2> - Open I/O Table for edit\n"
            + "  3. <F3> - Toggle show I/O types (i,o,r,t,c) on ladder\n"
            + "  4. <F5> - Refresh Display\n"
            + "  5. <F7> - Open Custom Function for Edit\n"
            + "  6. <F8> - Compile Program\n"
            + "  7. <Ctrl-F8> - Reset all except inputs and Simulate\n"
            + "  8. <Ctrl-F9> - Reset All I/Os and Simulate";

    /**
     * Help for the I/O table editor; unlike selectIoHelp it adds editing by a second click and the
     * Shift I/O menu through right-click or Ins.
     */
    static String editIoHelp = "Mouse:    (Edit I/O)\n"
            + "  1. Click on label field to select\n"
            + "  2. Click on selected field again to edit\n"
            + "  3. Right-Click opens Shift I/O menu\n\n"
            + "Keys:\n"
            + "  1. <SpaceBar> - Edit Label\n"
            + "  2. <End> - Edit Set Value\n"
            + "  3.<Ins>  - Open Shift I/O menu\n"
            + "  4. <ESC>  - Close\n"
            + "  5. <left/right> - Change I/O table";

    /**
     * Help for picking an I/O entry rather than editing the table, so it leaves out the shift
     * menu; its blank line comes before "Keys:" rather than after the mouse list.
     */
    static String selectIoHelp = "Mouse:    (Select I/O)\n"
            + "  1. Click on label field to select\n"
            + "\nKeys:\n"
            + "  1. <SpaceBar> - Edit Label\n"
            + "  2. <End> - Edit Set Value\n"
            + "  3. <ESC>  - Close\n"
            + "  4. <left/right> - Change I/O table";

    /**
     * Help for the custom function text editor, covering F1 keyword lookup, the four navigation
     * buttons and the clipboard keys.
     */
    static String editCusFnHelp = "Keyword Help: Highlight the keyword then press <F1>\n"
            + "to get explanations of the keyword\n\n"
            + "Buttons:      (Edit CusFn)\n"
            + "   >   - Next Custom Function\n"
            + "   <   - Previous Custom Function\n"
            + "   >>  - Next non-empty CusFn\n"
            + "   <<  - Previous non-empty CusFn\n\n"
            + "Keys:\n"
            + "  1.  <ESC>  - Close editor\n"
            + "  2.  <Ctrl-C> - Copy selected text\n"
            + "  3.  <Ctrl-X> - Cut selected text\n"
            + "  4.  <Ctrl-V> - Paste text from Clipboard";

    /**
     * Simulator help; the mouse actions apply only while the Control box is ticked, and the two
     * closing newlines leave a blank line before buttonHelp when the two are joined.
     */
    static String simulatorHelp = "Mouse:  (If \"Control\" box is ticked)\n"
            + "  1. Left Click   - Momentarily turn ON when button down\n"
            + "  2. Right Click - Toggle I/O (Latch ON / Latch OFF)\n\n"
            + "Keys:\n"
            + "   <V> - View Variables\n"
            + "   <P> - Pause / Resume Simulator or Target PLC\n"
            + "   <Ctrl-S> - Select PLC ID\n"
            + "   <Ctrl-F8> - Keep INPUTS but reset all others\n"
            + "   <Ctrl-F9> or <Ctrl-R> - Reset all I/Os\n"
            + "\nADC (1-8):\n"
            + "   - Analog Input values for Simulation\n"
            + "   - Value accepted when <Enter> or <Tab>\n\n";

    /**
     * Describes each monitor button by its equivalent key; it ends without a newline.
     */
    static String buttonHelp = "Buttons:\n"
            + "  [View] - Same as pressing <V> key\n"
            + "  [Pause] - Same as pressing <P> Key\n"
            + "  [Reset] - Same as pressing <Ctrl-R>\n"
            + "  [Select] - Choose PLC using ID\n"
            + "  [Control] - Allows I/O to be controlled by mouse-click";

    /**
     * Help for the View Variables window, where each single-letter key matches the initial of a
     * button.
     */
    static String viewVariablesHelp = "Buttons:    (View Variables)\n"
            + "    [Hex] - Display numbers in Hexadecimal\n"
            + "    [Dec] - Display numbers in Decimal\n"
            + "    [Edit] - Modify variable value\n"
            + "    [Close] - Close View Variables Window\n"
            + "    [PgUp]/[PgDn] - Scroll to other pages within this screen\n"
            + "    [Left/Right] arrows - Scroll to other Screens\n"
            + "\nKeys:\n"
            + "    <H>,<D>,<E>,<C>,<PgUp>,<PgDn>,<left>,<right> keys\n"
            + "          correspond to their respective Buttons\n"
            + "    <ESC> - Close View Variables Window\n"
            + "    <J> - Jump to specific DM (DM window)";

    /**
     * First half of the ladder editor help, ending in a newline after insert keys 1 to 4;
     * ladderEditHelpMore continues with keys 5 to 0, so showing both in that order gives the full
     * list.
     */
    static String ladderEditHelp = "Mouse:   (Editing Ladder)\n"
            + "   1. Left Click on circuit element to select it\n"
            + "   2. Left Click on an Icon to insert new element\n"
            + "\n   3. Right Click on an element to edit its label\n"
            + "   4. Right Click on a {CusF} opens TBASIC Editor\n"
            + "   5. Right Click on an icon select Normally-closed\n"
            + "\nKeys:\n"
            + "   </> - Changes N.C <-> N.O.\n"
            + "   <E> - Edit Label\n"
            + "   <Tab> - Change Insert Position\n\n"
            + "   <1> - Insert N.O. contact in series\n"
            + "   <2> - Insert N.C. contact in series\n"
            + "   <3> - Insert N.O. contact in parallel\n"
            + "   <4> - Insert N.C. contact in parallel\n";

    /**
     * Second half of the ladder editor key list; it has no heading, so it only reads correctly
     * after ladderEditHelp.
     */
    static String ladderEditHelpMore = "   <5> - Insert parallel N.O. branch\n"
            + "   <6> - Insert parallel N.C. branch\n"
            + "   <7> - Insert Coil\n"
            + "   <8> - Insert parallel Coil\n"
            + "   <9> - Insert Special Coil\n"
            + "   <0> - Insert parallel Special Coil\n"
            + "   <F2>-<F9> - Same as Browse mode";
}
