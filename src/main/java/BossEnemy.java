/*
 * Holds the boss's stats and a 3x3 table of animation frames cut from three sprite strips at
 * construction; the phase checks read the integer state, and applyPhaseStats resets the stats for
 * state 1 or 2.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BossEnemy {

	public int hp; 
	public int maxHp; 
	public Image sprite; 
	public Image[][] frames; 
	public int attack; 
	public int hitChance; 
	public String name; 
	public int frameIndex; 
	public int state; 
	public int nextState; 
	public int transformTimer; 
	public int transformFrames; 
	public int tick;

	public BossEnemy(Battle battle) {
		
		init();
	}

	private void init() {
		
		loadFrames();
		initStats();
	}

	/**
	 * Runs after loadFrames. No code has assigned nextState before this, so a new boss starts in
	 * state 0, where isEarlyPhase is true.
	 */
	private void initStats() {
		hp = 20;
		attack = 3;
		maxHp = hp;
		name = "Ultimate Ghost";
		hitChance = 70;
		state = nextState;
		transformTimer = 0;
		transformFrames = 20;

	}

	/**
	 * Each row takes three equal cells, left to right: for example, row 0 cell 2 starts at x = 93
	 * * 2 = 186. If a load fails, that row and the later rows stay null.
	 */
	private void loadFrames() {
		try {
			frames = new Image[3][3];
			sprite = Image.createImage("/enemy/zjel_eg.png"); 
			for (int i = 0; i < 3; i++)
				frames[0][i] = Image.createImage(sprite, 93 * i, 0, 93, 99, 0);
			
			sprite = Image.createImage("/enemy/zjel_xs.png"); 
			for (int i = 0; i < 3; i++)
				frames[1][i] = Image.createImage(sprite, 42 * i, 0, 42, 78, 0);
			
			sprite = Image.createImage("/enemy/zjel_yl.png"); 
			for (int i = 0; i < 3; i++)
				frames[2][i] = Image.createImage(sprite, 91 * i, 0, 91, 76, 0);

		} catch (IOException e) {
			System.out.println("加载boss图片出错");
		}
		sprite = null; 
	}


	public final boolean isEarlyPhase() {
		return state < 2;
	}

	public final boolean isPhaseOne() {
		return state == 1;
	}

	public final boolean isFinalPhase() {
		
		return state == 10;
	}

	public final boolean isPhaseTwo() {
		
		return state == 2;
	}

	/**
	 * Refills hp to the new maximum for states 1 and 2; any other state leaves hp, maxHp and
	 * attack unchanged.
	 */
	public final void applyPhaseStats() {
	
		switch (state) {
		case 1:
			hp = 30;
			maxHp = 30;
			attack = 3;
			break;
		case 2:
			hp = 20;
			maxHp = 20;
			attack = 4;
			break;
		}
	}
}
