/*
 * Shows ping results for a set of addresses, lets the user pick one row or the automatic row, and
 * stores the choice. onCreate sets up the adapter and calls runPingTest. That call resets the list
 * to a single placeholder at row 0, then appends each result from PingTester.pingAll as it
 * arrives. The adapter keeps one selected position, which row taps and incoming results move and
 * which save() reads before finishing. The subscription field is shared by runPingTest and
 * onDestroy, so a running test is cancelled before a restart and when the screen is destroyed.
 */
package com.dorleto.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.ping.AutoPingResult;
import com.dorleto.utils.ping.PingResult;
import com.dorleto.utils.ping.PingTester;
import com.dorleto.views.ActivityStyler;
import com.errorreport.handler.ErrorHandler;
import com.rey.material.widget.ProgressView;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class PingActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_progress_view)
    ProgressView progressView;
    /**
     * Row 0 of this adapter is always the placeholder added in runPingTest, and real results
     * follow it in arrival order.
     */
    private PingActivity.PingResultAdapter adapter;
    private Subscription subscription;
    /**
     * The auto flag is written to AppSettings as soon as a row is tapped, while the address is
     * written only when save() runs.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Row 0 is the automatic choice
            AppSettings.setAutoSelect(position == 0);
            PingActivity.this.adapter.select(position);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
        ButterKnife.bind(this);
        ActivityStyler.setupToolbar(this);

        adapter = new PingResultAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(itemClickListener);

        // A first test starts as soon as the screen opens, without waiting for the restart button.
        runPingTest();
    }

    /**
     * The restart button calls this through the view binding, and onCreate calls it too.
     */
    @OnClick
    void runPingTest() {
        progressView.setVisibility(View.VISIBLE);
        // Cancelling the old run first stops its late results from being appended to the list that
        // is about to be rebuilt.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The adapter's setNewData override also resets the selection to -1, so the old index
        // cannot point into the new list.
        adapter.setNewData(new ArrayList<>());
        // The empty address and 0.0F are only starting values, and setResult overwrites them once
        // a result sorts before the placeholder.
        final AutoPingResult placeholder = new AutoPingResult("", 0.0F);
        adapter.addData(placeholder);
        // In auto mode the placeholder row is highlighted from the start, before any result
        // arrives.
        if (AppSettings.isAutoSelect()) {
            adapter.select(0);
        }
        // Results arrive one at a time and are appended after row 0. On completion the spinner
        // hides, and on error it also hides, shows a toast and forwards the error.
        subscription = PingTester.pingAll().subscribe(result -> {
            adapter.addData(result);
            // Row 0, the automatic choice, takes the best result in either mode and is redrawn, so
            // choosing it saves that address.
            if (PingResult.comparator().compare(result, placeholder) < 0) {
                placeholder.setResult(result);
                adapter.notifyItemChanged(0);
            }
            // In auto mode the selection stays on row 0; otherwise it moves to the row just added
            // when nothing is selected or the new result sorts before the current selection.
            if (!AppSettings.isAutoSelect() && (adapter.getSelectedItem() == null
                    || PingResult.comparator().compare(result, adapter.getSelectedItem()) < 0)) {
                adapter.select(adapter.getItemCount() - 1);
            }
            // Scrolls so that the newest row is on screen, because rows keep being added below the
            // visible area.
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }, error -> {
            progressView.setVisibility(View.GONE);
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
            ErrorHandler.handle(error);
        }, () -> progressView.setVisibility(View.GONE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pings still running deliver nothing to this screen once it is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * The save button calls this through the view binding. With no selection it only finishes the
     * screen and leaves the stored address unchanged.
     */
    @OnClick
    void save() {
        if (adapter.getSelectedItem() != null) {
            AppSettings.setSelectedAddress(adapter.getSelectedItem().getAddress());
        }
        finish();
    }

    /**
     * Highlights one row at a time, and selectedPosition is the only state it adds to the base
     * adapter.
     */
    class PingResultAdapter extends BaseQuickAdapter<PingResult, BaseViewHolder> {
        /**
         * -1 means nothing is selected. select() sets the value, setNewData resets it, and convert
         * reads it.
         */
        private int selectedPosition = -1;

        PingResultAdapter() {
            super(R.layout.row_ping_result, null);
        }

        /**
         * Both the old row and the new row are redrawn, so the old highlight clears and the new
         * one appears. The old position is -1 when nothing was selected before.
         */
        void select(int position) {
            int previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(position);
        }

        PingResult getSelectedItem() {
            // Returns null for -1 and for an index past the end, so callers such as save() and the
            // result handler must check for null.
            if (selectedPosition < 0 || selectedPosition >= getItemCount()) return null;
            return getItem(selectedPosition);
        }

        @Override
        public void setNewData(List<PingResult> newData) {
            super.setNewData(newData);
            selectedPosition = -1;
        }

        @Override
        protected void convert(BaseViewHolder helper, PingResult item) {
            // The layout position is compared with the stored index, so the highlight follows
            // whatever row currently sits at that position.
            boolean isSelected = selectedPosition == helper.getLayoutPosition();
            helper.setText(R.id.tv_address, item.getAddress());
            // A row with an error shows the error text and an empty time. Other rows show the time
            // followed by " ms", for example "42 ms".
            helper.setText(R.id.tv_error, item.hasError() ? item.getError() : "");
            helper.setText(R.id.tv_time, item.hasError() ? "" : String.format("%s ms", item.getTime()));
            helper.setTextColor(R.id.tv_address, DensityUtils.getAttrColor(PingActivity.this, isSelected ? R.attr.mainWhiteTextColor : R.attr.mainTextColor));
            helper.setTextColor(R.id.tv_time, DensityUtils.getAttrColor(PingActivity.this, isSelected ? R.attr.mainWhiteTextColor : R.attr.mainTextColor));
            helper.setTextColor(R.id.tv_error, DensityUtils.getAttrColor(PingActivity.this, isSelected ? R.attr.mainWhiteTextColor : R.attr.colorControlActivated));
            // The selected row gets the accent colour. Other rows get the theme's selectable
            // background back, because recycled views may still carry the accent colour.
            if (isSelected) {
                helper.getConvertView().setBackgroundColor(DensityUtils.getAttrColor(PingActivity.this, R.attr.colorAccent));
            } else {
                helper.getConvertView().setBackgroundResource(DensityUtils.getAttrResourceId(PingActivity.this, android.R.attr.selectableItemBackground, -1));
            }
        }
    }
}
