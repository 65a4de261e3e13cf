package gpr.apps.ww2;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeEventListenerTest {
	private int sacudidas = 0;

	/** Manda las lecturas, una cada ms milisegundos, y cuenta las veces que llama a onShake. */
	private int leer(float[][] lecturas, long ms) {
		ShakeEventListener listener = new ShakeEventListener();
		listener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			public void onShake() {
				sacudidas++;
			}
		});
		Sensor acelerometro = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sacudidas = 0;
		for (int i = 0; i < lecturas.length; i++) {
			listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(acelerometro)
					.setValues(lecturas[i]).setTimestamp((1 + i) * ms * 1_000_000L).build());
		}
		return sacudidas;
	}

	@Test
	public void stillOrSlowlyMovedPhoneNeverShakes() {
		// Sobre la mesa, de pie y ladeado: solo la gravedad, con algo de ruido
		assertEquals(0, leer(new float[][] {{0, 0, 9.8f}, {0.2f, 0, 9.7f}, {0, 0.1f, 9.9f}, {0, 0, 9.8f}}, 20));
		assertEquals(0, leer(new float[][] {{0, 9.8f, 0}, {5.6f, 5.6f, 5.6f}, {5.5f, 5.7f, 5.6f}, {0, 9.8f, 0.3f}}, 20));
		// Golpes fuertes de un lado a otro, pero con pausas largas entre ellos
		assertEquals(0, leer(new float[][] {{0, 0, 9.8f}, {15, 0, 9.8f}, {-15, 0, 9.8f}, {15, 0, 9.8f}, {-15, 0, 9.8f}}, 1000));
	}

	@Test
	public void oneShakeCallsOnShakeOnce() {
		assertEquals(1, leer(new float[][] {{0, 0, 9.8f}, {0, 15, 9.8f}, {0, -15, 9.8f}, {0, 15, 9.8f}, {0, -15, 9.8f}, {0, 0, 9.8f}}, 50));
	}
}
