/*
 * Shows a full-screen loading dialog whose content area is fitted to the 1280x720 aspect inside
 * the screen, with a progress bar and text views placed by hand. onCreate inflates the layout,
 * switches views to software layers and creates the STinyGame shower. The layout math runs in
 * onWindowFocusChanged on the first focus gain and only once, then hands the content area and
 * comment text to shower and starts it. setTxtP animates the bar on shower's handler, and
 * regRunable swaps the one runnable tracked against that handler. configureForBlank hides the
 * content and, if called before the first focus gain, stops the layout step from running.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldatec.dbm.na.google.R;

class SWait extends Dialog {

    /**
     * Set once the layout pass and shower start have run, so later focus changes do nothing.
     */
    public boolean bUIPrepared = false;
    /**
     * Set by configureForBlank; it makes onWindowFocusChanged return before any layout or shower
     * start.
     */
    public boolean bForBlank = false;
    /**
     * Reference aspect of the content area: the screen is fitted to 1280:720 and the area is
     * centred on the longer side.
     */
    public int SAT_BACK_WIDTH    = 1280;
    public int SAT_BACK_HEIGHT   = 720;

    public int SAT_DEFAULT_WAITTIME = 1000;
    public int SAT_MAX_WAITTIME = 3000 * 1200;


    public SWait(Activity av) {
        super(av, R.style.Translucent_NoTitle);
        setOwnerActivity(av);
    }

    private STinyGame shower;
    private Runnable  curRunable;

    /**
     * Removes the previously tracked runnable from shower's handler before recording the new one,
     * and does not post newRunable itself. Before onCreate has created shower, nothing is removed
     * but the new runnable is still recorded; passing null only clears the record.
     */
    public Runnable regRunable( Runnable newRunable )
    {
        if (curRunable != null && shower != null) {
            if (shower != null)
                shower.hMainHandler.removeCallbacks(curRunable);
        }
        curRunable = newRunable;
        return curRunable;
    }

    /**
     * Any Exception or Error during setup is logged and swallowed, so the dialog still shows with
     * whatever part was built.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try
            {
                View main = getWindow().getDecorView();
                if( main != null )
                {
                    // setLayerType exists only from API 11 (Honeycomb), so older versions keep
                    // their default drawing while newer ones draw these views in software.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        main.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                }
            } catch( Exception e ){
                e.printStackTrace();

            }catch( Error e)
            {
                e.printStackTrace();
            }
            setContentView(R.layout.wait);
            View base = findViewById(R.id.mainframe);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                base.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            ProgressBar pCommonProgress = (ProgressBar) findViewById(R.id.n_process);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pCommonProgress.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            RelativeLayout view = (RelativeLayout)findViewById(R.id.n_show);
            if( view != null )
            {
                // setAlpha also needs API 11, so older versions fall back to making the area
                // visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    view.setAlpha(1.0f);
                else
                    view.setVisibility(View.VISIBLE);
            }
            // shower is created only on the first onCreate, so regRunable and setTxtP share one
            // handler for as long as the dialog exists.
            if( shower == null )
            {
                shower = new STinyGame();
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }catch( Exception e ){
            e.printStackTrace();
        }catch( Error e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press so the default back handling never sees it; auto-repeated
        // presses go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged(hasFocus);
        if( bForBlank )
            return ;

        // Runs only on the first focus gain; bUIPrepared blocks it afterwards.
        if( hasFocus && !bUIPrepared )
        {
            View main =  findViewById(R.id.mainframe);


            DisplayMetrics dm = SUtility.gCurActivity.getApplicationContext().getResources().getDisplayMetrics();

            int nSceenX = dm.widthPixels;
            int nSceenY = dm.heightPixels;


            // Forces the root frame to the full display size before it is measured.
            SUtility.chgViewWidth(main, nSceenX);
            SUtility.chgViewHight(main, nSceenY);

            // UNSPECIFIED specs let each view report its natural size, which the text and progress
            // placement below reads through getMeasuredWidth and getMeasuredHeight.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            main.measure(widthSpec, heightSpec);

            View sublayout = findViewById(R.id.n_show);
            int nShowWidth = 0;
            int nShowHeight = 0;
            int nShowDX = 0;
            int nShowDY = 0;
            // For screens wider than 16:9 the height fills and the area is centred horizontally,
            // e.g. 2400x1080 gives 1920x1080 at DX 240. Otherwise the width fills and it is
            // centred vertically, e.g. 1024x768 gives 1024x576 at DY 96.
            if( (float)nSceenX/(float)nSceenY >= (float)SAT_BACK_WIDTH / (float)SAT_BACK_HEIGHT)
            {
                nShowHeight = nSceenY;
                nShowWidth = nShowHeight*SAT_BACK_WIDTH/SAT_BACK_HEIGHT;
                nShowDY = 0;
                nShowDX = (nSceenX-nShowWidth)/2;
            }
            else{

                nShowWidth = nSceenX;
                nShowHeight = nShowWidth * SAT_BACK_HEIGHT/SAT_BACK_WIDTH;
                nShowDX = 0;
                nShowDY = (nSceenY-nShowHeight)/2;
            }
            SUtility.chgViewWidth(sublayout, nShowWidth);
            SUtility.chgViewHight(sublayout, nShowHeight);
            sublayout.measure(widthSpec,heightSpec);
            SUtility.chgViewRXY(sublayout, nShowDX, nShowDY);
            Log.d("SOG", String.format("nShowWidth:%d nShowHeight:%d SceenX:%d SceenY:%d ShowDX:%d ShowDY:%d",nShowWidth,nShowHeight,nSceenX,nSceenY,nShowDX,nShowDY) );

            // nSmallPrgWidth, 1.5 times the small progress text's natural width, is the margin
            // kept on each side of the comment text, progress bar and notice text; the small text
            // sits just past the bar's right end.
            View pSmallProgTxt = findViewById(R.id.n_smallprogress);
            //small参数
            int nSmallPrgWidth = pSmallProgTxt.getMeasuredWidth()*3/2;


            TextView pCommentTxt = (TextView) findViewById(R.id.n_commentTxt);
            SUtility.gCommentView = pCommentTxt;
            //commentTxt 参数
            int nCommonTxtHight = pCommentTxt.getMeasuredHeight();
            // Puts the comment text at 552/575 of the area height, pulled up so it still fits: a
            // height of 1080 gives 1036, and a 60-pixel text moves it up to 1020.
            int nTxtPosPre = 552 * nShowHeight/ 575;
            if (nShowHeight - nTxtPosPre < nCommonTxtHight) {
                nTxtPosPre = nShowHeight - nCommonTxtHight;
            }
            SUtility.chgViewWidth(pCommentTxt, nShowWidth- nSmallPrgWidth*2);
            int nCommonTxtPosX = nSmallPrgWidth;
            SUtility.chgViewRXY(pCommentTxt, nShowDX+nCommonTxtPosX, nShowDY + nTxtPosPre);
            Log.d("SOG", String.format("pCommentTxt nTxtPosPre:%d nCommonTxtPosX:%d", nTxtPosPre, nCommonTxtPosX));


            //pProgress 参数
            View pProgress = findViewById(R.id.n_process);
            // The bar sits one comment-text height above the comment text and spans the area width
            // minus both margins; the notice text goes one bar height above the bar.
            int nProgressHight = pProgress.getMeasuredHeight();
            int nProcesssY = nTxtPosPre - nCommonTxtHight;
            int nProgressWidth =  (nShowWidth- nSmallPrgWidth*2);
            SUtility.chgViewWidth(pProgress, nProgressWidth);
            int nProgressX = nSmallPrgWidth;

            SUtility.chgViewRXY(pProgress,nShowDX + nProgressX,nShowDY+nProcesssY);
            TextView pNoticText = (TextView) findViewById(R.id.n_mainTxt);
            if (pNoticText != null) {
                pNoticText.setText(SLanguageUtil.getString("normalwait"));
                pNoticText.setVisibility(View.INVISIBLE);
            }
            // The notice view is shared through SUtility.gNoticeView, and SUtility.bStopDetail is
            // cleared at the same point.
            SUtility.gNoticeView = pNoticText;
            SUtility.bStopDetail = false;
            if (SUtility.gNoticeView.getVisibility() == View.INVISIBLE)
            {
                SUtility.gNoticeView.setVisibility(View.VISIBLE);
            }

            // Leaves the notice visible with the launch-game text, replacing the normalwait text
            // set just above.
            SUtility.gNoticeView.setText(SLanguageUtil.getString("update_launchgame"));
            SUtility.chgViewRXY(pSmallProgTxt, nShowDX + nProgressX + nProgressWidth, nShowDY+nProcesssY);
            //commentTxt/noticeTxt
            pNoticText = (TextView) findViewById(R.id.n_mainTxt);
            SUtility.chgViewWidth(pNoticText, nShowWidth - nSmallPrgWidth*2);
            SUtility.chgViewRXY(pNoticText,nShowDX+nCommonTxtPosX, nShowDY+nProcesssY-nProgressHight);
            Log.d("SOG", String.format("progressX:%d nProcesssY:%d nProgressWidth:%d nSmallPrgWidth:%d", nProgressX, nProcesssY, nProgressWidth, nSmallPrgWidth));
            // shower gets the content area and comment text only after they have their final size
            // and position, and is then started; bUIPrepared then blocks a second start.
            shower.Prepare(this.getContext(),this.getWindow(),(RelativeLayout)findViewById(R.id.n_show),(TextView)findViewById(R.id.n_commentTxt) );
            shower.Start();
            bUIPrepared = true;
        }
    }

    /**
     * Each view is null-checked, so ids absent from the layout are skipped. Setting bForBlank
     * first means that, before the first focus gain, the layout pass and shower start never run.
     */
    public void configureForBlank(  )
    {
        try {
            bForBlank = true;
            TextView pText = (TextView) findViewById(R.id.textView);
            if (pText != null) {
                pText.setVisibility(View.INVISIBLE);
            }

            TextView pNoticText = (TextView) findViewById(R.id.n_mainTxt);
            if (pNoticText != null) {
                pNoticText.setVisibility(View.INVISIBLE);
            }


            ProgressBar  pProgress = (ProgressBar)findViewById(R.id.progressBar);
            if( pProgress != null )
            {
                pProgress.setVisibility(View.INVISIBLE);
            }
            pProgress = (ProgressBar)findViewById(R.id.n_process);
            if( pProgress != null )
            {
                pProgress.setVisibility(View.INVISIBLE);
            }

            RelativeLayout view = (RelativeLayout)findViewById(R.id.n_show);
            if( view !=  null )
                view.setVisibility(View.INVISIBLE);
        }
        catch( Exception e ){
            e.printStackTrace();


        }catch( Error e )
        {
            e.printStackTrace();
        }
    }

    /**
     * The progress only moves forward, and lower values are ignored. The bar steps every 100 ms:
     * when the gap is above 35 it jumps halfway, otherwise it adds 1 until the value. For example,
     * going from 0 to 90 gives 45, then 67, then 68 up to 90 one step at a time.
     */
    public void setTxtP(int p) {

       try {
           ProgressBar pBar = (ProgressBar) findViewById(R.id.n_process);
           int nOldP = pBar.getProgress();
           if (p >= nOldP) {
               final int nDestP = p;
               // Nothing happens before onCreate has created shower; each accepted call starts its
               // own 100 ms chain on shower's handler.
               if (shower != null && shower.hMainHandler != null ) {
                   Runnable pExc = new Runnable() {
                       public void run() {
                           try {
                               // Casts the current activity to SNativeActivity. The chain stops
                               // without touching the bar once vWait is null, and any exception,
                               // including a failed cast, is only logged.
                               SNativeActivity pNv = ((SNativeActivity) SUtility.gCurActivity);
                               if (pNv.vWait != null) {
                                   ProgressBar pProgress = (ProgressBar) SWait.this.findViewById(R.id.n_process);
                                   int nCurP = pProgress.getProgress();
                                   // If the bar is already past nDestP, for example after another
                                   // chain set it higher, this chain stops.
                                   if (nCurP <= nDestP) {
                                       if (nDestP - nCurP > 35)
                                           //差距较大时一次前进一半
                                           nCurP = (nDestP + nCurP) / 2;
                                       else if (nCurP < nDestP)
                                           nCurP += 1;
                                       // A step above 100 is set to 100 instead.
                                       if (nCurP > 100) {
                                           if (nCurP == 100)
                                               return;
                                           else
                                               nCurP = 100;
                                       }
                                       // The bar is made visible on every step, which undoes the
                                       // hiding done by configureForBlank.
                                       pProgress.setVisibility(View.VISIBLE);
                                       pProgress.setProgress(nCurP);
                                       // Reposts itself until the bar reaches the target.
                                       if (nCurP < nDestP)
                                           shower.hMainHandler.postDelayed(this, 100);

                                   }
                               }
                           } catch (Exception e) {
                               e.printStackTrace();

                           } catch (Error e) {
                               e.printStackTrace();
                           }
                       }
                   };
                   shower.hMainHandler.postDelayed(pExc, 100);
               }
           }
       }catch( Exception e ){
           e.printStackTrace();
       }catch( Error e )
       {
           e.printStackTrace();
       }
    }
}
