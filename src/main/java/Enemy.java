/*
 * Models one roaming monster. The constructor cuts its animation frames from sprite sheets chosen
 * by type, then sets its stats. On each game tick, update moves it one step in its current
 * direction. A blocked step, either an on-screen wall overlap or leaving the patrol box around its
 * spawn point, sets needsTurn instead of moving, and chooseDirection then draws a new direction.
 * draw renders the fire frame for frameIndex, shifted by the map scroll offset held in the shared
 * GameMapScreen. Enemies can also be built empty and filled from a template with CopyOtherSprite
 * and SetMonsterFrameXY.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy {
   
    public GameMapScreen game;//游戏引用
    /**
    存储加载的怪物图片
    */
    public Image sheet,fireSheet;
    /**
     * For types 0 to 7, frames holds three body images; for type 8 it holds nine. For every type 0
     * to 8, fireFrames holds three 17x35 images, the same size as bodyWidth and bodyHeight.
     */
    public Image[] frames,fireFrames;
    //怪物当前血量
    public int hp;
    //怪物的攻击力
    public int attack;
    //怪物的名字
    public String name;
    //怪物类型
    public int type;
    //怪物状态
    public int state;
    //怪物下一个状态
    public int nextState;
    //怪物最大血量
    public int maxHp;
    //怪物的速度
    public int speed,rangeY,rangeX;
 
    //怪物位置、当前动画帧与出生点
    public int x,y,frameIndex,spawnY,spawnX;
    //怪物身体的宽高
    public int bodyWidth,bodyHeight;
    //随机数生成器
    public Random random;
    //怪物是否需要转身
    public boolean needsTurn;
    //怪物的命中率（百分比）
    public int hitChance;
    /**
     * Leaves every field at its default, with null images, game and random. CopyOtherSprite must
     * fill them before update or draw is called.
     */
    public Enemy() {
        
    }
    /**
     * 
     * @param g 游戏画布基类
     * @param Type 怪物类型
     */
    public Enemy(GameMapScreen g,int Type) {
        // game is assigned before init because setupStats reads game.random.
        game = g;
        type = Type;
        init();
        //设置怪物属性
    }
    

    private void init() {
        loadImages();
        setupStats();
    }
	/**
	 * Every type gets the 17x35 collision body, a 50-pixel patrol reach on each axis and a speed
	 * of 2 pixels per tick; only the switch below varies by type.
	 */
	private void setupStats(){
        bodyWidth =17;
        bodyHeight=35;
        // The generator is taken from the game rather than created here, so enemies built this way
        // draw from one shared sequence.
        random=game.random;
        rangeX=50;
        rangeY=50;
        speed=2;
        //根据怪物类型设置怪物参数
		switch (type) {
		case 0:
		    hp=3;
		    attack=1;
		    hitChance=60;
		    this.name="Zombies";
			break;
		case 1:
		    hp=4;
		    attack=2;
		    hitChance=60;
		    this.name="Wraith";
			break;
		case 2:
		    hp=-1;
		    attack=1;
		    hitChance=60;
		    this.name="Water Monster";
			
			break;
		case 3:
		    hp=6;
		    attack=2;
		    hitChance=70;
		    this.name="Gypsum Monster";
			
			break;
		case 4:
			hp=6;
			attack=2;
			hitChance=70;
			this.name="Pollution Monster";
		    break;
		case 5:
			hp=6;
			attack=2;
			hitChance=70;
			this.name="Sample Monster";
		    break;
		case 6:
			hp=10;
			attack=2;
			hitChance=60;
			this.name="Ghost";
		    break;
		case 7:
			hp=20;
			attack=2;
			hitChance=70;
			this.name="Advanced Ghost";
		    break;
		case 8:
			hp=20;
			attack=3;
			hitChance=70;
			break;
			
		// An unknown type leaves hp and attack at 0 and name null.
		default:
			break;
		}
		maxHp=hp;
	}
    /**
     * Each case loads one body sheet and cuts equal-width frames from left to right, with frame i
     * starting at i times the frame width; for type 1 that gives x = 0, 63 and 126, each 63x73.
     * Fire frames come from 17-pixel columns of the shared fire.png. Types 0 to 2 take columns 0
     * to 2, types 3 to 7 take columns 3 to 5, and type 8 takes columns 6 to 8.
     */
    private void loadImages() {
        try {
			//根据怪物类型加载对应怪物的图片
        	switch (type) {
        	case 0:
        		sheet = Image.createImage("/enemy/js.png");
            	frames = new Image[3];
            	for (int i = 0; i < frames.length ; i++) {
        			frames[i] = Image.createImage(sheet,57*i,0,57,69,0);
        		}
            	fireSheet = Image.createImage("/enemy/fire.png");
            	fireFrames = new Image[3];
            	for (int i = 0; i < 3 ; i++) {
            		fireFrames[i] = Image.createImage(fireSheet,17*i,0,17,35,0);
        		}
        		break;
        
        	case 1:
        		sheet = Image.createImage("/enemy/yl.png");
            	frames = new Image[3];
            	for (int i = 0; i < frames.length ; i++) {
        			frames[i] = Image.createImage(sheet,63*i,0,63,73,0);
        		}
            	fireSheet = Image.createImage("/enemy/fire.png");
            	fireFrames = new Image[3];
            	for (int i = 0; i < 3 ; i++) {
            		fireFrames[i] = Image.createImage(fireSheet,17*i,0,17,35,0);
        		}
        		break;
        		case 2:
            		sheet = Image.createImage("/enemy/sg.png");
                	frames = new Image[3];
                	for (int i = 0; i < frames.length ; i++) {
            			frames[i] = Image.createImage(sheet,40*i,0,40,57,0);
            		}
                	fireSheet = Image.createImage("/enemy/fire.png");
                	fireFrames = new Image[3];
                	for (int i = 0; i < 3 ; i++) {
                		fireFrames[i] = Image.createImage(fireSheet,17*i,0,17,35,0);
            		}
            		break;
            	case 3:
            		sheet = Image.createImage("/enemy/sgg.png");
                	frames = new Image[3];
                	for (int i = 0; i < frames.length ; i++) {
            			frames[i] = Image.createImage(sheet,35*i,0,35,89,0);
            		}
                	fireSheet = Image.createImage("/enemy/fire.png");
                	fireFrames = new Image[3];
                	for (int i = 0; i < 3 ; i++) {
                		// 17*(i+3) gives x offsets 51, 68 and 85, which is the second group of
                		// fire frames.
                		fireFrames[i] = Image.createImage(fireSheet,17*(i+3),0,17,35,0);
            		}
            		break;
            	case 4:
                	sheet = Image.createImage("/enemy/wrg.png");
                    	frames = new Image[3];
                    	for (int i = 0; i < frames.length ; i++) {
                			frames[i] = Image.createImage(sheet,75*i,0,75,75,0);
                		}
                    	fireSheet = Image.createImage("/enemy/fire.png");
                    	fireFrames = new Image[3];
                    	for (int i = 0; i < 3 ; i++) {
                    		fireFrames[i] = Image.createImage(fireSheet,17*(i+3),0,17,35,0);
                		}
                		break;
                case 5:
                		sheet = Image.createImage("/enemy/bbg.png");
                    	frames = new Image[3];
                    	for (int i = 0; i < frames.length ; i++) {
                			frames[i] = Image.createImage(sheet,65*i,0,65,80,0);
                		}
                    	fireSheet = Image.createImage("/enemy/fire.png");
                    	fireFrames = new Image[3];
                    	for (int i = 0; i < 3 ; i++) {
                    		fireFrames[i] = Image.createImage(fireSheet,17*(i+3),0,17,35,0);
                		}
                		break;
                case 6:
                		sheet = Image.createImage("/enemy/el.png");
                    	frames = new Image[3];
                    	for (int i = 0; i < frames.length ; i++) {
                			frames[i] = Image.createImage(sheet,46*i,0,46,89,0);
                		}
                    	fireSheet = Image.createImage("/enemy/fire.png");
                    	fireFrames = new Image[3];
                    	for (int i = 0; i < 3 ; i++) {
                    		fireFrames[i] = Image.createImage(fireSheet,17*(i+3),0,17,35,0);
                		}
                		break;
               case 7:
            		sheet = Image.createImage("/enemy/gjel.png");
                	frames = new Image[3];
                	for (int i = 0; i < frames.length ; i++) {
            			frames[i] = Image.createImage(sheet,79*i,0,79,87,0);
            		}
                	fireSheet = Image.createImage("/enemy/fire.png");
                	fireFrames = new Image[3];
                	for (int i = 0; i < 3 ; i++) {
                		fireFrames[i] = Image.createImage(fireSheet,17*(i+3),0,17,35,0);
            		}
            		break;
                case 8:
                	sheet=Image.createImage("/enemy/zjel_eg.png");
                	// Type 8 packs nine frames from three sheets, three per sheet, and each sheet
                	// has its own frame size: 93x99, then 91x76, then 42x78. sheet is reassigned
                	// between the groups.
                	frames = new Image[9];
                	for (int i = 0; i < 3; i++) {
                        frames[i] = Image.createImage(sheet, i * 93, 0, 93, 99, 0);
                    }sheet=Image.createImage("/enemy/zjel_yl.png");
                    for (int i = 3; i < 6; i++) {
                        frames[i] = Image.createImage(sheet, (i - 3) * 91, 0, 91, 76, 0);
                    }
                    sheet=Image.createImage("/enemy/zjel_xs.png");
                    for (int i = 6; i < 9; i++) {
                        frames[i] = Image.createImage(sheet, (i - 6) * 42, 0, 42, 78, 0);
                    }
                    //火焰
                    fireSheet = Image.createImage("/enemy/fire.png");
                	fireFrames = new Image[3];
                	for (int i = 0; i < 3 ; i++) {
                		fireFrames[i] = Image.createImage(fireSheet,17*(i+6),0,17,35,0);
            		}
        			break;
			default:
				break;
			}
		} catch (IOException e) {
			System.out.println("加载怪物图片资源出错");
		}
		// The whole sheets are dropped once the frames are cut, so only the cut images stay
		// referenced from this object.
		sheet = null;
		fireSheet=null;
    }

    //绘制方法
    public final void draw(Graphics g) {
    	//绘制火焰
    	g.drawImage(fireFrames[frameIndex], x - game.i_main_map_x, y - game.i_main_map_y,0);
    	
    }
    
    //敌人 update 方法​（不同 state = 移动 方向​）
    public final void update() {
        // States 0 to 3 are up, down, left and right. Each tick tries one step, then
        // chooseDirection reacts if that step was blocked, so a blocked enemy stands still for
        // that tick. Any other state leaves the enemy idle.
        switch (this.state) {
            case 0:
                // 向上移动​
                this.moveUp();
                this.chooseDirection();
                return;
            case 1:
                // 向下移动​
                this.moveDown();
                this.chooseDirection();
                return;
            case 2:
                // 向左移动​
                this.moveLeft();
                this.chooseDirection();
                return;
            case 3:
                // 向右移动​
                this.moveRight();
                this.chooseDirection();
                return;
            default:
                return;
        }
    }
  
    //向右移动
	private void moveRight() {
		// The step is checked before it is taken: a wall overlap or leaving the patrol box at x +
		// speed sets needsTurn and leaves x unchanged. On success frameIndex cycles 0, 1, 2, 0, so
		// the animation advances only while the enemy actually moves. The other three move methods
		// follow the same pattern.
		if (this.collidesWithObstacle(this.speed, 0) || this.isAtBoundary(this.speed, 0)) {
            this.needsTurn = true;
        } else {
            this.x = this.x + this.speed;
            frameIndex++;
            if (frameIndex > 2) {
                frameIndex = 0;
            }
        }
	}
    //向左移动
	private void moveLeft() {
		if (this.collidesWithObstacle(-this.speed, 0) || this.isAtBoundary(-this.speed, 0)) {
            this.needsTurn = true;
        } else {
            this.x -= this.speed; 
            frameIndex++;
            if (frameIndex > 2) {
                frameIndex = 0;
            }
        }
	}
	//向下移动
	private void moveDown() {

		if (this.collidesWithObstacle(0, this.speed) || this.isAtBoundary(0, this.speed)) {
            this.needsTurn = true;
        } else {
            this.y += this.speed;
            frameIndex++;
            if (frameIndex > 2) {
                frameIndex = 0;
            }
        }
	}
	//向上移动
	private void moveUp() {
		if (collidesWithObstacle(0, -this.speed) || this.isAtBoundary(0, -this.speed)) {
			this.needsTurn = true;
        } else {
        	this.y-=this.speed;
			frameIndex++;
            if (frameIndex > 2) {
                frameIndex = 0;
            }
        }
	}
    //选择方向
	public final void chooseDirection() {
    	// Does nothing unless a blocked step set needsTurn. It keeps drawing until the result
    	// differs from the current state, so the enemy never picks again the direction it was
    	// blocked in.
    	while (needsTurn) {
    		// The unsigned shift clears the sign bit, so the remainder is 0 to 3 and never
    		// negative; with a plain %, nextInt() = -7 would give -3.
    		nextState = (random.nextInt() >>> 1) % 4;
    		if (state != nextState) {
    			state = nextState;
    			needsTurn = false;
            }
        }
    }
	//是否撞墙
    public final boolean collidesWithObstacle(int moveX, int moveY) {
        // Tests the body rectangle moved by (moveX, moveY) against each entry of game.spsmalway.
        // Only obstacles that isOnScreen accepts and whose i_mapobstacle_type is 1 count. The test
        // uses >= and <=, so rectangles that only touch at an edge count as a hit. While needsTurn
        // is set, nothing matches and the result is false.
        for (int i = 0; i < game.spsmalway.length; i++) {
            if (game.isOnScreen(game.spsmalway[i]) && !needsTurn && game.spsmalway[i].i_mapobstacle_type == 1 && x + moveX + bodyWidth >= game.spsmalway[i].i_gp_frame_x && x + moveX <= game.spsmalway[i].i_gp_frame_x + game.spsmalway[i].i_gp_image_width && y + moveY + bodyHeight >= game.spsmalway[i].i_gp_frame_y && y + moveY <= game.spsmalway[i].i_gp_frame_y + game.spsmalway[i].i_gp_image_height) {
                return true;
            }
        }
        return false;
    }
    //是否超出游动范围
    public final boolean isAtBoundary(int moveX, int moveY) {
        // The limit tested depends on state, not on the sign of the deltas, so callers pass a
        // delta that matches state; moveX is reused to hold the edge position. Up and left compare
        // the top or left edge with spawn minus range, and down and right compare the bottom or
        // right edge with spawn plus range. Example: spawnY 100, rangeY 50, state 0, y 52, speed 2
        // gives 52 - 2 = 50 <= 50, so the step is refused.
        switch (this.state) {
            case 0:
                moveX = this.y + moveY;
                if (moveX <= this.spawnY - this.rangeY) {
                    return true;
                }
                break;
            case 1:
                // The bottom edge is used so the whole 35-pixel body stays within spawnY + rangeY;
                // with spawnY 100, y 113 and speed 2, 113 + 35 + 2 = 150 reaches the limit.
                moveX = (this.y + this.bodyHeight) + moveY;
                if (moveX >= this.spawnY + this.rangeY) {
                    return true;
                }
                break;
            case 2:
                moveX += this.x;
                if (moveX <= this.spawnX - this.rangeX) {
                    return true;
                }
                break;
            case 3:
                moveX = (this.x + this.bodyWidth) + moveX;
                if (moveX >= this.spawnX + this.rangeX) {
                    return true;
                }
                break;
        }
        return false;
    }

    //复制
    public final void CopyOtherSprite(Enemy enemy) {
        // Copies type, stats, patrol reach, game, generator and frame arrays; the arrays are
        // shared by reference. Position, spawn point, frameIndex, needsTurn and nextState are not
        // copied, so SetMonsterFrameXY places the copy afterwards.
        this.type = enemy.type;
        this.rangeY = enemy.rangeY;
        this.rangeX = enemy.rangeX;
        this.name = enemy.name;
        this.game = enemy.game;
        this.random = enemy.random;
        this.state = enemy.state;
        this.attack = enemy.attack;
        this.hp = enemy.hp;
        this.maxHp = enemy.maxHp;
        this.frames = enemy.frames;
        this.speed = enemy.speed;
        bodyHeight =enemy.bodyHeight;
        bodyWidth=enemy.bodyWidth;
        hitChance=enemy.hitChance;
        fireFrames=enemy.fireFrames;
       
    }
    // 设置位置
    public final void SetMonsterFrameXY(int x, int y) {
        // Setting the spawn point too moves the patrol box along with the enemy.
        this.x = x;
        this.y = y;
        this.spawnX = x;
        this.spawnY = y;
    }
    //是否为地面类型
    public final boolean isGroundType() {
        // Types 2, 7 and 8 match neither this check nor isFlyingType.
        return this.type == 0 || (this.type >= 3 && this.type <= 5);
    }
    //是否为飞行类型
    public final boolean isFlyingType() {
        return this.type == 1 || this.type == 6;
    }
    //是否为高级类型Boss
    public final boolean isAdvancedGhost() {
        return this.type==7;
    }

}
