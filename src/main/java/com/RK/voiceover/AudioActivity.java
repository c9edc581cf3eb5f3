package com.RK.voiceover;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder activity: its screen is not part of this code. */
public class AudioActivity extends AppCompatActivity {
}
