/*
 * Runs the photo-frame editor: the shared bitmap Helper.bmp is shown in piciv under a chosen frame
 * image in upperframe, with a sticker layer on top, and the tool buttons all route through
 * onClick, which shows one tool's panel and hides the others. Contrast, filters and flips rebuild
 * the shown bitmap from Helper.bmp each time, so they replace each other instead of stacking,
 * while rotation and opacity change only the view and hue changes only the frame. Picking a new
 * photo goes from the gallery to UCrop and then to a fresh copy of this activity, which reads the
 * crop from Helper.bmp. The done button captures main_reletive to a PNG in DCIM, asks the media
 * scanner to index it, and shows the interstitial ad loaded in onCreate, if one is ready, before
 * opening Save_PreViewActivity. piciv and stickerLayout are static and each onCreate reassigns
 * them.
 */
package com.prinovik.holiphotoframe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.prinovik.holiphotoframe.multytouch.MultiTouchListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import sticker.StickerLayout;

/**
 * Implements View.OnClickListener so every tool button registered with this shares the one onClick
 * switch, and FilterAdapter.FilterCallback so the filter strip reports a chosen effect back
 * through FilterMethod.
 */
public class EditFrameActivity extends AppCompatActivity implements View.OnClickListener, FilterAdapter.FilterCallback {

    LinearLayout iv_camera;
    private Context appContext;
    private LinearLayout AddText;
    private FilterAdapter filteradapter;
    LinearLayout iv_gallery;
    private Uri selectedImageUri;
    private LinearLayout stickerButton;
    private LinearLayout flipButton, colorFilterButton, contrastButton, opacityButton;
    /**
     * Public and static: it holds the photo view of whichever instance ran onCreate last, and
     * every photo change in this class goes through setImageBitmap, setRotation or setAlpha on it.
     */
    public static ImageView piciv;
    public static int position;
    private LinearLayout seekLayout, brightnessLayout, colorLayout, opacityLayout, frameListLayout;
    /**
     * Static lists that live across instances; each onCreate empties both, so a new editor starts
     * with no undo or redo history.
     */
    public static ArrayList<Bitmap> undoBitmaps = new ArrayList<Bitmap>();
    public static ArrayList<Bitmap> redoBitmaps = new ArrayList<Bitmap>();
    ImageView iv_done;
    /**
     * Static so that addSticker can reach it. It points at the layout of whichever instance ran
     * onCreate last.
     */
    static StickerLayout stickerLayout;
    private int clickCount;
    private Context activityContext;
    LinearLayout effectll, iv_rotate;
    private Display display;
    private ImageView upperframe;
    ImageView placeholderView, frameView1, frameView2, frameView3, frameView4, frameView5, frameView6, frameView7, frameView8, frameView9, frameView10, frameView11, frameView12,
            frameView13, frameView14, frameView15, frameView16, frameView17, frameView18, frameView19, frameView20, frameView21, frameView22, frameView23, frameView24, frameView25, frameView26,
            frameView27, frameView28, frameView29, frameView30, frameView31, frameView32;
    private FrameLayout frameLayout;
    RecyclerView rvselect;

    Gallery stickergallery;
    private int screenWidth;
    RelativeLayout mainLayout, main_reletive, rlstickers;
    /**
     * Frame drawables in picker order: frameIndex N maps to Frames[N - 1], so the 20 entries line
     * up with frame1 to frame20 and holi_1 to holi_20, and the hue seek bar relies on that
     * pairing.
     */
    Integer[] Frames = {R.mipmap.holi_1, R.mipmap.holi_2, R.mipmap.holi_3, R.mipmap.holi_4, R.mipmap.holi_5, R.mipmap.holi_6, R.mipmap.holi_7, R.mipmap.holi_8, R.mipmap.holi_9, R.mipmap.holi_10,
            R.mipmap.holi_11, R.mipmap.holi_12, R.mipmap.holi_13, R.mipmap.holi_14, R.mipmap.holi_15, R.mipmap.holi_16, R.mipmap.holi_17, R.mipmap.holi_18, R.mipmap.holi_19, R.mipmap.holi_20,};
    /**
     * The 41 sticker drawables; the sticker gallery's adapter and its click handler both index
     * this array by position, so a tap adds the same image the gallery showed.
     */
    Integer[] imageIDssticker = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7,
            R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12, R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16, R.drawable.s17,
            R.drawable.s18, R.drawable.s19, R.drawable.s20, R.drawable.s21, R.drawable.s22, R.drawable.s23, R.drawable.s24, R.drawable.s25, R.drawable.s26,
            R.drawable.s27, R.drawable.s28, R.drawable.s29, R.drawable.s30, R.drawable.s31, R.drawable.s32, R.drawable.s33, R.drawable.s34, R.drawable.s35,
            R.drawable.s36, R.drawable.s37, R.drawable.s38, R.drawable.s39, R.drawable.s40, R.drawable.s41};
    final int PIC_CROP = 3;
    /**
     * Flip toggle: 1 means the next flip tap shows a mirrored copy of Helper.bmp and sets 0; 0
     * means it shows Helper.bmp as is and sets 1.
     */
    int flipState = 1;
    int selectedIndex;
    /**
     * One-based index of the current frame, kept in step with the image in upperframe; it starts
     * at 1 because onCreate shows holi_1.
     */
    private int frameIndex = 1;
    TextView txtContrastP;
    GPUImage gpuImage;
    Animation slideinleft, slideinright;
    /**
     * Last opacity read from the opacity seek bar, in the range 0 to 1.
     */
    float alpha;

    /**
     * All three are reset to 0 whenever the text tool opens.
     */
    int textState = 0;
    int textStateB = 0;
    int textStateC = 0;

    int effectState = 0;
    int effectToggleState = 0;
    int effectStateC = 0;
    /*
    1 == Effect On
    0 == Effect Off
    */

    int frameListToggleState = 0;
    /*
    1 == Frame list shown
    0 == Frame list hidden
    */

    private Uri picUri;
    /**
     * Request code for the gallery pick.
     */
    private int SELECT_FILE = 1;
    /**
     * saveLayoutToFile keeps its last capture in drawnBitmap and moves it here on the next call,
     * so it can recycle the old bitmap once a new allocation replaces it.
     */
    private Bitmap previousBitmap = null;
    private Bitmap drawnBitmap = null;

    /**
     * Stays empty; it only seeds the first FilterAdapter, which effectClick replaces with the
     * filled list.
     */
    ArrayList<Filter> filterArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_frame);
        activityContext = this;
        appContext = this;
        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        frameLayout = findViewById(R.id.mainframelayout);
        rlstickers = findViewById(R.id.rlstickers);
        // Reassigning the static field here makes addSticker target this newest instance; the
        // three setters receive the zoom, remove and rotate icon resources.
        stickerLayout = findViewById(R.id.sticker_layout);
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate1);
        AddText = findViewById(R.id.iv_text);
        upperframe = findViewById(R.id.iv_frm);
        gpuImage = new GPUImage(this);
        piciv = findViewById(R.id.piciv);
        piciv.setOnTouchListener(new MultiTouchListener());
        rvselect = findViewById(R.id.rvselect);
        effectll = findViewById(R.id.effectll);
        // Set with the empty filterArrayList; effectClick, called next, installs the layout
        // manager and an adapter holding the real filter list.
        rvselect.setAdapter(new FilterAdapter(this, filterArrayList));
        effectClick();

        stickergallery = findViewById(R.id.stickergallery);
        stickergallery.setAdapter(new ImageAdaptersticker(this));
        // A tap adds the sticker at the same position of imageIDssticker to the sticker layer; any
        // exception is printed and the tap is dropped.
        stickergallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                try {
                    stickerLayout.addSticker(imageIDssticker[pos]);
                } catch (java.lang.NumberFormatException e) {
                    e.printStackTrace();
                } catch (java.lang.NoSuchMethodError e)  {
                    e.printStackTrace();
                } catch (java.lang.IllegalArgumentException e)  {
                    e.printStackTrace();
                } catch (java.lang.NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        // The back control acts like the system back key; errors are printed instead of ending the
        // app.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    onBackPressed();
                } catch (ActivityNotFoundException e)  {
                    e.printStackTrace();
                } catch (java.lang.RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // slideinleft plays when a panel opens and slideinright when it closes, for both the frame
        // list and the filter strip.
        slideinleft = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slideinleft);

        slideinright = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slideinright);


        mainLayout = findViewById(R.id.mainLin);
        main_reletive = findViewById(R.id.main_reletive);
        // Every touch on the editing area first calls stickerLayout.getPreview, the same call the
        // done button makes before capture; returning false lets the view's own touch handling run
        // after it.
        main_reletive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stickerLayout.getPreview();
                return false;
            }
        });
        stickerButton = findViewById(R.id.iv_sticker);
        iv_camera = findViewById(R.id.iv_camera);
        iv_gallery = findViewById(R.id.iv_gallery);
        flipButton = findViewById(R.id.iv_flip);
        iv_rotate = findViewById(R.id.iv_rotate);
        contrastButton = findViewById(R.id.iv_contrast);
        colorFilterButton = findViewById(R.id.iv_colorfilter);
        opacityButton = findViewById(R.id.iv_opacity);
        seekLayout = findViewById(R.id.llSeek);
        brightnessLayout = findViewById(R.id.llSeekBright);
        colorLayout = findViewById(R.id.llSeekColor);
        opacityLayout = findViewById(R.id.llSeekOpacity);
        frameListLayout = findViewById(R.id.llFrameList);
        iv_done = findViewById(R.id.iv_done);
        stickerButton.setOnClickListener(this);
        AddText.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        iv_rotate.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        colorFilterButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        // All tool panels start hidden; each tool button shows its own.
        seekLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        frameListLayout.setVisibility(View.GONE);
        selectedIndex = 0;
        clickCount = 0;
        try {
            // Helper.bmp is the photo handed in by the previous screen or by a crop; later
            // contrast, filter and flip changes all redraw from it.
            piciv.setImageBitmap(Helper.bmp);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (java.lang.NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Done calls getPreview on the sticker layer before saveImg captures main_reletive.
        iv_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    stickerLayout.getPreview();
                    saveImg();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        frameView1 = findViewById(R.id.frame1);
        // Frame 1 is shown at start, matching the initial frameIndex of 1.
        upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_1));
        frameView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each frame listener sets frameIndex to the same number as the drawable it shows,
                // so a later hue change decodes this frame; picking a frame also drops any hue
                // applied before, since the plain drawable replaces the recolored bitmap.
                frameIndex = 1;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_1));
            }
        });

        frameView2 = findViewById(R.id.frame2);
        frameView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 2;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_2));
            }
        });

        frameView3 = findViewById(R.id.frame3);
        frameView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 3;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_3));
            }
        });

        frameView4 = findViewById(R.id.frame4);
        frameView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 4;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_4));
            }
        });

        frameView5 = findViewById(R.id.frame5);
        frameView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 5;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_5));
            }
        });

        frameView6 = findViewById(R.id.frame6);
        frameView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 6;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_6));
            }
        });

        frameView7 = findViewById(R.id.frame7);
        frameView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 7;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_7));
            }
        });

        frameView8 = findViewById(R.id.frame8);
        frameView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 8;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_8));
            }
        });

        frameView9 = findViewById(R.id.frame9);
        frameView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 9;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_9));
            }
        });

        // Frames 10 to 20 are looked up first and wired below with the same index and drawable
        // pairing.
        frameView10 = findViewById(R.id.frame10);
        frameView11 = findViewById(R.id.frame11);
        frameView12 = findViewById(R.id.frame12);
        frameView13 = findViewById(R.id.frame13);
        frameView14 = findViewById(R.id.frame14);
        frameView15 = findViewById(R.id.frame15);
        frameView16 = findViewById(R.id.frame16);
        frameView17 = findViewById(R.id.frame17);
        frameView18 = findViewById(R.id.frame18);
        frameView19 = findViewById(R.id.frame19);
        frameView20 = findViewById(R.id.frame20);

        frameView10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 10;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_10));
            }
        });

        frameView11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 11;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_11));
            }
        });

        frameView12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 12;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_12));
            }
        });

        frameView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 13;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_13));
            }
        });

        frameView14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 14;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_14));
            }
        });

        frameView15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 15;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_15));
            }
        });

        frameView16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 16;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_16));
            }
        });

        frameView17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 17;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_17));
            }
        });

        frameView18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 18;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_18));
            }
        });

        frameView19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 19;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_19));
            }
        });

        frameView20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameIndex = 20;

                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_20));
            }
        });

        SeekBar seek = findViewById(R.id.seekBarContrast);
        txtContrastP = findViewById(R.id.txtContrastP);
        // Set before the listener is attached, so the starting position causes no redraw of the
        // photo.
        seek.setProgress(125);

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                try {
                    // The photo is rebuilt from Helper.bmp on each change, so contrast never
                    // compounds, and it replaces any filter or flip on screen. Progress 125 gives
                    // contrast 1.25 and so a scale of 2.25 in setContrast.
                    piciv.setImageBitmap(setContrast(Helper.bmp, progress / 100.0F));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        SeekBar seekO = findViewById(R.id.seekBarOpacity);

        // Max 255 and progress set to that max before the listener is attached: the bar starts
        // full, matching the fully opaque photo, and no callback fires.
        seekO.setMax(255);
        seekO.setProgress(100);
        seekO.setProgress(seekO.getMax());

        seekO.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                try {
                    // Changes only the view's alpha, not Helper.bmp: progress 128 gives 128 / 255,
                    // about 0.502.
                    alpha = (( float ) progress / seekBar.getMax());
                    piciv.setAlpha(alpha);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        SeekBar seekC = findViewById(R.id.seekBarColor);

        // Both calls run before the listener is attached, so the frame starts with no hue shift.
        seekC.setProgress(50);
        seekC.setMax(255);

        seekC.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                try {

                    // The frame is decoded fresh from its resource on each change, so the shift is
                    // always measured from the original colors. progress / 100 is an angle in
                    // radians: progress 157 gives 1.57, about a quarter turn.
                    Bitmap frameBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), Frames[frameIndex - 1]);
                    upperframe.setImageBitmap(setHue(frameBitmap,( float ) progress / 100));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        undoBitmaps.clear();
        redoBitmaps.clear();

        AdRequest adRequest = new AdRequest.Builder().build();


        // If a save happens before this load finishes, showInterstitial finds no ad and goes
        // straight to the preview.
        InterstitialAd.load(this, getString(R.string.ad_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.

                        mInterstitialAd = interstitialAd;
                        // The callback opens the preview and clears the reference, so a loaded ad
                        // is shown at most once. An ad that fails to show opens the preview too.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd = null;
                                PassIntent();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(String message) {
                                mInterstitialAd = null;
                                PassIntent();
                            }
                        });

                    }
                });

    }

    /**
     * Set only by a successful load, and cleared when the ad is dismissed or fails to show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Called from saveImg after a successful write; both branches end in PassIntent, either
     * directly or from the ad callback.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise go straight to the preview.
        if (mInterstitialAd != null) {
            mInterstitialAd .show(this);
        } else {
            PassIntent();
        }
    }

    /**
     * Opens the preview and closes this editor; if startActivity throws, finish is skipped, so the
     * editor stays open and the error is only printed.
     */
    private void PassIntent() {

        try {
            startActivity(new Intent(this, Save_PreViewActivity.class));

            finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (java.lang.RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the 21 filter entries, each a thumbnail and a label, in the order the horizontal
     * strip shows them, starting with Original.
     */
    private void effectClick() {
        ArrayList<Filter> data = new ArrayList<Filter>();
        data.add(new Filter(R.drawable.filter_thumb_1, "Original"));
        data.add(new Filter(R.drawable.filter_thumb_2, "Tropic"));
        data.add(new Filter(R.drawable.filter_thumb_3, "Valencia"));
        data.add(new Filter(R.drawable.filter_thumb_4, "Nashville"));
        data.add(new Filter(R.drawable.filter_thumb_5, "B&W"));
        data.add(new Filter(R.drawable.filter_thumb_6, "Lomo"));
        data.add(new Filter(R.drawable.filter_thumb_7, "Autumn"));
        data.add(new Filter(R.drawable.filter_thumb_8, "Fresh"));
        data.add(new Filter(R.drawable.filter_thumb_9, "Elegance"));
        data.add(new Filter(R.drawable.filter_thumb_10, "Mellow"));

        data.add(new Filter(R.drawable.filter_thumb_11, "Time"));
        data.add(new Filter(R.drawable.filter_thumb_12, "Earlybird"));
        data.add(new Filter(R.drawable.filter_thumb_13, "Dark"));
        data.add(new Filter(R.drawable.filter_thumb_14, "Retro"));
        data.add(new Filter(R.drawable.filter_thumb_15, "Twilight"));
        data.add(new Filter(R.drawable.filter_thumb_16, "Inkwell"));
        data.add(new Filter(R.drawable.filter_thumb_17, "Rise"));
        data.add(new Filter(R.drawable.filter_thumb_18, "Myth"));
        data.add(new Filter(R.drawable.filter_thumb_19, "Soft"));
        data.add(new Filter(R.drawable.filter_thumb_20, "Sweet"));
        data.add(new Filter(R.drawable.filter_thumb_21, "Forest"));


        filteradapter = new FilterAdapter(this, data);
        rvselect.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvselect.setAdapter(filteradapter);
    }

    /**
     * Called by FilterAdapter with the chosen effect: the GPUImage filter that
     * DataBinder.applyFilter returns is run over Helper.bmp, not over the shown image, so filters
     * don't stack and a new one replaces contrast or flip.
     */
    @Override
    public void FilterMethod(int effect) {
        gpuImage.setFilter(DataBinder.applyFilter(this, effect));
        piciv.setImageBitmap(gpuImage.getBitmapWithFilterApplied(Helper.bmp));
    }

    /**
     * Counts tool taps; rotate, flip, contrast, color, opacity and the main_frm case each add one.
     */
    public void bumpClickCount() {
        clickCount++;
    }

    /**
     * Returns a new bitmap of the same size and config with each color channel stretched about mid
     * grey; the last matrix row passes alpha through unchanged.
     */
    public Bitmap setContrast(Bitmap original, float contrast) {
        Bitmap bmp = Bitmap.createBitmap(original.getWidth(), original.getHeight(),original.getConfig());
        Canvas canvas = new Canvas(bmp);

        // Each channel becomes c * scale + translate, and translate is chosen so that 127.5 maps
        // to itself. Contrast 1.25 gives scale 2.25 and translate (-1.125 + 0.5) * 255 = -159.375,
        // so 100 becomes 65.6 and 200 becomes 290.6, clamped to 255. Contrast 0 gives scale 1 and
        // translate 0, the identity.
        float scale = (contrast + 1.f);
        float translate = (-.5f * scale + .5f) * 255.f;
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        scale, 0, 0, 0, translate,
                        0, scale, 0, 0, translate,
                        0, 0, scale, 0, translate,
                        0, 0, 0, 1, 0
                });

        RectF drawingRect = new RectF();
        drawingRect.set(0, 0, original.getWidth(), original.getHeight());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // A null source rectangle draws the whole original into a destination rectangle of the
        // same size, so nothing is scaled.
        canvas.drawBitmap(original, null, drawingRect, paint);

        return bmp;
    }

    /**
     * Captures main_reletive, which holds the photo with its frame and stickers. The capture is
     * written under DCIM/Holi Photo Frame with a millisecond timestamp in the name. Once it is
     * written, it asks the media scanner to index the file and moves on to the ad or the preview.
     */
    private void saveImg() {

        try {

            // The capture is the view's drawing cache, so it holds what main_reletive draws,
            // photo, frame and stickers, at the view's pixel size.
            main_reletive.setDrawingCacheEnabled(true);
            Bitmap t_bitmap = main_reletive.getDrawingCache();

            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Helper.Edit_Folder_name);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The millisecond timestamp makes each save a new file, so the delete below rarely has
            // anything to remove.
            File imageFile = new File(folder, "Holi" + System.currentTimeMillis() + ".png");
            // Stored in the shared Helper.FinalImagePath before writing; the media scan below
            // reads the path back from there.
            Helper.FinalImagePath = imageFile.getPath();

            if (imageFile.exists())
                imageFile.delete();
            try {
                if (!imageFile.exists())
                    imageFile.createNewFile();
                try (FileOutputStream out = new FileOutputStream(imageFile)) {
                    // For PNG, Bitmap.compress ignores the quality value, so the 10 still gives a
                    // lossless image.
                    t_bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
                }
                // The cache is released only after compress has finished with it, because the
                // bitmap from getDrawingCache belongs to the view.
                main_reletive.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was saved: the editor stays open, with no scan and no preview.
                imageFile.delete();
                main_reletive.setDrawingCacheEnabled(false);
                Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only after a complete write.
            Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(Helper.FinalImagePath));
            mediaScanIntent.setData(contentUri);
            // The scan lets gallery apps list the new PNG; the ad or the preview follows.
            sendBroadcast(mediaScanIntent);
            showInterstitial();
        } catch (java.lang.NullPointerException e) {
            e.printStackTrace();
        } catch (java.lang.RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures parentView to a PNG at filePath at full quality and returns the captured bitmap.
     * Write errors are swallowed without a message, and the DCIM folder is created whatever
     * filePath points at.
     */
    public Bitmap saveLayoutToFile(FrameLayout parentView, final String filePath) {
        parentView.setDrawingCacheEnabled(true); //Enable to get drawing cache as bitmap
        parentView.buildDrawingCache();
        previousBitmap = drawnBitmap; // Hold bitmap before recreate bitmap.
        drawnBitmap = parentView.getDrawingCache(); // Recreate bitmap to include current graphic.
        try {
            final File dirPicture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Helper.Edit_Folder_name);
            dirPicture.mkdirs();
            OutputStream outputStream = new FileOutputStream(filePath);
            drawnBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
        } finally {
            parentView.destroyDrawingCache();
        }

        /* Release previous bitmap if allocation is new. */
        if ((previousBitmap != null) && (previousBitmap != drawnBitmap) && !previousBitmap.isRecycled()) {
            previousBitmap.recycle();
            previousBitmap = null;
        }
        System.gc();

        return drawnBitmap;
    }

    /**
     * Returns a copy of bmp with its colors rotated by hue radians around the luminance axis; the
     * alpha row 0 0 0 1 0 keeps transparency, so the frame's see-through area stays clear.
     */
    public Bitmap setHue(Bitmap bmp, float hue) {
        // At hue 0, s = 1 and t = 0, and the first row gives lumR + (1 - lumR) = 1 for red and 0
        // for green and blue: the matrix is the identity, so progress 0 leaves the frame as drawn.
        float s = ( float ) Math.cos(hue);
        float t = ( float ) Math.sin(hue);

        // Luminance weights for red, green and blue that sum to 1, so a grey pixel keeps its value
        // at any angle.
        final float lumR = 0.213f;
        final float lumG = 0.715f;
        final float lumB = 0.072f;

        float[] mat = new float[]
                {
                        lumR + s * (1 - lumR) + t * (-lumR), lumG + s * (-lumG) + t * (-lumG), lumB + s * (-lumB) + t
                        * (1 - lumB), 0f, 0f,
                        lumR + s * (-lumR) + t * (0.143f), lumG + s * (1 - lumG) + t * (0.140f), lumB + s * (-lumB) + t
                        * (-0.283f), 0f, 0f,
                        lumR + s * (-lumR) + t * (-(1 - lumR)), lumG + s * (-lumG) + t * (lumG), lumB + s * (1 - lumB)
                        + t * (lumB), 0f, 0f,
                        0f, 0f, 0f, 1f, 0f,
                        0f, 0f, 0f, 0f, 1f};

        // Drawn into a new bitmap of the same size and config, so the decoded source is left as it
        // was.
        final Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas c = new Canvas(bitmap);

        RectF drawingRect = new RectF();
        drawingRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        Paint paint = new Paint();

        ColorMatrix cm = new ColorMatrix();

        cm.set(mat);

        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        c.drawBitmap(bmp, null, drawingRect, paint);

        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the picked image goes to UCrop, whose result comes back here with
        // UCrop.REQUEST_CROP.
        if ((resultCode == RESULT_OK) && (requestCode == SELECT_FILE)) {
            // Every crop is written to this same file in the app's cache folder, overwriting the
            // one before.
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "destination.jpg"));

            UCrop.of(data.getData(), destinationUri).start(this);

        } else if ((resultCode == RESULT_OK) && (requestCode == UCrop.REQUEST_CROP)) {

            try {
                selectedImageUri =  UCrop.getOutput(data);
                // The crop becomes the shared Helper.bmp, then a fresh EditFrameActivity is
                // started and this one closes, as the static views now belong to the new one. Its
                // onCreate shows Helper.bmp and clears the static undo and redo lists.
                Helper.bmp = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), UCrop.getOutput(data));
                Intent intent = new Intent(EditFrameActivity.this, EditFrameActivity.class);
                intent.setData(selectedImageUri);

                startActivityForResult(intent, 5);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Only a crop error shows a message; a cancelled pick or crop matches no branch and
            // does nothing.
            Toast.makeText(getApplicationContext(), "Crop failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds a bitmap sticker for any caller through the static stickerLayout of the newest editor;
     * it throws a NullPointerException if no editor has run onCreate yet.
     */
    public static void addSticker(Bitmap bitmap) {
        stickerLayout.addSticker(bitmap);
    }


    /**
     * Returns a mirrored copy of source: mode 1 flips top to bottom, mode 2 flips left to right,
     * and any other mode returns null without touching source.
     */
    public static Bitmap flipBitmap(Bitmap source, int flipMode) {
        Matrix matrix = new Matrix();

        switch (flipMode) {
            case 1: // vertical
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2: // horizontal
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }

        // The copy keeps the source's width and height; true asks for filtering when the matrix
        // scales.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Opens the gallery picker for an image.
     */
    private void galleryIntent() {

        try {
            Intent intent = new Intent(Intent.ACTION_PICK);

            intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()),
                    "image/*");
            startActivityForResult(intent, SELECT_FILE);
        } catch ( java.lang.NoClassDefFoundError e) {
            e.printStackTrace();
        } catch ( java.lang.NullPointerException e) {
            e.printStackTrace();
        } catch ( java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        } catch ( java.lang.ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch ( java.lang.NoSuchMethodError e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Most tool cases first hide the panels of the other tools, then show or change their own.
        switch (v.getId()) {

            // Hides the seven panels and opens the gallery picker; the chosen image comes back
            // through onActivityResult.
            case R.id.iv_camera:

                try {
                        rlstickers.setVisibility(View.GONE);
                        effectll.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.GONE);
                        brightnessLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        frameListLayout.setVisibility(View.GONE);

                        try {

                            galleryIntent();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // if hiding the panels failed, continue with the text screen
            case R.id.iv_text:
                // Hides four panels, resets the three text flags and opens AddTextActivity on top
                // of this editor, which stays open.
                try {

                    rlstickers.setVisibility(View.GONE);
                    effectll.setVisibility(View.GONE);
                    seekLayout.setVisibility(View.GONE);
                    frameListLayout.setVisibility(View.GONE);
                    textState = 0;
                    textStateB = 0;
                    textStateC = 0;

                    try {
                        Intent intent = new Intent(getApplicationContext(), AddTextActivity.class);
                        startActivity(intent);
                    } catch ( java.lang.NoClassDefFoundError e) {
                        e.printStackTrace();
                    } catch ( java.lang.NullPointerException e) {
                        e.printStackTrace();
                    } catch ( java.lang.OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch ( java.lang.ClassCastException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch ( java.lang.NoSuchMethodError e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Counts the tap, then runs the frame list toggle below.
            case R.id.main_frm:


                try {
                    bumpClickCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // falls through: also toggles the frame list
            case R.id.iv_gallery:
                // With frameListToggleState 0 this opens the frame list after hiding the other
                // panels and clearing the filter strip flags; with 1 it slides the list out and
                // hides it, so two taps on iv_gallery open and then close it.
                if (frameListToggleState == 0) {

                    frameListLayout.setVisibility(View.GONE);
                    seekLayout.setVisibility(View.GONE);
                    brightnessLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    rlstickers.setVisibility(View.GONE);

                    frameListLayout.setVisibility(View.VISIBLE);

                    frameListLayout.startAnimation(slideinleft);

                    effectState = 0;
                    effectToggleState = 0;
                    effectStateC = 0;
                    frameListToggleState = 1;
                } else if (frameListToggleState == 1) {

                    frameListLayout.startAnimation(slideinright);
                    frameListLayout.setVisibility(View.GONE);
                    frameListToggleState = 0;
                }

                break;
            // Rotation turns only the view by another 90 degrees each tap, so it reads 90, 180,
            // 270, 360 and keeps growing; Helper.bmp and any filter result are untouched.
            case R.id.iv_rotate:
                try {
                        effectll.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.GONE);
                        brightnessLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        frameListLayout.setVisibility(View.GONE);
                        bumpClickCount();
                        piciv.setRotation(piciv.getRotation() + 90);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.iv_flip:

                effectll.setVisibility(View.GONE);
                seekLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                frameListLayout.setVisibility(View.GONE);

                // The flip always starts from Helper.bmp, so a shown filter or contrast is
                // replaced; if Helper.bmp is null the redraw is skipped but flipState still
                // toggles.
                if (flipState == 1) {

                    try {
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1, 1);
                        Bitmap bm = Bitmap.createBitmap(Helper.bmp, 0, 0, Helper.bmp.getWidth(), Helper.bmp
                                .getHeight(), matrix, true);
                        piciv.setImageBitmap(bm);
                    } catch (java.lang.NullPointerException e) {
                    }

                    flipState = 0;

                } else if (flipState == 0) {

                    try {
                        piciv.setImageBitmap(Helper.bmp);
                    } catch (java.lang.NullPointerException e) {
                    }

                    flipState = 1;

                }

                bumpClickCount();

                break;
            // Shows the contrast bar: seekLayout and brightnessLayout both become visible.
            case R.id.iv_contrast:
                try {
                        effectll.setVisibility(View.GONE);
                        frameListLayout.setVisibility(View.GONE);
                        brightnessLayout.setVisibility(View.VISIBLE);
                        colorLayout.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.VISIBLE);
                        bumpClickCount();

                } catch (Exception e) {
                    e.printStackTrace();
                }



                break;
            // Shows the hue bar, which recolors the frame, not the photo.
            case R.id.iv_colorfilter:
                try {
                        effectll.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.GONE);
                        brightnessLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.VISIBLE);
                        opacityLayout.setVisibility(View.GONE);
                        frameListLayout.setVisibility(View.GONE);

                        bumpClickCount();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Shows the opacity bar for the photo view.
            case R.id.iv_opacity:
                try {
                        effectll.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.GONE);
                        brightnessLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.VISIBLE);
                        frameListLayout.setVisibility(View.GONE);

                        bumpClickCount();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            // Shows the sticker gallery after hiding the other panels.
            case R.id.iv_sticker:
                try {
                        effectll.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.GONE);
                        brightnessLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        frameListLayout.setVisibility(View.GONE);
                        rlstickers.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Only hides panels; saving runs in the separate iv_done listener set in onCreate.
            case R.id.iv_done:
                try {
                        effectll.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.GONE);
                        brightnessLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.GONE);
                        frameListLayout.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Toggles the filter strip with effectToggleState: 0 shows it and slides it in, 1
            // slides it out and hides it.
            case R.id.effect1:
                try {

                        frameListLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.GONE);
                        rlstickers.setVisibility(View.GONE);
                        brightnessLayout.setVisibility(View.GONE);
                        if (effectToggleState == 0) {
                            effectll.setVisibility(View.VISIBLE);
                            effectll.startAnimation(slideinleft);
                            effectState = 0;
                            effectToggleState = 1;
                            effectStateC = 0;
                        } else if (effectToggleState == 1) {
                            effectll.startAnimation(slideinright);
                            effectll.setVisibility(View.GONE);
                            effectToggleState = 0;
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

        }
    }

    /**
     * Feeds the sticker gallery one ImageView per entry of imageIDssticker.
     */
    public class ImageAdaptersticker extends BaseAdapter {
        private Context context;
        private int itemBackground;

        public ImageAdaptersticker(Context c) {
            context = c;

            // reads the gallery item background from the MyGallery style
            TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
            // The resource at index 0 of the MyGallery styleable, or 0 if the style gives none.
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        // returns the number of images
        public int getCount() {
            // 41, one item per sticker drawable.
            return imageIDssticker.length;
        }

        // returns the position as the item
        public Object getItem(int position) {
            // The item is the position itself, boxed.
            return position;
        }

        // returns the ID of an item
        public long getItemId(int position) {
            return position;
        }

        // returns an ImageView view
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is built on every call; convertView is not reused.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageIDssticker[position]);
            // A fixed box of 210 by 120 pixels with 30 pixels of padding on each side; FIT_XY
            // stretches each sticker to fill it, ignoring its aspect ratio.
            imageView.setLayoutParams(new Gallery.LayoutParams(210, 120));
            imageView.setPadding(30, 0, 30, 0);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
    }
}
