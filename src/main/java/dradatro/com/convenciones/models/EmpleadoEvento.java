/*
 * Model holding one integer event id that Gson maps to the JSON key "idEvento" and that Android
 * can pass between components as a Parcelable. The parcel form holds only that int, and 0 is the
 * value left by both the no-arg constructor and clearData.
 */
package dradatro.com.convenciones.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmpleadoEvento implements Parcelable {

    @Expose
    @SerializedName ("idEvento")
    private int idEvento;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(idEvento);
    }

    public static final Creator<EmpleadoEvento> CREATOR = new Creator<EmpleadoEvento>() {
        @NonNull
        @Override
        public EmpleadoEvento createFromParcel(Parcel source) {
            return new EmpleadoEvento(source);
        }

        @NonNull
        @Override
        public EmpleadoEvento[] newArray(int size) {
            return new EmpleadoEvento[size];
        }
    };

    public EmpleadoEvento(@NonNull Parcel in){
        // Reads the single int that writeToParcel writes. Any field added later must be written
        // and read in the same order.
        idEvento = in.readInt();
    }

    public EmpleadoEvento() {
        idEvento = 0;

    }

    public void clearData() {
        idEvento = 0;
    }

    @Override
    @NonNull
    public String toString() {
        // For example, idEvento 7 gives "Id Evento: 7".
        return "Id Evento: " + idEvento;
    }

    public int getIdEvento() {
        return idEvento;
    }

    public void setIdEvento(int idEvento) {
        this.idEvento = idEvento;
    }
}
