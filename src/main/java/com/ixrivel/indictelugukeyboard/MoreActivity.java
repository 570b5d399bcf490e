/*
 * Shows the saved keyboard background file in a single full-screen ImageView.
 */
package com.ixrivel.indictelugukeyboard;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The preview: the applied keyboard background.
 */
public class MoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView keyboardPreview = new ImageView(this);
        // decodeFile gives null for a missing file, so before any theme is applied the screen
        // opens empty instead of failing.
        keyboardPreview.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + "keyboard_image.png"));
        setContentView(keyboardPreview);
    }
}
