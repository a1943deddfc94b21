/*
 * Checks a first start with no passcode saved, end to end under Robolectric. The activity opened
 * by the package's launch intent hands over to MainActivity and finishes. The home screen built
 * from that handed-over intent must show six grid entries, six named drawer entries and the
 * device-admin prompt. find() walks the view tree to reach the drawer and then its item list,
 * whose adapter gives the drawer entries' names.
 */
package com.evneza.photo.video.hider2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void launcherWithNothingSetLeadsToHomeWithGridDrawerAndAdminPrompt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start and resume, so the handover to the home screen has already
        // happened when the checks run.
        Activity launcher = Robolectric.buildActivity(PasscodeActivity.class, launch).setup().get();

        // no passcode set yet: the launcher hands over to the home screen and closes
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Built from the intent the launcher started, since Robolectric records started activities
        // but does not launch them itself.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        GridView grid = home.findViewById(R.id.gridViewHome);
        List<Object> labels = new ArrayList<>();
        // The grid adapter's items are the label strings themselves, compared here in their order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(grid.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("Hide Photo", "Hide Video", "Browser", "Remove Ads", "Cloud Data", "Purchase Plan"), labels);

        DrawerLayout drawer = find(home.getWindow().getDecorView(), DrawerLayout.class);
        assertNotNull(drawer);
        // The drawer's item list is the first RecyclerView found inside the drawer layout.
        RecyclerView slider = find(drawer, RecyclerView.class);
        FastAdapter<?> items = (FastAdapter<?>) slider.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getItemCount(); i++) {
            // Only PrimaryDrawerItem entries carry these names; any other item kind in the adapter
            // is skipped.
            if (items.getItem(i) instanceof PrimaryDrawerItem) {
                // getText(home) resolves the name against the activity's resources.
                names.add(((PrimaryDrawerItem) items.getItem(i)).getName().getText(home));
            }
        }
        assertEquals(Arrays.asList("Cloud Data", "Settings", "Browser", "Help", "Rate", "Recommend"), names);

        // the first visit asks for device administration
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The latest dialog shown is the admin prompt, and its message must be the admin_policy1
        // string.
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.admin_policy1),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Depth-first search that returns the first view of the given type, counting the start view
     * itself, or null when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
