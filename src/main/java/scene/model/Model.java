/*
 * Decodes packed 3D model bytes into vertex, face, colour and texture arrays, then lights,
 * animates, merges and draws the resulting triangle meshes. Raw bytes are registered with
 * loadHeader into a static header table, and getModel decodes a new Model from them by sniffing
 * the last two bytes for one of four layouts. light turns face colours into per-corner shades and
 * groups skinned vertices so frame transforms can move them. Drawing projects vertices into static
 * scratch arrays shared by every instance, sorts visible faces into depth buckets and priority
 * lists, and rasterizes them back to front or passes them to the draw callbacks. Because the
 * scratch arrays, the pivot and the hover state are static, only one model can be projected or
 * transformed at a time.
 */
package scene.model;

import app.Client;
import app.client.CacheStore;
import client.camera.Camera;
import client.graphics.Rasterizer;
import client.graphics.ShapeUtils;
import app.input.MouseInput;
import app.io.ByteReader;
import app.scene.Renderable;

import com.google.a.b.Skeleton;

import net.runelite.api.hooks.DrawCallbacks;

public class Model extends Renderable
{
	/**
	 * Set by updateHover when the mouse lies inside the viewport; the scene draw runs its
	 * mouse-ray test only while this is true.
	 */
	private static boolean hovered = false;
	private int boundsStage;
	/**
	 * Set by computeExtents and cleared by clearNormals, so the axis-aligned limits are recomputed
	 * only after vertices change.
	 */
	private boolean boundsCached;
	/**
	 * Filled only by the 26-byte and packed 23-byte layouts when their animaya flag is 1; both
	 * arrays are indexed by vertex, and the sharing constructors pass them on by reference.
	 */
	public int[][] vertexLabelGroups;
	public int[][] faceLabelGroups;
	/**
	 * Centre of the hover box built in the scene draw, relative to the model origin and measured
	 * after turning by the draw's orientation.
	 */
	private int centerX;
	private int centerY;
	private int centerZ;
	/**
	 * Half sizes of that box; extentX of -1 means the box is stale and the next scene draw
	 * rebuilds it.
	 */
	private int extentX;
	private int extentY;
	private int extentZ;
	/**
	 * Handed to the texMap rasterizer variants whenever texMapSize is above zero; nothing in this
	 * class sets them, so texMapSize stays 0 unless other code changes it.
	 */
	public byte texMapA, texMapB, texMapC;
	public byte texMapSize = 0;
	/**
	 * Six floats per face, the (u, v) of corners a, b and c, built by computeFloatVertices or laid
	 * end to end from the parts in the merging constructor.
	 */
	private float[] faceFloatVerts;
	/**
	 * Per-vertex sums of unit face normals returned by getNormalsX and its siblings; null until
	 * computeSmoothNormals or light fills them.
	 */
	private int[] vertexNormalsX, vertexNormalsY, vertexNormalsZ;
	public short[] faceTextures;
	/**
	 * Per-face index into the texTri arrays, or -1 when the face maps its texture onto its own
	 * corners.
	 */
	public byte[] faceTextureLabels;
	/**
	 * One type byte per texture triangle; only type 0 triangles have their corner indices read,
	 * and light keeps only those.
	 */
	public byte[] faceInfo;
	private static int instanceCount;
	/**
	 * A shared model with no geometry, built by the package constructor.
	 */
	public static Model EMPTY = new Model();
	/**
	 * Scratch owned by copyFrom; every model filled by copyFrom points at these same arrays, so
	 * each call overwrites the vertices of the previous copy.
	 */
	private static int[] tmpVertX = new int[2000];
	private static int[] tmpVertY = new int[2000];
	private static int[] tmpVertZ = new int[2000];
	private static byte[] tmpAlphas = new byte[2000];
	public int vertexCount;
	public int[] vertexX;
	public int[] vertexY;
	public int[] vertexZ;
	public int faceCount;
	public int[] faceA;
	public int[] faceB;
	public int[] faceC;
	/**
	 * Lit shade of each face's three corners, written by light. faceColorC of -1 marks a face
	 * drawn flat with faceColorA alone, and -2 marks a face that drawFaces skips.
	 */
	public int[] faceColorA;
	public int[] faceColorB;
	public int[] faceColorC;
	public int[] faceRenderTypes;
	/**
	 * Per-face draw priority, 0 to 11 as the twelve priority lists require, or null when every
	 * face uses modelPriority.
	 */
	public byte[] facePriorities;
	public byte[] faceAlphas;
	/**
	 * Unlit packed colour per face; light reads these, while the draw routines read only the
	 * shades above.
	 */
	public short[] faceColors;
	public byte modelPriority = 0;
	public int textureFaceCount;
	/**
	 * Corners of each texture triangle as vertex indices; faces reach them through
	 * faceTextureLabels.
	 */
	public short[] texTriX;
	public short[] texTriY;
	public short[] texTriZ;
	/**
	 * Axis-aligned limits written by computeExtents.
	 */
	public int minX;
	public int maxX;
	public int maxZ;
	public int minZ;
	/**
	 * Bounds written by computeBounds or the rotating draw: radius is horizontal after
	 * computeBounds and spherical after the rotating draw, and boundRadius and diameter are
	 * derived from it and the y extents.
	 */
	public int radius;
	public int maxYExtent;
	public int diameter;
	public int boundRadius;
	public int extraBound;
	/**
	 * Skin label per vertex and per face as decoded; buildGroups turns them into vertexGroups and
	 * faceGroups and then sets them to null.
	 */
	public int[] vertexSkins;
	public int[] faceSkins;
	public int[][] vertexGroups;
	public int[][] faceGroups;
	/**
	 * True only for models made by the no-argument constructor; it widens the hover box by 8 and
	 * the face hover margin from 5 to 20 pixels.
	 */
	public boolean dynamic;
	/**
	 * Per-vertex normals that light prefers over vertexNormals when an entry is present; light
	 * fills it with copies when normals are kept.
	 */
	public VertexNormal[] vertexNormalsOverride;
	/**
	 * Normals of flat (render type 1) faces, filled by computeVertexNormals and read by light.
	 */
	private PackedNormal[] faceNormals;
	private static ModelHeader[] modelHeaders;
	/**
	 * Per-face flags and per-vertex projections written by drawFaces and the draw methods, indexed
	 * by face or vertex number, so a drawn model can have at most 6500 of each.
	 */
	private static boolean[] faceClipped = new boolean[6500];
	private static boolean[] faceNearClipped = new boolean[6500];
	private static int[] screenX = new int[6500];
	private static int[] screenY = new int[6500];
	private static int[] screenZ = new int[6500];
	private static int[] viewX = new int[6500];
	private static int[] viewY = new int[6500];
	private static int[] viewZ = new int[6500];
	/**
	 * Depth buckets: 1600 depth keys with room for 512 faces each; drawFaces refuses models whose
	 * diameter reaches 1600.
	 */
	private static int[] bucketCounts = new int[1600];
	private static int[][] buckets = new int[1600][512];
	/**
	 * Twelve priority lists of up to 2000 faces; priorities 10 and 11 keep each face's depth key
	 * for interleaving, the others keep only a sum.
	 */
	private static int[] priorityCounts = new int[12];
	private static int[][] priorityFaces = new int[12][2000];
	private static int[] priority11Depths = new int[2000];
	private static int[] priority10Depths = new int[2000];
	private static int[] priorityDepthSum = new int[12];
	/**
	 * Up to four corners, with shades, produced when a face is clipped against the near plane.
	 */
	private static int[] clipX = new int[10];
	private static int[] clipY = new int[10];
	private static int[] clipColor = new int[10];
	/**
	 * Written by transformGroup op 0 and read by ops 2 and 3; shared by every model, so each
	 * frame's steps must run without another model's steps in between.
	 */
	private static int pivotX;
	private static int pivotY;
	private static int pivotZ;
	/**
	 * Mouse position relative to the viewport's top-left corner, valid only while hovered is true.
	 */
	private static int hoverX;
	private static int hoverY;
	/**
	 * Hashes of models found under the mouse this frame; updateHover resets drawCount and the
	 * scene draw appends.
	 */
	public static int drawCount;
	public static long[] drawQueue = new long[1000];
	/**
	 * Aliases of the Rasterizer tables rather than copies; every product with these values is
	 * shifted right by 16 to return to plain units.
	 */
	public static int[] sinTable = Rasterizer.sine;
	public static int[] cosTable = Rasterizer.cosine;
	private static int[] colorPalette = Rasterizer.colorPalette;
	private static int[] reciprocals = Rasterizer.reciprocals;
	public int anchorX;
	public int anchorY;
	private int tag;

	/**
	 * Drops the references to the header table and the static tables so their memory can be
	 * reclaimed. Nothing in this class allocates them again, so getModel returns null afterwards
	 * and no model may be drawn, rotated or transformed.
	 */
	public static void unload()
	{
		modelHeaders = null;
		faceClipped = null;
		faceNearClipped = null;
		screenY = null;
		screenZ = null;
		viewX = null;
		viewY = null;
		viewZ = null;
		bucketCounts = null;
		buckets = null;
		priorityCounts = null;
		priorityFaces = null;
		priority10Depths = null;
		priority11Depths = null;
		priorityDepthSum = null;
		sinTable = null;
		cosTable = null;
		colorPalette = null;
		reciprocals = null;
	}

	/**
	 * Decodes modelHeaders[id].data; the id must already have a header holding data. Each of the
	 * four branches reads a footer of counts, flags and section lengths from the end of the
	 * buffer, adds up section sizes to find where every section starts, and then reads several
	 * sections in step through separate ByteReader cursors over the same array.
	 */
	private Model(final int id)
	{
		vertexCount = 0;
		faceCount = 0;
		modelPriority = 0;
		boundsCached = false;
		final byte[] data = modelHeaders[id].data;
		// Format with texture types and skeletal data, footer of 26 bytes
		if (data[data.length - 1] == -3 && data[data.length - 2] == -1)
		{
			// All cursors share the one array; only their positions differ, so the order in which
			// positions are set below decides which section each one reads.
			final ByteReader vertHead = new ByteReader(data);
			final ByteReader vertFlags = new ByteReader(data);
			final ByteReader detailX = new ByteReader(data);
			final ByteReader detailY = new ByteReader(data);
			final ByteReader detailZ = new ByteReader(data);
			final ByteReader faceDetails = new ByteReader(data);
			final ByteReader everythingElse = new ByteReader(data);
			// The footer is two-byte counts and lengths and one-byte flags in exactly the order
			// read below; reading one field too many or too few shifts every later value.
			vertHead.position = data.length - 26;
			final int vertexCount = vertHead.readShort();
			final int faceCount = vertHead.readShort();
			final int texturedFaceCount = vertHead.readUnsignedByte();
			final int renderTypeFlag = vertHead.readUnsignedByte();
			final int priorityFlag = vertHead.readUnsignedByte();
			final int alphaFlag = vertHead.readUnsignedByte();
			final int faceSkinFlag = vertHead.readUnsignedByte();
			final int textureFlag = vertHead.readUnsignedByte();
			final int vertexSkinFlag = vertHead.readUnsignedByte();
			final int animayaFlag = vertHead.readUnsignedByte();
			final int xDataLength = vertHead.readShort();
			final int yDataLength = vertHead.readShort();
			final int zDataLength = vertHead.readShort();
			final int faceIndexDataLength = vertHead.readShort();
			final int textureCoordDataLength = vertHead.readShort();
			final int skinDataLength = vertHead.readShort();
			int simpleTextureCount = 0;
			int complexTextureCount = 0;
			int cubeTextureCount = 0;
			// Type bytes for the texture triangles sit at the very start of the data, one per
			// triangle, and their counts size the texture sections further on. Type 0 counts as
			// simple and 1 to 3 as complex, and type 2 also counts as cube, so one type 2 triangle
			// adds to both complex and cube.
			if (texturedFaceCount > 0)
			{
				faceInfo = new byte[texturedFaceCount];
				vertHead.position = 0;
				for (int i = 0; i < texturedFaceCount; i++)
				{
					final byte type = faceInfo[i] = vertHead.readByte();
					if (type == 0)
					{
						simpleTextureCount++;
					}
					if (type > 0 && type <= 3)
					{
						complexTextureCount++;
					}
					if (type == 2)
					{
						cubeTextureCount++;
					}
				}
			}
			// Sections follow each other in a fixed order, and an optional section takes space
			// only when its flag is set. Each offset keeps the running total before its section is
			// added. For example, with 2 texture triangles, 10 vertices, 5 faces and
			// renderTypeFlag 1, render types start at 12, face types at 17 and priorities at 22.
			int offset = texturedFaceCount + vertexCount;
			final int renderTypesOffset = offset;
			if (renderTypeFlag == 1)
			{
				offset += faceCount;
			}
			final int faceTypesOffset = offset;
			offset += faceCount;
			final int prioritiesOffset = offset;
			if (priorityFlag == 255)
			{
				offset += faceCount;
			}
			final int faceSkinsOffset = offset;
			if (faceSkinFlag == 1)
			{
				offset += faceCount;
			}
			final int vertexSkinsOffset = offset;
			offset += skinDataLength;
			final int alphaOffset = offset;
			if (alphaFlag == 1)
			{
				offset += faceCount;
			}
			final int faceIndicesOffset = offset;
			offset += faceIndexDataLength;
			final int texturesOffset = offset;
			if (textureFlag == 1)
			{
				// Texture ids take two bytes per face.
				offset += faceCount << 1;
			}
			final int textureCoordsOffset = offset;
			offset += textureCoordDataLength;
			final int colorsOffset = offset;
			offset += faceCount << 1;
			final int xOffset = offset;
			offset += xDataLength;
			final int yOffset = offset;
			offset += yDataLength;
			final int zOffset = offset;
			offset += zDataLength;
			final int simpleTexturesOffset = offset;
			// Each simple triangle holds three two-byte vertex indices, 6 bytes.
			offset += simpleTextureCount * 6;
			final int complexTexturesOffset = offset;
			offset += complexTextureCount * 6;
			final int textureScaleOffset = offset;
			offset += complexTextureCount * 6;
			final int textureRotationOffset = offset;
			offset += complexTextureCount << 1;
			final int textureDirectionOffset = offset;
			offset += complexTextureCount;
			final int textureTranslationOffset = offset;
			// Translation data takes two bytes per complex triangle plus two per cube triangle, so
			// endOffset is the byte just past all texture sections.
			final int endOffset = offset + (complexTextureCount << 1) + (cubeTextureCount << 1);
			// Counts reach the fields only now; the arrays are sized from them, and each optional
			// array stays null when its flag is off.
			this.vertexCount = vertexCount;
			this.faceCount = faceCount;
			textureFaceCount = texturedFaceCount;
			vertexX = new int[vertexCount];
			vertexY = new int[vertexCount];
			vertexZ = new int[vertexCount];
			faceA = new int[faceCount];
			faceB = new int[faceCount];
			faceC = new int[faceCount];
			if (vertexSkinFlag == 1)
			{
				vertexSkins = new int[vertexCount];
			}
			if (renderTypeFlag == 1)
			{
				faceRenderTypes = new int[faceCount];
			}
			if (priorityFlag == 255)
			{
				facePriorities = new byte[faceCount];
			}
			else
			{
				// priorityFlag 255 means one priority byte per face; any other value becomes the
				// single priority shared by every face.
				modelPriority = (byte) priorityFlag;
			}
			if (alphaFlag == 1)
			{
				faceAlphas = new byte[faceCount];
			}
			if (faceSkinFlag == 1)
			{
				faceSkins = new int[faceCount];
			}
			if (textureFlag == 1)
			{
				faceTextures = new short[faceCount];
			}
			if (textureFlag == 1 && texturedFaceCount > 0)
			{
				faceTextureLabels = new byte[faceCount];
			}
			// Label groups are stored per vertex, so both arrays get one entry per vertex.
			if (animayaFlag == 1)
			{
				vertexLabelGroups = new int[vertexCount][];
				faceLabelGroups = new int[vertexCount][];
			}
			faceColors = new short[faceCount];
			if (texturedFaceCount > 0)
			{
				texTriX = new short[texturedFaceCount];
				texTriY = new short[texturedFaceCount];
				texTriZ = new short[texturedFaceCount];
			}
			// vertHead now walks the per-vertex flag bytes just after the texture types; vertFlags
			// reads x deltas, detailX y deltas, detailY z deltas and detailZ the skin bytes.
			vertHead.position = texturedFaceCount;
			vertFlags.position = xOffset;
			detailX.position = yOffset;
			detailY.position = zOffset;
			detailZ.position = vertexSkinsOffset;
			int baseX = 0;
			int baseY = 0;
			int baseZ = 0;
			// Each vertex is stored as a delta from the previous one, and bit 1, 2 or 4 of its
			// flag byte says whether an x, y or z delta is present; a missing delta counts as
			// zero. For example, from (10, 0, 4) a flag of 5 with deltas 3 and -2 gives (13, 0,
			// 2).
			for (int v = 0; v < vertexCount; v++)
			{
				final int flags = vertHead.readUnsignedByte();
				int x = 0;
				if ((flags & 1) != 0)
				{
					x = vertFlags.readSmart();
				}
				int y = 0;
				if ((flags & 2) != 0)
				{
					y = detailX.readSmart();
				}
				int z = 0;
				if ((flags & 4) != 0)
				{
					z = detailY.readSmart();
				}
				vertexX[v] = baseX + x;
				vertexY[v] = baseY + y;
				vertexZ[v] = baseZ + z;
				baseX = vertexX[v];
				baseY = vertexY[v];
				baseZ = vertexZ[v];
				if (vertexSkinFlag == 1)
				{
					vertexSkins[v] = detailZ.readUnsignedByte();
				}
			}
			// The label lists follow the skin bytes on the same detailZ cursor, so this loop must
			// run after the vertex loop: a count byte per vertex, then that many pairs of bytes.
			if (animayaFlag == 1)
			{
				for (int v = 0; v < vertexCount; v++)
				{
					final int labels = detailZ.readUnsignedByte();
					vertexLabelGroups[v] = new int[labels];
					faceLabelGroups[v] = new int[labels];
					for (int l = 0; l < labels; l++)
					{
						vertexLabelGroups[v][l] = detailZ.readUnsignedByte();
						faceLabelGroups[v][l] = detailZ.readUnsignedByte();
					}
				}
			}
			// Per-face attributes are stored column by column, so one cursor per column advances
			// in step with the face index.
			vertHead.position = colorsOffset;
			vertFlags.position = renderTypesOffset;
			detailX.position = prioritiesOffset;
			detailY.position = alphaOffset;
			detailZ.position = faceSkinsOffset;
			faceDetails.position = texturesOffset;
			everythingElse.position = textureCoordsOffset;
			for (int f = 0; f < faceCount; f++)
			{
				faceColors[f] = (short) vertHead.readShort();
				if (renderTypeFlag == 1)
				{
					faceRenderTypes[f] = vertFlags.readByte();
				}
				if (priorityFlag == 255)
				{
					facePriorities[f] = detailX.readByte();
				}
				if (alphaFlag == 1)
				{
					faceAlphas[f] = detailY.readByte();
				}
				if (faceSkinFlag == 1)
				{
					faceSkins[f] = detailZ.readUnsignedByte();
				}
				if (textureFlag == 1)
				{
					// Texture ids are stored plus one, so a stored 0 becomes -1, meaning
					// untextured.
					faceTextures[f] = (short) (faceDetails.readShort() - 1);
				}
				// A label byte is present only for textured faces, and a stored 0 becomes -1.
				if (faceTextureLabels != null && faceTextures[f] != -1)
				{
					faceTextureLabels[f] = (byte) (everythingElse.readUnsignedByte() - 1);
				}
			}
			// Faces are stored as a stream of type bytes plus one to three smart-encoded deltas,
			// each added to the last index read.
			vertHead.position = faceIndicesOffset;
			vertFlags.position = faceTypesOffset;
			int a = 0;
			int b = 0;
			int c = 0;
			int last = 0;
			// Type 1 reads a fresh triangle; type 2 keeps a, moves the old c into b and reads a
			// new c; type 3 moves the old c into a, keeps b and reads a new c; type 4 swaps a and
			// b and reads a new c. For example, type 1 with deltas 0, 1, 1 gives (0, 1, 2), and
			// then type 2 with delta 1 gives (0, 2, 3). A type outside 1 to 4 leaves that face at
			// (0, 0, 0).
			for (int f = 0; f < faceCount; f++)
			{
				final int type = vertFlags.readUnsignedByte();
				if (type == 1)
				{
					a = vertHead.readSmart() + last;
					b = vertHead.readSmart() + a;
					c = vertHead.readSmart() + b;
					last = c;
					faceA[f] = a;
					faceB[f] = b;
					faceC[f] = c;
				}
				if (type == 2)
				{
					b = c;
					c = vertHead.readSmart() + last;
					last = c;
					faceA[f] = a;
					faceB[f] = b;
					faceC[f] = c;
				}
				if (type == 3)
				{
					a = c;
					c = vertHead.readSmart() + last;
					last = c;
					faceA[f] = a;
					faceB[f] = b;
					faceC[f] = c;
				}
				if (type == 4)
				{
					final int a2 = a;
					a = b;
					b = a2;
					c = vertHead.readSmart() + last;
					last = c;
					faceA[f] = a;
					faceB[f] = a2;
					faceC[f] = c;
				}
			}
			// Only type 0 triangles take their three corner indices from the simple section; the
			// other triangles keep zeros.
			vertHead.position = simpleTexturesOffset;
			vertFlags.position = complexTexturesOffset;
			detailX.position = textureScaleOffset;
			detailY.position = textureRotationOffset;
			detailZ.position = textureDirectionOffset;
			faceDetails.position = textureTranslationOffset;
			for (int i = 0; i < texturedFaceCount; i++)
			{
				final int type = faceInfo[i] & 0xFF;
				if (type == 0)
				{
					texTriX[i] = (short) vertHead.readShort();
					texTriY[i] = (short) vertHead.readShort();
					texTriZ[i] = (short) vertHead.readShort();
				}
			}
			// A non-zero byte at endOffset is followed by three shorts and an int, which are read
			// past and not stored.
			vertHead.position = endOffset;
			if (vertHead.readUnsignedByte() != 0)
			{
				vertHead.readShort();
				vertHead.readShort();
				vertHead.readShort();
				vertHead.readInt();
			}
			return;
		}
		// Older format with packed render type bits and skeletal data, footer of 23 bytes
		if (data[data.length - 1] == -2 && data[data.length - 2] == -1)
		{
			// These record whether any face actually used a render type or a texture, so the
			// arrays can be dropped at the end when none did.
			boolean usesRenderTypes = false;
			boolean usesTextures = false;
			final ByteReader vertHead = new ByteReader(data);
			final ByteReader vertFlags = new ByteReader(data);
			final ByteReader detailX = new ByteReader(data);
			final ByteReader detailY = new ByteReader(data);
			final ByteReader detailZ = new ByteReader(data);
			vertHead.position = data.length - 23;
			final int vertexCount = vertHead.readShort();
			final int faceCount = vertHead.readShort();
			final int texturedFaceCount = vertHead.readUnsignedByte();
			final int renderTypeFlag = vertHead.readUnsignedByte();
			final int priorityFlag = vertHead.readUnsignedByte();
			final int alphaFlag = vertHead.readUnsignedByte();
			final int faceSkinFlag = vertHead.readUnsignedByte();
			final int vertexSkinFlag = vertHead.readUnsignedByte();
			final int animayaFlag = vertHead.readUnsignedByte();
			final int xDataLength = vertHead.readShort();
			final int yDataLength = vertHead.readShort();
			vertHead.readShort();
			final int faceIndexDataLength = vertHead.readShort();
			final int skinDataLength = vertHead.readShort();
			// This layout has no texture-type bytes at the start and orders its sections as vertex
			// flags, face types, priorities, face skins, packed render bits, skins, alphas, face
			// indices, colours, texture triangles, then x, y and z. The third length in the footer
			// is skipped because z data is the last section and needs no length to place it.
			int offset = 0;
			offset += vertexCount;
			final int faceTypesOffset = offset;
			offset += faceCount;
			final int prioritiesOffset = offset;
			if (priorityFlag == 255)
			{
				offset += faceCount;
			}
			final int faceSkinsOffset = offset;
			if (faceSkinFlag == 1)
			{
				offset += faceCount;
			}
			final int renderTypesOffset = offset;
			if (renderTypeFlag == 1)
			{
				offset += faceCount;
			}
			final int vertexSkinsOffset = offset;
			offset += skinDataLength;
			final int alphaOffset = offset;
			if (alphaFlag == 1)
			{
				offset += faceCount;
			}
			final int faceIndicesOffset = offset;
			offset += faceIndexDataLength;
			final int colorsOffset = offset;
			offset += faceCount << 1;
			final int texturesOffset = offset;
			offset += texturedFaceCount * 6;
			final int xOffset = offset;
			offset += xDataLength;
			final int yOffset = offset;
			final int zOffset = offset + yDataLength;
			this.vertexCount = vertexCount;
			this.faceCount = faceCount;
			textureFaceCount = texturedFaceCount;
			vertexX = new int[vertexCount];
			vertexY = new int[vertexCount];
			vertexZ = new int[vertexCount];
			faceA = new int[faceCount];
			faceB = new int[faceCount];
			faceC = new int[faceCount];
			if (texturedFaceCount > 0)
			{
				faceInfo = new byte[texturedFaceCount];
				texTriX = new short[texturedFaceCount];
				texTriY = new short[texturedFaceCount];
				texTriZ = new short[texturedFaceCount];
			}
			if (vertexSkinFlag == 1)
			{
				vertexSkins = new int[vertexCount];
			}
			if (renderTypeFlag == 1)
			{
				faceRenderTypes = new int[faceCount];
				// The packed render bits carry both the render type and the texture, so all three
				// arrays are made together.
				faceTextureLabels = new byte[faceCount];
				faceTextures = new short[faceCount];
			}
			if (priorityFlag == 255)
			{
				facePriorities = new byte[faceCount];
			}
			else
			{
				modelPriority = (byte) priorityFlag;
			}
			if (alphaFlag == 1)
			{
				faceAlphas = new byte[faceCount];
			}
			if (faceSkinFlag == 1)
			{
				faceSkins = new int[faceCount];
			}
			if (animayaFlag == 1)
			{
				vertexLabelGroups = new int[vertexCount][];
				faceLabelGroups = new int[vertexCount][];
			}
			faceColors = new short[faceCount];
			vertHead.position = 0;
			vertFlags.position = xOffset;
			detailX.position = yOffset;
			detailY.position = zOffset;
			detailZ.position = vertexSkinsOffset;
			int baseX = 0;
			int baseY = 0;
			int baseZ = 0;
			for (int v = 0; v < vertexCount; v++)
			{
				final int flags = vertHead.readUnsignedByte();
				int x = 0;
				if ((flags & 1) != 0)
				{
					x = vertFlags.readSmart();
				}
				int y = 0;
				if ((flags & 2) != 0)
				{
					y = detailX.readSmart();
				}
				int z = 0;
				if ((flags & 4) != 0)
				{
					z = detailY.readSmart();
				}
				vertexX[v] = baseX + x;
				vertexY[v] = baseY + y;
				vertexZ[v] = baseZ + z;
				baseX = vertexX[v];
				baseY = vertexY[v];
				baseZ = vertexZ[v];
				if (vertexSkinFlag == 1)
				{
					vertexSkins[v] = detailZ.readUnsignedByte();
				}
			}
			if (animayaFlag == 1)
			{
				for (int v = 0; v < vertexCount; v++)
				{
					final int labels = detailZ.readUnsignedByte();
					vertexLabelGroups[v] = new int[labels];
					faceLabelGroups[v] = new int[labels];
					for (int l = 0; l < labels; l++)
					{
						vertexLabelGroups[v][l] = detailZ.readUnsignedByte();
						faceLabelGroups[v][l] = detailZ.readUnsignedByte();
					}
				}
			}
			vertHead.position = colorsOffset;
			vertFlags.position = renderTypesOffset;
			detailX.position = prioritiesOffset;
			detailY.position = alphaOffset;
			detailZ.position = faceSkinsOffset;
			for (int f = 0; f < faceCount; f++)
			{
				faceColors[f] = (short) vertHead.readShort();
				if (renderTypeFlag == 1)
				{
					// Bit 1 selects render type 1; bit 2 marks the face textured, in which case
					// the colour value is reused as the texture id, the colour becomes 127 and the
					// bits from 2 upward give the texture triangle index. For example, bits 10
					// give render type 0, textured, with triangle 2.
					final int bits = vertFlags.readUnsignedByte();
					if ((bits & 1) == 1)
					{
						faceRenderTypes[f] = 1;
						usesRenderTypes = true;
					}
					else
					{
						faceRenderTypes[f] = 0;
					}
					if ((bits & 2) == 2)
					{
						faceTextureLabels[f] = (byte) (bits >> 2);
						faceTextures[f] = faceColors[f];
						faceColors[f] = 127;
						if (faceTextures[f] != -1)
						{
							usesTextures = true;
						}
					}
					else
					{
						faceTextureLabels[f] = -1;
						faceTextures[f] = -1;
					}
				}
				if (priorityFlag == 255)
				{
					facePriorities[f] = detailX.readByte();
				}
				if (alphaFlag == 1)
				{
					faceAlphas[f] = detailY.readByte();
				}
				if (faceSkinFlag == 1)
				{
					faceSkins[f] = detailZ.readUnsignedByte();
				}
			}
			vertHead.position = faceIndicesOffset;
			vertFlags.position = faceTypesOffset;
			int a = 0;
			int b = 0;
			int c = 0;
			int last = 0;
			for (int f = 0; f < faceCount; f++)
			{
				final int type = vertFlags.readUnsignedByte();
				if (type == 1)
				{
					a = vertHead.readSmart() + last;
					b = vertHead.readSmart() + a;
					c = vertHead.readSmart() + b;
					last = c;
					faceA[f] = a;
					faceB[f] = b;
					faceC[f] = c;
				}
				if (type == 2)
				{
					b = c;
					c = vertHead.readSmart() + last;
					last = c;
					faceA[f] = a;
					faceB[f] = b;
					faceC[f] = c;
				}
				if (type == 3)
				{
					a = c;
					c = vertHead.readSmart() + last;
					last = c;
					faceA[f] = a;
					faceB[f] = b;
					faceC[f] = c;
				}
				if (type == 4)
				{
					final int a2 = a;
					a = b;
					b = a2;
					c = vertHead.readSmart() + last;
					last = c;
					faceA[f] = a;
					faceB[f] = a2;
					faceC[f] = c;
				}
			}
			// Every texture triangle in this layout is treated as simple: type 0 with three
			// two-byte corner indices.
			vertHead.position = texturesOffset;
			for (int i = 0; i < texturedFaceCount; i++)
			{
				faceInfo[i] = 0;
				texTriX[i] = (short) vertHead.readShort();
				texTriY[i] = (short) vertHead.readShort();
				texTriZ[i] = (short) vertHead.readShort();
			}
			// A label whose triangle has the same corners as its face adds nothing over mapping
			// onto the face itself, so it becomes -1; if no face keeps a label, the array is
			// dropped. For example, a face (4, 5, 6) pointing at triangle (4, 5, 6) loses its
			// label.
			if (faceTextureLabels != null)
			{
				boolean mapped = false;
				for (int f = 0; f < faceCount; f++)
				{
					final int label = faceTextureLabels[f] & 0xFF;
					if (label != 255)
					{
						if (faceA[f] == (texTriX[label] & 0xFFFF) && faceB[f] == (texTriY[label] & 0xFFFF) && faceC[f] == (texTriZ[label] & 0xFFFF))
						{
							faceTextureLabels[f] = -1;
						}
						else
						{
							mapped = true;
						}
					}
				}
				if (!mapped)
				{
					faceTextureLabels = null;
				}
			}
			// Arrays survive only if some face used them, so later code can test them for null
			// instead of scanning.
			if (!usesTextures)
			{
				faceTextures = null;
			}
			if (!usesRenderTypes)
			{
				faceRenderTypes = null;
			}
			return;
		}
		// Format with texture types, footer of 23 bytes
		if (data[data.length - 1] == -1 && data[data.length - 2] == -1)
		{
			// Same layout and decoding as the 26-byte branch, but without a skin length or label
			// groups: vertex skins take one byte per vertex when vertexSkinFlag is 1.
			final ByteReader vertHead = new ByteReader(data);
			final ByteReader vertFlags = new ByteReader(data);
			final ByteReader detailX = new ByteReader(data);
			final ByteReader detailY = new ByteReader(data);
			final ByteReader detailZ = new ByteReader(data);
			final ByteReader faceDetails = new ByteReader(data);
			final ByteReader everythingElse = new ByteReader(data);
			vertHead.position = data.length - 23;
			final int vertexCount = vertHead.readShort();
			final int faceCount = vertHead.readShort();
			final int texturedFaceCount = vertHead.readUnsignedByte();
			final int renderTypeFlag = vertHead.readUnsignedByte();
			final int priorityFlag = vertHead.readUnsignedByte();
			final int alphaFlag = vertHead.readUnsignedByte();
			final int faceSkinFlag = vertHead.readUnsignedByte();
			final int textureFlag = vertHead.readUnsignedByte();
			final int vertexSkinFlag = vertHead.readUnsignedByte();
			final int xDataLength = vertHead.readShort();
			final int yDataLength = vertHead.readShort();
			final int zDataLength = vertHead.readShort();
			final int faceIndexDataLength = vertHead.readShort();
			final int textureCoordDataLength = vertHead.readShort();
			int simpleTextureCount = 0;
			int complexTextureCount = 0;
			int cubeTextureCount = 0;
			if (texturedFaceCount > 0)
			{
				faceInfo = new byte[texturedFaceCount];
				vertHead.position = 0;
				for (int i = 0; i < texturedFaceCount; i++)
				{
					final byte type = faceInfo[i] = vertHead.readByte();
					if (type == 0)
					{
						simpleTextureCount++;
					}
					if (type > 0 && type <= 3)
					{
						complexTextureCount++;
					}
					if (type == 2)
					{
						cubeTextureCount++;
					}
				}
			}
			int offset = texturedFaceCount + vertexCount;
			final int renderTypesOffset = offset;
			if (renderTypeFlag == 1)
			{
				offset += faceCount;
			}
			final int faceTypesOffset = offset;
			offset += faceCount;
			final int prioritiesOffset = offset;
			if (priorityFlag == 255)
			{
				offset += faceCount;
			}
			final int faceSkinsOffset = offset;
			if (faceSkinFlag == 1)
			{
				offset += faceCount;
			}
			final int vertexSkinsOffset = offset;
			if (vertexSkinFlag == 1)
			{
				offset += vertexCount;
			}
			final int alphaOffset = offset;
			if (alphaFlag == 1)
			{
				offset += faceCount;
			}
			final int faceIndicesOffset = offset;
			offset += faceIndexDataLength;
			final int texturesOffset = offset;
			if (textureFlag == 1)
			{
				offset += faceCount << 1;
			}
			final int textureCoordsOffset = offset;
			offset += textureCoordDataLength;
			final int colorsOffset = offset;
			offset += faceCount << 1;
			final int xOffset = offset;
			offset += xDataLength;
			final int yOffset = offset;
			offset += yDataLength;
			final int zOffset = offset;
			offset += zDataLength;
			final int simpleTexturesOffset = offset;
			offset += simpleTextureCount * 6;
			final int complexTexturesOffset = offset;
			offset += complexTextureCount * 6;
			final int textureScaleOffset = offset;
			offset += complexTextureCount * 6;
			final int textureRotationOffset = offset;
			offset += complexTextureCount << 1;
			final int textureDirectionOffset = offset;
			offset += complexTextureCount;
			final int textureTranslationOffset = offset;
			final int endOffset = offset + (complexTextureCount << 1) + (cubeTextureCount << 1);
			this.vertexCount = vertexCount;
			this.faceCount = faceCount;
			textureFaceCount = texturedFaceCount;
			vertexX = new int[vertexCount];
			vertexY = new int[vertexCount];
			vertexZ = new int[vertexCount];
			faceA = new int[faceCount];
			faceB = new int[faceCount];
			faceC = new int[faceCount];
			if (vertexSkinFlag == 1)
			{
				vertexSkins = new int[vertexCount];
			}
			if (renderTypeFlag == 1)
			{
				faceRenderTypes = new int[faceCount];
			}
			if (priorityFlag == 255)
			{
				facePriorities = new byte[faceCount];
			}
			else
			{
				modelPriority = (byte) priorityFlag;
			}
			if (alphaFlag == 1)
			{
				faceAlphas = new byte[faceCount];
			}
			if (faceSkinFlag == 1)
			{
				faceSkins = new int[faceCount];
			}
			if (textureFlag == 1)
			{
				faceTextures = new short[faceCount];
			}
			if (textureFlag == 1 && texturedFaceCount > 0)
			{
				faceTextureLabels = new byte[faceCount];
			}
			faceColors = new short[faceCount];
			if (texturedFaceCount > 0)
			{
				texTriX = new short[texturedFaceCount];
				texTriY = new short[texturedFaceCount];
				texTriZ = new short[texturedFaceCount];
			}
			vertHead.position = texturedFaceCount;
			vertFlags.position = xOffset;
			detailX.position = yOffset;
			detailY.position = zOffset;
			detailZ.position = vertexSkinsOffset;
			int baseX = 0;
			int baseY = 0;
			int baseZ = 0;
			for (int v = 0; v < vertexCount; v++)
			{
				final int flags = vertHead.readUnsignedByte();
				int x = 0;
				if ((flags & 1) != 0)
				{
					x = vertFlags.readSmart();
				}
				int y = 0;
				if ((flags & 2) != 0)
				{
					y = detailX.readSmart();
				}
				int z = 0;
				if ((flags & 4) != 0)
				{
					z = detailY.readSmart();
				}
				vertexX[v] = baseX + x;
				vertexY[v] = baseY + y;
				vertexZ[v] = baseZ + z;
				baseX = vertexX[v];
				baseY = vertexY[v];
				baseZ = vertexZ[v];
				if (vertexSkinFlag == 1)
				{
					vertexSkins[v] = detailZ.readUnsignedByte();
				}
			}
			vertHead.position = colorsOffset;
			vertFlags.position = renderTypesOffset;
			detailX.position = prioritiesOffset;
			detailY.position = alphaOffset;
			detailZ.position = faceSkinsOffset;
			faceDetails.position = texturesOffset;
			everythingElse.position = textureCoordsOffset;
			for (int f = 0; f < faceCount; f++)
			{
				faceColors[f] = (short) vertHead.readShort();
				if (renderTypeFlag == 1)
				{
					faceRenderTypes[f] = vertFlags.readByte();
				}
				if (priorityFlag == 255)
				{
					facePriorities[f] = detailX.readByte();
				}
				if (alphaFlag == 1)
				{
					faceAlphas[f] = detailY.readByte();
				}
				if (faceSkinFlag == 1)
				{
					faceSkins[f] = detailZ.readUnsignedByte();
				}
				if (textureFlag == 1)
				{
					faceTextures[f] = (short) (faceDetails.readShort() - 1);
				}
				if (faceTextureLabels != null && faceTextures[f] != -1)
				{
					faceTextureLabels[f] = (byte) (everythingElse.readUnsignedByte() - 1);
				}
			}
			vertHead.position = faceIndicesOffset;
			vertFlags.position = faceTypesOffset;
			int a = 0;
			int b = 0;
			int c = 0;
			int last = 0;
			for (int f = 0; f < faceCount; f++)
			{
				final int type = vertFlags.readUnsignedByte();
				if (type == 1)
				{
					a = vertHead.readSmart() + last;
					b = vertHead.readSmart() + a;
					c = vertHead.readSmart() + b;
					last = c;
					faceA[f] = a;
					faceB[f] = b;
					faceC[f] = c;
				}
				if (type == 2)
				{
					b = c;
					c = vertHead.readSmart() + last;
					last = c;
					faceA[f] = a;
					faceB[f] = b;
					faceC[f] = c;
				}
				if (type == 3)
				{
					a = c;
					c = vertHead.readSmart() + last;
					last = c;
					faceA[f] = a;
					faceB[f] = b;
					faceC[f] = c;
				}
				if (type == 4)
				{
					final int a2 = a;
					a = b;
					b = a2;
					c = vertHead.readSmart() + last;
					last = c;
					faceA[f] = a;
					faceB[f] = a2;
					faceC[f] = c;
				}
			}
			vertHead.position = simpleTexturesOffset;
			vertFlags.position = complexTexturesOffset;
			detailX.position = textureScaleOffset;
			detailY.position = textureRotationOffset;
			detailZ.position = textureDirectionOffset;
			faceDetails.position = textureTranslationOffset;
			for (int i = 0; i < texturedFaceCount; i++)
			{
				final int type = faceInfo[i] & 0xFF;
				if (type == 0)
				{
					texTriX[i] = (short) vertHead.readShort();
					texTriY[i] = (short) vertHead.readShort();
					texTriZ[i] = (short) vertHead.readShort();
				}
			}
			vertHead.position = endOffset;
			if (vertHead.readUnsignedByte() != 0)
			{
				vertHead.readShort();
				vertHead.readShort();
				vertHead.readShort();
				vertHead.readInt();
			}
			return;
		}
		// Oldest format, footer of 18 bytes
		boolean usesRenderTypes = false;
		boolean usesTextures = false;
		final ByteReader vertHead = new ByteReader(data);
		final ByteReader vertFlags = new ByteReader(data);
		final ByteReader detailX = new ByteReader(data);
		final ByteReader detailY = new ByteReader(data);
		final ByteReader detailZ = new ByteReader(data);
		vertHead.position = data.length - 18;
		final int vertexCount = vertHead.readShort();
		final int faceCount = vertHead.readShort();
		final int texturedFaceCount = vertHead.readUnsignedByte();
		final int renderTypeFlag = vertHead.readUnsignedByte();
		final int priorityFlag = vertHead.readUnsignedByte();
		final int alphaFlag = vertHead.readUnsignedByte();
		final int faceSkinFlag = vertHead.readUnsignedByte();
		final int vertexSkinFlag = vertHead.readUnsignedByte();
		final int xDataLength = vertHead.readShort();
		final int yDataLength = vertHead.readShort();
		vertHead.readShort();
		final int faceIndexDataLength = vertHead.readShort();
		// Same section order as the packed 23-byte branch, except that vertex skins take one byte
		// per vertex under vertexSkinFlag instead of a stored length, and there are no label
		// groups.
		int offset = 0;
		offset += vertexCount;
		final int faceTypesOffset = offset;
		offset += faceCount;
		final int prioritiesOffset = offset;
		if (priorityFlag == 255)
		{
			offset += faceCount;
		}
		final int faceSkinsOffset = offset;
		if (faceSkinFlag == 1)
		{
			offset += faceCount;
		}
		final int renderTypesOffset = offset;
		if (renderTypeFlag == 1)
		{
			offset += faceCount;
		}
		final int vertexSkinsOffset = offset;
		if (vertexSkinFlag == 1)
		{
			offset += vertexCount;
		}
		final int alphaOffset = offset;
		if (alphaFlag == 1)
		{
			offset += faceCount;
		}
		final int faceIndicesOffset = offset;
		offset += faceIndexDataLength;
		final int colorsOffset = offset;
		offset += faceCount << 1;
		final int texturesOffset = offset;
		offset += texturedFaceCount * 6;
		final int xOffset = offset;
		offset += xDataLength;
		final int yOffset = offset;
		final int zOffset = offset + yDataLength;
		this.vertexCount = vertexCount;
		this.faceCount = faceCount;
		textureFaceCount = texturedFaceCount;
		vertexX = new int[vertexCount];
		vertexY = new int[vertexCount];
		vertexZ = new int[vertexCount];
		faceA = new int[faceCount];
		faceB = new int[faceCount];
		faceC = new int[faceCount];
		if (texturedFaceCount > 0)
		{
			faceInfo = new byte[texturedFaceCount];
			texTriX = new short[texturedFaceCount];
			texTriY = new short[texturedFaceCount];
			texTriZ = new short[texturedFaceCount];
		}
		if (vertexSkinFlag == 1)
		{
			vertexSkins = new int[vertexCount];
		}
		if (renderTypeFlag == 1)
		{
			faceRenderTypes = new int[faceCount];
			faceTextureLabels = new byte[faceCount];
			faceTextures = new short[faceCount];
		}
		if (priorityFlag == 255)
		{
			facePriorities = new byte[faceCount];
		}
		else
		{
			modelPriority = (byte) priorityFlag;
		}
		if (alphaFlag == 1)
		{
			faceAlphas = new byte[faceCount];
		}
		if (faceSkinFlag == 1)
		{
			faceSkins = new int[faceCount];
		}
		faceColors = new short[faceCount];
		vertHead.position = 0;
		vertFlags.position = xOffset;
		detailX.position = yOffset;
		detailY.position = zOffset;
		detailZ.position = vertexSkinsOffset;
		int baseX = 0;
		int baseY = 0;
		int baseZ = 0;
		for (int v = 0; v < vertexCount; v++)
		{
			final int flags = vertHead.readUnsignedByte();
			int x = 0;
			if ((flags & 1) != 0)
			{
				x = vertFlags.readSmart();
			}
			int y = 0;
			if ((flags & 2) != 0)
			{
				y = detailX.readSmart();
			}
			int z = 0;
			if ((flags & 4) != 0)
			{
				z = detailY.readSmart();
			}
			vertexX[v] = baseX + x;
			vertexY[v] = baseY + y;
			vertexZ[v] = baseZ + z;
			baseX = vertexX[v];
			baseY = vertexY[v];
			baseZ = vertexZ[v];
			if (vertexSkinFlag == 1)
			{
				vertexSkins[v] = detailZ.readUnsignedByte();
			}
		}
		vertHead.position = colorsOffset;
		vertFlags.position = renderTypesOffset;
		detailX.position = prioritiesOffset;
		detailY.position = alphaOffset;
		detailZ.position = faceSkinsOffset;
		for (int f = 0; f < faceCount; f++)
		{
			faceColors[f] = (short) vertHead.readShort();
			if (renderTypeFlag == 1)
			{
				// Same packed bit layout as the 23-byte branch: bit 1 for render type 1, bit 2 for
				// a texture taken from the colour, higher bits for the triangle index.
				final int bits = vertFlags.readUnsignedByte();
				if ((bits & 1) == 1)
				{
					faceRenderTypes[f] = 1;
					usesRenderTypes = true;
				}
				else
				{
					faceRenderTypes[f] = 0;
				}
				if ((bits & 2) == 2)
				{
					faceTextureLabels[f] = (byte) (bits >> 2);
					faceTextures[f] = faceColors[f];
					faceColors[f] = 127;
					if (faceTextures[f] != -1)
					{
						usesTextures = true;
					}
				}
				else
				{
					faceTextureLabels[f] = -1;
					faceTextures[f] = -1;
				}
			}
			if (priorityFlag == 255)
			{
				facePriorities[f] = detailX.readByte();
			}
			if (alphaFlag == 1)
			{
				faceAlphas[f] = detailY.readByte();
			}
			if (faceSkinFlag == 1)
			{
				faceSkins[f] = detailZ.readUnsignedByte();
			}
		}
		vertHead.position = faceIndicesOffset;
		vertFlags.position = faceTypesOffset;
		int a = 0;
		int b = 0;
		int c = 0;
		int last = 0;
		for (int f = 0; f < faceCount; f++)
		{
			final int type = vertFlags.readUnsignedByte();
			if (type == 1)
			{
				a = vertHead.readSmart() + last;
				b = vertHead.readSmart() + a;
				c = vertHead.readSmart() + b;
				last = c;
				faceA[f] = a;
				faceB[f] = b;
				faceC[f] = c;
			}
			if (type == 2)
			{
				b = c;
				c = vertHead.readSmart() + last;
				last = c;
				faceA[f] = a;
				faceB[f] = b;
				faceC[f] = c;
			}
			if (type == 3)
			{
				a = c;
				c = vertHead.readSmart() + last;
				last = c;
				faceA[f] = a;
				faceB[f] = b;
				faceC[f] = c;
			}
			if (type == 4)
			{
				final int a2 = a;
				a = b;
				b = a2;
				c = vertHead.readSmart() + last;
				last = c;
				faceA[f] = a;
				faceB[f] = a2;
				faceC[f] = c;
			}
		}
		// As in the packed 23-byte branch, every triangle is type 0 with three corner indices.
		vertHead.position = texturesOffset;
		for (int i = 0; i < texturedFaceCount; i++)
		{
			faceInfo[i] = 0;
			texTriX[i] = (short) vertHead.readShort();
			texTriY[i] = (short) vertHead.readShort();
			texTriZ[i] = (short) vertHead.readShort();
		}
		if (faceTextureLabels != null)
		{
			boolean mapped = false;
			for (int f = 0; f < faceCount; f++)
			{
				final int label = faceTextureLabels[f] & 0xFF;
				if (label != 255)
				{
					if (faceA[f] == (texTriX[label] & 0xFFFF) && faceB[f] == (texTriY[label] & 0xFFFF) && faceC[f] == (texTriZ[label] & 0xFFFF))
					{
						faceTextureLabels[f] = -1;
					}
					else
					{
						mapped = true;
					}
				}
			}
			if (!mapped)
			{
				faceTextureLabels = null;
			}
		}
		if (!usesTextures)
		{
			faceTextures = null;
		}
		if (!usesRenderTypes)
		{
			faceRenderTypes = null;
		}
	}

	/**
	 * Registers raw model bytes under id in the table made by initHeaders, which must run first.
	 * The decoding constructor needs only the stored data; the three counts here are read from 18
	 * bytes before the end, and the rest of that footer is read past. Null data still stores a
	 * header, with zero counts and no data, so getModel and isCached treat the id as present.
	 */
	public static void loadHeader(final byte[] data, final int id)
	{
		if (data == null)
		{
			final ModelHeader header = modelHeaders[id] = new ModelHeader();
			header.vertexCount = 0;
			header.faceCount = 0;
			header.texturedFaceCount = 0;
			return;
		}
		final ByteReader reader = new ByteReader(data);
		reader.position = data.length - 18;
		final ModelHeader header = modelHeaders[id] = new ModelHeader();
		header.data = data;
		header.vertexCount = reader.readShort();
		header.faceCount = reader.readShort();
		header.texturedFaceCount = reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readShort();
		reader.readShort();
		reader.readShort();
		reader.readShort();
	}

	/**
	 * Room for ids 0 to 89999; loadHeader, getModel and isCached index the table directly, so a
	 * larger id throws.
	 */
	public static void initHeaders()
	{
		modelHeaders = new ModelHeader[90000];
	}

	/**
	 * Decodes a new model on every call; nothing here caches the result. Before initHeaders it
	 * returns null, and a missing header queues a request for the id through the resource provider
	 * and returns null, so callers are expected to ask again later.
	 */
	public static Model getModel(final int id)
	{
		if (modelHeaders == null)
		{
			return null;
		}
		final ModelHeader header = modelHeaders[id];
		if (header == null)
		{
			Client.GameClientState.resourceProvider.request(0, id);
			return null;
		}
		final Model model = new Model(id);
		// Model 50193 gets a fixed rotation after loading
		if (id == 50193)
		{
			model.rotateY(1530);
		}
		return model;
	}

	/**
	 * Same lookup as getModel without decoding; a missing header also queues a request, so polling
	 * this drives loading.
	 */
	public static boolean isCached(final int id)
	{
		if (modelHeaders == null)
		{
			return false;
		}
		final ModelHeader header = modelHeaders[id];
		if (header == null)
		{
			Client.GameClientState.resourceProvider.request(0, id);
			return false;
		}
		return true;
	}

	/**
	 * Used for EMPTY and for the temporary model inside light. dynamic is true here, and the -1
	 * extents make the first scene draw build the hover box.
	 */
	Model()
	{
		vertexCount = 0;
		faceCount = 0;
		textureFaceCount = 0;
		modelPriority = 0;

		dynamic = true;
		extentX = -1;
		extentY = -1;
		extentZ = -1;
		boundsCached = false;
	}

	/**
	 * The byte argument is ignored; the result is the same as the two-argument form.
	 */
	public Model(final int count, final Model[] objects, final byte unused)
	{
		this(count, objects);
	}

	/**
	 * Merges the first count entries of objects into one model, skipping null entries, and joins
	 * vertices that share a position. A first pass totals the sizes and notes which optional
	 * per-face arrays any part has; a second pass copies the faces, mapping each part's vertex
	 * indices through remapVertex. Any exception is caught and printed, leaving a partly built
	 * model.
	 */
	public Model(final int count, final Model[] objects)
	{
		try
		{
			dynamic = false;
			int hasRenderTypes = 0;
			int hasPriorities = 0;
			int hasAlphas = 0;
			int hasFaceSkins = 0;
			int hasColors = 0;
			int hasTextures = 0;
			int hasTextureLabels = 0;
			vertexCount = 0;
			faceCount = 0;
			textureFaceCount = 0;
			modelPriority = -1;
			extentX = -1;
			extentY = -1;
			extentZ = -1;
			for (int i = 0; i < count; i++)
			{
				final Model m = objects[i];
				if (m != null)
				{
					vertexCount += m.vertexCount;
					faceCount += m.faceCount;
					textureFaceCount += m.textureFaceCount;
					hasRenderTypes |= m.faceRenderTypes != null ? 1 : 0;
					hasAlphas |= m.faceAlphas != null ? 1 : 0;
					// Parts without per-face priorities fold into one model priority while they
					// all agree; a part with its own array, or a differing value, forces a
					// per-face array. For example, two parts at priority 3 keep modelPriority 3
					// with no array, while 3 and 5 give an array of 3s and 5s.
					if (m.facePriorities != null)
					{
						hasPriorities = 1;
					}
					else
					{
						if (modelPriority == -1)
						{
							modelPriority = m.modelPriority;
						}
						if (modelPriority != m.modelPriority)
						{
							hasPriorities = 1;
						}
					}
					hasFaceSkins |= m.faceSkins != null ? 1 : 0;
					hasColors |= m.faceColors != null ? 1 : 0;
					hasTextures |= m.faceTextures != null ? 1 : 0;
					hasTextureLabels |= m.faceTextureLabels != null ? 1 : 0;
				}
			}

			// Arrays are sized for the case where no vertex is shared; vertexSkins is always
			// allocated because remapVertex may write into it.
			vertexX = new int[vertexCount];
			vertexY = new int[vertexCount];
			vertexZ = new int[vertexCount];
			vertexSkins = new int[vertexCount];
			faceA = new int[faceCount];
			faceB = new int[faceCount];
			faceC = new int[faceCount];

			if (hasColors != 0)
			{
				faceColors = new short[faceCount];
			}

			if (hasRenderTypes != 0)
			{
				faceRenderTypes = new int[faceCount];
			}

			if (hasPriorities != 0)
			{
				facePriorities = new byte[faceCount];
			}

			if (hasAlphas != 0)
			{
				faceAlphas = new byte[faceCount];
			}

			if (hasFaceSkins != 0)
			{
				faceSkins = new int[faceCount];
			}

			if (hasTextures != 0)
			{
				faceTextures = new short[faceCount];
			}

			if (hasTextureLabels != 0)
			{
				faceTextureLabels = new byte[faceCount];
			}

			if (textureFaceCount > 0)
			{
				faceInfo = new byte[textureFaceCount];
				texTriX = new short[textureFaceCount];
				texTriY = new short[textureFaceCount];
				texTriZ = new short[textureFaceCount];
			}

			// The counters restart at zero and now act as write positions; vertexCount grows only
			// when remapVertex appends a new position.
			vertexCount = 0;
			faceCount = 0;
			textureFaceCount = 0;
			int textureLabelBase = 0;

			for (int i = 0; i < count; i++)
			{
				final Model m = objects[i];
				if (m != null)
				{
					for (int f = 0; f < m.faceCount; f++)
					{
						if (hasRenderTypes != 0 && m.faceRenderTypes != null)
						{
							faceRenderTypes[faceCount] = m.faceRenderTypes[f];
						}

						if (hasPriorities != 0)
						{
							if (m.facePriorities == null)
							{
								facePriorities[faceCount] = m.modelPriority;
							}
							else
							{
								facePriorities[faceCount] = m.facePriorities[f];
							}
						}

						if (hasAlphas != 0 && m.faceAlphas != null)
						{
							faceAlphas[faceCount] = m.faceAlphas[f];
						}

						if (hasFaceSkins != 0 && m.faceSkins != null)
						{
							faceSkins[faceCount] = m.faceSkins[f];
						}

						if (hasTextures != 0)
						{
							if (m.faceTextures != null)
							{
								faceTextures[faceCount] = m.faceTextures[f];
							}
							else
							{
								faceTextures[faceCount] = -1;
							}
						}

						if (hasTextureLabels != 0)
						{
							if (m.faceTextureLabels != null && m.faceTextureLabels[f] != -1)
							{
								// Each part's labels index its own texture triangles, so they are
								// shifted by the number of triangles copied from earlier parts.
								// For example, if the first part has 2 triangles, the second
								// part's label 0 becomes 2.
								faceTextureLabels[faceCount] = (byte) (m.faceTextureLabels[f] + textureLabelBase);
							}
							else
							{
								faceTextureLabels[faceCount] = -1;
							}
						}

						// faceColors is written for every face, so every merged part is expected
						// to carry colours.
						faceColors[faceCount] = m.faceColors[f];
						faceA[faceCount] = remapVertex(m, m.faceA[f]);
						faceB[faceCount] = remapVertex(m, m.faceB[f]);
						faceC[faceCount] = remapVertex(m, m.faceC[f]);
						faceCount++;
					}

					for (int t = 0; t < m.textureFaceCount; t++)
					{
						// Texture triangle corners are vertex indices too, so they go through the
						// same joining of shared positions.
						texTriX[textureFaceCount] = (short) remapVertex(m, m.texTriX[t]);
						texTriY[textureFaceCount] = (short) remapVertex(m, m.texTriY[t]);
						texTriZ[textureFaceCount] = (short) remapVertex(m, m.texTriZ[t]);
						textureFaceCount++;
					}

					textureLabelBase += m.textureFaceCount;
				}
			}

			// Texture coordinates are taken per part and laid end to end, six floats per face in
			// the order the faces were appended. A part that returns no coordinates leaves its
			// slice at zero.
			if (faceTextures != null)
			{
				final float[] floatVerts = new float[faceCount * 6];
				int pos = 0;
				for (int i = 0; i < count; i++)
				{
					final Model m = objects[i];
					if (m == null)
					{
						continue;
					}

					final float[] partVerts = m.getFloatVertices();
					if (partVerts != null)
					{
						System.arraycopy(partVerts, 0, floatVerts, pos, m.faceCount * 6);
					}

					pos += m.faceCount * 6;
				}

				faceFloatVerts = floatVerts;
			}

			// Normals are summed over the merged vertices, so faces from different parts that now
			// share a vertex add to one normal.
			computeSmoothNormals();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Joins the first two entries of objects, skipping nulls, without joining shared positions:
	 * each part's indices are shifted by the number of vertices before it. For example, if the
	 * first part has 4 vertices, the second part's face (0, 1, 2) becomes (4, 5, 6). Both parts
	 * must already be lit, because their faceColorA, faceColorB and faceColorC arrays are copied.
	 */
	public Model(final Model[] objects)
	{
		dynamic = false;

		++instanceCount;

		int hasRenderTypes = 0;
		int hasPriorities = 0;
		int hasAlphas = 0;
		int hasColors = 0;
		int hasTextures = 0;
		int hasTextureLabels = 0;
		vertexCount = 0;
		faceCount = 0;
		textureFaceCount = 0;
		modelPriority = -1;
		for (int i = 0; i < 2; i++)
		{
			final Model mesh = objects[i];
			if (mesh == null)
			{
				continue;
			}
			vertexCount += mesh.vertexCount;
			faceCount += mesh.faceCount;
			textureFaceCount += mesh.textureFaceCount;
			hasRenderTypes |= mesh.faceRenderTypes != null ? 1 : 0;
			if (mesh.facePriorities != null)
			{
				hasPriorities = 1;
			}
			else
			{
				if (modelPriority == -1)
				{
					modelPriority = mesh.modelPriority;
				}
				if (modelPriority != mesh.modelPriority)
				{
					hasPriorities = 1;
				}
			}
			hasAlphas |= mesh.faceAlphas != null ? 1 : 0;
			hasColors |= mesh.faceColors != null ? 1 : 0;
			hasTextures |= mesh.faceTextures != null ? 1 : 0;
			hasTextureLabels |= mesh.faceTextureLabels != null ? 1 : 0;
		}

		vertexX = new int[vertexCount];
		vertexY = new int[vertexCount];
		vertexZ = new int[vertexCount];
		faceA = new int[faceCount];
		faceB = new int[faceCount];
		faceC = new int[faceCount];
		faceColorA = new int[faceCount];
		faceColorB = new int[faceCount];
		faceColorC = new int[faceCount];
		if (hasRenderTypes != 0)
		{
			faceRenderTypes = new int[faceCount];
		}
		if (hasPriorities != 0)
		{
			facePriorities = new byte[faceCount];
		}
		if (hasAlphas != 0)
		{
			faceAlphas = new byte[faceCount];
		}
		if (hasTextures != 0)
		{
			faceTextures = new short[faceCount];
		}
		if (hasTextureLabels != 0)
		{
			faceTextureLabels = new byte[faceCount];
		}
		if (textureFaceCount > 0)
		{
			faceInfo = new byte[textureFaceCount];
			texTriX = new short[textureFaceCount];
			texTriY = new short[textureFaceCount];
			texTriZ = new short[textureFaceCount];
		}
		if (hasColors != 0)
		{
			faceColors = new short[faceCount];
		}
		vertexCount = 0;
		faceCount = 0;
		textureFaceCount = 0;
		for (int i = 0; i < 2; i++)
		{
			final Model mesh = objects[i];
			if (mesh == null)
			{
				continue;
			}
			final int vertexBase = vertexCount;
			// Vertices are copied in order, so vertexBase is where this part's first vertex lands.
			for (int v = 0; v < mesh.vertexCount; v++)
			{
				vertexX[vertexCount] = mesh.vertexX[v];
				vertexY[vertexCount] = mesh.vertexY[v];
				vertexZ[vertexCount] = mesh.vertexZ[v];
				++vertexCount;
			}
			for (int f = 0; f < mesh.faceCount; f++)
			{
				faceA[faceCount] = mesh.faceA[f] + vertexBase;
				faceB[faceCount] = mesh.faceB[f] + vertexBase;
				faceC[faceCount] = mesh.faceC[f] + vertexBase;
				faceColorA[faceCount] = mesh.faceColorA[f];
				faceColorB[faceCount] = mesh.faceColorB[f];
				faceColorC[faceCount] = mesh.faceColorC[f];
				if (hasRenderTypes != 0 && mesh.faceRenderTypes != null)
				{
					faceRenderTypes[faceCount] = mesh.faceRenderTypes[f];
				}
				if (hasAlphas != 0 && mesh.faceAlphas != null)
				{
					faceAlphas[faceCount] = mesh.faceAlphas[f];
				}
				if (hasPriorities != 0)
				{
					if (mesh.facePriorities == null)
					{
						facePriorities[faceCount] = mesh.modelPriority;
					}
					else
					{
						facePriorities[faceCount] = mesh.facePriorities[f];
					}
				}
				if (hasColors != 0 && mesh.faceColors != null)
				{
					faceColors[faceCount] = mesh.faceColors[f];
				}
				if (hasTextures != 0)
				{
					if (mesh.faceTextures != null)
					{
						faceTextures[faceCount] = mesh.faceTextures[f];
					}
					else
					{
						faceTextures[faceCount] = -1;
					}
				}
				if (hasTextureLabels != 0)
				{
					if (mesh.faceTextureLabels != null && mesh.faceTextureLabels[f] != -1)
					{
						// textureFaceCount has not yet grown for this part, so it is exactly the
						// number of triangles copied from earlier parts.
						faceTextureLabels[faceCount] = (byte) (mesh.faceTextureLabels[f] + textureFaceCount);
					}
					else
					{
						faceTextureLabels[faceCount] = -1;
					}
				}
				++faceCount;
			}
			for (int t = 0; t < mesh.textureFaceCount; t++)
			{
				texTriX[textureFaceCount] = (short) (mesh.texTriX[t] + vertexBase);
				texTriY[textureFaceCount] = (short) (mesh.texTriY[t] + vertexBase);
				texTriZ[textureFaceCount] = (short) (mesh.texTriZ[t] + vertexBase);
				++textureFaceCount;
			}
		}
		// computeBounds sets boundsStage 1 and invalidate then resets it to 0, so the next scene
		// draw computes the bounds again as well as the hover box.
		computeBounds();
		invalidate();
	}

	/**
	 * Same as the five-argument form with face textures copied when present.
	 */
	public Model(final boolean shareColors, final boolean shareAlphas, final boolean shareVertices, final Model mesh)
	{
		this(shareColors, shareAlphas, shareVertices, false, mesh);
	}

	/**
	 * Builds a model that shares or copies the source's vertices, colours, alphas and textures as
	 * the flags say; the face, priority, skin, texture-triangle and normal arrays are shared by
	 * reference. Lit shades are not carried over, so the new model must be lit before it is drawn.
	 * Copy whatever will be changed: recolor needs shareColors false, and moving vertices needs
	 * shareVertices false.
	 */
	public Model(final boolean shareColors, final boolean shareAlphas, final boolean shareVertices, final boolean shareTextures, final Model mesh)
	{
		dynamic = false;

		vertexCount = mesh.vertexCount;
		faceCount = mesh.faceCount;
		textureFaceCount = mesh.textureFaceCount;
		if (!shareVertices)
		{
			vertexX = new int[vertexCount];
			vertexY = new int[vertexCount];
			vertexZ = new int[vertexCount];
			for (int i = 0; i < vertexCount; i++)
			{
				vertexX[i] = mesh.vertexX[i];
				vertexY[i] = mesh.vertexY[i];
				vertexZ[i] = mesh.vertexZ[i];
			}
		}
		else
		{
			vertexX = mesh.vertexX;
			vertexY = mesh.vertexY;
			vertexZ = mesh.vertexZ;
		}
		if (shareColors)
		{
			faceColors = mesh.faceColors;
		}
		else
		{
			faceColors = new short[faceCount];
			System.arraycopy(mesh.faceColors, 0, faceColors, 0, faceCount);
		}
		if (!shareTextures && mesh.faceTextures != null)
		{
			faceTextures = new short[faceCount];
			System.arraycopy(mesh.faceTextures, 0, faceTextures, 0, faceCount);
		}
		else
		{
			faceTextures = mesh.faceTextures;
		}
		if (shareAlphas)
		{
			faceAlphas = mesh.faceAlphas;
		}
		else
		{
			faceAlphas = new byte[faceCount];
			// A source without alphas gets an all-zero array, so later alpha changes have an array
			// of their own to write.
			if (mesh.faceAlphas == null)
			{
				for (int i = 0; i < faceCount; i++)
				{
					faceAlphas[i] = 0;
				}
			}
			else
			{
				System.arraycopy(mesh.faceAlphas, 0, faceAlphas, 0, faceCount);
			}
		}
		vertexSkins = mesh.vertexSkins;
		faceSkins = mesh.faceSkins;
		faceRenderTypes = mesh.faceRenderTypes;
		faceA = mesh.faceA;
		faceB = mesh.faceB;
		faceC = mesh.faceC;
		facePriorities = mesh.facePriorities;
		modelPriority = mesh.modelPriority;
		texTriX = mesh.texTriX;
		texTriY = mesh.texTriY;
		texTriZ = mesh.texTriZ;
		faceTextureLabels = mesh.faceTextureLabels;
		faceInfo = mesh.faceInfo;
		vertexNormals = mesh.vertexNormals;
		faceNormals = mesh.faceNormals;
		vertexLabelGroups = mesh.vertexLabelGroups;
		faceLabelGroups = mesh.faceLabelGroups;
		vertexNormalsOverride = mesh.vertexNormalsOverride;
	}

	/**
	 * Shares everything except what the flags copy: the vertex y values when copyVertexY is set,
	 * and the lit shades, render types and vertex normals when copyShading is set. Most bound
	 * values and the smooth normals and texture coordinates are carried over by reference or value
	 * as well.
	 */
	public Model(final boolean copyVertexY, final boolean copyShading, final Model mesh)
	{
		dynamic = false;

		vertexCount = mesh.vertexCount;
		faceCount = mesh.faceCount;
		textureFaceCount = mesh.textureFaceCount;
		if (copyVertexY)
		{
			vertexY = new int[vertexCount];
			System.arraycopy(mesh.vertexY, 0, vertexY, 0, vertexCount);
		}
		else
		{
			vertexY = mesh.vertexY;
		}
		if (copyShading)
		{
			faceColorA = new int[faceCount];
			faceColorB = new int[faceCount];
			faceColorC = new int[faceCount];
			for (int i = 0; i < faceCount; i++)
			{
				faceColorA[i] = mesh.faceColorA[i];
				faceColorB[i] = mesh.faceColorB[i];
				faceColorC[i] = mesh.faceColorC[i];
			}
			faceRenderTypes = new int[faceCount];
			if (mesh.faceRenderTypes == null)
			{
				for (int i = 0; i < faceCount; i++)
				{
					faceRenderTypes[i] = 0;
				}
			}
			else
			{
				System.arraycopy(mesh.faceRenderTypes, 0, faceRenderTypes, 0, faceCount);
			}
			// Normals get deep copies, one new object per vertex, so relighting changes only this
			// model's normals.
			vertexNormals = new VertexNormal[vertexCount];
			for (int i = 0; i < vertexCount; i++)
			{
				final VertexNormal normal = vertexNormals[i] = new VertexNormal();
				final VertexNormal source = mesh.vertexNormals[i];
				normal.x = source.x;
				normal.y = source.y;
				normal.z = source.z;
				normal.count = source.count;
			}
			vertexNormalsOverride = mesh.vertexNormalsOverride;
		}
		else
		{
			faceColorA = mesh.faceColorA;
			faceColorB = mesh.faceColorB;
			faceColorC = mesh.faceColorC;
			faceRenderTypes = mesh.faceRenderTypes;
		}
		vertexX = mesh.vertexX;
		vertexZ = mesh.vertexZ;
		faceColors = mesh.faceColors;
		faceAlphas = mesh.faceAlphas;
		facePriorities = mesh.facePriorities;
		modelPriority = mesh.modelPriority;
		faceA = mesh.faceA;
		faceB = mesh.faceB;
		faceC = mesh.faceC;
		texTriX = mesh.texTriX;
		texTriY = mesh.texTriY;
		texTriZ = mesh.texTriZ;
		negYExtent = mesh.negYExtent;
		faceTextureLabels = mesh.faceTextureLabels;
		faceTextures = mesh.faceTextures;
		radius = mesh.radius;
		boundRadius = mesh.boundRadius;
		diameter = mesh.diameter;
		minX = mesh.minX;
		maxZ = mesh.maxZ;
		minZ = mesh.minZ;
		maxX = mesh.maxX;
		vertexNormalsX = mesh.vertexNormalsX;
		vertexNormalsY = mesh.vertexNormalsY;
		vertexNormalsZ = mesh.vertexNormalsZ;
		faceFloatVerts = mesh.faceFloatVerts;
	}

	/**
	 * Turns this model into a working copy of other whose vertices live in the static tmpVert
	 * arrays, so frame transforms can move them without touching other. Every model filled this
	 * way shares those arrays, and each call overwrites the previous copy's vertices. Alphas go to
	 * tmpAlphas unless shared; the face, shade, group and texture arrays are shared by reference.
	 */
	public final void copyFrom(final Model other, final boolean shareAlphas)
	{
		vertexCount = other.vertexCount;
		faceCount = other.faceCount;
		textureFaceCount = other.textureFaceCount;
		// The arrays grow with 100 spare slots; for example, 2050 vertices give arrays of 2150.
		if (tmpVertX.length < vertexCount)
		{
			tmpVertX = new int[vertexCount + 100];
			tmpVertY = new int[vertexCount + 100];
			tmpVertZ = new int[vertexCount + 100];
		}
		vertexX = tmpVertX;
		vertexY = tmpVertY;
		vertexZ = tmpVertZ;
		for (int i = 0; i < vertexCount; i++)
		{
			vertexX[i] = other.vertexX[i];
			vertexY[i] = other.vertexY[i];
			vertexZ[i] = other.vertexZ[i];
		}
		if (shareAlphas)
		{
			faceAlphas = other.faceAlphas;
		}
		else
		{
			if (tmpAlphas.length < faceCount)
			{
				tmpAlphas = new byte[faceCount + 100];
			}
			faceAlphas = tmpAlphas;
			if (other.faceAlphas == null)
			{
				for (int i = 0; i < faceCount; i++)
				{
					faceAlphas[i] = 0;
				}
			}
			else
			{
				System.arraycopy(other.faceAlphas, 0, faceAlphas, 0, faceCount);
			}
		}
		faceRenderTypes = other.faceRenderTypes;
		faceColors = other.faceColors;
		facePriorities = other.facePriorities;
		modelPriority = other.modelPriority;
		faceGroups = other.faceGroups;
		vertexGroups = other.vertexGroups;
		faceA = other.faceA;
		faceB = other.faceB;
		faceC = other.faceC;
		faceColorA = other.faceColorA;
		faceColorB = other.faceColorB;
		faceColorC = other.faceColorC;
		texTriX = other.texTriX;
		texTriY = other.texTriY;
		texTriZ = other.texTriZ;
		faceTextureLabels = other.faceTextureLabels;
		faceInfo = other.faceInfo;
		faceTextures = other.faceTextures;
		vertexNormalsOverride = other.vertexNormalsOverride;
		faceFloatVerts = other.faceFloatVerts;
		// Resets this model's cached bounds and box, so the next draw builds them for the copy.
		invalidate();
	}

	/**
	 * Returns the index in this model of a vertex at the same position as vertex in mesh,
	 * searching the vertices copied so far and appending the vertex when none matches. The search
	 * is linear, so merging n vertices costs on the order of n² comparisons. When two parts share
	 * a position, the skin of the first copy stays.
	 */
	private int remapVertex(final Model mesh, final int vertex)
	{
		int out = -1;
		final int x = mesh.vertexX[vertex];
		final int y = mesh.vertexY[vertex];
		final int z = mesh.vertexZ[vertex];
		for (int i = 0; i < vertexCount; i++)
		{
			if ((x == vertexX[i]) && (y == vertexY[i]) && (z == vertexZ[i]))
			{
				out = i;
				break;
			}
		}
		if (out == -1)
		{
			vertexX[vertexCount] = x;
			vertexY[vertexCount] = y;
			vertexZ[vertexCount] = z;
			if (mesh.vertexSkins != null)
			{
				vertexSkins[vertexCount] = mesh.vertexSkins[vertex];
			}
			out = vertexCount++;
		}
		return out;
	}

	/**
	 * boundsStage 1 means these bounds are current. The rotating draw sets stage 2 for a
	 * spherical radius, and invalidate resets the stage to 0. radius is the largest horizontal (x,
	 * z) distance from the origin.
	 */
	public final void computeBounds()
	{
		if (boundsStage == 1)
		{
			return;
		}
		boundsStage = 1;
		negYExtent = 0;
		radius = 0;
		maxYExtent = 0;
		for (int i = 0; i < vertexCount; i++)
		{
			final int x = vertexX[i];
			final int y = vertexY[i];
			final int z = vertexZ[i];
			if (-y > negYExtent)
			{
				negYExtent = -y;
			}
			if (y > maxYExtent)
			{
				maxYExtent = y;
			}
			// radius holds squared distances until the square root below.
			final int dist = x * x + z * z;
			if (dist > radius)
			{
				radius = dist;
			}
		}
		// Adding 0.99 before truncating rounds up any fraction of at least 0.01. For example,
		// radius 5 with 12 on the negative y side and nothing on the positive side gives
		// boundRadius 13 and diameter 13 + 5 = 18.
		radius = (int) (Math.sqrt(radius) + 0.99);
		boundRadius = (int) (Math.sqrt(radius * radius + negYExtent * negYExtent) + 0.99);
		diameter = boundRadius + (int) (Math.sqrt(radius * radius + maxYExtent * maxYExtent) + 0.99);
	}

	/**
	 * Refreshes only the y extents and the values derived from them, keeping the current radius as
	 * it is.
	 */
	public final void computeHeights()
	{
		negYExtent = 0;
		maxYExtent = 0;
		for (int i = 0; i < vertexCount; i++)
		{
			final int y = vertexY[i];
			if (-y > negYExtent)
			{
				negYExtent = -y;
			}
			if (y > maxYExtent)
			{
				maxYExtent = y;
			}
		}

		boundRadius = (int) (Math.sqrt(radius * radius + negYExtent * negYExtent) + 0.99);
		diameter = boundRadius + (int) (Math.sqrt(radius * radius + maxYExtent * maxYExtent) + 0.99);
	}

	/**
	 * Axis-aligned limits, cached until clearNormals. The starting
	 * sentinels are replaced by the first vertex; with no vertices they remain.
	 */
	public final void computeExtents()
	{
		if (boundsCached)
		{
			return;
		}
		negYExtent = 0;
		radius = 0;
		maxYExtent = 0;
		minX = 999999;
		maxX = -999999;
		maxZ = -99999;
		minZ = 99999;
		for (int i = 0; i < vertexCount; i++)
		{
			final int x = vertexX[i];
			final int y = vertexY[i];
			final int z = vertexZ[i];
			if (x < minX)
			{
				minX = x;
			}
			if (x > maxX)
			{
				maxX = x;
			}
			if (z < minZ)
			{
				minZ = z;
			}
			if (z > maxZ)
			{
				maxZ = z;
			}
			if (-y > negYExtent)
			{
				negYExtent = -y;
			}
			if (y > maxYExtent)
			{
				maxYExtent = y;
			}
			// Here radius is left as a squared distance, without the square root that
			// computeBounds takes.
			final int dist = x * x + z * z;
			if (dist > radius)
			{
				radius = dist;
			}
		}
		boundsCached = true;
	}

	/**
	 * Turns per-vertex and per-face skin labels into lists of indices per label, which
	 * transformGroup needs, and then drops the label arrays. A counting pass sizes each list and a
	 * second pass fills it. For example, vertex skins 0, 2, 0 give groups [0, 2], [] and [1].
	 * Labels are unsigned bytes, so 256 counters cover them, and a second call does nothing
	 * because the labels are gone.
	 */
	public final void buildGroups()
	{
		if (vertexSkins != null)
		{
			final int[] scratch = new int[256];
			int highest = 0;
			for (int k = 0; k < vertexCount; k++)
			{
				final int c = vertexSkins[k];
				++scratch[c];
				if (c > highest)
				{
					highest = c;
				}
			}
			vertexGroups = new int[highest + 1][];
			for (int k = 0; k <= highest; k++)
			{
				vertexGroups[k] = new int[scratch[k]];
				scratch[k] = 0;
			}
			for (int k = 0; k < vertexCount; k++)
			{
				final int c = vertexSkins[k];
				vertexGroups[c][scratch[c]++] = k;
			}
			vertexSkins = null;
		}
		if (faceSkins != null)
		{
			final int[] scratch = new int[256];
			int highest = 0;
			for (int k = 0; k < faceCount; k++)
			{
				final int c = faceSkins[k];
				++scratch[c];
				if (c > highest)
				{
					highest = c;
				}
			}

			faceGroups = new int[highest + 1][];
			for (int k = 0; k <= highest; k++)
			{
				faceGroups[k] = new int[scratch[k]];
				scratch[k] = 0;
			}
			for (int k = 0; k < faceCount; k++)
			{
				final int c = faceSkins[k];
				faceGroups[c][scratch[c]++] = k;
			}
			faceSkins = null;
		}
	}

	/**
	 * Applies one frame step to every vertex, or for op 5 every face, whose label is listed in
	 * group; labels past the end of the group table are skipped. Op 0 sets the shared pivot, op 1
	 * moves, op 2 rotates about the pivot, op 3 scales about the pivot and op 5 changes alpha. Ops
	 * 2 and 3 use the pivot left by the most recent op 0, so steps must run in their listed order.
	 */
	private void transformGroup(final int op, final int[] group, final int dx, final int dy, final int dz)
	{
		final int length = group.length;
		if (op == 0)
		{
			int counted = 0;
			pivotX = 0;
			pivotY = 0;
			pivotZ = 0;
			for (int i = 0; i < length; i++)
			{
				final int label = group[i];
				if (label < vertexGroups.length)
				{
					final int[] vertices = vertexGroups[label];
					for (int j = 0; j < vertices.length; j++)
					{
						final int v = vertices[j];
						pivotX += vertexX[v];
						pivotY += vertexY[v];
						pivotZ += vertexZ[v];
						++counted;
					}
				}
			}
			// The pivot is the integer mean of the listed vertices plus the offset; with no
			// vertices it is the offset alone. For example, vertices at x 10 and 20 with dx 5 give
			// pivotX 20.
			if (counted > 0)
			{
				pivotX = pivotX / counted + dx;
				pivotY = pivotY / counted + dy;
				pivotZ = pivotZ / counted + dz;
				return;
			}
			pivotX = dx;
			pivotY = dy;
			pivotZ = dz;
			return;
		}
		if (op == 1)
		{
			for (int i = 0; i < length; i++)
			{
				final int label = group[i];
				if (label < vertexGroups.length)
				{
					final int[] vertices = vertexGroups[label];
					for (int j = 0; j < vertices.length; j++)
					{
						final int v = vertices[j];
						vertexX[v] += dx;
						vertexY[v] += dy;
						vertexZ[v] += dz;
					}
				}
			}
			return;
		}
		if (op == 2)
		{
			for (int i = 0; i < length; i++)
			{
				final int label = group[i];
				if (label < vertexGroups.length)
				{
					final int[] vertices = vertexGroups[label];
					for (int j = 0; j < vertices.length; j++)
					{
						final int v = vertices[j];
						vertexX[v] -= pivotX;
						vertexY[v] -= pivotY;
						vertexZ[v] -= pivotZ;
						// Each angle byte becomes a table index in steps of 8, from 0 to 2040; for
						// example, 64 gives index 512, and an angle of zero skips its rotation.
						final int angleX = (dx & 255) << 3;
						final int angleY = (dy & 255) << 3;
						final int angleZ = (dz & 255) << 3;
						// Rotation runs about z, then x, then y, each in 16.16 fixed point;
						// changing this order changes the result.
						if (angleZ != 0)
						{
							final int sin = sinTable[angleZ];
							final int cos = cosTable[angleZ];
							final int rotated = vertexY[v] * sin + vertexX[v] * cos >> 16;
							vertexY[v] = vertexY[v] * cos - vertexX[v] * sin >> 16;
							vertexX[v] = rotated;
						}
						if (angleX != 0)
						{
							final int sin = sinTable[angleX];
							final int cos = cosTable[angleX];
							final int rotated = vertexY[v] * cos - vertexZ[v] * sin >> 16;
							vertexZ[v] = vertexY[v] * sin + vertexZ[v] * cos >> 16;
							vertexY[v] = rotated;
						}
						if (angleY != 0)
						{
							final int sin = sinTable[angleY];
							final int cos = cosTable[angleY];
							final int rotated = vertexZ[v] * sin + vertexX[v] * cos >> 16;
							vertexZ[v] = vertexZ[v] * cos - vertexX[v] * sin >> 16;
							vertexX[v] = rotated;
						}
						vertexX[v] += pivotX;
						vertexY[v] += pivotY;
						vertexZ[v] += pivotZ;
					}
				}
			}
			return;
		}
		if (op == 3)
		{
			for (int i = 0; i < length; i++)
			{
				final int label = group[i];
				if (label < vertexGroups.length)
				{
					final int[] vertices = vertexGroups[label];
					for (int j = 0; j < vertices.length; j++)
					{
						final int v = vertices[j];
						vertexX[v] -= pivotX;
						vertexY[v] -= pivotY;
						vertexZ[v] -= pivotZ;
						// Scale factors are in 128ths: 256 doubles the distance from the pivot and
						// 64 halves it.
						vertexX[v] = vertexX[v] * dx / 128;
						vertexY[v] = vertexY[v] * dy / 128;
						vertexZ[v] = vertexZ[v] * dz / 128;
						vertexX[v] += pivotX;
						vertexY[v] += pivotY;
						vertexZ[v] += pivotZ;
					}
				}
			}
			return;
		}
		if (op == 5 && faceGroups != null && faceAlphas != null)
		{
			for (int i = 0; i < length; i++)
			{
				final int label = group[i];
				if (label < faceGroups.length)
				{
					final int[] faces = faceGroups[label];
					for (int j = 0; j < faces.length; j++)
					{
						final int f = faces[j];
						// Alpha moves by dx times 8 and is clamped to 0..255; for example, 200
						// with dx 10 gives 280, stored as 255.
						int alpha = (faceAlphas[f] & 255) + (dx << 3);
						if (alpha < 0)
						{
							alpha = 0;
						}
						else if (alpha > 255)
						{
							alpha = 255;
						}
						faceAlphas[f] = (byte) alpha;
					}
				}
			}
		}
	}

	/**
	 * Applies every step of the frame stored under label to the grouped vertices; buildGroups must
	 * have run, or nothing happens. The pivot is reset first so a frame never inherits one from an
	 * earlier model. Vertices have moved, so the box is marked stale and the normals dropped.
	 */
	public final void applyLabelTransform(final int label)
	{
		if (vertexGroups == null)
		{
			return;
		}
		if (label == -1)
		{
			return;
		}
		final CacheStore entry = CacheStore.getEntry(label);
		if (entry == null)
		{
			return;
		}
		final Skeleton skeleton = entry.skeleton;
		pivotX = 0;
		pivotY = 0;
		pivotZ = 0;
		for (int i = 0; i < entry.count; i++)
		{
			final int id = entry.ids[i];
			transformGroup(skeleton.types[id], skeleton.labels[id], entry.dx[i], entry.dy[i], entry.dz[i]);
		}
		invalidate();
		clearNormals();
	}

	/**
	 * Blends two frames. Ids listed in mask come from secondary; the others come from primary.
	 * mask must be ascending and end with a value at least as large as every id, or the scan runs
	 * past its end. Both passes look up ids in primary's skeleton, so the two frames must
	 * share it. Without a mask or secondary, only primary is applied. A missing primary does
	 * nothing.
	 */
	public final void applyGroupTransform(final int[] mask, final int secondary, final int primary)
	{
		if (primary == -1)
		{
			return;
		}
		if ((mask == null) || (secondary == -1))
		{
			applyLabelTransform(primary);
			return;
		}
		final CacheStore entry1 = CacheStore.getEntry(primary);
		if (entry1 == null)
		{
			return;
		}
		final CacheStore entry2 = CacheStore.getEntry(secondary);
		if (entry2 == null)
		{
			applyLabelTransform(primary);
			return;
		}

		final Skeleton skeleton = entry1.skeleton;
		pivotX = 0;
		pivotY = 0;
		pivotZ = 0;
		int maskIndex = 0;
		int next = mask[maskIndex++];
		for (int i = 0; i < entry1.count; i++)
		{
			final int id = entry1.ids[i];
			// The mask cursor moves past values below id, so id == next means id is listed. Type 0
			// steps set the pivot and run in both passes, so each pass has a pivot for its own
			// rotations and scales. For example, with mask 2, 5, 999 and ids 1, 2, 3 in both
			// frames, the primary pass applies 1 and 3 and the secondary pass applies 2.
			for (; id > next; next = mask[maskIndex++])
			{
			}
			if ((id != next) || (skeleton.types[id] == 0))
			{
				transformGroup(skeleton.types[id], skeleton.labels[id], entry1.dx[i], entry1.dy[i], entry1.dz[i]);
			}
		}

		pivotX = 0;
		pivotY = 0;
		pivotZ = 0;
		int maskIndex2 = 0;
		int next2 = mask[maskIndex2++];
		for (int i = 0; i < entry2.count; i++)
		{
			final int id = entry2.ids[i];
			for (; id > next2; next2 = mask[maskIndex2++])
			{
			}
			if ((id == next2) || (skeleton.types[id] == 0))
			{
				transformGroup(skeleton.types[id], skeleton.labels[id], entry2.dx[i], entry2.dy[i], entry2.dz[i]);
			}
		}
		invalidate();
		clearNormals();
	}

	/**
	 * Maps each (x, z) to (z, -x), a quarter turn that needs no trig tables; for example, (10, y,
	 * 3) becomes (3, y, -10).
	 */
	public final void rotateQuarter()
	{
		for (int i = 0; i < vertexCount; i++)
		{
			final int originalX = vertexX[i];
			vertexX[i] = vertexZ[i];
			vertexZ[i] = -originalX;
		}
		invalidate();
		clearNormals();
	}

	/**
	 * Rotates every vertex in the y-z plane by the table angle, leaving x unchanged, then marks
	 * the bounds stale and drops the normals.
	 */
	public final void rotateY(final int angle)
	{
		final int sin = sinTable[angle];
		final int cos = cosTable[angle];
		for (int i = 0; i < vertexCount; i++)
		{
			final int y = vertexY[i] * cos - vertexZ[i] * sin >> 16;
			vertexZ[i] = vertexY[i] * sin + vertexZ[i] * cos >> 16;
			vertexY[i] = y;
		}
		invalidate();
		clearNormals();
	}

	/**
	 * Every vertex change here is followed by invalidate and clearNormals, so cached bounds, box
	 * and normals are rebuilt from the new positions.
	 */
	public final void translate(final int dx, final int dy, final int dz)
	{
		for (int i = 0; i < vertexCount; i++)
		{
			vertexX[i] += dx;
			vertexY[i] += dy;
			vertexZ[i] += dz;
		}
		invalidate();
		clearNormals();
	}

	/**
	 * Colours are compared as shorts, so an int colour matches on its low 16 bits. The array is
	 * changed in place and may be shared with models built by the sharing constructors; the drawn
	 * shades change only once light runs again, since drawing reads faceColorA and its siblings.
	 */
	public final void recolor(final int originalColor, final int newColor)
	{
		if (faceColors == null)
		{
			return;
		}
		for (int i = 0; i < faceCount; i++)
		{
			if (faceColors[i] == (short) originalColor)
			{
				faceColors[i] = (short) newColor;
			}
		}
	}

	/**
	 * Like recolor, this changes the array in place, and the array may be shared with other
	 * models.
	 */
	public final void retexture(final short originalTexture, final short newTexture)
	{
		if (faceTextures == null)
		{
			return;
		}
		for (int i = 0; i < faceCount; i++)
		{
			if (faceTextures[i] == originalTexture)
			{
				faceTextures[i] = newTexture;
			}
		}
	}

	/**
	 * Mirrors the model in z and swaps each face's a and c corners, because mirroring reverses the
	 * corner order that the back-face tests in drawFaces rely on.
	 */
	public final void flipWinding()
	{
		for (int i = 0; i < vertexCount; i++)
		{
			vertexZ[i] = -vertexZ[i];
		}
		for (int i = 0; i < faceCount; i++)
		{
			final int originalA = faceA[i];
			faceA[i] = faceC[i];
			faceC[i] = originalA;
		}
	}

	/**
	 * Factors are in 128ths, and the second argument scales z while the third scales y. For
	 * example, scale(256, 128, 64) doubles x, keeps z and halves y.
	 */
	public final void scale(final int x, final int z, final int y)
	{
		for (int i = 0; i < vertexCount; i++)
		{
			vertexX[i] = vertexX[i] * x / 128;
			vertexY[i] = vertexY[i] * y / 128;
			vertexZ[i] = vertexZ[i] * z / 128;
		}
		invalidate();
		clearNormals();
	}

	/**
	 * Builds the lighting normals once; later calls return early until clearNormals drops them.
	 * Each face's normal is the cross product of two edges, scaled to a length of about 256.
	 * Smooth faces (render type 0) add it to all three corner normals and raise their counts so
	 * light can average; flat faces (type 1) keep it as a face normal; other types add nothing.
	 */
	public final void computeVertexNormals()
	{
		if (vertexNormals != null)
		{
			return;
		}
		vertexNormals = new VertexNormal[vertexCount];
		for (int i = 0; i < vertexCount; i++)
		{
			vertexNormals[i] = new VertexNormal();
		}
		for (int i = 0; i < faceCount; i++)
		{
			final int a = faceA[i];
			final int b = faceB[i];
			final int c = faceC[i];
			final int vec1x = vertexX[b] - vertexX[a];
			final int vec1y = vertexY[b] - vertexY[a];
			final int vec1z = vertexZ[b] - vertexZ[a];
			final int vec2x = vertexX[c] - vertexX[a];
			final int vec2y = vertexY[c] - vertexY[a];
			final int vec2z = vertexZ[c] - vertexZ[a];
			int normalX = vec1y * vec2z - vec2y * vec1z;
			int normalY = vec1z * vec2x - vec2z * vec1x;
			int normalZ = vec1x * vec2y - vec2x * vec1y;
			// Halving until every component is within 8192 keeps the sum of squares below 2³¹,
			// since 3 × 8192² is about 2.0e8.
			while (normalX > 8192 || normalY > 8192 || normalZ > 8192 || normalX < -8192 || normalY < -8192 || normalZ < -8192)
			{
				normalX >>= 1;
				normalY >>= 1;
				normalZ >>= 1;
			}
			int magnitude = (int) Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
			// A degenerate face has zero length; using 1 avoids dividing by zero and leaves a zero
			// normal.
			if (magnitude <= 0)
			{
				magnitude = 1;
			}
			normalX = (normalX << 8) / magnitude;
			normalY = (normalY << 8) / magnitude;
			normalZ = (normalZ << 8) / magnitude;
			int type;
			if (faceRenderTypes == null)
			{
				type = 0;
			}
			else
			{
				type = faceRenderTypes[i];
			}
			if (type == 0)
			{
				VertexNormal normal = vertexNormals[a];
				normal.x += normalX;
				normal.y += normalY;
				normal.z += normalZ;
				normal.count++;
				normal = vertexNormals[b];
				normal.x += normalX;
				normal.y += normalY;
				normal.z += normalZ;
				normal.count++;
				normal = vertexNormals[c];
				normal.x += normalX;
				normal.y += normalY;
				normal.z += normalZ;
				normal.count++;
			}
			else if (type == 1)
			{
				if (faceNormals == null)
				{
					faceNormals = new PackedNormal[faceCount];
				}

				final PackedNormal faceNormal = faceNormals[i] = new PackedNormal();
				faceNormal.x = normalX;
				faceNormal.y = normalY;
				faceNormal.z = normalZ;
			}
		}
	}

	/**
	 * Computes per-corner shades from face colours, normals and a light direction, then reshapes
	 * this model for drawing. A temporary model, lit, collects the new shades and compacted
	 * texture data, which are copied back here. Afterwards faceColorC holds -1 for faces drawn
	 * flat with faceColorA and -2 for hidden faces, while smooth faces carry three shades.
	 */
	public final void light(final int ambient, final int contrast, final int lightX, final int lightY, final int lightZ, final boolean discardNormals)
	{
		computeVertexNormals();
		final int lightMagnitude = (int) Math.sqrt(lightZ * lightZ + lightX * lightX + lightY * lightY);
		// lightScale is the light vector's length scaled by contrast in 256ths. For example, light
		// (-50, -10, -50) has length 71, and contrast 768 gives 213.
		final int lightScale = lightMagnitude * contrast >> 8;
		final Model lit = new Model();
		lit.faceColorA = new int[faceCount];
		lit.faceColorB = new int[faceCount];
		lit.faceColorC = new int[faceCount];

		// Only texture triangles that some face uses and that have type 0 are kept, renumbered in
		// order; the rest map to -1. For example, with three triangles used by 1, 0 and 2 faces
		// and types 0, 0 and 1, only triangle 0 survives, as index 0.
		if ((textureFaceCount > 0) && (faceTextureLabels != null))
		{
			final int[] remap = new int[textureFaceCount];
			for (int f = 0; f < faceCount; f++)
			{
				if (faceTextureLabels[f] != -1)
				{
					remap[faceTextureLabels[f] & 255]++;
				}
			}

			lit.textureFaceCount = 0;
			for (int t = 0; t < textureFaceCount; t++)
			{
				if ((remap[t] > 0) && (faceInfo[t] == 0))
				{
					lit.textureFaceCount++;
				}
			}

			lit.texTriX = new short[lit.textureFaceCount];
			lit.texTriY = new short[lit.textureFaceCount];
			lit.texTriZ = new short[lit.textureFaceCount];
			int next = 0;
			for (int t = 0; t < textureFaceCount; t++)
			{
				if ((remap[t] > 0) && (faceInfo[t] == 0))
				{
					lit.texTriX[next] = texTriX[t];
					lit.texTriY[next] = texTriY[t];
					lit.texTriZ[next] = texTriZ[t];
					remap[t] = next++;
				}
				else
				{
					remap[t] = -1;
				}
			}

			lit.faceTextureLabels = new byte[faceCount];
			for (int f = 0; f < faceCount; f++)
			{
				if (faceTextureLabels[f] != -1)
				{
					lit.faceTextureLabels[f] = (byte) remap[faceTextureLabels[f] & 255];
				}
				else
				{
					lit.faceTextureLabels[f] = -1;
				}
			}
		}

		for (int f = 0; f < faceCount; f++)
		{
			int type;
			if (faceRenderTypes == null)
			{
				type = 0;
			}
			else
			{
				type = faceRenderTypes[f];
			}

			byte alpha;
			if (faceAlphas == null)
			{
				alpha = 0;
			}
			else
			{
				alpha = faceAlphas[f];
			}

			short texture;
			if (faceTextures == null)
			{
				texture = -1;
			}
			else
			{
				texture = faceTextures[f];
			}

			// Alpha -2 forces render type 3 and alpha -1 forces type 2, whatever the face's own
			// render type.
			if (alpha == -2)
			{
				type = 3;
			}

			if (alpha == -1)
			{
				type = 2;
			}

			if (texture == -1)
			{
				if (type != 0)
				{
					if (type == 1)
					{
						final PackedNormal normal = faceNormals[f];
						// Flat faces divide by 1.5 times lightScale, with no count. Continuing the
						// example, the divisor is 106 + 213 = 319, and a face normal (0, -256, 0)
						// gives 2560 / 319 = 8 plus ambient.
						final int light = (lightY * normal.y + lightZ * normal.z + lightX * normal.x) / (lightScale / 2 + lightScale) + ambient;
						lit.faceColorA[f] = shadeFace(faceColors[f] & 0xFFFF, light);
						lit.faceColorC[f] = -1;
					}
					else if (type == 3)
					{
						// Render type 3 uses a fixed shade of 128, drawn flat.
						lit.faceColorA[f] = 128;
						lit.faceColorC[f] = -1;
					}
					else
					{
						// Any other render type, including 2, is marked hidden, and drawFaces
						// skips it.
						lit.faceColorC[f] = -2;
					}
				}
				else
				{
					// Smooth faces light each corner with its summed normal, dividing by
					// lightScale times the number of faces that added to it, which averages the
					// normal. A stored override normal wins over the computed one.
					final int color = faceColors[f] & 0xFFFF;
					final VertexNormal normalA = (vertexNormalsOverride != null) && (vertexNormalsOverride[faceA[f]] != null) ? vertexNormalsOverride[faceA[f]]
							: vertexNormals[faceA[f]];
					final int lightA = (lightY * normalA.y + lightZ * normalA.z + lightX * normalA.x) / (lightScale * normalA.count) + ambient;
					lit.faceColorA[f] = shadeFace(color, lightA);
					final VertexNormal normalB = (vertexNormalsOverride != null) && (vertexNormalsOverride[faceB[f]] != null) ? vertexNormalsOverride[faceB[f]]
							: vertexNormals[faceB[f]];
					final int lightB = (lightY * normalB.y + lightZ * normalB.z + lightX * normalB.x) / (lightScale * normalB.count) + ambient;
					lit.faceColorB[f] = shadeFace(color, lightB);
					final VertexNormal normalC = (vertexNormalsOverride != null) && (vertexNormalsOverride[faceC[f]] != null) ? vertexNormalsOverride[faceC[f]]
							: vertexNormals[faceC[f]];
					final int lightC = (lightY * normalC.y + lightZ * normalC.z + lightX * normalC.x) / (lightScale * normalC.count) + ambient;
					lit.faceColorC[f] = shadeFace(color, lightC);
				}
			}
			else if (type != 0)
			{
				// Textured faces store only a brightness clamped to 2..126, since their colour
				// comes from the texture; type 1 lights flat from the face normal and any other
				// non-zero type is hidden.
				if (type == 1)
				{
					final PackedNormal normal = faceNormals[f];
					final int light = (lightY * normal.y + lightZ * normal.z + lightX * normal.x) / (lightScale / 2 + lightScale) + ambient;
					lit.faceColorA[f] = clampBrightness(light);
					lit.faceColorC[f] = -1;
				}
				else
				{
					lit.faceColorC[f] = -2;
				}
			}
			else
			{
				// Textured smooth faces light each corner the way untextured smooth faces do, but
				// keep the bare brightness instead of a shaded colour.
				final VertexNormal normalA = (vertexNormalsOverride != null) && (vertexNormalsOverride[faceA[f]] != null) ? vertexNormalsOverride[faceA[f]]
						: vertexNormals[faceA[f]];
				final int lightA = (lightY * normalA.y + lightZ * normalA.z + lightX * normalA.x) / (lightScale * normalA.count) + ambient;
				lit.faceColorA[f] = clampBrightness(lightA);
				final VertexNormal normalB = (vertexNormalsOverride != null) && (vertexNormalsOverride[faceB[f]] != null) ? vertexNormalsOverride[faceB[f]]
						: vertexNormals[faceB[f]];
				final int lightB = (lightY * normalB.y + lightZ * normalB.z + lightX * normalB.x) / (lightScale * normalB.count) + ambient;
				lit.faceColorB[f] = clampBrightness(lightB);
				final VertexNormal normalC = (vertexNormalsOverride != null) && (vertexNormalsOverride[faceC[f]] != null) ? vertexNormalsOverride[faceC[f]]
						: vertexNormals[faceC[f]];
				final int lightC = (lightY * normalC.y + lightZ * normalC.z + lightX * normalC.x) / (lightScale * normalC.count) + ambient;
				lit.faceColorC[f] = clampBrightness(lightC);
			}
		}

		// buildGroups drops vertexSkins and faceSkins once grouped, so frame transforms can only
		// be applied after light.
		buildGroups();
		lit.vertexCount = vertexCount;
		lit.vertexX = vertexX;
		lit.vertexY = vertexY;
		lit.vertexZ = vertexZ;
		lit.faceCount = faceCount;
		lit.faceA = faceA;
		lit.faceB = faceB;
		lit.faceC = faceC;
		lit.facePriorities = facePriorities;
		lit.faceAlphas = faceAlphas;
		lit.modelPriority = modelPriority;
		lit.vertexGroups = vertexGroups;
		lit.faceGroups = faceGroups;
		lit.faceTextures = faceTextures;
		lit.vertexLabelGroups = vertexLabelGroups;
		lit.faceLabelGroups = faceLabelGroups;
		// Shades and compacted texture data move from lit back to this model; the rest of lit only
		// mirrors this model and is not used again.
		faceColorA = lit.faceColorA;
		faceColorB = lit.faceColorB;
		faceColorC = lit.faceColorC;
		textureFaceCount = lit.textureFaceCount;
		faceTextureLabels = lit.faceTextureLabels;
		texTriX = lit.texTriX;
		texTriY = lit.texTriY;
		texTriZ = lit.texTriZ;

		if (!discardNormals)
		{
			// The normals and a copy of them are kept, so lighting data stays available; only
			// discardNormals drops them below.
			vertexNormalsOverride = new VertexNormal[vertexCount];
			for (int v = 0; v < vertexCount; v++)
			{
				final VertexNormal source = vertexNormals[v];
				final VertexNormal copy = vertexNormalsOverride[v] = new VertexNormal();
				copy.x = source.x;
				copy.y = source.y;
				copy.z = source.z;
				copy.count = source.count;
			}

			// With normals kept, the axis-aligned extents are computed; otherwise the cylinder
			// bounds. The invalidate that follows resets boundsStage either way, so the next scene
			// draw recomputes the bounds.
			computeExtents();
		}
		else
		{
			computeBounds();
		}
		invalidate();

		// Smooth normals are summed here only for models without texture labels; the block below
		// fills them from light's normals when they are still missing.
		if (faceTextureLabels == null)
		{
			computeSmoothNormals();
		}
		if (faceFloatVerts == null)
		{
			computeFloatVertices();
		}
		final VertexNormal[] normals = vertexNormals;
		final VertexNormal[] overrides = vertexNormalsOverride;
		// Each entry takes the override normal when one exists and the computed normal otherwise,
		// so these arrays match what light used.
		if ((normals != null) && (vertexNormalsX == null))
		{
			final int size = vertexCount;
			vertexNormalsX = new int[size];
			vertexNormalsY = new int[size];
			vertexNormalsZ = new int[size];
			for (int pos = 0; pos < size; pos++)
			{
				if ((overrides != null) && (overrides[pos] != null))
				{
					vertexNormalsX[pos] = overrides[pos].x;
					vertexNormalsY[pos] = overrides[pos].y;
					vertexNormalsZ[pos] = overrides[pos].z;
				}
				else if (normals[pos] != null)
				{
					vertexNormalsX[pos] = normals[pos].x;
					vertexNormalsY[pos] = normals[pos].y;
					vertexNormalsZ[pos] = normals[pos].z;
				}
			}
		}

		if (discardNormals)
		{
			vertexNormals = lit.vertexNormals;
			vertexNormalsOverride = lit.vertexNormalsOverride;
		}
	}

	/**
	 * Limits a brightness to 2..126; for example, 1 becomes 2 and 300 becomes 126.
	 */
	private static int clampBrightness(int light)
	{
		if (light >= 2)
		{
			if (light > 126)
			{
				light = 126;
			}
		}
		else
		{
			light = 2;
		}
		return light;
	}

	/**
	 * Scales the low seven bits of a packed colour by brightness in 128ths, clamps them to 2..126
	 * and keeps the upper bits. For example, colour 0x1234 has low bits 52, and brightness 64
	 * gives 26, so the result is 0x1200 + 26.
	 */
	private static int shadeFace(final int color, final int brightness)
	{
		int lightness = brightness * (color & 127) >> 7;
		if (lightness < 2)
		{
			lightness = 2;
		}
		else if (lightness > 126)
		{
			lightness = 126;
		}

		return (color & 65408) + lightness;
	}

	/**
	 * Draws the model at a fixed offset in front of the view, with no culling, near clipping or
	 * hover test. Vertices are turned by roll in the x-y plane and yaw in the x-z plane, moved by
	 * the offset, then pitched; projection divides by depth with a focal length of 512 (a shift by
	 * 9) about the rasterizer centre.
	 */
	public final void draw(final int yaw, final int roll, final int pitch, final int offsetX, final int offsetY, final int offsetZ)
	{
		// Stale bounds (stage 0) are replaced by a sphere about the origin, which any rotation
		// stays inside; diameter is twice the radius, so depth keys stay inside the buckets.
		if ((boundsStage != 2) && (boundsStage != 1))
		{
			boundsStage = 2;
			radius = 0;
			for (int i = 0; i < vertexCount; i++)
			{
				final int x = vertexX[i];
				final int y = vertexY[i];
				final int z = vertexZ[i];
				final int dist = x * x + z * z + y * y;
				if (dist > radius)
				{
					radius = dist;
				}
			}

			radius = (int) (Math.sqrt(radius) + 0.99);
			boundRadius = radius;
			diameter = radius + radius;
		}
		final int viewCenterX = Rasterizer.centerX;
		final int viewCenterY = Rasterizer.centerY;
		final int yawSin = sinTable[yaw];
		final int yawCos = cosTable[yaw];
		final int rollSin = sinTable[roll];
		final int rollCos = cosTable[roll];
		final int pitchSin = sinTable[pitch];
		final int pitchCos = cosTable[pitch];
		// depthOffset is the depth of the offset point alone, so screenZ holds each vertex's depth
		// relative to the model origin.
		final int depthOffset = offsetY * pitchSin + offsetZ * pitchCos >> 16;

		for (int i = 0; i < vertexCount; i++)
		{
			int x = vertexX[i];
			int y = vertexY[i];
			int z = vertexZ[i];
			if (roll != 0)
			{
				final int rotated = y * rollSin + x * rollCos >> 16;
				y = y * rollCos - x * rollSin >> 16;
				x = rotated;
			}
			if (yaw != 0)
			{
				final int rotated = z * yawSin + x * yawCos >> 16;
				z = z * yawCos - x * yawSin >> 16;
				x = rotated;
			}
			x += offsetX;
			y += offsetY;
			z += offsetZ;
			final int projY = y * pitchCos - z * pitchSin >> 16;
			final int projZ = y * pitchSin + z * pitchCos >> 16;
			screenZ[i] = projZ - depthOffset;
			screenX[i] = viewCenterX + (x << 9) / projZ;
			screenY[i] = viewCenterY + (projY << 9) / projZ;
			// View-space positions are needed only when the model has texture triangles, because
			// textured faces are mapped in view space.
			if (textureFaceCount > 0)
			{
				viewX[i] = x;
				viewY[i] = projY;
				viewZ[i] = projZ;
			}
		}
		try
		{
			drawFaces(false, false, 0L);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Must run before each frame's draws: it empties the hover queue that the scene draw fills,
	 * and records the mouse relative to the viewport only while it lies inside it.
	 */
	public static void updateHover()
	{
		final int mouseX = MouseInput.mouseX;
		final int mouseY = MouseInput.mouseY;
		if (mouseX >= Client.GameClientState.viewportX() && mouseX < (Client.GameClientState.viewportX() + Client.GameClientState.viewportWidth()) && mouseY >= Client.GameClientState.viewportY()
				&& mouseY < (Client.GameClientState.viewportHeight() + Client.GameClientState.viewportY()))
		{
			hoverX = mouseX - Client.GameClientState.viewportX();
			hoverY = mouseY - Client.GameClientState.viewportY();
			hovered = true;
		}
		else
		{
			hovered = false;
		}

		drawCount = 0;
	}

	/**
	 * Draws the model at camera-relative position (x, y, z), turned by orientation, for a camera
	 * given as pitch and yaw sines and cosines. It culls against the view, tests the mouse ray
	 * when hash is positive, projects every vertex and then rasterizes in software, hands the
	 * model to the GPU callbacks, or both.
	 */
	@Override
	public final void draw(final int orientation, final int pitchSin, final int pitchCos, final int yawSin, final int yawCos, final int x, final int y, final int z, final long hash)
	{
		if (boundsStage != 1)
		{
			computeBounds();
		}
		// The box is built once and kept until invalidate; it holds the x and z limits after
		// turning by orientation and the raw y limits. Limits start at 0, so the box always
		// contains the origin, and half sizes are at least 32 in x and z, plus 8 for dynamic
		// models. For example, x from -10 to 30 gives centerX 10 and extentX 20, raised to 32.
		if (extentX == -1)
		{
			int minRotX = 0;
			int minVertY = 0;
			int minRotZ = 0;
			int maxRotX = 0;
			int maxVertY = 0;
			int maxRotZ = 0;
			final int cos = cosTable[orientation];
			final int sin = sinTable[orientation];
			for (int i = 0; i < vertexCount; i++)
			{
				final int rotX = Rasterizer.rotatedX(vertexX[i], vertexZ[i], cos, sin);
				final int vertY = vertexY[i];
				final int rotZ = Rasterizer.rotatedZ(vertexX[i], vertexZ[i], cos, sin);
				if (rotX < minRotX)
				{
					minRotX = rotX;
				}
				if (rotX > maxRotX)
				{
					maxRotX = rotX;
				}
				if (vertY < minVertY)
				{
					minVertY = vertY;
				}
				if (vertY > maxVertY)
				{
					maxVertY = vertY;
				}
				if (rotZ < minRotZ)
				{
					minRotZ = rotZ;
				}
				if (rotZ > maxRotZ)
				{
					maxRotZ = rotZ;
				}
			}
			centerX = (maxRotX + minRotX) / 2;
			centerY = (maxVertY + minVertY) / 2;
			centerZ = (maxRotZ + minRotZ) / 2;
			extentX = (maxRotX - minRotX + 1) / 2;
			extentY = (maxVertY - minVertY + 1) / 2;
			extentZ = (maxRotZ - minRotZ + 1) / 2;
			if (extentX < 32)
			{
				extentX = 32;
			}
			if (extentZ < 32)
			{
				extentZ = 32;
			}
			if (dynamic)
			{
				extentX += 8;
				extentZ += 8;
			}
		}
		// depth is the camera-space depth of the model origin and farDepth that of the far side of
		// its bounds; the model goes on only if its far side is beyond 50 and, without GPU
		// drawing, its origin is nearer than 3500.
		final int rotatedZ = z * yawCos - x * yawSin >> 16;
		final int depth = y * pitchSin + rotatedZ * pitchCos >> 16;
		final int radiusDepth = radius * pitchCos >> 16;
		final int farDepth = depth + radiusDepth;
		final boolean gpu = Client.isDrawing() && Rasterizer.gpuEnabled;
		if (farDepth > 50 && (depth < 3500 || gpu))
		{
			final int rotatedX = z * yawSin + x * yawCos >> 16;
			// These four tests project the sides of the bounds and return when the model lies
			// wholly right, left, above or below the clip area. For example, rotatedX 1000 with
			// radius 100 puts the left edge at 900, so the model is culled when 900 × viewScale /
			// farDepth reaches clipHalfWidth.
			if ((rotatedX - radius) * Rasterizer.viewScale / farDepth >= ShapeUtils.clipHalfWidth)
			{
				return;
			}
			if ((rotatedX + radius) * Rasterizer.viewScale / farDepth <= -ShapeUtils.clipHalfWidth)
			{
				return;
			}
			final int rotatedY = y * pitchCos - rotatedZ * pitchSin >> 16;
			final int radiusHeight = radius * pitchSin >> 16;
			if ((rotatedY + ((pitchCos * maxYExtent >> 16) + radiusHeight)) * Rasterizer.viewScale / farDepth <= -ShapeUtils.clipHalfHeight)
			{
				return;
			}
			if ((rotatedY - (radiusHeight + (negYExtent * pitchCos >> 16))) * Rasterizer.viewScale / farDepth >= ShapeUtils.clipHalfHeight)
			{
				return;
			}
			// nearPlane is true when the nearest part of the bounds may come closer than depth 50;
			// then view-space positions are kept so drawFaces can clip.
			final int nearDepth = radiusDepth + (negYExtent * pitchSin >> 16);
			boolean clipsNear = false;
			final boolean nearPlane = depth - nearDepth <= 50;
			final boolean needsView = nearPlane || textureFaceCount > 0;
			boolean hoverPending = false;
			// The mouse is turned into a camera-space segment from depth 50 to depth 3500 through
			// the hover pixel, held as a midpoint and a half vector, and tested against the
			// model's box placed at (x, y, z).
			if (hash > 0L && hovered)
			{
				final int nearX = (hoverX - Rasterizer.centerX) * 50 / Rasterizer.viewScale;
				final int nearY = (hoverY - Rasterizer.centerY) * 50 / Rasterizer.viewScale;
				final int farX = (hoverX - Rasterizer.centerX) * 3500 / Rasterizer.viewScale;
				final int farY = (hoverY - Rasterizer.centerY) * 3500 / Rasterizer.viewScale;
				final int nearPitchY = Rasterizer.rotatedX(nearY, 50, Camera.centerY, Camera.centerX);
				final int nearPitchZ = Rasterizer.rotatedZ(nearY, 50, Camera.centerY, Camera.centerX);
				final int farPitchY = Rasterizer.rotatedX(farY, 3500, Camera.centerY, Camera.centerX);
				final int farPitchZ = Rasterizer.rotatedZ(farY, 3500, Camera.centerY, Camera.centerX);
				final int nearWorldX = Rasterizer.projectX(nearX, nearPitchZ, Camera.scaleY, Camera.scaleX);
				final int nearWorldZ = Rasterizer.projectY(nearX, nearPitchZ, Camera.scaleY, Camera.scaleX);
				final int farWorldX = Rasterizer.projectX(farX, farPitchZ, Camera.scaleY, Camera.scaleX);
				final int farWorldZ = Rasterizer.projectY(farX, farPitchZ, Camera.scaleY, Camera.scaleX);
				final int rayMidX = (nearWorldX + farWorldX) / 2;
				final int rayMidY = (farPitchY + nearPitchY) / 2;
				final int rayMidZ = (farWorldZ + nearWorldZ) / 2;
				final int rayHalfX = (farWorldX - nearWorldX) / 2;
				final int rayHalfY = (farPitchY - nearPitchY) / 2;
				final int rayHalfZ = (farWorldZ - nearWorldZ) / 2;
				final int absHalfX = Math.abs(rayHalfX);
				final int absHalfY = Math.abs(rayHalfY);
				final int absHalfZ = Math.abs(rayHalfZ);
				final int boxX = x + centerX;
				final int boxY = y + centerY;
				final int boxZ = z + centerZ;
				final int dx = rayMidX - boxX;
				final int dy = rayMidY - boxY;
				final int dz = rayMidZ - boxZ;
				// Separating axis test between the mouse ray segment and the bounding box
				boolean intersects;
				// The first three tests compare the centre distance with the box and segment half
				// sizes on each axis; the last three use the cross products of the segment
				// direction with the box axes. Any passing test proves the two apart.
				if (Math.abs(dx) > extentX + absHalfX)
				{
					intersects = false;
				}
				else if (Math.abs(dy) > extentY + absHalfY)
				{
					intersects = false;
				}
				else if (Math.abs(dz) > extentZ + absHalfZ)
				{
					intersects = false;
				}
				else if (Math.abs(dz * rayHalfY - dy * rayHalfZ) > extentY * absHalfZ + extentZ * absHalfY)
				{
					intersects = false;
				}
				else if (Math.abs(dx * rayHalfZ - dz * rayHalfX) > extentZ * absHalfX + extentX * absHalfZ)
				{
					intersects = false;
				}
				else if (Math.abs(dy * rayHalfX - dx * rayHalfY) > extentX * absHalfY + extentY * absHalfX)
				{
					intersects = false;
				}
				else
				{
					intersects = true;
				}
				if (intersects)
				{
					// Dynamic models are queued as soon as the ray meets their box; static models
					// wait for drawFaces to find a face near the mouse. With GPU drawing, a hit
					// dynamic model goes straight to the callbacks without projecting its
					// vertices.
					if (dynamic)
					{
						drawQueue[drawCount++] = hash;
						if (gpu)
						{
							Client.GameClientState.drawCallbacks.draw(this, orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, hash);
							return;
						}
					}
					else
					{
						hoverPending = true;
					}
				}
			}
			int sin = 0;
			int cos = 0;
			if (orientation != 0)
			{
				sin = sinTable[orientation];
				cos = cosTable[orientation];
			}
			// Vertices are turned by orientation about y, moved to the model position and
			// projected with camera yaw then pitch; screenZ is relative to the origin's depth,
			// matching the boundRadius-based bucket keys.
			for (int i = 0; i < vertexCount; i++)
			{
				int vx = vertexX[i];
				final int vy = vertexY[i];
				int vz = vertexZ[i];
				if (orientation != 0)
				{
					final int rotated = vz * sin + vx * cos >> 16;
					vz = vz * cos - vx * sin >> 16;
					vx = rotated;
				}
				final int worldX = vx + x;
				final int worldY = vy + y;
				final int worldZ = vz + z;
				final int projX = worldZ * yawSin + yawCos * worldX >> 16;
				final int yawedZ = yawCos * worldZ - worldX * yawSin >> 16;
				final int projY = pitchCos * worldY - yawedZ * pitchSin >> 16;
				final int projZ = worldY * pitchSin + pitchCos * yawedZ >> 16;
				screenZ[i] = projZ - depth;
				if (projZ >= 50)
				{
					screenX[i] = projX * Rasterizer.viewScale / projZ + Rasterizer.centerX;
					screenY[i] = projY * Rasterizer.viewScale / projZ + Rasterizer.centerY;
				}
				else
				{
					// Vertices nearer than 50 get screen x -5000 as a marker, and drawFaces clips
					// their faces in view space instead.
					screenX[i] = -5000;
					clipsNear = true;
				}
				if (needsView)
				{
					viewX[i] = projX;
					viewY[i] = projY;
					viewZ[i] = projZ;
				}
			}
			try
			{
				// Software rendering draws every model that gets this far. With GPU drawing, faces
				// are still walked for a pending hover test on static models whose horizontal
				// distance sqrt(x² + z²) is at most 4480, and the callbacks receive the model in
				// every GPU case.
				if (!gpu || hoverPending && !(Math.sqrt(x * x + z * z) > 4480.0))
				{
					drawFaces(clipsNear, hoverPending, hash);
				}
				if (!gpu)
				{
					return;
				}
				Client.GameClientState.drawCallbacks.draw(this, orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, hash);
				return;
			}
			catch (final Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Rejects a triangle whose screen bounding box lies wholly more than distance pixels from the
	 * hover point on any side; otherwise it counts as near. For example, with hoverY 100 and
	 * distance 5, corners all at y 120 or more lie past 105, so the result is false. Being a box
	 * test, a point near a corner but outside the triangle still counts.
	 */
	private static boolean isNearHover(final int y1, final int y2, final int y3, final int x1, final int x2, final int x3, final int distance)
	{
		int edge = hoverY + distance;
		if ((edge < y1) && (edge < y2) && (edge < y3))
		{
			return false;
		}
		edge = hoverY - distance;
		if ((edge > y1) && (edge > y2) && (edge > y3))
		{
			return false;
		}
		edge = hoverX + distance;
		if ((edge < x1) && (edge < x2) && (edge < x3))
		{
			return false;
		}
		edge = hoverX - distance;
		if ((edge > x1) && (edge > x2) && (edge > x3))
		{
			return false;
		}
		return true;
	}

	/**
	 * Sorts visible faces back to front by mean depth and rasterizes them, honouring face
	 * priorities when the model has them. A key is the mean of the corner depths plus boundRadius,
	 * so a model spans keys 0 to diameter; models 1600 or more across are not drawn, since the
	 * bucket table has 1600 keys.
	 */
	private void drawFaces(final boolean clipsNear, boolean hoverPending, final long hash)
	{
		if (diameter >= 1600)
		{
			return;
		}
		for (int i = 0; i < diameter; i++)
		{
			bucketCounts[i] = 0;
		}
		// Pixel margin for the face hover test: 20 for dynamic models and 5 for static ones.
		final int distance = dynamic ? 20 : 5;
		for (int i = 0; i < faceCount; i++)
		{
			// -2 marks faces that light hid.
			if (faceColorC[i] == -2)
			{
				continue;
			}
			final int a = faceA[i];
			final int b = faceB[i];
			final int c = faceC[i];
			final int ax = screenX[a];
			final int bx = screenX[b];
			final int cx = screenX[c];
			// Faces with a corner behind the near plane get their back-face test in view space:
			// the triple product of the middle corner with the two edges is positive for faces
			// turned toward the viewer.
			if (clipsNear && ((ax == -5000) || (bx == -5000) || (cx == -5000)))
			{
				final int vx1 = viewX[a];
				final int vx2 = viewX[b];
				final int vx3 = viewX[c];
				final int vy1 = viewY[a];
				final int vy2 = viewY[b];
				final int vy3 = viewY[c];
				final int vz1 = viewZ[a];
				final int vz2 = viewZ[b];
				final int vz3 = viewZ[c];
				final int dx21 = vx1 - vx2;
				final int dx23 = vx3 - vx2;
				final int dy21 = vy1 - vy2;
				final int dy23 = vy3 - vy2;
				final int dz21 = vz1 - vz2;
				final int dz23 = vz3 - vz2;
				final int normal = vx2 * (dy21 * dz23 - dz21 * dy23) + vy2 * (dz21 * dx23 - dx21 * dz23) + vz2 * (dx21 * dy23 - dy21 * dx23);
				if (normal > 0)
				{
					faceNearClipped[i] = true;
					final int key = (screenZ[a] + screenZ[b] + screenZ[c]) / 3 + boundRadius;
					buckets[key][bucketCounts[key]++] = i;
				}
			}
			else
			{
				// Only the first face near the mouse queues the hash; clearing hoverPending keeps
				// the model from being queued twice.
				if (hoverPending && isNearHover(screenY[a], screenY[b], screenY[c], ax, bx, cx, distance))
				{
					drawQueue[drawCount++] = hash;
					hoverPending = false;
				}
				// Screen-space cross product: a positive value means the corners run in
				// front-facing order, so back faces are dropped here.
				if ((ax - bx) * (screenY[c] - screenY[b]) - (cx - bx) * (screenY[a] - screenY[b]) > 0)
				{
					faceNearClipped[i] = false;
					// faceClipped true tells the rasterizer to clip edges because a vertex lies
					// off screen.
					if (ax >= 0 && bx >= 0 && cx >= 0 && ax <= ShapeUtils.clipMaxX && bx <= ShapeUtils.clipMaxX && cx <= ShapeUtils.clipMaxX)
					{
						faceClipped[i] = false;
					}
					else
					{
						faceClipped[i] = true;
					}
					// Keys below zero are clamped into bucket 0.
					int key = (screenZ[a] + screenZ[b] + screenZ[c]) / 3 + boundRadius;
					if (key < 0)
					{
						key = 0;
					}
					buckets[key][bucketCounts[key]++] = i;
				}
			}
		}
		// Without priorities, buckets are drawn from the highest key, the farthest, down to 0: a
		// plain painter's sort.
		if (facePriorities == null)
		{
			for (int i = diameter - 1; i >= 0; i--)
			{
				final int bucketLength = bucketCounts[i];
				if (bucketLength > 0)
				{
					for (int j = 0; j < bucketLength; j++)
					{
						drawFace(buckets[i][j]);
					}
				}
			}
			return;
		}
		for (int i = 0; i < 12; i++)
		{
			priorityCounts[i] = 0;
			priorityDepthSum[i] = 0;
		}
		// Faces are dealt into per-priority lists in far-to-near order, so every list is already
		// sorted. Priorities 0 to 9 add up their keys, while 10 and 11 record each face's key for
		// interleaving.
		for (int i = diameter - 1; i >= 0; i--)
		{
			final int bucketLength = bucketCounts[i];
			if (bucketLength > 0)
			{
				for (int j = 0; j < bucketLength; j++)
				{
					final int face = buckets[i][j];
					final byte priority = facePriorities[face];
					final int size = priorityCounts[priority]++;
					priorityFaces[priority][size] = face;
					if (priority < 10)
					{
						priorityDepthSum[priority] += i;
					}
					else if (priority == 10)
					{
						priority10Depths[size] = i;
					}
					else
					{
						priority11Depths[size] = i;
					}
				}
			}
		}
		// depthA, depthB and depthC are the mean keys of priorities 1 and 2, 3 and 4, and 6 and 8;
		// with no such faces the mean is 0. For example, priority 1 faces at keys 40 and 60 give
		// depthA 50.
		int depthA = 0;
		if ((priorityCounts[1] > 0) || (priorityCounts[2] > 0))
		{
			depthA = (priorityDepthSum[1] + priorityDepthSum[2]) / (priorityCounts[1] + priorityCounts[2]);
		}
		int depthB = 0;
		if ((priorityCounts[3] > 0) || (priorityCounts[4] > 0))
		{
			depthB = (priorityDepthSum[3] + priorityDepthSum[4]) / (priorityCounts[3] + priorityCounts[4]);
		}
		int depthC = 0;
		if ((priorityCounts[6] > 0) || (priorityCounts[8] > 0))
		{
			depthC = (priorityDepthSum[8] + priorityDepthSum[6]) / (priorityCounts[8] + priorityCounts[6]);
		}
		// Priorities 10 and 11 are interleaved with the lower priorities by depth
		int transparentIndex = 0;
		int transparentLength = priorityCounts[10];
		int[] transparentFaces = priorityFaces[10];
		int[] transparentKeys = priority10Depths;
		if (transparentLength == 0)
		{
			transparentIndex = 0;
			transparentLength = priorityCounts[11];
			transparentFaces = priorityFaces[11];
			transparentKeys = priority11Depths;
		}
		int transparentKey;
		if (transparentLength > 0)
		{
			transparentKey = transparentKeys[0];
		}
		else
		{
			transparentKey = -1000;
		}
		// Before priorities 0, 3 and 5, waiting transparent faces farther than depthA, depthB or
		// depthC are drawn, priority 10 first and then 11, and -1000 marks both lists used up.
		// Continuing the example, a priority 10 face at key 70 is drawn before priority 0, while
		// one at key 30 waits for a later checkpoint or the end.
		for (int priority = 0; priority < 10; priority++)
		{
			while ((priority == 0) && (transparentKey > depthA))
			{
				drawFace(transparentFaces[transparentIndex++]);
				if ((transparentIndex == transparentLength) && (transparentFaces != priorityFaces[11]))
				{
					transparentIndex = 0;
					transparentLength = priorityCounts[11];
					transparentFaces = priorityFaces[11];
					transparentKeys = priority11Depths;
				}
				if (transparentIndex < transparentLength)
				{
					transparentKey = transparentKeys[transparentIndex];
				}
				else
				{
					transparentKey = -1000;
				}
			}
			while ((priority == 3) && (transparentKey > depthB))
			{
				drawFace(transparentFaces[transparentIndex++]);
				if ((transparentIndex == transparentLength) && (transparentFaces != priorityFaces[11]))
				{
					transparentIndex = 0;
					transparentLength = priorityCounts[11];
					transparentFaces = priorityFaces[11];
					transparentKeys = priority11Depths;
				}
				if (transparentIndex < transparentLength)
				{
					transparentKey = transparentKeys[transparentIndex];
				}
				else
				{
					transparentKey = -1000;
				}
			}
			while ((priority == 5) && (transparentKey > depthC))
			{
				drawFace(transparentFaces[transparentIndex++]);
				if ((transparentIndex == transparentLength) && (transparentFaces != priorityFaces[11]))
				{
					transparentIndex = 0;
					transparentLength = priorityCounts[11];
					transparentFaces = priorityFaces[11];
					transparentKeys = priority11Depths;
				}
				if (transparentIndex < transparentLength)
				{
					transparentKey = transparentKeys[transparentIndex];
				}
				else
				{
					transparentKey = -1000;
				}
			}
			final int length = priorityCounts[priority];
			final int[] faces = priorityFaces[priority];
			for (int j = 0; j < length; j++)
			{
				drawFace(faces[j]);
			}
		}
		// Transparent faces still waiting are drawn after every other priority.
		while (transparentKey != -1000)
		{
			drawFace(transparentFaces[transparentIndex++]);
			if ((transparentIndex == transparentLength) && (transparentFaces != priorityFaces[11]))
			{
				transparentIndex = 0;
				transparentFaces = priorityFaces[11];
				transparentLength = priorityCounts[11];
				transparentKeys = priority11Depths;
			}
			if (transparentIndex < transparentLength)
			{
				transparentKey = transparentKeys[transparentIndex];
			}
			else
			{
				transparentKey = -1000;
			}
		}
	}

	/**
	 * Draws one face that drawFaces kept. The draw callbacks are asked first, and when they return
	 * true the face is theirs. Near-clipped faces go to drawClippedFace; others choose a
	 * rasterizer routine from the texture, the shade markers and the render type, passing the clip
	 * flag and the face alpha through static Rasterizer fields.
	 */
	private void drawFace(final int face)
	{
		final DrawCallbacks drawCallbacks = Client.GameClientState.drawCallbacks;
		if (drawCallbacks != null && drawCallbacks.drawFace(this, face))
		{
			return;
		}
		if (faceNearClipped[face])
		{
			drawClippedFace(face);
			return;
		}
		final int a = faceA[face];
		final int b = faceB[face];
		final int c = faceC[face];
		Rasterizer.clipped = faceClipped[face];
		if (faceAlphas == null)
		{
			Rasterizer.brightness = 0;
		}
		else
		{
			Rasterizer.brightness = faceAlphas[face] & 255;
		}
		int type;
		if (faceRenderTypes == null)
		{
			type = 0;
		}
		else
		{
			type = faceRenderTypes[face] & 3;
		}
		// Textured faces map the texture from their texture triangle, or from their own corners
		// when unlabelled, using the view-space positions kept during projection.
		if (faceTextures != null && faceTextures[face] != -1)
		{
			int ta = a;
			int tb = b;
			int tc = c;
			if (faceTextureLabels != null && faceTextureLabels[face] != -1)
			{
				final int texFace = faceTextureLabels[face] & 255;
				ta = texTriX[texFace];
				tb = texTriY[texFace];
				tc = texTriZ[texFace];
			}
			// Smooth shades blend across the face; flat faces (faceColorC -1) and render type 3
			// repeat faceColorA at all three corners.
			if (faceColorC[face] != -1 && type != 3)
			{
				Rasterizer.drawTexturedMapped(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], faceColorA[face], faceColorB[face], faceColorC[face], viewX[ta],
						viewX[tb], viewX[tc], viewY[ta], viewY[tb], viewY[tc], viewZ[ta], viewZ[tb], viewZ[tc], faceTextures[face]);
				return;
			}
			Rasterizer.drawTexturedMapped(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], faceColorA[face], faceColorA[face], faceColorA[face], viewX[ta],
					viewX[tb], viewX[tc], viewY[ta], viewY[tb], viewY[tc], viewZ[ta], viewZ[tb], viewZ[tc], faceTextures[face]);
			return;
		}
		// Untextured flat faces turn their shade into a colour through colorPalette, while smooth
		// ones pass shades straight to the Gouraud routine; the texMap variants are used when
		// texMapSize is above zero.
		if (faceColorC[face] == -1)
		{
			if (texMapSize > 0)
			{
				Rasterizer.drawTexturedFlat(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], colorPalette[faceColorA[face]], texMapA, texMapB, texMapC, texMapSize);
				return;
			}
			Rasterizer.drawFlat(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], colorPalette[faceColorA[face]]);
			return;
		}
		if (type == 0)
		{
			if (texMapSize > 0)
			{
				Rasterizer.drawTexturedGouraud(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], faceColorA[face], faceColorB[face], faceColorC[face], texMapA, texMapB,
						texMapC, texMapSize);
			}
			else
			{
				Rasterizer.drawGouraud(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], faceColorA[face], faceColorB[face], faceColorC[face]);
			}
		}
		if (type == 1)
		{
			if (texMapSize > 0)
			{
				Rasterizer.drawTexturedFlat(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], colorPalette[faceColorA[face]], texMapA, texMapB, texMapC, texMapSize);
				return;
			}
			Rasterizer.drawFlat(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c], colorPalette[faceColorA[face]]);
		}
	}

	/**
	 * Clips a face that crosses the near plane at depth 50. A corner in front keeps its projected
	 * position; a corner behind is replaced by the points where its two edges reach depth 50,
	 * found by blending view x, y and shade and projecting at depth 50. One corner behind yields
	 * four points and two behind yield three; four points are drawn as triangles (0, 1, 2) and (0,
	 * 2, 3).
	 */
	private final void drawClippedFace(final int face)
	{
		final int viewCenterX = Rasterizer.centerX;
		final int viewCenterY = Rasterizer.centerY;
		int count = 0;
		final int i3 = faceA[face];
		final int i4 = faceB[face];
		final int i5 = faceC[face];
		final int z3 = viewZ[i3];
		final int z4 = viewZ[i4];
		final int z5 = viewZ[i5];
		if (z3 >= 50)
		{
			clipX[0] = screenX[i3];
			clipY[0] = screenY[i3];
			clipColor[count++] = faceColorA[face];
		}
		else
		{
			final int vx3 = viewX[i3];
			final int vy3 = viewY[i3];
			final int c3 = faceColorA[face];
			if (z5 >= 50)
			{
				// t is the fraction of the way from this corner to the front one, (50 - z) /
				// (zFront - z), in 16.16 fixed point using the reciprocals table. For example,
				// depths 30 and 130 put the crossing 20/100 of the way along.
				final int t = (50 - z3) * reciprocals[z5 - z3];
				clipX[0] = viewCenterX + (vx3 + ((viewX[i5] - vx3) * t >> 16)) * Rasterizer.viewScale / 50;
				clipY[0] = viewCenterY + (vy3 + ((viewY[i5] - vy3) * t >> 16)) * Rasterizer.viewScale / 50;
				clipColor[count++] = c3 + ((faceColorC[face] - c3) * t >> 16);
			}
			if (z4 >= 50)
			{
				final int t = (50 - z3) * reciprocals[z4 - z3];
				clipX[count] = viewCenterX + (vx3 + ((viewX[i4] - vx3) * t >> 16)) * Rasterizer.viewScale / 50;
				clipY[count] = viewCenterY + (vy3 + ((viewY[i4] - vy3) * t >> 16)) * Rasterizer.viewScale / 50;
				clipColor[count++] = c3 + ((faceColorB[face] - c3) * t >> 16);
			}
		}
		if (z4 >= 50)
		{
			clipX[count] = screenX[i4];
			clipY[count] = screenY[i4];
			clipColor[count++] = faceColorB[face];
		}
		else
		{
			final int vx4 = viewX[i4];
			final int vy4 = viewY[i4];
			final int c4 = faceColorB[face];
			if (z3 >= 50)
			{
				final int t = (50 - z4) * reciprocals[z3 - z4];
				clipX[count] = viewCenterX + (vx4 + ((viewX[i3] - vx4) * t >> 16)) * Rasterizer.viewScale / 50;
				clipY[count] = viewCenterY + (vy4 + ((viewY[i3] - vy4) * t >> 16)) * Rasterizer.viewScale / 50;
				clipColor[count++] = c4 + ((faceColorA[face] - c4) * t >> 16);
			}
			if (z5 >= 50)
			{
				final int t = (50 - z4) * reciprocals[z5 - z4];
				clipX[count] = viewCenterX + (vx4 + ((viewX[i5] - vx4) * t >> 16)) * Rasterizer.viewScale / 50;
				clipY[count] = viewCenterY + (vy4 + ((viewY[i5] - vy4) * t >> 16)) * Rasterizer.viewScale / 50;
				clipColor[count++] = c4 + ((faceColorC[face] - c4) * t >> 16);
			}
		}
		if (z5 >= 50)
		{
			clipX[count] = screenX[i5];
			clipY[count] = screenY[i5];
			clipColor[count++] = faceColorC[face];
		}
		else
		{
			final int vx5 = viewX[i5];
			final int vy5 = viewY[i5];
			final int c5 = faceColorC[face];
			if (z4 >= 50)
			{
				final int t = (50 - z5) * reciprocals[z4 - z5];
				clipX[count] = viewCenterX + (vx5 + ((viewX[i4] - vx5) * t >> 16)) * Rasterizer.viewScale / 50;
				clipY[count] = viewCenterY + (vy5 + ((viewY[i4] - vy5) * t >> 16)) * Rasterizer.viewScale / 50;
				clipColor[count++] = c5 + ((faceColorB[face] - c5) * t >> 16);
			}
			if (z3 >= 50)
			{
				final int t = (50 - z5) * reciprocals[z3 - z5];
				clipX[count] = viewCenterX + (vx5 + ((viewX[i3] - vx5) * t >> 16)) * Rasterizer.viewScale / 50;
				clipY[count] = viewCenterY + (vy5 + ((viewY[i3] - vy5) * t >> 16)) * Rasterizer.viewScale / 50;
				clipColor[count++] = c5 + ((faceColorA[face] - c5) * t >> 16);
			}
		}
		final int x0 = clipX[0];
		final int x1 = clipX[1];
		final int x2 = clipX[2];
		final int y0 = clipY[0];
		final int y1 = clipY[1];
		final int y2 = clipY[2];
		// Back faces are dropped again after clipping, using the first three points in screen
		// space.
		if ((x0 - x1) * (y2 - y1) - (y0 - y1) * (x2 - x1) > 0)
		{
			Rasterizer.clipped = false;
			int ta = i3;
			int tb = i4;
			int tc = i5;
			// Rasterizer.clipped is raised when any point lies outside 0..clipMaxX, so the
			// rasterizer clips the edges.
			if (count == 3)
			{
				if (x0 < 0 || x1 < 0 || x2 < 0 || x0 > ShapeUtils.clipMaxX || x1 > ShapeUtils.clipMaxX || x2 > ShapeUtils.clipMaxX)
				{
					Rasterizer.clipped = true;
				}
				int type;
				if (faceRenderTypes == null)
				{
					type = 0;
				}
				else
				{
					type = faceRenderTypes[face] & 3;
				}
				if (faceTextures != null && faceTextures[face] != -1)
				{
					if (faceTextureLabels != null && faceTextureLabels[face] != -1)
					{
						final int texFace = faceTextureLabels[face] & 255;
						ta = texTriX[texFace];
						tb = texTriY[texFace];
						tc = texTriZ[texFace];
					}
					if (faceColorC[face] == -1)
					{
						Rasterizer.drawTexturedMapped(y0, y1, y2, x0, x1, x2, faceColorA[face], faceColorA[face], faceColorA[face], viewX[ta], viewX[tb], viewX[tc], viewY[ta],
								viewY[tb], viewY[tc], viewZ[ta], viewZ[tb], viewZ[tc], faceTextures[face]);
					}
					else
					{
						Rasterizer.drawTexturedMapped(y0, y1, y2, x0, x1, x2, clipColor[0], clipColor[1], clipColor[2], viewX[ta], viewX[tb], viewX[tc],
								viewY[ta], viewY[tb], viewY[tc], viewZ[ta], viewZ[tb], viewZ[tc], faceTextures[face]);
					}
				}
				else if (type == 0)
				{
					if (texMapSize > 0)
					{
						Rasterizer.drawTexturedGouraud(y0, y1, y2, x0, x1, x2, clipColor[0], clipColor[1], clipColor[2], texMapA, texMapB, texMapC, texMapSize);
					}
					else
					{
						Rasterizer.drawGouraud(y0, y1, y2, x0, x1, x2, clipColor[0], clipColor[1], clipColor[2]);
					}
				}
				else if (type == 1)
				{
					if (texMapSize > 0)
					{
						Rasterizer.drawTexturedFlat(y0, y1, y2, x0, x1, x2, colorPalette[faceColorA[face]], texMapA, texMapB, texMapC, texMapSize);
					}
					else
					{
						Rasterizer.drawFlat(y0, y1, y2, x0, x1, x2, colorPalette[faceColorA[face]]);
					}
				}
			}
			// Texture mapping uses the face's original corners for both halves, since texture
			// positions come from view space rather than from the clipped points.
			if (count == 4)
			{
				if (x0 < 0 || x1 < 0 || x2 < 0 || x0 > ShapeUtils.clipMaxX || x1 > ShapeUtils.clipMaxX || x2 > ShapeUtils.clipMaxX || clipX[3] < 0
						|| clipX[3] > ShapeUtils.clipMaxX)
				{
					Rasterizer.clipped = true;
				}
				int type;
				if (faceRenderTypes == null)
				{
					type = 0;
				}
				else
				{
					type = faceRenderTypes[face] & 3;
				}
				if (faceTextures != null && faceTextures[face] != -1)
				{
					if (faceTextureLabels != null && faceTextureLabels[face] != -1)
					{
						final int texFace = faceTextureLabels[face] & 255;
						ta = texTriX[texFace];
						tb = texTriY[texFace];
						tc = texTriZ[texFace];
					}
					if (faceColorC[face] == -1)
					{
						Rasterizer.drawTexturedMapped(y0, y1, y2, x0, x1, x2, faceColorA[face], faceColorA[face], faceColorA[face], viewX[ta], viewX[tb], viewX[tc], viewY[ta],
								viewY[tb], viewY[tc], viewZ[ta], viewZ[tb], viewZ[tc], faceTextures[face]);
						Rasterizer.drawTexturedMapped(y0, y2, clipY[3], x0, x2, clipX[3], faceColorA[face], faceColorA[face], faceColorA[face], viewX[ta], viewX[tb], viewX[tc],
								viewY[ta], viewY[tb], viewY[tc], viewZ[ta], viewZ[tb], viewZ[tc], faceTextures[face]);
						return;
					}
					Rasterizer.drawTexturedMapped(y0, y1, y2, x0, x1, x2, clipColor[0], clipColor[1], clipColor[2], viewX[ta], viewX[tb], viewX[tc], viewY[ta],
							viewY[tb], viewY[tc], viewZ[ta], viewZ[tb], viewZ[tc], faceTextures[face]);
					Rasterizer.drawTexturedMapped(y0, y2, clipY[3], x0, x2, clipX[3], clipColor[0], clipColor[2], clipColor[3], viewX[ta], viewX[tb], viewX[tc],
							viewY[ta], viewY[tb], viewY[tc], viewZ[ta], viewZ[tb], viewZ[tc], faceTextures[face]);
					return;
				}
				if (type == 0)
				{
					if (texMapSize > 0)
					{
						Rasterizer.drawTexturedGouraud(y0, y1, y2, x0, x1, x2, clipColor[0], clipColor[1], clipColor[2], texMapA, texMapB, texMapC, texMapSize);
						Rasterizer.drawTexturedGouraud(y0, y2, clipY[3], x0, x2, clipX[3], clipColor[0], clipColor[2], clipColor[3], texMapA, texMapB, texMapC, texMapSize);
						return;
					}
					Rasterizer.drawGouraud(y0, y1, y2, x0, x1, x2, clipColor[0], clipColor[1], clipColor[2]);
					Rasterizer.drawGouraud(y0, y2, clipY[3], x0, x2, clipX[3], clipColor[0], clipColor[2], clipColor[3]);
					return;
				}
				if (type == 1)
				{
					final int rgb = colorPalette[faceColorA[face]];
					if (texMapSize > 0)
					{
						Rasterizer.drawTexturedFlat(y0, y1, y2, x0, x1, x2, rgb, texMapA, texMapB, texMapC, texMapSize);
						Rasterizer.drawTexturedFlat(y0, y2, clipY[3], x0, x2, clipX[3], rgb, texMapA, texMapB, texMapC, texMapSize);
						return;
					}
					Rasterizer.drawFlat(y0, y1, y2, x0, x1, x2, rgb);
					Rasterizer.drawFlat(y0, y2, clipY[3], x0, x2, clipX[3], rgb);
				}
			}
		}
	}

	public final int getTag()
	{
		return tag;
	}

	public final void setTag(final int tag)
	{
		this.tag = tag;
	}

	/**
	 * Returns a new int copy of the first texture-triangle corners, sign-extended from shorts, or
	 * null when the model has none; getTriangleY and getTriangleZ do the same for the second and
	 * third corners.
	 */
	public final int[] getTriangleX()
	{
		if (texTriX == null)
		{
			return null;
		}
		final int[] out = new int[texTriX.length];
		for (int i = 0; i < texTriX.length; i++)
		{
			out[i] = texTriX[i];
		}
		return out;
	}

	public final int[] getTriangleY()
	{
		if (texTriY == null)
		{
			return null;
		}
		final int[] out = new int[texTriY.length];
		for (int i = 0; i < texTriY.length; i++)
		{
			out[i] = texTriY[i];
		}
		return out;
	}

	public final int[] getTriangleZ()
	{
		if (texTriZ == null)
		{
			return null;
		}
		final int[] out = new int[texTriZ.length];
		for (int i = 0; i < texTriZ.length; i++)
		{
			out[i] = texTriZ[i];
		}
		return out;
	}

	/**
	 * Marks the bounds stale (stage 0) and the hover box unbuilt (extentX -1); both are rebuilt on
	 * the next scene draw. Normals and the axis-aligned extents are left alone.
	 */
	public final void invalidate()
	{
		boundsStage = 0;
		extentX = -1;
	}

	/**
	 * Drops every lighting normal and the cached extents, so light and computeExtents rebuild them
	 * from the current vertices; the summed normal arrays behind getNormalsX are kept.
	 */
	private void clearNormals()
	{
		vertexNormalsOverride = null;
		vertexNormals = null;
		faceNormals = null;
		boundsCached = false;
	}

	/**
	 * Centre and half sizes of the hover box from the scene draw, relative to the model origin;
	 * the extents read -1 until the box is built.
	 */
	public final int getCenterX()
	{
		return centerX;
	}

	public final int getCenterY()
	{
		return centerY;
	}

	public final int getCenterZ()
	{
		return centerZ;
	}

	public final int getExtentX()
	{
		return extentX;
	}

	public final int getExtentY()
	{
		return extentY;
	}

	public final int getExtentZ()
	{
		return extentZ;
	}

	/**
	 * Returns the summed vertex normals, or the vertex x positions when none have been computed;
	 * the Y and Z getters fall back the same way.
	 */
	public final int[] getNormalsX()
	{
		if (vertexNormalsX == null)
		{
			return vertexX;
		}
		return vertexNormalsX;
	}

	public final int[] getNormalsY()
	{
		if (vertexNormalsY == null)
		{
			return vertexY;
		}
		return vertexNormalsY;
	}

	public final int[] getNormalsZ()
	{
		if (vertexNormalsZ == null)
		{
			return vertexZ;
		}
		return vertexNormalsZ;
	}

	/**
	 * Builds texture coordinates on first use; the result stays null for models without face
	 * textures, so callers must check.
	 */
	public final float[] getFloatVertices()
	{
		if (faceFloatVerts == null)
		{
			computeFloatVertices();
		}
		return faceFloatVerts;
	}

	/**
	 * Sums unit face normals, about 256 long, into each corner of every face whatever its render
	 * type, with no counts or averaging. It returns early while vertexNormalsX exists, so it fills
	 * the arrays once.
	 */
	private void computeSmoothNormals()
	{
		if (vertexNormalsX != null)
		{
			return;
		}
		final int size = vertexCount;
		vertexNormalsX = new int[size];
		vertexNormalsY = new int[size];
		vertexNormalsZ = new int[size];
		final int[] faceAs = faceA;
		final int[] faceBs = faceB;
		final int[] faceCs = faceC;
		final int[] xs = vertexX;
		final int[] ys = vertexY;
		final int[] zs = vertexZ;
		for (int i = 0; i < faceCount; i++)
		{
			final int i1 = faceAs[i];
			final int i2 = faceBs[i];
			final int i3 = faceCs[i];
			final int vec1x = xs[i2] - xs[i1];
			final int vec1y = ys[i2] - ys[i1];
			final int vec1z = zs[i2] - zs[i1];
			final int vec2x = xs[i3] - xs[i1];
			final int vec2y = ys[i3] - ys[i1];
			final int vec2z = zs[i3] - zs[i1];
			int normalX = vec1y * vec2z - vec2y * vec1z;
			int normalY = vec1z * vec2x - vec2z * vec1x;
			int normalZ = vec1x * vec2y - vec2x * vec1y;
			// Same overflow guard and scaling to length 256 as computeVertexNormals.
			while ((normalX > 8192) || (normalY > 8192) || (normalZ > 8192) || (normalX < -8192) || (normalY < -8192) || (normalZ < -8192))
			{
				normalX >>= 1;
				normalY >>= 1;
				normalZ >>= 1;
			}
			int magnitude = (int) Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
			if (magnitude <= 0)
			{
				magnitude = 1;
			}
			normalX = (normalX << 8) / magnitude;
			normalY = (normalY << 8) / magnitude;
			normalZ = (normalZ << 8) / magnitude;
			vertexNormalsX[i1] += normalX;
			vertexNormalsY[i1] += normalY;
			vertexNormalsZ[i1] += normalZ;
			vertexNormalsX[i2] += normalX;
			vertexNormalsY[i2] += normalY;
			vertexNormalsZ[i2] += normalZ;
			vertexNormalsX[i3] += normalX;
			vertexNormalsY[i3] += normalY;
			vertexNormalsZ[i3] += normalZ;
		}
	}

	/**
	 * Computes texture coordinates for each textured face by expressing its corners in the frame
	 * of its texture triangle P, M, N, where u runs from P toward M and v from P toward N.
	 * Untextured faces keep zeros in their slots.
	 */
	private void computeFloatVertices()
	{
		final short[] textures = faceTextures;
		if (textures == null)
		{
			return;
		}
		final int[] xs = vertexX;
		final int[] ys = vertexY;
		final int[] zs = vertexZ;
		final int[] faceAs = faceA;
		final int[] faceBs = faceB;
		final int[] faceCs = faceC;
		final short[] triX = texTriX;
		final short[] triY = texTriY;
		final short[] triZ = texTriZ;
		final byte[] labels = faceTextureLabels;
		final int count = faceCount;
		final float[] uv = new float[count * 6];
		for (int i = 0; i < count; i++)
		{
			final int a = faceAs[i];
			final int b = faceBs[i];
			final int c = faceCs[i];
			if (textures[i] != -1)
			{
				int p;
				int m;
				int n;
				if ((labels != null) && (labels[i] != -1))
				{
					final int texFace = labels[i] & 255;
					p = triX[texFace];
					m = triY[texFace];
					n = triZ[texFace];
				}
				else
				{
					p = a;
					m = b;
					n = c;
				}

				final float originX = xs[p];
				final float originY = ys[p];
				final float originZ = zs[p];
				final float uX = xs[m] - originX;
				final float uY = ys[m] - originY;
				final float uZ = zs[m] - originZ;
				final float vX = xs[n] - originX;
				final float vY = ys[n] - originY;
				final float vZ = zs[n] - originZ;
				final float aX = xs[a] - originX;
				final float aY = ys[a] - originY;
				final float aZ = zs[a] - originZ;
				final float bX = xs[b] - originX;
				final float bY = ys[b] - originY;
				final float bZ = zs[b] - originZ;
				final float cX = xs[c] - originX;
				final float cY = ys[c] - originY;
				final float cZ = zs[c] - originZ;
				final float normalX = uY * vZ - uZ * vY;
				final float normalY = uZ * vX - uX * vZ;
				final float normalZ = uX * vY - uY * vX;
				// uPerp lies in the triangle's plane at right angles to the v axis, so its dot
				// product measures progress along u alone, and vPerp does the same for v. A face
				// that is its own texture triangle gets (0, 0), (1, 0) and (0, 1).
				final float uPerpX = vY * normalZ - vZ * normalY;
				final float uPerpY = vZ * normalX - vX * normalZ;
				final float uPerpZ = vX * normalY - vY * normalX;
				final float uInverse = 1.0F / (uPerpX * uX + uPerpY * uY + uPerpZ * uZ);
				final float uA = (uPerpX * aX + uPerpY * aY + uPerpZ * aZ) * uInverse;
				final float uB = (uPerpX * bX + uPerpY * bY + uPerpZ * bZ) * uInverse;
				final float uC = (uPerpX * cX + uPerpY * cY + uPerpZ * cZ) * uInverse;
				final float vPerpX = uY * normalZ - uZ * normalY;
				final float vPerpY = uZ * normalX - uX * normalZ;
				final float vPerpZ = uX * normalY - uY * normalX;
				final float vInverse = 1.0F / (vPerpX * vX + vPerpY * vY + vPerpZ * vZ);
				final float vA = (vPerpX * aX + vPerpY * aY + vPerpZ * aZ) * vInverse;
				final float vB = (vPerpX * bX + vPerpY * bY + vPerpZ * bZ) * vInverse;
				final float vC = (vPerpX * cX + vPerpY * cY + vPerpZ * cZ) * vInverse;
				// Six floats per face: u and v for corner a, then b, then c.
				final int index = i * 6;
				uv[index] = uA;
				uv[index + 1] = vA;
				uv[index + 2] = uB;
				uv[index + 3] = vB;
				uv[index + 4] = uC;
				uv[index + 5] = vC;
			}
		}
		faceFloatVerts = uv;
	}
}
