package dradatro.com.convenciones.menu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Starts the menu as the welcome screen hands it on, for the screens' tests. */
public final class ArranqueMenu {

    private ArranqueMenu() {
    }

    /** The clock is moved past the menu rows' one-second tap guard, so a row can be tapped. */
    public static ActividadMenu abre(String numEmpleado, int idEvento) {
        Intent intent = new Intent().putExtra("numEmpleado", numEmpleado).putExtra("idEvento", idEvento);
        ActividadMenu activity = Robolectric.buildActivity(ActividadMenu.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }
}
