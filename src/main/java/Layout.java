/*
 * Text helpers for the screens: wrapText turns a string into lines no wider than a pixel width,
 * and drawText paints those lines inside a clipped box at a scroll offset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Layout {
    //游戏文字使用的字体
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight = font.getHeight();

    //按像素宽度把文字折成多行：在换行符处断开，西文在空格处断开，中文逐字断开
    public static String[] wrapText(String text, Font font, int maxWidth) {
        Vector lines = new Vector();
        int start = 0;
        int space = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                space = -1;
            } else if (c == ' ') {
                space = i;
            } else if (font.substringWidth(text, start, i + 1 - start) > maxWidth && i > start) {
                if (space > start) {
                    lines.addElement(text.substring(start, space));
                    start = space + 1;
                }
                space = -1;
                //剩下的词本身放不下时逐字断开
                if (font.substringWidth(text, start, i + 1 - start) > maxWidth && i > start) {
                    lines.addElement(text.substring(start, i));
                    start = i;
                }
            }
        }
        // The tail is always added, so empty text gives one empty line and a trailing newline
        // gives an empty last line.
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    //从 y + scrollOffset 起每 lineStep 像素画一行，只画在 (x, y, 到屏幕右边, boxHeight) 的框内
    public static void drawText(Graphics g, String[] lines, Font font, int x, int y, int lineStep,
            int boxHeight, int scrollOffset, int color) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // clipRect intersects with the current clip, which is saved above and restored after
        // drawing so callers keep their own clip.
        g.clipRect(x, y, 176 - x, boxHeight);
        g.setFont(font);
        g.setColor(color);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x, y + scrollOffset + i * lineStep, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
