/*
 * Lists the event's selfies and uploads new ones, talking to the selfies server with plain HTTP
 * POSTs. Creating the view starts ConsultaSelfies, which posts the event id as JSON to /consulta
 * and fills the selfies list that SelfiesAdapter reads. A camera result is compressed to JPEG and
 * posted by SubirSelfie to /subir, with the employee and event ids in the query string. On success
 * the list is queried again, so the new photo appears. Network work runs in AsyncTasks, and the
 * list changes only in onPostExecute, on the main thread, which is also where the adapter reads
 * it.
 */
package dradatro.com.convenciones.fragmentos.menu.selfies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.models.EmpleadoEvento;
import dradatro.com.convenciones.models.GaleriaPhoto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Selfies screen: a grid of the event's selfies from the selfies server, and the upload of a
 * camera photo to it.
 */
public class SelfiesFragmentTwo extends FragmentPadre {

    /**
     * Request code that onActivityResult uses to tell the camera's answer apart from other
     * results.
     */
    private static final int CAMERA = 2;
    private ActividadMenu actividadMenu;
    /**
     * Shared by the query task's onPostExecute and the adapter. Both run on the main thread.
     */
    private List<GaleriaPhoto> selfies = new ArrayList<>();
    private SelfiesAdapter adapter;

    /**
     * Address of the selfies server (system property selfies.url); the default is the stand-in
     * ServidorSelfies on its default port.
     */
    public static String urlSelfies() {
        // The property is read on every call, so a change takes effect from the next request.
        return System.getProperty("selfies.url", "http://127.0.0.1:8086/selfies");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_selfies, container, false);
        actividadMenu = (ActividadMenu) getActivity();
        RecyclerView rvSelfies = (RecyclerView) vista.findViewById(R.id.rvSelfies);
        rvSelfies.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new SelfiesAdapter();
        rvSelfies.setAdapter(adapter);
        // Each time the view is created a new query starts, so coming back to the screen reloads
        // the grid.
        new ConsultaSelfies().execute();
        return vista;
    }

    /**
     * Called by ActividadMenu once CAMERA and storage are granted: takes a photo with the camera.
     */
    public void uploadImage(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Started from the fragment, not the activity, so the photo comes back to this fragment's
        // onActivityResult under the CAMERA request code.
        startActivityForResult(intent, CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture has a different result code and is ignored.
        if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera's thumbnail comes in the "data" extra
            Bitmap foto = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG at quality 90 produces the bytes that SubirSelfie posts as image/jpeg.
            foto.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            new SubirSelfie().execute(bytes.toByteArray());
        }
    }

    /**
     * POSTs the body to the server and returns its answer.
     */
    private String envia(String url, String tipo, byte[] cuerpo) throws IOException {
        // Blocking network call: only the tasks' background threads may use it, because Android
        // rejects network access on the main thread.
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setRequestMethod("POST");
        conexion.setDoOutput(true);
        conexion.setRequestProperty("Content-Type", tipo);
        OutputStream out = conexion.getOutputStream();
        out.write(cuerpo);
        out.close();
        // "\A" matches only at the start of the input, so the Scanner's single token is the whole
        // answer, and an empty answer gives "". An error status makes getInputStream throw
        // IOException, which the calling task catches.
        Scanner scanner = new Scanner(conexion.getInputStream(), "UTF-8").useDelimiter("\\A");
        String respuesta = scanner.hasNext() ? scanner.next() : "";
        conexion.disconnect();
        return respuesta;
    }

    private class ConsultaSelfies extends AsyncTask<Void, Void, List<GaleriaPhoto>> {
        @Override
        protected List<GaleriaPhoto> doInBackground(Void... params) {
            try {
                EmpleadoEvento empleadoEvento = new EmpleadoEvento();
                empleadoEvento.setIdEvento(ActividadMenu.idEvento);
                String respuesta = envia(urlSelfies() + "/consulta", "application/json", new Gson().toJson(empleadoEvento).getBytes("UTF-8"));
                // The TypeToken carries the generic List type, so Gson builds GaleriaPhoto
                // objects.
                return new Gson().fromJson(respuesta, new TypeToken<List<GaleriaPhoto>>() {
                }.getType());
            } catch (Exception e) {
                Log.e("Selfies", "consulta", e);
                // null marks a failure. onPostExecute tells it apart from an empty list, which
                // just shows an empty grid.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<GaleriaPhoto> result) {
            // The user may have left the screen meanwhile
            if (!isAdded()) {
                return;
            }
            if (result == null) {
                muestraErrorConEventoSinSalir("Error", getString(R.string.noNetworkAccess));
                return;
            }
            // Clearing and then adding replaces the contents in place, so the adapter keeps
            // reading the same list object.
            selfies.clear();
            selfies.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    private class SubirSelfie extends AsyncTask<byte[], Void, Boolean> {
        @Override
        protected Boolean doInBackground(byte[]... foto) {
            try {
                // The employee number is URL-encoded because it goes into the query string. The
                // event id is appended as it is. The photo bytes are the whole body.
                envia(urlSelfies() + "/subir?idEmpleado=" + URLEncoder.encode(ActividadMenu.numEmpleado, "UTF-8") + "&idEvento=" + ActividadMenu.idEvento, "image/jpeg", foto[0]);
                return true;
            } catch (Exception e) {
                Log.e("Selfies", "subir", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean subida) {
            // As in the query task, a result that arrives after the fragment is detached is
            // dropped, because getString and dialogs need an attached fragment.
            if (!isAdded()) {
                return;
            }
            if (subida) {
                // Reload the grid, where the new selfie appears
                new ConsultaSelfies().execute();
            } else {
                muestraErrorConEventoSinSalir("Error", getString(R.string.noNetworkAccess));
            }
        }
    }

    public class SelfiesAdapter extends RecyclerView.Adapter<SelfiesAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageSelfie;

            public MyViewHolder(View view) {
                super(view);
                imageSelfie = (ImageView) view.findViewById(R.id.imageSelfie);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_selfie, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Captured as final, so the listener opens the selfie this bind showed.
            // notifyDataSetChanged rebinds cells, which gives them fresh listeners.
            final GaleriaPhoto selfie = selfies.get(position);
            // Glide is tied to the fragment, so pending loads follow the fragment's lifecycle.
            Glide.with(SelfiesFragmentTwo.this).load(selfie.getmUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageSelfie);
            holder.imageSelfie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actividadMenu.irSelfiesPhotoDetail(selfie.getmUrl());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, which is empty until the first query answers.
            return selfies.size();
        }
    }
}
