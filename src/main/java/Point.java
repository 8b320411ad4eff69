/**
 * A position in pixels, as used by Map, Player and XGauge.
 */
public class Point {

    public int x;
    public int y;

    public Point(int nx,int ny){
        x = nx;
        y = ny;
    }

}
