/*
 * Builds and shows an AlertDialog with one play item and a cancel button. Picking the item
 * forwards the fragment and the list to the static AppConfig.playHandler.
 */
package com.zentalia.view;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.galsaza.HiFly.R;
import com.musicapp.config.AppConfig;
import com.musicapp.menu.PlayMenuOptions;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** The options menu of a track: titled with the track, it offers to play it on the current speaker. */
public class PlayMenuHelper {

    public static void showMenu(Fragment fragment, LPPlayMusicList musicList, PlayMenuOptions options) {
        String title = musicList.getHeader() == null ? "" : musicList.getHeader().getHeadTitle();
        // The fragment must be attached, since its activity is the dialog's context.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(title)
                .setItems(new CharSequence[]{fragment.getString(R.string.lists_play)}, (dialog, which) -> {
                    // With no handler set, picking the item only closes the dialog.
                    if (AppConfig.playHandler != null) {
                        AppConfig.playHandler.playInFragment(fragment, musicList);
                    }
                })
                .setNegativeButton(R.string.lists_cancel, null)
                .show();
    }
}
