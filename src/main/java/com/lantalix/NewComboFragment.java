package com.lantalix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

/**
 * Fragment for creating or editing a new combo. This fragment handles interaction with the views,
 * saving and storing the data and creating the request for sending the data to server.
 *
 */
public final class NewComboFragment extends Fragment {
    
    /**
     * Shared by the whole fragment; set in onCreate, which runs before onCreateView, so it is
     * ready when the view is built.
     */
    private ActionBar mActionBar;
    private InjusticeCNApp app;
    private ActionBarActivity mActivity;
    private String mDamageAmount = "";
    private String mDescription = "";
    private String mVideoLink = "";
    /**
     * Frame-data fields are StringBuilders so the watchers made in createFrameDataEditText can
     * change them through a parameter. Empty means no value was entered, and is saved as -9999.
     */
    private StringBuilder mHaAmount = new StringBuilder("");
    private StringBuilder mBaAmount = new StringBuilder("");
    private StringBuilder mSuAmount = new StringBuilder("");
    private StringBuilder mRAmount = new StringBuilder("");
    /**
     * Stays null until ComboSequenceActivity returns a sequence; saving is refused while it is
     * null.
     */
    private String[] mSequence = null;
    private Resources res;
    private String mResponse = "";
    private boolean mErrorOccured;
    private Combo combo;
    private Button mButton;
    private String mAction = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.combo_fragment, parent, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        app = (InjusticeCNApp)getActivity().getApplication();
        // The retained fragment is rebuilt in each new activity, and keeps the combo and the
        // values already loaded or typed.
        mActivity = (ActionBarActivity)getActivity();
        boolean rebuilt = combo != null;
        if (!rebuilt)
            combo = new Combo();
        Intent i = getActivity().getIntent();
        // "action" must be present; "edit" loads an existing combo and any other value starts a
        // new one.
        mAction = i.getStringExtra("action");
        mActionBar = mActivity.getSupportActionBar();
        
        res = getResources();
        
        //Populate fields of this fragment based on whether we are creating a new combo or
        //editing an existing one.
        if (mAction.equals("edit") && !rebuilt) {  
            // The combo comes from the "combo" extra as JSON. It replaces the empty Combo, so
            // fields not set on save, such as the combo ID, keep their loaded values.
            combo = new Gson().fromJson(i.getStringExtra("combo"), Combo.class);
            mDamageAmount = new StringBuilder().append(combo.getDamage()).toString();
            mDescription = combo.getDescription();
            mVideoLink = combo.getVideoLink();
            // -9999 marks frame data that was never entered, so the field is left blank instead of
            // showing -9999.
            if (combo.getHitAdvantage() != -9999)
                mHaAmount.append(combo.getHitAdvantage());
            if (combo.getBlockAdvantage() != -9999)
                mBaAmount.append(combo.getBlockAdvantage());
            if (combo.getStartUp() != -9999)
                mSuAmount.append(combo.getStartUp());
            if (combo.getRecovery() != -9999)
                mRAmount.append(combo.getRecovery());
            mSequence = combo.getSequence();
            mActionBar.setTitle(R.string.edit_combo);
        } else {
            mActionBar.setTitle(mAction.equals("edit") ? R.string.edit_combo : R.string.new_combo);
        }
        
         mButton = (Button)v.findViewById(R.id.combo_fragment_addSequenceButton);
         
         if (mAction.equals("edit")) {  
             mButton.setText(R.string.edit_sequence);
         } else {
             mButton.setText(R.string.add_sequence);
         }
         
         mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Create new intent and start ComboSequenceActivity to take input from user
                 *about the combo sequence */
                Intent i = new Intent(mActivity, ComboSequenceActivity.class);
                startActivityForResult(i, 0);
            }
         });
         
        //EditText for Damage
        final TextView numberWarning = (TextView)v.findViewById(R.id.combo_fragment_damageWarningTextView);
        final EditText damageEditText = (EditText)v.findViewById(R.id.combo_fragment_damageEditText);
        damageEditText.setText(mDamageAmount);
        damageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {}

            @Override
            public void onTextChanged(CharSequence c, int arg1, int arg2,
                    int arg3) {
                // An empty field leaves the warning as it was. A value such as 150 shows it; 100
                // or less hides it.
                if (c.length() > 0 && !c.toString().equals(".")) {
                    if (Double.parseDouble(c.toString()) > 100) {
                        numberWarning.setVisibility(View.VISIBLE);
                    } else {
                        numberWarning.setVisibility(View.INVISIBLE);
                    }
                }
                    
                // Stored on every change so the save action always reads the current text.
                mDamageAmount = c.toString();
            }
        });
        
        //EditText for Hit Advantage
        createFrameDataEditText(mHaAmount, R.id.combo_fragment_hitAdvantageEditText, v);
                
        //EditText for Block Advantage
        createFrameDataEditText(mBaAmount, R.id.combo_fragment_blockAdvantageEditText, v);
        
        //EditText for Recovery
        createFrameDataEditText(mRAmount, R.id.combo_fragment_recoveryEditText, v);
        
        //EditText for Startup
        createFrameDataEditText(mSuAmount, R.id.combo_fragment_startUpEditText, v);
        
        //EditText for Video Link
        EditText eText = (EditText)v.findViewById(R.id.combo_fragment_videoLinkEditText);
        eText.setText(mVideoLink);
        eText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                mVideoLink = s.toString();
            }
        });
        
        //EditText for Description
        EditText des = (EditText)v.findViewById(R.id.combo_fragment_descriptionEditText);
        des.setText(mDescription);
        des.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                mDescription = c.toString();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields survive a configuration change, so the typed values and mSequence are kept.
        // onResume then redraws the sequence.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        mActivity = (ActionBarActivity)getActivity();

    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.combo_fragment, menu);
        mActivity = (ActionBarActivity)getActivity();
        // Delete only makes sense for an existing combo, so it is hidden unless editing.
        if (!mActivity.getIntent().getStringExtra("action").equals("edit")) {
            MenuItem item = menu.findItem(R.id.delete_combo);
            item.setVisible(false);
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Decide what to do based on which button from the options menu is pressed
        if (item.getItemId() == R.id.save_combo) {
            //Save combo and upload it to server
            double damage;
            // An empty damage field, or a lone ".", is saved as 0.0.
            if (mDamageAmount.isEmpty() || mDamageAmount.equals(".")) {
                //Did not enter damage
                damage = 0.0;
            } else {
                damage = Double.parseDouble(mDamageAmount);
            }
            
            // Damage over 100 is refused without a toast; the warning under the field already
            // shows it.
            if (mSequence == null || damage > 100) {
                //Did not enter sequence or damage is over 100%.
                if (mSequence == null) {
                    Toast.makeText(mActivity, res.getString(R.string.enter_sequence), Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            // The title is always set to the current username, whatever the combo had.
            combo.setTitle(app.getUserInfo().getUsername());
            combo.setSequence(mSequence);
            combo.setDamage(damage);
            combo.setVideoLink(mVideoLink);
            combo.setDescription(mDescription);
            combo.setHitAdvantage(checkEmptyness(mHaAmount.toString()));
            combo.setBlockAdvantage(checkEmptyness(mBaAmount.toString()));
            combo.setRecovery(checkEmptyness(mRAmount.toString()));
            combo.setStartUp(checkEmptyness(mSuAmount.toString()));
            // A new combo is saved under the current character; an edited one keeps its own.
            if (!mAction.equals("edit"))
                combo.setCharacterId(CharacterLab.getCurrentCharacter().getCharacterID());
            
            new NetworkTask().execute(); //load combo onto server
        } else if (item.getItemId() == R.id.delete_combo) {
            //Delete the combo
            NetworkTask n = new NetworkTask();
            // deleteCombo starts the task itself, so execute is not called here.
            n.deleteCombo(combo);
        } else {
            //Don't save. Just finish activity and go back.
            mActivity.finish();
        }
        
        return true;
    }
    
    /*
     * This method check whether the string passed in as parameter is empty. If it is, returns
     * a value set to null. else returns the numerical value.
     */
    @SuppressLint("NewApi")
    private static int checkEmptyness(String s) {
        // -9999 stands for "not entered" and matches the checks made when loading an edit.
        // Example: "" or a lone sign gives -9999 and "12" gives 12.
        return s.matches("[-+]?") ? -9999 : Integer.parseInt(s);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        /*
         * If a sequence has already been set, display it.
         */
        if (mSequence != null) {
            // Needed after a retained-instance recreate or a return from the sequence screen,
            // because the sequence layout is drawn by hand.
            displaySequence();
        }
        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * If the result from the ComboSequenceActivity is not null, get the sequence
         * information and display it.
         */
        Log.d("null", (data == null) + "");
        // data is null when ComboSequenceActivity finishes without a result; the old sequence is
        // then kept.
        if (data != null) {
            mSequence = data.getStringArrayExtra("sequence");
            displaySequence();
            mButton.setText(R.string.edit_sequence);
        }
    }
    
    private void displaySequence() {
        // Looks the layout up through the activity, so the fragment view must already be attached.
        ViewLab.drawComboSequence((LinearLayout)mActivity.findViewById(R.id.combo_fragment_sequenceLayout),
                mActivity, mSequence);
    }

    /*
     * This method is used to repetitively create and initialize different EditTexts
     * to save having more duplicate code.
     */
    private EditText createFrameDataEditText(final StringBuilder amount, int editTextID, View v) {
        EditText editText = (EditText)v.findViewById(editTextID);
        editText.setText(amount.toString());
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                // Both branches leave amount equal to the whole current text. Example: "3" becomes
                // "-3" after typing.
                if (amount.length() != 0) {
                    amount.replace(0, amount.length(), c.toString());
                } else {
                    amount.append(c.toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        
        return editText;
    }
    
    
    /*
     * An AsyncTask used to send and receive data to and from the server. The network
     * operations are done in the background on a separate thread.
     */
    private final class NetworkTask extends AsyncTask<Void, Void, Void> {
        private NetworkRequest mRequest;
        private MyProgressDialog progress;
        private String mRequestType = "";

        @Override
        protected Void doInBackground(Void... params) {
            if (mRequestType.equals("delete_combo")) {
                mRequest.send();
                mErrorOccured = mRequest.isErrorOccured();
            } else {
                try {
                    NetworkRequest request;
                    // An edit sends the combo twice. The "combo" header is serialized before the
                    // user ID is set below, and only "json" carries it.
                    if (mAction.equals("edit")) {
                        request = new NetworkRequest("edit_combo");
                        Gson gson = new Gson();
                        request.addHeader("combo", gson.toJson(combo));
                    } else {
                        request = new NetworkRequest("new_combo");
                    }
                    // The user ID is reloaded from stored user info before every save.
                    UserInfo user = new UserInfo(mActivity);
                    user.loadUserInfo();
                    combo.setUserID(user.getUserID());
                    Gson g = new Gson();
                    String json = g.toJson(combo);
                    request.addHeader("json", json);
                    mResponse = request.send();
                    if (request.isErrorOccured()) {
                        mErrorOccured = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            return null;
        }

        protected void onPreExecute() {
            // Each save or delete starts clear of an earlier failure.
            mErrorOccured = false;
            progress = new MyProgressDialog(mActivity);
            progress.show();
        }

        protected void onPostExecute(Void result) {
            progress.dismiss();
            
            String resultMessage = "";
            // On error the screen stays open, so the user keeps the input and can retry.
            if (mErrorOccured) {
                resultMessage = mActivity.getApplicationContext().getString(R.string.error);
                Toast.makeText(mActivity.getApplicationContext(), resultMessage,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (mRequestType.equals("delete_combo")) {
                    // Delete lowers the stored combo count by one; a new combo raises it by one
                    // and an edit leaves it alone.
                    app.getUserInfo().setNumCombos(app.getUserInfo().getNumCombos() - 1);
                    app.getUserInfo().saveUserInfo();
                    app.setAllRefreshStates();
                } else {
                    // Marks every list as needing a refresh so the change shows when the user
                    // returns.
                    app.setAllRefreshStates();
                    //Increment number of combos and save it to user info
                    if (!mAction.equals("edit")) {
                        app.getUserInfo().setNumCombos(app.getUserInfo().getNumCombos() + 1);
                        app.getUserInfo().saveUserInfo();
                    }
                    
                    Intent intent = new Intent();
                    intent.putExtra("response", "upload_success");
                    // Only a save reports RESULT_OK with "upload_success"; a delete just finishes.
                    mActivity.setResult(Activity.RESULT_OK, intent);
                }
                
                mActivity.finish();
            }
        }
        
        public void deleteCombo(Combo combo) {
            mRequestType = "delete_combo";
            // The comboID header is sent as a decimal string.
            mRequest = new NetworkRequest(mRequestType);
            mRequest.addHeader("comboID", combo.getComboID() + "");
            this.execute();
        }
    }



}
