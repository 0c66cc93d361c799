package app.cache.definitions;

import app.io.ByteReader;

import com.google.a.b.Archive;

import scene.model.Model;

/**
 * An object of the scene: its model, and the varbit or varp (-1 for none) whose value picks which
 * of its transforms (object ids, -1 for none) is shown in its place; transforms is null for an
 * object that does not change. The table is read at start-up from objects.dat of the config
 * archive (big-endian): u16 count, then for each object u16 model, u16 varbit, u16 varp, u8 n and
 * n x u16 transform, where 65535 stands for -1. A missing file leaves the table empty.
 */
public final class ObjectDefinition {

    private static ObjectDefinition[] definitions = {};
    private int modelId;
    public int varbitId;
    public int varpId;
    public int[] transforms;

    public static void load(Archive config) {
        byte[] data = config.read("objects.dat");
        ByteReader in = new ByteReader(data == null ? new byte[2] : data);
        definitions = new ObjectDefinition[in.readShort()];
        for (int id = 0; id < definitions.length; id++) {
            ObjectDefinition def = definitions[id] = new ObjectDefinition();
            def.modelId = in.readShort();
            def.varbitId = readId(in);
            def.varpId = readId(in);
            int count = in.readUnsignedByte();
            if (count > 0) {
                def.transforms = new int[count];
                for (int i = 0; i < count; i++) {
                    def.transforms[i] = readId(in);
                }
            }
        }
    }

    private static int readId(ByteReader in) {
        int id = in.readShort();
        return id == 65535 ? -1 : id;
    }

    /**
     * Null for an id the table does not hold.
     */
    public static ObjectDefinition forId(int id) {
        return id >= 0 && id < definitions.length ? definitions[id] : null;
    }

    /**
     * The object's model, lit, at the animation frame frameId (-1 for the still model) and
     * turned by orientation quarter turns; null while its model file is not loaded (it is
     * requested). The position and size arguments play no part.
     */
    public Model getModel(int localX, int localY, int sizeX, int sizeY, int orientation, int extraFlags, int frameId) {
        Model model = Model.getModel(modelId);
        if (model == null) {
            return null;
        }
        model.light(64, 768, -50, -10, -50, true);
        model.applyLabelTransform(frameId);
        for (int turn = 0; turn < (orientation & 3); turn++) {
            model.rotateQuarter();
        }
        return model;
    }
}
