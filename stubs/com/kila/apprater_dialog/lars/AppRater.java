// Stand-in for the AppRater dialog library (com.kila.apprater_dialog.lars; not served by the registry).
// StarBuilder counts launches and the days since the first launch in SharedPreferences. Once both
// thresholds are reached, appLaunched shows a plain AlertDialog with five stars. Submitting a rating
// ends the asking for good: at least the minimum number of stars opens the app's store page, fewer
// opens an e-mail to the feedback address. A dialog dismissed without a rating is shown again at
// the next launch.
package com.kila.apprater_dialog.lars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public final class AppRater {

    private AppRater() {
    }

    public static final class StarBuilder {

        private static final String TAG = "AppRater";
        private static final String PREFS = "apprater";
        private static final String KEY_LAUNCHES = "launches";
        private static final String KEY_FIRST_LAUNCH = "first_launch";
        private static final String KEY_DONE = "done";
        private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

        private final Context context;
        private final String packageName;
        private String title;
        private String message;
        private int minimumNumberOfStars = 1;
        private String email;
        private int daysToWait;
        private int timesToLaunch;

        public StarBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        /** Uses the default title and text for the dialog. */
        public StarBuilder showDefault() {
            title = "Rate this app";
            message = "If you enjoy using this app, please take a moment to rate it.";
            return this;
        }

        /** Ratings with at least this many stars lead to the store page. */
        public StarBuilder minimumNumberOfStars(int stars) {
            minimumNumberOfStars = stars;
            return this;
        }

        /** Address that ratings below the minimum are sent to as feedback. */
        public StarBuilder email(String address) {
            email = address;
            return this;
        }

        public StarBuilder daysToWait(int days) {
            daysToWait = days;
            return this;
        }

        public StarBuilder timesToLaunch(int times) {
            timesToLaunch = times;
            return this;
        }

        public void appLaunched() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean(KEY_DONE, false)) {
                return;
            }
            long now = System.currentTimeMillis();
            long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0L);
            if (firstLaunch == 0L) {
                firstLaunch = now;
            }
            int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
            prefs.edit().putLong(KEY_FIRST_LAUNCH, firstLaunch).putInt(KEY_LAUNCHES, launches).apply();

            if (launches >= timesToLaunch && now - firstLaunch >= daysToWait * DAY_MILLIS) {
                showDialog();
            }
        }

        private void showDialog() {
            if (!(context instanceof Activity)) {
                Log.i(TAG, "rating dialog needs an Activity context; not shown");
                return;
            }
            final RatingBar stars = new RatingBar(context);
            stars.setNumStars(5);
            stars.setStepSize(1f);
            LinearLayout holder = new LinearLayout(context);
            holder.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.addView(stars, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            dialog.setView(holder);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    rated(Math.round(stars.getRating()));
                }
            });
            dialog.show();
        }

        private void rated(int numberOfStars) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DONE, true).apply();
            if (numberOfStars >= minimumNumberOfStars) {
                Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                if (!start(market)) {
                    start(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            } else if (email != null) {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback (" + numberOfStars + " stars)");
                start(mail);
            }
        }

        private boolean start(Intent intent) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.i(TAG, "no app for " + intent.getData());
                return false;
            }
        }
    }
}
