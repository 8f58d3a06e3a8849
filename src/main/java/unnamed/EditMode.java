/*
 * Lists the four editing modes: brush drawing, text, image and emoji.
 */
package unnamed;

public enum EditMode {
    BRUSH_DRAWING, TEXT, IMAGE, EMOJI
}
