/*
 * Shows the fixed ending text through one HelpScreen, built in the constructor, and passes key
 * presses, painting and release straight to it, so the class keeps no state of its own.
 */
import javax.microedition.lcdui.Graphics;

// 结局: 打败 Ultimate Ghost 之后的故事结尾, 上下键滚动;
// 左软键 (KEY_LEFT_SOFT) 由 GameCanvas.paintClosing 处理, 返回主菜单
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

	private HelpScreen textScreen;

	public BattleScreen(GameCanvas canvas) {
		// The canvas argument is not stored, and only the text and the two label strings reach the
		// HelpScreen.
		textScreen = new HelpScreen(TEXT, "Left soft: menu", "");
	}

	public final void handleKey(int key) {
		textScreen.handleKey(key);
	}

	public final void paint(Graphics g) {
		textScreen.paint(g);
	}

	public final void release() {
		// Lets the wrapped screen drop what it holds, for when the closing screen is left.
		textScreen.release();
	}
}
