/*
 * Keeps the pause menu's four entries and the selected index, moves the choice with up and down,
 * and draws the list centred over a background image. Acting on the choice is left to the caller,
 * which reads selectedIndex.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 暂停菜单 (楼层中按左软键打开): 上下键选择, 确定键由 GameCanvas.paintPauseMenu 执行
public final class BattleScreen2 {

	private static final String[] ITEMS = { "Continue", "Load saved game", "Music", "Main menu" };

	private Image backgroundImage;
	public int selectedIndex;   // 当前选中项 0..3

	public BattleScreen2() {
		try {
			backgroundImage = Image.createImage("/set/bg.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void handleKey(int key) {
		if (key == GameCanvas.KEY_UP) {
			// Up from entry 0 wraps to 3, and down from 3 wraps to 0.
			selectedIndex--;
			if (selectedIndex == -1)
				selectedIndex = ITEMS.length - 1;
		} else if (key == GameCanvas.KEY_DOWN) {
			selectedIndex++;
			if (selectedIndex == ITEMS.length)
				selectedIndex = 0;
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 0);
		g.setFont(Layout.font);

		int itemHeight = Layout.fontHeight + 8;
		// Centres the rows on a 220-pixel-high screen: with fontHeight 12 each row is 20, so y
		// starts at (220 - 80) / 2 = 70.
		int y = (220 - ITEMS.length * itemHeight) / 2;
		for (int i = 0; i < ITEMS.length; i++) {
			if (i == selectedIndex) {
				g.setColor(0xFFFFFF);
				// The white bar runs from x 28 to 148, so its centre 88 matches the text's HCENTER
				// anchor.
				g.fillRect(28, y, 120, itemHeight);
				g.setColor(0);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(ITEMS[i], 88, y + 4, Graphics.HCENTER | Graphics.TOP);
			y += itemHeight;
		}
	}

	public final void release() {
		backgroundImage = null;
	}
}
