/*
 * A short-lived blast effect. set places it at a pixel position inside a sector and turns it on.
 * Each update call widens it by one pixel, and it dies after 20 calls or as soon as the viewed
 * sector stops matching. draw paints four copies of the shared sprite drifting apart. The sprite
 * array is static, so only the first instance constructed loads it.
 */
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.net.URL;

import javax.imageio.ImageIO;

public class Explosion {

    public boolean active;

    // private fields
    private int sector;
    /**
     * Pixel position relative to the sector view; draw adds the view origin (32,160).
     */
    private int ex;
    private int ey;
    private int dist;
    // images
    static Image sprite[] = new Image[2];
    static boolean loaded = false;

    public Explosion(){

        if(!loaded){
            String str[] = new String[1];
            int i = 0;
            str[0] = "ball.gif";
            int tran = Transparency.BITMASK;
            GraphicsConfiguration cfg = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
            for (String name : str) {
                try{
                    sprite[i] = cfg.createCompatibleImage(32,32,tran);
                    URL imgUrl = Trek.class.getClassLoader().getResource("gfx/"+name);
                    sprite[i] = ImageIO.read(imgUrl);
                } catch (Exception e) {
                    System.out.println("Problem loading the explosion sprite "+name);
                }
                i++;
            }
            loaded = true;
        }

        reset();
    }

    public void reset(){
        ex = 0;
        ey = 0;
        dist = 0;
        active = false;
    }

    public void set(int x, int y, int sec){
        ex = x;
        ey = y;
        sector = sec;
        dist = 0;
        active = true;
    }

    /**
     * sec is the sector now being shown; a mismatch ends the effect at once instead of letting it
     * finish off screen.
     */
    public void update(int sec){
        if(active != true) return;
        if(sec != sector) { active = false; return; }
        dist++;
        // After set, the 20th update in the same sector turns it off, so draw only ever sees dist
        // from 0 to 19.
        if(dist >= 20) active = false;
    }

    public void draw(Graphics g){
        if(active != true) return;
        int x = ex + 32;
        int y = ey + 160;
        // The copies spread along both axes: at dist 5 they sit 5 pixels right of, left of, below
        // and above the centre.
        g.drawImage(sprite[0],x+dist,y,null);
        g.drawImage(sprite[0],x-dist,y,null);
        g.drawImage(sprite[0],x,y+dist,null);
        g.drawImage(sprite[0],x,y-dist,null);
    }

}
