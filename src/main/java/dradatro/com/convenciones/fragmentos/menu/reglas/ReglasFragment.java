/*
 * Shows the convention rules as a single drawable image in one ImageView, with no interaction and
 * no network use.
 */
package dradatro.com.convenciones.fragmentos.menu.reglas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The convention's rules, shown as one image.
 */
public class ReglasFragment extends FragmentPadre {

    private ImageView reglasView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_reglas, container, false);
        reglasView = (ImageView) vista.findViewById(R.id.reglasView);
        // Glide decodes the resource off the main thread and sizes it to the view. Disk caching is
        // off.
        Glide.with(getActivity()).load(R.drawable.reglas)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(reglasView);
        return vista;
    }
}
