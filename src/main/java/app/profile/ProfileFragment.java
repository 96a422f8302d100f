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
import androidx.activity.t_2;
import androidx.appcompat.app.AlertController;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import strings.StringUtils;

import session.SessionManager;

import c2.q_2;

import com.bumptech.glide.Glide;
import com.jalnoto.over.activity.MainActivity;
import com.jalnoto.over.circleimage.CircleImageView;
import com.jalnoto.over.controller.AppController;
import com.over.user.R;

import dialog.DialogUtils;

import prefs.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import y2.w_2;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    public static EditText firstNameField;
    public static EditText lastNameField;
    public static EditText phoneField;
    public static EditText emailField;
    public static EditText gstField;
    public static CircleImageView userPhoto;
    public static String encodedImage;
    public static String imageName;
    public ProgressBar progressBar;
    public SessionManager connectivity;
    public RadioButton contractorRadio;
    public RadioButton jcbOwnerRadio;
    public Button deleteButton;
    public TextView accessButton;
    public Uri cameraUri;
    public Uri photoUri;
    public RelativeLayout changePhotoLayout;
    public Context context;
    public View rootView;
    public String role = "";
    public String cameraFileName = "1.jpg";
    public String cropFileName = "2.jpg";
    public ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new e.d_2(), new ResultHandler(this, 0));
    public ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(new e.d_2(), new e0.b_2(this, 22));
    public ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new e.d_2(), new ResultHandler(this, 1));

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            getArguments().getInt("tab_pos", 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_updated, container, false);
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
        gstField.setText((AppPrefs.preferences = context.getSharedPreferences("over_user", 0)).getString("gstnum", null));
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
        if (t_2.c(firstNameField) == 0) {
            firstNameField.requestFocus();
        } else if (t_2.c(lastNameField) == 0) {
            lastNameField.requestFocus();
        } else if (t_2.c(phoneField) == 0) {
            phoneField.requestFocus();
        } else if (t_2.c(emailField) == 0) {
            emailField.requestFocus();
        }
        if (AppPrefs.getRole(context).toLowerCase().equals("contractor")) {
            contractorRadio.setChecked(true);
            jcbOwnerRadio.setChecked(false);
        }
        if (AppPrefs.getRole(context).toLowerCase().equals("customer")) {
            contractorRadio.setChecked(false);
            jcbOwnerRadio.setChecked(true);
        }
        if (!AppPrefs.getPhotoName(context).equals("")) {
            Glide.with(context).load(StringUtils.startBuilder("https://user.plant-hire.example/auth/api/images/app_user/").append(AppPrefs.getPhotoName(context)).toString())
                    .q(false)
                    .C(new s2.f() {

                        @Override
                        public boolean a(final Object model, final Object ignoredO, final t2.g_2 target, final a2.a_2 dataSource, final boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean b(final q_2 e, final Object model, final t2.g_2 target, final boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .k(getResources().getDrawable(R.drawable.user_profile))
                    .f(getResources().getDrawable(R.drawable.user_profile))
                    .into(userPhoto);
        } else {
            userPhoto.setImageDrawable(getResources().getDrawable(R.drawable.user_profile));
            progressBar.setVisibility(View.GONE);
        }
        changePhotoLayout.setOnClickListener(new x3.g_2(this, 6));
        return rootView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_deleteaccount: {
                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(context);
                AlertController.b_2 params = builder.a;
                params.c = android.R.drawable.ic_dialog_alert;
                params.e = "Alert!";
                params.g = "Are you sure you want to delete your account?\nOnce Delete you can not able to recover data.";
                DeleteAccountClickListener listener = new DeleteAccountClickListener(this);
                params.h = "Yes";
                params.i = listener;
                params.j = "No";
                params.k = null;
                builder.b();
                return;
            }
            case R.id.rb_jcb_owner: {
                role = "Customer";
                return;
            }
            case R.id.rb_contractor: {
                role = "Contractor";
                return;
            }
            case R.id.login: {
                if (android.support.v4.media.a_2.j(firstNameField)) {
                    focusView(firstNameField);
                    DialogUtils.showMessage(context, "Please Enter First Name");
                    return;
                }
                if (android.support.v4.media.a_2.j(lastNameField)) {
                    focusView(lastNameField);
                    DialogUtils.showMessage(context, "Please Enter Last Name");
                    return;
                } else if (android.support.v4.media.a_2.j(phoneField)) {
                    focusView(phoneField);
                    DialogUtils.showMessage(context, "Please Enter Mobile Number");
                    return;
                } else {
                    if (t_2.c(phoneField) < 10 || t_2.c(phoneField) > 10) {
                        focusView(phoneField);
                        DialogUtils.showMessage(context, "Please Enter Valid Mobile Number");
                        return;
                    }
                    final String email = emailField.getText().toString().trim();
                    if (email.isEmpty()) {
                        focusView(emailField);
                        DialogUtils.showMessage(context, "Please Enter Email Address");
                        return;
                    } else if (!email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+") && email.length() > 0) {
                        focusView(emailField);
                        DialogUtils.showMessage(context, "Please Enter Valid Email Address");
                        return;
                    } else if (role.trim().isEmpty()) {
                        DialogUtils.showMessage(context, "Please select your role");
                        return;
                    } else {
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
            AppPrefs.clearSession();
        }

        @Override
        public String doInBackground(String... urls) {
            w1.l_2<String> req = new UserIdRequest(this, 1, "https://user.plant-hire.example/auth/api/delete_user.php",
                    new a8.a_2(this, 14),
                    new e0.b_2(this, 23)
            );
            AppController.getInstance().addToRequestQueue(req);
            req.setRetryPolicy(new w1.d_2(10000, 1, 1.0f));
            return null;
        }

    }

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
            PhotoUploadRequest req = new PhotoUploadRequest(this, 1, "https://user.plant-hire.example/auth/api/set_user_photo.php",
                    new a8.a_2(this, 15),
                    new PhotoErrorListener(this)
            );
            AppController.getInstance().addToRequestQueue(req);
            return null;
        }

    }

    public class UpdateProfileTask extends AsyncTask<String, String, String> {
        public static final int requestType = 0;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String result) {
        }


        @Override
        public String doInBackground(String... urls) {
            w1.l_2<String> req = new UpdateProfileRequest(this, 1, "https://user.plant-hire.example/auth/api/update_user_profile.php",
                    new e0.b_2(this, 24),
                    w_2.P
            );
            AppController.getInstance().addToRequestQueue(req);
            req.setRetryPolicy(new w1.d_2(10000, 1, 1.0f));
            return null;
        }
    }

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

    public final void startCrop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getActivity().grantUriPermission("com.android.camera", cameraUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            final Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(cameraUri, "image/*");
            final List<ResolveInfo> resInfoList = getActivity().getPackageManager().
                    queryIntentActivities(cropIntent, 0);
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
                photoUri = FileProvider.getUriForFile(requireActivity(),
                        "com.over.user.provider", f);
                cropIntent.putExtra("return-data", false);
                cropIntent.putExtra("output", photoUri);
                cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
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

    public ProfileFragment() {
        new ArrayList<>();
    }

}
