/*
 * Tests CustomNavigationView inside a Robolectric activity. Each test builds a fresh drawer host
 * with host() and then checks one of three things: the "more apps" grid, filled either from a
 * local MoreAppsServer or from the cached "more" preference; what tapping a grid entry starts; or
 * the first-run drawer opening and the header's version label. load() points the JVM-wide http
 * proxy properties at a chosen local port, so the request reaches either a live server or a closed
 * port. host() also sets the activity and drawer fields, which the later steps of each test read.
 */
package com.renreto.smiley.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renreto.smiley.R;

import java.net.ServerSocket;

import moreapps.MoreAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomNavigationViewTest {
    private Activity activity;
    private DrawerLayout drawer;

    /**
     * Builds a set-up activity and a CustomNavigationView whose headerLayout attribute names
     * nav_header. The view is added with START gravity so the DrawerLayout treats it as the start
     * drawer. Each call overwrites the activity and drawer fields, so after a second call they
     * refer to the newest pair.
     */
    private CustomNavigationView host() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        drawer = new DrawerLayout(activity);
        CustomNavigationView nav = new CustomNavigationView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.headerLayout, "@layout/nav_header").build());
        drawer.addView(nav, new DrawerLayout.LayoutParams(-1, -1, Gravity.START));
        activity.setContentView(drawer);
        return nav;
    }

    /** Loads the list through the proxy port; the grid's adapter once set (at most 5 s). */
    private ListAdapter load(CustomNavigationView nav, int proxyPort) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxyPort);
        nav.loadMoreApps(drawer);
        GridView grid = nav.findViewById(R.id.grid);
        // Idling the main looper lets results posted back from the background load run. Between
        // checks the loop sleeps 20 ms. After 5000 ms it stops and returns whatever adapter is
        // set, which may still be null and would then fail inside names().
        for (long end = System.currentTimeMillis() + 5000; grid.getAdapter() == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return grid.getAdapter();
    }

    /**
     * Each row view must be a TextView, and getView is called with a null convertView and a null
     * parent. Every row's text gets a trailing ';', so "One;Two;" means exactly two rows in that
     * order.
     */
    private static String names(ListAdapter a) {
        var sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(((TextView) a.getView(i, null, null)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void gridShowsServedAppsButThisOneAndCachesThem() throws Exception {
        // Port 0 lets the server pick a free port. The entry for com.renreto.smiley is this app's
        // own package, and the assertions expect it to be missing from both the grid and the
        // cache.
        var server = MoreAppsServer.start(0, "a.one=One", "com.renreto.smiley=Smiley", "b.two=Two");
        try {
            CustomNavigationView nav = host();
            // The more-apps section starts hidden and turns visible only once a list has been
            // shown.
            assertEquals(View.GONE, nav.findViewById(R.id.moreAppsLayout).getVisibility());
            assertEquals("One;Two;", names(load(nav, server.getAddress().getPort())));
            assertEquals(View.VISIBLE, nav.findViewById(R.id.moreAppsLayout).getVisibility());
            // The cache holds a JSON array of pkg/name objects in served order, with the own
            // package already filtered out.
            assertEquals("[{\"pkg\":\"a.one\",\"name\":\"One\"},{\"pkg\":\"b.two\",\"name\":\"Two\"}]",
                    PreferenceManager.getDefaultSharedPreferences(activity).getString("more", null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedRequestShowsCacheAndItemsLaunchOrOpenStore() throws Exception {
        CustomNavigationView nav = host();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("more", "[{\"pkg\":\"a.one\",\"name\":\"One\"},{\"pkg\":\"b.two\",\"name\":\"Two\"}]").commit();
        int closedPort;
        // Binding and closing an ephemeral socket yields a port on which nothing listens, so the
        // request fails and the grid must come from the cached list.
        try (var s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertEquals("One;Two;", names(load(nav, closedPort)));

        // Position 0 is a.one, which is not installed, so the click opens the market details URI
        // for that package.
        nav.onItemClick(null, null, 0, 0);
        assertEquals("market://details?id=a.one", shadowOf(activity).getNextStartedActivity().getDataString());

        // Installing b.two with a resolvable launcher activity makes the click on position 1 start
        // that activity instead of the store page.
        var pm = shadowOf(activity.getPackageManager());
        var info = new PackageInfo();
        info.packageName = "b.two";
        pm.installPackage(info);
        var ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "b.two";
        ri.activityInfo.name = "b.two.Main";
        pm.addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("b.two"), ri);
        nav.onItemClick(null, null, 1, 0);
        assertEquals("b.two.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensOnFirstRunOnlyAndHeaderShowsVersion() {
        CustomNavigationView nav = host();
        // The first header view carries a label of the form "Version " followed by the app's
        // version name.
        assertEquals("Version 1.0.1", ((TextView) nav.getHeaderView(0).findViewById(R.id.version)).getText().toString());
        // openDrawerOnFirstRun works through the drawerLayout field, which is assigned here by
        // hand.
        nav.drawerLayout = drawer;
        nav.openDrawerOnFirstRun();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The second host is a new activity, but whatever the first call recorded outlives it, so
        // this time the drawer stays closed.
        nav = host();
        nav.drawerLayout = drawer;
        nav.openDrawerOnFirstRun();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
