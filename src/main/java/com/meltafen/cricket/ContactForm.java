/*
 * Shows a contact form and sends it to the backend. The state spinner is filled from the backend's
 * state list, and the city spinner follows the picked state. Submit POSTs name, mobile, state and
 * city, then toasts the reply. The states field links the two callbacks: the states response sets
 * it, and the state listener indexes it by spinner position, so both lists must keep the same
 * order.
 */
package com.meltafen.cricket;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactForm extends AppCompatActivity {

    /**
     * Null until the states request succeeds and never reset, so a failed request leaves the state
     * spinner without items and the city spinner is never filled.
     */
    List<State> states;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_form);
        EditText editName = findViewById(R.id.name);
        EditText editMobile = findViewById(R.id.mobile);
        Spinner spinnerState = findViewById(R.id.state);
        Spinner spinnerCity = findViewById(R.id.city);
        // The base URL comes from the backend.url system property, falling back to a fixed host;
        // Retrofit requires it to end in a slash so that the relative paths resolve under /inc/.
        CricketAppApi apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example/inc/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(CricketAppApi.class);

        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This can only fire once the state spinner has an adapter, which happens after
                // states is set, so the position indexes the same list: position 1 gives the
                // second State's cities.
                spinnerCity.setAdapter(new ArrayAdapter<>(ContactForm.this,
                        android.R.layout.simple_spinner_dropdown_item, states.get(position).cities));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        apiService.getStates().enqueue(new Callback<List<State>>() {
            @Override
            public void onResponse(Call<List<State>> call, Response<List<State>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    states = response.body();
                    List<String> stateNames = new ArrayList<>();
                    for (State state : states) {
                        stateNames.add(state.name);
                    }
                    spinnerState.setAdapter(new ArrayAdapter<>(ContactForm.this,
                            android.R.layout.simple_spinner_dropdown_item, stateNames));
                } else {
                    // A non-2xx reply or an empty body is reported like a network failure, with a
                    // null throwable.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<State>> call, Throwable t) {
                Toast.makeText(ContactForm.this, "Failed to get states!", Toast.LENGTH_SHORT).show();
            }
        });

        // Both fields are trimmed, so input made only of spaces counts as empty; the name is
        // checked first, and a failing check returns before any request is made.
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String name = editName.getText().toString().trim();
            String mobile = editMobile.getText().toString().trim();
            if (name.isEmpty()) {
                editName.setError("Enter your name");
                return;
            }
            if (mobile.isEmpty()) {
                editMobile.setError("Enter your mobile number");
                return;
            }
            // Spinner items are the String names, so the casts hold; a spinner with no selection
            // gives null, and Retrofit leaves a null field out of the form.
            apiService.sendContact(name, mobile, (String) spinnerState.getSelectedItem(),
                    (String) spinnerCity.getSelectedItem()).enqueue(new Callback<MyResponse>() {
                @Override
                public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Toast.makeText(ContactForm.this, response.body().getStr(), Toast.LENGTH_LONG).show();
                    } else {
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<MyResponse> call, Throwable t) {
                    Toast.makeText(ContactForm.this, "Failed to send the form!", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
