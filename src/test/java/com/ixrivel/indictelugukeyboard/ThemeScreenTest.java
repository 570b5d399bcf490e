/*
 * Robolectric tests that drive the app's screens end to end against the local ThemeServer. setUp
 * starts the server on a free port and makes it the JVM's HTTP proxy, so the app's fixed theme
 * URLs reach it unchanged. It also points external storage at a new temp folder. Each test opens a
 * screen, taps grid items or dialog buttons, and pumps the main looper until background work
 * lands. It then checks the preference files, keyboard_image.png in the files dir, and downloaded
 * files. tearDown stops the server, clears the proxy properties and deletes the temp folder, so no
 * test sees another's files or settings.
 */
package com.ixrivel.indictelugukeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {
    /**
     * The app's theme URL prefix. With the proxy set, the client sends the whole URL to the local
     * server, which matches only on the path.
     */
    static final String KEYBOARD = "http://themes.example/app/assets/android/keyboard/";
    /**
     * A relative path, so the tests find the served thumb/ and bg/ images only when run from the
     * project root.
     */
    static final File SERVED = new File("stubs/server/themes");

    HttpServer server;
    Path storage;
    String appData;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, which is read back for the proxy.
        server = ThemeServer.start(0, SERVED);
        useProxy(server.getAddress().getPort());
        // outside /storage, as on devices whose external storage is /sdcard or /mnt/sdcard
        storage = Files.createTempDirectory("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // The folder the tests expect the app's downloads to land in, under the faked external
        // storage.
        appData = storage + "/Android/data/com.ixrivel.indictelugukeyboard/";
    }

    @After
    public void tearDown() throws IOException {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try (Stream<Path> files = Files.walk(storage)) {
            // Reverse order lists children before their parents, so each folder is already empty
            // when File.delete reaches it.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Pumps the main looper every 20 ms until the condition holds, failing after 10 seconds.
     * Results posted to the main thread are never delivered without idle().
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the theme screen and waits for its grid. */
    static ApplyKeypadTheme open(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume. open then waits for
        // themeAdapter to be set before any test touches the grid.
        ApplyKeypadTheme screen = Robolectric.buildActivity(ApplyKeypadTheme.class, intent).setup().get();
        idleUntil(() -> screen.themeAdapter != null);
        return screen;
    }

    static ApplyKeypadTheme open(boolean fromStart) throws InterruptedException {
        return open(new Intent(RuntimeEnvironment.getApplication(), ApplyKeypadTheme.class)
                .putExtra("flgbool", fromStart));
    }

    /** Puts a served theme's thumbnail and background where a download leaves them. */
    void download(String name) throws IOException {
        // Served thumb/ images go to appData/thumb and served bg/ images to appData/theme, the
        // layout the tests expect a real download to produce.
        for (String[] folders : new String[][]{{"thumb", "thumb"}, {"bg", "theme"}}) {
            Path target = Paths.get(appData, folders[1], name);
            Files.createDirectories(target.getParent());
            Files.copy(new File(SERVED, folders[0] + "/" + name).toPath(), target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void tap(ApplyKeypadTheme screen, int position) {
        // performItemClick with a null view still calls the grid's item click listener with this
        // position. Idling then runs whatever the listener posted.
        screen.themeGrid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests tell images apart by this one pixel's colour.
     */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The keyboard background the screen wrote: screen width x keyboard_height, in the colour given. */
    static void assertKeyboardImage(Activity screen, String colour) {
        Bitmap image = BitmapFactory.decodeFile(screen.getFilesDir() + "/keyboard_image.png");
        assertNotNull("keyboard_image.png", image);
        // The written background must match the screen width and the keyboard_height dimension,
        // whatever size the source image has.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, image.getWidth());
        assertEquals((int) screen.getResources().getDimension(R.dimen.keyboard_height), image.getHeight());
        assertEquals(Color.parseColor(colour), centre(image));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static SharedPreferences themePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppGlobals.prefsName, 0);
    }

    static AlertDialog shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may give null, and then the instanceof check fails the test instead of
        // the cast throwing.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes AppGlobals.isConnected report false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOpensThemeScreenAndBackReturnsToStart() throws Exception {
        // Clicking child 0 of the content view taps the launcher's only view, its button, and
        // records the intent it starts.
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(ApplyKeypadTheme.class.getName(), opened.getComponent().getClassName());

        ApplyKeypadTheme screen = open(opened);
        // With flgbool true, back must start the launcher again and finish this screen.
        screen.findViewById(R.id.backpressbtn).performClick();
        assertEquals(StartingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listsAssetThenDownloadedThenOnlineThemesEachWithItsImage() throws Exception {
        download("red.png");
        ApplyKeypadTheme screen = open(true);

        // Assets come first, then downloaded themes, then online ones. red.png appears only once,
        // as a downloaded path, although the test that taps position 3 shows the catalogue serves
        // it too.
        assertEquals(Arrays.asList("file:///android_asset/themes/blue.png", "file:///android_asset/themes/orange.png",
                "file:///android_asset/themes/purple.png", appData + "thumb/red.png", KEYBOARD + "thumb/teal.png"),
                screen.themeItems);
        assertNotNull(((TextView) screen.findViewById(R.id.textView1)).getTypeface());

        String[] thumbColours = {"#4A90E2", "#F5A623", "#9B59B6", "#E74C3C", "#1ABC9C"};
        for (int position = 0; position < thumbColours.length; position++) {
            // With no view to recycle, each call builds a new ImageView and starts its own load.
            ImageView thumb = (ImageView) screen.themeAdapter.getView(position, null, screen.themeGrid);
            idleUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);
            assertEquals(Color.parseColor(thumbColours[position]), centre(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
            // the screen's display options keep it in memory: shown again at once
            ImageView again = (ImageView) screen.themeAdapter.getView(position, null, screen.themeGrid);
            assertTrue(again.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void offlineShowsNoConnectionDialogAndLocalThemes() throws Exception {
        // With the server also stopped, any request the screen still made would fail, so only
        // local themes can appear.
        server.stop(0);
        goOffline();
        ApplyKeypadTheme screen = open(true);

        Dialog noConnection = ShadowDialog.getShownDialogs().get(0);
        assertTrue(noConnection.isShowing());
        assertEquals("No Internet Connection", shadowOf((AlertDialog) noConnection).getTitle());
        // Just the three asset themes, as no download was placed in storage.
        assertEquals(3, screen.themeItems.size());
    }

    @Test
    public void jsonWithoutCategoriesListsLocalThemesOnly() throws Exception {
        server.stop(0);
        // A server whose JSON has a themes array but no categories key.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"themes\":[{\"id\":\"1\",\"name\":\"red.png\"}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        useProxy(server.getAddress().getPort());
        download("red.png");

        // 3 assets + 1 downloaded = 4; the unexpected JSON adds nothing and does not stop the
        // screen opening.
        assertEquals(4, open(true).themeItems.size());
    }

    @Test
    public void tapOnAssetThemeAppliesItsBackground() throws Exception {
        // Set true beforehand, so the assertion below shows that applying a theme clears it.
        themePrefs().edit().putBoolean("ispotraitbgcolorchange", true).commit();
        ApplyKeypadTheme screen = open(true);
        tap(screen, 1);

        // theme_no takes the tapped position, and previousSelectedThemeno keeps the one before (0,
        // the default). The colour strings are the AppGlobals defaults, each followed by a comma.
        assertEquals(1, prefs().getInt("theme_no", -1));
        assertEquals(0, prefs().getInt("previousSelectedThemeno", -1));
        assertEquals("#FFFFFF,#FFFFFF,", prefs().getString("textcolor", null));
        assertEquals("#000000,#000000,", prefs().getString("previewtextcolor", null));
        assertEquals("orange.png", themePrefs().getString("SelectedThemeName", null));
        assertFalse(themePrefs().getBoolean("ispotraitbgcolorchange", true));
        // This colour differs from the orange thumbnail's #F5A623, so the background must come
        // from a separate image, not the thumbnail.
        assertKeyboardImage(screen, "#B35C00");

        ImageView selected = (ImageView) screen.themeAdapter.getView(1, null, screen.themeGrid);
        ImageView other = (ImageView) screen.themeAdapter.getView(0, null, screen.themeGrid);
        // Only the position equal to theme_no gets the amber frame.
        assertEquals(((ColorDrawable) selected.getBackground()).getColor(), Color.rgb(255, 193, 7));
        assertEquals(((ColorDrawable) other.getBackground()).getColor(), Color.TRANSPARENT);
    }

    @Test
    public void ownPhotoAsksAndYesAppliesTheTheme() throws Exception {
        // With savephoto set, a tap first asks a question, and nothing is written while it is
        // open.
        themePrefs().edit().putBoolean("savephoto", true).commit();
        ApplyKeypadTheme screen = open(true);
        tap(screen, 2);

        AlertDialog question = shownAlert();
        assertEquals(screen.getString(R.string.Alert_string), shadowOf(question).getMessage());
        assertFalse(new File(screen.getFilesDir(), "keyboard_image.png").exists());
        answer(question, AlertDialog.BUTTON_POSITIVE);

        // Yes clears savephoto and applies theme 2.
        assertFalse(themePrefs().getBoolean("savephoto", true));
        assertEquals(2, prefs().getInt("theme_no", -1));
        assertKeyboardImage(screen, "#5B2C6F");
    }

    @Test
    public void ownPhotoNoKeepsThePhoto() throws Exception {
        themePrefs().edit().putBoolean("savephoto", true).commit();
        ApplyKeypadTheme screen = open(true);
        tap(screen, 2);
        answer(shownAlert(), AlertDialog.BUTTON_NEGATIVE);

        // No still records the position in theme_no and the result, but keeps savephoto and writes
        // no background.
        assertEquals(2, prefs().getInt("theme_no", -1));
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("selected", -1));
        assertTrue(themePrefs().getBoolean("savephoto", false));
        assertFalse(new File(screen.getFilesDir(), "keyboard_image.png").exists());
    }

    @Test
    public void callerGetsTheTappedPositionAndBackOnlyFinishes() throws Exception {
        // With flgbool false, a tap returns the position to the caller with RESULT_OK, and back
        // only finishes.
        ApplyKeypadTheme screen = open(false);
        tap(screen, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("selected", -1));

        screen.onBackPressed();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void previewShowsTheAppliedBackground() throws Exception {
        // before any theme is applied it opens all the same
        assertFalse(Robolectric.buildActivity(MoreActivity.class).setup().get().isFinishing());

        ApplyKeypadTheme screen = open(true);
        // Applying asset 0 writes its background, which the preview then decodes from the files
        // dir.
        tap(screen, 0);
        screen.findViewById(R.id.btnpreview).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), preview.getComponent().getClassName());

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, preview).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap image = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, image.getWidth());
        assertEquals(Color.parseColor("#1F4E8C"), centre(image));
    }

    @Test
    public void tapOnOnlineThemeDownloadsAndAppliesItThenListsItAsDownloaded() throws Exception {
        ApplyKeypadTheme screen = open(true);
        // With nothing downloaded, position 3 is red.png from the online list. Its download runs
        // off the main thread, so the test waits for the written background.
        tap(screen, 3);
        File keyboardImage = new File(screen.getFilesDir(), "keyboard_image.png");
        idleUntil(keyboardImage::exists);

        assertTrue(new File(appData + "thumb/red.png").isFile());
        assertTrue(new File(appData + "theme/red.png").isFile());
        assertEquals("red.png", themePrefs().getString("SelectedThemeName", null));
        assertKeyboardImage(screen, "#922B21");

        // A fresh screen now lists red.png among the downloaded themes and only teal.png online.
        List<String> next = open(true).themeItems;
        assertEquals(Arrays.asList(appData + "thumb/red.png", KEYBOARD + "thumb/teal.png"), next.subList(3, next.size()));
    }

    @Test
    public void tapOnOnlineThemeOfflineShowsNoConnectionDialog() throws Exception {
        ApplyKeypadTheme screen = open(true);
        // Going offline only after the screen opened shows the tap itself checks the connection.
        goOffline();
        tap(screen, 3);

        assertEquals("No Internet Connection", shadowOf(shownAlert()).getTitle());
        assertFalse(new File(appData + "theme/red.png").exists());
    }

    @Test
    public void tapOnDownloadedThemeAppliesItsBackground() throws Exception {
        // With teal.png downloaded, position 3 is its local copy, ahead of the online list.
        download("teal.png");
        ApplyKeypadTheme screen = open(true);
        tap(screen, 3);

        assertEquals("teal.png", themePrefs().getString("SelectedThemeName", null));
        assertKeyboardImage(screen, "#0E6655");
    }
}
