/*
 * Tests the weapon screen Gunshow, reached the way a user reaches it: through Home, a list and a
 * tap on an entry. It is then driven with raw touch events on the fire button, clicks, menu items
 * and fake accelerometer readings. Timed behaviour such as automatic fire, delayed vibration and
 * blast or reload locks is run by advancing the main looper's clock with esperar. Results are read
 * from shadows: SoundPool playbacks per raw resource, the vibrator's last duration and the bullets
 * label.
 */
package gpr.apps.ww2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GunshowTest {
	//Ids de los menús de Gunshow
	private static final int PREF = 2;
	private static final int MORE = 3;

	private Gunshow gunshow;
	private Sensor acelerometro;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// Registered on the application's sensor manager before any screen opens, so the shadow
		// manager has an accelerometer to hand out and agitar's events reach its listeners.
		acelerometro = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(acelerometro);
	}

	/** Abre el arma desde su entrada en la lista, como un usuario. */
	private void abrir(int numero) {
		// Weapons 1 to 8 sit on the Allies list and 9 to 16 on the Axis list. For example, weapon
		// 10 opens Axis and taps position (10 - 1) % 8 = 1.
		int boton = numero <= 8 ? R.id.B_allies : R.id.B_axis;
		Intent intent = ListasTest.tocar(ListasTest.abrirLista(boton).get(), (numero - 1) % 8);
		gunshow = Robolectric.buildActivity(Gunshow.class, intent).setup().get();
	}

	private void pulsar() {
		// Press and release are sent as separate touch events at (0, 0), not as performClick, so a
		// test can hold the button while the clock runs.
		gunshow.findViewById(R.id.B_G).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private void soltar() {
		gunshow.findViewById(R.id.B_G).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private void disparar() {
		pulsar();
		soltar();
	}

	private static void esperar(long ms) {
		// Moves the main looper's clock forward by ms and runs everything that falls due in that
		// span; 0 just runs what is already pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String balas() {
		return ((TextView) gunshow.findViewById(R.id.textoBalas)).getText().toString();
	}

	private int veces(int sonido) {
		// soundPool is read from Gunshow's private field; playbacks are counted per raw resource
		// id.
		SoundPool pool = ReflectionHelpers.getField(gunshow, "soundPool");
		return shadowOf(pool).getResourcePlaybacks(sonido).size();
	}

	private long vibracion() {
		// Duration of the latest vibration request; 0 while none has been made.
		return shadowOf((Vibrator) gunshow.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	private void agitar() {
		ShadowSensorManager sensores = shadowOf((SensorManager) gunshow.getSystemService(Context.SENSOR_SERVICE));
		// In ShakeEventListener the first reading only records gravity as the previous value. The
		// x steps are then +15, -30, +30, -30, +15. Three reversals fall at 100, 150 and 200 ms,
		// all under the 300 ms pause, which reaches the three changes needed, so one call gives
		// one shake.
		float[][] lecturas = {{0, 0, 9.8f}, {15, 0, 9.8f}, {-15, 0, 9.8f}, {15, 0, 9.8f}, {-15, 0, 9.8f}, {0, 0, 9.8f}};
		for (int i = 0; i < lecturas.length; i++) {
			// Timestamps are in nanoseconds: 50,000,000 ns puts readings 50 ms apart, starting
			// again at 0 on every call.
			sensores.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acelerometro)
					.setValues(lecturas[i]).setTimestamp(i * 50_000_000L).build());
		}
	}

	@Test
	public void weaponScreenShowsItsMagazineAndCrosshair() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Starting from silence shows that opening the screen itself set the music stream to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		abrir(3);
		assertEquals("Bullets 30/30", balas());
		assertEquals(View.VISIBLE, gunshow.findViewById(R.id.V3).getVisibility());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A full magazine leaves nothing to reload.
		assertFalse(gunshow.findViewById(R.id.B_R).isEnabled());
		// Weapons 1, 8, 9 and 16 show no ammunition count and hide V3.
		for (int explosivo : new int[] {1, 8, 9, 16}) {
			abrir(explosivo);
			assertEquals("Bullets 0/0", balas());
			assertEquals(View.INVISIBLE, gunshow.findViewById(R.id.V3).getVisibility());
		}
	}

	@Test
	public void secondScreenKeepsItsBackgroundWhenTheFirstStops() {
		// Position 2 on the Allies list is weapon 3. Two screens for it run at once, and stopping
		// the first must leave the second's background bitmap usable.
		Intent intent = ListasTest.tocar(ListasTest.abrirLista(R.id.B_allies).get(), 2);
		ActivityController<Gunshow> primera = Robolectric.buildActivity(Gunshow.class, intent).setup();
		ActivityController<Gunshow> segunda = Robolectric.buildActivity(Gunshow.class, intent).setup();
		primera.pause().stop();
		BitmapDrawable fondo = (BitmapDrawable) segunda.get().findViewById(R.id.Gun).getBackground();
		assertFalse(fondo.getBitmap().isRecycled());
		segunda.pause().stop();
	}

	@Test
	public void singleShotFiresOncePerPress() {
		abrir(2);
		pulsar();
		// Holding weapon 2 for a full second still gives one shot, one 50 ms vibration and one
		// round spent, 7 to 6.
		esperar(1000);
		soltar();
		assertEquals(1, veces(R.raw.tal1));
		assertEquals(50, vibracion());
		assertEquals("Bullets 6/7", balas());
		assertTrue(gunshow.findViewById(R.id.B_R).isEnabled());
	}

	@Test
	public void automaticFireWhileHeld() {
		abrir(3);
		pulsar();
		// Weapon 3 held for 450 ms fires six times, 30 down to 24, and the extra second after
		// release adds none.
		esperar(450);
		soltar();
		assertEquals(6, veces(R.raw.tal2));
		assertEquals("Bullets 24/30", balas());
		esperar(1000);
		assertEquals(6, veces(R.raw.tal2));
	}

	@Test
	public void explosivesBlastOnceUntilTheLockFrees() {
		abrir(16);
		disparar();
		// Weapon 16's sound plays at once but its 1000 ms vibration only arrives after 1.6 s.
		// Presses at 1.6 s and 3.6 s are ignored, and one at 4.6 s blasts again.
		assertEquals(1, veces(R.raw.tax7));
		assertEquals(0, vibracion());
		esperar(1600);
		assertEquals(1000, vibracion());
		disparar();
		esperar(2000);
		disparar();
		assertEquals(1, veces(R.raw.tax7));
		esperar(1000);
		disparar();
		assertEquals(2, veces(R.raw.tax7));

		abrir(1);
		disparar();
		assertEquals(1, veces(R.raw.tal0));
		// Weapon 1 vibrates 700 ms at once, ignores a press one second later and accepts one 2.6 s
		// after the first.
		assertEquals(700, vibracion());
		esperar(1000);
		disparar();
		assertEquals(1, veces(R.raw.tal0));
		esperar(1600);
		disparar();
		assertEquals(2, veces(R.raw.tal0));
	}

	@Test
	public void reloadLocksTheWeaponThenRefills() {
		abrir(10);
		disparar();
		disparar();
		// Weapon 10 has eight rounds; two shots leave 6. Reload plays rax1 and disables both
		// buttons, so the shot below changes nothing until the 1.5 s wait refills to 8.
		gunshow.findViewById(R.id.B_R).performClick();
		assertEquals(1, veces(R.raw.rax1));
		assertFalse(gunshow.findViewById(R.id.B_G).isEnabled());
		assertFalse(gunshow.findViewById(R.id.B_R).isEnabled());
		disparar();
		assertEquals("Bullets 6/8", balas());
		esperar(1500);
		assertTrue(gunshow.findViewById(R.id.B_G).isEnabled());
		assertEquals("Bullets 8/8", balas());
		disparar();
		assertEquals("Bullets 7/8", balas());
	}

	@Test
	public void lastRoundClinksAndEmptyMagazinePlaysTheClip() {
		abrir(5);
		// Weapon 5 holds eight rounds: seven shots play tal4 with no clink, and the eighth plays
		// clink and empties the magazine. The next press plays sb and spends nothing.
		for (int i = 0; i < 7; i++) {
			disparar();
		}
		assertEquals(7, veces(R.raw.tal4));
		assertEquals(0, veces(R.raw.clink));
		disparar();
		assertEquals(1, veces(R.raw.clink));
		assertEquals("Bullets 0/8", balas());
		disparar();
		assertEquals(1, veces(R.raw.sb));
		assertEquals("Bullets 0/8", balas());
	}

	@Test
	public void settingsDialogStoresEachToggle() {
		abrir(2);
		shadowOf(gunshow).clickMenuItem(PREF);
		// Runs pending main-thread work so the dialog opened from the menu is showing.
		esperar(0);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(gunshow);
		// Item 0 stores vibrate as 1, and a shot then makes no vibration; a second click stores 0,
		// and shots vibrate 50 ms again. Item 1 stores mover as false.
		shadowOf(dialogo).clickOnItem(0);
		assertEquals(1, prefs.getInt("vibrate", 0));
		disparar();
		assertEquals(0, vibracion());
		shadowOf(dialogo).clickOnItem(1);
		assertFalse(prefs.getBoolean("mover", true));
		shadowOf(dialogo).clickOnItem(0);
		assertEquals(0, prefs.getInt("vibrate", 1));
		disparar();
		assertEquals(50, vibracion());
	}

	@Test
	public void moreOpensTheStoreSearch() {
		abrir(2);
		shadowOf(gunshow).clickMenuItem(MORE);
		Intent more = shadowOf(gunshow).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// The search query is URL-encoded: %22 is a double quote and %20 a space.
		assertEquals("market://search?q=pub:%22Sample%20Studio%22", more.getDataString());
	}

	@Test
	public void shakeFiresOnlyWhenShakeToFireIsOn() {
		abrir(2);
		agitar();
		// Weapon 2 fires one shot from one shake, and weapon 9 plays its blast once.
		assertEquals(1, veces(R.raw.tal1));
		assertEquals("Bullets 6/7", balas());

		abrir(9);
		agitar();
		assertEquals(1, veces(R.raw.tax0));

		shadowOf(gunshow).clickMenuItem(PREF);
		esperar(0);
		// Item 1 is the mover toggle checked in settingsDialogStoresEachToggle. After it, neither
		// shake plays tax0 again, even with three seconds of timed work run between them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		agitar();
		esperar(3000);
		agitar();
		assertEquals(1, veces(R.raw.tax0));
	}
}
