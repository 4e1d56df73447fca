/*
 * Holds the shared palette as static Color fields that other classes read by name. The fields are
 * not final, so any class in the package can assign a new Color and every later read sees it.
 * Several names hold the same colour; for example, black, textBlack and labelText are all
 * Color.black.
 */
package DorsaRo;

import java.awt.Color;

class Colors
{
    static Color blue = Color.blue;
    static Color red = Color.red;
    static Color white = Color.white;
    static Color lightGray = Color.lightGray;
    static Color mintCream = new Color(230,250,240);
    static Color green = new Color(0, 128, 0);
    static Color black = Color.black;
    static Color textBlack = Color.black;
    static Color brightBlue = Color.blue;
    static Color yellow = Color.yellow;
    static Color yellowHighlight = Color.yellow;
    static Color labelText = Color.black;
    static Color grey = new Color(200,200,200);
    static Color navy = new Color(0,0,128);
    static Color brown = new Color(155, 74, 11);
    static Color navyText = new Color(0, 0, 128);
    static Color darkGreen = new Color(0, 100, 51);
    /**
     * lightBlue, periwinkle, lightSteel, skyTint and powderBlue all hold RGB 182,203,254 as
     * separate objects, so == between them is false while equals is true.
     */
    static Color lightBlue = new Color(182, 203, 254);
    static Color lightGreen = new Color(182, 250, 182);
    static Color paleGrey = new Color(211, 222, 222);
    static Color periwinkle = new Color(182, 203, 254);
    static Color paleYellow = new Color(246, 250, 178);
    static Color cornflower = new Color(143, 168, 250);
    static Color lightSteel = new Color(182, 203, 254);
    static Color greyBeige = new Color(213, 213, 199);
    static Color skyTint = new Color(182, 203, 254);
    static Color mintGreen = new Color(200, 250, 200);
    static Color paleMint = new Color(200, 250, 200);
    static Color ivory = new Color(255, 255, 200);
    static Color aqua = new Color(130, 245, 255);
    static Color powderBlue = new Color(182, 203, 254);
}
