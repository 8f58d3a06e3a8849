/*
 * Runs on the UI thread for one ShareTask. It closes the progress dialog, builds a share intent
 * from the content through ShareUtils, limits it to the requested package when that app is
 * installed, and opens a chooser. Null content or a failed intent gives a toast instead.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.renreto.smiley.R;

public class ShowChooserRunnable implements Runnable {
    public final ShareTask shareTask;

    public ShowChooserRunnable(ShareTask shareTask) {
        this.shareTask = shareTask;
    }

    @Override
    public void run() {
        // in order to launch share intent from ui thread
        if (shareTask.dialog.isShowing()) shareTask.dialog.dismiss();
        if (shareTask.content == null) {
            Toast.makeText(shareTask.activity, "bitmap is null", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = ShareUtils.getShareIntent(shareTask.activity, shareTask.content, shareTask.multiple);
        // A missing or uninstalled package leaves the intent open, so the chooser lists every app
        // that can take it.
        if (intent != null && null != shareTask.packageName && ShareUtils.isPackageInstalled(shareTask.packageName, shareTask.activity)) {
            intent.setPackage(shareTask.packageName);
        }

        if (intent != null) {
            // GifDrawable content gets the GIF chooser title. Everything else gets the image title.
            boolean isGif = shareTask.content instanceof GifDrawable;
            Intent chooser = Intent.createChooser(intent, shareTask.activity.getString(isGif ?
                    R.string.share_gif : R.string.share_image));
            shareTask.activity.startActivity(chooser);
        } else {
            Toast.makeText(shareTask.activity, "Unable to launch share", Toast.LENGTH_SHORT).show();
        }
    }
}
