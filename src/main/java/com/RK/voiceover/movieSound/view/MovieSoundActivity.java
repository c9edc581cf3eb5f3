package com.RK.voiceover.movieSound.view;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder activity: its screen is not part of this code. */
public class MovieSoundActivity extends AppCompatActivity {
}
