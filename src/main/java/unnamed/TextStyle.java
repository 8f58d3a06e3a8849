package unnamed;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Look of a caption: font (typeface and the asset path it came from), colour and size in sp.
 * Only the parts that were set are applied.
 */
public class TextStyle {
    public String fontPath;
    public Typeface typeface;
    public Integer textColor;
    public Float textSize;

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float sizeInSp) {
        this.textSize = sizeInSp;
    }

    /**
     * The font path is kept as the view's tag, so an edit can hand it back.
     */
    public void applyTo(TextView view) {
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        if (fontPath != null) {
            view.setTag(fontPath);
        }
        if (textColor != null) {
            view.setTextColor(textColor);
        }
        if (textSize != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }
}
