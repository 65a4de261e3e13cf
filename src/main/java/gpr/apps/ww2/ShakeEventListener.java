package gpr.apps.ww2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Escucha el acelerómetro y avisa de cada sacudida: un movimiento fuerte que cambia de sentido
 * MIN_DIRECTION_CHANGE veces sin pausas de más de MAX_PAUSE ms. El teléfono quieto o sujeto
 * (solo la gravedad) no cambia de una lectura a otra, así que nunca cuenta.
 */
public class ShakeEventListener implements SensorEventListener {
	//Cambio mínimo de aceleración (m/s²) entre dos lecturas; más que la gravedad sola
	private static final float MIN_FORCE = 12;
	private static final int MIN_DIRECTION_CHANGE = 3;
	private static final long MAX_PAUSE = 300;

	private OnShakeListener mShakeListener;
	//Última lectura y último movimiento fuerte
	private float[] mLast = new float[3];
	private float[] mDireccion = new float[3];
	private int mCambios = 0;
	private long mUltimoCambio = 0;

	public interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public void onSensorChanged(SensorEvent se) {
		float[] movimiento = new float[3];
		float fuerza = 0;
		float sentido = 0;
		for (int i = 0; i < 3; i++) {
			movimiento[i] = se.values[i] - mLast[i];
			mLast[i] = se.values[i];
			fuerza += movimiento[i] * movimiento[i];
			sentido += movimiento[i] * mDireccion[i];
		}
		if (fuerza < MIN_FORCE * MIN_FORCE) {
			return;
		}
		mDireccion = movimiento;
		
		// Un movimiento fuerte en sentido contrario al anterior es un cambio de dirección
		if (sentido < 0) {
			long ahora = se.timestamp / 1000000;
			if (ahora - mUltimoCambio > MAX_PAUSE) {
				mCambios = 0;
			}
			mCambios++;
			mUltimoCambio = ahora;
			if (mCambios >= MIN_DIRECTION_CHANGE) {
				mCambios = 0;
				if (mShakeListener != null) {
					mShakeListener.onShake();
				}
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
