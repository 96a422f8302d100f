// Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Google Places SDK, not served):
// a search box; the typed text ("name" or "name 18.52,73.85") is picked with the keyboard's action key or selectPlace(...).
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutocompleteSupportFragment extends Fragment {
    private static final Pattern TRAILING_LAT_LNG =
            Pattern.compile("^(.*?)[\\s,]*(-?\\d+\\.\\d+)\\s*,\\s*(-?\\d+\\.\\d+)\\s*$");

    private PlaceSelectionListener listener;
    private List<Place.Field> placeFields;
    private String country;
    private AutocompleteActivityMode mode = AutocompleteActivityMode.OVERLAY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        EditText input = new EditText(inflater.getContext());
        input.setId(getResources().getIdentifier("places_autocomplete_search_input", "id",
                inflater.getContext().getPackageName()));
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            selectPlace(v.getText().toString());
            return true;
        });
        frame.addView(input);
        return frame;
    }

    /**
     * Stored only, never read here. The Places SDK returns only the requested fields.
     */
    public void setPlaceFields(List<Place.Field> fields) {
        placeFields = fields;
    }

    public void setCountry(String countryCode) {
        country = countryCode;
    }

    public void setActivityMode(AutocompleteActivityMode activityMode) {
        mode = activityMode;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener placeSelectionListener) {
        listener = placeSelectionListener;
    }

    /** Picks the typed text: "name 18.52,73.85" gives those coordinates, a bare name gives 0,0. */
    public void selectPlace(String text) {
        Matcher m = TRAILING_LAT_LNG.matcher(text.trim());
        if (m.matches()) {
            selectPlace(m.group(1).trim(), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)));
        } else {
            selectPlace(text.trim(), 0.0, 0.0);
        }
    }

    public void selectPlace(String name, double latitude, double longitude) {
        // The address repeats the typed name, where a Places SDK result carries a real address.
        Place place = new Place(name, name, new LatLng(latitude, longitude));
        if (listener != null) {
            listener.onPlaceSelected(place);
        }
    }
}
