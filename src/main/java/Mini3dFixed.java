/*
 * Spins a triangle mesh (a cube, a sphere or a six-armed cross) and draws it through a 2D Graphics
 * object, using int fixed point with 10 fraction bits. Construction runs init, which sets the
 * screen centre, the grey ramp and the starting step counts. Each frame, update composes one more
 * table-based rotation into the static transform, and paint clears the view and picks a drawing
 * routine from mode. Every drawing routine multiplies mesh vertices by transform, may cull by the
 * sign of the face normal's z, trims the result to integers and projects it orthographically by
 * shifting and centring. The matrix, the scratch vectors and the colour map are static, so all
 * instances share them.
 */
import exen.Graphics;

/**
* 3d object drawn with 2d graphics
* mode: fixed point 
* transformation: rotate X, Y and Z
*/
 
public final class Mini3dFixed {

	/**
	 * Viewport width in pixels; init(w, h) replaces both sizes before the centre is computed.
	 */
	public int w_ = 160;
	/**
	 * Field initialisers run in order, so this copies the 160 above; a later change to w_ does not
	 * update h_.
	 */
	public int h_ = w_;

	/**
	 * Offsets added after scaling: init sets x and y to half the view, and z stays 0.
	 */
	int[] screen = { 0, 0, 0 };

	/**
	 * Used as the divisor for the centre and as a left shift (times 4) from vertex units to
	 * pixels.
	 */
	static final int scale = 2;

	/**
	 * Step counts, not angles: update wraps them and multiplies them by rotation_. After
	 * construction they are 0, 1, 1, because init overrides these initial values.
	 */
	public int rx_ = 1; // rotation steps around x axis
	public int ry_ = 1; // rotation steps around y axis
	public int rz_ = 0; // rotation steps around z axis

	/**
	 * paint reads mode % 12; cases 0 and 1 write the remainder back, and case 10 switches mesh and
	 * then sets 0.
	 */
	public int mode = 0; // 0 wireframe with info, 1 lit faces,
	// 2 points only, 3 simple wireframe shape, 4 flat shape,
	// 5 front wireframe, ..

	public int fps = 0;

	public static final int offset = 10;

	// fixed point numbers with 10 bit fraction (one = 1024)

	public static final int one = 1024; // 1
	public static final int PI = 3217; // 3.1415926535898
	public static final int sqrt2 = 1448; // sqrt(2)
	public static final int sqrt3 = 1774; // sqrt(3)
	public static final int exp = 2784; // 2.71828
	public static final int log10 = 2358; // ln(10)

	/**
	 * With 64 entries per turn, a quarter turn is 16 entries, which rotate adds to read cosine
	 * from the sine table.
	 */
	public static final int sinesize = 64; // 2*PI/sinesize
	// = 0.0981747704246810
	public static final int sine[] = {
			0,
			100,
			200,
			297,
			392,
			483,
			569,
			650,
			724,
			792,
			851,
			903,
			946,
			980,
			1004,
			1019,
			1024,
			1019,
			1004,
			980,
			946,
			903,
			851,
			792,
			724,
			650,
			569,
			483,
			392,
			297,
			200,
			100,
			0,
			-100,
			-200,
			-297,
			-392,
			-483,
			-569,
			-650,
			-724,
			-792,
			-851,
			-903,
			-946,
			-980,
			-1004,
			-1019,
			-1024,
			-1019,
			-1004,
			-980,
			-946,
			-903,
			-851,
			-792,
			-724,
			-650,
			-569,
			-483,
			-392,
			-297,
			-200,
			-100
	}; // one full period of sine in sinesize steps, scaled by one

	//used system magic numbers
	public static int precision_sqrt = 1; // for sqrt precision

	/**
	 * rotate reduces angles modulo this and divides by it to get a table index.
	 */
	public static int PI2 = 6434; // PI*2*one
	/**
	 * trim adds this before shifting so it rounds to nearest; rotate also adds it before dividing
	 * by PI2.
	 */
	public static int half = 512; // for rounding
	public static int sinstep = 100; // PI2/sinesize
	public static int sinoff = 48;

	/**
	 * Arithmetic shift rounds halves upward: trim(1536) = 2048 >> 10 = 2, and trim(-1536) = -1024
	 * >> 10 = -1.
	 */
	public static int trim(int v) {
		return (v + half) >> 10; // divide by one with rounding
	}

	/**
	 * Newton iteration that returns b with b*b/1024 close to value: sqrt(4096), that is 4.0,
	 * passes through 2560, 2099 and 2048 and returns 2048 (2.0). value << 10 must fit in an int,
	 * which limits value to below 2097152 (2048.0).
	 */
	public static int sqrt(int value) {
		if (value == 0) {
			return 0;
		}
		int b;
		if (value >= one) {
			b = one;
		} else {
			b = 1;
		}
		int diff;
		do {
			int q = (value << 10) / b;
			b = (b + q) >> 1; // newton step in fixed point
			// Near the root the quotient and the average agree, so the loop stops once they are
			// within precision_sqrt raw units.
			diff = q - b;
		} while (((diff > 0) ? diff : -diff) > precision_sqrt);
		return b;
	}

	/**
	 * Converts a fixed-point vector in place to whole vertex units, which the projection shifts
	 * into pixels.
	 */
	public static void trimV(int v[]) {
		v[0] = trim(v[0]);
		v[1] = trim(v[1]);
		v[2] = trim(v[2]);
	}

	/**
	 * Sets the 3x3 rotation block to identity; the fourth row and column are written too, but
	 * copyMM, multMM and multMV read only indices 0..2.
	 */
	public static void initIdentity(int[][] m) {
		m[0][0] = m[1][1] = m[2][2] = one;
		m[1][0] = m[2][0] = m[0][1] = m[2][1] = m[0][2] = m[1][2] = 0;
		m[3][0] = m[3][1] = m[3][2] = one;
		m[0][3] = m[1][3] = m[2][3] = 0;
		m[3][3] = one;
	}

	/**
	 * Each product is trimmed so the result stays fixed point; result must be a separate array,
	 * since result[0] is written before a[0] and b[0] are read again.
	 */
	public static void crossVV(int[] a, int[] b, int[] result) // a X b
	{
		result[0] = trim(a[1] * b[2]) - trim(a[2] * b[1]);
		result[1] = -(trim(a[0] * b[2])) + trim(a[2] * b[0]);
		result[2] = trim(a[0] * b[1]) - trim(a[1] * b[0]);
	}

	/**
	 * Computes (c − a) × (b − a); its length grows with the triangle's area and its sign depends
	 * on vertex order, which the culling paths test.
	 */
	public static void normVVV(int[] a, int[] b, int[] c, int[] result) // face normal (not normalized)
	{
		int va[] = new int[3];
		int vb[] = new int[3];

		va[0] = c[0] - a[0];
		va[1] = c[1] - a[1];
		va[2] = c[2] - a[2];

		vb[0] = b[0] - a[0];
		vb[1] = b[1] - a[1];
		vb[2] = b[2] - a[2];

		crossVV(va, vb, result);
	}

	/**
	 * Copies first so result may be v itself, as in paintLight. Example: v = (3072, 0, 4096) has
	 * squared length 25600, root 5120 and reciprocal 1048576/5120 = 204, giving (612, 0, 816),
	 * close to (0.6, 0, 0.8).
	 */
	public static void normV(int[] v, int[] result) {
		result[0] = v[0];
		result[1] = v[1];
		result[2] = v[2];

		// Each square is trimmed back to fixed point, so this sum is what must stay below sqrt's
		// 2048.0 limit.
		int len = sqrt(trim(v[0] * v[0]) + trim(v[1] * v[1]) + trim(v[2] * v[2]));
		// A zero vector leaves len at 0, so the result becomes (0, 0, 0) instead of dividing by
		// zero.
		if (len != 0) {
			len = one * one / len; // 1 / len
		}
		result[0] = trim(result[0] * len);
		result[1] = trim(result[1] * len);
		result[2] = trim(result[2] * len);
	}

	/**
	 * For two unit vectors this gives the cosine times 1024.
	 */
	public static int dotVV(int[] a, int[] b) {
		return trim(a[0] * b[0]) + trim(a[1] * b[1]) + trim(a[2] * b[2]);
	}

	public static void copyMM(int[][] from, int[][] to) {
		to[0][0] = from[0][0];
		to[0][1] = from[0][1];
		to[0][2] = from[0][2];

		to[1][0] = from[1][0];
		to[1][1] = from[1][1];
		to[1][2] = from[1][2];

		to[2][0] = from[2][0];
		to[2][1] = from[2][1];
		to[2][2] = from[2][2];
	}

	/**
	 * result must not be a or b, because entries are overwritten while later ones still read them;
	 * rotate copies into tmpB for this reason.
	 */
	public static void multMM(int[][] a, int[][] b, int[][] result) {
		result[0][0] = trim(a[0][0] * b[0][0]) + trim(a[0][1] * b[1][0]) + trim(a[0][2] * b[2][0]);
		result[0][1] = trim(a[0][0] * b[0][1]) + trim(a[0][1] * b[1][1]) + trim(a[0][2] * b[2][1]);
		result[0][2] = trim(a[0][0] * b[0][2]) + trim(a[0][1] * b[1][2]) + trim(a[0][2] * b[2][2]);

		result[1][0] = trim(a[1][0] * b[0][0]) + trim(a[1][1] * b[1][0]) + trim(a[1][2] * b[2][0]);
		result[1][1] = trim(a[1][0] * b[0][1]) + trim(a[1][1] * b[1][1]) + trim(a[1][2] * b[2][1]);
		result[1][2] = trim(a[1][0] * b[0][2]) + trim(a[1][1] * b[1][2]) + trim(a[1][2] * b[2][2]);

		result[2][0] = trim(a[2][0] * b[0][0]) + trim(a[2][1] * b[1][0]) + trim(a[2][2] * b[2][0]);
		result[2][1] = trim(a[2][0] * b[0][1]) + trim(a[2][1] * b[1][1]) + trim(a[2][2] * b[2][1]);
		result[2][2] = trim(a[2][0] * b[0][2]) + trim(a[2][1] * b[1][2]) + trim(a[2][2] * b[2][2]);
	}

	/**
	 * Treats b as a column vector; result must differ from b. The output stays fixed point, so
	 * callers trim it for pixels or use it raw for normals.
	 */
	public static void multMV(int[][] a, int[] b, int[] result) {
		result[0] = trim(b[0] * a[0][0]) + trim(b[1] * a[0][1]) + trim(b[2] * a[0][2]);
		result[1] = trim(b[0] * a[1][0]) + trim(b[1] * a[1][1]) + trim(b[2] * a[1][2]);
		result[2] = trim(b[0] * a[2][0]) + trim(b[1] * a[2][1]) + trim(b[2] * a[2][2]);
	}

	//transform

	public static void rotate(int rx, int ry, int rz, int[][] result) {
		// Multiplies result on the right by Rz, then Ry, then Rx, each only for a non-zero angle.
		// result is not reset, so every update adds one more step to the static transform.
		if (rz != 0) {
			// Java % keeps the sign, so negative angles are first lifted by whole turns.
			while (rz < 0) {
				rz += PI2;
			}
			// Example: angle 100 gives (6400 + 512) / 6434 = 1. An angle just below PI2 gives 64,
			// which the % sinesize below wraps to 0.
			sineCos[0] = (((rz % PI2) * sinesize) + half) / PI2; // angle z as sine table index
			sineCos[1] = sineCos[0] + sinesize / 4; // cosine is a quarter period ahead
			sineCos[1] = sineCos[1] % sinesize;
			sineCos[0] = sine[sineCos[0] % sinesize];
			sineCos[1] = sine[sineCos[1]];

			// Rz row by row: [c, −s, 0], [s, c, 0], [0, 0, 1].
			tmpA[0][0] = sineCos[1];
			tmpA[0][1] = -(sineCos[0]);
			tmpA[0][2] = 0;

			tmpA[1][0] = sineCos[0];
			tmpA[1][1] = sineCos[1];
			tmpA[1][2] = 0;

			tmpA[2][0] = 0;
			tmpA[2][1] = 0;
			tmpA[2][2] = one;
			// The copy lets multMM read the old matrix while it writes the new one.
			copyMM(result, tmpB);
			multMM(tmpB, tmpA, result);
		}
		if (ry != 0) {
			while (ry < 0) {
				ry += PI2;
			}
			sineCos[0] = (((ry % PI2) * sinesize) + half) / PI2;
			sineCos[1] = sineCos[0] + sinesize / 4;
			sineCos[1] = sineCos[1] % sinesize;
			sineCos[0] = sine[sineCos[0] % sinesize];
			sineCos[1] = sine[sineCos[1]];

			// Ry row by row: [c, 0, −s], [0, 1, 0], [s, 0, c].
			tmpA[0][0] = sineCos[1];
			tmpA[0][1] = 0;
			tmpA[0][2] = -(sineCos[0]);

			tmpA[1][0] = 0;
			tmpA[1][1] = one;
			tmpA[1][2] = 0;

			tmpA[2][0] = sineCos[0];
			tmpA[2][1] = 0;
			tmpA[2][2] = sineCos[1];
			copyMM(result, tmpB);
			multMM(tmpB, tmpA, result);
		}
		if (rx != 0) {
			while (rx < 0) {
				rx += PI2;
			}
			sineCos[0] = ((((rx % PI2) * sinesize) + half) / PI2);
			sineCos[1] = sineCos[0] + sinesize / 4;
			sineCos[1] = sineCos[1] % sinesize;
			sineCos[0] = sine[sineCos[0] % sinesize];
			sineCos[1] = sine[sineCos[1]];

			// Rx row by row: [1, 0, 0], [0, c, −s], [0, s, c].
			tmpA[0][0] = one;
			tmpA[0][1] = 0;
			tmpA[0][2] = 0;

			tmpA[1][0] = 0;
			tmpA[1][1] = sineCos[1];
			tmpA[1][2] = -(sineCos[0]);

			tmpA[2][0] = 0;
			tmpA[2][1] = sineCos[0];
			tmpA[2][2] = sineCos[1];
			copyMM(result, tmpB);
			multMM(tmpB, tmpA, result);
		}
	}

	/**
	 * tmpA holds the single-axis matrix and tmpB the old result; both are static and shared by
	 * every call to rotate.
	 */
	static int[][] tmpA = new int[4][4];
	static int[][] tmpB = new int[4][4];

	// objects

	static int[] sineCos = new int[2];

	/**
	 * With the identity transform, coord trims 11585 to 11 and shifts it to 44 pixels from the
	 * centre, so corners land at 124 or 36 on a 160-pixel view.
	 */
	public static final int mesh_cube_vv[][] = { // vertex
	{ -11585, -11585, 11585 }, // front lower left
			{ 11585, 11585, 11585 }, // front upper right
			{ 11585, -11585, 11585 }, // front lower right
			{ -11585, 11585, 11585 }, // front upper left
			{ 11585, 11585, -11585 }, // back upper right
			{ 11585, -11585, -11585 }, // back lower right
			{ -11585, 11585, -11585 }, // back upper left
			{ -11585, -11585, -11585 } // back lower left
	};

	/**
	 * Vertex order fixes the normal's sign: with the identity transform, {4, 5, 6} gives edges
	 * (−23170, 0, 0) and (0, −23170, 0) and a positive z, so it is drawn, while {3, 0, 1} gives a
	 * negative z and is culled.
	 */
	public static final int mesh_cube_vf[][] = { // face polygon
			{ 0, 7, 2 },
			{ 5, 2, 7 }, // bottom
			{ 6, 3, 4 },
			{ 1, 4, 3 }, // top
			{ 6, 7, 3 },
			{ 0, 3, 7 }, // left
			{ 4, 5, 6 },
			{ 7, 6, 5 }, // back
			{ 1, 2, 4 },
			{ 5, 4, 2 }, // right
			{ 3, 0, 1 },
			{ 2, 1, 0 }, // front
	};

	// cube
	public static final int mesh_cube_nv = 8;
	/**
	 * The paint loops use these counts as bounds, so they must match the arrays that toggleMesh
	 * assigns with them.
	 */
	public static final int mesh_cube_nf = 12;

	// cross with six arms
	public static final int mesh_cross_nv = 77;
	public static final int mesh_cross_nf = 132;
	/**
	 * The arms run front, back, top, bottom, left, right, each starting at its tip: 13 vertices
	 * each, except 12 for the last, giving 77. Faces refer to vertices by index, so inserting one
	 * means renumbering the face table.
	 */
	public static final int mesh_cross_vv[][] = { // vertex
	// front arm
	{ 0, 0, 11585 },
			{ 1390, 1390, 5329 },
			{ -1274, 1390, 5329 },
			{ -1274, -1390, 5329 },
			{ 1390, -1390, 5329 },
			{ -463, -463, 6256 },
			{ 463, -463, 6256 },
			{ 463, 463, 6256 },
			{ -463, 463, 6256 },
			{ -463, 463, 463 },
			{ -463, -463, 463 },
			{ 463, 463, 463 },
			{ 463, -463, 463 },
			// back arm
			{ 0, 0, -11585 },
			{ -1274, 1390, -5329 },
			{ 1390, 1390, -5329 },
			{ 1390, -1390, -5329 },
			{ -1274, -1390, -5329 },
			{ 463, -463, -6256 },
			{ -463, -463, -6256 },
			{ -463, 463, -6256 },
			{ 463, 463, -6256 },
			{ 463, 463, -463 },
			{ 463, -463, -463 },
			{ -463, 463, -463 },
			{ -463, -463, -463 },
			// top arm
			{ 0, 11585, 0 },
			{ 1390, 5329, -1390 },
			{ -1274, 5329, -1390 },
			{ -1274, 5329, 1390 },
			{ 1390, 5329, 1390 },
			{ -463, 6256, 463 },
			{ 463, 6256, 463 },
			{ 463, 6256, -463 },
			{ -463, 6256, -463 },
			{ -463, 463, -463 },
			{ -463, 463, 463 },
			{ 463, 463, -463 },
			{ 463, 463, 463 },
			// bottom arm
			{ 0, -11585, 0 },
			{ -1274, -5329, -1390 },
			{ 1390, -5329, -1390 },
			{ 1390, -5329, 1390 },
			{ -1274, -5329, 1390 },
			{ 463, -6256, 463 },
			{ -463, -6256, 463 },
			{ -463, -6256, -463 },
			{ 463, -6256, -463 },
			{ 463, -463, -463 },
			{ 463, -463, 463 },
			{ -463, -463, -463 },
			{ -463, -463, 463 },
			// left arm
			{ -11585, 0, 0 },
			{ -5329, 1390, -1390 },
			{ -5329, -1390, -1390 },
			{ -5329, -1390, 1390 },
			{ -5329, 1390, 1390 },
			{ -6256, -463, 463 },
			{ -6256, 463, 463 },
			{ -6256, 463, -463 },
			{ -6256, -463, -463 },
			{ -463, -463, -463 },
			{ -463, -463, 463 },
			{ -463, 463, -463 },
			{ -463, 463, 463 },
			// right arm
			{ 11585, 0, 0 },
			{ 5329, -1390, -1390 },
			{ 5329, 1390, -1390 },
			{ 5329, 1390, 1390 },
			{ 5329, -1390, 1390 },
			{ 6256, 463, 463 },
			{ 6256, -463, 463 },
			{ 6256, -463, -463 },
			{ 6256, 463, -463 },
			{ 463, 463, -463 },
			{ 463, 463, 463 },
			{ 463, -463, 463 }
	};

	/**
	 * Faces run arm by arm in reverse: 22 per arm, with the right arm first; that arm reuses
	 * bottom-arm vertex 48 for its fourth inner corner.
	 */
	public static final int mesh_cross_vf[][] = { // face polygon
	{ 75, 74, 48 },
			{ 75, 48, 76 },
			{ 75, 76, 71 },
			{ 71, 70, 75 },
			{ 74, 73, 72 },
			{ 72, 48, 74 },
			{ 71, 76, 48 },
			{ 71, 48, 72 },
			{ 74, 75, 70 },
			{ 70, 73, 74 },
			{ 73, 70, 68 },
			{ 73, 68, 67 },
			{ 67, 72, 73 },
			{ 72, 67, 66 },
			{ 72, 66, 71 },
			{ 71, 66, 69 },
			{ 70, 71, 69 },
			{ 70, 69, 68 },
			{ 65, 69, 66 },
			{ 68, 69, 65 },
			{ 65, 67, 68 },
			{ 65, 66, 67 },

			{ 62, 61, 63 },
			{ 62, 63, 64 },
			{ 62, 64, 58 },
			{ 58, 57, 62 },
			{ 61, 60, 59 },
			{ 59, 63, 61 },
			{ 58, 64, 63 },
			{ 58, 63, 59 },
			{ 61, 62, 57 },
			{ 57, 60, 61 },
			{ 60, 57, 55 },
			{ 60, 55, 54 },
			{ 54, 59, 60 },
			{ 59, 54, 53 },
			{ 59, 53, 58 },
			{ 58, 53, 56 },
			{ 57, 58, 56 },
			{ 57, 56, 55 },
			{ 52, 56, 53 },
			{ 55, 56, 52 },
			{ 52, 54, 55 },
			{ 52, 53, 54 },

			{ 49, 48, 50 },
			{ 49, 50, 51 },
			{ 49, 51, 45 },
			{ 45, 44, 49 },
			{ 48, 47, 46 },
			{ 46, 50, 48 },
			{ 45, 51, 50 },
			{ 45, 50, 46 },
			{ 48, 49, 44 },
			{ 44, 47, 48 },
			{ 47, 44, 42 },
			{ 47, 42, 41 },
			{ 41, 46, 47 },
			{ 46, 41, 40 },
			{ 46, 40, 45 },
			{ 45, 40, 43 },
			{ 44, 45, 43 },
			{ 44, 43, 42 },
			{ 39, 43, 40 },
			{ 42, 43, 39 },
			{ 39, 41, 42 },
			{ 39, 40, 41 },

			{ 36, 35, 37 },
			{ 36, 37, 38 },
			{ 36, 38, 32 },
			{ 32, 31, 36 },
			{ 35, 34, 33 },
			{ 33, 37, 35 },
			{ 32, 38, 37 },
			{ 32, 37, 33 },
			{ 35, 36, 31 },
			{ 31, 34, 35 },
			{ 34, 31, 29 },
			{ 34, 29, 28 },
			{ 28, 33, 34 },
			{ 33, 28, 27 },
			{ 33, 27, 32 },
			{ 32, 27, 30 },
			{ 31, 32, 30 },
			{ 31, 30, 29 },
			{ 26, 30, 27 },
			{ 29, 30, 26 },
			{ 26, 28, 29 },
			{ 26, 27, 28 },

			{ 23, 22, 24 },
			{ 23, 24, 25 },
			{ 23, 25, 19 },
			{ 19, 18, 23 },
			{ 22, 21, 20 },
			{ 20, 24, 22 },
			{ 19, 25, 24 },
			{ 19, 24, 20 },
			{ 22, 23, 18 },
			{ 18, 21, 22 },
			{ 21, 18, 16 },
			{ 21, 16, 15 },
			{ 15, 20, 21 },
			{ 20, 15, 14 },
			{ 20, 14, 19 },
			{ 19, 14, 17 },
			{ 18, 19, 17 },
			{ 18, 17, 16 },
			{ 13, 17, 14 },
			{ 16, 17, 13 },
			{ 13, 15, 16 },
			{ 13, 14, 15 },

			{ 10, 9, 11 },
			{ 10, 11, 12 },
			{ 10, 12, 6 },
			{ 6, 5, 10 },
			{ 9, 8, 7 },
			{ 7, 11, 9 },
			{ 6, 12, 11 },
			{ 6, 11, 7 },
			{ 9, 10, 5 },
			{ 5, 8, 9 },
			{ 8, 5, 3 },
			{ 8, 3, 2 },
			{ 2, 7, 8 },
			{ 7, 2, 1 },
			{ 7, 1, 6 },
			{ 6, 1, 4 },
			{ 5, 6, 4 },
			{ 5, 4, 3 },
			{ 0, 4, 1 },
			{ 3, 4, 0 },
			{ 0, 2, 3 },
			{ 0, 1, 2 },
	};

	// sphere
	public static final int mesh_sphere_nv = 32;
	/**
	 * 60 = 12 triangles for each of the four bands between the five rings, plus 6 at each pole.
	 */
	public static final int mesh_sphere_nf = 60;
	/**
	 * The north pole, then five rings of six vertices at heights 10033, 5793, 0, −5793 and −10033,
	 * then the south pole.
	 */
	public static final int mesh_sphere_vv[][] = {
	// north pole
	{ 0, 11585, 0 },
			// rings of six vertices
			{ 2896, 10033, -5017 },
			{ -2896, 10033, -5017 },
			{ -5793, 10033, 0 },
			{ -2896, 10033, 5016 },
			{ 2896, 10033, 5016 },
			{ 5793, 10033, 0 },

			{ 5017, 5793, -8689 },
			{ -5017, 5793, -8689 },
			{ -10033, 5793, 0 },
			{ -5017, 5793, 8689 },
			{ 5017, 5793, 8689 },
			{ 10033, 5793, 0 },

			{ 5793, 0, -10033 },
			{ -5793, 0, -10033 },
			{ -11585, 0, 0 },
			{ -5793, 0, 10033 },
			{ 5793, 0, 10033 },
			{ 11585, 0, 0 },

			{ 5017, -5793, -8689 },
			{ -5017, -5793, -8689 },
			{ -10033, -5793, 0 },
			{ -5017, -5793, 8689 },
			{ 5017, -5793, 8689 },
			{ 10033, -5793, 0 },

			{ 2896, -10033, -5017 },
			{ -2896, -10033, -5017 },
			{ -5793, -10033, 0 },
			{ -2896, -10033, 5016 },
			{ 2896, -10033, 5016 },
			{ 5793, -10033, 0 },
			// south pole
			{ 0, -11585, 0 }
	};

	/**
	 * Bands run from the south upward, followed by the fan around vertex 31 and then the fan
	 * around vertex 0.
	 */
	public static final int mesh_sphere_vf[][] = {
			{ 30, 24, 23 },
			{ 23, 29, 30 },
			{ 28, 29, 23 },
			{ 23, 22, 28 },
			{ 28, 22, 21 },
			{ 21, 27, 28 },
			{ 26, 27, 21 },
			{ 21, 20, 26 },
			{ 26, 20, 19 },
			{ 19, 25, 26 },
			{ 30, 25, 19 },
			{ 19, 24, 30 },
			{ 23, 24, 18 },
			{ 18, 17, 23 },
			{ 23, 17, 16 },
			{ 16, 22, 23 },
			{ 21, 22, 16 },
			{ 16, 15, 21 },
			{ 21, 15, 14 },
			{ 14, 20, 21 },
			{ 19, 20, 14 },
			{ 14, 13, 19 },
			{ 19, 13, 18 },
			{ 18, 24, 19 },
			{ 18, 12, 11 },
			{ 11, 17, 18 },
			{ 16, 17, 11 },
			{ 11, 10, 16 },
			{ 16, 10, 9 },
			{ 9, 15, 16 },
			{ 14, 15, 9 },
			{ 9, 8, 14 },
			{ 14, 8, 7 },
			{ 7, 13, 14 },
			{ 18, 13, 7 },
			{ 7, 12, 18 },
			{ 11, 12, 6 },
			{ 6, 5, 11 },
			{ 11, 5, 4 },
			{ 4, 10, 11 },
			{ 9, 10, 4 },
			{ 4, 3, 9 },
			{ 9, 3, 2 },
			{ 2, 8, 9 },
			{ 7, 8, 2 },
			{ 2, 1, 7 },
			{ 7, 1, 6 },
			{ 6, 12, 7 },
			{ 31, 30, 29 },
			{ 31, 29, 28 },
			{ 31, 28, 27 },
			{ 31, 27, 26 },
			{ 31, 26, 25 },
			{ 31, 25, 30 },
			{ 0, 5, 6 },
			{ 0, 4, 5 },
			{ 0, 3, 4 },
			{ 0, 2, 3 },
			{ 0, 1, 2 },
			{ 0, 6, 1 }
	};

	// cube
	int obj_nv = mesh_cube_nv;
	/**
	 * The active mesh; it changes only through toggleMesh.
	 */
	int obj_nf = mesh_cube_nf;
	int[][] obj_vv = mesh_cube_vv;
	int[][] obj_vf = mesh_cube_vf;

	/**
	 * Only toggleMesh() advances this; toggleMesh(int) leaves it unchanged.
	 */
	int currentshape = 0; // 0 cube, 1 sphere, 2 cross

	/**
	 * Points the active fields at the shared static tables and resets transform, but keeps the
	 * step counts. A shape outside 0..2 keeps the mesh yet still resets transform.
	 */
	public void toggleMesh(int shape) {
		initIdentity(transform); // reset transformation
		switch (shape) {
			case 0:
				obj_nv = mesh_cube_nv;
				obj_nf = mesh_cube_nf;
				obj_vv = mesh_cube_vv;
				obj_vf = mesh_cube_vf;
				break;
			case 1:
				obj_nv = mesh_sphere_nv;
				obj_nf = mesh_sphere_nf;
				obj_vv = mesh_sphere_vv;
				obj_vf = mesh_sphere_vf;
				break;
			case 2:
				obj_nv = mesh_cross_nv;
				obj_nf = mesh_cross_nf;
				obj_vv = mesh_cross_vv;
				obj_vf = mesh_cross_vf;
				break;
		}
	}

	public void toggleMesh() {
		currentshape = (currentshape + 1) % 3;
		toggleMesh(currentshape);
	}

	/**
	 * update multiplies each wrapped step count by this to get the angle handed to rotate.
	 */
	public int rotation_ = sinstep;

	/**
	 * Accumulated by update and read by every drawing routine; reset, toggleMesh and init set it
	 * back to identity.
	 */
	static int[][] transform = new int[4][4];

	/**
	 * Reused for each triangle: they hold raw transformed vertices and are then overwritten with
	 * pixel positions.
	 */
	static int pointA[] = { 0, 0, 0 };
	static int pointB[] = { 0, 0, 0 };
	static int pointC[] = { 0, 0, 0 };

	static int vec[] = { 0, 0, 0 };

	/**
	 * Indexed by light level in paintLight; it stays null until an instance runs init, and each
	 * init rebuilds it.
	 */
	static int[] colormap = null;
	static final int colormapsize = 64;

	/**
	 * Along +z, so dotVV(light, n) reduces to n[2].
	 */
	final int[] light = { 0, 0, one }; // directional light 

	public Mini3dFixed() {

		init();

	}

	public Mini3dFixed(int w, int h) {
		init(w, h);
	}

	public void init(int w, int h) {

		w_ = w;
		h_ = h;

		init();
	}

	/**
	 * The step counts are zeroed here, and init then restarts the y and z steps.
	 */
	public void reset() {
		initIdentity(transform);

		/* object animation */

		rz_ = 0;
		ry_ = 0;
		rx_ = 0;
	}

	public void init() {

		// Dividing by scale, which is 2, gives the centre of the view.
		screen[0] = w_ / scale;
		screen[1] = h_ / scale;

		colormap = new int[colormapsize];

		int grey = 0;
		// 255 / 64 = 3, so entry i holds grey 3·(i+1), running from 3 to 192, copied into the low,
		// middle and high bytes.
		int c = 255 / (colormapsize);

		for (int i = 0; i < colormapsize; i++) {
			grey += c;
			colormap[i] = grey + (grey << 8) + (grey << 16);
		}

		reset();

		ry_ = 1;
		rz_ = 1;

	}

	/**
	 * The example on mesh_cube_vv traces this; y is negated before the centre is added.
	 */
	public void coord(int index, int[] result) {

		multMV(transform, obj_vv[index], result);
		trimV(result);

		result[0] = (result[0] << scale) + screen[0];
		result[1] = -(result[1] << scale) + screen[1];
		result[2] = (result[2] << scale) + screen[2];
	}

	/**
	 * Example: with rotation_ at 100, a count of 1 maps to table index 1, but a count of 16 maps
	 * to (102400 + 512) / 6434 = 15.
	 */
	public void update() {
		rx_ %= sinesize;
		ry_ %= sinesize;
		rz_ %= sinesize;

		rotate(rx_ * rotation_, ry_ * rotation_, rz_ * rotation_, transform);

	}

	/**
	 * Several cases fall through: 10 continues into 0, 0 continues into 3's black wireframe, and 9
	 * continues into 6's lit faces. Remainder 11 and negative remainders only clear the view.
	 */
	public void paint(Graphics g) {

		g.setColor((255 << 16) + (255 << 8) + 255);
		g.fillRect(0, 0, w_, h_);

		switch (mode % 12) {

			case 10:
				toggleMesh();
			case 0:
				// Writing back normalises 12, 24 and 10 to 0, so mode 10 switches the mesh only
				// once.
				mode = 0;
				paintInfo(g);
				paintFps(g);
			case 3:
				g.setColor(0);
				paintLine(g);
				break;

			case 1:
				mode = 1;
				g.setColor(224); // 224: red in rrrgggbb
				paintLight(g);
				break;
			case 2:
				g.setColor(0);
				paintVertex(g);
				break;
			case 4:
				g.setColor(224);
				paintFlat(g);
				break;
			case 5:
				g.setColor(224);
				paintFront(g);
				break;
			case 9:
				paintFps(g);
			case 6:
				paintLight(g);
				break;
			case 7:
				paintLight(g);
				// paintLight leaves the colour at 0, so it must be set again before the vertices
				// are drawn.
				g.setColor((31 << 11) + (63 << 5) + 31);
				paintVertex(g);
				break;
			case 8:
				paintLight(g);
				g.setColor((31 << 11) + (63 << 5) + 31);
				paintVertex(g);
				g.setColor(0);
				paintFront(g);
				break;
			default:
				break;

		}

	}

	/**
	 * Draws a zero-length line at each projected vertex.
	 */
	public void paintVertex(Graphics g) {
		for (int i = 0; i < obj_nv; i++) {
			coord(i, vec);
			g.drawLine(vec[0], vec[1], vec[0], vec[1]);
		}
	}

	/**
	 * No culling, so edges shared by two triangles are drawn twice; the projection repeats coord's
	 * steps inline.
	 */
	public void paintLine(Graphics g) {
		for (int i = 0; i < obj_nf; i++) {

			multMV(transform, obj_vv[obj_vf[i][0]], pointA);
			multMV(transform, obj_vv[obj_vf[i][1]], pointB);
			multMV(transform, obj_vv[obj_vf[i][2]], pointC);

			trimV(pointA);
			pointA[0] = (pointA[0] << scale) + screen[0];
			pointA[1] = -(pointA[1] << scale) + screen[1];
			pointA[2] = (pointA[2] << scale) + screen[2];

			trimV(pointB);
			pointB[0] = (pointB[0] << scale) + screen[0];
			pointB[1] = -(pointB[1] << scale) + screen[1];
			pointB[2] = (pointB[2] << scale) + screen[2];

			trimV(pointC);
			pointC[0] = (pointC[0] << scale) + screen[0];
			pointC[1] = -(pointC[1] << scale) + screen[1];
			pointC[2] = (pointC[2] << scale) + screen[2];

			g.drawLine(pointA[0], pointA[1], pointB[0], pointB[1]);
			g.drawLine(pointA[0], pointA[1], pointC[0], pointC[1]);
			g.drawLine(pointC[0], pointC[1], pointB[0], pointB[1]);
		}
	}

	/**
	 * No culling or depth sort and one colour, so the result is a filled silhouette.
	 */
	public void paintFlat(Graphics g) {
		for (int i = 0; i < obj_nf; i++) {

			multMV(transform, obj_vv[obj_vf[i][0]], pointA);
			multMV(transform, obj_vv[obj_vf[i][1]], pointB);
			multMV(transform, obj_vv[obj_vf[i][2]], pointC);

			trimV(pointA);
			pointA[0] = (pointA[0] << scale) + screen[0];
			pointA[1] = -(pointA[1] << scale) + screen[1];
			pointA[2] = (pointA[2] << scale) + screen[2];

			trimV(pointB);
			pointB[0] = (pointB[0] << scale) + screen[0];
			pointB[1] = -(pointB[1] << scale) + screen[1];
			pointB[2] = (pointB[2] << scale) + screen[2];

			trimV(pointC);
			pointC[0] = (pointC[0] << scale) + screen[0];
			pointC[1] = -(pointC[1] << scale) + screen[1];
			pointC[2] = (pointC[2] << scale) + screen[2];

			g.setColor(224); 
			g.fillTriangle(pointA[0], pointA[1], pointB[0], pointB[1], pointC[0], pointC[1]);
		}
	}

	/**
	 * The culling test runs on the raw transformed vertices, before trimming and before y is
	 * negated.
	 */
	public void paintFront(Graphics g) {

		for (int i = 0; i < obj_nf; i++) {

			multMV(transform, obj_vv[obj_vf[i][0]], pointA);
			multMV(transform, obj_vv[obj_vf[i][1]], pointB);
			multMV(transform, obj_vv[obj_vf[i][2]], pointC);

			// test polygon for backface culling

			normVVV(pointA, pointB, pointC, vec);
			// A zero z keeps triangles that are seen exactly edge-on.
			if (vec[2] >= 0) {

				trimV(pointA);
				pointA[0] = (pointA[0] << scale) + screen[0];
				pointA[1] = -(pointA[1] << scale) + screen[1];
				pointA[2] = (pointA[2] << scale) + screen[2];

				trimV(pointB);
				pointB[0] = (pointB[0] << scale) + screen[0];
				pointB[1] = -(pointB[1] << scale) + screen[1];
				pointB[2] = (pointB[2] << scale) + screen[2];

				trimV(pointC);
				pointC[0] = (pointC[0] << scale) + screen[0];
				pointC[1] = -(pointC[1] << scale) + screen[1];
				pointC[2] = (pointC[2] << scale) + screen[2];

				g.drawLine(pointA[0], pointA[1], pointB[0], pointB[1]);
				g.drawLine(pointA[0], pointA[1], pointC[0], pointC[1]);
				g.drawLine(pointC[0], pointC[1], pointB[0], pointB[1]);
			}

		}

	}

	public void paintInfo(Graphics g) {
		// mesh counts and rotation steps, top left
		g.setColor(0);
		g.drawString("nv " + obj_nv + " nf " + obj_nf, 2, 12);
		g.drawString("rx " + rx_ + " ry " + ry_ + " rz " + rz_, 2, 24);
	}

	public void paintFps(Graphics g) {
		// frames per second as set by the caller, bottom left
		g.setColor(0);
		g.drawString("fps " + fps, 2, h_ - 2);
	}

	/**
	 * Filled counterpart of paintFront, with the same culling and one flat colour.
	 */
	public void paintFace(Graphics g) {
		for (int i = 0; i < obj_nf; i++) {

			multMV(transform, obj_vv[obj_vf[i][0]], pointA);
			multMV(transform, obj_vv[obj_vf[i][1]], pointB);
			multMV(transform, obj_vv[obj_vf[i][2]], pointC);

			// test polygon for backface culling

			normVVV(pointA, pointB, pointC, vec);
			if (vec[2] >= 0) {

				trimV(pointA);
				pointA[0] = (pointA[0] << scale) + screen[0];
				pointA[1] = -(pointA[1] << scale) + screen[1];
				pointA[2] = (pointA[2] << scale) + screen[2];

				trimV(pointB);
				pointB[0] = (pointB[0] << scale) + screen[0];
				pointB[1] = -(pointB[1] << scale) + screen[1];
				pointB[2] = (pointB[2] << scale) + screen[2];

				trimV(pointC);
				pointC[0] = (pointC[0] << scale) + screen[0];
				pointC[1] = -(pointC[1] << scale) + screen[1];
				pointC[2] = (pointC[2] << scale) + screen[2];

				g.setColor(224);
				g.fillTriangle(pointA[0], pointA[1], pointB[0], pointB[1], pointC[0], pointC[1]);
			}

		}

	}

	public void paintLight(Graphics g) {

		int dot = 0;

		for (int i = 0; i < obj_nf; i++) {

			multMV(transform, obj_vv[obj_vf[i][0]], pointA);
			multMV(transform, obj_vv[obj_vf[i][1]], pointB);
			multMV(transform, obj_vv[obj_vf[i][2]], pointC);

			// test polygon for backface culling

			normVVV(pointA, pointB, pointC, vec); // normal
			if (vec[2] >= 0) {

				trimV(pointA);
				pointA[0] = (pointA[0] << scale) + screen[0];
				pointA[1] = -(pointA[1] << scale) + screen[1];
				pointA[2] = (pointA[2] << scale) + screen[2];

				trimV(pointB);
				pointB[0] = (pointB[0] << scale) + screen[0];
				pointB[1] = -(pointB[1] << scale) + screen[1];
				pointB[2] = (pointB[2] << scale) + screen[2];

				trimV(pointC);
				pointC[0] = (pointC[0] << scale) + screen[0];
				pointC[1] = -(pointC[1] << scale) + screen[1];
				pointC[2] = (pointC[2] << scale) + screen[2];

				// normV needs the squared length below 2048.0, so the normal is halved until its
				// components sum below 32.0. A cube side (about 512.0) is halved five times, while
				// the cross's small faces keep every bit.
				while (Math.abs(vec[0]) + Math.abs(vec[1]) + Math.abs(vec[2]) >= 32768) {
					// Shifting all three components together keeps the direction, which is all
					// that normV needs.
					vec[0] = (vec[0] >> 1);
					vec[1] = (vec[1] >> 1);
					vec[2] = (vec[2] >> 1);
				}

				normV(vec, vec); // normalize face normal

				// Example: a unit normal with z 512 gives 512·64/1024 = 32, which is grey 99; a
				// normal facing the light head-on gives 64, clamped below.
				dot = dotVV(light, vec) * colormapsize / one; // light on face

				if (dot >= colormapsize) {
					dot = (colormapsize - 1);
				}
				if (dot < 0) {
					dot = 0;
				}

				g.setColor(colormap[dot]); // color scale
				g.fillTriangle(pointA[0], pointA[1], pointB[0], pointB[1], pointC[0], pointC[1]);

			}

		}

		// Modes 7 and 8 set the colour again after this.
		g.setColor(0);

	}
}
