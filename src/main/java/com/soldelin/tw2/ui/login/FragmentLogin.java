/*
 * Drives the login flow on top of the game activity. It draws a display-scaled background and an
 * animated progress bar. Depending on the stored token, it then opens the play-now screen or the
 * credentials screen, or sends a token login request over the Otto bus. Server replies arrive as
 * bus messages: a success leads through character and world choice to a select-character request,
 * while an error reopens the credentials screen and may add a popup. Screens and popups opened
 * while active are recorded on a back stack that onBackPressed walks. activate registers the bus
 * handlers and adds the fragment, and deactivate undoes both.
 */
package com.soldelin.tw2.ui.login;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.R;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.TW2Application;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelAuthenticationCharacterCreated;
import com.soldelin.tw2.model.ModelCharacter;
import com.soldelin.tw2.model.ModelLoginError;
import com.soldelin.tw2.model.ModelLoginSuccess;
import com.soldelin.tw2.model.ModelWorld;
import com.soldelin.tw2.network.Downloader;
import com.soldelin.tw2.network.EventManualReconnect;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterCreated;
import com.soldelin.tw2.network.messages.MessageUpdateLoginError;
import com.soldelin.tw2.network.messages.MessageUpdateLoginSuccess;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationCreateCharacter;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLogin;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationSelectCharacter;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.tracking.TW2Tracking;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;
import com.soldelin.tw2.ui.screen.menu.messages.BBCodeParser;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.squareup.otto.Subscribe;

import java.util.Stack;

@Otto.UIThread
public class FragmentLogin extends Fragment
{

	/**
	 * Stored token value compared against in checkForFirstTimeSession to choose between the
	 * play-now and credentials screens.
	 */
	public static final String INVALID_LOGIN_TOKEN = "invalid_token";
	/**
	 * Bounds for createBackgroundImage: only a display exceeding both at once decodes
	 * login_screen_bg; any other display decodes the fullhd variant.
	 */
	private static final int FULL_HD_WIDTH = 1920;
	private static final int FULL_HD_HEIGHT = 1080;
	/**
	 * Self-reposting dot animation, started in onCreateView and removed in deactivate.
	 */
	private Runnable loadingRunnable;
	private UIComponentProgressBar progressBar;
	/**
	 * Base label read by the animation on every tick, so progressConnecting and loadingScreen
	 * change the shown text just by assigning it.
	 */
	private String progressBarText;
	private Bitmap backgroundImage;
	private View loginScreen;
	private FrameLayout progressBarLayout;
	/**
	 * Set by the credentials screen's click listener; decides whether a login error shows the
	 * generic error popup, and is cleared after a success or after that popup.
	 */
	private boolean triedLoginWithPassword = false;
	/**
	 * Makes activate and deactivate do their work once per cycle, and gates pushes onto backStack.
	 */
	private boolean activated = false;
	/**
	 * Screens and popups opened while active, newest on top.
	 */
	private Stack<ScreenStackEntry> backStack = new Stack<>();
	private String loadingDots = "";
	/**
	 * When true, the next checkForFirstTimeSession only clears it and does nothing else.
	 */
	private boolean loginWithGoogleInProgress;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		loginScreen = inflater.inflate( R.layout.main_composition_login_screen, container, false );

		ImageView backgroundImageView = (ImageView) loginScreen.findViewById( R.id.login_bg );
		backgroundImageView.setImageBitmap( createBackgroundImage() );

		progressBarLayout = (FrameLayout) loginScreen.findViewById( R.id.login_progressbar_layout );
		progressBarLayout.setForeground( X9PDrawableUtil.createFromResource( getResources(), R.drawable.progressbar_border_patch ) );

		progressBar = (UIComponentProgressBar) loginScreen.findViewById( R.id.login_progressbar );
		progressBar.setBlueProgress( true, container.getContext() );
		progressConnecting();

		loadingRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				// The suffix cycles "", ".", "..", "...": after "..." is shown the append yields
				// "....", which resets to "", so four dots never appear.
				progressBar.setText( progressBarText + loadingDots );
				loadingDots += '.';

				if ( loadingDots.equals( "....") )
				{
					loadingDots = "";
				}

				// Reposts itself every 500 ms on the progress bar's handler, so it keeps running
				// until the callback is removed.
				progressBar.postDelayed( this, 500 );
			}
		};

		progressBar.post( loadingRunnable );
		// The posted runnable runs only later, so the label is set here as well for the first
		// frame.
		progressBar.setText( progressBarText );

		if( TW2Utilities.isPhone() )
		{
			makePhoneLayout();
		}

		// The market identifier label is shown only in debug mode; otherwise GONE removes it from
		// layout entirely.
		if( TW2Application.isInDebugMode() )
		{
			TextView tvMarket = (TextView) loginScreen.findViewById( R.id.tv_market );
			tvMarket.setText( "Market: " + PreferencesLogin.getMarketIdentifier() );
		}
		else
		{
			loginScreen.findViewById( R.id.tv_market ).setVisibility( View.GONE );
		}

		return loginScreen;
	}

	/**
	 * Hides the progress bar, closes the current screens and opens the play-now screen, whose
	 * callback can switch to the credentials screen through loadPlayerLogin.
	 */
	private void loadFirstTimeContent()
	{
		progressBarLayout.setVisibility( View.INVISIBLE );
		Otto.getBus().post( new EventCloseScreen( true ) );

		EventOpenScreen event =
		new EventOpenScreen( ScreenLoginPlayNow.class, new ScreenLoginPlayNow.GoToLoginCallback()
		{
			@Override
			public void goToLogin()
			{
				loadPlayerLogin();
			}
		} );

		Otto.getBus().post( event );
	}

	private void loadPlayerLogin()
	{
		progressBarLayout.setVisibility( View.INVISIBLE );

		View.OnClickListener onClickListenerLogin = new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				triedLoginWithPassword = true;
			}
		};

		// Resetting the character id to 0 makes the next successful login go through the character
		// choice in loadWorldSelection instead of reselecting the previous character.
		PreferencesLogin.setCharacterId( 0 );
		Otto.getBus().post( new EventCloseScreen( true ) );
		Otto.getBus().post( new EventOpenScreen( ScreenLoginCredentials.class, onClickListenerLogin ) );
	}

	/**
	 * Clears the download cache only when the world differs from the stored one, stores world and
	 * character, then asks the server to select it.
	 */
	private void selectCharacterInPreferences( String worldId, int characterId )
	{
		if( !PreferencesLogin.getWorldId().equals( worldId ) )
		{
			Downloader.clearCache();
			PreferencesLogin.setWorldId( worldId );
		}
		PreferencesLogin.setCharacterId( characterId );

		selectCharacterOnServer();
	}

	private void selectCharacterOnServer()
	{
		// The request reads the ids back from the preferences, so they must be written before this
		// call.
		Otto.getBus().post(
		new RequestActionAuthenticationSelectCharacter( PreferencesLogin.getCharacterId(), PreferencesLogin.getWorldId(), null, false ) );
		loadingScreen();
	}

	private void loadWorldSelection( ModelCharacter[] characters, ModelWorld[] worlds )
	{
		progressBarLayout.setVisibility( View.INVISIBLE );

		// A stored id of 0 means no character is chosen yet; any other value is selected on the
		// server directly without showing a screen.
		if( PreferencesLogin.getCharacterId() == 0 )
		{
			if( characters.length > 1 )
			{
				ScreenLoginWorldSelection.CharacterSelectionCallback characterSelectionCallback =
				new ScreenLoginWorldSelection.CharacterSelectionCallback()
				{

					@Override
					public void select( String worldId, int characterId )
					{
						selectCharacterInPreferences( worldId, characterId );

					}
				};
				Otto.getBus().post( new EventCloseScreen( true ) );
				// Seeds the stack with the credentials screen when it is empty, so back from the
				// world selection returns to the credentials screen.
				if( backStack.isEmpty() )
				{
					// reinit backstack
					backStack.push( new ScreenStackEntry( ScreenLoginCredentials.class, false ) );
				}
				Otto.getBus().post( new EventOpenScreen( ScreenLoginWorldSelection.class, new ScreenLoginWorldSelection.Param( characters, worlds, characterSelectionCallback )) );
			}
			else if( characters.length == 0 )
			{
				// With no characters, a character is requested on every world with recommended ==
				// 1; each reply comes back as MessageUpdateAuthenticationCharacterCreated. If no
				// world is flagged, nothing is sent.
				for( ModelWorld world : worlds )
				{
					if( world.recommended == 1 )
					{
						Otto.getBus().post( new RequestActionAuthenticationCreateCharacter( world.id ) );
					}
				}
			}
			else
			{
				// Exactly one character is selected directly, without showing the selection
				// screen.
				selectCharacterInPreferences( characters[ 0 ].world_id, characters[ 0 ].character_id );
			}
		}
		else
		{
			selectCharacterOnServer();
		}
	}

	@Subscribe
	public void apply( MessageUpdateAuthenticationCharacterCreated message )
	{
		// The created character's world and id go through the same selection path as a manual
		// choice.
		selectCharacterInPreferences( message.getModel().world_id, message.getModel().id );
	}

	private void progressConnecting()
	{
		// Drops the back stack, shows the connecting label and sets the bar to 5; a manual
		// reconnect runs this too.
		backStack.clear();

		progressBar.setProgress( 5 );
		progressBarLayout.setVisibility( View.VISIBLE );
		progressBarText = TW2Utilities.getString( R.string.mobile_login__connecting );
		Otto.getBus().post( new EventCloseScreen( true, true ) );
	}

	private void loadingScreen()
	{
		// Keeps the current progress value and only switches the label to loading.
		progressBarLayout.setVisibility( View.VISIBLE );
		progressBarText = TW2Utilities.getString( R.string.mobile_login__loading );
		Otto.getBus().post( new EventCloseScreen( true, true ) );
	}

	private Bitmap createBackgroundImage()
	{
		// Decoding happens in two passes: bounds only, then pixels with a sample size, followed by
		// a rescale to the display. RGB_565 uses two bytes per pixel instead of four for
		// ARGB_8888.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;

		// With this flag the decode allocates no pixels and only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;

		int displayHeight = TW2Utilities.getScreenHeightPixels();

		int displayWidth = TW2Utilities.getScreenWidthPixels();

		boolean largerThanFullHD = ( displayHeight > FULL_HD_HEIGHT && displayWidth > FULL_HD_WIDTH );

		if( largerThanFullHD )
		{
			BitmapFactory.decodeResource( getResources(), R.drawable.login_screen_bg, options );
		}
		else
		{
			BitmapFactory.decodeResource( getResources(), R.drawable.login_screen_bg_fullhd, options );
		}
		// The second pass must produce pixels, so the flag is cleared, and the sample size is
		// computed from the bounds just read.
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateInSampleSize( options, displayWidth, displayHeight );

		if( largerThanFullHD )
		{
			backgroundImage = BitmapFactory.decodeResource( getResources(), R.drawable.login_screen_bg, options );

		}
		else
		{
			backgroundImage = BitmapFactory.decodeResource( getResources(), R.drawable.login_screen_bg_fullhd, options );
		}
		// A zero width triggers a fresh decode of login_screen_bg with inScaled false, which skips
		// density scaling.
		if( backgroundImage.getWidth() == 0 )
		{
			options.inScaled = false;
			backgroundImage = BitmapFactory.decodeResource( getResources(), R.drawable.login_screen_bg, options );
		}

		float hRatio = ( (float) displayHeight / backgroundImage.getHeight() );
		float wRatio = ( (float) displayWidth / backgroundImage.getWidth() );

		float ratio;
		// If the image is smaller than the display in either dimension, the larger ratio is used
		// so it covers the display; otherwise the smaller one is used so it fits inside. Example:
		// a 1920x1080 display and a 960x1080 image give ratios 1 and 2, so 2 and a 1920x2160
		// result. A 1000x500 display and a 2000x2000 image give 0.25 and 0.5, so 0.25 and 500x500.
		if( hRatio > 1.0f || wRatio > 1.0f )
		{
			if( hRatio > wRatio )
			{
				ratio = hRatio;
			}
			else
			{
				ratio = wRatio;
			}
		}
		else
		{
			if( hRatio > wRatio )
			{
				ratio = wRatio;
			}
			else
			{
				ratio = hRatio;
			}
		}

		backgroundImage = Bitmap.createScaledBitmap( backgroundImage, (int) ( backgroundImage.getWidth() * ratio ),
		(int) ( backgroundImage.getHeight() * ratio ), true );

		return backgroundImage;
	}

	/**
	 * Returns the largest power of two for which the halved dimensions divided by it stay above
	 * both requested sizes. It expects outWidth and outHeight from a bounds-only decode. Example:
	 * a 4000x3000 image with a 1000x800 request gives halves 2000 and 1500. At 1 both exceed the
	 * request, so the factor becomes 2; at 2, 1500/2 = 750 is not above 800, so 2 is returned. An
	 * image not larger than the request in any dimension gets 1.
	 */
	public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight )
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if( height > reqHeight || width > reqWidth )
		{

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while( ( halfHeight / inSampleSize ) > reqHeight && ( halfWidth / inSampleSize ) > reqWidth )
			{
				inSampleSize *= 2;
			}

		}

		return inSampleSize;
	}

	/**
	 * Walks the view tree, detaching each background drawable via setCallback(null) and emptying
	 * each ViewGroup. AdapterView is skipped because its removeAllViews throws
	 * UnsupportedOperationException.
	 */
	private void unbindDrawables( View view )
	{
		if( view.getBackground() != null )
		{
			view.getBackground().setCallback( null );
		}
		if( ( view instanceof ViewGroup ) && !( view instanceof AdapterView ) )
		{
			for( int i = 0; i < ( (ViewGroup) view ).getChildCount(); i++ )
			{
				unbindDrawables( ( (ViewGroup) view ).getChildAt( i ) );
			}
			( (ViewGroup) view ).removeAllViews();
		}
	}

	private void makePhoneLayout()
	{
		// Phone layout: dp margins are converted to pixels for the content and the progress bar.
		// Weights split the row 0.35/0.65 and the right column 0.3/0.7 between logo and login
		// window. On KitKat and later, the logo and window also get 20 dp and 40 dp more right
		// margin.
		int topMarginDp = 15;
		int bottomMarginDp = 20;

		LinearLayout loginScreenContent = (LinearLayout) loginScreen.findViewById( R.id.login_screen_content );
		RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) loginScreenContent.getLayoutParams();
		textViewLayoutParams.topMargin = TW2Utilities.convertDpToPixel( topMarginDp, getActivity() );
		textViewLayoutParams.bottomMargin = TW2Utilities.convertDpToPixel( bottomMarginDp, getActivity() );
		loginScreenContent.setLayoutParams( textViewLayoutParams );

		int bottomMarginProgressBarDp = 45;
		textViewLayoutParams = (RelativeLayout.LayoutParams) progressBarLayout.getLayoutParams();
		textViewLayoutParams.bottomMargin = TW2Utilities.convertDpToPixel( bottomMarginProgressBarDp, getActivity() );
		progressBarLayout.setLayoutParams( textViewLayoutParams );

		View emptyView = loginScreen.findViewById( R.id.login_screen_empty_view );
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
		layoutParams.weight = 0.35f;
		emptyView.setLayoutParams( layoutParams );

		LinearLayout rightLayout = (LinearLayout) loginScreen.findViewById( R.id.login_right_layout );
		layoutParams = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
		layoutParams.weight = 0.65f;
		rightLayout.setLayoutParams( layoutParams );

		ImageView logo = (ImageView) loginScreen.findViewById( R.id.login_screen_logo );
		layoutParams = (LinearLayout.LayoutParams) logo.getLayoutParams();
		layoutParams.weight = 0.3f;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
		{
			layoutParams.rightMargin += TW2Utilities.convertDpToPixel( 20.0f );
		}
		logo.setLayoutParams( layoutParams );

		View loginWindow = loginScreen.findViewById( R.id.screen_positioning_login );
		layoutParams = (LinearLayout.LayoutParams) loginWindow.getLayoutParams();
		layoutParams.weight = 0.7f;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
		{
			layoutParams.rightMargin += TW2Utilities.convertDpToPixel( 40.0f );
		}
		loginWindow.setLayoutParams( layoutParams );
	}

	public void incrementProgress( final int progressInc )
	{
		// Posting to the view's thread lets this be called from any thread, and nothing happens
		// once the view is gone. The new value is the bar's secondary progress plus the increment.
		if( getView() != null )
		{
			getView().post( new Runnable()
			{
				@Override
				public void run()
				{
					progressBar.setProgress( progressBar.getSecondaryProgress() + progressInc );
				}
			} );
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Drawables are detached from the view tree before the bitmap they may show is recycled.
		unbindDrawables( loginScreen );

		if( backgroundImage != null && !backgroundImage.isRecycled() )
		{
			backgroundImage.recycle();
		}
	}

	public void setProgress( final int progress )
	{
		// Same posting rule as incrementProgress, but it sets an absolute value.
		if( getView() != null )
		{
			getView().post( new Runnable()
			{
				@Override
				public void run()
				{
					progressBar.setProgress( progress );
				}
			} );
		}
	}

	public void checkForFirstTimeSession( final TW2Activity activity )
	{
		// A pending Google login skips one check and clears the flag; the next call runs the check
		// normally.
		if( loginWithGoogleInProgress )
		{
			loginWithGoogleInProgress = false;
		}
		else
		{
			activity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					// An empty token opens play-now. The invalid token opens play-now in
					// direct-play mode and the credentials screen otherwise. Any other token is
					// sent in a login request together with the stored player.
					if ( PreferencesLogin.getToken().equals( "" ) )
					{
						loadFirstTimeContent();
					}
					else if ( PreferencesLogin.getToken().equals( INVALID_LOGIN_TOKEN ) )
					{
						if ( State.get().isDirectPlayMode() )
						{
							loadFirstTimeContent();
						}
						else
						{
							loadPlayerLogin();
						}
					}
					else
					{
						TW2Tracking.prepareLoginEvent();
						Otto.getBus().post(
						new RequestActionAuthenticationLogin( PreferencesLogin.getPlayer(), null, PreferencesLogin.getToken() ) );
					}
				}
			} );
		}
	}

	public void setLoginWithGoogleInProgress( boolean loginWithGoogleInProgress )
	{
		this.loginWithGoogleInProgress = loginWithGoogleInProgress;
	}

	@Subscribe
	public void apply( MessageUpdateLoginError message )
	{
		// Every error drops the back stack and returns to the credentials screen. A message
		// containing "ban" adds a popup with the server text and a support link. Otherwise the
		// generic error popup shows only after a password attempt, so a failed token login just
		// lands on the credentials screen.
		backStack.clear();

		loadPlayerLogin();
		if ( message.getModel().message.contains( "ban" ) )
		{
			// yes, we're banned
			BBCodeParser parser = new BBCodeParser();

			SpannableStringBuilder text =
			parser.getStringBuilderForMessage( getActivity(), "[banUrl=http://support.example/login/to/game/tribalwars2/market/" +
																PreferencesLogin.getMarketIdentifier() + "]" +
																TW2Utilities.getString( R.string.landing__contact_support ) + "[/banUrl]" );

			ScreenPopupConfirmation.OpenScreenParameter params =
			new ScreenPopupConfirmation.OpenScreenParameter( TW2Utilities.getString( R.string.landing__banned_error ), message.getModel().message +	"\n" + TW2Utilities.getString( R.string.landing__banned_info ), text );
				Otto.getBus().post( new EventOpenPopup( ScreenPopupConfirmation.class, params ) );
		}
		else if ( triedLoginWithPassword )
		{
			ScreenPopupConfirmation.OpenScreenParameter params =
			new ScreenPopupConfirmation.OpenScreenParameter( TW2Utilities.getString( R.string.landing__login_error_title_mobile ),
			TW2Utilities.getString( R.string.landing__login_error ), null, null );
				Otto.getBus().post( new EventOpenPopup( ScreenPopupLoginConfirmation.class, params ) );

			triedLoginWithPassword = false;
		}
	}

	@Subscribe
	public void apply( EventManualReconnect event )
	{
		progressConnecting();
	}

	@Subscribe
	public void onLoginSuccess( MessageUpdateLoginSuccess message )
	{
		// The new token is stored for the next start. Non-VIP players get a first-login value only
		// while it is still 0, and VIP players have it reset to 0.
		PreferencesLogin.setToken( message.getModel().token );
		if ( ! message.getModel().vip )
		{
			if ( Settings.getFirstLoginValue() == 0 )
			{
				// three days from now
				Settings.setFirstLoginValue( TimeUtil.getNowInSeconds() + 259200 );
			}
		}
		else
		{
			Settings.setFirstLoginValue( 0 );
		}
		loadWorldSelection( message.getModel().characters, message.getModel().worlds );

		triedLoginWithPassword = false;

		// Tracking
		TW2Tracking.sendEventLogin();
		TW2Tracking.sendEventRegister( message.getModel().player_id );
	}

	/**
	 * makes the Fragment active by adding it to the fragment manager and connecting to the bus
	 */
	public synchronized void activate( TW2Activity activity )
	{
		// synchronized plus the flag make a repeated call a no-op until deactivate runs.
		if ( ! activated )
		{
			activated = true;
			backStack.clear();

			activity.setLoginFragment( this );
			// The bus handlers live on this instance, so registering here connects the login
			// replies and screen events to it.
			Otto.getBus().register( this );

			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			fragmentTransaction.add( R.id.content_fragment_top, this );

			fragmentTransaction.commitAllowingStateLoss();

			// Runs the add transaction now instead of on a later pass of the main loop.
			fragmentManager.executePendingTransactions();
		}
	}

	// no instance state is saved
	@Override
	public void onSaveInstanceState( Bundle outState )
	{

	}

	/**
	 * removes the Fragment from the fragment manager and unregisters from the bus
	 */
	public synchronized void deactivate()
	{
		if ( activated )
		{
			activated = false;
			Otto.getBus().unregister( this );

			backStack.clear();

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Stops the dot animation; this needs the view to exist, as it does after an activate
			// whose add has run.
			getView().getHandler().removeCallbacks( loadingRunnable );

			fragmentTransaction.remove( this );

			fragmentTransaction.commitAllowingStateLoss();

			fragmentManager.executePendingTransactions();
		}
	}

	@Subscribe
	public void apply( EventOpenScreen event )
	{
		// Screens opened while active are recorded. A screen reopened from onBackPressed posts a
		// fresh EventOpenScreen, so it arrives here and is pushed again.
		if( activated )
		{
			final ScreenStackEntry entry = new ScreenStackEntry( event.getScreenClass(), false );
			backStack.push( entry );
		}
	}

	@Subscribe
	public void apply( EventOpenPopup event )
	{
		if( activated )
		{
			// Popups are marked so onBackPressed drops them without reopening anything.
			final ScreenStackEntry entry = new ScreenStackEntry( event.getScreenClass(), true );
			backStack.push( entry );
		}
	}


	@Subscribe
	public void apply( EventNavigateBack event )
	{
		// The boolean result of onBackPressed is ignored on this path.
		onBackPressed();
	}

	public boolean onBackPressed()
	{
		boolean isBackConsumed = false;
		// Pops the top entry. A popup entry is dropped and false returned. A screen entry with
		// another below is dropped, the one below is popped and, if it is the credentials or
		// play-now screen, reopened, which pushes it back; true is returned. A lone screen entry
		// is pushed back and false returned. Example: [Credentials, WorldSelection] becomes
		// [Credentials] with the credentials screen shown, returning true.
		if( activated && !backStack.isEmpty() )
		{
			ScreenStackEntry entry = backStack.pop();
			if( !entry.isPopup )
			{
				if( !backStack.isEmpty() )
				{
					isBackConsumed = true;
					entry = backStack.pop();
					if( entry.screen == ScreenLoginCredentials.class )
					{
						loadPlayerLogin();
					}
					else if( entry.screen == ScreenLoginPlayNow.class )
					{
						loadFirstTimeContent();
					}
				}
				else
				{
					backStack.push( entry );
				}
			}
		}

		return isBackConsumed;
	}

	/**
	 * Bus event that routes a back navigation to onBackPressed.
	 */
	public static class EventNavigateBack
	{
	}

	/**
	 * One back-stack record: the screen class and whether it was opened as a popup.
	 */
	private static final class ScreenStackEntry
	{
		final Class< ? extends Screen> screen;
		final boolean isPopup;

		public ScreenStackEntry( Class< ? extends Screen> screen, boolean isPopup )
		{
			this.screen = screen;
			this.isPopup = isPopup;
		}
	}

	/**
	 * Confirmation popup used for the generic login error, with zero top and bottom margins.
	 */
	public static class ScreenPopupLoginConfirmation extends ScreenPopupConfirmation
	{
		/**
		 * Method that returns margin from top of screen
		 */
		@Override
		public int getMarginTop( Resources res )
		{
			return 0;
		}

		@Override
		public int getMarginBottom( Resources res )
		{
			return 0;
		}

	}

	/**
	 * Current number of back-stack entries.
	 */
	public int getScreenStackSize()
	{
		return backStack.size();
	}
}
