/*
 * Runs a five-page introduction in which swiping the ViewPager drives Sparkle Motion animations.
 * Some animations target views inside the pager pages by id, and others target decor layers that
 * are inflated in code and span several pages. onCreate reads the locale and the screen size into
 * fields first, because the adapter and the animation-building helpers read them. It then
 * registers every animation set on one SparkleMotion builder bound to the pager layout. Leaving
 * the intro goes either to the login screen or to a web tutorial, and both paths finish this
 * activity.
 */
package com.dorleto.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ifttt.sparklemotion.SparkleViewPagerLayout;
import com.ifttt.sparklemotion.Animation;
import com.ifttt.sparklemotion.Decor;
import com.ifttt.sparklemotion.Page;
import com.ifttt.sparklemotion.SparkleMotion;
import com.ifttt.sparklemotion.animations.AlphaAnimation;
import com.ifttt.sparklemotion.animations.TranslationAnimation;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.views.CirPageIndicator;

public class IntroActivity extends BaseActivity {
    /**
     * Screen size in pixels from getScreenSize. It is set in onCreate before the add* helpers run,
     * since those helpers bake it into their translation distances; it stays zero until then.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean chineseLocale;
    /**
     * Kept as a field so the pager holds one adapter instance. The adapter is an inner class so
     * its createPage can read chineseLocale.
     */
    private IntroPagerAdapter pagerAdapter;

    /**
     * Builds the screen and registers every animation. Order matters: chineseLocale is set before
     * the adapter is attached. screenWidth and screenHeight are set before the helper calls,
     * because the helpers read those fields as they build animations and decors.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Only the country is compared, so a Chinese-language locale with any other country code
        // gets the default images.
        chineseLocale = getResources().getConfiguration().locale.getCountry().equals("CN");

        final ImageView introTop = findViewById(R.id.intro_top);
        final ViewPager viewPager = findViewById(R.id.view_pager);
        final TextView tutorial = findViewById(R.id.tutorial_btn);
        final TextView loginBtn = findViewById(R.id.register_btn);
        pagerAdapter = new IntroPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        final CirPageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // getScreenSize is called twice and queries the display each time; index 0 is the width
        // and index 1 is the height.
        screenWidth = getScreenSize(this)[0];
        screenHeight = getScreenSize(this)[1];

        // Get the view group layout root
        final SparkleViewPagerLayout sparkleViewPagerLayout = findViewById
                (R.id
                .view_pager_layout);

        // Get sparkle animation builder
        final SparkleMotion sparkleMotion = SparkleMotion.with(sparkleViewPagerLayout);
        // Always passes true, which goToLogin stores under the "choose_login_default" extra.
        loginBtn.setOnClickListener(v -> goToLogin(true));

        // Opens the tutorial in the in-app browser with the intro_tutorial title string. It then
        // finishes the intro, so Back from the browser does not return to it.
        tutorial.setOnClickListener(v -> {
            final Intent intent = WebBrowserActivity.getGoUrlIntent("https://service.example/tutorial", R.string.intro_tutorial, IntroActivity.this);
            startActivity(intent);
            finish();
        });

        // Translate the welcome images vertically, targeting them by resource id.
        sparkleMotion
                .animate(new Animation[]{
                        new TranslationAnimation(
                                Page.pageRange(0, 1),
                                0f, 0f, 0f, -DensityUtils.dpToPx(this, 100f),
                                false
                        )
                }).on(new int[]{R.id.iv_intro_welcome_tablet});
        // The web image moves down by 70dp over pages 0–1 while the tablet image above moves up by
        // 100dp, so the two drift apart as the user swipes off the welcome page.
        sparkleMotion
                .animate(new Animation[]{
                        new TranslationAnimation(
                                Page.pageRange(0, 1),
                                0f, 0f, 0f, DensityUtils.dpToPx(this, 70f),
                                false
                        )
                }).on(new int[]{R.id.iv_intro_welcome_web});

        // Each helper adds more animations to the same sparkleMotion builder. The last two also
        // inflate decor layers against sparkleViewPagerLayout. All of them except
        // addTodoItemAnimations rely on the screen-size fields already being filled.
        addMobileWelcomeAnimation(sparkleViewPagerLayout, sparkleMotion);
        addTodoItemAnimations(sparkleMotion);
        addTimerPageAnimations(sparkleViewPagerLayout, sparkleMotion);
        addPomoHistoryAnimations(sparkleViewPagerLayout, sparkleMotion);

        // One decelerating fade-out on page 4 is reused for both the stat report image and the
        // summary layout, so the two fade in step. Changing this interpolator changes both.
        final AlphaAnimation alphaAnimDecelerate = new AlphaAnimation(Page.singlePage(4),
                1f, 0f);
        alphaAnimDecelerate.setInterpolator(new DecelerateInterpolator());
        sparkleMotion
                .animate(new Animation[]{
                        alphaAnimDecelerate
                }).on(new int[]{
                R.id
                        .iv_intro_stat_report
        });
        sparkleMotion
                .animate(new Animation[]{
                        alphaAnimDecelerate
                }).on(new int[]{
                R.id
                        .layout_intro_4_summary
        });

        // On tablets the top image is removed from the layout (GONE frees its space, unlike
        // INVISIBLE). The indicator gets top padding 2 and bottom padding 5 through
        // CirPageIndicator's own setters.
        if (GlobalContext.isTablet(this)) {
            introTop.setVisibility(View.GONE);
            indicator.setPaddingTop(2);
            indicator.setPaddingBottom(5);
        }

        // These flags are written as soon as the intro is created, not when the user leaves it.
        // Quitting at once still leaves the intro marked as seen and not to be shown again.
        AppSettings.setShowIntro(false);
        AppSettings.setIntroSeen(true);
        GlobalContext.setIntroMode(true);

    }

    /**
     * Adds the phone welcome image as a decor placed behind the pager pages for pages 0–1 and
     * moves it during page 0. This translation is the only one here whose last argument is true.
     * With screenWidth 1080 and dpToPx(this, 100f) returning 200, the third and fourth floats are
     * 540 and -200. screenWidth / 2 is integer division, so a width of 1081 also gives 540.
     */
    private void addMobileWelcomeAnimation(final SparkleViewPagerLayout sparkleViewPagerLayout, final
            SparkleMotion sparkleMotion) {
        final View mobileWelcomePage = LayoutInflater.from(sparkleViewPagerLayout.getContext())
                .inflate(
                                R.layout.fragment_intro_0_mobile, sparkleViewPagerLayout, false);
        final Decor mobileWelcomeAnimationBuilder = new Decor.Builder
                (mobileWelcomePage)
                .setPage(Page.pageRange(0, 1))
                .behindViewPage()
                .build();
        sparkleMotion
                .animate(new Animation[]{
                        new TranslationAnimation(
                                Page.singlePage(0),
                                0f, 0f,
                                screenWidth / 2, -DensityUtils.dpToPx(this,
                                100f), true
                        )
                })
                .on(new Decor[]{
                        mobileWelcomeAnimationBuilder
                });
    }

    private void addTodoItemAnimations(final SparkleMotion sparkleMotion) {
        sparkleMotion
                .animate(new Animation[]{
                        new AlphaAnimation(Page.singlePage(1), 1f, 0f)
                }).on(new int[]{R.id.iv_intro_todo_1, R.id.iv_intro_todo_2, R.id.iv_intro_todo_3,
                R.id.iv_intro_todo_4
                , R.id.iv_intro_todo_5, R.id.layout_intro_todo_summary});
        sparkleMotion
                .animate(new Animation[]{
                        new TranslationAnimation(
                                Page.singlePage(1),
                                0f, 0f, 0f, -DensityUtils.dpToPx(this, 70f), false
                        )
                }).on(new int[]{R.id.iv_intro_todo_1});
        sparkleMotion
                .animate(new Animation[]{
                        new TranslationAnimation(
                                Page.singlePage(1),
                                0f, 0f, 0f, -DensityUtils.dpToPx(this, 40f), false
                        )
                }).on(new int[]{R.id.iv_intro_todo_2});
        sparkleMotion
                .animate(new Animation[]{
                        new TranslationAnimation(
                                Page.singlePage(1),
                                0f, 0f, 0f, DensityUtils.dpToPx(this, 40f), false
                        )
                }).on(new int[]{R.id.iv_intro_todo_4});
        sparkleMotion
                .animate(new Animation[]{
                        new TranslationAnimation(
                                Page.singlePage(1),
                                0f, 0f, 0f, DensityUtils.dpToPx(this, 70f), false
                        )
                }).on(new int[]{R.id.iv_intro_todo_5});
    }

    /**
     * Builds three decors behind the pager, each spanning pages 1–3: the clock, the summary card
     * and the pin. During page 1 each slides in from one screen width to the right. During page 2
     * each moves vertically and fades out. The clock starts 50dp lower and the pin 50dp higher
     * than the card, so they close in on the card as they arrive.
     */
    private void addTimerPageAnimations(final SparkleViewPagerLayout
                                                sparkleViewPagerLayout, final SparkleMotion sparkleMotion) {
        // Two fade-outs over page 2. This one keeps the default interpolator and is shared by the
        // clock and the pin; the decelerating one below is used only for the summary card.
        final AlphaAnimation alphaAnimInterpolate = new AlphaAnimation(Page
                .singlePage
                        (2), 1f, 0f);
        final AlphaAnimation alphaAnimDecelerate = new AlphaAnimation(Page
                .singlePage
                        (2), 1f, 0f);
        alphaAnimDecelerate.setInterpolator(new DecelerateInterpolator());

        {
            final View timerPage1 = LayoutInflater.from(sparkleViewPagerLayout.getContext())
                    .inflate(
                                    R.layout.fragment_intro_1_clock, sparkleViewPagerLayout,
                                    false);

            final Decor timerPage1Builder = new Decor.Builder
                    (timerPage1)
                    .setPage(Page.pageRange(1,
                            3))
                    .behindViewPage().build();

            // During page 2 the clock drops by a full screen height, for example 1920 px on a
            // 1080×1920 display.
            sparkleMotion
                    .animate(new Animation[]{
                            new TranslationAnimation(
                                    Page.singlePage
                                            (1), screenWidth, DensityUtils.dpToPx(
                                    this, 50f), 0f, 0f, false
                            ),
                            new TranslationAnimation(
                                    Page.singlePage
                                            (2), 0f, 0f, 0f, screenHeight, false
                            ),
                            alphaAnimInterpolate
                    })
                    .on(new Decor[]{
                            timerPage1Builder
                    });
        }

        // The summary card
        {
            final View timerPage2 = LayoutInflater.from(sparkleViewPagerLayout.getContext())
                    .inflate(
                                    R.layout.fragment_intro_1_summary, sparkleViewPagerLayout,
                                    false);

            final Decor timerPage2Builder = new Decor.Builder
                    (timerPage2)
                    .setPage(Page.pageRange(1,
                            3))
                    .behindViewPage().build();

            // The card arrives level, with no vertical start offset. During page 2 it drops a full
            // screen height like the clock, but it fades with the decelerating curve.
            sparkleMotion
                    .animate(new Animation[]{
                            new TranslationAnimation(
                                    Page.singlePage
                                            (1), screenWidth, 0f, 0f, 0f, false
                            ),
                            new TranslationAnimation(
                                    Page.singlePage
                                            (2), 0f, 0f, 0f, screenHeight, false
                            ),
                            alphaAnimDecelerate
                    })
                    .on(new Decor[]{
                            timerPage2Builder
                    });
        }

        {
            final View timerPage3 = LayoutInflater.from(sparkleViewPagerLayout.getContext())
                    .inflate(
                                    R.layout.fragment_intro_1_pin, sparkleViewPagerLayout,
                                    false);

            final Decor timerPage3Builder = new Decor.Builder
                    (timerPage3)
                    .setPage(Page.pageRange(1,
                            3))
                    .behindViewPage().build();
            // The pin rises by half the screen instead. -screenHeight / 2 uses int arithmetic that
            // truncates toward zero, so a height of 1921 gives -960.
            sparkleMotion
                    .animate(new Animation[]{
                            new TranslationAnimation(
                                    Page.singlePage(1), screenWidth, -DensityUtils.dpToPx(
                                    this, 50f), 0f, 0f, false
                            ),
                            new TranslationAnimation(
                                    Page.singlePage
                                            (2), 0f, 0f, 0f, -screenHeight / 2, false
                            ),
                            alphaAnimInterpolate
                    })
                    .on(new Decor[]{
                            timerPage3Builder
                    });
        }
    }

    /**
     * Builds the history page as five decors spanning pages 2–4, built with withLayer: four
     * history rows and a summary. During page 2 each fades in from 0 to 1 and slides in from one
     * screen width to the right. During page 3 each moves vertically and fades out. Row 1 and the
     * summary share the same slide-in. Rows 2–4 start 20, 40 and 60 dp lower and end that much
     * short of a full screen upward.
     */
    private void addPomoHistoryAnimations(final SparkleViewPagerLayout
                                                  sparkleViewPagerLayout, final SparkleMotion sparkleMotion) {
        // alphaAnimInterpolator is the page-3 fade-out shared by the four rows.
        // alphaAnimDecelerate fades only the summary. alphaAnimDecelerate2 is the page-2 fade-in
        // that all five decors share.
        final AlphaAnimation alphaAnimInterpolator = new AlphaAnimation(Page
                .singlePage
                        (3), 1f, 0f);
        final AlphaAnimation alphaAnimDecelerate = new AlphaAnimation(Page
                .singlePage
                        (3), 1f, 0f);
        alphaAnimDecelerate.setInterpolator(new DecelerateInterpolator());
        final AlphaAnimation alphaAnimDecelerate2 = new AlphaAnimation(Page
                .singlePage
                        (2), 0f, 1f);

        // Each view is inflated with the pager layout as parent for its layout params but is not
        // attached here. The Decor builders below wrap these views after their locale images are
        // set.
        final View pomoPage1 = LayoutInflater.from(sparkleViewPagerLayout.getContext()).inflate
                        (R.layout.fragment_intro_3_pomo_1, sparkleViewPagerLayout,
                                false);
        final View pomoPage2 = LayoutInflater.from(sparkleViewPagerLayout.getContext()).inflate
                        (R.layout.fragment_intro_3_pomo_2, sparkleViewPagerLayout,
                                false);
        final View pomoPage3 = LayoutInflater.from(sparkleViewPagerLayout.getContext()).inflate
                        (R.layout.fragment_intro_3_pomo_3, sparkleViewPagerLayout,
                                false);
        final View pomoPage4 = LayoutInflater.from(sparkleViewPagerLayout.getContext()).inflate
                        (R.layout.fragment_intro_3_pomo_4, sparkleViewPagerLayout,
                                false);
        final View pomoPageSummary = LayoutInflater.from(sparkleViewPagerLayout.getContext())
                .inflate(
                                R.layout.fragment_intro_3_pomo_summary, sparkleViewPagerLayout,
                                false);

        ((ImageView) pomoPage1.findViewById(R.id.intro_3_title))
                .setImageResource(chineseLocale ? R.drawable.intro_history_title_cn : R.drawable
                        .intro_history_title);
        ((ImageView) pomoPage1.findViewById(R.id.intro_3_row))
                .setImageResource(chineseLocale ? R.drawable.intro_history_pomo1_cn : R.drawable
                        .intro_history_pomo1);
        ((ImageView) pomoPage2.findViewById(R.id.intro_3_row))
                .setImageResource(chineseLocale ? R.drawable.intro_history_pomo2_cn : R.drawable
                        .intro_history_pomo2);
        ((ImageView) pomoPage3.findViewById(R.id.intro_3_row))
                .setImageResource(chineseLocale ? R.drawable.intro_history_pomo3_cn : R.drawable
                        .intro_history_pomo3);
        ((ImageView) pomoPage4.findViewById(R.id.intro_3_row))
                .setImageResource(chineseLocale ? R.drawable.intro_history_pomo4_cn : R.drawable
                        .intro_history_pomo4);

        // The rows share one page range, so they enter and leave together; only their animations
        // differ.
        final Decor pomoPage1Builder = new Decor.Builder
                (pomoPage1)
                .setPage(Page.pageRange(2, 4))
                .withLayer().build();
        final Decor pomoPage2Builder = new Decor.Builder
                (pomoPage2)
                .setPage(Page.pageRange(2, 4))
                .withLayer().build();
        final Decor pomoPage3Builder = new Decor.Builder
                (pomoPage3)
                .setPage(Page.pageRange(2, 4))
                .withLayer().build();
        final Decor pomoPage4Builder = new Decor.Builder
                (pomoPage4)
                .setPage(Page.pageRange(2, 4))
                .withLayer().build();
        final Decor pomoPageSummaryBuilder = new Decor.Builder
                (pomoPageSummary)
                .setPage(Page.pageRange(2, 4))
                .withLayer().build();


        // translateAnim1 slides in from one screen width during page 2 and is shared by row 1 and
        // the summary. During page 3, row 1 accelerates up a full screen height (translateAnim2)
        // while the summary moves down half a screen (translateAnim3).
        final TranslationAnimation translateAnim1 = new TranslationAnimation(Page
                .singlePage
                        (2), screenWidth, 0f, 0f, 0f, false);
        final TranslationAnimation translateAnim2 = new TranslationAnimation(Page
                .singlePage
                        (3), 0f, 0f, 0f, -screenHeight, false);
        translateAnim2.setInterpolator(new AccelerateInterpolator());
        final TranslationAnimation translateAnim3 = new TranslationAnimation(Page
                .singlePage
                        (3), 0f, 0f, 0f, screenHeight / 2, false);

        // Row 1 combines a page-2 slide-in and fade-in with a page-3 accelerating rise and
        // fade-out.
        sparkleMotion
                .animate(new Animation[]{
                        translateAnim1,
                        translateAnim2,
                        alphaAnimDecelerate2,
                        alphaAnimInterpolator
                })
                .on(new Decor[]{
                        pomoPage1Builder
                });
        sparkleMotion
                .animate(new Animation[]{
                        translateAnim1,
                        translateAnim3,
                        alphaAnimDecelerate2,
                        alphaAnimDecelerate
                })
                .on(new Decor[]{
                        pomoPageSummaryBuilder
                });

        // Staggered slide-ins for rows 2, 3 and 4. Each starts one screen width to the right and
        // 20, 40 or 60 dp lower, then settles during page 2.
        final TranslationAnimation translateAnim4 = new TranslationAnimation(Page
                .singlePage
                        (2), screenWidth, DensityUtils.dpToPx(this, 20f), 0f, 0f, false);
        final TranslationAnimation translateAnim5 = new TranslationAnimation(Page
                .singlePage
                        (2), screenWidth, DensityUtils.dpToPx(this, 40f), 0f, 0f, false);
        final TranslationAnimation translateAnim6 = new TranslationAnimation(Page
                .singlePage
                        (2), screenWidth, DensityUtils.dpToPx(this, 60f), 0f, 0f, false);

        // Exit targets sit 20, 40 and 60 dp short of a full screen upward. For example, with
        // screenHeight 1920 and dpToPx(this, 20f) returning 40, row 2 ends at -1880.
        final TranslationAnimation translateAnim7 = new TranslationAnimation(Page
                .singlePage
                        (3), 0f, 0f, 0f, -screenHeight + DensityUtils.dpToPx(this, 20f), false);
        final TranslationAnimation translateAnim8 = new TranslationAnimation(Page
                .singlePage
                        (3), 0f, 0f, 0f, -screenHeight + DensityUtils.dpToPx(this, 40f), false);
        final TranslationAnimation translateAnim9 = new TranslationAnimation(Page
                .singlePage
                        (3), 0f, 0f, 0f, -screenHeight + DensityUtils.dpToPx(this, 60f), false);
        // All three exits accelerate, matching translateAnim2 on row 1, so every row speeds up as
        // it leaves.
        translateAnim7.setInterpolator(new AccelerateInterpolator());
        translateAnim8.setInterpolator(new AccelerateInterpolator());
        translateAnim9.setInterpolator(new AccelerateInterpolator());
        // Each remaining row pairs its own slide-in with its own exit but shares both fades with
        // row 1.
        sparkleMotion
                .animate(new Animation[]{
                        translateAnim4,
                        translateAnim7,
                        alphaAnimDecelerate2,
                        alphaAnimInterpolator
                })
                .on(new Decor[]{
                        pomoPage2Builder
                });
        sparkleMotion
                .animate(new Animation[]{
                        translateAnim5,
                        translateAnim8,
                        alphaAnimDecelerate2,
                        alphaAnimInterpolator
                })
                .on(new Decor[]{
                        pomoPage3Builder
                });
        sparkleMotion
                .animate(new Animation[]{
                        translateAnim6,
                        translateAnim9,
                        alphaAnimDecelerate2,
                        alphaAnimInterpolator
                })
                .on(new Decor[]{
                        pomoPage4Builder
                });
    }

    /**
     * Finishes the intro before starting login, so login takes its place and Back does not reopen
     * the intro. The flag travels under the "choose_login_default" key.
     */
    private void goToLogin(boolean chooseRegister) {
        finish();
        final Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
        intent.putExtra("choose_login_default", chooseRegister);
        startActivity(intent);
    }

    /**
     * Returns {width, height} of the default display in pixels. On JELLY_BEAN_MR1 (API 17) and
     * later it reads Display.getSize into a Point; on older releases it falls back to the older
     * getWidth and getHeight calls. Static, so it needs only a Context for the window service.
     */
    public static int[] getScreenSize(Context context) {
        int screenWidth;
        int screenHeight;

        final WindowManager winMgr = (WindowManager) context.getSystemService(WINDOW_SERVICE);

        final Display display = winMgr.getDefaultDisplay();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        return new int[]{screenWidth, screenHeight};
    }

    /**
     * Supplies the five pager pages. Positions 2 and 3 get an empty View, so the decors animated
     * for those pages are what the user sees there.
     */
    public class IntroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Must cover the highest page number used by the animations, which is 4; fewer pages
            // would leave those animations unreachable.
            return 5;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The page view itself is the key object handed back to ViewPager. That is why
            // isViewFromObject compares by identity and destroyItem casts the key back to a View
            // to remove it.
            final View view = createPage(position, container);
            if (view != null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object
                obj) {
            container.removeView((View) obj);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        protected View createPage(final int position, final ViewGroup container) {
            switch (position) {
                case 0: {
                    return LayoutInflater.from(container.getContext()).inflate(
                                    R.layout
                                            .fragment_intro_0, container, false);
                }
                case 1: {
                    final View pageTodos = LayoutInflater.from(container.getContext()).inflate(
                            R.layout
                                    .fragment_intro_2, container, false);
                    ((ImageView) pageTodos.findViewById(R.id.iv_intro_todo_1))
                            .setImageResource(chineseLocale ? R.drawable
                                    .intro_todo_1_cn : R.drawable.intro_todo_1);
                    ((ImageView) pageTodos.findViewById(R.id.iv_intro_todo_2))
                            .setImageResource(chineseLocale ? R.drawable
                                    .intro_todo_2_cn : R.drawable.intro_todo_2);
                    ((ImageView) pageTodos.findViewById(R.id.iv_intro_todo_3))
                            .setImageResource(chineseLocale ? R.drawable
                                    .intro_todo_3_cn : R.drawable.intro_todo_3);
                    ((ImageView) pageTodos.findViewById(R.id.iv_intro_todo_4))
                            .setImageResource(chineseLocale ? R.drawable
                                    .intro_todo_4_cn : R.drawable.intro_todo_4);
                    ((ImageView) pageTodos.findViewById(R.id.iv_intro_todo_5))
                            .setImageResource(chineseLocale ? R.drawable
                                    .intro_todo_5_cn : R.drawable.intro_todo_5);
                    return pageTodos;
                }
                // Positions 2, 3 and any value outside 0–4 fall through to the blank View below.
                case 4: {
                    return LayoutInflater.from(container.getContext()).inflate(
                                    R.layout
                                            .fragment_intro_4, container, false);
                }
            }
            return new View(container.getContext());
        }
    }
}
