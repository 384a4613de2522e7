/*
 * Robolectric tests that drive TitleActivity through its buttons and follow each screen it opens.
 * put writes files under the base folder as if the content were already downloaded, while
 * ContentServer serves zips for the cases where the title has to download first. open optionally
 * marks the tutorial passed, sets the activity up with window focus and waits for the title image
 * to load. next pops the next started intent, checks its class and builds that activity from it;
 * download does the same for DownloadActivity and then starts the service that screen asked for.
 * Cases cover images and animations, media release on restart, the tutorial and the start,
 * character, guide, zone, language, WeChat, quit and settings paths.
 */
package com.talribex.elp.title;

import static android.os.Looper.getMainLooper;
import static com.talribex.elp.ContentServer.waitFor;
import static com.talribex.elp.ContentServer.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.talribex.elp.ContentServer;
import com.talribex.elp.download.DownloadActivity;
import com.talribex.elp.download.service.DownloadService;
import com.talribex.elp.elp360.R;
import com.talribex.elp.forceUpdate.ChecksumChecker;
import com.talribex.elp.iap.Payment;
import com.talribex.elp.meta.MetaData;
import com.talribex.elp.meta.TalribexPath;
import com.talribex.elp.planetMenu.PlanetMenuActivity;
import com.talribex.elp.player.PlayerActivity;
import com.talribex.elp.tutorial.Tutorial;
import com.talribex.elp.zone.ZoneActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {
    /**
     * The planet menu is expected to list these names one per line, "Mercury\nVenus".
     */
    private static final String INFO = "{\"planets\": [\"Mercury\", \"Venus\"]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() {
        // Gives every media source a 1000 ms duration and no preparation delay, so the screen's
        // players can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TalribexPath.get().setBaseFolder(app);
        // base keeps a trailing slash so relative paths can be appended directly, both in put and
        // in expected file paths.
        base = TalribexPath.get().getBaseFolder() + "/";
    }

    private void put(String path, String text) throws Exception {
        File file = new File(base + path);
        // Files.writeString does not create folders, so the parent chain is made first.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private TitleActivity open(boolean isTutorialPassed) throws Exception {
        if (isTutorialPassed) {
            Tutorial.getInstance().set(app, Tutorial.State.ALL_PASS);
        }
        // setup() runs create through resume and makes the window visible; window focus is
        // delivered separately. The title image is awaited until it is a BitmapDrawable, because
        // resOf casts to that type and later asserts read it.
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().windowFocusChanged(true).get();
        ImageView title = activity.findViewById(R.id.titleBtnTitle);
        waitFor(() -> title.getDrawable() instanceof BitmapDrawable);
        return activity;
    }

    /**
     * Reads the drawable resource id that Robolectric's shadow keeps for a bitmap decoded from
     * resources; a drawable that is not a BitmapDrawable throws ClassCastException.
     */
    private static int resOf(Drawable drawable) {
        return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call looks at the next start;
     * a null intent makes the class check throw. The activity is built from that same intent so
     * its extras arrive.
     */
    private static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Plays the framework's part: opens the download screen, which starts the service. */
    private static DownloadActivity download(Activity title) {
        DownloadActivity screen = next(title, DownloadActivity.class);
        // The download screen is expected to have asked for the service; the returned intent
        // carries its extras on to the service.
        Intent service = shadowOf(screen).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        return screen;
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so the assert also proves one
        // is set; idling then runs whatever the click posted to the main looper.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void screenOpensWithTitleCharactersAndStartButtonFrames() throws Exception {
        TitleActivity activity = open(true);
        // The English title is shown under the default locale.
        assertEquals(R.drawable.ic_title_title_en, resOf(((ImageView) activity.findViewById(R.id.titleBtnTitle)).getDrawable()));
        assertEquals(R.drawable.ic_title_char_talribex, resOf(((ImageView) activity.findViewById(R.id.titleCharTalribex)).getDrawable()));
        ImageView start = activity.findViewById(R.id.titleBtnStart);
        // The start button's frames are set after load, so they are awaited before being counted.
        waitFor(() -> start.getBackground() instanceof AnimationDrawable);
        assertEquals(12, ((AnimationDrawable) start.getBackground()).getNumberOfFrames());
        // With the tutorial passed, no skip button is built at all.
        assertNull(activity.findViewById(R.id.btnSkip));
    }

    @Test
    public void aRestartReleasesTheStartSoundOfTheStartBefore() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer created from here on, to count the unreleased ones afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Tutorial.getInstance().set(app, Tutorial.State.ALL_PASS);
        ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // Players made by the first start; the restart must add more.
        int created = players.size();
        // Runs the stop, restart and resume callbacks, as the system does when the screen comes
        // back.
        controller.pause().stop().restart().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(players.size() > created);
        // Only the title music and the start sound of this start are left unreleased.
        assertEquals(2, players.stream().filter(player -> shadowOf(player).getState() != ShadowMediaPlayer.State.END).count());
    }

    @Test
    public void firstRunShowsTheTutorialUntilSkippedForGood() throws Exception {
        TitleActivity activity = open(false);
        // With the tutorial pending, the zone button is disabled and an animated hand and the
        // tutorial text are shown.
        assertFalse(activity.findViewById(R.id.titleBtnZone).isEnabled());
        assertTrue(((ImageView) activity.findViewById(R.id.hand)).getDrawable() instanceof AnimationDrawable);
        assertEquals(app.getString(R.string.tutorial_title), ((TextView) activity.findViewById(R.id.tutorialText)).getText().toString());

        click(activity, R.id.btnSkip);
        // Skipping removes the skip button from the layout rather than hiding it, enables zone and
        // stores ALL_PASS, so a fresh title screen builds no skip button.
        assertNull(activity.findViewById(R.id.btnSkip));
        assertTrue(activity.findViewById(R.id.titleBtnZone).isEnabled());
        assertEquals(Tutorial.State.ALL_PASS, Tutorial.getInstance().get());
        assertNull(Robolectric.buildActivity(TitleActivity.class).setup().get().findViewById(R.id.btnSkip));
    }

    @Test
    public void startInTheTutorialOpensThePlanetMenuAndPassesIt() throws Exception {
        TitleActivity activity = open(false);
        click(activity, R.id.titleBtnStart);
        // The cover is shown while the next screen opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cover).getVisibility());
        next(activity, PlanetMenuActivity.class);
        // The title finishes itself, and opening the planet menu counts as passing the tutorial.
        assertTrue(activity.isFinishing());
        assertEquals(Tutorial.State.ALL_PASS, Tutorial.getInstance().get());
    }

    @Test
    public void startWithContentOpensThePlanetMenuAndBackReturns() throws Exception {
        // Content is already on disk, so start goes straight to the planet menu without a
        // download.
        put("planet/info.json", INFO);
        TitleActivity activity = open(true);
        click(activity, R.id.titleBtnStart);
        PlanetMenuActivity menu = next(activity, PlanetMenuActivity.class);
        assertEquals("Mercury\nVenus", ((TextView) menu.findViewById(R.id.planets)).getText().toString());
        // Back finishes the menu and starts the title screen again.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertEquals(TitleActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithoutContentDownloadsItFirst() throws Exception {
        // Only the planet zip is served; it unpacks to planet/info.json under the base folder.
        try (ContentServer server = new ContentServer(Map.of("planet_US.zip", zip("planet/info.json", INFO)))) {
            TitleActivity activity = open(true);
            click(activity, R.id.titleBtnStart);
            DownloadActivity screen = download(activity);
            // The title waits for the download to end before finishing and opening the planet
            // menu, whose list comes from the unpacked file.
            waitFor(() -> activity.isFinishing());
            assertTrue(screen.isFinishing());
            assertEquals("Mercury\nVenus", ((TextView) next(activity, PlanetMenuActivity.class).findViewById(R.id.planets)).getText().toString());
        }
    }

    @Test
    public void resumeFetchesChecksumsAndAFailedUpdateOpensTheOldContent() throws Exception {
        put("planet/info.json", INFO);
        // The server lists a checksum for the planet content but has no zip for it, so the update
        // download fails.
        try (ContentServer server = new ContentServer(Map.of("checksum.json", "{\"PlanetMenuActivityALL\": \"2\"}".getBytes()))) {
            TitleActivity activity = open(true);
            // Resuming the title fetches the checksum file; the wait ends once the planet content
            // is marked due for update.
            waitFor(() -> ChecksumChecker.shouldUpdated(app, "PlanetMenuActivityALL"));
            click(activity, R.id.titleBtnStart);
            DownloadActivity screen = download(activity);
            // Although the update fails, the download screen closes and the title opens the planet
            // menu over the content already on disk.
            waitFor(() -> screen.isFinishing());
            assertTrue(activity.isFinishing());
            next(activity, PlanetMenuActivity.class);
        }
    }

    @Test
    public void aFailedDownloadWithoutContentLeavesTheTitleUsable() throws Exception {
        // An empty server answers every file with 404.
        try (ContentServer server = new ContentServer(Map.of())) {
            TitleActivity activity = open(true);
            click(activity, R.id.titleBtnStart);
            DownloadActivity screen = download(activity);
            View cover = activity.findViewById(R.id.cover);
            // The cover going away marks the end of the failed download.
            waitFor(() -> cover.getVisibility() == View.GONE);
            assertTrue(((TextView) screen.findViewById(R.id.downloadText)).getText().toString().contains("404"));
            // With no content the title stays open and starts nothing, and a second press of start
            // is still handled.
            assertFalse(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            click(activity, R.id.titleBtnStart);
            assertNotNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void aCharacterPlaysItsVideoFromDiskOrAfterDownloadingIt() throws Exception {
        // The video is already on disk, so it plays without a download.
        put("title/talribex.mp4", "video");
        TitleActivity activity = open(true);
        click(activity, R.id.titleCharTalribex);
        assertTrue(activity.isFinishing());
        PlayerActivity player = next(activity, PlayerActivity.class);
        // The player's content frame holds the VideoView as its first child.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "title/talribex.mp4", shadowOf(video).getVideoPath());
        // Finishing the video returns to the title screen.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(TitleActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // The darling video is not on disk, so pressing that character downloads its zip first.
        try (ContentServer server = new ContentServer(Map.of("title_darling.zip", zip("title/darling.mp4", "video")))) {
            TitleActivity second = open(true);
            click(second, R.id.titleCharDarling);
            download(second);
            waitFor(() -> second.isFinishing());
            // After the download the player is told to play DARLING, and the unpacked video is on
            // disk.
            assertEquals(TitleRawRes.DARLING, next(second, PlayerActivity.class).getIntent().getSerializableExtra(PlayerActivity.EXTRA_RAW));
            assertTrue(new File(base + "title/darling.mp4").isFile());
        }
    }

    @Test
    public void theGuideShowsOverTheTitleAndBackHidesIt() throws Exception {
        // The guide shows the image found on disk.
        put("guide/1.png", "image");
        TitleActivity activity = open(true);
        click(activity, R.id.titleBtnTutorial);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The guide view is the last child added to the content frame.
        ImageView guide = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertNotNull(guide.getDrawable());
        // Back closes the guide instead of finishing or asking to quit.
        activity.onBackPressed();
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void holdingTheZoneButtonUntilTheBarFillsOpensTheZone() throws Exception {
        put("zone/about_US.png", "image");
        TitleActivity activity = open(true);
        View zone = activity.findViewById(R.id.titleBtnZone);
        ProgressBar bar = activity.findViewById(R.id.titlePopBar);
        // Presses at (1, 1), inside the button.
        zone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // After half a second of holding, the pop-up is shown and the bar has started to fill.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titlePopBg).getVisibility());
        assertTrue(bar.getProgress() > 0);
        // Releasing early hides and resets the bar and opens nothing.
        zone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, bar.getProgress());
        assertNull(shadowOf(activity).getNextStartedActivity());

        zone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for 1.1 seconds fills the bar and opens the zone screen, so the fill time lies
        // between 0.5 and 1.1 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(activity.isFinishing());
        ZoneActivity screen = next(activity, ZoneActivity.class);
        // The zone screen shows the image put on disk as its first content child.
        assertNotNull(((ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
    }

    @Test
    public void theLanguageButtonSwitchesBetweenEnglishAndChinese() throws Exception {
        TitleActivity activity = open(true);
        ImageView title = activity.findViewById(R.id.titleBtnTitle);
        ImageView lang = activity.findViewById(R.id.titleBtnLang);
        // Each press swaps the default locale between China and US and reloads both the title
        // image and the button's own icon for it.
        click(activity, R.id.titleBtnLang);
        assertEquals(Locale.CHINA, Locale.getDefault());
        assertEquals(R.drawable.ic_title_title_cn, resOf(title.getDrawable()));
        // The language icon is checked through its drawable's shadow, without the BitmapDrawable
        // cast that resOf makes.
        assertEquals(R.drawable.ic_title_btn_lang_cn, shadowOf(lang.getDrawable()).getCreatedFromResId());
        click(activity, R.id.titleBtnLang);
        assertEquals(Locale.US, Locale.getDefault());
        assertEquals(R.drawable.ic_title_title_en, resOf(title.getDrawable()));
    }

    @Test
    public void theWeChatButtonSendsTheImageToWeChat() throws Exception {
        TitleActivity activity = open(true);
        click(activity, R.id.titleBtnWe);
        // No WeChat app is installed here, so the SDK takes no request.
        assertEquals("postImage(): sendReq = false", ShadowLog.getLogsForTag("WeChat").get(0).msg);
    }

    @Test
    public void backAsksBeforeQuitting() throws Exception {
        TitleActivity activity = open(true);
        activity.onBackPressed();
        // The negative answer keeps the screen; the positive one finishes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // MetaData.PAYMENT is static, so it is set to GP only inside this try and set back to EP
        // in finally, even if an assert fails. Under GP the quit still goes through a dialog
        // answered with positive.
        MetaData.PAYMENT = Payment.GP;
        try {
            TitleActivity other = open(true);
            other.onBackPressed();
            answer(DialogInterface.BUTTON_POSITIVE);
            assertTrue(other.isFinishing());
        } finally {
            MetaData.PAYMENT = Payment.EP;
        }
    }

    /**
     * Clicks the given button of the most recent dialog, then runs what the click posted.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theSettingsItemIsTaken() throws Exception {
        TitleActivity activity = open(true);
        Menu menu = new RoboMenu(app);
        // Both calls return true: the menu is built and the settings item is handled by the
        // activity.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }
}
