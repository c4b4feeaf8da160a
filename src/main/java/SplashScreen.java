/*
 * Splash view that loads the shared background and the title image and paints the title centred at
 * (88, 110), the middle of a 176×220 screen; release drops both images.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 开机画面: 全屏背景 + 游戏标题, GameCanvas 在此等待 3 秒并读取存档
public final class SplashScreen {

	private Image backgroundImage;
	private Image titleImage;

	public SplashScreen() {
		try {
			backgroundImage = Image.createImage("/set/bg.png");
			titleImage = Image.createImage("/menu/title.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 0);
		g.drawImage(titleImage, 88, 110, Graphics.VCENTER | Graphics.HCENTER);
	}

	public final void release() {
		backgroundImage = null;
		titleImage = null;
	}
}
