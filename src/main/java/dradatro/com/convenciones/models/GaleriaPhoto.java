/*
 * Gallery image record holding an image URL, an employee number and an event id, all kept as
 * Strings and filled by Gson from JSON. As a Parcelable it writes the three strings in url,
 * employee, event order, and the protected constructor reads them back in that same order.
 */
package dradatro.com.convenciones.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GaleriaPhoto implements Parcelable {

    /**
     * The JSON keys differ from the Java names: "urlImagen" fills mUrl, "idEmpleado" fills
     * mNumEmpleado and "idEvento" fills mIdEvento.
     */
    @Expose
    @SerializedName("urlImagen")
    private String mUrl;

    @Expose
    @SerializedName("idEmpleado")
    private String mNumEmpleado;

    /**
     * The event id is a String here, unlike the int in EmpleadoEvento, so any conversion is left
     * to callers.
     */
    @Expose
    @SerializedName("idEvento")
    private String mIdEvento;

    public GaleriaPhoto(String url, String numEmpleado, String idEvento) {
        this.mUrl = url;
        this.mNumEmpleado = numEmpleado;
        this.mIdEvento = idEvento;
    }

    /**
     * Reads must match the write order in writeToParcel. All three fields are strings, so a
     * swapped order would not fail; it would silently exchange values. A null field survives the
     * round trip because writeString and readString carry null.
     */
    protected GaleriaPhoto(Parcel in) {
        mUrl = in.readString();
        mNumEmpleado = in.readString();
        mIdEvento = in.readString();
    }

    public static final Creator<GaleriaPhoto> CREATOR = new Creator<GaleriaPhoto>() {
        @Override 
        public GaleriaPhoto createFromParcel(Parcel in) { 
            return new GaleriaPhoto(in); 
        }

        @Override 
        public GaleriaPhoto[] newArray(int size) { 
            return new GaleriaPhoto[size]; 
        } 
    };

    @Override 
    public int describeContents() { 
        return 0; 
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mNumEmpleado);
        dest.writeString(mIdEvento);
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmNumEmpleado() {
        return mNumEmpleado;
    }

    public void setmNumEmpleado(String mNumEmpleado) {
        this.mNumEmpleado = mNumEmpleado;
    }

    public String getmIdEvento() {
        return mIdEvento;
    }

    public void setmIdEvento(String mIdEvento) {
        this.mIdEvento = mIdEvento;
    }
}
