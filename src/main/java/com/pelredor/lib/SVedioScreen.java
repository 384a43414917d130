/*
 * Plays one video full screen in a dialog and reports its end through a callback. onCreate loads
 * the layout, points the SVedioView at the path, and wires completion, errors and setup failures
 * to triggerCallback. triggerCallback runs the callback once, then hides the view and dismisses
 * the dialog. Playback starts from a 50 ms delayed post and also from the prepared listener, which
 * first mutes the player when usersetting.ini sets Silent to 1. After enableJump, a click on the
 * main layout pauses playback, runs the user-stop callback and ends the same way; suspend ends it
 * without that callback.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.taldatec.dbm.na.google.R;

import java.io.File;

//播放一个过场动画的Dialog
public class SVedioScreen extends Dialog
{
    SVedioView pVideo;
    MediaPlayer pMedia ;
    /**
     * Becomes true the first time triggerCallback runs; after that every later end signal
     * (completion, error, click, suspend) is ignored.
     */
    boolean bStoped = false;
    /**
     * Set by the first enableJump call, so repeated calls leave the image and listener as they
     * are.
     */
    boolean bCanUserStop = false;
    /**
     * The click listener acts only when this is true; enableJump sets it just before installing
     * that listener.
     */
    boolean bEnableLongTouch = false;
    String  szPath;
    Activity ctx;
    Runnable rCallback;
    Runnable rUserStopCallback;
    /**
     * Only the translucent no-title style and owner activity are set here; the views are built
     * later in onCreate.
     */
    public SVedioScreen(Activity av, Runnable callback,String szVedioPath,Runnable userStopCallback)
    {
        super(av, R.style.Translucent_NoTitle);
        szPath = szVedioPath;
        ctx = av;
        rCallback = callback;
        rUserStopCallback = userStopCallback;
        setOwnerActivity(av);
    }

    /**
     * The bStoped guard means rCallback is posted at most once, even if completion, an error and a
     * click all arrive.
     */
    public void triggerCallback()
    {
        if( !bStoped )
        {
            if(  rCallback != null)
                SUtility.gCurActivity.runOnUiThread(rCallback);

            // A Handler made with no arguments binds to the calling thread's looper, so the
            // dismissal runs on the thread that called this method.
            Handler hMainHandler = new Handler();
            Runnable pExc = new Runnable() {
                @Override
                public void  run()
                {
                    if(pVideo != null )
                        pVideo.setVisibility(View.INVISIBLE);
                    SVedioScreen.this.dismiss();
                }
            };
            //稍微延迟一下再关闭对话框
            hMainHandler.postDelayed(pExc,100);

            bStoped = true;
        }
    }

    //允许响应用户点击事件,
    public void enableJump()
    {
        // Posted to the UI thread because it changes view visibility, reorders children and
        // installs a listener.
        SUtility.gCurActivity.runOnUiThread( new Runnable() {
            @Override
            public void run()
            {
                if( !bCanUserStop)
                {
                    bCanUserStop = true;
                    if (bCanUserStop)
                    {
                        View pClickImage = SVedioScreen.this.findViewById(R.id.longclick);
                        if (pClickImage != null) {
                            pClickImage.setVisibility(View.VISIBLE);

                            RelativeLayout r = (RelativeLayout) SVedioScreen.this.findViewById(R.id.vediomain);
                            RelativeLayout.LayoutParams s = (RelativeLayout.LayoutParams) pClickImage.getLayoutParams();
                            // Removing and re-adding the image with its own layout params makes it
                            // the last child, so it is drawn above the video view.
                            r.removeView(pClickImage);
                            r.addView(pClickImage,s);
                            r.postInvalidate();
                        }

                        bEnableLongTouch = true;
                        SVedioScreen.this.findViewById(R.id.vediomain).setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public  void onClick(View view)
                            {
                                if( !bEnableLongTouch )
                                    return;
                                if( !bStoped  )
                                {
                                    if(pVideo != null )
                                    {
                                        pVideo.pause();
                                    }

                                    // Clicks arrive on the UI thread, where runOnUiThread runs at
                                    // once, so the user-stop callback runs before triggerCallback
                                    // posts rCallback.
                                    if( null != rUserStopCallback )
                                        SUtility.gCurActivity.runOnUiThread(rUserStopCallback);
                                    triggerCallback();
                                }
                            }
                        });
                    }
                }
            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
            try {
                // Lets the hardware volume keys change the music stream while the dialog has
                // focus; a failure is only logged.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }catch( Exception e){
                e.printStackTrace();
            }catch ( Error e){
                e.printStackTrace();
            }


        try
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.vedio);
            pVideo = (SVedioView) findViewById(R.id.VedioView);

            Log.d("SOG", String.format("Vediopath:%s",szPath) );

            pVideo.setVideoURI(Uri.parse(szPath));


            pVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void  onCompletion(MediaPlayer mp)
                {
                    SVedioScreen.this.triggerCallback();
                }
            });

            pVideo.setOnErrorListener( new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean   onError(MediaPlayer mediaPlayer, int what, int extra)
                {
                    Log.d("SOG", String.format("vedio play failed") );
                    SVedioScreen.this.handelError();
                    // Returning true marks the error as handled, so the player does not also call
                    // the completion listener; the screen ends only through handelError here.
                    return  true;
                }
            }
            );
            pVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    // Stays 0 (sound on) when the file is missing or any read or parse fails; only
                    // the exact value 1 mutes the player.
                    int nSilence = 0;
                    try {
                        String szSettingsPath = SUtility.getDataPath() + File.separator + "usersetting.ini";
                        File pFile = new File(szSettingsPath);
                        if( pFile.exists()) {
                            SIniReader pIniFile = new SIniReader(szSettingsPath, SSDK.Language);
                            String szSilent = pIniFile.getValue("Music", "Silent");
                            nSilence = Integer.parseInt(szSilent);
                            Log.d("DBM", String.format("Silent=%d", nSilence));
                        }
                    }catch ( Exception e){

                    }catch (Error e){

                    }

                    if( nSilence == 1) {
                        mp.setVolume(0,0);
                    }
                    // Starting here means playback begins once preparation is done, with the
                    // silence setting already applied.
                    mp.start();
                }
            });
            View pClickImage = findViewById(R.id.longclick);
            if (pClickImage != null) {
                // The skip image stays hidden until enableJump shows it.
                pClickImage.setVisibility(View.INVISIBLE);
            }

            enableClassLader();

            Handler hMainHandler = new Handler();
            Runnable pExc = new Runnable() {
                @Override
                public void  run()
                {
                    pVideo.start();
                }
            };
            //可以稍微延迟一下再开始过场动画
            hMainHandler.postDelayed(pExc,50);
            pVideo.requestFocus();
        }catch (Exception e)
        {
            e.printStackTrace();
            // Any setup failure still ends the screen through triggerCallback, so the caller's
            // callback runs.
            handelError();
        }catch (Error e )
        {
            e.printStackTrace();
            handelError();
        }
    }
    /**
     * Opens gamesettings.ini through SIniReader with the current SSDK language; any Exception or
     * Error is only logged.
     */
    public void enableClassLader()
    {
        try {
            String szReadPath = SUtility.getDataPath() + File.separator + "gamesettings.ini" ;
            SIniReader pIniFile = new SIniReader(szReadPath, SSDK.Language );
        }catch (Error e)
        {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void handelError()
    {
        triggerCallback();
    }

    /**
     * Empty override: the back key cannot close the dialog or stop playback.
     */
    @Override
    public void  onBackPressed() {
    }

    /**
     * Pauses playback and ends it through triggerCallback without running the user-stop callback;
     * does nothing once stopped or before onCreate has set pVideo.
     */
    public void suspend()
    {
        if( !bStoped && pVideo != null )
        {
            pVideo.pause();
            triggerCallback();
        }

    }
    public void resume()
    {

    }
}
