/*
 * Prints Home's title and then the text of each shown TextView in its window, walking the view
 * tree depth first; it asserts nothing.
 */
package gpr.apps.ww2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Arranca Home, la actividad de lanzamiento, en Robolectric e imprime lo que muestra su pantalla:
 * mvn test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {
	@Test
	public void start() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		System.out.println("== " + home.getTitle());
		imprimir(home.getWindow().getDecorView(), "");
	}

	private static void imprimir(View v, String sangria) {
		// isShown is false when the view or any of its ancestors is not visible, so hidden text is
		// skipped.
		if (v instanceof TextView && v.isShown()) {
			System.out.println(sangria + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// The prefix is passed on unchanged, so every printed line carries the same one.
				imprimir(((ViewGroup) v).getChildAt(i), sangria);
			}
		}
	}
}
