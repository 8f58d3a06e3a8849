package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.BrushViewChangeListener;
import ja.burhanrashid52.photoeditor.DrawingView;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.TextViewOutline;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;

/**
 * Edits the picture of a PhotoEditorView: captions (TextViewOutline), emoji and stickers laid over
 * it, each in a root frame that can be dragged and pinch-scaled; brush strokes on the view's
 * DrawingView; a colour filter on the source image; undo and redo over items and strokes.
 */
public class ImageEditor implements BrushViewChangeListener {
    private final Context context;
    private final PhotoEditorView editorView;
    private final DrawingView drawingView;
    private final boolean pinchTextScalable;
    private final float density;
    private final ShapeBuilder brush = new ShapeBuilder();
    /** Items and strokes in the order added; a stroke is entered as the DrawingView itself. */
    private final List<View> addedViews = new ArrayList<>();
    private final List<View> redoViews = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EditorListener listener;
    private View selected;
    private boolean redoing;

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView editorView;
        private boolean pinchTextScalable;

        public Builder(Context context, PhotoEditorView editorView) {
            this.context = context;
            this.editorView = editorView;
        }

        public Builder setPinchTextScalable(boolean scalable) {
            pinchTextScalable = scalable;
            return this;
        }

        public ImageEditor build() {
            return new ImageEditor(this);
        }
    }

    private ImageEditor(Builder builder) {
        context = builder.context;
        editorView = builder.editorView;
        pinchTextScalable = builder.pinchTextScalable;
        density = context.getResources().getDisplayMetrics().density;
        DrawingView found = null;
        for (int i = 0; i < editorView.getChildCount(); i++) {
            if (editorView.getChildAt(i) instanceof DrawingView) {
                found = (DrawingView) editorView.getChildAt(i);
            }
        }
        drawingView = found;
        drawingView.setCurrentShapeBuilder(brush);
        drawingView.setBrushViewChangeListener(this);
        // A tap on the picture itself clears the selection.
        editorView.getSource().setOnClickListener(v -> select(null));
    }

    public void setEditorListener(EditorListener listener) {
        this.listener = listener;
    }

    public void addText(String text, TextStyle style) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addTextAt(text, null, style, params);
    }

    /**
     * Adds a caption placed by the given params. A non-null typeface takes the place of the style's.
     */
    public void addTextAt(String text, Typeface typeface, TextStyle style, RelativeLayout.LayoutParams params) {
        TextViewOutline view = new TextViewOutline(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        style.applyTo(view);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        addItem(view, EditMode.TEXT, params);
    }

    public void editText(View view, String text, TextStyle style) {
        ((TextView) view).setText(text);
        style.applyTo((TextView) view);
    }

    public void addEmoji(String emoji) {
        TextView view = new TextView(context);
        view.setText(emoji);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        addItem(view, EditMode.EMOJI, null);
    }

    public void addImage(Bitmap bitmap) {
        ImageView view = new ImageView(context);
        view.setImageBitmap(bitmap);
        addItem(view, EditMode.IMAGE, null);
    }

    /**
     * Wraps the item in a root frame tagged with its mode; null params centre it.
     */
    private void addItem(View child, EditMode mode, RelativeLayout.LayoutParams params) {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        FrameLayout root = new FrameLayout(context);
        int pad = (int) (4 * density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(child);
        root.setTag(mode);
        root.setOnTouchListener(new ItemGestures(root, mode, mode != EditMode.TEXT || pinchTextScalable));
        root.setOnClickListener(v -> onItemTap(root));
        editorView.addView(root, params);
        redoViews.clear();
        addedViews.add(root);
        listener.onAddView(mode, addedViews.size());
    }

    /**
     * A tap selects an item; a tap on the caption already selected opens it for editing.
     */
    private void onItemTap(View root) {
        if (root == selected && root.getTag() == EditMode.TEXT) {
            TextView text = (TextView) ((ViewGroup) root).getChildAt(0);
            listener.onEditTextChange(text, text.getText().toString(), text.getCurrentTextColor(), (String) text.getTag());
        } else {
            select(root);
        }
    }

    /**
     * Marks the root with a border and reports it; null clears the selection.
     */
    private void select(View root) {
        if (selected != null) {
            selected.setBackground(null);
        }
        selected = root;
        if (root == null) {
            listener.onViewSelected(null, null, null);
            return;
        }
        GradientDrawable border = new GradientDrawable();
        border.setStroke(Math.max(1, (int) density), Color.WHITE);
        root.setBackground(border);
        listener.onViewSelected(root, ((ViewGroup) root).getChildAt(0), (EditMode) root.getTag());
    }

    public void clearAllViews() {
        for (View view : addedViews) {
            if (view != drawingView) {
                editorView.removeView(view);
            }
        }
        addedViews.clear();
        redoViews.clear();
        drawingView.clearAll();
        select(null);
    }

    /**
     * Takes back the newest item or stroke. Returns whether more remain.
     */
    public boolean undo() {
        if (addedViews.isEmpty()) {
            return false;
        }
        View last = addedViews.get(addedViews.size() - 1);
        if (last == drawingView) {
            // The drawing view reports back through onViewRemoved.
            drawingView.undo();
        } else {
            addedViews.remove(addedViews.size() - 1);
            editorView.removeView(last);
            redoViews.add(last);
            if (last == selected) {
                select(null);
            }
            listener.onRemoveView((EditMode) last.getTag(), addedViews.size());
        }
        return !addedViews.isEmpty();
    }

    /**
     * Puts back the item or stroke undone last. Returns whether more can be put back.
     */
    public boolean redo() {
        if (redoViews.isEmpty()) {
            return false;
        }
        View next = redoViews.remove(redoViews.size() - 1);
        if (next == drawingView) {
            redoing = true;
            drawingView.redo();
            redoing = false;
        } else {
            editorView.addView(next);
            addedViews.add(next);
            listener.onAddView((EditMode) next.getTag(), addedViews.size());
        }
        return !redoViews.isEmpty();
    }

    /**
     * True when nothing was added and nothing waits to be redone.
     */
    public boolean isCacheEmpty() {
        return addedViews.isEmpty() && redoViews.isEmpty();
    }

    public void setBrushDrawingMode(boolean enabled) {
        drawingView.enableDrawing(enabled);
    }

    /**
     * Brush size and opacity switch the brush back from erasing to drawing.
     */
    public void setBrushSize(int sizeInDp) {
        brush.withShapeSize(sizeInDp * density);
        drawingView.enableDrawing(true);
    }

    /**
     * Opacity in percent, 0 to 100.
     */
    public void setOpacity(int opacity) {
        brush.withShapeOpacity(opacity * 255 / 100);
        drawingView.enableDrawing(true);
    }

    /**
     * Sets the eraser's size and turns the brush into the eraser.
     */
    public void setEraserSize(int sizeInDp) {
        drawingView.setEraserSize(sizeInDp * density);
        drawingView.brushEraser();
    }

    public void setFilterEffect(ImageFilter filter) {
        editorView.getSource().setColorFilter(filter.colorFilter());
    }

    /**
     * Draws the picture with its items and strokes (on white unless transparency is enabled) and
     * writes it to path on a background thread. The listener is answered on the main thread, where
     * the items are cleared first when the settings ask for it.
     */
    public void saveAsFile(String path, SaveSettings settings, OnSaveListener saveListener) {
        select(null);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(editorView.getWidth(), editorView.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (RuntimeException e) {
            mainHandler.post(() -> saveListener.onFailure(e));
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        if (!settings.isTransparencyEnabled()) {
            canvas.drawColor(Color.WHITE);
        }
        editorView.draw(canvas);
        new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(settings.getCompressFormat(), settings.getCompressQuality(), out);
                mainHandler.post(() -> {
                    if (settings.isClearViewsEnabled()) {
                        clearAllViews();
                    }
                    saveListener.onSuccess(path);
                });
            } catch (Exception e) {
                mainHandler.post(() -> saveListener.onFailure(e));
            }
        }).start();
    }

    @Override
    public void onViewAdd(DrawingView view) {
        if (!redoing) {
            redoViews.clear();
        }
        addedViews.add(view);
        listener.onAddView(EditMode.BRUSH_DRAWING, addedViews.size());
    }

    @Override
    public void onViewRemoved(DrawingView view) {
        addedViews.remove(addedViews.lastIndexOf(view));
        redoViews.add(view);
        listener.onRemoveView(EditMode.BRUSH_DRAWING, addedViews.size());
    }

    @Override
    public void onStartDrawing() {
        listener.onStartViewChange(EditMode.BRUSH_DRAWING);
    }

    @Override
    public void onStopDrawing() {
        listener.onStopViewChange(EditMode.BRUSH_DRAWING);
    }

    /**
     * Drags an item with one finger and, when scalable, scales it with two; a touch that neither
     * moved nor pinched is a tap, passed on as a click.
     */
    private class ItemGestures implements View.OnTouchListener {
        private final EditMode mode;
        private final ScaleGestureDetector scaler;
        private final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        private float lastX;
        private float lastY;
        private boolean moved;
        private boolean pinched;

        ItemGestures(View item, EditMode mode, boolean scalable) {
            this.mode = mode;
            scaler = !scalable ? null : new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = item.getScaleX() * detector.getScaleFactor();
                    item.setScaleX(scale);
                    item.setScaleY(scale);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (scaler != null) {
                scaler.onTouchEvent(event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    moved = false;
                    pinched = false;
                    listener.onStartViewChange(mode);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pinched = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    if (!pinched && (moved || Math.hypot(dx, dy) > slop)) {
                        moved = true;
                        view.setTranslationX(view.getTranslationX() + dx);
                        view.setTranslationY(view.getTranslationY() + dy);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onStopViewChange(mode);
                    if (!moved && !pinched) {
                        view.performClick();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    listener.onStopViewChange(mode);
                    break;
            }
            return true;
        }
    }
}
