package unnamed;

/**
 * The editor's tools, one per tab.
 */
public enum ToolType {
    BRUSH, TEXT, FILTER, EMOJI, STICKER
}
