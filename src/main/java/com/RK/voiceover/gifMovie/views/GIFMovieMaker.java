package com.RK.voiceover.gifMovie.views;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder activity: its screen is not part of this code. */
public class GIFMovieMaker extends AppCompatActivity {
}
