/*
 * Scrollable text screen: the constructor wraps the text once to 156 pixels and works out the
 * scroll limit, handleKey moves the offset within that limit, and paint draws the background, the
 * clipped text and the two soft-key labels. After release drops the image and lines, paint can no
 * longer be used.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 帮助: 游戏目的与按键说明, 上下键滚动;
// 返回 (确定键/左软键) 和右软键 (打开网址) 由 GameCanvas 处理.
// 结局画面 BattleScreen 也用它显示滚动文字
public final class HelpScreen {

	private static final String TEXT =
		"AIM\n"
		+ "Something evil lives in the old school. Find Violet, Wee and Ping, learn the truth about the killings and defeat the Ultimate Ghost.\n"
		+ "\n"
		+ "CONTROLS\n"
		+ "Arrows or 2/4/6/8: walk, choose\n"
		+ "Fire or 5: look, pick up, talk, next line\n"
		+ "Left soft: pause menu\n"
		+ "Any key closes a message.\n"
		+ "\n"
		+ "TIPS\n"
		+ "Some doors need a tool: the hammer, the crowbar or the Iron Pickaxe. Search the classrooms for items, keys and talismans.\n"
		+ "In a fight choose an action or an item with the arrows and press fire. Medikits and First Aid Sprays heal you. When your HP runs out the game is over.\n"
		+ "Exit in the main menu saves your game, Continue loads it.";

	private Image backgroundImage;
	private String[] lines;
	private int lineStep;
	private int boxHeight;
	private int scrollOffset;   // <= 0, 文字向上滚动的距离
	private int minOffset;
	private String leftLabel, rightLabel;

	public HelpScreen() {
		this(TEXT, "Back", "Website");
	}

	public HelpScreen(String text, String leftLabel, String rightLabel) {
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
		try {
			backgroundImage = Image.createImage("/set/bg.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		lineStep = Layout.fontHeight + 2;
		// Text box height is the screen height 220 minus the top margin 8, a label row and a
		// 6-pixel gap; with a 14-pixel font it is 192.
		boxHeight = 220 - 8 - Layout.fontHeight - 6;
		lines = Layout.wrapText(text, Layout.font, 156);
		// This is the most negative offset, which puts the last line at the bottom of the box. For
		// example, 20 lines of 16 pixels give 192 - 320 = -128, and text shorter than the box
		// cannot scroll.
		minOffset = boxHeight - lines.length * lineStep;
		if (minOffset > 0)
			minOffset = 0;
	}

	public final void handleKey(int key) {
		if (key == GameCanvas.KEY_UP) {
			// Each press scrolls three lines and is clamped to 0 (the top) here and to minOffset
			// going down.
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
		g.drawString(leftLabel, 2, 218, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(rightLabel, 174, 218, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public final void release() {
		backgroundImage = null;
		lines = null;
	}
}
