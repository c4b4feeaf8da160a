/*
 * Plays a whole boss run in the emulator: floor 2's last door, three fight phases each won with
 * one item hit against a boss whose HP is lowered first, the last dialog, and the closing screen
 * back to the menu. A second test checks the fight's item highlight by reading rendered pixels,
 * and checks that both healing items stop once their uses run out. Game state is changed only
 * through GameDriver.set on the event thread, and each timed step is waited for rather than
 * assumed.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 7: the last door, the Ultimate Ghost's three phases, the last dialog and the closing screen. */
public class BossTest {

    /** Fire in the boss room, then in the fight row 1 column col, with the boss's hp lowered to hp. */
    private static void beatPhase(final GameMapScreen m, int col, final int hp) throws Exception {
        // Fire in the boss room opens the fight, state 21, and each won phase returns to state 11,
        // the boss room.
        GameDriver.key(GameDriver.FIRE);
        assertEquals(21, m.i_cur_main_id);
        GameDriver.waitFor("boss fight loaded", 5000, () -> (Boolean) GameDriver.field(m.bossFight, "loaded"));
        // The boss's HP is lowered so that one hit of the chosen item ends the phase, and the
        // player's HP is reset to 12 before every phase.
        GameDriver.set(() -> {
            m.bossRoom.boss.hp = hp;
            m.mPlayer.hp = 12;
        });
        // DOWN moves to the item row, row 1, and RIGHT pressed col times picks the item's column.
        GameDriver.key(GameDriver.DOWN);
        GameDriver.keys(GameDriver.RIGHT, col);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFor("hit", 6000, () -> m.bossRoom.boss.hp <= 0);
        GameDriver.waitFor("boss room again", 6000, () -> m.i_cur_main_id == 11);
    }

    private static void waitPhase(final GameMapScreen m, final int state, int hp) throws Exception {
        // A new phase counts only once state has moved on and hp is positive again, and it must
        // then hold that phase's starting HP, for example 30 in phase 1 and 20 in phase 2.
        GameDriver.waitFor("phase " + state, 5000, () -> m.bossRoom.boss.state == state && m.bossRoom.boss.hp > 0);
        assertEquals(hp, m.bossRoom.boss.hp);
    }

    @Test
    public void theLastDoorLeadsToTheBossAndBeatingItEndsTheGame() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        GameDriver.toFloor(2);
        GameDriver.set(() -> {
            m.mPlayer.slots[1].collected = true; // Iron Pickaxe
            m.mPlayer.slots[4].collected = true; // Kill-talisman
            m.mPlayer.slots[5].collected = true; // Hammer
        });
        // floor 2's door at (236,53) has index 8: without talk index 4 it only gives a hint
        WalkTest.place(200, 0, 45, 100);
        DoorsAndRoomsTest.walkUpUntil(() -> m.show_string);
        assertEquals("Hint: Need the Hammer and save Ping out", m.showstring.text);
        GameDriver.key(GameDriver.DOWN);
        // With talk index 4 set, the same walk up goes through the door into the boss room, state
        // 11.
        GameDriver.set(() -> m.mPlayer.i_gp_talk_index = 4);
        DoorsAndRoomsTest.walkUpUntil(() -> m.i_cur_main_id == 11);
        final Battle b = m.bossRoom;
        assertTrue(m.b_enter_boss_room);
        assertEquals(0, b.state);
        assertEquals(20, b.boss.hp);
        // One RIGHT step takes the player past x 88, its starting point.
        GameDriver.key(GameDriver.RIGHT);
        assertTrue("walks in the boss room", b.playerX > 88);
        assertFalse("the spirit shows only once the boss is beaten", (Boolean) GameDriver.field(b, "showSpirit"));

        // The HP values are picked so that one hit ends each phase: 2 for the Crowbar in column 0,
        // 1 for the Iron Pickaxe in column 1, and 3 for the Kill-talisman in column 4.
        beatPhase(m, 0, 2); // Crowbar
        waitPhase(m, 1, 30);
        beatPhase(m, 1, 1); // Iron Pickaxe
        waitPhase(m, 2, 20);
        beatPhase(m, 4, 3); // Kill-talisman
        // After the third phase the boss is set to null, while the game stays in the boss room
        // with the spirit now shown.
        GameDriver.waitFor("boss gone", 5000, () -> b.boss == null);
        assertEquals(11, m.i_cur_main_id);
        assertTrue((Boolean) GameDriver.field(b, "showSpirit"));

        GameDriver.key(GameDriver.FIRE);
        assertEquals("the last dialog", 1, b.state);
        // The last dialog moves on one FIRE at a time, and at most 400 presses are tried before
        // state must be 2.
        for (int i = 0; i < 400 && b.state == 1; i++) {
            GameDriver.key(GameDriver.FIRE);
        }
        assertEquals(2, b.state);
        GameCanvas c = GameDriver.canvas();
        GameDriver.waitFor("closing screen", 8000,
                () -> GameDriver.screen() == GameCanvas.SCREEN_CLOSING && c.closingScreen != null);
        // Left soft on the closing screen returns to the main menu, and closingScreen is cleared.
        GameDriver.key(GameDriver.LSOFT);
        GameDriver.waitMenu();
        assertNull(c.closingScreen);
    }

    @Test
    public void theHighlightMarksTheChosenItemAndTheHealingItemsHealUntilTheirUsesAreGone() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        GameDriver.toFloor(2);
        GameDriver.set(() -> {
            m.mPlayer.slots[5].collected = true;
            m.mPlayer.i_gp_talk_index = 4;
        });
        WalkTest.place(200, 0, 45, 100);
        DoorsAndRoomsTest.walkUpUntil(() -> m.i_cur_main_id == 11);
        GameDriver.key(GameDriver.FIRE);
        final BattleScene s = m.bossFight;
        GameDriver.waitFor("boss fight loaded", 5000, () -> (Boolean) GameDriver.field(s, "loaded"));
        // the item grid is drawn at (80,137) with a column step of 24: the highlight's left edge moves with it
        final Image shot = Image.createImage(176, 220);
        final int[] edge = new int[2];
        GameDriver.set(() -> {
            s.render(shot.getGraphics());
            shot.getRGB(edge, 0, 1, 80, 150, 1, 1);
        });
        GameDriver.key(GameDriver.RIGHT);
        GameDriver.set(() -> {
            s.render(shot.getGraphics());
            shot.getRGB(edge, 1, 1, 80 + 24, 150, 1, 1);
        });
        assertEquals(edge[0], edge[1]);
        GameDriver.keys(GameDriver.RIGHT, 2); // First Aid Sprays (slot 7), then the Medikit (slot 8)
        for (final int slot : new int[] {7, 8}) {
            GameDriver.healWithLastUse(slot);
            // Each heal is followed by the monster's turn, so the extra FIRE waits for phase 0
            // with menuState 0.
            GameDriver.waitFor("player's turn", 10000, () -> (Integer) GameDriver.field(s, "phase") == 0
                    && (Integer) GameDriver.field(s, "menuState") == 0);
            GameDriver.key(GameDriver.FIRE); // no use left
            // An item with 0 uses starts no action, so menuState stays 0.
            assertEquals(0, GameDriver.field(s, "menuState"));
            assertEquals(0, m.mPlayer.slots[slot].uses);
            // RIGHT moves from slot 7 to slot 8 for the second round.
            GameDriver.key(GameDriver.RIGHT);
        }
    }
}
