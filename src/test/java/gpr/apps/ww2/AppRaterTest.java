/*
 * Tests the rating prompt by writing AppRater's stored state into the "gpr.apps.ww2" preferences,
 * starting Home and reading whichever dialog is showing. Every test gets a local HTTP server whose
 * handler blocks on the arrancado future. It answers 200 if that future completes with true within
 * three seconds, and 500 otherwise. arrancar completes the future only after Home's setup returns,
 * then drains the serial AsyncTask executor and the main looper, so the probe's result and any
 * dialog it leads to are in place before the test looks.
 */
package gpr.apps.ww2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * La sonda de AppRater pide http://www.google.com/, que src/test/resources/hosts lleva a esta
 * máquina; el servidor de estas pruebas contesta en 127.0.0.1:80, con 200 solo una vez que Home
 * ha arrancado: un arranque que esperase a la sonda se quedaría con un 500 y sin aviso.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	/**
	 * Milliseconds in one day, 86,400,000; 3 * DIA is three days back from now.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;

	private HttpServer servidor;
	private SharedPreferences prefs;
	private Home home;
	/**
	 * Written on the test thread and read by the server's handler thread, hence volatile.
	 */
	private volatile CompletableFuture<Boolean> arrancado;

	@Before
	public void setUp() throws Exception {
		// Un proceso nuevo: sin recordatorio en memoria
		ReflectionHelpers.setStaticField(AppRater.class, "mReminderRequestDate", null);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gpr.apps.ww2", Context.MODE_PRIVATE);
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		servidor.createContext("/", intercambio -> {
			// If nothing completes the future within three seconds, completeOnTimeout completes it
			// with false, so a probe sent before arrancar calls complete(true) gets 500; join
			// holds the server thread until then.
			boolean aTiempo = arrancado.completeOnTimeout(false, 3, TimeUnit.SECONDS).join();
			// A length of -1 sends the status with no response body.
			intercambio.sendResponseHeaders(aTiempo ? 200 : 500, -1);
			intercambio.close();
		});
		servidor.start();
	}

	@After
	public void tearDown() {
		// promptHiddenWhenAnyRuleFails stops and nulls the server itself, so it may already be
		// gone.
		if (servidor != null) {
			servidor.stop(0);
		}
	}

	/** Guarda un estado de AppRater que cumple todas las reglas en el próximo arranque. */
	private SharedPreferences.Editor listo() {
		// Returned uncommitted so a test can override one key before commit. The baseline is first
		// use three days ago, no reminder (-1), three uses, version 1, neither rated nor declined.
		return prefs.edit().putLong("APPIRATER_FIRST_USE_DATE", System.currentTimeMillis() - 3 * DIA)
				.putLong("APPIRATER_REMINDER_REQUEST_DATE", -1).putInt("APPIRATER_USE_COUNT", 3)
				.putInt("APPIRATER_CURRENT_VERSION", 1).putBoolean("APPIRATER_RATED_CURRENT_VERSION", false)
				.putBoolean("APPIRATER_DECLINED_TO_RATE", false);
	}

	/** Arranca Home, espera a la sonda y devuelve el aviso que se ve, o null. */
	private AlertDialog arrancar() {
		// Without the reset, getLatestAlertDialog could return a dialog left over from an earlier
		// start in the same test.
		ShadowAlertDialog.reset();
		// A fresh future for each start, so the handler waits for this start and not for one
		// already completed.
		arrancado = new CompletableFuture<>();
		home = Robolectric.buildActivity(Home.class).setup().get();
		arrancado.complete(true);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so joining an empty task returns
		// only after every task queued on it earlier has finished.
		CompletableFuture.runAsync(() -> {}, AsyncTask.SERIAL_EXECUTOR).join();
		// Runs what those tasks posted to the main thread, such as showing the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was created but is no longer showing counts as no prompt.
		return aviso != null && aviso.isShowing() ? aviso : null;
	}

	/** Arranca Home y pulsa el botón del aviso. */
	private void elegir(int boton) {
		// arrancar returns null when no prompt shows, so this is only called on a state that
		// passes every rule.
		arrancar().getButton(boton).performClick();
		// Lets the work posted by the button's handler run before the test reads preferences or
		// intents.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void promptShownWhenEveryRuleHoldsAndTheProbeAnswers() {
		listo().commit();
		AlertDialog aviso = arrancar();
		assertNotNull(aviso);
		assertEquals("Please rate WW2 Weapons", shadowOf(aviso).getTitle().toString());
		// The baseline stored 3, so this start counted itself before deciding to prompt.
		assertEquals(4, prefs.getInt("APPIRATER_USE_COUNT", 0));
	}

	@Test
	public void promptHiddenWhenAnyRuleFails() {
		// Each listo() rewrites every key, so each case below breaks exactly one rule: one day of
		// use, two uses, declined, already rated, a reminder one day old.
		listo().putLong("APPIRATER_FIRST_USE_DATE", System.currentTimeMillis() - DIA).commit();
		assertNull(arrancar());
		listo().putInt("APPIRATER_USE_COUNT", 2).commit();
		assertNull(arrancar());
		listo().putBoolean("APPIRATER_DECLINED_TO_RATE", true).commit();
		assertNull(arrancar());
		listo().putBoolean("APPIRATER_RATED_CURRENT_VERSION", true).commit();
		assertNull(arrancar());
		listo().putLong("APPIRATER_REMINDER_REQUEST_DATE", System.currentTimeMillis() - DIA).commit();
		assertNull(arrancar());
		// Un recordatorio de hace más de dos días ya no lo frena
		listo().putLong("APPIRATER_REMINDER_REQUEST_DATE", System.currentTimeMillis() - 3 * DIA).commit();
		assertNotNull(arrancar());
		// With nothing listening, the probe gets no answer, and a state that passed a moment ago
		// shows no prompt.
		servidor.stop(0);
		servidor = null;
		listo().commit();
		assertNull(arrancar());
	}

	@Test
	public void eachButtonsChoiceHoldsOnTheNextStart() {
		listo().commit();
		elegir(DialogInterface.BUTTON_NEGATIVE);
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=gpr.apps.ww2", market.getDataString());
		assertTrue(prefs.getBoolean("APPIRATER_RATED_CURRENT_VERSION", false));
		// From here on there is no listo(), so this start sees the choice the button just stored.
		assertNull(arrancar());

		listo().commit();
		elegir(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("APPIRATER_DECLINED_TO_RATE", false));
		assertNull(arrancar());

		listo().commit();
		elegir(DialogInterface.BUTTON_NEUTRAL);
		long recordatorio = prefs.getLong("APPIRATER_REMINDER_REQUEST_DATE", -1);
		// The reminder is stamped near now, which is why the following start is held back just as
		// the one-day-old reminder was.
		assertTrue(Math.abs(System.currentTimeMillis() - recordatorio) < DIA);
		assertNull(arrancar());
	}

	@Test
	public void newVersionStartsTheCountAgain() {
		// Stored version 0 differs from the app's version 1, and the state also carries ten uses
		// and a decline.
		listo().putInt("APPIRATER_CURRENT_VERSION", 0).putInt("APPIRATER_USE_COUNT", 10)
				.putBoolean("APPIRATER_DECLINED_TO_RATE", true).commit();
		assertNull(arrancar());
		// The version change reset everything: this start counts as use 1, the decline is cleared
		// and first use is today, so the day rule alone hides the prompt.
		assertEquals(1, prefs.getInt("APPIRATER_USE_COUNT", 0));
		assertEquals(1, prefs.getInt("APPIRATER_CURRENT_VERSION", 0));
		assertFalse(prefs.getBoolean("APPIRATER_DECLINED_TO_RATE", true));
		assertTrue(System.currentTimeMillis() - prefs.getLong("APPIRATER_FIRST_USE_DATE", 0) < DIA);
	}
}
