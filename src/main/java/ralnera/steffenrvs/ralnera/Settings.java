/*
 * Holds the ad setting in a static flag that is loaded from and saved to a private
 * SharedPreferences file; ads stay on (true) unless the stored value says otherwise.
 */
package ralnera.steffenrvs.ralnera;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    public static boolean ads = true;
    public static String priceWerbung = "-";

    public static void grantNoAds(Context context) {
        // Updates the in-memory flag at once and also persists it, so the change still holds after
        // a restart.
        ads = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ads", false);
        editor.apply();
    }

    public static void load(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
        ads = sharedPreferences.getBoolean("ads", true);

    }
}
