/*
 * Checks under Robolectric that StringResourceIds holds the same ids as R.string and that they
 * resolve to the app's text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renreto.smiley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringResourceIdsTest {
    @Test
    public void idsResolveToTheAppsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        // Raw ids are compared, so a wrong value fails here even if it names some other existing
        // string.
        assertEquals(R.string.app_name, StringResourceIds.app_name);
        assertEquals(R.string.abc_action_bar_home_description, StringResourceIds.abc_action_bar_home_description);
        assertEquals(R.string.abc_toolbar_collapse_description, StringResourceIds.abc_toolbar_collapse_description);
        assertEquals(R.string.search_menu_title, StringResourceIds.search_menu_title);
        assertEquals(R.string.status_bar_notification_info_overflow, StringResourceIds.status_bar_notification_info_overflow);
        assertEquals("Smiley", context.getString(StringResourceIds.app_name));
        assertEquals("Tap here to add text", context.getString(StringResourceIds.tap_here_to_add_text));
        // Compared with the text behind R's own id rather than a fixed string, so any wording of
        // the hint passes.
        assertEquals(context.getString(R.string.abc_search_hint), context.getString(StringResourceIds.abc_search_hint));
    }
}
