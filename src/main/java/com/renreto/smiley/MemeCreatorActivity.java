/*
 * Lets the user turn a camera or gallery picture into a meme. The picture gets two default
 * captions, and the brush, text, filter, emoji and sticker tools then act on an ImageEditor
 * wrapped around photoEditorView. Tab choices go through onToolSelected, which opens a
 * bottom-sheet fragment, the filter strip or a text dialog; those fragments, the adapters and the
 * editor call back into this activity. Saving first secures storage permission, then writes
 * through FileSaveHelper and ImageEditor.saveAsFile. Sharing uses state shared with the save path:
 * imageUri, set after a save, and pendingShare, which makes the save result start the share.
 */
package com.renreto.smiley;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.renreto.smiley.util.FileSaveHelper;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.TextViewOutline;

import java.io.File;
import java.io.IOException;

import unnamed.BottomSheetFragment;
import unnamed.BrushFragment;
import unnamed.ColorConfirmListener;
import unnamed.ColorDialogBuilder;
import unnamed.ColorSelectedListener;
import unnamed.EditMode;
import unnamed.EditorListener;
import unnamed.EmojiFragment;
import unnamed.FilterAdapter;
import unnamed.FilterListener;
import unnamed.ImageEditor;
import unnamed.ImageFilter;
import unnamed.SelectedView;
import unnamed.ShareUtils;
import unnamed.StickerFragment;
import unnamed.StrokeWidthDialog;
import unnamed.TextEditorDialog;
import unnamed.TextStyle;
import unnamed.ToolType;
import unnamed.ToolsAdapter;

/**
 * Registered as the listener of the tool and filter adapters, the editor and the three
 * bottom-sheet fragments; most of those callbacks just forward the value to photoEditor.
 */
public class MemeCreatorActivity extends AppCompatActivity implements ToolsAdapter.OnToolSelectedListener, FilterListener, EditorListener, EmojiFragment.EmojiListener, BrushFragment.BrushListener, StickerFragment.StickerListener {

    public TabLayout toolTabs;
    public RecyclerView filterRecycler;
    public PhotoEditorView photoEditorView;
    public ImageEditor photoEditor;
    public EmojiFragment emojiFragment;
    public BrushFragment brushFragment;
    public StickerFragment stickerFragment;
    public FileSaveHelper fileSaveHelper;
    public ToolsAdapter toolsAdapter = new ToolsAdapter(this);
    public FilterAdapter filterAdapter = new FilterAdapter(this);
    /**
     * Stays null until a save succeeds in this activity; from then on shareImage never falls back
     * to saving first.
     */
    public Uri imageUri;
    public View strokeOptions;
    /**
     * Set by onViewSelected to the editor view the user touched, or null when the selection
     * clears; the stroke width and color buttons act on its child view.
     */
    public SelectedView selectedItem;
    /**
     * Each showProgress replaces this reference, so dismissProgress only closes the most recent
     * dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * True only while a save that was started by shareImage is in progress; the save result then
     * shares instead of finishing, and both failure paths reset it.
     */
    public boolean pendingShare;
    /**
     * Created while the activity is constructed on the main thread, so posted work runs on the UI
     * thread.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_creator);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must be found before setupToolTabs, which adds tabs to it.
        toolTabs = findViewById(R.id.rvConstraintTools);

        filterRecycler = findViewById(R.id.rvFilterView);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        setupToolTabs();

        filterRecycler.setAdapter(filterAdapter);

        /*fragments*/
        emojiFragment = new EmojiFragment();
        emojiFragment.setEmojiListener(this);

        brushFragment = new BrushFragment();
        brushFragment.setBrushListener(this);
        stickerFragment = new StickerFragment();
        stickerFragment.setStickerListener(this);

        // The editor is built around this view and needs the listener set before any edits, so
        // that selection and text-edit callbacks reach this activity.
        photoEditorView = findViewById(R.id.photoEditorView);
        fileSaveHelper = new FileSaveHelper(this);
        photoEditor = new ImageEditor.Builder(this, photoEditorView)
                .setPinchTextScalable(true)
                .build();
        photoEditor.setEditorListener(this);

        strokeOptions = findViewById(R.id.strokeOption);
        // Hidden until onViewSelected reports a selected text view.
        strokeOptions.setVisibility(View.GONE);

        strokeOptions.findViewById(R.id.strokeWidth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the selected item is a text view; for any other selection or no
                // selection the tap does nothing.
                if (selectedItem != null && selectedItem.viewType == EditMode.TEXT) {
                    final TextViewOutline outline = (TextViewOutline) selectedItem.childView;
                    // The outline size is in pixels and the dialog works in dp, so it is divided
                    // by density, e.g. 6 px at density 2 gives 3 dp.
                    int strokeWidth = (int) (outline.getOutlineSize() / getResources().getDisplayMetrics().density);
                    StrokeWidthDialog dialog = new StrokeWidthDialog(MemeCreatorActivity.this, strokeWidth, new StrokeWidthDialog.OnStrokeWidthListener() {
                        @Override
                        public void onWidthSelected(int sizeInDp) {
                            // Converts the chosen dp back to pixels; the int cast truncates, e.g.
                            // 3 dp at density 1.5 gives 4.5 and then 4 px.
                            int pixels = (int) (MemeCreatorActivity.this.getResources().getDisplayMetrics().density * sizeInDp);
                            outline.setOutlineSize(pixels);
                            outline.invalidate();
                        }
                    });
                    dialog.show();
                }
            }
        });

        strokeOptions.findViewById(R.id.strokeColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the live selection and the OK button apply the same color, so the color is
                // already on the text before OK; Cancel only closes the dialog and keeps whatever
                // color was last picked.
                ColorDialogBuilder.with(MemeCreatorActivity.this)
                        .setTitle(MemeCreatorActivity.this.getString(R.string.choose_color))
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)

                        .density(12)
                        .setOnColorSelectedListener(new ColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                                TextViewOutline view = (TextViewOutline) selectedItem.childView;
                                view.setOutlineColor(selectedColor);
                                view.invalidate();
                            }
                        })
                        .setPositiveButton(R.string.ok, new ColorConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                                TextViewOutline view = (TextViewOutline) selectedItem.childView;
                                view.setOutlineColor(selectedColor);
                                view.invalidate();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();

            }
        });

        // getIntExtra falls back to 0, the camera, only if the extra holds a non-int value, since
        // hasExtra has already confirmed it is present.
        if (getIntent().hasExtra("pick_image_from")) {
            pickImage(getIntent().getIntExtra("pick_image_from", 0));
        }
    }

    /**
     * Every tab inflates the same row layout with its own icon and label and stores its ToolType
     * as the tag, which the selection listener reads back.
     */
    public final void setupToolTabs() {
        LayoutInflater inflater = LayoutInflater.from(this);

        TabLayout.Tab brush = toolTabs.newTab();
        View brushView = inflater.inflate(R.layout.row_editing_tools, null);
        ((ImageView) brushView.findViewById(R.id.imgToolIcon)).setImageResource(R.drawable.ic_brush);
        ((TextView) brushView.findViewById(R.id.txtTool)).setText(getString(R.string.label_brush));
        brush.setTag(ToolType.BRUSH);
        brush.setCustomView(brushView);
        // TabLayout selects the first tab added to an empty layout, but the listener is attached
        // later, so that first selection never reaches onToolSelected and brush mode starts only
        // when the tab is tapped.
        toolTabs.addTab(brush);

        TabLayout.Tab text = toolTabs.newTab();
        View textView = inflater.inflate(R.layout.row_editing_tools, null);
        ((ImageView) textView.findViewById(R.id.imgToolIcon)).setImageResource(R.drawable.ic_text);
        ((TextView) textView.findViewById(R.id.txtTool)).setText("Text");
        text.setTag(ToolType.TEXT);
        text.setCustomView(textView);

        toolTabs.addTab(text);

        TabLayout.Tab filter = toolTabs.newTab();
        View filterView = inflater.inflate(R.layout.row_editing_tools, null);
        ((ImageView) filterView.findViewById(R.id.imgToolIcon)).setImageResource(R.drawable.ic_photo_filter);
        ((TextView) filterView.findViewById(R.id.txtTool)).setText("Filter");
        filter.setTag(ToolType.FILTER);
        filter.setCustomView(filterView);
        toolTabs.addTab(filter);

        TabLayout.Tab emojis = toolTabs.newTab();
        View emoji = inflater.inflate(R.layout.row_editing_tools, null);
        ((ImageView) emoji.findViewById(R.id.imgToolIcon)).setImageResource(R.drawable.ic_insert_emoticon);
        ((TextView) emoji.findViewById(R.id.txtTool)).setText("Emoji");
        emojis.setTag(ToolType.EMOJI);
        emojis.setCustomView(emoji);
        toolTabs.addTab(emojis);

        TabLayout.Tab stickers = toolTabs.newTab();
        View stickerView = inflater.inflate(R.layout.row_editing_tools, null);
        ((ImageView) stickerView.findViewById(R.id.imgToolIcon)).setImageResource(R.drawable.ic_sticker);
        ((TextView) stickerView.findViewById(R.id.txtTool)).setText("Sticker");
        stickers.setTag(ToolType.STICKER);
        stickers.setCustomView(stickerView);
        toolTabs.addTab(stickers);

        // Selected and reselected both forward the tab's tool to onToolSelected. Unselected does nothing.
        toolTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ToolType tool = (ToolType) tab.getTag();
                onToolSelected(tool);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ToolType tool = (ToolType) tab.getTag();
                onToolSelected(tool);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    public final void setFilterVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE so the strip frees its layout space; onBackPressed
        // checks this visibility to decide what back does.
        filterRecycler.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 0 picks from the camera, 1 from the gallery
    public final void pickImage(int from) {

        // Any value other than 0 or 1 starts nothing.
        switch (from) {
            case 0:
                // No output file is passed, so the camera returns only a small bitmap in the
                // "data" extra, which the 52 branch reads.
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(i, 52);
                break;

            case 1:
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser result comes back through onActivityResult under request code 53.
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 53);
                break;
        }
    }

    @Override
    public void onBrushSizeChanged(int sizeInDp) {
        photoEditor.setBrushSize(sizeInDp);
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {

        // Posts the insert to the main-thread handler; any exception from addImage is only printed
        // and the user sees nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    photoEditor.addImage(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onOpacityChanged(int opacity) {
        photoEditor.setOpacity(opacity);
    }

    /**
     * Places two placeholder captions in the same bundled font and white color, centered near the
     * top and bottom edges; onEditTextChange treats the placeholder string as empty text.
     */
    public final void addDefaultTexts() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AmericanCaptain-MdEY.otf");

        RelativeLayout.LayoutParams topTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        topTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Converts 30 dp into pixels for the current display, e.g. 60 px at density 2; the bottom
        // caption uses 28 dp the same way.
        topTextLayout.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics());
        TextStyle styleBuilder = new TextStyle();
        styleBuilder.setFontPath("fonts/AmericanCaptain-MdEY.otf");
        styleBuilder.setTypeface(typeface);
        styleBuilder.setTextColor(Color.WHITE);
        styleBuilder.setTextSize(30f);

        photoEditor.addTextAt(getString(R.string.tap_here_to_add_text), null, styleBuilder, topTextLayout);

        RelativeLayout.LayoutParams bottomTextLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bottomTextLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomTextLayout.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, this.getResources().getDisplayMetrics());
        TextStyle styleBuilderBottom = new TextStyle();
        styleBuilderBottom.setFontPath("fonts/AmericanCaptain-MdEY.otf");
        styleBuilderBottom.setTypeface(typeface);
        styleBuilderBottom.setTextColor(Color.WHITE);
        styleBuilderBottom.setTextSize(28f);
        photoEditor.addTextAt(getString(R.string.tap_here_to_add_text), null, styleBuilderBottom, bottomTextLayout);
    }

    @Override
    public void onFilterSelected(ImageFilter filter) {
        photoEditor.setFilterEffect(filter);
    }

    public final Uri getShareUri(Uri imageUri) {
        // Reads imageUri as a file path, as set by the save success handler, and turns it into a
        // content uri under the authority packageName + ".provider" so other apps can open it.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imageUri.getPath()));
    }

    @Override
    public void onEmojiClick(String emoji) {
        photoEditor.addEmoji(emoji);
    }

    public void dismissProgress() {
        // Does nothing if showProgress was never called.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    // 52: camera, 53: gallery, 5050: all-files storage access
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 52:
                    // Existing texts, stickers and drawings are cleared before the new source is
                    // shown, and the default captions are added only after it.
                    photoEditor.clearAllViews();
                    Bitmap captured = (Bitmap) data.getExtras().get("data");
                    this.photoEditorView.getSource().setImageBitmap(captured);
                    addDefaultTexts();
                    break;
                case 53:
                    try {
                        Uri imageUri = data.getData();
                        // Loads the picked image at full size; on IOException the current picture
                        // and views stay unchanged and only a message is shown.
                        Bitmap chosen = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        photoEditor.clearAllViews();
                        this.photoEditorView.getSource().setImageBitmap(chosen);
                        addDefaultTexts();
                    } catch (IOException e) {
                        e.printStackTrace();
                        showMessage("Failed to load Image");
                    }
                    break;
                case 5050:

                    // Only R and later reach this branch through the settings screen; older
                    // versions ask under the same code through requestPermissions, whose answer
                    // goes to onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            saveImage();
                        } else {
                            Toast.makeText(MemeCreatorActivity.this, getString(R.string.unable_to_share), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Backing out of the camera or gallery closes the editor, which has no image to work
            // on; a cancelled 5050 request is ignored.
            if ((requestCode == 53) || requestCode == 52) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters: back first closes the filter strip, then asks about saving if the
        // editor reports pending edits, and only then leaves.
        if (filterRecycler.getVisibility() == View.VISIBLE) {
            setFilterVisible(false);
        } else if (!photoEditor.isCacheEmpty()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches undo, redo, save and share by view id; other ids are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgUndo:
                photoEditor.undo();
                break;

            case R.id.imgRedo:
                photoEditor.redo();
                break;

            case R.id.imgSave:
                saveImage();
                break;

            case R.id.imgShare:
                shareImage();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the handler reference once the activity is destroyed.
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    public void onAddView(EditMode mode, int count) {
    }

    @Override
    public void onStartViewChange(EditMode mode) {
    }

    @Override
    public void onViewSelected(View addedView, View hiddenView, EditMode mediaType) {
        // A null mediaType means nothing is selected any more.
        if (mediaType == null) {
            selectedItem = null;
        } else {
            selectedItem = new SelectedView(addedView, hiddenView, mediaType);
        }
        // Stroke controls show only for a selected text view and hide for every other type and for
        // deselection.
        strokeOptions.setVisibility(mediaType != null && selectedItem.viewType == EditMode.TEXT ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onEraserSizeChanged(int eraserSize) {
        photoEditor.setEraserSize(eraserSize);
    }

    @Override
    public void onStopViewChange(EditMode mode) {

    }

    public final void saveImage() {

        // The name is the current epoch milliseconds followed by .png.
        final String fileName = System.currentTimeMillis() + ".png";
        // Without storage access it is asked for under 5050, whose result handlers save again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + getPackageName())), 5050);
                return;
            }
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 5050);
            return;
        }


        // The spinner is shown before the asynchronous save, and every branch of handleSaveResult
        // dismisses it.
        showProgress("Saving...");
        fileSaveHelper.saveFile(this, fileName, (success, filePath, errorMessage, uri) -> {
            handleSaveResult(success, filePath, errorMessage, uri);
        });
    }

    /**
     * FileSaveHelper's result decides whether the editor writes the image to filePath; a failure
     * at either stage shows a message and clears pendingShare.
     */
    private void handleSaveResult(boolean success, String filePath, String errorMessage, final Uri uri) {
        if (success) {
            SaveSettings saveSettings = new SaveSettings.Builder()
                    .setClearViewsEnabled(true)
                    .setTransparencyEnabled(true)
                    .build();

            photoEditor.saveAsFile(filePath, saveSettings, new ImageEditor.OnSaveListener() {
                @Override
                public void onFailure(Exception exception) {
                    dismissProgress();
                    showMessage("Failed to save Image");
                    pendingShare = false;
                }

                @Override
                public void onSuccess(String imagePath) {
                    // Passes the saved path to ShareUtils.refreshGallery before the source is
                    // swapped.
                    ShareUtils.refreshGallery(MemeCreatorActivity.this, imagePath);
                    dismissProgress();
                    showMessage("Image Saved Successfully");

                    // Once set, shareImage takes the file-share path instead of saving again. It
                    // holds the saved file's own uri, whose path getShareUri reads as a file path.
                    // The source is replaced with the saved file.
                    imageUri = Uri.fromFile(new File(imagePath));
                    photoEditorView.getSource().setImageURI(imageUri);
                    // A save started from shareImage shares next; a plain save returns RESULT_OK
                    // and closes the editor.
                    if (pendingShare) {
                        shareImage();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                }
            });
        } else {
            dismissProgress();
            showMessage(errorMessage);
            pendingShare = false;
        }
    }

    public final void shareImage() {

        // Three paths: with no pending edits the current view is captured and shared; with edits
        // and an earlier save the saved file is shared; otherwise pendingShare is set and a save
        // runs, and its success calls this method again with imageUri set.
        if (imageUri != null || photoEditor.isCacheEmpty()) {

            pendingShare = false;
            // When the editor reports no pending edits, the picture on screen is captured and
            // written by FileSaveHelper instead of reusing a saved file.
            if (photoEditor.isCacheEmpty()) {
                // the edited image bitmap
                Bitmap composedBitmap = captureView(photoEditorView);
                showProgress(getString(R.string.preparing_file));
                fileSaveHelper.saveBitmap(this, composedBitmap, new FileSaveHelper.OnSaveResultListener() {
                    @Override
                    public void onSaveResult(boolean status, String filePath, String errorMessage, Uri fileUri) {
                        dismissProgress();
                        if (status) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");

                            // Shares the uri returned by FileSaveHelper; the read grant lets the
                            // receiving app open it.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://app-link.example");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.msg_share_image)));
                        } else {
                            Toast.makeText(MemeCreatorActivity.this, getString(R.string.unable_to_share), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");

                // Converted through getShareUri because a raw file uri cannot be passed to another
                // app.
                shareIntent.putExtra(Intent.EXTRA_STREAM, getShareUri(imageUri));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "http://app-link.example");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.msg_share_image)));
            }
        } else {
            pendingShare = true;
            saveImage();
        }
    }

    @Override
    public void onRemoveView(EditMode mode, int colorCode) {

    }

    @Override
    public void onEditTextChange(View view, String text, int colorCode, String fontPath) {

        // The placeholder caption opens as an empty field, so the user doesn't have to delete it
        // first.
        TextEditorDialog.openForEdit(this, getString(R.string.tap_here_to_add_text).equals(text) ? "" : text, colorCode, fontPath)
                .setListener(new TextEditorDialog.TextEditorListener() {
                    @Override
                    public void onDone(String inputText, int newColor, String newFontPath) {
                        TextStyle styleBuilder = new TextStyle();
                        styleBuilder.setTextColor(newColor);
                        // Without a chosen font the style carries only the color.
                        if (newFontPath != null) {
                            styleBuilder.setTypeface(Typeface.createFromAsset(getAssets(), newFontPath));
                            styleBuilder.setFontPath(newFontPath);
                        }
                        // Empty input puts the placeholder back, so a text view never ends up
                        // blank.
                        photoEditor.editText(view, TextUtils.isEmpty(inputText) ? MemeCreatorActivity.this.getString(R.string.tap_here_to_add_text) : inputText, styleBuilder);
                    }
                });
    }

    public final void showFragment(BottomSheetFragment fragment) {
        if (fragment != null) {
            // The isAdded check keeps a second tap from adding a sheet that is already showing.
            if (!fragment.isAdded()) {
                fragment.show(getSupportFragmentManager(), fragment.getTag());
            }
        }
    }

    @Override
    public void onToolSelected(ToolType tool) {
        // Any tool other than filter hides the filter strip first.
        if (tool != ToolType.FILTER) {
            filterRecycler.setVisibility(View.GONE);
        }
        switch (tool) {
            case BRUSH:
                photoEditor.setBrushDrawingMode(true);
                showFragment(brushFragment);
                break;
            case TEXT:
                // A new text is added only when the dialog reports done; its style is built the
                // same way as in onEditTextChange.
                TextEditorDialog.open(this)
                        .setListener(new TextEditorDialog.TextEditorListener() {
                            @Override
                            public void onDone(String inputText, int colorCode, String fontPath) {
                                TextStyle styleBuilder = new TextStyle();
                                styleBuilder.setTextColor(colorCode);
                                if (fontPath != null) {
                                    styleBuilder.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
                                    styleBuilder.setFontPath(fontPath);
                                }
                                photoEditor.addText(inputText, styleBuilder);
                            }
                        });
                break;
            case FILTER:
                setFilterVisible(true);
                break;
            case EMOJI:
                showFragment(emojiFragment);
                break;
            case STICKER:
                showFragment(stickerFragment);
                break;
        }
    }


    public void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so only dismissProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Save runs saveImage, whose success finishes the activity; Cancel keeps editing; Discard
     * closes without saving.
     */
    public final void showDiscardDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.msg_save_image));
        alert.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveImage();
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setNeutralButton(R.string.discard, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert.create().show();
    }

    public void showMessage(String message) {
        // Uses a Snackbar on the content view when it exists and a Toast otherwise.
        View view = findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The toolbar up arrow goes through onBackPressed, so it gets the same filter-strip
            // and discard checks.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Bitmap captureView(View view) {
        // The view must be laid out already, since a zero width or height makes createBitmap
        // throw. ARGB_8888 uses 4 bytes per pixel, e.g. about 4.7 MB for 1080 by 1080.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The background, or plain white when there is none, is drawn first so transparent areas
        // come out filled; the view's content is then drawn on top.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 5050) {
            // With both permissions granted the save is retried right away.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
                return;
            } else {

                boolean isNeverAskAgainSelected = false;
                for (String permission : permissions) {

                    // A false rationale result is taken to mean "never ask again"; if any
                    // permission gives false, the user is shown the permission dialog instead of
                    // the short denial toast.
                    boolean canAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(MemeCreatorActivity.this, permission);
                    if (canAskAgain) {

                        Log.e("denied", permission);
                    } else {
                        Log.e("set to never ask again", permission);
                        isNeverAskAgainSelected = true;
                    }

                }

                if (isNeverAskAgainSelected) {
                    ShareUtils.showPermissionDialog(this);
                } else {
                    Toast.makeText(this, getString(R.string.some_permission_denied), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
