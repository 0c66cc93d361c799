/*
 * Holds the fixed id, type, layer, priority, size, variant and solid flag of one shape, all set
 * once by the constructor. It also has three public index slots that callers may change.
 */
package app.scene.shape;

public final class ShapeData {
    private final int id;
    private final int type;
    private final int layer;
    private final int priority;
    private final int size;
    private final boolean solid;
    private final int variant;
    
    /**
     * Each index slot is -1 until a caller assigns it.
     */
    public int firstIndex;
    public int secondIndex;
    public int thirdIndex;

    /**
     * Takes variant before solid, the reverse of the field order, so arguments must be passed in
     * this order.
     */
    public ShapeData(int id, int type, int layer, int priority, int size, int variant, boolean solid) {
        this.firstIndex = -1;
        this.secondIndex = -1;
        this.thirdIndex = -1;
        this.id = id;
        this.type = type;
        this.layer = layer;
        this.priority = priority;
        this.size = size;
        this.variant = variant;
        this.solid = solid;
    }

    public final int getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }

    public final int getLayer() {
        return this.layer;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getSize() {
        return this.size;
    }

    public final boolean isSolid() {
        return this.solid;
    }

    public final int getVariant() {
        return this.variant;
    }

    /**
     * The variant-index and Raw getters return exactly the same fields as getVariant, getId,
     * getType, getPriority and getLayer.
     */
    public final int getVariantIndex() {
        return this.variant;
    }

    public final int getRawId() {
        return this.id;
    }

    public final int getRawType() {
        return this.type;
    }

    public final int getRawPriority() {
        return this.priority;
    }

    public final int getRawLayer() {
        return this.layer;
    }
}
