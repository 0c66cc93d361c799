package scene.model;

/**
 * The normal of a flat-shaded face, of length 256.
 */
class PackedNormal {

	int x;
	int y;
	int z;
}
