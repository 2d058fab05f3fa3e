/*
 * Drives the app from process start through login to a running game map by reacting to Android
 * lifecycle calls, Otto bus messages and download and batch callbacks. Each step of startup starts
 * the next one: resume fetches the markets file, loading it opens the server connection, the
 * welcome message triggers the translation download, and identification then either
 * reauthenticates or shows the login flow. Once a character is selected, the map file, game data,
 * character data and village data are requested in parallel. Four sync flags gate the switch into
 * the running game, and mState decides whether that switch starts the map or only reactivates game
 * logic. In testing mode the downloads and fragments are skipped.
 */
package com.soldelin.tw2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soldelin.tw2.data.DataManagerVillage;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventLogout;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.EventShowNotification;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.libgdx.FragmentGdxMap;
import com.soldelin.tw2.libgdx.TW2FontManager;
import com.soldelin.tw2.login.Market;
import com.soldelin.tw2.login.MarketUtil;
import com.soldelin.tw2.model.ModelAuthenticationCharacterSelected;
import com.soldelin.tw2.model.ModelAuthenticationRegisteredGuest;
import com.soldelin.tw2.model.ModelLoginError;
import com.soldelin.tw2.model.ModelSystemIdentified;
import com.soldelin.tw2.model.ModelSystemWelcome;
import com.soldelin.tw2.network.BatchCallback;
import com.soldelin.tw2.network.ControllerAuthentication;
import com.soldelin.tw2.network.DataAccess;
import com.soldelin.tw2.network.Downloader;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.NetworkChangedReceiver;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterSelected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationNameChosen;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationReconnected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationRegisteredGuest;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterGameOver;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterRestarted;
import com.soldelin.tw2.network.messages.MessageUpdateExceptionGoogleAuthException;
import com.soldelin.tw2.network.messages.MessageUpdateLoginError;
import com.soldelin.tw2.network.messages.MessageUpdateMessageError;
import com.soldelin.tw2.network.messages.MessageUpdateSystemIdentified;
import com.soldelin.tw2.network.messages.MessageUpdateSystemMaintenance;
import com.soldelin.tw2.network.messages.MessageUpdateSystemMaintenanceEnd;
import com.soldelin.tw2.network.messages.MessageUpdateSystemWelcome;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLogin;
import com.soldelin.tw2.network.requests.RequestActionCharacterCreateVillage;
import com.soldelin.tw2.services.GameLogicServices;
import com.soldelin.tw2.services.ServiceGooglePlayGames;
import com.soldelin.tw2.string.I18NUtil;
import com.soldelin.tw2.timing.TimeGlobalTick;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.tracking.TW2Tracking;
import com.soldelin.tw2.ui.login.FragmentLogin;
import com.soldelin.tw2.ui.main.firstpurchaseoffer.ScreenFirstPurchaseOffer;
import com.soldelin.tw2.ui.screen.menu.reports.ReportsDataBaseService;
import com.soldelin.tw2.ui.screen.menu.settings.subscreens.FragmentDefeatedBackground;
import com.soldelin.tw2.ui.tutorial.FragmentTutorial;
import com.soldelin.tw2.ui.util.FontManager;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

/**
 * Single coordinator held by the application; it keeps the current activity, fragments, connection
 * objects and the sync flags that the bus subscribers and anonymous callbacks below all read and
 * write.
 */
@Otto.UIThread
public class TW2Lifecycle {
    private static final String TAG = TW2Lifecycle.class.getSimpleName();
    /**
     * Read once when the class loads; when true, UI fragments are never created and download steps
     * call their continuations directly with null files.
     */
    private static final boolean TESTING_MODE = TW2Application.isInTestMode();

    /**
     * LOGGED_OUT is set on activity creation, logout and an invalid session token; LOGGED_IN is
     * set only after all initial data has arrived on the logged-out path. The value picks
     * reauthentication over the login screen and auto-reconnect over a reconnect popup.
     */
    public enum StateGame {
        LOGGED_OUT,
        LOGGED_IN
    }

    private TW2Application mApplication;
    private TW2Activity mActivity;
    private StateGame mState;
    private ControllerAuthentication mControllerAuthentication;
    private DataManagerVillage mDataManagerVillage;

    private FragmentGdxMap mFragmentMap;
    private FragmentLogin mLoginFragment;
    private FragmentTutorial mFragmentTutorial;
    private NetworkChangedReceiver mWifiStatusCheckReceiver;

    private TimeGlobalTick mGlobalTick;
    private DataAccess mDataAccess;

    /**
     * Each flag is set by exactly one callback and all four are tested together in
     * decideOnTexturesLoadedAndInitialDataMessagesReceived; the village and character flags are
     * cleared at the start of each data phase and again once the gate opens.
     */
    private boolean syncFlagVillageDataReceived;
    private boolean syncFlagCharacterDataReceived;
    private boolean syncFlagTexturesReady;
    private boolean syncFlagGameDataMapFileAndTranslationsReceived;
    /**
     * Last batch message index that already added progress, so a repeated index does not add it
     * twice.
     */
    private int oldCharacterDataIndex = 0;
    private int oldGameDataIndex = 0;
    /**
     * Progress points already added to the login bar for the current map (out of 16) and
     * translation (out of 10) download, so each callback adds only the difference.
     */
    private int oldMapFileDownloadProgress = 0;
    private int oldLanguageFileDownloadProgress = 0;

    public void doOnApplicationCreated(TW2Application application) {
        TW2Log.i(TAG, "doOnApplicationCreated: Initialize static data");

        mApplication = application;
        Otto.getBus().register(this);

        TW2Log.setupPaymentModuleLogger();

        mGlobalTick = new TimeGlobalTick();

        TW2Utilities.init(mApplication);
        FontManager.init(mApplication);

        Downloader.init(mApplication);

        State.get();
        ReportsDataBaseService.get();

        // Game logic services are created but kept inactive until the initial data gate opens.
        GameLogicServices.init(!TESTING_MODE);
        GameLogicServices.get().deactivate();

        I18NUtil.loadTranslationsPackagedDefault(mApplication);
        MarketUtil.loadMarketsDefault(mApplication.getApplicationContext());

        mDataManagerVillage = new DataManagerVillage();

        // The listener field is an instance initializer, so it is already assigned when this
        // method runs; the second argument is true outside testing mode.
        mDataAccess = new DataAccess(decideOnDataConnectionPerformed, TESTING_MODE ? false : true);
        mControllerAuthentication = new ControllerAuthentication(mDataAccess);
    }

    /**
     * A repeated call with the same activity returns early so the fragments are not built twice; a
     * new activity resets the state to LOGGED_OUT and rebuilds the map and login fragments.
     */
    public void doOnActivityCreated(TW2Activity activity) {
        if (mActivity == activity) {
            TW2Log.i(TAG, "doOnActivityCreated: With same activity object!");
            return;
        }
        TW2Log.i(TAG, "doOnActivityCreated: Activate map and login fragments");
        mActivity = activity;

        mState = StateGame.LOGGED_OUT;

        TW2Log.setupLogSendingOnException(mApplication);

        // check and report for new installation
        if (TW2Version.isLiveVersion() && TextUtils.isEmpty(PreferencesLogin.getToken())) {
            TW2Log.captureMessage("New installation");

            if (!"EF14C3C06A285BA229DEC4214D3CE3FFE885F1CA".equals(TW2Utilities.getSha1())) {
                TW2Log.captureMessage("Wrong SHA1: " + TW2Utilities.getSha1());
            }
        }

        // Cleared because the new map fragment loads its graphics again and reports through
        // doOnTexturesReadyCall.
        syncFlagTexturesReady = false;
        TW2Utilities.updateHDTexturePackAvailability();

        if (!TESTING_MODE) {
            mFragmentMap = new FragmentGdxMap(doOnTexturesReadyCall);
            mLoginFragment = new FragmentLogin();
            mLoginFragment.activate(mActivity);
            mFragmentMap.activate(mActivity);
        }
    }

    /**
     * Re-enables downloader callbacks and the timeout timer that doOnActivityPaused disabled, then
     * starts the startup chain with the markets file; testing mode skips straight to the
     * continuation with no file.
     */
    public void doOnActivityResumed(boolean loginWithGoogleInProgress) {
        TW2Log.i(TAG, "doOnActivityResumed: Resume timers and connect to server");
        Downloader.activateCallbacks(true);

        mGlobalTick.resumeTimeoutEvent();

        //Testing mode: markets don't matter
        if (!TESTING_MODE) {
            Downloader.downloadMarketsFile(doOnMarketFileDownloadedCall);
            mFragmentMap.registerOtto();
            mLoginFragment.setLoginWithGoogleInProgress(loginWithGoogleInProgress);
        } else {
            doOnMarketFileDownloaded(null);
        }
    }

    /**
     * Stores the recommended market when none has been chosen yet (the stored identifier is
     * empty), points payment at the market's service URLs when it names one, and connects; the
     * chain continues when the server sends its welcome message.
     */
    private void doOnMarketFileDownloaded(File marketFile) {
        TW2Log.i(TAG, "doOnMarketFileDownloaded: Load markets into memory");
        if (!TESTING_MODE) {
            MarketUtil.loadMarkets(marketFile);
            if ("".equals(PreferencesLogin.getMarketIdentifier())) {
                PreferencesLogin.setMarketIdentifier(MarketUtil.getRecommendedMarket().id);
            }
            // A dev market names the payment backend of a develop build; purchases go there.
            Market market = MarketUtil.getMarket(PreferencesLogin.getMarketIdentifier());
            if (market != null && market.payment_service_url != null) {
                TW2Activity.paymentConfig.setPaymentServiceURL(market.payment_service_url);
                TW2Activity.paymentConfig.setPaymentWebsocketUrl(market.payment_websocket_url);
            }
            mDataAccess.connect();
        } else {
            doOnDataConnectionReady();
        }
    }

    /**
     * A server in maintenance opens the maintenance popup and stops the chain until
     * doOnMaintenanceModeEnd reconnects.
     */
    @Subscribe
    public void doOnSystemWelcome(MessageUpdateSystemWelcome message) {
        ModelSystemWelcome modelSystemWelcome = message.getModel();

        if (modelSystemWelcome.maintenance) {
            doOnMaintenanceModeActive(new MessageUpdateSystemMaintenance());
        } else {
            doOnDataConnectionReady();
        }
    }

    /**
     * The character and village flags are reset so data from an earlier session cannot satisfy the
     * gate. The login bar starts at 10 and the translation download follows.
     */
    private void doOnDataConnectionReady() {
        TW2Log.i(TAG, "doOnDataConnectionReady: Setting syncFlags, start downloading localizations");

        syncFlagCharacterDataReceived = false;
        syncFlagVillageDataReceived = false;

        ServiceGooglePlayGames.get().executePendingAction();

        if (!TESTING_MODE) {
            if (mLoginFragment != null) {
                mLoginFragment.setProgress(10);
            }
            mControllerAuthentication.closeReconnectRetryPopup();
            Downloader.downloadTranslationFile(doOnLocalizationFileDownloadedCall);
        } else {
            doOnLocalizationFileDownloaded(null);
        }
    }

    /**
     * In testing mode nothing follows, so the chain ends here. Otherwise identification is
     * requested and text views are reloaded on the UI thread so they show the newly loaded
     * translations.
     */
    private void doOnLocalizationFileDownloaded(File localizationFile) {
        TW2Log.i(TAG, "doOnLocalizationFileDownloaded: Load translations into memory");
        if (!TESTING_MODE) {
            I18NUtil.loadTranslations(localizationFile);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    State.get().requestSystemIdentification(mApplication);
                    mActivity.reloadTextViews();
                }
            });
        }
    }

    /**
     * A required update opens the update popup and ends the chain; otherwise the flow branches on
     * login state.
     */
    @Subscribe
    public void doOnSystemIdentified(MessageUpdateSystemIdentified message) {
        TW2Log.i(TAG, "doOnSystemIdentified: Check for forced update requirement");

        ModelSystemIdentified modelSystemIdentified = message.getModel();

        if (modelSystemIdentified.update_required) {
            mControllerAuthentication.openAppUpdateRequiredPopup(mActivity);
        } else {

            decideOnSystemIdentified();
        }
    }

    /**
     * LOGGED_IN here means a reconnect after the game was already running, so the session is
     * reauthenticated; otherwise the login fragment decides which login screen to show.
     */
    private void decideOnSystemIdentified() {
        TW2Log.i(TAG, "decideOnSystemIdentified: " + mState);

        if (mState == StateGame.LOGGED_IN) {
            doOnSystemIdentifiedLoadedLoggedIn();
        } else {
            doOnSystemIdentifiedLoggedOut();
        }
    }

    private void doOnSystemIdentifiedLoggedOut() {
        TW2Log.i(TAG, "doOnSystemIdentifiedLoggedOut: LoginFragment.checkForFirstTimeSession()");
        mLoginFragment.checkForFirstTimeSession(mActivity);
    }

    private void doOnSystemIdentifiedLoadedLoggedIn() {
        TW2Log.i(TAG, "doOnSystemIdentifiedLoggedIn: mControllerAuthentication.reAuthenticate()");
        mControllerAuthentication.reAuthenticate();
    }

    /**
     * Resets all data flags except textures. When the database-initial setting is false, stored
     * reports and the buffered map villages are cleared first. The map download starts and
     * doOnAuthenticationConnected is called directly, so character and village data load alongside
     * it; testing mode does nothing.
     */
    @Subscribe
    public void doOnAuthenticationCharacterSelected(MessageUpdateAuthenticationCharacterSelected message) {
        TW2Log.i(TAG, "doOnAuthenticationCharacterSelected: Setting sync flags, payment catch-up and start downloading binary map file");

        syncFlagGameDataMapFileAndTranslationsReceived = false;
        syncFlagCharacterDataReceived = false;
        syncFlagVillageDataReceived = false;

        if(!TESTING_MODE) {
            if (!Settings.getDataBaseInitial()) {
                TW2Utilities.clearReportsDataBase();
                State.get().getBufferMapVillages().clear();
            }

            mActivity.consumePendingPurchases();

            ModelAuthenticationCharacterSelected modelAuthenticationCharacterSelected = message.getModel();
            Downloader.downloadMapFile(modelAuthenticationCharacterSelected.map_name, doOnMapFileDownloadedCall);

            doOnAuthenticationConnected(null);
        }
    }

    /**
     * Also runs on reconnect messages. Then only character and village data are requested again;
     * the game data and texture flags stay set from before, so the gate reopens once those two
     * arrive. The message is not read, which is why a null argument is allowed.
     */
    @Subscribe
    public void doOnAuthenticationConnected(MessageUpdateAuthenticationReconnected message) {
        TW2Log.i(TAG, "doOnAuthenticationConnected: Request character and village data");
        mDataManagerVillage.clear();
        State.get().requestSelectedVillageData();
        State.get().requestCharacterData(doOnCharacterDataReceivedCall);

        ReportsDataBaseService.get().checkDataBaseCount();
    }

    /**
     * Stores the server-created guest credentials, marks the name as not chosen, and posts a login
     * request with those same credentials.
     */
    @Subscribe
    public void doOnAuthenticationGuestRegistered(MessageUpdateAuthenticationRegisteredGuest msg) {
        TW2Log.i(TAG, "doOnAuthenticationGuestRegistered: Starting in \"guest\" mode. Logging in.");

        ModelAuthenticationRegisteredGuest model = msg.getModel();

        PreferencesLogin.setCharacterId(model.character_id);
        PreferencesLogin.setWorldId(model.world_id);
        PreferencesLogin.setPlayer(model.name);
        PreferencesLogin.setTempPassword(model.password);
        PreferencesLogin.setHasChosenName(false);

        TW2Tracking.sendEventPlayNow(model.player_id);
        Otto.getBus().post(new RequestActionAuthenticationLogin(model.name, model.password, null));
    }

    @Subscribe
    public void doOnAuthenticationNameChosen(MessageUpdateAuthenticationNameChosen message) {
        // The guest now logs in under the chosen name and no longer plays directly.
        PreferencesLogin.setPlayer(message.getModel().name);
        PreferencesLogin.setHasChosenName(true);
    }

    /**
     * A null file is treated like a lost connection without auto-reconnect and ends in the
     * reconnect popup; a file is given to the renderer before game data is requested.
     */
    private void doOnMapFileDownloaded(File mapFile) {
        TW2Log.i(TAG, "doOnMapFileDownloaded: set map file in renderer and request game data");
        if (mapFile == null) {
            doOnDataConnectionLost(false);
        } else {
            mFragmentMap.setBinaryMapData(mapFile);
            State.get().requestGameData(doOnGameDataReceivedCall);
        }
    }

    private void doOnTexturesReady() {
        TW2Log.i(TAG, "doOnTexturesReady: syncFlagTexturesReady = true");
        syncFlagTexturesReady = true;
        decideOnTexturesLoadedAndInitialDataMessagesReceived();
    }

    private void doOnGameDataReceived() {
        TW2Log.i(TAG, "doOnGameDataReceived: syncFlagGameDataMapFileAndTranslationsReceived = true");
        syncFlagGameDataMapFileAndTranslationsReceived = true;
        decideOnTexturesLoadedAndInitialDataMessagesReceived();
    }

    /**
     * Three cases: with villages, the initial village is selected; with none outside the tutorial,
     * the defeated screen replaces the login fragment; with none inside the tutorial, a village
     * with a random direction is requested. The flag is set in all three cases.
     */
    private void doOnCharacterDataReceived() {
        TW2Log.i(TAG, "doOnCharacterDataReceived: syncFlagCharacterDataReceived = true");

        if (State.get().getOwnVillageIds().size() > 0) {
            State.get().selectInitialVillage();
        } else if (!State.get().isInTutorialMode()) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    FragmentDefeatedBackground defeatedBackground = new FragmentDefeatedBackground();
                    mLoginFragment.deactivate();
                    defeatedBackground.activate(mActivity, true);
                }
            };

            mActivity.runOnUiThread(run);
        } else {
            Otto.getBus().post(new RequestActionCharacterCreateVillage("", GameEntityTypes.VillageDirection.random, 0, 0));
        }

        syncFlagCharacterDataReceived = true;
        decideOnTexturesLoadedAndInitialDataMessagesReceived();
    }

    /**
     * Only data for the currently selected village counts; for example, with village 5 selected,
     * an event for village 7 is ignored.
     */
    @Subscribe
    public void doOnVillageDataReceived(EventSelectedVillageDataChangedFromBackend villageDataEvent) {
        if (State.get().getSelectedVillageId() == villageDataEvent.getSelectedVillage().villageId) {
            TW2Log.i(TAG, "doOnVillageDataReceived: syncFlagVillageDataReceived = true");
            syncFlagVillageDataReceived = true;
            decideOnTexturesLoadedAndInitialDataMessagesReceived();
        }
    }

    /**
     * Opens only when game data, character data, village data and textures are all ready. Only the
     * character and village flags are cleared afterwards, so later reconnects need just those two
     * again. The tutorial check runs on both branches.
     */
    private void decideOnTexturesLoadedAndInitialDataMessagesReceived() {
        //All loaded and initial data received?
        if (syncFlagGameDataMapFileAndTranslationsReceived &&
                syncFlagCharacterDataReceived &&
                syncFlagVillageDataReceived &&
                syncFlagTexturesReady) {

            TW2Log.i(TAG, "decideOnTexturesLoadedAndInitialDataMessagesReceived: ALL DATA RECEIVED");
            syncFlagCharacterDataReceived = false;
            syncFlagVillageDataReceived = false;
            if (mState == StateGame.LOGGED_IN) {
                doOnTexturesLoadedAndInitialDataMessagesReceivedLoggedIn();
            } else {
                doOnTexturesLoadedAndInitialDataMessagesReceivedLoggedOut();
            }
            doOnActivateTutorial();
        } else {
            TW2Log.i(TAG, "decideOnTexturesLoadedAndInitialDataMessagesReceived: WAITING FOR MORE DATA");
        }
    }

    private void doOnTexturesLoadedAndInitialDataMessagesReceivedLoggedIn() {
        TW2Log.i(TAG, "doOnTexturesLoadedAndInitialDataMessagesReceivedLoggedIn: Activate GameLogicServices");
        GameLogicServices.get().activate();
    }

    /**
     * First pass through the gate: switches to LOGGED_IN, activates game logic, starts the map on
     * the UI thread, completes and removes the login bar, and shows the crash report.
     */
    private void doOnTexturesLoadedAndInitialDataMessagesReceivedLoggedOut() {
        TW2Log.i(TAG, "doOnTexturesLoadedAndInitialDataMessagesReceivedLoggedOut: Activate GameLogicServices and starting map");
        mState = StateGame.LOGGED_IN;
        GameLogicServices.get().activate();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFragmentMap.activateGdx();

                if (mLoginFragment != null) {
                    mLoginFragment.incrementProgress(5);
                    mLoginFragment.deactivate();

                    // The first-purchase offer is shown only if it has not been seen and the first
                    // login lies 0 to 86400 seconds back. For example, a first login 3600 seconds
                    // ago shows it, while a negative difference does not.
                    int timeDiff = TimeUtil.getNowInSeconds() - Settings.getFirstLoginValue();
                    if (!Settings.getFirstPurchaseWindowSeen() && timeDiff >= 0 && timeDiff <= 60 * 60 * 24) {
                        Otto.getBus().post(new EventOpenScreen(ScreenFirstPurchaseOffer.class));
                    }
                }
                mActivity.showCrashReport();
            }
        });

        //register WifiStatusCheckReceiver if a texture or music pack download is possible
        boolean tryDownloadTextures = !TW2Utilities.isHDTexturePackDownloaded() && Downloader.canDeviceHandleHDTextures();
        boolean downloadMusicPack = !TW2Utilities.isMusicPackDownloaded() && Downloader.isDownloadConditionFulfilled(52428800L);
        TW2Log.d("download music is loaded: " + TW2Utilities.isMusicPackDownloaded() + " space available " + Downloader.isDownloadConditionFulfilled(52428800L));
        TW2Log.d("Try to download texture pack: " + tryDownloadTextures + " try to download music pack " + downloadMusicPack);

        // Registered at most once per instance, and only when the HD texture pack or the music
        // pack is still missing and its download condition holds.
        if (mWifiStatusCheckReceiver == null) {
            if (tryDownloadTextures || downloadMusicPack) {
                mWifiStatusCheckReceiver = new NetworkChangedReceiver(mApplication);
                mWifiStatusCheckReceiver.register();
            }
        }
    }

    /**
     * Creates the tutorial only in tutorial mode and only if none exists yet. It wires in the map
     * renderer and the shared village data manager before starting at the saved step.
     */
    public void doOnActivateTutorial() {
        if (State.get().isInTutorialMode() && mFragmentTutorial == null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFragmentTutorial = new FragmentTutorial();
                    mFragmentTutorial.setRendererMap(mFragmentMap.getRendererMap());
                    mFragmentTutorial.setDataManagerVillage(mDataManagerVillage);
                    mFragmentTutorial.activate(mActivity);
                    mFragmentTutorial.startTutorialAtCurrentStep();
                }
            });
        }
    }

    /**
     * Undoes what resume and the gate set up: game logic off, tick and timeout paused, downloader
     * callbacks off, village data cleared, connection closed. If the HD pack is downloaded but
     * unavailable and no payment is pending, the activity finishes.
     */
    public void doOnActivityPaused(boolean blockAppRestartForPayment) {
        TW2Log.i(TAG, "doOnActivityPaused: Stop tick, clear State, clear character, clear village data");
        mControllerAuthentication.closeReconnectRetryPopup();
        GameLogicServices.get().deactivate();
        mGlobalTick.pause();
        mGlobalTick.pauseTimeoutEvent();
        Downloader.activateCallbacks(false);
        mDataManagerVillage.clear();
        // While disconnect runs, any doOnDataConnectionLost call sees this flag and leaves the
        // tutorial in place.
        isLeavingActivity = true;
        mDataAccess.disconnect(false);
        isLeavingActivity = false;

        if (mFragmentMap != null) {
            mFragmentMap.unregisterOtto();
        }
        if (!blockAppRestartForPayment && (TW2Utilities.isHDTexturePackDownloaded() && !TW2Utilities.isHDTexturePackAvailable())) {
            TW2Log.d(TAG, "isHDTexturePackDownloaded:"
                    + TW2Utilities.isHDTexturePackDownloaded()
                    + " isHDTexturerPackAvailable: "
                    + TW2Utilities.isHDTexturePackAvailable());
            mActivity.finish();
        }
    }

    /**
     * Disposes fonts and aborts a running tutorial, then drops all activity-bound references; a
     * later doOnActivityCreated rebuilds them.
     */
    public void doOnActivityDestroyed() {
        TW2Log.i(TAG, "doOnActivityDestroyed: destroy fragments, dispose font");
        if (!TESTING_MODE) {
            TW2FontManager.dispose();
        }

        if (mFragmentTutorial != null) {
            mFragmentTutorial.abortTutorial();
        }

        mActivity = null;
        mFragmentMap = null;
        mLoginFragment = null;
        mFragmentTutorial = null;
    }

    /**
     * From LOGGED_IN it stops the game, closes all screens, and clears the database-initial
     * setting so the next character selection clears stored reports. A complete logout also
     * overwrites the token with a fixed placeholder. The login fragment is then shown again and
     * the connection reopened; when already logged out, only State is cleared.
     */
    @Subscribe
    public void doOnEventLogout(EventLogout event) {

        if (mState == StateGame.LOGGED_IN) {
            TW2Log.i(TAG, "doOnEventLogout: Invalidate user login data, activate login fragment");

            mState = StateGame.LOGGED_OUT;

            mFragmentMap.deactivateVillagesBuffering();
            GameLogicServices.get().deactivate();
            Otto.getBus().post(new EventCloseScreen(true, true));

            Settings.setDataBaseInitial(false);

            if (mFragmentTutorial != null) {
                mFragmentTutorial.deactivate();
                mFragmentTutorial = null;
            }

            if (event.isCompleteLogout()) {
                PreferencesLogin.setToken("invalid_token");
            }

            mLoginFragment.activate(mActivity);
            State.get().clear();

            mLoginFragment.checkForFirstTimeSession(mActivity);
            mDataAccess.connect();
        } else {
            State.get().clear();
        }
    }

    /**
     * The defeated screen differs from the restart case below only in the boolean passed to
     * activate.
     */
    @Subscribe
    public void doOnCharacterDefeated(MessageUpdateCharacterGameOver message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FragmentDefeatedBackground().activate(mActivity, true);
            }
        });
    }

    @Subscribe
    public void doOnCharacterRestart(MessageUpdateCharacterRestarted message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FragmentDefeatedBackground().activate(mActivity, false);
            }
        });
    }

    /**
     * Auto-reconnect is chosen only while LOGGED_IN. Otherwise a tutorial is closed, unless the
     * activity is being left, and the reconnect popup opens.
     */
    private void doOnDataConnectionLost(boolean autoReConnect) {
        if (autoReConnect) {
            TW2Log.i(TAG, "doOnDataConnectionLost: Auto reconnect");
            mDataAccess.connect();
        } else {
            TW2Log.i(TAG, "doOnDataConnectionLost: Open popup for reconnect");

            if (State.get().isInTutorialMode() && !isLeavingActivity) {
                if (mFragmentTutorial != null) {
                    Otto.getBus().post(new EventCloseScreen(true, true));
                    mFragmentTutorial.deactivate();
                }
                mFragmentTutorial = null;
            }

            mControllerAuthentication.openReconnectPopup();
        }
    }

    /**
     * Only the exact message "Invalid session token" is handled; other login errors pass through.
     * The token and stored reports are invalidated and the state is reset before the login screen
     * and popup are shown.
     */
    @Subscribe
    public void doOnAutoAuthenticationError(MessageUpdateLoginError message) {
        ModelLoginError errorModel = message.getModel();

        if ("Invalid session token".equals(errorModel.message)) {
            TW2Log.i(TAG, "doOnAutoAuthenticationError: Open popup reconnect failed");

            PreferencesLogin.setToken("invalid_token");
            mState = StateGame.LOGGED_OUT;

            TW2Utilities.clearReportsDataBase();
            Settings.setDataBaseInitial(false);

            // Posted, so that it runs after the login fragment has answered the same error with
            // the credentials screen (which closes what is open): the popup then stays on top.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mLoginFragment.activate(mActivity);
                    mLoginFragment.checkForFirstTimeSession(mActivity);
                    mControllerAuthentication.openReconnectAuthenticationErrorPopup();
                }
            });
        }
    }

    /**
     * A sign-in exception shows a notification and restarts the login choice on the UI thread.
     */
    @Subscribe
    public void apply(MessageUpdateExceptionGoogleAuthException message) {
        TW2Log.e("Login with google failed!");
        Otto.getBus().post(new EventShowNotification("Could not connect to Google server. Please try again."));

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoginFragment.checkForFirstTimeSession(mActivity);
            }
        });
    }

    @Subscribe
    public void apply(ServiceGooglePlayGames.EventErrorGooglePlayGamesServices event) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoginFragment.checkForFirstTimeSession(mActivity);
            }
        });
    }

    /**
     * Restarts login only while the login fragment is attached, so errors during a running game do
     * not bring the login screen back.
     */
    @Subscribe
    public void apply(MessageUpdateMessageError message) {
        if (mLoginFragment.isAdded()) {
            TW2Log.e("Error during login - restarting login process!");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoginFragment.checkForFirstTimeSession(mActivity);
                }
            });
        }
    }

    //
    // Otto events to recognize if there is a backend maintenance period
    //
    @Subscribe
    public void doOnMaintenanceModeActive(MessageUpdateSystemMaintenance message) {
        mControllerAuthentication.openMaintenancePopup();
    }

    /**
     * Closes the popup and reconnects, which restarts the chain at the welcome message.
     */
    @Subscribe
    public void doOnMaintenanceModeEnd(MessageUpdateSystemMaintenanceEnd message) {
        mControllerAuthentication.closeReconnectRetryPopup();
        mDataAccess.connect();
    }

    /**
     * A connect does nothing here because the chain continues on the welcome message; a disconnect
     * reconnects automatically only while LOGGED_IN, and an unreachable server always leads to the
     * popup.
     */
    private DataAccess.DataConnectionListener decideOnDataConnectionPerformed = new DataAccess.DataConnectionListener() {
        @Override
        public void onConnect() {
        }

        @Override
        public void onDisconnect() {
            boolean autoConnect = mState == StateGame.LOGGED_IN;
            doOnDataConnectionLost(autoConnect);
        }

        @Override
        public void onServerNotReachable() {
            doOnDataConnectionLost(false);
        }
    };

    /**
     * Forwards map graphics loading progress to the login bar and opens the texture part of the
     * gate when the graphics are ready.
     */
    private FragmentGdxMap.MapAndVillageGraphicsReadyListener doOnTexturesReadyCall = new FragmentGdxMap.MapAndVillageGraphicsReadyListener() {
        @Override
        public void onReady() {
            doOnTexturesReady();
        }

        @Override
        public void onNewProgress(int progress) {
            if (mLoginFragment != null) {
                mLoginFragment.incrementProgress(progress);
            }
        }
    };

    /**
     * Progress of the markets file is not shown; only completion continues the chain.
     */
    private Downloader.DownloadWatcher doOnMarketFileDownloadedCall = new Downloader.DownloadWatcher() {
        @Override
        public void onDownloadFinished(File downloadedFile) {
            doOnMarketFileDownloaded(downloadedFile);
        }

        @Override
        public void onDownloadProgress(float progress) {
            //don't care
        }
    };

    /**
     * Maps the download fraction to 16 points and adds only the new part. For example, 0.5 gives 8
     * (8 added), then 1.0 gives 16 (8 more added); at 16 the counter resets for the next download.
     * The int cast truncates, so 0.99 gives 15.
     */
    private Downloader.DownloadWatcher doOnMapFileDownloadedCall = new Downloader.DownloadWatcher() {
        @Override
        public void onDownloadProgress(float progress) {
            int loadingProgress = (int) (16 * progress) - oldMapFileDownloadProgress;
            oldMapFileDownloadProgress += loadingProgress;
            if (mLoginFragment != null) {
                mLoginFragment.incrementProgress(loadingProgress);
            }

            if (oldMapFileDownloadProgress == 16) {
                oldMapFileDownloadProgress = 0;
            }
        }

        @Override
        public void onDownloadFinished(File downloadedFile) {
            doOnMapFileDownloaded(downloadedFile);
        }

    };

    /**
     * Same scheme with 10 points; for example, 0.35 gives 3 and 0.7 gives 7, which adds 4 more.
     * The counter resets once it reaches 10.
     */
    private Downloader.DownloadWatcher doOnLocalizationFileDownloadedCall = new Downloader.DownloadWatcher() {
        @Override
        public void onDownloadProgress(float progress) {
            int loadingProgress = (int) (10 * progress) - oldLanguageFileDownloadProgress;
            oldLanguageFileDownloadProgress += loadingProgress;
            if (mLoginFragment != null) {
                mLoginFragment.incrementProgress(loadingProgress);
            }

            if (oldLanguageFileDownloadProgress == 10) {
                oldLanguageFileDownloadProgress = 0;
            }
        }

        @Override
        public void onDownloadFinished(File downloadedFile) {
            doOnLocalizationFileDownloaded(downloadedFile);
        }

    };

    /**
     * Each new message index adds 2 points; for example, indices 1, 1, 2 add 4 points in total.
     * The whole batch result only opens the game data flag.
     */
    private BatchCallback doOnGameDataReceivedCall = new BatchCallback() {
        @Override
        public void onSingleMessageReceived(int messageIndex, int messageCount) {
            if (messageIndex != oldGameDataIndex) {
                if (mLoginFragment != null) {
                    mLoginFragment.incrementProgress(2);
                }

                oldGameDataIndex = messageIndex;
            }
        }

        @Override
        public void handleResultMessages(List<Message<?>> resultMessages) {
            doOnGameDataReceived();
        }
    };

    /**
     * Like the game data callback, but single-message batches add no progress.
     */
    private BatchCallback doOnCharacterDataReceivedCall = new BatchCallback() {
        @Override
        public void onSingleMessageReceived(int messageIndex, int messageCount) {
            if (messageCount > 1 && messageIndex != oldCharacterDataIndex) {
                if (mLoginFragment != null) {
                    mLoginFragment.incrementProgress(2);
                }

                oldCharacterDataIndex = messageIndex;
            }
        }

        @Override
        public void handleResultMessages(List<Message<?>> resultMessages) {
            doOnCharacterDataReceived();
        }
    };
    /**
     * True only during the disconnect in doOnActivityPaused.
     */
    private boolean isLeavingActivity = false;
}
