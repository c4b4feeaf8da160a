import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 结局: 打败 Ultimate Ghost 之后的故事结尾, 上下键滚动;
// 左软键 (KEY_BACK) 由 GameCanvas.paintShop 处理, 返回主菜单
public final class BattleScreen {

	private static final String TEXT =
		"The Ultimate Ghost is beaten.\n"
		+ "\n"
		+ "With it the evil spirits that held the school are gone, and Ian's spirit is free at last.\n"
		+ "\n"
		+ "Violet knows the truth now: her brother was no murderer. She will tell the story of Uncle Sam and Headmaster Chen.\n"
		+ "\n"
		+ "At sunrise Andy, Violet, Wee and Ping walk out of the school together.\n"
		+ "\n"
		+ "THE END\n"
		+ "\n"
		+ "Thank you for playing!";

	private Image backgroundImage;
	private String[] lines;
	private int lineStep;
	private int boxHeight;
	private int scrollOffset;   // <= 0, 文字向上滚动的距离
	private int minOffset;

	public BattleScreen(GameCanvas canvas) {
		try {
			backgroundImage = Image.createImage("/set/bg.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		lineStep = Layout.fontHeight + 2;
		boxHeight = 220 - 8 - Layout.fontHeight - 6;
		lines = Layout.wrapText(TEXT, Layout.font, 156);
		minOffset = boxHeight - lines.length * lineStep;
		if (minOffset > 0)
			minOffset = 0;
	}

	public final void handleKey(int key) {
		if (key == GameCanvas.KEY_UP) {
			scrollOffset += 3 * lineStep;
			if (scrollOffset > 0)
				scrollOffset = 0;
		} else if (key == GameCanvas.KEY_DOWN) {
			scrollOffset -= 3 * lineStep;
			if (scrollOffset < minOffset)
				scrollOffset = minOffset;
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 0);
		Layout.drawText(g, lines, Layout.font, 10, 8, lineStep, boxHeight, scrollOffset, 0xFFFFFF);

		g.setFont(Layout.font);
		g.setColor(0xFFFFFF);
		g.drawString("Left soft: menu", 2, 218, Graphics.LEFT | Graphics.BOTTOM);
	}

	public final void release() {
		backgroundImage = null;
		lines = null;
	}
}
