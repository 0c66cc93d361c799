/*
 * Builds the triangle mesh for one terrain tile from a shape number, a rotation, four corner
 * heights and underlay and overlay colours. The constructor first looks up the point ids that
 * shapeTriangles lists for the shape. It rotates each id, turns it into a position on a 128-unit
 * tile, and records that position with both colours. It then reads shapeVertexMap four entries per
 * face, building triangles that index those points and choosing colours and texture by material.
 * The row, column and layer indices start at -1 and are set afterwards through the setters.
 */
package app.scene.shape;

public final class TileShape {
    public static final int[] directionX = new int[6];
    public static final int[] directionY = new int[6];
    public static final int[] stepX = new int[6];
    public static final int[] stepY = new int[6];
    public static final int[] directionZ = new int[6];
    private static final int[][] shapeTriangles;
    private static final int[][] shapeVertexMap;

    public final int shapeIndex;
    public final int rotationIndex;
    public int colorA;
    public int colorB;
    public int colorC;
    public int colorD;
    public int colorE;
    public int colorF;
    public int colorG;
    public int colorH;
    public final int[] xOffsets;
    public final int[] yOffsets;
    public final int[] zOffsets;
    public final int[] triangleColorA;
    public final int[] triangleColorB;
    public final int[] triangleColorC;
    /**
     * Each face's three entries index into the per-point arrays, not into point ids.
     */
    public final int[] triangleA;
    public final int[] triangleB;
    public final int[] triangleC;
    public final boolean flat;
    public final int textureIndex;
    public final int overlayIndex;
    /**
     * Stays null unless the constructor receives a texture index other than -1.
     */
    public int[] triangleTextures;
    private int rowIndex;
    private int colIndex;
    private int layerIndex;

    /**
     * The corner heights and colours are given for ring points 1, 3, 5 and 7: south-west,
     * south-east, north-east and north-west. Faces of material 0 take the underlay colours, faces
     * of other materials the overlay colours.
     */
    public TileShape(int originY, int overlayColorSw, int underlayColorNw, int heightNe, int textureIdx, int overlayColorNe,
            int rotation, int underlayColorSw, int colorIdx, int underlayColorNe, int heightNw, int heightSe, int heightSw,
            int terrainType, int overlayColorNw, int overlayColorSe, int underlayColorSe, int originX, int reshape) {
        // Row, column and layer stay -1 until the setters are called.
        this.rowIndex = -1;
        this.colIndex = -1;
        this.layerIndex = -1;
        // colorA to colorD keep the underlay corners and colorE to colorH the overlay corners,
        // each in the order south-west, south-east, north-east, north-west.
        this.colorA = underlayColorSw;
        this.colorB = underlayColorSe;
        this.colorC = underlayColorNe;
        this.colorD = underlayColorNw;
        this.colorE = overlayColorSw;
        this.colorF = overlayColorSe;
        this.colorG = overlayColorNe;
        this.colorH = overlayColorNw;
        // True only when all four corner heights match; every other point takes its height from
        // the corners, so a flat tile is level everywhere.
        this.flat = (heightSw == heightSe && heightSw == heightNe && heightSw == heightNw);
        // terrainType selects a row in both tables and must lie in 0 to 12, the row range of both.
        this.shapeIndex = terrainType;
        this.rotationIndex = rotation;
        // textureIndex is taken from colorIdx and overlayIndex from reshape, while the per-face
        // texture below comes from textureIdx.
        this.textureIndex = colorIdx;
        this.overlayIndex = reshape;
        int[] shapeData = shapeTriangles[terrainType];
        int length = shapeData.length;
        this.xOffsets = new int[length];
        this.yOffsets = new int[length];
        this.zOffsets = new int[length];
        int[] localColorA = new int[length];
        int[] localColorB = new int[length];
        // A tile spans 128 units, so shifting by 7 converts the tile origin to units; originX 3
        // gives baseX 384, and the tile's eastern points sit at x 512.
        int baseX = originX << 7;
        int baseY = originY << 7;
        for (int i = 0; i < length; ++i) {
            int index = shapeData[i];
            int mappedIndex;
            // rotate corner, edge and inner points by the tile rotation
            if (((index & 0x1) != 0x0) || index > 8) {
                mappedIndex = index;
            }
            else {
                mappedIndex = (index - rotation - rotation - 1 & 0x7) + 1;
            }
            // Inner ids 9 to 12 and 13 to 16 each turn one place within their own group of four;
            // with rotation 1, 9 becomes (9 - 9 - 1 & 3) + 9 = 12 and 13 becomes 16. The masks
            // make rotation count modulo 4, negative values included.
            if (mappedIndex > 8 && mappedIndex <= 12) {
                mappedIndex = (mappedIndex - 9 - rotation & 0x3) + 9;
            }
            if (mappedIndex > 12 && mappedIndex <= 16) {
                mappedIndex = (mappedIndex - 13 - rotation & 0x3) + 13;
            }
            int vertexX;
            int vertexY;
            int vertexZ;
            int underlayColor;
            int overlayColor;

            // Ids 1 to 8 go round the edge from the south-west corner through south, east and
            // north, odd ids on corners and even ids at edge midpoints. Ids 9 to 12 sit halfway
            // from the centre toward those midpoints, and 13 to 16 halfway toward the corners.
            if (mappedIndex == 1) {
                vertexX = baseX;
                vertexY = baseY;
                vertexZ = heightSw;
                underlayColor = underlayColorSw;
                overlayColor = overlayColorSw;
            }
            else if (mappedIndex == 2) {
                vertexX = baseX + 64;
                vertexY = baseY;
                // Midpoints average the two neighbouring corners with a right shift, rounding
                // down, so heights 100 and 51 give 75.
                vertexZ = heightSw + heightSe >> 1;
                underlayColor = underlayColorSw + underlayColorSe >> 1;
                overlayColor = overlayColorSw + overlayColorSe >> 1;
            }
            else if (mappedIndex == 3) {
                vertexX = baseX + 128;
                vertexY = baseY;
                vertexZ = heightSe;
                underlayColor = underlayColorSe;
                overlayColor = overlayColorSe;
            }
            else if (mappedIndex == 4) {
                vertexX = baseX + 128;
                vertexY = baseY + 64;
                vertexZ = heightSe + heightNe >> 1;
                underlayColor = underlayColorSe + underlayColorNe >> 1;
                overlayColor = overlayColorSe + overlayColorNe >> 1;
            }
            else if (mappedIndex == 5) {
                vertexX = baseX + 128;
                vertexY = baseY + 128;
                vertexZ = heightNe;
                underlayColor = underlayColorNe;
                overlayColor = overlayColorNe;
            }
            else if (mappedIndex == 6) {
                vertexX = baseX + 64;
                vertexY = baseY + 128;
                vertexZ = heightNe + heightNw >> 1;
                underlayColor = underlayColorNe + underlayColorNw >> 1;
                overlayColor = overlayColorNe + overlayColorNw >> 1;
            }
            else if (mappedIndex == 7) {
                vertexX = baseX;
                vertexY = baseY + 128;
                vertexZ = heightNw;
                underlayColor = underlayColorNw;
                overlayColor = overlayColorNw;
            }
            else if (mappedIndex == 8) {
                vertexX = baseX;
                vertexY = baseY + 64;
                vertexZ = heightNw + heightSw >> 1;
                underlayColor = underlayColorNw + underlayColorSw >> 1;
                overlayColor = overlayColorNw + overlayColorSw >> 1;
            }
            else if (mappedIndex == 9) {
                vertexX = baseX + 64;
                vertexY = baseY + 32;
                // Inner points copy the height and colours of the midpoint or corner they lie
                // toward; nothing is interpolated toward the centre.
                vertexZ = heightSw + heightSe >> 1;
                underlayColor = underlayColorSw + underlayColorSe >> 1;
                overlayColor = overlayColorSw + overlayColorSe >> 1;
            }
            else if (mappedIndex == 10) {
                vertexX = baseX + 96;
                vertexY = baseY + 64;
                vertexZ = heightSe + heightNe >> 1;
                underlayColor = underlayColorSe + underlayColorNe >> 1;
                overlayColor = overlayColorSe + overlayColorNe >> 1;
            }
            else if (mappedIndex == 11) {
                vertexX = baseX + 64;
                vertexY = baseY + 96;
                vertexZ = heightNe + heightNw >> 1;
                underlayColor = underlayColorNe + underlayColorNw >> 1;
                overlayColor = overlayColorNe + overlayColorNw >> 1;
            }
            else if (mappedIndex == 12) {
                vertexX = baseX + 32;
                vertexY = baseY + 64;
                vertexZ = heightNw + heightSw >> 1;
                underlayColor = underlayColorNw + underlayColorSw >> 1;
                overlayColor = overlayColorNw + overlayColorSw >> 1;
            }
            else if (mappedIndex == 13) {
                vertexX = baseX + 32;
                vertexY = baseY + 32;
                vertexZ = heightSw;
                underlayColor = underlayColorSw;
                overlayColor = overlayColorSw;
            }
            else if (mappedIndex == 14) {
                vertexX = baseX + 96;
                vertexY = baseY + 32;
                vertexZ = heightSe;
                underlayColor = underlayColorSe;
                overlayColor = overlayColorSe;
            }
            else if (mappedIndex == 15) {
                vertexX = baseX + 96;
                vertexY = baseY + 96;
                vertexZ = heightNe;
                underlayColor = underlayColorNe;
                overlayColor = overlayColorNe;
            }
            else {
                vertexX = baseX + 32;
                vertexY = baseY + 96;
                vertexZ = heightNw;
                underlayColor = underlayColorNw;
                overlayColor = overlayColorNw;
            }

            this.xOffsets[i] = vertexX;
            // Height goes into yOffsets and the north-south position into zOffsets, so y is the
            // vertical axis of the mesh.
            this.yOffsets[i] = vertexZ;
            this.zOffsets[i] = vertexY;
            localColorA[i] = underlayColor;
            localColorB[i] = overlayColor;
        }

        int[] vertexMap = shapeVertexMap[terrainType];
        // A row of 12 entries gives three faces; only whole groups of four are read.
        int faceCount = vertexMap.length / 4;
        this.triangleA = new int[faceCount];
        this.triangleB = new int[faceCount];
        this.triangleC = new int[faceCount];
        this.triangleColorA = new int[faceCount];
        this.triangleColorB = new int[faceCount];
        this.triangleColorC = new int[faceCount];
        // Texture slots exist only for textured tiles; otherwise triangleTextures stays null and
        // the loop skips it.
        if (textureIdx != -1) {
            this.triangleTextures = new int[faceCount];
        }
        int position = 0;
        for (int face = 0; face < faceCount; face++) {
            int materialIdx = vertexMap[position];
            int vertexOne = vertexMap[position + 1];
            int vertexTwo = vertexMap[position + 2];
            int vertexThree = vertexMap[position + 3];

            position += 4;
            // Numbers 0 to 3 name the four corners that open every shapeTriangles row, and they
            // turn against the rotation, so with rotation 1 corner 0 becomes (0 - 1 & 3) = 3.
            // Higher numbers name extra points already rotated in the first loop.
            if (vertexOne < 4) {
                vertexOne = vertexOne - rotation & 0x3;
            }
            if (vertexTwo < 4) {
                vertexTwo = vertexTwo - rotation & 0x3;
            }
            if (vertexThree < 4) {
                vertexThree = vertexThree - rotation & 0x3;
            }
            // Stored vertex numbers index xOffsets, yOffsets, zOffsets and both colour arrays.
            this.triangleA[face] = vertexOne;
            this.triangleB[face] = vertexTwo;
            this.triangleC[face] = vertexThree;
            // Material 0 faces get texture -1 and skip the rest of the loop body; other faces get
            // textureIdx.
            if (materialIdx == 0) {
                this.triangleColorA[face] = localColorA[vertexOne];
                this.triangleColorB[face] = localColorA[vertexTwo];
                this.triangleColorC[face] = localColorA[vertexThree];
                if (this.triangleTextures != null) {
                    this.triangleTextures[face] = -1;
                }
                continue;
            }
            this.triangleColorA[face] = localColorB[vertexOne];
            this.triangleColorB[face] = localColorB[vertexTwo];
            this.triangleColorC[face] = localColorB[vertexThree];
            if (this.triangleTextures != null) {
                this.triangleTextures[face] = textureIdx;
            }
        }
    }

    public final void setRowIndex(int row) {
        this.rowIndex = row;
    }

    public final void setColIndex(int col) {
        this.colIndex = col;
    }

    public final void setLayerIndex(int layer) {
        this.layerIndex = layer;
    }

    public final int getLayerIndex() {
        return this.layerIndex;
    }

    public final int getRowIndex() {
        return this.rowIndex;
    }

    public final int getColIndex() {
        return this.colIndex;
    }

    static {
        // Each row lists point ids for one shape, and every row opens with 1, 3, 5, 7, so
        // positions 0 to 3 of the point arrays are always the corners.
        shapeTriangles = new int[][] { { 1, 3, 5, 7 }, { 1, 3, 5, 7 }, { 1, 3, 5, 7 }, { 1, 3, 5, 7, 6 },
                { 1, 3, 5, 7, 6 }, { 1, 3, 5, 7, 6 }, { 1, 3, 5, 7, 6 }, { 1, 3, 5, 7, 2, 6 }, { 1, 3, 5, 7, 2, 8 },
                { 1, 3, 5, 7, 2, 8 }, { 1, 3, 5, 7, 11, 12 }, { 1, 3, 5, 7, 11, 12 }, { 1, 3, 5, 7, 13, 14 } };
        // each face: material flag followed by three vertex indices
        shapeVertexMap = new int[][] {
                { 0, 1, 2, 3, 0, 0, 1, 3 },
                { 1, 1, 2, 3, 1, 0, 1, 3 },
                { 0, 1, 2, 3, 1, 0, 1, 3 },
                { 0, 0, 1, 2, 0, 0, 2, 4, 1, 0, 4, 3 },
                { 0, 0, 1, 4, 0, 0, 4, 3, 1, 1, 2, 4 },
                { 0, 0, 4, 3, 1, 0, 1, 2, 1, 0, 2, 4 },
                { 0, 1, 2, 4, 1, 0, 1, 4, 1, 0, 4, 3 },
                { 0, 4, 1, 2, 0, 4, 2, 5, 1, 0, 4, 5, 1, 0, 5, 3 },
                { 0, 4, 1, 2, 0, 4, 2, 3, 0, 4, 3, 5, 1, 0, 4, 5 },
                { 0, 0, 4, 5, 1, 4, 1, 2, 1, 4, 2, 3, 1, 4, 3, 5 },
                { 0, 0, 1, 5, 0, 1, 4, 5, 0, 1, 2, 4, 1, 0, 5, 3, 1, 5, 4, 3, 1, 4, 2, 3 },
                { 1, 0, 1, 5, 1, 1, 4, 5, 1, 1, 2, 4, 0, 0, 5, 3, 0, 5, 4, 3, 0, 4, 2, 3 },
                { 1, 0, 5, 4, 1, 0, 1, 5, 0, 0, 4, 3, 0, 4, 5, 3, 0, 5, 2, 3, 0, 1, 2, 5 } };
    }
}
