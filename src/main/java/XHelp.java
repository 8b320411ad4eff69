/*
 * Holds a three-page ship help screen as rows of text and paints those rows with AWT. The
 * constructor loads page 0, and ship_help blanks every row before loading another page's text.
 * draw renders whatever rows are stored at that moment, so ship_help must run before draw for a
 * different page to appear. All rows use a fixed vertical step on a 640-pixel-wide layout.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

 public class XHelp {
		private int alt;
		private int offsetx = 0;
		/**
		 * One entry per screen row. Empty entries are not drawn but still advance the baseline, so
		 * blank rows act as spacing between sections.
		 */
		String[] line = new String[23];
		FontMetrics fmetric;
		final Font fs = new Font("Arial",Font.BOLD,14);
		final Font fb = new Font("Arial",Font.BOLD,18);
		final Font fm = new Font("Arial",Font.BOLD,22);
		final Font f = new Font("Arial",Font.PLAIN,16);

		
public XHelp() {
	clr();
	ship_help(0);
	alt=1;
	
	}
/**
 * Blanking first keeps text from a longer page from remaining when a shorter page is loaded.
 */
private void clr() {
	for (int i=0; i<line.length; i++) {
		line[i] = "";
		 
	   }
}

public void ship_help(int page) {
	clr();
	line[0] = "Ship user Manual";
	line[1] = "";
	
	// A page number other than 0, 1 or 2 leaves only the title in row 0.
	switch (page) {
		case 0:
			line[3] = "Galactic Map";
			line[4] = "  Each visited sector is shown as a";
			line[5] = "  group of three numbers. This is the";
			line[6] = "  number of Stars, Enemies and";
			line[7] = "  Space Stations in the sector.";
			line[9] = "Shields / Damage:";
			line[10] = "  Shields take damage and recharge";
			line[11] = "  with time. if your shields have";
			line[12] = "  failed, your ship will take damage.";
			line[14] = "Hyper Jump:";
			line[15] = "  Your ship is fitted with an";
			line[16] = "  experimental jump drive which can";
			line[17] = "  transport you somewhere else in the";
			line[18] = "  galaxy in an instant! Unfortunately";
			line[19] = "  it uses a lot of energy and you";
			line[20] = "  cannot set the destination.";
			break;
		case 1:
			line[3] = "Laser:";
			line[4] = "  This can be fired when an enemy";
			line[5] = "  ship is in range. It draws power";
			line[6] = "  from your ships energy.";
			line[8] = "Torpedos:";
			line[9] = "  Although difficult to aim and";
			line[10] = "  limited in supply, they can";
			line[11] = "  destroy an enemy in one shot.";
			line[13] = "Probe:";
			line[14] = "  You have a probe that you can";
			line[15] = "  launch to explore sectors. It will";
			line[16] = "  stop if it collides with a star ";
			line[17] = "  and it must be collected after use.";
			line[19] = "Power Transfer +/-";
			line[20] = "  You can transfer power between";
			line[21] = "  shields and energy.";
			break;
		case 2:
			line[3] = "Space Stations:";
			line[4] = "  If you park next to one, your ship";
			line[5] = "  will be repaired and recharge";
			line[6] = "  faster. Your supply of torpedos";
			line[7] = "  will also be restocked";
			line[9] = "Stars:";
			line[10] = "  Hitting these will not damage your";
			line[11] = "  ship but they do block torpedos";
			line[12] = "  and probes.";
			line[14] = "Enemy Ships";
			line[15] = "  Drone invaders. These ships lack";
			line[16] = "  torpedos and hyper engines.";
			line[17] = "  Although they have a weaker";
			line[18] = "  laser than your ship, it does";
			line[19] = "  recharge faster...";
			break;
			
		}
	}
	public void draw(Graphics g) {
		g.setFont(f);
		fmetric= g.getFontMetrics(f);
		int y = 32;
		int i = 0;
		for (String s: line) {
			if (s != "") {
				// Rows 0 to 2 are centred titles: x = (640 - width) / 2, so a 200-pixel-wide
				// string starts at x = 220.
				if (i<3) {
					g.setFont(fm);
					fmetric= g.getFontMetrics(fm);
					g.setColor(Color.green);
					g.drawString(s, (640 - fmetric.stringWidth(s))/2, y);
				}
				else {
					// indented lines are body text, the rest are headings
					if (s.charAt(0)==' ') {
						g.setFont(f);
						fmetric= g.getFontMetrics(f);
						g.setColor(Color.white);
					}
					else {
						g.setFont(fb);
						fmetric= g.getFontMetrics(fb);
						g.setColor(Color.yellow);
					}
					// Heading and body rows share a left edge at x = 160, and only font and colour
					// tell them apart.
					g.drawString(s, 160, y);
				}
				
			}
			// This runs for skipped rows too, so after all 23 rows y = 32 + 23 * 18 = 446.
			y = y+18;
			i++;
		}
		g.setFont(f);
		fmetric= g.getFontMetrics(f);
		// The exit prompt is centred on the baseline left after the last row, 446.
		String s = "<<==     Space to exit     ==>>";
		g.setColor(Color.cyan);
		g.drawString(s, (640 - fmetric.stringWidth(s))/2, y);
		
	}


	
}
