/*
 * Runs a turn-based boss fight from the draw loop: each render call draws one frame and also
 * advances whichever counter is active. The first four frames load resources one step at a time
 * behind a scrolling bar. On the player's turn (phase 0), onKey moves a cursor over a two-row item
 * grid and confirm sets menuState. The matching draw method then steps effectStep, plays the
 * action and sets phase 1, so drawBossPhase steps bossSubStep through the boss's status, attack
 * roll and result before handing back. The fields damage, enemyHitDamage, animating, shaking and
 * roll carry each hit to updateShake and drawShake.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps a back-reference to the owning GameMapScreen. It reads the owner's player, boss room,
 * random source and map ids, and writes i_cur_main_id and b_enter_boss_room when the fight is
 * left.
 */
public final class BattleScene {
    // phase: whose turn it is
    private static final int PHASE_TRANSITION = 0;
    private static final int PHASE_ACTION = 1;

    /**
     * BOSS_IDLE draws the boss's first body frame without moving it; BOSS_INTRO hands drawing to
     * drawBossPhase. Every action that ends the player's turn sets BOSS_INTRO together with
     * PHASE_ACTION, and the boss turn sets both back together.
     */
    private static final int BOSS_IDLE = 0;
    private static final int BOSS_INTRO = 1;

    /**
     * Values 1-10 are set by confirmSelection for a chosen grid cell and pick the handler in
     * drawMenuAction. MENU_IDLE means no action is playing, so the grid will accept a confirm.
     */
    private static final int MENU_IDLE = 0;
    private static final int MENU_CROWBAR = 1;
    private static final int MENU_PICKAXE = 2;
    private static final int MENU_CAMERA = 3;
    private static final int MENU_STILL_TALISMAN = 4;
    private static final int MENU_KILL_TALISMAN = 5;
    private static final int MENU_HAMMER = 6;
    private static final int MENU_FIRST_AID_SPRAY = 7;
    private static final int MENU_MEDIKIT = 8;
    private static final int MENU_BEG = 9;
    private static final int MENU_ESCAPE = 10;

    private static final int BEG_CHANCE = 50; // % chance that begging ends the fight
    /**
     * drawEscape compares a roll of 0 to 99 against this, so with 100 every escape attempt
     * succeeds.
     */
    private static final int ESCAPE_CHANCE = 100; // % chance to run away
    /**
     * Simple actions (hammer, healing, begging, escaping) finish when effectStep reaches
     * ANIM_STEPS + 1 = 9. Attacks start their hit at ANIM_STEPS = 8 and end at ANIM_STEPS * 3 + 6
     * = 30.
     */
    private static final int ANIM_STEPS = 8; // 8 frames per animation
    /**
     * Three of the five item columns are visible at once; gridOffsetX (0-2) chooses which, so a
     * cell's item index is row * 5 + column + gridOffsetX.
     */
    private static final int GRID_ROWS = 2; // Item grid 3x2
    private static final int GRID_COLS = 3;

    /**
     * drawScrolling uses this as the loading bar's left inset and as the x that scrollX wraps back
     * to.
     */
    private static final int LAYOUT_MARGIN = 5;

    /**
     * The hit number lives for this many frames. On the player's turn it moves one pixel right and
     * one up per frame, ending 14 pixels from bossNumberX/Y.
     */
    public int hitNumberFrames = 15;
    public int hitNumberStep;
    public boolean shaking;
    /**
     * Top-left of the number drawn over the boss after a player hit; playerNumberX/Y play the same
     * role for the number over the player icon.
     */
    public int bossNumberX = 99;
    public int bossNumberY = 37;
    public int playerNumberX = 57;
    public int playerNumberY = 68;
    public GameMapScreen owner;

    /**
     * Set once drawLoading finishes step 3; until then render only loads and draws the scrolling
     * bar.
     */
    private boolean loaded;
    private int loadStep;

    private Image i_fight_bg_sn;
    private Image i_fight_bg_upBg;
    private Image i_fight_bg_downBg;
    private Image i_fight_smk;
    private Image i_scrollFight;
    /**
     * Width of i_scrollFight as given by owner.i_image_width, used to wrap the bar before the
     * image runs past the 176-pixel screen.
     */
    private int scrollWidth;
    /**
     * Bound from owner.mPlayer in loadFightImages; its hp, maxHp, slots and faces drive the HUD
     * and every item check.
     */
    private PlayerSprite player;
    private Image i_action;

    /**
     * Twelve pieces cut from playerAction.png. Index 0 is the player icon drawn on every action
     * frame; the others are overlays chosen per item.
     */
    private Image[] i_actionIcons;
    /**
     * A 1 x 7 pixel slice; both HP bars are built by drawing it repeatedly, once per pixel of
     * width.
     */
    private Image i_hpTiao;
    private Image i_hpRect;
    /**
     * Left scroll arrow; i_jiantou_y is its first 4 x 7 pixels mirrored (transform 2) and drawn 88
     * pixels further right.
     */
    private Image i_jiantou;
    private Image i_jiantou_y;
    private Image i_choose;

    /**
     * Fixed HUD positions, assigned in loadFightImages.
     */
    private int faceX;
    private int faceY;
    private int hpBarX;
    private int hpBarY;
    private int arrowX;
    private int arrowY;
    private int gridX;
    private int gridY;

    private Image i_daoJu;
    /**
     * Seventeen icons: 0-9 are the grid cells in row * 5 + column order, and 10-16 are alternates
     * that swapItemIcons trades into the grid for unavailable items.
     */
    public Image[] i_items;
    /**
     * Taken from owner.bossRoom.boss in loadBossImages. Its state selects the sheet, positions and
     * frame row, and its hp, maxHp, hitChance and attack drive the fight.
     */
    private BossEnemy boss;
    private Image tempImage;

    /**
     * Two effect frames overlaid at bossEffectX/Y during the boss's attack, cut from a sheet
     * picked by boss.state.
     */
    public Image[] i_boss;
    /**
     * Boss body position. updateShake moves it back and forth by animationStepPx while a player
     * hit plays, and the even animationMax returns it to its start.
     */
    private int bossDrawX;
    private int bossDrawY;

    private int bossEffectX;
    private int bossEffectY;

    /**
     * Loading bar image x; starts at 0 and advances 15 pixels per loading frame.
     */
    private int scrollX;
    private int menuState;
    private int phase;
    /**
     * Cursor cell: selectedGridX is 0-2 within the visible columns, and selectedGridY is 0 or 1.
     */
    private int selectedGridX;
    private int selectedGridY;
    private int gridOffsetX;
    private int bossState;
    /**
     * Frame counter for the boss's turn, running 0 to 40. drawBossPhase picks what to draw from it
     * and resets it when the turn ends.
     */
    private int bossSubStep;
    /**
     * Damage of the action in progress: the item's slot damage on the player's turn, or
     * boss.attack after a boss hit. Any nonzero value makes updateShake jitter the target, even
     * when the item has no effect on the boss's current phase.
     */
    private int damage;
    /**
     * Last 0-99 roll. A value of 0 also means not yet rolled, which drawBossPhase requires before
     * rolling the boss's hit, so the paths into the boss turn leave it at 0.
     */
    private int roll;

    /**
     * Set by a landed boss hit and cleared when the player-icon shake ends or the boss turn
     * closes; drawShake and the closing text check it.
     */
    private boolean isHitAni;
    /**
     * Frame counter of the player's current action. It is reset to 0 when the action ends, so
     * confirmSelection will accept the next one.
     */
    private int effectStep;
    /**
     * Set when a hit starts; render then calls updateShake each frame until animationMax moves
     * have been made.
     */
    public boolean animating;
    public int animationMax = 8;
    public int animationCount;
    public int animationStepPx = 2;
    /**
     * Hit-number glyphs: row 1 is drawn over the boss and row 0 over the player. Indexes 0-9 are
     * 8-pixel digits, and index 10 is an 11-pixel glyph drawn in front of the digit.
     */
    public Image[][] i_bloodNum;
    public Image i_bloodNumSheet;
    /**
     * Value shown by the hit number, used directly as a digit index into i_bloodNum, so it must
     * stay within 0-9; it is 0 when the item had no effect.
     */
    public int enemyHitDamage;
    /**
     * Player icon x in the idle frame; updateShake moves it while the boss's hit plays.
     */
    public int playerIconX = 18;
    public int bossHpBarX;
    public int bossHpBarY;
    /**
     * Two frames per attacking item. Rows 0-4 belong to crowbar, pickaxe, camera, still-talisman
     * and kill-talisman, as their draw methods index them.
     */
    public Image[][] i_playerAcFrame;
    /**
     * Message tables filled in loadFightImages; i_daoJuName follows the same row * 5 + column
     * order as i_items.
     */
    public String[] i_daoJuName;
    public String[] i_enemyStateText;
    public String[] i_bossStateText;
    public String[] i_stateText;
    public String[] i_costStateText;
    /**
     * Scratch reference used to swap two i_items entries.
     */
    public Image tempImageA;

    /**
     * Only stores the owner; images, the player and the boss are fetched later, during the loading
     * frames of render.
     */
    public BattleScene(GameMapScreen fightingScreen) {
        this.owner = fightingScreen;
    }

    /**
     * Called once per frame. While loading, drawScrolling runs after drawLoading so the bar
     * redraws after each step. Afterwards the order matters: drawBoss uses the boss position
     * before updateShake moves it, so each jitter shows on the next frame, and drawShake paints
     * the number over everything else.
     */
    public final void render(Graphics g) {
        if (!loaded) {
            drawLoading(g);
            drawScrolling(g);
            return;
        }
        drawBackground(g);
        drawBoss(g);
        drawBattle(g);
        if (animating) {
            updateShake();
        }
        if (shaking) {
            drawShake(g);
        }
    }

    /**
     * Draws the floating damage number and counts its lifetime in hitNumberStep. On the boss's
     * turn it is drawn only for a hit and drifts by the shake counter animationCount, so it
     * vanishes once the shake clears isHitAni, while hitNumberStep still runs on to
     * hitNumberFrames.
     */
    private void drawShake(Graphics g) {
        if (phase == PHASE_TRANSITION) {
            // Steps 0-14 draw, and the 16th call clears the state instead. Example with damage 3:
            // the glyph is at (99 + s, 37 - s) and digit 3 at (110 + s, 37 - s) for s = 0 to 14.
            if (hitNumberStep < hitNumberFrames) {
                g.drawImage(i_bloodNum[1][10], bossNumberX + hitNumberStep, bossNumberY - hitNumberStep, 0);
                g.drawImage(i_bloodNum[1][enemyHitDamage], bossNumberX + hitNumberStep + 11, bossNumberY - hitNumberStep, 0);
                hitNumberStep++;
            } else {
                // Resetting all three lets the next hit start from step 0 with a fresh value.
                hitNumberStep = 0;
                shaking = false;
                enemyHitDamage = 0;
            }
        } else {
            if (isHitAni) {
                g.drawImage(i_bloodNum[0][10], playerNumberX + animationCount, playerNumberY - animationCount, 0);
                g.drawImage(i_bloodNum[0][enemyHitDamage], playerNumberX + animationCount + 11, playerNumberY - animationCount, 0);
            }
            // The counter runs even on a miss, so shaking always clears after hitNumberFrames
            // frames.
            hitNumberStep++;
            if (hitNumberStep == hitNumberFrames) {
                hitNumberStep = 0;
                shaking = false;
                enemyHitDamage = 0;
            }
        }
    }

    /**
     * Moves the hit target by +animationStepPx on even counts and -animationStepPx on odd ones.
     * After animationMax = 8 moves (four each way) the target is back where it started. Nothing
     * happens while damage is 0. On the player's turn the boss moves diagonally; on the boss's
     * turn only playerIconX moves, and only for a hit.
     */
    private void updateShake() {
        if (damage != 0) {
            if (phase == PHASE_TRANSITION) {
                // Example with step 2: x goes +2, -2, +2, -2 and so on, returning to the starting
                // bossDrawX after the eighth move.
                if (animationCount % 2 == 0) {
                    bossDrawX += animationStepPx;
                    bossDrawY += animationStepPx;
                } else {
                    bossDrawX -= animationStepPx;
                    bossDrawY -= animationStepPx;
                }
                animationCount++;
                if (animationCount == animationMax) {
                    animating = false;
                    animationCount = 0;
                }
            } else {
                if (isHitAni) {
                    if (animationCount % 2 == 0) {
                        playerIconX += animationStepPx;
                    } else {
                        playerIconX -= animationStepPx;
                    }
                    animationCount++;
                    if (animationCount == animationMax) {
                        animating = false;
                        animationCount = 0;
                        isHitAni = false;
                    }
                }
            }
        }
    }

    /**
     * Face, HP bar and grid are drawn first, so the action overlay from drawMenuAction lands on
     * top of them.
     */
    private void drawBattle(Graphics g) {
        drawPlayerSprite(g);
        drawHpBar(g);
        drawItems(g);
        drawMenuAction(g);
    }

    /**
     * Each handler advances effectStep itself, so only the running action progresses each frame.
     */
    private void drawMenuAction(Graphics g) {
        switch (menuState) {
            case MENU_IDLE:
                drawIdleFrame(g);
                return;
            case MENU_CROWBAR:
                drawCrowbar(g);
                return;
            case MENU_PICKAXE:
                drawPickaxe(g);
                return;
            case MENU_CAMERA:
                drawCamera(g);
                return;
            case MENU_STILL_TALISMAN:
                drawStillTalisman(g);
                return;
            case MENU_KILL_TALISMAN:
                drawKillTalisman(g);
                return;
            case MENU_HAMMER:
                drawHammer(g);
                return;
            case MENU_FIRST_AID_SPRAY:
                drawFirstAidSpray(g);
                return;
            case MENU_MEDIKIT:
                drawMedikit(g);
                return;
            case MENU_BEG:
                drawBegging(g);
                return;
            case MENU_ESCAPE:
                drawEscape(g);
                return;
        }
    }

    /**
     * Shows the player icon for nine frames (effectStep 0-8), then rolls once. On success the
     * player loses 3 HP (floored at 0), the owner returns to byt_last_main_id outside the boss
     * room, and the map player is stepped one i_speed along i_direction. effectStep is then left
     * at 9, which no case matches, so later calls draw nothing. On failure the turn passes to the
     * boss.
     */
    private void drawEscape(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                if (effectStep == ANIM_STEPS + 1) {
                    // The unsigned shift clears the sign bit, so the remainder is always 0-99.
                    roll = (owner.random.nextInt() >>> 1) % 100;
                    // ESCAPE_CHANCE is 100, so this branch is taken for every roll.
                    if (roll < ESCAPE_CHANCE) {
                        player.hp -= 3;
                        if (player.hp < 0) {
                            player.hp = 0;
                        }
                        owner.b_enter_boss_room = false;
                        owner.i_cur_main_id = owner.byt_last_main_id;
                        // Steps the map player along its facing direction; direction values
                        // outside 0-3 leave it in place.
                        switch (owner.mPlayer.i_direction) {
                            case 0:
                                // 向上
                                owner.mPlayer.i_gp_frame_y -= owner.mPlayer.i_speed;
                                break;
                            case 1:
                                // 向右
                                owner.mPlayer.i_gp_frame_x += owner.mPlayer.i_speed;
                                break;
                            case 2:
                                // 向下
                                owner.mPlayer.i_gp_frame_y += owner.mPlayer.i_speed;
                                break;
                            case 3:
                                // 向左
                                owner.mPlayer.i_gp_frame_x -= owner.mPlayer.i_speed;
                                break;
                        }
                    } else {
                        // roll must be 0 when the boss turn starts, or drawBossPhase skips its hit
                        // roll.
                        roll = 0;
                        effectStep = 0;
                        menuState = MENU_IDLE;
                        phase = PHASE_ACTION;
                        bossState = BOSS_INTRO;
                    }
                }
                return;
        }
    }

    /**
     * Same nine-frame timing and roll as drawEscape, but success costs no HP and needs a roll
     * below BEG_CHANCE, so 50 of the 100 outcomes. On success effectStep also stays at 9 and
     * nothing more is drawn here.
     */
    private void drawBegging(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                if (effectStep == ANIM_STEPS + 1) {
                    roll = (owner.random.nextInt() >>> 1) % 100;
                    if (roll < BEG_CHANCE) {
                        owner.b_enter_boss_room = false;
                        owner.i_cur_main_id = owner.byt_last_main_id;
                        switch (owner.mPlayer.i_direction) {
                            case 0:
                                // 向上
                                owner.mPlayer.i_gp_frame_y -= owner.mPlayer.i_speed;
                                break;
                            case 1:
                                // 向右
                                owner.mPlayer.i_gp_frame_x += owner.mPlayer.i_speed;
                                break;
                            case 2:
                                // 向下
                                owner.mPlayer.i_gp_frame_y += owner.mPlayer.i_speed;
                                break;
                            case 3:
                                // 向左
                                owner.mPlayer.i_gp_frame_x -= owner.mPlayer.i_speed;
                                break;
                        }
                    } else {
                        roll = 0;
                        effectStep = 0;
                        menuState = MENU_IDLE;
                        phase = PHASE_ACTION;
                        bossState = BOSS_INTRO;
                    }
                }
                return;
        }
    }

    /**
     * Shows the player icon and a message for nine frames; both the message and the effect depend
     * on whether hp is already at maxHp. At the end a wounded player is restored to maxHp for one
     * slot 8 use, while a player at full HP keeps the use. Either way the boss gets its turn.
     */
    private void drawMedikit(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                if (player.hp == player.maxHp) {
                    g.setColor(0xFFFFFF);
                    g.drawString(i_costStateText[2], 69, 192, 0);
                } else {
                    g.setColor(0xFFFFFF);
                    g.drawString(i_costStateText[1], 69, 192, 0);
                }
                effectStep++;
                if (effectStep == ANIM_STEPS + 1) {
                    if (player.hp < player.maxHp) {
                        player.hp = player.maxHp;
                        // Reaching zero uses does not clear collected here; confirmSelection's
                        // uses > 0 check is what blocks further use.
                        --player.slots[8].uses;
                    }
                    effectStep = 0;
                    menuState = MENU_IDLE;
                    phase = PHASE_ACTION;
                    bossState = BOSS_INTRO;
                }
                return;
        }
    }

    /**
     * Same flow as drawMedikit, but heals half of maxHp and spends a slot 7 use; at full hp the
     * not-needed text shows and nothing is spent.
     */
    private void drawFirstAidSpray(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                if (player.hp == player.maxHp) {
                    g.setColor(0xFFFFFF);
                    g.drawString(i_costStateText[2], 69, 192, 0);
                } else {
                    g.setColor(0xFFFFFF);
                    g.drawString(i_costStateText[0], 69, 192, 0);
                }
                effectStep++;
                if (effectStep == ANIM_STEPS + 1) {
                    if (player.hp < player.maxHp) {
                        // Integer half of maxHp, clamped. Example: maxHp 12 and hp 9 give 9 + 6 =
                        // 15, which is clamped to 12.
                        player.hp += player.maxHp / 2;
                        if (player.hp > player.maxHp) {
                            player.hp = player.maxHp;
                        }
                        --player.slots[7].uses;
                    }
                    effectStep = 0;
                    menuState = MENU_IDLE;
                    phase = PHASE_ACTION;
                    bossState = BOSS_INTRO;
                }
                return;
        }
    }

    /**
     * Plays nine frames of the player icon and deals no damage; all three case groups draw the
     * same image, and the turn then passes to the boss.
     */
    private void drawHammer(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 3:
            case 4:
            case 5:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 6:
            case 7:
            case 8:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                if (effectStep == ANIM_STEPS + 1) {
                    effectStep = 0;
                    menuState = MENU_IDLE;
                    phase = PHASE_ACTION;
                    bossState = BOSS_INTRO;
                }
                return;
        }
    }

    /**
     * Attack sequence shared by the attacking items. Frames 0-2 show the talisman, 3-5 and 6-8
     * show the two frames of i_playerAcFrame[4] with an overlay, and frames 9-29 show the result
     * text until the turn passes at 30. Damage counts only when boss.isPhaseTwo(); otherwise the
     * shake still plays but the number reads 0. Each use costs one slot 4 use.
     */
    private void drawKillTalisman(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(i_actionIcons[11], 57, 103, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 3:
            case 4:
            case 5:
                g.drawImage(i_playerAcFrame[4][0], 55, 46, 0);
                g.drawImage(i_actionIcons[3], 67, 109, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 6:
            case 7:
            case 8:
                g.drawImage(i_playerAcFrame[4][1], 55, 46, 0);
                g.drawImage(i_actionIcons[3], 67, 109, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                // Reached as effectStep turns from 7 to 8, which starts the boss shake and the hit
                // number on this same frame. damage is taken from the slot only if not already
                // set.
                if (effectStep == ANIM_STEPS) {
                    if (damage == 0) {
                        damage = player.slots[4].damage;
                    }
                    animating = true;
                    shaking = true;
                    if (boss.isPhaseTwo()) {
                        enemyHitDamage = damage;
                    } else {
                        enemyHitDamage = 0;
                    }
                }
                return;
            // Covers effectStep 9 to 29: 21 frames of the result message.
            default:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                if (boss.isPhaseTwo()) {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[0] + boss.name + i_stateText[1] + damage + i_stateText[2], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                } else {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[4] + boss.name + i_stateText[5], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                }
                effectStep++;
                // 8 * 3 + 6 = 30, so the turn ends right after the message's 21st frame.
                if (effectStep == ANIM_STEPS * 3 + 6) {
                    effectStep = 0;
                    menuState = MENU_IDLE;
                    phase = PHASE_ACTION;
                    bossState = BOSS_INTRO;
                    // The use is spent whether or not the boss's phase let the damage through; at
                    // zero the talisman is no longer collected.
                    --player.slots[4].uses;
                    if (player.slots[4].uses == 0) {
                        player.slots[4].collected = false;
                    }
                    // hp drops only here, so the boss HP bar shrinks after the message rather than
                    // when the hit number appears.
                    if (boss.isPhaseTwo()) {
                        boss.hp -= damage;
                    }
                    damage = 0;
                }
                return;
        }
    }

    /**
     * Same sequence as drawKillTalisman, with talisman icon 10 and i_playerAcFrame[3]. Damage
     * comes from slot 3 and counts only when boss.isFinalPhase(); no uses are spent.
     */
    private void drawStillTalisman(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(i_actionIcons[10], 57, 103, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 3:
            case 4:
            case 5:
                g.drawImage(i_playerAcFrame[3][0], 55, 46, 0);
                g.drawImage(i_actionIcons[3], 67, 109, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 6:
            case 7:
            case 8:
                g.drawImage(i_playerAcFrame[3][1], 55, 46, 0);
                g.drawImage(i_actionIcons[3], 67, 109, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                if (effectStep == ANIM_STEPS) {
                    if (damage == 0) {
                        damage = player.slots[3].damage;
                    }
                    animating = true;
                    shaking = true;
                    if (boss.isFinalPhase()) {
                        enemyHitDamage = damage;
                    } else {
                        enemyHitDamage = 0;
                    }
                }
                return;
            default:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                if (boss.isFinalPhase()) {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[0] + boss.name + i_stateText[1] + damage + i_stateText[2], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                } else {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[4] + boss.name + i_stateText[5], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                }
                effectStep++;
                if (effectStep == ANIM_STEPS * 3 + 6) {
                    effectStep = 0;
                    menuState = MENU_IDLE;
                    phase = PHASE_ACTION;
                    bossState = BOSS_INTRO;
                    if (boss.isFinalPhase()) {
                        boss.hp -= damage;
                    }
                    damage = 0;
                }
                return;
        }
    }

    /**
     * Same attack sequence with the camera overlays and i_playerAcFrame[2]. Damage comes from slot
     * 2 and counts only when boss.isPhaseOne(). Each use costs one slot 2 use, and the camera
     * stops being collected at zero.
     */
    private void drawCamera(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(i_actionIcons[8], 55, 114, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 3:
            case 4:
            case 5:
                g.drawImage(i_playerAcFrame[2][0], 58, 51, 0);
                g.drawImage(i_actionIcons[9], 47, 99, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 6:
            case 7:
            case 8:
                g.drawImage(i_playerAcFrame[2][1], 58, 51, 0);
                g.drawImage(i_actionIcons[9], 47, 99, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                if (effectStep == ANIM_STEPS) {
                    if (damage == 0) {
                        damage = player.slots[2].damage;
                    }
                    animating = true;
                    shaking = true;
                    if (boss.isPhaseOne()) {
                        enemyHitDamage = damage;
                    } else {
                        enemyHitDamage = 0;
                    }
                }
                return;
            default:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                if (boss.isPhaseOne()) {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[0] + boss.name + i_stateText[1] + damage + i_stateText[2], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                } else {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[4] + boss.name + i_stateText[5], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                }
                effectStep++;
                if (effectStep == ANIM_STEPS * 3 + 6) {
                    effectStep = 0;
                    menuState = MENU_IDLE;
                    phase = PHASE_ACTION;
                    bossState = BOSS_INTRO;
                    --player.slots[2].uses;
                    if (player.slots[2].uses == 0) {
                        player.slots[2].collected = false;
                    }
                    if (boss.isPhaseOne()) {
                        boss.hp -= damage;
                    }
                    damage = 0;
                }
                return;
        }
    }

    /**
     * Same attack sequence with i_playerAcFrame[1]. Damage comes from slot 1 and counts when
     * boss.isEarlyPhase(); no uses are spent.
     */
    private void drawPickaxe(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(i_actionIcons[2], 66, 116, 0);
                g.drawImage(i_actionIcons[6], 62, 95, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 3:
            case 4:
            case 5:
                g.drawImage(i_playerAcFrame[1][0], 68, 52, 0);
                g.drawImage(i_actionIcons[7], 84, 92, 0);
                g.drawImage(i_actionIcons[3], 66, 109, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 6:
            case 7:
            case 8:
                g.drawImage(i_playerAcFrame[1][1], 68, 52, 0);
                g.drawImage(i_actionIcons[7], 84, 92, 0);
                g.drawImage(i_actionIcons[3], 66, 109, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                if (effectStep == ANIM_STEPS) {
                    if (damage == 0) {
                        damage = player.slots[1].damage;
                    }
                    animating = true;
                    shaking = true;
                    if (boss.isEarlyPhase()) {
                        enemyHitDamage = damage;
                    } else {
                        enemyHitDamage = 0;
                    }
                }
                return;
            default:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                if (boss.isEarlyPhase()) {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[0] + boss.name + i_stateText[1] + damage + i_stateText[2], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                } else {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[4] + boss.name + i_stateText[5], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                }
                effectStep++;
                if (effectStep == ANIM_STEPS * 3 + 6) {
                    effectStep = 0;
                    menuState = MENU_IDLE;
                    phase = PHASE_ACTION;
                    bossState = BOSS_INTRO;
                    if (boss.isEarlyPhase()) {
                        boss.hp -= damage;
                    }
                    damage = 0;
                }
                return;
        }
    }

    /**
     * Same attack sequence with i_playerAcFrame[0]. Damage comes from slot 0 and counts when
     * boss.isEarlyPhase(); no uses are spent.
     */
    private void drawCrowbar(Graphics g) {
        switch (effectStep) {
            case 0:
            case 1:
            case 2:
                g.drawImage(i_actionIcons[2], 66, 116, 0);
                g.drawImage(i_actionIcons[4], 57, 80, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                effectStep++;
                return;
            case 3:
            case 4:
            case 5:
                g.drawImage(i_actionIcons[5], 85, 79, 0);
                g.drawImage(i_actionIcons[3], 66, 109, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                g.drawImage(i_playerAcFrame[0][0], 64, 52, 0);
                effectStep++;
                return;
            case 6:
            case 7:
            case 8:
                g.drawImage(i_actionIcons[5], 85, 79, 0);
                g.drawImage(i_actionIcons[3], 66, 109, 0);
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                g.drawImage(i_playerAcFrame[0][1], 64, 52, 0);
                // This is checked before the increment, so the hit starts while effectStep 8 is
                // drawn, one frame later than in the other attacks.
                if (effectStep == ANIM_STEPS) {
                    if (damage == 0) {
                        damage = player.slots[0].damage;
                    }
                    animating = true;
                    shaking = true;
                    if (boss.isEarlyPhase()) {
                        enemyHitDamage = damage;
                    } else {
                        enemyHitDamage = 0;
                    }
                }
                effectStep++;
                return;
            default:
                g.drawImage(i_actionIcons[0], 18, 85, 0);
                if (boss.isEarlyPhase()) {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[0] + boss.name + i_stateText[1] + damage + i_stateText[2], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                } else {
                    Layout.drawText(
                            g,
                            Layout.wrapText(i_stateText[4] + boss.name + i_stateText[5], Layout.font,
                                    88),
                            Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                }
                effectStep++;
                if (effectStep == ANIM_STEPS * 3 + 6) {
                    effectStep = 0;
                    menuState = MENU_IDLE;
                    phase = PHASE_ACTION;
                    bossState = BOSS_INTRO;
                    if (boss.isEarlyPhase()) {
                        boss.hp -= damage;
                    }
                    damage = 0;
                }
                return;
        }
    }

    /**
     * The player icon's resting frame. This is the only place playerIconX is used, so the boss-hit
     * shake is visible only here; action frames draw the icon at a fixed x of 18.
     */
    private void drawIdleFrame(Graphics g) {
        g.drawImage(i_actionIcons[0], playerIconX, 85, 0);
    }

    /**
     * Lays the visible 3 x 2 window out on a 34-pixel pitch scaled from 240 x 320 to 176 x 220,
     * then draws the cursor frame over the selected cell. Integer math gives column offsets 0, 24
     * and 49 (68 * 176 / 240 = 49) and row offsets 0 and 23 (34 * 220 / 320 = 23).
     */
    private void drawItems(Graphics g) {
        drawItemBackground(g);
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                // With gridOffsetX 2, row 1's three columns show items 7, 8 and 9.
                g.drawImage(i_items[col + gridOffsetX + row * 5], gridX + col * 34 * 176 / 240, gridY + row * 34
                        * 220 / 320, 0);
            }
        }
        g.drawImage(i_choose, gridX + selectedGridX * 34 * 176 / 240, gridY + selectedGridY * 34 * 220 / 320, 0);
    }

    // scroll arrows beside the item grid
    private void drawItemBackground(Graphics g) {
        // Arrows appear only where hidden columns exist: left while gridOffsetX is above 0, right
        // while it is below its maximum of 2.
        if (gridOffsetX > 0) {
            g.drawImage(i_jiantou, arrowX, arrowY, 0);
        }
        if (gridOffsetX < 2) {
            g.drawImage(i_jiantou_y, arrowX + 88, arrowY, 0);
        }
    }

    /**
     * Draws the frame, then four 1-pixel slices per HP point, so the fill is 4 * hp pixels wide
     * starting one pixel in. For example, hp 3 fills x + 1 to x + 12, and zero or negative hp
     * leaves only the frame.
     */
    private void drawHpBar(Graphics g) {
        g.drawImage(i_hpRect, hpBarX, hpBarY, 0);
        if (player.hp > 0) {
            for (int row = 0; row < player.hp; row++) {
                for (int col = 0; col < 4; col++) {
                    g.drawImage(i_hpTiao, hpBarX + 1 + col + row * 4, hpBarY + 2, 0);
                }
            }
        }
    }

    /**
     * Picks one of three faces by hp: 9-12 gives the first, 5-8 the second and 1-4 the third. Any
     * other hp, including 0 or below, draws no face.
     */
    private void drawPlayerSprite(Graphics g) {
        switch (player.hp) {
            case 1:
            case 2:
            case 3:
            case 4:
                g.drawImage(player.faces[2], faceX, faceY, 0);
                return;
            case 5:
            case 6:
            case 7:
            case 8:
                g.drawImage(player.faces[1], faceX, faceY, 0);
                return;
            case 9:
            case 10:
            case 11:
            case 12:
                g.drawImage(player.faces[0], faceX, faceY, 0);
                return;
        }
    }

    /**
     * The HP bar is drawn only while the boss has HP left; the state switch then draws either the
     * resting frame or the boss turn.
     */
    private void drawBoss(Graphics g) {
        if (boss.hp > 0) {
            drawBossHpBar(g);
        }
        System.out.println("fBoss.i_boss_hp:" + boss.hp);
        switch (bossState) {
            case BOSS_IDLE:
                g.drawImage(boss.frames[boss.state][0], bossDrawX, bossDrawY, 0);
                return;
            case BOSS_INTRO:
                drawBossPhase(g);
        }
    }

    /**
     * Two nested black outlines, sized from maxHp, form a 2-pixel border, then two 1-pixel slices
     * per HP point fill it. Example with maxHp 10: the outlines have widths 22 and 20, and hp 7
     * draws 14 slices starting at bossHpBarX + 2.
     */
    private void drawBossHpBar(Graphics g) {
        g.setColor(0);
        for (int i = 0; i < 2; i++) {
            g.drawRect(bossHpBarX + i, bossHpBarY + i, 2 * boss.maxHp + 2 - 2 * i, 9 - 2 * i);
        }
        for (int i = 0; i < 2 * boss.hp; i++) {
            g.drawImage(i_hpTiao, bossHpBarX + 2 + i, bossHpBarY + 2, 0);
        }
    }

    /**
     * Runs the boss's turn frame by frame while phase is 1. Steps 0-10 show the boss with a status
     * line; 11-13 pause, or show the death message and end the fight. Steps 14-19 show the two
     * attack frames with effects and roll the hit, 20-39 show the result text, and at 40
     * everything resets for the player's turn.
     */
    private void drawBossPhase(Graphics g) {
        if (phase == PHASE_ACTION) {
            switch (bossSubStep) {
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
                    g.drawImage(boss.frames[boss.state][0], bossDrawX, bossDrawY, 0);
                    // Thresholds use integer division. With maxHp 10: hp 10 gives text 0, 7-9 text
                    // 1, 5-6 text 2, 2-4 text 3, hp 1 no line, and 0 or less the dead text.
                    if (boss.hp >= boss.maxHp) {
                        Layout.drawText(
                                g,
                                Layout.wrapText(boss.name + i_bossStateText[0], Layout.font, 88), Layout.font, 69,
                                185, 15, 40, 0, 0xFFFFFF);
                    } else if (boss.hp >= boss.maxHp * 3 / 4) {
                        Layout.drawText(
                                g,
                                Layout.wrapText(boss.name + i_bossStateText[1], Layout.font, 88), Layout.font, 69,
                                185, 15, 40, 0, 0xFFFFFF);
                    } else if (boss.hp >= boss.maxHp / 2) {
                        Layout.drawText(
                                g,
                                Layout.wrapText(boss.name + i_bossStateText[2], Layout.font, 88), Layout.font, 69,
                                185, 15, 40, 0, 0xFFFFFF);
                    } else if (boss.hp >= boss.maxHp / 4) {
                        Layout.drawText(
                                g,
                                Layout.wrapText(boss.name + i_bossStateText[3], Layout.font, 88), Layout.font, 69,
                                185, 15, 40, 0, 0xFFFFFF);
                    } else if (boss.hp <= 0) {
                        Layout.drawText(
                                g,
                                Layout.wrapText(boss.name + i_bossStateText[4], Layout.font, 88), Layout.font, 69,
                                185, 15, 40, 0, 0xFFFFFF);
                    }
                    bossSubStep++;
                    return;
                case 11:
                case 12:
                case 13:
                    // A dead boss stops here instead of going on to attack.
                    if (boss.hp <= 0) {
                        Layout.drawText(
                                g,
                                Layout.wrapText(boss.name + i_bossStateText[4], Layout.font, 88), Layout.font, 69,
                                185, 15, 40, 0, 0xFFFFFF);
                    } else {
                        g.drawImage(boss.frames[boss.state][0], bossDrawX, bossDrawY, 0);
                    }
                    bossSubStep++;
                    // bossSubStep reaches 13 after step 12 is drawn, so the death message shows on
                    // steps 11 and 12 before the reset.
                    if (boss.hp <= 0 && bossSubStep == 13) {
                        enemyHitDamage = 0;
                        roll = 0;
                        bossSubStep = 0;
                        bossState = BOSS_IDLE;
                        bossSubStep = 0;
                        phase = PHASE_TRANSITION;
                        // For boss states below 3, which covers every state the loaders handle,
                        // the owner returns to byt_last_main_id and the fight is left.
                        if (boss.state < 3) {
                            owner.i_cur_main_id = owner.byt_last_main_id;
                        }
                    }
                    return;
                case 14:
                case 15:
                case 16:
                    g.drawImage(boss.frames[boss.state][1], bossDrawX, bossDrawY, 0);
                    g.drawImage(i_boss[0], bossEffectX, bossEffectY, 0);
                    bossSubStep++;
                    return;
                case 17:
                case 18:
                case 19:
                    g.drawImage(boss.frames[boss.state][2], bossDrawX, bossDrawY, 0);
                    g.drawImage(i_boss[1], bossEffectX, bossEffectY, 0);
                    bossSubStep++;
                    // True once, after step 18 is drawn. The roll happens only if roll is still 0,
                    // and a roll below boss.hitChance lands boss.attack on the player, whose hp is
                    // not floored here. shaking is set even on a miss so drawShake's counter still
                    // runs.
                    if (bossSubStep == 19) {
                        if (roll == 0) {
                            roll = (owner.random.nextInt() >>> 1) % 100;
                            if (roll < boss.hitChance) {
                                isHitAni = true;
                                animating = true;
                                damage = boss.attack;
                                enemyHitDamage = damage;
                                owner.mPlayer.hp -= enemyHitDamage;
                            }
                        }
                        shaking = true;
                        System.out.println("kkkkkkkkkkkkkkkkkk");
                        return;
                    }
                    return;
                default:
                    // Steps 20-39: the boss's resting frame and the hit or miss message; the hit
                    // text reads damage, which still holds boss.attack from the roll.
                    g.drawImage(boss.frames[boss.state][0], bossDrawX, bossDrawY, 0);
                    bossSubStep++;
                    if (isHitAni) {
                        Layout.drawText(
                                g,
                                Layout.wrapText(boss.name + i_enemyStateText[0] + damage + i_enemyStateText[1],
                                        Layout.font, 88), Layout.font,
                                69, 185, 15, 40, 0, 0xFFFFFF);
                    } else {
                        Layout.drawText(g,
                                Layout.wrapText(boss.name + i_enemyStateText[2], Layout.font, 88),
                                Layout.font, 69, 185, 15, 40, 0, 0xFFFFFF);
                    }
                    // 40 means 20 frames of message; the reset hands the turn back with roll at 0
                    // for the next boss turn.
                    if (bossSubStep == 40) {
                        isHitAni = false;
                        damage = 0;
                        enemyHitDamage = 0;
                        roll = 0;
                        bossSubStep = 0;
                        bossState = BOSS_IDLE;
                        bossSubStep = 0;
                        phase = PHASE_TRANSITION;
                    }
                    return;
            }
        }
    }

    /**
     * Stacks the upper background, the middle strip directly beneath it, and the lower background
     * anchored to the bottom of the 220-pixel screen. The panel image at (62, 185) sits behind the
     * text drawn at (69, 185) and (69, 192).
     */
    private void drawBackground(Graphics g) {
        g.drawImage(i_fight_bg_upBg, 0, 0, 0);
        g.drawImage(i_fight_bg_sn, 0, i_fight_bg_upBg.getHeight(), 0);
        g.drawImage(i_fight_bg_downBg, 0, 220, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(i_fight_smk, 62, 185, 0);
        drawItemName(g);
    }

    /**
     * The item name shows only while the player can choose, so action and boss messages have that
     * area to themselves.
     */
    private void drawItemName(Graphics g) {
        if (phase == PHASE_TRANSITION && menuState == MENU_IDLE) {
            drawSelectedItemName(g);
        }
    }

    private void drawSelectedItemName(Graphics g) {
        g.setColor(0xFFFFFF);
        // Uses the same row * 5 + column + gridOffsetX index as the grid icons, so the name
        // matches the highlighted icon.
        g.drawString(i_daoJuName[selectedGridY * 5 + selectedGridX + gridOffsetX], 69, 192, 0);
    }

    /**
     * Clears the 176 x 220 screen, draws two white outlines as the bar, and slides i_scrollFight
     * 15 pixels per frame along it, vertically centred on y 110 (anchor 6 is VCENTER | LEFT). Once
     * scrollX passes 176 - scrollWidth it jumps back to LAYOUT_MARGIN.
     */
    private void drawScrolling(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < 2; i++) {
            // i = 0 gives the rectangle (5, 105, 166, 10), and i = 1 gives (4, 106, 168, 8).
            g.drawRect(LAYOUT_MARGIN - i, 105 + i, 176 - 2
                    * (LAYOUT_MARGIN - i), 2 * (LAYOUT_MARGIN - i));
        }
        g.drawImage(i_scrollFight, scrollX, 110, 6);
        scrollX = scrollX + 15;
        if (scrollX > 176 - scrollWidth) {
            scrollX = LAYOUT_MARGIN;
        }
    }

    // loads resources step by step, one step per frame
    private void drawLoading(Graphics g) {
        // The order is required. Step 0 binds the scroll image that drawScrolling needs on this
        // same frame, and step 1 binds player before the item icons are swapped by its slots. Step
        // 2 reads the boss, and step 3 sets loaded so the next render draws the fight.
        switch (loadStep) {
            case 0:
                loadBackgroundImages();

                bindResources();
                loadStep++;
                return;
            case 1:
                loadFightImages();
                loadStep++;
                return;
            case 2:
                loadBossImages();
                loadStep++;
                return;
            case 3:
                prepareSpecPlayer();
                loaded = true;
                loadStep = 0;
                return;
        }
    }

    private void prepareSpecPlayer() {
        loadSpecPlayerImages();
    }

    /**
     * Cuts two side-by-side frames for each of the five attacking items from that item's own
     * sheet; frame f starts at f times the frame width. An IOException ends the loop and leaves
     * the remaining entries null.
     */
    private void loadSpecPlayerImages() {
        i_playerAcFrame = new Image[5][2];
        try {
            for (int row = 0; row < i_playerAcFrame.length; row++) {
                for (int frame = 0; frame < i_playerAcFrame[row].length; frame++) {
                    switch (row) {
                        case 0:
                            tempImage = Image.createImage("/spec_player/tx.png");
                            i_playerAcFrame[row][frame] = Image.createImage(tempImage, frame * 79, 0, 79, 77, 0);
                            break;
                        case 1:
                            tempImage = Image.createImage("/spec_player/tq.png");
                            i_playerAcFrame[row][frame] = Image.createImage(tempImage, frame * 79, 0, 79, 77, 0);
                            break;
                        case 2:
                            tempImage = Image.createImage("/spec_player/xj.png");
                            i_playerAcFrame[row][frame] = Image.createImage(tempImage, frame * 59, 0, 59, 59, 0);
                            break;
                        case 3:
                            tempImage = Image.createImage("/spec_player/hf.png");
                            i_playerAcFrame[row][frame] = Image.createImage(tempImage, frame * 69, 0, 69, 62, 0);
                            break;
                        case 4:
                            tempImage = Image.createImage("/spec_player/lf.png");
                            i_playerAcFrame[row][frame] = Image.createImage(tempImage, frame * 69, 0, 69, 62, 0);
                            break;
                    }
                }
            }
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Binds the boss from the owner's boss room, then cuts its two effect frames from the sheet
     * for its state (0, 1 or 2), with frame i starting at i times the frame width. Other states
     * leave i_boss unset, and positions are set even if loading fails.
     */
    private void loadBossImages() {
        this.boss = owner.bossRoom.boss;
        try {
            switch (boss.state) {
                case 0:
                    tempImage = Image.createImage("/spec_enemy/boss1.png");
                    i_boss = new Image[2];
                    for (int i = 0; i < i_boss.length; i++) {
                        i_boss[i] = Image.createImage(tempImage, i * 94, 0, 94, 65, 0);
                    }
                    break;
                case 1:
                    tempImage = Image.createImage("/spec_enemy/boss2.png");
                    i_boss = new Image[2];
                    for (int i = 0; i < i_boss.length; i++) {
                        i_boss[i] = Image.createImage(tempImage, i * 79, 0, 79, 77, 0);
                    }
                    break;
                case 2:
                    tempImage = Image.createImage("/spec_enemy/sgg.png");
                    i_boss = new Image[2];
                    for (int i = 0; i < i_boss.length; i++) {
                        i_boss[i] = Image.createImage(tempImage, i * 48, 0, 48, 57, 0);
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        tempImage = null;

        initBossPosition();
    }

    /**
     * The HP bar position is the same for every boss; the body and effect positions depend on
     * boss.state and are the resting points updateShake oscillates around.
     */
    private void initBossPosition() {
        bossHpBarX = 66;
        bossHpBarY = 27;
        switch (this.boss.state) {
            case 0:
                bossDrawX = 40;
                bossDrawY = 28;
                bossEffectX = 41;
                bossEffectY = 45;
                break;
            case 1:
                bossDrawX = 57;
                bossDrawY = 63;
                bossEffectX = 50;
                bossEffectY = 39;
                break;
            case 2:
                bossDrawX = 41;
                bossDrawY = 32;
                bossEffectX = 66;
                bossEffectY = 61;
                break;
        }
    }

    /**
     * Binds player first, since loadItemImages reads its slots, then cuts the HUD and action
     * pieces from their sheets. An IOException silently skips the rest of the images, but the
     * layout and text tables after the try are still set.
     */
    private void loadFightImages() {
        this.player = owner.mPlayer;
        try {
            i_action = Image.createImage("/fight/playerAction.png");
            i_actionIcons = new Image[12];
            for (int i = 0; i < i_actionIcons.length; i++) {
                switch (i) {
                    case 0:
                        i_actionIcons[i] = Image.createImage(i_action, 0, 0, 53, 46, 0);
                        break;
                    case 1:
                        i_actionIcons[i] = Image.createImage(i_action, 53, 4, 53, 42, 0);
                        break;
                    case 2:
                        i_actionIcons[i] = Image.createImage(i_action, 106, 0, 12, 14, 0);
                        break;
                    case 3:
                        i_actionIcons[i] = Image.createImage(i_action, 106, 19, 31, 21, 0);
                        break;
                    case 4:
                        i_actionIcons[i] = Image.createImage(i_action, 0, 46, 17, 46, 0);
                        break;
                    case 5:
                        i_actionIcons[i] = Image.createImage(i_action, 17, 46, 27, 40, 0);
                        break;
                    case 6:
                        i_actionIcons[i] = Image.createImage(i_action, 44, 46, 13, 30, 0);
                        break;
                    case 7:
                        i_actionIcons[i] = Image.createImage(i_action, 57, 46, 21, 27, 0);
                        break;
                    case 8:
                        i_actionIcons[i] = Image.createImage(i_action, 78, 46, 24, 15, 0);
                        break;
                    case 9:
                        i_actionIcons[i] = Image.createImage(i_action, 106, 35, 27, 31, 0);
                        break;
                    case 10:
                        i_actionIcons[i] = Image.createImage(i_action, 77, 66, 26, 28, 0);
                        break;
                    case 11:
                        i_actionIcons[i] = Image.createImage(i_action, 103, 66, 26, 28, 0);
                        break;
                }
            }
            // Only the first 1 x 7 pixels of hpTiao.png are kept.
            this.i_hpTiao = Image.createImage(Image.createImage("/fight/hpTiao.png"), 0, 0, 1, 7, 0);
            i_hpRect = Image.createImage("/fight/hpRect.png");
            i_jiantou = Image.createImage("/fight/jiantou.png");
            i_jiantou_y = Image.createImage(i_jiantou, 0, 0, 4, 7, 2);
            loadItemImages();
            i_choose = Image.createImage("/fight/di_choose.png");
        } catch (IOException e) {
        }
        faceX = 22;
        faceY = 144;
        hpBarX = 21;
        hpBarY = 184;
        arrowX = 69;
        arrowY = 158;
        gridX = 80;
        gridY = 137;

        i_daoJuName = createItemNames();

        i_enemyStateText = createHitTexts();

        i_bossStateText = createBossStateTexts();

        i_stateText = createAttackTexts();

        i_costStateText = createHealTexts();

        // Drops the sheet references once every crop is made.
        i_daoJu = null;
        i_action = null;
        System.out.println("888888888888888888888888888888888888");
    }

    /**
     * Index 0 shows for the first aid spray, 1 for the medikit, and 2 when either is used at full
     * hp.
     */
    private String[] createHealTexts() {
        String[] texts = new String[3];
        for (int i = 0; i < texts.length; i++) {
            switch (i) {
                case 0:
                    texts[i] = "You feel better.";
                    break;
                case 1:
                    texts[i] = "You got your strength back.";
                    break;
                case 2:
                    texts[i] = "Now it is not needed.";
                    break;
            }
        }
        return texts;
    }

    /**
     * Indexes 0-2 surround the boss name and damage for an effective attack, while 4 and 5
     * surround the name for an attack with no effect; the parts are joined without added spaces.
     */
    private String[] createAttackTexts() {
        String[] texts = new String[6];
        for (int i = 0; i < texts.length; i++) {
            switch (i) {
                case 0:
                    texts[i] = "You hit the";
                    break;
                case 1:
                    texts[i] = "And you had caused";
                    break;
                case 2:
                    texts[i] = "damage points";
                    break;
                case 3:
                    texts[i] = "You did not hit the";
                    break;
                case 4:
                    texts[i] = "  ";
                    break;
                case 5:
                    texts[i] = "did not attached";
                    break;
            }
        }
        return texts;
    }

    /**
     * drawBossPhase picks a status line by the boss's hp fraction, and index 4 once hp is 0 or
     * less.
     */
    private String[] createBossStateTexts() {
        String[] texts = new String[5];
        for (int i = 0; i < texts.length; i++) {
            switch (i) {
                case 0:
                    texts[i] = "seems not wounded.";
                    break;
                case 1:
                    texts[i] = "seems slightly wounded";
                    break;
                case 2:
                    texts[i] = "seems wounded badly";
                    break;
                case 3:
                    texts[i] = "seems dying";
                    break;
                case 4:
                    texts[i] = "Dead";
                    break;
            }
        }
        return texts;
    }

    /**
     * After a hit, 0 and 1 surround the damage following the boss name; after a miss, 2 follows
     * the name.
     */
    private String[] createHitTexts() {
        String[] texts = new String[3];
        for (int i = 0; i < texts.length; i++) {
            switch (i) {
                case 0:
                    texts[i] = "You got hit and damaged";
                    break;
                case 1:
                    texts[i] = "damage points";
                    break;
                case 2:
                    texts[i] = "You did not get hit.";
                    break;
            }
        }
        return texts;
    }

    /**
     * The order matches the grid index row * 5 + column: 0-4 is row 0, and 5-9 is the attack row
     * chosen by selectedGridY 1.
     */
    private String[] createItemNames() {
        String[] texts = new String[10];
        for (int i = 0; i < texts.length; i++) {
            switch (i) {
                case 0:
                    texts[i] = "Hammer";
                    break;
                case 1:
                    texts[i] = "Begging";
                    break;
                case 2:
                    texts[i] = "Run away!";
                    break;
                case 3:
                    texts[i] = "First Aid Sprays";
                    break;
                case 4:
                    texts[i] = "Medikit";
                    break;
                case 5:
                    texts[i] = "Crowbar";
                    break;
                case 6:
                    texts[i] = "Iron Pickaxe";
                    break;
                case 7:
                    texts[i] = "Exorcist Camera";
                    break;
                case 8:
                    texts[i] = "Still-talisman";
                    break;
                case 9:
                    texts[i] = "Kill-talisman";
                    break;
            }
        }
        return texts;
    }

    /**
     * Cuts 17 icons of 30 x 27 from daoju.png, 0-9 for the grid cells and 10-16 as alternates,
     * then swaps alternates in for unavailable items; player must already be bound.
     */
    private void loadItemImages() throws IOException {
        i_daoJu = Image.createImage("/fight/daoju.png");
        i_items = new Image[17];
        for (int i = 0; i < i_items.length; i++) {
            switch (i) {
                case 0:
                    i_items[i] = Image.createImage(i_daoJu, 90, 0, 30, 27, 0);
                    break;
                case 1:
                    i_items[i] = Image.createImage(i_daoJu, 120, 0, 30, 27, 0);
                    break;
                case 2:
                    i_items[i] = Image.createImage(i_daoJu, 150, 0, 30, 27, 0);
                    break;
                case 3:
                    i_items[i] = Image.createImage(i_daoJu, 180, 27, 30, 27, 0);
                    break;
                case 4:
                    i_items[i] = Image.createImage(i_daoJu, 210, 27, 30, 27, 0);
                    break;
                case 5:
                    i_items[i] = Image.createImage(i_daoJu, 0, 27, 30, 27, 0);
                    break;
                case 6:
                    i_items[i] = Image.createImage(i_daoJu, 30, 27, 30, 27, 0);
                    break;
                case 7:
                    i_items[i] = Image.createImage(i_daoJu, 60, 27, 30, 27, 0);
                    break;
                case 8:
                    i_items[i] = Image.createImage(i_daoJu, 90, 27, 30, 27, 0);
                    break;
                case 9:
                    i_items[i] = Image.createImage(i_daoJu, 120, 27, 30, 27, 0);
                    break;
                case 10:
                    i_items[i] = Image.createImage(i_daoJu, 90, 54, 30, 27, 0);
                    break;
                case 11:
                    i_items[i] = Image.createImage(i_daoJu, 180, 81, 30, 27, 0);
                    break;
                case 12:
                    i_items[i] = Image.createImage(i_daoJu, 210, 81, 30, 27, 0);
                    break;
                case 13:
                    i_items[i] = Image.createImage(i_daoJu, 30, 81, 30, 27, 0);
                    break;
                case 14:
                    i_items[i] = Image.createImage(i_daoJu, 60, 81, 30, 27, 0);
                    break;
                case 15:
                    i_items[i] = Image.createImage(i_daoJu, 90, 81, 30, 27, 0);
                    break;
                case 16:
                    i_items[i] = Image.createImage(i_daoJu, 120, 81, 30, 27, 0);
                    break;
            }

        }
        swapItemIcons();
    }

    // unavailable items get their greyed-out icon
    private void swapItemIcons() {
        // Each pair swaps a grid icon with its alternate: pickaxe 6 with 13, camera 7 with 14,
        // still-talisman 8 with 15, kill-talisman 9 with 16, hammer 0 with 10, spray 3 with 11 and
        // medikit 4 with 12. It runs only while loading, so uses spent during the fight do not
        // change the icons.
        if (!player.slots[1].collected) {
            tempImageA = i_items[6];
            i_items[6] = i_items[13];
            i_items[13] = tempImageA;
        }
        if (!player.slots[2].collected || player.slots[2].uses == 0) {
            tempImageA = i_items[7];
            i_items[7] = i_items[14];
            i_items[14] = tempImageA;
        }
        if (!player.slots[3].collected) {
            tempImageA = i_items[8];
            i_items[8] = i_items[15];
            i_items[15] = tempImageA;
        }
        if (!player.slots[4].collected || player.slots[4].uses == 0) {
            tempImageA = i_items[9];
            i_items[9] = i_items[16];
            i_items[16] = tempImageA;
        }
        if (!player.slots[5].collected) {
            tempImageA = i_items[0];
            i_items[0] = i_items[10];
            i_items[10] = tempImageA;
        }
        if (!player.slots[7].collected || player.slots[7].uses == 0) {
            tempImageA = i_items[3];
            i_items[3] = i_items[11];
            i_items[11] = tempImageA;
        }
        if (!player.slots[8].collected || player.slots[8].uses == 0) {
            tempImageA = i_items[4];
            i_items[4] = i_items[12];
            i_items[12] = tempImageA;
        }
    }

    /**
     * Takes the scroll image and its width from the owner; this must happen before the first
     * drawScrolling call.
     */
    private void bindResources() {
        i_scrollFight = owner.imgload;
        scrollWidth = owner.i_image_width;
    }

    /**
     * Loads the backgrounds and slices blood_num.png into two rows, 10 pixels tall each. Digits
     * 0-9 sit at x = 8 * digit and are 8 wide, and index 10 sits at x 80 and is 11 wide. Errors
     * are printed and leave the later images null.
     */
    private void loadBackgroundImages() {
        try {
            i_fight_bg_sn = Image.createImage("/fight_bg/sn.png");
            i_fight_bg_upBg = Image.createImage("/fight_bg/upBg.png");
            i_fight_bg_downBg = Image.createImage("/fight_bg/downBg.png");
            i_fight_smk = Image.createImage("/fight/smk.png");
            i_bloodNumSheet = Image.createImage("/fight/blood_num.png");
            i_bloodNum = new Image[2][11];
            for (int row = 0; row < i_bloodNum.length; row++) {
                for (int digit = 0; digit < i_bloodNum[row].length; digit++) {
                    if (digit != 10) {
                        i_bloodNum[row][digit] = Image.createImage(i_bloodNumSheet, digit * 8, row * 10, 8, 10, 0);
                    } else {
                        i_bloodNum[row][digit] = Image.createImage(i_bloodNumSheet, 80, row * 10, 11, 10, 0);
                    }
                }
            }
            i_bloodNumSheet = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onKey(int keyCode) {
        handleKey(keyCode);
    }

    /**
     * Cursor keys work in any phase; only confirm is gated. Left and right first move within the
     * three visible columns and scroll the window once the cursor sits at an edge, so
     * selectedGridX + gridOffsetX spans 0-4. Example: from column 2 at offset 0, right presses
     * give offset 1, then 2, then stay at 2.
     */
    private void handleKey(int keyCode) {
        switch (keyCode) {
            case GameCanvas.KEY_UP:
                if (selectedGridY > 0) {
                    selectedGridY--;
                }
                return;
            case GameCanvas.KEY_DOWN:
                if (selectedGridY == 0) {
                    selectedGridY++;
                }
                return;
            case GameCanvas.KEY_LEFT:
                if (selectedGridX > 0) {
                    selectedGridX--;
                    return;
                }
                // At column 0 the press scrolls instead, and the clamp makes a press at offset 0
                // do nothing.
                gridOffsetX--;
                if (gridOffsetX < 0) {
                    gridOffsetX = 0;
                    return;
                }
                return;
            case GameCanvas.KEY_RIGHT:
                if (selectedGridX < 2) {
                    selectedGridX++;
                    return;
                }
                gridOffsetX++;
                if (gridOffsetX > 2) {
                    gridOffsetX = 2;
                    return;
                }
                return;
            // confirm
            case GameCanvas.KEY_CONFIRM:
                confirmSelection();
                return;
        }
    }

    /**
     * Starts an action only on the player's turn with no action playing. Row 1 holds the attacks
     * and row 0 holds hammer, begging, escape and the two heals. Begging and escape need no item;
     * the rest need the slot collected and, per item, active or uses > 0. A cell that fails its
     * check does nothing.
     */
    private void confirmSelection() {
        if (phase == PHASE_TRANSITION && menuState == MENU_IDLE) {
            if (effectStep == 0) {
                if (selectedGridY == 1) {
                    // selectedGridX + gridOffsetX is the item column 0-4, and in row 1 column c
                    // uses slot c.
                    switch (selectedGridX + gridOffsetX) {
                        case 0:
                            if (player.slots[0].collected) {
                                menuState = MENU_CROWBAR;
                                effectStep = 0;
                            }
                            break;
                        case 1:
                            if (player.slots[1].collected) {
                                menuState = MENU_PICKAXE;
                                effectStep = 0;
                            }
                            break;
                        case 2:
                            // The camera and kill-talisman also need uses left, because their draw
                            // methods spend one per use.
                            if (player.slots[2].collected && player.slots[2].uses > 0) {
                                menuState = MENU_CAMERA;
                                effectStep = 0;
                            }
                            break;
                        case 3:
                            if (player.slots[3].collected) {
                                menuState = MENU_STILL_TALISMAN;
                                effectStep = 0;
                            }
                            break;
                        case 4:
                            if (player.slots[4].collected && player.slots[4].uses > 0) {
                                menuState = MENU_KILL_TALISMAN;
                                effectStep = 0;
                            }
                            break;
                    }
                } else {
                    // In row 0, column 0 uses slot 5 and columns 3 and 4 use slots 7 and 8; slot 6
                    // is not read.
                    switch (selectedGridX + gridOffsetX) {
                        case 0:
                            if (player.slots[5].collected && player.slots[5].active) {
                                menuState = MENU_HAMMER;
                                effectStep = 0;
                            }
                            return;
                        case 1:
                            menuState = MENU_BEG;
                            effectStep = 0;
                            return;
                        case 2:
                            menuState = MENU_ESCAPE;
                            effectStep = 0;
                            return;
                        case 3:
                            if (player.slots[7].collected && player.slots[7].active && player.slots[7].uses > 0) {
                                menuState = MENU_FIRST_AID_SPRAY;
                                effectStep = 0;
                            }
                            return;
                        case 4:
                            if (player.slots[8].collected && player.slots[8].active && player.slots[8].uses > 0) {
                                menuState = MENU_MEDIKIT;
                                effectStep = 0;
                            }
                            return;
                    }
                }
            }
            return;
        }
    }
}
