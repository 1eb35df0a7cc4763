/*
 * Builds the home screen: a contact button that opens a form, chat and call buttons, and an image
 * banner filled from three asynchronous backend requests started in onCreate. Chat and call
 * entries arrive as name and number pairs, stored in parallel lists so a dialog choice index picks
 * the matching number. Their buttons stay disabled until that data lands. Each list response puts
 * single-choice items on a shared dialog builder, which a later button click turns into a dialog.
 * Banner entries become slider pages whose taps open a full-image preview through loadPhoto.
 * Permission handling only shows toasts or a rationale dialog and never holds back the requests.
 */
package com.meltafen.cricket;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.smarteist.autoimageslider.DefaultSliderView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderLayout;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {

    private Button btnContact, btnChat, btnCall;
    /**
     * Replaced wholesale by the banner response body before setBannerSlider reads it; the empty
     * list set in onCreate keeps it non-null until then.
     */
    List<ImageApiResponse> bannerImages;
    private SliderLayout banner;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out this activity's own request.
     */
    public static final int INTERNET_PERMISSION_CODE = 1;
    /**
     * Filled in step with chat_persons from the same response, so index i here is the number of
     * the person at index i there; the dialog's which index relies on this pairing.
     */
    List<String> chat_numbers = new ArrayList<>();
    List<String> chat_persons = new ArrayList<>();
    /**
     * Paired with call_persons by index in the same way, filled together in the call numbers
     * callback.
     */
    List<String> call_numbers = new ArrayList<>();
    List<String> call_persons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bannerImages = new ArrayList<>();
        // Initializing buttons and banners
        btnContact = findViewById(R.id.btn_contact);
        btnChat = findViewById(R.id.btn_chat);
        btnCall = findViewById(R.id.btn_call);
        banner = findViewById(R.id.banner);

        // Slider animations
        banner.setSliderTransformAnimation(SliderAnimations.FADETRANSFORMATION);
        banner.setIndicatorAnimation(IndicatorAnimations.SWAP);
        banner.setScrollTimeInSec(3);
        // make both btn disable till data load success
        btnChat.setEnabled(false);
        btnCall.setEnabled(false);
        // Alert dialog Builder for the dialog box
        final AlertDialog.Builder chat_people_list_alert = new AlertDialog.Builder(this);
        final AlertDialog.Builder call_people_list_alert = new AlertDialog.Builder(this);

        // give alerts nice names
        chat_people_list_alert.setIcon(R.drawable.ic_message);
        chat_people_list_alert.setTitle("Chat with us");

        // opens another activity
        btnContact.setOnClickListener(v -> {
            Intent contactPageIntent = new Intent(MainActivity.this, ContactForm.class);
            startActivity(contactPageIntent);
        });

        // check for internet permission
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
            requestPermission();
        }

        // alert box chat
        btnChat.setOnClickListener(v -> {
            chat_people_list_alert
                    .setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .create().show();
        });

        // alert box call
        btnCall.setOnClickListener(v -> {

            call_people_list_alert
                    .setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .create().show();
        });
        // Instance of retrofit builder
        CricketAppApi apiService =
                new Retrofit.Builder()
                        .baseUrl(System.getProperty("backend.url", "https://backend.example/inc/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(CricketAppApi.class);

        // fetch chat numbers on start of the app
        apiService.getChatNumbers().enqueue(new Callback<List<ChatNumbersReponse>>() {
            @Override
            public void onResponse(Call<List<ChatNumbersReponse>> call, Response<List<ChatNumbersReponse>> response) {
                // A successful status with a body enables the button; other statuses take the else
                // branch, while network or conversion errors go to onFailure instead.
                if (response.isSuccessful() && response.body() != null) {

                    btnChat.setEnabled(true);
                    for (ChatNumbersReponse chatNumber : response.body()) {
                        chat_persons.add(chatNumber.getName());
                        chat_numbers.add(chatNumber.getMobile());
                    }
                    // Sized from the body, which matches chat_persons on this first fill; e.g.
                    // entries A and B give {A, B}, and tapping B makes which 1, reading
                    // chat_numbers.get(1).
                    String[] chat_agents = chat_persons.toArray(new String[response.body().size()]);
                    // Initial selection -1 means nothing is preselected; the listener fires on a
                    // tap and acts at once rather than waiting for a confirm button.
                    chat_people_list_alert.setSingleChoiceItems(chat_agents, -1, (dialog, which) -> {
                        try {
                            PackageManager packageManager = getPackageManager();
                            Intent whatApp = new Intent(Intent.ACTION_VIEW);
                            // The message text is URL-encoded as UTF-8, a call that declares a
                            // checked exception, which the surrounding try absorbs.
                            String url = "https://api.whatsapp.com/send?phone=+91" + chat_numbers.get(which) + "&text=" + URLEncoder.encode("Hi, I'm interested!", "UTF-8");
                            whatApp.setPackage("com.whatsapp");
                            whatApp.setData(Uri.parse(url));
                            // Starts only when some activity in the fixed package resolves the
                            // intent; otherwise the tap just closes the dialog.
                            if (whatApp.resolveActivity(packageManager) != null) {
                                startActivity(whatApp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // finally closes the dialog on every path, including after a caught
                            // exception.
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Logs the HTTP status under the EAPP tag and shows the response headers in
                    // the toast.
                    Log.e("EAPP", String.valueOf(response.code()));
                    Toast.makeText(MainActivity.this, "Failed to get chat numbers " + response.headers().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ChatNumbersReponse>> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Failed to get chat numbers", Toast.LENGTH_SHORT).show();
            }
        });
        // fetch call numbers on start of the app
        apiService.getCallNumbers().enqueue(new Callback<List<ChatNumbersReponse>>() {
            @Override
            public void onResponse(Call<List<ChatNumbersReponse>> call, Response<List<ChatNumbersReponse>> response) {
                if (response.isSuccessful() && response.body() != null) {

                    btnCall.setEnabled(true);
                    for (ChatNumbersReponse chatNumber : response.body()) {
                        call_persons.add(chatNumber.getName());
                        call_numbers.add(chatNumber.getMobile());
                    }
                    // Same sizing as the chat list; the which index from the dialog maps straight
                    // into call_numbers.
                    String[] call_agents = call_persons.toArray(new String[response.body().size()]);

                    call_people_list_alert.setSingleChoiceItems(call_agents, -1, (dialog, which) -> {
                        try {
                            Uri number = Uri.parse("tel:" + call_numbers.get(which));
                            Toast.makeText(MainActivity.this, number.toString(), Toast.LENGTH_LONG).show();
                            // ACTION_DIAL opens a dialer with the number filled in and does not
                            // place the call; if no app handles it, startActivity throws and the
                            // catch shows a toast.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                            callIntent.setData(number);
                            startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "No app found to make the call", Toast.LENGTH_SHORT).show();
                        } finally {
                            dialog.dismiss();
                        }
                    });
                } else {
                    Log.e("EAPP", String.valueOf(response.code()));
                    Toast.makeText(MainActivity.this, "Failed to get call service numbers " + response.headers().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ChatNumbersReponse>> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Failed to get call service numbers", Toast.LENGTH_SHORT).show();
            }
        });

        // fetch slider images on start of the app
        apiService.getBannerImagePath().enqueue(new Callback<List<ImageApiResponse>>() {
            @Override
            public void onResponse(Call<List<ImageApiResponse>> call, Response<List<ImageApiResponse>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The body list becomes the field setBannerSlider iterates; it replaces,
                    // rather than joins, any earlier entries.
                    bannerImages = response.body();
                    setBannerSlider();
                } else {
                    Toast.makeText(MainActivity.this, "Failed to parse slider images!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ImageApiResponse>> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Failed to get slider images!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one slider page per banner entry, in response order; each URL is the media.url property
     * (or its default) followed by the entry's home image path, e.g. base plus a.jpg.
     */
    private void setBannerSlider() {
        String mediaUrl = System.getProperty("media.url", "https://media.example/uploads/gallery/");
        for (int i = 0; i < bannerImages.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            // Copied into an effectively final local so the click lambda can capture this page's
            // index.
            int finalI = i;
            sliderView.setOnSliderClickListener(slider -> {
                // The tap rebuilds the same URL the page displays and hands it to loadPhoto.
                String imgUrl = mediaUrl + bannerImages.get(finalI).getHomeImg();
                loadPhoto(imgUrl);
            });
            sliderView.setImageUrl(mediaUrl + bannerImages.get(i).getHomeImg());
            banner.addSliderView(sliderView);
        }
    }

    /**
     * When the system says a rationale is due, explain first and ask again only on OK, while Deny
     * just warns; otherwise ask straight away.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.INTERNET))
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Permission Denied")
                    .setMessage("Application need Internet for contact form!")
                    .setPositiveButton("OK", (dialog, which) ->
                    {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.INTERNET}, INTERNET_PERMISSION_CODE);
                    })
                    .setNegativeButton("Deny", (dialog, which) -> {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this, "Features might not work as per expected!", Toast.LENGTH_SHORT).show();
                    })
                    .create().show();
        else
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.INTERNET}, INTERNET_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == INTERNET_PERMISSION_CODE) {
            // An empty permissions array, as when the request is interrupted, counts as denied;
            // checking the length first keeps grantResults[0] from being read on an empty result.
            if (permissions.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MainActivity.this, "Application requires Internet access! Features might not work as per expected!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the tapped banner image in a dialog; Picasso fetches the URL into the preview
     * ImageView asynchronously, so the dialog can appear before the image has loaded.
     */
    private void loadPhoto(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        final View imagePreviewLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_preview, findViewById(R.id.image_preview_root));
        ImageView imagePreview = imagePreviewLayout.findViewById(R.id.image_preview);
        Picasso.get().load(url).into(imagePreview);
        builder.setView(imagePreviewLayout);
        builder.create();
        builder.show();
    }
}
