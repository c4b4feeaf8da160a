/*
 * Draws the music setting screen: a full-screen background with a centred white title, and On and
 * Off labels in the bottom corners. paint needs the background, so it must not run after unload
 * clears it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SettingsScreen {

    private Image background;
    private String title = "Music On/Off";
    private String onLabel = "On";
    private String offLabel = "Off";

    public SettingsScreen() {
        try {
            background = Image.createImage("/set/bg.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void unload() {
    	background = null ;
    }

    public final void paint(Graphics g) {
    	g.drawImage(background, 0, 0, 0);
        g.setColor(0xffffff);
        g.drawString(title, 88, 110, Graphics.HCENTER | Graphics.BASELINE);
        // Both labels sit half a font height above the 220-pixel bottom edge.
        g.drawString(onLabel, 0, 220 - Layout.fontHeight / 2, Graphics.LEFT | Graphics.BASELINE);
        g.drawString(offLabel, 176, 220 - Layout.fontHeight / 2, Graphics.RIGHT | Graphics.BASELINE);
    }
}
