/*
 * Checks single rules of Map, Player and Torpedo on freshly built objects, with no panel or Swing
 * thread involved. empty_map and enemy build the layouts the map tests need, and each test then
 * calls one method with chosen coordinates and checks its result or the fields it changed.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the jobs rest on, each through a path no job test takes.
 */
public class RulesTest {

    // A galaxy with no stars, stations or enemies, showing sector 2,2.
    static Map empty_map() {
        Map m = new Map();
        Arrays.fill(m.mapdata, 0);
        for (Player k : m.klingons) k.active = false;
        // Shows sector 2,2, so the tests index mapdata with sector offsets of 2*8.
        m.warp(2, 2);
        return m;
    }

    static void enemy(Map m, int i, int x, int y, int sector) {
        m.klingons[i].set(x, y, sector);
        m.klingons[i].active = true;
    }

    @Test
    public void hit_spills_over_the_shield_and_ends_the_ship_at_100() {
        Player s = new Player(0);
        s.active = true;
        s.shield = 10;
        // The shield absorbs 10 of the 25 points and the other 15 go to damage. At 95 damage, a
        // hit of 9 is capped at 100 and switches the ship off.
        s.hit(25);
        assertEquals(0, s.shield);
        assertEquals(15, s.damage);
        s.hit(3);
        assertEquals(18, s.damage);
        s.damage = 95;
        s.hit(9);
        assertEquals(100, s.damage);
        assertFalse(s.active);
    }

    @Test
    public void set_target_costs_5_and_cools_an_enemy_down() {
        Player ship = new Player(0);
        ship.energy = 5;
        assertTrue(ship.set_target(64, 32));
        assertEquals(0, ship.energy);
        // At 0 energy the shot is refused. Player(0) gets no cooldown, while Player(1) with too
        // little energy gets a firedelay of 20, refuses even at full energy, and charge lowers the
        // delay by one.
        assertFalse(ship.set_target(64, 32));
        assertEquals(0, ship.firedelay);
        Player enemy = new Player(1);
        enemy.active = true;
        enemy.energy = 4;
        assertFalse(enemy.set_target(0, 0));
        assertEquals(20, enemy.firedelay);
        enemy.energy = 100;
        assertFalse(enemy.set_target(0, 0));
        enemy.charge();
        assertEquals(19, enemy.firedelay);
    }

    @Test
    public void klingons_target_takes_the_nearest_in_range_of_this_sector() {
        Map m = empty_map();
        m.pos_x = 4;
        m.pos_y = 4;
        enemy(m, 0, 4, 1, 18); // 3 cells off
        enemy(m, 1, 4, 4, 17); // another sector
        // When no enemy in this sector is within range, the method gives -1.
        assertEquals(-1, m.klingons_target());
        enemy(m, 2, 6, 6, 18);
        enemy(m, 3, 4, 2, 18);
        enemy(m, 4, 2, 4, 18); // as near as 3: the lower index wins
        assertEquals(3, m.klingons_target());
    }

    @Test
    public void hit_probestar_looks_into_the_next_sector_and_off_the_galaxy() {
        Map m = empty_map();
        assertFalse(m.hit_probestar(8, 5, 2, 2));
        // Square 8,5 of sector 2,2 lies past its right edge, so it is square 0,5 of sector 3,2, at
        // index 21*64+24 = 1368; a square above sector 0,0 is off the galaxy and counts as a hit.
        m.mapdata[(2 * 8 + 5) * 64 + 3 * 8] = 1; // sector 3,2 square 0,5
        assertTrue(m.hit_probestar(8, 5, 2, 2));
        assertTrue(m.hit_probestar(3, -1, 0, 0));
    }

    @Test
    public void docked_reaches_one_square_each_way() {
        Map m = empty_map();
        m.mapdata[(2 * 8 + 5) * 64 + 2 * 8 + 5] = 3; // a station at 5,5
        // 4,6 is diagonal to the station at 5,5, while 3,5 is two squares away.
        assertTrue(m.docked(4, 6));
        assertFalse(m.docked(3, 5));
    }

    @Test
    public void torpedo_ends_past_the_sector_edge_only_heading_out() {
        Torpedo t = new Torpedo();
        // In direction 2 from x 0, the third move ends the torpedo. In direction 3 it is still
        // active after nine moves, at x 1.
        t.set(0, 4, 0, 2);
        t.move();
        t.move();
        assertTrue(t.active);
        t.move();
        assertFalse(t.active);
        t.set(0, 4, 0, 3);
        for (int i = 0; i < 9; i++) t.move();
        assertTrue(t.active);
        assertEquals(1, t.x);
    }
}
