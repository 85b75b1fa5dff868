/*
 * Edits one square photo: the working bitmap in Helper.bmp is shown in piciv beneath a frame
 * overlay chosen from twenty mipmap frames, and toolbar buttons open panels for GPUImage filters,
 * contrast, frame hue, opacity, flip, rotation, stickers and text. Contrast, filter and flip each
 * rebuild piciv's bitmap from Helper.bmp, not from what piciv shows, so they replace one another
 * rather than stacking; opacity and rotation change only view properties. Picking a new photo runs
 * the system picker, then UCrop, then restarts this activity with the cropped result. Saving
 * writes the rlsave layout to a PNG under DCIM, has the media scanner index it, shows an
 * interstitial if one loaded, then opens the preview screen.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import sticker.StickerLayout;

/**
 * Serves as the click listener for the toolbar buttons registered in onCreate and as the
 * FilterAdapter callback, so a tap in the filter strip ends up in FilterMethod.
 */
public class EditFrameActivity_Square extends AppCompatActivity implements OnClickListener, FilterAdapter.FilterCallback {

    /**
     * Static, so both lists are shared by every instance; onCreate empties them each time the
     * editor opens.
     */
    public static ArrayList<Bitmap> pendingBitmaps = new ArrayList<Bitmap>();
    public static ArrayList<Bitmap> editBitmaps = new ArrayList<Bitmap>();
    /**
     * Static views that each onCreate points at the newest instance's layout, so after the crop
     * restart they refer to the new screen and no longer to the finished one.
     */
    public static ImageView piciv, iv_done;
    public static int position;
    RelativeLayout mainLayout, main_reletive;
    private LinearLayout stickerButton, flipButton, contrastButton, colorFilterButton,
            opacityButton, contrastPanel, brightnessPanel,
            colorPanel, opacityPanel, framePanel;
    LinearLayout iv_camera, iv_gallery, effectll;
    LinearLayout iv_rotate;
    private LinearLayout AddText;
    RelativeLayout rlstickers, rlsave;
    Gallery stickergallery;

    /**
     * Drawable ids for the sticker gallery; the adapter's count is this array's length, so a
     * tapped gallery position is always a valid index into it.
     */
    Integer[] imageIDssticker = {R.drawable.s1, R.drawable.s2,
            R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7,
            R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11,
            R.drawable.s12, R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16, R.drawable.s17,
            R.drawable.s18, R.drawable.s19, R.drawable.s20, R.drawable.s21, R.drawable.s22,
            R.drawable.s23, R.drawable.s24, R.drawable.s25, R.drawable.s26, R.drawable.s27,
            R.drawable.s28, R.drawable.s29, R.drawable.s30, R.drawable.s31, R.drawable.s32,
            R.drawable.s33, R.drawable.s34, R.drawable.s35, R.drawable.s36, R.drawable.s37,
            R.drawable.s38, R.drawable.s39, R.drawable.s40, R.drawable.s41};

    /**
     * Last opacity chosen on the slider, from 0.0 to 1.0; it is applied straight to piciv's view
     * alpha and does not alter the bitmap.
     */
    float alpha;
    private int screenWidth;
    TextView txtContrastP;
    Animation slideinleft, slideinright;
    int index;
    GPUImage gpuImage;
    private Context context;
    /**
     * Static so that addSticker can add stickers. It holds the layout of the most recently created
     * instance.
     */
    static StickerLayout stickerLayout;
    static int selectionIndex;
    final int PIC_CROP = 3;
    final int PICK_IMAGE_REQUEST = 2;
    /**
     * 1 while piciv shows Helper.bmp unmirrored, 0 while it shows the horizontal mirror; the
     * iv_flip case swaps between the two.
     */
    int flipState = 1;
    RecyclerView rvselect;
    ImageView frameViewPlaceholder, frameView1, frameView2, frameView3,
            frameView4, frameView5, frameView6, frameView7,
            frameView8, frameView9, frameView10, frameView11,
            frameView12, frameView13, frameView14, frameView15,
            frameView16, frameView17, frameView18, frameView19,
            frameView20, frameView21, frameView22, frameView23,
            frameView24, frameView25, frameView26, frameView27,
            frameView28, frameView29, frameView30, frameView31,
            frameView32;
    /**
     * Frame overlays indexed by frm - 1: frm runs from 1 to 20 and there are 20 entries, so frm =
     * 20 reads the last one.
     */
    Integer Frames[] = {R.mipmap.holi_s1, R.mipmap.holi_s2,
            R.mipmap.holi_s3, R.mipmap.holi_s4, R.mipmap.holi_s5, R.mipmap.holi_s6, R.mipmap.holi_s7,
            R.mipmap.holi_s8, R.mipmap.holi_s9, R.mipmap.holi_s10, R.mipmap.holi_s11,
            R.mipmap.holi_s12, R.mipmap.holi_s13, R.mipmap.holi_s14,
            R.mipmap.holi_s15, R.mipmap.holi_s16, R.mipmap.holi_s17, R.mipmap.holi_s18,
            R.mipmap.holi_s19, R.mipmap.holi_s20};

    /**
     * 1-based number of the frame on screen; it starts at 1 to match holi_s1, which onCreate sets
     * on upperframe, and the hue slider uses it to decode the same frame again.
     */
    private int frm = 1;
    /**
     * Request code for the image picker started by galleryIntent; onActivityResult matches on it
     * to pass the chosen image on to UCrop.
     */
    private int SELECT_FILE = 1;
    private Context hostContext;
    private Bitmap tempBitmapA = null;
    private Bitmap tempBitmapB = null;
    private Uri picUri;
    /**
     * effectPanelState and framePanelState are 0 while their panel is hidden and 1 while it is
     * shown; onClick reads them to decide whether a repeated tap opens or closes that panel.
     */
    int effectResetA = 0, effectResetB = 0,
            effectResetC = 0, effectStateA = 0,
            effectPanelState = 0, effectStateC = 0,
            framePanelState = 0;
    private Display display;
    private ImageView upperframe;
    private FilterAdapter filteradapter;
    private SquareRelativeLayout squareFrame;
    /**
     * Null until the load callback delivers an ad and null again after it is dismissed or fails to
     * show; showInterstitial tests for null to choose between showing the ad and opening the
     * preview at once.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Empty list handed to the first FilterAdapter; effectClick soon swaps that adapter for one
     * built on its own filled list.
     */
    ArrayList<Filter> filterArrayList = new ArrayList<Filter>();

    /**
     * Builds the editor in a fixed order: layout, sticker layout and gallery, photo and filter
     * strip, toolbar listeners, hidden panels, frame buttons, sliders, then the ad load. The
     * sliders get their starting progress before their listeners are attached, so those first
     * values do not trigger an effect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_frame_square);
        hostContext = this;
        context = this;
        // Width in pixels of the default display, read with the older Display getter.
        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();

        squareFrame = findViewById(R.id.mainframelayout);

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Assigning the static stickerLayout here is what lets addSticker reach this screen; the
        // three calls pass the icons that StickerLayout uses for its resize, remove and rotate
        // handles.
        stickerLayout = findViewById(R.id.sticker_layout);
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate1);
        rlstickers = findViewById(R.id.rlstickers);
        stickergallery = findViewById(R.id.stickergallery);
        stickergallery.setAdapter(new ImageAdaptersticker(this));
        stickergallery
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The gallery position indexes imageIDssticker directly; any exception
                        // from StickerLayout is printed and the tap simply adds nothing.
                        try {
                            stickerLayout
                                    .addSticker(imageIDssticker[position]);

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodError e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        AddText = findViewById(R.id.iv_text);
        upperframe = findViewById(R.id.iv_frm);

        // One GPUImage instance for the whole screen; FilterMethod sets a new filter on it for
        // each tap, which takes the place of the previous one.
        gpuImage = new GPUImage(this);

        piciv = findViewById(R.id.piciv);
        // Touch gestures on piciv are handed to MultiTouchListener, so the photo can be moved
        // under the fixed frame overlay.
        piciv.setOnTouchListener(new MultiTouchListener());
        rvselect = findViewById(R.id.rvselect);
        effectll = findViewById(R.id.effectll);
        // This adapter is replaced right after by effectClick, which also gives rvselect its
        // horizontal layout manager.
        rvselect.setAdapter(new FilterAdapter(this, filterArrayList));

        effectClick();

        // slideinleft plays when a panel opens and slideinright when it closes; both are loaded
        // once here and reused by onClick.
        slideinleft = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slideinleft);
        slideinright = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slideinright);
        mainLayout = findViewById(R.id.mainLin);
        main_reletive = findViewById(R.id.main_reletive);
        stickerButton = findViewById(R.id.iv_sticker);
        iv_camera = findViewById(R.id.iv_camera);
        iv_gallery = findViewById(R.id.iv_gallery);
        flipButton = findViewById(R.id.iv_flip);
        iv_rotate = findViewById(R.id.iv_rotate);
        contrastButton = findViewById(R.id.iv_contrast);
        colorFilterButton = findViewById(R.id.iv_colorfilter);
        opacityButton = findViewById(R.id.iv_opacity);
        contrastPanel = findViewById(R.id.llSeek);
        rlsave = findViewById(R.id.rlsave);
        brightnessPanel = findViewById(R.id.llSeekBright);
        colorPanel = findViewById(R.id.llSeekColor);
        opacityPanel = findViewById(R.id.llSeekOpacity);
        framePanel = findViewById(R.id.llFrameList);
        iv_done = findViewById(R.id.saveimage);

        stickerButton.setOnClickListener(this);
        AddText.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        iv_rotate.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        colorFilterButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);

        // Every tool panel starts hidden, which matches effectPanelState and framePanelState
        // starting at 0.
        contrastPanel.setVisibility(ViewGroup.GONE);
        brightnessPanel.setVisibility(ViewGroup.GONE);
        opacityPanel.setVisibility(ViewGroup.GONE);
        colorPanel.setVisibility(ViewGroup.GONE);
        framePanel.setVisibility(ViewGroup.GONE);

        index = 0;
        // The edit counter restarts at zero for each new editor, including the one started after a
        // crop.
        updateCount = 0;

        try {
            // Helper.bmp has to be set before this activity starts; contrast, filters and flip all
            // read it again later, so it stays the unedited source for the whole session.
            piciv.setImageBitmap(Helper.bmp);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Save button: getPreview on the sticker layout runs first, then saveImg captures rlsave;
        // an exception or OutOfMemoryError from either is printed and the editor stays open.
        iv_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    stickerLayout.getPreview();
                    saveImg();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        frameView1 = findViewById(R.id.frame1);
        // The default overlay is holi_s1, matching frm = 1, so the hue slider works even before
        // any frame is tapped.
        upperframe.setImageDrawable(getResources().getDrawable(
                R.mipmap.holi_s1));
        frameView1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each frame button sets frm and the overlay drawable together; the two must stay
                // in step, because the hue slider decodes Frames[frm - 1] rather than reading the
                // current drawable.
                frm = 1;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s1));
            }
        });

        frameView2 = findViewById(R.id.frame2);
        frameView2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 2;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s2));
            }
        });

        frameView3 = findViewById(R.id.frame3);
        frameView3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 3;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s3));
            }
        });

        frameView4 = findViewById(R.id.frame4);
        frameView4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 4;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s4));
            }
        });

        frameView5 = findViewById(R.id.frame5);
        frameView5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 5;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s5));
            }
        });

        frameView6 = findViewById(R.id.frame6);
        frameView6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 6;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s6));
            }
        });

        frameView7 = findViewById(R.id.frame7);
        frameView7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 7;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s7));
            }
        });

        frameView8 = findViewById(R.id.frame8);
        frameView8.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 8;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s8));
            }
        });

        frameView9 = findViewById(R.id.frame9);
        frameView9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 9;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s9));
            }
        });

        // Frame views 10 to 20 are all looked up first and then wired one by one, with frm set to
        // the matching 10 to 20.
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

        frameView10.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 10;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s10));
            }
        });

        frameView11.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 11;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s11));
            }
        });

        frameView12.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 12;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s12));
            }
        });

        frameView13.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 13;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s13));
            }
        });

        frameView14.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 14;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s14));
            }
        });

        frameView15.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 15;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s15));
            }
        });

        frameView16.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 16;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s16));
            }
        });

        frameView17.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 17;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s17));
            }
        });

        frameView18.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 18;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s18));
            }
        });

        frameView19.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 19;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s19));
            }
        });

        frameView20.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                frm = 20;
                upperframe.setImageDrawable(getResources().getDrawable(R.mipmap.holi_s20));
            }
        });

        // Slider progress is divided by 100 to give the contrast value passed to setContrast, so
        // the starting 125 stands for 1.25 and progress 0 gives an unchanged image.
        SeekBar seekBarContrast = findViewById(R.id.seekBarContrast);
        txtContrastP = findViewById(R.id.txtContrastP);
        // The starting progress is set before the listener is attached, so opening the screen does
        // not apply contrast.
        seekBarContrast.setProgress(125);
        seekBarContrast.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Each change starts from Helper.bmp, so contrast is not compounded while
                    // dragging, and it replaces any filter or flip shown in piciv at that moment.
                    piciv.setImageBitmap(setContrast(Helper.bmp,
                            progress / (float) 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Initializing Opacity Alpha
        SeekBar seekBaropacity = findViewById(R.id.seekBarOpacity);
        // The maximum of 255 is set first so the following setProgress calls land inside it; the
        // slider ends up at 255, which matches piciv's starting alpha of 1.0.
        seekBaropacity.setMax(255);
        seekBaropacity.setProgress(100);
        seekBaropacity.setProgress(seekBaropacity.getMax());
        seekBaropacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Progress over the maximum gives alpha from 0 to 1; for example 128 / 255 is
                    // about 0.50, drawing the photo half transparent.
                    alpha = progress / (float) seekBar.getMax();
                    piciv.setAlpha(alpha);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The hue slider starts at 50 and then gets a maximum of 255; its listener is attached
        // afterwards, so these settings do not recolor the frame.
        SeekBar seekBarColorFilter = findViewById(R.id.seekBarColor);
        seekBarColorFilter.setProgress(50);
        seekBarColorFilter.setMax(255);

        seekBarColorFilter
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            // The frame is decoded again from resources on every change, so the
                            // hue is always applied to the original frame and never to an already
                            // tinted copy.
                            Bitmap image = BitmapFactory.decodeResource(
                                    getApplicationContext().getResources(),
                                    Frames[frm - 1]);
                            // progress / 100 is used as an angle in radians: 0 leaves the frame
                            // unchanged and the maximum 255 turns it by 2.55 radians.
                            upperframe.setImageBitmap(setHue(image,
                                    progress / (float) 100));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        // Clears the shared lists so that nothing from an earlier editor session remains in them.
        pendingBitmaps.clear();
        editBitmaps.clear();


        AdRequest adRequest = new AdRequest.Builder().build();
        // Only success is handled: if loading fails, mInterstitialAd stays null and
        // showInterstitial goes straight to PassIntent after a save.
        InterstitialAd.load(this, getString(R.string.ad_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                // Dismissing the ad, or its failing to show, is what carries the user on to the
                // preview screen. Without this callback the user would stay here after the ad.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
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
     * Last step of a successful save: either shows the loaded ad, whose callback then calls
     * PassIntent, or calls PassIntent directly when no ad is ready.
     */
    private void showInterstitial() {
        // mInterstitialAd stays null until the load callback runs, and it is set back to null
        // after dismissal, so one loaded ad is shown at most once.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(EditFrameActivity_Square.this);
        } else {
            PassIntent();
        }

    }

    /**
     * Opens the preview screen and finishes this editor; it is reached after the ad closes, after
     * the ad fails to show, or when no ad loaded. Any exception is printed and the editor stays.
     */
    private void PassIntent() {
        try {
            startActivity(new Intent(this, Save_PreView_Square_Activity.class));

            finish();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures rlsave as drawn on screen into a new PNG in the DCIM folder named by
     * Helper.Edit_Folder_name, then continues to the ad and the preview only if the write
     * succeeds.
     */
    private void saveImg() {

        try {
            // Enabling the drawing cache makes getDrawingCache render rlsave's current content
            // into a bitmap; turning it off again after the write means the next save renders
            // anew.
            rlsave.setDrawingCacheEnabled(true);
            Bitmap bitmap = rlsave.getDrawingCache();
            File file = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    Helper.Edit_Folder_name);

            // mkdirs also returns when the folder already exists, so repeat saves reuse the same
            // directory.
            file.mkdirs();
            // The name is Holi followed by the current time in milliseconds; two saves in the same
            // millisecond would get the same name, and the exists check below would delete the
            // earlier file first.
            file = new File(file, "Holi" + System.currentTimeMillis() + ".png");
            String path = file.getPath();
            // The path is stored in Helper.FinalImagePath before the bytes are written.
            Helper.FinalImagePath = file.getPath();

            if (file.exists()) {
                file.delete();
            }

            // A failed write leaves no file and keeps the editor open, with no scan and no
            // preview.
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // try-with-resources closes the stream even when compress throws; PNG is lossless,
                // so the quality value of 100 has no effect.
                try (FileOutputStream ostream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                }
                rlsave.setDrawingCacheEnabled(false);

            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                rlsave.setDrawingCacheEnabled(false);
                Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();
            // Scanning the new file makes it appear in media apps without waiting for a full
            // rescan.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            sendBroadcast(intent);

            // Reached only after the PNG is written, so the preview opens only for an image that
            // was actually saved.
            showInterstitial();


        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the 21 entries of the filter strip, thumbnail and label each, with Original first;
     * FilterMethod passes the position it receives straight to DataBinder.applyFilter, so
     * reordering entries here changes which filter a thumbnail applies.
     */
    private void effectClick() {
        ArrayList<Filter> filter = new ArrayList<>();
        filter.add(new Filter(R.drawable.filter_thumb_1, "Original"));
        filter.add(new Filter(R.drawable.filter_thumb_2, "Tropic"));
        filter.add(new Filter(R.drawable.filter_thumb_3, "Valencia"));
        filter.add(new Filter(R.drawable.filter_thumb_4, "Nashville"));
        filter.add(new Filter(R.drawable.filter_thumb_5, "B&W"));
        filter.add(new Filter(R.drawable.filter_thumb_6, "Lomo"));
        filter.add(new Filter(R.drawable.filter_thumb_7, "Autumn"));
        filter.add(new Filter(R.drawable.filter_thumb_8, "Fresh"));
        filter.add(new Filter(R.drawable.filter_thumb_9, "Elegance"));
        filter.add(new Filter(R.drawable.filter_thumb_10, "Mellow"));
        filter.add(new Filter(R.drawable.filter_thumb_11, "Time"));
        filter.add(new Filter(R.drawable.filter_thumb_12, "Earlybird"));
        filter.add(new Filter(R.drawable.filter_thumb_13, "Dark"));
        filter.add(new Filter(R.drawable.filter_thumb_14, "Retro"));
        filter.add(new Filter(R.drawable.filter_thumb_15, "Twilight"));
        filter.add(new Filter(R.drawable.filter_thumb_16, "Inkwell"));
        filter.add(new Filter(R.drawable.filter_thumb_17, "Rise"));
        filter.add(new Filter(R.drawable.filter_thumb_18, "Myth"));
        filter.add(new Filter(R.drawable.filter_thumb_19, "Soft"));
        filter.add(new Filter(R.drawable.filter_thumb_20, "Sweet"));
        filter.add(new Filter(R.drawable.filter_thumb_21, "Forest"));
        filteradapter = new FilterAdapter(this, filter);
        rvselect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rvselect.setAdapter(filteradapter);
    }

    /**
     * Applies the chosen filter to Helper.bmp, not to piciv's current bitmap, so a new filter
     * replaces the previous one and also any contrast or flip then on screen.
     */
    @Override
    public void FilterMethod(int position) {
        gpuImage.setFilter(DataBinder.applyFilter(EditFrameActivity_Square.this, position));
        piciv.setImageBitmap(gpuImage.getBitmapWithFilterApplied(Helper.bmp));

    }


    /**
     * Gallery adapter for the stickers; items and ids are simply their positions in
     * imageIDssticker.
     */
    public class ImageAdaptersticker extends BaseAdapter {
        private Context context;
        private int itemBackground;

        public ImageAdaptersticker(Context c) {
            this.context = c;

            // Reads the first attribute of the MyGallery styleable, falling back to 0 when the
            // theme does not define it; recycle hands the TypedArray back for reuse.
            TypedArray attributes = obtainStyledAttributes(R.styleable.MyGallery);
            itemBackground = attributes.getResourceId(0, 0);
            attributes.recycle();
        }

        public int getCount() {
            return imageIDssticker.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call builds a new ImageView 210 by 120 pixels with 30 pixels of padding on the left
         * and right, stretching the sticker to fit with FIT_XY.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView img = new ImageView(this.context);
            img.setImageResource(imageIDssticker[position]);
            img.setLayoutParams(new Gallery.LayoutParams(210, 120));
            img.setPadding(30, 0, 30, 0);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            return img;
        }

    }

    /**
     * Returns a new bitmap of the same size and config with every RGB channel scaled around the
     * mid value 127.5. For contrast 1.25: scale = 2.25 and value = (-1.125 + 0.5) * 255 =
     * -159.375, so 127.5 stays at 127.5, while 100 becomes 65.6 and 200 becomes 290.6, which is
     * clamped to 255.
     */
    public Bitmap setContrast(Bitmap bmp, float contrast) {
        float scale = contrast + 1.f;
        float value = (-.5f * scale + .5f) * 255.f;

        // Row-major 4x5 color matrix: the scale sits on the diagonal for red, green and blue, the
        // offset is in the fifth column, and alpha passes through unchanged.
        float[] mat = new float[]{scale, 0, 0, 0, value, 0, scale, 0, 0,
                value, 0, 0, scale, 0, value, 0, 0, 0, 1, 0,};

        ColorMatrix cm = new ColorMatrix(mat);

        // bmp must not be null: its width, height and config are read here, and the caller's catch
        // turns a null into a printed stack trace.
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                bmp.getConfig());

        Canvas canvas = new Canvas(ret);

        RectF rect = new RectF();
        rect.set(0, 0, bmp.getWidth(), bmp.getHeight());

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        // A null source rectangle draws the whole bitmap into rect, which is exactly the output's
        // bounds, so the image is not scaled.
        canvas.drawBitmap(bmp, null, rect, paint);

        return ret;
    }

    /**
     * Rotates hue by the angle hue in radians with a luminance-weighted 5x5 color matrix and
     * returns a new bitmap of the same size and config. At angle 0, cos is 1 and sin is 0, so
     * mat[0] = 0.213 + 0.787 = 1 and mat[1] = 0.715 - 0.715 = 0, which gives the identity matrix.
     */
    public Bitmap setHue(Bitmap bmp, float hue) {

        float mat[] = new float[25];

        float cosVal = (float) Math.cos(hue);
        float sinVal = (float) Math.sin(hue);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        mat[0] = (lumR + (cosVal * (1 - lumR))) + (sinVal * (-lumR));
        mat[1] = (lumG + (cosVal * (-lumG))) + (sinVal * (-lumG));
        mat[2] = (lumB + (cosVal * (-lumB))) + (sinVal * (1 - lumB));
        mat[3] = 0f;
        mat[4] = 0f;
        mat[5] = (lumR + (cosVal * (-lumR))) + (sinVal * 0.143f);
        mat[6] = (lumG + (cosVal * (1 - lumG))) + (sinVal * 0.140f);
        mat[7] = (lumB + (cosVal * (-lumB))) + (sinVal * (-0.283f));
        mat[8] = 0f;
        mat[9] = 0f;
        mat[10] = (lumR + (cosVal * (-lumR))) + (sinVal * (-(1 - lumR)));
        mat[11] = (lumG + (cosVal * (-lumG))) + (sinVal * lumG);
        mat[12] = (lumB + (cosVal * (1 - lumB))) + (sinVal * lumB);
        mat[13] = 0f;
        mat[14] = 0f;
        mat[15] = 0f;
        mat[16] = 0f;
        mat[17] = 0f;
        // The fourth row keeps alpha as it is, so transparent parts of a frame stay transparent
        // after recoloring.
        mat[18] = 1f;
        mat[19] = 0f;
        mat[20] = 0f;
        mat[21] = 0f;
        mat[22] = 0f;
        mat[23] = 0f;
        mat[24] = 1f;

        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                bmp.getConfig());

        Canvas canvas = new Canvas(ret);

        RectF rect = new RectF();
        rect.set(0, 0, bmp.getWidth(), bmp.getHeight());

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(mat));

        canvas.drawBitmap(bmp, null, rect, paint);

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The image picked in galleryIntent goes to UCrop, which writes into the app's cache
        // directory.
        if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
            // Only a successful result gets here; the URI of the image chosen in galleryIntent is
            // the crop source.
            Uri sourceUri = result.getData();
            // The crop always writes to the same cache file, so each crop overwrites the one
            // before.
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(),
                    "destination.jpg"));
            UCrop.of(sourceUri, destinationUri).start(this);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            try {
                // Replaces the shared working bitmap with the cropped image; if it cannot be read,
                // the IOException is printed, and this editor stays open with Helper.bmp
                // unchanged.
                Helper.bmp = MediaStore.Images.Media.getBitmap(
                        getApplicationContext().getContentResolver(),
                        UCrop.getOutput(result));
                // The new instance reassigns the static piciv, iv_done and stickerLayout fields to
                // its own views, so this one closes.
                startActivityForResult(
                        new Intent(this, EditFrameActivity_Square.class), 5);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(getApplicationContext(), "Crop failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns a mirrored copy of source: type 1 flips top to bottom, type 2 flips left to right,
     * and any other value returns null without reading source. The last argument enables filtering
     * while the copy is made.
     */
    public static Bitmap flipBitmap(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1, -1);
                break;

            case 2:
                matrix.preScale(-1, 1);
                break;

            default:
                return null;
        }

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Opens an ACTION_PICK chooser for images, with the DCIM path as data, under request code
     * SELECT_FILE; if no activity can handle it, the exception is printed and nothing else
     * happens.
     */
    private void galleryIntent() {

        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            String picturesDirectoryPath = Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getPath();
            Uri data = Uri.parse(picturesDirectoryPath);
            galleryIntent.setDataAndType(data, "image/*");
            startActivityForResult(galleryIntent, SELECT_FILE);

        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches toolbar taps. Most cases hide the other tool panels before showing their own, so
     * no more than one tool appears at a time; the effect and frame panels instead toggle on
     * repeated taps through effectPanelState and framePanelState.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.effect1:
                try {
                    framePanel.setVisibility(ViewGroup.GONE);
                    colorPanel.setVisibility(ViewGroup.GONE);
                    rlstickers.setVisibility(ViewGroup.GONE);
                    brightnessPanel.setVisibility(ViewGroup.GONE);

                    // The first tap shows the effect strip and the next one hides it; opening it
                    // also resets effectStateA and effectStateC.
                    if (effectPanelState == 0) {
                        effectll.setVisibility(ViewGroup.VISIBLE);
                        effectll.startAnimation(slideinleft);
                        effectStateA = 0;
                        effectPanelState = 1;
                        effectStateC = 0;
                    } else if (effectPanelState == 1) {
                        effectll.startAnimation(slideinright);
                        effectll.setVisibility(View.GONE);
                        effectPanelState = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // This button opens the image picker, not the camera; after a pick, onActivityResult
            // goes on to cropping.
            case R.id.iv_camera:
                try {
                    rlstickers.setVisibility(ViewGroup.GONE);
                    effectll.setVisibility(View.GONE);

                    contrastPanel.setVisibility(View.GONE);
                    brightnessPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);

                    framePanel.setVisibility(View.GONE);
                    try {
                        galleryIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // on failure falls through to the text tool

            case R.id.iv_text:
                // Closes the other panels, clears the three reset flags and opens AddTextActivity;
                // every failure to start it is caught and printed.
                try {
                    rlstickers.setVisibility(ViewGroup.GONE);
                    effectll.setVisibility(ViewGroup.GONE);
                    contrastPanel.setVisibility(ViewGroup.GONE);
                    framePanel.setVisibility(ViewGroup.GONE);
                    effectResetA = 0;
                    effectResetB = 0;
                    effectResetC = 0;
                    try {
                        startActivity(new Intent(getApplicationContext(),
                                AddTextActivity.class));
                    } catch (NoClassDefFoundError e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Counts the tap as an edit before going on to the frame list handling that follows.
            case R.id.main_frm:
                try {

                    incrementUpdateCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // falls through to the frame list toggle

            case R.id.iv_gallery:
                // Opens the frame list and closes the others, or closes it if it is already open;
                // opening also marks the effect panel closed, so its next tap opens it again.
                if (framePanelState == 0) {
                    rlstickers.setVisibility(ViewGroup.GONE);
                    framePanel.setVisibility(View.GONE);
                    contrastPanel.setVisibility(ViewGroup.GONE);
                    brightnessPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(ViewGroup.GONE);

                    framePanel.setVisibility(View.VISIBLE);
                    framePanel.startAnimation(slideinleft);
                    effectStateA = 0;
                    effectPanelState = 0;
                    effectStateC = 0;
                    framePanelState = 1;
                } else if (framePanelState == 1) {
                    framePanel.startAnimation(slideinright);
                    framePanel.setVisibility(View.GONE);
                    framePanelState = 0;
                }

                break;

            case R.id.iv_flip:

                effectll.setVisibility(ViewGroup.GONE);
                contrastPanel.setVisibility(ViewGroup.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);

                framePanel.setVisibility(ViewGroup.GONE);

                // A mirrored copy is made from Helper.bmp each time, so flipping discards any
                // filter or contrast on screen, and flipping back shows the unedited photo.
                if (flipState == 1) {
                    try {
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1, 1);

                        Bitmap flipVersion = Bitmap.createBitmap(Helper.bmp, 0, 0,
                                Helper.bmp.getWidth(), Helper.bmp.getHeight(),
                                matrix, true);
                        piciv.setImageBitmap(flipVersion);
                    } catch (NullPointerException e) {
                    }
                    // flipState changes even when Helper.bmp is null and nothing was drawn, so the
                    // next tap takes the other branch.
                    flipState = 0;

                } else if (flipState == 0) {

                    try {
                        piciv.setImageBitmap(Helper.bmp);
                    } catch (NullPointerException e) {
                    }
                    flipState = 1;

                }
                incrementUpdateCount();

                break;

            // Shows the sticker gallery without a toggle; it stays open until another tool hides
            // it.
            case R.id.iv_sticker:
                try {
                    effectll.setVisibility(ViewGroup.GONE);
                    contrastPanel.setVisibility(ViewGroup.GONE);
                    brightnessPanel.setVisibility(ViewGroup.GONE);
                    colorPanel.setVisibility(ViewGroup.GONE);
                    opacityPanel.setVisibility(ViewGroup.GONE);
                    framePanel.setVisibility(ViewGroup.GONE);
                    rlstickers.setVisibility(ViewGroup.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_rotate:

                try {
                    rlstickers.setVisibility(ViewGroup.GONE);
                    effectll.setVisibility(ViewGroup.GONE);
                    contrastPanel.setVisibility(ViewGroup.GONE);
                    brightnessPanel.setVisibility(ViewGroup.GONE);
                    colorPanel.setVisibility(ViewGroup.GONE);
                    opacityPanel.setVisibility(ViewGroup.GONE);
                    framePanel.setVisibility(ViewGroup.GONE);
                    incrementUpdateCount();
                    // Adds 90 degrees to the view's rotation each time, so four taps reach 360;
                    // only the view turns, and Helper.bmp is not changed.
                    piciv.setRotation(piciv.getRotation() + 90);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_contrast:

                try {
                    effectll.setVisibility(ViewGroup.GONE);
                    framePanel.setVisibility(ViewGroup.GONE);
                    // The contrast button opens the brightness panel together with the contrast
                    // panel.
                    brightnessPanel.setVisibility(ViewGroup.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    contrastPanel.setVisibility(View.VISIBLE);
                    incrementUpdateCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_colorfilter:

                try {
                    effectll.setVisibility(ViewGroup.GONE);
                    contrastPanel.setVisibility(View.GONE);
                    brightnessPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.VISIBLE);
                    opacityPanel.setVisibility(View.GONE);
                    framePanel.setVisibility(ViewGroup.GONE);
                    incrementUpdateCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_opacity:

                try {
                    effectll.setVisibility(ViewGroup.GONE);
                    contrastPanel.setVisibility(View.GONE);
                    brightnessPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.VISIBLE);
                    framePanel.setVisibility(ViewGroup.GONE);
                    incrementUpdateCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Hides every tool panel without saving; saving is handled by the separate listener on
            // iv_done set in onCreate.
            case R.id.iv_done:

                try {
                    effectll.setVisibility(ViewGroup.GONE);
                    contrastPanel.setVisibility(View.GONE);
                    brightnessPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                    contrastPanel.setVisibility(ViewGroup.GONE);
                    framePanel.setVisibility(ViewGroup.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Fills the action bar from menu_main, which holds the share, more apps and rate items handled
     * below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * Handles the home arrow and the three menu items, then always returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shares plain text made of Helper.share_string followed by Helper.package_name;
        // ActivityNotFoundException is not caught on this path.
        if (item.getItemId() == R.id.share_app) {
            String sharingBody = Helper.share_string + Helper.package_name;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sharingBody);
            startActivity(sendIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            Uri u2 = Uri.parse(Helper.account_string);
            Intent i2 = new Intent(Intent.ACTION_VIEW, u2);
            try {
                startActivity(i2);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.rate_us) {
            // Opens Helper.package_name as a URI; when no app can handle it, a toast is shown.
            Uri u2 = Uri.parse(Helper.package_name);
            Intent i2 = new Intent(Intent.ACTION_VIEW, u2);
            try {
                startActivity(i2);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds a sticker to the layout of the most recently created editor; it requires that onCreate
     * has already run, since stickerLayout is null before then.
     */
    public static void addSticker(Bitmap bmp) {
        stickerLayout.addSticker(bmp);
    }

    /**
     * Number of edit actions counted since onCreate reset it to zero.
     */
    private int updateCount;

    /**
     * Called by the flip, rotate, contrast, color, opacity and main frame taps.
     */
    public void incrementUpdateCount() {
        updateCount++;
    }


}
