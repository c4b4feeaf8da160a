/*
 * Wraps a string into lines for a fixed box and draws them through Layout. Position and wrap width
 * are chosen once, at construction, from game.i_cur_main_id: screen 10 uses an 88-pixel box,
 * others 146. A later change to text is not re-wrapped.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLabel {
    public GameMapScreen game;
    public String text;
    public int wrapWidth, y, x;
    public String[] lines;
    public int lineStep;
    public int boxHeight;
    public int scrollOffset;
    public int color;

    public TextLabel(GameMapScreen g, String string) {
        game = g;
        text = string;
        init();
    }

    private void init() {
        layout();
    }

    private void layout() {
    	switch (game.i_cur_main_id) {
		case 10:
			x=73;
			y=185;
			wrapWidth = 88;
			break;

		default:
			wrapWidth = 146;
			x=14;
			y=178;
			break;
		}
        lines = Layout.wrapText(text, Layout.font, wrapWidth);
        lineStep = 12;
        boxHeight = 40;
        scrollOffset = 0;
        color = 0xFFFFFF;
    }

    public final void draw(Graphics g) {
        Layout.drawText(g, lines, Layout.font, x, y, lineStep, boxHeight, scrollOffset, color);
    }
}
