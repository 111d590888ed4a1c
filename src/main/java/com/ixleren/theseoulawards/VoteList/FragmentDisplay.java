/*
 * Fragment that shows a title and a subtitle in two text views. The texts come from the
 * two-argument constructor. They are written to the saved state in onSaveInstanceState and read
 * back in onCreate when the fragment is re-created. They are put into the views in
 * onActivityCreated, once the inflated layout can be reached through getView.
 */
package com.ixleren.theseoulawards.VoteList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleren.theseoulawards.R;

/**
 * Lint's check is silenced for the constructor that takes the two texts. The system re-creates
 * the fragment through the no-argument one, and the texts come back from the saved state.
 */
@SuppressLint("ValidFragment")
public class FragmentDisplay extends Fragment {

    /**
     * Both texts stay null when the fragment is built with the no-argument constructor and has no
     * saved state. setText then shows an empty view.
     */
    private String STR_Title=null;
    private String STR_SubTitle=null;

    private TextView txtDisplaySubTitle=null;
    private TextView txtDisplayTitle=null;

    /**
     * Used by the system on re-creation. Both texts stay null until onCreate reads them from the
     * bundle.
     */
    public FragmentDisplay(){
    }

    public FragmentDisplay(String Title,String SubTitle){
        STR_Title=Title;
        STR_SubTitle=SubTitle;
    }

    //=======================================================================================================================================================
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on re-creation. A first creation keeps the values from the constructor.
        if (savedInstanceState != null) {
            STR_Title=savedInstanceState.getString("Title");
            STR_SubTitle=savedInstanceState.getString("SubTitle");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("Title",STR_Title);
        outState.putString("SubTitle",STR_SubTitle);
    }
    //=======================================================================================================================================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the layout's root are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_display,null);
    }
    //=======================================================================================================================================================
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here because getView returns the layout only after onCreateView has
        // run.
        txtDisplayTitle=(TextView)getView().findViewById(R.id.txtDisplayTitle);
        txtDisplaySubTitle=(TextView)getView().findViewById(R.id.txtDisplaySubTitle);

        txtDisplaySubTitle.setText(STR_SubTitle);
        txtDisplayTitle.setText(STR_Title);
    }
    //=======================================================================================================================================================
}
