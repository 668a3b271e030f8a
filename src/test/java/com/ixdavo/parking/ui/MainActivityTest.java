package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.RadioButton;

import com.ixdavo.AppTest;
import com.ixdavo.R;

public class MainActivityTest extends AppTest {

	@Test
	public void tabsSwitch() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(R.id.main_tab_map, activity.<android.widget.RadioGroup> findViewById(R.id.main_tabs).getCheckedRadioButtonId());
		int[] tabs = { R.id.main_tab_parking, R.id.main_tab_me, R.id.main_tab_map };
		for (int tab : tabs) {
			((RadioButton) activity.findViewById(tab)).performClick();
			waitFor(() -> true);
			assertEquals(tab, activity.<android.widget.RadioGroup> findViewById(R.id.main_tabs).getCheckedRadioButtonId());
		}
	}
}
