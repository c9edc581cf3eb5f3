/*
 * Hosts the app's main screens. Bottom-navigation selections and LauncherActivityInterface calls
 * from fragments both end in showFragment, which maps a string tag to a fragment and swaps it into
 * R.id.fragment_container with a back-stack entry under that tag. launchToolOption instead starts
 * separate activities, passing an operation number or a movie type as an extra. onCreate applies
 * the stored theme before inflating the layout, shows the audio landing screen, and only then
 * registers the navigation listener.
 */
package com.RK.voiceover;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import premium.PremiumFragment;
import theme.ThemeManager;
import ui.AppConstants;
import callbacks.LauncherActivityInterface;
import cloud.CloudStorageFragment;
import drive.GoogleDriveFragment;
import app.ui.fragments.AudioLandingFragment;
import app.ui.fragments.FaqsFragment;
import app.ui.fragments.FavoriteLandingFragment;
import app.ui.fragments.GuideFragment;
import app.ui.fragments.HelpFragment;
import app.ui.fragments.LegalFragment;
import app.ui.fragments.MoreFragment;
import app.ui.fragments.SettingsFragment;
import app.ui.fragments.SponsorFragment;
import app.ui.fragments.ToolsFragment;
import app.ui.fragments.VideoLandingFragment;
import app.ui.fragments.VoiceoverUpdateFragment;
import library.LibraryAudioFragment;
import library.LibraryFavoriteFragment;
import library.LibraryFragment;
import library.LibrarySettingsFragment;
import library.LibraryVideoFragment;
import library.MovieLibraryFragment;
import permissions.AudioPermissionFragment;
import permissions.RequestPermissionFragment;

import com.RK.voiceover.coverMovie.view.CoverMovieMaker;
import com.RK.voiceover.gifMovie.views.GIFMovieMaker;
import com.RK.voiceover.movieSound.view.MovieSoundActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class LauncherActivity extends AppCompatActivity implements LauncherActivityInterface {
    /**
     * Public field; showFragment tints its favourite icon, and onCreate selects the starting item.
     */
    public BottomNavigationView bottomNavigationView;
    /**
     * Root layout whose background handleNavigation swaps for each tab.
     */
    private ConstraintLayout backgroundLayout;

    // Allow vector drawables to be loaded from resources
    static {
        // Placed in a static initializer so it runs once, when the class loads, before any
        // instance inflates layouts.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private final NavigationBarView.OnItemSelectedListener navListener = item -> handleNavigation(item);

    @Override
    public void showFragment(String tag) {

        // The transaction is begun up front but committed only when a fragment is available;
        // otherwise it is dropped unused.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An existing fragment with this tag is reused instead of building a new one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment == null) {
            switch (tag) {
                case "FRAGMENT_TAG_VIDEO_LANDING":
                    fragment = new VideoLandingFragment();
                    break;
                case "FRAGMENT_TAG_AUDIO_LANDING":
                    fragment = new AudioLandingFragment();
                    break;

                case "FRAGMENT_TAG_FAVORITE_LANDING":
                    fragment = new FavoriteLandingFragment();
                    Menu menu = bottomNavigationView.getMenu();
                    // The favourite icon is tinted red only when the favourite fragment is newly
                    // created, not when an existing one is reused.
                    menu.findItem(R.id.action_favorite).getIcon().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    break;

                case "FRAGMENT_TAG_TOOLS_LANDING":
                    fragment = new ToolsFragment();
                    break;

                case "FRAGMENT_TAG_MORE":
                    fragment = new MoreFragment();
                    break;

                case "FRAGMENT_TAG_HELP":
                    fragment = new HelpFragment();
                    break;

                case "FRAGMENT_TAG_FAQS":
                    fragment = new FaqsFragment();
                    break;

                case "FRG_TAG_SETTING":
                    fragment = new SettingsFragment();
                    break;

                case "FRAGMENT_TAG_GUIDE":
                    fragment = new GuideFragment();
                    break;

                case "FRAGMENT_TAG_LEGAL":
                    fragment = new LegalFragment();
                    break;

                case "FRG_TAG_SPONSOR":
                    fragment = new SponsorFragment();
                    break;

                case "FRAGMENT_TAG_REQUEST_ALL_PERMISSION":
                    fragment = new RequestPermissionFragment();
                    break;

                case "FRAGMENT_TAG_AUDIO_READ_PERMISSION":
                    fragment = new AudioPermissionFragment();
                    break;

                case "FRAGMENT_TAG_VOICEOVER_UPDATE":
                    fragment = new VoiceoverUpdateFragment();
                    break;

                case "FRAGMENT_TAG_LIBRARY":
                    fragment = new LibraryFragment();
                    break;

                case "FRAGMENT_TAG_LIBRARY_VIDEO":
                    fragment = new LibraryVideoFragment();
                    break;

                case "FRAGMENT_TAG_LIBRARY_AUDIO":
                    fragment = new LibraryAudioFragment();
                    break;

                case "FRAGMENT_TAG_LIBRARY_FAVORITE":
                    fragment = new LibraryFavoriteFragment();
                    break;

                case "FRAGMENT_TAG_LIBRARY_SETTINGS":
                    fragment = new LibrarySettingsFragment();
                    break;

                // Both cloud tags map to the same CloudStorageFragment class; the tag given to
                // replace is what tells the two apart in the FragmentManager.
                case "FRAGMENT_TAG_DROPBOX":
                case "FRAGMENT_TAG_EVERNOTE":
                    fragment = new CloudStorageFragment();
                    break;

                case "FRAGMENT_TAG_GOOGLE_DRIVE":
                    fragment = new GoogleDriveFragment();
                    break;

                case "FRAGMENT_TAG_EDITOR":
                    // This tag starts AudioActivity with key_audio_ops 3 instead of making a
                    // fragment. fragment stays null, so the error log below is also written.
                    Intent i = new Intent(this, AudioActivity.class);
                    i.putExtra("key_audio_ops", 3);
                    i.putExtra("key_audio_ops", 3);
                    startActivity(i);
                    break;

                case "FRAGMENT_TAG_MOVIE_LIBRARY":
                    fragment = new MovieLibraryFragment();
                    break;

                case "FRG_TAG_PREMIUM":
                    fragment = new PremiumFragment();
                    break;
            }

            // An unrecognised tag also ends here: nothing is shown, and only the log entry records
            // it.
            if (fragment != null) {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // replace removes whatever is currently in the container, and the back-stack entry
                // is named by the same tag.
                transaction.replace(R.id.fragment_container, fragment, tag);
                transaction.addToBackStack(tag);
                transaction.commit();

            } else {
                Log.e("HomeActivity", "Failed to create fragment");
            }
        } else {
            // The reuse path performs the same replace and back-stack push, so showing an
            // already-created screen adds another back-stack entry.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(R.id.fragment_container, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    @Override
    public void launchToolOption(int option) {

        Intent intent = null;

        // Options 1 to 10 each map to an activity and an extra. For example, option 9 opens
        // AudioActivity with key_audio_ops 3, the same value the editor tag uses. Any other number
        // returns before startActivity, so intent is never null when it is used.
        switch (option) {
            case 1:
                intent = new Intent(this, AudioActivity.class);
                intent.putExtra("key_audio_ops", 0);
                break;

            case 2:
                intent = new Intent(this, AudioActivity.class);
                intent.putExtra("key_audio_ops", 5);
                break;

            case 3:
                intent = new Intent(this, AudioActivity.class);
                intent.putExtra("key_audio_ops", 1);
                break;

            case 4:
                intent = new Intent(this, MovieSoundActivity.class);
                // MovieSoundActivity and CoverMovieMaker get a MOVIE_TYPE string; GIFMovieMaker is
                // started with no extra.
                intent.putExtra("MOVIE_TYPE", "movie_sound");
                break;

            case 5:
                intent = new Intent(this, GIFMovieMaker.class);
                break;

            case 6:
                intent = new Intent(this, CoverMovieMaker.class);
                intent.putExtra("MOVIE_TYPE", "cover");
                break;

            case 7:
                intent = new Intent(this, AudioActivity.class);
                intent.putExtra("key_audio_ops", 6);
                break;

            case 8:
                intent = new Intent(this, AudioActivity.class);
                intent.putExtra("key_audio_ops", 2);
                break;

            case 9:
                intent = new Intent(this, AudioActivity.class);
                intent.putExtra("key_audio_ops", 3);
                break;

            case 10:
                intent = new Intent(this, AudioActivity.class);
                intent.putExtra("key_audio_ops", 7);
                break;

            default:
                return;
        }
        startActivity(intent);
    }

    private boolean handleNavigation(MenuItem item) {

        // Each tab sets its own background drawable before showing its screen. Returning true for
        // every item, including unmatched ids, marks the tapped item as selected.
        switch (item.getItemId()) {

            case R.id.action_editor:
                backgroundLayout.setBackgroundResource(R.drawable.voiceover_background);
                showFragment("FRAGMENT_TAG_VIDEO_LANDING");
                break;

            case R.id.action_audios:
                backgroundLayout.setBackgroundResource(R.drawable.voiceover_background_8);
                showFragment("FRAGMENT_TAG_AUDIO_LANDING");
                break;

            case R.id.action_tools:
                backgroundLayout.setBackgroundResource(R.drawable.voiceover_background_10);
                showFragment("FRAGMENT_TAG_TOOLS_LANDING");
                break;

            case R.id.action_favorite:
                backgroundLayout.setBackgroundResource(R.drawable.voiceover_background_3);
                showFragment("FRAGMENT_TAG_FAVORITE_LANDING");
                break;

            case R.id.action_more:
                backgroundLayout.setBackgroundResource(R.drawable.voiceover_background_1);
                showFragment("FRAGMENT_TAG_MORE");
                break;
        }

        return true;
    }

    /**
     * Overriding without calling super means the back key neither pops the fragment back stack nor
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme index is read and applied before setContentView, because a theme only affects
        // views inflated after it is set.
        ThemeManager.themeIndex = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE).getInt("Theme", 0);
        ThemeManager.applyTheme(this);

        setContentView(R.layout.activity_home);

        bottomNavigationView = findViewById(R.id.nav_view);
        // Made transparent so the drawable on backgroundLayout shows through the bar.
        bottomNavigationView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        backgroundLayout = findViewById(R.id.parentLayout);

        // The audio landing screen is shown first, matching the action_audios item selected next.
        showFragment("FRAGMENT_TAG_AUDIO_LANDING");

        // The item is selected before the listener is registered, so this does not call
        // handleNavigation. That avoids a second transaction for the same screen and leaves the
        // layout's own background in place.
        bottomNavigationView.setSelectedItemId(R.id.action_audios);

        try {
            // A failure here is logged with a fixed message, without the exception itself.
            bottomNavigationView.setOnItemSelectedListener(navListener);
        } catch (Exception e) {
            Log.e("HomeActivity", "Unknown exception");
        }
    }
}
