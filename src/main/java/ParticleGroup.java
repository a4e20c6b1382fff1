/*
 * Builds, moves and draws one burst of particles fired by a sprite's skill. The constructor takes
 * the owner's skill ID, picks that skill's shared frame set from skillImgs, then init fills par
 * according to the skill, the owner's level and its facing. Each call to move advances every live
 * particle, counts the times tick and applies hits, to on-screen sprites when the owner's type is
 * 1 and to game.role otherwise. paint and drawBlending then draw the live particles, with paint
 * using times to choose frames and wrapping it. Once every particle's life is spent, move marks
 * the group dead and drops its arrays.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ParticleGroup {
	public static final byte ROUND_BULLET = 0;
	public static final byte RECT_BULLET = 1;
	/**
	 * Direction code from 1 to 16, read from the owner's currentDir in init; paint overwrites it
	 * for skills 4, 5 and 7.
	 */
	byte way;
	Particle par[];
	Image img[];
	/**
	 * Index i holds direction i+1, so ways[d - 1] is d itself and ways[d + 7] is d + 8.
	 */
	byte ways[] = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16};
	byte type;
	/**
	 * Tick counter raised once per move call; paint wraps it back to 0 so it stays within each
	 * skill's frame count.
	 */
	int times;
	int skillID;
	Sprite own;
	 /**
	  * Cosine values scaled by 1000 at 15-degree steps, 24 entries for a full turn; sinA below
	  * matches it entry for entry.
	  */
	 int cosA[] = { 1000, 966, 866, 707, 500, 256, 0,
     -256, -500, -707, -866, -966, -1000, 
     -966, -866, -707, -500, -256, 0, 
     256, 500, 707, 866, 966 ,};		    
 int sinA[] = { 0, 256, 500, 707, 866, 966, 1000, 
 		966, 866, 707, 500, 256, 0 , -256, 
 		-500, -707, -866, -966, -1000, -966, 
 		-866, -707, -500, -256             } ;
	static int[] skillW = { 21, 18, 18, 21, 26, 10};
	static int[] skillH = { 26, 42, 18, 22, 26, 10 };
	/**
	 * Set by move once all particles are spent; move, paint and drawBlending return at once when
	 * it is true.
	 */
	boolean isDead;
	Game game;

	public ParticleGroup(byte parType, Sprite ownSpr, Game tgame, int x, int y) {
		type = parType;
		own = ownSpr;
		game = tgame;
		isDead = false;
		skillID = own.skillID;
		// Skill IDs 2 to 7 map to rows 0 to 5 of the static table, so skill 4 uses skillImgs[2];
		// any other ID leaves img null.
		if( skillID >= 2 && skillID <= 7 && img == null )
		{
		img = skillImgs[skillID - 2];
		}
		// init reads own, game and skillID, so it must run after they are set.
		init(x, y);
	}
	 public Particle createParticleFlowDown()	    
	    {
	     	Particle p = new Particle();
		// nextInt() % 40 can be negative, so each offset falls in -39..39 around the owner; y also
		// subtracts the owner's own.y.
		p.x = own.mapx + (XCanvas.rnd.nextInt() % 40 );
		p.y = own.mapy - own.y+ (XCanvas.rnd.nextInt() % 40 ) + 10 ;
		
		// vx is -1, 0 or 1, so drops drift slightly while falling 5 per tick for 36 ticks.
		p.vx = (XCanvas.rnd.nextInt() % 2) ;
		p.vy = 5;
		p.vyacc = 0;
		p.life = 36;
		p.decay = 0;
	    return p;	    
	    }
	 public Particle createButterFly()	    
	    {
	     	Particle p = new Particle();
		// Starts on the owner with no velocity; for skill 5, paint repositions it on a circle each
		// frame, and its 72-tick life matches paint's 72-tick wrap.
		p.x = own.mapx ;
		p.y = own.mapy ;
		p.vx = 0 ;
		p.vy = 0 ;
		p.vyacc = 0;
		p.life = 72;
		p.decay = 0;
	    return p;	    
	    }
	 /**
	  * Sets a velocity for direction cway and places the particle at the owner plus the given
	  * offset, with a 20-tick life. With speed 4, integer division gives 8 per tick on straight
	  * directions, 5 on each axis for 5 to 8 (28/5 truncates to 5, -28/5 to -5), and 3 and 7 for 9
	  * to 16 (16/5 and 36/5).
	  */
	 public Particle createParticle(int cway,int x,int y)
	 {
	     int vy =0;
	     int vx =0;
	     Particle p = new Particle();
	     int speed = 4;
	     // directions 1-4 are straight, 5-16 are diagonal at scaled speeds
	     switch(cway)
	     {
	     	case 1:
	     		vx = 0;
	     		vy = speed * 2;
	     		// Vertical shots drop the y offset and horizontal ones the x offset, so straight
	     		// shots keep only the cross-axis offset.
	     		y = 0;
	     		break;
	     	case 2:
	     		vx = -speed * 2;
	     		vy = 0;
	     		x = 0;
	     	break;
	     	case 3:
	     		vx = 0;
	     		vy = -speed * 2;
	     		y = 0;
	     		break;
	     	case 4:
	     		vx = speed * 2;
	     		vy = 0;
	     		x = 0;
	     		break;
	     	case 5:
	     		vx = -speed * 7 /5;
	     		vy = -speed * 7 / 5;
	     		 // Cases 5, 8, 9, 11, 13 and 15 mirror the given x offset; the other diagonals
	     		 // keep it as passed.
	     		 x = -x;
	     		 break;
	     	case 6:
	     		vx = speed * 7 / 5;
	     		vy = -speed * 7 / 5;
	     		break;
	     	case 7:
	     		vx = -speed * 7 / 5;
	     		vy = speed * 7 /5;
	     		break;
	     	case 8:
	     		vx = speed * 7 / 5;
	     		vy = speed * 7 / 5;
	     		x =  -x;
	     		break;
	     	case 9:
	     		vx = -speed * 4 /5;
	     		vy = speed * 9 / 5;
	     		x = -x;
	     		break;
	     	case 10:
	     		vx = -speed * 9 / 5;
	     		vy = -speed * 4 / 5;
	     		break;
	     	case 11:
	     		vx = speed * 4 / 5;
	     		vy = -speed * 9 / 5;
	     		x = -x;
	     		break;
	     	case 12:
	     		vx = speed * 9 / 5;
	     		vy = speed * 4 / 5;
	     		break;
	     	case 13:
	     		vx = -speed * 9 / 5;
	     		vy = speed * 4 / 5;
	     		x = -x;
	     		break;
	     	case 14:
	     		vx = -speed * 4 /5;
	     		vy = -speed * 9 / 5;
	     		break;
	     	case 15:
	     		vx = speed * 9 / 5;
	     		vy = -speed * 4 /5;
	     		x = -x;
	     		break;
	     	case 16:
	     		vx = speed * 4 / 5;
	     		vy = speed * 9 / 5;
	     		break;	    		    		    		    					     						 
	     }
	     	p.x = own.mapx + x;
  		p.y = own.mapy + y;
  		p.vx = vx;
  		p.vy = vy;
  		p.vyacc = 0;
  		p.life = 20;
  		p.decay = 0;
	     return p;
	 }

	/**
	 * way is taken before the switch because skills 2 and 6 aim their shots along it.
	 */
	private void init(int x, int y) {
		way = own.currentDir;
		// Skill -1 is a debris spray: ten particles whose velocities are in 1/200 units. nextInt()
		// % 7 gives -6..6, so vx and vy fall in -1200..1200, which move turns into -6..6 pixels
		// per tick. decay, 0..3, is the side of the square paint draws.
		if( skillID == -1 )
	    {    
		par = new Particle[10];
		for (int i = 0; i < 10; i++) {
			par[i] = new Particle();
			par[i].x = x + (game.rnd.nextInt()%5);
			par[i].y = y + (game.rnd.nextInt()%5);
			par[i].vx = (game.rnd.nextInt()%7)*200;
			par[i].vy = (game.rnd.nextInt()%7)*200;
			par[i].vyacc = 100;
			par[i].life = 6;
			par[i].decay = Math.abs((game.rnd.nextInt()))%4 ;
		}
	    }
	    else
	    {
	    switch(skillID)
	    {
	        case 2:
	    	    par = new Particle[1];
	    	    par[0] = createParticle(way,0,10);
	    	   way = own.currentDir;
	        break;
	        case 3:
	        {
	            // Skill 3 fires two shots along the facing up to level 5, a three-way fan up to
	            // level 15 and five shots above that. At facing 2 the fan uses ways[9], ways[1]
	            // and ways[12], that is directions 10, 2 and 13; at facing 1 it uses 9, 1 and 16.
	            if(own.level<=5)
	            {
	                par = new Particle[2];
	                par[0] = createParticle(way,-5,0);
	                par[1] = createParticle(way,2,5);
	            }
	            else if(own.level <=15)
	            {
	                par = new Particle[3];
	                // Facings above 8 match no branch and leave the slots null, which move and
	                // paint skip.
	                if(own.currentDir == 1)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 7],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 14],0,0);
	                } else
	                if(own.currentDir <= 4)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 7],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 10],0,0);
	                } else
	                if(own.currentDir <= 6)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 4],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 8],0,0);
	                } else
	                if(own.currentDir == 7)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 1],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 5],0,0);
	                } else
	                if(own.currentDir == 8)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 3],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 7],0,0);
	                }
	            } else
	            {
	                // The five-shot spread adds two more directions to the fan; at facing 1 it
	                // adds ways[6] and ways[7], directions 7 and 8.
	                par = new Particle[5];
	                if(own.currentDir == 1)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 7],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 14],0,0);
	                    par[3] = createParticle(ways[own.currentDir + 5],0,0);
	                    par[4] = createParticle(ways[own.currentDir + 6],0,0);
	                } else
	                if(own.currentDir <= 4)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 7],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 10],0,0);
	                    if(own.currentDir == 2)
	                    {
	                        par[3] = createParticle(ways[own.currentDir + 2],0,0);
	                        par[4] = createParticle(ways[own.currentDir + 4],0,0);
	                    } else
	                    if(own.currentDir == 3)
	                    {
	                        par[3] = createParticle(ways[own.currentDir + 1],0,0);
	                        par[4] = createParticle(ways[own.currentDir + 2],0,0);
	                    } else
	                    if(own.currentDir == 4)
	                    {
	                        par[3] = createParticle(ways[own.currentDir + 1],0,0);
	                        par[4] = createParticle(ways[own.currentDir + 3],0,0);
	                    }
	                } else
	                if(own.currentDir <= 6)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 4],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 8],0,0);
	                    par[3] = createParticle(ways[own.currentDir - 4],0,0);
	                    par[4] = createParticle(ways[own.currentDir - 3],0,0);
	                } else
	                if(own.currentDir == 7)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 1],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 5],0,0);
	                    par[3] = createParticle(ways[own.currentDir - 6],0,0);
	                    par[4] = createParticle(ways[own.currentDir - 7],0,0);
	                } else
	                if(own.currentDir == 8)
	                {
	                    par[0] = createParticle(ways[own.currentDir + 3],0,0);
	                    par[1] = createParticle(ways[own.currentDir - 1],0,0);
	                    par[2] = createParticle(ways[own.currentDir + 7],0,0);
	                    par[3] = createParticle(ways[own.currentDir - 8],0,0);
	                    par[4] = createParticle(ways[own.currentDir - 5],0,0);
	                }
	            }
	        }
	        break;
	        case 4:
	        {    if( own.level <= 7 )
	        	{
	        	par = new Particle[3];
	        		for (int i = 0; i < 3; i++) {
	        			par[i] = createParticleFlowDown();
	        		}
	            }
	        	else if( own.level <=20)
	        	{
	        		par = new Particle[6];
	        		for (int i = 0; i <6; i++) {
	        			par[i] = createParticleFlowDown();
	        		}
	        	}
	        	else
	        	{
	        		par = new Particle[9];
	        		for (int i = 0; i < 9; i++) {
	        			par[i] = createParticleFlowDown();
	        		}
	        	}
	        }
	        break;
	        case 5:
	        	par = new Particle[1];
	        	par[0] = createButterFly();
	        break;
	        case 6:
	    	    par = new Particle[2];
	    	    // Two shots along the facing, offset by (-12, 12) and (12, -12) from the owner.
	    	    par[0] = createParticle(way,-12,12);
	    	    par[1] = createParticle(way,12,-12);
	        break;
	        case 7:
        	    // One shot per direction 1 to 16, giving a full ring.
        	    par = new Particle[16];
        	for (int i = 0; i < 16; i++) 
        	{
        	  par[i] = createParticle(ways[i],0,0);   	    
        	}
	        break;
	    }
	    }
	}

	public void move() {
		if (isDead) {
			return;
		}		
		// times advances even when par is null or empty.
		times++;
		int plen;
		int dead = 0;
		if( par == null )return;
		plen = par.length;
		if (plen <= 0) {
			return;
		}
		Sprite spr = null;
		int vslen = 0;
		for (int i = 0; i < plen; i++) {
			if (par[i] == null) {
				continue;
			}
			if (par[i].life > 0) {
			    if( skillID == -1 )
			    {
        			// Debris positions take velocity divided by 200. a is 0..19 with 0 turned into
        			// 1, so gravity adds 100/a, between 5 and 100, to vy each tick.
        			par[i].x += par[i].vx / 200;
        			par[i].y += par[i].vy / 200;
        			int a = (Math.abs((game.rnd.nextInt()))+1)%20;
					if( a == 0)
					{
					    a = 1;
					}
        			par[i].vy += par[i].vyacc/a;
        			par[i].life--;	
			    }
			    else
			    {			    
        			par[i].x += par[i].vx;
        			par[i].y += par[i].vy;
        
        			par[i].life--;
        			// Owner type 1 tests the particle against sprites from index 1 of vSprite
        			// onward, and only those on screen.
        			if (own.type == 1) {
        				vslen = game.vSprite.size();
        				for (int k = 1; k < vslen; k++) {
        					spr = (Sprite) game.vSprite.elementAt(k);
        					if (!game.isSpriteAtScreen(spr)) {
        						continue;
        					}
        					// Collisions count only in play. The probe point is the
        					// particle's image centre, using frame 0's size.
        					if ( game.state == Game.STATE_PLAY
        							&& spr.collisionAll(par[i].x + img[0].getWidth() / 2,
        									par[i].y + img[0].getHeight() / 2)) {
        						// odd is 1..100, so role.odds works as a percent chance; with odds
        						// 30 about 30 hits in 100 do damage, equal to the skill bonus plus
        						// a tenth of role.maxMp.
        						int odd = Math.abs((game.rnd.nextInt() % 100)) + 1;
        						if( odd<=game.role.odds){
        							spr.hp -= this.game.getSkillParamUp( skillID )+game.role.maxMp/10;
        						}
        						// Skill 5 loses only 5 life per hit so it can strike again; any
        						// other skill's particle is used up.
        						if (skillID == 5) {
        							par[i].life -= 5;
        						} else {
        							par[i].life = 0;
        						}
        						if (spr.attack > 0) {
        							spr.showBlood();
        						}
        						if (spr.hp <= 0) {
        							game.killNpc(spr, spr.ID);
        						}
        						// A particle hits at most one sprite per tick.
        						break;
        					}
        				}
        			} else if (game.role.collisionAll(par[i].x + img[0].getWidth()
        					/ 2, par[i].y + img[0].getHeight() / 2)) {
        				// abs(nextInt() % 100) is 0..99, so the test passes for 81 of 100 values.
        				// Damage is a fifth of the owner's attack for skill 1 and half otherwise,
        				// and only a landed hit uses up the particle.
        				if (Math.abs((game.rnd.nextInt() % 100)) <= 80) {
        					if (own.skillID == 1) 
        					{
        					    game.role.hp -= own.attack/5;
        					}
        					else
        					{
	        					game.role.hp -= own.attack / 2;
        					}
        					par[i].life = 0;
        				}
        				// Runs on every contact, whether or not damage landed.
        				game.checkRoleDead();
        				break;
        			}
			    }
			} else {
				dead++;
			}
		}
		// dead counts only non-null particles whose life is spent.
		if (dead >= plen) {
			isDead = true;
			img = null;
			par = null;
		}
	}

    
	/**
	 * Six frame arrays, indexed by skillID - 2; paint treats each array's length as four equal
	 * facing blocks.
	 */
	public static Image skillImgs[][] = new Image[6][1];

	 
	/**
	 * mx and my shift map coordinates to the screen. Any exception thrown while drawing ends this
	 * call for the remaining particles.
	 */
	public void paint(Graphics g, int mx, int my) {
		if( par == null || isDead )return;
		int plen;
		int dirAngle=0;
		int offx = 5, offy = 5;
		try {
			plen = par.length;
			for (int i = 0; i < plen; i++) {
				if( par[i] == null || par[i].life<=0)continue;
				System.out.println("^^^^^^^^^^^++++++++++++^^^^^^^^^^^^^^^^@@@@@@@@===="+this.skillID);
                if( this.skillID == -1 )
                {
        		    // Debris is drawn as a red square whose side is the particle's decay.
        		    g.setColor( 0xff0000 );
        		    g.fillRect( par[i].x+mx, par[i].y+my, par[i].decay, par[i].decay );
                }
                else if( this.skillID > 1 )
                {

    				int frame = 0;
                    // Skills 5 and 7 take the facing from the particle's index, and skill 4 always
                    // uses facing 3.
                    if(this.skillID==7)
                    {
                    way = ways[i];
                    }
                    if(this.skillID==5)
                    {
                    way = ways[i];
                    }
                    if( this.skillID==4)
    				{	way = 3;}
    				// Straight facings map to 180, 90, 0 and 270; the diagonals repeat that cycle
    				// in groups of four.
    				switch (way) {
    				case 1:
    					dirAngle = 180 ;
    					break;
    				case 2:
    					dirAngle = 90 ;
    					break;
    				case 3:
    					dirAngle = 0 ;
    					break;
    				case 4:
    					dirAngle = 270 ;
    					break;
    				case 5:
    					dirAngle =  90 ;
    					break;
    				case 6:
    					dirAngle = 0 ;
    					break;
    				case 7:
    					dirAngle = 180 ;
    					break;
    				case 8:
    					dirAngle = 270 ;
    					break;
                    case 9:
                        dirAngle = 180;
                        break;
                    case 10:
                        dirAngle = 90;
                        break;
                    case 11:
                        dirAngle = 0;
                        break;
                    case 12:
                        dirAngle = 270;
                        break;
                    case 13:
                        dirAngle = 180;
                        break;
                    case 14:
                        dirAngle = 90;
                        break;
                    case 15:
                        dirAngle = 0;
                        break;
                    case 16:
                        dirAngle = 270;
                        break;                        
    				}

    				if( this.skillID==2 )
    				{
    					// With an 8-frame set, times wraps at 8 and frame alternates between 0 and
    					// 1 before the facing block is added.
    					if( times >= img.length )
    						times = 0;
    					frame = times % 2;
    				}
    				else if( this.skillID==3)
    				{
    					if( times >= img.length )
    						times = 0;
    					frame = times % 3;
    					offx = 5;
    					offy = 5;
    				}
    				else if( this.skillID==4 )
    				{
    				    // Skill 4 wraps at 24 ticks and switches between img[0] and img[1] every 6
    				    // ticks, drawing directly with no offset; it is kept out of the final draw
    				    // below.
    				    if( times >= 24 )
    						times = 0;
    					frame = times;
    				    if( (times%12)<6 )
    						game.drawImage(g, img[0],  par[i].x + mx,par[i].y+my);
				        else
    						game.drawImage(g, img[1],  par[i].x + mx,par[i].y+my);    				        
    				}
    				else if( this.skillID==5 )
    				{
    					if( times >= 72 )
    						times = 0;
    					frame = times % 4;
    					
    					// circle around the owner at radius 40
    					par[i].x=own.mapx + 40*cosA[times%24]/1000 ;
    					// times % 24 chooses the 15-degree step, so one lap takes 24 ticks; at
    					// times 6, cosA is 0 and sinA is 1000, placing the particle 40 below the
    					// owner.
    					par[i].y=own.mapy + 40*sinA[times%24]/1000 ;
    				}
    				
    				else if( this.skillID==7)
    				{
    					if( times >= img.length )
    						times = 0;
        					offx = 5;
        					offy = 10;
    					if( ways[i] <= 16 )
						{
    					frame = times % 2;
						}
    				}
    				else if( this.skillID==6)
    				{
    					if( times >= img.length )
    						times = 0;
    					frame = times % 2;
    				}
    				// frames are stored in four blocks, one per facing
    				switch( dirAngle )
    				{
    				case 90:
    					// With 8 frames, facing 180 adds 4, so frame 1 becomes frame 5; facing 0
    					// adds nothing.
    					frame += (img.length/4)*1;
    					break;
    				case 180:
    					frame += (img.length/4)*2;
    					break;
    				case 270:
    					frame += (img.length/4)*3;	
    					break;			
    				}
    				if( this.skillID!=4 )
					{
    				     game.drawImage(g, img[frame], par[i].x + mx + offx, par[i].y + my + offy);
					System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^6===="+frame);
					}
                }                
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Blends each live particle over the background of the static X.game, 20 pixels lower than its
	 * map position, using the blend mode stored for this skill ID.
	 */
	public void drawBlending(Graphics g,int mx,int my)
	{
		if( par == null || isDead )return;
		int scale=1;
		int plen=par.length;
		for (int i = 0; i < plen; i++) 
		{
			 if( par[i] == null || par[i].life<=0)continue;
			 // Blending runs only for skills 2, 3, 5 and 6; skill 6 passes 2 as the scale.
			 if( this.skillID >= 2&&this.skillID<= 6&&this.skillID != 4 )
	         {
			     if(this.skillID == 6)
    				scale=2;
    			else
    				scale=1;
			     X.game.alphaBlending(g, X.game.bgImg, null, par[i].x+mx, par[i].y+my+20, game.blendMode[this.skillID], scale, XCanvas.isDrawLight);
		     }
	     }
	    
	}
}
