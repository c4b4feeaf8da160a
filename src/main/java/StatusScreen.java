/*
 * Prologue pager: step indexes PAGES, and each confirm key wraps the next page into lines. Once
 * step passes the last page, inputLocked stops further input and the last page stays on screen.
 * paint centres the current lines vertically and draws a page counter and a prompt.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 新游戏前的故事序章: 共 5 页, 每按一次确定键翻到下一页,
// step 到 5 时 GameCanvas 开始游戏
public final class StatusScreen {

	private static final String[] PAGES = {
		"Years ago a boy named Ian killed his teachers and classmates at this school, then took his own life.",
		"His sister Violet cannot believe her brother was a killer. To find the truth she asked to be the reporter of a project on the school.",
		"One night Andy goes into the old school with Violet and their friends Wee and Ping. At Room 307 everything goes dark.",
		"When Andy wakes up he is alone. Ghosts and monsters walk the corridors and the classrooms.",
		"Search the classrooms, find your friends and face the Ultimate Ghost. Good luck, Andy!" };

	private Image backgroundImage;
	private String[] lines;
	private int lineStep;

	public int step;             // 当前页 (0..4), 5 = 已读完
	public boolean inputLocked;  // 读完最后一页后不再接受确定键

	public StatusScreen(GameCanvas canvas) {
		try {
			backgroundImage = Image.createImage("/set/bg.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		lineStep = Layout.fontHeight + 2;
		// Page 0 is wrapped here so that paint has lines before any key is pressed.
		lines = Layout.wrapText(PAGES[0], Layout.font, 156);
	}

	public final void handleKey(int key) {
		if (key != GameCanvas.KEY_CONFIRM || inputLocked)
			return;
		step++;
		if (step < PAGES.length) {
			lines = Layout.wrapText(PAGES[step], Layout.font, 156);
		} else {
			inputLocked = true;
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 0);

		// 文字在屏幕中部居中
		int boxHeight = lines.length * lineStep;
		// Centres the block in the area above the label row; for example, 4 lines of 16 pixels
		// with a 14-pixel font give y = (220 - 14 - 64) / 2 = 71.
		int y = (220 - Layout.fontHeight - boxHeight) / 2;
		Layout.drawText(g, lines, Layout.font, 10, y, lineStep, boxHeight, 0, 0xFFFFFF);

		// After the last page step is 5, so the counter stays at 5/5 and the prompt reads Fire:
		// start.
		int page = step < PAGES.length ? step + 1 : PAGES.length;
		g.setFont(Layout.font);
		g.setColor(0xFFFFFF);
		g.drawString(page + "/" + PAGES.length, 2, 218, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(page < PAGES.length ? "Fire: next" : "Fire: start", 174, 218,
				Graphics.RIGHT | Graphics.BOTTOM);
	}

	public final void release() {
		backgroundImage = null;
		lines = null;
	}
}
