package app.ui.fragments;

import androidx.fragment.app.Fragment;

/** Placeholder fragment: its screen is not part of this code. */
public class VoiceoverUpdateFragment extends Fragment {
}
