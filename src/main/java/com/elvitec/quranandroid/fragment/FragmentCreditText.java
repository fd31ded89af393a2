/*
 * Shows the credit text for one acknowledgement. The str_acknowledgement comes in through the
 * arguments bundle, its link names a file under the assets folder "other/", and readFromAssets
 * loads that file into a TextView set in the app's Roboto font. A read error is only printed, and
 * the text view is left without text.
 */
package com.elvitec.quranandroid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_acknowledgement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FragmentCreditText extends Fragment {

    public static FragmentCreditText newInstance(str_acknowledgement acknowledgement) {
        Bundle args = new Bundle();
        args.putSerializable("acknowledgement", acknowledgement);
        FragmentCreditText fragment = new FragmentCreditText();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit_text, null);

        // Requires arguments from newInstance; without them this call fails.
        str_acknowledgement acknowledgement = (str_acknowledgement) getArguments().getSerializable("acknowledgement");
        TextView tvCreditText = (TextView) view.findViewById(R.id.CREDIT_TEXT);
        tvCreditText.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        try {
            // The link is resolved relative to the "other/" asset folder.
            tvCreditText.setText(readFromAssets(getActivity(), "other/" + acknowledgement.getLink()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Reads an asset with the platform default charset. Lines are joined with "\n" separators, so
     * line breaks are kept. IOException from open or read reaches the caller.
     */
    public static String readFromAssets(Context context, String filename) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(filename)));

        StringBuilder sb = new StringBuilder();
        // Reads the first line before the loop so the separator goes in only when another line
        // follows. "a\nb\n" therefore yields "a\nb", and an empty asset yields "".
        String mLine = reader.readLine();
        while (mLine != null) {
            sb.append(mLine);
            mLine = reader.readLine();
            if (mLine != null) {
                sb.append('\n');
            }
        }
        reader.close();
        return sb.toString();
    }
}
