/*
 * Runs the app's settings screen. onCreate binds every card, label and icon to a field, paints
 * them light or dark through mSetTheme, and wires the app-lock switch to write its state straight
 * back to preferences. Card taps go through mOnClick, which either starts another activity or
 * opens one of five pickers. Each picker inflates its own layout, colors it from IS_DEFAULT_THEME,
 * builds an AlertDialog kept in the shared alertDialog field, and colors the buttons once the
 * dialog is shown. State such as spanCount, languageCodes and themeCodes is set when a picker
 * opens and read when its positive button saves the choice. Language, color and currency changes
 * then start Splash, while the light/dark choice repaints this screen in place.
 */
package com.solrezo.moneymanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.adapter.AdapterCountryCurrencySelection;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One activity holds all settings. Every picker reads its current value from PreferenceUtils each
 * time it opens, so nothing in the dialogs outlives a dismiss except the fields that are noted
 * below.
 */
@SuppressWarnings("ALL")
public class Settings extends AppCompatActivity {

    /**
     * Guard for the checkbox listener in mShowDarkModePicker. When that listener unchecks all
     * three boxes and rechecks the tapped one, each of those setChecked calls fires the same
     * listener again. While this flag is true those nested calls are ignored, so the listener does
     * not recurse. The static getter and setter at the end expose it to outside code.
     */
    private boolean isProgrammaticChange=false;

    public Toolbar toolbar;
    /**
     * The most recently created picker dialog. Each picker overwrites it. The dark-mode, grid and
     * currency button handlers dismiss through this field instead of their own dialog argument, so
     * they act on whichever dialog was stored last.
     */
    private AlertDialog alertDialog;
    public RelativeLayout mainLayout;

    /**
     * The numeric suffixes follow the layout ids tvTitleN and tvSubTitleN. versionText is bound to
     * tvSubTitle5. lightLabel, darkLabel and autoLabel stay null until the dark-mode picker is
     * first built.
     */
    public TextView subTitle1, subTitle3, subTitle2, subTitle4, subTitle30, subTitle6,title1,title5,title3,title4,title30,title6,title2,lightLabel, darkLabel, autoLabel,switchSubtitle,versionText;
    public LinearLayout parentLayout;

    /**
     * onCreate assigns these cards from the activity layout, and mSetTheme recolors them.
     */
    public CardView cardCurrency, cardLang, cardTheme, cardDark, cardGrid,cardReallocation,cardVersion,cardLock;
    public SwitchCompat switchAppLock;
    public DbHelper dbHelper;
    /**
     * Filled from dbHelper.getAllCountryCurrency each time the currency picker opens and handed to
     * a new adapter. mSearch filters through whatever adapter this field holds when the text
     * changes.
     */
    public ArrayList currencies;
    public AdapterCountryCurrencySelection adapter;
    /**
     * Grid columns chosen in the grid picker. The picker reloads it from SPAN_COUNT on open and
     * the card taps change it, but SPAN_COUNT is written only when the Set button is pressed.
     */
    public int spanCount=4;
    /**
     * Snapshots taken when the dark-mode picker opens. They decide which checkbox starts checked
     * and which label color is used.
     */
    public boolean isDefaultTheme = true,isAutoTheme = false;

    public ImageView iconCurrency, iconGrid,iconVersion, iconLang, iconTheme,lockIcon, iconTune,iconMode;

    /**
     * Reloaded from R.array.language_values each time the language picker opens. changeLanguage
     * indexes it with the checked button's id, so it must be loaded before OK is pressed.
     */
    private String[] languageCodes;
    /**
     * The saved IS_DEFAULT_LANG code. It is matched against languageCodes to preselect a button.
     */
    public String selectedLanguage = "0";
    /**
     * Reloaded from R.array.color_values when the color picker opens. It sets how many color
     * buttons are created.
     */
    private String[] themeCodes;
    public String selectedColor = "0";

    @SuppressLint("NonConstantResourceId")
    public void mOnClick(View view) {
        // The ids and the methods they open do not line up by name. cardTheme opens the color list
        // in mShowColorPicker, and cardDark opens the light, dark and auto choice in
        // mShowDarkModePicker.
        switch (view.getId()) {
            // The currency picker saves only when Set is pressed, and then restarts through
            // Splash.
            case R.id.cardCurrency:
                mShowCountryCurrencyPicker();
                break;
            // Reallocation has no dialog. It opens its own activity on top of this one.
            case R.id.cardReallocation:
                this.startActivity(new Intent(this, ReAllocationItemActivity.class));
                break;
            case R.id.cardGrid:
                mShowGridItemPicker();
                break;
            // setVersion runs after the picker is already showing. It only rewrites the version
            // label underneath the dialog.
            case R.id.cardLang:
                mShowLangPicker();
                setVersion();
                break;
            case R.id.cardTheme:
                mShowColorPicker();
                setVersion();
                break;
            case R.id.cardDark:
                mShowDarkModePicker();
                break;

        }
    }
    /**
     * Reads versionName from the package manager for this app's own package with no extra flags.
     * If the lookup throws NameNotFoundException, the stack trace is printed and versionText keeps
     * its previous text.
     */
    public void setVersion(){
        PackageInfo pInfo;
        {
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionText.setText(pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Home.set_language and Home.set_theme are called before super.onCreate and setContentView.
     * This way, whatever they change about locale and theme is already in place when the layout is
     * inflated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Home.set_language(getBaseContext());
        Home.set_theme(getBaseContext(), Settings.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        new AdAdmob(this, AdAdmob.ALL_ADS);

        mSetupWindowAnimations();

        // Kept for the currency picker, which reads the country and currency list from it.
        dbHelper = new DbHelper(this);
        mainLayout = findViewById(R.id.main_id);
        parentLayout = findViewById(R.id.llParent);
        // Every view that mSetTheme touches must be assigned here before mSetTheme runs below.
        // findViewById returns null for an id the layout lacks, and mSetTheme would then throw
        // NullPointerException.
        cardCurrency = findViewById(R.id.cardCurrency);
        cardReallocation = findViewById(R.id.cardReallocation);
        cardLang = findViewById(R.id.cardLang);
        cardTheme = findViewById(R.id.cardTheme);
        cardDark = findViewById(R.id.cardDark);
        cardGrid = findViewById(R.id.cardGrid);
        cardVersion = findViewById(R.id.version);

        title1 = findViewById(R.id.tvTitle1);
        title2 = findViewById(R.id.tvTitle2);
        title30 = findViewById(R.id.tvTitle30);
        title3 = findViewById(R.id.tvTitle3);
        title4 = findViewById(R.id.tvTitle4);
        title5 = findViewById(R.id.tvTitle5);
        title6 = findViewById(R.id.tvTitle6);

        subTitle1 = findViewById(R.id.tvSubTitle1);
        subTitle2 = findViewById(R.id.tvSubTitle2);
        subTitle30 = findViewById(R.id.tvSubTitle30);
        subTitle3 = findViewById(R.id.tvSubTitle3);
        subTitle4 = findViewById(R.id.tvSubTitle4);
        // The version label is the fifth subtitle in the layout, so setVersion and mSetTheme both
        // reach it through this field.
        versionText = findViewById(R.id.tvSubTitle5);
        subTitle6 = findViewById(R.id.tvSubTitle6);

        iconCurrency = findViewById(R.id.img1);
        iconGrid = findViewById(R.id.img2);
        iconLang = findViewById(R.id.img30);
        iconTheme = findViewById(R.id.img3);
        iconTune = findViewById(R.id.img4);
        iconVersion = findViewById(R.id.img5);
        iconMode = findViewById(R.id.img6);

        // These four lock views are stored in fields for mSetTheme. Further down they are fetched
        // again into locals of the same names, which refer to the same views.
        cardLock = findViewById(R.id.cardLock);
        switchAppLock = findViewById(R.id.switch_app_lock);
        lockIcon = findViewById(R.id.img0);
        switchSubtitle = findViewById(R.id.switch_subtitle);
        toolbar = findViewById(R.id.toolbar);
        // fetchThemeColor is used directly as a color here. fetchThemeColorRes elsewhere is passed
        // through ContextCompat.getColor, so it returns a resource id.
        toolbar.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_color));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.toolbar_color));
        toolbar.setTitle(getResources().getString(R.string.settings));
        // The title and colors are set before setSupportActionBar. The action bar then takes over
        // this already configured toolbar.
        setSupportActionBar(toolbar);
        //this will show back arrow in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Home.setBarColor(getBaseContext(), Settings.this);
        // Load current theme setting and apply it
        mSetTheme();
        setVersion();

        // The saved state is read before the listener is attached. setChecked below then restores
        // it without firing the listener and writing the same value back.
        boolean appLockEnabled = PreferenceUtils.getBoolean(getBaseContext(), "IS_APP_LOCK");
// Initialize SwitchCompat
        CardView cardLock = findViewById(R.id.cardLock);
        SwitchCompat switchAppLock = findViewById(R.id.switch_app_lock);

        ImageView lockIcon = findViewById(R.id.img0);
        TextView switchSubtitle = findViewById(R.id.switch_subtitle);
        // Applies the same lock-card colors that mSetTheme just set, this time through the local
        // references. A false IS_DEFAULT_THEME means dark.
        if (!PreferenceUtils.getBoolean(Settings.this,"IS_DEFAULT_THEME")){
            switchAppLock.setTextColor(ContextCompat.getColor(this,R.color.offWhite));
            switchSubtitle.setTextColor(ContextCompat.getColor(this,R.color.secondaryText));
            cardLock.setCardBackgroundColor(ContextCompat.getColor(this,R.color.darkBgLight));
            lockIcon.setImageResource(R.drawable.ic_lock_light_48dp);
        }else{
            switchAppLock.setTextColor(ContextCompat.getColor(this,R.color.primaryText));
            switchSubtitle.setTextColor(ContextCompat.getColor(this,R.color.secondaryText));
            cardLock.setCardBackgroundColor(ContextCompat.getColor(this,R.color.offWhite));
            lockIcon.setImageResource(R.drawable.ic_lock_grey_48dp);
        }

        // Entry 0 is used when the switch is checked (accent color) and entry 1 when it is
        // unchecked (primary color). A ColorStateList picks the first state set that matches, so
        // this order pairs each color with its state.
        int[] thumbColors = new int[]{
                ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_ACCENT)),
                ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY))
        };
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };
        ColorStateList thumbTint = new ColorStateList(states, thumbColors);
        switchAppLock.setButtonTintList(thumbTint);
// Set the switch state based on the saved preference
        switchAppLock.setChecked(appLockEnabled);
// Set listener to toggle app lock
        switchAppLock.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Save the state to preferences
            PreferenceUtils.putValue(getBaseContext(), "IS_APP_LOCK", isChecked);
        });

    }

    /**
     * Builds one RadioButton per entry of R.array.language_names and gives button i the id i. That
     * id later indexes languageCodes and Home.lang_code, so the names and values arrays must have
     * the same length and order. If the saved code matches no entry, for example when none is
     * stored yet, index stays 0 and the first button is checked.
     */
    private  void mShowLangPicker() {
        boolean isDefault = PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME");
        selectedLanguage = PreferenceUtils.getValue(this, "IS_DEFAULT_LANG");
        View view = LayoutInflater.from(this).inflate(R.layout.prompts_language_picker, null);
        LinearLayout parentLayout = view.findViewById(R.id.llParent);
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, isDefault ? R.color.white : R.color.darkBgLight));

        // Load language codes and names from resources
        languageCodes = getResources().getStringArray(R.array.language_values);
        String[] languageNames = getResources().getStringArray(R.array.language_names);

        // Set title color based on the default theme
        int primaryColor = isDefault ? R.color.black : R.color.white;
        TextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setTextColor(getResources().getColor(primaryColor));

        // Create RadioGroup and add RadioButtons dynamically
        RadioGroup languageGroup = view.findViewById(R.id.languageGroup);
        for (int i = 0; i < languageNames.length; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(languageNames[i]);
            // Ids start at 0, which differs from View.NO_ID (-1). So getCheckedRadioButtonId can
            // tell the first language apart from no selection.
            radioButton.setId(i);
            radioButton.setTextColor(getResources().getColor(primaryColor));
            languageGroup.addView(radioButton);
        }

        // Check for the currently selected language
        int index = 0;
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(selectedLanguage)) {
                index = i;
                break;
            }
        }
        ((RadioButton) languageGroup.getChildAt(index)).setChecked(true);

        // Create AlertDialog and set listeners for positive and negative buttons
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME") ? R.style.MyDialogLight : R.style.MyDialogDark);
        builder.setView(view)
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> changeLanguageFromSelection(languageGroup, dialog, which))
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> closeLanguageDialog(dialog, which));
        alertDialog = builder.create();
        alertDialog.show();

        // AlertDialog creates its buttons only when the dialog is built, so they can be recolored
        // only after show. The dark theme uses the accent color and the light theme uses the
        // primary color.
        Context context = getBaseContext();
        int buttonColor = ContextCompat.getColor(this,
                !isDefault ? Home.fetchThemeColorRes(context, Home.COLOR_ACCENT) : Home.fetchThemeColorRes(context, Home.COLOR_PRIMARY));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonColor);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
    }

    // Method to change language based on the selected index
    private  void changeLanguageFromSelection(RadioGroup rg, DialogInterface dialog, int which) {
        // The checked id is the language index set in mShowLangPicker. NO_ID means nothing is
        // checked, and then nothing is saved.
        int position = rg.getCheckedRadioButtonId();
        if (position != View.NO_ID) {
            changeLanguage(position);
        }
    }

    // Method to handle language changes
    private void changeLanguage(int position) {
        // The stored value is the language code itself, not the index. mShowLangPicker finds it
        // again by string comparison.
        PreferenceUtils.putValue(this, "IS_DEFAULT_LANG", languageCodes[position]);

        String language;
        // Position 0 means follow the system. The current default language is looked up in
        // Home.lang_code from index 1 onward, and "en" is used if none matches. For example, a
        // device language that appears at index 3 yields that code, while one absent from the list
        // yields "en". Locale.getDefault also reflects any earlier Locale.setDefault call in this
        // process, including the one below.
        if (position == 0) { // Handle default language selection
            Locale systemLocale = Locale.getDefault();
            String systemLanguageCode = systemLocale.getLanguage();
            language = "en"; // Default fallback

            // Check if the system language matches any language in the list
            for (int i = 1; i < Home.lang_code.length; i++) {
                if (systemLanguageCode.equals(Home.lang_code[i])) {
                    language = Home.lang_code[i];
                    break;
                }
            }
        } else {
            // Assumes Home.lang_code lists its codes at the same positions as
            // R.array.language_values.
            language = Home.lang_code[position];
        }

        // Set locale and update configuration
        Locale locale = new Locale(language);
        // Changes the process-wide default locale as well as the application resources'
        // configuration. Code that formats with the default locale then follows the new language
        // too.
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        getApplicationContext().getResources().updateConfiguration(configuration, resources.getDisplayMetrics());

        // Restart the splash activity to apply changes
        this.startActivity(new Intent(Settings.this, Splash.class));
    }

    private static void closeLanguageDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }



    /**
     * Three checkboxes act as one radio group for light, dark and auto. Auto takes precedence when
     * the initial box is chosen; otherwise light or dark follows IS_DEFAULT_THEME. The title and
     * the two dividers are null-checked because the code allows the layout to omit them.
     */
    private  void mShowDarkModePicker() {
        boolean isDefault = PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME");
        isDefaultTheme = PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME");
            isAutoTheme = PreferenceUtils.getBoolean(this, "IS_AUTO_THEME");
        View view = LayoutInflater.from(this).inflate(R.layout.prompts_theme_picker, null);
        LinearLayout parentLayout = view.findViewById(R.id.llParent);
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME") ? R.color.white : R.color.darkBgLight));

        AppCompatCheckBox lightCheckBox = view.findViewById(R.id.rbLight);
        AppCompatCheckBox darkCheckBox = view.findViewById(R.id.rbDark);
        AppCompatCheckBox autoCheckBox = view.findViewById(R.id.rbAuto);
        TextView titleTextView = view.findViewById(R.id.prompt_title);
        lightLabel = view.findViewById(R.id.tvLight);
        darkLabel = view.findViewById(R.id.tvDark);
        autoLabel = view.findViewById(R.id.tvAuto);
        if (titleTextView != null) {
            titleTextView.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        }
        View firstDivider = view.findViewById(R.id.th0);
        View secondDivider = view.findViewById(R.id.th1);
        if (firstDivider != null) {
            firstDivider.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        }
        if (secondDivider != null) {
            secondDivider.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        }

        // These initial setChecked calls run before any listener is attached, so they do not
        // trigger the exclusivity logic below.
        if (isAutoTheme){
            lightCheckBox.setChecked(false);darkCheckBox.setChecked(false);
            autoCheckBox.setChecked(true);
            if (isDefaultTheme){
                lightLabel.setTextColor(ContextCompat.getColor(this,R.color.primaryText));
                darkLabel.setTextColor(ContextCompat.getColor(this,R.color.primaryText));
                autoLabel.setTextColor(ContextCompat.getColor(this,R.color.primaryText));
            }else{
                lightLabel.setTextColor(ContextCompat.getColor(this,R.color.offWhite));
                darkLabel.setTextColor(ContextCompat.getColor(this,R.color.offWhite));
                autoLabel.setTextColor(ContextCompat.getColor(this,R.color.offWhite));
            }
        }else{
            if (isDefaultTheme) {
                lightCheckBox.setChecked(true);
                darkCheckBox.setChecked(false);
                autoCheckBox.setChecked(false);
                lightLabel.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
                darkLabel.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
                autoLabel.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
            } else {
                lightCheckBox.setChecked(false);
                darkCheckBox.setChecked(true);
                autoCheckBox.setChecked(false);
                lightLabel.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
                darkLabel.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
                autoLabel.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
            }
        }
        // A color resource id, not a color. It is resolved through ContextCompat.getColor just
        // below.
        int themeColor = Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY);

        int[] thumbColors = new int[]{
                ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_ACCENT)),
                ContextCompat.getColor(this, themeColor)
        };
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},   // State when checked
                new int[]{-android.R.attr.state_checked}    // State when unchecked
        };

        ColorStateList thumbTint = new ColorStateList(states, thumbColors);

        lightCheckBox.setButtonTintList(thumbTint);
        darkCheckBox.setButtonTintList(thumbTint);
        autoCheckBox.setButtonTintList(thumbTint);


        // Tapping an unchecked box runs the block once: the flag is raised, all three boxes are
        // cleared, and the tapped one is checked again, with the nested callbacks ignored. Tapping
        // the checked box only unchecks it, because isChecked is false. If nothing is then
        // checked, Set saves IS_DEFAULT_THEME false and IS_AUTO_THEME false.
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isProgrammaticChange && isChecked) {
                    isProgrammaticChange = true; // Set the flag to true
                    lightCheckBox.setChecked(false);
                    darkCheckBox.setChecked(false);
                    autoCheckBox.setChecked(false);
                    buttonView.setChecked(true); // Set the checked one
                    isProgrammaticChange = false; // Reset the flag
                }
            }
        };

        lightCheckBox.setOnCheckedChangeListener(checkedListener);
        darkCheckBox.setOnCheckedChangeListener(checkedListener);
        autoCheckBox.setOnCheckedChangeListener(checkedListener);

        int themeStyle = PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME") ?
                R.style.MyDialogLight : R.style.MyDialogDark;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, themeStyle);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setNegativeButton(getResources().getString(R.string.dismiss), (dialog, which) -> alertDialog.dismiss())
                .setPositiveButton(getResources().getString(R.string.set), (dialog, which) -> {
                    // The preferences are written first because mSetTheme reads IS_DEFAULT_THEME.
                    // The screen is repainted in place, with no restart.
                    PreferenceUtils.putValue(this,"IS_DEFAULT_THEME", lightCheckBox.isChecked());
                    PreferenceUtils.putValue(this,"IS_AUTO_THEME", autoCheckBox.isChecked());
                    Home.setAutoTheme(Settings.this);
                    mSetTheme();
                    alertDialog.dismiss();
                });
        alertDialog = builder.create();
        alertDialog.show();

        Context context = getBaseContext();
        // isDefault was read when the dialog opened, so the button colors reflect the theme from
        // before any change made here.
        int buttonColor = ContextCompat.getColor(this , !isDefault ? Home.fetchThemeColorRes(context, Home.COLOR_ACCENT) : Home.fetchThemeColorRes(context, Home.COLOR_PRIMARY));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonColor);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);

    }


    /**
     * Creates one RadioButton per entry of R.array.color_values. Button i has id i, takes its
     * label from R.array.color_names and its text color from Home.theme_primary_color[i]. Both of
     * those must therefore have at least as many entries as color_values. If the saved color
     * matches no code, the first button is checked.
     */
    private  void mShowColorPicker() {
        boolean isDefault = PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME");
        selectedColor = PreferenceUtils.getValue(this,"IS_DEFAULT_COLOR");
        View view = LayoutInflater.from(this).inflate(R.layout.prompts_color_picker, null);
        LinearLayout parentLayout = view.findViewById(R.id.llParent);
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, isDefault ? R.color.white : R.color.darkBgLight));

        themeCodes = getResources().getStringArray(R.array.color_values);
        String[] themeNames = getResources().getStringArray(R.array.color_names);

        int primaryColor = isDefault ? R.color.black : R.color.white;
        TextView titleTextView = view.findViewById(R.id.titleTheme);
        titleTextView.setTextColor(getResources().getColor(primaryColor));


        // Create RadioGroup and add RadioButtons dynamically
        RadioGroup colorGroup = view.findViewById(R.id.colorGroup);
        for (int i = 0; i < themeCodes.length; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(themeNames[i]);
            radioButton.setId(i);
            // Each label is drawn in the color it stands for, so the list previews every theme.
            radioButton.setTextColor(getResources().getColor(Home.theme_primary_color[i]));
            colorGroup.addView(radioButton);
        }

        // Check for the currently selected color
        int index = 0;
        for (int i = 0; i < themeCodes.length; i++) {
            if (themeCodes[i].equals(selectedColor)) {
                index = i;
                break;
            }
        }
        ((RadioButton) colorGroup.getChildAt(index)).setChecked(true);


        // Create AlertDialog and set listeners for positive and negative buttons
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME") ? R.style.MyDialogLight : R.style.MyDialogDark);
        builder.setView(view)
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> changeThemeFromSelection(colorGroup, dialog, which))
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> closeColorDialog(dialog, which));
        alertDialog = builder.create();
        alertDialog.show();

        Context context = getBaseContext();
        int buttonColor = ContextCompat.getColor(this,
                !isDefault ? Home.fetchThemeColorRes(context, Home.COLOR_ACCENT) : Home.fetchThemeColorRes(context, Home.COLOR_PRIMARY));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonColor);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
    }

    // Method to change theme color based on the selected index
    private  void changeThemeFromSelection(RadioGroup rg, DialogInterface dialog, int which) {
        // The checked id is the color index. NO_ID means no button is checked, and then the choice
        // is ignored.
        int position = rg.getCheckedRadioButtonId();
        if (position != View.NO_ID) {
            changeTheme(position);
        }
    }

    // Method to handle theme color changes
    private void changeTheme(int position){
        // The index is stored as its decimal string. mShowColorPicker finds the saved color by
        // comparing it with R.array.color_values, so entry i of that array must be the string of
        // i. Otherwise no button matches and the first one is checked.
        PreferenceUtils.putValue(this,"IS_DEFAULT_COLOR", String.valueOf(position));
        // setTheme here does not restyle views that are already inflated. The navigation bar color
        // is applied directly, and Splash is started to rebuild the screens with the new style.
        setTheme(Home.theme_style[position]);
        getWindow().setNavigationBarColor(Home.theme_primary_hex[position]);
        // setSystemUiVisibility replaces the whole flag set, so only the light navigation bar flag
        // remains after this call.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        startActivity(new Intent(Settings.this, Splash.class));

    }

    private static void closeColorDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sets one of two fixed palettes. A false IS_DEFAULT_THEME selects dark backgrounds, light
     * text and light icons; otherwise white and off-white backgrounds with grey icons are used.
     * Subtitles use secondaryText in both branches. Every field it touches must already be bound,
     * which is why onCreate calls it only after the lookups.
     */
    private  void mSetTheme() {

        if (!PreferenceUtils.getBoolean(this,"IS_DEFAULT_THEME")) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg));
            parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg));
            cardCurrency.setCardBackgroundColor(ContextCompat.getColor(this, R.color.darkBgLight));
            cardReallocation.setCardBackgroundColor(ContextCompat.getColor(this, R.color.darkBgLight));
            cardLang.setCardBackgroundColor(ContextCompat.getColor(this, R.color.darkBgLight));
            cardTheme.setCardBackgroundColor(ContextCompat.getColor(this, R.color.darkBgLight));
            cardDark.setCardBackgroundColor(ContextCompat.getColor(this, R.color.darkBgLight));
            cardGrid.setCardBackgroundColor(ContextCompat.getColor(this, R.color.darkBgLight));
            cardVersion.setCardBackgroundColor(ContextCompat.getColor(this, R.color.darkBgLight));
            title1.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
            title2.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
            title30.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
            title3.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
            title4.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
            title5.setTextColor(ContextCompat.getColor(this, R.color.offWhite));
            title6.setTextColor(ContextCompat.getColor(this, R.color.offWhite));

            subTitle1.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle2.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle30.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle3.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle4.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            versionText.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle6.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));

            iconCurrency.setImageResource(R.drawable.ic_public_light_48dp);
            iconGrid.setImageResource(R.drawable.ic_grid_on_light_48dp);
            iconLang.setImageResource(R.drawable.ic_color_lang_light_48dp);
            iconTheme.setImageResource(R.drawable.ic_color_lens_light_48dp);
            iconTune.setImageResource(R.drawable.ic_tune_light_48dp);
            iconVersion.setImageResource(R.drawable.ic_version_light_500_48dp);
            iconMode.setImageResource(R.drawable.ic_mode_light_48dp);
            switchAppLock.setTextColor(ContextCompat.getColor(this,R.color.offWhite));
            switchSubtitle.setTextColor(ContextCompat.getColor(this,R.color.secondaryText));
            cardLock.setCardBackgroundColor(ContextCompat.getColor(this,R.color.darkBgLight));
            lockIcon.setImageResource(R.drawable.ic_lock_light_48dp);
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            cardCurrency.setCardBackgroundColor(ContextCompat.getColor(this, R.color.offWhite));
            cardReallocation.setCardBackgroundColor(ContextCompat.getColor(this, R.color.offWhite));
            cardLang.setCardBackgroundColor(ContextCompat.getColor(this, R.color.offWhite));
            cardTheme.setCardBackgroundColor(ContextCompat.getColor(this, R.color.offWhite));
            cardDark.setCardBackgroundColor(ContextCompat.getColor(this, R.color.offWhite));
            cardGrid.setCardBackgroundColor(ContextCompat.getColor(this, R.color.offWhite));
            cardVersion.setCardBackgroundColor(ContextCompat.getColor(this, R.color.offWhite));
            title1.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
            title2.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
            title30.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
            title3.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
            title4.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
            title5.setTextColor(ContextCompat.getColor(this, R.color.primaryText));
            title6.setTextColor(ContextCompat.getColor(this, R.color.primaryText));

            subTitle1.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle2.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle30.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle3.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle4.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            versionText.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));
            subTitle6.setTextColor(ContextCompat.getColor(this, R.color.secondaryText));

            iconCurrency.setImageResource(R.drawable.ic_public_grey_500_48dp);
            iconGrid.setImageResource(R.drawable.ic_grid_on_grey_500_48dp);
            iconLang.setImageResource(R.drawable.ic_color_lang_grey_48dp);
            iconTheme.setImageResource(R.drawable.ic_color_lens_grey_500_48dp);
            iconTune.setImageResource(R.drawable.ic_tune_grey_500_48dp);
            iconVersion.setImageResource(R.drawable.ic_version_grey_500_48dp);
            iconMode.setImageResource(R.drawable.ic_mode_grey_48dp);

            switchAppLock.setTextColor(ContextCompat.getColor(this,R.color.primaryText));
            switchSubtitle.setTextColor(ContextCompat.getColor(this,R.color.secondaryText));
            cardLock.setCardBackgroundColor(ContextCompat.getColor(this,R.color.offWhite));
            lockIcon.setImageResource(R.drawable.ic_lock_grey_48dp);
        }
    }

    /**
     * A stored SPAN_COUNT of 0 is treated as no choice, and 4 is used. Only 4 highlights the
     * four-column card; any other value highlights the three-column card. For example, a stored 5
     * shows the three-column card highlighted, but spanCount stays 5 until a card is tapped, so
     * pressing Set at once saves 5.
     */
    private  void mShowGridItemPicker(){
        boolean isDefault = PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME");
        if (PreferenceUtils.getIntValue(this,"SPAN_COUNT")!=0) {
            spanCount = PreferenceUtils.getIntValue(this,"SPAN_COUNT");
        }else{
            spanCount = 4;
        }

        LayoutInflater factory = LayoutInflater.from(Settings.this);
        final View view = factory.inflate(R.layout.prompts_grid_count_picker, null);
        LinearLayout parentLayout = view.findViewById(R.id.llParent);
        parentLayout.setBackgroundColor(!isDefault ? ContextCompat.getColor(this, R.color.darkBgLight) : ContextCompat.getColor(this,R.color.white));

        TextView title = view.findViewById(R.id.txH);
        title.setBackgroundColor(ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY)));
        CardView card3 = view.findViewById(R.id.card3);
        CardView card4 = view.findViewById(R.id.card4);
        LinearLayout llDark4 = view.findViewById(R.id.llDark4);
        LinearLayout llDark3 = view.findViewById(R.id.llDark3);
        LinearLayout llLight4 = view.findViewById(R.id.llLight4);
        LinearLayout llLight3 = view.findViewById(R.id.llLight3);

        // All four preview panels are hidden first. Then exactly one is shown, chosen by column
        // count and by light or dark theme.
        llLight4.setVisibility(View.GONE);
        llLight3.setVisibility(View.GONE);
        llDark4.setVisibility(View.GONE);
        llDark3.setVisibility(View.GONE);

        if (spanCount==4){
            card3.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
            card4.setCardBackgroundColor(ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY_DARK)));
            if (isDefault){
                llLight4.setVisibility(View.VISIBLE);
                llLight3.setVisibility(View.GONE);
                llDark4.setVisibility(View.GONE);
                llDark3.setVisibility(View.GONE);
            }else{
                llLight4.setVisibility(View.GONE);
                llLight3.setVisibility(View.GONE);
                llDark4.setVisibility(View.VISIBLE);
                llDark3.setVisibility(View.GONE);
            }
        }else{
            card3.setCardBackgroundColor(ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY_DARK)));
            card4.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
            if (isDefault){
                llLight4.setVisibility(View.GONE);
                llLight3.setVisibility(View.VISIBLE);
                llDark4.setVisibility(View.GONE);
                llDark3.setVisibility(View.GONE);
            }else{
                llLight4.setVisibility(View.GONE);
                llLight3.setVisibility(View.GONE);
                llDark4.setVisibility(View.GONE);
                llDark3.setVisibility(View.VISIBLE);
            }
        }


        // A card tap changes only the field and the visuals. Dismissing keeps the changed field
        // but not the preference, and the next open reloads it from SPAN_COUNT.
        card3.setOnClickListener(v -> {
            card3.setCardBackgroundColor(ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY_DARK)));
            card4.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
            spanCount = 3;
            if (PreferenceUtils.getBoolean(this,"IS_DEFAULT_THEME")){
                llLight4.setVisibility(View.GONE);
                llLight3.setVisibility(View.VISIBLE);
                llDark4.setVisibility(View.GONE);
                llDark3.setVisibility(View.GONE);
            }else{
                llLight4.setVisibility(View.GONE);
                llLight3.setVisibility(View.GONE);
                llDark4.setVisibility(View.GONE);
                llDark3.setVisibility(View.VISIBLE);
            }
        });
        card4.setOnClickListener(v -> {
            card3.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
            card4.setCardBackgroundColor(ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY_DARK)));
            spanCount = 4;
            if (PreferenceUtils.getBoolean(this,"IS_DEFAULT_THEME")){
                llLight4.setVisibility(View.VISIBLE);
                llLight3.setVisibility(View.GONE);
                llDark4.setVisibility(View.GONE);
                llDark3.setVisibility(View.GONE);
            }else{
                llLight4.setVisibility(View.GONE);
                llLight3.setVisibility(View.GONE);
                llDark4.setVisibility(View.VISIBLE);
                llDark3.setVisibility(View.GONE);
            }
        });


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, !PreferenceUtils.getBoolean(this,"IS_DEFAULT_THEME") ?
                R.style.MyDialogDark : R.style.MyDialogLight);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dismiss)
                , (dialog, which) -> alertDialog.dismiss());
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.set),
                (dialog, which) -> {
                    PreferenceUtils.putValue(this,"SPAN_COUNT", spanCount);
                    alertDialog.dismiss();
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The setTextColor call a few lines below overwrites the color chosen here, so the
        // negative button ends up in the same color as the positive one.
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (PreferenceUtils.getBoolean(this,"IS_DEFAULT_THEME")) {
            negativeButton.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            negativeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        Context context = getBaseContext();
        int buttonColor = ContextCompat.getColor(this , !isDefault ? Home.fetchThemeColorRes(context, Home.COLOR_ACCENT) : Home.fetchThemeColorRes(context, Home.COLOR_PRIMARY));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonColor);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);

    }

    /**
     * Shows the saved currency symbol and country name, lists every country and currency from the
     * database, and lets the search box filter the list. Tapping a row only copies its name and
     * symbol into the header. Set saves both values and restarts through Splash, while Dismiss
     * saves nothing.
     */
    private  void mShowCountryCurrencyPicker() {
        boolean isDefault = PreferenceUtils.getBoolean(this, "IS_DEFAULT_THEME");

        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.prompts_currency_picker, null);

        View subTitle = view.findViewById(R.id.llSubTitle);
        subTitle.setVisibility(View.VISIBLE);

        final TextView currencyTextView = view.findViewById(R.id.tv_currency_symbol);
        final TextView countryTextView = view.findViewById(R.id.tv_country_name);
        final EditText search = view.findViewById(R.id.et_search);
        final ImageView clear = view.findViewById(R.id.ivClear);
        final LinearLayout parentLayout = view.findViewById(R.id.llParent);

        // String concatenation renders a null preference value as the text null.
        currencyTextView.setText("" + PreferenceUtils.getValue(this, "Currency"));
        countryTextView.setText("" + PreferenceUtils.getValue(this, "CURRENCY_NAME"));

        parentLayout.setBackgroundColor(!isDefault ? ContextCompat.getColor(this, R.color.darkBgLight) : ContextCompat.getColor(this, R.color.white));
        search.setHintTextColor(ContextCompat.getColor(this, R.color.secondaryText));
        search.setTextColor(!isDefault ? ContextCompat.getColor(this, R.color.white) : ContextCompat.getColor(this, R.color.grayDark));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_country_currency);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // The list is reloaded from the database on each open, and a new adapter replaces the
        // field. mSearch filters this new adapter.
        currencies = dbHelper.getAllCountryCurrency();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));//set a divider between list items

        adapter = new AdapterCountryCurrencySelection(currencies, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        mSearch(search);

        TextView headerTitle = view.findViewById(R.id.txHeader);
        headerTitle.setBackgroundColor(ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY)));
        View header = view.findViewById(R.id.llSubTitle);
        header.setBackgroundColor(ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY_DARK)));

        // An empty box is left as is. Clearing a non-empty box changes the text, so the search
        // watcher refilters with empty text.
        clear.setOnClickListener(v -> {
            if (search.getText().toString().isEmpty()) {
                return;
            }
            search.setText("");
        });

        //adding item click listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Reads the values from the tapped row's own views rather than from currencies by
                // position. This keeps the header in step with the row that is visible even after
                // filtering.
                CharSequence country = ((TextView) view.findViewById(R.id.tvCountryName)).getText();
                countryTextView.setText(country);

                CharSequence currency = ((TextView) view.findViewById(R.id.tvCurrencySymbol)).getText();
                currencyTextView.setText(currency);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, !isDefault ?
                R.style.MyDialogDark : R.style.MyDialogLight);

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dismiss)
                , (dialog, which) -> alertDialog.dismiss())
                .setPositiveButton(getResources().getString(R.string.set), (dialog, which) -> {
                    // The saved strings are taken from the header labels, so they are the last row
                    // tapped, or the values shown on open if no row was tapped.
                    PreferenceUtils.putValue(this, "Currency", currencyTextView.getText().toString());
                    PreferenceUtils.putValue(this, "CURRENCY_NAME", countryTextView.getText().toString());
                    alertDialog.dismiss();
                    this.startActivity(new Intent(Settings.this, Splash.class));
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        Context context = getBaseContext();
        int buttonColor = ContextCompat.getColor(this, (!isDefault) ? Home.fetchThemeColorRes(context, Home.COLOR_ACCENT) : Home.fetchThemeColorRes(context, Home.COLOR_PRIMARY));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonColor);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);

    }


    private  void mSearch(EditText search) {

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Scans from the end for a newline and deletes the last one found, then returns
                // without filtering. Deleting changes the Editable, so the watcher runs again on
                // the shortened text. For example, typing ind and then Enter removes the newline,
                // and the next pass filters by ind. With two newlines, each pass removes one
                // before the filter runs.
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (s.charAt(i) == '\n') {
                        s.delete(i, i + 1);
                        return; // without search code
                    }
                }
                // search code
                adapter.getFilter().filter(s);
            }
        });
    }

    /**
     * Both transitions last 2000 ms. A fade is used when the activity enters and a slide when it
     * returns.
     */
    private  void mSetupWindowAnimations() {
        Transition fade = new Fade();
        fade.setDuration(2000);
        getWindow().setEnterTransition(fade);

        Transition slide = new Slide();
        slide.setDuration(2000);
        getWindow().setReturnTransition(slide);

    }

    /**
     * The static methods below give code that holds a Settings instance access to the private
     * dialog handlers. Each passes its arguments through unchanged.
     */
    public static void dismissLanguagePicker(DialogInterface dialog, int which) {
        closeLanguageDialog(dialog,which);
    }

    public static void dismissColorPicker(DialogInterface dialog, int which) {
        closeColorDialog(dialog,which);
    }

    public static void applyThemeSelection(Settings settings, RadioGroup group, DialogInterface dialog, int which) {
        settings.changeThemeFromSelection(group,dialog,which);
    }
    public static void applyLanguageSelection(Settings settings, RadioGroup group, DialogInterface dialog, int which) {
        settings.changeLanguageFromSelection(group,dialog,which);
    }

    /**
     * Writes IS_APP_LOCK the same way the switch listener in onCreate does. The CompoundButton
     * argument is not read.
     */
    public static void applyAppLock(Settings activity, CompoundButton compoundButton, boolean enabled) {
        activity.saveAppLock(compoundButton, enabled);
    }

    private void saveAppLock(CompoundButton compoundButton, boolean enabled) {
            PreferenceUtils.putValue(getBaseContext(),"IS_APP_LOCK", enabled);
    }

    /**
     * Outside code can read or set the checkbox guard flag. While it is set to true, taps in the
     * dark-mode picker do not clear the other boxes.
     */
    public static boolean getProgrammaticChange(Settings activity) {
        return activity.isProgrammaticChange;
    }public static void setProgrammaticChange(Settings activity,boolean value) {
         activity.isProgrammaticChange= value;
    }
}
