/*
 * Runs a four-digit PIN screen whose job is chosen by boolean intent extras: setting a new lock
 * with a security question, changing the PIN, checking it at app start or on return, or removing
 * the lock. All lock state lives in the private "scanner" SharedPreferences under "pin", "lock",
 * "pinentry", "question" and "answer". onCreate turns the extras into mode flags, and onComplete
 * checks them in a fixed order: newlock, chnagelock, base, entry, forgotchnage, then removal. The
 * forgot-password dialog changes these flags at runtime, which sends the next entered PIN down a
 * different branch.
 */
package com.lanritec.scanner.pdfeditor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.lanritec.scanner.pdfeditor.android.R;

public class PinLockActivity extends AppCompatActivity {
    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;
    TextView txtmsg;
    /**
     * firstpin keeps the first entry of a new PIN until the confirming entry arrives. After a
     * mismatch it stays set, so every later entry is compared with that same first PIN.
     */
    String firstpin=null,secondpin=null;
    /**
     * The first four flags come from the extras "splash", "base", "newlock" and "chnage".
     * forgotchnage is set only by the forgot dialog. newlock is also switched on once the old PIN
     * has been checked in change mode.
     */
    boolean entry=false,newlock=false,chnagelock=false,forgotchnage=false,base=false;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
     TextView forgot;
    /**
     * The status bar colour can only be set on API 21 and later. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * must be on for setStatusBarColor to take effect.
     */
    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(color);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStatusBarColor(getResources().getColor(R.color.backgroudLight));
        setContentView(R.layout.activity_pin_lock);

        SplashActivity.isLunch=false;
        sp=getSharedPreferences("scanner",MODE_PRIVATE);
        // When there are no extras, every flag stays false and a correct PIN falls through to the
        // removal branch. Missing keys also read as false.
        if (getIntent().getExtras()!=null){
            entry=getIntent().getBooleanExtra("splash",false);
            base=getIntent().getBooleanExtra("base",false);
            newlock=getIntent().getBooleanExtra("newlock",false);
            chnagelock=getIntent().getBooleanExtra("chnage",false);
        }
        mPinLockView = findViewById(R.id.pin_lock_view);
        mIndicatorDots = findViewById(R.id.indicator_dots);
        txtmsg=findViewById(R.id.id_msg);
        forgot=findViewById(R.id.forgot_password);


        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);

        // With a length of 4, onComplete fires as soon as the fourth digit is entered.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FILL_WITH_ANIMATION);
        // The prompt is picked in nearly the same order as onComplete. base-only mode has no
        // prompt of its own and shows the "Unlock" text. The forgot link is hidden only while a
        // new PIN is being set.
        if (newlock){
            txtmsg.setText("Enter 4 digit Pin");
            forgot.setVisibility(View.GONE);

        }else if (chnagelock){
            txtmsg.setText("Enter 4 digit Old Password");
            forgot.setVisibility(View.VISIBLE);
        }
        else if (entry){
            txtmsg.setText("Enter 4 digit Pin to Open App");
            forgot.setVisibility(View.VISIBLE);
        }
        else {
            txtmsg.setText("Enter 4 digit Pin to Unlock");
            forgot.setVisibility(View.VISIBLE);
        }

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true makes the dialog offer "Change Password" instead of removal.
                if (chnagelock)
                    ForgotPasswordDailog(true);
                else
                ForgotPasswordDailog(false);
            }
        });

    }
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {

             // A new PIN needs two matching entries. For example, entering 1234 stores firstpin
             // and asks again, and a second 1234 goes on to save. A second 1235 shows a toast and
             // waits for another entry.
             if (newlock){
                 if (firstpin==null){
                     firstpin=pin;
                     txtmsg.setText("Re-Enter 4 digit Pin");
                     mPinLockView.resetPinLockView();
                 }else {
                     secondpin=pin;
                     if (firstpin.equals(secondpin)){
                         // chnagelock being set means the old PIN or the security answer has
                         // already been checked, so the new PIN is saved at once. A first-time
                         // lock only stores the PIN after a security answer is given in
                         // securityDailog.
                         if (chnagelock){

                             editor=sp.edit();
                             editor.putBoolean("lock",true);
                             editor.putString("pin",pin);
                             editor.commit();
                             finish();
                             Toast.makeText(PinLockActivity.this, "Change App Lock Successfully..", Toast.LENGTH_LONG).show();
                         }
                        else
                        {
                            securityDailog(pin);

                        }

                     }else {
                        Toast.makeText(PinLockActivity.this,"Password don't Match, Please Re-Enter Password..",Toast.LENGTH_LONG).show();
                         mPinLockView.resetPinLockView();
                     }

                 }

             }else if (chnagelock){

                 // The stored PIN defaults to "" when it is absent, and a four-digit entry can
                 // never equal that. On a match, newlock is turned on while chnagelock stays set,
                 // so the next two entries take the direct-save path above.
                 if (sp.getString("pin","").equals(pin)){
                     newlock=true;
                     txtmsg.setText("Enter New 4 digit Pin");
                     mPinLockView.resetPinLockView();
                     forgot.setVisibility(View.GONE);

                 }else {
                     Toast.makeText(PinLockActivity.this,"Password don't Match.",Toast.LENGTH_LONG).show();
                     mPinLockView.resetPinLockView();

                 }
             }
             else if (base){
                 // base mode only clears pinentry and returns to the caller. It starts no other
                 // screen.
                 if (sp.getString("pin","").equals(pin)){
                     editor=sp.edit();
                     editor.putBoolean("pinentry",false);
                     editor.commit();
                     finish();
                 }else {
                     Toast.makeText(PinLockActivity.this,"Password don't Match.",Toast.LENGTH_LONG).show();
                     mPinLockView.resetPinLockView();

                 }
             }
            else if (entry){

                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing SplashActivity forward and
                    // finishes the activities above it in the task. pinentry is committed before
                    // the restart.
                    if (sp.getString("pin","").equals(pin)){
                        editor=sp.edit();
                        editor.putBoolean("pinentry",false);
                        editor.commit();
                        Intent intent=new Intent(PinLockActivity.this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                         finish();
                    }else {
                        Toast.makeText(PinLockActivity.this,"Password don't Match.",Toast.LENGTH_LONG).show();
                        mPinLockView.resetPinLockView();

                    }
            }  else if (forgotchnage){
                // This branch is reached only after a correct security answer when not in change
                // mode. It uses the same two-entry confirmation as newlock. It saves the PIN and
                // clears pinentry, then restarts SplashActivity.
                if (firstpin==null){
                    firstpin=pin;
                    txtmsg.setText("Re-Enter 4 digit Pin");
                    mPinLockView.resetPinLockView();
                }else {
                    secondpin=pin;
                    if (firstpin.equals(secondpin)){
                        editor=sp.edit();
                        editor.putBoolean("lock",true);
                        editor.putString("pin",pin);
                        editor.commit();
                        editor=sp.edit();
                        editor.putBoolean("pinentry",false);
                        editor.commit();
                        Intent intent=new Intent(PinLockActivity.this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                        Toast.makeText(PinLockActivity.this, "Set new Password Successfully..", Toast.LENGTH_LONG).show();

                    }else {
                        Toast.makeText(PinLockActivity.this,"Password don't Match, Please Re-Enter Password..",Toast.LENGTH_LONG).show();
                        mPinLockView.resetPinLockView();
                    }

                }

            }
            else {
                // Correct pin without any mode flag removes the app lock
                if (sp.getString("pin","").equals(pin)){
                    // Removal stores lock=false and an empty PIN. After that, a later PIN check
                    // could only pass with an empty entry, and the view never produces one.
                    editor=sp.edit();
                    editor.putBoolean("lock",false);
                    editor.putString("pin","");
                    editor.commit();
                    Toast.makeText(PinLockActivity.this, "Unlock your App Successfully.", Toast.LENGTH_LONG).show();
                    finish();
                }else {
                    Toast.makeText(PinLockActivity.this,"Password don't Match.",Toast.LENGTH_LONG).show();
                    mPinLockView.resetPinLockView();

                }
            }

        }

        @Override
        public void onEmpty() {
            // Clearing every digit is only logged. The mode and firstpin are left unchanged.
            Log.e("a", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }
    };
    /**
     * The new PIN is written to preferences only when OK is pressed with an answer. Because the
     * dialog cannot be cancelled, back does not close it without an answer.
     */
    public void securityDailog(String pin) {
        final Dialog dialog = new Dialog(PinLockActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.security_quetion);
        dialog.setCancelable(false);

        dialog.show();
        // setLayout is called after show so that the full-width size is applied to the dialog's
        // window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        final TextView okButton = (TextView) dialog.findViewById(R.id.ok_btn);


        final EditText answer=(EditText)dialog.findViewById(R.id.id_answer);
        final Spinner spinner=(Spinner)dialog.findViewById(R.id.question_spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Each selection is committed at once. Spinner also reports its initial selection
                // when laid out, so a question is stored even if the user never changes it.
                editor=sp.edit();
                editor.putString("question",spinner.getSelectedItem().toString());
                editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only answer is rejected. The answer is stored trimmed, and
                // the forgot dialog compares its trimmed input against that value.
                if (answer.getText().toString().trim().equals("")){
                    answer.setError("Give the Answer");
                }else {
                    editor=sp.edit();
                    editor.putString("answer",answer.getText().toString().trim());
                    editor.commit();
                    editor=sp.edit();
                    editor.putBoolean("lock",true);
                    editor.putString("pin",pin);
                    editor.putBoolean("pinentry",false);
                    editor.commit();
                    // The PIN, lock=true and pinentry=false are already committed at this point,
                    // so finishing returns to the caller with the lock active.
                    finish();
                    Toast.makeText(PinLockActivity.this, "Set App Lock Successfully..", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        });




    }


    /**
     * Checks the stored security answer and then either reroutes PIN entry to set a new PIN or
     * removes the lock. Which of the change and remove buttons is shown depends on chnage and the
     * "remove" extra.
     */
    public void ForgotPasswordDailog(boolean chnage) {
        final Dialog dialog = new Dialog(PinLockActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.forgotpass_dailog);
        dialog.setCancelable(true);

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        final TextView change = (TextView) dialog.findViewById(R.id.change_pass);
        final TextView remove=(TextView)dialog.findViewById(R.id.remove_pass);

        TextView question=(TextView)dialog.findViewById(R.id.txt_question);
        final EditText answer=(EditText)dialog.findViewById(R.id.id_answer);

        if (chnage){
            change.setText("Change Password");
            remove.setVisibility(View.GONE);
        }
        // When the screen was opened with the "remove" extra, only the remove option is offered.
        if (getIntent().getBooleanExtra("remove",false)){
            remove.setText("Remove Password");
            change.setVisibility(View.GONE);
        }
        // Shows the stored question, using null when none has been saved.
        question.setText(sp.getString("question",null));

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (answer.getText().toString().trim().equals("")){
                    answer.setError("Give the Answer");
                }else {
                    // The match is exact and case-sensitive after trimming. If no answer is
                    // stored, the null default never equals a non-empty input.
                    if (answer.getText().toString().trim().equals(sp.getString("answer",null))){
                        // In change mode, setting newlock and chnagelock makes the next two
                        // entries go through confirmation and save directly, without asking for
                        // the old PIN.
                        if (chnage){
                            txtmsg.setText("Enter New 4 digit Pin");
                            forgot.setVisibility(View.GONE);
                            newlock=true;
                            chnagelock=true;
                            mPinLockView.resetPinLockView();
                            dialog.dismiss();


                        }else {
                            // entry and base are cleared so that onComplete skips their branches
                            // and reaches forgotchnage. chnagelock is already false here because
                            // chnage was false.
                            txtmsg.setText("Enter New 4 digit Pin");
                            dialog.dismiss();
                            forgot.setVisibility(View.GONE);
                            forgotchnage=true;
                            entry=false;
                            base=false;

                        }


                    }else {
                        Toast.makeText(PinLockActivity.this,"Wrong Answer..",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (answer.getText().toString().trim().equals("")){
                    answer.setError("Give the Answer");
                }else {
                    if (answer.getText().toString().trim().equals(sp.getString("answer",null))){

                        // The lock is removed by clearing both the flag and the PIN, the same way
                        // as the removal branch in onComplete.
                        editor=sp.edit();
                        editor.putBoolean("lock",false);
                        editor.putString("pin","");
                        editor.commit();
                        Toast.makeText(PinLockActivity.this, "Unlock your App Successfully.", Toast.LENGTH_LONG).show();
                        // Without the "remove" extra, SplashActivity is restarted so the app
                        // continues past the lock. With it, the screen just closes back to its
                        // caller.
                        if(!getIntent().getBooleanExtra("remove",false))
                        {Intent intent=new Intent(PinLockActivity.this, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);}
                        finish();
                        dialog.dismiss();

                    }else {
                        Toast.makeText(PinLockActivity.this,"Wrong Answer..",Toast.LENGTH_LONG).show();

                    }

                }
            }
        });


    }
    /**
     * Back closes the screen without touching preferences, whatever step of the flow the user is
     * in.
     */
    @Override
    public void onBackPressed() {
            finish();
    }
}
