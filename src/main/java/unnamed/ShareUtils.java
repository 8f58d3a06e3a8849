/*
 * Static helpers for sharing and device tasks. The share path runs from shareWithProgress through
 * a ShareTask thread to ShowChooserRunnable on the UI thread, which calls getShareIntent;
 * createShareIntent then writes the content to a fresh file in the share directory and wraps it in
 * a FileProvider URI. A second group keeps a JSON array of shared images, objects with name and
 * path, in meme/content.json under the app's files directory, always loading, changing and writing
 * back the whole array. The rest covers network, package and service checks, opening the store,
 * locale changes, the permission prompt and gallery scans.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.renreto.smiley.R;
import com.renreto.smiley.fragment.MemeModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareUtils {

    /**
     * The progress dialog is handed to the task, and ShowChooserRunnable or ShareTask's failure
     * path dismisses it later.
     */
    public static void shareWithProgress(Activity context, String packageName, Object content, boolean isMultiple) {
        final String title = "Processing...";
        ProgressDialog progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(title);
        // On a finishing activity the dialog is not shown, and the later isShowing checks then
        // skip the dismiss.
        if (!context.isFinishing()) {
            progressDialog.show();
        }

        // creating task instance which will be run in background
        ShareTask task = new ShareTask(context, progressDialog, content, isMultiple, packageName);

        // creating and running background thread
        Thread shareMemeThread = new Thread(task);
        // The thread only posts back to the UI thread, so the file writing in createShareIntent
        // also runs on the UI thread.
        shareMemeThread.start();
    }

    public static void showHeartAnimation(Activity _context, View view) {
        // Emits a single burst of heart particles from the given view, each fading its alpha from
        // 255 to 0.
        new ParticleSystem(_context, 50, R.drawable.heart, 1000L)
                .setSpeedRange(0.01f, 0.05f)
                .addModifier(new AlphaModifier(255, 0, 800L, 1000L))
                .oneShot(view, 50);
    }

    public static void showPermissionDialog(Activity context) {
        new AlertDialog.Builder(context)
                .setTitle("Permissions Required")
                .setMessage("You have forcefully denied some of the required permissions for this action. " +
                        "Please open settings, go to permissions and allow them.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds a "package:" URI for this app, which opens the system details
                        // page where its permissions can be changed.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Changes the JVM default locale and the given context's resources, and stores only the
     * language code, so Locale("pt", "BR") is saved as "pt".
     */
    public static void setAppLocale(Context context, Locale locale) {
        // change locale for the current context;
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        // mark locale choice in shared preferences
        context.getSharedPreferences("lang", Context.MODE_PRIVATE)
                .edit()
                .putString("lang", locale.getLanguage())
                .apply();
    }


    /**
     * A linear scan over the stored "path" values; a null path never matches, because
     * String.equals(null) is false.
     */
    public static boolean containsPath(JSONArray sharedMemes, String path) {
        int length = sharedMemes.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = sharedMemes.optJSONObject(i);
            String _path = jsonObject.optString("path");
            if (_path.equals(path)) return true;
        }
        return false;
    }

    /**
     * Duplicates are checked by path before anything is added. A path "/a/b/c.gif" is stored as
     * name "c.gif" with the full path. Any exception is swallowed, and the file then keeps its
     * earlier contents.
     */
    public static void addMemeToList(Activity _context, String path) {
        JSONArray sharedMemes = ShareUtils.loadMemeList(_context);
        if (!ShareUtils.containsPath(sharedMemes, path)) {
            try {
                String name = new File(path).getName();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", name);
                // putOpt leaves the key out when path is null.
                jsonObject.putOpt("path", path);
                sharedMemes.put(jsonObject);
                ShareUtils.saveMemeList(_context, sharedMemes);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only the first entry whose path matches is removed, and the file is rewritten only when one
     * was found.
     */
    public static void removeMeme(Activity _context, MemeModel model) {
        JSONArray sharedMemes = loadMemeList(_context);
        int length = sharedMemes.length();
        boolean found = false;
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = sharedMemes.optJSONObject(i);
            String _path = jsonObject.optString("path");
            if (model.path.equals(_path)) {
                sharedMemes.remove(i);
                found = true;
                break;
            }
        }
        if (found) {
            saveMemeList(_context, sharedMemes);
        }

    }

    /**
     * Overwrites content.json with the whole array as UTF-8. It returns false when the file cannot
     * be created or the write throws.
     */
    public static boolean saveMemeList(Activity activity, JSONArray array) {
        File file = new File(activity.getFilesDir(), "meme");
        if (!file.exists()) file.mkdir();
        try {

            File contentFile = new File(file, "content.json");
            boolean created = true;
            if (!contentFile.exists()) {
                created = contentFile.createNewFile();
            }
            if (created) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(contentFile)) {
                    fileOutputStream.write(array.toString().getBytes(StandardCharsets.UTF_8));
                    fileOutputStream.flush();
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true only when an active network exists and reports itself as connected; no active
     * network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                return true;
            } else activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Deletes depth-first, children before their directory, since a directory must be empty to be
     * deleted. Failed deletes are ignored, so items that cannot be deleted stay behind.
     */
    public static void deleteRecursively(File parent) {
        if (parent != null) {
            if (parent.isDirectory()) {
                File[] children = parent.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            parent.delete();
        }
    }

    /**
     * Returns files/share, created with a single mkdir because the files directory itself already
     * exists.
     */
    public static File getShareDir(Context context) {
        File dir = context.getFilesDir();
        dir = new File(dir.getAbsolutePath() + "/share/");
        if (!dir.exists())
            dir.mkdir();
        return dir;
    }

    public static void shareImage(Activity activity, MemeModel model) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        Uri fileUri = FileProvider.getUriForFile(activity, "com.renreto.smiley.provider", new File(model.path));
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.putExtra(Intent.EXTRA_TEXT, "http://app.example/share");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, activity.getString(R.string.msg_share_image));
        // The read grant goes on both the inner intent and the chooser, so the app picked from the
        // chooser can open the URI.
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        chooser.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivity(chooser);
    }

    public static void shareText(Activity activity, String text) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(sharingIntent, null));
    }


    /**
     * The same layout as saveMemeList. A missing file is created empty and reads as an empty
     * array, and any read or parse error also gives an empty array, which the next save writes
     * over.
     */
    public static JSONArray loadMemeList(Activity activity) {
        File file = new File(activity.getFilesDir(), "meme");
        if (!file.exists()) file.mkdir();
        try {
            boolean created = true;
            File contentFile = new File(file, "content.json");
            if (!contentFile.exists()) {
                created = contentFile.createNewFile();
            }
            if (created) {
                byte[] bytes;
                try (FileInputStream fileInputStream = new FileInputStream(contentFile)) {
                    bytes = new byte[fileInputStream.available()];
                    fileInputStream.read(bytes);
                }
                String json = new String(bytes, "UTF-8");
                if (json.length() > 0) {
                    return new JSONArray(json);
                } else {
                    return new JSONArray();
                }
            }
        } catch (Exception e) {
        }
        return new JSONArray();
    }

    /**
     * created an intent with content
     *
     * @param sharableObject : can be bitmap or GifDrawable
     * @return created intent
     */
    public static Intent createShareIntent(Activity context, Object sharableObject, boolean multiple) {
        Intent shareIntent = null;
        Intent intent = null;
        File root = getShareDir(context);
        if (root.exists()) {
            // The share directory is cleared on each call, so it holds only the newest share file.
            deleteRecursively(root);
        }
        root.mkdirs();
        String text = "http://app.example/share";
        try {
            // The name is the current time plus an extension: Bitmap gives .png, GifDrawable gives .gif,
            // anything else gives an empty .dat file.
            File shareFile = new File(root, System.currentTimeMillis() + (sharableObject instanceof Bitmap ? ".png" : sharableObject instanceof GifDrawable ? ".gif" : ".dat"));
            if (shareFile.exists()) {
                shareFile.delete();
            }
            // A multiple share uses ACTION_SEND_MULTIPLE, which matches the list form of
            // EXTRA_STREAM set below.
            intent = new Intent();
            if (!multiple)
                intent.setAction(Intent.ACTION_SEND);
            else
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // This general type is replaced after the file is written.
            intent.setType("*/*");
            try (FileOutputStream outputStream = new FileOutputStream(shareFile)) {
                if (sharableObject instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) sharableObject;
                    // PNG is lossless, so Bitmap.compress ignores the quality value 100 for it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } else if (sharableObject instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) sharableObject;
                    // The GIF's encoded bytes are written out unchanged instead of being encoded
                    // again from frames.
                    ByteBuffer buffer = gifDrawable.getBuffer();
                    byte[] gifContent = ByteBufferUtil.toBytes(buffer);
                    outputStream.write(gifContent);
                }

                outputStream.flush();
            }
            // Files left over are also removed by the directory wipe at the start of the next
            // call.
            shareFile.deleteOnExit();

            Uri fileUri = FileProvider.getUriForFile(context, "com.renreto.smiley.provider", shareFile);
            // FileProvider works out the type from the file extension, so .png becomes image/png,
            // .gif becomes image/gif, and .dat gets a generic binary type.
            String type = context.getContentResolver().getType(fileUri);
            intent.setType(type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A multiple share carries its stream as a list.
            if (multiple)
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Collections.singletonList(fileUri)));
            else
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent = intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when writing the file or building the URI threw; callers must check for it.
        return shareIntent;
    }

    /**
     * checks whether the given service is running or not
     *
     * @param activity  activity
     * @param svcClass  class to be checked
     * @return true if running , false otherwise
     */
    public static boolean isServiceRunning(Activity activity, Class<?> svcClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on fully qualified class names. On newer Android versions getRunningServices
        // lists only this app's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (svcClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any lookup that does not throw counts as installed; NameNotFoundException gives
            // false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            Intent appStartIntent = pm.getLaunchIntentForPackage(packageName);
            // A package with no launcher activity gives a null intent, and the method returns
            // false; any exception from startActivity also gives false.
            if (null != appStartIntent) {
                appStartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(appStartIntent);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void openInMarket(Context context, String packageName) {
        // Nets not connected
        if (!ShareUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "Please enable your data connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The store app's market scheme is tried first; if no app handles it, the store's web
            // page is opened in a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    /**
     * returns a share intent holding the given content
     *
     * @param isMultiple true then multi share intent will be created
     * @return created share intent, or null if it could not be created
     */
    public static Intent getShareIntent(Activity self, Object content, boolean isMultiple) {
        return ShareUtils.createShareIntent(self, content, isMultiple);
    }

    /**
     * Asks the media scanner to index the file, so gallery apps show it.
     */
    public static void refreshGallery(Context context, String path) {
        // Null MIME types let the scanner infer the type from the file extension, and the null
        // callback means no completion is reported.
        android.media.MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

}
