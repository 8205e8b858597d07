/*
 * Plain holder for a day label, a degrees value kept as text, and an int image value, with getters
 * and setters and no logic.
 */
package dradatro.com.convenciones.models;

public class Weather {
    private String dia;
    /**
     * Stored as text, so any number format or unit is decided by whoever calls setGrados.
     */
    private String grados;
    private int imagen;


    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getGrados() {
        return grados;
    }

    public void setGrados(String grados) {
        this.grados = grados;
    }

    public int getImagen() {
        return imagen;
    }

    public void setImagen(int imagen) {
        this.imagen = imagen;
    }
}
