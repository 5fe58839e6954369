/*
 * Settings tab that wires four list rows to: opening favourites, clearing history after a
 * confirmation, opening feedback and opening the about page. It also binds a switch to the stored
 * only-Wi-Fi preference. When its host reports the fragment as resumed through onResumeFragment,
 * it hides the soft keyboard.
 */
package com.garvanex.translate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.garvanex.translate.bean.IOnFocusListenable;
import com.garvanex.translate.bean.MyFragmentInterface;

public class MeFragment extends Fragment implements View.OnClickListener, MyFragmentInterface, IOnFocusListenable {
    Switch onlyUseWifi = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_me, container, false);
        v.findViewById(R.id.li1).setOnClickListener(this);
        v.findViewById(R.id.li2).setOnClickListener(this);
        v.findViewById(R.id.li4).setOnClickListener(this);
        v.findViewById(R.id.li5).setOnClickListener(this);

        onlyUseWifi = v.findViewById(R.id.switchonlyusewifi);
        // The switch is set from the stored value before the listener is attached, so loading it
        // does not write the preference back.
        onlyUseWifi.setChecked(Settings.isOnlyWifi(getContext()));
        onlyUseWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.setOnlyWifi(getContext(), isChecked);
            }
        });
        return v;
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.li1)
        {
            // Started from the activity, not the fragment, so the result carrying the chosen
            // favourite reaches the activity's onActivityResult under REQUEST_FAVORITE unchanged.
            getActivity().startActivityForResult(new Intent(getContext(), MyFavoriteActivity.class), MainActivity.REQUEST_FAVORITE);
        }
        else if(v.getId() == R.id.li2)
        {
            // History is cleared only on OK; the cancel callback is empty, so a background tap
            // does nothing here.
            BilingualAlertView.ShowMessage(getContext(), R.string.alertCleanHistory, BilingualAlertView.ModeOkCancel, new BilingualAlertView.OnClickListener() {
                @Override
                public void onOk() {
                    DBManager.getInstance(getContext()).clearHistory();
                }

                @Override
                public void onCancel() {
                }
            });

        }
        else if(v.getId() == R.id.li3)
        {

        }
        else if(v.getId() == R.id.li4)
        {
            getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
        }
        else if(v.getId() == R.id.li5)
        {
            getContext().startActivity(new Intent(getContext(), AboutActivity.class));
        }
    }

    @Override
    public void showFavorate(boolean toZh, String content, String trans) {

    }

    @Override
    public void onResumeFragment() {
        // Needs the fragment's view for its window token, so this must only be called after
        // onCreateView.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(MainActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

}
