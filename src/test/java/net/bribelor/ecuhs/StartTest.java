package net.bribelor.ecuhs;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsTheBundledCategories() {
		LessonListActivity list = App.start();
		ExpandableListView view = list.findViewById(R.id.list);
		assertEquals(3, view.getExpandableListAdapter().getGroupCount());
		App.row(view, "Animals");
		App.row(view, "Vehicles");
	}
}
