/*
 * Holds the head and body images for one NPC, cut from the DTX.png and npcBody.png sheets by kind,
 * plus a DialogScene built with this NPC. One constructor serves a ClassroomScene with a chosen
 * kind; the other serves a Battle and always uses kind 0. A kind outside 0 to 3 leaves both images
 * null, and a failed load only prints a message.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Npc {

    public Battle bossRoom;
    public Image body, head;
    public ClassroomScene stage;
    public int kind;
    public DialogScene controller;

    public Npc(ClassroomScene classroomScene, int npcType) {
        stage = classroomScene;
        kind = npcType;
        init();
    }

    public Npc(Battle battle) {
        bossRoom = battle;
        kind = 0;
        init();
    }

    private void init() {
        loadImages();
        initController();
    }

    private void initController() {
        controller = new DialogScene(this);
    }

    private void loadImages() {
        try {
            switch (kind) {
                case 0:
                    // 根据kind从图集中截取对应的头像和身体
                    head = Image.createImage(Image.createImage("/npc/DTX.png"), 34, 0, 34, 35, 0);
                    body = Image.createImage(Image.createImage("/npc/npcBody.png"), 51, 0, 26, 69, 0);
                    return;
                case 1:
                    head = Image.createImage(Image.createImage("/npc/DTX.png"), 68, 0, 34, 35, 0);
                    body = Image.createImage(Image.createImage("/npc/npcBody.png"), 0, 0, 28, 50, 0);
                    return;

                case 2:
                    head = Image.createImage(Image.createImage("/npc/DTX.png"), 0, 0, 34, 35, 0);
                    body = Image.createImage(Image.createImage("/npc/npcBody.png"), 28, 0, 23, 49, 0);
                    return;
                case 3:
                    head = Image.createImage(Image.createImage("/npc/DTX.png"), 102, 0, 34, 35, 0);
                    body = Image.createImage(Image.createImage("/npc/npcBody.png"), 77, 0, 26, 58, 0);
                    return;
            }

            return;

        } catch (IOException e) {
            System.out.println("加载npc图片错误");
            return;
        }
    }
}
