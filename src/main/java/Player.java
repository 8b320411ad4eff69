/*
 * Ship state shared by the player and the enemies, with the sprite index choosing the image.
 * Position is a cell from 0 to 7 plus a pixel offset that move slides toward zero by 2 per call,
 * alongside an energy, shield and damage budget. set_dir starts a one-cell step only while at
 * rest. set_target spends energy to queue a phaser shot that draw paints once, hit drains shield
 * before damage, and charge regenerates. The sprites are static and loaded by the first instance.
 */
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.net.URL;

import javax.imageio.ImageIO;

public class Player {

    // variables
    public int shield;
    public int damage;
    public int energy;
    public boolean active;
    public boolean docked;
    public int direction;
    public int torpedos;
    public int sector;
    // pos stuff
    public int x = 1;
    public int y = 1;
    public int sx = 1;
    public int sy = 1;
    /**
     * Pixel position inside the sector view, refreshed by move and set; Map compares it when
     * deciding which enemies can fire.
     */
    public int actx;
    public int acty;
    /**
     * Calls to charge left before an enemy may try to fire again after running short of energy.
     */
    public int firedelay;
    Point tgt = new Point(0,0);
    int phaser_colour[] = { 0x009900,0x990000 };
    // private fields
    private int ox;
    private int oy;
    private int ship;
    private int palt;
    private boolean fire;
    private boolean canfire;
    // images
    static Image sprite[] = new Image[2];
    static boolean loaded = false;

    public Player(int ship_sprite){

        if(!loaded){
            String str[] = new String[2];
            int i = 0;
            str[0] = "ship4.gif";
            str[1] = "klingon4.gif";
            int tran = Transparency.BITMASK;
            GraphicsConfiguration cfg = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
            for (String name : str) {
                try{
                    sprite[i] = cfg.createCompatibleImage(128,32,tran);
                    URL imgUrl = Trek.class.getClassLoader().getResource("gfx/"+name);
                    sprite[i] = ImageIO.read(imgUrl);
                } catch (Exception e) {
                    System.out.println("Problem loading the sprite "+name);
                }
                i++;
            }
            loaded = true;
        }

        ship = ship_sprite;
        reset();
    }

    public void set_dir(int dir){
        // only change direction while stopped
        if(ox != 0 || oy != 0) return;
        // The cell changes at once and the offset starts 30 pixels back toward the old cell:
        // moving right from x 3 gives x 4 and ox -30, so actx runs 98, 100 ... 128 over 15 move
        // calls.
        switch(dir){
            // up
            case 0:
                if(y > 0) { y--; oy = 32 - 2; }
                break;
            // down
            case 1:
                if(y < 7) { y++; oy = 0 - (32 - 2); }
                break;
            // left
            case 2:
                if(x > 0) { x--; ox = 32 - 2; }
                break;
            // right
            case 3:
                if(x < 7) { x++; ox = 0 - (32 - 2); }
                break;
        }
        // direction is updated even at a grid edge where no step happens, so the ship still turns;
        // draw uses it to pick a 32-pixel frame.
        direction = dir;
    }

    public boolean stopped(){
        if(ox == 0 && oy == 0) return true;
        return false;
    }

    public boolean can_move(){
        if(ox == 0 && oy == 0) return true;
        return false;
    }

    public void set_offset(int nx,int ny){
        ox = nx;
        oy = ny;
    }

    public void move(){
        // Offsets start at even values, so stepping by 2 lands exactly on 0.
        if(ox != 0)
            if(ox < 0) ox+=2;
            else ox-=2;
        if(oy != 0)
            if(oy < 0) oy+=2;
            else oy-=2;
        // calc actual x/y
        actx = (x*32) + ox;
        acty = (y*32) + oy;
    }

    public void set(int nx,int ny, int sec){
        // offset
        ox = 0;
        oy = 0;
        x = nx;
        y = ny;
        // calc actual x/y
        actx = (x*32) + ox;
        acty = (y*32) + oy;
        sector = sec;
    }

    public boolean set_target(int nx,int ny){
        if(firedelay == 0){
            // shooting beams!
            if( (energy - 5) >= 0 ){
                // The target is stored in screen coordinates by adding the sector view origin
                // (32,160).
                tgt.x = 32 + nx;
                tgt.y = 160 + ny;
                fire = true;
                energy-=5;
                return true;
            } else if (ship == 1) firedelay = 20;
        }
        return false;
    }

    public void reset(){
        // offset
        ox = 0;
        oy = 0;
        direction = 0;
        damage = 0;
        energy = 100;
        shield = 100;
        firedelay = 0;
        fire = false;
        palt = -1;
        active = false;
        docked = false;
        canfire = true;
    }

    public void hit(int dam){
        if(shield > 0){
            shield -= dam;
            // Overflow spills into damage: a shield of 3 hit for 10 ends at 0 and adds 7 damage.
            if(shield < 0) { damage -= shield; shield = 0; }
        } else {
            damage += dam;
        }
        // Damage caps at 100, which also deactivates the ship.
        if(damage >= 100) { damage = 100; active = false; }
    }

    public void charge(){
        if(active == true){
            // One unit of shield and energy per call up to 100, and only while active.
            if(shield < 100) shield++;
            if(energy < 100) energy++;
            if(firedelay > 0) firedelay--;
        }
    }

    public void transfer_to_shield(){
        // Moves one unit between energy and shield per call, keeping their sum unchanged.
        if(energy > 0 && shield < 100){
            shield++;
            energy--;
        }
    }

    public void transfer_from_shield(){
        if(shield > 0 && energy < 100){
            shield--;
            energy++;
        }
    }

    public void draw(Graphics g){
        // draw the players ship
        int a_x = 32 + (x*32) + ox;
        int a_y = 160 + (y*32) + oy;
        // draw phasers
        if(fire){
            // The beam starts at the sprite centre shifted by palt, which cycles -1, 0, 1 across
            // shots; clearing fire makes each shot show for one draw.
            g.drawLine(a_x+16+palt, a_y+16+palt, tgt.x+16, tgt.y+16);
            fire = false;
            palt++;
            if(palt>1) palt = -1;
        }
        // Copies the 32x32 frame at column direction*32 of the sprite strip.
        g.drawImage(sprite[ship],a_x,a_y,a_x+32,a_y+32,0+(direction*32),0,32+(direction*32),32,null);
    }

}
