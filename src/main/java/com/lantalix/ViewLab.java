/*
 * Turns combo input strings into Android views and lays them out in rows that wrap.
 * drawComboSequence walks an array of keys and toggles a special-move mode at each "~" marker. For
 * every other key it asks getView for a view, passing a position code, and starts a new row when
 * the remaining width runs out. getView reports the width of the view it just built through the
 * shared static sCurrentWidth, which drawComboSequence reads right after each call, so the two
 * must stay in step. The attack icon set is chosen by buttonLayout, which setButtonPreference
 * writes to an app-private JSON file and loadButtonPreference reads back.
 */
package com.lantalix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The ViewLab class handles drawing input drawables for the combo input drawing.
 */
public final class ViewLab {

    /**
     * Shared static sizes seen by every call in the process; until their setters run they stay 0.
     * buttonLayout holds the chosen icon set, where 0 means nothing has been chosen or loaded yet.
     */
    private static int sIconWidth, sPlusPadding, sTextWidth, buttonLayout, sMbWidth;
    /**
     * Width of the view most recently built by getView, read by drawComboSequence to decide
     * wrapping.
     */
    public static int sCurrentWidth;

    /**
     * Each array lists the icons for attacks 1 to 4 in order, so index i-1 holds the icon for
     * attack i in every set.
     */
    private final static int [] PS3_BUTTON_IDS = new int []{R.drawable.ps_square, R.drawable.ps_triangle, R.drawable.ps_x, R.drawable.ps_circle};
    private final static int[] XBOX_BUTTON_IDS = new int[] {R.drawable.xb_x, R.drawable.xb_y, R.drawable.xb_a, R.drawable.xb_b};
    private final static int[] WIIU_BUTTON_IDS = new int[] {R.drawable.wiiu_y, R.drawable.wiiu_x, R.drawable.wiiu_b, R.drawable.wiiu_a};
    private final static int[] NUMBER_BUTTON_IDS = new int[] {R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four};
    private final static int[] LETTER_BUTTON_IDS = new int[] {R.drawable.l, R.drawable.m, R.drawable.h, R.drawable.p};


    /** HELPER GETTERS */
    public static int getIconWidth ()
    {
        return sIconWidth;
    }

    /** HELPER SETTERS */
    public static void setIconWidth (int w)
    {
        // Used as both width and height of each image icon, and as the height of each row in
        // drawComboSequence.
        sIconWidth = w;
    }

    public static void setPlusPadding(int padding)
    {
        // Applied on all four sides of a "+" icon only when it is drawn as a normal input (special
        // 0).
        sPlusPadding = padding;
    }

    public static void setTextWidth (int width)
    {
        // Width given to the "~" text view.
        sTextWidth = width;
    }

    public static void setMbWidth (int width)
    {
        sMbWidth = width;
    }

    /**
     * Sets and returns a View for the corresponding input string.
     * @param c Activity context
     * @param input Input string that corresponds to a special move input
     * @param special Position of the input within a special move (0 for a normal input)
     * @return View for the special move corresponding to the data input.
     */
    public static View getView (Context c, String input, int special)
    {
        // A layout of 0 means no preference was set or loaded; it becomes 4, the number icons,
        // which is also what getAttackInputDrawableId uses for 0.
        if (buttonLayout == 0)
        {
            buttonLayout = 4;
        }

        View view;
        // Square size: every image input is sIconWidth by sIconWidth.
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(sIconWidth, sIconWidth);
        ImageView image = new ImageView(c);
        image.setLayoutParams(LLParams);
        int drawable = 0; // Drawable resource id for the input (0 until one is chosen)
        // Default reported width; each text branch below overwrites it before returning early.
        sCurrentWidth = sIconWidth;

        // Only the exact strings "1" to "4" reach the attack lookup, which parses them into an
        // index.
        if (input.equals("1") || input.equals("2") || input.equals("3") || input.equals("4"))
        {
            drawable = getAttackInputDrawableId(input);
        }
        else if (input.equals(("super")))
        {
            // Text inputs return at once, so they never reach the switch below and never get a
            // special-move frame, whatever special is.
            TextView superMeter = new TextView(c);
            view = superMeter;
            int width = Dimensions.useDpUnits(20, c);
            superMeter.setText("S");
            superMeter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            superMeter.setTypeface(Typeface.DEFAULT_BOLD);
            superMeter.setWidth(width);
            // The negative top padding raises the "S" within its box.
            superMeter.setPadding(0, Dimensions.useDpUnits(-6, c), 0, 0);
            superMeter.setGravity(Gravity.CENTER);
            superMeter.setTextColor(Color.RED);
            sCurrentWidth = width;
            return view;
        }
        else if (input.equals(("meter burn")))
        {
            TextView meterBurn = new TextView(c);
            view = meterBurn;
            int width = Dimensions.useDpUnits(35, c);
            meterBurn.setText("MB");
            meterBurn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            meterBurn.setTypeface(Typeface.DEFAULT_BOLD);
            meterBurn.setWidth(width);
            meterBurn.setGravity(Gravity.CENTER);
            meterBurn.setTextColor(Color.parseColor("#5f9cff"));
            sCurrentWidth = width;
            return view;
        }
        else if (input.equals("+"))
        {
            sCurrentWidth = sIconWidth;
            drawable = R.drawable.plus;
            // Inside a special move the plus is not padded here; getLayerDrawable insets it by 20
            // dp instead.
            if (special == 0) {
                image.setPadding(sPlusPadding, sPlusPadding, sPlusPadding, sPlusPadding);
            }
        }
        // DIRECTIONS
        else if (input.equals("forward") || input.equals("back") || input.equals("up") || input.equals("down"))
        {
            if (input.equals("forward"))
            {
                drawable = R.drawable.right_arrow;
            }
            else if (input.equals("back"))
            {
                drawable = R.drawable.left_arrow;
            }
            else if (input.equals("up"))
            {
                drawable = R.drawable.up_arrow;
            }
            else if (input.equals("down"))
            {
                drawable = R.drawable.down_arrow;
            }
        }
        else if (input.equals("df"))
        {
            drawable = R.drawable.down_forward_arrow;
        }
        else if (input.equals("db"))
        {
            drawable = R.drawable.down_back_arrow;
        }
        else if (input.equals("ub"))
        {
            drawable = R.drawable.up_back_arrow;
        }
        else if (input.equals("uf"))
        {
            drawable = R.drawable.up_forward_arrow;
        }
        else if (input.equals("jump"))
        {
            // The "JMP" label is 50 dp wide, wider than the other labels, and sCurrentWidth
            // reports that to the row wrapping.
            TextView jump = new TextView(c);
            view = jump;
            int width = Dimensions.useDpUnits(50, c);
            jump.setText("JMP");
            jump.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            jump.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            jump.setWidth(width);
            jump.setGravity(Gravity.CENTER);
            sCurrentWidth = width;
            return view;
        }
        else if (input.equals(","))
        {
            // A comma takes a fixed 15 dp so it adds little width between inputs.
            int width = Dimensions.useDpUnits(15, c);
            TextView comma = new TextView(c);
            view = comma;
            comma.setText(",");
            comma.setIncludeFontPadding(false);
            comma.setGravity(Gravity.CENTER);
            comma.setWidth(width);
            comma.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            sCurrentWidth = width;
            return view;
        }
        else if (input.equals("~"))
        {
            // drawComboSequence never passes "~" here because it consumes those keys as markers.
            TextView burst = new TextView(c);
            view = burst;
            burst.setWidth(sTextWidth);
            burst.setIncludeFontPadding(false);
            burst.setGravity(Gravity.CENTER);
            burst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            burst.setText("~");

            sCurrentWidth = sTextWidth;
            return view;
        }
        // Position codes: 0 plain icon stretched to fill; 1 first, 2 middle, 3 last and 4 the only
        // input of a special move, each framed by a matching background. Any other code leaves the
        // image empty, and an input that matched no branch keeps drawable 0.
        switch (special)
        {
            case 0:
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageResource(drawable);
                break;
            case 1:
                image.setImageDrawable(getLayerDrawable(c, R.drawable.special_input_start, drawable));
                break;
            case 2:
                image.setImageDrawable(getLayerDrawable(c, R.drawable.special_input, drawable));
                break;
            case 3:
                image.setImageDrawable(getLayerDrawable(c, R.drawable.special_input_end, drawable));
                break;
            case 4:
                image.setImageDrawable(getLayerDrawable(c, R.drawable.special_single_input, drawable));
                break;
            default:
                break;
        }

        view = image;
        return view;
    }

    /**
     * Draws the combo sequence on the screen.
     * @param layout LinearLayout to put the combo inputs into
     * @param activity Activity created this action
     * @param keys Input data points
     */
    public static void drawComboSequence (LinearLayout layout, Activity activity, String [] keys)
    {
        // True while between an opening and a closing "~" marker.
        boolean burst = false;
        // Rows are as wide as their content but only one icon tall.
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, sIconWidth);
        // Clears the previous drawing so a redraw replaces it rather than appending.
        layout.removeAllViews();
        // Width left in the current row; reset to the full width for each new row.
        int remainingLayoutSpace = Dimensions.getComboLayoutWidth();

        LinearLayout rowLayout = new LinearLayout(activity);
        rowLayout.setLayoutParams(LLParams);
        layout.setGravity(Gravity.CENTER);
        rowLayout.setGravity(Gravity.CENTER);
        layout.addView(rowLayout);

        // Attempts to draw each input
        for (int i = 0; i < keys.length; i++)
        {
            // Avoids drawing a special move symbol
            if (keys[i].equals("~"))
            {
                // Each "~" flips the mode, so markers must come in pairs to close a special move.
                if (burst)
                {
                    burst = false;
                }
                else
                {
                    burst = true;
                }
            }
            // Otherwise checks to see if it should draw as a normal input or a special move input
            // (if we've encountered a special move data symbol, anything after that is a special move input)
            else
            {
                View view;
                if (burst)
                {
                    // Position is read from the neighbouring keys. For
                    // {"~","down","df","forward","~"}: "down" has "~" only before it and gets 1,
                    // "df" has no marker beside it and gets 2, and "forward" has "~" only after it
                    // and gets 3. For {"~","1","~"}, "1" has markers on both sides and gets 4.
                    if (keys[i-1].equals("~") && keys[i+1].equals("~"))
                    {
                         view = getView (activity, keys[i], 4);
                    }
                    else if (keys[i+1].equals("~") && !keys[i-1].equals("~"))
                    {
                        view = getView(activity, keys[i], 3);
                    }
                    else if (!keys[i+1].equals("~") && keys[i-1].equals("~"))
                    {
                        view = getView(activity, keys[i], 1);
                    }
                    else
                    {
                        view = getView(activity, keys[i], 2);
                    }
                } else
                {
                    view = getView(activity, keys[i], 0);
                }

                // The comparison is strict, so a view exactly as wide as the space left goes to a
                // new row: with 100 left and a view 100 wide, a row is opened. A view wider than
                // the whole layout still lands alone on a fresh row.
                if (remainingLayoutSpace > sCurrentWidth)
                {
                    rowLayout.addView(view);
                }
                else
                {
                    rowLayout = new LinearLayout(activity);
                    rowLayout.setLayoutParams(LLParams);
                    rowLayout.setGravity(Gravity.CENTER);
                    layout.addView(rowLayout);
                    rowLayout.addView(view);
                    // A new row starts with the full width, and the line below then charges it for
                    // the view just added.
                    remainingLayoutSpace = Dimensions.getComboLayoutWidth();
                }

                // sCurrentWidth here is the width set by the getView call above in this same pass.
                remainingLayoutSpace -= sCurrentWidth;
            }
        }
    }

    /**
     * Creates a drawable that contains two superimposed drawables. Used for special move drawing.
     * @param c Context used to load the drawables
     * @param back Drawable id of the background layer
     * @param front Drawable id of the inset foreground layer
     * @return The layer drawable
     */
    private static Drawable getLayerDrawable (Context c, int back, int front)
    {
        // The frame goes at index 0 and the icon at index 1, so the icon is drawn on top.
        Drawable [] drawables = new Drawable[2];
        drawables[0] = c.getResources().getDrawable(back);
        drawables[1] = c.getResources().getDrawable(front);
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        int insetWidth;

        // A plus gets a larger inset, so it appears smaller inside its frame than other icons.
        if (front == R.drawable.plus)
        {
            insetWidth = Dimensions.useDpUnits(20, c);
        }
        else
        {
            insetWidth = Dimensions.useDpUnits(7, c);
        }
        // Only layer 1 is inset, so the frame still fills the whole bounds.
        layerDrawable.setLayerInset(1, insetWidth, insetWidth, insetWidth, insetWidth);
        return layerDrawable;
    }

    public static int getAttackInputDrawableId (String input)
    {
        int result = 0;
        // A non-numeric input makes parseInt throw NumberFormatException; from getView only "1" to
        // "4" arrive, giving indexes 0 to 3.
        int i = Integer.parseInt(input);
        // Layouts map to icon sets: 1 PS3, 2 Xbox, 3 letters, 4 numbers (also 0, no preference
        // yet, as in getView), 5 Wii U. Any other value returns 0. Position i-1 in each array is
        // the icon for attack i.
        switch (buttonLayout)
        {
            case 1:
                result = PS3_BUTTON_IDS[i - 1];
                break;
            case 2:
                result = XBOX_BUTTON_IDS[i - 1];
                break;
            case 3:
                result = LETTER_BUTTON_IDS [i - 1];
                break;
            case 0:
            case 4:
                result = NUMBER_BUTTON_IDS[i - 1];
                break;
            case 5:
                result = WIIU_BUTTON_IDS[i - 1];
            default:
                break;
        }
        return result;
    }

    public static void setButtonPreference (int type, Context c)
    {
        // The new choice is kept in memory before writing, so it takes effect even if saving
        // fails.
        buttonLayout = type;

        String buttonPreferenceJSONString = "";
        Gson gson = new Gson();
        try
        {
            // Gson writes an int as its decimal text, so type 3 is saved as 3.
            buttonPreferenceJSONString = gson.toJson(buttonLayout);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Writer writer = null;
        try {
            // MODE_PRIVATE replaces the file's contents on each save.
            FileOutputStream fout = c.openFileOutput("button_preference.json", Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(fout);
            writer.write(buttonPreferenceJSONString);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null)
            {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reads the file just written back into buttonLayout, so memory matches what is stored.
        loadButtonPreference(c);
    }

    public static void loadButtonPreference (Context c)
    {
        BufferedReader inputReader = null;

        try {
            // On first run there is no file; buttonLayout stays 0, which getView turns into 4.
            InputStream inputStream = c.openFileInput("button_preference.json");
            inputReader = new BufferedReader(new InputStreamReader(inputStream));
            String inputString;
            StringBuilder stringBuilder = new StringBuilder();

            // Lines are joined without separators, which is enough for a single saved number.
            while ((inputString = inputReader.readLine()) != null)
            {
                stringBuilder.append(inputString);
            }

            Gson gson = new Gson();
            // The parsed number replaces the current layout choice.
            buttonLayout = gson.fromJson(stringBuilder.toString(), Integer.class);

        } catch (FileNotFoundException e) {
            // The first time this runs, it won't have a file, which is fine!
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            
        } finally {
            if (inputReader != null)
            {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
