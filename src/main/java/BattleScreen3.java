/*
 * Runs one turn-based battle screen on a 176x220 canvas, driven by repeated paint calls and
 * keyPressed. The first four paint calls each perform one loading step while a scrolling loading
 * bar is drawn. After that, each call draws the backdrop, the enemy, the HUD and any hit
 * animation. The player's turn is tracked by phase 0 with actionType and animStep stepping the
 * chosen item frame by frame; the enemy's reply is tracked by phase 1 with subState and
 * attackFrame. Outcomes change the shared player and enemy objects and, when the fight ends,
 * fields of the owning GameMapScreen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state lives in public fields, and many draw methods both render and advance counters, so
 * paint must be called once per frame for the timings below to hold.
 */
public final class BattleScreen3 {
    /**
     * Owning map screen. It supplies the player, the enemy list, the random source, the loading
     * image and the ids restored when the battle ends.
     */
    public GameMapScreen battle;
    /**
     * Backdrop set chosen in loadStageImages. Only 0, 1 and 2 load the middle backdrop and the
     * shared top, bottom and smoke images.
     */
    public int stage;
    /**
     * Set by the last loading step. Until then paint only loads and draws the loading bar.
     */
    public boolean loaded;
    /**
     * Which of the four loading steps (0 to 3) runs next. It is reset to 0 once loading finishes.
     */
    public int initStep;

    /**
     * Sprite sheet cut into actionIcons during loading, then cleared.
     */
    public Image actionSheet;
    /**
     * Twelve crops of the action sheet. Index 0 is the player figure drawn in every action; the
     * others are tool and effect parts placed per action.
     */
    public Image[] actionIcons;

    /**
     * One-pixel-wide, 7-pixel-tall strip, repeated to fill both the enemy and the player health
     * bars.
     */
    public Image hpTickImage;
    /**
     * Frame drawn behind the player's health ticks.
     */
    public Image hpRectImage;

    // 场景背景图
    public Image downBg, upBg, midBg, smokeImage;

    /**
     * Scratch holder used while swapping pairs in itemIcons.
     */
    public Image swapTemp;

    // 敌对象
    public Enemy enemy;
    // 玩家对象
    public PlayerSprite player;

    /**
     * Width of the loading image, used to wrap tickerX before the image runs off the right edge.
     */
    public int scrollLimit;
    /**
     * Left edge of the loading image, advanced 15 pixels per loading frame.
     */
    public int tickerX;

    /**
     * Loading image borrowed from the map screen.
     */
    public Image tickerImage;

    // 行动执行阶段
    public int phase;

    // 敌人攻击特效坐标
    public int enemyX, enemyY;
    // 个人信息栏坐标
    public int statusX, statusY;
    // 血条坐标
    public int hpX, hpY;
    // 怪血条坐标
    public int barX, barY;
    // 技能格初始坐标
    public int gridX, gridY;
    //敌人角色坐标
    public int spriteX, spriteY;
    // 技能哨兵
    public int actionType;

    // 战斗信息
    public String[] battleMessages;
    /**
     * Message fragments. Entries 0 to 2 build the line for a hit with its damage; entries 4 and 5
     * build the line shown when the tool has no effect on this enemy.
     */
    public String[] attackMessages;
    // 回血信息
    public String[] healMessages;
    // 敌人描述信息
    public String[] woundDescriptions;
    /**
     * Ten names indexed by cursorRow * 5 + cursorCol + scrollOffset, matching the item grid
     * layout.
     */
    public String[] itemNames;

    /**
     * Two attack-effect frames for the current enemy type, drawn at enemyX, enemyY during the
     * enemy's attack.
     */
    public Image[] enemyImages;
    // 特殊技能
    public Image[][] specialImages;
    // 数字图片
    public Image[][] numberImages;
    /**
     * Digit sheet, held only while numberImages is being cut.
     */
    public Image numberSheet;

    /**
     * Enemy-side state: 0 draws the idle frame and 1 plays the attack sequence. Every finished
     * player action sets it to 1, and the attack sets it back to 0.
     */
    public int subState;

    // 游标坐标
    public int cursorCol;
    /**
     * Row 0 holds hammer, begging, escape, spray and medikit; row 1 holds crowbar, pickaxe, camera
     * and the two talismans. handleKey only ever produces these two values.
     */
    public int cursorRow;
    // 主技能展示横向偏移
    public int scrollOffset;

    // 显示的伤害数字
    private int hitNumber;
    // 敌人攻击动画帧计数
    public int attackFrame;
    // 逃跑成功率
    public int escapeChance = 100;
    // 求饶成功率
    public int begChance = 50;
    // 击中
    public boolean isHit;
    // 图片移动
    public boolean isMoving;
    // 图片移动步数
    public int moveStep;
    // 图片移动数量
    public int moveFrames = 8;
    // 图片移动速度
    public int moveSpeed = 2;
    // 随机数
    public int randomRoll;
    // 当前受到的伤害
    public int damage;
    // 效果动画计数器
    public int effectFrame;
    // 动画帧
    public int animStep;
    // 伤害数字显示帧数
    public int animLength = 15;
    // 伤害数字坐标
    public int effectX1 = 99, effectY1 = 37, effectX2 = 57, effectY2 = 68;
    // 玩家图标横坐标
    public int iconX = 18;
    // 箭头位置
    public int arrowX, arrowY;
    /**
     * arrowSmall is a mirrored 4x7 crop from the corner of arrowImage, drawn on the right side of
     * the grid.
     */
    public Image arrowSmall, arrowImage;

    /**
     * While this is true, paint calls drawHitNumber every frame. drawHitNumber clears it after
     * animLength frames.
     */
    public boolean showEffect;

    /**
     * Item sheet, cleared after loading.
     */
    public Image itemSheet;
    /**
     * Seventeen 30x27 icons. Entries 0 to 9 sit in the grid; entries 10 to 16 are alternates
     * swapped in for items the player cannot use.
     */
    public Image[] itemIcons;
    /**
     * Scratch image holding the current source sheet while frames are cut from it.
     */
    public Image tempImage;

    // 提示框
    public Image chooseHighlight;

    /**
     * Only stores the owner and the stage. The images, the player and the enemy are fetched later
     * by paint through runInitStep, so nothing that reads player, enemy or the images works until
     * loaded is true.
     */
    public BattleScreen3(GameMapScreen eScreen2, int enemyType) {
        battle = eScreen2;
        stage = enemyType;
    }

    /**
     * Performs one loading step per paint call so that each frame stays short. Order matters: step
     * 1 sets player, which swapItemIcons reads, and step 2 sets enemy, which every battle drawing
     * method reads. Four calls move initStep 0 to 1 to 2 to 3; the fourth sets loaded and resets
     * initStep to 0.
     */
    private void runInitStep(Graphics g) {
        switch (initStep) {
            case 0:
                loadStageImages();
                // Step 0 also grabs the loading image, so drawTicker, called right after this in
                // paint, has it from the very first frame.
                loadTicker();
                initStep++;
                break;
            case 1:
                loadActionImages();
                initStep++;
                break;
            case 2:
                loadEnemyImages();
                initStep++;
                break;
            case 3:
                // Last step: flipping loaded makes the next paint call draw the battle instead of
                // the loading bar.
                loadSpecialImages();
                loaded = true;
                initStep = 0;
                break;
        }
    }

    /**
     * Loads the stage backdrops, then cuts the damage digits that drawHitNumber uses.
     */
    private void loadStageImages() {
        try {
            // Any stage other than 0 to 2 leaves all four backdrop fields null.
            switch (stage) {
                case 0:
                    midBg = Image.createImage("/fight_bg/zl.png");
                    upBg = Image.createImage("/fight_bg/upBg.png");
                    downBg = Image.createImage("/fight_bg/downBg.png");
                    smokeImage = Image.createImage("/fight/smk.png");
                    break;
                case 1:
                    upBg = Image.createImage("/fight_bg/upBg.png");
                    downBg = Image.createImage("/fight_bg/downBg.png");
                    smokeImage = Image.createImage("/fight/smk.png");

                    midBg = Image.createImage("/fight_bg/sn.png");
                    break;
                case 2:
                    upBg = Image.createImage("/fight_bg/upBg.png");
                    downBg = Image.createImage("/fight_bg/downBg.png");
                    smokeImage = Image.createImage("/fight/smk.png");

                    midBg = Image.createImage("/fight_bg/cs.png");
                    break;
            }
            numberSheet = Image.createImage("/fight/blood_num.png");
            // Two rows of digits, one per colour. Row 1 is used for damage the player deals and
            // row 0 for damage the player takes. Each row holds the digits 0 to 9 plus a prefix
            // glyph at column 10.
            numberImages = new Image[2][11];
            for (int row = 0; row < numberImages.length; row++) {
                for (int col = 0; col < numberImages[row].length; col++) {
                    if (col != 10) {
                        // Digit cells are 8x10 laid out in a strip. For example, column 3 of row 1
                        // is cut from x 24, y 10.
                        numberImages[row][col] = Image.createImage(numberSheet, 8 * col, 10 * row, 8, 10, 0);
                    } else
                        numberImages[row][col] = Image.createImage(numberSheet, 80, 10 * row, 11, 10, 0);
                }
            }
            // Only the cut images are kept.
            numberSheet = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before loading finishes, the loading bar is drawn after the step, so step 0's image is
     * ready. After loading, the drawing order is the backdrop, the enemy over it, the HUD on top,
     * then the shake and the floating number, each of which advances its own counters.
     */
    public final void paint(Graphics g) {
        if (!loaded) {
            runInitStep(g);
            drawTicker(g);
        } else {
            System.out.println("777777777777" + battle.i_cur_floor_index);
            System.out.println("xxxxxxxxxxxxxxxx:" + battle.byt_last_main_id);
            System.out.println("fEnemy.i_enemy_ID:" + enemy.type);
            drawBackground(g);
            drawEnemy(g);
            drawHud(g);
            // moveIcon runs before drawHitNumber, so during the enemy's turn the number follows
            // the moveStep it has just updated.
            if (isMoving)
                moveIcon(g);
            if (showEffect) {
                drawHitNumber(g);
            }
            System.out.println("b_img_move:" + isMoving);
        }
    }

    // 绘制怪物
    private void drawEnemy(Graphics g) {
        //绘制敌人剩余血量
        if (enemy.hp > 0)
            drawDamageBar(g);
        // Only enemy types 0 to 7 get a sprite. Any other type draws only its health bar.
        switch (enemy.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                drawEnemyState(g);
                break;
        }
    }

    /**
     * The bar's width scales with maxHp at 4 pixels per point and is centred on barX. With barX 88
     * and maxHp 10, the outer frame starts at 66 and is 42 wide, the inner frame starts at 67 and
     * is 40 wide, and the fill starts at 68.
     */
    private void drawDamageBar(Graphics g) {
        g.setColor(0);
        // Two nested rectangles, the second inset by one pixel on each side, give a 2-pixel black
        // border.
        for (int i = 0; i < 2; i++) {
            g.drawRect(barX - 4 * enemy.maxHp / 2 - 2 + i, barY + i, 8 * enemy.maxHp / 2 + 2 - 2 * i, 9 - 2 * i);
        }
        // One tick column per pixel and 4 per hp point. For example, hp 6 fills 24 columns, from
        // 68 to 91.
        for (int i = 0; i < 4 * enemy.hp; i++) {
            g.drawImage(hpTickImage, barX - 4 * enemy.maxHp / 2 + i, barY + 2, 0);
        }
    }

    /**
     * Enemy turn, timed by attackFrame at one step per frame, and only while phase is 1. Frames 0
     * to 10 describe the enemy's wounds, 11 to 13 hold the idle pose, and 14 to 19 play two attack
     * poses with effects and roll the hit. Frames 20 to 39 report the result, and at 40 the damage
     * is applied and the turn returns to the player. A dead enemy instead ends the battle at frame
     * 16.
     */
    private void drawEnemyAttack(Graphics g) {
        if (phase == 1) {
            switch (attackFrame) {
                // Second attack pose with its effect frame.
                case 17:
                case 18:
                case 19:
                    g.drawImage(enemy.frames[2], spriteX, spriteY, 0);
                    g.drawImage(enemyImages[1], enemyX, enemyY, 0);
                    attackFrame++;
                    // True on the frame where attackFrame goes from 18 to 19, so the roll and the
                    // damage happen once per attack.
                    if (attackFrame == 19) {
                        // A non-zero randomRoll means this attack has already rolled. Every reset
                        // path clears it to 0 before the next attack.
                        if (randomRoll == 0) {
                            // The unsigned shift drops the sign bit, so the remainder is 0 to 99.
                            // The hit lands when the roll is below hitChance; for example, a
                            // hitChance of 40 lands on rolls 0 to 39.
                            randomRoll = ((battle.random.nextInt() >>> 1) % 100);
                            if (randomRoll < enemy.hitChance) {
                                isHit = true;
                                isMoving = true;
                            }
                        }
                        // The damage number is started whether or not the hit lands. drawHitNumber
                        // draws it only while isHit holds.
                        showEffect = true;
                        // damage stays fixed for the rest of the attack and is cleared at frame
                        // 40.
                        if (damage == 0) {
                            damage = enemy.attack;
                            hitNumber = damage;
                        }
                        System.out.println("kkkkkkkkkkkkkkkkkk");
                    }
                    break;
                case 14:
                case 15:
                case 16:
                    // Frames 14 to 16 show the first attack pose. If the player's last action left
                    // the enemy at 0 hp or below, they show the death line instead.
                    if (enemy.hp > 0) {
                        g.drawImage(enemy.frames[1], spriteX, spriteY, 0);
                        g.drawImage(enemyImages[0], enemyX, enemyY, 0);
                    } else {
                        Layout.drawText(g,
                                Layout.wrapText(new StringBuffer().append(enemy.name).append(woundDescriptions[4]).toString(),
                                        Layout.font, 88), Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                        // Dead enemy at frame 16: counters are cleared, the host canvas goes back
                        // to its init phase, and the map takes control again.
                        if (attackFrame == 16) {
                            damage = 0;
                            randomRoll = 0;
                            attackFrame = 0;
                            subState = 0;
                            attackFrame = 0;
                            phase = 0;
                            battle.host.phase = GameCanvas.T_INIT;
                            // An enemy not taken from the map's list, such as the classroom
                            // scene's enemy, sends the map to id 10. A map enemy restores the id
                            // saved before the fight.
                            if (battle.enemy[battle.i_hit_enemy_index] != enemy) {
                                battle.i_cur_main_id = 10;
                                // Moves the player one speed step: direction 0 decreases y, 1
                                // increases x, 2 increases y and 3 decreases x.
                                switch (battle.mPlayer.i_direction) {
                                    case 0:
                                        battle.mPlayer.i_gp_frame_y -= battle.mPlayer.i_speed;
                                        break;
                                    case 1:
                                        battle.mPlayer.i_gp_frame_x += battle.mPlayer.i_speed;
                                        break;
                                    case 2:
                                        battle.mPlayer.i_gp_frame_y += battle.mPlayer.i_speed;
                                        break;
                                    case 3:
                                        battle.mPlayer.i_gp_frame_x -= battle.mPlayer.i_speed;
                                        break;
                                }
                            } else {
                                battle.i_cur_main_id = battle.byt_last_main_id;
                                switch (battle.mPlayer.i_direction) {
                                    case 0:
                                        battle.mPlayer.i_gp_frame_y -= battle.mPlayer.i_speed;
                                        break;
                                    case 1:
                                        battle.mPlayer.i_gp_frame_x += battle.mPlayer.i_speed;
                                        break;
                                    case 2:
                                        battle.mPlayer.i_gp_frame_y += battle.mPlayer.i_speed;
                                        break;
                                    case 3:
                                        battle.mPlayer.i_gp_frame_x -= battle.mPlayer.i_speed;
                                        break;
                                }
                            }
                            // Leaves the switch without incrementing attackFrame, so this branch
                            // runs only once.
                            break;
                        }
                    }
                    attackFrame++;
                    break;
                // Frames 11 to 13 show the idle pose, or the death line for a dead enemy.
                case 11:
                case 12:
                case 13:
                    if (enemy.hp > 0) {
                        g.drawImage(enemy.frames[0], spriteX, spriteY, 0);
                    } else {
                        Layout.drawText(g, Layout
                                        .wrapText(new StringBuffer().append(enemy.name).append(woundDescriptions[4]).toString(), Layout.font, 88),
                                Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                    }
                    attackFrame++;
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:

                    // The wound text is chosen by integer quarters of maxHp. With maxHp 8, hp 8
                    // gives entry 0, hp 6 to 7 gives entry 1, hp 4 to 5 gives entry 2, and hp 2 to
                    // 3 gives entry 3. hp 1 falls below every test, so no text is drawn.
                    if (enemy.hp >= enemy.maxHp) {
                        Layout.drawText(g,
                                Layout.wrapText(new StringBuffer().append(enemy.name).append(woundDescriptions[0]).toString(), Layout.font, 88),
                                Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                    } else if (enemy.hp >= 3 * enemy.maxHp / 4) {
                        Layout.drawText(g,
                                Layout.wrapText(new StringBuffer().append(enemy.name).append(woundDescriptions[1]).toString(), Layout.font, 88),
                                Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                    } else if (enemy.hp >= enemy.maxHp / 2) {
                        Layout.drawText(g,
                                Layout.wrapText(new StringBuffer().append(enemy.name).append(woundDescriptions[2]).toString(), Layout.font, 88),
                                Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                    } else if (enemy.hp >= enemy.maxHp / 4) {
                        Layout.drawText(g,
                                Layout.wrapText(new StringBuffer().append(enemy.name).append(woundDescriptions[3]).toString(), Layout.font, 88),
                                Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                    }
                    g.drawImage(enemy.frames[0], spriteX, spriteY, 0);
                    attackFrame++;
                    break;
                // From frame 20 on, the hit or miss message comes from the same roll, and the
                // attack resolves at frame 40.
                default:
                    g.drawImage(enemy.frames[0], spriteX, spriteY, 0);
                    attackFrame++;
                    if (randomRoll < enemy.hitChance) {
                        Layout.drawText(g,
                                Layout.wrapText(new StringBuffer().append(enemy.name).append(battleMessages[0]).append(damage)
                                                .append(battleMessages[1]).toString(),
                                        Layout.font, 96),
                                Layout.font, 76, 185, 15, 40, 0, 0x00ffffff);
                    } else {
                        Layout.drawText(g,
                                Layout.wrapText(new StringBuffer().append(enemy.name).append(battleMessages[2]).toString(), Layout.font, 96),
                                Layout.font, 76, 185, 15, 40, 0, 0x00ffffff);
                    }
                    // Player hp is reduced only here, after the message has shown for 20 frames.
                    if (attackFrame == 40) {
                        if (randomRoll < enemy.hitChance) {
                            player.hp -= damage;
                        }
                        damage = 0;
                        randomRoll = 0;
                        attackFrame = 0;
                        subState = 0;
                        attackFrame = 0;
                        // Phase 0 hands the turn back to the player, and subState 0 restores the
                        // idle enemy frame.
                        phase = 0;
                    }
                    break;
            }
        }
    }

    /**
     * subState 0 draws the idle frame; subState 1 runs the attack sequence.
     */
    private void drawEnemyState(Graphics g) {
        switch (subState) {
            case 0:
                g.drawImage(enemy.frames[0], spriteX, spriteY, 0);
                break;
            case 1:
                drawAttackStep(g);
                break;
        }
    }

    /**
     * Delegates to drawEnemyAttack, which draws nothing unless phase is 1.
     */
    private void drawAttackStep(Graphics g) {
        drawEnemyAttack(g);
    }

    /**
     * Drawn in order: face, health bar, item grid with arrows, then the current action over them.
     */
    private void drawHud(Graphics g) {
        drawPlayerStatus(g);
        drawHpBar(g);
        drawItemGrid(g);
        drawAction(g);
    }

    /**
     * actionType 0 is idle, 1 to 5 are the bottom-row tools and 6 to 10 are the top-row actions.
     * selectAction sets it, and each action resets it to 0 when it finishes.
     */
    private void drawAction(Graphics g) {
        switch (actionType) {
            case 0:
                drawIdle(g);
                break;
            case 1:
                drawCrowbar(g);
                break;
            case 2:
                drawPickaxe(g);
                break;
            case 3:
                drawCamera(g);
                break;
            case 4:
                drawStillTalisman(g);
                break;
            case 5:
                drawKillTalisman(g);
                break;
            case 6:
                drawHammer(g);
                break;
            case 7:
                drawFirstAidSpray(g);
                break;
            case 8:
                drawMedikit(g);
                break;
            case 9:
                drawBegging(g);
                break;
            case 10:
                drawEscape(g);
                break;
        }
    }

    /**
     * Shakes only while damage is set. During the player's turn the enemy sprite jitters
     * diagonally; during the enemy's turn the player icon jitters sideways, and only on a hit.
     * Each step moves moveSpeed pixels and the next step undoes it, so after moveFrames (8) steps,
     * an even count, the sprite is back where it started.
     */
    private void moveIcon(Graphics g) {
        if (damage != 0) {
            if (phase == 0) {
                if ((moveStep % 2) == 0) {
                    spriteX += moveSpeed;
                    spriteY += moveSpeed;
                } else {
                    spriteX -= moveSpeed;
                    spriteY -= moveSpeed;
                }
                moveStep++;
                // The shake ends after moveFrames steps. moveStep returns to 0 for the next shake.
                if (moveStep == moveFrames) {
                    isMoving = false;
                    moveStep = 0;
                }
            } else {
                if (isHit) {
                    if ((moveStep % 2) == 0) {
                        iconX += moveSpeed;
                    } else {
                        iconX -= moveSpeed;
                    }
                    moveStep++;
                    // Ending the player-side shake also clears isHit, which stops drawHitNumber
                    // from drawing the number.
                    if (moveStep == moveFrames) {
                        isMoving = false;
                        moveStep = 0;
                        isHit = false;
                    }
                }
            }
        }
    }

    /**
     * Floating damage number: a prefix glyph, then one digit 15 pixels to its right. hitNumber
     * picks the digit column, so it must lie in 0 to 9.
     */
    private void drawHitNumber(Graphics g) {
        if (phase == 0) {
            // Player's hit on the enemy: the number rises one pixel up and right per frame from
            // (99, 37), reaching (113, 23) on the 15th frame, then everything resets.
            if (effectFrame < animLength) {
                g.drawImage(numberImages[1][10], effectX1 + effectFrame, effectY1 - effectFrame, 0);
                g.drawImage(numberImages[1][hitNumber], effectX1 + effectFrame + 15, effectY1 - effectFrame, 0);
                effectFrame++;
            } else {
                effectFrame = 0;
                showEffect = false;
                hitNumber = 0;
            }
        } else {
            // Enemy's hit on the player: the position follows moveIcon's moveStep, and the number
            // is drawn only while isHit holds.
            if (isHit) {
                g.drawImage(numberImages[0][10], effectX2 + moveStep, effectY2 - moveStep, 0);
                g.drawImage(numberImages[0][hitNumber], effectX2 + moveStep + 15, effectY2 - moveStep, 0);
            }
            effectFrame++;
            // Ends after animLength frames whether or not anything was drawn.
            if (effectFrame == animLength) {
                effectFrame = 0;
                showEffect = false;
                isHit = false;
                hitNumber = 0;
            }
        }
    }

    /**
     * Escape shows the player figure for 9 frames, then rolls once. Success costs 3 hp, clamped at
     * 0, and sets battle.i_cur_main_id to leave the battle; failure hands the turn to the enemy.
     */
    private void drawEscape(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                // On success, animStep stays 9, which matches no case, so later calls draw nothing
                // here.
                if (animStep == 9) {
                    randomRoll = ((battle.random.nextInt() >>> 1) % 100);
                    // With escapeChance at 100 and rolls of 0 to 99, every roll succeeds at the
                    // default value.
                    if (randomRoll < escapeChance) {
                        player.hp -= 3;
                        if (player.hp < 0) {
                            player.hp = 0;
                        }
                        // An id outside -1 to 2 also moves the player one speed step along its
                        // direction, as at the enemy's death. Both branches restore the saved id.
                        if ((battle.i_cur_main_id < -1) || (battle.i_cur_main_id > 2)) {
                            battle.i_cur_main_id = battle.byt_last_main_id;
                            System.out.println("kkkkkkkkkkkkkkkkkkkk");
                            switch (battle.mPlayer.i_direction) {
                                case 0:
                                    battle.mPlayer.i_gp_frame_y -= battle.mPlayer.i_speed;
                                    break;
                                case 1:
                                    battle.mPlayer.i_gp_frame_x += battle.mPlayer.i_speed;
                                    break;
                                case 2:
                                    battle.mPlayer.i_gp_frame_y += battle.mPlayer.i_speed;
                                    break;
                                case 3:
                                    battle.mPlayer.i_gp_frame_x -= battle.mPlayer.i_speed;
                                    break;
                            }
                        } else {
                            battle.i_cur_main_id = battle.byt_last_main_id;
                        }
                    } else {
                        // Clearing randomRoll matters because drawEnemyAttack only rolls while it
                        // is 0.
                        randomRoll = 0;
                        animStep = 0;
                        actionType = 0;
                        phase = 1;
                        subState = 1;
                    }
                }
                break;
        }
    }

    /**
     * Begging works like escape but costs no hp. Its default chance is 50, so rolls 0 to 49
     * succeed.
     */
    private void drawBegging(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                if (animStep == 9) {
                    randomRoll = ((battle.random.nextInt() >>> 1) % 100);
                    if (randomRoll < begChance) {
                        if ((battle.i_cur_main_id < -1) || (battle.i_cur_main_id > 2)) {
                            battle.i_cur_main_id = battle.byt_last_main_id;
                            switch (battle.mPlayer.i_direction) {
                                case 0:
                                    battle.mPlayer.i_gp_frame_y -= battle.mPlayer.i_speed;
                                    break;
                                case 1:
                                    battle.mPlayer.i_gp_frame_x += battle.mPlayer.i_speed;
                                    break;
                                case 2:
                                    battle.mPlayer.i_gp_frame_y += battle.mPlayer.i_speed;
                                    break;
                                case 3:
                                    battle.mPlayer.i_gp_frame_x -= battle.mPlayer.i_speed;
                                    break;
                            }
                        } else {
                            battle.i_cur_main_id = battle.byt_last_main_id;
                        }
                    } else {
                        randomRoll = 0;
                        animStep = 0;
                        actionType = 0;
                        phase = 1;
                        subState = 1;
                    }
                }
                break;
        }
    }

    /**
     * Medikit shows a message for 9 frames, then heals to full. The "not needed" text shows if hp
     * is already at maxHp.
     */
    private void drawMedikit(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(actionIcons[0], 18, 85, 0);
                if (player.hp == player.maxHp) {
                    g.setColor(16777215);
                    g.drawString(healMessages[2], 69, 192, 0);
                } else {
                    g.setColor(16777215);
                    g.drawString(healMessages[1], 69, 192, 0);
                }
                animStep++;
                if (animStep == 9) {
                    // The heal and the spent charge from slot 8 happen only if hp is below maxHp,
                    // but the turn still passes to the enemy either way.
                    if (player.hp < player.maxHp) {
                        player.hp = player.maxHp;
                        player.slots[8].uses--;
                    }
                    // Every finished action ends the same way: back to idle, and the enemy's turn
                    // starts (phase 1, subState 1).
                    animStep = 0;
                    actionType = 0;
                    phase = 1;
                    subState = 1;
                }
                break;
        }
    }

    /**
     * First aid spray heals half of maxHp, capped at maxHp. For example, maxHp 12 and hp 9 gives 9
     * + 6 = 15, clamped to 12. Charges come from slot 7.
     */
    private void drawFirstAidSpray(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(actionIcons[0], 18, 85, 0);
                if (player.hp == player.maxHp) {
                    g.setColor(16777215);
                    g.drawString(healMessages[2], 69, 192, 0);
                } else {
                    g.setColor(16777215);
                    g.drawString(healMessages[0], 69, 192, 0);
                }
                animStep++;
                if (animStep == 9) {
                    // As with the medikit, no charge is spent when hp is already full.
                    if (player.hp < player.maxHp) {
                        player.hp += (player.maxHp / 2);
                        if (player.hp > player.maxHp) {
                            player.hp = player.maxHp;
                        }
                        player.slots[7].uses--;
                    }
                    animStep = 0;
                    actionType = 0;
                    phase = 1;
                    subState = 1;
                }
                break;
        }
    }

    /**
     * Hammer plays three identical 3-frame stages of the player figure, then passes the turn to
     * the enemy. No damage is dealt here.
     */
    private void drawHammer(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 3:
            case 4:
            case 5:
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 6:
            case 7:
            case 8:
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                if (animStep == 9) {
                    animStep = 0;
                    actionType = 0;
                    phase = 1;
                    subState = 1;
                }
                break;
        }
    }

    /**
     * Kill talisman (slot 4): frames 0 to 2 show the talisman, 3 to 8 show two effect frames, and
     * a message follows until animStep reaches 30. Damage is dealt and shown only against an enemy
     * for which isAdvancedGhost() is true; other enemies show 0 and take nothing.
     */
    private void drawKillTalisman(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(actionIcons[11], 57, 103, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 3:
            case 4:
            case 5:
                g.drawImage(specialImages[4][0], 55, 46, 0);
                g.drawImage(actionIcons[3], 67, 109, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 6:
            case 7:
            case 8:
                g.drawImage(specialImages[4][1], 55, 46, 0);
                g.drawImage(actionIcons[3], 67, 109, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                // Reached when animStep goes from 7 to 8, so damage, the shake and the number
                // start once, on the eighth frame.
                if (animStep == 8) {
                    // A damage value that is already set is kept, so the slot's damage is read
                    // only once per action.
                    if (damage == 0) {
                        damage = player.slots[4].damage;
                    }
                    // With phase still 0, isMoving shakes the enemy sprite and showEffect floats
                    // hitNumber above it.
                    isMoving = true;
                    showEffect = true;
                    if (enemy.isAdvancedGhost()) {
                        hitNumber = damage;
                    } else {
                        hitNumber = 0;
                    }
                }
                break;
            default:
                g.drawImage(actionIcons[0], 18, 85, 0);
                if (enemy.isAdvancedGhost()) {
                    Layout.drawText(g,
                            Layout.wrapText(new StringBuffer().append(attackMessages[0]).append(enemy.name)
                                            .append(attackMessages[1]).append(damage)
                                            .append(attackMessages[2]).toString(),
                                    Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                } else {
                    Layout.drawText(g,
                            Layout.wrapText(new StringBuffer().append(attackMessages[4]).append(enemy.name)
                                            .append(attackMessages[5]).toString(),
                                    Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                }
                animStep++;
                // At frame 30 the action resolves: one use is spent, the talisman is dropped from
                // the collection when uses reach 0, and enemy hp falls by damage only for the
                // matching type.
                if (animStep == 30) {
                    animStep = 0;
                    actionType = 0;
                    phase = 1;
                    subState = 1;
                    player.slots[4].uses--;
                    if (player.slots[4].uses == 0) {
                        player.slots[4].collected = false;
                    }
                    if (enemy.isAdvancedGhost()) {
                        enemy.hp -= damage;
                    }
                    damage = 0;
                }
                break;
        }
    }

    /**
     * Still talisman (slot 3): the same sequence as the kill talisman with its own images and the
     * same target test, but no uses are spent.
     */
    private void drawStillTalisman(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(actionIcons[10], 57, 103, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 3:
            case 4:
            case 5:
                g.drawImage(specialImages[3][0], 55, 46, 0);
                g.drawImage(actionIcons[3], 67, 109, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 6:
            case 7:
            case 8:
                g.drawImage(specialImages[3][1], 55, 46, 0);
                g.drawImage(actionIcons[3], 67, 109, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                if (animStep == 8) {
                    if (damage == 0) {
                        damage = player.slots[3].damage;
                    }
                    isMoving = true;
                    showEffect = true;
                    if (enemy.isAdvancedGhost()) {
                        hitNumber = damage;
                    } else {
                        hitNumber = 0;
                    }
                }
                break;
            default:
                g.drawImage(actionIcons[0], 18, 85, 0);
                if (enemy.isAdvancedGhost()) {
                    Layout.drawText(g,
                            Layout.wrapText(new StringBuffer().append(attackMessages[0]).append(enemy.name)
                                            .append(attackMessages[1]).append(damage).append(attackMessages[2]).toString(),
                                    Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                } else {
                    Layout.drawText(g,
                            Layout.wrapText(new StringBuffer().append(attackMessages[4]).append(enemy.name)
                                    .append(attackMessages[5]).toString(), Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                }
                animStep++;
                if (animStep == 30) {
                    animStep = 0;
                    actionType = 0;
                    phase = 1;
                    subState = 1;
                    // The enemy's hp changes only here, just before damage is cleared for the
                    // enemy's turn.
                    if (enemy.isAdvancedGhost()) {
                        enemy.hp -= damage;
                    }
                    damage = 0;
                }
                break;
        }
    }

    /**
     * Exorcist camera (slot 2): the same timing, dealing damage only to an enemy for which
     * isFlyingType() holds. One use is spent at frame 30, and the camera is dropped when uses
     * reach 0.
     */
    private void drawCamera(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(actionIcons[8], 55, 114, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 3:
            case 4:
            case 5:
                g.drawImage(specialImages[2][0], 58, 51, 0);
                g.drawImage(actionIcons[9], 47, 99, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 6:
            case 7:
            case 8:
                g.drawImage(specialImages[2][1], 58, 51, 0);
                g.drawImage(actionIcons[9], 47, 99, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                if (animStep == 8) {
                    if (damage == 0) {
                        damage = player.slots[2].damage;
                    }
                    isMoving = true;
                    showEffect = true;
                    if (enemy.isFlyingType()) {
                        hitNumber = damage;
                    } else {
                        hitNumber = 0;
                    }
                }
                break;
            default:
                g.drawImage(actionIcons[0], 18, 85, 0);
                if (enemy.isFlyingType()) {
                    Layout.drawText(g,
                            Layout.wrapText(
                                    new StringBuffer().append(attackMessages[0]).append(enemy.name).append(attackMessages[1])
                                            .append(damage).append(attackMessages[2]).toString(),
                                    Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                } else {
                    Layout.drawText(g,
                            Layout.wrapText(new StringBuffer().append(attackMessages[4]).append(enemy.name).append(attackMessages[5])
                                    .toString(), Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                }
                animStep++;
                if (animStep == 30) {
                    animStep = 0;
                    actionType = 0;
                    phase = 1;
                    subState = 1;
                    player.slots[2].uses--;
                    if (player.slots[2].uses == 0) {
                        player.slots[2].collected = false;
                    }
                    if (enemy.isFlyingType()) {
                        enemy.hp -= damage;
                    }
                    damage = 0;
                }
                break;
        }
    }

    /**
     * Pickaxe (slot 1): the same timing, dealing damage only to enemies for which isGroundType()
     * holds. No uses are spent.
     */
    private void drawPickaxe(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(actionIcons[2], 66, 116, 0);
                g.drawImage(actionIcons[6], 62, 95, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 3:
            case 4:
            case 5:
                g.drawImage(specialImages[1][0], 68, 52, 0);
                g.drawImage(actionIcons[7], 84, 92, 0);
                g.drawImage(actionIcons[3], 66, 109, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 6:
            case 7:
            case 8:
                g.drawImage(specialImages[1][1], 68, 52, 0);
                g.drawImage(actionIcons[7], 84, 92, 0);
                g.drawImage(actionIcons[3], 66, 109, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                if (animStep == 8) {
                    if (damage == 0) {
                        damage = player.slots[1].damage;
                    }
                    isMoving = true;
                    showEffect = true;
                    if (enemy.isGroundType()) {
                        hitNumber = damage;
                    } else {
                        hitNumber = 0;
                    }
                }
                break;
            default:
                g.drawImage(actionIcons[0], 18, 85, 0);
                if (enemy.isGroundType()) {
                    Layout.drawText(g,
                            Layout.wrapText(new StringBuffer().append(attackMessages[0]).append(enemy.name)
                                            .append(attackMessages[1]).append(damage).append(attackMessages[2]).toString(),
                                    Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                } else {
                    Layout.drawText(g,
                            Layout.wrapText(new StringBuffer().append(attackMessages[4]).append(enemy.name)
                                    .append(attackMessages[5]).toString(), Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                }
                animStep++;
                if (animStep == 30) {
                    animStep = 0;
                    actionType = 0;
                    phase = 1;
                    subState = 1;
                    if (enemy.isGroundType()) {
                        enemy.hp -= damage;
                    }
                    damage = 0;
                }
                break;
        }
    }

    /**
     * Crowbar (slot 0): the same sequence as the pickaxe with its own images, but the message
     * phase ends at 20 instead of 30.
     */
    private void drawCrowbar(Graphics g) {
        switch (animStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(actionIcons[2], 66, 116, 0);
                g.drawImage(actionIcons[4], 57, 80, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                animStep++;
                break;
            case 3:
            case 4:
            case 5:
                g.drawImage(actionIcons[5], 85, 79, 0);
                g.drawImage(actionIcons[3], 66, 109, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                g.drawImage(specialImages[0][0], 64, 52, 0);
                // 動畫
                animStep++;
                break;
            case 6:
            case 7:
            case 8:
                g.drawImage(actionIcons[5], 85, 79, 0);
                g.drawImage(actionIcons[3], 66, 109, 0);
                g.drawImage(actionIcons[0], 18, 85, 0);
                g.drawImage(specialImages[0][1], 64, 52, 0);
                animStep++;
                if (animStep == 8) {
                    if (damage == 0) {
                        damage = player.slots[0].damage;
                    }
                    isMoving = true;
                    showEffect = true;
                    if (enemy.isGroundType()) {
                        hitNumber = damage;
                    } else {
                        hitNumber = 0;
                    }
                }
                break;
            default:
                g.drawImage(actionIcons[0], 18, 85, 0);
                if (enemy.isGroundType()) {
                    Layout.drawText(g,
                            Layout.wrapText(new StringBuffer().append(attackMessages[0]).append(enemy.name)
                                            .append(attackMessages[1]).append(damage).append(attackMessages[2]).toString(),
                                    Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                } else {
                    Layout.drawText(g,
                            Layout.wrapText(new StringBuffer().append(attackMessages[4]).append(enemy.name)
                                    .append(attackMessages[5]).toString(), Layout.font, 88),
                            Layout.font, 69, 185, 15, 40, 0, 0x00ffffff);
                }
                animStep++;
                // Ends after 11 message frames (animStep 9 to 19), versus 21 for the other tools.
                if (animStep == 20) {
                    animStep = 0;
                    actionType = 0;
                    phase = 1;
                    subState = 1;
                    if (enemy.isGroundType()) {
                        enemy.hp -= damage;
                    }
                    damage = 0;
                }
                break;
        }
    }

    /**
     * Idle player figure. iconX is the x position that moveIcon shakes when the enemy hits.
     */
    private void drawIdle(Graphics g) {
        g.drawImage(actionIcons[0], iconX, 85, 0);
    }

    // 道具格与选择框，坐标按 240x320 布局缩放到 176x220
    private void drawItemGrid(Graphics g) {
        // Arrows are drawn first, then the icons, then the highlight on top.
        drawStatusBar(g);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                // The visible window shows 3 columns of a 5-item row, shifted by scrollOffset. The
                // 34-pixel spacing is scaled by integer division, giving columns at gridX + 0, 24
                // and 49 and rows at gridY + 0 and 23. Row 1 reads icons from index 5 onward.
                g.drawImage(itemIcons[j + scrollOffset + i * 5], gridX + j * 34 * 176 / 240, gridY + i * 34 * 220 / 320, 0);
            }
        }
        // For example, cursorCol 2 and cursorRow 1 place the highlight at (129, 160).
        g.drawImage(chooseHighlight, gridX + cursorCol * 34 * 176 / 240, gridY + cursorRow * 34 * 220 / 320, 0);
    }

    /**
     * Loading screen: a black clear, a white frame, and the loading image sliding right 15 pixels
     * per call.
     */
    private void drawTicker(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        g.setColor(16777215);
        for (int i = 0; i < 2; i++) {
            // Iteration 0 draws (5, 105) at 166x10, and iteration 1 draws (4, 106) at 168x8.
            g.drawRect(5 - i, 105 + i, 176 - 2 * (5 - i), 2 * (5 - i));
        }
        // Anchor 6 is LEFT | VCENTER, so the image is centred vertically on y 110.
        g.drawImage(tickerImage, tickerX, 110, 6);
        tickerX += 15;
        // The image wraps once its left edge passes 176 minus its width. With a width of 30 the
        // limit is 146, so from 5 it steps up to 140, then 155 exceeds the limit and resets to 5.
        if (tickerX > (176 - scrollLimit)) {
            tickerX = 5;
        }
    }

    private void loadSpecialImages() {
        loadSpecialImageData();
    }

    /**
     * Cuts two frames for each of five tool effects, indexed as the actions use them: 0 crowbar, 1
     * pickaxe, 2 camera, 3 still talisman, 4 kill talisman.
     */
    private void loadSpecialImageData() {
        specialImages = new Image[5][2];
        int i = 0;
        // A failed load stops the loop and leaves the remaining frames null.
        try {
            for (; i < specialImages.length; i++) {
                for (int j = 0; j < specialImages[i].length; j++) {
                    // Each frame reloads its source sheet before cutting. Frames sit side by side;
                    // for example, row 2 frame 1 is the 59x59 cell at x 59.
                    switch (i) {
                        case 0:
                            tempImage = Image.createImage("/spec_player/tx.png");
                            specialImages[i][j] =
                                    Image.createImage(tempImage, j * 79, 0, 79, 77, 0);
                            break;
                        case 1:
                            tempImage = Image.createImage("/spec_player/tq.png");
                            specialImages[i][j] =
                                    Image.createImage(tempImage, j * 79, 0, 79, 77, 0);
                            break;
                        case 2:
                            tempImage = Image.createImage("/spec_player/xj.png");
                            specialImages[i][j] =
                                    Image.createImage(tempImage, j * 59, 0, 59, 59, 0);
                            break;
                        case 3:
                            tempImage = Image.createImage("/spec_player/hf.png");
                            specialImages[i][j] =
                                    Image.createImage(tempImage, j * 69, 0, 69, 62, 0);
                            break;
                        case 4:
                            tempImage = Image.createImage("/spec_player/lf.png");
                            specialImages[i][j] =
                                    Image.createImage(tempImage, j * 69, 0, 69, 62, 0);
                            break;
                    }
                }
            }
        } catch (IOException localIOException) {
        }
    }

    /**
     * Picks the enemy, cuts its two effect frames and places it. It runs after player is set and
     * before the first battle frame.
     */
    private void loadEnemyImages() {
        // b_start_fight selects the classroom scene's enemy instead of the one taken from the
        // map's list. drawEnemyAttack later compares against that list to decide where the battle
        // returns.
        if (!battle.b_start_fight)
            enemy = battle.enemy[battle.i_hit_enemy_index];
        else
            enemy = battle.classroomScene.enemy;
        try {
            // Some types share effect art: 0 and 5, 1 and 6, 3 and 7. Each pair of frames is two
            // equal cells side by side; for example, type 4 uses 38x29 cells at x 0 and 38.
            switch (enemy.type) {
                case 0:
                case 5:
                    tempImage = Image.createImage("/spec_enemy/js.png");
                    enemyImages = new Image[2];
                    for (int i = 0; i < enemyImages.length; i++) {
                        enemyImages[i] =
                                Image.createImage(tempImage, i * 88, 0, 88, 87, 0);
                    }
                    break;
                case 1:
                case 6:
                    tempImage = Image.createImage("/spec_enemy/yl.png");
                    enemyImages = new Image[2];
                    for (int i = 0; i < enemyImages.length; i++) {
                        enemyImages[i] =
                                Image.createImage(tempImage, i * 78, 0, 78, 79, 0);
                    }
                    break;
                case 2:
                    tempImage = Image.createImage("/spec_enemy/sg.png");
                    enemyImages = new Image[2];
                    for (int i = 0; i < enemyImages.length; i++) {
                        enemyImages[i] =
                                Image.createImage(tempImage, i * 79, 0, 79, 77, 0);
                    }
                    break;
                case 3:
                case 7:
                    tempImage = Image.createImage("/spec_enemy/sgg.png");
                    enemyImages = new Image[2];
                    for (int i = 0; i < enemyImages.length; i++) {
                        enemyImages[i] =
                                Image.createImage(tempImage, i * 48, 0, 48, 57, 0);
                    }
                    break;
                case 4:
                    tempImage = Image.createImage("/spec_enemy/wrg.png");
                    enemyImages = new Image[2];
                    for (int i = 0; i < enemyImages.length; i++) {
                        enemyImages[i] =
                                Image.createImage(tempImage, i * 38, 0, 38, 29, 0);
                    }
                    break;
            }
        } catch (IOException e) {
            System.out.println("加载战斗场景怪物图片资源出错");
        }
        // The sheet reference is dropped and positions are set even if loading failed.
        tempImage = null;
        setEnemyPosition();
    }

    /**
     * spriteX, spriteY place the enemy body and enemyX, enemyY place its attack effect, both per
     * type. The enemy health bar is always at (88, 17).
     */
    private void setEnemyPosition() {
        switch (enemy.type) {
            case 0:
                spriteX = 64;
                spriteY = 50;
                enemyX = 35;
                enemyY = 45;
                break;
            case 1:
                spriteX = 50;
                spriteY = 39;
                enemyX = 49;
                enemyY = 37;
                break;
            case 2:
                spriteX = 62;
                spriteY = 61;
                enemyX = 46;
                enemyY = 56;
                break;
            case 3:
                spriteX = 70;
                spriteY = 28;
                enemyX = 57;
                enemyY = 70;
                break;
            case 4:
                spriteX = 46;
                spriteY = 49;
                enemyX = 52;
                enemyY = 62;
                break;
            case 5:
                spriteX = 66;
                spriteY = 41;
                enemyX = 35;
                enemyY = 45;
                break;
            case 6:
                spriteX = 58;
                spriteY = 34;
                enemyX = 51;
                enemyY = 13;
                break;
            case 7:
                spriteX = 51;
                spriteY = 44;
                enemyX = 66;
                enemyY = 70;
                break;
        }
        barX = 88;
        barY = 17;
    }

    /**
     * Sets player first, since loadItemImages swaps icons by the player's slots. Then it cuts the
     * figure and tool parts, loads the HUD images, and sets the HUD coordinates and message
     * tables.
     */
    private void loadActionImages() {
        player = battle.mPlayer;
        try {
            actionSheet = Image.createImage("/fight/playerAction.png");
            actionIcons = new Image[12];
            // Each index has its own cell. Most effect parts are drawn only by the actions that
            // use them, while index 0 is drawn every frame of an action.
            for (int i = 0; i < actionIcons.length; i++) {
                switch (i) {
                    case 0:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 0, 0, 53, 46, 0);
                        break;
                    case 1:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 53, 4, 53, 42, 0);
                        break;
                    case 2:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 106, 0, 12, 14, 0);
                        break;
                    case 3:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 106, 19, 31, 21, 0);
                        break;
                    case 4:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 0, 46, 17, 46, 0);
                        break;
                    case 5:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 17, 46, 27, 40, 0);
                        break;
                    case 6:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 44, 46, 13, 30, 0);
                        break;
                    case 7:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 57, 46, 21, 27, 0);
                        break;
                    case 8:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 78, 46, 24, 15, 0);
                        break;
                    case 9:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 106, 35, 27, 31, 0);
                        break;
                    case 10:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 77, 66, 26, 28, 0);
                        break;
                    case 11:
                        actionIcons[i] =
                                Image.createImage(actionSheet, 103, 66, 26, 28, 0);
                        break;
                }
            }
            // The health strip keeps only the 1x7 pixel column at the top left of its sheet.
            hpTickImage = Image.createImage(Image.createImage("/fight/hpTiao.png"), 0, 0, 1, 7, 0);
            hpRectImage = Image.createImage("/fight/hpRect.png");
            arrowImage = Image.createImage("/fight/jiantou.png");
            // Transform 2 is Sprite.TRANS_MIRROR, so this 4x7 crop is mirrored horizontally.
            arrowSmall = Image.createImage(arrowImage, 0, 0, 4, 7, 2);

            loadItemImages();
            chooseHighlight = Image.createImage("/fight/di_choose.png");
        } catch (IOException localIOException) {
        }
        // Coordinates and strings are set even if an image failed to load, since they sit outside
        // the try.
        statusX = 22;
        statusY = 144;
        hpX = 21;
        hpY = 184;
        arrowX = 69;
        arrowY = 158;
        gridX = 80;
        gridY = 137;
        itemNames = buildItemNames();
        battleMessages = buildBattleMessages();
        woundDescriptions = buildWoundDescriptions();
        attackMessages = buildAttackMessages();
        healMessages = buildHealMessages();
        itemSheet = null;
        actionSheet = null;
    }

    /**
     * Cuts 17 icons of 30x27 from fixed cells of the item sheet, then swaps them according to what
     * the player owns.
     */
    private void loadItemImages() throws IOException {
        itemSheet = Image.createImage("/fight/daoju.png");
        itemIcons = new Image[17];
        for (int i = 0; i < itemIcons.length; i++) {
            switch (i) {
                case 0:
                    itemIcons[i] = Image.createImage(itemSheet, 90, 0, 30, 27, 0);
                    break;
                case 1:
                    itemIcons[i] = Image.createImage(itemSheet, 120, 0, 30, 27, 0);
                    break;
                case 2:
                    itemIcons[i] = Image.createImage(itemSheet, 150, 0, 30, 27, 0);
                    break;
                case 3:
                    itemIcons[i] = Image.createImage(itemSheet, 180, 27, 30, 27, 0);
                    break;
                case 4:
                    itemIcons[i] = Image.createImage(itemSheet, 210, 27, 30, 27, 0);
                    break;
                case 5:
                    itemIcons[i] = Image.createImage(itemSheet, 0, 27, 30, 27, 0);
                    break;
                case 6:
                    itemIcons[i] = Image.createImage(itemSheet, 30, 27, 30, 27, 0);
                    break;
                case 7:
                    itemIcons[i] = Image.createImage(itemSheet, 60, 27, 30, 27, 0);
                    break;
                case 8:
                    itemIcons[i] = Image.createImage(itemSheet, 90, 27, 30, 27, 0);
                    break;
                case 9:
                    itemIcons[i] = Image.createImage(itemSheet, 120, 27, 30, 27, 0);
                    break;
                case 10:
                    itemIcons[i] = Image.createImage(itemSheet, 90, 54, 30, 27, 0);
                    break;
                case 11:
                    itemIcons[i] = Image.createImage(itemSheet, 180, 81, 30, 27, 0);
                    break;
                case 12:
                    itemIcons[i] = Image.createImage(itemSheet, 210, 81, 30, 27, 0);
                    break;
                case 13:
                    itemIcons[i] = Image.createImage(itemSheet, 30, 81, 30, 27, 0);
                    break;
                case 14:
                    itemIcons[i] = Image.createImage(itemSheet, 60, 81, 30, 27, 0);
                    break;
                case 15:
                    itemIcons[i] = Image.createImage(itemSheet, 90, 81, 30, 27, 0);
                    break;
                case 16:
                    itemIcons[i] = Image.createImage(itemSheet, 120, 81, 30, 27, 0);
                    break;
            }
        }
        // Reads player, which loadActionImages set before calling this.
        swapItemIcons();
    }

    /**
     * Borrows the map screen's loading image and its width for drawTicker.
     */
    private void loadTicker() {
        tickerImage = battle.imgload;
        scrollLimit = battle.i_image_width;
    }

    /**
     * midBg sits directly below upBg. Anchor 36 (BOTTOM | LEFT) pins downBg's bottom edge to the
     * screen bottom at 220.
     */
    private void drawBackground(Graphics g) {
        g.drawImage(upBg, 0, 0, 0);
        g.drawImage(midBg, 0, upBg.getHeight(), 0);
        g.drawImage(downBg, 0, 220, 36);
        g.drawImage(smokeImage, 62, 185, 0);
        drawIdleText(g);
    }

    /**
     * The item name shows only when the player may choose an action.
     */
    private void drawIdleText(Graphics g) {
        if ((phase == 0) && (actionType == 0))
            drawCurrentText(g);
    }

    private void drawCurrentText(Graphics g) {
        g.setColor(16777215);
        // Uses the same index scheme as the grid. For example, cursorRow 1, cursorCol 2 and
        // scrollOffset 1 give index 8, "Still-talisman".
        g.drawString(itemNames[cursorRow * 5 + cursorCol + scrollOffset], 69, 192, 0);
    }

    public final void keyPressed(int action) {
        handleKey(action);
    }

    /**
     * Cursor keys move within a 2 x 3 window over two 5-item rows. They work in any phase; only
     * confirm is gated, in selectAction.
     */
    private void handleKey(int key) {
        switch (key) {
            case GameCanvas.KEY_UP:
                if (cursorRow > 0) {
                    cursorRow--;
                }
                break;
            case GameCanvas.KEY_DOWN:
                // There are only two rows, so down works only from row 0 and up only from row 1.
                if (cursorRow == 0) {
                    cursorRow++;
                }
                break;
            // Left at column 0 scrolls back and right at column 2 scrolls forward. scrollOffset
            // stays within 0 to 2, so cursorCol + scrollOffset covers 0 to 4.
            case GameCanvas.KEY_LEFT:
                if (cursorCol > 0) {
                    cursorCol--;
                } else {
                    scrollOffset--;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                }
                break;
            case GameCanvas.KEY_RIGHT:
                if (cursorCol < 2) {
                    cursorCol++;
                } else {
                    scrollOffset++;
                    if (scrollOffset > 2) {
                        scrollOffset = 2;
                    }
                }
                break;
            case GameCanvas.KEY_CONFIRM:
                selectAction();
                break;
        }
    }

    /**
     * Accepts a choice only on the player's idle turn. The item index is cursorCol + scrollOffset.
     * An item that is not collected, inactive or out of uses leaves actionType at 0, so confirm
     * does nothing.
     */
    private void selectAction() {
        if ((phase == 0) && (actionType == 0) && (animStep == 0)) {
            // The bottom row maps items 0 to 4 to actionTypes 1 to 5 and slots 0 to 4.
            if (cursorRow == 1) {
                switch (cursorCol + scrollOffset) {
                    case 0:
                        if (player.slots[0].collected) {
                            actionType = 1;
                            animStep = 0;
                        }
                        break;
                    case 1:
                        if (player.slots[1].collected) {
                            actionType = 2;
                            animStep = 0;
                        }
                        break;
                    case 2:
                        if ((player.slots[2].collected) && (player.slots[2].uses > 0)) {
                            actionType = 3;
                            animStep = 0;
                        }
                        break;
                    case 3:
                        if (player.slots[3].collected) {
                            actionType = 4;
                            animStep = 0;
                        }
                        break;
                    case 4:
                        if ((player.slots[4].collected) && (player.slots[4].uses > 0)) {
                            actionType = 5;
                            animStep = 0;
                        }
                        break;
                }
            } else {
                // Top row: the hammer needs slot 5 collected and active, begging and escape are
                // always available, and the spray and medikit need slots 7 and 8 active with uses
                // left.
                switch (cursorCol + scrollOffset) {
                    case 0:
                        if ((player.slots[5].collected) && (player.slots[5].active)) {
                            actionType = 6;
                            animStep = 0;
                        }
                        break;
                    case 1:
                        actionType = 9;
                        animStep = 0;
                        break;
                    case 2:
                        actionType = 10;
                        animStep = 0;
                        break;
                    case 3:
                        if ((player.slots[7].collected) && (player.slots[7].active) && (player.slots[7].uses > 0)) {
                            actionType = 7;
                            animStep = 0;
                        }
                        break;
                    case 4:
                        if ((player.slots[8].collected) && (player.slots[8].active) && (player.slots[8].uses > 0)) {
                            actionType = 8;
                            animStep = 0;
                        }
                        break;
                }
            }
        }
    }

    /**
     * For each item the player cannot use, its grid icon trades places with its alternate. The
     * pairs are slot 1: 6 and 13, slot 2: 7 and 14, slot 3: 8 and 15, slot 4: 9 and 16, slot 5: 0
     * and 10, slot 7: 3 and 11, slot 8: 4 and 12. This runs once during loading, so slot changes
     * during the battle do not swap icons again.
     */
    private void swapItemIcons() {
        if (!(player.slots[1].collected)) {
            swapTemp = itemIcons[6];
            itemIcons[6] = itemIcons[13];
            itemIcons[13] = swapTemp;
        }
        if (!(player.slots[2].collected) || (player.slots[2].uses == 0)) {
            swapTemp = itemIcons[7];
            itemIcons[7] = itemIcons[14];
            itemIcons[14] = swapTemp;
        }
        if (!(player.slots[3].collected)) {
            swapTemp = itemIcons[8];
            itemIcons[8] = itemIcons[15];
            itemIcons[15] = swapTemp;
        }
        if (!(player.slots[4].collected) || (player.slots[4].uses == 0)) {
            swapTemp = itemIcons[9];
            itemIcons[9] = itemIcons[16];
            itemIcons[16] = swapTemp;
        }
        if (!(player.slots[5].collected)) {
            swapTemp = itemIcons[0];
            itemIcons[0] = itemIcons[10];
            itemIcons[10] = swapTemp;
        }
        if (!(player.slots[7].collected) || (player.slots[7].uses == 0)) {
            swapTemp = itemIcons[3];
            itemIcons[3] = itemIcons[11];
            itemIcons[11] = swapTemp;
        }
        if (!(player.slots[8].collected) || (player.slots[8].uses == 0)) {
            swapTemp = itemIcons[4];
            itemIcons[4] = itemIcons[12];
            itemIcons[12] = swapTemp;
        }
    }

    /**
     * Scroll hints: the left arrow shows when scrollOffset is above 0, and the mirrored one shows
     * 88 pixels to the right while it is below 2.
     */
    private void drawStatusBar(Graphics g) {
        if (scrollOffset > 0) {
            g.drawImage(arrowImage, arrowX, arrowY, 0);
        }
        if (scrollOffset < 2) {
            g.drawImage(arrowSmall, arrowX + 88, arrowY, 0);
        }
    }

    /**
     * Player health uses 4 tick columns per hp point, starting one pixel inside the frame. For
     * example, hp 5 with hpX 21 draws columns 22 to 41.
     */
    private void drawHpBar(Graphics g) {
        g.drawImage(hpRectImage, hpX, hpY, 0);
        if (player.hp > 0) {
            for (int i = 0; i < player.hp; i++) {
                for (int j = 0; j < 4; j++) {
                    g.drawImage(hpTickImage, hpX + 1 + j + i * 4, hpY + 2, 0);
                }
            }
        }
    }

    /**
     * The face is chosen by hp band: 1 to 4 shows faces[2], 5 to 8 shows faces[1], and 9 to 12
     * shows faces[0]. An hp of 0, below 0 or above 12 draws no face.
     */
    private void drawPlayerStatus(Graphics g) {
        switch (player.hp) {
            default:
                return;
            case 1:
            case 2:
            case 3:
            case 4:
                g.drawImage(player.faces[2], statusX, statusY, 0);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(player.faces[1], statusX, statusY, 0);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                g.drawImage(player.faces[0], statusX, statusY, 0);
        }
    }

    /**
     * Names are in grid order: entries 0 to 4 form the top row and 5 to 9 the bottom row, matching
     * the actions selectAction starts.
     */
    public final String[] buildItemNames() {
        String[] ss = new String[10];
        for (int i = 0; i < ss.length; i++) {
            switch (i) {
                case 0:
                    ss[i] = "Hammer";
                    break;
                case 1:
                    ss[i] = "Begging";
                    break;
                case 2:
                    ss[i] = "Run away!";
                    break;
                case 3:
                    ss[i] = "First Aid Sprays";
                    break;
                case 4:
                    ss[i] = "Medikit";
                    break;
                case 5:
                    ss[i] = "Crowbar";
                    break;
                case 6:
                    ss[i] = "Iron Pickaxe";
                    break;
                case 7:
                    ss[i] = "Exorcist Camera";
                    break;
                case 8:
                    ss[i] = "Still-talisman";
                    break;
                case 9:
                    ss[i] = "Kill-talisman";
                    break;
            }
        }
        return ss;
    }

    /**
     * On a hit, entries 0 to 2 surround the enemy name and the damage. Entries 4 and 5 surround
     * the enemy name when the tool has no effect.
     */
    public final String[] buildAttackMessages() {
        String[] ss = new String[6];
        for (int i = 0; i < ss.length; i++) {
            switch (i) {
                case 0:
                    ss[i] = "You hit the";
                    break;
                case 1:
                    ss[i] = "And you had caused";
                    break;
                case 2:
                    ss[i] = "damage points";
                    break;
                case 3:
                    ss[i] = "You did not hit the";
                    break;
                case 4:
                    ss[i] = "  ";
                    break;
                case 5:
                    ss[i] = "did not attached";
                    break;
            }
        }
        return ss;
    }

    /**
     * Entries 0 and 1 surround the damage taken, and entry 2 is the miss line.
     */
    public final String[] buildBattleMessages() {
        String[] ss = new String[3];
        for (int i = 0; i < ss.length; i++) {
            switch (i) {
                case 0:
                    ss[i] = "You got hit and damaged";
                    break;
                case 1:
                    ss[i] = "damage points";
                    break;
                case 2:
                    ss[i] = "You did not get hit.";
                    break;
            }
        }
        return ss;
    }

    /**
     * Entries 0 to 3 follow the quarter thresholds in drawEnemyAttack, and entry 4 follows the
     * name of a dead enemy.
     */
    public final String[] buildWoundDescriptions() {
        String[] ss = new String[5];
        for (int i = 0; i < ss.length; i++) {
            switch (i) {
                case 0:
                    ss[i] = "seems not wounded.";
                    break;
                case 1:
                    ss[i] = "seems slightly wounded";
                    break;
                case 2:
                    ss[i] = "seems wounded badly";
                    break;
                case 3:
                    ss[i] = "seems dying";
                    break;
                case 4:
                    ss[i] = "Dead";
                    break;
            }
        }
        return ss;
    }

    /**
     * Entry 0 is for the spray, entry 1 for the medikit, and entry 2 for when hp is already full.
     */
    public final String[] buildHealMessages() {
        String[] ss = new String[3];
        for (int i = 0; i < ss.length; i++) {
            switch (i) {
                case 0:
                    ss[i] = "You feel better.";
                    break;
                case 1:
                    ss[i] = "You got your strength back.";
                    break;
                case 2:
                    ss[i] = "Now it is not needed.";
                    break;
            }
        }
        return ss;
    }
}
