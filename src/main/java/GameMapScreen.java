/*
 * Runs the exploration part of the game on a 176x220 screen and routes each frame and key press to
 * the mode that i_cur_main_id selects. The modes are four floor maps (-1, 0, 1, 2), a classroom
 * scene (10), the boss room (11), an enemy battle (20) and a boss fight (21). When a floor is
 * entered, draw runs a five-step loader, one step per frame, while a sliding loading bar is shown;
 * the steps read tiles through MapLoader and build the floor's wall, door and stair sprites, the
 * player and the enemies. Once loaded, each frame draws tiles, obstacles, enemies, name plates and
 * the player under a dark mask with a light circle, then checks enemy contact to start a battle or
 * a pending boss-room entry. Keys move the player, scroll the map within fixed limits, open doors
 * into classroom scenes and drive a stair mode that walks diagonally to the next floor. Every
 * transition clears b_music_playing so that the next draw switches the MIDI track through the
 * host.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMapScreen
{
    /**
     * Set to true on every draw in the classroom state 10 and back to false on every draw of a
     * floor state, so it is true exactly while a classroom scene is the active view.
     */
    public boolean b_start_fight;
    /**
     * Counts the frames on which DrawPlayerMap has handed over to the boss room. The Battle object
     * is built only while this is still 0, so every later entry reuses the same bossRoom instead
     * of making a new one.
     */
    public int i_battle_count;
    /**
     * Raised by door index 8 in enterDoor once the Hammer slot and talk index 4 are both present;
     * DrawPlayerMap reads it after drawing each loaded floor frame and then switches the state to
     * 11.
     */
    public boolean b_enter_boss_room;
    /**
     * Scene that draw renders and onKeyPressed feeds while the state is 21.
     */
    public BattleScene bossFight;
    public Battle bossRoom;
    public boolean init_main_scene;
    /**
     * Index into enemy of the living enemy that find_enemy_collision found touching the player; it
     * is recorded just before the battle screen for state 20 is created.
     */
    public int i_hit_enemy_index;
    /**
     * Battle view for state 20. It is created when an enemy is touched and set back to null on the
     * first loaded floor frame after the state has returned to a floor.
     */
    public BattleScreen3 battleScreen;
    /**
     * Enemies of the current floor, replaced on every floor load: 3 on floor -1 and 8 on the
     * others. Every slot is filled by the loaders, and entries with hp of 0 or less are skipped by
     * drawing and by the contact test.
     */
    public Enemy[] enemy;
    /**
     * Copy of the floor id taken when a door is used (before the state changes to 10) and again
     * when the stairs move to another floor.
     */
    public int i_cur_floor_index;
    public Random random;
    /**
     * 0 while the player walks freely; 1 to 4 while on a staircase. The mode is chosen by the
     * stair sprite's type (11 gives 1, 12 gives 2, 15 gives 3, 14 gives 4) and decides which
     * diagonal the left and right keys walk and in which direction the floor changes.
     */
    public int i_player_action;
    /**
     * Frame counter bumped on every draw of a floor state, loading frames included. The
     * invincibility granted at battle start is cleared on a later frame where this is a multiple
     * of 60.
     */
    public int i_scene_time;
    /**
     * Walls, doors, door triggers and staircases of the current floor, in map pixel coordinates,
     * rebuilt by the floor's loader. The loaders fill every slot, which matters because
     * isMoveXorientation and collides_with_doors_and_stairs read the fields of each entry without
     * skipping any.
     */
    public Sprite2[] spsmalway;
    /**
     * Nine Sprite objects, created on the first load only and kept for all later floors.
     */
    public Sprite[] sprites;
    /**
     * Height and width of the light circle image, read after that image is loaded; DrawBORDER uses
     * them to size the dark bands so that exactly the image's box stays uncovered.
     */
    public int image_height;
    public int image_width;
    /**
     * Light circle image drawn over the player's middle each map frame, before the dark bands.
     */
    public Image imgroundlight;
    /**
     * Number of tile columns and rows drawmapground draws; each drops by one near the right or
     * bottom end of the scroll range so the loop reads fewer tiles there.
     */
    public int i_map_column;
    public int i_map_row;
    /**
     * Created once, in loading step 2, and never replaced here, so position, facing, talk index
     * and collected slots carry over between floors and scenes.
     */
    public PlayerSprite mPlayer;
    /**
     * Vertical scroll of the view into the floor, in map pixels. The up and down handlers keep it
     * within 0 to 424 (0x1a8); PlayStar sets it directly to 308 or 12 when a floor changes.
     */
    public int i_main_map_y;
    /**
     * Horizontal scroll of the view, in map pixels. The left and right handlers keep it within 0
     * to 524; PlayStar sets it to 0 or 460 on a floor change.
     */
    public int i_main_map_x;
    /**
     * Tile codes indexed by row, then column, taken from the MapLoader. A code of 0 leaves the
     * cell black; any other value n draws imgmap[n - 1], so drawable codes run from 1 to 16.
     */
    public byte[][] mapArray;
    /**
     * Made fresh on every floor load for the current state id; mapArray is taken from its tiles
     * array right after.
     */
    public MapLoader mapLoader;
    /**
     * Sixteen 14x14 tiles cut from the tile sheet in a 4 by 4 grid; cut once and kept across
     * floors.
     */
    public Image[] imgmap;
    /**
     * Tile sheet, held only while imgmap is being cut and set to null right after.
     */
    public Image imgtiles;
    /**
     * X of the moving marker on the loading bar; drawLoading adds 15 each frame and wraps it to 5.
     */
    public int i_load_x;
    /**
     * Loading bar image, loaded once in step 0; its width, kept in i_image_width, sets where the
     * marker wraps.
     */
    public Image imgload;
    public int i_image_width;
    /**
     * False while loader steps remain; set by the last step and cleared by PlayStar when the
     * stairs lead to another floor, which makes DrawPlayerMap load again.
     */
    public boolean b_loaded_resource;
    /**
     * Next loading step, 0 to 4. It is not advanced past 4, so it stays at 4 after loading until
     * PlayStar resets it to 0.
     */
    public int i_main_load_id;
    /**
     * State that key handling in state 10 falls back to when no classroom scene exists. It is set
     * to the floor id on each load and to the current floor just before a battle starts.
     */
    public byte byt_last_main_id;
    /**
     * Mode selector read by draw and onKeyPressed: -1, 0, 1 and 2 are floor maps, 10 a classroom
     * scene, 11 the boss room, 20 a battle and 21 the boss fight; any other value draws nothing
     * and ignores keys. Unless set before the first draw, it starts at its default 0, so floor 0
     * loads first.
     */
    public byte i_cur_main_id;
    /**
     * While true, the message label is drawn each map frame, enemies stop updating and the next
     * key press on a floor goes to PlayerMoveActionHandle, which closes the message.
     */
    public boolean show_string;
    /**
     * Message shown while show_string holds; dropped on the first map frame after the flag is
     * cleared.
     */
    public TextLabel showstring;
    /**
     * Canvas that owns this screen; it supplies the music switch, stopMusic, playMidi and the
     * phase field that enterDoor sets.
     */
    public GameCanvas host;
    /**
     * Scene drawn in state 10. A floor that starts loading drops it, and a null value turns the
     * next key press in state 10 into a return to byt_last_main_id.
     */
    public ClassroomScene classroomScene;
    /**
     * Letter name-plate sheet and its 15 strips, each 40x10; the sheet reference is released after
     * cutting.
     */
    public Image alphabet_image;
    public Image[] alphabet;
    /**
     * Number name-plate sheet and its 15 strips, each 25x10; the sheet reference is released after
     * cutting.
     */
    public Image num_image;
    public Image[] number;
    /**
     * Set together with show_string when a blocked staircase is touched, and cleared with it when
     * a key closes the message.
     */
    private boolean b_stairs_message;
    // collides_with_doors_and_stairs() opens a touched door, so it runs once a frame and DrawPlayer reads its result
    private boolean b_player_on_door;
    /**
     * True once the current track has been started. Every state change clears it so that the next
     * draw starts the matching track.
     */
    public boolean b_music_playing;
    public boolean b_reserved;


    /**
     * Keeps a reference to the host canvas; the images, map, obstacle list, player and enemies are
     * all created later by the loading steps that draw runs.
     */
    public GameMapScreen(int id, GameCanvas main_class)
    {
        host = main_class;
    }

    /**
     * Called once per frame and picks the view from i_cur_main_id. Floor states ask for map.mid
     * and the scene, boss and battle states ask for fight.mid, but playMusic only restarts a track
     * when a transition has cleared b_music_playing, so calling it every frame does not restart
     * the music.
     */
    public final void draw(Graphics g)
    {
        System.out.println("...............i_cur_floor_index:" + i_cur_floor_index);
        // Cases 2, 0, 1 and -1 are handled alike; the differences between floors live in the
        // loaders, LoadEnemies and drawRoomNames, which all switch on the same id.
        switch(i_cur_main_id)
        {
        case 2:
            // host.isPlayMusic gates the call, so with music off b_music_playing keeps its
            // previous value and no track is started.
            if(host.isPlayMusic)
                playMusic("/music/map.mid");
            if(b_start_fight)
                b_start_fight = false;
            DrawPlayerMap(g);
            break;

        case 0:
            if(host.isPlayMusic)
                playMusic("/music/map.mid");
            if(b_start_fight)
                b_start_fight = false;
            DrawPlayerMap(g);
            break;

        case 1:
            if(host.isPlayMusic)
                playMusic("/music/map.mid");
            if(b_start_fight)
                b_start_fight = false;
            DrawPlayerMap(g);
            break;

        case 20:
            if(host.isPlayMusic)
                playMusic("/music/fight.mid");
            drawEnemyFight(g);
            break;

        // The only place b_start_fight is raised; floor draws lower it again on the way back.
        case 10:
            if(!b_start_fight)
                b_start_fight = true;
            if(host.isPlayMusic)
                playMusic("/music/fight.mid");
            classroomScene.render(g);
            break;

        case 11:
            if(host.isPlayMusic)
                playMusic("/music/fight.mid");
            bossRoom.paint(g);
            break;

        case 21: 
            if(host.isPlayMusic)
                playMusic("/music/fight.mid");
            bossFight.render(g);
            break;

        case -1: 
            if(host.isPlayMusic)
                playMusic("/music/map.mid");
            if(b_start_fight)
                b_start_fight = false;
            DrawPlayerMap(g);
            break;
        }
    }

    private void drawEnemyFight(Graphics g)
    {  
        battleScreen.paint(g);
    }

    private void DrawPlayerMap(Graphics g)
    {
        // Counted on loading frames too, so the 60-frame grace after a battle is measured against
        // every map frame, not just loaded ones.
        i_scene_time++;
        // Loading path: one loader step per frame, then the loading bar. The step runs first
        // because step 0 loads the bar image that drawLoading draws in the same call.
        if(!b_loaded_resource)
        {
            // A classroom scene still held from before is dropped when a floor begins loading,
            // which is also what makes state 10 fall back to the floor on its next key press.
            if(classroomScene != null)
                classroomScene = null;           
            loadFloorStep(g);
            drawLoading(g);
            System.out.println((new StringBuffer()).append("byt_main_id:").append(i_cur_main_id).toString());
        } else
        {
            System.out.println((new StringBuffer()).append("byt_main_id:").append(i_cur_main_id).toString());
            System.out.println((new StringBuffer()).append("mPlayer.i_gp_frame_x:").append(mPlayer.i_gp_frame_x).append(", mPlayer.i_gp_frame_y:").append(mPlayer.i_gp_frame_y).toString());
            System.out.println((new StringBuffer()).append("i_main_map_x:").append(i_main_map_x).append(", i_main_map_y:").append(i_main_map_y).toString());           
            System.out.println(i_cur_floor_index);
            System.out.println(byt_last_main_id);
            // Draw order matters: tiles, then obstacles (which may draw the player first when he
            // stands on a door trigger, so the door art covers him), then enemies, name plates and
            // finally the player with the light mask, which darkens everything outside the light
            // circle, enemies included.
            drawmapground(g); 
            drawmapstair(g);
            DrawEnemies(g);
            drawRoomNames(g);
            DrawPlayer(g);
            // Touching a living enemy while not invincible starts a battle: the current floor is
            // kept in byt_last_main_id for the way back, a BattleScreen3 is built for this screen,
            // the state becomes 20 and the music flag is cleared so fight.mid starts on the next
            // draw.
            if(find_enemy_collision())
            {
                // Invincibility keeps find_enemy_collision from firing again on the same contact
                // after the battle. The else branch clears it: the first map frame after the
                // battle only drops battleScreen, then the next frame with i_scene_time a multiple
                // of 60 clears the flag; back from battle at 125, it goes off at 180, so the grace
                // lasts up to 60 frames.
                mPlayer.b_gp_invincible = true;
                byt_last_main_id = i_cur_main_id;
                battleScreen = new BattleScreen3(this, 0);
                i_cur_main_id = 20;
                b_music_playing = false;
            } else
            if(battleScreen != null)    
                battleScreen = null;
            else
            if(i_scene_time % 60 == 0)
                mPlayer.b_gp_invincible = false;
            
            // The label is drawn while show_string holds; once a key press has cleared the flag,
            // the next frame drops the label object as well.
            if(show_string)
                showstring.draw(g);
            else
            if(showstring != null)
                showstring = null;
            
            // Checked after door 8 raised the flag. The Battle is built only the first time
            // (i_battle_count 0), the count then grows on each pass, and the state moves to 11
            // with the music flag cleared so the fight track starts.
            if(b_enter_boss_room)
            {
                if(i_battle_count == 0)
                    bossRoom = new Battle(this);
                i_battle_count++;
                i_cur_main_id = 11;
                b_music_playing = false;
            }
        }
    }

    // draws the classroom name plates of the current floor
    private void drawRoomNames(Graphics g)
    {
        // Plates sit at fixed map-pixel positions minus the scroll, so they move with the tiles.
        // This runs only once loading step 4 has cut alphabet and number, and every index used
        // stays within their 15 strips. On floor 0 with the view scrolled to (100, 0), the plate
        // at map (368, 39) lands at screen (268, 39), past the right edge, where it is simply
        // clipped.
        switch(i_cur_main_id)
        {
        case -1:
            // Floor -1 reuses one plate, alphabet[10], at three spots; alphabet[11] and
            // alphabet[12] sit one above the other at x 134.
            g.drawImage(alphabet[11], 134 - i_main_map_x, 215 - i_main_map_y, 0);
            g.drawImage(alphabet[12], 134 - i_main_map_x, 331 - i_main_map_y, 0);
            g.drawImage(alphabet[10], 384 - i_main_map_x, 559 - i_main_map_y, 0);
            g.drawImage(alphabet[10], 362 - i_main_map_x, 70 - i_main_map_y, 0);
            g.drawImage(alphabet[10], 564 - i_main_map_x, 70 - i_main_map_y, 0);
            return;

        case 0:
            // Floor 0 mixes single-use letter plates with alphabet[2] at four doors and
            // alphabet[14] at (584, 227), a spot floors 1 and 2 also mark with alphabet[14].
            g.drawImage(alphabet[0], 88 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(alphabet[1], 368 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(alphabet[3], 84 - i_main_map_x, 203 - i_main_map_y, 0);
            g.drawImage(alphabet[4], 252 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(alphabet[5], 532 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(alphabet[14], 584 - i_main_map_x, 227 - i_main_map_y, 0);
            g.drawImage(alphabet[2], 236 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(alphabet[2], 508 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(alphabet[2], 644 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(alphabet[2], 392 - i_main_map_x, 547 - i_main_map_y, 0);
            return;

        case 1:
            // Floor 1 labels most rooms with number strips 0 to 7 (4 is not placed) and keeps two
            // letter plates.
            g.drawImage(alphabet[6], 368 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(alphabet[7], 392 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(alphabet[14], 584 - i_main_map_x, 227 - i_main_map_y, 0);
            g.drawImage(alphabet[14], 144 - i_main_map_x, 267 - i_main_map_y, 0);
            g.drawImage(number[0], 88 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(number[1], 236 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(number[2], 508 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(number[3], 152 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(number[5], 272 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(number[6], 532 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(number[7], 644 - i_main_map_x, 39 - i_main_map_y, 0);
            return;

        case 2:
            // Floor 2 uses number strips 8 to 14 and letter plates 8 and 9; the break here ends
            // the switch just as the other cases' returns do.
            g.drawImage(number[8], 88 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(number[9], 236 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(number[10], 368 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(number[11], 508 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(number[12], 304 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(number[13], 404 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(number[14], 644 - i_main_map_x, 39 - i_main_map_y, 0);
            g.drawImage(alphabet[8], 204 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(alphabet[9], 504 - i_main_map_x, 547 - i_main_map_y, 0);
            g.drawImage(alphabet[14], 584 - i_main_map_x, 227 - i_main_map_y, 0);
            g.drawImage(alphabet[14], 144 - i_main_map_x, 267 - i_main_map_y, 0);
            break;

        default:
            break;
        }
    }

    private void DrawEnemies(Graphics g)
    {
        // Dead enemies (hp 0 or less) are neither moved nor drawn. While a message is up, update
        // is skipped so enemies freeze in place but stay visible behind the text.
        for(int i = 0; i < enemy.length; i++)
        {
            if(enemy[i].hp <= 0)
                continue;
            if(!show_string)
                enemy[i].update();
            
            enemy[i].draw(g);
        }

    }

    private void drawmapstair(Graphics g)
    {
        // Door-trigger contact is tested before any obstacle is drawn. When it holds, the player
        // is drawn now, under the obstacles, and DrawPlayer skips its own draw this frame. The
        // test may also call enterDoor or start stair mode as a side effect.
        b_player_on_door = collides_with_doors_and_stairs();
        if(b_player_on_door)
            mPlayer.draw(g);
        // Only sprites whose box overlaps the view are drawn. Types other than 4 use drawSprite;
        // type 4, the kind isMoveXorientation opens on contact, uses drawFrame so its current
        // animation frame shows.
        for(int i = 0; i < spsmalway.length; i++)
            if(isOnScreen(spsmalway[i]))
            {
                if(spsmalway[i].i_mapobstacle_type != 4)
                {
                    spsmalway[i].drawSprite(g);
                } else
                if(spsmalway[i].b_door_opening)
                {
                    // door opening animation; the last step enters the room behind it
                    switch(spsmalway[i].i_door_step)
                    {
                    // The opening runs over five frames driven by i_door_step: steps 0 and 2 pause
                    // this thread for 250 ms and advance the frame, steps 1 and 3 draw it, and
                    // step 4 resets the door and calls enterDoor. Starting from frame 0, step 1
                    // shows frame 1 and step 3 shows frame 2; nothing is drawn for the door on
                    // steps 0, 2 and 4.
                    case 0:
                        try
                        {
                            Thread.sleep(250L);
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        spsmalway[i].i_frame_index++;
                        spsmalway[i].i_door_step = 1;
                        break;

                    case 1:
                        spsmalway[i].drawFrame(g);
                        spsmalway[i].i_door_step = 2;
                        break;

                    case 2:
                        try
                        {
                            Thread.sleep(250L);
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        spsmalway[i].i_frame_index++;
                        spsmalway[i].i_door_step = 3;
                        break;

                    case 3:
                        spsmalway[i].drawFrame(g);
                        spsmalway[i].i_door_step = 4;
                        break;

                    case 4:
                        // The door is reset before enterDoor runs, so it is back on frame 0 and
                        // closed; if the door turns out to be locked, bumping into it again
                        // replays the animation.
                        spsmalway[i].i_door_step = 0;
                        spsmalway[i].i_frame_index = 0;
                        spsmalway[i].b_door_opening = false;
                        enterDoor(spsmalway[i].i_npc_index);
                        break;

                    default:
                        break;
                    }
                } else
                {
                    // A closed type-4 sprite is drawn with drawFrame too, showing whatever
                    // i_frame_index holds, 0 after a finished opening.
                    spsmalway[i].drawFrame(g);
                }
            }
                
    }

    /**
     * Maps a door's i_npc_index to a classroom scene and switches to state 10, or shows a message
     * when required items are missing. The music flag, i_cur_floor_index and host.phase are set
     * first for every index, so a locked door or an index with no case (21, for example) still
     * changes them. Slots 1 and 5 of mPlayer are the item checks; the hint texts name them the
     * Iron Pickaxe and the Hammer.
     */
    private void enterDoor(int index)
    {
        b_music_playing = false;
        i_cur_floor_index = i_cur_main_id;
        host.phase = GameCanvas.T_INIT;
        // Without conditions: 0 opens scene 1, 2 scene 20, 3 scene 13, 9 scene 2, 10 scene 3, 11
        // scene 9, 12 scene 15, 13 scene 16, 14 scene 11, 15 scene 7, 16 scene 8, 17 scene 12, 18
        // scene 10, 19 scene 22 and 20 scene 21. Indices 1, 4, 5, 6, 7 and 8 are gated below.
        switch(index)
        {
        case 0: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 1);
            break;

        case 1:
            // Scene 5 needs slot 1; without it the locked message is shown and the state stays on
            // the floor.
            if(mPlayer.slots[1].collected)
            {
                i_cur_main_id = 10;
                classroomScene = new ClassroomScene(this, 5);
            } else
            {
                show_string = true;
                showstring = new TextLabel(this, "The door is locked. And it seems only the Iron Pickaxe can open it.");
                break;
            }
            break;

        case 2: 
            i_cur_main_id = 10;
            classroomScene = new ClassroomScene(this, 20);
            break;

        case 3: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 13);
            break;

        case 4:
            // dashing is set on leaving the Physics Lab (ClassroomScene 13)
            if(mPlayer.i_gp_talk_index < 1 && !mPlayer.physicsLabVisited)
            {
                // Entry is refused only while both the talk index is below 1 and physicsLabVisited
                // is false; either one lets the player into scene 6.
                show_string = true;                
                showstring = new TextLabel(this, "Hint: Need to enter into the Physics Lab first.");
                break;
            }
            i_cur_main_id = 10;
            classroomScene = new ClassroomScene(this, 6);
            break;

        case 5:
            // Before the first talk (index below 1) scene 4 opens freely; from then on it needs
            // slots 1 and 5 together. With talk index 2 and only slot 1 collected, the crow bar
            // and hammer hint is shown instead.
            if(mPlayer.i_gp_talk_index < 1)
            {
                i_cur_main_id = 10;
                classroomScene = new ClassroomScene(this, 4);
            } else
            if(mPlayer.slots[1].collected && mPlayer.slots[5].collected)
            {
                i_cur_main_id = 10;
                classroomScene = new ClassroomScene(this, 4);
            } else
            {
                show_string = true;
                showstring = new TextLabel(this, "Hint: Need the crow bar and hammer");
                break;
            }
            break;

        case 6: 
            // Scene 18 needs slot 1, the same item that gates door 1.
            if(mPlayer.slots[1].collected)
            {
                i_cur_main_id = 10;
                classroomScene = new ClassroomScene(this, 18);
            } else
            {
                show_string = true;
                showstring = new TextLabel(this, "Hint: Need the Iron Pickaxe");
                break;
            }
            break;

        case 7: 
            // Scene 19 needs slot 5.
            if(mPlayer.slots[5].collected)
            {
                i_cur_main_id = 10;                
                classroomScene = new ClassroomScene(this, 19);
            } else
            {
                show_string = true;                
                showstring = new TextLabel(this, "Hint: Need the Hammer");
                break;
            }
            break;

        case 8:
            // No scene is made here: with slot 5 collected and the talk index exactly 4, only
            // b_enter_boss_room is raised, and DrawPlayerMap moves to state 11 on its next frame.
            // Any other talk index, 3 or 5 for instance, gives the hint even with the Hammer held.
            if(mPlayer.slots[5].collected && mPlayer.i_gp_talk_index == 4)
            {
                if(!b_enter_boss_room)
                {
                    b_enter_boss_room = true;                    
                }
                break;
               
            }
            
            show_string = true;

            showstring = new TextLabel(this, "Hint: Need the Hammer and save Ping out");
            break;
        case 9: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 2);
            break;

        case 10: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 3);
            break;

        case 11: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 9);
            break;

        case 12: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 15);
            break;

        case 13: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 16);
            break;

        case 14: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 11);
            break;

        case 15:
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 7);
            break;

        case 16: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 8);
            break;

        case 17: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 12);
            break;

        case 18: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 10);
            break;

        case 19: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 22);
            break;
            
        case 20: 
            i_cur_main_id = 10;            
            classroomScene = new ClassroomScene(this, 21);
            break;    

        }
    }

    /**
     * Overlap test between the sprite's box in map pixels and the 176x220 view that starts at the
     * scroll offset; edges that only meet do not count. With i_main_map_x 100, a sprite at x 80
     * and 30 wide passes horizontally (80 - 100 = -20 < 176 and 100 < 110), while one only 20 wide
     * fails (100 < 100 is false).
     */
    public final boolean isOnScreen(Sprite2 sp)
    {
        if(sp.i_gp_frame_x - i_main_map_x < 176 && i_main_map_x < sp.i_gp_frame_x + sp.i_gp_image_width && sp.i_gp_frame_y - i_main_map_y < 220 && i_main_map_y < sp.i_gp_frame_y + sp.i_gp_image_height)
            return true;
        return false;
    }

    private void DrawPlayer(Graphics g)
    {
        // Skipped when drawmapstair already drew the player this frame. The light circle is then
        // drawn at the player's middle with anchor 3 (horizontal plus vertical center), and
        // DrawBORDER blacks out the rest.
        if(!b_player_on_door)
            mPlayer.draw(g);
        g.drawImage(imgroundlight, mPlayer.i_gp_frame_x + mPlayer.i_gp_frame_width / 2, mPlayer.i_gp_frame_y + mPlayer.i_gp_frame_height / 2, 3);
        DrawBORDER(g);
        System.out.println((new StringBuffer()).append("mPlayer.i_gp_talk_index:------").append(mPlayer.i_gp_talk_index).toString());
    }

    private void drawmapground(Graphics g)
    {
        // Clears to black, then draws only tiles that can reach the view. The first row and column
        // are the scroll divided by the 14-pixel tile size, and every tile is shifted by the
        // scroll remainder: i_main_map_x 30 starts at column 2 with remainder 2, so column 2 is
        // drawn at x -2 and column 3 at x 12.
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        // One fewer column near the right end: at the clamp value 524 the first column is 37
        // (pixel 518) and 13 columns reach column 49, ending at pixel 700, which is 524 + 176.
        // Normally 14 columns from column 0 cover 196 pixels, more than the 176 shown.
        if(i_main_map_x >= 520)
            i_map_column = 13;
        else
            i_map_column = 14;
        // Likewise one fewer row from scroll 424 on: the first row is then 30 and rows 30 to 44
        // are drawn; below that 16 rows cover 224 pixels of the 220 shown.
        if(i_main_map_y >= 424)
            i_map_row = 15;
        else
            i_map_row = 16;
        for(int i = i_main_map_y / 14; i < i_main_map_y / 14 + i_map_row; i++)
        {
            for(int j = i_main_map_x / 14; j < i_main_map_x / 14 + i_map_column; j++)
                if(mapArray[i][j] != 0)
                    g.drawImage(imgmap[mapArray[i][j] - 1], (j - i_main_map_x / 14) * 14 - i_main_map_x % 14, (i - i_main_map_y / 14) * 14 - i_main_map_y % 14, 0);

        }

    }

    private void loadFloorStep(Graphics g)
    {
        // Picks the step sequence for the floor; states other than -1 to 2 do nothing here.
        switch(i_cur_main_id)
        {
        default:
            break;

        case -1:
            InitPlayMapSummary(g);
            break;

        case 2:
            InitPlayMap2(g);
            break;

        case 1:
            InitPlayMap3(g);
            break;

        case 0:
            InitPlayMap(g);
            break;

        }
    }

    private void InitPlayMapSummary(Graphics g)
    {
        // Runs one step per call and returns, so each draw advances the load by one stage: 0
        // images and map, 1 obstacles, 2 player, 3 enemies, 4 name plates and the loaded flag.
        // Step 4 must be last because b_loaded_resource lets DrawPlayerMap use spsmalway, mPlayer
        // and enemy, and drawRoomNames use the plates.
        switch(i_main_load_id)
        {
        case 0:
            LoadResource();
            i_main_load_id++;
            return;

        case 1:
            LoadSpriteAndMapInfo();
            i_main_load_id++;
            return;

        case 2:
            LoadMan();
            i_main_load_id++;
            return;

        case 3: 
            LoadEnemies();
            i_main_load_id++;
            return;

        case 4:
            LoadImageResource();
            b_loaded_resource = true;
            break;
        }
    }

    private void InitPlayMap2(Graphics g)
    {
        // Same five stages as InitPlayMapSummary, used for floor 2.
        switch(i_main_load_id)
        {
        case 0:
            LoadResource();
            i_main_load_id++;
            return;

        case 1:
            LoadSpriteAndMapInfo();
            i_main_load_id++;
            return;

        case 2:
            LoadMan();
            i_main_load_id++;
            return;

        case 3: 
            LoadEnemies();
            i_main_load_id++;
            return;

        case 4:
            LoadImageResource();
            b_loaded_resource = true;
            break;
        }
    }

    private void InitPlayMap3(Graphics g)
    {
        // Same five stages again, used for floor 1.
        switch(i_main_load_id)
        {
        case 0:
            LoadResource();
            i_main_load_id++;
            return;

        case 1:
            LoadSpriteAndMapInfo();
            i_main_load_id++;
            return;

        case 2:
            LoadMan();
            i_main_load_id++;
            return;

        case 3: 
            LoadEnemies();
            i_main_load_id++;
            return;

        case 4:
            LoadImageResource();
            b_loaded_resource = true;
            break;
        }
    }

    private void InitPlayMap(Graphics g)
    {
        // Same stages for floor 0, except that step 2 can hand over to the opening classroom
        // scene.
        switch(i_main_load_id)
        {
        case 0:
            LoadResource();
            i_main_load_id++;
            return;

        case 1:
            LoadSpriteAndMapInfo();
            i_main_load_id++;
            return;

        case 2:
            LoadMan();
            i_main_load_id++;
            // the opening story scene is shown once, on the first load of this floor
            if(!init_main_scene)
            {
                // Switching to state 10 pauses the load: later draws render the scene, and because
                // i_main_load_id has already moved to 3, loading continues with the enemies once
                // state 0 is drawn again.
                i_cur_main_id = 10;             
                classroomScene = new ClassroomScene(this, 1);
                init_main_scene = true;
                System.out.println("kkkkkkkkkkkkkkkkkkkkkkk");
                return;
            }
            break;
        case 3: 
            LoadEnemies();
            i_main_load_id++;
            return;

        case 4:
            LoadImageResource();
            b_loaded_resource = true;
            break;
        }
    }

    private void LoadImageResource()
    {
        // Cuts the plate sheets once: strip i of either sheet starts at y = 10 * i (strip 3 at y
        // 30), letters 40 pixels wide and numbers 25. Later loads skip the cutting because the
        // arrays are no longer null. A failure is only logged; an array already allocated keeps
        // its unfilled slots null and is not cut again.
        try
        {
            if(alphabet == null)
            {
                alphabet_image = Image.createImage("/name/txt.png");
                alphabet = new Image[15];
                for(int i = 0; i < alphabet.length; i++)
                    alphabet[i] = Image.createImage(alphabet_image, 0, 10 * i, 40, 10, 0);

            }
            if(number == null)
            {
                num_image = Image.createImage("/name/num.png");
                number = new Image[15];
                for(int i = 0; i < number.length; i++)
                    number[i] = Image.createImage(num_image, 0, i * 10, 25, 10, 0);

            }
        }
        catch(Exception exception)
        {
            System.out.println("加载教室名称有误");
        }
        // Only the sheet references are dropped; the strips stay in alphabet and number.
        alphabet_image = null;
        num_image = null;
        
    }

    private void LoadEnemies()
    {
        // Replaces the floor's enemy set with new objects on every load. Each set starts with one
        // Enemy built for this screen; every later entry is made with the no-argument constructor,
        // passed the entry before it through CopyOtherSprite, then moved to its own map position
        // with SetMonsterFrameXY.
        switch(i_cur_main_id)
        {
        default:
            break;

        case -1:
            LoadEnemiesFloorMinus1();
            break;

        case 2: 
            LoadEnemiesFloor2();
            break;

        case 1:
            LoadEnemiesFloor1();
            break;

        case 0:
            LoadEnemiesFloor0();
            break;
        }
    }

    private void LoadEnemiesFloorMinus1()
    {
        enemy = new Enemy[3];
        // Entry 0 must exist before entry 1 reads enemy[i - 1]; the ascending loop ensures that.
        // The default case never runs because the cases match the array size.
        for(int i = 0; i < enemy.length; i++)
        {
            switch(i)
            {
            default:
                break;

            case 0: 
                enemy[i] = new Enemy(this, 0);
                enemy[i].SetMonsterFrameXY(208, 152);
                break;

            case 1:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(480, 160);
                break;

            case 2:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(500, 288);
                break;
            }
        }
    }

    private void LoadEnemiesFloor2()
    {
        // Floor 2 uses the same eight positions as floor 0.
        enemy = new Enemy[8];
        for(int i = 0; i < enemy.length; i++)
        {
            switch(i)
            {
            default:
                break;

            case 0:
                enemy[i] = new Enemy(this, 0);
                enemy[i].SetMonsterFrameXY(216, 136);
                break;

            case 1:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(352, 140);
                break;

            case 2:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(560, 176);
                break;

            case 3:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(532, 400);
                break;

            case 4:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(584, 492);
                break;

            case 5:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(328, 492);
                break;

            case 6:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(152, 472);
                break;

            case 7:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(124, 312);
                break;
            }
        }
    }

    private void LoadEnemiesFloor1()
    {
        // Floor 1's eight positions are shifted slightly from floors 0 and 2, the first at (200,
        // 140) instead of (216, 136).
        enemy = new Enemy[8];
        for(int i = 0; i < enemy.length; i++)
        {
            switch(i)
            {
            default:
                break;

            case 0:
                enemy[i] = new Enemy(this, 0);
                enemy[i].SetMonsterFrameXY(200, 140);
                break;

            case 1:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(372, 130);
                break;

            case 2:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(570, 190);
                break;

            case 3:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(522, 382);
                break;

            case 4:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(564, 492);
                break;

            case 5:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(340, 492);
                break;

            case 6:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(140, 472);
                break;

            case 7:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(124, 312);
                break;
            }
        }
    }

    private void LoadEnemiesFloor0()
    {        
        // Eight enemies, each taking its setup from the previous one; the chain starts from the
        // Enemy built for this screen.
        enemy = new Enemy[8];
        for(int i = 0; i < enemy.length; i++)
        {
            switch(i)
            {
            default:
                break;

            case 0:
                enemy[i] = new Enemy(this, 0);
                enemy[i].SetMonsterFrameXY(216, 136);
                break;

            case 1:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(352, 140);
                break;

            case 2:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(560, 176);
                break;

            case 3:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(532, 400);
                break;

            case 4:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(584, 492);
                break;

            case 5:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(328, 492);
                break;

            case 6:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(152, 472);
                break;

            case 7:
                enemy[i] = new Enemy();
                enemy[i].CopyOtherSprite(enemy[i - 1]);
                enemy[i].SetMonsterFrameXY(124, 312);
                break;
            }
        }
    }

    private void LoadSpriteAndMapInfo()
    {
        // Step 1: the shared Sprite set on first use, then the floor's obstacle list.
        LoadCreateSprite();
        LoadSprite();
    }

    private void LoadSprite()
    {
        // Floor -1 uses LoadImage1 (182 sprites), floor 2 LoadImage2 (222), floor 1 LoadImage3
        // (221) and floor 0 loadimg (248).
        switch(i_cur_main_id)
        {
        default:
            break;

        case -1:
            LoadImage1();
            break;

        case 2: 
            LoadImage2();
            break;

        case 1:
            LoadImage3();
            break;

        case 0:
            loadimg();
            break;
        }
    }

    private void LoadImage1()
    {
        // Builds floor -1's obstacles in map pixels. Each group starts with a sprite given a new
        // type code and image index; the rest of the group are passed their neighbour through
        // CopyOtherSprite and laid end to end. Previous x plus previous width runs right, previous
        // y plus height runs down, y minus height runs up, and an explicit coordinate starts a new
        // run. Indices 0 to 181 are each filled by exactly one branch.
        spsmalway = new Sprite2[182];
        for(int iloop = 0; iloop < spsmalway.length; iloop++)
            if(iloop >= 0 && iloop <= 4)
            {
                if(iloop == 0)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].setImageIndex(0);
                    spsmalway[iloop].SetImageXY(200, 62);
                } 
                else
                if(iloop >= 1 && iloop <= 4)
                    switch(iloop)
                    {
                    default:
                        break;

                    case 1:
                        spsmalway[iloop] = new Sprite2(this, 0);
                        spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                        // Sprites 1 and 2 continue sprite 0's row to the right: with a width w,
                        // sprite 2 is placed at x = 200 + 2w, y 62.
                        spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                        break;

                    case 2:
                        spsmalway[iloop] = new Sprite2(this, 0);
                        spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                        spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                        break;

                    case 3:
                        spsmalway[iloop] = new Sprite2(this, 0);
                        spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                        // Sprites 3 and 4 take the group's setup from their neighbour but are
                        // placed on their own, at (288, 388) and (-8, 370).
                        spsmalway[iloop].SetImageXY(288, 388);
                        break;

                    case 4:
                        spsmalway[iloop] = new Sprite2(this, 0);
                        spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                        spsmalway[iloop].SetImageXY(-8, 370);
                        break;
                    }
            } else
            if(iloop >= 5 && iloop <= 156)
            {
                if(iloop == 5)
                {
                    // The long type-1 run from 5 to 156 snakes around the floor: 6 to 28 go down
                    // from (126, 84); 29 restarts at (288, 376) and 30 to 43 go up; 44 to 54 go
                    // right; 55 to 68 go down; 69 restarts at (0, 560) and 70 to 116 go right; 117
                    // to 145 go up; 146 to 156 go right.
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].setImageIndex(1);
                    spsmalway[iloop].SetImageXY(126, 84);
                } 
                else
                if(iloop <= 28)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } 
                else
                if(iloop == 29)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(288, 376);
                } 
                else
                if(iloop <= 43)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y - spsmalway[iloop - 1].i_gp_image_height);
                } 
                else
                if(iloop == 44)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } 
                else
                if(iloop <= 54)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } 
                else
                if(iloop == 55)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } 
                else
                if(iloop <= 68)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } 
                else
                if(iloop == 69)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(0, 560);
                } 
                else
                if(iloop <= 116)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } 
                else
                if(iloop == 117)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y - spsmalway[iloop - 1].i_gp_image_height);
                } 
                else
                if(iloop <= 145)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y - spsmalway[iloop - 1].i_gp_image_height);
                } 
                else
                if(iloop == 146)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } 
                else
                if(iloop <= 156)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 157 && iloop <= 168)
            {
                switch(iloop)
                {
                default:
                    break;

                case 157:
                    // Type-2 row: 157 at (138, 28), 158 to 161 to its right, 162 restarting at x
                    // 640 on the same row, and 163 to 168 continuing right from there.
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].setImageIndex(2);
                    spsmalway[iloop].SetImageXY(138, 28);
                    break;

                case 158:
                case 159:
                case 160:
                case 161:
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                    break;

                case 162:
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(640, spsmalway[iloop - 1].i_gp_frame_y);
                    break;

                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 168:
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                    break;
                }
            } else
            if(iloop >= 169 && iloop <= 172)
            {
                switch(iloop)
                {
                default:
                    break;

                case 169:
                    // Type-3 pairs on one row: 169 at (290, 74) with 170 right next to it, then
                    // 171 at x 490 with 172 next to it.
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].setImageIndex(3);
                    spsmalway[iloop].SetImageXY(290, 74);
                    break;

                case 170:
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                    break;

                case 171:
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(490, spsmalway[iloop - 1].i_gp_frame_y);
                    break;

                case 172:
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                    break;
                }
            } else
            if(iloop >= 173 && iloop <= 174)
            {
                if(iloop == 173)
                {
                    // Two type-4 sprites, the kind that opens on contact: 173 carries enterDoor
                    // index 6 (scene 18, needs slot 1) and 174 index 2 (scene 20), both on row y
                    // 87.
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].setImageIndex(4);
                    spsmalway[iloop].SetImageXY(360, 87);
                    spsmalway[iloop].i_npc_index = 6;
                } else
                if(iloop == 174)
                {
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].i_npc_index = 2;
                    spsmalway[iloop].SetImageXY(563, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 175 && iloop <= 176)
            {
                switch(iloop)
                {
                default:
                    break;

                case 175:
                    // Type-5 sprites are the walk-in triggers tested by
                    // collides_with_doors_and_stairs; 175 and 176 set no i_npc_index here, and 176
                    // is the template for 179 to 181.
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].setImageIndex(5);
                    spsmalway[iloop].SetImageXY(358, 67);
                    break;

                case 176:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(560, spsmalway[iloop - 1].i_gp_frame_y);
                    break;
                }
            } else
            if(iloop >= 177 && iloop <= 178)
            {
                switch(iloop)
                {
                default:
                    break;

                case 177:
                    // 177 is a type-11 staircase at (0, 400), which sets stair mode 1 and leads a
                    // floor up. 178 is a type-15 staircase at (636, 150) marked blocked, so
                    // touching it shows the disused-stairs message instead of starting stair mode.
                    spsmalway[iloop] = new Sprite2(this, 11);
                    spsmalway[iloop].setImageIndex(11);
                    spsmalway[iloop].SetImageXY(0, 400);
                    break;

                case 178:
                    spsmalway[iloop] = new Sprite2(this, 15);
                    spsmalway[iloop].setImageIndex(15);
                    spsmalway[iloop].SetImageXY(636, 150);
                    spsmalway[iloop].b_stairs_blocked = true;
                    break;
                }
            } else
            if(iloop >= 179)
            {
                switch(iloop)
                {
                default:
                    break;

                case 179:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    // These copy sprite 176 rather than their neighbour, because 177 and 178 are
                    // staircases of other types. Index 7 (scene 19) triggers when facing down; 19
                    // and 20 (scenes 22 and 21) when facing left within one player width of the
                    // trigger's left edge.
                    spsmalway[iloop].CopyOtherSprite(spsmalway[176]);
                    spsmalway[iloop].SetImageXY(380, 556);
                    spsmalway[iloop].i_npc_index = 7;
                    break;

                case 180:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[176]);
                    spsmalway[iloop].SetImageXY(130, 328);
                    spsmalway[iloop].i_npc_index = 19;
                    break;

                case 181:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[176]);
                    spsmalway[iloop].SetImageXY(130, 212);
                    spsmalway[iloop].i_npc_index = 20;
                    break;
                }
            }
    }

    private void LoadImage2()
    {
        // Floor 2's obstacle list, 222 entries, built with the same copy-and-chain scheme, each
        // index filled by exactly one branch.
        spsmalway = new Sprite2[222];
        for(int iloop = 0; iloop < spsmalway.length; iloop++)
            if(iloop >= 0 && iloop <= 6)
            {
                switch(iloop)
                {
                default:
                	break;

                case 0:
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].setImageIndex(0);
                    spsmalway[iloop].SetImageXY(0, 28);
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    // In this first row x is width times index rather than previous x plus width;
                    // with sprite 0 at x 0 both give the same spacing, sprite 3 sitting at 3w.
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_image_width * iloop, spsmalway[iloop - 1].i_gp_frame_y);
                    break;
                }
            } else
            if(iloop >= 7 && iloop <= 111)
            {
                if(iloop == 7)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].setImageIndex(1);
                    // 7 at (0, 548) starts the bottom row, and 8 to 64 each follow at the previous
                    // x plus width.
                    spsmalway[iloop].SetImageXY(0, 548);
                } else
                if(iloop <= 64)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 65)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    // 65 restarts at (0, 142). For 66 to 71 the step uses the width of the sprite
                    // being placed, read after CopyOtherSprite, rather than the previous sprite's
                    // width.
                    spsmalway[iloop].SetImageXY(0, 142);
                } else
                if(iloop <= 71)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 72)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    // 72 at (72, 154) heads a column that 73 to 87 extend downward by each
                    // previous height.
                    spsmalway[iloop].SetImageXY(72, 154);
                } else
                if(iloop <= 87)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 88)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    // 88 at (618, 208) starts a row that 89 to 95 extend right; 96 at (618, 220)
                    // starts a column that 97 to 111 extend down.
                    spsmalway[iloop].SetImageXY(618, 208);
                } else
                if(iloop <= 95)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 96)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(618, 220);
                } else
                if(iloop <= 111)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                }
            } else
            if(iloop >= 112 && iloop <= 167)
            {
                if(iloop == 112)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    // Inner walls: 112 at (181, 210) with 113 to 137 going right, 138 at (181,
                    // 222) with 139 to 152 going down, and 153 at (481, 222) with 154 to 167 going
                    // down.
                    spsmalway[iloop].SetImageXY(181, 210);
                } else
                if(iloop <= 137)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 138)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(181, 222);
                } else
                if(iloop <= 152)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 153)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(481, 222);
                } else
                if(iloop <= 167)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                }
            } else
            if(iloop >= 168 && iloop <= 172)
            {
                if(iloop == 168)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[0]);
                    // 168 copies sprite 0, the type-0 template, because its neighbour is type 1.
                    // 169 to 172 follow it, 172 placed only 20 pixels right of 171 rather than a
                    // full width.
                    spsmalway[iloop].SetImageXY(-62, 344);
                } else
                if(iloop == 169)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(618, 412);
                } else
                if(iloop == 170)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(181, 400);
                } else
                if(iloop == 171)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 172)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + 20, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 173 && iloop <= 188)
            {
                if(iloop == 173)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].setImageIndex(3);
                    // Type-3 pairs along y 40 start at x 16, 156, 292, 428 and 566, each followed
                    // by one sprite one width to the right; three more pairs sit on y 420 starting
                    // at x 200, 400 and 280.
                    spsmalway[iloop].SetImageXY(16, 40);
                } else
                if(iloop == 174)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 175)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(156, 40);
                } else
                if(iloop == 176)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 177)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(292, 40);
                } else
                if(iloop == 178)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 179)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(428, 40);
                } else
                if(iloop == 180)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 181)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(566, 40);
                } else
                if(iloop == 182)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 183)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(200, 420);
                } else
                if(iloop == 184)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 185)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(400, 420);
                } else
                if(iloop == 186)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 187)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(280, 420);
                } else
                if(iloop == 188)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 189 && iloop <= 194)
            {
                switch(iloop)
                {
                default:
                    break;

                case 189:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].setImageIndex(4);
                    // Doors on floor 2: 189 and 192 carry index 12 (scene 15), 190 index 8 (the
                    // boss room) and 191 index 13 (scene 16); 193 and 194 set no index here.
                    spsmalway[iloop].SetImageXY(88, 50);
                    spsmalway[iloop].i_npc_index = 12;
                    break;

                case 190:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(236, 53);
                    spsmalway[iloop].i_npc_index = 8;
                    break;

                case 191:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(368, 53);
                    spsmalway[iloop].i_npc_index = 13;
                    break;

                case 192:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(508, 53);
                    spsmalway[iloop].i_npc_index = 12;
                    break;

                case 193:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(644, 53);
                    break;

                case 194:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(350, 423);
                    break;
                }
            } else
            if(iloop >= 195 && iloop <= 204)
            {
                switch(iloop)
                {
                default:
                    break;

                case 195:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].setImageIndex(5);
                    // Type-5 triggers: 195 to 199 along y 36 set no index here. 200 (index 17,
                    // scene 12) and 201 (index 18, scene 10) sit on y 544 and trigger when facing
                    // down; 202 (index 16) and 203 (index 15) trigger when facing right.
                    spsmalway[iloop].SetImageXY(84, 36);
                    break;

                case 196:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(232, 36);
                    break;

                case 197:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(364, 36);
                    break;

                case 198:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(504, 36);
                    break;

                case 199:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(640, 36);
                    break;

                case 200:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(200, 544);
                    spsmalway[iloop].i_npc_index = 17;
                    break;

                case 201:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(500, 544);
                    spsmalway[iloop].i_npc_index = 18;
                    break;

                case 202:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(580, 224);
                    spsmalway[iloop].i_npc_index = 16;
                    break;

                case 203:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(140, 264);
                    spsmalway[iloop].i_npc_index = 15;
                    break;

                case 204:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(350, 405);
                    break;
                }
            } else
            if(iloop >= 205 && iloop <= 210)
            {
                switch(iloop)
                {
                default:
                	break;

                case 205:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].setImageIndex(6);
                    // Type 6 and type 7 sprites block movement like walls, since
                    // isMoveXorientation tests both types.
                    spsmalway[iloop].SetImageXY(432, 76);
                    break;

                case 206:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(600, 76);
                    break;

                case 207:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(648, 464);
                    break;

                case 208:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(0, 444);
                    break;

                case 209:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(0, 460);
                    break;

                case 210:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(250, 460);
                    break;
                }
            } else
            if(iloop >= 211 && iloop <= 213)
            {
                switch(iloop)
                {
                default:
                	break;

                case 211:
                    spsmalway[iloop] = new Sprite2(this, 7);
                    spsmalway[iloop].setImageIndex(7);
                    spsmalway[iloop].SetImageXY(146, 80);
                    break;

                case 212:
                    spsmalway[iloop] = new Sprite2(this, 7);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(296, 80);
                    break;

                case 213:
                    spsmalway[iloop] = new Sprite2(this, 7);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(608, 332);
                    break;
                }
            } else
            if(iloop >= 214 && iloop <= 216)
            {
                switch(iloop)
                {
                default:
                    break;

                case 214:
                    spsmalway[iloop] = new Sprite2(this, 8);
                    spsmalway[iloop].setImageIndex(8);
                    spsmalway[iloop].SetImageXY(594, 404);
                    break;

                case 215:
                    spsmalway[iloop] = new Sprite2(this, 8);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(157, 332);
                    break;

                case 216:
                    spsmalway[iloop] = new Sprite2(this, 9);
                    spsmalway[iloop].setImageIndex(9);
                    // Type 9 and type 8 here, like type 3 above, are tested by neither collision
                    // scan, so they are drawn but never block or trigger.
                    spsmalway[iloop].SetImageXY(491, 210);
                    break;
                }
            } else
            if(iloop == 217)
            {
                spsmalway[iloop] = new Sprite2(this, 10);
                spsmalway[iloop].setImageIndex(10);
                spsmalway[iloop].SetImageXY(16, 356);
            } else
            if(iloop >= 218 && iloop <= 219)
            {
                switch(iloop)
                {
                default:
                    break;

                case 218:
                    spsmalway[iloop] = new Sprite2(this, 12);
                    spsmalway[iloop].setImageIndex(12);
                    // 218 is a type-12 staircase at (0, 490) (stair mode 2, a floor down) and 219
                    // a type-14 staircase at (644, 152) (mode 4, also a floor down).
                    spsmalway[iloop].SetImageXY(0, 490);
                    break;

                case 219:
                    spsmalway[iloop] = new Sprite2(this, 14);
                    spsmalway[iloop].setImageIndex(14);
                    spsmalway[iloop].SetImageXY(644, 152);
                    break;
                }
            } else
            if(iloop >= 220 && iloop <= 221)
                switch(iloop)
                {
                default:
                    break;

                case 220:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    // 220 copies trigger 200 because its neighbour 219 is a staircase. 220 carries
                    // index 12 and 221 index 13, both on the bottom row y 544, so they trigger
                    // when facing down.
                    spsmalway[iloop].CopyOtherSprite(spsmalway[200]);
                    spsmalway[iloop].SetImageXY(300, 544);
                    spsmalway[iloop].i_npc_index = 12;
                    break;

                case 221:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(400, 544);
                    spsmalway[iloop].i_npc_index = 13;
                    break;
                }
        
    }

    private void LoadImage3()
    {  
        // Floor 1's list, 221 entries. Indices 0 to 186 repeat floor 2's layout exactly, except
        // that the type-3 group ends at 186 instead of 188, which shifts every later index down by
        // two.
        spsmalway = new Sprite2[221];
        for(int iloop = 0; iloop < spsmalway.length; iloop++)
            if(iloop >= 0 && iloop <= 6)
            {
                switch(iloop)
                {
                default:
                    break;

                case 0:
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].setImageIndex(0);
                    spsmalway[iloop].SetImageXY(0, 28);
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_image_width * iloop, spsmalway[iloop - 1].i_gp_frame_y);
                    break;
                }
            } else
            if(iloop >= 7 && iloop <= 111)
            {
                if(iloop == 7)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].setImageIndex(1);
                    spsmalway[iloop].SetImageXY(0, 548);
                } else
                if(iloop <= 64)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 65)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(0, 142);
                } else
                if(iloop <= 71)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 72)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(72, 154);
                } else
                if(iloop <= 87)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 88)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(618, 208);
                } else
                if(iloop <= 95)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 96)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(618, 220);
                } else
                if(iloop <= 111)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                }
            } else
            if(iloop >= 112 && iloop <= 167)
            {
                if(iloop == 112)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(181, 210);
                } else
                if(iloop <= 137)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 138)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(181, 222);
                } else
                if(iloop <= 152)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 153)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(481, 222);
                } else
                if(iloop <= 167)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                }
            } else
            if(iloop >= 168 && iloop <= 172)
            {
                if(iloop == 168)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[0]);
                    spsmalway[iloop].SetImageXY(-62, 344);
                } else
                if(iloop == 169)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(618, 412);
                } else
                if(iloop == 170)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(181, 400);
                } else
                if(iloop == 171)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 172)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + 20, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 173 && iloop <= 186)
            {
                if(iloop == 173)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].setImageIndex(3);
                    spsmalway[iloop].SetImageXY(16, 40);
                } else
                if(iloop == 174)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 175)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(156, 40);
                } else
                if(iloop == 176)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 177)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(292, 40);
                } else
                if(iloop == 178)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 179)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(428, 40);
                } else
                if(iloop == 180)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 181)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(566, 40);
                } else
                if(iloop == 182)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 183)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(200, 420);
                } else
                if(iloop == 184)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 185)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(400, 420);
                } else
                if(iloop == 186)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 187 && iloop <= 191)
            {
                switch(iloop)
                {
                default:
                    break;

                case 187:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].setImageIndex(4);
                    // Doors on floor 1: 187, 188 and 190 carry index 12 (scene 15), 189 index 14
                    // (scene 11), and 191 at x 644 sets none here.
                    spsmalway[iloop].SetImageXY(88, 53);
                    spsmalway[iloop].i_npc_index = 12;
                    break;

                case 188:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(236, 53);
                    spsmalway[iloop].i_npc_index = 12;
                    break;

                case 189:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(368, 53);
                    spsmalway[iloop].i_npc_index = 14;
                    break;

                case 190:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(508, 53);
                    spsmalway[iloop].i_npc_index = 12;
                    break;

                case 191:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(644, 53);
                    break;
                }
            } else
            if(iloop >= 192 && iloop <= 200)
            {
                switch(iloop)
                {
                default:
                    break;

                case 192:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].setImageIndex(5);
                    // Triggers: 192 to 196 along y 36 set no index. 197 (index 3, scene 13) and
                    // 198 (index 13) sit on y 544 and trigger facing down; 199 (index 15) and 200
                    // (index 16) trigger facing right.
                    spsmalway[iloop].SetImageXY(84, 36);
                    break;

                case 193:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(232, 36);
                    break;

                case 194:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(364, 36);
                    break;

                case 195:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(504, 36);
                    break;

                case 196:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(640, 36);
                    break;

                case 197:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(388, 544);
                    spsmalway[iloop].i_npc_index = 3;
                    break;

                case 198:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(528, 544);
                    spsmalway[iloop].i_npc_index = 13;
                    break;

                case 199:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(580, 224);
                    spsmalway[iloop].i_npc_index = 15;
                    break;

                case 200:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(140, 264);
                    spsmalway[iloop].i_npc_index = 16;
                    break;
                }
            } else
            if(iloop >= 201 && iloop <= 204)
            {
                switch(iloop)
                {
                default:
                    break;

                case 201:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].setImageIndex(6);
                    spsmalway[iloop].SetImageXY(432, 76);
                    break;

                case 202:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(600, 76);
                    break;

                case 203:
                    // Type-6 blockers, the last one (204) at (5, 76).
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(648, 464);
                    break;

                case 204:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(5, 76);
                    break;
                }
            } else
            if(iloop >= 205 && iloop <= 207)
            {
                switch(iloop)
                {
                default:
                	break;

                case 205:
                    spsmalway[iloop] = new Sprite2(this, 7);
                    spsmalway[iloop].setImageIndex(7);
                    spsmalway[iloop].SetImageXY(146, 80);
                    break;

                case 206:
                    spsmalway[iloop] = new Sprite2(this, 7);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(296, 80);
                    break;

                case 207:
                    spsmalway[iloop] = new Sprite2(this, 7);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(608, 332);
                    break;
                }
            } else
            if(iloop >= 208 && iloop <= 210)
            {
                switch(iloop)
                {
                default:
                	break;

                case 208:
                    spsmalway[iloop] = new Sprite2(this, 8);
                    spsmalway[iloop].setImageIndex(8);
                    spsmalway[iloop].SetImageXY(594, 404);
                    break;

                case 209:
                    spsmalway[iloop] = new Sprite2(this, 8);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(157, 332);
                    break;

                case 210:
                    spsmalway[iloop] = new Sprite2(this, 9);
                    spsmalway[iloop].setImageIndex(9);
                    spsmalway[iloop].SetImageXY(491, 210);
                    break;
                }
            } else
            if(iloop >= 211 && iloop <= 212)
            {
                switch(iloop)
                {
                default:
                    break;

                case 211:
                    // A type-10 pair at (294, 420), the second one a width to the right; type 10
                    // is in neither collision scan.
                    spsmalway[iloop] = new Sprite2(this, 10);
                    spsmalway[iloop].setImageIndex(10);
                    spsmalway[iloop].SetImageXY(294, 420);
                    break;

                case 212:
                    spsmalway[iloop] = new Sprite2(this, 10);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                    break;
                }
            } else
            if(iloop >= 213 && iloop <= 216)
            {
                switch(iloop)
                {
                default:
                    break;

                case 213:
                    // Four staircases: 213 type 11 at (0, 376) (mode 1, up), 214 type 12 at (0,
                    // 490) (mode 2, down), 215 type 14 at (644, 122) (mode 4, down) and 216 type
                    // 15 at (644, 146) (mode 3, up). None is marked blocked.
                    spsmalway[iloop] = new Sprite2(this, 11);
                    spsmalway[iloop].setImageIndex(11);
                    spsmalway[iloop].SetImageXY(0, 376);
                    break;

                case 214:
                    spsmalway[iloop] = new Sprite2(this, 12);
                    spsmalway[iloop].setImageIndex(12);
                    spsmalway[iloop].SetImageXY(0, 490);
                    break;

                case 215:
                    spsmalway[iloop] = new Sprite2(this, 14);
                    spsmalway[iloop].setImageIndex(14);
                    spsmalway[iloop].SetImageXY(644, 122);
                    break;

                case 216:
                    spsmalway[iloop] = new Sprite2(this, 15);
                    spsmalway[iloop].setImageIndex(15);
                    spsmalway[iloop].SetImageXY(644, 146);
                    break;
                }
            } else
            if(iloop >= 217 && iloop <= 218)
            {
                switch(iloop)
                {
                default:
                	break;

                case 217:
                    spsmalway[iloop] = new Sprite2(this, 13);
                    // Types 13 and 16 appear in neither collision scan, so these two are only
                    // drawn.
                    spsmalway[iloop].setImageIndex(13);
                    spsmalway[iloop].SetImageXY(0, 408);
                    break;

                case 218:
                    spsmalway[iloop] = new Sprite2(this, 16);
                    spsmalway[iloop].setImageIndex(16);
                    spsmalway[iloop].SetImageXY(650, 136);
                    break;
                }
            } else
            if(iloop >= 219 && iloop <= 220)
                switch(iloop)
                {
                default:
                    break;

                case 219:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    // 219 copies trigger 192 because its neighbour is type 16. Both 219 and 220
                    // lead to index 13 (scene 16), at x 268 and 148 on y 544.
                    spsmalway[iloop].CopyOtherSprite(spsmalway[192]);
                    spsmalway[iloop].SetImageXY(268, 544);
                    spsmalway[iloop].i_npc_index = 13;
                    break;

                case 220:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(148, 544);
                    spsmalway[iloop].i_npc_index = 13;
                    break;
                }
        
    }

    private void loadimg()
    {
        // Floor 0's list, 248 entries. Indices 0 to 111 match the other floors' outer walls; from
        // 112 on it lays out a grid of short wall pieces at x 184, 308 and 432 (with 196/320/444
        // and 220/344/468 variants) in two bands, near y 202 to 250 and y 394 to 442.
        spsmalway = new Sprite2[248];
        for(int iloop = 0; iloop < spsmalway.length; iloop++)
            if(iloop >= 0 && iloop <= 6)
            {
                switch(iloop)
                {
                default:
                    break;

                case 0:
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].setImageIndex(0);
                    spsmalway[iloop].SetImageXY(0, 28);
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                	spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_image_width * iloop, spsmalway[iloop - 1].i_gp_frame_y);
                    break;
                }
            } else
            if(iloop >= 7 && iloop <= 111)
            {
                if(iloop == 7)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].setImageIndex(1);
                    spsmalway[iloop].SetImageXY(0, 548);
                } else
                if(iloop <= 64)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 65)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(0, 142);
                } else
                if(iloop <= 71)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 72)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(72, 154);
                } else
                if(iloop <= 87)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 88)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(618, 208);
                } else
                if(iloop <= 95)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 96)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(618, 220);
                } else
                if(iloop <= 111)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                }
            } else
            if(iloop >= 112 && iloop <= 113)
            {
                if(iloop == 112)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[0]);
                    // 112 and 113 are copies of sprite 0 placed at (-62, 344) and (618, 412).
                    spsmalway[iloop].SetImageXY(-62, 344);
                } else
                if(iloop == 113)
                {
                    spsmalway[iloop] = new Sprite2(this, 0);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(618, 412);
                }
            } else
            if(iloop >= 114 && iloop <= 149)
            {
                if(iloop == 114)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    // Wall pieces from here on copy sprite 7, the first type-1 sprite, because the
                    // neighbour at 113 is type 0; every run restart copies sprite 7 again rather
                    // than whatever came just before.
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(184, 202);
                } else
                if(iloop <= 117)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 118)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(308, 202);
                } else
                if(iloop <= 121)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 122)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(432, 202);
                } else
                if(iloop <= 125)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 126)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    // Short vertical runs, two or three pieces each, hang below the rows at x 184,
                    // 308, 432, 220, 344 and 468, all starting at y 214.
                    spsmalway[iloop].SetImageXY(184, 214);
                } else
                if(iloop <= 128)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 129)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(308, 214);
                } else
                if(iloop <= 131)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 132)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(432, 214);
                } else
                if(iloop <= 134)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 135)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(220, 214);
                } else
                if(iloop <= 137)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 138)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(344, 214);
                } else
                if(iloop <= 140)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 141)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(468, 214);
                } else
                if(iloop <= 143)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 144)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    // Two-piece rows at y 238 start at x 196, 320 and 444.
                    spsmalway[iloop].SetImageXY(196, 238);
                } else
                if(iloop <= 145)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 146)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(320, 238);
                } else
                if(iloop <= 147)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 148)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(444, 238);
                } else
                if(iloop <= 149)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 150 && iloop <= 161)
            {
                if(iloop == 150)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].setImageIndex(2);
                    // Type-2 rows at y 250, four pieces each, starting at x 184, 308 and 432.
                    spsmalway[iloop].SetImageXY(184, 250);
                } else
                if(iloop <= 153)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 154)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(308, 250);
                } else
                if(iloop <= 157)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 158)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(432, 250);
                } else
                if(iloop <= 161)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 162 && iloop <= 197)
            {
                if(iloop == 162)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    // Second band, 192 pixels below the first: the same x starts and run lengths,
                    // at y 394, 406, 430 and 442 instead of 202, 214, 238 and 250.
                    spsmalway[iloop].SetImageXY(184, 394);
                } else
                if(iloop <= 165)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 166)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(308, 394);
                } else
                if(iloop <= 169)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 170)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(432, 394);
                } else
                if(iloop <= 173)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 174)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(184, 406);
                } else
                if(iloop <= 176)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 177)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(308, 406);
                } else
                if(iloop <= 179)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 180)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(432, 406);
                } else
                if(iloop <= 182)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 183)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(220, 406);
                } else
                if(iloop <= 185)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 186)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(344, 406);
                } else
                if(iloop <= 188)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 189)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(468, 406);
                } else
                if(iloop <= 191)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x, spsmalway[iloop - 1].i_gp_frame_y + spsmalway[iloop - 1].i_gp_image_height);
                } else
                if(iloop == 192)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(196, 430);
                } else
                if(iloop <= 193)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 194)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(320, 430);
                } else
                if(iloop <= 195)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 196)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[7]);
                    spsmalway[iloop].SetImageXY(444, 430);
                } else
                if(iloop <= 197)
                {
                    spsmalway[iloop] = new Sprite2(this, 1);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 198 && iloop <= 209)
            {
                if(iloop == 198)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].setImageIndex(2);
                    spsmalway[iloop].SetImageXY(184, 442);
                } else
                if(iloop <= 201)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 202)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(308, 442);
                } else
                if(iloop <= 205)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 206)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(432, 442);
                } else
                if(iloop <= 209)
                {
                    spsmalway[iloop] = new Sprite2(this, 2);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 210 && iloop <= 219)
            {
                if(iloop == 210)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].setImageIndex(3);
                    // Type-3 pairs along y 40, at the same x starts as on the other floors.
                    spsmalway[iloop].SetImageXY(16, 40);
                } else
                if(iloop == 211)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 212)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(156, 40);
                } else
                if(iloop == 213)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 214)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(292, 40);
                } else
                if(iloop == 215)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 216)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(428, 40);
                } else
                if(iloop == 217)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                } else
                if(iloop == 218)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(566, 40);
                } else
                if(iloop == 219)
                {
                    spsmalway[iloop] = new Sprite2(this, 3);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(spsmalway[iloop - 1].i_gp_frame_x + spsmalway[iloop - 1].i_gp_image_width, spsmalway[iloop - 1].i_gp_frame_y);
                }
            } else
            if(iloop >= 220 && iloop <= 224)
            {
                switch(iloop)
                {
                default:
                   break;

                case 220:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].setImageIndex(4);
                    spsmalway[iloop].SetImageXY(88, 53);
                    // Doors on floor 0: 220 carries index 0 (scene 1), 221 and 224 index 9 (scene
                    // 2), 222 index 1 (scene 5, needs slot 1) and 223 index 10 (scene 3).
                    spsmalway[iloop].i_npc_index = 0;
                    break;

                case 221:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(236, 53);
                    spsmalway[iloop].i_npc_index = 9;
                    break;

                case 222:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(368, 53);
                    spsmalway[iloop].i_npc_index = 1;
                    break;

                case 223:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(508, 53);
                    spsmalway[iloop].i_npc_index = 10;
                    break;

                case 224:
                    spsmalway[iloop] = new Sprite2(this, 4);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(644, 53);
                    spsmalway[iloop].i_npc_index = 9;
                    break;
                }
            } else
            if(iloop >= 225 && iloop <= 232)
            {
                switch(iloop)
                {
                default:
                	break;

                case 225:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].setImageIndex(5);
                    // Triggers: 225 to 229 along y 36 set no index. 230 (index 4, scene 6) and 231
                    // (index 5, scene 4) sit on y 544 and trigger facing down; 232 (index 15,
                    // scene 7) triggers facing right.
                    spsmalway[iloop].SetImageXY(84, 36);
                    break;

                case 226:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(232, 36);
                    break;

                case 227:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(364, 36);
                    break;

                case 228:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(504, 36);
                    break;

                case 229:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(640, 36);
                    break;

                case 230:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(248, 544);
                    spsmalway[iloop].i_npc_index = 4;
                    break;

                case 231:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(528, 544);
                    spsmalway[iloop].i_npc_index = 5;
                    break;

                case 232:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(580, 224);
                    spsmalway[iloop].i_npc_index = 15;
                    break;
                }
            } else
            if(iloop >= 233 && iloop <= 235)
            {
                switch(iloop)
                {
                default:
                	break;

                case 233:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].setImageIndex(6);
                    spsmalway[iloop].SetImageXY(432, 76);
                    break;

                case 234:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(600, 76);
                    break;

                case 235:
                    spsmalway[iloop] = new Sprite2(this, 6);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(648, 464);
                    break;
                }
            } else
            if(iloop >= 236 && iloop <= 238)
            {
                switch(iloop)
                {
                default:
                	break;

                case 236:
                    spsmalway[iloop] = new Sprite2(this, 7);
                    spsmalway[iloop].setImageIndex(7);
                    // Type-7 blockers, the first at (12, 80).
                    spsmalway[iloop].SetImageXY(12, 80);
                    break;

                case 237:
                    spsmalway[iloop] = new Sprite2(this, 7);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(296, 80);
                    break;

                case 238:
                    spsmalway[iloop] = new Sprite2(this, 7);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[iloop - 1]);
                    spsmalway[iloop].SetImageXY(608, 332);
                    break;
                }
            } else
            if(iloop >= 239 && iloop <= 240)
                switch(iloop)
                {
                default:
                	break;

                case 239:
                    spsmalway[iloop] = new Sprite2(this, 8);
                    spsmalway[iloop].setImageIndex(8);
                    // 239 is type 8 and 240 type 9, both decoration that neither scan tests.
                    spsmalway[iloop].SetImageXY(594, 404);
                    break;

                case 240:
                    spsmalway[iloop] = new Sprite2(this, 9);
                    spsmalway[iloop].setImageIndex(9);
                    spsmalway[iloop].SetImageXY(84, 224);
                    break;
                }
            else
            if(iloop == 241)
            {
                spsmalway[iloop] = new Sprite2(this, 10);
                spsmalway[iloop].setImageIndex(10);
                spsmalway[iloop].SetImageXY(16, 356);
            } else
            if(iloop == 242)
            {
                // 242 is a type-11 staircase (mode 1, a floor up, to floor 1).
                spsmalway[iloop] = new Sprite2(this, 11);
                spsmalway[iloop].setImageIndex(11);
                spsmalway[iloop].SetImageXY(0, 376);
            } else
            if(iloop >= 243 && iloop <= 244)
            {
                switch(iloop)
                {
                default:
                    break;

                case 243:
                    spsmalway[iloop] = new Sprite2(this, 12);
                    spsmalway[iloop].setImageIndex(12);
                    // 243 is a type-12 staircase at (0, 490) leading down to floor -1; 244 is a
                    // type-14 staircase marked blocked, so it only shows the disused-stairs
                    // message.
                    spsmalway[iloop].SetImageXY(0, 490);
                    break;

                case 244:
                    spsmalway[iloop] = new Sprite2(this, 14);
                    spsmalway[iloop].setImageIndex(14);
                    spsmalway[iloop].SetImageXY(644, 152);
                    spsmalway[iloop].b_stairs_blocked = true;
                    break;
                }
            } else
            if(iloop == 245)
            {
                spsmalway[iloop] = new Sprite2(this, 13);
                spsmalway[iloop].setImageIndex(13);
                spsmalway[iloop].SetImageXY(0, 408);
            } else
            if(iloop >= 246 && iloop <= 247)
            {
                switch(iloop)
                {
                default:
                    break;

                case 246:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    // Both copy trigger 225 because their neighbours are staircases. 246 (index
                    // 11, scene 9) triggers when facing left; 247 (index 9, scene 2) when facing
                    // down.
                    spsmalway[iloop].CopyOtherSprite(spsmalway[225]);
                    spsmalway[iloop].SetImageXY(80, 200);
                    spsmalway[iloop].i_npc_index = 11;
                    break;

                case 247:
                    spsmalway[iloop] = new Sprite2(this, 5);
                    spsmalway[iloop].CopyOtherSprite(spsmalway[225]);
                    spsmalway[iloop].SetImageXY(388, 544);
                    spsmalway[iloop].i_npc_index = 9;
                    break;
                }
            }
        
    }

    private void LoadCreateSprite()
    {
        // Made once; later floor loads keep the same nine objects.
        if(sprites == null)
        {
            sprites = new Sprite[9];
            for(int i = 0; i < sprites.length; i++)
                sprites[i] = new Sprite(this, i);

        }
    }

    private void LoadMan()
    {
        // Only the first load creates the player, which is why a floor change keeps his state and
        // PlayStar places him by setting his fields directly.
        if(mPlayer == null)
            mPlayer = new PlayerSprite();
    }

    private void drawLoading(Graphics g)
    {
        // Draws two nested white frames, (5, 105, 166, 10) and (4, 106, 168, 8), then the bar
        // image at i_load_x, vertically centered on y 110 (anchor 6 is left plus vertical center).
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        g.setColor(255, 255, 255);
        for(int i = 0; i < 2; i++)
            g.drawRect(5 - i, 105 + i, 176 - 2 * (5 - i), 2 * (5 - i));

        g.drawImage(imgload, i_load_x, 110, 6);
        // The marker steps 15 pixels a frame and wraps to 5 once it would pass 176 minus the image
        // width. With a 20-pixel image it visits 0, 15, ... 150; then 165 exceeds 156, so the next
        // position is 5.
        i_load_x += 15;
        if(i_load_x > 176 - i_image_width)
            i_load_x = 5;
    }

    private void LoadResource()
    {
        // Step 0: the bar image first, so drawLoading can use it on this very frame, then the
        // tiles, the light image and the map.
        LoadImageLoading();
        LoadSceneImage();
    }

    private void LoadSceneImage()
    {
        // Loads the tile sheet and the light circle once and cuts imgmap once; the map itself is
        // rebuilt on every call.
        try
        {
            if(imgtiles == null)
                imgtiles = Image.createImage("/map/diban.png");
            if(imgmap == null)
            {
                imgmap = new Image[16];
                // Tile i comes from column i % 4 and row i / 4 of the sheet: tile 5 from (14, 14),
                // tile 15 from (42, 42).
                for(int i = 0; i < imgmap.length; i++)
                    imgmap[i] = Image.createImage(imgtiles, (i % 4) * 14, i / 4 * 14, 14, 14, 0);

            }
            if(imgroundlight == null)
                imgroundlight = Image.createImage("/map/guangquan.png");
        }
        catch(IOException e)
        {
            System.out.println("加载地图图片资源出错");
        }
        image_width = imgroundlight.getWidth();
        image_height = imgroundlight.getHeight();
        // Only the sheet reference is dropped; the sixteen tiles stay in imgmap.
        imgtiles = null;
        // A new MapLoader keyed by the current state id on every load, so mapArray always matches
        // the floor being entered while the tile images are reused.
        mapLoader = new MapLoader(i_cur_main_id);
        mapArray = mapLoader.tiles;
        // The loaded floor becomes the fallback for state 10, so a key press there with no scene
        // returns to this floor.
        byt_last_main_id = i_cur_main_id;
    }

    private void LoadImageLoading()
    {
        // Loaded once; its width feeds the wrap test in drawLoading.
        if(imgload == null)
        {
            try
            {
                imgload = Image.createImage("/load/load.png");
            }
            catch(IOException e)
            {
                System.out.println("加载进度条图片出错");
            }
            i_image_width = imgload.getWidth();
        }
        random = new Random();
    }

    public final void onKeyPressed(int keyCode)
    {
        // Routes a key by state. In state 10 the key goes to the classroom scene or, with no
        // scene, returns to byt_last_main_id; states 11, 20 and 21 pass it on to their own
        // objects.
        switch(i_cur_main_id)
        {
        case 2: 
        case 0: 
        case 1: 
        case -1: 
            // On a floor an open message takes the key, and PlayerMoveActionHandle may close it;
            // otherwise the key moves the player, unless b_stairs_message alone is still set, in
            // which case it is dropped.
            if(!show_string)
            {
                if(!b_stairs_message)
                {
                    OnKeyPressedPlayMap(keyCode);
                    return;
                }
            } else
            {
                PlayerMoveActionHandle(keyCode);
            }
            break;

        case 10:
            if(classroomScene != null)
                classroomScene.onKey(keyCode);
            else
                i_cur_main_id = byt_last_main_id;
            break;

        case 11:
            bossRoom.onAction(keyCode);
            break;

        case 20: 
            battleScreen.keyPressed(keyCode);
            break;

        case 21: 
            bossFight.onKey(keyCode);
            break;

        default:
            break;
        }
    }

    // closes the message box and steps the player back out of what was touched
    private void PlayerMoveActionHandle(int i_action)
    {
        // The eight keys listed all act alike; any other key leaves the message open. The step
        // uses i_speed against the facing (0 down, 1 left, 2 up, 3 right) and changes only screen
        // coordinates, not the scroll: facing right at screen x 100 with speed 4, the player ends
        // at 96.
        switch(i_action)
        {
        case GameCanvas.KEY_UP: 
        case GameCanvas.KEY_DOWN: 
        case GameCanvas.KEY_LEFT: 
        case GameCanvas.KEY_RIGHT: 
        case GameCanvas.KEY_LEFT_SOFT: 
        case GameCanvas.KEY_RIGHT_SOFT: 
        case GameCanvas.KEY_CONFIRM: 
        case GameCanvas.KEY_NUM0: 
            show_string = false;
            b_stairs_message = false;
            switch(mPlayer.i_direction)
            {
            case 0:
                mPlayer.i_gp_frame_y -= mPlayer.i_speed;
                return;

            case 1:
                mPlayer.i_gp_frame_x += mPlayer.i_speed;
                return;

            case 2:
                mPlayer.i_gp_frame_y += mPlayer.i_speed;
                return;

            case 3:
                mPlayer.i_gp_frame_x -= mPlayer.i_speed;
                return;
            }
            break;
        }
    }

    private void OnKeyPressedPlayMap(int i_action)
    {
        // Mode 0 walks freely with the four direction keys; any other i_player_action sends the
        // key to a stair handler.
        if(i_player_action == 0)
        {
            Onbuttonhandle(i_action);
        } else
        {
            onbuttonhandlestair(i_action);
            return;
        }
    }

    private void onbuttonhandlestair(int i_action)
    {
        // Each stair mode limits movement to one diagonal walked with left and right; every other
        // key is ignored while on the stairs.
        switch(i_player_action)
        {
        case 1:
            CtrMonUp(i_action);
            break;

        case 2:
            CtrStarFour(i_action);
            break;

        case 3:
            CtrStarThrid(i_action);
            break;

        case 4:
            CtrPlayerStarTwo(i_action);
            break;
        }
    }

    private void CtrPlayerStarTwo(int k)
    {
        // Mode 4, from a type-14 staircase: left steps 2 left and 1 up, right steps 2 right and 1
        // down, and left or right turns the player. PlayStar runs first, so a press made while x
        // is already 116 or more changes floor instead of stepping; after a left step, x of 126 or
        // less returns to free walking.
        switch(k)
        {
        case GameCanvas.KEY_LEFT:
            if(mPlayer.i_direction != 1)
            {
                mPlayer.i_direction = 1;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
            }
            mPlayer.i_gp_frame_index++;
            if(mPlayer.i_gp_frame_index > 3)
                mPlayer.i_gp_frame_index = 0;
            if(!PlayStar())
            {
                mPlayer.i_gp_frame_x -= 2;
                mPlayer.i_gp_frame_y--;
            }
            if(Boolmainup())
                i_player_action = 0;
            break;

        case GameCanvas.KEY_RIGHT:
            if(mPlayer.i_direction != 3)
            {
                mPlayer.i_direction = 3;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
            }
            mPlayer.i_gp_frame_index++;
            if(mPlayer.i_gp_frame_index > 3)
                mPlayer.i_gp_frame_index = 0;
            if(!PlayStar())
            {
                mPlayer.i_gp_frame_x += 2;
                mPlayer.i_gp_frame_y++;
            }
            break;
        }
    }

    private void CtrStarThrid(int k)
    {
        // Mode 3, from a type-15 staircase: left steps 2 left and 1 down, right steps 2 right and
        // 1 up. As in mode 4, x of 116 or more makes the next press change floor, here one floor
        // up, and a left step ending at x 126 or less ends stair mode.
        switch(k)
        {
        case GameCanvas.KEY_LEFT:
            if(mPlayer.i_direction != 1)
            {
                mPlayer.i_direction = 1;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
            }
            mPlayer.i_gp_frame_index++;
            if(mPlayer.i_gp_frame_index > 3)
                mPlayer.i_gp_frame_index = 0;
            if(!PlayStar())
            {
                mPlayer.i_gp_frame_x -= 2;
                mPlayer.i_gp_frame_y++;
            }
            if(Boolmainup())
                i_player_action = 0;
            break;

        case GameCanvas.KEY_RIGHT:
            if(mPlayer.i_direction != 3)
            {
                mPlayer.i_direction = 3;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
            }
            mPlayer.i_gp_frame_index++;
            if(mPlayer.i_gp_frame_index > 3)
                mPlayer.i_gp_frame_index = 0;
            if(!PlayStar())
            {
                mPlayer.i_gp_frame_x += 2;
                mPlayer.i_gp_frame_y--;
            }
            break;
        }
    }

    private void CtrStarFour(int k)
    {
        // Mode 2, from a type-12 staircase: left steps 2 left and 1 down, right 2 right and 1 up.
        // A press made at x 50 or less goes a floor down; a right step ending at x 50 or more
        // returns to free walking.
        switch(k)
        {
        case GameCanvas.KEY_LEFT:
            if(mPlayer.i_direction != 1)
            {
                mPlayer.i_direction = 1;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
            }
            mPlayer.i_gp_frame_index++;
            if(mPlayer.i_gp_frame_index > 3)
                mPlayer.i_gp_frame_index = 0;
            if(!PlayStar())
            {
                mPlayer.i_gp_frame_x -= 2;
                mPlayer.i_gp_frame_y++;
            }
            break;

        case GameCanvas.KEY_RIGHT:
            if(mPlayer.i_direction != 3)
            {
                mPlayer.i_direction = 3;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
            }
            mPlayer.i_gp_frame_index++;
            if(mPlayer.i_gp_frame_index > 3)
                mPlayer.i_gp_frame_index = 0;
            if(!PlayStar())
            {
                mPlayer.i_gp_frame_x += 2;
                mPlayer.i_gp_frame_y--;
            }
            if(Boolmainup())
                i_player_action = 0;
            break;
        }
    }

    private void CtrMonUp(int k)
    {
        // Mode 1, from a type-11 staircase: left steps 2 left and 1 up, right 2 right and 1 down.
        // A press at x 50 or less goes a floor up; walking right from x 48 to 50 ends stair mode
        // at once, since 50 already meets the exit test.
        switch(k)
        {
        case GameCanvas.KEY_LEFT:
            if(mPlayer.i_direction != 1)
            {
                mPlayer.i_direction = 1;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
            }
            mPlayer.i_gp_frame_index++;
            if(mPlayer.i_gp_frame_index > 3)
                mPlayer.i_gp_frame_index = 0;
            if(!PlayStar())
            {
                mPlayer.i_gp_frame_x -= 2;
                mPlayer.i_gp_frame_y--;
            }
            break;

        case GameCanvas.KEY_RIGHT:
            if(mPlayer.i_direction != 3)
            {
                mPlayer.i_direction = 3;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
            }
            mPlayer.i_gp_frame_index++;
            if(mPlayer.i_gp_frame_index > 3)
                mPlayer.i_gp_frame_index = 0;
            if(!PlayStar())
            {
                mPlayer.i_gp_frame_x += 2;
                mPlayer.i_gp_frame_y++;
            }
            if(Boolmainup())
                i_player_action = 0;
            break;
        }
    }

    // true once the player has walked back off the stairs onto the floor
    private boolean Boolmainup()
    {
        // The thresholds mirror PlayStar's: modes 1 and 2 end at screen x 50 or more, modes 3 and
        // 4 at 126 or less; mode 0 gives false. After a floor change the mode is already 0, so
        // this returns false on that press.
        switch(i_player_action)
        {
        case 1:
        case 2:
            if(mPlayer.i_gp_frame_x >= 50)
                return true;
            break;

        case 3:
        case 4:
            if(mPlayer.i_gp_frame_x <= 126)
                return true;
            break;

        default:
            break;
        }
        return false;
    }

    // switches to the next or previous floor when the end of the stairs is reached
    private boolean PlayStar()
    {
        // Modes 1 and 2 change floor at screen x 50 or less and land with scroll (0, 308) and the
        // player at (88, 144); modes 3 and 4 change at 116 or more and land with scroll (460, 12)
        // and the player at (136, 144). Modes 1 and 3 add one to i_cur_main_id, modes 2 and 4
        // subtract one, so a type-12 staircase on floor 0 leads to floor -1.
        switch(i_player_action)
        {
        case 1:
        case 2:
            if(mPlayer.i_gp_frame_x <= 50)
            {
                if(i_player_action == 1)
                {
                    i_cur_main_id++;
                    i_cur_floor_index = i_cur_main_id;
                } else
                {
                    i_cur_main_id--;
                    i_cur_floor_index = i_cur_main_id;
                }
                i_main_map_x = 0;
                i_main_map_y = 308;
                mPlayer.i_gp_frame_x = 88;
                mPlayer.i_gp_frame_y = 144;
                mPlayer.i_direction = 0;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
                // The player faces down with the walk frame reset, and clearing b_loaded_resource
                // with step 0 makes the next draw reload everything for the new floor; returning
                // true tells the caller to skip its step.
                mPlayer.i_gp_frame_index = 0;
                b_loaded_resource = false;
                i_main_load_id = 0;
                i_player_action = 0;
                return true;
            }
            break;

        case 3:
        case 4:
            if(mPlayer.i_gp_frame_x >= 116)
            {
                if(i_player_action == 3)
                {
                    i_cur_main_id++;
                    i_cur_floor_index = i_cur_main_id;
                } else
                {
                    i_cur_main_id--;
                    i_cur_floor_index = i_cur_main_id;
                }
                i_main_map_x = 460;
                i_main_map_y = 12;
                mPlayer.i_gp_frame_x = 136;
                mPlayer.i_gp_frame_y = 144;
                mPlayer.i_direction = 0;
                mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
                mPlayer.i_gp_frame_index = 0;
                b_loaded_resource = false;
                i_main_load_id = 0;
                i_player_action = 0;
                return true;
            }
            break;

        default:
            break;
        }
        return false;
    }

    private void Onbuttonhandle(int i_action)
    {
        // Only the four direction keys move the player; confirm and the soft keys do nothing while
        // walking freely.
        switch(i_action)
        {
        case GameCanvas.KEY_UP:
            CtrPlayerUp();
            break;

        case GameCanvas.KEY_DOWN:
            CtrPlayerDown();
            break;

        case GameCanvas.KEY_LEFT:
            CtrPlayerLeft();
            break;

        case GameCanvas.KEY_RIGHT:
            CtrPlayerRight();
            break;
        }
    }

    private void CtrPlayerRight()
    {
        // Turns right and advances the walk frame through 0 to 3 even when the step is blocked.
        // When free, the map scrolls while the player is at or right of the centre ((176 - width)
        // / 2) and the scroll is not 524; otherwise the sprite moves, held within the right edge.
        // With speed 4 and scroll 522 the scroll becomes 526 and is clamped to 524, so that press
        // moves the view only 2 pixels.
        if(mPlayer.i_direction != 3)
        {
            mPlayer.i_direction = 3;
            mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
        }
        mPlayer.i_gp_frame_index++;
        if(mPlayer.i_gp_frame_index > 3)
            mPlayer.i_gp_frame_index = 0;
        if(!isMoveXorientation(mPlayer.i_speed, 0))
            if(mPlayer.i_gp_frame_x >= (176 - mPlayer.i_gp_frame_width) / 2 && i_main_map_x != 524)
            {
                i_main_map_x += mPlayer.i_speed;
                if(i_main_map_x > 524)
                    i_main_map_x = 524;
            } else
            {
                mPlayer.i_gp_frame_x += mPlayer.i_speed;
                if(mPlayer.i_gp_frame_x > 176 - mPlayer.i_gp_frame_width)
                    mPlayer.i_gp_frame_x = 176 - mPlayer.i_gp_frame_width;
            }
        
    }

    private void CtrPlayerLeft()
    {
        // Mirror of CtrPlayerRight: the map scrolls while the player is at or left of centre and
        // the scroll is above 0, clamped at 0; at the left end the sprite walks instead and stops
        // at x 0.
        if(mPlayer.i_direction != 1)
        {
            mPlayer.i_direction = 1;
            mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
        }
        mPlayer.i_gp_frame_index++;
        if(mPlayer.i_gp_frame_index > 3)
            mPlayer.i_gp_frame_index = 0;
        if(!isMoveXorientation(-mPlayer.i_speed, 0))
            if(mPlayer.i_gp_frame_x <= (176 - mPlayer.i_gp_frame_width) / 2 && i_main_map_x != 0)
            {
                i_main_map_x -= mPlayer.i_speed;
                if(i_main_map_x < 0)
                    i_main_map_x = 0;
            } else
            {
                mPlayer.i_gp_frame_x -= mPlayer.i_speed;
                if(mPlayer.i_gp_frame_x < 0)
                    mPlayer.i_gp_frame_x = 0;
            }
        
    }

    private void CtrPlayerDown()
    {
        // Faces 0. The vertical centre is (220 - height) / 2, 98 for a height of 24; the scroll
        // stops at 424 (0x1a8) and the sprite at 220 minus its height.
        if(mPlayer.i_direction != 0)
        {
            mPlayer.i_direction = 0;
            mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
        }
        mPlayer.i_gp_frame_index++;
        if(mPlayer.i_gp_frame_index > 3)
            mPlayer.i_gp_frame_index = 0;
        if(!isMoveXorientation(0, mPlayer.i_speed))
            if(mPlayer.i_gp_frame_y >= (220 - mPlayer.i_gp_frame_height) / 2 && i_main_map_y != 0x1a8)
            {
                i_main_map_y += mPlayer.i_speed;
                if(i_main_map_y > 0x1a8)
                    i_main_map_y = 0x1a8;
            } else
            {
                mPlayer.i_gp_frame_y += mPlayer.i_speed;
                if(mPlayer.i_gp_frame_y > 220 - mPlayer.i_gp_frame_height)
                    mPlayer.i_gp_frame_y = 220 - mPlayer.i_gp_frame_height;
            }
        
    }

    private void CtrPlayerUp()
    {
        // Faces 2. Scrolling happens at or above the vertical centre while the scroll is above 0;
        // both the scroll and the sprite stop at 0.
        if(mPlayer.i_direction != 2)
        {
            mPlayer.i_direction = 2;
            mPlayer.animations = mPlayer.i_cur_walk_ani[mPlayer.i_direction];
        }
        mPlayer.i_gp_frame_index++;
        if(mPlayer.i_gp_frame_index > 3)
            mPlayer.i_gp_frame_index = 0;
        if(!isMoveXorientation(0, -mPlayer.i_speed))
            if(mPlayer.i_gp_frame_y <= (220 - mPlayer.i_gp_frame_height) / 2 && i_main_map_y != 0)
            {
                i_main_map_y -= mPlayer.i_speed;
                if(i_main_map_y < 0)
                    i_main_map_y = 0;
            } else
            {
                mPlayer.i_gp_frame_y -= mPlayer.i_speed;
                if(mPlayer.i_gp_frame_y < 0)
                    mPlayer.i_gp_frame_y = 0;
            }
        
    }

    // blacks out everything outside the light circle around the player
    public final void DrawBORDER(Graphics g)
    {
        // With the light image w by h centred on the player's middle (cx, cy), the bands cover y
        // below cy - h/2, y from cy + h/2, x below cx - w/2 and x from cx + w/2. For h 100 and cy
        // 120 the top band is 70 tall and the bottom one starts at 170. A band whose width or
        // height comes out zero or negative draws nothing under MIDP fillRect rules.
        g.setColor(0);
        g.fillRect(0, 0, 176, (220 - image_height) / 2 + mPlayer.i_gp_frame_y + mPlayer.i_gp_frame_height / 2 - 110);
        g.fillRect(0, (220 + image_height) / 2 + mPlayer.i_gp_frame_y + mPlayer.i_gp_frame_height / 2 - 110, 176, 220 - ((220 + image_height) / 2 + mPlayer.i_gp_frame_y + mPlayer.i_gp_frame_height / 2 - 110));
        g.fillRect(0, 0, (176 - image_width) / 2 + mPlayer.i_gp_frame_x + mPlayer.i_gp_frame_width / 2 - 88, 220);
        g.fillRect((176 + image_width) / 2 + mPlayer.i_gp_frame_x + mPlayer.i_gp_frame_width / 2 - 88, 0, 176 - ((176 + image_width) / 2 + mPlayer.i_gp_frame_x + mPlayer.i_gp_frame_width / 2 - 88), 220);
    }

    public final boolean isMoveXorientation(int ix_direction1, int iy_direction2)
    {
        // Tests the player's box moved by (ix_direction1, iy_direction2), in map pixels (screen
        // position plus scroll), against every sprite of type 0, 1, 2, 4, 6 or 7; the first
        // overlap returns true and blocks the move. Edges that meet count, and each obstacle's box
        // is cut 24 pixels short at its bottom. Player at screen x 80, width 16, scroll 100,
        // moving +4: the box spans 184 to 200 and touches a sprite at x 200.
        for(int i = 0; i < spsmalway.length; i++)
            if(spsmalway[i].i_mapobstacle_type >= 0 && spsmalway[i].i_mapobstacle_type <= 2 || spsmalway[i].i_mapobstacle_type == 4 || spsmalway[i].i_mapobstacle_type >= 6 && spsmalway[i].i_mapobstacle_type <= 7)
                if(mPlayer.i_gp_frame_x + ix_direction1 + mPlayer.i_gp_frame_width + i_main_map_x >= spsmalway[i].i_gp_frame_x && mPlayer.i_gp_frame_x + ix_direction1 + i_main_map_x <= spsmalway[i].i_gp_frame_x + spsmalway[i].i_gp_image_width && mPlayer.i_gp_frame_y + iy_direction2 + mPlayer.i_gp_frame_height + i_main_map_y >= spsmalway[i].i_gp_frame_y && mPlayer.i_gp_frame_y + iy_direction2 + i_main_map_y <= spsmalway[i].i_gp_frame_y + spsmalway[i].i_gp_image_height - 24)
                {
                    // Bumping a type-4 sprite starts its opening, which drawmapstair plays out
                    // over the next frames before calling enterDoor; the player stays blocked
                    // meanwhile.
                    if(spsmalway[i].i_mapobstacle_type == 4)
                    {
                        if(!spsmalway[i].b_door_opening)
                            spsmalway[i].b_door_opening = true;
                        return true;
                    }
                    if(spsmalway[i].i_mapobstacle_type == 5)
                        enterDoor(spsmalway[i].i_npc_index);
                    return true;
                }
        
        return false;
    }

    public final boolean collides_with_doors_and_stairs()
    {
        // Scans types 5, 11, 12, 14 and 15 using the full sprite box. It returns true only on a
        // type-5 trigger and stops the scan there; staircases act through side effects, and the
        // method then ends with false.
        for(int i = 0; i < spsmalway.length; i++)
        {
            if(spsmalway[i] == null)
                System.out.println((new StringBuffer()).append("---------------").append(i).toString());
            if((spsmalway[i].i_mapobstacle_type == 5 || spsmalway[i].i_mapobstacle_type == 11 || spsmalway[i].i_mapobstacle_type == 12 || spsmalway[i].i_mapobstacle_type == 14 || spsmalway[i].i_mapobstacle_type == 15) && mPlayer.i_gp_frame_x + i_main_map_x + mPlayer.i_gp_frame_width >= spsmalway[i].i_gp_frame_x && mPlayer.i_gp_frame_x + i_main_map_x <= spsmalway[i].i_gp_frame_x + spsmalway[i].i_gp_image_width && mPlayer.i_gp_frame_y + i_main_map_y + mPlayer.i_gp_frame_height >= spsmalway[i].i_gp_frame_y && mPlayer.i_gp_frame_y + i_main_map_y <= spsmalway[i].i_gp_frame_y + spsmalway[i].i_gp_image_height)
            {
                // A trigger calls enterDoor only with the matching facing: indices 3 to 5, 7, 9,
                // 12, 13, 17 and 18 need facing down; 15 and 16 need facing right, with the
                // trigger's right edge less than two player widths past the player's left side;
                // 11, 19 and 20 need facing left, with the player's left side less than one width
                // past the trigger's left edge. Any other case still returns true.
                if(spsmalway[i].i_mapobstacle_type == 5)
                {
                    if((spsmalway[i].i_npc_index >= 3 && spsmalway[i].i_npc_index <= 5 || spsmalway[i].i_npc_index == 7 || spsmalway[i].i_npc_index == 9 || spsmalway[i].i_npc_index == 12 || spsmalway[i].i_npc_index == 13 || spsmalway[i].i_npc_index == 17 || spsmalway[i].i_npc_index == 18) && mPlayer.i_direction == 0)
                        enterDoor(spsmalway[i].i_npc_index);
                    else
                    if((spsmalway[i].i_npc_index == 15 || spsmalway[i].i_npc_index == 16) && mPlayer.i_direction == 3 && (spsmalway[i].i_gp_frame_x + spsmalway[i].i_gp_image_width) - mPlayer.i_gp_frame_x - i_main_map_x < mPlayer.i_gp_frame_width * 2)
                        enterDoor(spsmalway[i].i_npc_index);
                    else
                    if((spsmalway[i].i_npc_index == 11 || spsmalway[i].i_npc_index == 19 || spsmalway[i].i_npc_index == 20) && mPlayer.i_direction == 1 && (mPlayer.i_gp_frame_x + i_main_map_x) - spsmalway[i].i_gp_frame_x < mPlayer.i_gp_frame_width)
                        enterDoor(spsmalway[i].i_npc_index);
                    return true;
                }
                // Staircases react only when the player's top is no lower than the stair's bottom
                // minus his height: with a stair bottom at 440 and height 24, a top at map y 416
                // passes and 417 is skipped.
                if(mPlayer.i_gp_frame_y + i_main_map_y > (spsmalway[i].i_gp_frame_y + spsmalway[i].i_gp_image_height) - mPlayer.i_gp_frame_height)
                    continue;
                // The type picks the stair mode (11 gives 1, 12 gives 2, 15 gives 3, 14 gives 4),
                // and only while walking freely. A blocked staircase instead opens the
                // disused-stairs message and raises b_stairs_message, which is cleared when that
                // message is closed.
                switch(spsmalway[i].i_mapobstacle_type)
                {
                default:
                    break;

                case 11:
                    if(i_player_action == 0)
                        if(!spsmalway[i].b_stairs_blocked)
                            i_player_action = 1;
                        else
                        {
                            show_string = true;
                            showstring = new TextLabel(this, "These stairs have not been used for so long. Cannot be passed from here!");
                            b_stairs_message = true;
                        }
                    break;

                case 12:
                    if(i_player_action == 0)
                        if(!spsmalway[i].b_stairs_blocked)
                            i_player_action = 2;
                        else
                        {
                            show_string = true;
                            showstring = new TextLabel(this, "These stairs have not been used for so long. Cannot be passed from here!");
                            b_stairs_message = true;
                        }
                    break;

                case 14:
                    if(i_player_action == 0)
                        if(!spsmalway[i].b_stairs_blocked)
                            i_player_action = 4;
                        else
                        {
                            show_string = true;
                            showstring = new TextLabel(this, "These stairs have not been used for so long. Cannot be passed from here!");
                            b_stairs_message = true;
                        }
                    break;

                case 15:
                    if(i_player_action == 0)
                        if(!spsmalway[i].b_stairs_blocked)
                            i_player_action = 3;
                        else
                        {
                            show_string = true;
                            showstring = new TextLabel(this, "These stairs have not been used for so long. Cannot be passed from here!");
                            b_stairs_message = true;
                        }
                    break;
                }
            }
            
        }

        return false;
    }

    public final boolean collides_with_enemy(Enemy enemy)
    {
        // Overlap in map pixels between the player (screen position plus scroll) and the enemy's
        // x, y, bodyWidth and bodyHeight; edges that only meet count as touching.
        if(mPlayer.i_gp_frame_x + mPlayer.i_gp_frame_width + i_main_map_x >= enemy.x && mPlayer.i_gp_frame_x + i_main_map_x <= enemy.x + enemy.bodyWidth && mPlayer.i_gp_frame_y + mPlayer.i_gp_frame_height + i_main_map_y >= enemy.y && mPlayer.i_gp_frame_y + i_main_map_y <= enemy.y + enemy.bodyHeight)
            return true;
        return false;
    }

    public final boolean find_enemy_collision()
    {
        // Returns at the first living enemy touched, so with two overlapping the lower index wins
        // and is stored in i_hit_enemy_index. While the player is invincible, no enemy can match.
        for(int i = 0; i < enemy.length; i++)
            if(enemy[i].hp > 0 && !mPlayer.b_gp_invincible)
                if(collides_with_enemy(enemy[i]))
                {
                    i_hit_enemy_index = i;
                    return true;
                }
        
        return false;
    }

    public final void playMusic(String file_name)
    {
        // Acts only when b_music_playing is false: stops the host's current music, starts the MIDI
        // file and sets the flag, so later calls with the same or another name do nothing until a
        // transition clears the flag.
        if(!b_music_playing)
        {
            host.stopMusic();
            host.playMidi(file_name);
            b_music_playing = true;
        }
    }
}
