/*
 * A dialog for reporting a problem with a quiz question by email. newInstance copies the question,
 * its four options, the correct answer and the user's answer into static fields and returns an
 * empty dialog, so it has to be called before the dialog is shown, and every instance sees the
 * values of the last call. onCreateView reads the stored user's name and id and fills the reason
 * spinner. On submit, a message is built from the reason, the typed feedback and, when present,
 * the question details; it is passed to an email chooser and the dialog is dismissed.
 */
package com.landevia.jagran.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.ssc.android.activity.R;

import java.util.ArrayList;
import java.util.List;

public class Review_Dialog extends DialogFragment {

    private Spinner spinner;
    EditText text;
    /**
     * Static, not in arguments: a dialog the system recreates keeps whatever the last newInstance
     * call set.
     */
    private static String question = "";
    private static String id = "";
    private static String option1;
    private static String option2;
    private static String option3;
    private static String option4;
    private static String correctanswer;
    private static String useroptedanswer;

    private static String user_name = "";
    private static String user_id = "";
    ImageView closeBox;
    private static String DialogBoxTitle;
    Button reviewSubmit;
    SharedPreferences customSharedPreference;
    /**
     * The context from newInstance, used in onCreateView for the user database lookup.
     */
    private static Context mContext;

    public static Review_Dialog newInstance(Context context, String mQuestion,
                                                String mId, String mOption1,
                                                String mOption2,
                                                String mOption3,
                                                String mOption4, String mCorrectanswer
                                             , String mUseroptedanswer) {

        question=mQuestion;
        id=mId;
        option1=mOption1;
        option2=mOption2;
        option3=mOption3;
        option4=mOption4;
        correctanswer= mCorrectanswer;
        useroptedanswer=mUseroptedanswer;
        mContext = context;

        return new Review_Dialog();
    }

    public void setDialogTitle(String title) {
        DialogBoxTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        customSharedPreference = getActivity().getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);

        // Name and id are replaced only when the stored value is not null; otherwise the values
        // from an earlier dialog stay.
        if(LoginDBHelper.getUserData(mContext).getUserName()!=null){
            user_name=LoginDBHelper.getUserData(mContext).getUserName();
        }
        if(LoginDBHelper.getUserData(mContext).getUserID()!=null){
            user_id=LoginDBHelper.getUserData(mContext).getUserID();

        }

        View view = inflater.inflate(R.layout.review, container);
        // The title feature must be requested before the window content is added; onCreateView
        // runs before that happens.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        reviewSubmit=(Button)view.findViewById(R.id.reviewSubmit);
        text=(EditText)view.findViewById(R.id.feedback);
        spinner = (Spinner)view.findViewById(com.payu.payuui.R.id.spinner1);
        List<String> list = new ArrayList<String>();
        list.add("Wrong question");
        list.add("Invalid Correct answer");
        list.add("Insufficient information");
        list.add("Others ");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);

        reviewSubmit.setOnClickListener(btnListener);


        return view;
    }


    private View.OnClickListener btnListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The reason is one of the four fixed spinner labels.
            String reason = (String) spinner.getSelectedItem();

            String[] TO = { "feedback@mail.example" };
            String[] CC = { "" };
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SSC Exam Ver.2.3 Quiz: Issue Reported by user.");
            String message="";
            // The full question details are added only when both the question and the correct
            // answer are non-empty; otherwise the message holds just the reason and the feedback.
            if(Review_Dialog.question.length()!=0 && Review_Dialog.correctanswer.length()!=0){

                message = reason +
                          "\nFeedback: "+text.getText().toString()+"\n"+
                          "\nQuestion: "+Review_Dialog.question +
                          "\n\nQuiz id: "+Review_Dialog.id+
                          "\n\nOption 1:"+Review_Dialog.option1+
                          "\n\nOption 2:"+Review_Dialog.option2+
                          "\n\nOption 3:"+Review_Dialog.option3+
                          "\n\nOption 4:"+Review_Dialog.option4+
                          "\n\nYour Ans:"+Review_Dialog.useroptedanswer+
                          "\n\nCorrect Ans:"+Review_Dialog.correctanswer+
                          "\n\nUser Name: "+ Review_Dialog.user_name;

            }else{
                message= reason+"\nFeedback: "+text.getText().toString();
            }

            emailIntent.putExtra(Intent.EXTRA_TEXT, message);

            // With no app able to send, the exception is ignored and the dialog is still
            // dismissed.
            try {
                startActivity(Intent.createChooser(emailIntent,
                        "Send mail..."));

            } catch (ActivityNotFoundException ex) {

            }
            Review_Dialog.this.dismiss();

        }
    };

    /**
     * A callback that takes the entered text.
     */
    public interface reviewListener {
        void onFinishReviewDialog(String inputText);
    }

    /**
     * Closes the dialog with the same effect as calling dismiss().
     */
    public void closeBox() {
        dismiss();
    }



}
