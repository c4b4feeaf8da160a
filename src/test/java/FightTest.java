/*
 * Tests fights with the wandering floor monsters: running away, a monster's patrol limits, healing
 * items, HP reaching zero and the end screen, a hit and a counter-hit that beat a monster, and
 * begging. Each test starts on floor 0 and moves monster 0 onto the player with
 * GameDriver.enemyOnPlayer, which waits until the fight (state 20) has loaded. Random outcomes are
 * pinned by setting randomRoll or begChance on the event thread.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 6 and 8: a fight with a wandering monster, and HP running out. */
public class FightTest {

    @Test
    public void touchingAMonsterStartsAFightAndRunningAwayReturnsToTheFloor() throws Exception {
        GameDriver.newGameToFloor();
        GameMapScreen m = GameDriver.map();
        // The fight records where it came from: the last state, 0 (floor 0), and the enemy's
        // index, 0.
        GameDriver.enemyOnPlayer(0);
        assertEquals(0, m.byt_last_main_id);
        assertEquals(0, m.i_hit_enemy_index);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
        BattleScreen3 b = m.battleScreen;
        // Row 0, column 2 of the fight menu is Run away.
        GameDriver.keys(GameDriver.RIGHT, 2);
        assertEquals(2, b.cursorCol);
        assertEquals(0, b.cursorRow);
        GameDriver.key(GameDriver.FIRE); // "Run away!": the monster hits for 3 and lets the player go
        GameDriver.waitFor("back on the floor", 5000, () -> m.i_cur_main_id == 0);
        // HP goes from 12 to 9 after the monster's 3-point hit.
        assertEquals(9, m.mPlayer.hp);
        assertTrue("monster still there", m.enemy[0].hp > 0);
        // The game checks HP on a key press, and with 9 left it stays on the game screen.
        GameDriver.key(GameDriver.DOWN);
        assertEquals(GameCanvas.SCREEN_GAME, GameDriver.screen());
    }

    @Test
    public void aWanderingMonsterTurnsAtTheEndOfItsRangeAndAtAWall() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        final Enemy e = m.enemy[0];
        final int[] at = new int[2];
        GameDriver.set(() -> {
            e.state = 0; // up, one step from the top of its range
            // One update must leave y at offset 1 from the top edge, spawnY - rangeY, so the
            // monster stops there instead of stepping past it.
            e.y = e.spawnY - e.rangeY + 1;
            e.update();
            at[0] = e.y - (e.spawnY - e.rangeY);
            // right of floor 0's wall at x 72..84, walking left; the next pick is left again, then up
            e.x = e.spawnX = 86;
            e.y = e.spawnY = 200;
            e.state = 2;
            e.needsTurn = false;
            // The stub returns 4 on the first nextInt and 0 on every call after, which fixes the
            // direction picks.
            e.random = new java.util.Random() {
                int n;

                public int nextInt() {
                    return n++ == 0 ? 4 : 0;
                }
            };
            // The two updates start from x 86, next to the wall, and x must still be 86
            // afterwards.
            e.update();
            e.update();
            at[1] = e.x;
        });
        assertEquals("stops at the top of its range", 1, at[0]);
        assertEquals("does not walk into the wall", 86, at[1]);
    }

    @Test
    public void theHealingItemsHealUntilTheirUsesAreGone() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        GameDriver.enemyOnPlayer(0);
        final BattleScreen3 b = m.battleScreen;
        GameDriver.keys(GameDriver.RIGHT, 3); // First Aid Sprays (slot 7), then the Medikit (slot 8)
        for (final int slot : new int[] {7, 8}) {
            GameDriver.healWithLastUse(slot);
            // FIRE is tried again only on the player's turn, phase 0, after the monster has acted.
            GameDriver.waitFor("player's turn", 8000, () -> b.phase == 0);
            GameDriver.key(GameDriver.FIRE); // no use left
            // With no uses left, FIRE chooses no action (actionType 0) and the uses stay at 0.
            assertEquals(0, b.actionType);
            assertEquals(0, m.mPlayer.slots[slot].uses);
            GameDriver.key(GameDriver.RIGHT);
        }
    }

    @Test
    public void hpAtZeroShowsTheEndScreenAndFireReturnsToTheMenu() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        // HP 3 equals the run-away hit, so fleeing ends at 0.
        GameDriver.set(() -> m.mPlayer.hp = 3);
        GameDriver.enemyOnPlayer(0);
        GameDriver.keys(GameDriver.RIGHT, 2);
        GameDriver.key(GameDriver.FIRE); // running away costs the last 3 HP
        GameDriver.waitFor("HP 0", 5000, () -> m.mPlayer.hp == 0);
        GameDriver.key(GameDriver.DOWN); // the game checks HP on the next key
        GameDriver.waitFor("end screen", 3000, () -> GameDriver.screen() == GameCanvas.SCREEN_ENDING);
        GameCanvas c = GameDriver.canvas();
        // The end screen replaces the game screen, which is dropped.
        assertNull(c.gameScreen);
        assertNotNull(c.endingScreen);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitMenu();
        // Going back to the menu clears the end screen as well.
        assertNull(c.endingScreen);
    }

    @Test
    public void aHitLowersTheMonsterItHitsBackAndOnceBeatenItIsGoneFromTheFloor() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        GameDriver.enemyOnPlayer(0);
        final BattleScreen3 b = m.battleScreen;
        final Enemy e = m.enemy[0];
        assertEquals(3, e.hp);
        // The Crowbar's 2 takes the monster from 3 to 1, and the pinned roll makes its counter-hit
        // of 1 take the player from 12 to 11.
        GameDriver.set(() -> b.randomRoll = 1); // the monster's strike will hit (roll < 60)
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.FIRE); // the Crowbar hits for 2
        GameDriver.waitFor("monster's turn", 5000, () -> b.phase == 1);
        assertEquals(1, e.hp);
        GameDriver.waitFor("player's turn", 8000, () -> b.phase == 0);
        assertEquals("hit back for its attack 1", 11, m.mPlayer.hp);
        // A second Crowbar hit takes the monster from 1 to -1 and ends the fight.
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFor("back on the floor", 8000, () -> m.i_cur_main_id == 0);
        assertTrue(e.hp <= 0);
        GameDriver.set(() -> {
            // Invincibility is turned off and the beaten monster is put on the player. A second
            // later no fight has started and the monster has not moved.
            m.mPlayer.b_gp_invincible = false;
            e.x = m.mPlayer.i_gp_frame_x + m.i_main_map_x;
            e.y = m.mPlayer.i_gp_frame_y + m.i_main_map_y;
        });
        int x = e.x, y = e.y;
        Thread.sleep(1000);
        assertEquals("no fight with a beaten monster", 0, m.i_cur_main_id);
        assertEquals("no longer updated", x, e.x);
        assertEquals(y, e.y);
    }

    @Test
    public void beggingFailsWhenTheRollMissesAndReturnsToTheFloorWhenItHits() throws Exception {
        GameDriver.newGameToFloor();
        final GameMapScreen m = GameDriver.map();
        GameDriver.enemyOnPlayer(0);
        final BattleScreen3 b = m.battleScreen;
        // begChance 0 makes begging fail, so the monster takes its turn and the fight goes on
        // (state 20).
        GameDriver.set(() -> b.begChance = 0);
        GameDriver.key(GameDriver.RIGHT); // the 50% begging
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFor("monster's turn", 5000, () -> b.phase == 1);
        assertEquals(20, m.i_cur_main_id);
        GameDriver.waitFor("player's turn", 8000, () -> b.phase == 0);
        // begChance 100 makes the next try succeed, so the player leaves with HP unchanged and the
        // monster still has its full 3 HP.
        GameDriver.set(() -> b.begChance = 100);
        int hp = m.mPlayer.hp;
        GameDriver.key(GameDriver.FIRE);
        GameDriver.waitFor("back on the floor", 5000, () -> m.i_cur_main_id == 0);
        assertEquals("begging costs nothing", hp, m.mPlayer.hp);
        assertEquals(3, m.enemy[0].hp);
    }
}
