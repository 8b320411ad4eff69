import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Trek extends JPanel implements MouseListener, KeyListener {

	/* Class Structure */

	public enum States {
		WELCOME, GAME, OVER, DONE, TIMEUP, HELP
	};

	/* Screen Variables */

	final int swidth = 640;
	final int sheight = 480;

	/* Debugging variable */

	final int debug = 0;

	/* Application title and version */

	public static final String title = "Space Search";
	final String version = "Version 0.2 (19/01/20)";

	/* Frame Rate */

	public static final int fps = 30;
	public static int fpsdelay = 33; // 30Fps Use 1000/desired fps to change

	/* Class Variables */

	// Text Display Buffer

	String line[] = new String[30];

	// Text Variables

	int time = 0;

	// Main state of the game

	States gamestate = States.WELCOME;

	// Sector map match game sector status

	int updatemap;

	/* Game Objects */

	// Galaxy Map

	Map mymap = new Map();

	// Probe

	Probe myprobe = new Probe();

	// Help screens

	XHelp myhelp = new XHelp();

	// Players ship

	static Player myplayer = new Player(0);

	/* Game Objects */

	// Torpedo's

	static Torpedo mytorpedo[] = new Torpedo[5];

	// Explosions

	static Explosion explo[] = new Explosion[10];

	/* Damage, energy and shield gauges */

	static XGauge gauge_damage = new XGauge();
	static XGauge gauge_energy = new XGauge();
	static XGauge gauge_shield = new XGauge();
	static XGauge gauge_torpedos = new XGauge();

	/* Text and Font */

	FontMetrics fmetric;

	// Font Styles

	final Font fs = new Font("Arial", Font.BOLD, 14);
	final Font fb = new Font("Arial", Font.BOLD, 18);
	final Font fm = new Font("Arial", Font.BOLD, 22);
	final Font f = new Font("Arial", Font.PLAIN, 16);

	/* Control variables */

	int counter;
	int timer;
	int kcount;
	int move;
	int release;

	/* Help page selector */

	int page = 0;

	/* Screen Update Management */

	boolean drawnow = true;

	Random rand = new Random();

	Image offscreen;

	@Override
	public void invalidate() {
		super.invalidate();
		offscreen = null;
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	/* Constructor to setup initial game state */

	public Trek() {
		setFocusable(true);
		requestFocus();
		setPreferredSize(new Dimension(swidth, sheight));
		addMouseListener(this);
		addKeyListener(this);

		// This thread never ends and ignores interrupts. repaint() only queues a paint on the
		// Swing event thread, so each tick runs one frame of game logic in paintComponent on the
		// same thread as the key and mouse handlers, and the two never interleave.
		new Thread() {
			@Override
			public void run() {
				while (true) {
					repaint();
					try {
						Thread.sleep(fpsdelay);
					} catch (InterruptedException ex) {
					}
				}
			}
		}.start();
	}

	/* Program start Entry point */

	public static void main(String[] args) {
		// Initialise the torpedos and explosions

		for (int i = 0; i < mytorpedo.length; i++) {
			mytorpedo[i] = new Torpedo();
		}
		for (int i = 0; i < explo.length; i++) {
			explo[i] = new Explosion();
		}

		// Initialise the player status gauges

		gauge_damage.init(368, 196);
		gauge_shield.init(368, 228);
		gauge_energy.init(368, 260);
		gauge_torpedos.init(368, 292);
		myplayer.torpedos = mytorpedo.length;
		gauge_torpedos.max = mytorpedo.length;

		JFrame.setDefaultLookAndFeelDecorated(true);
		JFrame frame = new JFrame(title);
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(new Trek());
		frame.pack();
		frame.setVisible(true);
	}

	/*
	 * startgame() Starts the players game, places them on the map and fills out
	 * the map
	 */

	public void startgame() {
		myplayer.reset();
		myplayer.active = true;
		myplayer.sx = rand.nextInt(8); // 0..7
		myplayer.sy = rand.nextInt(8); // 0..7
		myplayer.x = rand.nextInt(8); // 0..7
		myplayer.y = rand.nextInt(8); // 0..7
		myplayer.torpedos = mytorpedo.length;
		myplayer.move();
		// The map is reset before warp so the player's starting sector is loaded into a fresh map.
		mymap.reset();
		mymap.warp(myplayer.sx, myplayer.sy);
		mymap.pos_x = myplayer.x;
		mymap.pos_y = myplayer.y;
		myprobe.active = 0;
		counter = 0;
		timer = 999;
		// Seeds the enemy count so the first frame does not end the game as DONE before the
		// per-second recount runs.
		kcount = mymap.klingon_total();
	}

	public void setstate(States state) {
		switch (state) {
		// The gauges are reset before startgame places the player. gamestate is assigned only
		// after setup, so a frame never sees GAME with an unset map.
		case GAME: // Set the game up
			gauge_damage.start(0);
			gauge_energy.start(100);
			gauge_shield.start(100);
			gauge_torpedos.start(mytorpedo.length);
			startgame();
			break;
		default:
			break;
		}
		gamestate = state;
	}

	public void controls() {
		switch (gamestate) {
		case GAME:
			if (myplayer.can_move()) {
				int dir;
				int dx, dy;
				dir = -1;
				dx = 0;
				dy = 0;

				// move is set by the arrow keys (1 up, 2 down, 3 left, 4 right) and goes back to 0
				// on release. dir uses 0 up, 1 down, 2 left, 3 right, the same codes as the W, S,
				// A, D torpedo keys.
				if (move == 1) {
					dir = 0;
					dy = -1;
				}
				if (move == 2) {
					dir = 1;
					dy = 1;
				}
				if (move == 3) {
					dir = 2;
					dx = -1;
				}
				if (move == 4) {
					dir = 3;
					dx = 1;
				}

				if (dir >= 0 && dir <= 3) {
					// The first press in a new direction only turns the ship. A second press in
					// the same direction moves it.
					if (myplayer.direction == dir) {
						if (mymap.get(myplayer.x + dx, myplayer.y + dy) == 0) {
							int moved = 0;
							// Move the player (if possible)
							switch (dir) {
							case 0: // up
								if (myplayer.y > 0) {
									myplayer.set_dir(dir);
								} else {
									// At the top edge the ship moves into the next sector up and
									// comes in on its bottom row. At the edge of the 8x8 galaxy
									// (sy 0) nothing happens. The other three cases mirror this.
									if (myplayer.y == 0 && myplayer.sy > 0) {
										myplayer.y = 7;
										myplayer.sy--;
										moved = 1;
									}
								}
								break;

							case 1: // down
								if (myplayer.y < 7) {
									myplayer.set_dir(dir);
								} else {
									if (myplayer.y == 7 && myplayer.sy < 7) {
										myplayer.y = 0;
										myplayer.sy++;
										moved = 1;
									}
								}
								break;

							case 2: // left
								if (myplayer.x > 0) {
									myplayer.set_dir(dir);
								} else {
									if (myplayer.x == 0 && myplayer.sx > 0) {
										myplayer.x = 7;
										myplayer.sx--;
										moved = 1;
									}
								}
								break;

							case 3: // right
								if (myplayer.x < 7) {
									myplayer.set_dir(dir);
								} else {
									if (myplayer.x == 7 && myplayer.sx < 7) {
										myplayer.x = 0;
										myplayer.sx++;
										moved = 1;
									}
								}
								break;

							}
							if (moved == 1) {
								// Sectors are numbered row by row: sx 3, sy 2 gives 2 * 8 + 3 =
								// 19.
								myplayer.sector = myplayer.sy * 8 + myplayer.sx;
								mymap.warp(myplayer.sx, myplayer.sy);
							}
						}

					} else {
						myplayer.direction = dir;
					}

					// These are copied even when the ship only turned, so the map marker always
					// follows the player's square.
					mymap.pos_x = myplayer.x;
					mymap.pos_y = myplayer.y;

				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		int py;
		int i;

		// Every entry is reset each frame so lines a screen does not set draw as empty strings.
		for (i = 0; i < line.length; i++) {
			line[i] = "";
		}

		switch (gamestate) {
		case WELCOME:
			g.setColor(Color.black);
			g.fillRect(0, 0, swidth, sheight);
			mymap.draw_stars(g);

			// Display welcome screen
			line[0] = "Space Search";
			line[1] = "Find and destroy the enemy ships";
			line[2] = "scattered throughout this system!";
			line[3] = "";
			line[4] = "You must do this before the time";
			line[5] = "runs out! Good Luck!";
			line[6] = "";
			line[7] = "Controls";
			line[8] = "Arrow Keys - Move";
			line[9] = "1 - Hyper Jump";
			line[10] = "2 - Laser";
			line[11] = "3 - Torpedo";
			line[12] = "4 - Probe";
			line[13] = "W,S,A,D - Torpedo";
			line[14] = "+/- : Transfer Power";
			line[15] = "";
			line[16] = "About Your Ship";
			line[17] = "You ship is fitted with many ";
			line[18] = "advanced features. It is worth";
			line[19] = "reading the user manual:";
			line[20] = "";
			line[21] = "< Click here or press H for help >";
			line[22] = "";
			line[23] = "< Click here to press SPACE start >";

			// Lines are 18 pixels apart from y 32, so line 23 lands at 32 + 23 * 18 = 446. Later
			// entries are empty and draw nothing.
			py = 32;
			i = 0;
			for (String l : line) {
				switch (i) {
				case 0:
					g.setFont(fm);
					fmetric = g.getFontMetrics(fm);
					g.setColor(Color.green);
					break;
				case 7:
				case 16:
					g.setFont(fb);
					fmetric = g.getFontMetrics(fb);
					g.setColor(Color.yellow);
					break;
				case 21:
				case 23:
					g.setFont(f);
					fmetric = g.getFontMetrics(f);
					g.setColor(Color.cyan);
					break;
				default:
					g.setFont(f);
					fmetric = g.getFontMetrics(f);
					g.setColor(Color.white);
					break;
				}
				// Centres the line: (swidth - width) / 2.
				g.drawString(l, (swidth - fmetric.stringWidth(l)) / 2, py);
				py += 18;
				i++;
			}

			g.setColor(Color.yellow);
			g.drawString("http://spacesearch.example", 520, 475);
			g.drawString(version, 2, 475);

			break;

		case GAME:
			g.setColor(Color.black);
			g.fillRect(0, 0, swidth, sheight);

			/* Draw the map and sector maps */

			mymap.draw_galaxy(g);
			mymap.draw_sector(g);

			// Draw any active probe and collect it when the player stops on it
			if (myprobe.active > 0) {
				// The probe is active - And on the screen - So we can see it
				if (myprobe.sector == mymap.sector) {
					myprobe.draw(g);
					if (myprobe.hit(myplayer.x, myplayer.y)) {
						if (myplayer.stopped()) {
							// Collecting the probe frees it and clears the sector the map shows it
							// in.
							myprobe.active = 0;
							mymap.probe_sector = -1;
						}
					}
				}
			}

			// Draw any torpedos that might be active on this sector

			for (Torpedo t : mytorpedo) {
				if (t.active) {
					if (t.sector == mymap.sector) {
						t.draw(g);
					}
				}
			}

			/* Draw the players ship */

			myplayer.draw(g);

			/* Draw the players status text and gauges */

			g.setColor(Color.white);
			g.drawString("Damage: " + Integer.toString(myplayer.damage) + "%",
					368, 192);
			g.drawString("Shield: " + Integer.toString(myplayer.shield) + "%",
					368, 224);
			g.drawString("Energy: " + Integer.toString(myplayer.energy) + "%",
					368, 256);
			g.drawString("Torpedos: " + Integer.toString(myplayer.torpedos),
					368, 288);
			gauge_damage.draw(g);
			gauge_shield.draw(g);
			gauge_energy.draw(g);
			gauge_torpedos.draw(g);
			g.drawString("Time: " + Integer.toString(timer), 368, 352);
			g.drawString("Enemies: " + Integer.toString(kcount), 368, 384);

			g.setColor(Color.yellow);
			g.drawRect(352, 160, 256, 256);

			/* Show red alert status if we need to */

			if (mymap.alert == 1) {
				g.setColor(Color.red);
				g.fillRect(0, 448, swidth, 16);
				fmetric = g.getFontMetrics(f);
				g.setColor(Color.white);
				g.drawString("Red alert! - Enemy Nearby!",
						(swidth - fmetric.stringWidth("Red alert! - Enemy Nearby!")) / 2,
						462);
			}

			/* Show controls on the toolbar */

			if (myplayer.docked) {
				fmetric = g.getFontMetrics(f);
				g.setColor(Color.green);
				g.drawString("Docked - Repairs / Re-arming In Progress",
						(swidth - fmetric
								.stringWidth("Docked - Repairs / Re-arming In Progress"))
								/ 2, 478);
			} else {
				g.setColor(Color.yellow);
				// Each control is drawn once: yellow when it can be used, grey otherwise. These
				// tests must match the checks in warp_jump, launch_torpedo and launch_probe.
				if (myplayer.energy > 50) {
					g.drawString("1:Hyper Jump", 16, 479);
				}
				g.drawString("2:Laser", 176, 479);
				if (myplayer.torpedos > 0) {
					g.drawString("3:Torpedo", 336, 479);
				}
				if (myprobe.active == 0) {
					g.drawString("4:Probe", 496, 479);
				}

				g.setColor(Color.gray); // Draw greyed out controls

				if (myplayer.energy <= 50) {
					g.drawString("1:Hyper Jump", 16, 479);
				}
				if (myplayer.torpedos == 0) {
					g.drawString("3:Torpedo", 336, 479);
				}
				if (myprobe.active != 0) {
					g.drawString("4:Probe", 496, 479);
				}
			}

			g.setColor(Color.yellow);
			g.drawLine(0, 448, swidth, 448);

			/* Update and draw the explosions */

			for (i = 0; i < explo.length; i++) {
				explo[i].update(mymap.sector);
				explo[i].draw(g);
			}

			/* Update player movement - See if we have arrived yet? */

			myplayer.move();

			/* Update the torpedos */

			for (i = 0; i < mytorpedo.length; i++) {
				if (mytorpedo[i].active) {
					mytorpedo[i].move();
					// See if we have hit a star
					if (mymap.hit_star(mytorpedo[i].x, mytorpedo[i].y,
							mytorpedo[i].sector)) {
						mytorpedo[i].active = false;
					}
					// See if we have hit a klingon
					for (int k = 0; k < mymap.klingons.length; k++) {
						if (mymap.klingons[k].active) {
							// If they are in this sector
							if (mymap.klingons[k].sector == mytorpedo[i].sector) {
								// And hit them
								if (mytorpedo[i]
										.hit(mymap.klingons[k].x, mymap.klingons[k].y)) {
									mytorpedo[i].active = false;
									mymap.klingons[k].active = false;
									// add an explosion
									addexplosion(mymap.klingons[k].x * 32,
											mymap.klingons[k].y * 32,
											mymap.klingons[k].sector);
								}
							}
						}
					}
				}
			}

			/* Update the probe */

			if (myprobe.active > 0) {
				// Probe states: 0 is free, 1 is moving, and 2 has stopped against a star. A probe
				// in either non-zero state blocks a new launch until the player stops on it.
				if (myprobe.active == 1) {
					// Probe check for impact
					if (mymap.hit_probestar(myprobe.x + myprobe.xdir, myprobe.y
							+ myprobe.ydir, myprobe.sx, myprobe.sy)) {
						myprobe.active = 2;
						myprobe.stop();
					} else {
						// Check to see if we have arrived in the sector
						if (myprobe.move() == 1) {
							// Safe arrival in sector, reveal it on the map
							mymap.mapvis[myprobe.sector] = 1;
							mymap.probe_sector = myprobe.sector;
						}
					}
				}
			}

			/* Time delay Only Check Every Second */

			counter++;
			// fps frames at fpsdelay ms make one game second, 30 x 33 = 990 ms. The timer starts
			// at 999, so a game lasts about 999 ticks.
			if (counter == fps) {

				timer--; // Count down the mission timer

				if (timer == 0) {
					// The rest of this frame still runs after the state changes, so a later
					// setstate in the same frame replaces TIMEUP.
					setstate(States.TIMEUP);
				}

				/* Let the klingons recharge so they can attack */

				for (int k = 0; k < mymap.klingons.length; k++) {
					// Each klingon is charged four times per game second.
					for (int t = 0; t < 4; t++) {
						mymap.klingons[k].charge();
					}
				}

				/* Restart the one second frame count */

				counter = 0;

				/* Recharge the player (if needed) */

				myplayer.charge();

				/* Count the remaining klingons */

				kcount = mymap.klingon_total();

				/* Check if the player is docked */

				myplayer.docked = mymap.docked(myplayer.x, myplayer.y);

				// When docked, the player charges twice this second. Damage falls by 5 and never
				// below 0 (3 becomes 0), and one torpedo is added up to the pool size.
				if (myplayer.docked) {
					// Do docked stuff, recharge weapons and repair damage

					myplayer.charge();

					// Repair some of the damage if possible

					if (myplayer.damage > 0) {
						myplayer.damage -= 5;
						if (myplayer.damage < 0) {
							myplayer.damage = 0;
						}
						gauge_damage.update(myplayer.damage);
					}
					if (myplayer.torpedos < mytorpedo.length) {
						myplayer.torpedos++;
						gauge_torpedos.update(myplayer.torpedos);
					}
				}

				gauge_shield.update(myplayer.shield);
				gauge_energy.update(myplayer.energy);

			}

			/* Manage the klingon ships */

			// If the player is docked they cannot be attacked

			if (!myplayer.docked) {
				// counter runs 0..29 here, so the klingons update on 15 of the 30 frames in each
				// second.
				if (counter % 2 == 0) {
					// Update the klingons every other frame

					mymap.klingons_update();
				}

				// Check for being attacked

				int v = mymap.klingons_attack(myplayer.actx, myplayer.acty);
				if (v > 0) {
					// Each unit the klingons report costs the player 3 points.
					myplayer.hit(3 * v);
					gauge_damage.update(myplayer.damage);
					gauge_energy.update(myplayer.energy);
					gauge_shield.update(myplayer.shield);
				}
			}

			/* Respond to player controls */

			controls();

			/* See if the player has been destroyed */

			if (myplayer.active == false) {
				setstate(States.OVER);
			}

			/* Check if all the klingons have been destroyed */

			if (kcount == 0) {
				setstate(States.DONE);
				// go back to welcome after showing well done!
			}

			break;

		case HELP:
			g.setColor(Color.black);
			g.fillRect(0, 0, swidth, sheight);
			mymap.draw_stars(g);
			myhelp.draw(g);
			break;

		case OVER:
			g.setColor(Color.black);
			g.fillRect(0, 0, swidth, sheight);
			mymap.draw_stars(g);

			// Display mission failed screen

			line[0] = "Mission Failed!";
			line[1] = "Your ship was destroyed!";
			line[2] = "Better luck next time!";
			line[3] = "";
			line[4] = "< Click to continue >";

			g.setFont(f);
			fmetric = g.getFontMetrics(f);
			g.setColor(Color.white);
			for (i = 0; i < 5; i++) {
				switch (i) {
				case 0:
					g.setFont(fb);
					fmetric = g.getFontMetrics(fb);
					g.setColor(Color.red);
					break;
				case 4:
					g.setFont(f);
					fmetric = g.getFontMetrics(f);
					g.setColor(Color.cyan);
					break;
				default:
					g.setFont(f);
					fmetric = g.getFontMetrics(f);
					g.setColor(Color.white);
					break;
				}
				// The end screens start at y 192 and step 16 pixels per line: (12 + i) * 16.
				g.drawString(line[i],
						(swidth - fmetric.stringWidth(line[i])) / 2, (12 + i) * 16);
			}

			break;

		case DONE:
			g.setColor(Color.black);
			g.fillRect(0, 0, swidth, sheight);
			mymap.draw_stars(g);

			// Display well done screen

			line[0] = "Well Done!";
			line[1] = "You found and defeated";
			line[2] = "all of the enemy ships!";
			line[3] = "";
			line[4] = "< Click to continue >";

			g.setFont(f);
			fmetric = g.getFontMetrics(f);
			g.setColor(Color.white);
			for (i = 0; i < 5; i++) {
				switch (i) {
				case 0:
					g.setFont(fb);
					fmetric = g.getFontMetrics(fb);
					g.setColor(Color.yellow);
					break;
				case 4:
					g.setFont(f);
					fmetric = g.getFontMetrics(f);
					g.setColor(Color.cyan);
					break;
				default:
					g.setFont(f);
					fmetric = g.getFontMetrics(f);
					g.setColor(Color.yellow);
					break;
				}
				g.drawString(line[i],
						(swidth - fmetric.stringWidth(line[i])) / 2, (12 + i) * 16);
			}

			break;

		case TIMEUP:
			g.setColor(Color.black);
			g.fillRect(0, 0, swidth, sheight);
			mymap.draw_stars(g);

			// Display time up screen

			line[0] = "Time Up!";
			line[1] = "You ran out of time!";
			line[2] = "Better luck next time!";
			line[3] = "";
			line[4] = "< Click to continue >";

			g.setFont(f);
			fmetric = g.getFontMetrics(f);
			g.setColor(Color.white);
			for (i = 0; i < 5; i++) {
				switch (i) {
				case 0:
					g.setFont(fb);
					fmetric = g.getFontMetrics(fb);
					g.setColor(Color.red);
					break;
				case 4:
					g.setFont(f);
					fmetric = g.getFontMetrics(f);
					g.setColor(Color.cyan);
					break;
				default:
					g.setFont(f);
					fmetric = g.getFontMetrics(f);
					g.setColor(Color.white);
					break;
				}
				g.drawString(line[i],
						(swidth - fmetric.stringWidth(line[i])) / 2, (12 + i) * 16);
			}

			break;
		}

		g.drawImage(offscreen, 0, 0, null);
		g.dispose();
	}

	public void mousePressed(MouseEvent me) {
	}

	@Override
	public void mouseClicked(MouseEvent me) {

		// These checks run in order on a state that each setstate changes. WELCOME is tested
		// first, so a click that ends DONE, OVER, TIMEUP or HELP lands on WELCOME and does not go
		// straight on into GAME. Reordering them would let one click pass through two states.
		if (gamestate == States.WELCOME) {
			setstate(States.GAME);
		}
		if (gamestate == States.DONE) {
			setstate(States.WELCOME);
		}
		if (gamestate == States.OVER) {
			setstate(States.WELCOME);
		}
		if (gamestate == States.TIMEUP) {
			setstate(States.WELCOME);
		}
		if (gamestate == States.HELP) {
			setstate(States.WELCOME);
		}

	}

	public void mouseReleased(MouseEvent me) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	public void mouseDragged(MouseEvent arg0) {
	}

	public void mouseMoved(MouseEvent arg0) {
	}

	public void keyPressed(KeyEvent e) // what to do upon keyPress
	{
		switch (e.getKeyCode()) {

		case KeyEvent.VK_1:
			warp_jump(); // warp to random location in this system
			break;

		case KeyEvent.VK_2:
			fire_laser(); // target and hit the klingon
			break;

		case KeyEvent.VK_3:
			// fire torpedo
			launch_torpedo(myplayer.direction); // fires in ship direction
			break;

		case KeyEvent.VK_4:
			// fire probe
			launch_probe(); // launched in ship direction
			break;

		case KeyEvent.VK_MINUS:
			// transfer shields to energy
			myplayer.transfer_from_shield();
			gauge_energy.update(myplayer.energy);
			gauge_shield.update(myplayer.shield);
			break;

		case KeyEvent.VK_EQUALS:
			// transfer energy to shields
			myplayer.transfer_to_shield();
			gauge_energy.update(myplayer.energy);
			gauge_shield.update(myplayer.shield);
			break;

		case KeyEvent.VK_W:
			// fire torpedo forward
			launch_torpedo(0);
			break;

		case KeyEvent.VK_S:
			// fire torpedo backward
			launch_torpedo(1);
			break;

		case KeyEvent.VK_A:
			// fire torpedo left
			launch_torpedo(2);
			break;

		case KeyEvent.VK_D:
			// fire torpedo right
			launch_torpedo(3);
			break;

		case KeyEvent.VK_LEFT: // also flips help pages backward
			if (release == 0) {
				move = 3; // Left
			}
			if (gamestate == States.HELP) {
				page--;
				// Help pages wrap around in the range 0..2.
				if (page < 0) {
					page = 2;
				}
				myhelp.ship_help(page);
			}
			break;

		case KeyEvent.VK_RIGHT:
			if (release == 0) {
				move = 4; // Right
			}
			if (gamestate == States.HELP) {
				page++;
				if (page > 2) {
					page = 0;
				}
				myhelp.ship_help(page);
			}
			break;

		case KeyEvent.VK_UP:
			if (release == 0) {
				move = 1; // Up
			}
			break;

		case KeyEvent.VK_DOWN:
			if (release == 0) {
				move = 2; // Down
			}
			break;

		case KeyEvent.VK_H: // If welcome screen display help
			if (gamestate == States.WELCOME) {
				setstate(States.HELP);
			}
			break;

		case KeyEvent.VK_Q: // If playing game quit to welcome
			if (gamestate == States.GAME) {
				setstate(States.WELCOME);
			}
			// go back to welcome screen
			if (gamestate == States.HELP) {
				setstate(States.WELCOME);
			}
			break;

		case KeyEvent.VK_Z: // test
			setstate(States.OVER);
			break;

		case KeyEvent.VK_SPACE:
			// If welcome screen press start the game
			if (gamestate == States.WELCOME) {
				setstate(States.GAME);
			}

			// If game completed display welcome screen

			if (gamestate == States.DONE) {
				setstate(States.WELCOME);
			}
			if (gamestate == States.OVER) {
				setstate(States.WELCOME);
			}
			if (gamestate == States.TIMEUP) {
				setstate(States.WELCOME);
			}
			if (gamestate == States.HELP) {
				setstate(States.WELCOME);
			}
			break;

		}
		// ALL INPUT CONSUMED
		e.consume();
	}

	@Override
	public void keyReleased(KeyEvent e) // what to do upon keyRelease
	{
		switch (e.getKeyCode()) {

		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			move = 0;
			release = 0;
			break;

		}
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	/*
	 * warp_jump() Attempts to warp the player to another random sector in the
	 * system. Has to have more than 50% energy for this
	 */

	private void warp_jump() {
		if (myplayer.docked) {
			return;
		}

		// The jump needs more than 50 so at least 1 energy is left, e.g. 60 becomes 10. Only the
		// sector is random. The square inside it stays the same.
		if (myplayer.energy > 50) {
			myplayer.energy -= 50;
			gauge_energy.update(myplayer.energy);
			myplayer.sx = rand.nextInt(8);
			myplayer.sy = rand.nextInt(8);
			mymap.warp(myplayer.sx, myplayer.sy);
		}
	}

	/*
	 * launch_torpedo() Fire a torpedo in the given direction from users ship (if
	 * they have available torpedos)
	 */

	private void launch_torpedo(int dir) {
		if (myplayer.docked) {
			return;
		}

		// If the player has torpedos

		if (myplayer.torpedos > 0) {

			// Find a torpedo that is not in use

			for (int i = 0; i < mytorpedo.length; i++) {
				// The first free slot is used, and the count goes down only when a slot is found.
				// With all slots in flight, nothing fires even if torpedos is above 0.
				if (mytorpedo[i].active == false) {
					myplayer.torpedos--;
					gauge_torpedos.update(myplayer.torpedos);
					// use this torpedo to launch
					mytorpedo[i].set(mymap.pos_x, mymap.pos_y, mymap.sector,
							dir);
					return;
				}
			}
		}
	}

	/*
	 * launch_probe() Launch a probe in the ship's direction, unless the square
	 * ahead is blocked. Only one probe can be active at a time
	 */

	private void launch_probe() {

		if (myplayer.docked) {
			return;
		}

		if (myprobe.active == 0) {
			int px = myplayer.x;
			int py = myplayer.y;
			int dir = myplayer.direction;

			if (dir == 0) {
				py--; // Up
			}
			if (dir == 1) {
				py++; // Down
			}
			if (dir == 2) {
				px--; // Left
			}
			if (dir == 3) {
				px++; // Right
			}

			// The probe is refused when the square ahead holds a star or a station. Probe.set
			// starts it on that square, in the ship's direction.
			if (!mymap.hit_probestar(px, py, mymap.sec_x, mymap.sec_y)) {

				myprobe.set(mymap.pos_x, mymap.pos_y, mymap.sec_x, mymap.sec_y,
						myplayer.direction);

				// With the possibility that the probe could drop where it starts!
				if (myprobe.active == 1 && myprobe.sector != mymap.sector) {
					mymap.mapvis[myprobe.sector] = 1;
					mymap.probe_sector = myprobe.sector;
				}
			}

		}
	}

	/*
	 * fire_laser() Fires a laser at the nearest klingon (if there are any in
	 * this sector) You must have more than 0% energy to fire the laser
	 */

	private void fire_laser() {

		if (myplayer.docked) {
			return; // Cannot fire when docked
		}

		if (myplayer.energy > 0) {
			int k = mymap.klingons_target();

			// If there is a nearest klingon - Point to it

			if (k > -1) {
				if (myplayer.set_target(mymap.klingons[k].actx,
						mymap.klingons[k].acty)) {

					// If we managed to set target - Fire

					gauge_energy.update(myplayer.energy);
					mymap.klingons[k].hit(20);

					// Show an explosion if the klingon was destroyed

					if (mymap.klingons[k].active == false) {
						// Klingon squares are 32 pixels wide, so square 3 starts at pixel 96.
						addexplosion(mymap.klingons[k].x * 32,
								mymap.klingons[k].y * 32, mymap.sector);
					}
				}
			}

		}
	}

	/*
	 * addexplosion(x, y, sector) Allocates an explosion for use
	 */

	public void addexplosion(int x, int y, int sector) {

		for (int i = 0; i < explo.length; i++) {
			if (explo[i].active == false) {
				// center by 12 pixels to nearest 32 point
				explo[i].set(x + 12, y + 12, sector);
				return;
			}
		}
	}

}
