/*
 * Shows the fixed array of gallery photos in a three-column grid. When a photo is tapped, its URL
 * goes to the hosting ActividadMenu. The adapter keeps the array it was given and reads it by
 * position, both when binding and on click, and it is never told of changes. The host activity is
 * cast to ActividadMenu in onCreateView, so any other host fails there.
 */
package dradatro.com.convenciones.fragmentos.menu.galeria;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.models.GalleryPhoto;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Grid of the gallery's photos (GalleryPhoto.getSpacePhotos()). A tap opens the photo's detail.
 */
public class GaleriaFragmentTwo extends FragmentPadre {

    private RecyclerView recyclerGaleria;
    private ActividadMenu actividadMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_galeria, container, false);
        // The host is cast once and kept, so the click handlers can call it directly.
        actividadMenu = (ActividadMenu) getActivity();
        recyclerGaleria = (RecyclerView) vista.findViewById(R.id.recyclerGaleria);
        // Three columns. For example, seven photos fill rows of 3, 3 and 1.
        recyclerGaleria.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerGaleria.setAdapter(new GaleriaAdapter(GalleryPhoto.getSpacePhotos()));
        return vista;
    }

    public class GaleriaAdapter extends RecyclerView.Adapter<GaleriaAdapter.MyViewHolder> {

        private GalleryPhoto[] photos;

        public GaleriaAdapter(GalleryPhoto[] photos) {
            this.photos = photos;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageGaleria;

            public MyViewHolder(View view) {
                super(view);
                imageGaleria = (ImageView) view.findViewById(R.id.imageGaleria);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_galeria, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Runs for every cell that becomes visible, including recycled ones. Glide cancels an
         * earlier request on the same ImageView, so a reused cell doesn't end up with the previous
         * photo.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The placeholder shows while the photo loads and stays if it fails.
            Glide.with(getActivity()).load(photos[position].getmUrl())
                    .placeholder(R.drawable.placeholder_photo).error(R.drawable.placeholder_photo)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageGaleria);
            // A new listener is set on each bind and replaces the one from the cell's previous
            // position.
            holder.imageGaleria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, through getAdapterPosition, so
                    // the URL matches the photo the cell shows at that moment.
                    actividadMenu.irGaleriaPhotoDetail(photos[holder.getAdapterPosition()].getmUrl());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The grid has as many cells as the array has entries, so an empty array gives an
            // empty grid.
            return photos.length;
        }
    }
}
