/*
 * Builds a side menu with five category rows in a ListView and four fixed rows, and reports each
 * choice to the host activity through SlidingLeftListener.onItemSelect. List rows report their
 * positions 0 to 4, and the fixed rows report 7 to 10. The static type and the adapter's selected
 * position together decide which entry is drawn as current: type 1 means a list row was chosen
 * last, and type 2 means a fixed row was. onAttach must bind the callback before onResume runs,
 * because on first show onResume selects row 0 and reports it to the host.
 */
package com.fentadex.crazygo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SlidingLeft extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and keeps its value when a new fragment is
     * created. It is 1 while a list row is the current choice and 2 after one of the four fixed
     * rows is clicked. It is pushed to the adapter on each change and again in onResume.
     */
    public static int type = 1;

    /**
     * The four fixed rows. A click on one gives it the sliding_left_top background and sets the
     * other three to white, so exactly one of them is highlighted after any fixed-row click and
     * none after a list tap.
     */
    RelativeLayout my_store = null;

    RelativeLayout my_center = null;

    RelativeLayout my_set = null;

    RelativeLayout my_about = null;

    /**
     * Labels of the four fixed rows. Every click, on a fixed row or a list row, resets all four to
     * the same sliding_left_text color, so their color never marks which one is chosen.
     */
    TextView txt1;

    TextView txt2;

    TextView txt3;

    TextView txt4;

    /**
     * Creates the fragment with the given index stored in its arguments under the key "index".
     */
    public static SlidingLeft newInstance(int index) {
        SlidingLeft frag = new SlidingLeft();
        Bundle args = new Bundle();
        args.putInt("index", index);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Implemented by the host activity; position is 0 to 4 for list rows and 7, 8, 9 or 10 for the
     * fixed rows.
     */
    public interface SlidingLeftListener {
        void onItemSelect(int position);
    }

    private SlidingLeftListener mCallBack = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallBack = (SlidingLeftListener) activity;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with the activity's text in the message, so a host that
            // lacks the interface is named at attach time rather than failing at the first click.
            throw new ClassCastException(activity.toString() + " must implement SlidingLeftListener");
        }
    }

    /**
     * Menu entries in display order. Each image is a drawable resource id turned into a string,
     * which the adapter turns back into an int with Integer.parseInt.
     */
    private List<LeftItemInfo> listData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listData = new ArrayList<LeftItemInfo>();

        // The home entry starts with the pressed drawable as its image, and the adapter swaps it
        // only while position 0 is the selected row.
        LeftItemInfo info = new LeftItemInfo();
        info.setImg(R.drawable.sliding_left_home_press + "");
        info.setText(getActivity().getString(R.string.home1));

        LeftItemInfo sportInfo = new LeftItemInfo();
        sportInfo.setImg(R.drawable.sliding_left_sport + "");
        sportInfo.setText(getActivity().getString(R.string.home3));

        LeftItemInfo babyInfo = new LeftItemInfo();
        babyInfo.setImg(R.drawable.sliding_left_baby + "");
        babyInfo.setText(getActivity().getString(R.string.home4));

        LeftItemInfo houseInfo = new LeftItemInfo();
        houseInfo.setImg(R.drawable.sliding_left_house + "");
        houseInfo.setText(getActivity().getString(R.string.home13));

        LeftItemInfo womenInfo = new LeftItemInfo();
        womenInfo.setImg(R.drawable.sliding_left_women + "");
        womenInfo.setText(getActivity().getString(R.string.home5));

        // Items are added in a different order than they are built: home 0, women 1, sport 2, baby
        // 3, house 4. These indexes are the positions the host receives.
        listData.add(info);
        listData.add(womenInfo);
        listData.add(sportInfo);
        listData.add(babyInfo);
        listData.add(houseInfo);

    }

    private View mView = null;

    public ListView mListView = null;

    private SlidingLeftAdapter mAdapter = null;

    /**
     * Last choice: a list position 0 to 4 or a fixed-row code 7 to 10. It is -1 only until the
     * first onResume or click.
     */
    private int selectedItemId = -1;

    /**
     * Last list position tapped. A fixed-row click passes this to the adapter instead of its own
     * code, so the adapter still knows which list row was chosen last.
     */
    public int selectFirst = 0;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_sliding_left, null);

        my_store = (RelativeLayout) mView.findViewById(R.id.relative_1);
        my_center = (RelativeLayout) mView.findViewById(R.id.relative_2);
        my_set = (RelativeLayout) mView.findViewById(R.id.relative_3);
        my_about = (RelativeLayout) mView.findViewById(R.id.relative_4);

        txt1 = (TextView) mView.findViewById(R.id.text1);
        txt2 = (TextView) mView.findViewById(R.id.text2);
        txt3 = (TextView) mView.findViewById(R.id.text3);
        txt4 = (TextView) mView.findViewById(R.id.text4);

        my_store.setOnClickListener(this);
        my_center.setOnClickListener(this);
        my_set.setOnClickListener(this);
        my_about.setOnClickListener(this);

        mListView = (ListView) mView.findViewById(R.id.list);
        // A list tap sets type 1 before setSelected, so the redraw that setSelected triggers uses
        // the list highlight. It then reports the position to the host and clears the fixed rows'
        // highlight.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = 1;
                selectFirst = position;
                mAdapter.setType(type);

                selectedItemId = position;
                mAdapter.setSelected(selectedItemId);
                mCallBack.onItemSelect(position);

                my_store.setBackgroundResource(R.color.white);
                my_center.setBackgroundResource(R.color.white);
                my_set.setBackgroundResource(R.color.white);
                my_about.setBackgroundResource(R.color.white);

                txt1.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt2.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt3.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt4.setTextColor(getResources().getColor(R.color.sliding_left_text));
            }

        });
        // listData was filled in onCreate, which runs before onCreateView, so the list has all
        // five entries as soon as the adapter is set.
        mAdapter = new SlidingLeftAdapter(getActivity(), listData);
        mListView.setAdapter(mAdapter);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume nothing is selected yet, so row 0 is chosen and reported to the
        // host. Later resumes only reapply the stored state. After a fixed-row click,
        // selectedItemId is 7 to 10, which matches no list position, so no list row is drawn as
        // selected.
        if (selectedItemId != -1){

            mAdapter.setSelected(selectedItemId);
            mAdapter.setType(type);
        }else{
            selectedItemId = 0;
            mAdapter.setSelected(0);
            mCallBack.onItemSelect(0);
            mAdapter.setType(type);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Each fixed row reports its own code (relative_1 gives 7, relative_2 8, relative_3 9,
        // relative_4 10) and sets type 2. It then gives the adapter selectFirst rather than that
        // code, so under type 2 a previously chosen home row shows its pressed icon.
        switch (v.getId()) {
            case R.id.relative_1:
                mCallBack.onItemSelect(7);
                type = 2;
                selectedItemId = 7;
                mAdapter.setType(type);
                mAdapter.setSelected(selectFirst);

                // All four backgrounds are set on each click. That clears the row highlighted
                // before, whichever it was, with no need to track it.
                my_store.setBackgroundResource(R.color.sliding_left_top);
                my_center.setBackgroundResource(R.color.white);
                my_set.setBackgroundResource(R.color.white);
                my_about.setBackgroundResource(R.color.white);

                txt1.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt2.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt3.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt4.setTextColor(getResources().getColor(R.color.sliding_left_text));

                break;
            case R.id.relative_2:
                mCallBack.onItemSelect(8);
                type = 2;
                selectedItemId = 8;
                mAdapter.setType(type);
                mAdapter.setSelected(selectFirst);

                my_store.setBackgroundResource(R.color.white);
                my_center.setBackgroundResource(R.color.sliding_left_top);
                my_set.setBackgroundResource(R.color.white);
                my_about.setBackgroundResource(R.color.white);

                txt1.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt2.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt3.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt4.setTextColor(getResources().getColor(R.color.sliding_left_text));

                break;
            case R.id.relative_3:
                mCallBack.onItemSelect(9);
                selectedItemId = 9;
                type = 2;
                mAdapter.setType(type);
                mAdapter.setSelected(selectFirst);

                my_store.setBackgroundResource(R.color.white);
                my_center.setBackgroundResource(R.color.white);
                my_set.setBackgroundResource(R.color.sliding_left_top);
                my_about.setBackgroundResource(R.color.white);

                txt1.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt2.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt3.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt4.setTextColor(getResources().getColor(R.color.sliding_left_text));

                break;
            case R.id.relative_4:
                mCallBack.onItemSelect(10);
                selectedItemId = 10;
                type = 2;
                mAdapter.setType(type);
                mAdapter.setSelected(selectFirst);

                my_store.setBackgroundResource(R.color.white);
                my_center.setBackgroundResource(R.color.white);
                my_set.setBackgroundResource(R.color.white);
                my_about.setBackgroundResource(R.color.sliding_left_top);

                txt1.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt2.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt3.setTextColor(getResources().getColor(R.color.sliding_left_text));
                txt4.setTextColor(getResources().getColor(R.color.sliding_left_text));

                break;
            default:
                break;
        }
    }

}
