/*
 * Checks, under Robolectric, the list screen that Start.launchApp opens from the launcher entry,
 * the tap that hands a row position to StatusActivity, and how Database.getPoses picks rows by id.
 */
package com.dalteren.fatherstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Test
    public void listsTheDecodedNamesOfTheIdOneRowsAndUpGoesBack() throws Exception {
        // launchApp returns only once the list adapter is set, or after its ten-second wait, so
        // the rows read below are the loaded ones.
        ListActivity list = Start.launchApp();
        ListView listView = list.listView;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) {
            // Each row is built fresh with a null convertView, so the check sees the view and the
            // animation that getView itself sets up.
            View row = listView.getAdapter().getView(i, null, listView);
            shown.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            assertNotNull(row.getAnimation());
        }
        assertEquals(Arrays.asList(
                "My father gave me the greatest gift: he believed in me.",
                "Dad, you are my first hero and my forever friend.",
                "A father's love is quiet & strong.",
                "Behind every good kid is a great dad.",
                "No one walks taller than a father holding his child's hand."), shown);

        // The bar title must be the app name, home-as-up must be on, and pressing home must finish
        // the activity.
        ActionBar bar = list.getSupportActionBar();
        assertEquals(list.getString(R.string.app_name), bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void tappingRowNOpensTheCardAtPositionN() throws Exception {
        ListActivity list = Start.launchApp();
        list.listView.performItemClick(null, 3, 3);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check instead of passing as position zero.
        assertEquals(3, started.getIntExtra("position", -1));
    }

    @Test
    public void getPosesReturnsTheRowsWithTheGivenIdOnly() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        // The five id-one rows match the five list rows above; id seven has no rows and gives an
        // empty list rather than null.
        assertEquals(5, database.getPoses(1).size());
        List<Data> idTwo = database.getPoses(2);
        assertEquals(1, idTwo.size());
        assertEquals("A mother is the heart of the home.", idTwo.get(0).getName());
        assertTrue(database.getPoses(7).isEmpty());
    }
}
