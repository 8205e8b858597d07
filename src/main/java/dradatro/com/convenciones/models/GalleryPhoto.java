/*
 * Image entry made of a URL and a title, passable between Android components as a Parcelable, with
 * two static factories that build arrays of entries. writeToParcel writes the url and then the
 * title, and the protected Parcel constructor reads them in that order, so CREATOR rebuilds the
 * same pair. getSpacePhotos returns a fixed hard-coded list and setSpacePhotos wraps one
 * caller-given pair. Neither factory touches shared state, because each call allocates a fresh
 * array and fresh objects.
 */
package dradatro.com.convenciones.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryPhoto implements Parcelable {

    /**
     * Image address exactly as given to the constructor or setter. This class never checks or
     * parses it, so any string, including null, is kept.
     */
    private String mUrl;
    /**
     * Display title. Titles in the fixed list repeat, so it does not identify an entry.
     */
    private String mTitle;

    /**
     * Stores both arguments as given, with no null check. A null url or title is carried through
     * to getters and parcels.
     */
    public GalleryPhoto(String url, String title) {
        this.mUrl = url;
        this.mTitle = title;
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR. It reads the url first and
     * the title second, matching writeToParcel. Both are strings, so reading in the wrong order
     * would not fail; it would swap the two values.
     */
    protected GalleryPhoto(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
    }

    /**
     * The Parcelable contract needs this public static final field named CREATOR, which Android
     * looks up to rebuild instances. createFromParcel only delegates to the Parcel constructor.
     */
    public static final Creator<GalleryPhoto> CREATOR = new Creator<GalleryPhoto>() {
        @Override
        public GalleryPhoto createFromParcel(Parcel in) {
            return new GalleryPhoto(in);
        }

        @Override
        public GalleryPhoto[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new GalleryPhoto[size];
        }
    };

    /**
     * 0 declares that the parcel holds no special contents such as file descriptors, which holds
     * for two plain strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are ignored. The Parcel constructor depends on the url-then-title order written
     * here.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mUrl);
        parcel.writeString(mTitle);
    }

    public String getmUrl() {
        return mUrl;
    }

    /**
     * Setters replace the value in place. A copy already written to a parcel keeps the old value.
     */
    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Builds a new array of hard-coded entries on every call, so a caller can reorder or change
     * the result without affecting later calls. Titles come only from "Galaxy", "Galaxy Orion",
     * "Earth", "Astronaut" and "Satellite", and many URLs repeat. The same image URL also appears
     * under different titles, so neither field is unique; only the position in the array tells
     * entries apart.
     */
    public static GalleryPhoto[] getSpacePhotos() {
        // The returned order is the written order. Whole entries repeat, not just single fields:
        // the first "Galaxy" pair appears again after the blank line.
        return new GalleryPhoto[]{
                new GalleryPhoto("http://lorempixel.com/400/200", "Galaxy"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),

                new GalleryPhoto("http://lorempixel.com/400/200", "Galaxy"),
                new GalleryPhoto("https://static.pexels.com/photos/248797/pexels-photo-248797.jpeg", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("https://static.pexels.com/photos/248797/pexels-photo-248797.jpeg", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("https://static.pexels.com/photos/248797/pexels-photo-248797.jpeg", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("https://i.pinimg.com/originals/96/d1/86/96d186ef9ae1d063b50bc1d9a03af5cc.jpg", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1/Dummy-Text", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/Dummy-Text", "Astronaut"),
                new GalleryPhoto("https://i.pinimg.com/originals/96/d1/86/96d186ef9ae1d063b50bc1d9a03af5cc.jpg", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports/1", "Earth"),
                new GalleryPhoto("https://i.pinimg.com/originals/96/d1/86/96d186ef9ae1d063b50bc1d9a03af5cc.jpg", "Astronaut"),
                new GalleryPhoto("https://static.pexels.com/photos/248797/pexels-photo-248797.jpeg", "Satellite"),
                new GalleryPhoto("http://lorempixel.com/400/200/sports", "Galaxy Orion"),
                new GalleryPhoto("https://static.pexels.com/photos/248797/pexels-photo-248797.jpeg", "Earth"),
                new GalleryPhoto("https://i.pinimg.com/originals/96/d1/86/96d186ef9ae1d063b50bc1d9a03af5cc.jpg", "Astronaut"),
                new GalleryPhoto("https://i.pinimg.com/originals/96/d1/86/96d186ef9ae1d063b50bc1d9a03af5cc.jpg", "Satellite"),
        };
    }

    /**
     * Stores nothing on the class; it returns a new array of length 1 holding one entry built from
     * the arguments. For example, ("u", "t") gives an array whose only element has mUrl "u" and
     * mTitle "t". Null arguments are kept as they are.
     */
    public static GalleryPhoto[] setSpacePhotos(String url, String title) {
        return new GalleryPhoto[]{
                new GalleryPhoto(url, title),
        };
    }
}
