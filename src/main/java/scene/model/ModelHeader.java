package scene.model;

/**
 * A model file registered by Model.loadHeader: its bytes and the counts read from its footer.
 */
class ModelHeader {

	byte[] data;
	int vertexCount;
	int faceCount;
	int texturedFaceCount;
}
