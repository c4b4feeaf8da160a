/*
 * Holds the player's walk animations, portrait faces, position, health, story flags and nine item
 * slots. The constructor loads images, then resets position and stats, then builds the slots.
 * setState and setSlots later overwrite these with restored values. draw renders frame
 * i_gp_frame_index of animations, the row currently selected for the facing direction.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayerSprite {
    //玩家元素
    public Image playerSheet;
    //各朝向对应的动画帧
    public Image[][] i_cur_walk_ani;
    //根据情况选择对应的面朝向数组
    public Image[] animations;
    //当前玩家状态的图片的索引
    public int i_gp_frame_index;
    //剧情进度（对话索引 0..6）
    public int i_gp_talk_index;
    //玩家位置
    public int i_gp_frame_x, i_gp_frame_y;
    //玩家的长宽
    public int i_gp_frame_width, i_gp_frame_height;
    //玩家的移动速度
    public int i_speed;
    //是否已发动引擎
    public boolean engineStarted;
    //是否拿到钥匙
    public boolean hasKey;
    //是否已读完驱魔师尸体的留言
    public boolean bodyMessageShown;
    //玩家当前血量
    public int hp;
    //玩家最大血量
    public int maxHp;
    //记录玩家当前面向朝向
    public int i_direction;
    //头像图片资源
    public Image sheet;
    public Image[] faces;
    //是否进过物理实验室
    public boolean physicsLabVisited;
    public boolean b_gp_invincible;
    
    
    public Item[] slots;

    public PlayerSprite() {
        init();
    }

    private void init() {
        loadImages();
        resetState();
        initSlots();
    }

    private void initSlots() {
        slots = new Item[9];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Item(i);
        }
    }

    private void resetState() {
        i_gp_frame_index = 0;
        i_gp_frame_width = 16;
        i_gp_frame_height = 32;
        // Centres the 16x32 sprite on a 176x220 area: x = (176 - 16) / 2 = 80 and y = (220 - 32) /
        // 2 = 94.
        i_gp_frame_x = (176 - i_gp_frame_width) / 2;
        i_gp_frame_y = (220 - i_gp_frame_height) / 2;
        i_speed = 4;
        hp = 12;
        maxHp = hp;
    }
	private void loadImages(){
    	try {
			//初始化特效资源
           	sheet = Image.createImage("/player/tx.png");
			faces=new Image[3];
			for (int i = 0; i < faces.length; i++) {
				faces[i]=Image.createImage(sheet,34*i,0,34,35,0);
			}
    		//初始化玩家图像
    		playerSheet=Image.createImage("/player/player.png");
    		// The grid has four rows of four frames. The loops below fill rows 0 to 2 from the
    		// sheet and build row 3 by mirroring row 1. They then rearrange each row into the
    		// cycle f0, f1, f0, f2 of its three source frames.
    		i_cur_walk_ani = new Image[4][4];

            // 加载基础动画帧                    
            for (int i = 0; i < i_cur_walk_ani.length-1; i++) {
                for (int j = 0; j < i_cur_walk_ani[i].length-1; j++) {
                    // Source frames sit 16 pixels apart, three per row, so row i column j starts
                    // at x = (i*3 + j) * 16; row 2 column 1 starts at 112.
                    i_cur_walk_ani[i][j] = Image.createImage(playerSheet, (i * 3 + j) * 16, 0, 16, 32, 0);
                }
            }
            // 水平镜像第 1 行的帧生成第 3 行             
            for (int k = 0; k < 3; k++) {
                // In MIDP, transform 2 is a horizontal mirror, so row 3 faces the opposite way
                // from row 1.
                i_cur_walk_ani[3][k] = Image.createImage(i_cur_walk_ani[1][k], 0, 0, 16, 32, 2);
            }
            // 每行第 3 帧取第 2 帧，第 2 帧取第 0 帧    
            for (int i = 0; i < i_cur_walk_ani.length; i++) {
                // Order matters: column 3 takes the old column 2 before column 2 is overwritten
                // with column 0.
                i_cur_walk_ani[i][3] = i_cur_walk_ani[i][2];
                i_cur_walk_ani[i][2] = i_cur_walk_ani[i][0];
            }
             
		} catch (IOException e) {
			System.out.println("加载游戏玩家图片资源错误");
		}
		playerSheet=null;
		sheet=null;
		i_direction=0;
		//默认动画朝向帧
		animations=i_cur_walk_ani[i_direction];
    }
	//绘制方法
	public final void draw(Graphics g) {
		g.drawImage(animations[i_gp_frame_index], i_gp_frame_x, i_gp_frame_y, Graphics.TOP|Graphics.LEFT);
    }
	//玩家状态信息设置
    public final void setState(int x, int y, int hp, int talkIndex, boolean engineStarted, boolean hasKey, boolean physicsLabVisited, boolean bodyMessageShown) {
        this.i_gp_frame_x = x;
        this.i_gp_frame_y = y;
        this.hp = hp;
        this.i_gp_talk_index = talkIndex;
        this.engineStarted = engineStarted;
        this.hasKey = hasKey;
        this.physicsLabVisited = physicsLabVisited;
        this.bodyMessageShown = bodyMessageShown;
    }
	//设置道具栏
    public final void setSlots(boolean[] collected, int[] uses) {
        // The loop runs over collected.length, so uses must be at least that long and collected no
        // longer than the nine slots.
        for (int i = 0; i < collected.length; i++) {
            slots[i].collected = collected[i];
            slots[i].uses = uses[i];
        }
    }
}
