package dradatro.com.convenciones.fragmentos.menu.galeria;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;
import dradatro.com.convenciones.menu.ActividadMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image whose URL comes in the "photo" argument and shares it.
 */
public class GalleryPhotoDetail extends FragmentPadre {

    private ImageView imagePhotoDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        imagePhotoDetail = (ImageView) vista.findViewById(R.id.imagePhotoDetail);
        // Not transformed: the ImageView scales it, and share saves the photo at its own size.
        Glide.with(getActivity()).load(getArguments().getString("photo")).dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imagePhotoDetail);
        return vista;
    }

    /**
     * Without the storage permission it is requested (the grant comes back here through
     * onRequestPermissionsResult); with it, the shown image is saved and offered to other apps.
     */
    public void shareImageIntent(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ActividadMenu.SHARE_PERMISSION_CODE);
            return;
        }
        Drawable drawable = imagePhotoDetail.getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof GlideBitmapDrawable) {
            bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap == null) {
            Toast.makeText(activity, "La imagen aún no se ha cargado", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File file = new File(activity.getExternalCacheDir(), "compartir.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // A file:// Uri can't leave the app, so the file goes out through the FileProvider.
            Uri uri = FileProvider.getUriForFile(activity, "dradatro.com.convenciones.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.compartir)));
        } catch (IOException e) {
            muestraErrorConEventoSinSalir("Error", "No se pudo compartir la imagen");
        }
    }
}
