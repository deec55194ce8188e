/*
 * Shows a bottom popup of actions for the track playing on the app's current device, then carries
 * out whichever action is tapped. prepare picks a handler from the track source and reads its menu
 * flags. It sets a counter to four and, once the handler has loaded, starts four state queries:
 * favorite, preset info, my music and shutdown time. Each finished query decrements the counter,
 * and whichever brings it to zero shows the window on the UI thread and starts a per-second
 * countdown. The list is rebuilt from these fields as a header, a divider, a media group, a tool
 * group and a bottom spacer. Dismissing the window always cancels the countdown.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinResources;
import com.galsaza.HiFly.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.capability.CapabilityChecker;
import com.galsaza.model.capability.DeviceCapability;
import com.galsaza.model.playviewmore.PlayMoreItem;
import com.galsaza.model.playviewmore.PlayMoreNavigator;
import com.galsaza.model.playviewmore.PlayMoreSourceInfo;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.service.DlnaPlayerService;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.service.PresetService;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.utils.SourceNames;
import com.galsaza.utils.SourceUtils;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.alarm.FragAlarmLists;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreCallback;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreHandlerFactory;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreHandler;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreSourceStore;
import com.musicapp.preset.PresetSlot;

import config.AppConfig;
import config.ColorConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

/**
 * A popup whose state fields are filled by asynchronous queries before it is shown. Its click
 * handlers reuse the same fields, so they describe the track that was playing when prepare ran.
 */
public class PlayMoreDialog extends PopupWindow implements Observer {
    private Context context = null;
    private View contentView = null;

    /**
     * Captured from the application's current device in prepare; buildItems returns null while
     * this is null.
     */
    private DeviceItem currentDevice;
    /**
     * Chooses between the add and remove favorite rows. It is written by the favorite query, and
     * is false after a failed query.
     */
    private boolean isFavorite;
    /**
     * Seconds until shutdown, as reported by the device. It is 0 when the query fails or the reply
     * is not a number, and it sets the countdown length.
     */
    private int sleepTime;
    /**
     * True when the cached source info has a search URL or Spotify is playing. It is one of the
     * conditions for showing the alarm row.
     */
    private boolean canSetAlarm;
    /**
     * Only the favorite query's failure path writes this field. After a failure it stays false for
     * this instance and keeps the favorite row hidden.
     */
    private boolean favoriteEnabled = true;
    private boolean isInMyMusic;
    /**
     * Search URL from the cached source info. It goes into the alarm's source item and is passed
     * to the preset dialog.
     */
    private String searchUrl = "";
    /**
     * Stays "1" unless the cached source info supplies another index; it is copied into the
     * alarm's source item.
     */
    private String lastPlayIndex = "1";
    private String userId = "";
    /**
     * Paging values parsed from the cached source info. A missing or non-numeric string leaves 0.
     */
    private int currentPage = 0;
    private int totalPages = 0;
    /**
     * Quality string from the cached source info, handed to the handler's preset dialog.
     */
    private String playbackQuality = "";

    /**
     * Replaced by the handler's flags in prepare, so the handler must supply at least nine
     * entries. Entries 0–5 gate the favorite, playlist, my music, artist, album and radio rows,
     * and entries 6–8 gate preset, alarm and sleep. While all are false, no action rows are built.
     */
    private boolean[] menuFlags = new boolean[]{false, false, false, false, false, false, false, false, false};
    // number of state queries still running before the window is shown
    AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * The current track source, read in prepare. It labels the toasts and is passed to the
     * navigator calls.
     */
    private String sourceName = "";

    private RecyclerView listView;
    private TextView cancelButton;
    private LinearLayout bottomLayout;
    private View splitView;

    /**
     * Package-visible; it holds the rows from buildItems and reports clicks by item type.
     */
    PlayMoreAdapter adapter;
    /**
     * Rebuilt by PlayMoreHandlerFactory on every prepare, so it always matches the source that was
     * playing then.
     */
    private PlayMoreHandler playMoreHandler;
    /**
     * At most one timer runs at a time: startCountdown replaces it and cancelCountdown clears it.
     */
    private ShutdownCountdown shutdownTimer;
    // The view prepare was given: the sleep timer opens over it once this window is gone.
    private View anchorView;

    /**
     * Builds the window around the inflated layout. It fills the screen width and wraps the list
     * height. Views must be found before actions are bound and before the theme is applied,
     * because both steps use them.
     */
    public PlayMoreDialog(Context context) {
        super();
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_playview_more_options, null);
        setContentView(contentView);
        initViews();
        bindActions();
        // Full width, with the height fitting the list.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);
        // Stopping the countdown on dismiss keeps it from writing into rows that are no longer
        // shown.
        setOnDismissListener(this::cancelCountdown);
        applyTheme();
    }

    /**
     * Creates the adapter that bindActions attaches its listener to, so this has to run first.
     */
    private void initViews() {
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        listView = contentView.findViewById(R.id.vlist);
        bottomLayout = contentView.findViewById(R.id.vbottom);
        splitView = contentView.findViewById(R.id.vspilt);
        adapter = new PlayMoreAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        cancelButton.setText(SkinResources.getString("content_Cancel"));
    }

    /**
     * The list background has to be a GradientDrawable, because any other drawable type fails the
     * cast. With no background the method returns early and also leaves the bottom bar, divider
     * and cancel text uncolored.
     */
    private void applyTheme() {
        GradientDrawable gradient = (GradientDrawable) listView.getBackground();
        if (gradient == null) return;
        // Three theme colors, from start to end, replace the gradient's colors. The bottom bar
        // takes the end color so it continues the gradient.
        int[] colors = {ColorConfig.gradientStartColor, ColorConfig.gradientCenterColor, ColorConfig.gradientEndColor};
        gradient.setColors(colors);
        listView.setBackground(gradient);
        bottomLayout.setBackgroundColor(ColorConfig.gradientEndColor);
        // The divider is the text color at 20% alpha.
        splitView.setBackgroundColor(SkinResources.withAlpha(0.2f, ColorConfig.textColor));
        cancelButton.setTextColor(ColorConfig.textColor);
    }

    /**
     * Each click casts the constructor's context to Activity, so the window must be created from
     * an Activity. An unmatched type still reaches the final dismiss.
     */
    private void bindActions() {
        adapter.setOnItemClickListener(type -> {
            if (type == PlayMoreItem.EnumType.TYPE_FAV) {
                addToFavorites((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_FAV_REMOVE) {
                removeFromFavorites((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_PLAYLIST) {
                openPlaylist((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC) {
                addToMyMusic((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE) {
                removeFromMyMusic((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_ARTIST) {
                openArtist((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_ALBUM) {
                openAlbum((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_RADIO) {
                playTrackRadio((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_ALARM) {
                openAlarm((Activity) context);
            } else if (type == PlayMoreItem.EnumType.TYPE_SLEEP) {
                // Dismissing first also cancels the countdown through the dismiss listener. The
                // dismiss after the branches then finds the window already gone.
                dismiss();
                SleepTimerDialog dlg = new SleepTimerDialog(context, anchorView);
                // Anchored to the bottom edge. The options window is dismissed before the sleep
                // timer dialog opens over the anchor this window was shown on.
                dlg.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (type == PlayMoreItem.EnumType.TYPE_PRESET) {
                // The options window's own content view is handed to the preset dialog as its
                // parent.
                setPreset((Activity) context, contentView, searchUrl);
            }
            // The window closes after every action. Any work still running reports through the
            // activity, not through this window.
            dismiss();
        });
        cancelButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Public entry that also lets callers refresh the rows directly. Each call rebuilds the whole
     * list from the fields.
     */
    public void updateState(boolean isFavorite, int sleepTime, boolean canSetAlarm, boolean isInMyMusic) {
        this.isFavorite = isFavorite;
        this.sleepTime = sleepTime;
        this.canSetAlarm = canSetAlarm;
        this.isInMyMusic = isInMyMusic;
        adapter.setItems(buildItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * The header subtitle joins album and artist, and Qobuz tracks also get a quality suffix. For
     * example, album "Blue", artist "Joe" and Qobuz quality 3 give "Blue, Joe, Hi-RES / 96.0 kHz".
     * Album and artist must be non-null, since both are trimmed.
     */
    private List<PlayMoreItem> buildItems() {
        if (currentDevice == null) return null;

        List<PlayMoreItem> itemList = new ArrayList<>();

        PlayMoreItem headerItem = new PlayMoreItem();
        headerItem.setTitle(currentDevice.devInfoExt.albumInfo.title);
        String albumTitle = currentDevice.devInfoExt.albumInfo.album;
        String track = currentDevice.devInfoExt.getDlnaTrackSource();
        String subTitle = currentDevice.devInfoExt.albumInfo.artist;
        // For track sources accepted by SourceNames.isTuneIn, and only when
        // SourceUtils.useTuneInArtistLabel allows it, the TuneIn label replaces the artist.
        if (SourceNames.isTuneIn(track)) {
            if (SourceUtils.useTuneInArtistLabel()) {
                subTitle = SkinResources.getString("playview_tunein");
            }
        }
        // Whitespace-only values count as empty here. With album "Blue" and a blank artist, the
        // subtitle stays "Blue".
        if (!TextUtils.isEmpty(albumTitle.trim())) {
            if (!TextUtils.isEmpty(subTitle.trim())) {
                albumTitle = albumTitle + ", " + subTitle;
            }
        } else {
            // With a blank album the artist is used untrimmed. It may be null, which the next
            // check turns into "" before the suffix is added.
            albumTitle = subTitle;
        }
        if (TextUtils.isEmpty(albumTitle)) {
            albumTitle = "";
        }
        albumTitle += qualitySuffix(currentDevice.devInfoExt);
        headerItem.setSubTitle(albumTitle);
        headerItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM);
        itemList.add(headerItem);

        PlayMoreItem divider = new PlayMoreItem();
        divider.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_SPILT);
        itemList.add(divider);

        // The media group comes before the tool group. buildToolItems adds the bottom spacer last.
        buildMediaItems(currentDevice, itemList);
        buildToolItems(currentDevice, itemList);
        return itemList;
    }

    /**
     * On success it stores whether the track is a favorite. On failure it also hides the favorite
     * row. decrementAndGet is atomic, so only one of the four callbacks sees zero, even when they
     * arrive on different threads.
     */
    public void queryFavoriteState(final Activity activity, final View parent) {
        playMoreHandler.queryFavorite(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean exists) {
                isFavorite = exists;
                final int remaining = pendingCount.decrementAndGet();
                if (remaining == 0) {
                    showOptionsWindow(activity, parent);
                }
            }

            @Override
            public void onFailure() {
                isFavorite = false;
                favoriteEnabled = false;
                final int remaining = pendingCount.decrementAndGet();
                if (remaining == 0) {
                    showOptionsWindow(activity, parent);
                }
            }
        });
    }

    /**
     * A failed query leaves the row in its "add" form instead of hiding it, unlike the favorite
     * query.
     */
    private void queryMyMusicState(final Activity activity, final View parent) {
        playMoreHandler.queryMyMusic(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean exists) {
                isInMyMusic = exists;
                final int remaining = pendingCount.decrementAndGet();
                if (remaining == 0) {
                    showOptionsWindow(activity, parent);
                }
            }

            @Override
            public void onFailure() {
                isInMyMusic = false;
                final int remaining = pendingCount.decrementAndGet();
                if (remaining == 0) {
                    showOptionsWindow(activity, parent);
                }
            }
        });
    }

    /**
     * Reads the cached source info for the device's uuid synchronously, so it can be the first
     * query to decrement. Without cached info, the alarm row is turned off and the count still
     * drops, so the window can still open.
     */
    private void loadPresetInfo(final Activity activity, final View parent) {
        if (currentDevice == null) return;
        PlayMoreSourceInfo info =
                PlayMoreSourceStore.getInstance().getSourceInfo(currentDevice.uuid);
        if (info == null) {
            canSetAlarm = false;
            if (pendingCount.decrementAndGet() == 0) {
                showOptionsWindow(activity, parent);
            }
            return;
        }

        boolean isSpotify = currentDevice.devInfoExt.isSpotifyPlay();
        searchUrl = info.getSearchUrl();
        // Spotify tracks qualify even without a search URL, because openAlarm takes them through a
        // preset slot instead.
        if (!TextUtils.isEmpty(searchUrl) || isSpotify) {
            canSetAlarm = true;
        } else {
            canSetAlarm = false;
        }

        lastPlayIndex = info.getLastPlayIndex();
        String currentPageStr = info.getCurrentPage();
        try {
            // For example "3" gives page 3. A null or "abc" string throws NumberFormatException
            // and falls back to 0.
            currentPage = Integer.parseInt(currentPageStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            currentPage = 0;
        }
        String totalPagesStr = info.getTotalPages();
        try {
            totalPages = Integer.parseInt(totalPagesStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            totalPages = 0;
        }
        userId = info.getUserId();
        playbackQuality = info.getQuality();
        if (pendingCount.decrementAndGet() == 0) {
            showOptionsWindow(activity, parent);
        }
    }

    /**
     * Reads the device's remaining shutdown delay in seconds. For example "1800" gives 1800, which
     * the countdown shows as 30:00. A reply that is not a number counts as 0, as a failure does.
     */
    private void fetchShutdownTime(final Activity activity, final View parent) {
        if (currentDevice == null) {
            // This path hides the spinner but does not decrement the counter. prepare has already
            // returned when the device is null, so it does not reach here from there.
            WAApplication.instance.setLoadingVisible(activity, false, null);
            return;
        }
        DeviceSettingAction.getShutdownTime(currentDevice, new DeviceSettingAction.ShutdownListener() {
            @Override
            public void onFailure(Throwable e) {
                sleepTime = 0;
                if (pendingCount.decrementAndGet() == 0) {
                    showOptionsWindow(activity, parent);
                }
            }

            @Override
            public void onSuccess(String delay) {
                int seconds = 0;
                try {
                    seconds = Integer.parseInt(delay);
                } catch (NumberFormatException e) {
                    // ignore
                }
                sleepTime = seconds;
                if (pendingCount.decrementAndGet() == 0) {
                    showOptionsWindow(activity, parent);
                }
            }
        });
    }

    /**
     * Hides the spinner, then shows the window and starts the countdown on the UI thread, because
     * query callbacks may arrive on other threads. The fields are read at that moment, so every
     * query has finished.
     */
    private void showOptionsWindow(final Activity activity, final View parent) {
        WAApplication.instance.setLoadingVisible(activity, false, null);
        activity.runOnUiThread(() -> {
            showWindow(activity, parent, isFavorite, sleepTime, canSetAlarm, isInMyMusic);
            startCountdown(activity);
        });
    }

    /**
     * Shows a spinner that times out after 15 s, asks the handler to add the favorite, and toasts
     * the result with a source label. For example "Qobuz" stays "Qobuz", any source containing
     * "_RemoteLocal" or "UPnPServer" gets an empty label, and any containing "Rhapsody" becomes
     * "Napster".
     */
    private void addToFavorites(final Activity activity) {
        if (activity == null) return;
        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);
        playMoreHandler.addFavorite(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.setLoadingVisible(activity, false, null);
                activity.runOnUiThread(() -> {
                    String sourceLabel = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        sourceLabel = "";
                    }
                    // This runs after the empty-label rule, so a name containing both "Rhapsody"
                    // and "UPnPServer" still shows "Napster".
                    if (sourceName.contains("Rhapsody")) {
                        sourceLabel = "Napster";
                    }
                    // The skin string is a format template, and the label fills its placeholder.
                    String message = String.format(SkinResources.getString("NewPlayView_The_Song_added_to____favorites_successfully"), sourceLabel);
                    WAApplication.instance.showToast(activity, true, message);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.setLoadingVisible(activity, false, null);
                activity.runOnUiThread(() -> {
                    String sourceLabel = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        sourceLabel = "";
                    }
                    if (sourceName.contains("Rhapsody")) {
                        sourceLabel = "Napster";
                    }
                    String message = String.format(SkinResources.getString("NewPlayView_The_Song_added_to____favorites_failed"), sourceLabel);
                    WAApplication.instance.showToast(activity, true, message);
                });
            }
        });
    }

    /**
     * Mirrors addToFavorites: it uses the same spinner timeout and label rules, with the remove
     * messages.
     */
    private void removeFromFavorites(final Activity activity) {
        if (activity == null) return;
        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);
        playMoreHandler.removeFavorite(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.setLoadingVisible(activity, false, null);
                activity.runOnUiThread(() -> {
                    String sourceLabel = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        sourceLabel = "";
                    }
                    if (sourceName.contains("Rhapsody")) {
                        sourceLabel = "Napster";
                    }
                    String message = String.format(SkinResources.getString("NewPlayView_The_Song_removed_from____favorites_successfully"), sourceLabel);
                    WAApplication.instance.showToast(activity, true, message);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.setLoadingVisible(activity, false, null);
                activity.runOnUiThread(() -> {
                    String sourceLabel = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        sourceLabel = "";
                    }
                    if (sourceName.contains("Rhapsody")) {
                        sourceLabel = "Napster";
                    }
                    String message = String.format(SkinResources.getString("NewPlayView_The_Song_removed_from____favorites_failed"), sourceLabel);
                    WAApplication.instance.showToast(activity, true, message);
                });
            }
        });
    }

    /**
     * Adds to my music through the handler. The toast templates differ from the favorite ones, but
     * the labels follow the same rules.
     */
    private void addToMyMusic(final Activity activity) {
        if (activity == null) return;
        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);
        playMoreHandler.addToMyMusic(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.setLoadingVisible(activity, false, null);
                activity.runOnUiThread(() -> {
                    String sourceLabel = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        sourceLabel = "";
                    }
                    if (sourceName.contains("Rhapsody")) {
                        sourceLabel = "Napster";
                    }
                    String message = String.format(SkinResources.getString("NewPlayView_Added_successfully_on___"), sourceLabel);
                    WAApplication.instance.showToast(activity, true, message);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.setLoadingVisible(activity, false, null);
                activity.runOnUiThread(() -> {
                    String sourceLabel = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        sourceLabel = "";
                    }
                    if (sourceName.contains("Rhapsody")) {
                        sourceLabel = "Napster";
                    }
                    String message = String.format(SkinResources.getString("NewPlayView_Added_failed_on___"), sourceLabel);
                    WAApplication.instance.showToast(activity, true, message);
                });
            }
        });
    }

    /**
     * Same flow as addToMyMusic, with the removal call and its messages.
     */
    private void removeFromMyMusic(final Activity activity) {
        if (activity == null) return;
        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);
        playMoreHandler.removeFromMyMusic(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.setLoadingVisible(activity, false, null);
                activity.runOnUiThread(() -> {
                    String sourceLabel = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        sourceLabel = "";
                    }
                    if (sourceName.contains("Rhapsody")) {
                        sourceLabel = "Napster";
                    }
                    String message = String.format(SkinResources.getString("NewPlayView_Removed_successfully_on___"), sourceLabel);
                    WAApplication.instance.showToast(activity, true, message);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.setLoadingVisible(activity, false, null);
                activity.runOnUiThread(() -> {
                    String sourceLabel = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        sourceLabel = "";
                    }
                    if (sourceName.contains("Rhapsody")) {
                        sourceLabel = "Napster";
                    }
                    String message = String.format(SkinResources.getString("NewPlayView_Removed_failed_on___"), sourceLabel);
                    WAApplication.instance.showToast(activity, true, message);
                });
            }
        });
    }

    /**
     * The activity is only checked for null. The navigator opens the add-to-playlist screen using
     * the source name captured in prepare.
     */
    private void openPlaylist(Activity activity) {
        if (activity == null) return;
        PlayMoreNavigator.getInstance().showAddToPlaylist(sourceName);
    }

    private void openArtist(Activity activity) {
        if (activity == null) return;
        PlayMoreNavigator.getInstance().showArtist(sourceName);
    }

    private void openAlbum(Activity activity) {
        if (activity == null) return;
        PlayMoreNavigator.getInstance().showAlbum(sourceName);
    }

    /**
     * Only hides the spinner when the handler answers; no toast follows either outcome.
     */
    private void playTrackRadio(final Activity activity) {
        if (activity == null) return;
        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);
        playMoreHandler.playTrackRadio(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean success) {
                WAApplication.instance.setLoadingVisible(activity, false, null);
            }

            @Override
            public void onFailure() {
                WAApplication.instance.setLoadingVisible(activity, false, null);
            }
        });
    }

    /**
     * Fetches the device's alarm list and picks the first free alarm name. A Spotify track goes
     * through a preset slot. Any other track opens the alarm screen with a source item built from
     * the cached source info. Without a player service it returns before any spinner is shown.
     */
    private void openAlarm(final Activity activity) {
        if (currentDevice == null) return;
        final DlnaPlayerService player =
                DlnaServiceManager.getInstance().getService(currentDevice.uuid);
        if (player == null) return;
        WAApplication.instance.showLoadingWithTimeout(activity, 15000L, null);
        player.getAlarmContext(new ResultCallback() {
            @Override
            public void onFailure(Throwable t) {
                WAApplication.instance.setLoadingVisible(activity, false, null);
            }

            @Override
            public void onSuccess(Map values) {
                try {
                    // An unchecked cast. A wrong type, or a missing list that pickFreeAlarmName
                    // then iterates, throws inside the try and only hides the spinner.
                    List<AlarmInfo> alarmList = (List<AlarmInfo>) values.get("AlarmContext");
                    String alarmName = pickFreeAlarmName(alarmList);
                    // On the Spotify path the spinner stays up until openSpotifyAlarm gets its
                    // preset result.
                    if (currentDevice.devInfoExt.isSpotifyPlay()) {
                        openSpotifyAlarm(activity, alarmName);
                    } else {
                        WAApplication.instance.setLoadingVisible(activity, false, null);
                        SourceItemBase itemBase = new SourceItemBase();
                        itemBase.SearchUrl = searchUrl;
                        itemBase.Name = alarmName;
                        itemBase.Source = sourceName;
                        itemBase.LastPlayIndex = lastPlayIndex;
                        itemBase.CurrentPage = currentPage;
                        itemBase.TotalPages = totalPages;
                        // The integer quality becomes a string by concatenation; for example 2
                        // becomes "2".
                        itemBase.Quality = currentDevice.devInfoExt.albumInfo.quality + "";
                        itemBase.userID = userId;
                        Intent intent = new Intent(context, AlarmSettingMainActivity.class);
                        Bundle bundle = new Bundle();
                        // The alarm screen reads the source item under this exact key, spelled as
                        // it stands.
                        bundle.putSerializable("sourcItemBase", itemBase);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        WAApplication.instance.alarmDevice = currentDevice;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WAApplication.instance.setLoadingVisible(activity, false, null);
                }
            }
        });
    }

    /**
     * The parent is the options window's content view, as bindActions passes it. The handler
     * builds and shows the dialog.
     */
    private void setPreset(final Activity activity, final View parent, String url) {
        if (activity == null) return;
        playMoreHandler.showPresetDialog(activity, parent, url, playbackQuality);
    }

    /**
     * Maps the first four alarm names to preset slots 16–19, counting from zero. It overwrites
     * that slot with the playing Spotify track and saves the whole preset list. It then opens the
     * alarm screen on that preset. A name outside the first four maps to slot 0.
     */
    private void openSpotifyAlarm(final Activity activity, final String alarmName) {
        PresetService.getPresets(new PresetService.PresetListListener() {
            @Override
            public void onSuccess(List<PresetSlot> list) {
                if (list != null && list.size() >= 1) {
                    int index = 0;
                    // For example, the third alarm name gives index 18. The save then uses
                    // position 19, and the alarm item records preset 19.
                    if (alarmName.equals(FragAlarmLists.alarmNames[0])) {
                        index = 16;
                    } else if (alarmName.equals(FragAlarmLists.alarmNames[1])) {
                        index = 17;
                    } else if (alarmName.equals(FragAlarmLists.alarmNames[2])) {
                        index = 18;
                    } else if (alarmName.equals(FragAlarmLists.alarmNames[3])) {
                        index = 19;
                    }
                    // A speaker with fewer preset slots has no slot for this alarm.
                    if (index >= list.size()) {
                        onFailure(null);
                        return;
                    }
                    // The entry in the fetched list is changed in place, so the list sent to
                    // setPreset carries the new values.
                    PresetSlot preset = list.get(index);
                    preset.name = currentDevice.devInfoExt.albumInfo.subid;
                    preset.source = "SPOTIFY";
                    preset.picUrl = currentDevice.devInfoExt.albumInfo.albumArtURI;
                    preset.radio = false;

                    final int presetPosition = index;
                    // setPreset takes a one-based position, hence index + 1.
                    PresetService.setPreset(list, index + 1, new ResultCallback() {
                        @Override
                        public void onFailure(Throwable t) {
                            WAApplication.instance.setLoadingVisible(activity, false, null);
                            WAApplication.instance.showToast((Activity) context, true, SkinResources.getString("fail"));
                        }

                        @Override
                        public void onSuccess(Map map) {
                            AlarmContextItem item = new AlarmContextItem("PresetSongs", "");
                            // The preset's name was just set to the track's subid, so the alarm
                            // item carries that value.
                            item.setName(list.get(presetPosition).name);
                            item.setPresetIndex(presetPosition + 1);
                            Intent intent = new Intent(context, AlarmSettingMainActivity.class);
                            Bundle bundle = new Bundle();
                            // An empty source item, with the preset item alongside, sends the
                            // alarm screen down the preset path.
                            bundle.putSerializable("sourcItemBase", null);
                            bundle.putSerializable("presetalarmItem", item);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            WAApplication.instance.alarmDevice = currentDevice;
                            WAApplication.instance.setLoadingVisible(activity, false, null);
                        }
                    });
                } else {
                    WAApplication.instance.setLoadingVisible(activity, false, null);
                    // A preset list that is null or empty counts as a failure.
                    WAApplication.instance.showToast((Activity) context, true, SkinResources.getString("fail"));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                WAApplication.instance.setLoadingVisible(activity, false, null);
                WAApplication.instance.showToast((Activity) context, true, SkinResources.getString("fail"));
            }
        });
    }

    /**
     * Runs on the UI thread via showOptionsWindow, so the timer's callbacks come back on that
     * thread. The length is computed in int milliseconds; for example 1800 s gives 1,800,000 ms,
     * and values above 2,147,483 s would wrap. With sleepTime 0 the timer finishes at once and
     * clears the text.
     */
    private void startCountdown(final Activity activity) {
        if (shutdownTimer != null) {
            shutdownTimer.cancel();
            shutdownTimer = null;
        }
        shutdownTimer = new ShutdownCountdown(activity, sleepTime * 1000, 1000);
        shutdownTimer.start();
    }

    /**
     * Zero or less shows an empty text instead of "00:00". When no shutdown row is bound, the tick
     * is simply skipped.
     */
    private void updateCountdownView(int remainingSeconds) {
        String timeString = formatTime(remainingSeconds);
        TextView target = findShutdownView();
        if (target != null) {
            if (remainingSeconds <= 0) {
                target.setText("");
            } else {
                target.setText(timeString);
            }
        }
    }

    /**
     * Finds the row the adapter tagged "getShutdownView" among the rows currently bound. It
     * returns null when none is present or when the tagged view is not a TextView.
     */
    public TextView findShutdownView() {
        View view = listView.findViewWithTag("getShutdownView");
        return (view instanceof TextView) ? (TextView) view : null;
    }

    /**
     * Pads every part to two digits and drops the hours when they are zero. For example 3725 gives
     * "01:02:05", 125 gives "02:05", and 36000 gives "10:00:00".
     */
    private String formatTime(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours <= 0) {
            String minuteStr = (minutes < 10 ? "0" : "") + minutes;
            String secondStr = (seconds < 10 ? "0" : "") + seconds;
            return minuteStr + ":" + secondStr;
        } else {
            String hourStr = (hours < 10 ? "0" : "") + hours;
            String minuteStr = (minutes < 10 ? "0" : "") + minutes;
            String secondStr = (seconds < 10 ? "0" : "") + seconds;
            return hourStr + ":" + minuteStr + ":" + secondStr;
        }
    }

    /**
     * Copies the final state into the list before showing it at the bottom of the parent. If
     * showing throws, for example because the parent's window is gone, the error is printed and
     * the window stays hidden.
     */
    private void showWindow(Activity activity, View parent, boolean isFavorite, int sleepTime, boolean canSetAlarm, boolean isInMyMusic) {
        if (activity == null) return;
        updateState(isFavorite, sleepTime, canSetAlarm, isInMyMusic);
        try {
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and safe to call repeatedly; once the timer is cleared, a second call does nothing.
     */
    public void cancelCountdown() {
        if (shutdownTimer != null) {
            shutdownTimer.cancel();
            shutdownTimer = null;
        }
    }

    /**
     * Entry point: reads the current device and chooses a handler for its track source. After the
     * handler loads, the four queries run, and the last one to finish shows the window. The
     * spinner timeout here is 20 s, longer than the 15 s used for single actions. If loading
     * fails, the spinner is hidden and no window appears.
     */
    public void prepare(final Activity activity, final View parent) {
        currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return;
        anchorView = parent;
        sourceName = currentDevice.devInfoExt.getDlnaTrackSource();
        String albumTitle = currentDevice.devInfoExt.albumInfo.title;
        if (playMoreHandler != null) {
            playMoreHandler = null;
        }
        // The handler is chosen from the track source and from whether the track is from Alexa or
        // Pandora.
        playMoreHandler = PlayMoreHandlerFactory.create(currentDevice.devInfoExt.getDlnaTrackSource(),
                currentDevice.devInfoExt.isAlexaOrPandora());
        playMoreHandler.setDevice(currentDevice);
        menuFlags = playMoreHandler.getMenuFlags();
        // The favorite query, the preset info, the my-music query and the shutdown-time query each
        // decrement once. Whichever brings the count to zero shows the window.
        pendingCount.set(4);

        // With a device, the handler, menu flags and counter are already set before this check, even
        // when it returns early.
        if (activity == null || parent == null || currentDevice == null) return;
        // The spinner stays up until showOptionsWindow hides it, or until load fails.
        WAApplication.instance.showLoadingWithTimeout(activity, 20000L, null);

        playMoreHandler.load(new PlayMoreCallback() {
            @Override
            public void onSuccess(boolean success) {
                // loadPresetInfo finishes synchronously, while the other three answer through
                // callbacks. The counter makes their order irrelevant.
                queryFavoriteState(activity, parent);
                loadPresetInfo(activity, parent);
                queryMyMusicState(activity, parent);
                fetchShutdownTime(activity, parent);
            }

            @Override
            public void onFailure() {
                WAApplication.instance.setLoadingVisible(activity, false, "");
            }
        });
    }

    /**
     * Redraws the shutdown row once a second. Its callbacks arrive on the thread that started it,
     * which is the UI thread in startCountdown.
     */
    class ShutdownCountdown extends CountDownTimer {
        private Activity activity;

        public ShutdownCountdown(Activity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Milliseconds are truncated to whole seconds; for example 1,799,400 ms gives 1799,
            // shown as "29:59".
            activity.runOnUiThread(() -> updateCountdownView((int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Passing 0 clears the shutdown text instead of showing "00:00".
            updateCountdownView(0);
        }
    }

    /**
     * Adds the preset, alarm and sleep rows that pass their flag and app settings. It rounds the
     * group's corners by position and then appends the bottom spacer. For example, three rows get
     * top, normal and bottom; a single row gets all corners rounded.
     */
    private List<PlayMoreItem> buildToolItems(final DeviceItem device, List<PlayMoreItem> list) {
        List<PlayMoreItem> toolList = new ArrayList<>();
        PlayMoreItem preset = new PlayMoreItem();
        PlayMoreItem alarm = new PlayMoreItem();
        PlayMoreItem sleep = new PlayMoreItem();
        PlayMoreItem space = new PlayMoreItem();

        if (menuFlags[6] && !AppConfig.hidePreset) {
            preset.setTitle(SkinResources.getString("content_Preset"));
            preset.setIcon(R.drawable.playmore_preset);
            preset.setType(PlayMoreItem.EnumType.TYPE_PRESET);
            toolList.add(preset);
        }

        // The alarm row needs its flag, a usable source, and alarms enabled in the app settings.
        // It also needs either the device capability check or alarms enabled for every device.
        if (menuFlags[7] && canSetAlarm && AppConfig.alarmEnabled) {
            if (isAlarmSupported(device) || AppConfig.alarmForAllDevices) {
                alarm.setTitle(SkinResources.getString("NewPlayView_Alarm"));
                alarm.setIcon(R.drawable.playmore_alarm_icon);
                alarm.setType(PlayMoreItem.EnumType.TYPE_ALARM);
                toolList.add(alarm);
            }
        }

        // The sleep row is built whenever its flag is set, but it is added only when the sleep
        // timer is not hidden by the app settings.
        if (menuFlags[8]) {
            sleep.setTitle(SkinResources.getString("NewPlayView_Sleep_Timer"));
            sleep.setIcon(R.drawable.playmore_sleep_icon);
            sleep.setType(PlayMoreItem.EnumType.TYPE_SLEEP);
            if (!AppConfig.hideSleepTimer) {
                toolList.add(sleep);
            }
        }

        if (!toolList.isEmpty()) {
            if (toolList.size() == 1) {
                toolList.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
            } else {
                for (int i = 0; i < toolList.size(); i++) {
                    if (i == 0) {
                        toolList.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                    } else if (i == toolList.size() - 1) {
                        toolList.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                    } else {
                        toolList.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                    }
                }
            }
        }

        // The spacer is added even when no tool rows were, so the list always ends with it.
        list.addAll(toolList);
        space.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_BOTTOM);
        list.add(space);
        return list;
    }

    /**
     * Builds a capability value from the device's status fields (capability, plm_support, streams)
     * and asks CapabilityChecker about entry 21. A null device counts as unsupported.
     */
    private boolean isAlarmSupported(DeviceItem device) {
        if (device == null) return false;
        int streams = device.devStatus.streams;
        int deviceSupport = device.devStatus.plm_support;
        int capability = device.devStatus.capability;
        return CapabilityChecker.isSupported(
                new DeviceCapability(capability, deviceSupport, streams), 21);
    }

    /**
     * Only sources whose name contains "Qobuz" get a suffix. Quality 0 is treated as 1, so it
     * reads ", MP3 QUALITY". Values outside 0–4 add nothing.
     */
    private String qualitySuffix(DeviceInfoExt ext) {
        if (!ext.getDlnaTrackSource().contains("Qobuz")) {
            return "";
        }
        int quality = ext.albumInfo.quality;
        String suffix = "";
        if (quality == 0) {
            quality = 1;
        }
        switch (quality) {
            case 4:
                suffix = ", Hi-RES / 192.0 kHz";
                break;
            case 3:
                suffix = ", Hi-RES / 96.0 kHz";
                break;
            case 2:
                suffix = ", CD QUALITY";
                break;
            case 1:
                suffix = ", MP3 QUALITY";
                break;
            default:
                break;
        }
        return suffix;
    }

    /**
     * Adds the rows in this order: favorite, playlist, my music, artist, album, radio. Each row is
     * gated by its menu flag, and the group's corners are rounded the same way as the tool
     * group's.
     */
    private List<PlayMoreItem> buildMediaItems(DeviceItem device, List<PlayMoreItem> list) {
        List<PlayMoreItem> mediaList = new ArrayList<>();
        PlayMoreItem fav = new PlayMoreItem();
        PlayMoreItem playlist = new PlayMoreItem();
        PlayMoreItem myMusic = new PlayMoreItem();
        PlayMoreItem artist = new PlayMoreItem();
        PlayMoreItem album = new PlayMoreItem();
        PlayMoreItem radio = new PlayMoreItem();

        if (menuFlags[0] && favoriteEnabled) {
            // This label comes from the album info's source type, not from sourceName as in the
            // toasts. It follows the same empty and "Napster" rules.
            String sourceLabel = device.devInfoExt.albumInfo.getSourceType().trim();
            if (device.devInfoExt.albumInfo.getSourceType().contains("_RemoteLocal")
                    || device.devInfoExt.albumInfo.getSourceType().contains("UPnPServer")) {
                sourceLabel = "";
            }
            if (sourceLabel.contains("Rhapsody")) {
                sourceLabel = "Napster";
            }
            String favText = String.format(SkinResources.getString("NewPlayView_Add_to____favorites"), sourceLabel);
            fav.setIcon(R.drawable.playmore_favorite_f_icon);
            fav.setType(PlayMoreItem.EnumType.TYPE_FAV);
            // When the track is already a favorite, the row switches to its remove icon, text and
            // type, so a click removes it.
            if (isFavorite) {
                fav.setIcon(R.drawable.playmore_favorite_p_icon);
                favText = String.format(SkinResources.getString("NewPlayView_Remove_from____favorites"), sourceLabel);
                fav.setType(PlayMoreItem.EnumType.TYPE_FAV_REMOVE);
            }
            fav.setTitle(favText);
            mediaList.add(fav);
        }

        if (menuFlags[1]) {
            playlist.setTitle(SkinResources.getString("NewPlayView_Add_to_playlist"));
            playlist.setIcon(R.drawable.playmore_playlist_icon);
            playlist.setType(PlayMoreItem.EnumType.TYPE_PLAYLIST);
            mediaList.add(playlist);
        }

        if (menuFlags[2]) {
            String myMusicText = SkinResources.getString("NewPlayView_Add_to_my_music");
            myMusic.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC);
            // When the track is already in my music, the row switches to the remove text and type
            // but keeps the same icon.
            if (isInMyMusic) {
                myMusicText = SkinResources.getString("NewPlayView_Remove_from_my_music");
                myMusic.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE);
            }
            myMusic.setTitle(myMusicText);
            myMusic.setIcon(R.drawable.playmore_music_icon);
            mediaList.add(myMusic);
        }

        String rhapsodyArtist = "";
        if (device.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
            rhapsodyArtist = ((RhapsodyAlbumInfo) device.devInfoExt.albumInfo).ArtistId;
        }

        if (menuFlags[3]) {
            // The artist row needs an artist id on the album info or on its Rhapsody form, or a
            // source named exactly "Prime".
            if (!TextUtils.isEmpty(device.devInfoExt.albumInfo.ArtistId)
                    || !TextUtils.isEmpty(rhapsodyArtist)
                    || device.devInfoExt.getDlnaTrackSource().equals("Prime")) {
                artist.setTitle(SkinResources.getString("NewPlayView_View_artist"));
                artist.setIcon(R.drawable.playmore_artist_icon);
                artist.setType(PlayMoreItem.EnumType.TYPE_ARTIST);
                mediaList.add(artist);
            }
        }

        // Rhapsody album info supplies its own album id. A source named exactly "Qobuz" uses the
        // base album id.
        String rhapsodyAlbum = "";
        if (device.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
            rhapsodyAlbum = ((RhapsodyAlbumInfo) device.devInfoExt.albumInfo).AlbumId;
        } else if (device.devInfoExt.getDlnaTrackSource().equals("Qobuz")) {
            rhapsodyAlbum = device.devInfoExt.albumInfo.AlbumId;
        }

        if (menuFlags[4]) {
            if (!TextUtils.isEmpty(device.devInfoExt.albumInfo.AlbumId)
                    || !TextUtils.isEmpty(rhapsodyAlbum)
                    || device.devInfoExt.getDlnaTrackSource().equals("Prime")) {
                album.setTitle(SkinResources.getString("NewPlayView_View_album"));
                album.setIcon(R.drawable.playmore_album_icon);
                album.setType(PlayMoreItem.EnumType.TYPE_ALBUM);
                mediaList.add(album);
            }
        }

        if (device.devInfoExt.getDlnaTrackSource().contains("Rhapsody")) {
            device.devInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK");
        }

        if (menuFlags[5]) {
            radio.setTitle(SkinResources.getString("NewPlayView_Play_Track_Radio"));
            radio.setIcon(R.drawable.playmore_radio_icon);
            radio.setType(PlayMoreItem.EnumType.TYPE_RADIO);
            mediaList.add(radio);
        }

        // Corners are rounded the same way as in buildToolItems; an empty group adds nothing.
        if (!mediaList.isEmpty()) {
            if (mediaList.size() == 1) {
                mediaList.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
            } else {
                for (int i = 0; i < mediaList.size(); i++) {
                    if (i == 0) {
                        mediaList.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                    } else if (i == mediaList.size() - 1) {
                        mediaList.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                    } else {
                        mediaList.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                    }
                }
            }
        }

        list.addAll(mediaList);
        return list;
    }

    /**
     * Returns the first name from FragAlarmLists.alarmNames that no existing alarm uses. For
     * example, with the first and third names taken it returns the second. When every name is used
     * it falls back to the first. The list must not be null.
     */
    private String pickFreeAlarmName(List<AlarmInfo> list) {
        String selected = FragAlarmLists.alarmNames[0];
        for (String alarmName : FragAlarmLists.alarmNames) {
            boolean used = false;
            Iterator<AlarmInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                AlarmInfo next = iterator.next();
                if (next.getName().equals(alarmName)) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                selected = alarmName;
                break;
            }
        }
        return selected;
    }

    @Override
    public void update(Observable observable, Object data) {

    }
}
