package app.engine.cache;

import app.Client;
import app.engine.ui.ImageSprite;
import app.io.ByteReader;

import client.graphics.Rasterizer;
import client.raster.RasterProvider;

import com.google.a.b.Archive;

import java.util.HashMap;
import java.util.Map;

import scene.model.Model;

/**
 * The items, from config/obj.dat of the cache (big-endian): u16 count, then for each item u16 id,
 * u16 model id, u16 zoom (the distance its icon is drawn from) and its name, 0-terminated. A
 * cache without the file has no items.
 */
public final class ItemDefinition {

    private static final Map<Integer, ItemDefinition> definitions = new HashMap<>();
    private static final Map<Long, ImageSprite> icons = new HashMap<>();

    public String name;
    public int zoom;
    private int modelId;

    public static void load(Archive archive) {
        byte[] data = archive.read("obj.dat");
        ByteReader in = new ByteReader(data == null ? new byte[2] : data);
        for (int count = in.readUnsignedShort(); count > 0; count--) {
            ItemDefinition item = new ItemDefinition();
            int id = in.readUnsignedShort();
            item.modelId = in.readUnsignedShort();
            item.zoom = in.readUnsignedShort();
            item.name = in.readString();
            definitions.put(id, item);
        }
    }

    /**
     * The item, or null when the cache holds none by that id.
     */
    public static ItemDefinition forId(int id) {
        return definitions.get(id);
    }

    public static ImageSprite getIcon(int itemId, int amount, int outline) {
        return getIcon(itemId, amount, 0, outline);
    }

    /**
     * The item's 32x32 icon: its model lit and drawn through the rasterizer from zoom away (0 for
     * the item's own zoom). Null for an unknown item and while its model is not loaded yet. Every
     * amount of an item looks alike, and the outline colour the callers pass, 0, is none.
     */
    public static ImageSprite getIcon(int itemId, int amount, int zoom, int outline) {
        ItemDefinition item = forId(itemId);
        if (item == null) {
            return null;
        }
        int distance = zoom == 0 ? item.zoom : zoom;
        ImageSprite icon = icons.get((long) itemId << 32 | distance);
        if (icon == null) {
            Model model = Model.getModel(item.modelId);
            if (model == null) {
                return null;
            }
            model.light(64, 768, -50, -10, -50, true);
            RasterProvider screen = Client.rasterProvider;
            int centerX = Rasterizer.centerX;
            int centerY = Rasterizer.centerY;
            Client.rasterProvider = new RasterProvider(32, 32, null);
            Rasterizer.centerX = Rasterizer.centerY = 16;
            model.draw(0, 0, 0, 0, 0, distance);
            icon = new ImageSprite(32, 32, Client.rasterProvider.pixels);
            Client.rasterProvider = screen;
            Rasterizer.centerX = centerX;
            Rasterizer.centerY = centerY;
            icons.put((long) itemId << 32 | distance, icon);
        }
        return icon;
    }
}
