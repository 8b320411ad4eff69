/*
 * A torpedo that flies in a straight line inside one sector. set gives it a start cell, a sector
 * number and a direction (0 up, 1 down, 2 left, 3 right). Each move call adds 4 pixels of offset,
 * advancing a cell every 32, and it turns inactive on leaving the 8x8 grid. hit tests its current
 * cell, and draw paints it relative to the sector view at (32,160).
 */
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.net.URL;

import javax.imageio.ImageIO;

public class Torpedo {

    // public vars
    public int x;
    public int y;
    public boolean active;
    /**
     * -1 until set assigns the sector the torpedo flies in.
     */
    public int sector = -1;
    // private vars
    private int ox;
    private int oy;
    private int xdir;
    private int ydir;
    // shared vars
    static Image sprite[] = new Image[2];
    static boolean loaded = false;

    public Torpedo(){

        if(!loaded){
            String str[] = new String[1];
            int i = 0;
            str[0] = "torpedo.gif";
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

        active = false;
    }

    public void set(int nx,int ny,int sec,int dir){
        xdir = 0;
        ydir = 0;
        if(dir == 0) ydir = -1;
        if(dir == 1) ydir = 1;
        if(dir == 2) xdir = -1;
        if(dir == 3) xdir = 1;
        sector = sec;
        x = nx;
        y = ny;
        ox = 0;
        oy = 0;
        active = true;
    }

    public void move(){
        // The offset runs 4, 8 ... 32, and the next call advances the cell and resets the offset
        // to 0.
        if(Math.abs(ox) == 32) { x += xdir; ox = 0; }
        else {
            ox += xdir * 4;
            // Being 12 pixels past an edge cell while heading outward ends the flight: from x 7
            // moving right it stops on the third call.
            if(Math.abs(ox) == 12){
                if(x == 0 && xdir == -1) active = false;
                if(x == 7 && xdir == 1) active = false;
            }
        }
        if(Math.abs(oy) == 32) { y += ydir; oy = 0; }
        else {
            oy += ydir * 4;
            if(Math.abs(oy) == 12){
                if(y == 0 && ydir == -1) active = false;
                if(y == 7 && ydir == 1) active = false;
            }
        }
    }

    public boolean hit(int nx,int ny){
        if(x == nx && y == ny) return true;
        else return false;
    }

    public void draw(Graphics g){
        // draw the torpedo
        int a_x = 32 + (x*32) + ox;
        int a_y = 160 + (y*32) + oy;
        g.drawImage(sprite[0],a_x,a_y,null);
    }

}
