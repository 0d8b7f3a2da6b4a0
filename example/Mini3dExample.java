/*
 * Parses six arguments, paints the chosen shape into an RGB image through a Graphics over it, and
 * writes that image as a PNG. It first calls toggleMesh SHAPE times, then sets the mode. Each
 * frame calls update and then paint on the same image. The fps figure is set only after a frame is
 * painted, so each frame shows the rate measured up to the frame before it.
 */
import exen.Graphics;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Plays the game loop's part: turns the chosen shape in the chosen mode for some frames and
 * writes the last frame as a PNG.
 */
public class Mini3dExample {

	public static void main(String[] args) throws Exception {
		if (args.length != 6) {
			System.err.println("usage: java Mini3dExample MODE SHAPE FRAMES WIDTH HEIGHT OUT.png");
			System.exit(1);
		}
		int width = Integer.parseInt(args[3]);
		int height = Integer.parseInt(args[4]);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = new Graphics(image);

		Mini3dFixed mini3d = new Mini3dFixed(width, height);
		// The shapes cycle, so SHAPE 4 gives the same mesh as 1.
		for (int i = Integer.parseInt(args[1]); i > 0; i--) {
			mini3d.toggleMesh(); // 0 cube, 1 sphere, 2 cross
		}
		mini3d.mode = Integer.parseInt(args[0]);

		int frames = Integer.parseInt(args[2]);
		long start = System.currentTimeMillis();
		for (int frame = 1; frame <= frames; frame++) {
			mini3d.update();
			mini3d.paint(g);
			// Early frames can finish within one millisecond, and the floor of 1 keeps the
			// division off zero; for example, 3 frames in 60 ms give 3 * 1000 / 60 = 50.
			long ms = Math.max(1, System.currentTimeMillis() - start);
			mini3d.fps = (int) (frame * 1000 / ms);
		}
		ImageIO.write(image, "png", new File(args[5]));
	}
}
