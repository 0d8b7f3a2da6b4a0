package exen;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the phone runtime's graphics object, which no registry serves: only the calls
 * that Mini3dFixed makes, drawn for real into a BufferedImage through Java 2D, with no
 * anti-aliasing so that each pixel keeps the exact colour set.
 */
public class Graphics {

	private final Graphics2D g2;

	public Graphics(BufferedImage image) {
		g2 = image.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	public void setColor(int rgb) { // 0xRRGGBB
		g2.setColor(new Color(rgb));
	}

	public void fillRect(int x, int y, int w, int h) {
		g2.fillRect(x, y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2) { // length zero draws one pixel
		g2.drawLine(x1, y1, x2, y2);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		g2.fillPolygon(new int[] { x1, x2, x3 }, new int[] { y1, y2, y3 }, 3);
	}

	public void drawString(String s, int x, int y) { // y is the baseline
		g2.drawString(s, x, y);
	}
}
