/*
 * Loads the map object atlas /map/sprite<index>.png; if loading fails it only prints a message and
 * image stays null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Sprite {
    //地图物件图集，Sprite2 从中截取各种物件
    public Image image;

    public Sprite(GameMapScreen screen, int index) {
        try {
            image = Image.createImage("/map/sprite" + index + ".png");
        } catch (IOException e) {
            System.out.println("加载地图物件图片出错");
        }
    }
}
