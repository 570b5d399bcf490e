/*
 * Holds static state that the theme screens share, plus helpers they call. init fills the screen
 * width, the photo flag and the selected theme number from two different preference stores.
 * isConnected and noConnectionDialog guard the online themes, and calculateInSampleSize picks a
 * bitmap decode scale. The fields are plain statics, so any screen or thread that writes one
 * changes it for every reader. Until init runs, the fields that init sets keep the Java defaults
 * (0, false).
 */
package com.ixrivel.indictelugukeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * State shared by the keyboard's screens, and their helpers.
 */
public class AppGlobals {
    // the preferences file of savephoto, SelectedThemeName and the background colour flags
    public static final String prefsName = "keyboard_theme";

    // SharedPreferences.Editor.apply() exists from Gingerbread on
    public static boolean useApply = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

    /**
     * Pixel width from the display metrics, set by init; it stays 0 before init runs.
     */
    public static int screenWidth;
    public static boolean savePhoto;
    /**
     * Grid position of the applied theme. ThemeGridAdapter compares every position against it, so
     * changing it moves the highlight on the next getView.
     */
    public static int selectedThemeNo;
    public static int previousSelectedThemeNo;
    public static String currentThemeName;
    public static String themeImagePath;

    public static boolean textColorSet;
    // key text colours, and the key preview's text colours
    public static String[] defaultTextColors = {"#FFFFFF", "#FFFFFF"};
    public static String[] defaultPreviewTextColors = {"#000000", "#000000"};

    public static boolean portraitBgColorChanged;
    public static boolean landscapeBgColorChanged;
    public static int backgroundColorSetId;
    public static int backgroundColorSetIdLand;

    public static ArrayList<String> thumbFileNames = new ArrayList<>();
    public static ArrayList<String> thumbFilePaths = new ArrayList<>();
    public static ArrayList<String> onlineThumbUrls = new ArrayList<>();
    public static ArrayList<String> onlineThemeIds = new ArrayList<>();

    /**
     * Reads the screen width and the stored choices back.
     */
    public static void init(Activity activity) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // savephoto is read from the keyboard_theme file, while theme_no on the next line comes
        // from the app's default preferences. A value written to the other store reads back here
        // as the default.
        savePhoto = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean("savephoto", false);
        selectedThemeNo = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getInt("theme_no", 0);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and the null check turns that
        // into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static AlertDialog noConnectionDialog(Activity activity) {
        // Only built, not shown, so the caller must call show(). The OK button has no listener, so
        // it just dismisses the dialog.
        return new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle("No Internet Connection")
                .setMessage("Connect to the internet to see and download online themes.")
                .setPositiveButton("OK", null)
                .create();
    }

    /**
     * The largest power of two that, as a sample size, keeps both sides at least as large as
     * asked.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // If one side is larger than asked but its half is smaller than asked, the loop below
        // never runs and the result stays 1. An image no larger than asked also keeps 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Halving first makes the loop double only while the sampled size still covers the
            // request. For 3000x2000 asked down to 1000x500, the halves are 1500x1000. 1500/1 and
            // 1000/1 pass, so the size becomes 2. Then 1500/2 = 750 < 1000 stops the loop, and
            // decoding at 2 gives 1500x1000.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
