/*
 * A horizontal bar gauge. init places it and sets max to 100, update scales a value to a bar width
 * out of 128 pixels, and draw paints a white track, the green bar and a yellow border.
 */
import java.awt.Color;
import java.awt.Graphics;

public class XGauge {
    
    // public vars
    public int max;
    // private fields
    private Point pnt = new Point(0,0);
    private final int width = 128;
    private final int height = 8;
    private int xstart;
    private int barwidth;
    private Point zero = new Point(0,0);

    public void init(int nx,int ny){
        pnt = new Point(nx,ny);
        max = 100;
        update(50);
    }

    public void start(int pos){
        xstart = pos;
        update(xstart);
    }

    public void update(int xpos){          
        // calculate the bar width
        barwidth = (xpos * width)/max;
    }

    public void draw(Graphics g){
        // draw the background
        g.setColor(Color.white);
        g.fillRect(pnt.x,pnt.y,width,height);
        // draw the bar
        g.setColor(Color.green);
        g.fillRect(pnt.x,pnt.y,barwidth,height);
        // draw the border
        g.setColor(Color.yellow);
        g.drawRect(pnt.x,pnt.y,width,height);
    }

}
