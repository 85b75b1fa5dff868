/*
 * Builds one page of the text panel in code, chosen by the pager position in the arguments.
 * Position 0 is a tap target that opens the keyboard, 1 is a font list, 2 holds the colour and
 * background rows, and any higher position shows the opacity and shadow bars. Each control writes
 * the public statics and, where it can, shows the choice at once on the host's addTxtEditText.
 * setDefaultValues resets the statics and that edit text together, so each new sticker starts with
 * white text in the Helper.FontStyle font, with no background and no shadow.
 */
package com.prinovik.holiphotoframe.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.prinovik.holiphotoframe.Helper;
import com.prinovik.holiphotoframe.R;

/**
 * One page of the text panel, chosen by its pager position: 0 keyboard, 1 fonts, 2 text colour and
 * background, 3 opacity and shadow. The choices live in statics that the blend screen reads when it
 * makes a text sticker; fonts and colours are also shown on the panel's edit text.
 */
public class Fragment_Text extends Fragment {

    /**
     * The text-colour row and the colour part of the background row both use these colours.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, Color.GRAY};
    /**
     * These drawable ids are offered as backgrounds, and setBackground stores the chosen one in
     * bgColor.
     */
    private static final int[] PICTURES = {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
            R.drawable.back_1, R.drawable.back_2, R.drawable.back_3, R.drawable.back_4};

    /**
     * Stays null until a font is tapped or setDefaultValues runs.
     */
    public static Typeface fontTypeface;
    /** Text colour, applied to a new sticker when currentColor is 0. */
    public static int txtColor = Color.WHITE, currentColor;
    /** With bgStatus set: currentBg 0 means bgColor is a colour, else bgColor is a drawable id to tile. */
    public static boolean bgStatus;
    public static int currentBg, bgColor = Color.WHITE;
    /** Opacities in percent. */
    public static int opacityTxtProgress = 100, opacityBGProgress = 100;
    /**
     * The Shadow bar sets all three together, as radius p with both offsets p/2.
     */
    public static float shadowRadius, shadowX, shadowY;
    public static int shadowColor = Color.BLACK;

    private EditText editText;
    private LinearLayout options;

    private interface OnValue {
        void set(int value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_text, container, false);
        options = root.findViewById(R.id.textOptions);
        // The edit text belongs to the host activity, so every page acts on the same view; it is
        // null if the host layout has no such view.
        editText = getActivity().findViewById(R.id.addTxtEditText);
        // Positions 3 and above all fall through to the adjust page.
        switch (FragmentPagerItem.getPosition(getArguments())) {
            case 0:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                TextView type = label("Tap here to type");
                type.setGravity(Gravity.CENTER);
                type.setMinHeight(dp(120));
                type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSoftKeyboard(imm, editText);
                    }
                });
                options.addView(type);
                break;
            case 1:
                buildFonts();
                break;
            case 2:
                buildColours();
                break;
            default:
                buildAdjust();
                break;
        }
        return root;
    }

    private void buildFonts() {
        String[] names = {"Avenir", "Sans", "Sans Bold", "Serif", "Serif Italic", "Monospace"};
        // The first face is the Helper.FontStyle asset, the same one setDefaultValues uses, so the
        // first label shows the default font.
        Typeface[] faces = {Typeface.createFromAsset(getActivity().getAssets(), Helper.FontStyle), Typeface.DEFAULT,
                Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.create(Typeface.SERIF, Typeface.ITALIC),
                Typeface.MONOSPACE};
        for (int i = 0; i < faces.length; i++) {
            // Copied into a per-iteration local so that each click listener captures its own face.
            Typeface face = faces[i];
            TextView item = label(names[i]);
            item.setTypeface(face);
            item.setTextSize(20);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontTypeface = face;
                    editText.setTypeface(face);
                }
            });
            options.addView(item);
        }
    }

    private void buildColours() {
        options.addView(label("Text colour"));
        LinearLayout row = row();
        for (int color : COLORS) {
            swatch(row, color, 0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both statics are written, so a later sticker takes this colour even if
                    // currentColor held another value before.
                    txtColor = color;
                    currentColor = 0;
                    editText.setTextColor(color);
                }
            });
        }
        options.addView(label("Background"));
        row = row();
        // The first background swatch, a close icon on transparent, only turns the background off
        // and leaves currentBg and bgColor as they were.
        swatch(row, Color.TRANSPARENT, R.drawable.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgStatus = false;
            }
        });
        for (int color : COLORS) {
            swatch(row, color, 0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kind 0 marks bgColor as a colour, while the picture loop below uses kind 1
                    // for a drawable id.
                    setBackground(0, color);
                }
            });
        }
        for (int picture : PICTURES) {
            swatch(row, Color.TRANSPARENT, picture).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBackground(1, picture);
                }
            });
        }
    }

    /**
     * All three statics are written together so the background kind always matches the value
     * stored with it.
     */
    private static void setBackground(int kind, int value) {
        bgStatus = true;
        currentBg = kind;
        bgColor = value;
    }

    private void buildAdjust() {
        seekBar("Text opacity", 100, opacityTxtProgress, new OnValue() {
            @Override
            public void set(int p) {
                opacityTxtProgress = p;
                // Converts percent to 0..255 alpha, so 50 gives round(127.5) = 128 and 100 gives
                // 255; only the paint changes, so invalidate is needed to redraw.
                editText.getPaint().setAlpha(Math.round(p / 100f * 255));
                editText.invalidate();
            }
        });
        seekBar("Background opacity", 100, opacityBGProgress, new OnValue() {
            @Override
            public void set(int p) {
                // Only stored, because the edit text shows no background to preview.
                opacityBGProgress = p;
            }
        });
        // The bar starts at the current radius rounded to a whole number, within 0 to 20.
        seekBar("Shadow", 20, Math.round(shadowRadius), new OnValue() {
            @Override
            public void set(int p) {
                shadowRadius = p;
                // The offsets follow the radius, so progress 10 gives radius 10 with offsets 5 and
                // 5, and progress 0 removes the shadow.
                shadowX = shadowY = p / 2f;
                shadowColor = Color.BLACK;
                editText.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
            }
        });
    }

    private void seekBar(String name, int max, int progress, OnValue onValue) {
        options.addView(label(name));
        SeekBar bar = new SeekBar(getActivity());
        bar.setMax(max);
        // Progress is set before the listener is attached, so the starting value does not trigger
        // onValue.
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // User drags and programmatic changes both arrive here, because fromUser is
                // ignored.
                onValue.set(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        options.addView(bar);
    }

    private TextView label(String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(dp(12), dp(8), dp(12), dp(8));
        return view;
    }

    /** Adds a horizontally scrolling row to the page and returns its inner layout. */
    private LinearLayout row() {
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        LinearLayout row = new LinearLayout(getActivity());
        scroll.addView(row);
        options.addView(scroll);
        return row;
    }

    /**
     * A picture of 0 means a plain colour swatch; otherwise the image is centre-cropped over the
     * colour.
     */
    private ImageView swatch(LinearLayout row, int color, int picture) {
        ImageView view = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(40), dp(40));
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        view.setBackgroundColor(color);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (picture != 0) {
            view.setImageResource(picture);
        }
        row.addView(view, params);
        return view;
    }

    private int dp(int value) {
        // Example: 40 dp at density 2.75 gives round(110.0) = 110 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Resets every text choice, and the edit text, for a new sticker. */
    public static void setDefaultValues(EditText editText, Activity activity) {
        fontTypeface = Typeface.createFromAsset(activity.getAssets(), Helper.FontStyle);
        txtColor = Color.WHITE;
        currentColor = 0;
        bgStatus = false;
        currentBg = 0;
        bgColor = Color.WHITE;
        opacityTxtProgress = 100;
        opacityBGProgress = 100;
        shadowRadius = shadowX = shadowY = 0;
        shadowColor = Color.BLACK;
        editText.setText("");
        editText.setTypeface(fontTypeface);
        editText.setTextColor(txtColor);
        // Paint alpha is restored to full, matching opacityTxtProgress of 100.
        editText.getPaint().setAlpha(255);
        // A radius of 0 removes the shadow layer.
        editText.setShadowLayer(0, 0, 0, shadowColor);
    }

    public static void showSoftKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        // Focus is requested first because showSoftInput acts only on the view that holds input
        // focus.
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissSoftKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        // The edit text only supplies the window token, and the keyboard is hidden for that whole
        // window.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
