/*
 * Lets the user attach one bill image, kept as a file path in the shared static
 * Home.photoSelected. onCreate shows any path saved earlier and registers three result launchers:
 * the system photo picker, a generic ACTION_PICK gallery intent, and a camera capture into a fixed
 * file under the app's external pictures directory. Each result handler stores the chosen Uri in
 * imageUri, previews it with Picasso and reveals the save/delete row. Save re-encodes that Uri as
 * a JPEG in internal storage and writes its path back to Home.photoSelected, while delete clears
 * the path. The static showImageOptions and onImageOptionSelected use the static launcher and
 * camera Uri fields, so an ImageActivity must have run onCreate to register those launchers first.
 */
package com.solrezo.moneymanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageActivity extends AppCompatActivity {
    private ImageView imageView, btnDelete, btnSave;
    /**
     * The pending pick that has not been saved yet. It stays null until onPhotoTaken,
     * onGalleryResult or onImagePicked sets it, and onSaveClick writes a file only when it is
     * non-null.
     */
    private Uri imageUri;
    /**
     * Static so the static onImageOptionSelected can launch them. Each onCreate reassigns them, so
     * they always hold the registration of the most recently created instance.
     */
    private static ActivityResultLauncher<Intent> galleryLauncher;
    private static ActivityResultLauncher<Uri> cameraLauncher;
    /**
     * Set just before every camera launch and read back in onPhotoTaken. It is static because the
     * instance path and the static menu path both set it.
     */
    private static Uri cameraImageUri;
    private TextView tv_save, tv_delete;
    private LinearLayout ll_button;
    private RelativeLayout rl;
    private CardView cv;
    public ActivityResultLauncher pickMediaLauncher;
    private Button btnTakePhoto, btnChooseGallery;
    public Toolbar toolbar;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Home.set_language(getBaseContext());
        Home.set_theme(getBaseContext(),ImageActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        toolbar.setTitle(R.string.add_bill_image);
        toolbar.setTitleTextColor(ContextCompat.getColor(ImageActivity.this, R.color.toolbar_color));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(ImageActivity.this, R.color.toolbar_color));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        Home.setBarColor(getBaseContext(),ImageActivity.this);
        AdAdmob adAdmob = new AdAdmob(ImageActivity.this, AdAdmob.ALL_ADS);
        imageView = findViewById(R.id.image_view);
        cv = findViewById(R.id.card_view);
        btnTakePhoto = findViewById(R.id.btn_take_photo);
        btnChooseGallery = findViewById(R.id.btn_choose_gallery);
        ll_button = findViewById(R.id.buttons);
        btnSave= findViewById(R.id.btn_save);
        btnDelete = findViewById(R.id.btn_delete);
        tv_save = findViewById(R.id.txt_save);
        tv_delete = findViewById(R.id.txt_delete);
        rl = findViewById(R.id.main_id);
        btnTakePhoto.setTextColor(getResources().getColor(R.color.toolbar_color));
        btnTakePhoto.setBackgroundColor(getResources().getColor(Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY)));
        btnTakePhoto.setText(getResources().getString(R.string.take_photo));
        btnChooseGallery.setTextColor(getResources().getColor(R.color.toolbar_color));
        btnChooseGallery.setBackgroundColor(getResources().getColor(Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY)));
        btnChooseGallery.setText(getResources().getString(R.string.choose_gallery));

        // A single Drawable instance is tinted once and handed to both the save and delete
        // buttons, so both buttons share the same MULTIPLY filter in the theme's primary color.
        Drawable background = getResources().getDrawable(R.drawable.background_circle_small);
        background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getBaseContext(), Home.fetchThemeColorRes(getBaseContext(), Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        // Set the tinted drawable as the background of the save and delete buttons
        btnSave.setBackground(background);
        tv_save.setText(getResources().getString(R.string.save_image));
        btnDelete.setBackground(background);
        tv_delete.setText(getResources().getString(R.string.delete_image));
        // When IS_DEFAULT_THEME is false the root layout gets darkBg, and otherwise it gets white.
        if(!PreferenceUtils.getBoolean(ImageActivity.this, "IS_DEFAULT_THEME")){
            rl.setBackgroundColor(ContextCompat.getColor(ImageActivity.this, R.color.darkBg));
        }
        else{
            rl.setBackgroundColor(ContextCompat.getColor(ImageActivity.this, R.color.white));
        }
        // Launchers must be registered during creation, before the activity reaches STARTED, or
        // registration throws. That is why all three are registered here rather than in the click
        // handlers.
        pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), this::onImagePicked);
        // Shows the image saved on an earlier visit. imageUri stays null here, so pressing save
        // without a new pick keeps the existing path.
        String photo = Home.photoSelected;
        if(photo!=null &&!photo.isEmpty()){
            loadImageFromPath(getBaseContext(), photo, imageView);
            ll_button.setVisibility(View.VISIBLE);
        }
        // The card opens the zoomable popup only when a saved path exists (see onPreviewClick). A
        // pick that is not yet saved is previewed only in imageView.
        cv.setOnClickListener(v -> onPreviewClick(v));
        btnSave.setOnClickListener(v -> onSaveClick(v));
        btnDelete.setOnClickListener(v -> onDeleteClick(v));
        btnChooseGallery.setOnClickListener(v -> onGalleryClick(v));
        btnTakePhoto.setOnClickListener(v -> onCameraClick(v));
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onGalleryResult
        );
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                this::onPhotoTaken
        );

    }

    private void onPhotoTaken(Boolean isSaved) {
        // Called with whether the camera saved a picture to cameraImageUri
        if(isSaved) {
            if (cameraImageUri != null) {
                try {
                    imageUri = cameraImageUri;
                    ll_button.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Every photo goes to the same temp.jpg, so Picasso's cached image of the last one
                // is dropped first.
                Picasso.get().invalidate(cameraImageUri);
                Picasso.get().load(cameraImageUri).into(imageView);
            }
        }
    }

    /**
     * Handles the ACTION_PICK result, whose Intent data carries the chosen image's content Uri. A
     * cancelled pick or missing data leaves imageUri and the buttons as they were.
     */
    private void onGalleryResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                Uri uri = result.getData().getData();
                try {
                    imageUri = uri;
                    ll_button.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                Picasso.get().load(uri).into(imageView);

            }
        }
    }
    /**
     * Tells the two menu entries apart by their title text, because showImageOptions adds them
     * without item ids. Any title other than take_photo falls into the gallery branch. It always
     * returns true so the menu treats the click as handled.
     */
    private static boolean onImageOptionSelected(Context context, MenuItem item) {
        if (item.getTitle().equals(context.getResources().getString(R.string.take_photo))) {
            // Launch camera with a FileProvider to handle the full-resolution image
            // Create a file to save the full-resolution image
            File photoFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");

            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app. getUriForFile throws IllegalArgumentException if the pictures
            // directory is not among that provider's configured paths.
            cameraImageUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider",
                    photoFile);
            try {
                // Launch failures, such as no app being able to handle the capture, are only
                // logged, so the menu closes with no feedback to the user.
                cameraLauncher.launch(cameraImageUri);
            }
            catch (Exception e) {
                Log.e("CameraLauncher", "Failed to launch camera", e);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                galleryLauncher.launch(intent);
            } catch (Exception e) {
                Log.e("GalleryLauncher", "Failed to launch gallery", e);
            }
        }

        return true;
    }


    private void onPreviewClick(View v) {
        String photo = Home.photoSelected;
        if(photo!=null && !photo.isEmpty()){
            displayPOPUP(v, ImageActivity.this,Home.photoSelected);
        }
    }

    /**
     * Saves the current imageUri as a new file, records its path in Home.photoSelected, and leaves
     * the screen. With no new pick (imageUri null) the image saved earlier stays. A null return is
     * stored as is. Checked exceptions are rethrown unchecked.
     */
    private void onSaveClick(View v) {
        // photo stays null when imageUri is null, and in that case Home.photoSelected is not
        // touched at all.
        String photo = null;
        try {
            if (imageUri != null) {
                photo = saveImageToFileSystem(imageUri);
                Home.photoSelected = photo;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The toast and the exit happen whether or not a new file was written.
        Toast.makeText(ImageActivity.this,getResources().getString(R.string.image_saved),Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * Asks for confirmation before clearing. Choosing yes only drops the shared path and the
     * preview; no image file on disk is removed here.
     */
    private void onDeleteClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ImageActivity.this);
            builder.setMessage(getResources().getString(R.string.delete_image_msg));
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Home.photoSelected = null;
                    // Clearing the view before leaving stops the old bitmap from showing while the
                    // activity finishes.
                    getImageView(ImageActivity.this).setImageDrawable(null);
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.image_deleted), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            });
            // The empty handler still lets the dialog dismiss itself, and nothing else changes.
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
    }

    private void onGalleryClick(View v) {
        // For the Play Store build the system photo picker is used, which returns a Uri to
        // onImagePicked. Any other store type sends ACTION_PICK through galleryLauncher to
        // onGalleryResult.
        if(Home.STORE_TYPE == Home.PLAY_STORE)
            pickMediaLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                galleryLauncher.launch(intent);
            } catch (Exception e) {
                Log.e("GalleryLauncher", "Failed to launch gallery", e);
            }
        }
    }

    private void onCameraClick(View v) {
            // Every capture targets the same temp.jpg, so each new photo overwrites the last one.
            // onPhotoTaken invalidates Picasso's cache for this Uri for that reason.
            File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");

            cameraImageUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider",
                    photoFile);
            try {
                cameraLauncher.launch(cameraImageUri);
            }
            catch (Exception e) {
                Log.e("CameraLauncher", "Failed to launch camera", e);
            }
    }

    /**
     * The picker delivers null when the user backs out without choosing, and the current selection
     * is then kept.
     */
    private void onImagePicked(Uri uri) {
        if (uri != null) {
            // ✅ Use the selected URI
            imageUri = uri;
            Picasso.get().load(uri).into(imageView);
            ll_button.setVisibility(View.VISIBLE);
            Log.d("PhotoPicker", "Selected URI: " + uri);
        } else {
            Log.d("PhotoPicker", "No media selected");
        }
    }

    @SuppressLint("ResourceAsColor")
    private static void displayPOPUP(View view, Activity activity, String photoPath) {
        if(photoPath == null)
            return;

        LayoutInflater inflater = (LayoutInflater) view.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.img_popup, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = (int) Math.round(displayMetrics.heightPixels * .9);

        int width =(int) Math.round(displayMetrics.widthPixels*.9);
        int imgHeight = (int) Math.round(height*.75);
        int imgWidth = (int) Math.round(width*.75);
        PopupWindow popupWindow = new PopupWindow(layout, width, height, true);
        // The popup must be shown before the code below runs, because its window root and that
        // root's WindowManager.LayoutParams exist only once the popup is attached.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        View container;
        // With a background drawable, PopupWindow wraps the content in an extra view, so the
        // window root sits one level higher. Without a background, the content's direct parent is
        // the root.
        if (popupWindow.getBackground() == null) {
            container = (View) popupWindow.getContentView().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // FLAG_DIM_BEHIND together with dimAmount 0.8 darkens the activity behind the popup, and
        // updateViewLayout applies the change to the window that is already shown.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.8f;
        wm.updateViewLayout(container, p);
        Button button = (Button) layout.findViewById(R.id.btnTest2);
        button.setBackgroundColor(context.getResources().getColor(Home.fetchThemeColorRes(context, Home.COLOR_PRIMARY)));
        button.setTextColor(ContextCompat.getColor(context, R.color.smokeWhite));
        PhotoView photoViewer = (PhotoView) layout.findViewById(R.id.imgTest2);
        // The maximum is raised before the medium scale is set, because PhotoView requires the
        // medium scale to stay below the maximum.
        photoViewer.setMaximumScale(5f);
        photoViewer.setMediumScale(3f);
        ViewGroup.LayoutParams params = photoViewer.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        photoViewer.setLayoutParams(params);
        loadImageFromPath(context, photoPath, photoViewer);
        // Closing the popup window when button clicked
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Setting touch interceptor for the popup window
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Consume touches outside the popup window
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applies the focusable, outside-touchable and background changes to the popup that is
        // already showing.
        popupWindow.update();
        Log.d("JSON_IMGPOPUP", photoPath);
    }

    /**
     * Decodes the Uri into a Bitmap, re-encodes it as JPEG at quality 80 and Base64-encodes the
     * bytes. The DEFAULT flag inserts line breaks into long output.
     */
    private String convertUriToBase64(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            inputStream.close();
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] data = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();

        return Base64.encodeToString(data, Base64.DEFAULT);
    }
    // To save the image to the file system and get the file path:
    private String saveImageToFileSystem(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            inputStream.close();
        }
        // Save into internal storage
        File imageFile = new File(getBaseContext().getFilesDir(), "image_" + System.currentTimeMillis() + ".jpg");

        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            // The path is returned only after compress has written through the stream, which
            // try-with-resources then closes. On an IOException null is returned, and onSaveClick
            // stores that null.
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e("FileError", "Failed to save image: " + e.getMessage());
            return null;
        }
    }

    // To load the base64 data and display the image:
    private static void loadImageFromBase64(Context context, String base64Image, ImageView imageView) {
        if (base64Image != null && !base64Image.isEmpty()) {
            try {
                byte[] imageData = Base64.decode(base64Image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, context.getResources().getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT).show();
                Log.d("Error", "Invalid image data: " + e.getMessage());
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    // To load the file path and display the image:
    private static void loadImageFromPath(Context context, String filePath, ImageView imageView) {
        if (filePath != null && !filePath.isEmpty()) {
            File imageFile = new File(filePath);
            Uri imageUri = Uri.fromFile(imageFile);
            imageView.setImageURI(imageUri);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow is handled the same as the back button.
        if(i == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static entry point that needs no ImageActivity instance. It builds a two-item menu keyed
     * only by title and sends the click to onImageOptionSelected with the same context.
     */
    public static void showImageOptions(Context context, View anchorView) {
        PopupMenu popupMenu = new PopupMenu(context, anchorView);

        popupMenu.getMenu().add(context.getResources().getString(R.string.take_photo));
        popupMenu.getMenu().add(context.getResources().getString(R.string.choose_gallery));

        popupMenu.setOnMenuItemClickListener(item -> onImageOptionSelected(context, item));

        popupMenu.show();
    }

    /**
     * Used by the delete dialog handler to reach the preview view.
     */
    public static ImageView getImageView(ImageActivity imageActivity) {
        return imageActivity.imageView;
    }
}
