/*
 * Holds one map obstacle graphic, its map position and its size, for a kind from 0 to 16 chosen at
 * construction. setImageIndex loads the graphic by kind. Most kinds cut a region from
 * game.sprites[1].image, several as mirrored copies, while kinds 0, 5 and 4 take their images from
 * sprites 7, 6 and 4. Only kind 4 is split into three animation frames, so only it can use
 * drawFrame; the others use drawSprite. Instead of loading, CopyOtherSprite reuses the images and
 * size of an already loaded Sprite2. Both draw methods subtract the map scroll offset, so
 * positions are in map coordinates.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Sprite2 {
   public GameMapScreen game; 
	public int i_mapobstacle_type;
	public boolean b_door_opening;
	/**
	 * Top-left position in map coordinates; drawing subtracts game.i_main_map_x and
	 * game.i_main_map_y.
	 */
	public int i_gp_frame_x;
	public int i_gp_frame_y;
	/**
	 * Size of the graphic, set by each loader or copied; kinds 0 and 5 take fixed values rather
	 * than the copied image's own size.
	 */
	public int i_gp_image_width;
	public int i_gp_image_height;
	public Image image;
	public Image[] frames;
	public int i_frame_index;
	public int i_door_step;
	public int i_npc_index = -1;
	public boolean b_stairs_blocked;
	
	public Sprite2(GameMapScreen screen, int type) {
		this.game = screen;
		this.i_mapobstacle_type = type;
	}

	public final void setImageIndex(int optionIndex) {
		// Kinds outside 0 to 16 load nothing and leave image and frames null.
		switch (i_mapobstacle_type) {
		case 0:
			loadSprite0();
			break;
		case 1:
			loadSprite1();
			break;
		case 2:
			loadSprite2();
			break;
		case 3:
			loadSprite3();
			break;
		case 4:
			loadSprite4();
			break;
		case 5:
			loadSprite5();
			break;
		case 6:
			loadSprite6();
			break;
		case 7:
			loadSprite7();
			break;
		case 8:
			loadSprite8();
			break;
		case 9:
			loadSprite9();
			break;
		case 10:
			loadSprite10();
			break;
		case 11:
			loadSprite11();
			break;
		case 12:
			loadSprite12();
			break;
		case 13:
			loadSprite13();
			break;
		case 14:
			loadSprite14();
			break;
		case 15:
			loadSprite15();
			break;
		case 16:
			loadSprite16();
			break;
		}
	}

	/**
	 * Kinds 16 and 13 cut the same 62x56 region at (108, 130), with 16 mirrored; in the same way
	 * 14 mirrors 12's region at (0, 128) and 8 mirrors 9's at (28, 184).
	 */
	private void loadSprite16() {
		try {
			image = Image.createImage(game.sprites[1].image, 108, 130, 62, 56,
					Sprite.TRANS_MIRROR);
			i_gp_image_width = 62;
			i_gp_image_height = 56;
		} finally {}
	}

	/**
	 * Kind 15 mirrors the region at (84, 0) that kind 11 uses, but only its top 60 rows rather
	 * than 96.
	 */
	private void loadSprite15() {
		try {
			image = Image.createImage(game.sprites[1].image, 84, 0, 62, 60,
					Sprite.TRANS_MIRROR);
			i_gp_image_width = 62;
			i_gp_image_height = 60;
		} finally {}
	}

	private void loadSprite14() {
		try {
			image = Image.createImage(game.sprites[1].image, 0, 128, 62, 56,
					Sprite.TRANS_MIRROR);
			i_gp_image_width = 62;
			i_gp_image_height = 56;
		} finally {}
	}

	private void loadSprite13() {
		try {
			image = Image.createImage(game.sprites[1].image, 108, 130, 62, 56,
					Sprite.TRANS_NONE);
			i_gp_image_width = 62;
			i_gp_image_height = 56;
		} finally {}
	}

	private void loadSprite12() {
		try {
			image = Image.createImage(game.sprites[1].image, 0, 128, 62, 56,
					Sprite.TRANS_NONE);
			i_gp_image_width = 62;
			i_gp_image_height = 56;
		} finally {}
	}

	private void loadSprite11() {
		try {
			image = Image.createImage(game.sprites[1].image, 84, 0, 62, 96,
					Sprite.TRANS_NONE);
			i_gp_image_width = 62;
			i_gp_image_height = 96;
		} finally {}
	}

	private void loadSprite10() {
		try {
			image = Image.createImage(game.sprites[1].image, 62, 130, 46, 36,
					Sprite.TRANS_NONE);
			i_gp_image_width = 46;
			i_gp_image_height = 36;
		} finally {}
	}

	private void loadSprite9() {
		try {
			image = Image.createImage(game.sprites[1].image, 28, 184, 24, 36,
					Sprite.TRANS_NONE);
			i_gp_image_width = 24;
			i_gp_image_height = 36;
		} finally {}
	}

	private void loadSprite8() {
		try {
			image = Image.createImage(game.sprites[1].image, 28, 184, 24, 36,
					Sprite.TRANS_MIRROR);
			i_gp_image_width = 24;
			i_gp_image_height = 36;
		} finally {}
	}

	private void loadSprite7() {
		try {
			image = Image.createImage(game.sprites[1].image, 56, 84, 8, 22,
					Sprite.TRANS_NONE);
			i_gp_image_width = 8;
			i_gp_image_height = 22;
		} finally {}
	}

	private void loadSprite6() {
		try {
			image = Image.createImage(game.sprites[1].image, 76, 98, 24, 32,
					Sprite.TRANS_NONE);
			i_gp_image_width = 24;
			i_gp_image_height = 32;
		} finally {}
	}

	private void loadSprite5() {
		try {
			image = Image.createImage(game.sprites[6].image);
			i_gp_image_width = 42;
			i_gp_image_height = 14;
		} finally {}
	}

	private void loadSprite4() {
		try {
			image = Image.createImage(game.sprites[4].image);
			frames = new Image[3];
			// Frame i starts at x = 33 × i, so the three 33x51 frames come from x 0, 33 and 66 of
			// the sheet.
			for (int frameIndex = 0; frameIndex < frames.length; frameIndex++) {
				frames[frameIndex] = Image.createImage(image, frameIndex * 33,
						0, 33, 51, Sprite.TRANS_NONE);
			}
			i_gp_image_width = 33;
			i_gp_image_height = 51;
			// only the cut frames are kept for this kind
			image = null;
		} finally {}
	}

	private void loadSprite3() {
		try {
			image = Image.createImage(game.sprites[1].image, 0, 185, 28, 42,
					Sprite.TRANS_NONE);
			i_gp_image_width = 28;
			i_gp_image_height = 42;
		} finally {}
	}

	private void loadSprite2() {
		try {
			image = Image.createImage(game.sprites[1].image, 72, 0, 12, 72,
					Sprite.TRANS_NONE);
			i_gp_image_width = 12;
			i_gp_image_height = 72;
		} finally {}
	}

	private void loadSprite1() {
		try {
			image = Image.createImage(game.sprites[1].image, 56, 72, 12, 12,
					Sprite.TRANS_NONE);
			i_gp_image_width = 12;
			i_gp_image_height = 12;
		} finally {}
	}

	private void loadSprite0() {
		try {
			image = Image.createImage(game.sprites[7].image);
			i_gp_image_width = 146;
			i_gp_image_height = 72;
		} finally {}
	}

	public final void drawFrame(Graphics gfx) {
		// i_frame_index must lie in 0 to 2, the frames that kind 4 cuts.
		gfx.drawImage(frames[i_frame_index], i_gp_frame_x - game.i_main_map_x, i_gp_frame_y - game.i_main_map_y, 0);
	}

	public final void drawSprite(Graphics gfx) {
		gfx.drawImage(image, i_gp_frame_x - game.i_main_map_x, i_gp_frame_y - game.i_main_map_y, 0);
	}

	public final void SetImageXY(int xPos, int yPos) {
		i_gp_frame_x = xPos;
		i_gp_frame_y = yPos;
	}

	public final void CopyOtherSprite(Sprite2 other) {
		// Branches on this object's kind, so the other Sprite2 must be of the same kind to have
		// the needed field; the Image references are shared, not duplicated.
		if (i_mapobstacle_type != 4) {
			image = other.image;
		} else {
			frames = other.frames;
		}
		i_gp_image_width = other.i_gp_image_width;
		i_gp_image_height = other.i_gp_image_height;
	}
}
