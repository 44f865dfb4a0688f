/*
 * Wraps a content view, an AdapterView or ScrollView declared in layout XML, between a header
 * added at construction and a footer added after inflation, and moves all of them by changing only
 * the header's top margin. onInterceptTouchEvent takes a drag once canPull sees the content at its
 * top or bottom edge. onTouchEvent then shifts the margin by 30% of each finger move and tracks
 * header and footer states. On release, a fully shown header starts a sync when logged in, and a
 * fully shown footer runs the footer listener and then resetFooter. The header rests at a margin
 * of minus its own height, and each return there shows a new random tip.
 */
package com.dorleto.views.listview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.ThemeSettings;
import com.dorleto.ui.activities.FinishedTodoActivity;
import com.dorleto.utils.DeviceUtils;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.views.listview.libs.CustomMaterialHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

/**
 * Child order is header first, then the XML children, then the footer.
 */
public class PullUpToRefreshView extends LinearLayout {

    /**
     * Header and footer state values overlap, but each is only compared against its own field.
     */
    private final static int HEADER_STATE_PULL = 3;
    private final static int HEADER_STATE_RELEASE = 2;
    private final static int HEADER_STATE_LOADING = 4;

    private final static int FOOTER_STATE_PULL = 2;
    private final static int FOOTER_STATE_RELEASE = 3;
    private final static int FOOTER_STATE_LOADING = 4;

    /**
     * pullDirection starts at 0, which is PULL_UP, until canPull assigns it.
     */
    private final static int PULL_DOWN = 1;
    private final static int PULL_UP = 0;
    private int pullDirection;

    private int headerState;//下拉的当前状态
    private int footerState;//上拉的当前状态

    private LayoutInflater inflater;

    private View headerView;
    private View footerView;

    /**
     * Both heights are measured once, before any layout; a pull up counts as complete when the
     * header margin reaches -(headerHeight + footerHeight).
     */
    private int headerHeight;
    private int footerHeight;

    private AutofitTextView headerText;
    private TextView footerText;
    private ImageView headerImage;
    private ImageView footerImage;
    private ProgressBar footerProgress;
    private CustomMaterialHeader materialHeader;

    private RotateAnimation rotateUpAnimation, rotateDownAnimation;

    private AdapterView<?> adapterView;
    private ScrollView scrollView;

    private String pullLabel;
    private String releaseLabel;

    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterRefreshListener footerRefreshListener;
    private OnFooterRefreshCompleteListener footerRefreshCompleteListener;

    /**
     * When true, onTouchEvent consumes every event without moving anything.
     */
    private boolean touchDisabled;
    /**
     * When false, onInterceptTouchEvent takes no gesture, so the content keeps every touch.
     */
    private boolean shouldIntercept = true;
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;

    /**
     * Set from the down point in onInterceptTouchEvent and after each move in onTouchEvent, so
     * distances there are per-move deltas, while those in onInterceptTouchEvent are measured from
     * the down point.
     */
    private int lastTouchY;
    /** The part of a pixel the header's margin has moved but not yet shown. */
    private float pullRemainder;
    private View noInterceptView = null;

    public void setShouldIntercept(boolean shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
    }

    /**
     * Moves whose raw Y lies above this view's bottom edge on screen are not intercepted.
     */
    public void setNoInterceptTouchView(View view) {
        this.noInterceptView = view;
    }

    /**
     * A null label falls back to a built-in string resource in updateFooterPull.
     */
    public void setPullLabels(String pullLbl, String releaseLbl) {
        releaseLabel = releaseLbl;
        pullLabel = pullLbl;
    }

    /**
     * canPull does not check this flag, so a drag can still be intercepted; onTouchEvent then just
     * leaves the header where it is.
     */
    public void setPullDownEnable(boolean enable) {
        pullDownEnabled = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnabled = enable;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullUpToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullUpToRefreshView view);
    }

    public interface OnFooterRefreshCompleteListener {
        void onRefreshComplete();
    }

    public PullUpToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullUpToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化箭头旋转动画和头部View
     */

    private void init() {
        // fillAfter keeps the arrow at its end angle, and the two animations are inverses, so they
        // can alternate as the footer crosses its threshold.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);
        inflater = LayoutInflater.from(getContext());
        initHeader();
    }

    /**
     * 初始化头部的View,用于下拉刷新
     */
    private void initHeader() {
        // Inflated with this view as parent for layout params but not attached, then measured by
        // hand because no layout has run yet. Since init runs in the constructor, the header is
        // added before any XML children and becomes child 0, sitting just above the visible area.
        headerView = inflater.inflate(R.layout.refresh_header, this, false);
        headerImage = headerView.findViewById(R.id.pull_to_refresh_image);
        headerText = headerView.findViewById(R.id.pull_to_refresh_text);
        materialHeader = headerView.findViewById(R.id.material_header);
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -headerHeight;
        addView(headerView, params);
        // A first tip is shown now; setHeaderTopMargin picks later ones.
        headerText.setText(getRandomTip());
    }

    /**
     * 初始化尾部View,用于上拉更多
     */
    private void initFooter() {
        // Runs from onFinishInflate, so the footer is appended after the XML children. It has no
        // negative margin and is revealed by pushing the header margin further up.
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerImage = footerView.findViewById(R.id.pull_to_load_image);
        footerText = footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = footerView.findViewById(R.id.pull_to_load_progress);
        measureView(footerView);//测量footerView
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        addView(footerView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer must exist before findContentView, which skips the last child as the footer.
        initFooter();
        findContentView();
    }

    //寻找ContentView
    private void findContentView() {
        int childCount = getChildCount();
        // Three children means header, at least one XML child and footer.
        if (childCount < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }

        // The loop stops before the footer; if several AdapterViews or ScrollViews exist, the last
        // one of each kind is kept.
        for (int i = 0; i < childCount - 1; i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView) {
                adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }

        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * Width comes from getChildMeasureSpec with a zero parent spec. Height is exact when the
     * layout height is positive, otherwise unspecified, so a wrap_content header takes its natural
     * height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates match getLocationOnScreen in isInterceptable.
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY is not updated here, so distance is the total travel since
                // ACTION_DOWN; once canPull accepts it the gesture is taken from the content and
                // later events reach onTouchEvent.
                int distance = y - lastTouchY;
                // 判断下拉位置是否在 noInterceptView 范围内
                if (isInterceptable(x,y,noInterceptView)) {
                    if (canPull(distance)) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    /**
     * 判断该 view 是否可以拦截 touch 事件
     */
    private boolean isInterceptable(int x, int y, View view) {
        boolean interceptable = true;
        // 布尔值为false, 则表示不拦截
        if (!shouldIntercept) {
            interceptable = false;
        } else if (view != null) {
            // y is on the screen, so the view's bottom is taken on the screen too.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Only the vertical position is compared.
            if (y < location[1] + view.getHeight()) {
                interceptable = false;
            }
        }
        return interceptable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (touchDisabled) {
            return true;
        }
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // On the first move after interception, lastTouchY is still the down point, so
                // this delta includes the travel canPull needed.
                int distance = y - lastTouchY;//滑动距离
                if (pullDirection == PULL_DOWN) {
                    if (pullDownEnabled) {//允许下拉
                        updateHeaderPull(distance);
                    }
                } else if (pullDirection == PULL_UP) {
                    if (pullUpEnabled) {//允许上拉
                        updateFooterPull(distance);
                    }
                }
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both directions move the header margin, so its value shows how far the gesture
                // got. With headerHeight 100 and footerHeight 60, margin 0 or more means the
                // header is fully shown, and a pull up completes at margin -160 or below.
                int topMargin = getHeaderTopMargin();
                if (pullDirection == PULL_DOWN) {
                    if (topMargin >= 0) {
                        //开始刷新
                        startSync();
                    } else {
                        //回弹取消刷新
                        setHeaderTopMargin(-headerHeight);
                    }
                } else if (pullDirection == PULL_UP) {
                    if (Math.abs(topMargin) >= headerHeight + footerHeight) {
                        //开始加载
                        startFooterLoad();
                    } else {
                        //回弹取消刷新
                        setHeaderTopMargin(-headerHeight);
                    }
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    private int getListPullSlop() {
        // 10 raw pixels on low-density devices, otherwise 10 dp converted to pixels.
        return DeviceUtils.isLowDensity() ? 10 : DensityUtils.dpToPx(getContext(), 10.0F);
    }

    //是否可以开启滑动
    private boolean canPull(int distance) {
        //如果加载中或者刷新中则不拉动
        if (headerState == HEADER_STATE_LOADING || footerState == FOOTER_STATE_LOADING) {
            return false;
        }

        //选取不同的内容列表来实现判断是否可以刷新
        if (adapterView != null) {
            // For a list, a downward drag past the slop returns false here, before the ScrollView
            // branch, so lists are only taken for upward drags.
            if (distance > getListPullSlop()) {
                return false;
            }
            if (distance < -getListPullSlop()) {
                View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
                // An empty list has no children, so the drag is taken with pullDirection left
                // unchanged: PULL_UP unless an earlier ScrollView pull set PULL_DOWN.
                if (child == null) {
                    return true;
                }
                // The list must be at its end: the last visible item is the adapter's final one
                // and its bottom fits within this view.
                if (child.getBottom() <= getHeight() &&
                        adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    pullDirection = PULL_UP;
                    return true;
                }
            }
        }
        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            // Any downward move while the ScrollView is at its top counts, with no slop.
            if (distance > 0 && scrollView.getScrollY() == 0) {
                pullDirection = PULL_DOWN;
                return true;
            }
            // Content height 2000, view height 800 and scrollY 1200 give 2000 <= 2000, so the
            // bottom is reached.
            if (distance < 0 && (child.getMeasuredHeight() <= (getHeight() + scrollView.getScrollY()))) {
                pullDirection = PULL_UP;
                return true;
            }
        }
        return false;
    }

    private void updateHeaderPull(int distance) {
        // The returned value is the header's new top margin, not the finger delta.
        distance = applyPullOffset(distance);
        // With headerHeight 100, margin -100 gives alpha 0, margin -50 gives 0.5, and margin 0 or
        // more gives 1 or more, which tells the material header the pull is complete.
        float alpha = (float) distance / headerHeight + 1.0F;
        if (alpha < 1.0F) {
            materialHeader.updatePosition(null, false, (byte) 2, alpha);
        } else {
            materialHeader.onPulledFully(null);
        }
        // A margin of 0 or more sets HEADER_STATE_PULL, a partly shown header sets
        // HEADER_STATE_RELEASE, and a margin of exactly -headerHeight leaves the state as it was.
        if (distance >= 0 && headerState != HEADER_STATE_PULL) {
            headerState = HEADER_STATE_PULL;
        } else if (distance < 0 && distance > -headerHeight) {
            headerState = HEADER_STATE_RELEASE;
        }
    }

    private void updateFooterPull(int distance) {
        distance = applyPullOffset(distance);
        // The state check makes the arrow turn up only once per crossing, not on every move past
        // the threshold.
        if (Math.abs(distance) >= headerHeight + footerHeight && footerState != FOOTER_STATE_RELEASE) {
            if (releaseLabel != null) {
                footerText.setText(releaseLabel);
            } else {
                footerText.setText(R.string.common_pull_to_refresh_footer_release_label);
            }
            footerImage.clearAnimation();
            footerImage.startAnimation(rotateUpAnimation);
            footerState = FOOTER_STATE_RELEASE;
        } else if (Math.abs(distance) < headerHeight + footerHeight) {
            // Back below the threshold, the arrow turns back once.
            if (footerState == FOOTER_STATE_RELEASE) {
                footerImage.clearAnimation();
                footerImage.startAnimation(rotateDownAnimation);
            }
            // Below the threshold the label is set again on every move.
            if (pullLabel != null) {
                footerText.setText(pullLabel);
            } else {
                footerText.setText(R.string.common_pull_to_refresh_footer_pull_label);
            }
            footerState = FOOTER_STATE_PULL;
        }
    }

    // 按 0.3 的阻尼移动头部，返回新的 topMargin
    private int applyPullOffset(int distance) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        float newTopMargin = lp.topMargin + pullRemainder + distance * 0.3F;
        // A move back toward rest is ignored once the margin has reached it. Pulling up, a
        // downward move stops once the margin is at or above -headerHeight; pulling down, an
        // upward move stops once it is at or below -headerHeight.
        if ((distance > 0 && pullDirection == PULL_UP && Math.abs(lp.topMargin) <= headerHeight) ||
                (distance < 0 && pullDirection == PULL_DOWN && Math.abs(lp.topMargin) >= headerHeight)) {
            return lp.topMargin;
        }
        // The cast truncates toward zero, and the cut part is kept for the next move. From a
        // margin of -100, a 2 px move up gives -100.6: the margin stays -100 and the next 2 px
        // move up reaches -101.2.
        lp.topMargin = (int) newTopMargin;
        pullRemainder = newTopMargin - lp.topMargin;
        headerView.setLayoutParams(lp);
        invalidate();
        return lp.topMargin;
    }

    /**
     * 开始刷新
     */
    private void startSync() {
        // Sync requires login; otherwise the header is hidden again and a toast explains why.
        if (!AppSettings.isLoggedIn()) {
            //  没有登陆，不能进行刷新
            resetHeader();
            Context context = getContext();
            String message = context.getString(R.string.common_you_must_login_before_sync);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }

        // LOADING makes canPull refuse new pulls until resetHeader runs, while margin 0 holds the
        // header in view.
        headerState = HEADER_STATE_LOADING;
        setHeaderTopMargin(0);
        materialHeader.startRefreshing(null);
        headerText.setText(R.string.pull_syncing);
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    private void startFooterLoad() {
        footerState = FOOTER_STATE_LOADING;
        // This margin keeps the footer fully in view while the listener runs.
        setHeaderTopMargin(-(headerHeight + footerHeight));
        footerImage.setVisibility(GONE);
        footerImage.clearAnimation();
        footerImage.setImageDrawable(null);
        footerProgress.setVisibility(VISIBLE);
        footerText.setText(R.string.common_pull_to_refresh_footer_refreshing_label);
        if (footerRefreshListener != null) {
            footerRefreshListener.onFooterRefresh(this);
        }
        // resetFooter runs as soon as the listener returns, so the loading state lasts only for
        // that call.
        resetFooter();
    }

    /**
     * Hiding the header here also picks a new tip through setHeaderTopMargin, and the RELEASE
     * state clears LOADING so pulls work again.
     */
    public void resetHeader() {
        setHeaderTopMargin(-headerHeight);
        headerImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
        materialHeader.reset(null);
        headerState = HEADER_STATE_RELEASE;
    }

    public void setOnFooterRefreshCompleteListener(OnFooterRefreshCompleteListener footerRefreshCompleteListener) {
        this.footerRefreshCompleteListener = footerRefreshCompleteListener;
    }

    /**
     * Without a completion listener, finishing a footer load opens FinishedTodoActivity from the
     * current activity, if there is one.
     */
    public void resetFooter() {
        setHeaderTopMargin(-headerHeight);
        footerImage.setVisibility(VISIBLE);
        footerImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
        footerText.setText(R.string.common_pull_to_refresh_footer_pull_label);
        footerProgress.setVisibility(GONE);
        footerState = FOOTER_STATE_PULL;
        if (footerRefreshCompleteListener != null) {
            footerRefreshCompleteListener.onRefreshComplete();
        } else {
            Activity activity = GlobalContext.getCurrentActivity();
            if (activity != null) {
                activity.startActivity(new Intent(activity, FinishedTodoActivity.class));
                activity.overridePendingTransition(R.anim.slide_buttom_in, R.anim.swipeback_stack_to_back);
            }

        }
    }

    private int getHeaderTopMargin() {
        return (((LayoutParams) headerView.getLayoutParams()).topMargin);
    }

    /**
     * The margin is set directly, without damping and without touching pullRemainder.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = topMargin;
        headerView.setLayoutParams(lp);
        invalidate();
        // Each return to the resting margin shows a newly picked tip.
        if (topMargin == -headerHeight) {
            headerText.setText(getRandomTip());
        }
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        this.footerRefreshListener = footerRefreshListener;
    }

    private String getRandomTip() {
        // The pool holds two tips, plus a third when pomo counting is enabled, and one is picked
        // uniformly with a new Random on each call.
        List<String> tips = new ArrayList<>();
        tips.add(GlobalContext.getStr(R.string.todo_tips_hash));
        tips.add(GlobalContext.getStr(R.string.todo_tips_priority));
        if (ThemeSettings.isPomoCountEnabled()) {
            tips.add(GlobalContext.getStr(R.string.todo_tips_set_pomo_count));
        }
        Random random = new Random();
        return tips.get(random.nextInt(tips.size()));
    }
}
