/*
 * Runs a photo blend editor in which each picked photo becomes a touch-handled layer over a chosen
 * background frame. Each layer pairs an invisible full image with a half-transparent sideBlur
 * copy, and two seekbars retune that copy. A photo pick passes through the gallery, a UCrop crop,
 * an interstitial ad and Cut_Activity before addImage stacks the result into relSave; the result
 * branch that runs depends on the static Helper.frame flag set when a picker opens. Overlays,
 * picture stickers on StickerLayout and editable TextStickers on StickerView sit on top. Done
 * captures captureLayout to a PNG and then moves on through the same ad-then-PassIntent path,
 * keyed by Helper.blendpos.
 */
package com.prinovik.holiphotoframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.prinovik.holiphotoframe.fragment.Fragment_Sticker;
import com.prinovik.holiphotoframe.fragment.Fragment_Text;
import com.prinovik.holiphotoframe.model.StickerData;
import com.prinovik.holiphotoframe.stickerview.DrawableSticker;
import com.prinovik.holiphotoframe.stickerview.Sticker;
import com.prinovik.holiphotoframe.stickerview.StickerView;
import com.prinovik.holiphotoframe.stickerview.TextSticker;
import com.prinovik.holiphotoframe.util.CompressImage;
import com.prinovik.holiphotoframe.util.Const;
import com.prinovik.holiphotoframe.util.CustomViewPager;
import com.prinovik.holiphotoframe.util.MultiTouchListener1;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sticker.StickerLayout;

/**
 * The activity is its own SeekBar listener, and bindControls registers it on borderSeekbar and
 * opacitySeekbar, so onProgressChanged tells the two apart by view id.
 */
public class BlendActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private TextView watermark;
    TextView txt1, txt2, txt3, txt4, txt5, txt6, textView;
    /**
     * Static fields, reassigned by bindControls on every onCreate; addImage changes alphaSeekbar's
     * range for each new layer.
     */
    public static SeekBar borderSeekbar, opacitySeekbar, alphaSeekbar;
    ImageView frameImage, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    /**
     * Index 0 is the gallery entry: BackgroundAdapter opens the picker for it instead of loading a
     * frame. Indexes 1 to 19 are frames loaded into frameImage, and index 1 is the one shown at
     * start.
     */
    int[] backgroundBig = {R.drawable.gallerymainbg,
            R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a6, R.drawable.a7,
            R.drawable.a8, R.drawable.a9, R.drawable.a10, R.drawable.a11, R.drawable.a12, R.drawable.a13, R.drawable.a14,
            R.drawable.a15, R.drawable.a16, R.drawable.a17, R.drawable.a18, R.drawable.a19};
    /**
     * Points at the sideBlur ImageView of the newest layer built by addImage; both seekbar cases
     * in onProgressChanged write to it, so older layers stop reacting once a new one is added.
     */
    public static ImageView selectedImageView;
    /**
     * Holds the picture-sticker surface; onCreate sets its handle icons and the menu's Done case
     * calls getPreview on it before capturing.
     */
    static StickerLayout stickerLayout;
    /**
     * originalBitmap is taken from StartActivity.mImage in bindControls and is the source the flip
     * button mirrors; the opacity seekbar shows a toast while effectBitmap is null.
     */
    public static Bitmap originalBitmap, effectBitmap;
    LinearLayout flipLayout, photoLayout, backgroundLayout, blendLayout, seekbarDisplay, backgroundDisplay, captureLayout, btnOverlay, overlayll;
    RelativeLayout relSave, rlstickers;
    private InterstitialAd mInterstitialAd;
    /**
     * Set to 1 for background, 2 for overlay, 3 for text, 4 after Done and 0 after Delete.
     */
    int height, width, selectedTab;
    /**
     * Request code for the background-image picker; only the Helper.frame == 2 branch of
     * onActivityResult checks it.
     */
    private static final int RESULT_LOAD_IMAGE = 100;
    BackgroundAdapter backgroundAdapter;
    /**
     * Adapter index of the highlighted background, kept as text and parsed with Integer.parseInt
     * on each bind; an empty string means no border is highlighted. It starts at "1" to match the
     * frame bindControls loads.
     */
    String positionVal = "1";
    /**
     * Set to the UCrop output in onActivityResult and sent to Cut_Activity as intent data by
     * PassIntent.
     */
    Uri uri;
    Toolbar toolbar;
    private ImageView imageViewOverlay;
    ImageView stickerclose;
    LinearLayout textbtn, stickerbtn;
    /**
     * Assigned by saveImg before the file is written, and sent to ShareActivity by PassIntent.
     */
    private String savedImgPath;
    private RelativeLayout stickerFullLayout;
    private TextView stickerCount;
    private LinearLayout mainLayout;
    private StickerView stickerView;
    private LinearLayout stickerCheck;
    private EditText addTxtEditText;
    private InputMethodManager inputMethodManager;
    LinearLayoutManager linearLayoutManager;
    private CustomViewPager viewPagerText;
    private LinearLayout stickerCross, textFullLayout;
    RecyclerView recyclerView;
    private RecyclerView recyclerView_overlay;
    private StickersAdaptersticker mAdaptersticker;
    /**
     * Overwritten on every bind and every click in StickersAdaptersticker, so it holds whichever
     * overlay entry was touched last.
     */
    private Glob overSticker;
    TextSticker sticker;
    ViewPager viewPager;
    /**
     * Stays -1 until initShapeAlphaEffect copies seekOverlay's progress (0 to 255) into it.
     */
    private int alpha = -1;
    /**
     * The last radius handed to CompressImage.sideBlur; the same value is written as text into the
     * layer's content description.
     */
    int seekbarProgress;
    Activity activity = this;

    /**
     * The text sticker being edited: when it is non-null, addTextSticker updates it, and when it
     * is null, addTextSticker creates a new one. A double tap sets it, while deleting a text
     * sticker or opening the text tab before any sticker was applied clears it.
     */
    TextSticker temp_sticker = null;
    Gallery stickergallery;
    private SeekBar seekOverlay;
    /**
     * TRUE means the next flip click adds a mirrored copy; FALSE means it adds the unmirrored
     * originalBitmap.
     */
    public Boolean flipped = Boolean.TRUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);

        // bindToolbar runs first because it installs the support action bar that
        // onCreateOptionsMenu inflates into.
        bindToolbar();
        // bindControls must come before clickEvent and bindTextStickerView, since they set
        // listeners on views, such as stickerView, that it looks up; it also adds the first layer
        // if StartActivity.mImage is set.
        bindControls();
        clickEvent();

        // fillStickerData needs the viewPager binding before it runs.
        bindViewPager();

        // Clearing this static flag makes the text button reset the editor defaults and
        // temp_sticker on its first use in this screen.
        StickerView.isStickerTouch = false;
        // Refills Const.stickerList with 392 unselected entries on a background thread; the
        // stickerCheck handler reads those entries by index.
        new fetchSticker().execute();
        // Builds the text-sticker tabs and the StickerView listener; stickerView is already bound
        // by bindControls at this point.
        bindTextStickerView();
        stickerLayout = findViewById(R.id.sticker_layout);
        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate1);

        stickerclose = findViewById(R.id.stickerclose);
        // Only hides the sticker gallery panel; stickers already placed stay on stickerLayout.
        stickerclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlstickers.setVisibility(View.GONE);
            }
        });

        // Assigned after the close listener above is set; that listener reads the field only when
        // clicked, so it sees the bound view.
        rlstickers = findViewById(R.id.rlstickers);
        stickergallery = findViewById(R.id.stickergallery);

        // The gallery lists imageIDssticker, so item positions 0 to 40 map to R.drawable.s1
        // through s41.
        stickergallery.setAdapter(new ImageAdaptersticker(this));

        stickergallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any failure while adding is only logged, so a tap that fails leaves no feedback
                // on screen.
                try {
                    stickerLayout.addSticker(imageIDssticker[position]);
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

        // The ad is requested once, at creation; until onAdLoaded runs, mInterstitialAd stays null
        // and showInterstitial goes straight to PassIntent.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.ad_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // Both callbacks clear the reference so the ad is shown at most once, then
                        // call PassIntent, so the flow continues whether the ad was seen or failed
                        // to show.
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
     * Callers set Helper.blendpos before calling this, because PassIntent reads it either now or
     * later from the ad's dismiss callback.
     */
    private void showInterstitial() {


        // show returns at once; navigation happens later, in the FullScreenContentCallback set in
        // onCreate.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            PassIntent();


        }
    }

    /**
     * Routes by Helper.blendpos: 1 opens ShareActivity with savedImgPath, 2 opens Cut_Activity for
     * request code 5 with the cropped uri, and any other value, such as the 0 saveImg sets on
     * failure, opens nothing.
     */
    private void PassIntent() {
        try {
            if (Helper.blendpos == 1) {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra(Const.INT_STOREPATH, savedImgPath);
                startActivity(intent);

            } else if (Helper.blendpos == 2) {
                // The result comes back to onActivityResult as request code 5 while Helper.frame
                // is still 1, which adds the cut image as a new layer.
                Intent cropIntent = new Intent(BlendActivity.this, Cut_Activity.class);
                cropIntent.setData(uri);
                startActivityForResult(cropIntent, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each tool button shows its own panel, hides the rest, and highlights itself through
     * changeAdjustLayoutColors, whose six arguments follow the tool order photo, background,
     * blend, overlay, sticker, text.
     */
    private void clickEvent() {
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    backgroundDisplay.setVisibility(View.VISIBLE);
                    seekbarDisplay.setVisibility(View.GONE);
                    overlayll.setVisibility(View.GONE);
                    seekOverlay.setVisibility(View.GONE);
                    // OpenGallery sets Helper.frame to 1, which sends the pick result down the
                    // crop, ad and cut path in onActivityResult.
                    OpenGallery();
                    changeAdjustLayoutColors(Const.selectedColor, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the panel changes here; the frame itself is picked through
                    // BackgroundAdapter's item clicks.
                    selectedTab = 1;
                    backgroundDisplay.setVisibility(View.VISIBLE);
                    seekbarDisplay.setVisibility(View.GONE);
                    overlayll.setVisibility(View.GONE);
                    seekOverlay.setVisibility(View.GONE);
                    changeAdjustLayoutColors(Const.normalColorwhite, Const.selectedColor, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        blendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    backgroundDisplay.setVisibility(View.GONE);
                    seekbarDisplay.setVisibility(View.VISIBLE);
                    overlayll.setVisibility(View.GONE);
                    seekOverlay.setVisibility(View.GONE);
                    changeAdjustLayoutColors(Const.normalColorwhite, Const.normalColorwhite, Const.selectedColor, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each click stacks a further layer through addImage instead of replacing the current one,
        // alternating between the horizontally mirrored (direction 2) and the plain
        // originalBitmap.
        flipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flipped) {
                    flipped = false;
                    addImage(flip(originalBitmap, 2));
                } else {
                    flipped = true;
                    addImage(originalBitmap);
                }
            }
        });

        // The overlay list and its adapter are rebuilt on every click; only stickerId from each
        // Glob is read, by StickersAdaptersticker.
        btnOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeAdjustLayoutColors(Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite,
                        Const.selectedColor, Const.normalColorwhite, Const.normalColorwhite);

                backgroundDisplay.setVisibility(View.GONE);
                seekbarDisplay.setVisibility(View.GONE);
                overlayll.setVisibility(View.VISIBLE);
                seekOverlay.setVisibility(View.VISIBLE);

                List<Glob> mStickers = new ArrayList<>();
                mStickers.add(new Glob(R.drawable.back_1, 30));
                mStickers.add(new Glob(R.drawable.back_2, 16));
                mStickers.add(new Glob(R.drawable.back_3, 15));
                mStickers.add(new Glob(R.drawable.back_4, 15));
                mStickers.add(new Glob(R.drawable.back_5, 15));
                mStickers.add(new Glob(R.drawable.back_6, 36));
                mStickers.add(new Glob(R.drawable.back_7, 56));
                mStickers.add(new Glob(R.drawable.back_8, 124));
                mStickers.add(new Glob(R.drawable.back_9, 55));
                mStickers.add(new Glob(R.drawable.back_10, 30));
                mStickers.add(new Glob(R.drawable.back_11, 16));
                mStickers.add(new Glob(R.drawable.back_12, 15));
                mStickers.add(new Glob(R.drawable.back_13, 15));
                mStickers.add(new Glob(R.drawable.back_14, 19));
                mStickers.add(new Glob(R.drawable.back_15, 30));
                mStickers.add(new Glob(R.drawable.back_16, 16));
                mStickers.add(new Glob(R.drawable.back_17, 15));
                mStickers.add(new Glob(R.drawable.back_18, 15));
                mStickers.add(new Glob(R.drawable.back_19, 19));
                mStickers.add(new Glob(R.drawable.back_20, 30));

                // A fresh horizontal LinearLayoutManager is set on each click as well, alongside
                // the new adapter.
                mAdaptersticker = new StickersAdaptersticker(mStickers);
                recyclerView_overlay.setLayoutManager(new LinearLayoutManager(BlendActivity.this, LinearLayoutManager.HORIZONTAL, false));
                recyclerView_overlay.setAdapter(mAdaptersticker);

                selectedTab = 2;


            }
        });

        // Opens the picture-sticker gallery panel, whose taps add stickers through
        // stickerLayout.addSticker.
        stickerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    backgroundDisplay.setVisibility(View.GONE);
                    seekbarDisplay.setVisibility(View.GONE);
                    overlayll.setVisibility(View.GONE);
                    seekOverlay.setVisibility(View.GONE);
                    rlstickers.setVisibility(View.VISIBLE);
                    changeAdjustLayoutColors(Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.selectedColor, Const.normalColorwhite);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        textbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    backgroundDisplay.setVisibility(View.GONE);
                    seekbarDisplay.setVisibility(View.GONE);
                    overlayll.setVisibility(View.GONE);
                    seekOverlay.setVisibility(View.GONE);
                    changeAdjustLayoutColors(Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.selectedColor);
                    textFullLayout.setVisibility(View.VISIBLE);
                    // Resets the editor and drops temp_sticker only while no text sticker has been
                    // applied in this screen, since addTextSticker sets isStickerTouch to true.
                    if (!StickerView.isStickerTouch) {
                        Fragment_Text.setDefaultValues(addTxtEditText, activity);
                        temp_sticker = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedTab = 3;

            }
        });

        // Adds every selected entry from the sticker list to stickerView, then closes the panel.
        stickerCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes 0 through 391 match the 392 entries fetchSticker adds to
                // Const.stickerList.
                for (int z = 0; z <= 391; z++) {
                    if (Const.stickerList.get(z).isSelected()) {
                        // Each entry's name, "s" followed by its index, is resolved to a drawable
                        // id in this package by getIdentifier.
                        stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(Const.stickerList.get(z).getName(), "drawable", getPackageName()))));
                    }
                }

                // stickerLayout restarts fetchSticker, which rebuilds the list and clears every
                // selection.
                stickerLayout();
            }
        });

        // Closes the sticker panel the same way without adding anything; the list is still
        // rebuilt, so selections are lost.
        stickerCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerLayout();
            }
        });

    }

    /**
     * The matrix scales by -1 on one axis: direction 1 mirrors top to bottom and 2 mirrors left to
     * right. Bitmap.createBitmap shifts the mirrored result back to the origin, so the output
     * keeps the source width and height.
     */
    public static Bitmap flip(Bitmap bitmap, int direction) {
        Matrix matrix = new Matrix();
        if (direction == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (direction == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            // Any other direction returns null, and a null passed on to addImage would fail there.
            return null;
        }
        // The last argument, true, asks for filtering while the matrix is applied.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Hides the keyboard only when the text panel is open on tab 0, the keyboard tab; onResume
     * brings it back under the same condition.
     */
    @Override
    protected void onPause() {
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerText.getCurrentItem() == 0) {
            try {
                Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The same check as onPause, so the keyboard reappears only where it was hidden.
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerText.getCurrentItem() == 0) {
            try {
                Fragment_Text.showSoftKeyboard(inputMethodManager, addTxtEditText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    /**
     * Looks up every view the other methods use and sets the starting panel state; it must run
     * before anything that touches these fields.
     */
    private void bindControls() {
        watermark = findViewById(R.id.watermark);
        // Helper.FontStyle is read as an asset path for the watermark font.
        watermark.setTypeface(Typeface.createFromAsset(getAssets(), Helper.FontStyle));

        borderSeekbar = findViewById(R.id.borderSeekbar);
        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        alphaSeekbar = findViewById(R.id.alphaSeekbar);

        // Only these two bars report to onProgressChanged; alphaSeekbar gets no listener here, and
        // addImage sets its range.
        borderSeekbar.setOnSeekBarChangeListener(this);
        opacitySeekbar.setOnSeekBarChangeListener(this);

        frameImage = findViewById(R.id.frameImage);
        flipLayout = findViewById(R.id.flipLayout);

        relSave = findViewById(R.id.relSave);

        photoLayout = findViewById(R.id.photoLayout);
        backgroundLayout = findViewById(R.id.backgroundLayout);
        blendLayout = findViewById(R.id.blendLayout);
        seekbarDisplay = findViewById(R.id.seekbarDisplay);
        backgroundDisplay = findViewById(R.id.backgroundDisplay);
        captureLayout = findViewById(R.id.captureLayout);

        btnOverlay = findViewById(R.id.btnOverlay);
        imageViewOverlay = findViewById(R.id.imageViewOverlay);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView_overlay = findViewById(R.id.recyclerView_overlay);
        overlayll = findViewById(R.id.overlayll);
        seekOverlay = findViewById(R.id.seekOverlay);
        // The background list scrolls horizontally.
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        textbtn = findViewById(R.id.textbtn);
        stickerbtn = findViewById(R.id.stickerbtn);
        recyclerView.setLayoutManager(linearLayoutManager);

        stickerCross = findViewById(R.id.stickerCross);
        // The screen opens on the background tab: its panel is visible here, and the call below
        // highlights the second button.
        backgroundDisplay.setVisibility(View.VISIBLE);
        seekbarDisplay.setVisibility(View.GONE);

        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);
        imageView4 = findViewById(R.id.imageView4);
        imageView5 = findViewById(R.id.imageView5);
        imageView6 = findViewById(R.id.imageView6);

        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);
        txt5 = findViewById(R.id.txt5);
        txt6 = findViewById(R.id.txt6);

        changeAdjustLayoutColors(Const.normalColorwhite, Const.selectedColor,
                Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite, Const.normalColorwhite);

        // Width and height must be read before the addImage call below, because addImage passes
        // them to CompressImage.resize; left unset they would still be 0.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // When a photo was handed over from StartActivity, it becomes the first layer and the
        // source the flip button mirrors.
        if (StartActivity.mImage != null) {
            originalBitmap = StartActivity.mImage;
            addImage(StartActivity.mImage);
        }

        // The adapter receives the same array as backgroundBig, and its click handler reads
        // backgroundBig directly.
        backgroundAdapter = new BackgroundAdapter(getApplicationContext(), backgroundBig);
        recyclerView.setAdapter(backgroundAdapter);

        // Loads the frame at index 1, which matches the initial positionVal highlight of "1".
        Glide.with(getApplicationContext()).load(backgroundBig[1])
                .into(frameImage);

        // stickers
        stickerFullLayout = findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);
        stickerCount = findViewById(R.id.stickerCount);

        mainLayout = findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.VISIBLE);
        stickerFullLayout = findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.GONE);
        stickerView = findViewById(R.id.sticker_view);
        // stickerView starts unlocked; the Done menu case locks it only for the capture.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerCheck = findViewById(R.id.stickerCheck);

        addTxtEditText = findViewById(R.id.addTxtEditText);
    }

    /**
     * Builds one layer: a RelativeLayout holding an invisible ImageView of the resized image under
     * a visible ImageView of its sideBlur copy. The layer gets a MultiTouchListener1, is appended
     * to relSave so later layers sit on top, and becomes selectedImageView.
     */
    public void addImage(Bitmap image) {

        // The screen size read in bindControls is passed as the resize bounds.
        image = CompressImage.resize(image, width, height);

        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());

        // This local shadows the imageView2 field; it is a new view that does not belong to the
        // button bar.
        ImageView imageView2 = new ImageView(getApplicationContext());
        imageView2.setImageBitmap(image);
        // INVISIBLE rather than GONE, so the full image still takes up layout space in the layer
        // while only the blurred copy shows.
        imageView2.setVisibility(View.INVISIBLE);

        relativeLayout.addView(imageView2);

        ImageView mImageView = new ImageView(getApplicationContext());
        // Removes any listener from alphaSeekbar before its range and progress change below.
        alphaSeekbar.setOnSeekBarChangeListener(null);
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // The starting radius is half of a third of the shorter side, using integer division. A
        // 1080 by 720 image gives max 240 and progress 120; a 600 by 600 square takes the last
        // branch and gives 200 and 100.
        if (imageHeight < imageWidth) {
            try {
                alphaSeekbar.setMax(imageHeight / 3);
                alphaSeekbar.setProgress((imageHeight / 3) / 2);
                seekbarProgress = ((imageHeight / 3) / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imageWidth < imageHeight) {
            try {
                alphaSeekbar.setMax(imageWidth / 3);
                alphaSeekbar.setProgress((imageWidth / 3) / 2);
                seekbarProgress = ((imageWidth / 3) / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                alphaSeekbar.setMax(imageWidth / 3);
                alphaSeekbar.setProgress((imageWidth / 3) / 2);
                seekbarProgress = ((imageWidth / 3) / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must follow the branch above, which sets the seekbarProgress passed here.
        mImageView.setImageBitmap(CompressImage.sideBlur(image, seekbarProgress));
        // The radius is also kept as text on the view itself.
        mImageView.setContentDescription("" + seekbarProgress);
        // 125 out of 255 is about half opacity; setAlpha(int) is used on older API levels and
        // setImageAlpha on newer ones.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            mImageView.setAlpha(125);
        } else {
            mImageView.setImageAlpha(125);
        }
        relativeLayout.addView(mImageView);

        // Each layer gets its own listener, set on the layer container rather than on either
        // image.
        MultiTouchListener1 multiTouchListener1 = new MultiTouchListener1();
        relativeLayout.setOnTouchListener(multiTouchListener1);

        // Layers are never removed here; relSave keeps them in the order they were added.
        relSave.addView(relativeLayout);

        // From now on both seekbars act on this newest layer only.
        selectedImageView = mImageView;
    }

    /**
     * Helper.frame records which picker is open because onActivityResult branches on it first;
     * request code 1 is then matched inside that branch.
     */
    private void OpenGallery() {
        Helper.frame = 1;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Sets Helper.frame to 2 so the result is decoded straight into frameImage.
     */
    private void OpenGalleryBackgroundImage() {
        Helper.frame = 2;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * Dispatches on the static Helper.frame before the request code. In mode 1 the path runs
     * gallery (1), UCrop, ad, Cut_Activity (5), then addImage; in mode 2 the path decodes the
     * picked file into frameImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Helper.frame == 1) {
            if (resultCode == RESULT_OK && requestCode == 1) {
                // The crop output always goes to the same cache file, destination.jpg, which is
                // overwritten on every crop. UCrop starts with its own request code,
                // UCrop.REQUEST_CROP, which is what the next branch matches.
                UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), "destination.jpg"))).start(BlendActivity.this);
            } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                // The UCrop output uri is kept both here and in Helper.uristart, and PassIntent
                // sends it on to Cut_Activity.
                uri = UCrop.getOutput(data);
                Helper.uristart = uri;
                try {
                    // If decoding fails, the IOException is only logged and StartActivity.mImage
                    // keeps its previous bitmap.
                    StartActivity.mImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Helper.uristart);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Value 2 makes PassIntent open Cut_Activity once the ad closes or is skipped.
                Helper.blendpos = 2;

                showInterstitial();


            } else if (resultCode == RESULT_OK && requestCode == 5) {
                // Cut_Activity stored the cut photo in StartActivity.mImage: it becomes a new layer.
                addImage(StartActivity.mImage);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                Toast.makeText(getApplicationContext(), "Crop failed", Toast.LENGTH_SHORT).show();
            }
        } else if (Helper.frame == 2) {
            // Reads the file path from the MediaStore DATA column of the picked item and decodes
            // that file directly as the frame.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String imgDecodableString;
                    try {
                        // The cursor is closed in the finally block even when reading the column
                        // throws.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imgDecodableString = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    // This decode runs at full resolution, and an OutOfMemoryError from it is
                    // caught below.
                    frameImage.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
                } catch (OutOfMemoryError oo) {
                    oo.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                } catch (ActivityNotFoundException aot) {
                    aot.printStackTrace();
                } catch (Resources.NotFoundException ne) {
                    ne.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                } catch (StackOverflowError oe) {
                    oe.printStackTrace();
                } catch (IllegalArgumentException el) {
                    el.printStackTrace();
                }
            }
            // Runs for every OK result in mode 2, including request 100, which matches no case, so
            // only super is called for it.
            if (resultCode == RESULT_OK) {
                try {
                    switch (requestCode) {
                        case 1:

                            // Request 1 in mode 2 sends the picked file's path to CropActivity and
                            // asks for result code 3.
                            Intent cropIntent = new Intent(BlendActivity.this, CropActivity.class);
                            cropIntent.putExtra(Const.imgList, CompressImage.getPath(data.getData(), getApplicationContext()));
                            startActivityForResult(cropIntent, 3);

                            break;
                        // A returned StartActivity.mImage becomes a new layer.
                        case 3:
                            if (resultCode == RESULT_OK) {
                                if (StartActivity.mImage != null) {
                                    addImage(StartActivity.mImage);
                                    break;
                                }
                            }
                        case 5:
                            if (resultCode == RESULT_OK) {
                                if (StartActivity.mImage != null) {
                                    // Clears the background resource so only the returned bitmap
                                    // shows as the frame.
                                    frameImage.setBackgroundResource(0);
                                    frameImage.setImageBitmap(StartActivity.mImage);
                                    // relSave is resized to frameImage's current measured size, so
                                    // the layer area matches the frame on screen.
                                    relSave.setLayoutParams(new LinearLayout.LayoutParams(frameImage.getWidth(), frameImage.getHeight()));
                                    break;
                                }
                            }
                        // Request 6 crops the picked file through CropActivity and comes back as
                        // request 5.
                        case 6:
                            Intent cropIntent1 = new Intent(BlendActivity.this, CropActivity.class);
                            cropIntent1.putExtra(Const.imgList, CompressImage.getPath(data.getData(), getApplicationContext()));
                            startActivityForResult(cropIntent1, 5);
                            break;
                    }

                    // super.onActivityResult runs only on this mode-2 OK path.
                    super.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Each argument is a color resource id resolved with ContextCompat.getColor and applied to one
     * icon and label pair, positions 1 to 6 in button order; callers pass Const.selectedColor for
     * the active button.
     */
    public void changeAdjustLayoutColors(int a, int b, int c, int d, int e, int f) {

        imageView1.setColorFilter(ContextCompat.getColor(getApplicationContext(), a));
        txt1.setTextColor(ContextCompat.getColor(getApplicationContext(), a));

        imageView2.setColorFilter(ContextCompat.getColor(getApplicationContext(), b));
        txt2.setTextColor(ContextCompat.getColor(getApplicationContext(), b));

        imageView3.setColorFilter(ContextCompat.getColor(getApplicationContext(), c));
        txt3.setTextColor(ContextCompat.getColor(getApplicationContext(), c));

        imageView4.setColorFilter(ContextCompat.getColor(getApplicationContext(), d));
        txt4.setTextColor(ContextCompat.getColor(getApplicationContext(), d));

        imageView5.setColorFilter(ContextCompat.getColor(getApplicationContext(), e));
        txt5.setTextColor(ContextCompat.getColor(getApplicationContext(), e));

        imageView6.setColorFilter(ContextCompat.getColor(getApplicationContext(), f));
        txt6.setTextColor(ContextCompat.getColor(getApplicationContext(), f));

    }

    private void bindToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title view is looked up inside the toolbar, not in the activity layout.
        textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Blend");

    }

    /**
     * borderSeekbar sets the selected layer's image alpha in reverse; opacitySeekbar sets the
     * radius handed to CompressImage.sideBlur. Both act on selectedImageView.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.borderSeekbar:
                // Reversed so that moving right lowers alpha: with a max of 255, progress 55 gives
                // alpha 200.
                progress = borderSeekbar.getMax() - progress;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        selectedImageView.setAlpha(progress);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        selectedImageView.setImageAlpha(progress);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // if the alpha could not be applied, fall through to the blur handling

            case R.id.opacitySeekbar:
                // Progress 0 is passed to sideBlur as radius 1, and that value is stored as the
                // current radius.
                if (progress == 0) {
                    try {
                        selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, 1));
                        selectedImageView.setContentDescription("1");
                        seekbarProgress = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (effectBitmap != null) {
                    // The bar is re-enabled here in case the else branch below disabled it.
                    try {
                        opacitySeekbar.setEnabled(true);
                        selectedImageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, progress));
                        selectedImageView.setContentDescription("" + progress);
                        seekbarProgress = progress;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // With no effectBitmap the bar is disabled and a toast asks for a touch on
                        // the image.
                        opacitySeekbar.setEnabled(false);
                        Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Lists the background thumbnails and keeps one bordered item, the one whose index equals
     * positionVal.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

        Context context;
        int[] backgrounds;

        public BackgroundAdapter(Context context, int[] backgrounds) {
            this.backgrounds = backgrounds;
            this.context = context;
        }

        @Override
        public BackgroundAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new BackgroundAdapter.ViewHolder(inflater.inflate(R.layout.adapter_background, parent, false));
        }

        /**
         * Sets a visible border on the item matching positionVal and an invisible one on the rest,
         * then binds the click for that position.
         */
        @Override
        public void onBindViewHolder(BackgroundAdapter.ViewHolder holder, final int position) {
            // Empty positionVal means none selected; it is checked first because Integer.parseInt
            // would throw on an empty string.
            if (positionVal.equals("")) {
                try {
                    holder.border.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
                } catch (Resources.NotFoundException ne) {
                    ne.printStackTrace();
                }
            } else if (position == Integer.parseInt(positionVal)) {
                try {
                    holder.border.setBackground(getResources().getDrawable(R.drawable.stroke_visible));
                } catch (Resources.NotFoundException ne) {
                    ne.printStackTrace();
                }
            } else {
                try {
                    holder.border.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
                } catch (Resources.NotFoundException ne) {
                    ne.printStackTrace();
                }
            }

            // The thumbnail uses the same drawable that is later loaded as the full frame.
            holder.imageView.setImageResource(backgrounds[position]);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 opens the gallery picker in mode 2 instead of loading a frame.
                    if (position == 0) {
                        try {
                            OpenGalleryBackgroundImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Glide loads the chosen frame straight into frameImage.
                            Glide.with(getApplicationContext()).load(backgroundBig[position]).into(frameImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Saved for every tap, including the gallery entry, so position 0 gets the
                    // border even before an image is picked.
                    positionVal = String.valueOf(position);
                    // Rebinds every row so the old border is cleared and the new one is drawn.
                    BackgroundAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return backgrounds.length;
        }

        /**
         * Holds the thumbnail and the container whose background draws the selection border.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            RelativeLayout border;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                border = itemView.findViewById(R.id.border);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles Delete, Erase, Done, Copy and the Up arrow; each case returns true, and unknown ids
     * return false so the framework can handle them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                try {
                    // Removes the layer container stored in Helper.removerl; a null or foreign
                    // view is caught and logged.
                    relSave.removeView(Helper.removerl);
                    selectedTab = 0;
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                } catch (OutOfMemoryError oe) {
                    oe.printStackTrace();
                } catch (RuntimeException re) {
                    re.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return true;

            // Opens the eraser screen without a result code, so nothing in onActivityResult
            // handles its return.
            case R.id.menu_erase:
                try {
                    Intent intent = new Intent(getApplicationContext(), Activity_Edit_Eraser.class);
                    startActivity(intent);
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                } catch (ActivityNotFoundException aot) {
                    aot.printStackTrace();
                } catch (OutOfMemoryError oe) {
                    oe.printStackTrace();
                } catch (RuntimeException re) {
                    re.printStackTrace();
                } catch (Exception excep) {
                    excep.printStackTrace();
                }
                return true;

            case R.id.menu_done:
                // stickerView is locked only while the image is captured and unlocked again a few
                // lines below.
                if (!stickerView.isLocked()) {
                    stickerView.setLocked(true);
                }
                // The picture stickers' handles are hidden too, so the capture holds the stickers alone.
                stickerLayout.getPreview();

                // Set before saveImg because saveImg resets it to 0 when writing fails, and
                // PassIntent reads it afterwards.
                Helper.blendpos = 1;

                try {
                    // The save runs before showInterstitial, so savedImgPath is ready when
                    // PassIntent opens ShareActivity.
                    saveImg();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                } catch (OutOfMemoryError oe) {
                    oe.printStackTrace();
                } catch (RuntimeException re) {
                    re.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // When no ad is loaded, ShareActivity opens at once; otherwise it opens after the
                // ad closes.
                showInterstitial();

                selectedTab = 4;
                // Unlocks right after showing the ad so stickers stay editable when the user
                // returns.
                if (stickerView.isLocked()) {
                    stickerView.setLocked(false);
                }
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return true;

            // Adds a copy of StartActivity.mImage as a new layer; the identity matrix yields a
            // separate bitmap of the same size.
            case R.id.menu_copy:
                try {
                    Matrix matrix = new Matrix();
                    addImage(Bitmap.createBitmap(StartActivity.mImage, 0, 0, StartActivity.mImage.getWidth(), StartActivity.mImage.getHeight(), matrix, true));
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                } catch (RuntimeException re) {
                    re.printStackTrace();
                } catch (OutOfMemoryError oe) {
                    oe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            // The toolbar's Up arrow goes through the same exit confirmation as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return false;
        }
    }

    /**
     * Renders captureLayout through its drawing cache into DCIM/Holi Photo
     * Frame/blend<currentTimeMillis>.png, then broadcasts a media scan so gallery apps see the new
     * file. savedImgPath is assigned before the write. When the write fails, Helper.blendpos is
     * set to 0, so no screen opens after it.
     */
    private void saveImg() {
        try {
            // The drawing cache gives a bitmap of captureLayout as it currently appears on screen.
            captureLayout.setDrawingCacheEnabled(true);

            Bitmap bitmap = captureLayout.getDrawingCache();

            // Both folder names come from outside this class; mkdirs creates any missing parents
            // and is ignored when the folder already exists.
            File screenShotDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Helper.Edit_Folder_name);

            screenShotDir.mkdirs();

            // A millisecond timestamp in the name keeps each save in its own file.
            File imgFile = new File(screenShotDir, "blend" + System.currentTimeMillis() + ".png");
            savedImgPath = imgFile.getPath();

            // Removes a file that happens to have the same name, so the new one is created fresh.
            if (imgFile.exists()) {
                imgFile.delete();
            }
            try {
                if (!imgFile.exists())
                    imgFile.createNewFile();

                try (FileOutputStream fileOutputStream = new FileOutputStream(imgFile)) {
                    // PNG is lossless, so the quality value 10 is ignored by compress.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
                }
                // Turning the cache off frees it, so the next save renders the layout again.
                captureLayout.setDrawingCacheEnabled(false);

            } catch (Exception e) {
                e.printStackTrace();
                imgFile.delete();
                captureLayout.setDrawingCacheEnabled(false);
                Helper.blendpos = 0;
                Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();

            // The media scan broadcast makes the new file visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(savedImgPath)));
            sendBroadcast(intent);

        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Resets the overlay to about half opacity, 127 out of 255, each time an overlay is picked,
     * and binds seekOverlay to change it.
     */
    private void initShapeAlphaEffect() {
        seekOverlay.setMax(255);
        seekOverlay.setKeyProgressIncrement(1);
        // The starting progress is set before the listener below is attached, so the alpha is
        // copied by hand on the next two lines.
        seekOverlay.setProgress(127);
        alpha = seekOverlay.getProgress();
        imageViewOverlay.setAlpha(alpha);

        // A new listener replaces the previous one on every call; it copies the progress, 0 to
        // 255, straight into the overlay alpha.
        seekOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                alpha = seekOverlay.getProgress();
                imageViewOverlay.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * super is never called, so back closes an open sticker or text panel first, and only the
     * dialog's Yes button finishes the screen.
     */
    @Override
    public void onBackPressed() {
        // The confirmation appears only when neither full-screen panel is showing.
        if (stickerFullLayout.getVisibility() == View.GONE && textFullLayout.getVisibility() == View.GONE) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Are you sure you want to exit without save changes?");

            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }
            });

            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The dialog cannot be dismissed by tapping outside it, so one of the two buttons must
            // be chosen.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else if (stickerFullLayout.getVisibility() == View.VISIBLE) {
            stickerLayout();
        } else if (textFullLayout.getVisibility() == View.VISIBLE) {
            textLayout();
        }
    }

    /**
     * fillStickerData sets its adapter on this pager.
     */
    private void bindViewPager() {
        viewPager = findViewById(R.id.viewpager);
    }

    /**
     * Rebuilds Const.stickerList: the list is cleared on the main thread, then entries "s0"
     * through "s391", all unselected, are added in the background.
     */
    public class fetchSticker extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Clearing happens here, before the background work starts, so entries from an earlier
            // run are not kept.
            Const.stickerList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // 392 entries, indexes 0 to 391, the same range the stickerCheck handler scans.
            for (int i = 0; i <= 391; i++) {
                try {
                    Const.stickerList.add(new StickerData("s" + i, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Writes the given text into the sticker counter; stickerLayout resets the same view to "0".
     */
    public void stickerCounting(String counterText) {
        stickerCount.setText(counterText);
    }

    /**
     * Closes the sticker panel, zeroes the counter and Const.stickerValue, and rebuilds the
     * sticker list so every selection is cleared.
     */
    public void stickerLayout() {
        mainLayout.setVisibility(View.VISIBLE);
        stickerFullLayout.setVisibility(View.GONE);
        stickerCount.setText("0");
        Const.stickerValue = 0;
        // Each call starts a new fetchSticker task.
        new fetchSticker().execute();
    }

    /**
     * 41 ids, s1 to s41, indexed 0 to 40 by the sticker gallery; positions sit one below the
     * drawable numbers.
     */
    Integer[] imageIDssticker = {R.drawable.s1,
            R.drawable.s2,
            R.drawable.s3,
            R.drawable.s4,
            R.drawable.s5,
            R.drawable.s6,
            R.drawable.s7,
            R.drawable.s8,
            R.drawable.s9,
            R.drawable.s10,
            R.drawable.s11,
            R.drawable.s12,
            R.drawable.s13,
            R.drawable.s14,
            R.drawable.s15,
            R.drawable.s16,
            R.drawable.s17,
            R.drawable.s18,
            R.drawable.s19,
            R.drawable.s20,
            R.drawable.s21,
            R.drawable.s22,
            R.drawable.s23,
            R.drawable.s24,
            R.drawable.s25,
            R.drawable.s26,
            R.drawable.s27,
            R.drawable.s28,
            R.drawable.s29,
            R.drawable.s30,
            R.drawable.s31,
            R.drawable.s32,
            R.drawable.s33,
            R.drawable.s34,
            R.drawable.s35,
            R.drawable.s36,
            R.drawable.s37,
            R.drawable.s38,
            R.drawable.s39,
            R.drawable.s40, R.drawable.s41

    };

    /**
     * Feeds imageIDssticker to the sticker Gallery and creates one fixed-size thumbnail view per
     * position.
     */
    public class ImageAdaptersticker extends BaseAdapter {
        private Context context;
        private int itemBackground;

        public ImageAdaptersticker(Context c) {
            context = c;
            //---setting the style---
            TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
            // Reads the first attribute of the MyGallery styleable as a resource id, with 0 as the
            // default; the TypedArray is recycled right after.
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        //---returns the number of images---
        public int getCount() {
            return imageIDssticker.length;
        }

        //---returns the ID of an item---
        public Object getItem(int position) {
            return position;
        }

        /**
         * The position serves as the id, as getItem also returns it.
         */
        public long getItemId(int position) {
            return position;
        }

        //---returns an ImageView view---
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // A new ImageView is built on every call.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageIDssticker[position]);
            // Each thumbnail is 230 by 130 pixels, with 30 pixels of side padding, and is
            // stretched to fill with FIT_XY.
            imageView.setLayoutParams(new Gallery.LayoutParams(230, 130));
            imageView.setPadding(30, 0, 30, 0);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
    }

    /**
     * Shows the overlay thumbnails; a tap loads that overlay full size into imageViewOverlay and
     * resets its opacity.
     */
    public class StickersAdaptersticker extends RecyclerView.Adapter<StickersAdaptersticker.MyViewHolder> {

        private List<Glob> StickersListsticker;

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The shared overSticker field is overwritten on every bind, so the click handler
            // below reads its entry again by position.
            overSticker = StickersListsticker.get(position);
            Glide.with(BlendActivity.this)
                    .load(overSticker.stickerId)
                    .into(holder.myimgSticker);


            holder.myimgSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the entry by the bound position because overSticker may have changed
                    // since this row was bound.
                    overSticker = StickersListsticker.get(position);
                    Glide.with(BlendActivity.this).load(overSticker.stickerId).into(imageViewOverlay);
                    // Called after the load is started, so each newly chosen overlay starts again
                    // at opacity 127.
                    initShapeAlphaEffect();
                }
            });
        }

        @Override
        public int getItemCount() {
            return StickersListsticker.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stickerstyle, parent, false);

            return new MyViewHolder(itemView);
        }

        public StickersAdaptersticker(List<Glob> mStickers) {
            StickersListsticker = mStickers;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView myimgSticker;

            public MyViewHolder(View view) {
                super(view);
                myimgSticker = view.findViewById(R.id.myimgSticker);
            }
        }

    }

    /**
     * Hides the keyboard through the window token of whatever view has focus; it does nothing when
     * the input method is inactive or no view is focused.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        // getCurrentFocus can return null, so it is checked before its window token is read.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Opens the sticker panel in place of the main layout and puts a single Fragment_Sticker page
     * into viewPager.
     */
    public void fillStickerData() {
        try {
            stickerFullLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);

            final FragmentPagerItems fraPagerItems = new FragmentPagerItems(activity);
            // The pager has one page; the title string is only the item's label.
            fraPagerItems.add(FragmentPagerItem.of("Fragment_Sticker1", Fragment_Sticker.class));

            final FragmentPagerItemAdapter fragmentPagerAdapter = new FragmentPagerItemAdapter(
                    getSupportFragmentManager(), fraPagerItems);

            viewPager.setAdapter(fragmentPagerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sticker Add method starts here

    public void addTextSticker(View view) {

        // Turns the EditText's current text and style into a TextSticker: it updates temp_sticker
        // when one is being edited, and otherwise creates and adds a new sticker. It then marks
        // isStickerTouch and closes the text panel.
        hideSoftKeyboard(activity);
        View view1 = findViewById(R.id.viewBG);
        String newText = addTxtEditText.getText().toString();
        // These locals shadow the screen-size fields; from here on, width and height mean the
        // EditText's measured size, which sizes the sticker background.
        int width = addTxtEditText.getMeasuredWidth();
        int height = addTxtEditText.getMeasuredHeight();

        // viewBG is sized like the EditText so the tiled background drawn from it below has the
        // same size as the text.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view1.getLayoutParams();
        params.height = height;
        params.width = width;
        view1.setLayoutParams(params);
        view1.requestLayout();

        // Empty text changes no sticker, but the panel-closing block at the end still runs.
        if (!addTxtEditText.getText().toString().equals("")) {
            try {
                // Editing takes typeface and color from the EditText, while a new sticker takes
                // them from the Fragment_Text statics.
                if (temp_sticker != null) {
                    try {
                        temp_sticker.setText(newText);
                        temp_sticker.setTypeface(addTxtEditText.getTypeface());
                        temp_sticker.setTextColor(addTxtEditText.getCurrentTextColor());
                        // A transparent background is used unless Fragment_Text.bgStatus is on.
                        Drawable drawable1 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                        // With a background on, currentBg 0 means a tinted stroke_rect; any other
                        // value means Fragment_Text.bgColor is decoded as a drawable resource and
                        // tiled.
                        if (Fragment_Text.bgStatus) {
                            if (Fragment_Text.currentBg == 0) {
                                try {
                                    Drawable strokeDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                                    // The LightingColorFilter multiplies by bgColor and adds
                                    // bgColor, tinting the stroke toward that color.
                                    strokeDrawable.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));
                                    int w = strokeDrawable.getIntrinsicWidth();
                                    // Drawables with no intrinsic size report -1 or 0, and
                                    // Bitmap.createBitmap rejects sizes below 1, so each side is
                                    // raised to at least 1.
                                    if (w <= 0) w = 1;
                                    int h = strokeDrawable.getIntrinsicHeight();
                                    if (h <= 0) h = 1;
                                    // The stroke is drawn at its own size first and then scaled to
                                    // the text size on the next lines.
                                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    strokeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                    strokeDrawable.draw(canvas);
                                    // A zero EditText size makes this throw
                                    // IllegalArgumentException; the outer catch logs it and the
                                    // rest of this update is skipped.
                                    Bitmap output = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                    drawable1 = new BitmapDrawable(getResources(), output);
                                    // Opacity is a percent mapped onto 0 to 255: 50 gives
                                    // round(127.5) = 128, and 100 gives 255.
                                    drawable1.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100.0f) * 255));
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // Here bgColor is read as a drawable resource id, not a color
                                    // value.
                                    BitmapDrawable bd = new BitmapDrawable(getResources(),
                                            BitmapFactory.decodeResource(getResources(),
                                                    Fragment_Text.bgColor));
                                    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                    // The tiled pattern is set on viewBG, and viewBG is then drawn
                                    // into a bitmap of the text size.
                                    view1.setBackgroundDrawable(bd);
                                    // Uses the EditText size measured above, which viewBG was also
                                    // set to.
                                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    // Re-lays viewBG out at its current bounds before drawing it
                                    // into the canvas.
                                    view1.layout(view1.getLeft(), view1.getTop(), view1.getRight(), view1.getBottom());
                                    view1.draw(canvas);
                                    drawable1 = new BitmapDrawable(getResources(), bitmap);
                                    drawable1.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100.0f) * 255));
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The sticker takes whichever background was built above, or the
                        // transparent one.
                        temp_sticker.setDrawable(drawable1);
                        temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
                        // Editing copies alpha from the EditText paint, which the double-tap
                        // handler filled from the sticker's own alpha.
                        temp_sticker.setAlpha(addTxtEditText.getPaint().getAlpha());
                        temp_sticker.resizeText();
                        stickerView.invalidate();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Builds the background the same way as the edit branch, but without the
                        // inner catches, so any failure here skips creating the sticker.
                        Drawable drawable1 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                        if (Fragment_Text.bgStatus) {

                            if (Fragment_Text.currentBg == 0) {
                                Drawable strokeDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                                strokeDrawable.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));
                                int w = strokeDrawable.getIntrinsicWidth();
                                if (w <= 0) w = 1;
                                int h = strokeDrawable.getIntrinsicHeight();
                                if (h <= 0) h = 1;
                                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                strokeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                strokeDrawable.draw(canvas);
                                Bitmap output = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                drawable1 = new BitmapDrawable(getResources(), output);
                                drawable1.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100.0f) * 255));
                            } else {
                                BitmapDrawable bd = new BitmapDrawable(getResources(),
                                        BitmapFactory.decodeResource(getResources(),
                                                Fragment_Text.bgColor));
                                bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                view1.setBackgroundDrawable(bd);
                                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                view1.layout(view1.getLeft(), view1.getTop(), view1.getRight(), view1.getBottom());
                                view1.draw(canvas);
                                drawable1 = new BitmapDrawable(getResources(), bitmap);
                                drawable1.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100.0f) * 255));

                            }
                        }
                        // The sticker is created with the application context, then added to
                        // stickerView and remembered as temp_sticker, so the next apply edits it
                        // instead of adding another.
                        sticker = new TextSticker(getApplicationContext());
                        sticker.setDrawable(drawable1);
                        sticker.setText(newText);
                        sticker.resizeText();
                        stickerView.addSticker(sticker);
                        temp_sticker = sticker;
                        // A null fontTypeface keeps the sticker's default typeface.
                        if (Fragment_Text.fontTypeface != null) {
                            try {
                                temp_sticker.setTypeface(Fragment_Text.fontTypeface);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
                        // The text color is applied only when Fragment_Text.currentColor is 0.
                        if (Fragment_Text.currentColor == 0) {
                            try {
                                temp_sticker.setTextColor(Fragment_Text.txtColor);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The text opacity percent is mapped onto 0 to 255 the same way as the
                        // background opacity.
                        temp_sticker.setAlpha(Math.round((Fragment_Text.opacityTxtProgress / 100.0f) * 255));
                        stickerView.invalidate();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // From now on the text button no longer resets the editor defaults or clears
                // temp_sticker.
                StickerView.isStickerTouch = true;
                // Puts viewBG back to wrap_content after it was stretched for drawing.
                view1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view1.requestLayout();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Closes the text panel even when nothing was applied.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            try {
                textFullLayout.setVisibility(View.GONE);
                // Tab 0 is the keyboard tab, so the keyboard is dismissed only when that tab is
                // open.
                if (viewPagerText.getCurrentItem() == 0) {
                    Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
                }
                // Leaves the pager on tab 1, the same page double tap and textLayout use.
                viewPagerText.setCurrentItem(1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the text panel without applying anything, hiding the keyboard first when tab 0 is
     * open.
     */
    public void textLayout() {
        if (viewPagerText.getCurrentItem() == 0) {
            Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
        }
        textFullLayout.setVisibility(View.GONE);
        viewPagerText.setCurrentItem(1, true);
    }

    // Set Text Design Layout
    private void bindTextStickerView() {
        // Builds the four-tab text editor and attaches the StickerView listener that feeds
        // double-tapped text stickers back into it.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        addTxtEditText = findViewById(R.id.addTxtEditText);
        textFullLayout = findViewById(R.id.textFullLayout);

        ViewGroup textStickerTab = findViewById(R.id.tabTextSticker);
        LayoutInflater pagerInflater = LayoutInflater.from(this);
        // The pager layout is inflated into tabTextSticker here, so viewPagerText can only be
        // found after this line.
        textStickerTab.addView(pagerInflater.inflate(R.layout.viewpager_text_sticker, textStickerTab, false));
        viewPagerText = findViewById(R.id.viewPagerTextSticker);

        final SmartTabLayout viewPagerTabTxtSticker = findViewById(R.id.viewpagertextsticker);
        // Swiping is turned off, so pages change only through tab taps or setCurrentItem.
        viewPagerText.setPagingEnabled(false);
        final LayoutInflater tabTxtInflater = LayoutInflater.from(viewPagerTabTxtSticker.getContext());

        viewPagerTabTxtSticker.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                View view = tabTxtInflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                ImageView icon = view.findViewById(R.id.imgIcon);

                // Icons by tab: 0 keyboard, 1 font style, 2 font color, 3 adjust.
                switch (position) {
                    case 0:
                        icon.setImageResource(R.drawable.btn_keyboard);
                        break;

                    case 1:
                        icon.setImageResource(R.drawable.btn_font_style);
                        break;

                    case 2:
                        icon.setImageResource(R.drawable.btn_font_color);
                        break;

                    case 3:
                        icon.setImageResource(R.drawable.btn_font_adjust);
                        break;

                    default:
                        // A fifth page added below would hit this throw, so every new page needs
                        // its own case here.
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return view;
            }
        });

        // All four pages are Fragment_Text instances with the same title; the tab icons above are
        // what tell them apart.
        FragmentPagerItems textPages = new FragmentPagerItems(activity);
        textPages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), textPages);
        viewPagerText.setAdapter(adapter);
        viewPagerTabTxtSticker.setViewPager(viewPagerText);
        // Opening on page 1 rather than the keyboard page keeps the keyboard hidden when the panel
        // first appears.
        viewPagerText.setCurrentItem(1, true);

        viewPagerText.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Landing on page 0 shows the keyboard; landing on any other page hides it.
                if (position == 0) {
                    Fragment_Text.showSoftKeyboard(inputMethodManager, addTxtEditText);
                } else {
                    Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
                }
            }
        });

        // Only TextSticker events are handled; drag, zoom and flip callbacks do nothing.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A tapped text sticker is passed back to stickerView.replace and the view is
                // redrawn.
                if (sticker instanceof TextSticker) {
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Deleting a text sticker clears temp_sticker, so the next apply creates a new
                // sticker instead of editing a removed one.
                if (sticker instanceof TextSticker) {
                    temp_sticker = null;
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {}

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {}

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // A double tap makes the sticker the edit target and loads its text, typeface,
                // color and alpha into the EditText, so applying writes those values back to the
                // same sticker.
                if (sticker instanceof TextSticker) {
                    temp_sticker = (TextSticker) sticker;
                    textFullLayout.setVisibility(View.VISIBLE);
                    addTxtEditText.setText(temp_sticker.getText().toString());
                    addTxtEditText.setTypeface(temp_sticker.getTypeface());
                    addTxtEditText.setTextColor(temp_sticker.getTextColor());
                    addTxtEditText.getPaint().setAlpha(temp_sticker.getAlpha());
                    // Opens on page 1, so the keyboard stays hidden until the keyboard tab is
                    // picked.
                    viewPagerText.setCurrentItem(1, true);
                }
            }
        });
    } // Text Sticker View Bind Ends here

}
