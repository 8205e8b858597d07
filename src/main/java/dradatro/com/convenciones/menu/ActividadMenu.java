/*
 * Hosts a menu screen and its sections in a single container, swapping one fragment in at a time
 * with card-flip animations and recolouring and retitling a shared toolbar to match. Each section
 * method builds a new fragment, records it in currentFragment and pushes a back-stack entry.
 * onBackPressed reads the class of currentFragment to decide how to restore the toolbar, whether
 * to pop, or whether to hand the press to the hotel screen. The toolbar's share and upload items
 * cast currentFragment to the matching photo detail or selfies list; upload first goes through a
 * runtime permission request whose answer comes back in onRequestPermissionsResult. The employee
 * number, event id and a survey flag are kept in public static fields.
 */
package dradatro.com.convenciones.menu;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dradatro.com.convenciones.ActividadPadre;
import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.MenuFragment;
import dradatro.com.convenciones.fragmentos.menu.agenda.AgendaFragment;
import dradatro.com.convenciones.fragmentos.menu.conoceCancun.ConoceCancunFragment;
import dradatro.com.convenciones.fragmentos.menu.directorio.DirectorioFragment;
import dradatro.com.convenciones.fragmentos.menu.encuesta.EncuestaFragment;
import dradatro.com.convenciones.fragmentos.menu.galeria.GaleriaFragmentTwo;
import dradatro.com.convenciones.fragmentos.menu.galeria.GalleryPhotoDetail;
import dradatro.com.convenciones.fragmentos.menu.hotelTransporte.HotelTransporteFragment;
import dradatro.com.convenciones.fragmentos.menu.hotelTransporte.HotelTransporteFragmentDetail;
import dradatro.com.convenciones.fragmentos.menu.reglas.ReglasFragment;
import dradatro.com.convenciones.fragmentos.menu.selfies.SelfieFragmentDetail;
import dradatro.com.convenciones.fragmentos.menu.selfies.SelfiesFragmentTwo;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the context-menu library's click and long-click listeners so that the dialog built in
 * initMenuFragment reports item positions back to this activity.
 */
public class ActividadMenu extends ActividadPadre implements OnMenuItemClickListener, OnMenuItemLongClickListener {

    /**
     * Request codes for runtime permissions. The upload path requests with CAMERA_PERMISSION_CODE,
     * and onRequestPermissionsResult dispatches on the CAMERA, SHARE and ENCUESTA codes.
     */
    public static final int CAMERA_PERMISSION_CODE = 100;
    public static final int ENCUESTA_PERMISSION_CODE = 500;
    public static final int SHARE_PERMISSION_CODE = 200;
    public static final int WRITE_EXTERNAL_PERMISSION_CODE = 300;
    /**
     * Support fragment manager, used only to show and look up the context-menu dialog. The screen
     * fragments live in the framework manager returned by getFragmentManager(), which keeps its
     * own back stack.
     */
    private FragmentManager fragmentManager;
    private ContextMenuDialogFragment mMenuDialogFragment;
    private MenuItem itemHamburger;
    private MenuItem itemShare;
    private MenuItem itemUpload;
    public TextView mToolBarTextView;
    public Toolbar mToolbar;
    private ImageView imagenToolBar;
    /**
     * Static, so its value is shared by every instance of this activity. onResume clears it and
     * flipCard sets it; flipCard uses it to choose between popping and flipping.
     */
    public static boolean mShowingBack = false;
    /**
     * These instances are created in onCreate mainly so that their getClass() can be compared
     * against currentFragment. The share and upload branches later overwrite galleryPhotoDetail,
     * selfiesDetail and selfiesFragment with the fragment actually on screen.
     */
    private GalleryPhotoDetail galleryPhotoDetail;
    private SelfieFragmentDetail selfiesDetail;
    /**
     * The fragment this class believes is showing in fragment_container. Every navigation method
     * sets it, and onBackPressed, share, upload and the permission results all branch on it or
     * cast it. If it goes out of step with the real screen, those paths take the wrong branch or
     * fail a cast.
     */
    public Fragment currentFragment;
    private MenuFragment menuFragment;
    private GaleriaFragmentTwo galeriaFragment;
    private SelfiesFragmentTwo selfiesFragment;
    private EncuestaFragment encuestaFragment;
    private HotelTransporteFragment hotelTransporteFragment;
    private HotelTransporteFragmentDetail hotelTransporteFragmentDetail;
    private LinearLayout layoutFooter;
    private RelativeLayout footer;
    private ImageView footbar;
    private SharedPreferences pref;
    /**
     * Name of the private SharedPreferences file that onCreate reads the banderaEncuesta flag
     * from.
     */
    public static final String myPref = "MyPref";
    /**
     * Filled from the launching intent's extras in onCreate. Because they are static, they keep
     * their last values when an intent has no extras. A missing key gives null for numEmpleado and
     * 0 for idEvento.
     */
    public static String numEmpleado;
    public static int idEvento;
    /**
     * Read from the preference key banderaEncuesta, which defaults to false. When it is true,
     * going back to the menu restyles MenuFragment.rowEncuesta and removes its click listener.
     */
    public static boolean banderaEncuesta;

    private int GALLERY = 1, CAMERA = 2;

    private Handler mHandler = new Handler();

    /**
     * Public flag that irSelfiesFragment resets to false each time it opens the selfies list.
     */
    public boolean notRefresh = false;

    /**
     * Uptime in ms of the last accepted share. It starts at 0, so the first share (measured
     * against time since boot) always clears the 1500 ms gap check.
     */
    private long mLastClickTime = 0L;

    @Override
    protected void onResume() {
        super.onResume();
        // mShowingBack is static and outlives any single activity instance, so each resume puts
        // flipCard back in its front-side state.
        mShowingBack = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);
        fragmentManager = getSupportFragmentManager();

        // getBoolean returns the false default when the key has never been stored.
        pref = getApplicationContext().getSharedPreferences(myPref, MODE_PRIVATE);
        if (pref != null) {
            banderaEncuesta = pref.getBoolean("banderaEncuesta", false);
        }

        // initToolbar must run before any navigation method, because they all use mToolbar and the
        // support action bar. initMenuFragment also looks up the footer view that several
        // navigation paths hide and show.
        initToolbar();
        initMenuFragment();
        // Apart from menuFragment, none of these instances is placed on screen here. They exist so
        // their classes can be compared with currentFragment.
        menuFragment = new MenuFragment();
        galleryPhotoDetail = new GalleryPhotoDetail();
        selfiesDetail = new SelfieFragmentDetail();
        galeriaFragment = new GaleriaFragmentTwo();
        selfiesFragment = new SelfiesFragmentTwo();
        hotelTransporteFragment = new HotelTransporteFragment();
        hotelTransporteFragmentDetail = new HotelTransporteFragmentDetail();

        // On a recreate the framework restores fragments itself, so adding here again would stack
        // a second menu. The menu goes on the back stack under the name menuFragment, which
        // irHotelTransporteReturFragment pops back to.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, menuFragment).addToBackStack("menuFragment").commit();
        }

        Bundle miBundle = getIntent().getExtras();
        if (miBundle != null) {
            numEmpleado = miBundle.getString("numEmpleado");
            idEvento = miBundle.getInt("idEvento");
        }

        // onBackPressed compares currentFragment with menuFragment by reference to decide between
        // leaving a section and showing the exit message.
        currentFragment = menuFragment;
    }

    /**
     * Every section method from here through irDirectorioFragment follows one pattern. It replaces
     * the container content with a new fragment under a flip animation and pushes a back-stack
     * entry so back can return. It then tints the toolbar with the section colour, shows the
     * section title in place of the logo and hides the hamburger item. The hamburger item is null
     * until onCreateOptionsMenu has run.
     */
    public void irConoceCancunFragment(Bundle bundle) {
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only enter and exit animations are given, so popping this entry plays no custom
        // animation.
        ft.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        ConoceCancunFragment conoceCancunFragment = new ConoceCancunFragment();
        currentFragment = conoceCancunFragment;
        conoceCancunFragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, currentFragment);
        ft.addToBackStack("ConoceCancun");
        // commit() throws IllegalStateException if it is called after the activity state has been
        // saved. The gallery, selfies and hotel variants use commitAllowingStateLoss(), which does
        // not throw.
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Color.parseColor("#299C5B"));
        // initToolbar wires the navigation icon's click to onBackPressed, so this icon acts as
        // back rather than opening a menu.
        mToolbar.setNavigationIcon(R.mipmap.menu);
        itemHamburger.setVisible(false);
        imagenToolBar.setVisibility(View.INVISIBLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(R.string.conoceCancun);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public void irHotelTransporteFragment(Bundle bundle) {
        FragmentTransaction t = this.getFragmentManager().beginTransaction();
        t.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        HotelTransporteFragment miFragmento = new HotelTransporteFragment();

        currentFragment = miFragmento;
        // The HotelTransporteFragment tag is not looked up anywhere in this class. onBackPressed
        // finds the hotel screen again by container id instead.
        t.replace(R.id.fragment_container, currentFragment, "HotelTransporteFragment");
        t.addToBackStack("HotelTransporte");

        t.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Color.parseColor("#782925"));
        itemHamburger.setVisible(false);
        mToolbar.setNavigationIcon(R.mipmap.menu);
        imagenToolBar.setVisibility(View.INVISIBLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(R.string.hotel);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public void irAgendaFragment(Bundle bundle) {
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        AgendaFragment agendaFragment = new AgendaFragment();
        currentFragment = agendaFragment;
        agendaFragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, currentFragment);
        ft.addToBackStack("Agenda");
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Color.parseColor("#B4242E"));
        itemHamburger.setVisible(false);
        mToolbar.setNavigationIcon(R.mipmap.menu);
        imagenToolBar.setVisibility(View.INVISIBLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(R.string.agenda);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public void irReglasCancunFragment(Bundle bundle) {
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        ReglasFragment reglasFragment = new ReglasFragment();
        currentFragment = reglasFragment;
        reglasFragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, currentFragment);
        ft.addToBackStack("Reglas");
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Color.parseColor("#C60C3B"));
        itemHamburger.setVisible(false);
        mToolbar.setNavigationIcon(R.mipmap.menu);
        imagenToolBar.setVisibility(View.INVISIBLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(R.string.reglas);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public void irGaleriaFragment(Bundle bundle) {
        FragmentTransaction t = this.getFragmentManager().beginTransaction();
        t.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        GaleriaFragmentTwo miFragmento = new GaleriaFragmentTwo();
        currentFragment = miFragmento;
        // onBackPressed uses the GaleriaFragmentTwo tag to find this fragment again after a photo
        // detail opened on top of it is popped.
        t.replace(R.id.fragment_container, currentFragment, "GaleriaFragmentTwo");
        t.addToBackStack("GaleriaTwo");
        t.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Color.parseColor("#D95719"));
        itemHamburger.setVisible(false);
        mToolbar.setNavigationIcon(R.mipmap.menu);
        imagenToolBar.setVisibility(View.INVISIBLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(R.string.galeria);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public void irSelfiesFragment(Bundle bundle) {
        this.notRefresh = false;
        FragmentTransaction t = this.getFragmentManager().beginTransaction();
        t.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        SelfiesFragmentTwo miFragmento = new SelfiesFragmentTwo();
        currentFragment = miFragmento;
        t.replace(R.id.fragment_container, currentFragment, "SelfiesFragmentTwo");
        t.addToBackStack("SelfiesTwo");
        t.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Color.parseColor("#FE9D12"));
        itemHamburger.setVisible(false);
        mToolbar.setNavigationIcon(R.mipmap.menu);
        // Upload is shown here. The selfie detail and resetToolBar hide it, and going back from
        // the selfie detail shows it again.
        itemUpload.setVisible(true);
        imagenToolBar.setVisibility(View.INVISIBLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(R.string.selfies);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public void irEncuestaFragment(Bundle bundle) {
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        EncuestaFragment encuestaFragment = new EncuestaFragment();
        currentFragment = encuestaFragment;
        encuestaFragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, currentFragment);
        ft.addToBackStack("Encuesta");
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Color.parseColor("#3EAF29"));
        itemHamburger.setVisible(false);
        mToolbar.setNavigationIcon(R.mipmap.menu);
        imagenToolBar.setVisibility(View.INVISIBLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(R.string.encuesta);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public void irDirectorioFragment(Bundle bundle) {
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        DirectorioFragment directorioFragment = new DirectorioFragment();
        currentFragment = directorioFragment;
        directorioFragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, currentFragment);
        ft.addToBackStack("Directorio");
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Color.parseColor("#016241"));
        itemHamburger.setVisible(false);
        mToolbar.setNavigationIcon(R.mipmap.menu);
        imagenToolBar.setVisibility(View.INVISIBLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(R.string.directorio);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Uses add instead of replace, so the gallery grid stays in the container underneath the
     * detail and reappears when back pops this entry. The photo name reaches the detail through
     * the photo argument.
     */
    public void irGaleriaPhotoDetail(String name) {
        FragmentTransaction t = this.getFragmentManager().beginTransaction();
        t.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        GalleryPhotoDetail miFragmento = new GalleryPhotoDetail();
        Bundle bundle = new Bundle();
        bundle.putString("photo", name);

        currentFragment = miFragmento;
        currentFragment.setArguments(bundle);
        t.add(R.id.fragment_container, currentFragment, "GalleryPhotoDetail");
        t.addToBackStack("GalleryDetail");
        t.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setBackgroundColor(Color.parseColor("#e0e0e0"));
        itemHamburger.setVisible(false);
        // Share is made visible only by the two photo detail methods. onOptionsItemSelected picks
        // which detail to share from by the class of currentFragment.
        itemShare.setVisible(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The footer stays hidden while a detail is shown. Leaving the detail by back does not
        // bring it back in this branch; it returns when back later reaches the menu.
        footer.setVisibility(View.GONE);
    }

    /**
     * Same as irGaleriaPhotoDetail, for a selfie. It also hides upload, since the upload path
     * casts currentFragment to the selfies list and currentFragment is now the detail.
     */
    public void irSelfiesPhotoDetail(String name) {
        FragmentTransaction t = this.getFragmentManager().beginTransaction();
        t.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        SelfieFragmentDetail miFragmento = new SelfieFragmentDetail();
        Bundle bundle = new Bundle();
        bundle.putString("photo", name);

        currentFragment = miFragmento;
        currentFragment.setArguments(bundle);
        t.add(R.id.fragment_container, currentFragment, "SelfieFragmentDetail");
        t.addToBackStack("SelfieDetail");
        t.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setBackgroundColor(Color.parseColor("#e0e0e0"));
        itemHamburger.setVisible(false);
        itemShare.setVisible(true);
        itemUpload.setVisible(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        footer.setVisibility(View.GONE);
    }

    /**
     * Uses replace rather than add, so the hotel list leaves the container. Back restores it from
     * the back stack, and onBackPressed then reads the container to learn which fragment is
     * showing.
     */
    public void irTransporteFragmentDetail() {
        FragmentTransaction t = this.getFragmentManager().beginTransaction();
        t.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        HotelTransporteFragmentDetail miFragmento = new HotelTransporteFragmentDetail();

        currentFragment = miFragmento;
        t.replace(R.id.fragment_container, currentFragment, "HotelTransporteFragmentDetail");
        t.addToBackStack("HotelTransporteDetail");
        t.commitAllowingStateLoss();
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setBackgroundColor(Color.parseColor("#e0e0e0"));
        itemHamburger.setVisible(false);
        itemShare.setVisible(false);
        footer.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the hotel screen directly on top of the menu entry and passes the bundle to the new
     * fragment as its arguments.
     */
    public void irHotelTransporteReturFragment(Bundle bundle) {
        android.app.FragmentManager fm = getFragmentManager();
        // The pop is queued, not run at once. It runs before the transaction committed below and
        // drops every entry above the menu, so the fresh hotel fragment sits right on the menu and
        // back returns there. This screen, unlike the others, leaves the hamburger item visible.
        fm.popBackStack("menuFragment", 0);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        HotelTransporteFragment hotelTransporteFragment = new HotelTransporteFragment();
        currentFragment = hotelTransporteFragment;
        hotelTransporteFragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, currentFragment);
        ft.addToBackStack("Hotel/Transporte");
        ft.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(Color.parseColor("#91605C"));
        itemHamburger.setVisible(true);
        imagenToolBar.setVisibility(View.INVISIBLE);
        mToolBarTextView.setVisibility(View.VISIBLE);
        mToolBarTextView.setText(R.string.hotel);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Decides what back does from the class of currentFragment. For each screen it restores the
     * toolbar look of the screen that back lands on, then lets the inherited handling pop the top
     * entry.
     */
    @Override
    public void onBackPressed() {
        // The gallery detail was added over the grid, so popping it uncovers the grid. Before the
        // pop, currentFragment is pointed at that grid by its tag, because the detail will no
        // longer be shown.
        if (currentFragment.getClass() == galleryPhotoDetail.getClass()) {
            itemShare.setVisible(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setBackgroundColor(Color.parseColor("#D95719"));
            itemHamburger.setVisible(false);
            mToolbar.setNavigationIcon(R.mipmap.menu);
            imagenToolBar.setVisibility(View.INVISIBLE);
            mToolBarTextView.setVisibility(View.VISIBLE);
            mToolBarTextView.setText(R.string.galeria);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            currentFragment = getFragmentManager().findFragmentByTag("GaleriaFragmentTwo");
            super.onBackPressed();
        } else if (currentFragment.getClass() == selfiesDetail.getClass()) {
            itemUpload.setVisible(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setBackgroundColor(Color.parseColor("#FE9D12"));
            itemShare.setVisible(false);
            mToolbar.setNavigationIcon(R.mipmap.menu);
            imagenToolBar.setVisibility(View.INVISIBLE);
            mToolBarTextView.setVisibility(View.VISIBLE);
            mToolBarTextView.setText(R.string.selfies);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            currentFragment = getFragmentManager().findFragmentByTag("SelfiesFragmentTwo");
            super.onBackPressed();
        }
        // The hotel fragment handles back itself while its container is dimmed
        else if (currentFragment.getClass() == hotelTransporteFragment.getClass() && currentFragment.getView().findViewById(R.id.container).getAlpha() == (float) 0.05) {
            // Nothing is popped in this branch. The hotel fragment undoes its own dimmed state and
            // only the navigation icon is reset. The alpha must equal 0.05f exactly; any other
            // value, including 1, falls through to the later branches, where the hotel screen is
            // treated like any other section.
            HotelTransporteFragment hotelTransporteFragment = (HotelTransporteFragment) currentFragment;
            hotelTransporteFragment.onBackPressed();
            mToolbar.setNavigationIcon(R.mipmap.menu);
        } else if (currentFragment.getClass() == hotelTransporteFragmentDetail.getClass()) {
            itemShare.setVisible(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setBackgroundColor(Color.parseColor("#782925"));
            mToolbar.setNavigationIcon(R.mipmap.menu);
            itemHamburger.setVisible(false);
            imagenToolBar.setVisibility(View.INVISIBLE);
            mToolBarTextView.setVisibility(View.VISIBLE);
            mToolBarTextView.setText(R.string.hotel);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            footer.setVisibility(View.VISIBLE);
            super.onBackPressed();
            // The pop ran at once; the hotel screen it shows is now the current one.
            currentFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            // This branch assumes one pop lands on the menu: it sets currentFragment to
            // menuFragment without reading the container. The toolbar is reset to the menu's logo
            // look before the pop.
            if (currentFragment != menuFragment) {
                footer.setVisibility(View.VISIBLE);
                resetToolBar();
                currentFragment = menuFragment;
                // rowEncuesta is a static view on MenuFragment. While the flag is set, the row
                // gets the btn_enabled_encuesta background and stops reacting to clicks.
                if(banderaEncuesta){
                    MenuFragment.rowEncuesta.setBackgroundResource(R.drawable.btn_enabled_encuesta);
                    MenuFragment.rowEncuesta.setOnClickListener(null);
                }
                super.onBackPressed();
            } else {
                muestraMensajeConEvento("Mensaje", getString(R.string.areYouSure));
            }
        }
    }

    /**
     * Returns the toolbar to the menu look: app background colour, logo instead of the title text,
     * no up arrow, and the hamburger and upload items hidden.
     */
    private void resetToolBar() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.background_app));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        itemHamburger.setVisible(false);
        itemUpload.setVisible(false);
        imagenToolBar.setVisibility(View.VISIBLE);
        mToolBarTextView.setVisibility(View.GONE);
        mToolBarTextView.setText("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    /**
     * Flips a new MenuFragment in from the right, or pops if a flip is already showing and the
     * gallery list is not current. The four animations are enter, exit, pop-enter and pop-exit.
     * The replace is committed without addToBackStack, so the popBackStack branch pops whichever
     * entry was on top before the flip.
     */
    private void flipCard() {
        if (mShowingBack && currentFragment.getClass() != galeriaFragment.getClass()) {
            getFragmentManager().popBackStack();
            return;
        }
        mShowingBack = true;
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out).replace(R.id.fragment_container, new MenuFragment()).commit();
    }

    /**
     * Builds the context-menu dialog once; onOptionsItemSelected shows it on demand. It passes the
     * toolbar height from dimens and registers this activity for item clicks and long clicks. The
     * footer lookup also happens here, and later navigation depends on it.
     */
    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(false);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
        mMenuDialogFragment.setItemLongClickListener(this);

        footer = (RelativeLayout) findViewById(R.id.footer);
    }

    /**
     * Builds the eight context-menu entries in display order; their index is the position later
     * passed to the click listeners. Agenda sets its image from a decoded bitmap and Reglas from a
     * BitmapDrawable, while the other six use resource ids. The labels are fixed strings, not
     * string resources.
     */
    private List<MenuObject> getMenuObjects() {
        // You can use any [resource, bitmap, drawable, color] as image:
        // item.setResource(...)
        // item.setBitmap(...)
        // item.setDrawable(...)
        // item.setColor(...)
        // You can set image ScaleType:
        // item.setScaleType(ScaleType.FIT_XY)
        // You can use any [resource, drawable, color] as background:
        // item.setBgResource(...)
        // item.setBgDrawable(...)
        // item.setBgColor(...)
        // You can use any [color] as text color:
        // item.setTextColor(...)
        // You can set any [color] as divider color:
        // item.setDividerColor(...)

        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject conoce = new MenuObject("Conoce Cancún");
        conoce.setResource(R.drawable.conoce_toolbar);
        conoce.setBgColor(android.R.color.transparent);
        conoce.setDividerColor(android.R.color.transparent);

        MenuObject hotel = new MenuObject("Hotel/Transporte");
        hotel.setResource(R.drawable.hotel_toolbar);
        hotel.setBgColor(android.R.color.transparent);
        hotel.setDividerColor(android.R.color.transparent);

        MenuObject agenda = new MenuObject("Agenda");
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.agenda_toolbar);
        agenda.setBitmap(b);
        agenda.setBgColor(android.R.color.transparent);
        agenda.setDividerColor(android.R.color.transparent);

        MenuObject reglas = new MenuObject("Reglas");
        BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.reglas_toolbar));
        reglas.setDrawable(bd);
        reglas.setBgColor(android.R.color.transparent);
        reglas.setDividerColor(android.R.color.transparent);

        MenuObject galeria = new MenuObject("Galeria");
        galeria.setResource(R.drawable.galeria_toolbar);
        galeria.setBgColor(android.R.color.transparent);
        galeria.setDividerColor(android.R.color.transparent);

        MenuObject selfies = new MenuObject("Selfies");
        selfies.setResource(R.drawable.selfies_toolbar);
        selfies.setBgColor(android.R.color.transparent);
        selfies.setDividerColor(android.R.color.transparent);

        MenuObject encuesta = new MenuObject("Encuesta");
        encuesta.setResource(R.drawable.encuesta_toolbar);
        encuesta.setBgColor(android.R.color.transparent);
        encuesta.setDividerColor(android.R.color.transparent);

        MenuObject directorio = new MenuObject("Directorio");
        directorio.setResource(R.drawable.directorio_toolbar);
        directorio.setBgColor(android.R.color.transparent);
        directorio.setDividerColor(android.R.color.transparent);

        menuObjects.add(conoce);
        menuObjects.add(hotel);
        menuObjects.add(agenda);
        menuObjects.add(reglas);
        menuObjects.add(galeria);
        menuObjects.add(selfies);
        menuObjects.add(encuesta);
        menuObjects.add(directorio);
        return menuObjects;
    }

    /**
     * Binds the toolbar as the support action bar, with the title and home button off at start.
     * The navigation click is routed to onBackPressed, so the toolbar icon and the system back key
     * take the same path.
     */
    private void initToolbar() {
        mToolBarTextView = (TextView) findViewById(R.id.text_view_toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.mtoolbar);
        imagenToolBar = (ImageView) findViewById(R.id.logoRealizateToolBar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mToolbar.collapseActionView();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToolbar.setBackgroundColor(getResources().getColor(R.color.background_app));
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Item clicks only show a toast with the position (0 for Conoce Cancún through 7 for
        // Directorio); nothing navigates from the context menu.
        Toast.makeText(this, "Clicked on position: " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMenuItemLongClick(View clickedView, int position) {
        Toast.makeText(this, "Long clicked on position: " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The three item fields are assigned only here, so they stay null until the options menu
        // is created. Navigation and back code that calls setVisible on them depends on this
        // having run. The menu itself is kept in the inherited menu field.
        getMenuInflater().inflate(R.menu.menu_activity_items, menu);
        this.menu = menu;
        itemHamburger = menu.findItem(R.id.context_menu);
        itemShare = menu.findItem(R.id.share_menu);
        itemUpload = menu.findItem(R.id.upload);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hamburger opens the context menu and share hands off to the current photo detail. Upload
        // breaks out of the switch into the permission check below.
        switch (item.getItemId()) {
            case R.id.context_menu:
                // The tag lookup keeps a second copy of the dialog from being shown while one is
                // already attached.
                if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
                    mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
                }
                return super.onOptionsItemSelected(item);
            case R.id.share_menu:
                if (currentFragment.getClass() == galleryPhotoDetail.getClass()) {
                    // A share is accepted only when more than 1500 ms of uptime have passed since
                    // the last accepted one. For example, with the last share at 10,000 ms, a tap
                    // at 11,200 ms (gap 1,200) is ignored and a tap at 11,600 ms (gap 1,600) goes
                    // through.
                    if (SystemClock.elapsedRealtime() - mLastClickTime > 1500) {
                        // Logica share a gallery photo detail
                        mLastClickTime = SystemClock.elapsedRealtime();
                        galleryPhotoDetail = (GalleryPhotoDetail) currentFragment;
                        galleryPhotoDetail.shareImageIntent(this);
                    }
                } else {
                    // Any screen other than the gallery detail is treated as the selfie detail and
                    // cast to it.
                    if (SystemClock.elapsedRealtime() - mLastClickTime > 1500) {
                        // Logia share a selfie photo detail
                        mLastClickTime = SystemClock.elapsedRealtime();
                        selfiesDetail = (SelfieFragmentDetail) currentFragment;
                        selfiesDetail.shareImageIntent(this);
                    }
                }
                return super.onOptionsItemSelected(item);
            case R.id.upload:

                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Upload a selfie once camera and storage permissions are granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is true for a permission the user denied
            // earlier without asking not to be asked again. In that case a dialog explains the
            // need first; only its confirm button requests the permissions, and cancel just closes
            // it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Mensaje")
                        .setContentText("Permisos de CÁMARA y ALMACENAMIENTO necesarios ")
                        .setConfirmText("Dar permisos")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                // Below JELLY_BEAN no request is made, so confirming the dialog
                                // does nothing on those versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ActivityCompat.requestPermissions(ActividadMenu.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_CODE);
                                }
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismissWithAnimation();

                            }
                        });
                dialog.show();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_CODE);
                }
            }
        } else {
            // The cast expects the selfies list to be current, since that is the screen where
            // irSelfiesFragment shows the upload item.
            selfiesFragment = (SelfiesFragmentTwo) currentFragment;
            selfiesFragment.uploadImage(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Matches the request code to the action that was waiting on permission and runs it once
        // the first result is a grant. Only grantResults[0] is read; for the upload request that
        // is CAMERA, the first of the three permissions asked for. An empty result array, which
        // arrives when the request is interrupted, does nothing.
        switch (requestCode) {
            case SHARE_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the same 1500 ms gate and class choice as the share menu item, and adds
                    // a long toast saying apps to share with are being looked up.
                    if (currentFragment.getClass() == galleryPhotoDetail.getClass()) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime > 1500) {
                            Toast.makeText(ActividadMenu.this, "Buscando aplicaciones para compartir la imagen, espere unos segundos...", Toast.LENGTH_LONG).show();
                            // Logica share a gallery photo detail
                            mLastClickTime = SystemClock.elapsedRealtime();
                            galleryPhotoDetail = (GalleryPhotoDetail) currentFragment;
                            galleryPhotoDetail.shareImageIntent(this);
                        }
                    } else {
                        if (SystemClock.elapsedRealtime() - mLastClickTime > 1500) {
                            // Logia share a selfie photo detail
                            Toast.makeText(ActividadMenu.this, "Buscando aplicaciones para compartir la imagen, espere unos segundos...", Toast.LENGTH_LONG).show();
                            mLastClickTime = SystemClock.elapsedRealtime();
                            selfiesDetail = (SelfieFragmentDetail) currentFragment;
                            selfiesDetail.shareImageIntent(this);
                        }
                    }
                }
                break;
            case CAMERA_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Casts on the assumption that the selfies list is still current when the
                    // result arrives.
                    selfiesFragment = (SelfiesFragmentTwo) currentFragment;
                    selfiesFragment.uploadImage(this);

                }
                break;
            case ENCUESTA_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted survey permission runs realizaEncuesta on the survey screen, which
                    // is assumed to be current.
                    encuestaFragment = (EncuestaFragment) currentFragment;
                    encuestaFragment.realizaEncuesta();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View v = getCurrentFocus();

        // Hide the keyboard when the touch falls outside the focused EditText
        if (v != null
                && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
                && v instanceof EditText
                && !v.getClass().getName().startsWith("android.webkit.")) {

            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);

            // Converts the raw screen point into the coordinate space of v's parent, which is the
            // space getLeft and getTop use. Example: with v drawn at screen x 100, left 20 and
            // right 220, a touch at raw x 350 gives 350 + 20 - 100 = 270. That is past the right
            // edge, so the keyboard hides. A touch at raw x 150 gives 70, which is inside, so it
            // stays.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if ((x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())) {
                hideKeyboard(v);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

}
