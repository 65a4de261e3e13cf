/*
 * Tests the two weapon lists opened from Home's buttons, and provides abrirLista and tocar, which
 * GunshowTest uses to reach a weapon as a user would. abrirLista clicks a Home button and builds
 * whichever list activity the started intent names. tocar clicks a row and returns the intent that
 * click starts. The checks cover eight entries keyed in sequence, live icon bitmaps bound to each
 * row's ImageView, each tap storing the weapon number under "numero" and opening Gunshow, and
 * icons surviving a stop and restart or a second list stopping the first.
 */
package gpr.apps.ww2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListasTest {

	/** Abre la lista que abre el botón de Home, como un usuario. */
	static ActivityController<? extends PreferenceActivity> abrirLista(int boton) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(boton).performClick();
		Intent lista = shadowOf(home).getNextStartedActivity();
		// The intent's target class decides which controller to build, so callers pass only the
		// button.
		if (lista.getComponent().getClassName().equals(ListaAL.class.getName())) {
			return Robolectric.buildActivity(ListaAL.class, lista).setup();
		}
		return Robolectric.buildActivity(ListaAX.class, lista).setup();
	}

	/** Toca la entrada en la posición dada y devuelve el intent que inicia. */
	static Intent tocar(Activity lista, int posicion) {
		ListView list = (ListView) lista.findViewById(android.R.id.list);
		// No row view is passed; the position alone picks the entry.
		list.performItemClick(null, posicion, 0);
		return shadowOf(lista).getNextStartedActivity();
	}

	private void comprobarLista(int boton, Class<?> clase, int primero) {
		PreferenceActivity lista = abrirLista(boton).get();
		assertEquals(clase, lista.getClass());
		ListView list = (ListView) lista.findViewById(android.R.id.list);
		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			IconPreferenceScreen entrada = (IconPreferenceScreen) list.getAdapter().getItem(i);
			// Keys are weapon numbers: Axis row 3 has key "12".
			assertEquals(String.valueOf(primero + i), entrada.getKey());
			assertFalse(((BitmapDrawable) entrada.getIcon()).getBitmap().isRecycled());
			ImageView icono = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.icon);
			// The row's ImageView must hold the entry's own drawable, the one
			// IconPreferenceScreen.onBindView sets.
			assertSame(entrada.getIcon(), icono.getDrawable());
		}
		for (int i = 0; i < 8; i++) {
			Intent gunshow = tocar(lista, i);
			assertEquals(Gunshow.class.getName(), gunshow.getComponent().getClassName());
			// For example, tapping Axis row 0 leaves "numero" at 9.
			assertEquals(primero + i, PreferenceManager.getDefaultSharedPreferences(lista).getInt("numero", 0));
		}
	}

	@Test
	public void alliesListsEightWeaponsThatOpenGunshow() {
		comprobarLista(R.id.B_allies, ListaAL.class, 1);
	}

	@Test
	public void axisListsEightWeaponsThatOpenGunshow() {
		comprobarLista(R.id.B_axis, ListaAX.class, 9);
	}

	private void iconosVivos(Activity lista) {
		ListView list = (ListView) lista.findViewById(android.R.id.list);
		for (int i = 0; i < 8; i++) {
			IconPreferenceScreen entrada = (IconPreferenceScreen) list.getAdapter().getItem(i);
			assertFalse(((BitmapDrawable) entrada.getIcon()).getBitmap().isRecycled());
		}
	}

	@Test
	public void iconsComeBackAfterLeavingTheList() {
		for (int boton : new int[] {R.id.B_allies, R.id.B_axis}) {
			ActivityController<? extends PreferenceActivity> lista = abrirLista(boton);
			// A full leave-and-return cycle of the same list instance.
			lista.pause().stop().restart().start().resume();
			iconosVivos(lista.get());
		}
	}

	@Test
	public void secondListKeepsItsIconsWhenTheFirstStops() {
		// Dos toques seguidos del botón: la primera lista queda tapada por la segunda
		for (int boton : new int[] {R.id.B_allies, R.id.B_axis}) {
			ActivityController<? extends PreferenceActivity> primera = abrirLista(boton);
			ActivityController<? extends PreferenceActivity> segunda = abrirLista(boton);
			// Stopping the covered list must not recycle the icons the visible one still shows.
			primera.pause().stop();
			iconosVivos(segunda.get());
			segunda.pause().stop();
		}
	}
}
