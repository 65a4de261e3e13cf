package gpr.apps.ww2;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Entrada de ListaAL y ListaAX: el título con su icono al lado (R.layout.preference_icon). El
 * icono viene del atributo icon del XML o de setIcon.
 */
public class IconPreferenceScreen extends Preference {

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.preference_icon);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconPreferenceScreen);
		setIcon(a.getDrawable(R.styleable.IconPreferenceScreen_icon));
		a.recycle();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		//Mostramos el icono en la vista de la entrada
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(getIcon());
	}
}
