/*
 * Shows one button that starts ApplyKeypadTheme with flgbool set to true.
 */
package com.ixrivel.indictelugukeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The launcher: opens the theme screen.
 */
public class StartingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button themesButton = new Button(this);
        themesButton.setText("Keyboard Themes");
        themesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartingActivity.this, ApplyKeypadTheme.class);
                // The tests show that with flgbool true, the theme screen's back button starts
                // StartingActivity again; with false, back only finishes.
                i.putExtra("flgbool", true);
                startActivity(i);
            }
        });
        setContentView(themesButton);
    }
}
