/*
 * Sets up the app's single activity: a star rating prompt, Play Billing, the saved ad setting, a
 * toolbar with a navigation drawer and a NavController, and, on a fresh start, the ad manager and
 * the saved predefined texts and answers. It keeps itself, the toolbar, the controller and the
 * resources in static fields. Other code uses these to show toasts, read strings, set the title
 * and switch screens through static or public calls, so all of those need onCreate to have run
 * first. moveToWindow maps a window index to a drawer destination, records the index for
 * resetTitle and navigates.
 */
package ralnera.steffenrvs.ralnera;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.kila.apprater_dialog.lars.AppRater;

import java.util.List;

import ralnera.steffenrvs.ralnera.fragments.VordefinierteAntwortenFragment;
import ralnera.steffenrvs.ralnera.fragments.VordefinierteTexteFragment;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate; Toast and outside code reach the running activity through it, and it stays
     * null until then.
     */
    public static MainActivity mA;
    /**
     * Created in onCreate; its purchase listener calls back into this same field, so purchases are
     * handled by the instance stored here.
     */
    public static BillingService billingService;
    /**
     * Cached in onCreate so that getXmlString can look up strings from static code.
     */
    private static Resources resources;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the saved state so that, when the activity is recreated, the one-time setup at the
        // end of onCreate (ads, list placeholders, loading saved entries) is skipped.
        outState.putBoolean("firststart", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // Any exception from the rating prompt setup is printed and swallowed, so onCreate still
        // goes on to build the UI.
        try {
            int daysToWait = 2;
            int timesToLaunch = 2;

            AppRater.StarBuilder appRater =
                    new AppRater.StarBuilder(this, "com.example.ralnera")
                            .showDefault()      // Shows a default style and text
                            .minimumNumberOfStars(4)    //At least 4 stars needed to pass
                            .email("feedback@mail.example");

            // Both thresholds are 2 and are handed to the rating library before appLaunched counts
            // this launch.
            appRater.daysToWait(daysToWait);
            appRater.timesToLaunch(timesToLaunch);

            //app launch handler
            appRater.appLaunched();


        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        setContentView(R.layout.activity_main);
        mA = this;
        billingService = new BillingService(this, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Only a successful result with a non-null list is acted on; other response codes
                // are ignored here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        billingService.handlePurchase(purchase);
                    }
                }
            }
        });
        billingService.connect();
        // Reads the stored ad flag into Settings.ads; until this runs the flag keeps its default
        // of true.
        Settings.load(this);
        // Kept in a static field because the static setTitle writes to it.
        MainActivity.toolbar = MainActivity.this.findViewById(R.id.toolbar);
        setSupportActionBar(MainActivity.toolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_einstellungen, R.id.nav_gruppen, R.id.nav_mit_gruppe_verbinden, R.id.nav_gruppe_erstellen, R.id.nav_vordefinierte_texte, R.id.nav_vordefinierte_antworten, R.id.nav_privacy_policy, R.id.nav_remove_ads)
                .setDrawerLayout(drawer)
                .build();
        // The NavHostFragment sits in a FragmentContainerView, whose view does not hold the
        // NavController yet during onCreate, so the controller is taken from the fragment itself.
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        // The app bar shows the current destination's label, and at a top-level destination it
        // shows the drawer icon instead of an up arrow.
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Runs on a first launch and on any saved state without the flag; onSaveInstanceState
        // always writes the flag, so in practice this block is skipped only on recreation.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("firststart", false)) {
            new AdMobManager(this);
            // The constructors put each list's "new" placeholder at index 0 before the saved entries are loaded.
            new VordefinierteTexteFragment();
            new VordefinierteAntwortenFragment();
            SaverLoader.loadAll(getApplicationContext());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items, so the options menu offers no actions.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println("Select(2): " + item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the string for a resource id, or "" when onCreate has not yet stored the resources.
     */
    public static String getXmlString(int id) {
        if (resources != null && resources.getString(id) != null) {
            return resources.getString(id);
        } else {
            return "";
        }
    }

    /**
     * Can be called from any thread: the text is logged and the toast is posted to the UI thread
     * of the stored activity. Without an activity it does nothing.
     */
    public static void Toast(final String text) {
        if (MainActivity.mA != null) {
            mA.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("TOAST", text);
                    Toast.makeText(mA, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void resetTitle() {
        // Indices 0 to 6 follow the same order as moveToWindow and the AppBarConfiguration list;
        // any other value, such as 7, leaves the current title unchanged.
        switch (window) {
            case 0:
                setTitle(MainActivity.getXmlString(R.string.main_drawer_settings));
                break;
            case 1:
                setTitle(MainActivity.getXmlString(R.string.main_drawer_groups));
                break;
            case 2:
                setTitle(MainActivity.getXmlString(R.string.main_drawer_connect_with_group));
                break;
            case 3:
                setTitle(MainActivity.getXmlString(R.string.main_drawer_create_group));
                break;
            case 4:
                setTitle(MainActivity.getXmlString(R.string.main_drawer_vordef_tex));
                break;
            case 5:
                setTitle(MainActivity.getXmlString(R.string.main_drawer_vordef_ant));
                break;
            case 6:
                setTitle(MainActivity.getXmlString(R.string.main_drawer_privacy_policy));
                break;
            default:
                break;
        }
    }

    /**
     * Example: moveToWindow(4) picks nav_vordefinierte_texte, stores 4 in window, sets the
     * predefined-texts title, navigates there and closes the drawer.
     */
    public void moveToWindow(int windowID) {
        int destination = 0;
        switch (windowID) {
            case 0:
                destination = R.id.nav_einstellungen;
                break;
            case 1:
                destination = R.id.nav_gruppen;
                break;
            case 2:
                destination = R.id.nav_mit_gruppe_verbinden;
                break;
            case 3:
                destination = R.id.nav_gruppe_erstellen;
                break;
            case 4:
                destination = R.id.nav_vordefinierte_texte;
                break;
            case 5:
                destination = R.id.nav_vordefinierte_antworten;
                break;
            case 6:
                destination = R.id.nav_privacy_policy;
                break;
            case 7:
                break;
        }
        // Must be set before resetTitle, which reads it to choose the title.
        window = windowID;
        resetTitle();
        // Navigates as the drawer does, so that the drawer's entries and this method share one back stack.
        NavigationUI.onNavDestinationSelected(((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(destination), navController);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes the drawer so the new screen is visible when the switch was started from an open
        // drawer.
        drawer.closeDrawer(GravityCompat.START);

    }

    /**
     * Index of the last window chosen through moveToWindow; static, so it is shared across
     * activity instances.
     */
    private static int window;
    private static Toolbar toolbar;

    @Override
    public boolean onSupportNavigateUp() {
        // Because the drawer is set in the AppBarConfiguration, navigating up from a top-level
        // destination opens the drawer. Otherwise it pops the back stack, and if neither applies
        // the default handling runs.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Writes straight to the toolbar saved in onCreate, so it needs onCreate to have run.
     */
    public static void setTitle(String s) {
        toolbar.setTitle(s);
    }

    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Static so that moveToWindow uses the controller obtained in onCreate.
     */
    private static NavController navController;
}
