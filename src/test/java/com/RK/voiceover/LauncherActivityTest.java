/*
 * Drives the real LauncherActivity under Robolectric and checks its screen routing: the saved
 * theme and the landing screen at start, each bottom bar item, every tag that showFragment
 * accepts, and the activity that each numbered tool option starts. Fragment checks go through
 * shown, which first runs the queued main-looper work and then reads whatever fragment sits in
 * fragment_container. Each test builds its own activity with setup(), so creation, start and
 * resume have all run before any assertion.
 */
package com.RK.voiceover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.ui.fragments.*;
import cloud.CloudStorageFragment;
import com.RK.voiceover.coverMovie.view.CoverMovieMaker;
import com.RK.voiceover.gifMovie.views.GIFMovieMaker;
import com.RK.voiceover.movieSound.view.MovieSoundActivity;
import drive.GoogleDriveFragment;
import library.*;
import permissions.AudioPermissionFragment;
import permissions.RequestPermissionFragment;
import premium.PremiumFragment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Package-private so SettingsFragmentTest can reuse it. Idling the main looper runs pending
     * fragment transactions; without it the container could still hold the previous screen.
     */
    static Fragment shown(LauncherActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Checks the tag as well as the class because one class, CloudStorageFragment, serves two
     * tags, so the class alone cannot tell those screens apart.
     */
    private static void assertShown(LauncherActivity activity, String tag, Class<?> type) {
        Fragment fragment = shown(activity);
        assertEquals(type, fragment.getClass());
        assertEquals(tag, fragment.getTag());
    }

    @Test
    public void startAppliesSavedThemeAndShowsAudios() {
        // The value is saved before the activity is built because the expected theme is the one in
        // place once setup() returns. Index 2 is AppTheme_Dark in ThemeManager's STYLES.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putInt("Theme", 2).commit();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        assertEquals(R.style.AppTheme_Dark, activity.getThemeResId());
        assertShown(activity, "FRAGMENT_TAG_AUDIO_LANDING", AudioLandingFragment.class);
        assertEquals(R.id.action_audios, activity.bottomNavigationView.getSelectedItemId());
        // The cast fails if the bar's background is any drawable other than a ColorDrawable.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.bottomNavigationView.getBackground()).getColor());

        Fragment landing = shown(activity);
        // Back on the first screen is expected to be swallowed: the activity stays open and the
        // same fragment instance remains.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertSame(landing, shown(activity));
    }

    @Test
    public void bottomBarItemsSetTheBackgroundAndShowTheirScreen() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View background = activity.findViewById(R.id.parentLayout);
        MenuItem favorite = activity.bottomNavigationView.getMenu().findItem(R.id.action_favorite);
        // The favorite icon starts with no tint, so the red filter checked at the end must come
        // from selecting that item.
        assertNull(favorite.getIcon().getColorFilter());
        Object[][] items = {
                {R.id.action_editor, R.drawable.voiceover_background, "FRAGMENT_TAG_VIDEO_LANDING", VideoLandingFragment.class},
                {R.id.action_audios, R.drawable.voiceover_background_8, "FRAGMENT_TAG_AUDIO_LANDING", AudioLandingFragment.class},
                {R.id.action_tools, R.drawable.voiceover_background_10, "FRAGMENT_TAG_TOOLS_LANDING", ToolsFragment.class},
                {R.id.action_favorite, R.drawable.voiceover_background_3, "FRAGMENT_TAG_FAVORITE_LANDING", FavoriteLandingFragment.class},
                {R.id.action_more, R.drawable.voiceover_background_1, "FRAGMENT_TAG_MORE", MoreFragment.class}};
        // Each row holds the item id, the background drawable, the tag and the fragment class.
        // Items are visited in order, and the last one is More.
        for (Object[] item : items) {
            activity.bottomNavigationView.setSelectedItemId((int) item[0]);
            assertShown(activity, (String) item[2], (Class<?>) item[3]);
            // Drawables cannot be compared directly, so the resource the background was created
            // from is compared instead.
            assertEquals(item[1], shadowOf(background.getBackground()).getCreatedFromResId());
        }
        // The red SRC_IN tint is expected to remain on the favorite icon after the selection has
        // moved on to More.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), favorite.getIcon().getColorFilter());
    }

    @Test
    public void showFragmentShowsEveryTagOnTheBackStack() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // AUDIO_LANDING is last, so every other screen has been pushed before it. Dropbox and
        // Evernote both map to CloudStorageFragment.
        Object[][] tags = {
                {"FRAGMENT_TAG_VIDEO_LANDING", VideoLandingFragment.class}, {"FRAGMENT_TAG_FAVORITE_LANDING", FavoriteLandingFragment.class},
                {"FRAGMENT_TAG_TOOLS_LANDING", ToolsFragment.class}, {"FRAGMENT_TAG_MORE", MoreFragment.class},
                {"FRAGMENT_TAG_HELP", HelpFragment.class}, {"FRAGMENT_TAG_FAQS", FaqsFragment.class},
                {"FRG_TAG_SETTING", SettingsFragment.class}, {"FRAGMENT_TAG_GUIDE", GuideFragment.class},
                {"FRAGMENT_TAG_LEGAL", LegalFragment.class}, {"FRG_TAG_SPONSOR", SponsorFragment.class},
                {"FRAGMENT_TAG_REQUEST_ALL_PERMISSION", RequestPermissionFragment.class},
                {"FRAGMENT_TAG_AUDIO_READ_PERMISSION", AudioPermissionFragment.class},
                {"FRAGMENT_TAG_VOICEOVER_UPDATE", VoiceoverUpdateFragment.class}, {"FRAGMENT_TAG_LIBRARY", LibraryFragment.class},
                {"FRAGMENT_TAG_LIBRARY_VIDEO", LibraryVideoFragment.class}, {"FRAGMENT_TAG_LIBRARY_AUDIO", LibraryAudioFragment.class},
                {"FRAGMENT_TAG_LIBRARY_FAVORITE", LibraryFavoriteFragment.class},
                {"FRAGMENT_TAG_LIBRARY_SETTINGS", LibrarySettingsFragment.class},
                {"FRAGMENT_TAG_DROPBOX", CloudStorageFragment.class}, {"FRAGMENT_TAG_EVERNOTE", CloudStorageFragment.class},
                {"FRAGMENT_TAG_GOOGLE_DRIVE", GoogleDriveFragment.class}, {"FRAGMENT_TAG_MOVIE_LIBRARY", MovieLibraryFragment.class},
                {"FRG_TAG_PREMIUM", PremiumFragment.class}, {"FRAGMENT_TAG_AUDIO_LANDING", AudioLandingFragment.class}};
        for (Object[] tag : tags) {
            activity.showFragment((String) tag[0]);
            assertShown(activity, (String) tag[0], (Class<?>) tag[1]);
            // Each shown tag must also be the name of the newest back stack entry.
            assertEquals(tag[0], fragments.getBackStackEntryAt(fragments.getBackStackEntryCount() - 1).getName());
        }
        Fragment more = fragments.findFragmentByTag("FRAGMENT_TAG_MORE");
        // A tag that already has a fragment is expected to bring back that same instance rather
        // than build a new one.
        activity.showFragment("FRAGMENT_TAG_MORE");
        assertSame(more, shown(activity));

        // The count is taken before both calls below, so neither the editor tag nor the unknown
        // tag may add an entry.
        int entries = fragments.getBackStackEntryCount();
        // The editor tag starts AudioActivity with key_audio_ops 3 instead of showing a fragment;
        // the screen stays on More.
        activity.showFragment("FRAGMENT_TAG_EDITOR");
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("key_audio_ops", -1));
        activity.showFragment("NO_SUCH_TAG");
        assertSame(more, shown(activity));
        assertEquals(entries, fragments.getBackStackEntryCount());
        // get(0) expects this message to be the first one logged under "HomeActivity" in this
        // test.
        assertEquals("Failed to create fragment", ShadowLog.getLogsForTag("HomeActivity").get(0).msg);
    }

    @Test
    public void toolOptionsStartTheirActivities() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Each row holds the option, the target activity, the extra's key and its value. Option
        // numbers and ops values differ, for example option 3 sends 1 and option 10 sends 7, so
        // this table records the mapping.
        Object[][] options = {
                {1, AudioActivity.class, "key_audio_ops", 0}, {2, AudioActivity.class, "key_audio_ops", 5},
                {3, AudioActivity.class, "key_audio_ops", 1}, {4, MovieSoundActivity.class, "MOVIE_TYPE", "movie_sound"},
                {5, GIFMovieMaker.class, null, null}, {6, CoverMovieMaker.class, "MOVIE_TYPE", "cover"},
                {7, AudioActivity.class, "key_audio_ops", 6}, {8, AudioActivity.class, "key_audio_ops", 2},
                {9, AudioActivity.class, "key_audio_ops", 3}, {10, AudioActivity.class, "key_audio_ops", 7}};
        for (Object[] option : options) {
            activity.launchToolOption((int) option[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) option[1]).getName(), intent.getComponent().getClassName());
            // A null key means the intent must carry no extras at all, because getExtras then
            // returns null.
            assertEquals(option[3], option[2] == null ? intent.getExtras() : intent.getExtras().get((String) option[2]));
            // Exactly one activity must match each intent.
            assertEquals(1, activity.getPackageManager().queryIntentActivities(intent, 0).size());
        }
        activity.launchToolOption(0);
        activity.launchToolOption(11);
        // getNextStartedActivity consumed each intent in the loop, so null here shows that options
        // 0 and 11, outside 1 to 10, start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
