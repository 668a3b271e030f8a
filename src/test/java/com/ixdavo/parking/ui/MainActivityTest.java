/*
 * Checks that the home screen opens on the map tab, and that clicking each tab checks its radio
 * button and leaves only that tab's fragment visible, with each fragment found under its class
 * name as tag.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Fragment;
import android.widget.RadioButton;

import com.ixdavo.AppTest;
import com.ixdavo.R;
import com.ixdavo.parking.fragment.MapModuleFragment;
import com.ixdavo.parking.fragment.MySelfFragment;
import com.ixdavo.parking.fragment.ParkingFragment;

public class MainActivityTest extends AppTest {

	@Test
	public void tabsSwitch() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(R.id.main_tab_map, activity.<android.widget.RadioGroup> findViewById(R.id.main_tabs).getCheckedRadioButtonId());
		// The order ends on the map tab, so the screen finishes back on the tab it opened with.
		int[] tabs = { R.id.main_tab_parking, R.id.main_tab_me, R.id.main_tab_map };
		Class<?>[] pages = { ParkingFragment.class, MySelfFragment.class, MapModuleFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) activity.findViewById(tabs[i])).performClick();
			waitFor(() -> true);
			assertEquals(tabs[i], activity.<android.widget.RadioGroup> findViewById(R.id.main_tabs).getCheckedRadioButtonId());
			for (Class<?> page : pages) {
				Fragment fragment = activity.getFragmentManager().findFragmentByTag(page.getName());
				// A fragment that was never added counts as hidden, so each page must be visible
				// exactly when its own tab was clicked.
				assertEquals(page == pages[i], fragment != null && fragment.isVisible());
			}
		}
	}
}
