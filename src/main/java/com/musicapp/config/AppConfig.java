package com.musicapp.config;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** App-wide settings the list screens read: the app context, the current track and how a chosen list is played. */
public class AppConfig {
    public static Context context;
    /** Id of the track the current speaker plays; its row shows "checked". */
    public static String currentTrackId;
    /** Whether a chosen list plays from inside the fragment (true) or from its activity. */
    public static boolean fragmentMode;
    public static PlayHandler playHandler;
    /** The host's tabs, when it has them; a finished Tidal page is hidden and shown again through it. */
    public static TabNavigator tabNavigator;

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /** Plays a list on the current speaker. */
    public interface PlayHandler {
        void playInFragment(Fragment fragment, LPPlayMusicList musicList);

        void playInActivity(Activity activity, LPPlayMusicList musicList, String trackId);
    }

    /** Hides and shows the pages of the host's tabs. */
    public interface TabNavigator {
        void hideFragment(Fragment fragment);

        void showFragment(Fragment fragment);
    }
}
