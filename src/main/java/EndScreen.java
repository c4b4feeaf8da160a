/*
 * Loads a background and an end picture at construction; paint draws the background at the origin
 * and the end picture centred on (88, 110), and releaseImages drops both.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EndScreen {
	
	public Image endImage;
	public Image backgroundImage;

	public EndScreen(GameCanvas canvas) {
		try {
			backgroundImage = Image.createImage("/set/bg.png");
			endImage = Image.createImage("/end/bg2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public final void paint(Graphics g) {
		

		g.drawImage(backgroundImage, 0, 0, 0);
		g.drawImage(endImage, 88, 110, Graphics.VCENTER | Graphics.HCENTER);
	}

	public final void releaseImages() {
		backgroundImage = null;
		endImage = null;
	}
}
