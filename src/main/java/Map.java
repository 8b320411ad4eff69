/*
 * Holds the galaxy as an 8 by 8 grid of sectors of 8 by 8 cells each, flattened into one 64-wide
 * row-major array where 0 is empty, 1 an obstacle and 3 a station, plus a fixed pool of 50 enemy
 * Player objects tagged with a sector number. reset fills it randomly. warp then chooses the
 * current sector and marks it visited, and the cell queries and the klingons_ methods work in
 * local cells of that sector. draw_galaxy summarises visited sectors as counts, while draw_sector
 * paints the current one and sets alert.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;

public class Map {

    // sprites
    static Image sprite[] = new Image[6];
    // asteroid mapdata
    int mapdata[] = new int[4096];
    /**
     * One flag per sector, indexed sec_y*8+sec_x; warp sets it to 1, and draw_galaxy only reveals
     * counts for flagged sectors.
     */
    int mapvis[] = new int[64];
    // klingons
    Player klingons[] = new Player[50];
    // sector matrix
    public int sector;
    /**
     * Current sector column and row; sector equals sec_y*8+sec_x only because warp sets all three
     * together.
     */
    public int sec_x;
    public int sec_y;
    /**
     * Player cell inside the current sector, read by the enemy chase and targeting methods.
     */
    public int pos_x;
    public int pos_y;
    public int act_x;
    public int act_y;
    public int alert;
    /**
     * Sector shown in angle brackets on the galaxy chart, or -1 for none.
     */
    public int probe_sector;
    // misc
    final Font fm = new Font("Arial",Font.PLAIN,16);
    // private vars
    private Random randgen = new Random();
    // sprite and map sizes
    final int width = 32;
    final int height = 32;
    final int mapw = 64;
    final int maph = 64;

    public Map(){
        for(int i=0;i<klingons.length;i++) {
            // Enemies use sprite index 1; sector -1 matches no real sector, so unplaced slots
            // never show up in per-sector queries.
            klingons[i] = new Player(1);
            klingons[i].sector = -1;
        }

        String str[] = new String[6];
        // Indexes 0 to 4 match the cell values painted by draw_sector; index 5 is the background
        // tile used by draw_stars.
        str[0] = "space.gif";
        str[1] = "star.gif";
        str[2] = "klingon.gif";
        str[3] = "station.gif";
        str[4] = "ship.gif";
        str[5] = "space_dim.gif";
        int i = 0;
        // load the images
        for (String name : str) {
            try {
                URL imgUrl = Trek.class.getClassLoader().getResource("gfx/"+name);
                sprite[i] = ImageIO.read(imgUrl);
            } catch (Exception e) {
                System.out.println("Problem loading the sprite "+str[i]);
            }
            i++;
        }
        // store the initial asteroid map data
        reset();
    }

    public void reset(){
        int x = 0;
        int y = 0;
        int s_x,s_y;
        int gen;
        int klingon_count = 0;
        probe_sector = -1;
        // clear the vis map
        for(x=0;x<mapvis.length;x++) mapvis[x] = 0;
        // clear the klingons
        for(x=0;x<klingons.length;x++) { klingons[x].sector = -1; klingons[x].reset(); }
        // create a map of asteroids etc
        int sec_count = 0;
        // Sectors are walked in row-major order, so sec_count equals s_y*8+s_x, the numbering used
        // by sector, mapvis and each enemy.
        for(s_y=0;s_y<8;s_y++){
            for(s_x=0;s_x<8;s_x++){
                for(y=0;y<8;y++){
                    for(x=0;x<8;x++){
                        // set asteroid
                        int vec = (s_y*8 + y) * mapw + s_x*8 + x;
                        // Three independent draws per cell: 1 in 24 makes an obstacle, 1 in 256 a
                        // station (written last, so it overrides an obstacle), and 1 in 384 places
                        // an enemy there until all 50 slots are used.
                        mapdata[vec] = 0;
                        // create asteroid
                        gen = randgen.nextInt(24);
                        // create klingon
                        int klin_gen = randgen.nextInt(384);
                        // create buildings
                        int build_gen = randgen.nextInt(256);
                        // add asteroid
                        if(gen==5) { mapdata[vec] = 1; }
                        // add klingon
                        if(klin_gen==1 && klingon_count < klingons.length) { klingons[klingon_count].set(x,y,sec_count); klingons[klingon_count].active = true; klingon_count++; }
                        // add building
                        if(build_gen==5) { mapdata[vec] = 3; }
                    }
                }
                sec_count++;
            }
        }
    }

    public void draw_galaxy(Graphics g){
        int mp = 0;
        g.setFont(fm);
        for(int y=0;y<8;y++){
            for(int x=0;x<8;x++){
                int asteroids = 0;
                int klingons = 0;
                int buildings = 0;
                String ind;
                // draw sector
                if(mapvis[mp] == 1) {
                    g.setColor(Color.white);
                    asteroids = sector_count(x,y,1);
                    klingons = klingon_count(mp);
                    buildings = sector_count(x,y,3);
                    // Counts are concatenated as digits: 3 obstacles, 1 enemy and 0 stations print
                    // as 310, in square brackets for the current sector and angle brackets for the
                    // probed one.
                    if(mp == sector) ind = "["+Integer.toString(asteroids)+Integer.toString(klingons)+Integer.toString(buildings)+"]";
                    else if(probe_sector == mp) ind = "<"+Integer.toString(asteroids)+Integer.toString(klingons)+Integer.toString(buildings)+">";
                    else ind = " "+Integer.toString(asteroids)+Integer.toString(klingons)+Integer.toString(buildings)+" ";
                    if(klingons != 0) g.setColor(Color.red);
                } else { g.setColor(Color.gray); ind = " ??? "; }
                // Eight columns 80 pixels apart and rows 17 pixels apart inside the yellow frame
                // drawn below.
                g.drawString(ind,16+x*80,8+y*17+17);
                mp++;
            }
        }
        // box it
        g.setColor(Color.yellow);
        g.drawRect(8,8,624,144);
    }

    /**
     * x and y are sector coordinates; counts cells equal to condition over the sector's 8 rows,
     * moving y_pos down one full grid row (mapw) per row.
     */
    private int sector_count(int x, int y, int condition){
        int vec;
        int x_pos = x * 8;
        int y_pos = y * 8 * mapw;
        int count = 0;
        for(int s_y=0;s_y<8;s_y++){
            for(int s_x=0;s_x<8;s_x++){
                vec = y_pos+x_pos+s_x;
                if(mapdata[vec]==condition) count++;
            }
            y_pos+=mapw;
        }
        return count;
    }

    private int klingon_count(int sec){
        int count = 0;
        for(Player p : klingons) if(p.active == true && p.sector == sec) count++;
        return count;
    }

    public int klingon_total(){
        int count = 0;
        for(Player p : klingons) if(p.active == true) count++;
        return count;
    }

    /**
     * x and y are cells in the current sector. An active enemy there reports 2 before terrain is
     * read, and a flat index outside the array reports 1, so it reads as blocked.
     */
    public int get(int x, int y){
        int x_pos = sec_x * 8 + x;
        int y_pos = (sec_y * 8 + y) * mapw;
        // check for klingon
        for(Player p : klingons) if(p.active == true && p.sector == sector && p.x == x && p.y == y) return 2;
        // map pos
        if((x_pos + y_pos) >= 0 && (x_pos+y_pos)<mapdata.length ) return mapdata[y_pos+x_pos];
        else return 1;
    }
    
    public void klingons_update(){
        // Only enemies in the current sector with shield above 50 close in, each along an axis
        // where it is more than two cells away and the next cell is empty.
        for(int i=0;i<klingons.length;i++){
            if(klingons[i].active == true && klingons[i].sector == sector && klingons[i].shield > 50){
                int x_dist = Math.abs(pos_x-klingons[i].x);
                int y_dist = Math.abs(pos_y-klingons[i].y);
                // set_dir ignores requests while a ship is still sliding, so when an x step
                // starts, the y request below is dropped for that call.
                if(x_dist>2){
                    // move in
                    if(klingons[i].x < pos_x && get(klingons[i].x+1,klingons[i].y)==0) klingons[i].set_dir(3);
                    // move out
                    if(klingons[i].x > pos_x && get(klingons[i].x-1,klingons[i].y)==0) klingons[i].set_dir(2);
                }
                if(y_dist>2){
                    // move in
                    if(klingons[i].y < pos_y && get(klingons[i].x,klingons[i].y+1)==0) klingons[i].set_dir(1);
                    // move out
                    if(klingons[i].y > pos_y && get(klingons[i].x,klingons[i].y-1)==0) klingons[i].set_dir(0);
                }
                klingons[i].move();
            }
        }
    }

    /**
     * x and y are pixel positions in the sector view, compared with each enemy's actx/acty; every
     * enemy within 64 pixels on both axes that actually fires adds 1 to the result.
     */
    public int klingons_attack(int x,int y){
        int x_dist,y_dist;
        int damage = 0;
        for(int i=0;i<klingons.length;i++){
            if(klingons[i].active == true && klingons[i].sector == sector){
                // attempt to fire
                x_dist = Math.abs(x - klingons[i].actx);
                y_dist = Math.abs(y - klingons[i].acty);
                if(x_dist <= 64 && y_dist <= 64){
                    if(klingons[i].set_target(x,y) == true) damage++;
                }
            }
        }
        return damage;
    }

    public void warp(int sx,int sy){
        sec_x = sx;
        sec_y = sy;
        sector = sec_y * 8 + sec_x;
        mapvis[sector] = 1;
    }

    /**
     * Scans the 3x3 block centred on (x,y), the cell itself included, for a station.
     */
    public boolean docked(int x,int y){
        for(int ay=0;ay<3;ay++)
            for(int ax=0;ax<3;ax++){
                int check = get(x-1+ax,y-1+ay);
                if(check == 3) return true;
            }
        return false;
    }

    /**
     * Picks the nearest enemy in the current sector within two cells on both axes by squared
     * distance, or -1 if none; a tie keeps the lower index because the comparison is strict.
     */
    public int klingons_target(){
        int min_dist = -1;
        int target = -1;
        for(int i=0;i<klingons.length;i++){
            if(klingons[i].active == true && klingons[i].sector == sector){
                // find distance
                int x_dist = Math.abs(pos_x-klingons[i].x);
                int y_dist = Math.abs(pos_y-klingons[i].y);
                if(x_dist < 3 && y_dist < 3){
                    // An enemy 1 cell across and 2 down scores 1 + 4 = 5.
                    int dist = (x_dist*x_dist) + (y_dist*y_dist);
                    if(dist < min_dist || min_dist == -1){ min_dist = dist; target = i; }
                }
            }
        }
        return target;
    }

    /**
     * sec is a flat sector number: sector 10 is column 2, row 1. Indexes outside the grid count as
     * a hit.
     */
    public boolean hit_star(int x,int y,int sec){
        int x_pos = (sec % 8) * 8 + x;
        int y_pos = ((sec / 8) * 8 + y) * mapw;
        if((x_pos + y_pos) >= mapdata.length) return true;
        if((x_pos + y_pos) < 0) return true;
        if(mapdata[y_pos+x_pos] == 1) return true;
        return false;
    }

    /**
     * A coordinate one step past an edge is first moved into the neighbouring sector: x 8 in
     * sector column 2 becomes x 0 in column 3. Unlike hit_star, stations also stop the probe.
     */
    public boolean hit_probestar(int x,int y,int sx,int sy){
        if(x > 7){ x = 0; sx++; }
        if(x < 0){ x = 7; sx--; }
        if(y > 7){ y = 0; sy++; }
        if(y < 0){ y = 7; sy--; }
        int x_pos = sx * 8 + x;
        int y_pos = (sy * 8 + y) * mapw;
        if((x_pos + y_pos) >= mapdata.length) return true;
        if((x_pos + y_pos) < 0) return true;
        if(mapdata[y_pos+x_pos] == 1) return true;
        if(mapdata[y_pos+x_pos] == 3) return true;
        return false;
    }

    /**
     * Tiles the 640x480 area with the dim background, 20 by 15 tiles.
     */
    public void draw_stars(Graphics g){
        for(int y=0;y<480;y+=height)
            for(int x=0;x<640;x+=width)
                g.drawImage(sprite[5],x,y,null);
    }

    /**
     * Paints the current sector into a 256-pixel square with its corner at (32,160), the origin
     * that Player, Probe, Torpedo and Explosion add to their positions.
     */
    public void draw_sector(Graphics g){
        int map;
        int x_pos = sec_x * 8;
        int y_pos = sec_y * 8 * mapw;
        Point draw = new Point(32,160);
        for(int y=0;y<8;y++){
            draw.x = 32;
            for(int x=0;x<8;x++){
                // draw the graphic in the map
                map = mapdata[x_pos+y_pos+x];
                // Only values 0 to 4 have a sprite; any other value leaves the cell unpainted.
                if(map >= 0 && map <= 4) g.drawImage(sprite[map],draw.x,draw.y,null);
                draw.x += width;
            }
            y_pos+=mapw;
            draw.y += height;
        }
        // check for klingons in sector
        int k = 0;
        for(int i=0;i<klingons.length;i++) { if(klingons[i].active == true && klingons[i].sector == sector){ klingons[i].draw(g); k++; } }
        // draw alert box
        alert = 0;
        if(k>0) alert = 1;
        g.setColor(Color.yellow);
        if(alert==1) g.setColor(Color.red);
        g.drawRect(32,160,256,256);
    }


}
