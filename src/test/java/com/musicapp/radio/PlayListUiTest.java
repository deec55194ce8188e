/*
 * Runs PlayListAdapter inside a real fragment on an activity, with a SpeakerStandIn on a local
 * port set as the app's current device. setUp resets the current track and builds two song lists
 * with PresetManagerTest.list. It then commits HostFragment into R.id.main_root and idles the main
 * looper, so the rows are laid out before any test reads them. Tests click rows directly and idle
 * again so work posted to the main thread runs. Each test starts its own speaker and stops it
 * afterwards.
 */
package com.musicapp.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.HiFly.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.musicapp.radio.adapter.PlayListAdapter;
import com.musicapp.radio.factory.ViewHolderFactory;
import com.musicapp.preset.PresetManagerTest;
import com.musicapp.config.AppConfig;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.SpeakerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayListUiTest {
    /** A page that shows music lists as the app's pages do. */
    public static class HostFragment extends Fragment {
        /**
         * Static because the fragment is created without arguments; setUp assigns it before each
         * commit, so each test's fragment sees the new lists.
         */
        static List<LPPlayMusicList> lists;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView sections = new RecyclerView(getContext());
            sections.setLayoutManager(new LinearLayoutManager(getContext()));
            // The factory is tied to this fragment, which lets a row click replace the page.
            // "Reveal" selects rows that carry the reveal header ids the tests look up.
            PlayListAdapter adapter = new PlayListAdapter(new ViewHolderFactory(this), "Reveal");
            adapter.setMusicLists(lists);
            sections.setAdapter(adapter);
            return sections;
        }
    }

    private SpeakerStandIn speaker;
    private FragmentActivity activity;
    private RecyclerView sections;

    @Before
    public void setUp() throws Exception {
        // start returns the running instance, so its port can be read into the device below.
        speaker = new SpeakerStandIn("Den", "standin-lists").start();
        DeviceItem device = new DeviceItem();
        device.uuid = "standin-lists";
        device.ip = "127.0.0.1";
        device.port = speaker.getPort();
        // Track taps send playback to this device, which is how the speaker receives the tapped
        // track's title.
        WAApplication.instance.currentDevice = device;
        // Cleared so that the polling loop in the tap test waits for a value set by this test's
        // click.
        AppConfig.currentTrackId = null;
        HostFragment.lists = Arrays.asList(
                PresetManagerTest.list("Top Six", "SONGLIST-NETWORK", "Tidal", 1, "One", "Two", "Three", "Four", "Five", "Six"),
                PresetManagerTest.list("Duo", "SONGLIST-NETWORK", "Tidal", 1, "Left", "Right"));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The id must be main_root: the fragment is added there, and the page opened by "more" is
        // later found by the same id.
        container.setId(R.id.main_root);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_root, new HostFragment()).commitNow();
        // commitNow attaches the fragment at once, so the RecyclerView from onCreateView is
        // already the container's first child.
        sections = (RecyclerView) container.getChildAt(0);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the inner track list of a laid-out section row; getChildAt only sees rows that
     * currently have views.
     */
    private static RecyclerView nested(RecyclerView sections, int row) {
        return sections.getChildAt(row).findViewById(R.id.item_lpr_reveal_header_rv);
    }

    private static TextView title(RecyclerView tracks, int row) {
        return tracks.getChildAt(row).findViewById(R.id.lpr_item_title);
    }

    @Test
    public void sectionsShowTheirTitleAndFirstFourTracksAndMoreOpensTheWholeSection() {
        assertEquals(2, sections.getChildCount());
        assertEquals("Top Six", ((TextView) sections.getChildAt(0).findViewById(R.id.item_lpr_reveal_header_title)).getText().toString());
        RecyclerView preview = nested(sections, 0);
        // A section of six tracks previews only its first four. The two-track section shows both.
        assertEquals(4, preview.getAdapter().getItemCount());
        assertEquals("Four", title(preview, 3).getText().toString());
        assertEquals(2, nested(sections, 1).getAdapter().getItemCount());

        sections.getChildAt(0).findViewById(R.id.item_lpr_reveal_header_more).performClick();
        idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.main_root);
        assertTrue(page instanceof FragZentaliaRadioIndex);
        // On the opened page, the second child of the root view is the full track list: all six
        // tracks, starting with "One".
        RecyclerView tracks = (RecyclerView) ((ViewGroup) page.getView()).getChildAt(1);
        assertEquals(6, tracks.getAdapter().getItemCount());
        assertEquals("One", title(tracks, 0).getText().toString());
    }

    @Test
    public void tappingATrackPlaysItOnTheSpeakerAndChecksItsRow() throws Exception {
        int plain = activity.getColor(R.color.color_lpms_main_title);
        int checked = activity.getColor(R.color.color_lpms_checked);
        RecyclerView preview = nested(sections, 0);
        assertEquals(plain, title(preview, 1).getCurrentTextColor());

        preview.getChildAt(1).performClick();
        // Polls for up to 250 × 20 ms = 5 s while the play request reaches the speaker. Each pass
        // idles so callbacks posted to the main thread can set the track id.
        for (int i = 0; i < 250 && AppConfig.currentTrackId == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("id-Two", AppConfig.currentTrackId);
        assertEquals("Two", speaker.device.devInfoExt.albumInfo.title);
        idle();
        // Looked up again after idling, so the colour check reads the rows as they were rebound
        // after playback.
        preview = nested(sections, 0);
        assertEquals(checked, title(preview, 1).getCurrentTextColor());
        // Only the row whose id matches currentTrackId takes the checked colour; the others keep
        // the plain title colour.
        assertEquals(plain, title(preview, 0).getCurrentTextColor());

        // The "more" button on a row opens an AlertDialog titled with that row's track name.
        preview.getChildAt(2).findViewById(R.id.lpr_item_more).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Three", shadowOf(menu).getTitle().toString());
    }
}
