/*
 * Drives the title screen: it lays out the character, logo, title and start-button images, plays
 * looping music and a frame-animated start button, and routes each tap to a destination screen.
 * Most destinations follow one pattern. The code checks whether local content exists and whether
 * its checksum calls it stale, then either starts the next activity directly or opens
 * DownloadActivity and listens through a DownloadReceiver on the local broadcast manager. It
 * commits the checksum only when the download reports ready. Lifecycle callbacks own the heavy
 * resources: onCreate builds audio and helpers, onStart and the first layout pass load bitmaps,
 * onResume and onPause start and stop music and animations, onStop recycles bitmaps, and onDestroy
 * releases audio, payment objects and receivers.
 */
package com.talribex.elp.title;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.egame.terminal.sdk.log.EgameAgent;
import cn.jpush.android.api.JPushInterface;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.talribex.elp.audio.AudioHelper;
import com.talribex.elp.audio.Loop;
import com.talribex.elp.audio.MusicPlayer;
import com.talribex.elp.audio.Sound;
import com.talribex.elp.download.DownloadActivity;
import com.talribex.elp.download.DownloadReceiver;
import com.talribex.elp.download.service.DownloadHelpBroadcast;
import com.talribex.elp.download.service.DownloadService;
import com.talribex.elp.elp360.R;
import com.talribex.elp.elp360.wxapi.WeChat;
import com.talribex.elp.forceUpdate.ChecksumChecker;
import com.talribex.elp.forceUpdate.download.ChecksumDownloader;
import com.talribex.elp.iap.Pay;
import com.talribex.elp.iap.Payment;
import com.talribex.elp.iap.SkuHelper;
import com.talribex.elp.iap.epay.EPay;
import com.talribex.elp.iap.wpay.WiiPay;
import com.talribex.elp.lesson.GPIabHelper;
import com.talribex.elp.lesson.OnPurchase;
import com.talribex.elp.meta.BlockContent;
import com.talribex.elp.meta.TalribexPath;
import com.talribex.elp.meta.FontData;
import com.talribex.elp.meta.LangData;
import com.talribex.elp.meta.MetaData;
import com.talribex.elp.meta.Stage;
import com.talribex.elp.meta.UrlManager;
import com.talribex.elp.planetMenu.PlanetMenuActivity;
import com.talribex.elp.player.PlayerActivity;
import com.talribex.elp.title.guide.Guide;
import com.talribex.elp.tutorial.Lock;
import com.talribex.elp.tutorial.TView;
import com.talribex.elp.tutorial.Tutorial;
import com.talribex.elp.zone.ZoneActivity;
import com.bodhicloud.BCloud;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.umeng.UMActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javatool.FileTool;

import org.json.JSONObject;
import org.obdarix.anim.explosion.ExplosionView;

import tool.DataHelper;
import tool.DensityUtil;
import tool.Dialog;
import tool.bitmap.AnimDrawableHelper;
import tool.bitmap.BGImageHelper;
import tool.bitmap.BmpHelper;
import tool.bitmap.BmpLoader;
import tool.bitmap.RecycleHelper;
import tool.web.Network;
import tool.web.server.LocalStreamingServer;

/**
 * The interfaces let other objects call back in: Tutorial reports state changes, OnTouchZone
 * reports a valid zone gesture, Network reports the connectivity check, the exit SDK calls exit or
 * cancel, and BmpHelper hands over the decoded title bitmaps.
 */
public class TitleActivity extends FragmentActivity implements Tutorial.Callback,
        OnTouchZone.OnZoneValidListener, Network.QueueNetworkStateCallback,
        ExitCallBack,
        BmpHelper.Callback
{
    /**
     * Besides logging, TAG is the step id passed to Tutorial.next in updateTutorial and the prefix
     * of the labels given to RecycleHelper in free().
     */
    public static final String TAG = "TitleActivity";

    // ------------ RES ---------------
    public static final int ID_RES_START_BTN_STATIC =
            R.drawable.ic_title_btn_start_l;
    /**
     * Pop-up view ids for the zone button overlay; findView reads the same ids straight from R.
     */
    public static final int ID_POP_BG       = R.id.titlePopBg;
    public static final int ID_POP_TEXT     = R.id.titlePopText;
    public static final int ID_POP_BAR      = R.id.titlePopBar;

    // ------------ Language Change ---------------
    private OnChangeLang onChangeLang = null;

    // ------------ Animation - Background ----------------
    private TitleAnim anim = null;
    /**
     * Start-button loop built off the UI thread in onVisible; it stays null until the first build
     * finishes, which is why onResume, onPause and the touch handler all check it.
     */
    private AnimationDrawable frameAnimation = null;

    // ------------ Audio ----------------
    private AudioHelper audioPlayer = null;
    private MusicPlayer musicPlayer = null;
    private MediaPlayer startBtnAudio = null;

    // ------------ IMG ----------------
    private AnimationDrawable handAnim = null;

    private ImageView talribex = null;
    private ImageView darling = null;
    private ImageView copyRight = null;
    private ImageView titleLogo = null;
    private ImageView bgView = null;
    private ImageView btnLang = null;
    private ImageView btnTutorial = null;
    private ImageView btnWechat = null;
    private View      cover = null;

    /**
     * Filled in onBmpHelperFinished: the English title and the second, locale-specific title
     * chosen in onCreate (TW or CN art despite the field name); both are recycled in free().
     */
    private BitmapDrawable titleEnDrawable = null;
    private BitmapDrawable titleCnDrawable = null;
    private ImageView title = null;
    private ImageView titlePopText = null;
    private ImageView startBtn = null;
    private ImageView btnZone = null;
    private ImageView bgPop = null;
    private ImageView textPop = null;
    private ProgressBar bar = null;

    // ------------------ Dialog ------------------
    private Dialog dialog = null;

    // ------------ Broadcast ----------------
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Holds only the most recent download receiver; every download flow overwrites it, and
     * onDestroy unregisters whichever one is held at that moment.
     */
    private DownloadReceiver downloadReceiver = null;

    // ------------ Helper - Download ----------------
    private ChecksumDownloader checksumDownloader = null;

    // ------------ Handler ----------------
    private Handler handler = null;

    // ------------ Tutorial ----------------
    private Guide tutorialHelper = null;
    private ExplosionView explosion = null;

    // ------------ ------------------ ----------------
    // ------------ Broadcaster Receiver ----------------
    // ------------ ------------------ ----------------
    private BroadcastReceiver loginReceiver = null;

    // ------------ Tutorial ----------------
    private TView tview = null;
    private ViewGroup tutorialView = null;

    private TImgHelper helper = null;
    private BmpHelper bmpHelper = null;

    private BitmapDrawable startBtnDrawable = null;
    private AnimDrawableHelper animDrawableHelper = null;

    private GPIabHelper iab = null;

    // ------------ Payment ----------------
    private OnPurchase onPurchase = null;
    private Stage stage = null;

    /**
     * Taken from the saved bundle or the launch intent under the key "TitleActivity"; when true
     * and MetaData has info, onCreate reads the stored purchase flags.
     */
    private boolean isLaunch = false;

    // -------------- WORK ---------------
    public static void start(Activity activity)
    {
        // Replaces the calling activity: no extras are sent, so isLaunch stays false, and the
        // caller is finished.
        Intent intent = new Intent(activity, TitleActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    // -------------- WORK ---------------
    public static void start(Activity activity, boolean isLaunch)
    {
        Intent intent = new Intent(activity, TitleActivity.class);
        // Same key that onCreate reads back into isLaunch.
        intent.putExtra("TitleActivity", isLaunch);
        activity.startActivity(intent);
        activity.finish();
    }

    // -------------- WORK ---------------
    public static void startWithLoginDialog(Activity activity)
    {
        Intent intent = new Intent(activity, TitleActivity.class);
        // onCreate reads this key into shouldShowLogin.
        intent.putExtra("TitleActivitylogin", true);
        activity.startActivity(intent);
        activity.finish();
    }


    @Override
    public void onBackPressed()
    {
        // Back first closes an open guide; only when none is showing does it offer to leave.
        // Payment.EP goes to the SDK quit container through doSdkQuit, and every other payment
        // setting gets a yes/no dialog whose answer CheckExitDialog handles.
        if(tutorialHelper != null && tutorialHelper.isShowing()== true)
        {
            tutorialHelper.hide();
        }
        else
        {

            if(MetaData.PAYMENT != Payment.EP)
            {
                dialog = new Dialog();
                dialog.showYNDialog(this, getResources().getString(R.string.title_back_pressed), new CheckExitDialog(this));
            }
            else
            {
                // true is sent as the screen_orientation flag of the quit request.
                doSdkQuit(true);
            }
        }
    }

    private void exitEpay() {
        handler.post(new Runnable() {
            public void run() {
                CheckTool.exit(TitleActivity.this, TitleActivity.this);
            }
        });
    }

    /**
     * ExitCallBack entry for a confirmed exit: the download service and the local streaming server
     * are stopped before the activity finishes.
     */
    public void exit() {
        DownloadService.stopService(this);
        LocalStreamingServer.stopServer(this);
        finish();
    }

    /**
     * ExitCallBack entry for a declined exit; doing nothing leaves the title screen as it was.
     */
    public void cancel() {
    }

    // ------------ ------------------ ----------------
    // ------------ Life Cycle - Create / Destroy ----------------
    // ------------ ------------------ ----------------
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Every focus gain runs onVisible, which rebuilds the start-button animation; by then the
        // button has been laid out, so its height is real. Focus loss only logs.
        if(hasFocus)
        {
            // Show all view
            onVisible();
        }
        else
        {
            // Hide all view
            onInvisible();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    // ------------------- Views should show here ---------------------
    private void onVisible()
    {
        // startTime was set in onCreate, so this logs the milliseconds since creation along with
        // the height used to scale the frames.
        Log.i(TAG, "onVisible(): " + (System.currentTimeMillis() - startTime) + "ms; "  + "startBtn.getHeight() = " + startBtn.getHeight());
        {
            // A fresh helper is made on each focus gain. Its callback receives the finished
            // AnimationDrawable or null; on null the button keeps whatever image it has.
            animDrawableHelper = new AnimDrawableHelper(this, startBtn.getHeight(), new AnimDrawableHelper.Callback() {

                @Override
                public void onMakeAnimDrawableDone(AnimationDrawable animationDrawable) {
                    if(animationDrawable != null)
                    {
                        frameAnimation = animationDrawable;
                        frameAnimation.setOneShot(false);
                        // The swap is posted to the button so the drawable is set on the UI
                        // thread. The static image is cleared so the animated background shows
                        // through, and start is skipped if the loop already runs.
                        startBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                startBtn.setImageDrawable(null);
                                startBtn.setBackground(frameAnimation);
                                if(!frameAnimation.isRunning())
                                {
                                    frameAnimation.start();
                                }
                            }
                        });
                    }
                }
            });
            // Load resources
            animDrawableHelper.setResId(
                    R.drawable.ic_title_start_anim_1,
                    R.drawable.ic_title_start_anim_2,
                    R.drawable.ic_title_start_anim_3,
                    R.drawable.ic_title_start_anim_4,
                    R.drawable.ic_title_start_anim_5,
                    R.drawable.ic_title_start_anim_6,
                    R.drawable.ic_title_start_anim_7,
                    R.drawable.ic_title_start_anim_8,
                    R.drawable.ic_title_start_anim_9,
                    R.drawable.ic_title_start_anim_10,
                    R.drawable.ic_title_start_anim_11,
                    R.drawable.ic_title_start_anim_12
            );
            // Set times
            animDrawableHelper.setDuration(
                    500,            // 1
                    100,            // 2
                    100,            // 3
                    100,            // 4
                    100,            // 5
                    100,            // 6
                    100,            // 7
                    100,            // 8
                    100,            // 9
                    100,            // 10
                    100,            // 11
                    100             // 12
            );
            // Frames are decoded on a worker thread. Durations are in milliseconds and line up
            // with the images by position: frame 1 holds 500 and frames 2 to 12 hold 100 each, so
            // one loop lasts 500 + 11 × 100 = 1600 ms and repeats because setOneShot(false) was
            // called.
            new Thread(animDrawableHelper).start();
        }
    }

    // ------------------- Views should hide here ---------------------
    private void onInvisible()
    {
        Log.i(TAG, "onInvisible(): ");
    }

    /**
     * Set in onCreate and read only by the timing log in onVisible.
     */
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreate(): ");
        Log.d(TAG, "" + DensityUtil.get(DensityUtil.densityDPI(this)).des());
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // The layout has to be set before findView, and findView has to run before initExplosion,
        // which writes into the explosion view.
        setContentView(R.layout.activity_title);
        UMActivity.onCreate(this);

        findView();
        initExplosion();
        // Created on the main thread, so runnables posted to it run there.
        handler = new Handler();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Setup self related path
        TalribexPath talribexPath = TalribexPath.get();
        // If not setuped
        if (talribexPath.getBaseFolder() == null) {
            // The base folder is set up once, before BCloud is handed it below.
            talribexPath.setBaseFolder(getApplicationContext());
        }
        // 01. Init banner data
        MetaData.get().initMetaData();

        Log.e(TAG, "json " + MetaData.get().hasInfo());
        // The cloud client gets the same base folder as its local directory.
        BCloud.getInstance().initialize("https://usr.example/talribex/", null, null,
                "YOUR_PASSWORD", "YOUR_ACCOUNT_ID",
                TalribexPath.get().getBaseFolder());
        // 00. Read saved status
        if (savedInstanceState != null)
        {
            // A saved bundle takes priority over the intent; when neither is present both flags
            // stay false.
            isLaunch = savedInstanceState.getBoolean("TitleActivity", false);
            shouldShowLogin = savedInstanceState.getBoolean("TitleActivitylogin", false) ;
        }
        else
        {
            if(getIntent().getExtras() != null)
            {
                // getBoolean without a default returns false for a missing key, the same result as
                // the explicit default on the next line.
                isLaunch = getIntent().getExtras().getBoolean("TitleActivity");
                shouldShowLogin = getIntent().getExtras().getBoolean("TitleActivitylogin", false);
            }
        }

        Tutorial tutorial = Tutorial.getInstance();
        tutorial.get();

        // Read the stored purchase state on launch
        if(isLaunch == true && MetaData.get().hasInfo())
        {
            SharedPreferences sp = DataHelper.getSP(this, "EPay");
            sp.getBoolean(Stage.BEGINNER.name(), false);
            sp.getBoolean(Stage.INTERMEDIATE.name(), false);
            sp.getBoolean(Stage.ADVANCED.name(), false);

            sp = DataHelper.getSP(this, "WiiPay");
            sp.getBoolean(SkuHelper.sku18PlanetsPackage(null), false);
        }

        // - Audio
        createAudio();
        // Audio is created before initTutorial because the skip button's click handler plays
        // through audioPlayer.
        loadAudio();

        // - Lang
        initLangBtnListener();

        // - Character
        initCharBtn();
        // ----------------- Tutorial ----------------------------
        // BTN
        initTutorial();
        initTutorialBtn();
        // ----------------- WE ----------------------------
        initWEBtn();

        // One sample size from TalribexPath is shared by both image helpers and later by
        // initStartBtnListener, so all title images are decoded at the same scale.
        int sample_size = TalribexPath.get().getSampleSize();

        helper = new TImgHelper(this, sample_size);
        helper.setView(talribex, darling, titleLogo, copyRight);
        helper.setRes(
                R.drawable.ic_title_char_talribex,
                R.drawable.ic_title_char_darling,
                R.drawable.ic_title_logo,
                R.drawable.ic_title_copyright
        );

        bmpHelper = new BmpHelper(this, sample_size);
        bmpHelper.setCallback(this);
        // Both target slots point at the same title view; the decoded pair comes back through
        // onBmpHelperFinished, which builds the drawables this class keeps.
        bmpHelper.setView(title, title);

        String language = LangData.getInstance().getOptLang().getCountry();
        // The country of the chosen language picks the second title image: TW and HK share the TW
        // art, while CN and any other country, for example US, get the CN art. The first image is
        // the English title in every case.
        switch(language)
        {
            case "TW":

                bmpHelper.setRes(R.drawable.ic_title_title_en, R.drawable.ic_title_title_tw);
                break;

            case "CN":

                bmpHelper.setRes(R.drawable.ic_title_title_en, R.drawable.ic_title_title_cn);
                break;

            case "HK":

                bmpHelper.setRes(R.drawable.ic_title_title_en, R.drawable.ic_title_title_tw);
                break;

            default:

                bmpHelper.setRes(R.drawable.ic_title_title_en, R.drawable.ic_title_title_cn);
                break;
        }
    }


    private void initTutorial()
    {
        Log.i(TAG, "onCreate(): call onTutorialStateChanged");
        Tutorial tutorial = Tutorial.getInstance();
        // Registers for later state changes, then applies the current state at once, so a
        // TITLE_CLICK_STAR state shows the overlay as soon as the screen is created.
        tutorial.addCallback(this);
        Tutorial.State state = tutorial.get();
        onTutorialStateChanged(state);
    }

    @Override
    public void onTutorialStateChanged(Tutorial.State state)
    {
        Log.i(TAG, "onTutorialStateChanged(): " + state.name());
        switch(state)
        {
            // Only TITLE_CLICK_STAR shows the overlay. The start button is not in the lock list,
            // so it stays tappable, and tapping it advances the tutorial through
            // downloadNStartPlanetMenu.
            case TITLE_CLICK_STAR:

                // Lock all btn
                Lock.lock(title, btnZone, btnWechat, btnLang, btnTutorial, talribex, darling);
                // Show tutorial layout
                LayoutInflater inflater = getLayoutInflater();
                // Inflating with attach set to true returns the new RelativeLayout wrapper, which
                // addContentView then lays over the whole screen.
                tutorialView = (ViewGroup)inflater.inflate(R.layout.tutorial_title, new RelativeLayout(this), true);

                addContentView(tutorialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView hand = tutorialView.findViewById(R.id.hand);
                // Hand pointer: four frames at 100, 100, 200 and 200 ms, so one tap loop lasts 600
                // ms if the durations pair with the images by position.
                tview = new TView(this, R.drawable.hand_l_normal);
                tview.setView(hand);
                tview.setAnimDrawableImgId(
                        R.drawable.hand_l_normal,
                        R.drawable.hand_l_click01,
                        R.drawable.hand_l_click02,
                        R.drawable.hand_l_click03
                );
                tview.setAnimDrawableDuration(
                        100, 100,
                        200, 200
                );

                // initSkipBtn and the text setup use findViewById, so they must run after the
                // overlay has been added to the content.
                initSkipBtn();

                initTutorialTextWithLang();
                break;

            default:

                destroyTutorial();
                break;
        }
    }

    private void initTutorialTextWithLang()
    {
        TextView view = findViewById(R.id.tutorialText);
        view.setText(getResources().getString(R.string.tutorial_title));
        // The font comes from the FontData cache, looked up by file name.
        Typeface tf = FontData.getInstance().get("ARLRDBD.TTF");
        view.setTypeface(tf);
    }

    /**
     * Tolerates repeat calls: tutorialView and tview are both checked and cleared, so a second
     * call only runs Lock.unlock again.
     */
    private void destroyTutorial()
    {
        // unlock btn
        Lock.unlock(title, btnZone, btnWechat, btnLang, btnTutorial, talribex, darling);
        // destroy Tutorial layout
        if(tutorialView != null)
        {
            ViewGroup parentView = (ViewGroup)tutorialView.getParent();
            parentView.removeView(tutorialView);
        }
        tutorialView = null;
        if(tview != null)
        {
            tview.destroy();
            tview = null;
        }
    }

    private void initSkipBtn()
    {
        ImageView btnSkip= findViewById(R.id.btnSkip);
        LangData.ask(new LangData.Callback() {
            @Override
            public void isTaiwan() {
                // Taiwan and Hong Kong share the TW skip image, China uses CN, and any other
                // language gets the English one.
                btnSkip.setImageResource(R.drawable.drawable_tutorial_btn_skip_tw);
            }

            @Override
            public void isHK() {
                btnSkip.setImageResource(R.drawable.drawable_tutorial_btn_skip_tw);
            }

            @Override
            public void isDefault() {
                btnSkip.setImageResource(R.drawable.drawable_tutorial_btn_skip_en);
            }

            @Override
            public void isChina() {
                btnSkip.setImageResource(R.drawable.drawable_tutorial_btn_skip_cn);
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                audioPlayer.play(Sound.TITLE_LANG, Loop.NO);
                Tutorial tutorial = Tutorial.getInstance();
                // The tutorial is marked fully passed before the overlay is removed, so later
                // start taps take the passed branch of downloadNStartPlanetMenu. The two
                // BlockContent updates follow; a NameNotFoundException from them is only printed
                // and does not undo the pass.
                tutorial.set(TitleActivity.this, Tutorial.State.ALL_PASS);
                destroyTutorial();

                try
                {
                    BlockContent.updateDownloadValue(TitleActivity.this, 1, 1, false);
                    BlockContent.updateDownloadValue(TitleActivity.this, 1, 2, false);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void callBuy18(Stage stage)
    {
        Log.i(TAG, "callBuy18(): ");
        // onPurchase is kept in a field so onActivityResult and onDestroy can reach it. Payment.EP
        // and any unlisted setting share the first branch.
        onPurchase = new OnPurchase(this, 0, stage);

        switch(MetaData.PAYMENT)
        {
            case EP:
            default:

                Pay pay = EPay.getInstance();
                pay.init(this);
                pay.buy18PlanetsPackage(stage, onPurchase);
                break;

            case GP:

                // 01. Start iab
                iab = new GPIabHelper(this, null, SkuHelper.sku18PlanetsPackage(null), new GPIabHelper.Callback()
                {
                    @Override
                    public void onGPIabHelperSetupFinished(boolean isSuccessfull)
                    {
                        if(isSuccessfull != true)
                        {
                            Toast.makeText(TitleActivity.this, "Connect to Google fail!", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String sku = SkuHelper.sku18PlanetsPackage(stage);
                            iab.buy(TitleActivity.this, sku, 72.0, onPurchase);
                        }
                    }
                });
                break;

            case WP:

                // pay is the variable declared in the EP case; all switch cases share one scope.
                pay = WiiPay.getInstance();
                pay.init(this);
                pay.buy18PlanetsPackage(stage, onPurchase);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);

        // The && chain short-circuits, so handleActivityResult runs only when a purchase helper
        // exists and the request code is its own.
        if ((iab != null) && (iab.getRequestCode() == requestCode) && (iab.handleActivityResult(requestCode, resultCode, data))) {
            Log.e(TAG, "onActivityResult(): requestCode is not match! Got: " + requestCode + " Correct: " + iab.getRequestCode());
            String sku = SkuHelper.sku18PlanetsPackage(stage);

            if (onPurchase != null) {
                onPurchase.onPurchaseFail(sku, data.toString());
            }
        } else {
            // Results the purchase helper does not claim go to the framework.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void findView()
    {
        bgView          = findViewById(R.id.titleBg);
        btnLang         = findViewById(R.id.titleBtnLang);
        btnTutorial     = findViewById(R.id.titleBtnTutorial);
        title           = findViewById(R.id.titleBtnTitle);
        titlePopText    = findViewById(R.id.titlePopText);
        startBtn        = findViewById(R.id.titleBtnStart);
        btnZone         = findViewById(R.id.titleBtnZone);
        bgPop           = findViewById(R.id.titlePopBg);
        textPop         = findViewById(R.id.titlePopText);
        bar             = findViewById(R.id.titlePopBar);
        talribex           = findViewById(R.id.titleCharTalribex);
        darling         = findViewById(R.id.titleCharDarling);

        copyRight       = findViewById(R.id.copyRight);
        titleLogo       = findViewById(R.id.titleLogo);
        cover           = findViewById(R.id.cover);
        btnWechat       = findViewById(R.id.titleBtnWe);

        explosion       = findViewById(R.id.explosion);
    }

    private void initExplosion()
    {
        // The particle bitmap is decoded once per onCreate. A failure while closing the stream is
        // only printed, because the bitmap has already been decoded by then.
        InputStream in = getResources().openRawResource(R.drawable.ic_planet_shooting_1);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try
        {
            in.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        explosion.setBitmap(bitmap);
        explosion.setParticleAmount(50);
    }

    private void lock()
    {
        // Shows the cover over the screen before any navigation or download starts; the same view
        // is handed to every DownloadReceiver.
        cover.setVisibility(View.VISIBLE);
    }

    private void createAudio()
    {
        Log.e(TAG, "createAudio(): ");
        audioPlayer = new AudioHelper(this, 5);
        musicPlayer = new MusicPlayer(this, 1);
    }

    private void loadAudio()
    {
        // Effects are loaded once in onCreate and played by key later; audioPlayer is also handed
        // to OnTouchZone in initZoneBtnListener.
        audioPlayer.load(Sound.TITLE_CHAR);
        audioPlayer.load(Sound.TITLE_LANG);
        audioPlayer.load(Sound.TITLE_ZONE);
        audioPlayer.load(Sound.TITLE_ZONE_OK);
        audioPlayer.load(Sound.BUY_CONFIRM);
    }


    private void initLangBtnListener()
    {
        btnLang.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // LangData.change switches the language; the title and buttons update through the
                // OnChangeLang listener, which is registered only after the title bitmaps have
                // loaded.
                audioPlayer.play(Sound.TITLE_LANG, Loop.NO);
                LangData langData = LangData.getInstance();
                langData.change(TitleActivity.this);
            }
        });
    }

    private void downloadNStartPlanetMenu()
    {
        final String id = "PlanetMenuActivityALL";
        boolean hasJSon = FileTool.checkFile(TalribexPath.get().getInfoFilePath());
        boolean shouldUpdateAll = ChecksumChecker.shouldUpdated(this, id);
        // There are two checksum keys: the shared key above for the all-planet bundle, and one per
        // default-locale country, for example "PlanetMenuActivityTW" on a Taiwan device.
        boolean shouldUpdateL = ChecksumChecker.shouldUpdated(this, "PlanetMenuActivity" + Locale.getDefault().getCountry());

        boolean isPassTutorial = false;
        if (Tutorial.getInstance().get() == Tutorial.State.ALL_PASS) {
            isPassTutorial = true;
        }
        Log.d(TAG, "hasJSon = " + hasJSon + "; shouldUpdateAll = " + shouldUpdateAll + "; shouldUpdateL = " + shouldUpdateL);

        // Just start tutorial
        if (isPassTutorial != true) {
            MetaData.get().initMetaData();
            updateTutorial();
            PlanetMenuActivity.start(this, 1);
        }
        // is not first launch
        else {
            // Content is present and no update is needed
            if (hasJSon == true && shouldUpdateAll != true && shouldUpdateL != true) {
                // Init banner data
                MetaData.get().initMetaData();
                PlanetMenuActivity.start(this, 1);
            }
            // Content is missing or needs update
            else {
                String dst[] = null;
                String url[] = null;

                // The shared bundle is fetched only when its checksum is stale. Otherwise only the
                // localized zip is fetched, even when the info file is missing. URLs and
                // destinations pair by index.
                if (shouldUpdateAll) {
                    dAmount = 2;
                    url = new String[dAmount];
                    dst = new String[dAmount];
                    url[0] = UrlManager.getAllPlanetUrl(getResources());
                    url[1] = UrlManager.getPlanetUrl(getResources());
                    dst[0] = TalribexPath.get().getAllZipPath();
                    dst[1] = TalribexPath.get().getLZipPath();

                } else {
                    dAmount = 1;
                    url = new String[dAmount];
                    dst = new String[dAmount];
                    url[0] = UrlManager.getPlanetUrl(getResources());
                    dst[0] = TalribexPath.get().getLZipPath();
                }

                // DownloadActivity gets the same id that the receiver below filters on.
                DownloadActivity.start(this, id, url, dst);
                final IntentFilter filter = DownloadHelpBroadcast.getFilter();
                downloadReceiver = new DownloadReceiver(id, new DownloadReceiver.TerryCallback() {
                    @Override
                    public void onTerryReady(String id) {
                        // downloadIdx counts finished files. With dAmount 2, the first ready event
                        // makes it 1 and the receiver is registered again for the second file; the
                        // second event makes it 2 and takes the finishing branch.
                        ++downloadIdx;
                        Log.d(TAG, "onTerryReady() " + id + "; " + downloadIdx + "; " + dAmount);
                        if (downloadIdx < dAmount) {
                            broadcastManager.registerReceiver(downloadReceiver, filter);
                        } else {
                            // Checksums are committed only after every file is ready, so a failed
                            // run leaves the stored checksums unchanged.
                            if(shouldUpdateAll)
                            {
                                ChecksumChecker.commitChecksum(TitleActivity.this, id);
                            }
                            ChecksumChecker.commitChecksum(TitleActivity.this, "PlanetMenuActivity" + Locale.getDefault().getCountry());
                            MetaData.get().initMetaData();
                            PlanetMenuActivity.start(TitleActivity.this, 1);
                        }
                    }

                    @Override
                    public void onTerryFail(String id, String msg) {
                        // check if has info
                        if (hasJSon) {
                            MetaData.get().initMetaData();
                            PlanetMenuActivity.start(TitleActivity.this, 1);
                            DownloadActivity.close(TitleActivity.this);
                        }
                    }

                    @Override
                    public void onTerryInterrupt(String id) {
                    }
                }, cover, broadcastManager);

                broadcastManager.registerReceiver(downloadReceiver, filter);
            }
        }
    }
    /**
     * Shared by downloadNStartPlanetMenu and its receiver callback; dAmount is set to 1 or 2
     * there.
     */
    private int downloadIdx = 0, dAmount = 0;
    private void initStartBtnSound()
    {
        // The descriptor points into the package file; the offset and length passed below limit
        // the player to this sound's bytes.
        AssetFileDescriptor afd = getResources().openRawResourceFd(Sound.TITLE_ENTER.value());
        // The player is prepared asynchronously. A setup error is only logged, leaving the player
        // without a data source. The player of an earlier start is released first.
        if(startBtnAudio != null)
        {
            startBtnAudio.release();
        }
        startBtnAudio = new MediaPlayer();
        startBtnAudio.setVolume(1, 1);
        startBtnAudio.setAudioStreamType(AudioManager.STREAM_MUSIC);

        startBtnAudio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The listener removes itself after the first completion.
                mp.setOnCompletionListener(null);
            }
        });

        try
        {
            startBtnAudio.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            startBtnAudio.prepareAsync();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart()
    {
        Log.i(TAG, "onStart(): ");
        super.onStart();
        // TitleAnim is rebuilt on every start because free() in onStop destroys the previous one.
        anim    = new TitleAnim(this);
        Resources res   = getResources();

        BGImageHelper.setBackgroundWithHalfSize(res, bgView, R.drawable.ic_title_bg);

        // Bitmap loading and the start-button setup wait for a layout pass, when the button has a
        // size and a screen position. The listener removes itself, so this work runs once per
        // registration.
        startBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = startBtn.getViewTreeObserver();
                if ((vto != null) && (vto.isAlive() == true)) {
                    vto.removeOnGlobalLayoutListener(this);

                    if (helper != null) {
                        helper.load();
                    }
                    if (bmpHelper != null) {
                        bmpHelper.load();
                    }
                    // Get Location
                    int startBtnLocation[] = new int[2];
                    startBtn.getLocationOnScreen(startBtnLocation);
                    Log.d(TAG, startBtnLocation[0] + ", " + startBtnLocation[1] + "; " + startBtn.getWidth() + ", " + startBtn.getHeight());
                    initStartBtnListener(getResources(), startBtnLocation);
                }
            }
        });

        // These calls mirror the onStop calls on the same helpers.
        if(tutorialHelper != null)
        {
            tutorialHelper.onStart();
        }
        if(tview != null)
        {
            tview.onStart();
        }

        // Each start installs a new OnTouchZone with its own Handler, replacing the previous touch
        // listener.
        initZoneBtnListener();
    }

    @Override
    public void onBmpHelperFinished(Bitmap... bitmaps)
    {
        final Resources res = getResources();
        // Bitmaps arrive in setRes order: index 0 is the English title and index 1 is the locale
        // art chosen in onCreate.
        titleEnDrawable = new BitmapDrawable(res, bitmaps[0]);
        titleCnDrawable = new BitmapDrawable(res, bitmaps[1]);

        // For post
        talribex.post(new Runnable() {
            @Override
            public void run() {
                initTitleImg(res);
                initOnLangChangedListener(title, btnLang, titlePopText);
            }
        });
    }

    private void initStartBtnListener(Resources res, final int startBtnLocation[])
    {
        int inSampleSize = TalribexPath.get().getSampleSize();
        // The static image is scaled to the button's max height with the shared sample size.
        int maxHeight = startBtn.getMaxHeight();

        // Init Static Image
        Bitmap bm = BmpLoader.decodeAndScale(
                this,
                res,
                ID_RES_START_BTN_STATIC,
                maxHeight,
                inSampleSize
        );
        startBtnDrawable = new BitmapDrawable(res, bm);
        startBtn.setImageDrawable(startBtnDrawable);

        // The click sound is set up here and prepared asynchronously, ahead of the first tap.
        initStartBtnSound();

        startBtn.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent ev)
            {
                // Down stops the loop and shows the static image as the pressed look; up turns the
                // gesture into a click. Returning true on down keeps the following events coming.
                // Moves and cancels return false, so a cancelled press never clicks.
                boolean consumed = false;

                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        if(frameAnimation != null)
                        {
                            frameAnimation.stop();
                        }
                        startBtn.setImageDrawable(startBtnDrawable);

                        consumed = true;
                        break;

                    case MotionEvent.ACTION_UP:

                        v.performClick();
                        consumed = true;
                        break;
                }

                return consumed;
            }
        });

        startBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cover goes up first, then the sound, a particle burst at the button's centre
                // and the planet-menu check. Example: a button at screen position (300, 800) sized
                // 200 × 100 bursts at (400, 850).
                lock();
                startBtnAudio.start();

                explosion.start(
                        startBtnLocation[0] + v.getWidth() / 2,
                        startBtnLocation[1] + v.getHeight() / 2,
                        100, 100
                );
                downloadNStartPlanetMenu();

            }
        });
    }

    private void updateTutorial()
    {
        try {
            // Advances only from TITLE_CLICK_STAR, passing TAG to next, and stops and destroys the
            // hand animation whose overlay is no longer used. Any exception is only printed, and
            // the caller still opens the planet menu.
            Tutorial.State state = Tutorial.getInstance().get();
            Log.d(TAG, "updateTutorial(): state = " + state.name());

            if(state == Tutorial.State.TITLE_CLICK_STAR)
            {
                Tutorial.getInstance().next(this, TAG);

                if(tview != null)
                {
                    tview.onStop();
                    tview.destroy();
                    tview = null;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    private void initTitleImg(Resources res)
    {
        // Locale.CHINA equals only zh-CN, so any other default locale, including zh-TW, shows the
        // first (English) drawable here.
        if(Locale.getDefault().equals(Locale.CHINA) == true)
        {
            title.setImageDrawable(titleCnDrawable);
        }
        else
        {
            title.setImageDrawable(titleEnDrawable);
        }
    }

    private void initZoneBtnListener()
    {
        Log.i(TAG, "initZoneBtnListener(): ");
        // The zone button gets no click listener. OnTouchZone follows the touch, drives the pop-up
        // views and the bar, and reports success through onZoneValid.
        btnZone.setOnTouchListener(new OnTouchZone(new Handler(), btnZone, bgPop, textPop, bar, audioPlayer, this));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.e(TAG, "onResueme(): ");
        // EgameAgent is paired with Payment.EP only, both here and in onPause.
        if(MetaData.PAYMENT == Payment.EP)
        {
            EgameAgent.onResume(this);
        }
        UMActivity.onResume(TAG);
        UMActivity.onResume(this);
        JPushInterface.onResume(this);
        // Music, the title animation, the hand and the start-button loop restart here after
        // onPause stopped them; the null checks cover animations that have not been built yet.
        musicPlayer.play(Sound.TITLE_BG, Loop.YES);
        anim.start();
        if(handAnim != null && !handAnim.isRunning())
        {
            handAnim.start();
        }
        if(frameAnimation != null && !frameAnimation.isRunning())
        {
            frameAnimation.start();
        }

        // Each resume starts a connectivity check whose result lands in onDetectFinished or
        // onDetectError.
        Network.hasActiveInternetConnection(this, this);
    }

    @Override
    public void onPause()
    {
        Log.i(TAG, "onPause(): ");
        super.onPause();
        UMActivity.onPause(TAG);
        UMActivity.onPause(this);
        JPushInterface.onPause(this);
        if(MetaData.PAYMENT == Payment.EP)
        {
            EgameAgent.onPause(this);
        }
        musicPlayer.stop(Sound.TITLE_BG);

        audioPlayer.pauseAll();
        anim.stop();
        if(handAnim != null)
        {
            handAnim.stop();
        }
        if(frameAnimation != null)
        {
            frameAnimation.stop();
        }
    }

    @Override
    public void onStop()
    {
        Log.i(TAG, "onStop(): ");
        super.onStop();

        // The language listener is removed before free() recycles the drawables it holds.
        LangData.getInstance().removeListener(onChangeLang);

        if(helper != null)
        {
            helper.stop();
        }
        if(bmpHelper != null)
        {
            bmpHelper.stop();
        }
        if(tutorialHelper != null)
        {
            tutorialHelper.onStop();
        }
        if(tview != null)
        {
            tview.onStop();
        }
        if(animDrawableHelper != null)
        {
            animDrawableHelper.stop();
        }

        // Recycle Images
        free();
    }

    /**
     * Recycles the title drawables, the bitmaps shown in the title, background and start views,
     * and the title animation. onStart and the next layout pass load them again.
     */
    private void free()
    {
        // Recycle Images
        RecycleHelper.recycle(titleEnDrawable);
        RecycleHelper.recycle(titleCnDrawable);

        RecycleHelper.recycleImgView(TAG + " title", title);
        RecycleHelper.recycleImgView(TAG + " bgView", bgView);

        RecycleHelper.recycleImgView(TAG + ".start", startBtn);
        RecycleHelper.recycle(startBtnDrawable);

        // Recycle Animation
        if (anim != null) {
            anim.destroy();
        }
    }


    @Override
    public void onDestroy()
    {
        Log.e(TAG, "onDestroy(): ");
        // Audio is released first, then payment objects, the particle view, tutorial helpers and
        // receivers; the Matrix SDK is torn down last.
        super.onDestroy();
        // Destry audio objs.
        releaseAudio();

        if(onPurchase != null)
        {
            onPurchase.destroy();
        }
        // Only the GP branch of callBuy18 creates iab, so only that setting destroys it.
        if(MetaData.PAYMENT == Payment.GP)
        {
            destroyIab();
        }
        if(explosion != null)
        {
            explosion.destroy();
        }

        if(tutorialHelper != null)
        {
            tutorialHelper.onDestroy();
        }
        if(tview != null)
        {
            tview.destroy();
        }
        // Only the receiver currently held in downloadReceiver is unregistered here.
        if(broadcastManager != null && downloadReceiver != null)
        {
            broadcastManager.unregisterReceiver(downloadReceiver);
        }
        // Destroy broadcast receiver
        if(broadcastManager != null && loginReceiver != null)
        {
            broadcastManager.unregisterReceiver(loginReceiver);
        }

        Matrix.destroy(this);
    }

    private void destroyIab()
    {
        if(iab != null)
        {
            iab.destroy();
            iab = null;
        }
    }

    private void releaseAudio()
    {
        audioPlayer.destroy();
        musicPlayer.destroy();
        startBtnAudio.release();
    }

    private void downloadNPlayChar(final TitleRawRes titleRawRes)
    {
        // The resource's des() string serves as both the checksum key and the download id.
        final String id = titleRawRes.des();
        final boolean hasFile = FileTool.checkFile(titleRawRes.getPath());
        final boolean shouldUpdate = ChecksumChecker.shouldUpdated(this, id);

        if(hasFile == true && shouldUpdate == false)
        {
            // With a current file the video plays at once, and finish removes the title screen.
            PlayerActivity.start(this, 0, 0, 0, true, titleRawRes);
            finish();
        }
        else
        {
            String url[] = new String[1];
            String dst[] = new String[1];

            url[0] = UrlManager.getTitleVideoBaseUrl(getResources(), titleRawRes);
            dst[0] = TalribexPath.get().getTitleVideoZipPath(id);

            DownloadActivity.start(this, id, url, dst);

            downloadReceiver = new DownloadReceiver(id, new DownloadReceiver.TerryCallback()
            {
                @Override
                public void onTerryReady(String id)
                {
                    ChecksumChecker.commitChecksum(TitleActivity.this, id);
                    PlayerActivity.start(TitleActivity.this, 0, 0, 0, true, titleRawRes);
                    finish();
                }

                @Override
                public void onTerryFail(String id, String msg)
                {
                    // If a download fails but an older file exists, that file plays and the
                    // download screen is closed; without one the callback does nothing.
                    if(hasFile == true)
                    {
                        PlayerActivity.start(TitleActivity.this, 0, 0, 0, true, titleRawRes);
                        DownloadActivity.close(TitleActivity.this);
                        finish();
                    }
                }

                @Override
                public void onTerryInterrupt(String id) {

                }
            }, cover, broadcastManager);
            IntentFilter filter = DownloadHelpBroadcast.getFilter();
            broadcastManager.registerReceiver(downloadReceiver, filter);
        }
    }

    private void initCharBtn()
    {
        // Both characters lock the screen and play the same sound; they differ only in the
        // TitleRawRes passed on.
        talribex.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lock();
                audioPlayer.play(Sound.TITLE_CHAR, Loop.NO);
                downloadNPlayChar(TitleRawRes.TALRIBEX);
            }
        });

        darling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                lock();
                audioPlayer.play(Sound.TITLE_CHAR, Loop.NO);
                downloadNPlayChar(TitleRawRes.DARLING);
            }
        });
    }

    private void initTutorialBtn()
    {
        btnTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.play(Sound.TITLE_LANG, Loop.NO);
                downloadNStartGuide();
            }
        });
    }

    private void downloadNStartGuide() {
        String code = LangData.getInstance().get();
        // The checksum key follows the LangData code, while content presence is judged by guide
        // image 1 alone.
        final String checkId = "Guide" + code;
        Log.d(TAG, "downloadNStartGuide(): checkId = " + checkId + ", LangData = " + code);

        boolean hasContent = FileTool.checkFile(TalribexPath.get().getGuideImgPath(1));
        boolean shouldUpdate = ChecksumChecker.shouldUpdated(this, checkId);
        if (hasContent == true && shouldUpdate != true) {
            if (tutorialHelper == null) {
                // The Guide is created once and then reused; onBackPressed hides it while it is
                // showing.
                tutorialHelper = new Guide(this, 0);
            }
            tutorialHelper.show();
        } else {
            String url[] = new String[1];
            String dst[] = new String[1];

            url[0] = UrlManager.getGuideUrl(getResources(), Locale.getDefault());
            dst[0] = TalribexPath.get().getGuideZipPath();

            DownloadActivity.start(this, checkId, url, dst);
            IntentFilter filter = DownloadHelpBroadcast.getFilter();

            downloadReceiver = new DownloadReceiver(checkId, new DownloadReceiver.TerryCallback() {
                @Override
                public void onTerryReady(String id) {ChecksumChecker.commitChecksum(TitleActivity.this, checkId);
                    if (TitleActivity.this.tutorialHelper == null) {
                        TitleActivity.this.tutorialHelper = new Guide(TitleActivity.this, 0);
                    }
                    TitleActivity.this.tutorialHelper.show();
                }

                @Override
                public void onTerryFail(String id, String msg) {
                    // On failure, guide images already on disk are still shown and the download
                    // screen is closed.
                    if (hasContent) {
                        if (TitleActivity.this.tutorialHelper == null) {
                            TitleActivity.this.tutorialHelper = new Guide(TitleActivity.this, 0);
                        }
                        TitleActivity.this.tutorialHelper.show();
                        DownloadActivity.close(TitleActivity.this);
                    }
                }

                @Override
                public void onTerryInterrupt(String id) {

                }
            }, cover, broadcastManager);
            broadcastManager.registerReceiver(downloadReceiver, filter);
        }
    }

    private void initWEBtn()
    {
        // The button is looked up again by id; btnWechat holds the same view.
        findViewById(R.id.titleBtnWe).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                audioPlayer.play(Sound.TITLE_LANG, Loop.NO);
                WeChat weChat = new WeChat(TitleActivity.this);
                weChat.postImage(getResources());
            }
        });
    }

    private void initOnLangChangedListener(ImageView title, ImageView btnLang, ImageView titlePopText)
    {
        // Create a listener to changing language
        onChangeLang = new OnChangeLang(this, title, btnLang, titlePopText, titleEnDrawable, titleCnDrawable);
        // Add to LangData's listeners
        LangData.getInstance().addListener(onChangeLang);
    }

    @Override
    public void onZoneValid()
    {
        // OnTouchZone calls this when the zone gesture completes; the screen is locked before the
        // content check.
        audioPlayer.play(Sound.TITLE_ZONE_OK, Loop.NO);
        lock();
        downloadNStartZone();
    }

    private void downloadNStartZone()
    {
        Locale locale = Locale.getDefault();
        // The key is per default-locale country, for example "ZoneActivityCN", and only the ABOUT
        // zone image for that locale is checked for presence.
        final String checkId = "ZoneActivity" + locale.getCountry();
        boolean hasContent = FileTool.checkFile(TalribexPath.get().getZoneImgPath(ZoneActivity.Zone.ABOUT, locale));

        boolean shouldUpdate = ChecksumChecker.shouldUpdated(this, checkId);
        Log.d(TAG, "downloadNStartZone(): checkId = " + checkId + "; hasContent " + hasContent + "; shouldUpdate = " + shouldUpdate);
        if(hasContent == true && shouldUpdate != true)
        {
            ZoneActivity.start(this);
        }
        else
        {
            String url[] = new String[1];
            String dst[] = new String[1];

            url[0] = UrlManager.getZoneUrl(getResources(), Locale.getDefault());
            dst[0] = TalribexPath.get().getZoneZipPath();

            DownloadActivity.start(this, checkId, url, dst);
            IntentFilter filter = DownloadHelpBroadcast.getFilter();
            downloadReceiver = new DownloadReceiver(checkId, new DownloadReceiver.TerryCallback()
            {
                @Override
                public void onTerryReady(String id)
                {
                    ChecksumChecker.commitChecksum(TitleActivity.this, checkId);
                    ZoneActivity.start(TitleActivity.this);
                }

                @Override
                public void onTerryFail(String id, String msg)
                {
                    // If the download fails, existing zone content still opens the zone screen and
                    // closes the download screen.
                    if(hasContent == true)
                    {
                        ZoneActivity.start(TitleActivity.this);
                        DownloadActivity.close(TitleActivity.this);
                    }
                }

                @Override
                public void onTerryInterrupt(String id) {

                }
            }, cover, broadcastManager);
            broadcastManager.registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.title, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is consumed with no action; every other item goes to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetectFinished(boolean hasNetwork)
    {
        // A checksum download starts after every detection, whether or not a network was found.
        checksumDownloader = new ChecksumDownloader(null);
        checksumDownloader.download(this);
    }

    @Override
    public void onDetectError(IOException exception)
    {
        exception.printStackTrace();
    }

    // Opens the 360 SDK quit dialog
    protected void doSdkQuit(boolean isLandScape){
        // The bundle travels through Matrix.invokeActivity to ContainerActivity with function_code
        // 2050 passed through unchanged; the answer returns in mQuitCallback.
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2050);

        Intent intent = new Intent(TitleActivity.this, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(TitleActivity.this, intent, mQuitCallback);
    }

    /**
     * Read in onCreate from the bundle or intent key "TitleActivitylogin"; it stays false when the
     * key is absent.
     */
    private boolean shouldShowLogin = false;

    private IDispatcherCallback mQuitCallback = new IDispatcherCallback(){

        @Override
        public void onFinished(String data) {
            try {
                JSONObject json = new JSONObject(data);
                // A which value of 0 keeps the screen open. Any other value, including -1 when the
                // key is missing, finishes it: {"which":1} finishes, and so does {}. Malformed
                // JSON is only printed and the screen stays.
                int which = json.optInt("which", -1);
                json.optString("label");
                switch(which)
                {
                    case 0:
                        // DO Nothing

                        break;

                    default:

                        finish();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
