/*
 * Shows the detailed consent screen: a checkbox seeded from the stored choice, a note with
 * clickable links, and a list of link strings, each opened through the host. Back and Save pass
 * the checkbox state to the host activity, which must implement ConsentOptionsListener. The
 * fragment itself writes no preferences.
 */
package com.adsdk.android.ads.consent;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.adsdk.android.ads.analytics.AdEventReporter;
import com.union.game.R;

public class ConsentOptionsFragment extends Fragment {

    /**
     * Used both as the fragment tag and as the back stack name. It differs from the privacy
     * screen's tag, so the two are found separately.
     */
    static final String TAG = "a";

    private ConsentOptionsListener listener;

    private AppCompatCheckBox checkBox;

    interface ConsentOptionsListener {

        void openLink(String url);

        void onSaveClicked(boolean isConsentAccept);

        void onBackClicked(boolean isConsentAccept);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the host does not implement the listener. It is set here,
        // after onCreateView but before the buttons can be tapped.
        listener = (ConsentOptionsListener) getActivity();

        AdEventReporter.logEvent("show_sdk_consent_option", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View contentView = inflater.inflate(R.layout.prilaren_consent_fragment, container, false);
        // Here a missing key defaults to accept, and a stored unknown also counts as accept. The
        // box is therefore checked unless reject or another value is stored: -1 or no key gives
        // checked, 0 gives unchecked.
        final int consentState = OxAdSdkConsentManager.getInstance(contentView.getContext())
                .getSharedPreferences()
                .getInt(OxAdSdkConsentManager.CUSTOM_CONSENT_STRING, OxAdSdkConsentManager.CONSENT_ACCEPT);
        final boolean isConsentAccept = consentState == OxAdSdkConsentManager.CONSENT_ACCEPT
                // default consent is accept
                || consentState == OxAdSdkConsentManager.CONSENT_UNKNOWN;


        checkBox = contentView.findViewById(R.id.prilaren_consent_cb);
        checkBox.setChecked(isConsentAccept);

        // make the links in the consent note clickable
        final AppCompatTextView consentNote = contentView.findViewById(R.id.prilaren_consent_note);
        consentNote.setMovementMethod(LinkMovementMethod.getInstance());

        final ListView consentDemandLinks = contentView.findViewById(R.id.prilaren_consent_demand_links);

        // Each entry of the string array is both the shown label and the URL handed to openLink on
        // a tap.
        final DemandLinksAdapter<String> adapter = new DemandLinksAdapter<>(contentView.getContext(),
                R.layout.prilaren_consent_links_item,
                getResources().getStringArray(R.array.prilaren_consent_demand_links));

        consentDemandLinks.setAdapter(adapter);

        consentDemandLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final String url = adapter.getItem(position);
                listener.openLink(url);
            }
        });

        contentView.findViewById(R.id.prilaren_consent_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked(checkBox.isChecked());
            }
        });

        contentView.findViewById(R.id.prilaren_consent_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSaveClicked(checkBox.isChecked());
            }
        });

        return contentView;
    }

    public static ConsentOptionsFragment newInstance() {
        return new ConsentOptionsFragment();
    }


    static class DemandLinksAdapter<T> extends ArrayAdapter<T> {

        DemandLinksAdapter(Context context, int resId, T[] objects) {
            super(context, resId, objects);
        }

        @Override
        public View getView(int position, @Nullable final View convertView, ViewGroup parent) {

            // The base adapter inflates the row layout and sets its text. The cast below requires
            // that row to be an AppCompatTextView.
            final View view = super.getView(position, convertView, parent);

            final AppCompatTextView textView = (AppCompatTextView) view;

            // The item is cast to CharSequence, so T must be a text type; it is String here.
            final CharSequence text = (CharSequence) getItem(position);

            final SpannableString content = new SpannableString(text);
            // Underlines the whole label, replacing the plain text the base class set, so rows
            // read as links.
            content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(content);

            return view;
        }

    }

}
