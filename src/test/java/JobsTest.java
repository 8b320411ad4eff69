/*
 * Drives the game panel the way a player would, with key presses, mouse clicks and painted frames,
 * then checks its state fields and drawn pixels. start launches the game once and keeps the
 * visible frame that has the game's title, with its content pane as the shared panel t. Every test
 * runs its steps through on, so they execute on the Swing event thread. mission resets the panel
 * to a known layout, put and enemy place things in the current sector, and frames advances the
 * game by painting into an offscreen image. The fields are static, so each test first resets the
 * state itself, either with mission or by assigning gamestate.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job of shared/jobs.md, driving the panel that Trek.main opens as a player does. Each
 * test runs on the Swing event thread in one step, so the panel's own frames never land between
 * its lines.
 */
public class JobsTest {

    static JFrame frame;
    static Trek t;
    /**
     * Read when this class is initialised, before start calls Trek.main, so the tests depend on
     * the panel still working on this same object afterwards.
     */
    static Player p = Trek.myplayer;

    @BeforeClass
    public static void start() throws Throwable {
        // Once a panel has been captured, it is kept and the game is not launched a second time.
        if (t != null) return;
        Trek.main(new String[0]);
        // If no visible frame has the game's title, frame stays null and the cast on the next line
        // throws inside the runnable, which on then rethrows.
        on(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isVisible() && f.getTitle().equals(Trek.title)) frame = (JFrame) f;
            t = (Trek) frame.getContentPane();
        });
    }

    // Runs a test's steps on the Swing event thread and rethrows what fails there.
    static void on(Runnable r) throws Throwable {
        try {
            // invokeAndWait wraps anything the runnable throws in InvocationTargetException;
            // unwrapping it lets JUnit report the original assertion failure.
            SwingUtilities.invokeAndWait(r);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    static void press(int key) {
        // Calls the listener directly rather than posting to the event queue, so the handler
        // finishes before the next step; only the key code is set, with no modifiers and no
        // character.
        t.keyPressed(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    static void release(int key) {
        t.keyReleased(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    static void click() {
        // A single click at 320,240, the centre of the 640x480 panel.
        t.mouseClicked(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 320, 240, 1, false));
    }

    // Runs n frames and returns the last one drawn.
    static BufferedImage frames(int n) {
        // All n frames are painted into this one image, so what is returned is the last frame
        // drawn over whatever earlier frames left behind.
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < n; i++) t.paintComponent(img.getGraphics());
        return img;
    }

    static boolean shows(BufferedImage img, int x, int y, int w, int h, int rgb) {
        // Scans columns x to x+w-1 and rows y to y+h-1 and stops at the first match; the mask
        // drops the alpha byte, so rgb is given as 0xRRGGBB. For example, 2,462,150,16 covers
        // columns 2 to 151 and rows 462 to 477.
        for (int i = x; i < x + w; i++)
            for (int j = y; j < y + h; j++)
                if ((img.getRGB(i, j) & 0xffffff) == rgb) return true;
        return false;
    }

    // The control bar's entry at x is drawn grey, not yellow.
    static boolean greyed(BufferedImage img, int x) {
        // Checks a box 80 wide and 14 high starting at row 466; it must hold some grey and no
        // yellow at all. The tests check the entries at x 16, 336 and 496.
        return shows(img, x, 466, 80, 14, 0x808080) && !shows(img, x, 466, 80, 14, 0xffff00);
    }

    // A new mission from the welcome screen, laid out as an empty galaxy with the ship facing up
    // at square 3,3 of sector 3,3 and one enemy left far off in sector 0, so the mission goes on.
    static void mission() {
        t.gamestate = Trek.States.WELCOME;
        // From the welcome screen Space begins a new game; everything after this overwrites the
        // layout that game generated.
        press(KeyEvent.VK_SPACE);
        // Clears every star, station, visited sector, enemy, torpedo and explosion, so nothing
        // left by generation or an earlier test takes part.
        Arrays.fill(t.mymap.mapdata, 0);
        Arrays.fill(t.mymap.mapvis, 0);
        for (Player k : t.mymap.klingons) k.active = false;
        for (Torpedo x : Trek.mytorpedo) x.active = false;
        for (Explosion e : Trek.explo) e.active = false;
        // This single enemy keeps the count above zero so the mission is not won. It sits in
        // sector 0 (sector 0,0, since a sector's index is sy*8+sx), and the winning test switches
        // off index 49 to remove it.
        enemy(49, 0, 0).sector = 0;
        // The ship is in sector 3,3 at square 3,3, which warp(3,3) then shows, giving sector index
        // 3*8+3 = 27.
        p.sx = 3; p.sy = 3; p.x = 3; p.y = 3; p.move();
        t.mymap.warp(3, 3);
        // pos_x and pos_y must match the ship's square: the map measures enemy range from them,
        // and the probe test moves them together with p.x.
        t.mymap.pos_x = 3;
        t.mymap.pos_y = 3;
        // Tests set counter to 29 so that the next frame runs the periodic step that ticks the
        // timer, updates kcount and checks docking; with counter at 0, 30 frames run that step
        // once.
        t.counter = 0;
        t.move = 0;
    }

    static void put(int x, int y, int v) {
        // mapdata is one 64-wide grid of 8x8 sectors. For square 3,2 of sector 3,3 the index is
        // (3*8+2)*64+3*8+3 = 1691. The tests write 1 for a star and 3 for a station.
        t.mymap.mapdata[(t.mymap.sec_y * 8 + y) * 64 + t.mymap.sec_x * 8 + x] = v;
    }

    static Player enemy(int i, int x, int y) {
        Player k = t.mymap.klingons[i];
        // Resetting first clears whatever an earlier test left on this enemy, such as its shield,
        // before it is placed in the current sector.
        k.reset();
        k.set(x, y, t.mymap.sector);
        k.active = true;
        return k;
    }

    static boolean torpedo_out() {
        for (Torpedo x : Trek.mytorpedo) if (x.active) return true;
        return false;
    }

    static boolean loaded(java.awt.Image i) {
        // An image counts as loaded when its top-left pixel is fully opaque (alpha 255); the cast
        // requires a BufferedImage.
        return ((BufferedImage) i).getRGB(0, 0) >>> 24 == 255;
    }

    @Test
    public void start_opens_the_welcome_screen() throws Throwable {
        for (java.awt.Image i : Map.sprite) assertTrue(loaded(i));
        assertTrue(loaded(Player.sprite[0]) && loaded(Player.sprite[1]));
        assertTrue(loaded(Probe.sprite[0]) && loaded(Torpedo.sprite[0]) && loaded(Explosion.sprite[0]));
        on(() -> {
            assertEquals(640, t.getWidth());
            assertEquals(480, t.getHeight());
            t.gamestate = Trek.States.WELCOME;
            BufferedImage img = frames(1);
            assertEquals(0x141414, img.getRGB(1, 1) & 0xffffff); // the dim star tile
            assertEquals("Arrow Keys - Move", t.line[8]);
            assertTrue(shows(img, 2, 462, 150, 16, 0xffff00)); // the version
        });
    }

    @Test
    public void manual_flips_and_wraps_its_pages() throws Throwable {
        on(() -> {
            t.gamestate = Trek.States.WELCOME;
            press(KeyEvent.VK_H);
            assertEquals(Trek.States.HELP, t.gamestate);
            assertEquals("Galactic Map", t.myhelp.line[3]);
            // Left from the first page wraps around to the last page, and Right from the last page
            // comes back to the first.
            press(KeyEvent.VK_LEFT);
            assertEquals("Space Stations:", t.myhelp.line[3]);
            press(KeyEvent.VK_RIGHT);
            assertEquals("Galactic Map", t.myhelp.line[3]);
            press(KeyEvent.VK_RIGHT);
            assertEquals("Laser:", t.myhelp.line[3]);
            // The release is sent as well, so help has to handle a key-up before Space leaves it.
            press(KeyEvent.VK_LEFT);
            release(KeyEvent.VK_LEFT);
            press(KeyEvent.VK_SPACE);
            assertEquals(Trek.States.WELCOME, t.gamestate);
            // Both Q and a click also leave help for the welcome screen.
            press(KeyEvent.VK_H);
            press(KeyEvent.VK_Q);
            assertEquals(Trek.States.WELCOME, t.gamestate);
            press(KeyEvent.VK_H);
            click();
            assertEquals(Trek.States.WELCOME, t.gamestate);
        });
    }

    @Test
    public void new_mission_lays_out_a_fresh_galaxy() throws Throwable {
        on(() -> {
            t.gamestate = Trek.States.WELCOME;
            int[] before = t.mymap.mapdata.clone();
            click();
            assertEquals(Trek.States.GAME, t.gamestate);
            // A fresh galaxy differs from the last one, exactly one sector is revealed, no probe
            // is out, and kcount matches the map's enemy total.
            assertFalse(Arrays.equals(before, t.mymap.mapdata));
            assertEquals(1, Arrays.stream(t.mymap.mapvis).sum());
            assertEquals(p.sy * 8 + p.sx, t.mymap.sector);
            assertEquals(-1, t.mymap.probe_sector);
            assertEquals(t.mymap.klingon_total(), t.kcount);
            mission();
            BufferedImage img = frames(30);
            assertEquals(998, t.timer);
            // Sector 3,3 is visited and shows its counts, sector 0,7 is not
            assertTrue(shows(img, 256, 63, 64, 14, 0xffffff));
            assertFalse(shows(img, 16, 131, 64, 14, 0xffffff));
        });
    }

    @Test
    public void move_turns_then_slides_into_the_next_sector() throws Throwable {
        on(() -> {
            mission();
            // The first frame only turns the ship to direction 3 (right), and the second frame
            // moves it one square.
            press(KeyEvent.VK_RIGHT);
            frames(1);
            assertEquals(3, p.direction);
            assertEquals(3, p.x);
            frames(1);
            assertEquals(4, p.x);
            release(KeyEvent.VK_RIGHT);
            frames(15);
            assertTrue(p.stopped());
            // The ship already faces right, so one frame moves it from square 7 into sector 4,3
            // (index 3*8+4 = 28) at square 0, and that sector is marked visited.
            p.x = 7;
            press(KeyEvent.VK_RIGHT);
            frames(1);
            release(KeyEvent.VK_RIGHT);
            assertEquals(4, p.sx);
            assertEquals(0, p.x);
            assertEquals(28, t.mymap.sector);
            assertEquals(1, t.mymap.mapvis[28]);
        });
    }

    @Test
    public void laser_wears_down_the_nearest_enemy() throws Throwable {
        on(() -> {
            mission();
            Player k = enemy(0, 5, 3);
            // Each laser shot costs 5 energy and takes 20 off the shield, so the enemy's 100 is
            // gone after five shots; the ten shots in total destroy it.
            press(KeyEvent.VK_2);
            assertEquals(95, p.energy);
            assertEquals(80, k.shield);
            for (int i = 0; i < 9; i++) press(KeyEvent.VK_2);
            assertFalse(k.active);
            assertTrue(Trek.explo[0].active);
            t.counter = 29;
            frames(1);
            // Only the far enemy at index 49 is counted after the periodic step.
            assertEquals(1, t.kcount);
        });
    }

    @Test
    public void torpedo_destroys_an_enemy_and_a_star_stops_it() throws Throwable {
        on(() -> {
            mission();
            // The enemy sits straight above the ship, which faces up. The first torpedo hits it;
            // the second, fired with W, is stopped by the star at 3,1 in between.
            Player k = enemy(0, 3, 0);
            press(KeyEvent.VK_3);
            assertEquals(4, p.torpedos);
            frames(30);
            assertFalse(k.active);
            k = enemy(0, 3, 0);
            put(3, 1, 1);
            press(KeyEvent.VK_W);
            frames(30);
            assertTrue(k.active);
            assertFalse(torpedo_out());
            // With no torpedoes left, D launches nothing and the torpedo entry at 336 is drawn
            // grey.
            p.torpedos = 0;
            press(KeyEvent.VK_D);
            assertFalse(torpedo_out());
            BufferedImage img = frames(1);
            assertTrue(greyed(img, 336));
        });
    }

    @Test
    public void probe_flies_across_sectors_and_is_collected() throws Throwable {
        on(() -> {
            mission();
            p.direction = 3;
            // The probe starts one square ahead of the ship, at x 4.
            press(KeyEvent.VK_4);
            assertEquals(1, t.myprobe.active);
            assertEquals(4, t.myprobe.x);
            BufferedImage img = frames(300);
            // Flying right from sector 27, the probe crosses sectors 28 to 30, stops at sector 31
            // (3*8+7) on the galaxy's edge, and leaves sector 29 revealed.
            assertEquals(2, t.myprobe.active); // stopped at the galaxy's edge
            assertEquals(31, t.myprobe.sector);
            assertEquals(31, t.mymap.probe_sector);
            assertEquals(1, t.mymap.mapvis[29]);
            assertTrue(greyed(img, 496));
            p.sx = 7;
            t.mymap.warp(7, 3);
            // Moving the ship onto the stopped probe's square collects it on the next frame.
            p.x = t.myprobe.x;
            p.y = t.myprobe.y;
            frames(1);
            assertEquals(0, t.myprobe.active);
            assertEquals(-1, t.mymap.probe_sector);
        });
    }

    @Test
    public void hyper_jump_costs_50_energy() throws Throwable {
        on(() -> {
            mission();
            // The jump costs 50 of the starting 100 energy and keeps the ship on square x 3 in its
            // new, revealed sector; a second jump with 50 left does nothing and greys the entry at
            // 16.
            press(KeyEvent.VK_1);
            assertEquals(50, p.energy);
            assertEquals(p.sy * 8 + p.sx, t.mymap.sector);
            assertEquals(1, t.mymap.mapvis[t.mymap.sector]);
            assertEquals(3, p.x);
            int sector = t.mymap.sector;
            press(KeyEvent.VK_1);
            assertEquals(50, p.energy);
            assertEquals(sector, t.mymap.sector);
            BufferedImage img = frames(1);
            assertTrue(greyed(img, 16));
        });
    }

    @Test
    public void power_moves_between_shields_and_energy() throws Throwable {
        on(() -> {
            mission();
            p.energy = 90;
            // Minus moves one unit from shields to energy (100/90 becomes 99/91) and Equals moves
            // it back. The second Equals changes nothing because the shield is already at 100, and
            // Minus with the shield at 0 does nothing.
            press(KeyEvent.VK_MINUS);
            assertEquals(99, p.shield);
            assertEquals(91, p.energy);
            press(KeyEvent.VK_EQUALS);
            press(KeyEvent.VK_EQUALS);
            assertEquals(100, p.shield);
            assertEquals(90, p.energy);
            p.shield = 0;
            press(KeyEvent.VK_MINUS);
            assertEquals(0, p.shield);
            assertEquals(90, p.energy);
        });
    }

    @Test
    public void docking_repairs_and_keeps_enemies_off() throws Throwable {
        on(() -> {
            mission();
            // The station at 4,4 is diagonal to the ship at 3,3. One periodic step docks the ship,
            // takes damage from 8 to 3, adds a torpedo, and raises energy and shield from 40 to
            // 42.
            put(4, 4, 3);
            Player near = enemy(0, 5, 3);
            Player far = enemy(1, 7, 3);
            p.damage = 8;
            p.torpedos = 3;
            p.energy = 40;
            p.shield = 40;
            t.counter = 29;
            BufferedImage img = frames(1);
            assertTrue(p.docked);
            assertEquals(3, p.damage);
            assertEquals(4, p.torpedos);
            assertEquals(42, p.energy);
            assertEquals(42, p.shield);
            // While docked, the jump, laser, torpedo and probe keys are all refused, and the ship
            // stays in sector 27.
            for (int key : new int[] { KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4 }) press(key);
            assertEquals(42, p.energy);
            assertEquals(100, near.shield);
            assertEquals(4, p.torpedos);
            assertEquals(0, t.myprobe.active);
            assertEquals(27, t.mymap.sector);
            // Over 20 docked frames the ship takes no hits and the far enemy stays at x 7.
            img = frames(20);
            assertEquals(42, p.shield);
            assertEquals(7, far.x);
            assertTrue(shows(img, 0, 466, 640, 14, 0x00ff00)); // the Docked line
        });
    }

    @Test
    public void enemies_close_in_fire_and_destroy_the_ship() throws Throwable {
        on(() -> {
            mission();
            // Within 40 frames the enemy moves in from x 6 to x 5, the alert turns red, and its
            // fire wears down the shield.
            Player k = enemy(0, 6, 3);
            BufferedImage img = frames(40);
            assertEquals(1, t.mymap.alert);
            assertEquals(0xff0000, img.getRGB(5, 455) & 0xffffff);
            assertEquals(5, k.x);
            assertTrue(p.shield < 100);
            // With no shield left, the next hit pushes damage from 99 to the cap of 100 and the
            // game is over.
            p.shield = 0;
            p.damage = 99;
            frames(1);
            assertEquals(100, p.damage);
            assertEquals(Trek.States.OVER, t.gamestate);
        });
    }

    @Test
    public void time_up_ends_the_mission() throws Throwable {
        on(() -> {
            mission();
            t.timer = 1;
            t.counter = 29;
            frames(1);
            assertEquals(Trek.States.TIMEUP, t.gamestate);
            click();
            assertEquals(Trek.States.WELCOME, t.gamestate);
        });
    }

    @Test
    public void last_enemy_destroyed_wins() throws Throwable {
        on(() -> {
            mission();
            // mission leaves index 49 as the only active enemy.
            t.mymap.klingons[49].active = false; // the last enemy is destroyed
            t.counter = 29;
            frames(1);
            assertEquals(Trek.States.DONE, t.gamestate);
            press(KeyEvent.VK_SPACE);
            assertEquals(Trek.States.WELCOME, t.gamestate);
        });
    }

    @Test
    public void leave_a_mission_and_the_end_screens() throws Throwable {
        on(() -> {
            mission();
            // Q leaves a mission, Z on the welcome screen shows the game-over screen, and either a
            // click or Space returns from it.
            press(KeyEvent.VK_Q);
            assertEquals(Trek.States.WELCOME, t.gamestate);
            press(KeyEvent.VK_Z);
            assertEquals(Trek.States.OVER, t.gamestate);
            click();
            assertEquals(Trek.States.WELCOME, t.gamestate);
            press(KeyEvent.VK_Z);
            press(KeyEvent.VK_SPACE);
            assertEquals(Trek.States.WELCOME, t.gamestate);
        });
    }
    @Test
    public void move_is_blocked_by_stars_stations_enemies_and_the_galaxy_edge() throws Throwable {
        on(() -> {
            mission();
            // A star (1), a station (3) and an enemy (the loop's 2) are each placed on the square
            // just above the ship. put clears that square after each try.
            for (int v : new int[] { 1, 3, 2 }) {
                if (v == 2) enemy(0, 3, 2);
                else put(3, 2, v);
                press(KeyEvent.VK_UP);
                frames(2);
                release(KeyEvent.VK_UP);
                assertEquals(3, p.y);
                put(3, 2, 0);
            }
            // At square y 0 in top-row sector 3,0, the ship cannot move up off the galaxy.
            p.sy = 0;
            p.y = 0;
            t.mymap.warp(3, 0);
            press(KeyEvent.VK_UP);
            frames(2);
            release(KeyEvent.VK_UP);
            assertEquals(0, p.sy);
            assertEquals(0, p.y);
        });
    }

    @Test
    public void probe_launch_at_stars_and_edges() throws Throwable {
        on(() -> {
            mission();
            // A star or a station on the square ahead of the ship, which faces up after mission,
            // stops the probe from launching.
            for (int v : new int[] { 1, 3 }) {
                put(3, 2, v);
                press(KeyEvent.VK_4);
                assertEquals(0, t.myprobe.active);
            }
            // From a sector's edge it starts in the next sector, revealed and marked on the map
            p.x = 7;
            t.mymap.pos_x = 7;
            p.direction = 3;
            press(KeyEvent.VK_4);
            assertEquals(28, t.myprobe.sector);
            assertEquals(1, t.mymap.mapvis[28]);
            assertEquals(28, t.mymap.probe_sector);
            // From the galaxy's edge none starts, and the last probe's sector stays hidden
            mission();
            p.sx = 7;
            p.x = 7;
            p.direction = 3;
            t.mymap.warp(7, 3);
            t.mymap.pos_x = 7;
            press(KeyEvent.VK_4);
            assertEquals(0, t.myprobe.active);
            assertEquals(0, t.mymap.mapvis[28]);
        });
    }
}
