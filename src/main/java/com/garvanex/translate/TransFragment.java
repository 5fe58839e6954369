/*
 * Screen that translates typed text in one of two directions and keeps a history and favourites of
 * past translations. onCreate builds the Retrofit client and onCreateView wires the views, and
 * each edit of the input switches between the result views and the history list. The translate
 * button goes through Translate, which checks connectivity and the Wi-Fi-only setting; doTranslate
 * then posts the text, pulls the #txt2 element out of the returned HTML and records the pair in
 * history. The shared mode field selects the lang code, the type number 0 or 1 stored with history
 * and favourites, the title labels and which history rows are listed. adapter is created in
 * onResume, so RefreshHistoryList needs onResume to have run first.
 */
package com.garvanex.translate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garvanex.translate.bean.IOnFocusListenable;
import com.garvanex.translate.bean.MyFragmentInterface;
import com.garvanex.translate.bean.TransFavorate;
import com.garvanex.translate.bean.TransHistory;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class TransFragment extends Fragment implements View.OnClickListener,MyFragmentInterface,IOnFocusListenable {

    /**
     * Retrofit proxy for TranslateApi, created once in onCreate and reused by every doTranslate
     * call.
     */
    private TranslateApi Api;

    /**
     * A single form-encoded POST to /mt that carries the source text in field src and a direction
     * code in field lang; the body comes back as raw text, which doTranslate parses as HTML.
     */
    public interface TranslateApi {
        @FormUrlEncoded
        @POST("/mt")
        Call<String> Trans(@Field("src") String src,
                           @Field("lang") String lang
        );
    }

    /**
     * Input box whose TextWatcher decides whether the result views or the history list are
     * visible.
     */
    private EditText Src ;
    /**
     * Both buttons are shown only while Src has text; Favorate uses image level 1 when the current
     * text is stored as a favourite and 0 when it is not.
     */
    private ImageButton ClearInput,Favorate;
    /**
     * Translate button, a BilingualTextView rather than an ImageButton, and likewise visible only
     * while there is input.
     */
    private BilingualTextView Trans;
    /**
     * Shows the translation; it is filled from a response, a history row or a favourite, and
     * cleared when the input is emptied.
     */
    private TextView Dest;
    /**
     * Source and target labels, set by RefreshTitle from mode.
     */
    private BilingualTextView InputSourceLanguage;
    private BilingualTextView DestLanguage;
    private ImageButton Keyboard;
    /**
     * Visible only while the input is empty.
     */
    private ListView historyList;
    /**
     * Created in onResume rather than onCreateView, so it is null until the first resume.
     */
    private HistoryAdapter adapter;

    /**
     * Translation direction: ToZh sends lang "tc" and uses type 0, ToTiteban sends "ct" and uses
     * type 1.
     */
    public enum TransMode {
        ToZh,
        ToTiteban
    }

    /**
     * Starts as ToZh in onCreate and changes only through the switch button or showFavorate.
     */
    private TransMode mode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each new fragment instance starts in ToZh; the mode is not restored from
        // savedInstanceState.
        mode = TransMode.ToZh;

        // The scalars converter lets Call<String> receive the raw body. Retrofit's built-in
        // converters have no String support. The system property translate.url points the app at
        // another server, such as the stand-in in stubs/.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("translate.url", "http://translate.example/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        // Retrofit generates the TranslateApi implementation here.
        Api = retrofit.create(TranslateApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_trans, container, false);
        InputSourceLanguage = v.findViewById(R.id.lt);
        DestLanguage = v.findViewById(R.id.rt);
        ClearInput = v.findViewById(R.id.clearInput);
        Favorate = v.findViewById(R.id.favorite);
        Keyboard = v.findViewById(R.id.keyboard);
        Trans = v.findViewById(R.id.trans_btn);

        // The fragment itself handles these clicks and those of switchmode and fp, and onClick
        // dispatches on the view id.
        ClearInput.setOnClickListener(this);
        Favorate.setOnClickListener(this);
        Keyboard.setOnClickListener(this);
        Trans.setOnClickListener(this);
        v.findViewById(R.id.switchmode).setOnClickListener(this);
        v.findViewById(R.id.fp).setOnClickListener(this);

        Dest = v.findViewById(R.id.dest);
        historyList = v.findViewById(R.id.history);

        Src = v.findViewById(R.id.src);

        // Every text change works out visibility again: with text, the result controls show and
        // the history list hides; when the text becomes empty, the list returns with fresh rows
        // for the current mode.
        Src.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    // reset and restore line spacing so the layout is recomputed
                    float add = Src.getLineSpacingExtra();
                    float mul = Src.getLineSpacingMultiplier();
                    Src.setLineSpacing(0, 1.0f);
                    Src.setLineSpacing(add,mul);
                    ClearInput.setVisibility(View.VISIBLE);
                    Favorate.setVisibility(View.VISIBLE);
                    Trans.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.INVISIBLE);
                    Dest.setVisibility(View.VISIBLE);
                    // The favourite lookup runs on every keystroke, so the icon always matches the
                    // exact string now in Src.
                    Favorate.setImageLevel(DBManager.getInstance(getContext()).isFavorate(s.toString()) ? 1 : 0);
                } else {
                    ClearInput.setVisibility(View.INVISIBLE);
                    Favorate.setVisibility(View.INVISIBLE);
                    Trans.setVisibility(View.INVISIBLE);
                    historyList.setVisibility(View.VISIBLE);
                    Dest.setVisibility(View.INVISIBLE);
                    // Emptying the input also drops the last translation shown.
                    Dest.setText("");
                    RefreshHistoryList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Labels are set here as well as on mode changes, so a recreated view shows the labels of
        // the current mode.
        RefreshTitle();

        return v;
    }


    /**
     * Drops focus from the input and hides the soft keyboard; it uses getView(), so it is only
     * valid while the view exists.
     */
    private void KillFocus() {
        Src.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Gate in front of doTranslate: with no connection it shows netError and stops; if the
     * Wi-Fi-only setting is on and the connection is not Wi-Fi, it asks first and translates only
     * on OK; otherwise it translates at once.
     */
    private void Translate() {
        if (!NetWorkUtils.isNetworkConnected(getContext()))
            BilingualAlertView.ShowMessage(getContext(), R.string.netError, BilingualAlertView.ModeOk, new BilingualAlertView.OnClickListener() {
                @Override
                public void onOk() {

                }

                @Override
                public void onCancel() {

                }
            });
        else {
            boolean onlywifi =  Settings.isOnlyWifi(getContext());
            if (onlywifi && NetWorkUtils.getConnectedType(getContext()) != ConnectivityManager.TYPE_WIFI) {
                BilingualAlertView.ShowMessage(getContext(), R.string.notwifialert,
                        BilingualAlertView.ModeOkCancel,
                        new BilingualAlertView.OnClickListener() {
                            @Override
                            public void onOk() {
                                doTranslate();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else {
                doTranslate();
            }
        }
    }

    /**
     * Empty implementation of IOnFocusListenable, so window focus changes are ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Sends the current input asynchronously; on Android, Retrofit delivers the callback on the
     * main thread, so Dest can be set directly inside it.
     */
    public void doTranslate() {
        final String sent = Src.getText().toString();
        // 0 for ToZh and 1 otherwise, the same numbering RefreshHistoryList uses to select rows.
        final int type = mode == TransMode.ToZh ? 0 : 1;
        Api.Trans(sent, this.mode == TransMode.ToZh ? "tc" : "ct").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An error status comes with no body and is reported as a failed request.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // The reply is an HTML page whose translation is the text of the element with id
                // txt2; if there is no such element, text() yields an empty string, which is still
                // shown and saved.
                Document doc = Jsoup.parse(response.body());
                Elements tgt = doc.select("#txt2");
                Dest.setText(tgt.text());
                // The text and mode that were sent are stored, even if either changed while the
                // request was pending.
                TransHistory history = new TransHistory(sent,Dest.getText().toString(),
                        type ,
                        System.currentTimeMillis()
                        );
                // Each success adds a history row stamped with the current time, but the visible
                // list changes only on the next RefreshHistoryList.
                DBManager.getInstance(getContext()).insertHistory(history);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                BilingualAlertView.ShowMessage(getContext(), R.string.netError, BilingualAlertView.ModeOk,
                        new BilingualAlertView.OnClickListener() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter and click listener are installed on every resume, so the listener always
        // reads from the adapter the list is showing.
        adapter = new HistoryAdapter(getContext());
        historyList.setAdapter(adapter);
        RefreshHistoryList();
        historyList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting Src in ShowHistory fires the TextWatcher, which shows the result views
                // before Dest is filled.
                ShowHistory((TransHistory)adapter.getItem(position));
            }
        });
    }

    @Override
    public void onResumeFragment() {
        RefreshHistoryList();
    }

    @Override
    public void showFavorate(boolean toZh, String content, String trans) {
        mode = toZh? TransMode.ToZh:TransMode.ToTiteban;
        RefreshTitle();
        Src.setText(content);
        Dest.setText(trans);
    }

    private void RefreshTitle() {
        if (mode == TransMode.ToTiteban) {
            this.InputSourceLanguage.setText(R.string.zh);
            this.DestLanguage.setText(R.string.tibetan);
        } else {
            this.InputSourceLanguage.setText(R.string.tibetan);
            this.DestLanguage.setText(R.string.zh);
        }
    }

    private void RefreshHistoryList() {
        // Asks DBManager for the history rows of the current type, 0 or 1, and replaces the
        // adapter's whole list with them.
        adapter.setHistories(DBManager.getInstance(getContext()).queryHistoryList(this.mode == TransMode.ToZh ? 0 : 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ignored while the input is empty; focus and keyboard are dropped before the network
            // checks run.
            case R.id.trans_btn: {
                if (Src.getText().length()>0) {
                    KillFocus();
                    Translate();
                }
            }
            break;
            case R.id.clearInput: {
                ((EditText) getView().findViewById(R.id.src)).setText("");
            }
            break;
            case R.id.favorite: {
                // Toggles by the exact source text: a stored favourite is deleted, and otherwise
                // the current Dest text is saved with this mode's type and the current time.
                if (DBManager.getInstance(getContext()).isFavorate(Src.getText().toString())) {
                    DBManager.getInstance(getContext()).deleteFavorate(Src.getText().toString());
                    Favorate.setImageLevel(0);
                } else {
                    TransFavorate fav = new TransFavorate(Src.getText().toString(),
                            Dest.getText().toString(),
                            mode == TransMode.ToZh ? 0 : 1,
                            System.currentTimeMillis()
                    );
                    DBManager.getInstance(getContext()).insertFavorate(fav);
                    Favorate.setImageLevel(1);
                }
                Src.clearFocus();
            }
            break;
            case R.id.keyboard: {

                // Opens the system chooser for switching keyboards; getSystemService can return
                // null, hence the check.
                InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null)
                    im.showInputMethodPicker();
            }
            break;
            case R.id.switchmode: {
                // Flipping mode relabels the titles and reloads history for the other type, while
                // the current input and result stay unchanged.
                if (mode == TransMode.ToTiteban) {
                    mode = TransMode.ToZh;
                } else
                    mode = TransMode.ToTiteban;

                RefreshTitle();
                RefreshHistoryList();
            }
            break;
            default:
                // Reached by fp and any other id; it only drops focus from the input.
                Src.clearFocus();
        }
    }

    /**
     * Caches a row's title and favourite button, so recycled rows skip findViewById.
     */
    final class ViewHolder {
        public TextView title;
        public ImageButton fav;
    }


    /**
     * Lists history entries, each row showing the content text and a favourite button whose image
     * level reflects DBManager's state at bind time.
     */
    private class HistoryAdapter extends BaseAdapter {

        /**
         * Empty until the first setHistories call, so getCount returns 0 before any query.
         */
        private List<TransHistory> histories = new ArrayList<>(0);

        /**
         * Takes the given list without copying it, and notifyDataSetInvalidated makes the ListView
         * rebuild its rows.
         */
        public void setHistories(List<TransHistory> histories) {
            this.histories = histories;
            notifyDataSetInvalidated();
        }

        private LayoutInflater mInflater;

        public HistoryAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return histories.size();
        }

        @Override
        public Object getItem(int position) {
            return histories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are found by position, as in the item click listener.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {

                // Inflated with no parent, so the inflater does not apply layout params from the
                // row's root element.
                convertView = mInflater.inflate(R.layout.history_list_item, null);
                holder = new ViewHolder();

                holder.title = convertView.findViewById(R.id.title);
                holder.fav = convertView.findViewById(R.id.fav);
                // A focusable button inside a row would take focus and stop ListView item clicks;
                // turning focus off keeps row taps working.
                holder.fav.setFocusable(false);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder)convertView.getTag();
            }

            final TransHistory history = histories.get(position);
            final String content = history.getContent();
            holder.title.setText(content);
            // A database lookup on each bind keeps the star current after a toggle.
            boolean isFav = DBManager.getInstance(getContext()).isFavorate(content);
            holder.fav.setImageLevel(isFav?1:0);
            // A new listener is bound on every bind and captures this position; after the toggle,
            // notifyDataSetChanged rebinds the rows so the star updates.
            holder.fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToggleFavorite(histories.get(position));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    private void ShowHistory(TransHistory history) {
        Src.setText(history.getContent());
        Dest.setText(history.getTrans());
    }

    /**
     * Same toggle as the favorite button but keyed on a history entry: it stores the entry's own
     * translation, with the current mode's type number and the current time.
     */
    private void ToggleFavorite(TransHistory history) {
        if (DBManager.getInstance(getContext()).isFavorate(history.getContent())) {
            DBManager.getInstance(getContext()).deleteFavorate(history.getContent());
        }
        else {
            TransFavorate fav = new TransFavorate(history.getContent(),
                    history.getTrans(),
                    this.mode == TransMode.ToZh?0:1,
                    System.currentTimeMillis()
            );
            DBManager.getInstance(getContext()).insertFavorate(fav);
        }
    }
}
