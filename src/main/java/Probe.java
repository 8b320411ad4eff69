/*
 * A probe that flies straight across sector boundaries. set launches it one cell ahead of a given
 * position in direction 0 up, 1 down, 2 left or 3 right, moving into the neighbouring sector if
 * that cell falls off an edge, and leaves it inactive if it would leave the galaxy. move then
 * advances a pixel offset by 4 per call and returns 1 when the probe enters another sector. active
 * is 0 when idle, 1 in flight and 2 once it stops at the outer edge.
 */
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.net.URL;

import javax.imageio.ImageIO;

public class Probe {

    // public vars
    public int x;
    public int y;
    public int xdir;
    public int ydir;
    public int active;
    public int sx;
    public int sy;
    /**
     * Flat index sy*8+sx, or -1 before set places the probe or after reset.
     */
    public int sector = -1;
    // private vars
    private int ox;
    private int oy;
    // images
    static Image sprite[] = new Image[2];
    static boolean loaded = false;

    public Probe(){

        if(!loaded){
            String str[] = new String[1];
            int i = 0;
            str[0] = "probe.gif";
            int tran = Transparency.BITMASK;
            GraphicsConfiguration cfg = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
            for (String name : str) {
                try{
                    sprite[i] = cfg.createCompatibleImage(32,32,tran);
                    URL imgUrl = Trek.class.getClassLoader().getResource("gfx/"+name);
                    sprite[i] = ImageIO.read(imgUrl);
                } catch (Exception e) {
                    System.out.println("Problem loading the sprite "+name);
                }
                i++;
            }
            loaded = true;
        }

        active = 0;
    }

    public void reset(){
        sector = -1;
        active = 0;
    }

    public void set(int nx,int ny, int tsx, int tsy, int dir){
        ox = 0;
        oy = 0;
        xdir = 0;
        ydir = 0;
        if(dir == 0) ydir = -1;
        if(dir == 1) ydir = 1;
        if(dir == 2) xdir = -1;
        if(dir == 3) xdir = 1;
        x = nx + xdir;
        y = ny + ydir;
        sx = tsx;
        sy = tsy;
        // sort out sector position
        if(x > 7) { x = 0; sx++; }
        if(x < 0) { x = 7; sx--; }
        if(y > 7) { y = 0; sy++; }
        if(y < 0) { y = 7; sy--; }
        if(sx < 0 || sx > 7) { active = 0; return; }
        if(sy < 0 || sy > 7) { active = 0; return; }
        sector = sy * 8 + sx;
        active = 1;
    }

    public void stop(){
        // Shows the probe 8 pixels along its heading from its current cell.
        ox = xdir * 8; oy = ydir * 8;
    }

    public int move(){
        int new_sector = 0;
        // The offset runs 4, 8 ... 32 and on the next call the cell advances and the offset
        // resets, so one cell takes nine calls.
        if(Math.abs(ox) == 32) { x += xdir; ox = 0; }
        else ox += xdir * 4;
        if(Math.abs(oy) == 32) { y += ydir; oy = 0; }
        else oy += ydir * 4;
        // move onto a new sector
        if(x == 0 && ox == -12) { if(sx > 0){ sx--; x = 7; new_sector = 1; }  else {x = 0; active = 2; }}
        if(x == 7 && ox == 12) { if(sx < 7){ sx++; x = 0; new_sector = 1; }  else {x = 7; active = 2; }}
        if(y == 0 && oy == -12) { if(sy > 0){ sy--; y = 7; new_sector = 1; }  else {y = 0; active = 2; }}
        if(y == 7 && oy == 12) { if(sy < 7){ sy++; y = 0; new_sector = 1; }  else {y = 7; active = 2; }}
        // new sector pos
        if(new_sector == 1) sector = sy * 8 + sx;
        return new_sector;
    }

    public boolean hit(int nx,int ny){
        // Matches on cell only, ignoring offset and sector.
        if(x == nx && y == ny) return true;
        else return false;
    }

    public void draw(Graphics g){
        // draw the probe
        int a_x = 32 + (x*32) + ox;
        int a_y = 160 + (y*32) + oy;
        g.drawImage(sprite[0],a_x,a_y,null);
    }

}
