/*
 * Draws the title menu and tracks which of its five choices is selected. After an opening effect,
 * paint draws a scrolling cloud band, the school, the title, the highlighted choice and two
 * pointing hands. onKeyPressed cycles the choice, and GameCanvas.ready stays false until the
 * effect ends.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen { 

	private Image cloudImage;
	private int cloudWidth; 
	private int cloudX;
	private Image schoolImage;
	private Image titleImage;
	private Image handImage;
	private Image choiceImage; 
	public int selectedIndex; 
	public boolean handOnLeft;

	public int clipX = Config.lowLimit;
	public int clipY = Config.highLimit;
	
	public int itemSpacing; 
	public int handX;
	public int handBaseX;
	public int handY;
	public int handOffset; 

	public MenuScreen(GameCanvas canvas) {
		loadImages();
	}

	private void loadImages() {
		try {
			cloudImage = Image.createImage("/menu/clound.png");
			cloudWidth = cloudImage.getWidth();
			schoolImage = Image.createImage("/menu/school.png");
			titleImage = Image.createImage("/menu/title.png");
			handImage = Image.createImage("/menu/hand.png");
			choiceImage = Image.createImage("/menu/choice.png");
		} catch (IOException e) {
			System.out.println("menu loadRes has error");
		}
		itemSpacing = 20;
		handX = 12;
		handBaseX = 130;
		handY = 183;
		handOffset = 3;
	}

	public final void releaseImages() {
		cloudImage = null;
		schoolImage = null;
		titleImage = null;
		handImage = null;
		choiceImage = null;
		clipX = Config.lowLimit;
		clipY = Config.highLimit;
	}

	public final void paint(Graphics g) {
		
		// opening effect: a clip window grows from the screen centre
		if ((88 - clipX) >= 0) { 
			g.setColor(0);
			g.fillRect(0, 0, 176, 220);
			g.setClip(88 - clipX, 110 - clipY, 2 * clipX, 2 * clipY); 
			clipX += 2; 
			clipY += 3; 
			GameCanvas.ready = false;
		} else { 
			GameCanvas.ready = true;
		}
		
		// A second copy keeps the band filled as cloudX slides left; cloudX returns to 0 once the
		// first copy has fully left.
		g.drawImage(cloudImage, cloudX, 0,
				Graphics.TOP | Graphics.LEFT);

		g.drawImage(cloudImage, cloudX + cloudWidth, 0,
				Graphics.TOP | Graphics.LEFT);

		g.drawImage(schoolImage, 0, 220,
				Graphics.BOTTOM | Graphics.LEFT);

		g.drawImage(titleImage, 88, 0,
				Graphics.TOP | Graphics.HCENTER);
     
		// Choice rows are 20 pixels tall and not in selection order: index 1 draws row 4 (source y
		// 80). Anchor 33 is BOTTOM | HCENTER, so the row is centred at x 88 with its bottom edge
		// at y 200.
		switch (selectedIndex) {
		case 0:
			g.drawRegion(choiceImage, 0, 0 * itemSpacing, 93, itemSpacing,
					Sprite.TRANS_NONE, 88,
					200, 33);

			break;
		case 1:
			g.drawRegion(choiceImage, 0, 4 * itemSpacing, 93, itemSpacing,
					Sprite.TRANS_NONE, 88,
					200, 33);
			break;
		case 2:
			g.drawRegion(choiceImage, 0, 1 * itemSpacing, 93, itemSpacing,
					Sprite.TRANS_NONE, 88,
					200, 33);
			break;
		case 3:
			g.drawRegion(choiceImage, 0, 2 * itemSpacing, 93, itemSpacing,
					Sprite.TRANS_NONE, 88,
					200, 33);
			break;
		case 4:
			g.drawRegion(choiceImage, 0, 3 * itemSpacing, 93, itemSpacing,
					Sprite.TRANS_NONE, 88,
					200, 33);
			break;
		}

		if (handOnLeft) {
			g.drawImage(handImage, handX, handY, 0);
			g.drawRegion(handImage, 0, 0, 38, 16, Sprite.TRANS_MIRROR, handBaseX,
					handY, 0);
		} else {
			// Both hands shift outward by handOffset, to x 9 and x 133.
			g.drawImage(handImage, handX - handOffset, handY,
					0);
			g.drawRegion(
					handImage,
					0,
					0,
					38,
					16,
					Sprite.TRANS_MIRROR,
					handBaseX + handOffset,
					handY,
					0);
		}

		cloudX -= 2;
		if (cloudX + cloudWidth <= 0)
			cloudX = 0;
	}

	public final void onKeyPressed(int key) {

		if (key == GameCanvas.KEY_LEFT) {
			selectedIndex--;
			if (selectedIndex == -1)
				selectedIndex = 4;
		} else if (key == GameCanvas.KEY_RIGHT) {
			selectedIndex++;
			if (selectedIndex == 5) {
				selectedIndex = 0; 
			}
		}
	}
}
