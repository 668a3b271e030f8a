/*
 * Checks the daily shake-for-ticket flow. A forged accelerometer event sent through Robolectric's
 * sensor manager makes ShakeGetTicketActivity open the success screen: a ticket worth 1 to 5,
 * valid for seven days, and a coupon count of 2 on the me page. A second shake on the same day
 * only gives a toast.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;

import com.ixdavo.R;

public class ShakeForTicketTest extends LoggedInTest {

	@Test
	public void oneTicketADayByShaking() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the shake screen opens, so that screen can find it
		// when it starts.
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity me = me();
		((ListView) me.findViewById(R.id.myself_listView)).performItemClick(null, 3, 3);
		ShakeGetTicketActivity shake = next(me, ShakeGetTicketActivity.class);
		Runnable shakeThePhone = () -> shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 30f, 8f, 9.8f }).setTimestamp(1).build());

		shakeThePhone.run();
		waitFor(() -> shadowOf(shake).peekNextStartedActivity() != null);
		GetTicketSuccessActivity success = next(shake, GetTicketSuccessActivity.class);
		assertTrue(text(success, R.id.myparkticket_item_monery).matches("[1-5]"));
		assertEquals("有效时间至：" + LocalDate.now().plusDays(7), text(success, R.id.myparkticket_item_deadline));
		waitFor(() -> text(me, R.id.myself_couponsnum).equals("2"));

		// Returning to the shake screen lets the second event reach its listener.
		comeBack(shake);
		shakeThePhone.run();
		waitFor(() -> "今天已经摇过了，明天再来吧".equals(toast()));
	}
}
