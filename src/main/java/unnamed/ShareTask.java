/*
 * Carries one share's content, target package and progress dialog from
 * ShareUtils.shareWithProgress onto a background thread. Its only job there is to post a
 * ShowChooserRunnable back to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

public class ShareTask implements Runnable {
    public final boolean multiple;
    public final ProgressDialog dialog;
    public final Activity activity;
    public final Object content;
    public final String packageName;

    public ShareTask(Activity activity, ProgressDialog dialog, Object content, boolean multiple, String packageName) {
        this.activity = activity;
        this.dialog = dialog;
        this.content = content;
        this.multiple = multiple;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            activity.runOnUiThread(new ShowChooserRunnable(this));
        } catch (Exception e) {
            // Dismissing here keeps the spinner from staying up when posting fails, since
            // otherwise only the posted runnable closes it.
            if (dialog.isShowing()) dialog.dismiss();
            e.printStackTrace();
        }
    }
}
