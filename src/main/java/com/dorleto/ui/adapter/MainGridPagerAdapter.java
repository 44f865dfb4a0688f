/*
 * Feeds a watch grid pager with one row of start pages, one per entry of PAGE_TYPES. Each page is
 * a StartPageFragment that carries its running type in its arguments and shows that type's length
 * from the watch settings. Tapping a page opens the running screen with a computed end time and
 * closes the main screen.
 */
package com.dorleto.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.ui.MainActivity;
import com.dorleto.ui.SingleRunningActivity;
import com.dorleto.utils.WearPomoSettingUtility;

/**
 * The watch's main pages, one row: start a pomo, start a break.
 */
public class MainGridPagerAdapter extends FragmentGridPagerAdapter {

    /** The running type each page starts, by column. */
    private static final int[] PAGE_TYPES = {1, 2};

    public MainGridPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getFragment(int row, int column) {
        // The row is ignored because there is only one: column 0 gives type 1 and column 1 gives
        // type 2.
        return StartPageFragment.newInstance(PAGE_TYPES[column]);
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount(int row) {
        return PAGE_TYPES.length;
    }

    /** A page that shows a pomo's or a break's length and starts its countdown on a tap. */
    public static class StartPageFragment extends Fragment {

        private static final String RUNNING_TYPE = "running_type";

        /**
         * The type goes in the arguments so that a fragment rebuilt by the system still knows it.
         */
        static StartPageFragment newInstance(int runningType) {
            Bundle args = new Bundle();
            args.putInt(RUNNING_TYPE, runningType);
            StartPageFragment fragment = new StartPageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final int runningType = getArguments().getInt(RUNNING_TYPE);
            TextView page = new TextView(getActivity());
            page.setGravity(Gravity.CENTER);
            page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Type 1 takes the pomo text and any other type takes the break text. The minutes from
            // the settings fill the string's format argument.
            page.setText(getString(runningType == 1 ? R.string.wear_page_start_pomo : R.string.wear_page_start_break,
                    WearPomoSettingUtility.getDurationByType(runningType)));
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCountdown(runningType);
                }
            });
            return page;
        }

        private void startCountdown(int runningType) {
            // The end is the start plus the minutes in milliseconds, computed as a long: 25
            // minutes gives start + 1,500,000. The boolean tells the running screen whether type 1
            // was chosen.
            int durationInMin = WearPomoSettingUtility.getDurationByType(runningType);
            long start = System.currentTimeMillis();
            startActivity(SingleRunningActivity.createIntent(getActivity(), start,
                    start + durationInMin * 60000L, runningType == 1, durationInMin));
            // Finishing the main screen means pressing back from the countdown does not return to
            // these pages.
            getActivity().finish();
        }
    }
}
