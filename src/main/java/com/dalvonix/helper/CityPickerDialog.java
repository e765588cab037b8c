/*
 * Shows an alert dialog with an autocomplete field that suggests every stored city, and hands the
 * trimmed text to a TextCallback. The constructor loads the suggestions and wires the buttons.
 * showPrompt must then be called to inflate the field, attach the suggestions and display the
 * dialog, and the button handlers read the field that it assigns.
 */
package com.dalvonix.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.TextCallback;

import com.dalvonix.islamicdate.ramadangregorianconverter.R;

public class CityPickerDialog {


    private AutoCompleteTextView cityInput;
    private AlertDialog dialog;
    private ArrayAdapter<String> cityAdapter;

    private Context context;
    private AlertDialog.Builder builder;

    /**
     * Done reports through onSuccess and Cancel through onFailure; with no callback, either button
     * only dismisses.
     */
    private TextCallback listener = null;

    public CityPickerDialog(Context context, final TextCallback callback, boolean cancelable) {
        this.context = context;

        loadCities(context);
        builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(true);
        this.listener = callback;

        builder.setPositiveButton(context.getString(R.string.done), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Blank or whitespace-only input, or a field not yet inflated, gives an empty
                    // string rather than null.
                    String city = (cityInput != null && !cityInput.getText().toString().trim().equals("")) ?
                            cityInput.getText().toString().trim() : "";
                    listener.onSuccess(city);
                } else {
                    CityPickerDialog.this.dialog.dismiss();
                }
            }
        });

        if (cancelable) {
            builder.setNegativeButton(context.getString(R.string.cancel), new OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (listener != null) {
                        String city = (cityInput != null && !cityInput.getText().toString().trim().equals(""))
                                ? cityInput.getText().toString().trim() : "";
                        listener.onFailure(city);
                    } else
                        CityPickerDialog.this.dialog.dismiss();
                }
            });
        }
    }

    /**
     * Each row becomes "city, country", for example "Lahore, Pakistan"; with no rows or a null
     * cursor the adapter stays null and showPrompt offers no suggestions.
     */
    public void loadCities(Context context) {
        EventDatabase database = EventDatabase.getInstance(context);
        Cursor cursor = database.getAllCities();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Sized from the cursor count, so one entry is filled per row visited.
                String[] cities = new String[cursor.getCount()];

                int i = 0;
                do {
                    cities[i] = cursor.getString(cursor.getColumnIndex("city")) + ", " +
                            cursor.getString(cursor.getColumnIndex("country"));
                    i++;
                } while (cursor.moveToNext());
                cityAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, cities);
            }
            // Closed whether or not any row was read.
            cursor.close();
        }
    }

    public void showPrompt(String title, String message) {

        View promptView = LayoutInflater.from(context).inflate(R.layout.input_prompt_view, null);

        cityInput = promptView.findViewById(R.id.input_actxtv);

        if (cityAdapter != null) {
            // Suggestions appear after the first typed character.
            cityInput.setThreshold(1);
            cityInput.setAdapter(cityAdapter);
        }

        builder.setTitle(title);
        // The message argument becomes the field's initial text, not a dialog message.
        cityInput.setText(message);
        builder.setView(promptView);

        // Each call builds a new dialog from the shared builder and replaces the stored one that
        // the buttons dismiss.
        dialog = builder.create();
        dialog.show();
    }
}
