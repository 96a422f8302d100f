/*
 * Runs the profile screen: it shows the stored user details, lets the user edit them, change the
 * photo and delete the account. onCreateView fills the fields from AppPrefs and wires the buttons.
 * onClick and the photo and delete flows post a RunnableTask to the main looper, which shows
 * loading and runs one of the three inner AsyncTasks; each task only queues a Volley request. A
 * photo change runs picker, camera or gallery launcher, ResultHandler, startCrop, crop launcher,
 * upload, sharing cameraUri, photoUri and the static encodedImage and imageName.
 */
package app.profile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import util.StringUtils;

import session.SessionManager;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.Glide;
import com.jalnoto.over.activity.EnterMobileNumber_Activity;
import com.jalnoto.over.activity.MainActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import dialogs.DialogUtils;

import common.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Static and reassigned on every onCreateView, so they point at the most recently created
     * profile view rather than at a particular fragment instance.
     */
    public static EditText firstNameField;
    public static EditText lastNameField;
    public static EditText phoneField;
    public static EditText emailField;
    public static EditText gstField;
    /**
     * Read as ProfileFragment.userPhoto by ResultHandler to show the cropped thumbnail.
     */
    public static CircleImageView userPhoto;
    /**
     * Base64 JPEG and file name of the last cropped photo, written by ResultHandler and read by
     * PhotoUploadRequest.getParams and onPhotoUploadReply. ResultHandler resets both to empty when
     * scaling yields no bitmap.
     */
    public static String encodedImage;
    public static String imageName;
    public ProgressBar progressBar;
    /**
     * Used here only for its isConnected() check, made before each request is started.
     */
    public SessionManager connectivity;
    public RadioButton contractorRadio;
    public RadioButton jcbOwnerRadio;
    public Button deleteButton;
    public TextView accessButton;
    /**
     * cameraUri is the file the camera writes and the crop reads; photoUri is the crop output that
     * ResultHandler decodes and uploads.
     */
    public Uri cameraUri;
    public Uri photoUri;
    public RelativeLayout changePhotoLayout;
    public Context context;
    public View rootView;
    /**
     * Role text for the profile. While it is empty, saving is blocked until a radio click or the
     * stored role sets it.
     */
    public String role = "";
    /**
     * Fixed names inside the crop directory, so each capture and each crop overwrites the previous
     * file.
     */
    public String cameraFileName = "1.jpg";
    public String cropFileName = "2.jpg";
    /**
     * The launchers are registered in field initializers because registerForActivityResult must be
     * called before the fragment is created. Camera and crop results go to ResultHandler kinds 0
     * and 1; gallery results go to a dispatcher with code 22.
     */
    public ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 0));
    public ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new app.dispatch.CallbackDispatcher(this, 22));
    public ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 1));

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment receive options-menu items through onOptionsItemSelected, which
        // ProfileFragmentMenuListener also forwards to.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            getArguments().getInt("tab_pos", 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_updated, container, false);
        // context is the hosting activity and stays null until this runs, so the click handlers,
        // tasks and requests that read it depend on the view having been created.
        context = getActivity();
        if (AppPrefs.getUserType(context).equals("All")) {
            MainActivity.toolbarTitle.setText("My profile");
        } else {
            MainActivity.toolbarTitle.setText(getString(R.string.item_profile));
        }
        connectivity = new SessionManager(context);
        firstNameField = (EditText) rootView.findViewById(R.id.firstname_subs);
        lastNameField = (EditText) rootView.findViewById(R.id.lastname_subs);
        phoneField = (EditText) rootView.findViewById(R.id.input_phone);
        emailField = (EditText) rootView.findViewById(R.id.et_email);
        gstField = (EditText) rootView.findViewById(R.id.et_gst);
        userPhoto = (CircleImageView) rootView.findViewById(R.id.user_photo);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        changePhotoLayout = (RelativeLayout) rootView.findViewById(R.id.change_photo);
        contractorRadio = (RadioButton) rootView.findViewById(R.id.rb_contractor);
        jcbOwnerRadio = (RadioButton) rootView.findViewById(R.id.rb_jcb_owner);
        deleteButton = (Button) rootView.findViewById(R.id.btn_deleteaccount);
        accessButton = (TextView) rootView.findViewById(R.id.login);
        contractorRadio.setOnClickListener(this);
        jcbOwnerRadio.setOnClickListener(this);
        accessButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        firstNameField.setText(AppPrefs.getFirstName(context));
        lastNameField.setText(AppPrefs.getLastName(context));
        // Assigning AppPrefs.preferences is a side effect of this line. A missing gstnum key
        // yields null, which leaves the field empty.
        gstField.setText((AppPrefs.preferences = context.getSharedPreferences("over_user", 0)).getString("gstnum", null));
        // A stored phone or email is shown read-only; an empty stored value leaves the field
        // editable so the user can fill it in.
        if (AppPrefs.getPhone(context).trim().length() > 0) {
            phoneField.setText(AppPrefs.getPhone(context));
            phoneField.setEnabled(false);
        }
        if (AppPrefs.getEmail(context).trim().length() > 0) {
            emailField.setText(AppPrefs.getEmail(context));
            emailField.setEnabled(false);
        }
        if (AppPrefs.getRole(context).trim().length() > 0) {
            role = AppPrefs.getRole(context);
        }
        // Focus goes to the first empty field in the order first name, last name, phone, email. If
        // all four are filled, no focus is requested.
        if (firstNameField.getText().toString().trim().length() == 0) {
            firstNameField.requestFocus();
        } else if (lastNameField.getText().toString().trim().length() == 0) {
            lastNameField.requestFocus();
        } else if (phoneField.getText().toString().trim().length() == 0) {
            phoneField.requestFocus();
        } else if (emailField.getText().toString().trim().length() == 0) {
            emailField.requestFocus();
        }
        // The role is compared in lower case, so both "Contractor" as written by onClick and
        // "contractor" match. Any other stored role leaves both radio buttons as the layout set
        // them.
        if (AppPrefs.getRole(context).toLowerCase().equals("contractor")) {
            contractorRadio.setChecked(true);
            jcbOwnerRadio.setChecked(false);
        }
        if (AppPrefs.getRole(context).toLowerCase().equals("customer")) {
            contractorRadio.setChecked(false);
            jcbOwnerRadio.setChecked(true);
        }
        // With a stored photo name, the image is loaded from the server's app_user image path with
        // the default profile drawable as placeholder and fallback. The listener hides the
        // progress bar whether the load succeeds or fails.
        if (!AppPrefs.getPhotoName(context).equals("")) {
            Glide.with(context).load(StringUtils.startBuilder("https://user.plant-hire.example/auth/api/images/app_user/").append(AppPrefs.getPhotoName(context)).toString())
                    .skipMemoryCache(false)
                    .listener((com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>) new com.bumptech.glide.request.RequestListener() {

                        @Override
                        public boolean onResourceReady(final Object model, final Object ignoredO, final com.bumptech.glide.request.target.Target target, final com.bumptech.glide.load.DataSource dataSource, final boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide set the image, or the error drawable, on
                            // the target itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(final GlideException e, final Object model, final com.bumptech.glide.request.target.Target target, final boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .placeholder(getResources().getDrawable(R.drawable.user_profile))
                    .error(getResources().getDrawable(R.drawable.user_profile))
                    .into(userPhoto);
        } else {
            // With no stored photo no load will ever finish to hide the progress bar, so it is
            // hidden here.
            userPhoto.setImageDrawable(getResources().getDrawable(R.drawable.user_profile));
            progressBar.setVisibility(View.GONE);
        }
        changePhotoLayout.setOnClickListener(v -> showPhotoPicker());
        return rootView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Deletion needs confirmation: only "Yes" has a listener, and "No" with a null
            // listener just closes the dialog.
            case R.id.btn_deleteaccount: {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("Alert!");
                builder.setMessage("Are you sure you want to delete your account?\nOnce Delete you can not able to recover data.");
                DeleteAccountClickListener listener = new DeleteAccountClickListener(this);
                builder.setPositiveButton("Yes", listener);
                builder.setNegativeButton("No", null);
                builder.show();
                return;
            }
            // The radio buttons only set role; nothing is sent until the R.id.login view
            // (accessButton) is clicked and validation passes.
            case R.id.rb_jcb_owner: {
                role = "Customer";
                return;
            }
            case R.id.rb_contractor: {
                role = "Contractor";
                return;
            }
            case R.id.login: {
                // Checks run in a fixed order and stop at the first failure, focusing the field at
                // fault and showing a single message.
                if (android.text.TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
                    focusView(firstNameField);
                    DialogUtils.showMessage(context, "Please Enter First Name");
                    return;
                }
                if (android.text.TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
                    focusView(lastNameField);
                    DialogUtils.showMessage(context, "Please Enter Last Name");
                    return;
                } else if (android.text.TextUtils.isEmpty(phoneField.getText().toString().trim())) {
                    focusView(phoneField);
                    DialogUtils.showMessage(context, "Please Enter Mobile Number");
                    return;
                } else {
                    // Exactly 10 characters after trimming are required. For example, "987654321"
                    // has 9 and is rejected.
                    if (phoneField.getText().toString().trim().length() < 10 || phoneField.getText().toString().trim().length() > 10) {
                        focusView(phoneField);
                        DialogUtils.showMessage(context, "Please Enter Valid Mobile Number");
                        return;
                    }
                    final String email = emailField.getText().toString().trim();
                    if (email.isEmpty()) {
                        focusView(emailField);
                        DialogUtils.showMessage(context, "Please Enter Email Address");
                        return;
                    } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() && email.length() > 0) {
                        focusView(emailField);
                        DialogUtils.showMessage(context, "Please Enter Valid Email Address");
                        return;
                    } else if (role.trim().isEmpty()) {
                        DialogUtils.showMessage(context, "Please select your role");
                        return;
                    } else {
                        // When offline the click ends with no message. Otherwise RunnableTask kind
                        // 0 shows loading and runs UpdateProfileTask.
                        if (connectivity.isConnected()) {
                            Looper myLooper = Looper.getMainLooper();
                            Handler mHandler = new Handler(myLooper);
                            mHandler.post(new RunnableTask(this, 0));
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sends delete_user with the stored user id through UserIdRequest. onPostExecute dismisses the
     * progress as soon as the request is queued, and onDeleteAccountReply dismisses it again when
     * the reply arrives.
     */
    public class DeleteAccountTask extends AsyncTask<String, String, String> {
        public static final int requestType = 0;

        // enclosing fragment, read by the request built here
        public final ProfileFragment fragment = ProfileFragment.this;

        @Override
        public void onPreExecute() {
            AppPrefs.showLoading(context);
        }


        @Override
        public void onPostExecute(String result) {
            AppPrefs.dismissProgress();
        }

        @Override
        public String doInBackground(String... urls) {
            // doInBackground only builds and queues the request. Volley performs the network call
            // on its own threads and delivers the reply on the main thread, so the task ends at
            // once with null.
            com.android.volley.Request<String> req = new UserIdRequest(this, com.android.volley.Request.Method.POST, "https://user.plant-hire.example/auth/api/delete_user.php",
                    response -> fragment.onDeleteAccountReply((String) response),
                    new app.dispatch.CallbackDispatcher(this, 23)
            );
            AppController.getInstance().addToRequestQueue(req);
            // Sets a 10000 ms timeout with Volley's default retry count and backoff multiplier.
            req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return null;
        }

    }

    /**
     * Uploads the cropped photo through PhotoUploadRequest; success goes to onPhotoUploadReply and
     * failure to PhotoErrorListener. The empty pre and post hooks leave loading state to
     * RunnableTask and those callbacks.
     */
    public class PhotoUploadTask extends AsyncTask<String, Integer, String> {
        public static final int requestType = 0;

        // enclosing fragment, read by the request and error listener built here
        public final ProfileFragment fragment = ProfileFragment.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String result) {
        }


        @Override
        public String doInBackground(String... urls) {
            publishProgress(new Integer[0]);
            // Method 1 is Volley's Request.Method.POST.
            PhotoUploadRequest req = new PhotoUploadRequest(this, 1, "https://user.plant-hire.example/auth/api/set_user_photo.php",
                    response -> fragment.onPhotoUploadReply((String) response),
                    new PhotoErrorListener(this)
            );
            AppController.getInstance().addToRequestQueue(req);
            return null;
        }

    }

    /**
     * Sends the edited profile through UpdateProfileRequest. The reply goes to a dispatcher with
     * code 24, and errors go only to app.booking.ErrorHandler.LOG_ONLY.
     */
    public class UpdateProfileTask extends AsyncTask<String, String, String> {
        public static final int requestType = 0;
        public final ProfileFragment fragment = ProfileFragment.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String result) {
        }


        @Override
        public String doInBackground(String... urls) {
            com.android.volley.Request<String> req = new UpdateProfileRequest(this, com.android.volley.Request.Method.POST, "https://user.plant-hire.example/auth/api/update_user_profile.php",
                    new app.dispatch.CallbackDispatcher(this, 24),
                    app.booking.ErrorHandler.LOG_ONLY
            );
            AppController.getInstance().addToRequestQueue(req);
            req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return null;
        }
    }

    /**
     * Decodes the image at the URI through the content resolver, using ImageDecoder from API 28
     * (SDK_INT > 27) and the older MediaStore call below that. An IOException is printed and
     * yields null, which callers must check for.
     */
    public final Bitmap loadBitmap(final Uri selectedFileUri) {
        Bitmap image = null;
        try {
            if (Build.VERSION.SDK_INT > 27) {
                image = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getActivity().getContentResolver(),
                        selectedFileUri));
            } else {
                image = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedFileUri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Opens a crop activity that reads cameraUri and writes a JPEG to photoUri, the fixed crop
     * file. From Android N it grants read and write access on both URIs to the first app answering
     * the crop action and targets that app explicitly. If no app answers, a toast is shown and
     * nothing is launched.
     */
    public final void startCrop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getActivity().grantUriPermission("com.android.camera", cameraUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            final Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(cameraUri, "image/*");
            final List<ResolveInfo> resInfoList = getActivity().getPackageManager().
                    queryIntentActivities(cropIntent, 0);
            // size stays 0 when the query returns null or an empty list, which selects the error
            // branch below.
            int size = 0;
            if (resInfoList != null && !resInfoList.isEmpty()) {
                final ResolveInfo resolveInfo = resInfoList.get(0);
                getActivity().grantUriPermission(resolveInfo.activityInfo.packageName, cameraUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                size = resInfoList.size();
            }
            if (size == 0) {
                Toast.makeText(getActivity(), "Error, wasn't taken image!", Toast.LENGTH_SHORT).show();
            } else {
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cropIntent.putExtra("crop", "true");
                cropIntent.putExtra("scale", true);
                final File f = createCropFile(cropFileName);
                // Content URI for the crop output; the crop app writes to it through the grant
                // given to its package below.
                photoUri = FileProvider.getUriForFile(requireActivity(),
                        "com.over.user.provider", f);
                cropIntent.putExtra("return-data", false);
                cropIntent.putExtra("output", photoUri);
                cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                // The copy is aimed at exactly one component by setComponent, so the package
                // granted access above is the one that receives it.
                final Intent i = new Intent(cropIntent);
                final ResolveInfo res = resInfoList.get(0);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().grantUriPermission(res.activityInfo.packageName, photoUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                i.setComponent(new ComponentName(res.activityInfo.packageName,
                        res.activityInfo.name));
                cropLauncher.launch(i, null);
            }
        } else {
            // Before Android N, plain file URIs are passed for both input and output.
            photoUri = Uri.fromFile(createCropFile(cropFileName));
            final Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.setDataAndType(cameraUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            cropIntent.putExtra("noFaceDetection", true);
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("output", photoUri);
            cropLauncher.launch(cropIntent, null);
        }
    }

    /**
     * Returns a File under the app's external files "crop" directory, creating the directory when
     * needed but not the file itself. If mkdirs fails this is only logged and the path is returned
     * anyway.
     */
    public final File createCropFile(final String filename) {
        final File dir = new File(getActivity().getExternalFilesDir(""), "crop");

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("crop", "failed to create directory");
            }
        }

        return new File(dir.getPath() + File.separator + filename);
    }

    // focuses the view and keeps the soft keyboard visible
    public final void focusView(final View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(5);
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ProfileFragment() {
        new ArrayList<>();
    }

    // "change photo": take a photo, pick one from the gallery, or cancel (PhotoPickerDialogListener).
    public void showPhotoPicker() {
        // These labels are matched verbatim by PhotoPickerDialogListener.
        final CharSequence[] items = {"Take photo", "Choose from library", "Cancel"};
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("Add Photo!")
                .setItems(items, new PhotoPickerDialogListener(this, items))
                .show();
    }

    // delete_user reply: etat "1" forgets the user and opens the mobile number screen.
    public void onDeleteAccountReply(final String response) {
        AppPrefs.dismissProgress();
        try {
            // A reply lacking msg.etat, or not JSON at all, throws JSONException, which is only
            // printed, so the user sees nothing.
            if (new JSONObject(response).getJSONObject("msg").getString("etat").equals("1")) {
                // Clears every entry under AppPrefs.PREFS_NAME synchronously with commit before
                // leaving. The new-task and clear-task flags remove the current back stack, so
                // Back cannot return to this screen.
                context.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
                final Intent intent = new Intent(context, EnterMobileNumber_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                requireActivity().finish();
            } else {
                DialogUtils.showMessage(context, "Account not deleted");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // set_user_photo reply: etat "1" keeps the stored photo name ("photo", else the sent name).
    public void onPhotoUploadReply(final String response) {
        // The progress bar is hidden first, so it is hidden even when parsing fails.
        progressBar.setVisibility(View.GONE);
        AppPrefs.dismissProgress();
        try {
            final JSONObject msg = new JSONObject(response).getJSONObject("msg");
            if (msg.getString("etat").equals("1")) {
                // optString falls back to the name that was sent when the reply has no photo
                // field.
                AppPrefs.savePhotoPath(msg.optString("photo", imageName), context);
                Toast.makeText(context, "Photo changed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Photo not changed", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
