/*
 * Draws a 400 by 400 panel with a logo strip (grid, random red trace and the word BABBLE) and,
 * below it, four coloured triangle buttons set around one centre, each a quarter turn from the
 * last. Moving the mouse stores the point and repaints. Painting calls getRegionLabel, whose
 * checkRegion call sets the shared region field and so picks which button is outlined. A click
 * reads that field and starts the matching controller action on a new thread.
 */
package babble;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BabbleFace extends JPanel{
	
	/**
	 * The buttons centre on (WIDTH/2, (HEIGHT - LOGO_HEIGHT)/2 + LOGO_HEIGHT), that is (200, 225);
	 * the translate in paintComponent and the maths in checkRegion both depend on that point.
	 */
	private final int WIDTH = 400;
	private final int HEIGHT = 400;
	private final int TRIANGLE_SIZE = 100;
	private final int TRIANGLE_MARGIN = 20;
	private final int LOGO_HEIGHT = 50;
			
	private final int [] triangleX = new int[3];
	private final int [] triangleY = new int[3];
	
	private final BasicStroke stroke;
	private final BasicStroke highlight; 

	private final Color [] colors;
	private final String [] labels;
	/**
	 * Index into colors and labels for the hovered button, 0 to 3, or -1 for none; it is written
	 * while painting and by mouseExited, and read by the click handler.
	 */
	private int region;
	private JLabel regionLabel;
	private Point mouse;
	private String action;
	private BabbleGuts controller;
	
	public BabbleFace(BabbleGuts theController){
		controller = theController;
		
		// Half of this 30 px width, 15, offsets the labels and leaves the 5 px dead band used in
		// checkRegion.
		stroke = new BasicStroke(30, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		
		highlight = new BasicStroke(5,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

		// Vertices (0,0), (100,0), (0,100). The translate in paintComponent moves the right angle to
		// (20,20), off the centre.
		triangleX[1] = TRIANGLE_SIZE;
		triangleY[2] = TRIANGLE_SIZE;
		
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		
		colors = new Color [] {Color.RED, Color.YELLOW, Color.BLUE, Color.ORANGE};
		labels = new String []{ "Record", "Answer", "Mimic", "Play" };
		region = 0;
		regionLabel = new JLabel("Region " + region);
		
		mouse = new Point(0,0);
				
		addMouseListener(new Mousie());
		addMouseMotionListener(new Mousie());
	}
	
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		//updates the current region from the mouse position
		getRegionLabel();
		Graphics2D page = (Graphics2D) g;
		Font defaultFont = page.getFont();

/*-------------------------LOGO-----------------*/
		int gridSize = 10;
		
		page.setColor(new Color(100,100,120));
		page.fillRoundRect(0,0,WIDTH, LOGO_HEIGHT, gridSize * 2, gridSize * 2);

		page.setColor(new Color (100,200,150));

		for (int i = 0; i < WIDTH; i+= gridSize){
			page.drawLine(i, 0, i , LOGO_HEIGHT);
		}
		for (int i = 0; i < LOGO_HEIGHT; i+= gridSize){
			page.drawLine(0, i, WIDTH, i);
		}

		page.setColor(Color.RED);
		int x = 0;
		int y = LOGO_HEIGHT/2;

		//random waveform across the first third of the logo
		while(x < WIDTH/3){
			int nextY = (int) ((Math.random() * (LOGO_HEIGHT - 2*gridSize)) + gridSize);
			int nextX = (int) ((Math.random() * gridSize) + x);
			
			page.drawLine(x,y,nextX,nextY);
			
			x = nextX;
			y = nextY;
		}
		
		int nextX = x + gridSize;
		int nextY = LOGO_HEIGHT/2;
		
		page.drawLine(x,y,nextX,nextY);
		page.drawLine(nextX,nextY,WIDTH/2,nextY);
/*-------------------------------------------------*/
		page.setColor(Color.RED);
		page.setFont(new Font("Courier", Font.PLAIN, LOGO_HEIGHT*5/6));
		page.drawString("BABBLE", WIDTH/2, (LOGO_HEIGHT)*4/5);

		
		page.setFont(defaultFont);
		
		
		//Translate to the "origin" of the triangle buttons, the center
		page.translate(WIDTH/2, (HEIGHT - LOGO_HEIGHT)/2 + LOGO_HEIGHT);
		page.setStroke(stroke);
		
		Polygon triangle = new Polygon(triangleX, triangleY, triangleX.length);
		triangle.translate(TRIANGLE_MARGIN,TRIANGLE_MARGIN);

		int [] dummy = {TRIANGLE_MARGIN, TRIANGLE_MARGIN + TRIANGLE_MARGIN};
		
		// Each pass draws a triangle and then turns the frame a quarter turn clockwise on screen,
		// so button i lands in the quadrant checkRegion gives i: 0 lower right, 1 lower left, 2
		// upper left, 3 upper right. Four turns restore the frame.
		for (int i = 0; i < 4; i ++){
			page.setStroke(stroke);
			page.setColor(colors[i]);
			page.draw(triangle);
			page.fill(triangle);
			
			page.draw(new Polygon(dummy, dummy, 2));
			if (region == i){
				page.setStroke(highlight);
				page.setColor(Color.BLACK);
				page.draw(triangle);
			}
			
			page.rotate(Math.PI/2.0);
		}
		// An eighth turn back puts each label on a diagonal at distance 150: first Record lower
		// right and Mimic upper left, then, after a quarter turn, Answer lower left and Play upper
		// right.
		page.rotate(-Math.PI/4.0);
		page.setColor(Color.BLACK);
				
		page.drawString(labels[0].toUpperCase(), -stroke.getLineWidth()/2,
				TRIANGLE_SIZE + 
				stroke.getLineWidth());
		
		page.drawString(labels[2].toUpperCase(), -stroke.getLineWidth()/2,
				-TRIANGLE_SIZE - 
				(stroke.getLineWidth()));

		page.rotate(Math.PI/2.0);

		page.drawString(labels[1].toUpperCase(), -stroke.getLineWidth()/2,
				TRIANGLE_SIZE + 
				stroke.getLineWidth());
		
		page.drawString(labels[3].toUpperCase(), -stroke.getLineWidth()/2,
				-TRIANGLE_SIZE - 
				(stroke.getLineWidth()));

		page.rotate(-Math.PI/4.0);

		//out of tool bar
		page.setBackground(Color.LIGHT_GRAY);				
	}
	
	/**
	 * paintComponent calls this only so that checkRegion refreshes region from the stored mouse
	 * point; the text it returns is unused there.
	 */
	public String getRegionLabel(){
		int x = mouse.x - WIDTH/2;
		int y = mouse.y - HEIGHT/2;

		 return "Region " + checkRegion(mouse)
		 + " (" + (mouse.x - WIDTH/2) + "," 					+ (mouse.y - HEIGHT/2) + ")"
		 + Math.sqrt((x*x + y*y)) + " " + TRIANGLE_SIZE + TRIANGLE_MARGIN;
	}

	/**
	 * Flips y so that up is positive about (200, 225). For example, the point (250, 300) gives x
	 * 50, y -75 and distance 90, which is within 120, so it is region 0, Record. Points on the
	 * line x or y equal to 5, or farther out than 120, give -1.
	 */
	public int checkRegion(Point here){

		int x = here.x - WIDTH/2;
		int y = - here.y + (HEIGHT - LOGO_HEIGHT)/2 + LOGO_HEIGHT;
		int gap = TRIANGLE_MARGIN - ((int) stroke.getLineWidth())/2;

		//just don't go into the corners
		boolean goodDist = (int) Math.sqrt((x*x + y*y))
			<= TRIANGLE_SIZE + TRIANGLE_MARGIN;

		if (x < gap && y > gap && goodDist)region = 2;
		else if(x < gap && y < gap && goodDist)region = 1;
		else if(x > gap && y > gap && goodDist)region = 3;
		else if(x > gap && y < gap && goodDist)region = 0;
		else{region = -1;}
		return region;
	}

	public void setAction(String action){
		this.action = action;
	}
	
	public String getAction(){
		return action;
	}
	
	private class Mousie implements MouseMotionListener,MouseListener{
		Mousie(){}

		public void mouseClicked(MouseEvent event){
			// Uses the region from the last paint, not the click point. Each action runs on a
			// thread of its own, so the window stays live and BabbleGuts ignores clicks meanwhile.
			if (region == 0){
				setAction("record");
				new Thread(controller::record, "record").start();
			}
			
			else if (region == 1){
				setAction("answer");
				new Thread(controller::answer, "answer").start();
			}
			
			else if (region == 2){
				setAction("mimic");
				new Thread(controller::mimic, "mimic").start();
			}
			
			else if (region == 3){
				setAction("play");
				new Thread(controller::play, "play").start();
			}
			
			else{
				setAction("none");
			}
		}
		
		public void mouseDragged(MouseEvent event){
		}
		
		public void mouseEntered(MouseEvent event){
		}

		public void mouseMoved(MouseEvent event){
			mouse = event.getPoint();
			repaint();
		}
		
		public void mouseReleased(MouseEvent event){}
		public void mousePressed(MouseEvent event){}
		/**
		 * The point (0, 0) lies outside the circle, so the next paint keeps region at -1 and
		 * clicks do nothing until the pointer comes back in.
		 */
		public void mouseExited(MouseEvent event){
			region = -1;
			mouse = new Point(0,0);
			repaint();
		}

	}
	
}
