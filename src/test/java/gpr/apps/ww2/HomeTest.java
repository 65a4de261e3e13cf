/*
 * Starts Home twice. The first start checks both button labels and reads the use count it left,
 * and the second must raise that count by exactly one, so the test holds whatever count earlier
 * starts stored.
 */
package gpr.apps.ww2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void startShowsBothButtonsAndCountsOneUse() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		int usos = home.getSharedPreferences("gpr.apps.ww2", Context.MODE_PRIVATE).getInt("APPIRATER_USE_COUNT", 0);
		assertEquals("Allies", ((Button) home.findViewById(R.id.B_allies)).getText().toString());
		assertEquals("Axis", ((Button) home.findViewById(R.id.B_axis)).getText().toString());

		home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals(usos + 1, home.getSharedPreferences("gpr.apps.ww2", Context.MODE_PRIVATE).getInt("APPIRATER_USE_COUNT", 0));
	}
}
