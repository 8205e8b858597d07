package dradatro.com.convenciones.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import dradatro.com.convenciones.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Welcome screen: it marks the welcome flag in preferences, then forwards the employee number and
 * event id it received to ActividadMenu.
 */
public class ActividadBienvenido extends AppCompatActivity {

    private SharedPreferences pref; //Variables para funcionamiento PREF
    private SharedPreferences.Editor editor;

    private String numEmpleado; //Variables del empleado y evento
    private int idEvento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bienvenida);

        //Bundle para recibir parametros
        Bundle miBundle = this.getIntent().getExtras();
        //Valor del bundle para numero de empleado
        if (miBundle != null) {
            // A missing key yields null here and 0 for idEvento below. If there are no extras at
            // all, both fields keep those defaults, and the click handler forwards them unchanged.
            numEmpleado = miBundle.getString("numEmpleado");
            idEvento = miBundle.getInt("idEvento");
        }

        //Modificamos las preferencias para saber que seguimos en bienvenido
        //Agregar la preferencia de la bandera
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        // Other screens read this flag, so the file name "MyPref" and the key "banderaBienvenido"
        // must stay the same on both sides. apply() writes in the background, so a read started
        // right after may not see it on disk yet.
        editor.putBoolean("banderaBienvenido", true);
        editor.apply();

        //Imagen de bienvenido
        ImageView bienvenidaView = findViewById(R.id.bienvenidaView);
        // The image is decoded at the 2000x2000 override and is never written to Glide's disk
        // cache, so each creation decodes it again from the resource.
        Glide.with(this).load(R.drawable.bienvenida_300).override(2000, 2000).diskCacheStrategy(DiskCacheStrategy.NONE).into(bienvenidaView);

        //Boton "siguiente"
        final ImageButton btnSig = findViewById(R.id.btnSig);
        //Cuando hacemos click en btnSig
        btnSig.setOnClickListener(new View.OnClickListener() {
            //Se pasan el evento y el empleado a la siguiente activity
            @Override
            public void onClick(View v) {
                //Bundle para pasar parametros
                Bundle b = new Bundle();
                //Llave valor para pasar el idEvento
                b.putInt("idEvento", idEvento);
                //Llave valor para pasar el numero de empleado
                b.putString("numEmpleado",numEmpleado);

                //Creas el intent
                Intent intent = new Intent(getApplicationContext(), ActividadMenu.class);
                //Pasas bundle al intent
                intent.putExtras(b);
                //Y muestras el nuevo intent
                startActivity(intent);
            }
        });

        // The animation starts once per onCreate, including after a rotation recreates the
        // activity; clicks do not restart it.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        btnSig.startAnimation(shake);

    }

}
