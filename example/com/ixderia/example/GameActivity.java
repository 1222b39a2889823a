package com.ixderia.example;

import android.app.Activity;

/** Example host: the game's activity, which the splash activities open when they end. */
public class GameActivity extends Activity {
}
