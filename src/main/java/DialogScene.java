/*
 * Runs a scripted conversation with the owning Npc. initScene picks a script from owner.kind and
 * the player's talk index, and resetDefaults then fixes the layout and rewinds the counters. On
 * each frame, paint dispatches on the talk index to a painter that draws the current speaker's
 * portrait and the wrapped line, recording the line's wrapped row count in lineTotal. onAction
 * uses that count to scroll and advance lineIndex. On exit, or after the last line, it hands
 * control back to the stage or to the boss room.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogScene { 
	
	public Image firstImage;
	public Image secondImage;
	public Image thirdImage;
	
	/**
	 * Text origins: textX/textTopY go with the right-hand portrait at (firstX, firstY), and
	 * textX2/textY2 go with the left-hand portrait at (secondX, secondY). All of these are set in
	 * resetDefaults.
	 */
	private int textTopY; 
	private int textX; 
	public int firstX; 
	public int firstY; 
	public int secondX; 
	public int secondY; 
	private int textX2; 
	private int textY2; 
	
	private int lineHeight; 
	private int lineWidth; 
	
	/**
	 * scrollOffset is passed to Layout.drawText and drops by 2 * scrollStep on each confirm press.
	 * lineTotal is the wrapped row count of the current line, where 0 means paint has not measured
	 * it yet.
	 */
	private int scrollOffset; 
	private int scrollStep; 
	public int lineTotal; 
	public String[] currentLines; 

	public String[] script; 
	public int lineIndex; 
	
	/**
	 * paint takes the stage path whenever owner.stage is non-null and otherwise reads
	 * owner.bossRoom.
	 */
	public Npc owner; 
	
	
	public DialogScene(Npc npc) {
		owner = npc;
		initScene();
	}
	
	
	/**
	 * Only KEY_NUM0 and KEY_CONFIRM are handled; any other key returns with no change.
	 */
	public final void onAction(int key) {

		switch (key) {
		case GameCanvas.KEY_NUM0:

			if (owner.bossRoom == null) {
				owner.stage.sceneId = owner.stage.savedMode; 
			} else { 
				owner.bossRoom.state = owner.bossRoom.savedState;
			}
			
			scrollOffset = 0;
			lineTotal = 0;
			lineIndex = 0;
			break;
		case GameCanvas.KEY_CONFIRM:
			// scroll the current line; move on once all of its text has passed
			scrollOffset -= 2 * scrollStep; 
			// With scrollStep 15, each press lowers the offset by 30, i.e. two rows. A 3-row line
			// advances after one press, because -30 / 15 = -2 < -3 + 2 = -1. A 4-row line needs
			// two presses: -2 is not below -2, but -4 is. If paint has not set lineTotal yet it is
			// 0, so one press advances.
			if (scrollOffset / scrollStep < -lineTotal + 2) {
				scrollOffset = 0;
				lineTotal = 0;
				lineIndex += 1;
			}
			
			// lineIndex goes back to 0 here, before paint can index script with it. The boss room
			// is set to state 2 rather than its saved state, while the stage path restores
			// savedMode.
			if (lineIndex == script.length) {
				lineIndex = 0; 
				if (owner.bossRoom == null) {
					owner.stage.sceneId = owner.stage.savedMode; 
				} else {
					owner.bossRoom.state = 2;
				}
			} 
			break;
		default:
			return;
		}

	}

	
	/**
	 * Stage dialogs use talk indices 0 to 4 and boss-room dialogs use 5 and 6; any other index
	 * draws nothing. Each painter's case list must match the script that initScene loaded for the
	 * same index.
	 */
	public final void paint(Graphics g) {
		
		if (owner.stage != null) {
			switch (owner.stage.clMain.mPlayer.i_gp_talk_index) {
			case 0:
				paintWeeStartScript(g);
				return;
			case 1:
				paintWeeScript(g);
				return;
			case 2:
				paintPingHelpScript(g);
				return;
			case 3:
				paintPingScript(g);
				return;
			case 4:
				paintWeePingScript(g);
				return;
			default:
				return;
			}
		} else {
			switch (owner.bossRoom.game.mPlayer.i_gp_talk_index) {
			case 5:
				paintVioletScript(g);
				break;
			case 6:
				paintIanScript(g);
				break;
			default:
				return;
			}
		
		}
	}

	private void paintWeeStartScript(Graphics g) {
		
		if (firstImage == null) 
			firstImage = owner.head;
			
		if (secondImage == null) 
			secondImage = owner.stage.clMain.mPlayer.faces[0]; 
		
		switch (lineIndex) {
		case 0:
		case 2:
		case 4:
			
			g.drawImage(secondImage, secondX, secondY, 0); 
			
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX2, textY2, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			// currentLines is rewrapped on every frame, but lineTotal keeps its first-frame value
			// until onAction clears it, so the scroll limit stays fixed while the line shows.
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		case 1:
		case 3:
		case 5:
			g.drawImage(firstImage, firstX, firstY, 0); 
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX, textTopY, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		default:
			return;
		case 6:
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX2, textY2, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		}
	}

	/**
	 * Uses the same alternation over ten lines: even indices are the player's and odd indices are
	 * the Npc's.
	 */
	private void paintWeeScript(Graphics g) {
		
		
		if (firstImage == null) 
			firstImage = owner.head;
			
		if (secondImage == null) 
			secondImage = owner.stage.clMain.mPlayer.faces[0]; 
		
		switch (lineIndex) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 8:
			
			g.drawImage(secondImage, secondX, secondY, 0); 
			
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX2, textY2, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 9:
			g.drawImage(firstImage, firstX, firstY, 0); 
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX, textTopY, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		default:
			return;
		}
	}

	private void paintPingHelpScript(Graphics g) {
		
		
		if (firstImage == null) 
			firstImage = owner.head;
			
		if (secondImage == null) 
			secondImage = owner.stage.clMain.mPlayer.faces[0]; 
		
		switch (lineIndex) {
		case 0:

			g.drawImage(firstImage, firstX, firstY, 0); 
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX, textTopY, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		case 1:

			g.drawImage(secondImage, secondX, secondY, 0); 		
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX2, textY2, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		default:
			return;
		}
	}

	private void paintPingScript(Graphics g) {
		
		if (firstImage == null)
			firstImage = owner.head;
		
		if (secondImage == null)
			secondImage = owner.stage.clMain.mPlayer.faces[0];
		switch (lineIndex) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 8:
		case 10: 
			
			g.drawImage(secondImage, secondX, secondY, 0); 
			
			
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX2, textY2, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 9:
			g.drawImage(firstImage, firstX, firstY, 0); 
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX, textTopY, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		default:
			return;
		}
	}

	private void paintWeePingScript(Graphics g) {
		try {
			if (firstImage == null) {

				Image tempImage = Image.createImage("/npc/DTX.png"); 
				firstImage = Image.createImage(tempImage, 0, 0, 34, 35, 0);
			}
			if (thirdImage == null) {
				Image tempImage = Image.createImage("/npc/DTX.png");
				thirdImage = Image.createImage(tempImage, 34 * 2, 0, 34, 35, 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (secondImage == null)
			secondImage = owner.stage.clMain.mPlayer.faces[0];
		
		switch (lineIndex) {
		case 1:
			
			g.drawImage(firstImage, firstX, firstY, 0); 
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX, textTopY, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		case 2:
		case 4:
		case 6:
		case 8: 
			
			g.drawImage(secondImage, secondX, secondY, 0); 
			
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX2, textY2, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		case 0:
		case 3:
		case 5:
		case 7:

			g.drawImage(thirdImage, firstX, firstY, 0); 
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX, textTopY, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		default:
			return;
		}
	}
	/**
	 * Uses cells 1 (x 34) and 3 (x 102) of the same sheet. Each case list matches one speaker
	 * prefix among the 22 lines of loadIanScript: firstImage for one speaker, the mPlayer face for
	 * another, and thirdImage for the third.
	 */
	private void paintIanScript(Graphics g) {
		try {
			if (firstImage == null) {

				Image tempImage = Image.createImage("/npc/DTX.png");
				firstImage = Image.createImage(tempImage, 34, 0, 34, 35, 0);
			}
			if (thirdImage == null) {
				Image tempImage = Image.createImage("/npc/DTX.png"); 
				thirdImage = Image.createImage(tempImage, 34 * 3, 0, 34, 35, 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (secondImage == null)
			secondImage = owner.bossRoom.game.mPlayer.faces[0];
		
		switch (lineIndex) {
		case 0:
		case 3:
		case 5:
		case 10:
		case 13:
		case 15: 
		case 18: 
		case 20:
			
			g.drawImage(firstImage, firstX, firstY, 0); 
			
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX, textTopY, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		case 1:
		case 4:
		case 6:
		case 8:
		case 11:
		case 14:
		case 16:
			
			g.drawImage(secondImage, secondX, secondY, 0); 
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX2, textY2, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		case 2:
		case 7:
		case 9:
		case 12:
		case 17:
		case 19:
		case 21:
			
			g.drawImage(thirdImage, firstX, firstY, 0); 
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX, textTopY, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		default:
			return;
		}
	}

	/**
	 * Five lines: even indices show the player's face and odd indices show the Npc's head.
	 */
	private void paintVioletScript(Graphics g) {
		
		
		if (firstImage == null)
			firstImage = owner.head;
	
		if (secondImage == null)
			secondImage = owner.bossRoom.game.mPlayer.faces[0];
		
		
		switch (lineIndex) {
		case 0:
		case 2:
		case 4:
			
			g.drawImage(secondImage, secondX, secondY, 0); 
			
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX2, textY2, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		case 1:
		case 3:
			g.drawImage(firstImage, firstX, firstY, 0);
			currentLines = Layout.wrapText(script[lineIndex], Layout.font, lineWidth);
			Layout.drawText(g, currentLines, Layout.font, textX, textTopY, scrollStep, lineHeight, scrollOffset, 0xFFFFFF);
			if (lineTotal == 0)
				lineTotal = currentLines.length;
			break;
		default:
			return;
		}
	}

	private void initScene() {
		
		switch (owner.kind) { 
		case 0: 
			switch (owner.bossRoom.game.mPlayer.i_gp_talk_index) {
			case 5:
				loadVioletScript(); 

				break;
			case 6:
				loadIanScript();

				break;
			}
			break;
		case 1: 

			switch (owner.stage.clMain.mPlayer.i_gp_talk_index) {
			case 1:
				loadWeeScript();
				break;
			case 0:
				loadWeeStartScript();
				break;
			case 4:
				loadWeePingScript();
				break;
			}

			break;
		case 2: 
			switch (owner.stage.clMain.mPlayer.i_gp_talk_index) {
			case 3:
				loadPingScript();
				break;
			case 2:
				loadPingHelpScript();
				break;
			}
			break;
		}
		resetDefaults();
	}

	
	/**
	 * The left portrait sits at (14, 171) with text from x 58, and the right portrait at (132,
	 * 171) with text from x 14. With lineWidth 102, left-side text spans x 58 to 160 and
	 * right-side text spans x 14 to 116, ending before the portrait at 132.
	 */
	private void resetDefaults() {
		secondX = 14;
		secondY = 171;
		lineWidth = 102;
		lineIndex = 0; 
		lineTotal = 0; 
		
		firstX = 132;
		firstY = 171;
		textX2 = 58;
		textY2 = 176;
		
		textX = 14;
		textTopY = 176;
		
		lineHeight = 40;
		scrollStep = 15; 
		scrollOffset = 0; 
	}

	/**
	 * Each load method replaces script. The painters index script by lineIndex, so their case
	 * lists must stay in step with the number and order of these lines.
	 */
	public final void loadIanScript() {
		script = new String[] { "Violet:  Ian!",
				"Andy:  He?",
				"Ian:  Sister?",
				"Violet: Ian, you ok?  I finally see you.",
				"Andy: Violet, isn’t he who has killed the students?",
				"Violet:  Yes, he is my brother. I do not believe my brother would have killed so many people. I wanted to solve the mystery. Thus I asked to be the reporter of this project.",
				"Andy: -------",
				"Ian’s Spirit:  My friends and I played the game of calling back the spirits in the room.  And the spirit of Uncle Sam was called back.  He hated the school.",
				"Andy: Uncle Sam?",
				"Ian’s Spirit: When I was possessed by Un cle Sam’s Spirt, I got to know his past.  Before the school was built, the developer acquired the land by forcing people to move out.  Headmaster Chen set fire to Uncle Sam’s house and killed his wife and son. Uncle Sam committed suicide att he school ground.",
				"Violet:  Then why did you kill people?",
				"Andy: Violet, let him continue.",
				"Ian’s Spirit:  I feel bad too.",
				"Violet:.......",
				"Andy: Ian, all is over. Your sister will forgive you. She loves you.",
				"Violet:......",
				"Andy: Tell us more.",
				"Ian’s Spirit:  When we were playing the game, we found ourselves at a deserted corner of the school. All my classmates were captured by the evil spirits. Then I saw all teachers and classmates became zombies. I took a knife and killed all the zombies. I didn’t know I was killing people. I committed suicide and my spirit was kept in captive by Uncle Sam.",
				"Violet: Ian, you are a good boy.",
				"Ian’s Spirit: Sister!",
				"Violet:  Ian, Sister loves you.",
				"Ian’s Spirit:  Sis, me too." };
	}

	public final void loadVioletScript() {
		script = new String[] { "Andy: Violet, you ok?",
				"Violet: I am ok. I saw my brother earlier.",
				"Andy:  Your brother?",
				"Violet: Yes, my brother. He was in great pain. I wanted to help him but I could not move.",
				"Andy:  You were controlled by the devil just now." };
	}

	public final void loadWeePingScript() {
		script = new String[] { 
				"Wee: Ping?  You ok?",
				"Ping: ......", 
				"Andy: Let her rest. She will be ok.",
				"Wee:  Good. I still have water here.",
				"Andy: Wee, you look after Ping. I go and look for Violet.",
				"Wee:  It is risky. I go with you.", 
				"Andy: You stay here and look after Ping. I am ok.",
				"Wee: Hope it is all over soon. Take care.",
				"Andy: Yes, I will find her soon." };
	}

	public final void loadPingScript() {
		script = new String[] { 
				"Andy: Ping!  Ping?", 
				"Ping: .......",
				"Andy:  Ping, wake up!  Ping!",
				"Ping:  No!  No!",
				"Andy:  Ping! Is ok, is ok. It’s me, Andy.",
				"Ping:  Oh, it is you, Andy!", 
				"Andy:  Is ok now. Are you hurt?",
				"Ping:  I am ok.....", 
				"Andy:  Where is Violet?",
				"Ping:  Violet?  Oh, quick, go and save Violet. She has been dragged into Room 307. That place is terrible!",
				"Andy: Ok. Come. Let’s go.", };
	}

	public final void loadPingHelpScript() {
		script = new String[] { "Ping:  Help!  Help!  No!", "Andy:  Stop!", };
	}

	public final void loadWeeScript() {
		script = new String[] { "Andy:  Wee?  Wee?", 
				"Wee:  Andy, you ok?",
				"Andy:  I am ok.  Quick, tell me, what has happened?",
				"Wee:  ...we didn’t start from headmaster’s room but at room 307 but it was locked. Suddnely we lost conciousness. Then we found ourselves in the field, going back to the day when killing took place. We saw how it had happened but we could not stop. We were not in existence. We lost each other.",
				"Andy:  Where are Ping and Violet?",
				"Wee: I saw someone dragged them into the common room. I ran and hit myself here, then fainted. ",
				"Andy: Ok, you wait here. I go to coomon room.  Don’t open the door at all.",
				"Wee:  Ok.", 
				"Andy: If i am back, I will call your name and you respond with yours.",
				"Wee:  Ok.", };
	}
 
	public final void loadWeeStartScript() {
		script = new String[] { "Andy:  Who is there?", 
				"Wee:  Don’t come near! Go away!",
				"Andy:  Are you Wee?  Wee?", 
				"Wee:  No! I don’t know!  I am innocent!",
				"Andy:  Wee, what has happened? Where are Violet and Ping?",
				"Wee:  No! Don’t harm me!",
				"Hint: Wee is under great mental stress. He needs some tranquilizers" };
	}
	
}
