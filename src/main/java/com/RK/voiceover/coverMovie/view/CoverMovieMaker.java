package com.RK.voiceover.coverMovie.view;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder activity: its screen is not part of this code. */
public class CoverMovieMaker extends AppCompatActivity {
}
