/*
 * Serves the play-more menu for a vTuner station through VTunerService. load makes sure an
 * encrypted token exists, fetching one when the stored token is empty. Favourite checks walk from
 * the favourites menu into its favourites folder, and adding or removing passes the station's
 * song_id. Every outcome reaches the caller through PlayMoreCallback.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.text.TextUtils;

import com.galsaza.action.vtuner.VTunerListCallback;
import com.galsaza.action.vtuner.VTunerResultCallback;
import com.galsaza.action.vtuner.VTunerService;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.model.vtuner.VTunerTokerItem;

import java.util.List;

/** A vTuner station (its id in song_id): the favourite row goes through the vTuner module's favourites. */
class VTunerPlayMoreHandler extends PlayMoreHandler {
    @Override
    public boolean[] getMenuFlags() {
        return new boolean[]{true, false, false, false, false, false, true, true, true};
    }

    /** Signs in to vTuner first when this app has not yet. */
    @Override
    public void load(final PlayMoreCallback callback) {
        // A stored token means sign-in is done, so the caller hears success without a request.
        if (!TextUtils.isEmpty(VTunerTokerItem.getInstance().EncryptedToken)) {
            callback.onSuccess(true);
            return;
        }
        VTunerService.fetchEncryptedToken(outcome(callback));
    }

    /** Succeeds with whether the station is in the favourites folder of the vTuner menu. */
    @Override
    public void queryFavorite(final PlayMoreCallback callback) {
        VTunerService.loadFavorites(new VTunerListCallback() {
            @Override
            public void onSuccess(List<VTunerBaseItem> menu) {
                for (VTunerBaseItem item : menu) {
                    // The first directory whose UrlDir contains "FavXML.asp" is taken as the
                    // favourites folder and browsed.
                    if (item instanceof VTunerDirItem && ((VTunerDirItem) item).UrlDir.contains("FavXML.asp")) {
                        VTunerService.loadBrowse(((VTunerDirItem) item).UrlDir, new VTunerListCallback() {
                            @Override
                            public void onSuccess(List<VTunerBaseItem> favorites) {
                                boolean found = false;
                                for (VTunerBaseItem station : favorites) {
                                    // Every station is checked, with no early exit. A match is a
                                    // station item whose StationId equals the track's song_id.
                                    found |= station instanceof VTunerStationItem && ((VTunerStationItem) station).StationId == track().song_id;
                                }
                                callback.onSuccess(found);
                            }

                            @Override
                            public void onError(Throwable t) {
                                callback.onFailure();
                            }
                        });
                        // Returning here keeps the failure below from also firing once the folder
                        // is found.
                        return;
                    }
                }
                // A menu with no favourites folder reports failure, not false.
                callback.onFailure();
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure();
            }
        });
    }

    @Override
    public void addFavorite(PlayMoreCallback callback) {
        VTunerService.addFavorite(track().song_id, outcome(callback));
    }

    @Override
    public void removeFavorite(PlayMoreCallback callback) {
        VTunerService.removeFavorite(track().song_id, outcome(callback));
    }

    private static VTunerResultCallback outcome(final PlayMoreCallback callback) {
        return new VTunerResultCallback() {
            @Override
            public void onSuccess() {
                // Success carries no body, so it always reports true.
                callback.onSuccess(true);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure();
            }
        };
    }
}
