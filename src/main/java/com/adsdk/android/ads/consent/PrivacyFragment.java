/*
 * Shows the short privacy notice with the app's name filled in. Accept and More taps go to the
 * host activity, which must implement PrivacyListener and decides what each does.
 */
package com.adsdk.android.ads.consent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.adsdk.android.ads.analytics.AdEventReporter;
import com.adsdk.android.ads.analytics.MetaDataReader;
import com.union.game.R;

public class PrivacyFragment extends Fragment {

    /**
     * Distinct from the options screen's tag, so the two fragments are looked up separately.
     */
    public static final String TAG = "b";

    private PrivacyListener listener;

    interface PrivacyListener {

        void onAcceptClicked();

        void onMoreClicked();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the host does not implement the interface.
        listener = (PrivacyListener) getActivity();

        AdEventReporter.logEvent("show_sdk_consent_privacy", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View contentView = inflater.inflate(R.layout.prilaren_consent_privacy_fragment, container, false);

        final String appName = getString(R.string.prilaren_consent_privacy_app_name_default);

        // The metadata name is used when present; a null or empty value falls back to the resource
        // default.
        final String metaDataAppName = MetaDataReader.getAppName(contentView.getContext());


        ((AppCompatTextView) contentView.findViewById(R.id.prilaren_consent_privacy_content))
                .setText(String.format(getString(R.string.prilaren_consent_privacy_content),
                        TextUtils.isEmpty(metaDataAppName) ? appName : metaDataAppName));

        // The host records acceptance and finishes on Accept, and pushes the options screen on
        // More.
        contentView.findViewById(R.id.prilaren_consent_privacy_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAcceptClicked();
            }
        });

        contentView.findViewById(R.id.prilaren_consent_privacy_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClicked();
            }
        });

        return contentView;
    }

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

}
