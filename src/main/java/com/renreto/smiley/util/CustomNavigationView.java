/*
 * Builds a navigation drawer that inflates social links and a "more apps" grid into itself and
 * shows the app version in the header. loadMoreApps stores the DrawerLayout, requests an app list
 * over HTTP, and drops this app's own package from it. It then fills the grid and saves the list
 * in default shared preferences under "more"; if the request fails, the saved list is shown
 * instead. Grid taps launch the chosen app or open its store page, social taps close the drawer
 * before opening a page, and these handlers log Flurry events. loadMoreApps must set drawerLayout
 * before any social tap or openDrawerOnFirstRun.
 */
package com.renreto.smiley.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.material.navigation.NavigationView;
import com.renreto.smiley.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonArrayCallback;
import unnamed.MoreAppsAdapter;
import unnamed.RequestError;
import unnamed.RequestPriority;
import unnamed.ShareUtils;
import unnamed.SimpleRequestWrapper;

public class CustomNavigationView extends NavigationView implements AdapterView.OnItemClickListener {

    /**
     * Null until loadMoreApps runs; the social click handlers and openDrawerOnFirstRun dereference
     * it.
     */
    public DrawerLayout drawerLayout;
    /**
     * Null until a response arrives or the cached list loads; while it is null, onItemClick does
     * nothing.
     */
    public MoreAppsAdapter adapter;

    public CustomNavigationView(Context context) {
        super(context);
        inflateViews();
    }

    public CustomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public CustomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    /**
     * Tries the Facebook app first, using the link from getFacebookUrl pinned to that package. If
     * no activity handles it, the same page opens in any browser.
     */
    private void facebook(View v) {
        drawerLayout.closeDrawer(GravityCompat.START);
        try {
            Intent goFB = new Intent(Intent.ACTION_VIEW);
            goFB.setData(Uri.parse(getFacebookUrl(getContext(), "examplepage")));
            goFB.setPackage("com.facebook.katana");
            getContext().startActivity(goFB);
        } catch (ActivityNotFoundException nf) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/")));
        }
        FlurryAgent.logEvent("NAV_FACEBOOK_CLICKED", true);
    }

    private void gplus(View v) {
        drawerLayout.closeDrawer(GravityCompat.START);
        try {
            // ActivityNotFoundException is swallowed, so the event below is still logged when no
            // app handles the link.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/100000000000000000000")));
        } catch (ActivityNotFoundException e) {


        }
        FlurryAgent.logEvent("NAV_GPLUS_CLICKED", true);
    }

    private void twitter(View v) {
        drawerLayout.closeDrawer(GravityCompat.START);
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleStudio")));
        } catch (ActivityNotFoundException e) {
        }
        FlurryAgent.logEvent("NAV_TWITTER_CLICKED", true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapter != null) {
            JSONObject jsonObject = (JSONObject) adapter.getItem(i);
            String pkgName = jsonObject.optString("pkg");
            {
                HashMap<String, String> event = new HashMap<>();
                event.put("NAV_MORE_APSS_ITEM_CLICKED", pkgName);
                FlurryAgent.logEvent("NAV_MORE_APSS_ITEM_CLICKED", event);
            }
            // The || short-circuits, so launchApp is tried only for installed packages. The store
            // page opens when the package is missing or launchApp returns false.
            if (!ShareUtils.isPackageInstalled(pkgName, getContext()) || !ShareUtils.launchApp(getContext(), pkgName)) {
                ShareUtils.openInMarket(getContext(), jsonObject.optString("pkg", pkgName));

            }
        }
    }

    public String getFacebookUrl(Context context, String pageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // newer Facebook app versions open pages through the facewebmodal link
            if (packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + "https://www.facebook.com/" + pageName + "/";
            }
            return "fb://page/" + pageName;
        } catch (PackageManager.NameNotFoundException e) {
            return "https://www.facebook.com/" + pageName + "/";
        }
    }

    /**
     * Every constructor calls this, so moreapps is inflated into this view during construction.
     * The facebook, twitter and gplus views must be in that layout, because their findViewById
     * results are used without a null check.
     */
    public final void inflateViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.moreapps, this);
        findViewById(R.id.facebook).setOnClickListener(this::facebook);
        findViewById(R.id.twitter).setOnClickListener(this::twitter);
        findViewById(R.id.gplus).setOnClickListener(this::gplus);

        // The version label is filled only when a header exists and its R.id.version view is a
        // TextView.
        View v = getHeaderView(0);
        if (v != null) {
            View vv = v.findViewById(R.id.version);
            if (vv != null) {
                if (vv instanceof TextView) {
                    ((TextView) vv).setText(String.format("%s %s", getContext().getString(R.string.app_version), CustomNavigationView.getVersionName(getContext())));
                }
            }
        }

    }

    /**
     * Defaults to true, so a fresh install with no stored flag counts as the first run.
     */
    public boolean isFirstTime() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isFirstTime", true);
    }

    public boolean hasAdapter() {
        return adapter != null;
    }

    public void loadMoreApps(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // The millisecond timestamp makes every request URL unique, so no HTTP cache can serve an
        // earlier list.
        SimpleRequestWrapper.create("http://apps.example/adlist.php?time=" + System.currentTimeMillis()).setTag("").setPriority(RequestPriority.MEDIUM).build()
                .getAsJsonArray(new JsonArrayCallback() {
                    @Override
                    public void onError(RequestError error) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                        // A cached list exists only after an earlier successful response; without
                        // one, a failed request leaves the layout as it was.
                        if (sp.contains("more")) {
                            try {
                                JSONArray jsonArray = new JSONArray(sp.getString("more", "[]"));
                                View l = findViewById(R.id.moreAppsLayout);
                                l.setVisibility(VISIBLE);
                                GridView moreAppsGrid;
                                moreAppsGrid = l.findViewById(R.id.grid);
                                adapter = new MoreAppsAdapter(getContext(), jsonArray);
                                moreAppsGrid.setAdapter(adapter);
                                moreAppsGrid.setOnItemClickListener(CustomNavigationView.this);
                            } catch (Exception ignore) {
                            }
                        }
                    }

                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // Copies every entry whose "pkg" differs from this app's package name. If
                        // an entry is not an object, optJSONObject returns null and the exception
                        // is caught before jsonArray is replaced, so the unfiltered array is
                        // shown.
                        JSONArray ja = new JSONArray();
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String pkg = jsonArray.optJSONObject(i).optString("pkg");
                                if (!pkg.equals(getContext().getPackageName()))
                                    ja.put(jsonArray.optJSONObject(i));
                            }
                            jsonArray = ja;
                        } catch (Exception ignore) {

                        }
                        View l = findViewById(R.id.moreAppsLayout);
                        l.setVisibility(VISIBLE);
                        GridView moreAppsGrid = l.findViewById(R.id.grid);
                        adapter = new MoreAppsAdapter(getContext(), jsonArray);
                        moreAppsGrid.setAdapter(adapter);
                        moreAppsGrid.setOnItemClickListener(CustomNavigationView.this);
                        // Saves the filtered list so onError can show it on a later failed
                        // request.
                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                .edit().putString("more", jsonArray.toString()).apply();
                    }
                });
    }

    public static String getVersionName(Context context) {
        String version = "0.0.0.0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * The flag is stored before opening, so the drawer opens on one run only.
     */
    public void openDrawerOnFirstRun() {
        if (isFirstTime()) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("isFirstTime", false).apply();
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
