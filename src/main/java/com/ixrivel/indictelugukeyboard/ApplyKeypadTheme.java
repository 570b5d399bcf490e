/*
 * Shows a grid of keyboard background themes and, when one is tapped, stores its position and
 * renders the matching background into filesDir/keyboard_image.png at screen width by the
 * keyboard_height dimension. The grid list is built in a fixed order: onCreate adds the bundled
 * asset themes, then thumbnails already saved in the app's external data folder, and
 * ThemeListLoader later appends online thumbnail URLs from a JSON list before it creates the
 * adapter and the click listener. onItemClick hands the tapped position to applyThemeAt, which
 * picks a source from the item's path; online themes go through ImageDownloader, which saves the
 * background and thumbnail to external storage before applying. State is shared through static
 * AppGlobals fields, the default preferences and a second named preferences file, and the chosen
 * position is returned to a calling activity as the "selected" extra.
 */
package com.ixrivel.indictelugukeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyKeypadTheme extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Created only in ThemeListLoader.onPostExecute, where the item click listener is also set, so
     * onItemClick cannot run while this is still null.
     */
    ThemeGridAdapter themeAdapter;
    /**
     * Set in onCreate from the screen-width bucket together with rowCount and columnCount;
     * applyThemeAt scales bitmaps to the keyboard_height dimension resource, not to this value.
     */
    int keyboardHeight;
    /**
     * Text after the last slash of the tapped online thumbnail URL; ImageDownloader builds both
     * its thumb and bg URLs from it, so it must be set before that task starts.
     */
    String currentFileName;
    Activity activity;
    ImageView backButton;
    String[] backgroundNames;
    /**
     * Asset background URIs built in onCreate; the grid shows themeItems, and applyThemeAt reads
     * the background asset folder directly by position.
     */
    ArrayList<String> backgroundItems = new ArrayList<>();
    /**
     * Default preferences: holds theme_no, textcolor, previewtextcolor, isTextColorSet and
     * previousSelectedThemeno.
     */
    SharedPreferences prefs;
    /**
     * Named preferences from AppGlobals.prefsName: holds savephoto, SelectedThemeName and the
     * portrait and landscape background color flags and ids.
     */
    SharedPreferences themePrefs;
    SharedPreferences.Editor themeEditor;
    GridView themeGrid;
    /**
     * Read from the "flgbool" extra; when true, back goes to StartingActivity, and the Yes and
     * direct selection paths skip setResult.
     */
    boolean launchedFromStart;
    ImageView previewButton;
    SharedPreferences.Editor editor;
    String[] themeNames;
    /**
     * Order matters: asset themes first, then downloaded thumbnails, then online URLs. A grid
     * position indexes this list, and for asset items the same index is also used on the themes
     * and background asset listings.
     */
    ArrayList<String> themeItems = new ArrayList<>();
    /**
     * Shared by applyThemeAt and ImageDownloader; in the download path it names both the saved
     * thumb file and the saved theme file.
     */
    String selectedThemeName;
    // grid rows and columns
    int columnCount;
    int rowCount;
    String[] menuOptions = {"Preview", "Tell your friend", "Rate Us"};

    /**
     * Backs the managed dialog with id 0 that ImageDownloader requests through showDialog.
     */
    private ProgressDialog progressDialog;

    Typeface typeface;
    /**
     * Replaced by initInterstitialAd in onCreate and after each ad dismissal; released in
     * onDestroy.
     */
    private InterstitialAd interstitialAd;

    /**
     * LIFO processing makes the most recently requested thumbnails load first, which suits a
     * scrolling grid; HashCodeFileNameGenerator names disk cache files from the URI's hash code;
     * denying multiple sizes keeps one decoded size per URI in memory. Priority 3 is below
     * Thread.NORM_PRIORITY, which is 5.
     */
    public static void initImageLoader(Context context) {
        // Configures the shared thumbnail loader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader.getInstance() is a process-wide singleton, so this configuration is the one
        // every use of the loader in the app shares.
        ImageLoader.getInstance().init(config);
    }


    boolean initialized = false;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applytheme_activity);
        // Loading starts this early so that, by the time a theme is tapped and Yes chosen,
        // isAdLoaded may already be true, in which case the theme is applied only after the ad
        // closes.
        initInterstitialAd();

        activity = this;
        initialized = true;

        // A missing connection only shows a dialog; loading goes on, so asset and downloaded
        // themes still appear, and if the JSON request later yields null no online items are
        // added.
        if (!AppGlobals.isConnected(activity)) {
            AppGlobals.noConnectionDialog(activity).show();
        }


        typeface = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        TextView lblTheme = (TextView) findViewById(R.id.textView1);
        lblTheme.setTypeface(typeface);


        Bundle b = getIntent().getExtras();
        // When flgbool is absent it defaults to false, and back then only finishes this activity.
        launchedFromStart = b.getBoolean("flgbool", false);


        // Width buckets: below 480 gives 5 rows, 5 columns and 197; 480 to 699 gives 7 rows, 5
        // columns and 290; 700 and above gives 12 rows, 6 columns and 430. A 600-pixel-wide
        // screen, for example, falls in the middle bucket.
        if (AppGlobals.screenWidth < 480) {
            rowCount = 5;
            columnCount = 5;
            keyboardHeight = 197;
        }
        else if (AppGlobals.screenWidth < 700) {
            rowCount = 7;
            columnCount = 5;
            keyboardHeight = 290;
        }
        else {
            rowCount = 12;
            columnCount = 6;
            keyboardHeight = 430;
        }


        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();

        themePrefs = getSharedPreferences(AppGlobals.prefsName, MODE_PRIVATE);
        themeEditor = themePrefs.edit();
        // initialize image loader
        initImageLoader(getApplicationContext());

        // initialize image display options to show all themes
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(Color.TRANSPARENT))
                .showImageForEmptyUri(new ColorDrawable(Color.GREEN))
                .showImageOnFail(new ColorDrawable(Color.BLACK))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();




        // local themes names
        try {
            themeNames = listAssets("themes");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // and local themes
        for (String str : themeNames) {
            themeItems.add("file:///android_asset/themes/" + str);
            Log.w("msg", "str 1 " + str);
        }


        // local background names
        try {
            backgroundNames = listAssets("background");

            Log.w("msg", "" + backgroundNames);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // and local backgrounds
        for (String str : backgroundNames) {
            // Each asset background gets the same URI form as the themes, with the background
            // folder in place of themes.
            backgroundItems.add("file:///android_asset/background/" + str);
        }

        //Get all thumb images Filename from appdata :
        AppGlobals.thumbFileNames = getThumbFileNames();

        // thumbFileNames holds bare names so ThemeListLoader can compare them with online JSON
        // names and skip themes that are already downloaded.
        Log.w("msg", "" + AppGlobals.thumbFileNames);

        //Get all thumb images path from appdata :
        AppGlobals.thumbFilePaths = getThumbFilePaths();
        Log.e("Appdata file name :", "" + AppGlobals.thumbFileNames);
        Log.e("Appdata file path :", "" + AppGlobals.thumbFilePaths);
        //Combine assets Images and AppData Images:
        themeItems.addAll(AppGlobals.thumbFilePaths);
        // At this point themeItems holds asset items followed by downloaded thumbnail paths;
        // online URLs are appended later by ThemeListLoader.
        Log.e("combine assets and appdata :", "" + themeItems.toString());

        AppGlobals.init(activity);

        // The task runs its network work off the UI thread; the grid, adapter and click handling
        // exist only once its onPostExecute has run.
        new ThemeListLoader(this).execute();
    }


    /**
     * Lists bare file names in <external storage>/Android/data/<package>/thumb. listFiles gives
     * null when the folder is missing or unreadable, and the method then returns an empty list.
     */
    private ArrayList<String> getThumbFileNames() {
        ArrayList<String> fileName = new ArrayList<String>();
        File folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/" + "thumb");

        File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                fileName.add(file.getName());

            }
        }
        return fileName;
    }


    /**
     * Lists the same folder as getThumbFileNames but returns absolute paths. These paths become
     * the downloaded items in themeItems.
     */
    private ArrayList<String> getThumbFilePaths() {
        ArrayList<String> filePaths = new ArrayList<String>();
        // The path string is kept so each entry is built as folder path plus "/" plus name, a
        // prefix that applyThemeAt later matches against the external storage path.
        String thumbImagepath = Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/" + "thumb";
        File folder = new File(thumbImagepath);
        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                filePaths.add(thumbImagepath + "/" + file.getName());
            }
        }
        return filePaths;
    }

    @Override
    public void onBackPressed() {
        // StartingActivity is started before finish, so back returns there instead of to whatever
        // was below this activity.
        if (launchedFromStart) {
            Intent i = new Intent(getApplicationContext(), StartingActivity.class);
            startActivity(i);

        }
        finish();
    }


    /**
     * AssetManager.list returns entry names relative to the given folder, not full paths, which is
     * why onCreate prefixes each name with its asset URI.
     */
    private String[] listAssets(String path) throws IOException {
        return getAssets().list(path);
    }

    /**
     * Saves the position as theme_no at once, resets the text colors to the defaults, then either
     * asks the save-photo question or applies the theme straight away. The dialog is asynchronous,
     * so the code after the if/else runs before the user answers.
     */
    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        editor.putInt("theme_no", position);
        Toast.makeText(ApplyKeypadTheme.this, "Theme is Selected", Toast.LENGTH_LONG).show();
        themeAdapter.notifyDataSetChanged();
        editor.commit();
        Log.w("msg", "on_Grid ");

        // The in-memory flag and the isTextColorSet preference written below are both cleared, so
        // memory and storage agree that the default colors are in use.
        AppGlobals.textColorSet = false;

        // Colors are joined with a trailing comma: defaults {"a","b"} become "a,b,".
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : AppGlobals.defaultTextColors) {
            stringBuilder.append(s).append(",");
        }
        editor.putString("textcolor", stringBuilder.toString());

        StringBuilder stringBuilder1 = new StringBuilder();
        for (String s : AppGlobals.defaultPreviewTextColors) {
            stringBuilder1.append(s).append(",");
        }
        editor.putString("previewtextcolor", stringBuilder1.toString());

        editor.putBoolean("isTextColorSet", false);

        // With savePhoto set, a non-cancelable dialog must be answered. Yes applies the theme and
        // clears savePhoto in AppGlobals and themePrefs, so later taps skip the dialog; No stores
        // only the position and the result, leaving keyboard_image.png and savephoto unchanged, so
        // the next tap asks again.
        if (AppGlobals.savePhoto) {
            AlertDialog.Builder b = new AlertDialog.Builder(this.activity, R.style.AlertDialogTheme);
            b.setCancelable(false);
            b.setMessage(R.string.Alert_string).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // When this check is true, nothing is applied here. The theme is
                            // applied only inside the listener's onInterstitialDismissed, after
                            // interstitialAd.show() has been called. When the check is false, the
                            // same steps run immediately below.
                            if(interstitialAd.isAdLoaded()) {
                                // A new listener is set on each Yes and captures this tap's
                                // position; only onInterstitialDismissed does any work.
                                interstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        //  apply Selected Theme inside when click on YEs :
                                        initInterstitialAd();
                                        editor.putInt("theme_no", position);
                                        Toast.makeText(ApplyKeypadTheme.this, "Theme is Selected", Toast.LENGTH_LONG).show();
                                        themeAdapter.notifyDataSetChanged();
                                        editor.commit();
                                        Log.w("msg", "theme_no_position " + position);
                                        // useApply chooses between the asynchronous apply and the
                                        // blocking commit for this write.
                                        if (AppGlobals.useApply) {
                                            editor.apply();
                                        } else {
                                            editor.commit();
                                        }

                                        themeEditor.putBoolean("savephoto", false);
                                        AppGlobals.savePhoto = false;
                                        if (AppGlobals.useApply) {
                                            themeEditor.apply();
                                        } else {
                                            themeEditor.commit();
                                        }

                                        // Runs after savephoto is cleared, so the flag is already
                                        // false if applyThemeAt's work fails.
                                        applyThemeAt(position);
                                        if (AppGlobals.useApply) {
                                            editor.apply();
                                        } else {
                                            editor.commit();
                                        }
                                        if (!launchedFromStart) {
                                            Intent i = new Intent();
                                            i.putExtra("selected", position);
                                            Log.w("msg", "selected_position " + position);

                                            // Sets the result only; the activity stays open for
                                            // another choice.
                                            setResult(Activity.RESULT_OK, i);
                                        }
                                    }


                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }


                                });
                                // show returns at once; the theme steps in onInterstitialDismissed
                                // run only when the user closes the ad.
                                interstitialAd.show();
                            } else {
                                //  apply Selected Theme inside when click on YEs :
                                editor.putInt("theme_no", position);
                                Toast.makeText(ApplyKeypadTheme.this, "Theme is Selected", Toast.LENGTH_LONG).show();
                                themeAdapter.notifyDataSetChanged();
                                editor.commit();
                                Log.w("msg", "theme_no_position " + position);
                                if (AppGlobals.useApply) {
                                    editor.apply();
                                } else {
                                    editor.commit();
                                }

                                themeEditor.putBoolean("savephoto", false);
                                AppGlobals.savePhoto = false;
                                if (AppGlobals.useApply) {
                                    themeEditor.apply();
                                } else {
                                    themeEditor.commit();
                                }

                                // Same steps as in onInterstitialDismissed, run immediately
                                // because no ad is ready.
                                applyThemeAt(position);
                                if (AppGlobals.useApply) {
                                    editor.apply();
                                } else {
                                    editor.commit();
                                }

                                if (!launchedFromStart) {
                                    Intent i = new Intent();
                                    i.putExtra("selected", position);
                                    Log.w("msg", "selected_position " + position);

                                    setResult(Activity.RESULT_OK, i);
                                }
                            }
                        }
                    }).setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The No path records the position and sets RESULT_OK without checking
                            // launchedFromStart, and it does not call applyThemeAt.
                            editor.putInt("theme_no", position);

                            if (AppGlobals.useApply) {
                                editor.apply();
                            } else {
                                editor.commit();
                            }
                            Intent i = new Intent();
                            i.putExtra("selected", position);

                            setResult(Activity.RESULT_OK, i);
                        }
                    }
            ).show();
        } else {
            // apply Selected Theme
            editor.putInt("theme_no", position);
            // Without savePhoto the theme is applied on the tap itself.
            Log.w("msg", "position==?" + position);
            applyThemeAt(position);
            if (AppGlobals.useApply) {
                editor.apply();
            } else {
                editor.commit();
            }
            // setting result to parent activity
            if (!launchedFromStart) {
                Intent i = new Intent();
                i.putExtra("selected", position);
                setResult(Activity.RESULT_OK, i);
            }
        }


        // Saving previously Selected Themeno into AppGlobals class
        AppGlobals.previousSelectedThemeNo = AppGlobals.selectedThemeNo;
        // Runs right after the tap, even while the save-photo dialog is open or an ad is showing,
        // so these numbers move whatever the answer. Example: selected 3, then tap 7: previous
        // becomes 3, selected becomes 7, and the adapter redraw highlights 7.
        editor.putInt("previousSelectedThemeno", AppGlobals.previousSelectedThemeNo);
        if (AppGlobals.useApply) {
            editor.apply();
        } else {
            editor.commit();
        }

        // Saving currently selected themeno in AppGlobals class
        AppGlobals.selectedThemeNo = position;

        // Resetting Thememitem numbering to show highlighted theme
        themeAdapter.notifyDataSetChanged();
    }

    /**
     * The branch is chosen by the item's prefix: "http" for online thumbs, the external storage
     * directory for downloaded ones, and anything else counts as an asset theme. Every item in
     * themeItems is at least 4 characters long, so the substring call does not run past the end.
     * All three branches end by writing a bitmap of screenWidth × keyboard_height to
     * filesDir/keyboard_image.png, replacing the previous one.
     */
    private void applyThemeAt(int position) {
        // applying selected theme to the background image
        Log.w("msg", "setDefaultPhoto ");

        //  added when click on theme remove Previously changed portrait color :
        AppGlobals.portraitBgColorChanged = false;
        // The portrait and landscape color flags and ids are reset in AppGlobals and queued in
        // themePrefs; the four values are saved together by the apply or commit below.
        Log.w("msg", "  ispotraitbgcolorchange_ " + AppGlobals.portraitBgColorChanged);
        themeEditor.putBoolean("ispotraitbgcolorchange", AppGlobals.portraitBgColorChanged);
        Log.w("msg", "  ispotraitbgcolorchange__" + AppGlobals.portraitBgColorChanged);


//	  added when click on theme remove Previously changed landscape color :
        AppGlobals.landscapeBgColorChanged = false;
        themeEditor.putBoolean("islandscapebgcolorchange", AppGlobals.landscapeBgColorChanged);

//	  added when click on theme remove Previously changed portrait color id :
        AppGlobals.backgroundColorSetId = 0;
        themeEditor.putInt("backgroundColorsetid", AppGlobals.backgroundColorSetId);

//	  added when click on theme remove Previously Include changed landscape color id :
        AppGlobals.backgroundColorSetIdLand = 0;
        themeEditor.putInt("backgroundColorsetidLand", AppGlobals.backgroundColorSetIdLand);


        if (AppGlobals.useApply) {
            themeEditor.apply();
        } else {
            themeEditor.commit();
        }


        //  Check Selected theme path is from online  Or From Asset Or From app Data folder :
        //  Below Condition for getting Currently Selected Background From Online Background Folder :
        if (themeItems.get(position).substring(0, 4).equals("http")) {
            //getting current thumb image file name :
            Log.w("msg", "online theme0000");
            // File.getName on the URL string keeps the text after the last slash, e.g.
            // ".../thumb/blue.png" gives "blue.png", which ImageDownloader then requests from the
            // bg folder. The rest is asynchronous: keyboard_image.png is written only when the
            // download finishes, and when offline nothing is written.
            File file = new File(themeItems.get(position));
            currentFileName = file.getName();
            if (AppGlobals.isConnected(activity)) {
                new ImageDownloader().execute("http://themes.example/app/assets/android/keyboard/bg/" + currentFileName);
            } else {
                AppGlobals.noConnectionDialog(activity).show();
            }

        }
        //  Below Condition for getting Currently Selected From AppData Background Folder :
        else if (themeItems.get(position).startsWith(Environment.getExternalStorageDirectory().getPath())) {
            // getThumbFilePaths builds these items under the external storage directory.
            Log.w("msg", "storage00");
            Bitmap bm;
            File file = new File(getFilesDir() + "/" + "keyboard_image.png");
            Log.w("msg", "file 1==" + file);
            try {
                // Maps the thumb item to the theme folder by file name: ".../thumb/blue.png"
                // becomes ".../theme/blue.png"; ImageDownloader saved both files under that one
                // name.
                String final_image_path = Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/" + "theme" + "/" + new File(themeItems.get(position)).getName();
                AppGlobals.themeImagePath = final_image_path;

                Log.w("msg", "onlinethemepath 1==" + AppGlobals.themeImagePath);
                // setting selected theme name to the preferences


                File fname = new File(final_image_path);

                selectedThemeName = fname.getName();

                themeEditor.putString("SelectedThemeName", selectedThemeName);
                if (AppGlobals.useApply) {
                    themeEditor.apply();
                } else {
                    themeEditor.commit();
                }
                AppGlobals.currentThemeName = selectedThemeName;

                // Opening and closing the stream checks that the theme file exists; if it is
                // missing, FileNotFoundException jumps to the catch and keyboard_image.png keeps
                // the previous theme.
                FileInputStream fis = new FileInputStream(final_image_path);
                fis.close();

                //    Decode Bitmap from image path :
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image dimensions without allocating pixels;
                // AppGlobals.calculateInSampleSize turns them and the target size into the
                // subsampling factor used for the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(final_image_path, options);
                options.inSampleSize = AppGlobals.calculateInSampleSize(options, AppGlobals.screenWidth, (int) getResources().getDimension(R.dimen.keyboard_height));
                options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFile(final_image_path, options);
                // createScaledBitmap forces the exact target size, since subsampling only comes
                // near it. getDimension returns pixels as a float, and the cast drops the
                // fraction, e.g. 215.6 becomes 215.
                bm = Bitmap.createScaledBitmap(bm, AppGlobals.screenWidth, (int) getResources().getDimension(R.dimen.keyboard_height), false);

                // FileOutputStream truncates any existing keyboard_image.png; the quality argument
                // is ignored for lossless PNG.
                FileOutputStream fos = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                System.out.print(e);

            }

            //     Below Condition for getting Currently Selected From Assets Background Folder :

        } else {
            // The themes and background asset folders are paired by index: position n takes the
            // n-th name from each listing, so both folders must list their entries in matching
            // order.
            String theme_after_name = null;
            try {
                //getting current thumb image file name :
                theme_after_name = new File(getAssets().list("themes")[position]).getName();

                Log.w("msg", "getAssets theme 1==" + theme_after_name);
                // selected theme path :
                themeEditor.putString("SelectedThemeName", theme_after_name);
                if (AppGlobals.useApply) {
                    themeEditor.apply();
                } else {
                    themeEditor.commit();
                }

                AppGlobals.currentThemeName = theme_after_name;
                Log.w("msg", " Selected theme 1==" + AppGlobals.currentThemeName);

            } catch (IOException e) {
                // A failure here only skips saving the theme name; the background is still
                // rendered below.
                e.printStackTrace();
            }


            AssetManager assetManager;
            Bitmap bm;
            File file = new File(getFilesDir() + "/" + "keyboard_image.png");
            try {
                assetManager = getAssets();
                // Opening and closing the asset checks it exists; a missing entry throws
                // IOException, which shows the toast and writes nothing.
                assetManager.open("background/" + getAssets().list("background")[position]).close();

                // decode bitmap from Assets and compress bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // Passed as outPadding, so the decoder can report any padding the image declares.
                Rect rect = new Rect(0, 0, 0, 0);
                // Each decode pass opens its own stream, because the bounds pass consumes the one
                // it reads.
                InputStream boundsStream = getAssets().open("background/" + getAssets().list("background")[position]);
                BitmapFactory.decodeStream(boundsStream, rect, options);
                boundsStream.close();
                options.inSampleSize = AppGlobals.calculateInSampleSize(options, AppGlobals.screenWidth, (int) getResources().getDimension(R.dimen.keyboard_height));
                options.inJustDecodeBounds = false;
                InputStream imageStream = getAssets().open("background/" + getAssets().list("background")[position]);
                Bitmap bmp = BitmapFactory.decodeStream(imageStream, rect, options);
                imageStream.close();

                bm = Bitmap.createScaledBitmap(bmp, AppGlobals.screenWidth, (int) getResources().getDimension(R.dimen.keyboard_height), false);
                FileOutputStream fos = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (IOException e) {
                // Any IOException in this block leaves keyboard_image.png as it was.
                Toast.makeText(getApplicationContext(), "Exception", 5000).show();
            }
        }
    }

    /**
     * Fetches the online theme list, adds thumbnail URLs for themes not yet downloaded, and then
     * builds the grid. The progress dialog shown first cannot be cancelled, so the user waits
     * until onPostExecute dismisses it.
     */
    public class ThemeListLoader extends AsyncTask<Void, Void, Void> {
        Activity context;
        ProgressDialog loadingDialog;

        public ThemeListLoader(Activity activity) {
            this.context = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog

            loadingDialog = new ProgressDialog(context, R.style.AlertDialogTheme);
            loadingDialog.setMessage("Please wait...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            Log.w("msz", "GetOnlineThumbName ");
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String url = "http://themes.example/app/assets/android/keyboard/keyboard.json";
            // The code treats a null response as failure and leaves themeItems with only the local
            // items.
            String jsonStr = sh.getResponse(url);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray categories = jsonObj.getJSONArray("categories");
                    // Expects {"categories":[{"id":..,"name":..}]}. A missing field makes
                    // getString throw JSONException, which ends the loop and skips adding any
                    // online items to themeItems.
                    Log.w("msz", "contacts=======> " + categories);
                    // looping through all categories
                    AppGlobals.onlineThumbUrls.clear();
                    // onlineThumbUrls was cleared just before, so running the task again does not
                    // repeat earlier URLs.
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject c = categories.getJSONObject(i);

                        String id = c.getString("id");
                        String name = c.getString("name");

                        // Names that already exist in the local thumb folder are skipped, so a
                        // downloaded theme appears once, as a downloaded item, and not again as an
                        // online one.
                        if (!AppGlobals.thumbFileNames.contains(name)) {
                            // For name "blue.png" this adds ".../keyboard/thumb/blue.png";
                            // applyThemeAt later fetches the background under the same name from
                            // the bg folder.
                            AppGlobals.onlineThumbUrls.add("http://themes.example/app/assets/android/keyboard/" + "thumb" + "/" + name);
                            AppGlobals.onlineThemeIds.add(id);

                        }


                    }

                    // Online items go after the downloaded ones, so their grid positions start at
                    // assets plus downloaded count.
                    themeItems.addAll(AppGlobals.onlineThumbUrls);
                    Log.e("Combine array :", themeItems.toString());
                } catch (JSONException e) {
                    Log.e("JSON PARSE EROOR", "Json parsing error: " + e.getMessage());
                }

            } else {
                Log.e("ERROR :", "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismiss the progress dialog
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();

                // The grid, adapter and listeners are set up only here, after themeItems is
                // complete, so grid positions match list indexes.
                themeGrid = (GridView) findViewById(R.id.grid_theme);

                themeAdapter = new ThemeGridAdapter(getApplicationContext(), themeItems, imageOptions);
                themeGrid.setAdapter(themeAdapter);
                themeGrid.setOnItemClickListener(ApplyKeypadTheme.this);


                // preview button
                previewButton = (ImageView) findViewById(R.id.btnpreview);
                // Opens MoreActivity; the button is wired only once loading has finished.
                previewButton.setOnClickListener(new PreviewClickListener());

                backButton = (ImageView) findViewById(R.id.backpressbtn);
                backButton.setOnClickListener(new BackClickListener());


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        class PreviewClickListener implements View.OnClickListener {
            @Override
            public void onClick(View arg0) {
                Intent sendIntent = new Intent(ApplyKeypadTheme.this, MoreActivity.class);
                startActivity(sendIntent);
            }
        }

        class BackClickListener implements View.OnClickListener {
            @Override
            public void onClick(View arg0) {
                // Takes the same path as the hardware back key, including the return to
                // StartingActivity.
                onBackPressed();
            }
        }


    }

    /**
     * Built in onCreate before the loader task starts: transparent while loading, green for an
     * empty URI, black on failure. RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha.
     */
    DisplayImageOptions imageOptions;

    /**
     * Downloads the background and thumbnail for the online item in currentFileName and saves both
     * under external storage named by selectedThemeName; on success it renders the background into
     * keyboard_image.png. Because the thumbnail lands in the thumb folder, the next onCreate lists
     * the theme as downloaded and ThemeListLoader skips it online.
     */
    class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
        File outputFile;

        @Override
        protected void onPreExecute() {
            // showDialog(0) leads to onCreateDialog with id 0 the first time it is requested.
            super.onPreExecute();
            // Showing progress dialog
            showDialog(0);

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            //Downloading background image
            Log.w("msg", "=====>DownloadImage ");
            // params[0] supplies only the saved file name; the request URLs are rebuilt from
            // currentFileName, which gives the same name.
            String path = params[0];
            String thumb_path = "http://themes.example/app/assets/android/keyboard/" + "thumb" + "/" + currentFileName;
            Log.w("msg", "=====>imageURL1 " + thumb_path);
            String imageURL = "http://themes.example/app/assets/android/keyboard/" + "bg" + "/" + currentFileName;
            Log.w("msg", "=====>imageURL2 " + imageURL);
            File fname = new File(path);
            Log.w("msg", "=====>fname " + fname);
            selectedThemeName = fname.getName();
            Log.w("msg", "=====> myfilenametpstore " + selectedThemeName);
            System.out.print("my images url" + thumb_path);
            System.out.print("my images url111111111111111111111" + selectedThemeName);

            Bitmap bm = null;
            try {

                // fetchBitmap returns null on a network error or undecodable data, and that null
                // ends the task without saving anything.
                bm = fetchBitmap(imageURL);
                // The background is saved first because getThemeFile sets outputFile, which
                // onPostExecute reads. If the background fetch returns null, nothing is saved and
                // onPostExecute gets null.
                if (bm == null) {
                    return null;
                }
                saveBackground(bm);
                // The thumbnail is fetched only after the background has been saved.
                Bitmap bt = fetchBitmap(thumb_path);
                saveThumbnail(bt);

            } catch (Exception ex) {
                System.out.println(ex);
            }

            // Returning the background bitmap tells onPostExecute the download worked, even if the
            // thumbnail could not be saved.
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap img) {
            try {
                // dismissDialog throws IllegalArgumentException when no dialog with this id was
                // shown through showDialog; the catch lets the method go on.
                dismissDialog(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.w("msg", "dowload onPostExecute ");
            // On failure only a toast is shown; keyboard_image.png and the stored theme name stay
            // unchanged.
            if (img == null) {
                Toast.makeText(ApplyKeypadTheme.this, "Theme could not be downloaded", Toast.LENGTH_LONG).show();
                return;
            }
            Bitmap bm;

            // The theme is read back from the file saved in external storage rather than from img,
            // using the same decode steps as the downloaded-theme branch of applyThemeAt.
            File file = new File(getFilesDir() + "/" + "keyboard_image.png");
            try {
                // This reads the file that doInBackground wrote through getThemeFile and applies
                // it just as the downloaded-theme branch does, so the new theme takes effect once
                // the download completes.
                String final_image_path = Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/" + "theme" + "/" + outputFile.getName();
                Log.w("msg", "dowload final_image_path " + final_image_path);
                AppGlobals.themeImagePath = final_image_path;
                // getting current theme file name :
                File fname = new File(final_image_path);
                Log.w("msg", "dowload fname " + fname);
                selectedThemeName = fname.getName();

                Log.w("msg", "dowload myfilenametpstore " + selectedThemeName);

                themeEditor.putString("SelectedThemeName", selectedThemeName);
                if (AppGlobals.useApply) {
                    themeEditor.apply();
                } else {
                    themeEditor.commit();
                }
                AppGlobals.currentThemeName = selectedThemeName;
                Log.w("msg", "dowload SelectedThemeName " + AppGlobals.currentThemeName);

                FileInputStream fis = new FileInputStream(final_image_path);
                fis.close();

                //    Decode Bitmap from image path :
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(final_image_path, options);
                options.inSampleSize = AppGlobals.calculateInSampleSize(options, AppGlobals.screenWidth, (int) getResources().getDimension(R.dimen.keyboard_height));
                options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFile(final_image_path, options);
                bm = Bitmap.createScaledBitmap(bm, AppGlobals.screenWidth, (int) getResources().getDimension(R.dimen.keyboard_height), false);

                FileOutputStream fos = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                System.out.print(e);
            }
            // Redraws the grid so the highlight matches the new selection.
            themeAdapter.notifyDataSetChanged();
        }

        /**
         * Returns null on IOException; BitmapFactory.decodeStream also returns null when the
         * response is not a decodable image, so callers check for null either way.
         */
        public Bitmap fetchBitmap(String url) {
            Bitmap stockPhoto = null;
            try {
                URL stockPhotoUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) stockPhotoUrl
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                stockPhoto = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return stockPhoto;
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("URL EXCEPTION::::::::" + e);
                return null;
            }
        }

        /**
         * Writes the thumbnail into the thumb folder; the write is skipped when getThumbFile
         * cannot create that folder.
         */
        public void saveThumbnail(Bitmap b) {
            File pictureFile = getThumbFile();
            if (pictureFile == null) {
                Log.d("ERROR:", "Error creating media file, check storage permissions: ");
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // PNG is lossless, so the quality value 90 is ignored.
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d("ERROR:FILENOTFOUND", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("ERROR:", "Error accessing file: " + e.getMessage());
            }
        }

        /**
         * Returns null only when the thumb folder is missing and mkdirs fails to create it.
         */
        private File getThumbFile() {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/" + "thumb");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            // Create a media file name
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + selectedThemeName);
            System.out.print("medialfile naeme" + mediaFile);
            return mediaFile;
        }

        /**
         * Writes the full background into the theme folder under selectedThemeName, where
         * applyThemeAt and onPostExecute read it back.
         */
        public void saveBackground(Bitmap b) {
            File pictureFile = getThemeFile();
            if (pictureFile == null) {
                Log.d("Pemission Error :", "Error creating media file, check storage permissions: ");
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d("Error:FNF", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("ERROR:NOACCESSFILE", "Error accessing file: " + e.getMessage());
            }
        }

        /**
         * Both the thumb file and the theme file share selectedThemeName. That shared name is how
         * the downloaded-theme branch later pairs them.
         */
        private File getThemeFile() {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/" + "theme");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            // Create a media file name
            outputFile = new File(mediaStorageDir.getPath() + File.separator + selectedThemeName);
            return outputFile;
        }
    }


    /**
     * Only id 0 makes a dialog; any other id returns null. The download dialog is cancelable, so
     * back hides it while the task goes on and onPostExecute still runs.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(ApplyKeypadTheme.this, R.style.AlertDialogTheme);
                progressDialog.setMessage("Theme Downloading. Please wait...");
                progressDialog.setCancelable(true);
                progressDialog.show();
                dialog = progressDialog;
                break;
            default:
                dialog = null;
        }
        return dialog;
    }


    /**
     * This is called again from onInterstitialDismissed, so a new instance replaces the current one before
     * the next selection.
     */
    public void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_int2));
        // loadAd works asynchronously; isAdLoaded in the Yes handler reports whether it has
        // finished.
        interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before super.onDestroy.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

}
