/*
 * JUnit checks of Mini3dFixed: each test paints a fresh instance into a BufferedImage through
 * Graphics and reads single pixels, 30 x 20 corners or whole images, or compares fixed-point
 * results with worked numbers. A fresh TYPE_INT_RGB image starts black, so a white pixel shows
 * that paint filled the background. The helpers give the identity matrix, in which 1024 stands for
 * one, and compare only the 3 x 3 part that the tests fill.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import exen.Graphics;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Each test makes its own instance: transform and colormap are static and shared.
 */
public class Mini3dFixedTest {

	static final int WHITE = 0xFFFFFF;
	static final int BLACK = 0;
	static final int FACE = 224; // the colour paint sets for faces and front edges

	/**
	 * The mode is set before painting, so a mode that paint changes, such as 10, can be read back
	 * from m afterwards.
	 */
	static BufferedImage paint(Mini3dFixed m, int mode) {
		BufferedImage image = new BufferedImage(m.w_, m.h_, BufferedImage.TYPE_INT_RGB);
		m.mode = mode;
		m.paint(new Graphics(image));
		return image;
	}

	/**
	 * The mask drops the alpha byte that getRGB reports, so results compare with plain 0xRRGGBB
	 * constants.
	 */
	static int rgb(BufferedImage image, int x, int y) {
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	/** The pixels of a 30 x 20 corner, with (x, y) its top left. */
	static int[] corner(BufferedImage image, int x, int y) {
		// With scansize 30 this returns 600 pixels, row by row.
		return image.getRGB(x, y, 30, 20, null, 0, 30);
	}

	static boolean blank(int[] pixels) {
		for (int p : pixels) {
			if ((p & 0xFFFFFF) != WHITE) {
				return false;
			}
		}
		return true;
	}

	static int[][] identity() {
		int[][] m = new int[4][4];
		Mini3dFixed.initIdentity(m);
		return m;
	}

	/**
	 * Only rows and columns 0 to 2 are compared; the fourth row and column are never checked.
	 */
	static void assertMatrix(int[][] expected, int[][] actual) {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				assertEquals("[" + i + "][" + j + "]", expected[i][j], actual[i][j]);
			}
		}
	}

	@Test
	public void sizeCentresTheDrawingAndStartsSpinningAroundYAndZ() {
		// The centre is half of each side: 200 x 120 gives (100, 60).
		Mini3dFixed m = new Mini3dFixed(200, 120);
		assertArrayEquals(new int[] { 100, 60, 0 }, m.screen);
		// The colormap holds 64 greys, running from 0x030303 at index 0 to 0xC0C0C0 at index 63.
		assertEquals(0x030303, Mini3dFixed.colormap[0]);
		assertEquals(0xC0C0C0, Mini3dFixed.colormap[63]);
		assertEquals(0, m.rx_);
		assertEquals(1, m.ry_);
		assertEquals(1, m.rz_);
		assertMatrix(identity(), Mini3dFixed.transform);

		// the cube at rest: its corner vertex lands 44 pixels from the centre
		BufferedImage image = paint(m, 2);
		// A corner sits at 100 - 44 = 56 and 60 + 44 = 104; the opposite corner sits at 144 and
		// 16.
		assertEquals(BLACK, rgb(image, 56, 104));
		assertEquals(BLACK, rgb(image, 144, 16));
		assertEquals(WHITE, rgb(image, 100, 60));

		m.init(160, 160);
		assertArrayEquals(new int[] { 80, 80, 0 }, m.screen);
		// The constructor with no arguments gives the same 160 x 160 screen as init(160, 160).
		assertArrayEquals(new int[] { 80, 80, 0 }, new Mini3dFixed().screen);
	}

	@Test
	public void updateTurnsByTheStepsAndResetStops() {
		Mini3dFixed m = new Mini3dFixed();
		// With rz_ at 0, update turns only around y, by one step of a 64-step turn.
		m.rz_ = 0;
		m.update(); // one step around y: sine 100, cosine 1019
		int[][] turned = identity();
		turned[0][0] = turned[2][2] = 1019;
		turned[0][2] = -100;
		turned[2][0] = 100;
		assertMatrix(turned, Mini3dFixed.transform);

		m.ry_ = 65; // kept within one period: 65 steps turn as one
		m.update();
		assertEquals(1, m.ry_);
		int[][] twice = new int[4][4];
		// A second step composes with the first, so the transform keeps building up over updates.
		Mini3dFixed.multMM(turned, turned, twice);
		assertMatrix(twice, Mini3dFixed.transform);

		m.reset();
		assertEquals(0, m.rx_ + m.ry_ + m.rz_);
		// An update with all steps at zero leaves the identity, so reset clears the built-up
		// transform as well as the steps.
		m.update();
		assertMatrix(identity(), Mini3dFixed.transform);
	}

	@Test
	public void toggleMeshCyclesPicksAndStartsTheTurnOver() {
		Mini3dFixed m = new Mini3dFixed();
		// The update makes the transform differ from identity, so the check below shows that
		// toggleMesh restores it.
		m.update();
		m.toggleMesh();
		assertEquals(Mini3dFixed.mesh_sphere_nv, m.obj_nv);
		assertMatrix(identity(), Mini3dFixed.transform);
		m.toggleMesh();
		assertEquals(Mini3dFixed.mesh_cross_nf, m.obj_nf);
		m.toggleMesh();
		assertEquals(Mini3dFixed.mesh_cube_nv, m.obj_nv);

		m.toggleMesh(2);
		assertEquals(Mini3dFixed.mesh_cross_nv, m.obj_nv);
		m.update();
		m.toggleMesh(7); // no such shape: the mesh stays, the turn starts over
		assertEquals(Mini3dFixed.mesh_cross_nv, m.obj_nv);
		assertMatrix(identity(), Mini3dFixed.transform);
	}

	@Test
	public void mode10SwitchesOnceThenShowsMode0() {
		Mini3dFixed m = new Mini3dFixed();
		// Mode 10 acts once: it moves to the sphere and sets the mode back to 0, so the next paint
		// does not switch again.
		BufferedImage switched = paint(m, 10);
		assertEquals(0, m.mode);
		assertEquals(Mini3dFixed.mesh_sphere_nv, m.obj_nv);
		paint(m, m.mode);
		assertEquals(Mini3dFixed.mesh_sphere_nv, m.obj_nv);
		// The pole lies 44 pixels above the centre (80, 80).
		assertEquals(BLACK, rgb(switched, 80, 36)); // the sphere's north pole
		assertEquals(WHITE, rgb(switched, 36, 36)); // where the cube has a corner
	}

	@Test
	public void mode0WritesInfoAndFpsAndMode9TheFpsOverTheLitObject() {
		Mini3dFixed m = new Mini3dFixed();
		m.fps = 25;
		BufferedImage info = paint(m, 0);
		BufferedImage bare = paint(m, 3);
		assertFalse(blank(corner(info, 0, 0))); // mesh counts and steps, top left
		// Rows 140 to 159 are the bottom 20 of the 160-pixel height.
		assertFalse(blank(corner(info, 0, 140))); // fps, bottom left
		assertTrue(blank(corner(bare, 0, 0)));
		assertTrue(blank(corner(bare, 0, 140)));
		assertEquals(BLACK, rgb(info, 36, 36)); // the wireframe still follows

		BufferedImage fps = paint(m, 9);
		BufferedImage lit = paint(m, 6);
		assertTrue(blank(corner(fps, 0, 0)));
		assertFalse(blank(corner(fps, 0, 140)));
		assertTrue(blank(corner(lit, 0, 140)));
		// Mode 9 adds only the fps text, so the lit object is unchanged from mode 6.
		assertEquals(rgb(lit, 80, 80), rgb(fps, 80, 80));

		m.toggleMesh();
		// The top-left text follows the mesh counts, and the bottom-left text follows fps.
		assertFalse(Arrays.equals(corner(info, 0, 0), corner(paint(m, 0), 0, 0)));
		m.fps = 7;
		assertFalse(Arrays.equals(corner(info, 0, 140), corner(paint(m, 0), 0, 140)));
	}

	@Test
	public void litFacesAreGreyByHowMuchTheyTurnToTheLight() {
		Mini3dFixed m = new Mini3dFixed();
		BufferedImage cube = paint(m, 1);
		// 0xC0C0C0 is colormap[63], the brightest grey.
		assertEquals(0xC0C0C0, rgb(cube, 80, 80)); // the face turned fully to the light
		assertEquals(0xC0C0C0, rgb(cube, 60, 60));
		BufferedImage withVertices = paint(m, 7);
		// Mode 7 marks vertices in 0x00FFFF over the lit faces.
		assertEquals(0x00FFFF, rgb(withVertices, 36, 36));
		assertEquals(0xC0C0C0, rgb(withVertices, 60, 60));
		assertEquals(BLACK, rgb(paint(m, 8), 60, 60)); // the front edges over it

		m.toggleMesh(1);
		BufferedImage sphere = paint(m, 1); // symmetric about x = 0, lit along z
		// Pixels 25 to each side of the centre get the same grey, and both are darker than the
		// centre, which faces the light directly.
		assertEquals(rgb(sphere, 55, 80), rgb(sphere, 105, 80));
		assertTrue(rgb(sphere, 55, 80) < rgb(sphere, 80, 80));

		m.toggleMesh(2);
		BufferedImage cross = paint(m, 1); // small faces keep their normal: 45 degrees, step 45
		assertEquals(0x8A8A8A, rgb(cross, 80, 78));
	}

	@Test
	public void stylesDrawVerticesWireframeSilhouetteAndFrontEdges() {
		// the cube at rest, seen face on: corners at 36 and 124, two faces over each other
		Mini3dFixed m = new Mini3dFixed();
		// Mode 2 draws only the eight corners, which project pairwise onto the four screen corners
		// at 36 and 124.
		BufferedImage vertices = paint(m, 2);
		assertEquals(BLACK, rgb(vertices, 36, 36));
		assertEquals(BLACK, rgb(vertices, 124, 124));
		assertEquals(WHITE, rgb(vertices, 80, 36));
		assertEquals(WHITE, rgb(vertices, 80, 80));

		BufferedImage wireframe = paint(m, 3); // both diagonals, of the near and the far face
		assertEquals(BLACK, rgb(wireframe, 80, 36));
		assertEquals(BLACK, rgb(wireframe, 60, 60));
		assertEquals(BLACK, rgb(wireframe, 60, 100));
		// (60, 80) lies inside the square but off every edge and diagonal.
		assertEquals(WHITE, rgb(wireframe, 60, 80));

		BufferedImage flat = paint(m, 4);
		// Mode 4 fills the outline in FACE; x = 30 is outside the square, which spans 36 to 124.
		assertEquals(FACE, rgb(flat, 60, 80));
		assertEquals(WHITE, rgb(flat, 30, 80));

		BufferedImage front = paint(m, 5); // the face turned away is culled with its diagonal
		assertEquals(FACE, rgb(front, 60, 60));
		assertEquals(WHITE, rgb(front, 60, 100));

		BufferedImage faces = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		// paintFace alone fills no background, so the pixel outside the face keeps the image's
		// starting black.
		m.paintFace(new Graphics(faces));
		assertEquals(FACE, rgb(faces, 60, 80));
		assertEquals(BLACK, rgb(faces, 30, 80));
	}

	@Test
	public void mode11AndNegativeModesPaintOnlyTheBackground() {
		// No mode outside 0 to 10 draws anything over the background, and every pixel of the 160 x
		// 160 image is checked.
		for (int mode : new int[] { 11, -1, -7 }) {
			BufferedImage image = paint(new Mini3dFixed(), mode);
			assertTrue("mode " + mode, blank(image.getRGB(0, 0, 160, 160, null, 0, 160)));
		}
	}

	@Test
	public void fixedPointMathsGivesTheWorkedExamples() {
		// trim rounds fixed point to whole numbers with halves going up, as in (v + 512) >> 10:
		// 1.5 gives 2, -1.5 gives -1 and -0.5 gives 0.
		assertEquals(2, Mini3dFixed.trim(1536));
		assertEquals(-1, Mini3dFixed.trim(-1536));
		assertEquals(0, Mini3dFixed.trim(-512));
		int[] v = { 1536, -1536, 1024 * 7 };
		Mini3dFixed.trimV(v);
		assertArrayEquals(new int[] { 2, -1, 7 }, v);

		// Roots are in fixed point: the root of 4 is 2, or 2048, and the root of 0.25 is 0.5, or
		// 512.
		assertEquals(2048, Mini3dFixed.sqrt(4096));
		assertEquals(512, Mini3dFixed.sqrt(256));
		assertEquals(0, Mini3dFixed.sqrt(0));

		int[] n = new int[3];
		Mini3dFixed.normV(new int[] { 3072, 0, 4096 }, n);
		// The unit vector of (3, 0, 4) comes out at 612 and 816, a little under the exact 614 and
		// 819.
		assertArrayEquals(new int[] { 612, 0, 816 }, n);
		Mini3dFixed.normV(new int[] { 0, 0, 0 }, n);
		// A zero vector normalises to zero rather than failing.
		assertArrayEquals(new int[] { 0, 0, 0 }, n);

		int[] x = { 1024, 0, 0 };
		int[] y = { 0, 1024, 0 };
		Mini3dFixed.crossVV(x, y, n);
		assertArrayEquals(new int[] { 0, 0, 1024 }, n);
		Mini3dFixed.normVVV(new int[3], x, y, n); // (y - 0) x (x - 0)
		assertArrayEquals(new int[] { 0, 0, -1024 }, n);
		// The dot product is scaled back by 1024: (1024 * 512 + 2048 * 512) / 1024 = 1536, and the
		// z terms add nothing.
		assertEquals(1536, Mini3dFixed.dotVV(new int[] { 1024, 2048, 0 }, new int[] { 512, 512, 9 }));

		int[][] quarter = identity();
		Mini3dFixed.rotate(0, 0, Mini3dFixed.PI / 2, quarter); // quarter turn around z
		int[][] expected = { { 0, -1024, 0 }, { 1024, 0, 0 }, { 0, 0, 1024 } };
		assertMatrix(expected, quarter);
		Mini3dFixed.multMV(quarter, x, n);
		// A quarter turn around z carries the x axis onto the y axis.
		assertArrayEquals(y, n);
		int[][] copy = new int[4][4];
		Mini3dFixed.copyMM(quarter, copy);
		int[][] product = new int[4][4];
		Mini3dFixed.multMM(copy, identity(), product);
		assertMatrix(expected, product);

		Mini3dFixed m = new Mini3dFixed();
		m.coord(0, n); // front lower left corner at rest
		// Vertex 0 projects to (80 - 44, 80 + 44), with depth 44.
		assertArrayEquals(new int[] { 36, 124, 44 }, n);
	}

	@Test
	public void rotateTakesNegativeAnglesAndFullTurnsAndTurnsZBeforeX() {
		int[][] back = identity();
		Mini3dFixed.rotate(0, 0, -Mini3dFixed.PI / 2, back);
		// The negative angle gives the transpose of the positive quarter turn.
		assertMatrix(new int[][] { { 0, 1024, 0 }, { -1024, 0, 0 }, { 0, 0, 1024 } }, back);

		int[][] full = identity();
		Mini3dFixed.rotate(Mini3dFixed.PI2 - 1, Mini3dFixed.PI2 * 3, 0, full); // index 64 wraps to 0
		assertMatrix(identity(), full);

		int[][] both = identity();
		Mini3dFixed.rotate(Mini3dFixed.PI / 2, 0, Mini3dFixed.PI / 2, both);
		int[][] z = identity();
		Mini3dFixed.rotate(0, 0, Mini3dFixed.PI / 2, z);
		int[][] x = identity();
		Mini3dFixed.rotate(Mini3dFixed.PI / 2, 0, 0, x);
		int[][] zx = new int[4][4];
		Mini3dFixed.multMM(z, x, zx);
		// A rotation around both x and z equals multMM(z, x); the reverse product differs, so the
		// order is fixed.
		assertMatrix(zx, both);
		int[][] xz = new int[4][4];
		Mini3dFixed.multMM(x, z, xz);
		assertNotEquals(xz[0][1], both[0][1]);
	}

	@Test
	public void exampleWritesTheLastFrameAsPng() throws Exception {
		File out = File.createTempFile("mini3d", ".png");
		out.deleteOnExit();
		// Mode 4 with one toggle draws the sphere for 3 frames at 120 x 90.
		Mini3dExample.main(new String[] { "4", "1", "3", "120", "90", out.getPath() });
		BufferedImage image = ImageIO.read(out);
		assertEquals(120, image.getWidth());
		assertEquals(90, image.getHeight());
		// The centre (60, 45) falls inside the sphere's outline, and the corner pixel shows the
		// white background.
		assertEquals(FACE, rgb(image, 60, 45)); // the sphere's silhouette, mode 4
		assertEquals(WHITE, rgb(image, 2, 2));
	}
}
