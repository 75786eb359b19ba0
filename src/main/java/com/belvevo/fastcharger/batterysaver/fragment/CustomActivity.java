/*
 * Lets the user build a custom power-saving profile from a brightness level, a screen timeout, and
 * Wi-Fi, Bluetooth and auto-rotate checkboxes. Each control writes its choice straight into the
 * private "savemode" preferences through savePreference, so choices persist even when the user
 * leaves with No or back. The Yes button also stores create = "Yes" before closing, while No and
 * back close without it.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.belvevo.fastcharger.batterysaver.R;

import io.fabric.sdk.android.Fabric;

public class CustomActivity extends AppCompatActivity {

    Spinner brightSpinner, timeoutSpinner;
    CheckBox wifiCheck, bluetoothCheck, rotateCheck;
    Button yesButton, noButton;
    /**
     * The label text itself, such as "70%" or "Auto", is what gets stored under bright1. Code that
     * reads this preference must therefore match these exact strings, and editing a label changes
     * the stored value.
     */
    String[] brightOptions = {"Auto",  "10%","20%","50%", "70%", "90%", "100%"};
    /**
     * Stored verbatim under auto1. For example, the fourth entry saves "2min".
     */
    String[] timeoutOptions = {"15s", "30s", "1min", "2min", "5min", "10min", "30min"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_activity);

        setupToolbar();

        Fabric.with(this, new Crashlytics());
        // Starts Crashlytics and records a non-fatal exception tagged "CoolResult" each time this
        // screen is created.
        Crashlytics.logException(new Exception("CoolResult"));

        wifiCheck = (CheckBox)findViewById(R.id.check_wifi);
        bluetoothCheck = (CheckBox)findViewById(R.id.check_bluetooth);
        rotateCheck = (CheckBox)findViewById(R.id.check_rotate);

        brightSpinner = (Spinner)findViewById(R.id.check_bright);
        timeoutSpinner = (Spinner)findViewById(R.id.check_timeout);

        yesButton = (Button)findViewById(R.id.btnYes);
        noButton = (Button)findViewById(R.id.btnNo);

        ArrayAdapter<String> brightAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,brightOptions);
        ArrayAdapter<String> timeoutAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,timeoutOptions);

        brightSpinner.setAdapter(brightAdapter);
        timeoutSpinner.setAdapter(timeoutAdapter);

        brightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long selectItemId) {
                // Uses the spinner's current position, which matches the position argument, to
                // look up the label. Position 3 saves "50%".
                int posSelect = brightSpinner.getSelectedItemPosition();
                savePreference("bright1",brightOptions[posSelect]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        timeoutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long selectItemId) {
                // Position 4 saves "5min". Spinner also reports its initial selection, so position
                // 0 is normally stored when the screen opens.
                int posSelect = timeoutSpinner.getSelectedItemPosition();

                savePreference("auto1",timeoutOptions[posSelect]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        wifiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checkbox listeners fire only when the state changes. A box the user never
                // touches leaves wifi1, blue1 or rotate1 unwritten or at its earlier value.
                if(isChecked)
                savePreference("wifi1","Yes");
                else
                    savePreference("wifi1","No");
            }
        });

        bluetoothCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked)
                    savePreference("blue1","Yes");
                else
                    savePreference("blue1","No");
            }
        });

        rotateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked)
                    savePreference("rotate1","Yes");
                else
                    savePreference("rotate1","No");
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // create is written only here, so it tells apart a confirmed profile from one that
                // was merely edited. The individual settings were already saved as they changed.
                savePreference("create","Yes");
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without touching any key. Choices made before pressing No stay stored.
                finish();
            }
        });

    }

    /**
     * Each call opens the same private "savemode" file and commits one string synchronously on the
     * calling UI thread. The boolean result of commit is ignored.
     */
    private void savePreference(String key,String data) {
        SharedPreferences sharedPref = getSharedPreferences("savemode",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(key, data);
        editor.commit();
    }

    private void setupToolbar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTv = (TextView) findViewById(R.id.text_view_toolbar_title);

        setSupportActionBar(toolbar);

        // Depends on setSupportActionBar having run first; otherwise getSupportActionBar would
        // return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setBackgroundColor(Color.parseColor("#273a5e"));
        toolbar.setNavigationIcon(R.drawable.btn_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow behaves just like the back key and does not store create.
                onBackPressed();
            }
        });
        titleTv.setText(getResources().getString(R.string.modedefault));
    }

}
