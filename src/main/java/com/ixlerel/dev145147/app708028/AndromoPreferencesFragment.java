/*
 * Preference fragment whose onCreatePreferences is empty, so it adds no preferences and shows an
 * empty screen.
 */
package com.ixlerel.dev145147.app708028;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class AndromoPreferencesFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
