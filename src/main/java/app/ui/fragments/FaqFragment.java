/*
 * Shows an FAQ list as an accordion in which at most one answer is visible. bindViews looks up
 * seven arrow buttons with their answer layouts and routes their clicks, plus the
 * disable-other-apps button, to onClick. selectedArrow and openAnswer remember the expanded item,
 * so the next click can collapse it first. onViewCreated runs bindViews before setupContent, and
 * onClick relies on the fields bindViews sets. The other-apps button opens a dialog fragment
 * instead.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.app.autocallrecorder.R;

import app.analytics.AnalyticsKt;

public class FaqFragment extends BaseFragment implements View.OnClickListener {

    public Button disableAppButton;
    public ImageButton arrowButton1;
    public ImageButton arrowButton2;
    public ImageButton arrowButton3;
    public ImageButton arrowButton4;
    public ImageButton arrowButton5;
    public ImageButton arrowButton6;
    public ImageButton arrowButton7;
    /**
     * Arrow of the expanded question, kept in its selected state; null when nothing is expanded.
     */
    public ImageButton selectedArrow;
    public LinearLayout answerLayout1;
    public LinearLayout answerLayout2;
    public LinearLayout answerLayout3;
    public LinearLayout answerLayout4;
    public LinearLayout answerLayout5;
    public LinearLayout answerLayout6;
    public LinearLayout answerLayout7;
    /**
     * Answer layout shown last; the next arrow click hides it before anything else happens.
     */
    public LinearLayout openAnswer;

    public FaqFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static FaqFragment newInstance(int sectionNumber) {
        FaqFragment fragment = new FaqFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        // Every id looked up here must exist in fragment_faq, otherwise the listener registrations
        // below throw on a null view.
        disableAppButton = root.findViewById(R.id.btn_disable_other_app);
        arrowButton1 = root.findViewById(R.id.arrow_1);
        arrowButton2 = root.findViewById(R.id.arrow_2);
        arrowButton3 = root.findViewById(R.id.arrow_3);
        arrowButton4 = root.findViewById(R.id.arrow_4);
        arrowButton5 = root.findViewById(R.id.arrow_5);
        arrowButton6 = root.findViewById(R.id.arrow_6);
        arrowButton7 = root.findViewById(R.id.arrow_7);
        answerLayout1 = root.findViewById(R.id.ll_answer_1);
        answerLayout2 = root.findViewById(R.id.ll_answer_2);
        answerLayout3 = root.findViewById(R.id.ll_answer_3);
        answerLayout4 = root.findViewById(R.id.ll_answer_4);
        answerLayout5 = root.findViewById(R.id.ll_answer_5);
        answerLayout6 = root.findViewById(R.id.ll_answer_6);
        answerLayout7 = root.findViewById(R.id.ll_answer_7);

        // All eight buttons share this fragment as their listener; onClick tells them apart by
        // view id.
        disableAppButton.setOnClickListener(this);
        arrowButton1.setOnClickListener(this);
        arrowButton2.setOnClickListener(this);
        arrowButton3.setOnClickListener(this);
        arrowButton4.setOnClickListener(this);
        arrowButton5.setOnClickListener(this);
        arrowButton6.setOnClickListener(this);
        arrowButton7.setOnClickListener(this);
    }

    @Override
    public void setupContent() {
        super.setupContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Handled before the accordion logic, so opening the dialog leaves the expanded answer and
        // arrow untouched.
        if (id == disableAppButton.getId()) {
            // the other apps button is clicked
            showDisableAppDialog();
            return;
        }

        // Collapse whatever is open first, so no two answers are visible together.
        if (openAnswer != null) {
            openAnswer.setVisibility(View.GONE);
        }

        if (selectedArrow != null) {
            selectedArrow.setSelected(false);
            // Tapping the arrow that is already selected only collapses its item. With answer 2
            // open, a tap on arrow 2 hides it and leaves nothing selected. A tap on arrow 3
            // instead falls through to the switch and opens answer 3.
            if (id == selectedArrow.getId()) {
                selectedArrow = null;
                return;
            }
        }

        switch (id) {

            case R.id.arrow_1:
                // Each case logs which question was opened, shows its answer and stores it in
                // openAnswer for the next click to hide.
                AnalyticsKt.logEventWithParams(getContext(), "Click_On_Faq_Issue", "FAQISSUE1", "AN_Faq_Issue_1");
                answerLayout1.setVisibility(View.VISIBLE);
                openAnswer = answerLayout1;
                break;

            case R.id.arrow_2:
                AnalyticsKt.logEventWithParams(getContext(), "Click_On_Faq_Issue", "FAQISSUE2", "AN_Faq_Issue_2");
                answerLayout2.setVisibility(View.VISIBLE);
                openAnswer = answerLayout2;
                break;

            case R.id.arrow_3:
                AnalyticsKt.logEventWithParams(getContext(), "Click_On_Faq_Issue", "FAQISSUE3", "AN_Faq_Issue_3");
                answerLayout3.setVisibility(View.VISIBLE);
                openAnswer = answerLayout3;
                break;

            case R.id.arrow_4:
                AnalyticsKt.logEventWithParams(getContext(), "Click_On_Faq_Issue", "FAQISSUE4", "AN_Faq_Issue_4");
                answerLayout4.setVisibility(View.VISIBLE);
                openAnswer = answerLayout4;
                break;

            case R.id.arrow_5:
                AnalyticsKt.logEventWithParams(getContext(), "Click_On_Faq_Issue", "FAQISSUE5", "AN_Faq_Issue_5");
                answerLayout5.setVisibility(View.VISIBLE);
                openAnswer = answerLayout5;
                break;

            case R.id.arrow_6:
                AnalyticsKt.logEventWithParams(getContext(), "Click_On_Faq_Issue", "FAQISSUE6", "AN_Faq_Issue_6");
                answerLayout6.setVisibility(View.VISIBLE);
                openAnswer = answerLayout6;
                break;

            case R.id.arrow_7:
                AnalyticsKt.logEventWithParams(getContext(), "Click_On_Faq_Issue", "FAQISSUE7", "AN_Faq_Issue_7");
                answerLayout7.setVisibility(View.VISIBLE);
                openAnswer = answerLayout7;
                break;
        }

        // Only ImageButtons reach this cast, because the one other registered view, the
        // disable-app button, returned earlier.
        selectedArrow = (ImageButton) v;
        selectedArrow.setSelected(true);
    }

    public final void showDisableAppDialog() {
        // The child fragment manager makes the dialog owned by this fragment; the class name
        // serves as the tag.
        FragmentManager fragmentManager = getChildFragmentManager();
        OtherAppsFragment otherAppsDialog = OtherAppsFragment.newInstance();
        otherAppsDialog.show(fragmentManager, OtherAppsFragment.class.getName());
    }
}
