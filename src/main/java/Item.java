/*
 * Describes one item of type 0 to 8. The constructor first sets its starting flags, damage and use
 * counts, then cuts its two 30x27 pictures from the daoju sheet. Both steps switch on type, so any
 * other type keeps default field values and a null images array. uses and maxUses always start
 * equal, and types 0, 1, 3 and 5 start both at -1.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Item {
	public boolean active;
	public boolean collected;
	public int type;
	public Image[] images;
	public int maxUses;
	public int uses;
	public int damage;

	public Item(int itemType) {
		type = itemType;
		setupType();
		loadImages();
	}

	private void loadImages() {
		// Each picture reloads the sheet; on IOException the array may already be allocated with
		// null entries, and only a stack trace is printed.
		try {
			switch (type) {
			// Types 0 to 4 take the column at x = 30 × type (0, 30, 60, 90, 120) and the rows at y
			// 27 and 81.
			case 0:
				images = new Image[2];
				images[0] = Image.createImage(Image.createImage("/fight/daoju.png"), 0,
						27, 30, 27, Sprite.TRANS_NONE);
				images[1] = Image.createImage(Image.createImage("/fight/daoju.png"), 0,
						81, 30, 27, Sprite.TRANS_NONE);
				break;
			case 1:
				images = new Image[2];
				images[0] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 30, 27, 30, 27,
						Sprite.TRANS_NONE);
				images[1] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 30, 81, 30, 27,
						Sprite.TRANS_NONE);
				break;
			case 2:
				images = new Image[2];
				images[0] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 60, 27, 30, 27,
						Sprite.TRANS_NONE);
				images[1] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 60, 81, 30, 27,
						Sprite.TRANS_NONE);
				break;
			case 3:
				images = new Image[2];
				images[0] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 90, 27, 30, 27,
						Sprite.TRANS_NONE);
				images[1] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 90, 81, 30, 27,
						Sprite.TRANS_NONE);
				break;
			case 4:
				images = new Image[2];
				images[0] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 120, 27, 30, 27,
						Sprite.TRANS_NONE);
				images[1] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 120, 81, 30, 27,
						Sprite.TRANS_NONE);
				break;
			// Types 5 to 8 use the rows at y 0 and 54 instead, in columns 90, 150, 180 and 210;
			// type 5 shares column 90 with type 3 but not its rows.
			case 5:
				images = new Image[2];
				images[0] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 90, 0, 30, 27,
						Sprite.TRANS_NONE);
				images[1] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 90, 54, 30, 27,
						Sprite.TRANS_NONE);
				break;
			case 6:
				images = new Image[2];
				images[0] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 150, 0, 30, 27,
						Sprite.TRANS_NONE);
				images[1] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 150, 54, 30, 27,
						Sprite.TRANS_NONE);
				break;
			case 7:
				images = new Image[2];
				images[0] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 180, 0, 30, 27,
						Sprite.TRANS_NONE);
				images[1] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 180, 54, 30, 27,
						Sprite.TRANS_NONE);
				break;
			case 8:
				images = new Image[2];
				images[0] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 210, 0, 30, 27,
						Sprite.TRANS_NONE);
				images[1] = Image.createImage(
						Image.createImage("/fight/daoju.png"), 210, 54, 30, 27,
						Sprite.TRANS_NONE);
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setupType() {
		// Types outside 0 to 8 match no case, leaving collected and active false and the counts at
		// 0.
		switch (type) {
		case 0:
			setupKind0();
			break;
		case 1:
			setupKind1();
			break;
		case 2:
			setupKind2();
			break;
		case 3:
			setupKind3();
			break;
		case 4:
			setupKind4();
			break;
		case 5:
			setupKind5();
			break;
		case 6:
			setupKind6();
			break;
		case 7:
			setupKind7();
			break;
		case 8:
			setupKind8();
			break;
		}
	}

	/**
	 * Types 6, 7 and 8 are the only ones that start active, all with damage 0 and a positive use
	 * count (1, 10 or 5).
	 */
	private void setupKind8() {
		collected = false;
		active = true;
		damage = 0;
		uses = 5;
		maxUses = uses;
	}

	private void setupKind7() {
		collected = false;
		active = true;
		damage = 0;
		uses = 10;
		maxUses = uses;
	}

	private void setupKind6() {
		collected = false;
		active = true;
		damage = 0;
		uses = 1;
		maxUses = uses;
	}

	private void setupKind5() {
		collected = false;
		active = false;
		damage = 2;
		uses = -1;
		maxUses = uses;
	}

	/**
	 * Types 2 and 4 are the inactive types with a positive use count, 5 and 20, both with damage
	 * 3.
	 */
	private void setupKind4() {
		collected = false;
		active = false;
		damage = 3;
		uses = 20;
		maxUses = uses;
	}

	private void setupKind3() {
		collected = false;
		active = false;
		damage = 3;
		uses = -1;
		maxUses = uses;
	}

	private void setupKind2() {
		collected = false;
		active = false;
		damage = 3;
		uses = 5;
		maxUses = uses;
	}

	private void setupKind1() {
		collected = false;
		active = false;
		damage = 1;
		uses = -1;
		maxUses = uses;
	}

	/**
	 * Type 0 is the only type that starts collected.
	 */
	private void setupKind0() {
		collected = true;
		active = false;
		damage = 2;
		uses = -1;
		maxUses = uses;
	}
}
