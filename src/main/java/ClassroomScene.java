/*
 * Builds and runs one interior room selected by sceneId. The constructor loads that room's
 * background and player images, may spawn an enemy or an NPC based on a random roll or on shared
 * progress in clMain.mPlayer, then places the player. Each frame, render() paints the room, and
 * onKey() routes input. sceneId also serves as the mode: -1 is a hint popup, -2 is an NPC
 * conversation, and savedMode holds the room id to restore afterwards. On the confirm key, a live
 * enemy starts a battle; otherwise hotspot predicates are tested in a fixed order and the first
 * match grants items, advances talk progress or leaves the room.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One of the 22 room scenes.  The player moves with the direction keys and
 * presses fire near hotspots to use doors, talk to NPCs and pick up items.
 */
public final class ClassroomScene {

    // --- map / ids ---
    public int         sceneId;
    /**
     * Owning screen; this scene reads and writes its mPlayer progress fields, its random source
     * and its main-state ids.
     */
    public GameMapScreen clMain;

    // --- world geometry ---
    public int         sceneWidth, sceneHeight;
    /**
     * Top-left of the player sprite, since images drawn with anchor 0 are placed by their top-left
     * corner; every hotspot test compares these against fixed rectangles.
     */
    public int         playerX, playerY;
    /**
     * The background is drawn with anchor 6 (VCENTER|LEFT), so sceneX is its left edge and sceneY
     * its vertical centre; the movement bounds use sceneY plus or minus half of sceneHeight.
     */
    public int         sceneX, sceneY;
    /**
     * Set from the player image by measureScene(); it limits rightward and downward movement and
     * decides which side the info bubble goes on.
     */
    public int         playerWidth;
    /**
     * Cached width of the info bubble, used to keep the bubble inside the 176-pixel-wide screen.
     */
    public int         infoWidth;
    /**
     * Set by the direction keys: 1 left, 2 right, 3 up, 4 down; -1 until the first direction key
     * is pressed.
     */
    public int         facing = -1;

    // --- imagery ---
    public Image       sceneImage;
    public Image       playerImage;
    public Image       bottomImage;      // strip drawn along the bottom edge
    public Image       infoImage;        // little info bubble
    public Image       enemyImage;
    public Image       npcImage;

    // --- gameplay overlays ---
    public Enemy     enemy;
    /**
     * Placement of the enemy sprite, set by spawnEnemy() according to the enemy index.
     */
    public int         enemyX, enemyY;
    public BattleScreen3 fightScreen;      // battle scene created when a fight starts
    /**
     * Non-null only after spawnNpc() creates one; the room 4 and room 13 NPC hotspots require it.
     */
    public Npc       npc;
    public int         npcX, npcY;
    /**
     * Where the extra NPC cut-out is drawn once i_gp_talk_index reaches 4.
     */
    public int         npcImageX, npcImageY;
    /**
     * Popup text; it is drawn while hintShowing is true and dropped by drawHint() on the first
     * frame after it is hidden.
     */
    public TextLabel   hint;
    public boolean     hintShowing;
    /**
     * Line scroll step copied from the body message label; zero means that message has not been
     * created yet in this scene.
     */
    public int         hintLineStep;
    /**
     * Room id put back into sceneId when a popup or conversation ends.
     */
    public int         savedMode;
    /**
     * Copied from clMain.byt_last_main_id when a battle starts; useDoor() returns to it when the
     * last main id is 10 or more.
     */
    public int         returnMainId;          // state to return to after a fight

    // ---------------------------------------------------------------
    //  ctor
    // ---------------------------------------------------------------
    public ClassroomScene(GameMapScreen main, int id) {
        // sceneId and clMain must be set before loadScene(), because the loaders switch on the id
        // and read player state and the random source.
        this.sceneId = id;
        this.clMain  = main;
        loadScene();
        loadInfoImage();

        // Every room starts the same way: background centred at y 110 and the player's left edge
        // at x 88, half of the 176-pixel screen width.
        resetPlayerPosition();
        // Slot 2 is the exorcist camera picked up in room 5; once it is collected, entering
        // certain rooms refills it.
        if (clMain.mPlayer.slots[2].collected)
            refreshCameraItem();
    }

    private void refreshCameraItem() {
        switch (sceneId) {
            // Only rooms 2, 4, 9, 13, 19 and 22 restore slot 2's uses to maxUses; with no default
            // case, other rooms leave the count as it is.
            case 2: case 4: case 9: case 13: case 19: case 22:
                clMain.mPlayer.slots[2].uses = clMain.mPlayer.slots[2].maxUses;
        }
    }

    /**
     * Loads the bubble shown beside the player near any hotspot and caches its width for placement
     * in drawPlayer().
     */
    private void loadInfoImage() {
        try { infoImage = Image.createImage("/cl/info.png"); }
        catch (IOException ex) { System.out.println("no ok"); }
        infoWidth = infoImage.getWidth();
    }

    /**
     * Called after loading, so these values override nothing set by the loaders.
     */
    private void resetPlayerPosition() {
        sceneX  = 0;
        sceneY  = 110;
        playerX = 88;
        playerY = 110;
    }

    /**
     * Each loader sets sceneImage and reloads the shared player images. measureScene() has to run
     * last because it reads the sizes of both.
     */
    private void loadScene() {
        switch (sceneId) {
            case  1: loadCenterScene();        break;
            case  2: loadJzys1Scene();         break;
            case  3: loadJzys2Scene();         break;
            case  4: loadJwcScene();           break;
            case  5: loadXzsScene();           break;
            case  6: loadBjsScene();           break;
            case  7: loadCs1Scene();           break;
            case  8: loadCs2Scene();           break;
            case  9: loadHwzxScene();          break;
            case 10: loadHxjsScene();          break;
            case 11: loadMsjsScene();          break;
            case 12: loadSwjsScene();          break;
            case 13: loadWljsScene();          break;
            case 14: loadYyjsScene();          break;
            case 15: loadXsjs1Scene();         break;
            case 16: loadXsjs2Scene();         break;
            case 17: loadXsjs3Scene();         break;
            case 18: loadCws1Scene();          break;
            case 19: loadCws2Scene();          break;
            case 20: loadCws3Scene();          break;
            case 21: loadGsfScene();           break;
            case 22: loadPdsScene();           break;
        }
        measureScene();
    }

    /**
     * Room 22 gets enemy 2 only after the engine has been started, which showEngineHint() does in
     * this same room; rooms 7 and 8 use the same rule.
     */
    private void loadPdsScene() {
        try {
            sceneImage = Image.createImage("/cl/pds.png");
            // The spawn comes after the background load inside the same try, so a failed
            // background load also skips the enemy and the player images.
            if (clMain.mPlayer.engineStarted)
                spawnEnemy(2);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");   /* "load classroom error" */
        }
    }

    private void loadGsfScene() {
        try {
            sceneImage = Image.createImage("/cl/gsf.png");
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadCws3Scene() {
        try {
            sceneImage = Image.createImage("/cl/cws3.png");
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadCws2Scene() {
        try {
            sceneImage = Image.createImage("/cl/cws2.png");
            // The unsigned shift clears the sign bit so the remainder is never negative, giving
            // 0..99; for example nextInt() = -7 gives 2147483644, which leaves 44.
            playerWidth = (clMain.random.nextInt() >>> 1) % 100;
            // store roll, overwritten by measureScene() afterwards
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadCws1Scene() {
        try {
            sceneImage = Image.createImage("/cl/cws1.png");
            // Room 18 always spawns enemy 0, with no roll.
            spawnEnemy(0);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadXsjs3Scene() {
        try {
            sceneImage = Image.createImage("/cl/xsjs3.png");
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    /**
     * Every room reloads the same bottom strip and player sprite; a failure here is reported but
     * does not stop the room's own loading.
     */
    private void loadPlayerImages() {
        try {
            bottomImage = Image.createImage("/cl/by.png");
            playerImage = Image.createImage("/cl/fdj.png");
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7dplayer img \u51fa\u9519");   // "failed to load player image"
        }
    }

    /**
     * Sizes read here drive the movement bounds in handleKeyAction() and the bubble placement in
     * drawPlayer().
     */
    private void measureScene() {
        sceneHeight = sceneImage.getHeight();
        sceneWidth  = sceneImage.getWidth();
        playerWidth = playerImage.getWidth();
    }

    private void loadXsjs2Scene() {
        try {
            sceneImage = Image.createImage("/cl/xsjs2.png");
            // A roll below 50 spawns the enemy, so 50 of the 100 possible remainders start a fight
            // in this room.
            if ((clMain.random.nextInt() >>> 1) % 100 < 50)
                spawnEnemy(0);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadXsjs1Scene() {
        try {
            sceneImage = Image.createImage("/cl/xsjs1.png");
            if ((clMain.random.nextInt() >>> 1) % 100 < 50)
                spawnEnemy(0);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadYyjsScene() {
        try {
            sceneImage = Image.createImage("/cl/yyjs.png");
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadWljsScene() {
        try {
            sceneImage = Image.createImage("/cl/wljs.png");
            // The physics room NPC appears only for talk indices 0, 1, 3 and 4. At index 2 or at 5
            // and above, spawnNpc() is not called.
            if (clMain.mPlayer.i_gp_talk_index < 2 ||
                clMain.mPlayer.i_gp_talk_index == 3 ||
                clMain.mPlayer.i_gp_talk_index == 4)
                spawnNpc(1);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    /**
     * First applies room-specific talk-progress adjustments, then creates the NPC of the given
     * kind if the resulting i_gp_talk_index allows it.
     */
    private void spawnNpc(int kind) {
        switch (sceneId) {
            case 4:
                // In room 4, index 1 becomes 3 before the kind check, so that same visit passes
                // the index-3 test for kind 2.
                if (clMain.mPlayer.i_gp_talk_index == 1)
                    clMain.mPlayer.i_gp_talk_index = 3;
                break;
            case 13:
                // In room 13, indices below 3 are recomputed from slot 6 (the tranquilizer): 0
                // without it, 1 with it; indices 3 and 4 are kept.
                if (clMain.mPlayer.i_gp_talk_index < 3) {
                    if (!clMain.mPlayer.slots[6].collected)
                        clMain.mPlayer.i_gp_talk_index = 0;
                    else
                        clMain.mPlayer.i_gp_talk_index = 1;
                }
                break;
        }
        switch (kind) {
            case 1:
                // Kind 1 proceeds only for talk indices 0, 1, 3 and 4.
                if (clMain.mPlayer.i_gp_talk_index != 0 && clMain.mPlayer.i_gp_talk_index != 1 && clMain.mPlayer.i_gp_talk_index != 3 && clMain.mPlayer.i_gp_talk_index != 4)
                    break;
                // Entering with kind 1 at index 3 advances to 4, so the cut-out below is loaded in
                // the same call.
                if (clMain.mPlayer.i_gp_talk_index == 3)
                    clMain.mPlayer.i_gp_talk_index = 4;
                npc = new Npc(this, kind);
                npcX = 132;
                npcY = 106;
                if (clMain.mPlayer.i_gp_talk_index == 4) {
                    try {
                        // Cuts a 23 by 49 region starting at x 28 from the body sheet with
                        // transform 0, meaning no rotation or mirroring.
                        npcImage = Image.createImage(Image.createImage("/npc/npcBody.png"), 28, 0, 23, 49, 0);
                        npcImageX = 77;
                        npcImageY = 106;
                    } catch (IOException ex) { ex.printStackTrace(); }
                }
                break;
            case 2:
                // Kind 2 exists only at index 3; in room 4 this is reached through the 1-to-3
                // advance above.
                if (clMain.mPlayer.i_gp_talk_index == 3) {
                    npc = new Npc(this, kind);
                    npcX = 93;
                    npcY = 107;
                }
                break;
        }
    }

    private void loadSwjsScene() {
        try {
            sceneImage = Image.createImage("/cl/swjs.png");
            if ((clMain.random.nextInt() >>> 1) % 100 < 50)
                spawnEnemy(5);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadMsjsScene() {
        try {
            sceneImage = Image.createImage("/cl/msjs.png");
            if ((clMain.random.nextInt() >>> 1) % 100 < 50)
                spawnEnemy(3);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadHxjsScene() {
        try {
            sceneImage = Image.createImage("/cl/hxjs.png");
            if ((clMain.random.nextInt() >>> 1) % 100 < 50)
                spawnEnemy(4);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadHwzxScene() {
        try {
            sceneImage = Image.createImage("/cl/hwzx.png");
            if ((clMain.random.nextInt() >>> 1) % 100 < 50)
                spawnEnemy(1);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadCs2Scene() {
        try {
            sceneImage = Image.createImage("/cl/cs2.png");
            if (clMain.mPlayer.engineStarted)
                spawnEnemy(2);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadCs1Scene() {
        try {
            sceneImage = Image.createImage("/cl/cs1.png");
            if (clMain.mPlayer.engineStarted)
                spawnEnemy(2);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadBjsScene() {
        try {
            sceneImage = Image.createImage("/cl/bjs.png");
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadXzsScene() {
        try {
            sceneImage = Image.createImage("/cl/xzs.png");
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadJwcScene() {
        try {
            sceneImage = Image.createImage("/cl/jwc.png");
            System.out.println("wwwwwwwwwwwwwwwwwwwwww");
            // The office NPC and enemy 7 appear together only at talk index 1 or 3; at index 1,
            // spawnNpc() first raises it to 3.
            if (clMain.mPlayer.i_gp_talk_index == 1 || clMain.mPlayer.i_gp_talk_index == 3) {
                spawnNpc(2);
                spawnEnemy(7);
            }
            System.out.println("444444444444444444444444444");
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    /**
     * Creates the enemy, shows its first frame and raises clMain.b_start_fight. All listed kinds
     * are placed at x 49; only kind 7 sits lower, at y 96. Other indices keep the previous
     * position.
     */
    private void spawnEnemy(int idx) {
        enemy     = new Enemy(clMain, idx);
        enemyImage = enemy.frames[0];
        clMain.b_start_fight = true;
        switch (idx) {
            case 0: case 2: case 3: case 4: case 5: case 6:
                enemyX = 49;
                enemyY = 85;
                break;
            case 1:
                enemyX = 49;
                enemyY =85;
                break;
            case 7:
                enemyX = 49;
                enemyY = 96;
                break;
        }
    }

    private void loadJzys2Scene() {
        try {
            sceneImage = Image.createImage("/cl/jzys2.png");
            if ((clMain.random.nextInt() >>> 1) % 100 < 50)
                spawnEnemy(1);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadJzys1Scene() {
        try {
            sceneImage = Image.createImage("/cl/jzys1.png");
            spawnEnemy(1);
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    private void loadCenterScene() {
        try {
            sceneImage = Image.createImage("/cl/center.png");
            loadPlayerImages();
        } catch (IOException ex) {
            System.out.println("\u52a0\u8f7d\u6559\u5ba4\u5185\u573a\u666f\u51fa\u9519");
        }
    }

    // ====================================================================
    //  painting
    // ====================================================================
    public final void render(Graphics g) {
        System.out.println("index:" + clMain.mPlayer.i_gp_talk_index);
        System.out.println("i_cl_id:" + sceneId);
        System.out.println("clMain.byt_main_cloor_ID:" + clMain.byt_last_main_id);
        System.out.println("i_cur_cl_out:" + returnMainId);
        System.out.println("clMain.i_cur_floor_index:" + clMain.i_cur_floor_index);
        // The draw order sets the layering: background, NPC, enemy, player with strip and bubble,
        // and finally the hint on top.
        drawBackground(g);
        drawNpc(g);
        drawEnemy(g);
        drawPlayer(g);
        drawHint(g);
        if (enemy != null) System.out.println("+++++++++++++++++++" + enemy.hp);
    }

    private void drawNpc(Graphics g) {
        System.out.println("----------------" + clMain.mPlayer.i_gp_talk_index);
        // Kind 1 draws its body whenever it exists and adds the cut-out from index 4 on; kind 2
        // draws its body only at index 3. During a conversation the controller paints over the
        // NPC.
        if (npc != null) {
            switch (npc.kind) {
                case 1:
                    g.drawImage(npc.body, npcX, npcY, 0);
                    System.out.println("???????????????????????");
                    if (sceneId == -2)
                        npc.controller.paint(g);
                    if (clMain.mPlayer.i_gp_talk_index >= 4)
                        g.drawImage(npcImage, npcImageX, npcImageY, 0);
                    break;
                case 2:
                    if (clMain.mPlayer.i_gp_talk_index == 3)
                        g.drawImage(npc.body, npcX, npcY, 0);
                    if (sceneId == -2)
                        npc.controller.paint(g);
                    break;
            }
        }
    }

    private void drawHint(Graphics g) {
        // Dismissing a popup only clears hintShowing; the label reference is released here on the
        // next frame.
        if (hintShowing)
            hint.draw(g);
        else if (hint != null)
            hint = null;
    }

    private void drawEnemy(Graphics g) {
        // An enemy at zero hp or less is cleared here while drawing. Until that happens, the
        // confirm key neither starts a fight nor reaches any hotspot.
        if (enemy != null) {
            if (enemy.hp > 0)
                g.drawImage(enemyImage, enemyX, enemyY, 0);
            else
                enemy = null;
        }
    }

    private void drawPlayer(Graphics g) {
        // Anchor 36 is BOTTOM|LEFT, so the strip sits on the bottom edge of the 220-pixel screen;
        // it is skipped while a conversation is shown.
        if (sceneId != -2)
            g.drawImage(bottomImage, 0, 220, 36);
        g.drawImage(playerImage, playerX, playerY, 0);
        if (hasHotspot()) {
            // The bubble flips to the left when the right side would overflow. For example, with
            // playerWidth 20 and infoWidth 16 the threshold is 140: at x 144 the bubble goes to
            // 128, and at x 100 it goes to 120.
            if (playerX > 176 - playerWidth - infoWidth)
                g.drawImage(infoImage, playerX - infoWidth, playerY, 0);
            else
                g.drawImage(infoImage, playerX + playerWidth, playerY, 0);
        }
        System.out.println("i_player_x:" + playerX + ", i_player_y" + playerY);
    }

    /**
     * Every predicate requires a specific positive room id, so in popup mode (-1) and conversation
     * mode (-2) no bubble is shown.
     */
    private boolean hasHotspot() {
        if (isSceneHotspot())           return true;
        if (isDeskHotspot())            return true;
        if (isChairHotspot())           return true;
        if (isBodyHotspot())            return true;
        if (isNpcRoomHotspot())         return true;
        if (isExorcistHotspot())        return true;
        if (isTranquilizerHotspot())    return true;
        if (isFirstAidHotspot())        return true;
        if (isMedikitHotspot())         return true;
        if (isNpcHotspot())             return true;
        if (isHammerHotspot())          return true;
        if (isStillTalismanHotspot())   return true;
        if (isKillTalismanHotspot())    return true;
        if (isEngineHotspot())          return true;
        return false;
    }

    private void drawBackground(Graphics g) {
        // Clears the whole 176 by 220 screen to black first, so areas outside a smaller background
        // stay black; with sceneY at 110 the background is vertically centred.
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(sceneImage, sceneX, sceneY, 6);
    }

    // ====================================================================
    //  input
    // ====================================================================
    public final void onKey(int keyCode) {
        // sceneId selects the input mode. In popup mode only the four directions and confirm
        // dismiss the hint, and other keys are ignored. In conversation mode every key goes to the
        // NPC controller.
        switch (sceneId) {
            // --- sceneId == -1: Hint popup active ---
            case -1:
                switch (keyCode) {
                    case GameCanvas.KEY_UP: case GameCanvas.KEY_DOWN: case GameCanvas.KEY_LEFT: case GameCanvas.KEY_RIGHT: case GameCanvas.KEY_CONFIRM:
                        if (hintShowing) {
                            hintShowing = false;
                            // Putting the room id back lets the next key reach handleKeyAction()
                            // again.
                            sceneId     = savedMode;
                        }
                }
                return;

            // --- sceneId == -2: NPC conversation active ---
            case -2:
                npc.controller.onAction(keyCode);
                return;

            // --- normal scene navigation ---
            default:
                handleKeyAction(keyCode);
                return;
        }
    }

    /**
     * Each direction press sets facing and moves 4 pixels only if the whole step stays in bounds;
     * a move that would cross a bound is dropped rather than clamped.
     */
    private void handleKeyAction(int keyCode) {
        switch (keyCode) {
            case GameCanvas.KEY_UP:
                facing = 3;
                // Top bound is the background's top edge. For example, with sceneHeight 80 and
                // sceneY 110 the top is 70, so from y 72 the step to 68 is refused.
                if (playerY - 4 >= sceneY - sceneHeight / 2)
                    playerY -= 4;
                break;
            case GameCanvas.KEY_DOWN:
                facing = 4;
                // The lower bound subtracts playerWidth, a width rather than a height, and then
                // allows 10 extra pixels.
                if (playerY + 4 <= sceneY + sceneHeight / 2 - playerWidth + 10)
                    playerY += 4;
                break;
            case GameCanvas.KEY_LEFT:
                facing = 1;
                if (playerX - 4 >= sceneX)
                    playerX -= 4;
                break;
            case GameCanvas.KEY_RIGHT:
                facing = 2;
                // Keeps the sprite's right edge inside the background: x may go up to sceneX +
                // sceneWidth - playerWidth.
                if (playerX + 4 <= sceneX + sceneWidth - playerWidth)
                    playerX += 4;
                break;
            case GameCanvas.KEY_CONFIRM:  // interact with hotspots
                // A live enemy turns confirm into a battle: the new battle screen is handed to
                // clMain, the last main id is kept for the return, the main state becomes 20, and
                // the player is made invincible.
                if (enemy != null) {
                    if (enemy.hp > 0) {
                        fightScreen   = new BattleScreen3(clMain, 1);
                        clMain.battleScreen = fightScreen;
                        returnMainId = clMain.byt_last_main_id;
                        clMain.i_cur_main_id         = 20;
                        clMain.mPlayer.b_gp_invincible = true;
                        return;
                    }
                } else {
                    // The checks run in priority order and the first match wins; the engine check
                    // is last.
                    if (isSceneHotspot()) { useDoor();              return; }
                    if (isDeskHotspot())   { obtainKey();           return; }
                    if (isChairHotspot())  { obtainIronPickaxe();   return; }
                    if (isBodyHotspot())   { showBodyMessage();     return; }
                    if (isExorcistHotspot()){ obtainExorcistCamera(); return; }
                    if (isNpcRoomHotspot()){ interactNpcBody();     return; }
                    if (isTranquilizerHotspot()){ obtainTranquilizer(); return; }
                    if (isFirstAidHotspot()) { obtainFirstAid();    return; }
                    if (isMedikitHotspot())  { obtainMedikit();     return; }
                    if (isNpcHotspot())      { enterNpcMode();       return; }
                    if (isHammerHotspot())    { obtainHammer();      return; }
                    if (isStillTalismanHotspot()) { obtainStillTalisman(); return; }
                    if (isKillTalismanHotspot()) { obtainKillTalisman(); return; }
                    if (isEngineHotspot()) { showEngineHint(); }
                }
                break;
        }
    }

    private void showEngineHint() {
        // Setting engineStarted hides this hotspot and makes rooms 7, 8 and 22 spawn enemy 2 on
        // later visits.
        clMain.mPlayer.engineStarted = true;
        // The usual popup sequence: create the label, show it, save the room id and switch sceneId
        // to -1 so the next key dismisses it.
        hint        = new TextLabel(clMain, "Hint: Start the engine");
        hintShowing = true;
        savedMode   = sceneId;
        sceneId     = -1;
    }

    private boolean isEngineHotspot() {
        // Active only in room 22 before the engine starts, within a 15 by 8 pixel window.
        if (sceneId == 22
                && !clMain.mPlayer.engineStarted
                && playerX >= 114 && playerX <= 129
                && playerY >=  88 && playerY <=   96)
            return true;
        return false;
    }

    private void obtainKillTalisman() {
        // The first pickup only marks slot 4 collected; later pickups refill its uses to maxUses.
        if (!clMain.mPlayer.slots[4].collected)
            clMain.mPlayer.slots[4].collected =true;
        else
            clMain.mPlayer.slots[4].uses = clMain.mPlayer.slots[4].maxUses;
        hint        = new TextLabel(clMain, "Hint: Obtain the Kill-talisman");
        hintShowing = true;
        savedMode   = sceneId;
        sceneId     = -1;
    }

    private boolean isKillTalismanHotspot() {
        if (sceneId != 19)
            return false;
        // Hidden once slot 4 is collected and full, so it comes back after uses fall below
        // maxUses.
        if (clMain.mPlayer.slots[4].collected
                && clMain.mPlayer.slots[4].uses >= clMain.mPlayer.slots[4].maxUses)
            return false;
        // Uses the same x band as the Still-talisman but a lower y band: 121..132 here versus
        // 90..101.
        return playerX >= 61 && playerX <= 82 && playerY >= 121 && playerY <= 132;
    }

    private void obtainStillTalisman() {
        // Same collect-or-refill rule as the Kill-talisman, applied to slot 3.
        if (!clMain.mPlayer.slots[3].collected)
            clMain.mPlayer.slots[3].collected = true;
        else
            clMain.mPlayer.slots[3].uses = clMain.mPlayer.slots[3].maxUses;
        hint        = new TextLabel(clMain, "Hint: Obtain Still-talisman");
        hintShowing = true;
        savedMode   = sceneId;
        sceneId     = -1;
    }

    private boolean isStillTalismanHotspot() {
        if (sceneId != 19)
            return false;
        if (clMain.mPlayer.slots[3].collected
                && clMain.mPlayer.slots[3].uses >= clMain.mPlayer.slots[3].maxUses)
            return false;
        return playerX >= 61 && playerX <= 82 && playerY >= 90 && playerY <= 101;
    }

    private void obtainHammer() {
        // A one-time pickup: the hotspot below disappears once slot 5 is set.
        clMain.mPlayer.slots[5].collected = true;
        hint        = new TextLabel(clMain, "Hint: Got the hammer");
        hintShowing = true;
        savedMode   = sceneId;
        sceneId     = -1;
    }

    private boolean isHammerHotspot() {
        return sceneId == 18
                && !clMain.mPlayer.slots[5].collected
                && playerX >= 29 && playerX <= 44
                && playerY >= 93 && playerY <= 134;
    }

    private void enterNpcMode() {
        // Enters conversation mode; savedMode keeps the room id so the mode can be restored.
        savedMode = sceneId;
        sceneId   = -2;
    }

    private boolean isNpcHotspot() {
        // Room 4 only, and only when spawnNpc(2) created an NPC, which requires talk index 3.
        return sceneId == 4 && npc != null
                && playerX >= 99 && playerX <= 105
                && playerY >= 110 && playerY <= 118;
    }

    private void obtainMedikit() {
        // Slot 8 follows the collect-first, refill-later rule.
        if (!clMain.mPlayer.slots[8].collected)
            clMain.mPlayer.slots[8].collected = true;
        else
            clMain.mPlayer.slots[8].uses = clMain.mPlayer.slots[8].maxUses;
        hint        = new TextLabel(clMain, "Hint: Got the Medikit");
        hintShowing = true;
        savedMode   = sceneId;
        sceneId     = -1;
    }

    private boolean isMedikitHotspot() {
        // Medikit, first aid and tranquilizer are stacked in the same room 6 column: y 107..115,
        // 88..96 and 132..137 respectively.
        if (sceneId != 6)
            return false;
        if (clMain.mPlayer.slots[8].collected
                && clMain.mPlayer.slots[8].uses >= clMain.mPlayer.slots[8].maxUses)
            return false;
        return playerX >= 23 && playerX <= 46 && playerY >= 107 && playerY <= 115;
    }

    private void obtainFirstAid() {
        if (!clMain.mPlayer.slots[7].collected)
            clMain.mPlayer.slots[7].collected = true;
        else
            clMain.mPlayer.slots[7].uses = clMain.mPlayer.slots[7].maxUses;
        hint        = new TextLabel(clMain, "Hint: Got the First Aid Sprays");
        hintShowing = true;
        savedMode   = sceneId;
        sceneId     = -1;
    }

    private boolean isFirstAidHotspot() {
        if (sceneId != 6)
            return false;
        if (clMain.mPlayer.slots[7].collected
                && clMain.mPlayer.slots[7].uses >= clMain.mPlayer.slots[7].maxUses)
            return false;
        return playerX >= 23 && playerX <= 46 && playerY >= 88 && playerY <= 96;
    }

    private void obtainTranquilizer() {
        // Setting talk index 1 is what lets room 4 spawn its NPC and enemy 7, and lets room 13
        // keep index 1 when it recomputes.
        clMain.mPlayer.slots[6].collected        = true;
        hint                = new TextLabel(clMain, "Hint: Got the transquilizer");
        clMain.mPlayer.i_gp_talk_index = 1;
        hintShowing         = true;
        savedMode           = sceneId;
        sceneId             = -1;
    }

    private boolean isTranquilizerHotspot() {
        return sceneId == 6 && !clMain.mPlayer.slots[6].collected
                && playerX >= 23 && playerX <= 35
                && playerY >= 132 && playerY <= 137;
    }

    /**
     * Enters conversation mode with the room 13 NPC; savedMode keeps 13 for the return.
     */
    private void interactNpcBody() {
        if (!clMain.mPlayer.slots[6].collected) {
            savedMode = sceneId;
            sceneId   = -2;
        } else {
            savedMode = sceneId;
            sceneId   = -2;
        }
    }

    private void obtainExorcistCamera() {
        // Collecting slot 2 enables the refill in the constructor for the rooms listed in
        // refreshCameraItem().
        clMain.mPlayer.slots[2].collected = true;
        hint          = new TextLabel(clMain, "Hint: Exorcist Camera");
        hintShowing   = true;
        savedMode     = sceneId;
        sceneId       = -1;
    }

    private boolean isNpcRoomHotspot() {
        // The rectangle starts at the NPC's x of 132, so the player must stand at the NPC.
        return sceneId == 13 && npc != null
                && playerX >= 132 && playerX <= 149
                && playerY >= 110 && playerY <= 123;
    }

    private boolean isExorcistHotspot() {
        // Room 5's camera can be taken once; the hotspot disappears after slot 2 is collected.
        return sceneId == 5 && !clMain.mPlayer.slots[2].collected
                && playerX >= 58 && playerX <= 73
                && playerY >= 110 && playerY <= 121;
    }

    private boolean isBodyHotspot() {
        // Stays active until the full body message has been read through.
        return sceneId == 5 && !clMain.mPlayer.bodyMessageShown
                && playerX >= 120 && playerX <= 143
                && playerY >= 90 && playerY <= 110;
    }

    private void showBodyMessage() {
        String msg;
        // The label is built only on the first press; hintLineStep stays non-zero afterwards, so
        // later presses reuse it.
        if (hintLineStep == 0) {
            msg       = "Even the exorcist is killed. Can\u2019t let the public know about this. Will keep his body in Room 2.";
            hint      = new TextLabel(clMain, msg);
            hintLineStep = hint.lineStep;
            hint.scrollOffset = hintLineStep;
        }
        hintShowing = true;
        // scroll one line per press until the last lines are shown
        if (hint.scrollOffset / -hintLineStep < hint.lines.length - 2) {
            hint.scrollOffset -= hintLineStep;
        } else {
            // Only this final press marks the message read and enters popup mode; until then
            // sceneId stays 5.
            clMain.mPlayer.bodyMessageShown = true;
            savedMode   = sceneId;
            sceneId     = -1;
        }
    }

    private void obtainIronPickaxe() {
        // Slot 1 is granted once; the chair hotspot in room 20 then disappears.
        clMain.mPlayer.slots[1].collected = true;
        hint        = new TextLabel(clMain, "Hint: Got the Iron Pickaxe");
        hintShowing = true;
        savedMode   = sceneId;
        sceneId     = -1;
    }

    private void obtainKey() {
        // The key unlocks every door through useDoor(); until it is taken, each door shows the
        // locked popup.
        clMain.mPlayer.hasKey = true;
        hint        = new TextLabel(clMain, "Hint: Got the Key.");
        hintShowing = true;
        savedMode   = sceneId;
        sceneId     = -1;
        // Also sets the player's frame position to (100, 100) on the owning screen.
        clMain.mPlayer.i_gp_frame_x = 100;
        clMain.mPlayer.i_gp_frame_y = 100;
    }

    private void useDoor() {
        // Leaving room 4 at talk index 3 advances it to 4, and leaving room 13 sets
        // physicsLabVisited; both happen even when the door is locked.
        if (sceneId == 4 && clMain.mPlayer.i_gp_talk_index == 3)
            clMain.mPlayer.i_gp_talk_index = 4;
        if (sceneId == 13)
            clMain.mPlayer.physicsLabVisited = true;
        if (clMain.mPlayer.hasKey) {
            clMain.mPlayer.b_gp_invincible = false;
            // Main ids below 10 are returned to directly and clear the music-playing flag;
            // otherwise the id saved in returnMainId is used.
            if (clMain.byt_last_main_id < 10) {
                clMain.i_cur_main_id = clMain.byt_last_main_id;
                if (clMain.b_music_playing)
                    clMain.b_music_playing = false;
            } else {
                clMain.i_cur_main_id = (byte) returnMainId;
            }
            // Steps the map position two speed units along i_direction: 0 up, 1 right, 2 down, 3
            // left. For example, speed 4 and direction 1 add 8 to x.
            switch (clMain.mPlayer.i_direction) {
                case 0: clMain.mPlayer.i_gp_frame_y -= 2 * clMain.mPlayer.i_speed; break;
                case 1: clMain.mPlayer.i_gp_frame_x += 2 * clMain.mPlayer.i_speed; break;
                case 2: clMain.mPlayer.i_gp_frame_y += 2 * clMain.mPlayer.i_speed; break;
                case 3: clMain.mPlayer.i_gp_frame_x -= 2 * clMain.mPlayer.i_speed; break;
            }
        } else {
            hint        = new TextLabel(clMain, "Locked.  Need key to open");
            hintShowing = true;
            savedMode   = sceneId;
            sceneId     = -1;
        }
    }

    // --------------------------------------------------------------------
    //  door hotspot of each scene
    // --------------------------------------------------------------------
    public final boolean isSceneHotspot() {
        // Door rectangles for each room. Rooms 2, 4 and 18 share one left-edge rectangle, and
        // rooms 3, 6 and 20 share one right-edge rectangle. Rooms 14 and 17 have no door, and the
        // mode values -1 and -2 never match.
        switch (sceneId) {
            case  1:
                if (playerX >= 0 && playerX <= 2 && playerY >= 96 && playerY <= 137)
                    return true;
                break;
            case  2: case  4: case 18:
                if (playerX >= 2 && playerX <= 11 && playerY >= 93 && playerY <= 134) {
                    return true;
                }
                break;
            case  3: case  6: case 20:
                if (playerX >= 152 && playerX <= 158 && playerY >= 96 && playerY <= 137)
                    return true;
                break;
            case  5:
                if (playerX >= 149 && playerX <= 158 && playerY >= 134 && playerY <= 151)
                    return true;
                break;
            case  7:
                if (playerX >= 149 && playerX <= 158 && playerY >= 93 && playerY <= 134)
                    return true;
                break;
            case  8:
                if (playerX >= 0 && playerX <= 11 && playerY >= 96 && playerY <= 134)
                    return true;
                break;
            case  9:
                if (playerX >= 0 && playerX <= 8 && playerY >= 140 && playerY <= 151)
                    return true;
                break;
            case 10:
                if (playerX >= 0 && playerX <= 14 && playerY >= 93 && playerY <= 134)
                    return true;
                break;
            case 11:
                if (playerX >= 149 && playerX <= 158 && playerY >= 137 && playerY <= 151)
                    return true;
                break;
            case 12:
                if (playerX >= 149 && playerX <= 158 && playerY >= 99 && playerY <= 137)
                    return true;
                break;
            case 13:
                if (playerX >= 0 && playerX <= 17 && playerY >= 107 && playerY <= 118) {
                    return true;
                }
                break;
            case 15:
                if (playerX >= 149 && playerX <= 158 && playerY >= 90 && playerY <= 132)
                    return true;
                break;
            case 16:
                if (playerX >= 0 && playerX <= 11 && playerY >= 96 && playerY <= 134)
                    return true;
                break;
            case 19:
                if (playerX >= 0 && playerX <= 8 && playerY >= 115 && playerY <= 134)
                    return true;
                break;
            case 21:
                if (playerX >= 8 && playerX <= 17 && playerY >= 90 && playerY <= 132)
                    return true;
                break;
            case 22:
                if (playerX >= 149 && playerX <= 158 && playerY >= 96 && playerY <= 137)
                    return true;
                break;
        }
        return false;
    }

    public final boolean isDeskHotspot() {
        // Room 1's desk gives the key and stops showing once hasKey is set.
        return sceneId == 1 && !clMain.mPlayer.hasKey
                && playerX >= 126 && playerX <= 143
                && playerY >= 96 && playerY <= 115;
    }

    public final boolean isChairHotspot() {
        // Room 20's chair gives slot 1, the pickaxe, and stops showing once it is collected.
        return sceneId == 20 && !clMain.mPlayer.slots[1].collected
                && playerX >= 61 && playerX <= 88
                && playerY >= 118 && playerY <= 134;
    }
}
