package com.solrezo.moneymanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.solrezo.moneymanager.adapter.AdapterIconSelection;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.utilities.GetBitmapFromAssets;
import com.solrezo.moneymanager.utilities.GetImage;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.Tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class AddNew extends AppCompatActivity implements ColorChooserDialog.ColorCallback {

    /**
     * Theme primary colour resolved in onCreate; the colour chooser always opens preselected on
     * this, not on the entry's current colour.
     */
    private int mColorPreselect;
    /**
     * Overwritten in onCreate by the "Color" extra, which is 0 when absent. For add types it stays
     * 0 until save substitutes the default, and for edit types it is the entry's stored colour.
     */
    private int mSelectedColor = 4497190; // #449F26
    public DbHelper dbHelper;

    /**
     * An iconName of "0" means no icon is chosen, and saving refuses it unless an edit keeps the
     * entry's own icon (iconBytes). Setting the default icon replaces it.
     */
    public String type = "", iconName = "0", name = "";
    /**
     * Row id from the "typeId" extra; used only by the three edit calls to DbHelper.
     */
    public int typeId;

    public ImageView iconImage;
    public EditText labelEdit;
    public ImageView colorImage;
    /**
     * Stored icon image of the entry being edited, from the "Icon" extra. An edit saves these
     * bytes unchanged unless a new icon was picked.
     */
    public byte[] iconBytes;
    public LinearLayout mainLayout;
    public CardView cardView;
    public TextView typeText;

    /**
     * Decodes the whole array as an image. BitmapFactory returns null if the bytes are not a
     * decodable image.
     */
    private Bitmap convertToBitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    private void mInit() {
        mainLayout = findViewById(R.id.main_id);
        cardView = findViewById(R.id.cardView);
        typeText = findViewById(R.id.tvType);
        labelEdit = findViewById(R.id.etLabel);
        colorImage = findViewById(R.id.ivColor);
        iconImage = findViewById(R.id.ivIcon);

        // Edit types skip the defaults so the passed icon is kept and iconName stays "0". Add
        // types get the default colour preview and the default asset icon, which makes iconName
        // non-"0" from the start.
        if (!type.equals("EIC") && !type.equals("EEC") && !type.equals("EAC")) {
            mSetDefaultValue();
        }

        labelEdit.setHintTextColor(ContextCompat.getColor(this, R.color.toolbar_color));

        // A type outside the six known values sets no type label, though it still received the
        // defaults above.
        switch (type) {
            case "I": {
                typeText.setText(getResources().getString(R.string.bottom_title_home_income));
                break;
            }

            case "E": {
                typeText.setText(getResources().getString(R.string.bottom_title_home_expense));
                break;
            }
            case "A": {
                typeText.setText(getResources().getString(R.string.account));
                break;
            }

            case "EEC": {

                typeText.setText(getResources().getString(R.string.bottom_title_home_expense));
                labelEdit.setText(name);
                // Masking with 0xFFFFFF drops the alpha byte before formatting. For example,
                // 0xFF123456 becomes "#123456", which parseColor reads as an opaque colour for the
                // MULTIPLY tint on the circle background.
                String selectedColor = String.format("#%06X", (0xFFFFFF & mSelectedColor));
                Drawable drawable = getResources().getDrawable(R.drawable.background_circle);
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.MULTIPLY));
                colorImage.setBackground(drawable);
                // Shows the stored icon bytes; iconName is left at "0", so save keeps using
                // iconBytes until another icon is chosen.
                iconImage.setImageBitmap(convertToBitmap(iconBytes));

                break;
            }
            case "EIC": {
                typeText.setText(getResources().getString(R.string.bottom_title_home_income));
                labelEdit.setText(name);
                String selectedColor = String.format("#%06X", (0xFFFFFF & mSelectedColor));
                Drawable drawable = getResources().getDrawable(R.drawable.background_circle);
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.MULTIPLY));
                colorImage.setBackground(drawable);
                iconImage.setImageBitmap(convertToBitmap(iconBytes));
                break;
            }
            case "EAC": {
                typeText.setText(getResources().getString(R.string.account));
                labelEdit.setText(name);
                String selectedColor = String.format("#%06X", (0xFFFFFF & mSelectedColor));
                Drawable drawable = getResources().getDrawable(R.drawable.background_circle);
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.MULTIPLY));
                colorImage.setBackground(drawable);
                iconImage.setImageBitmap(convertToBitmap(iconBytes));
                break;
            }
        }

    }

    private void mSetDefaultValue() {
        // Same default colour that save substitutes when mSelectedColor is still 0, so the preview
        // and the stored colour agree.
        String selectedColor = String.format("#%06X", 4497190);
        Drawable drawable = getResources().getDrawable(R.drawable.background_circle);
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.MULTIPLY));
        colorImage.setBackground(drawable);
        mSetIcon("h_insert_emoticon_white_48dp.png");
    }

    /**
     * Records the asset file name as the chosen icon and shows it. Edits later reload the bytes
     * from assets by this name when saving, rather than reusing the bytes loaded here.
     */
    private void mSetIcon(String name) {
        iconName = name;
        GetBitmapFromAssets loadImage = new GetBitmapFromAssets();
        byte[] iconData = loadImage.getBitmapFromAssetsExpense(name, this);
        iconImage.setImageBitmap(new GetImage().convertToBitmap(iconData));
    }

    private void mSetTheme() {
        // When the stored "IS_DEFAULT_THEME" flag is true, a light palette is used; otherwise the
        // same five views get dark colours. It needs the fields that mInit assigns, so it must run
        // after mInit.
        if (PreferenceUtils.getBoolean(AddNew.this, "IS_DEFAULT_THEME")) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.ghostWhite));
            cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
            typeText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            findViewById(R.id.view1).setBackgroundColor(ContextCompat.getColor(this, R.color.smokeWhite));
            findViewById(R.id.view2).setBackgroundColor(ContextCompat.getColor(this, R.color.smokeWhite));
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg));
            cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.darkBgLight));
            typeText.setTextColor(ContextCompat.getColor(this, R.color.ghostWhite));
            findViewById(R.id.view1).setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg));
            findViewById(R.id.view2).setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg));
        }
    }

    /**
     * Animation setTransition() while call this screen
     */
    private void mSetupWindowAnimations() {
        // Fade on entry and slide on return, each 1000 ms, as in the about screen.
        Transition fade = new Fade();
        fade.setDuration(1000);
        getWindow().setEnterTransition(fade);

        Transition slide = new Slide();
        slide.setDuration(1000);
        getWindow().setReturnTransition(slide);
    }

    public final void showToast(String msg) {

        // Short toast used for every validation and save message on this screen.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();


    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Language and theme are set before super.onCreate and before the layout is inflated.
        Home.set_language(getBaseContext());
        Home.set_theme(getBaseContext(), AddNew.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new);
        new AdAdmob(this,AdAdmob.ALL_ADS);
        mSetupWindowAnimations();
        mColorPreselect = DialogUtils.resolveColor(this, R.attr.colorPrimary);
        dbHelper = new DbHelper(this);
        Intent intent = getIntent();
        // type must be read before mInit and before the switches below, since both branch on it.
        type = intent.getStringExtra("type");
        name = intent.getStringExtra("Name");
        iconBytes = intent.getByteArrayExtra("Icon");
        // Defaults to 0 when no colour is passed, which is the case the save step treats as "use
        // the default colour".
        mSelectedColor = intent.getIntExtra("Color", 0);
        intent.getIntExtra("Position", 0);
        typeId = intent.getIntExtra("typeId", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar, app bar and the three labels all take the primary colour from Home rather
        // than from the layout.
        toolbar.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_color));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.toolbar_color));
        findViewById(R.id.appBar).setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        ((TextView)findViewById(R.id.tvType0)).setTextColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        ((TextView)findViewById(R.id.tvType1)).setTextColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        ((TextView)findViewById(R.id.tvType2)).setTextColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        // The "default" label shares the expense branch, so any unrecognised type is titled as
        // adding an expense.
        switch (type){
            case "E":
            default: {
                toolbar.setTitle(getResources().getString(R.string.add_expense));
                break;
            }
            case "I": {
                toolbar.setTitle(getResources().getString(R.string.add_income));
                break;
            }
            case "A": {
                toolbar.setTitle(getResources().getString(R.string.add_account));
                break;
            }
            case "EEC":{
                toolbar.setTitle(getResources().getString(R.string.edit_expense));
                break;
            }
            case "EIC":{
                toolbar.setTitle(getResources().getString(R.string.edit_income));
                break;
            }
            case "EAC":{
                toolbar.setTitle(getResources().getString(R.string.edit_account));
                break;
            }
        }
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);

        // setContentView has already run, so mInit can find views. mInit runs before mSetTheme
        // because mSetTheme colours the views that mInit stores in fields.
        setSupportActionBar(toolbar);
        mInit();
        mSetTheme();
        Home.setBarColor(getBaseContext(), AddNew.this);

    }

    /**
     * The view parameter is not read, which is why save can call this with null to force the
     * picker open.
     */
    public void mSelectIcon(View view) {
        String fileList[] = {};
        try {
            // Icon choices are the file names under the assets "expense" folder. If listing fails,
            // fileList stays empty and the dialog shows an empty grid.
            fileList = getAssets().list("expense");
        } catch (IOException e) {
            e.printStackTrace();
        }
        final ArrayList<String> iconList = new ArrayList<>(Arrays.asList(fileList));
        // The adapter is given the current iconName along with the names shown in a four-column
        // grid.
        final AdapterIconSelection iconAdapter = new AdapterIconSelection(iconList, AddNew.this, iconName);
        final MaterialDialog iconDialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.select_icon))
                .adapter(iconAdapter, new GridLayoutManager(this, 4))
                .negativeText(getResources().getString(R.string.dismiss))
                .onNegative(new DismissButtonCallback())
                .show();

           // Choosing a grid cell maps its position back to the file name, makes that the current
           // icon and closes the dialog.
           iconAdapter.setCallbacks(position -> {
                mSetIcon(iconList.get(position));
                iconDialog.dismiss();

            });

    }

    public void mSelectColor(View view) {
        // Shows a primary-colour palette without custom colour input. The choice comes back
        // through onColorSelection, because this activity is the ColorCallback passed to show.
        new ColorChooserDialog.Builder(this, R.string.color_primary)
                .titleSub(R.string.color)
                .preselect(mColorPreselect)
                .accentMode(false)
                .allowUserColorInput(false)
                .show(this);
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, int selectedColor) {

        // Storing the colour here means save uses it; the rest only refreshes the circle preview,
        // using the same alpha-stripping format as mInit.
        mSelectedColor = selectedColor;
        String selectColor = String.format("#%06X", (0xFFFFFF & selectedColor));
        Drawable drawable = getResources().getDrawable(R.drawable.background_circle);
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(selectColor), PorterDuff.Mode.MULTIPLY));
        colorImage.setBackground(drawable);
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_save) {

            // An empty label stops the save with a toast, and nothing is written.
            if (TextUtils.isEmpty(labelEdit.getText().toString())) {
                showToast(getResources().getString(R.string.enter_title));
                return super.onOptionsItemSelected(item);
            }
            // Passes if an asset icon was chosen or an edited entry still has its stored bytes.
            // For example, an edit with iconName "0" and non-null iconBytes passes. Otherwise the
            // picker is opened and save stops.
            if (iconName.equals("0") && iconBytes == null) {
                showToast(getResources().getString(R.string.select_icon_1));
                mSelectIcon(null);
                return super.onOptionsItemSelected(item);

            }
            // Edit types keep whatever colour was passed or chosen. For add types, a colour still
            // at 0 (never picked) becomes the same default shown by mSetDefaultValue.
            switch (type) {
                case "EEC":
                case "EIC":
                case "EAC":
                    break;
                case "E":
                case "I":
                case "A":
                default: {
                    if (mSelectedColor == 0) {
                        mSelectedColor = 4497190; // #449F26
                    }
                    break;
                }

            }

            switch (type) {
                case "E": {
                    // Add calls store the icon by asset name. A -1 result keeps the screen open
                    // with an error toast; success returns a result code from Tags that is
                    // specific to the entry kind.
                    if (dbHelper.mAddNewExpense(labelEdit.getText().toString(), mSelectedColor, iconName) != -1) {
                        showToast(getResources().getString(R.string.saved));
                        setResult(Tags.REQUEST_CODE_ADD_EXPENSE, new Intent());
                        finish();
                    } else
                        showToast(getResources().getString(R.string.something_wrong));
                    break;
                }

                case "I": {
                    if (dbHelper.mAddNewIncome(labelEdit.getText().toString(), mSelectedColor, iconName) != -1) {
                        showToast(getResources().getString(R.string.saved));
                        setResult(Tags.REQUEST_CODE_ADD_INCOME, new Intent());
                        finish();
                    } else
                        showToast(getResources().getString(R.string.something_wrong));


                    break;
                }
                case "A": {
                    if (dbHelper.mAddNewAccount(labelEdit.getText().toString(), mSelectedColor, iconName) != -1) {
                        showToast(getResources().getString(R.string.saved));
                        setResult(Tags.REQUEST_CODE_ADD_ACCOUNT, new Intent());
                        finish();
                    } else
                        showToast(getResources().getString(R.string.something_wrong));
                    break;
                }

                case "EEC": {
                    // Edit Expenses
                    if (dbHelper.mEditExpense(labelEdit.getText().toString(), mSelectedColor, iconName.equals("0") ? iconBytes : new GetBitmapFromAssets().getBitmapFromAssetsExpense(iconName, AddNew.this), typeId) != -1) {
                        showToast(getResources().getString(R.string.saved));
                        // After a successful expense or income edit, Home is started before this
                        // screen closes; the account edit below only closes.
                        startActivity(new Intent(this, Home.class));
                        finish();
                    } else
                        showToast(getResources().getString(R.string.something_wrong));
                    break;
                }
                case "EIC": {
                    // Edit Income
                    if (dbHelper.mEditIncome(labelEdit.getText().toString(), mSelectedColor, iconName.equals("0") ? iconBytes : new GetBitmapFromAssets().getBitmapFromAssetsExpense(iconName, AddNew.this), typeId) != -1) {
                        showToast(getResources().getString(R.string.saved));
                        startActivity(new Intent(this, Home.class));
                        finish();
                    } else
                        showToast(getResources().getString(R.string.something_wrong));
                    break;
                }
                case "EAC": {
                    // Edit Account
                    if (dbHelper.mEditAccount(labelEdit.getText().toString(), mSelectedColor, iconName.equals("0") ? iconBytes : new GetBitmapFromAssets().getBitmapFromAssetsExpense(iconName, AddNew.this), typeId) != -1) {
                        showToast(getResources().getString(R.string.saved));
                        finish();
                    } else
                        showToast(getResources().getString(R.string.something_wrong));
                    break;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
