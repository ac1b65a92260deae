/*
 * Robolectric tests for the base UI helpers: BaseFragment's setup order and presenter release,
 * BaseViewPagerAdapter's pages and titles, InteractiveDialog's buttons and timed close,
 * ViewCreator's menus, popup and alert dialogs, ViewUtil.setEditable, and NetworkSpeedUtil's
 * once-a-second reports. Most tests step the main looper by hand through
 * shadowOf(Looper.getMainLooper()), so posted and delayed work only runs when the test idles it.
 * The speed test instead sleeps real time and counts the reports that arrive.
 */
package com.i61.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.i61.base.base.BaseFragment;
import com.i61.base.base.BaseViewPagerAdapter;
import com.i61.base.mvp.IPresenter;
import com.i61.base.util.network.NetworkSpeedUtil;
import com.i61.base.util.view.ViewCreator;
import com.i61.base.util.view.ViewUtil;
import com.i61.base.widget.dialog.InteractiveDialog;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.ViewHelpActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {

    /** Records the order BaseFragment calls its steps in. */
    public static class StepFragment extends BaseFragment<IPresenter> {
        /**
         * Filled in call order; the test compares its toString with the expected sequence.
         */
        final List<String> steps = new ArrayList<>();

        @Override
        protected View initRootView(LayoutInflater inflater, ViewGroup container) {
            steps.add("root");
            // The presenter is set while the root view is built, so its onDestroy shows up as the
            // last step when the fragment is torn down.
            mPresenter = new IPresenter() {
                @Override
                public void onDestroy() {
                    steps.add("presenter released");
                }
            };
            return new TextView(inflater.getContext());
        }

        @Override
        protected void initData() {
            // Records whether mActivity is set yet. The expected trace has it unset for initData
            // but set by initView.
            steps.add("data" + (mActivity == null ? "" : " with activity"));
        }

        @Override
        protected void initView() {
            steps.add("view" + (mActivity == null ? "" : " with activity"));
        }
    }

    @Test
    public void fragmentsBuildInOrderReleaseThePresenterAndPageWithTitles() {
        ActivityController<ViewHelpActivity> host = Robolectric.buildActivity(ViewHelpActivity.class).setup();
        StepFragment first = new StepFragment();
        StepFragment second = new StepFragment();
        // commitNow attaches the fragment at once, so first already has a view with a parent when
        // the page is destroyed below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(host.get().getSupportFragmentManager());
        // With titles bound, position 1 maps to second and to the title 课程.
        adapter.bindData(Arrays.<BaseFragment>asList(first, second), new CharSequence[]{"作品", "课程"});
        assertEquals(2, adapter.getCount());
        assertEquals("课程", adapter.getPageTitle(1));
        assertEquals(second, adapter.getItem(1));
        // the pager destroys an old page after the list shrank
        ViewGroup container = (ViewGroup) first.getView().getParent();
        // Binding without titles shrinks the list to one page, which leaves first at position 1,
        // outside it.
        adapter.bindData(Arrays.<BaseFragment>asList(second));
        // destroyItem is expected to take first's view out of the container.
        adapter.destroyItem(container, 1, first);
        assertEquals(null, first.getView().getParent());
        // Destroying the host tears down the fragment, which is what appends "presenter released"
        // to the trace.
        host.destroy();
        assertEquals("[root, data, view with activity, presenter released]", first.steps.toString());
    }

    @Test
    public void interactiveDialogConfirmsCancelsHidesButtonsAndClosesOnTime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> answers = new ArrayList<>();
        InteractiveDialog.OnClickListener listener = new InteractiveDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, boolean isConfirm) {
                answers.add(isConfirm);
            }
        };
        InteractiveDialog dialog = InteractiveDialog.builder(activity, R.style.BottomDialog).setContent("内容")
                .setConfirm(true, "好").setCancel(true, "不").setListener(listener);
        dialog.show();
        // Confirm keeps the dialog open and only cancel dismisses it, though the listener hears
        // both clicks, true then false.
        dialog.findViewById(R.id.submit).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[true, false]", answers.toString());

        // A dialog that closes itself after setLastTime(2) seconds, with its title and cancel
        // button switched off.
        InteractiveDialog notice = InteractiveDialog.builder(activity, R.style.BottomDialog)
                .setTitle(false, null).setCancel(false, null).setLastTime(2);
        notice.show();
        assertEquals(View.GONE, notice.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.cancel).getVisibility());
        // Hiding cancel also hides the separator between the buttons.
        assertEquals(View.GONE, notice.findViewById(R.id.button_seperator).getVisibility());
        assertTrue(notice.isShowing());
        // idleFor advances the looper clock by the full 2 s. The loop then keeps idling, capped at
        // 3 s of wall time, until the dialog has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long deadline = System.currentTimeMillis() + 3000;
        while (notice.isShowing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(notice.isShowing());

        // the activity is destroyed and the system closes its windows before the timer fires
        ActivityController<Activity> owner = Robolectric.buildActivity(Activity.class).setup();
        InteractiveDialog left = InteractiveDialog.builder(owner.get(), R.style.BottomDialog).setLastTime(1);
        left.show();
        shadowOf(Looper.getMainLooper()).idle();
        owner.pause().stop().destroy();
        // closeAll removes the destroyed activity's windows, including the dialog, the way the
        // system does.
        WindowManagerGlobal.getInstance().closeAll(null, "Activity", "destroyed");
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeping past the 1 s timer in real time, then idling, lets any timer callback run
        // against the already-closed dialog.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing may be logged under the MyApplication tag by that late callback.
        assertTrue(ShadowLog.getLogsForTag("MyApplication").isEmpty());
    }

    @Test
    public void viewCreatorBuildsMenusAndDialogs() {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog menu = ViewCreator.createBottomMenu(activity, 3, new ViewCreator.MenuItemCreator() {
            @Override
            public View createItem(int position) {
                TextView item = new TextView(activity);
                item.setText("项" + position);
                return item;
            }
        });
        LinearLayout items = (LinearLayout) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // Three items give six children, one extra child after each item, so item 2 sits at index
        // 4 (2 × 2).
        assertEquals(6, items.getChildCount());
        assertEquals("项2", ((TextView) items.getChildAt(4)).getText().toString());
        // The bottom menu's window is stretched to the full screen width.
        assertEquals(ViewUtil.getScreenWidth(activity), menu.getWindow().getAttributes().width);

        TextView parent = new TextView(activity);
        final List<Object> picked = new ArrayList<>();
        PopupWindow popup = ViewCreator.createPopupWindow(Arrays.asList(new ViewCreator.NameTagPair("一年级", 1),
                new ViewCreator.NameTagPair("二年级", 2)), 9, parent, activity, new ViewCreator.OnMenuClickListener() {
            @Override
            public void onMenuClick(View view) {
                picked.add(view.getTag());
            }
        });
        popup.showAsDropDown(activity.getWindow().getDecorView());
        ((LinearLayout) popup.getContentView()).getChildAt(2).performClick();
        assertEquals("二年级", parent.getText().toString());
        assertEquals("[2]", picked.toString());
        assertFalse(popup.isShowing());

        // Even with a null listener, the common dialog carries 确认 and 取消 buttons.
        ViewCreator.showCommonDialog(activity, "标题", "内容", null);
        AlertDialog common = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认", common.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", common.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ViewCreator.showOkDialog(activity, null, "只有确定", null, null, false);
        AlertDialog single = ShadowAlertDialog.getLatestAlertDialog();
        // The single button's text comes from R.string.common_confirm.
        assertEquals(activity.getString(R.string.common_confirm), single.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Closes the dialog showOkDialog opened, so ViewCreator keeps hold of the last alert it
        // showed.
        ViewCreator.dismissAlertDialog();
        assertFalse(single.isShowing());
    }

    @Test
    public void editTextsAreLockedAndUnlocked() {
        EditText edit = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        // Locking disables the field and sets TYPE_NULL. The passed type is applied only when
        // unlocking, as the next assertions show.
        ViewUtil.setEditable(edit, false, InputType.TYPE_CLASS_PHONE);
        assertFalse(edit.isEnabled());
        assertEquals(InputType.TYPE_NULL, edit.getInputType());
        ViewUtil.setEditable(edit, true, InputType.TYPE_CLASS_PHONE);
        assertTrue(edit.isEnabled());
        assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
    }

    @Test
    public void networkSpeedIsReportedEverySecondUntilStopped() throws Exception {
        final List<Double> totals = new ArrayList<>();
        NetworkSpeedUtil speed = new NetworkSpeedUtil(Robolectric.buildActivity(Activity.class).get());
        speed.setObserver(new NetworkSpeedUtil.INetSpeedObserver() {
            @Override
            public void onReceiveSpeedInfo(double rx, double tx, double total) {
                // Records total minus rx and tx, which is 0 when total is the sum of the two.
                totals.add(total - rx - tx);
            }
        });
        speed.startShowNetSpeed();
        // 2.3 s of real time is expected to yield exactly two reports, one per second.
        Thread.sleep(2300);
        speed.stopShowNetSpeed();
        int reported = totals.size();
        assertEquals(2, reported);
        // A further 1.2 s after stopping must bring no new report.
        Thread.sleep(1200);
        assertEquals(reported, totals.size());
        assertEquals(0, totals.get(0), 0.0001);
        // a screen that resumes starts it again
        speed.startShowNetSpeed();
        // 1.2 s after the restart gives exactly one more report.
        Thread.sleep(1200);
        speed.stopShowNetSpeed();
        assertEquals(reported + 1, totals.size());
    }
}
