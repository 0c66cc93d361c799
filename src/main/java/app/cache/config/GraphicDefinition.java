package app.cache.config;

import app.client.SequenceDefinition;
import app.io.ByteReader;

import com.google.a.b.Archive;

import scene.model.Model;

/**
 * A graphic (spot animation), by graphic id: a model that its sequence (null for none) animates.
 * The table is read at start-up, after the sequences, from graphics.dat of the config archive
 * (big-endian): u16 count, then for each graphic u16 model and u16 sequence (65535 for none). A
 * missing file leaves the table empty.
 */
public final class GraphicDefinition {

    public static GraphicDefinition[] definitions = {};
    private int modelId;
    public SequenceDefinition sequence;

    public static void load(Archive config) {
        byte[] data = config.read("graphics.dat");
        ByteReader in = new ByteReader(data == null ? new byte[2] : data);
        definitions = new GraphicDefinition[in.readShort()];
        for (int id = 0; id < definitions.length; id++) {
            GraphicDefinition def = definitions[id] = new GraphicDefinition();
            def.modelId = in.readShort();
            int sequence = in.readShort();
            def.sequence = sequence == 65535 ? null : SequenceDefinition.sequences[sequence];
        }
    }

    public static GraphicDefinition forId(int id) {
        return definitions[id];
    }

    /**
     * The model lit at frame index frame of the sequence; null while its model file is not loaded
     * (it is requested).
     */
    public Model getFrameModel(int frame) {
        Model model = Model.getModel(modelId);
        if (model == null) {
            return null;
        }
        model.light(64, 768, -50, -10, -50, true);
        if (sequence != null) {
            model.applyLabelTransform(sequence.frameIds[frame]);
        }
        return model;
    }
}
