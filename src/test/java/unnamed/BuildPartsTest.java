/*
 * Small checks of separate building blocks. They cover CustomViewPager's paging switch,
 * ProviderRegistry lookup by assignable type, the Glide cross-fade factory, statement reuse in a
 * Room insertion adapter, and interstitial config helpers that return what the ad API builds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.room.Database;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;
import com.bumptech.glide.request.transition.NoTransition;
import com.facebook.ads.internal.api.InterstitialAdApi;
import com.renreto.smiley.CustomViewPager;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildPartsTest {
    @Test
    public void pagerPassesSwipesOnlyWithPagingOn() {
        CustomViewPager pager = new CustomViewPager(RuntimeEnvironment.getApplication(), null);
        // A two-page adapter gives the pager something to swipe between.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object o) { return view == o; }
            public Object instantiateItem(ViewGroup c, int i) { View v = new View(c.getContext()); c.addView(v); return v; }
        });
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        pager.setPagingEnabled(false);
        // With paging off, the pager neither consumes nor intercepts the down event.
        assertTrue(!pager.onTouchEvent(down) && !pager.onInterceptTouchEvent(down));
        pager.setPagingEnabled(true);
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void registryGivesFirstAssignableEntry() {
        ProviderRegistry registry = new ProviderRegistry();
        Loader<Number> numbers = new Loader<Number>() { };
        Loader<Integer> integers = new Loader<Integer>() { };
        registry.register(Number.class, numbers);
        registry.register(Integer.class, integers);
        // Integer is assignable to Number, so the entry registered first wins over the exact
        // Integer entry. A type with no entry gives null.
        assertSame(numbers, registry.findProvider(Integer.class));
        assertNull(registry.findProvider(String.class));
    }

    @Test
    public void crossFadeOnlyOffTheMemoryCacheAndShared() {
        DrawableCrossFadeTransitionFactory factory = new DrawableCrossFadeTransitionFactory.Builder().build();
        // Images from the memory cache get no transition. Other sources get a cross-fade, and one
        // shared instance is returned whether or not the resource is the first.
        assertSame(NoTransition.get(), factory.build(DataSource.MEMORY_CACHE, true));
        assertTrue(factory.build(DataSource.REMOTE, true) instanceof DrawableCrossFadeTransition);
        assertSame(factory.build(DataSource.REMOTE, true), factory.build(DataSource.DATA_DISK_CACHE, false));
    }

    @Entity
    public static class Row {
        @PrimaryKey
        public int id;
    }

    @Database(entities = Row.class, version = 1, exportSchema = false)
    public abstract static class Db extends RoomDatabase {
    }

    @Test
    public void insertionAdapterInsertsAndAlwaysReleases() {
        // Room refuses queries on the main thread unless this is allowed, and the test runs on the
        // main thread.
        Db db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), Db.class).allowMainThreadQueries().build();
        AbstractInsertionAdapter<Integer> adapter = new AbstractInsertionAdapter<Integer>(db) {
            public String createQuery() { return "INSERT INTO Row (id) VALUES (?)"; }
            public void bind(SupportSQLiteStatement statement, Integer id) {
                if (id < 0) throw new IllegalArgumentException();
                statement.bindLong(1, id);
            }
        };
        adapter.insert(7);
        try {
            // bind rejects negative ids, and the exception must reach the caller. The acquire
            // checks below then show that the statement was still released.
            adapter.insert(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // After a release, acquire hands back the same cached statement; a second acquire while
        // that one is held gets a new statement.
        SupportSQLiteStatement first = adapter.acquire();
        adapter.release(first);
        assertSame(first, adapter.acquire());
        assertNotSame(first, adapter.acquire());
        assertEquals(1, db.query("SELECT id FROM Row WHERE id = ?", new Object[]{7}).getCount());
    }

    @Test
    public void interstitialConfigsComeFromTheAdApi() {
        ClassLoader loader = getClass().getClassLoader();
        Map<String, Object> made = new HashMap<>();
        // Every call on the proxy API creates a proxy of the method's return type whose methods
        // all return null. It records that object under the method name and returns it, so the
        // helpers' results can be compared by identity.
        InterstitialAdApi api = (InterstitialAdApi) Proxy.newProxyInstance(loader, new Class<?>[]{InterstitialAdApi.class}, (proxy, method, args) -> {
            Object builder = Proxy.newProxyInstance(loader, new Class<?>[]{method.getReturnType()}, (p, m, a) -> null);
            made.put(method.getName(), builder);
            return builder;
        });
        Object load = InterstitialAdConfigKt.buildLoadAdConfig(api), show = InterstitialAdConfigKt.buildShowAdConfig(api);
        assertSame(made.get("buildLoadAdConfig"), load);
        assertSame(made.get("buildShowAdConfig"), show);
    }
}
