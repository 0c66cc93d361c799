package app.cache.definitions;

/**
 * An interface (widget) definition; the table is indexed by widget id and may hold nulls.
 */
public final class WidgetDefinition {

    public static WidgetDefinition[] definitions = new WidgetDefinition[0];

    public int childId;
    public int[] childIds;
    public int[] childX;
    public int[] childY;
    public int contentWidth;
    public int contentHeight;
    public int viewWidth;
    public int viewHeight;
    public int scrollX;
    public int scrollY;
    public int offsetX;
    public int offsetY;
}
