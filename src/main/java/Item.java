import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Item {
	public boolean active;
	public boolean paused;
	public int type;
	public Image[] images;
	public int currentTime;
	public int duration;
	public int mode;

	public Item(int itemType) {
		type = itemType;
		setupType();
		loadImages();
	}

	private void loadImages() {
		try {
			switch (type) {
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

	private void setupKind8() {
		paused = false;
		active = true;
		mode = 0;
		duration = 5;
		currentTime = duration;
	}

	private void setupKind7() {
		paused = false;
		active = true;
		mode = 0;
		duration = 10;
		currentTime = duration;
	}

	private void setupKind6() {
		paused = false;
		active = true;
		mode = 0;
		duration = 1;
		currentTime = duration;
	}

	private void setupKind5() {
		paused = false;
		active = false;
		mode = 2;
		duration = -1;
		currentTime = duration;
	}

	private void setupKind4() {
		paused = false;
		active = false;
		mode = 3;
		duration = 20;
		currentTime = duration;
	}

	private void setupKind3() {
		paused = false;
		active = false;
		mode = 3;
		duration = -1;
		currentTime = duration;
	}

	private void setupKind2() {
		paused = false;
		active = false;
		mode = 3;
		duration = 5;
		currentTime = duration;
	}

	private void setupKind1() {
		paused = false;
		active = false;
		mode = 1;
		duration = -1;
		currentTime = duration;
	}

	private void setupKind0() {
		paused = true;
		active = false;
		mode = 2;
		duration = -1;
		currentTime = duration;
	}
}
