/*
 * A survey dialog with a two-line title and up to five checkable option rows. It collects the
 * numbers (1–5) of the ticked rows and, on confirm, hands them to a listener together with the
 * survey and question ids the caller set. Callers fill it with setSurveyTitle, setSurveyContent,
 * setSurveyId and setQuestionId, and must call setListener before confirm can be tapped. Every
 * click on a row, confirm or close passes through an RxJava pipeline tied to the BaseView's
 * destroy event. The pipeline then handles the click on the main thread, where tick images and the
 * selection list change together.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.i61.base.mvp.BaseView;
import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.NotTrySurveyResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.RxLifecycleUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 用户评论
 */
public class CommentDialog extends Dialog implements View.OnClickListener{

    private TextView titleOne;
    private  TextView titleTwo;
    private RelativeLayout rlCheckOne;
    private RelativeLayout  rlCheckTwo;
    private RelativeLayout  rlCheckThree;
    private RelativeLayout  rlCheckFour;
    private RelativeLayout  rlCheckFive;
    private ImageView  imvCheckOne;
    private ImageView  imvCheckTwo;
    private  ImageView  imvCheckThree;
    private ImageView  imvCheckFour;
    private ImageView  imvCheckFive;
    private ImageView imvClose;
    private TextView tvwConfirm;
    private TextView tvwOne;
    private TextView tvwTwo;
    private TextView tvwThree;
    private TextView tvwFour;
    private TextView tvwFive;
    private Context context;
    /**
     * Lifecycle owner whose destroy event ends the click pipelines that onClick starts.
     */
    private BaseView baseView;
    OnListener listener;

    /**
     * Both ids are passed back unchanged in onConfirm and stay null unless their setters are
     * called.
     */
    private Integer surveyId = null;
    private Integer questionId = null;

    /**
     * Holds the numbers of the ticked rows in tick order; ticking row 3 and then row 1 gives [3,
     * 1]. The listener receives this same list object, so later toggles change the list it was
     * handed.
     */
    private List<Integer> selectItem = new ArrayList<>();

    /**
     * Index i (0–4) stands for row i+1 in both lists, which lets setSurveyContent address rows by
     * option position.
     */
    private List<TextView> tvwList;
    private List<RelativeLayout> rlList;

    /**
     * Outside touches don't close it, but setCancelable is left at the Dialog default, so back
     * still cancels. The five rows, the close icon and confirm all share this class as their click
     * listener.
     */
    public CommentDialog(@NonNull Context context, BaseView view,  int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_comment);
        setCanceledOnTouchOutside(false);
        this.context = context;
        baseView = view;
        titleOne = findViewById(R.id.tvw_title1);
        titleTwo = findViewById(R.id.tvw_title2);
        rlCheckOne = findViewById(R.id.check1);
        rlCheckOne.setOnClickListener(this);
        rlCheckTwo = findViewById(R.id.check2);
        rlCheckTwo.setOnClickListener(this);
        rlCheckThree = findViewById(R.id.check3);
        rlCheckThree.setOnClickListener(this);
        rlCheckFour = findViewById(R.id.check4);
        rlCheckFour.setOnClickListener(this);
        rlCheckFive = findViewById(R.id.check5);
        rlCheckFive.setOnClickListener(this);
        imvCheckOne = findViewById(R.id.imv1);
        imvCheckTwo = findViewById(R.id.imv2);
        imvCheckThree= findViewById(R.id.imv3);
        imvCheckFour = findViewById(R.id.imv4);
        imvCheckFive = findViewById(R.id.imv5);
        imvClose = findViewById(R.id.imv_close);
        imvClose.setOnClickListener(this);
        tvwConfirm = findViewById(R.id.tvw_confirm);
        tvwConfirm.setOnClickListener(this);
        tvwOne = findViewById(R.id.tvw1);
        tvwTwo = findViewById(R.id.tvw2);
        tvwThree = findViewById(R.id.tvw3);
        tvwFour = findViewById(R.id.tvw4);
        tvwFive = findViewById(R.id.tvw5);
        // The order here must match check1..check5 and tvw1..tvw5, because setSurveyContent pairs
        // list index i with option i.
        tvwList = new ArrayList<>(5);
        tvwList.add(tvwOne);
        tvwList.add(tvwTwo);
        tvwList.add(tvwThree);
        tvwList.add(tvwFour);
        tvwList.add(tvwFive);
        rlList = new ArrayList<>(5);
        rlList.add(rlCheckOne);
        rlList.add(rlCheckTwo);
        rlList.add(rlCheckThree);
        rlList.add(rlCheckFour);
        rlList.add(rlCheckFive);
    }

    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps the clicked view's id in a one-item Flowable bound to baseView's destroy, so no click
     * is handled after that view is destroyed.
     */
    @Override
    public void onClick(final View v) {

        // The emission runs on the io scheduler; observeOn moves the handling back to the main
        // thread, because the switch below changes views.
        Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> e) throws Exception {
                e.onNext(v.getId());
                e.onComplete();
            }
        }, BackpressureStrategy.DROP)
                .compose(RxLifecycleUtils.bindToLifecycleDestroy(baseView))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // A row case flips its tick image between VISIBLE and INVISIBLE and keeps
                        // selectItem in step: it adds the row number when the image becomes
                        // visible and removes that number when it becomes hidden. Tapping row 2
                        // twice gives [2] and then [].
                        switch (v.getId()){
                            case R.id.check1:
                                imvCheckOne.setVisibility(imvCheckOne.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                                if (imvCheckOne.getVisibility() == View.VISIBLE){
                                    selectItem.add(1);
                                }else {
                                    // indexOf turns the value into a position, because remove with
                                    // an int argument removes by index, not by value. The >= 0
                                    // check skips a row number that isn't in the list.
                                    if (selectItem.indexOf(1)>=0){
                                        selectItem.remove(selectItem.indexOf(1));
                                    }
                                }
                                break;
                            case R.id.check2:
                                imvCheckTwo.setVisibility(imvCheckTwo.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                                if (imvCheckTwo.getVisibility() == View.VISIBLE){
                                    selectItem.add(2);
                                }else {
                                    if (selectItem.indexOf(2)>=0){
                                        selectItem.remove(selectItem.indexOf(2));
                                    }
                                }
                                break;
                            case R.id.check3:
                                imvCheckThree.setVisibility( imvCheckThree.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                                if (imvCheckThree.getVisibility() == View.VISIBLE){
                                    selectItem.add(3);
                                }else {
                                    if (selectItem.indexOf(3)>=0){
                                        selectItem.remove(selectItem.indexOf(3));
                                    }
                                }
                                break;
                            case R.id.check4:
                                imvCheckFour.setVisibility(imvCheckFour.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                                if (imvCheckFour.getVisibility() == View.VISIBLE){
                                    selectItem.add(4);
                                }else {
                                    if (selectItem.indexOf(4)>=0){
                                        selectItem.remove(selectItem.indexOf(4));
                                    }
                                }
                                break;
                            case R.id.check5:
                                imvCheckFive.setVisibility(imvCheckFive.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                                if (imvCheckFive.getVisibility() == View.VISIBLE){
                                    selectItem.add(5);
                                }else {
                                    if (selectItem.indexOf(5)>=0){
                                        selectItem.remove(selectItem.indexOf(5));
                                    }
                                }
                                break;
                            // Sends confirm = true, the stored ids, and the list, or null when
                            // nothing is ticked. The dialog stays open, so the listener decides
                            // whether to dismiss it.
                            case R.id.tvw_confirm:
                                listener.onConfirm(CommentDialog.this, true, surveyId, questionId, selectItem.size() > 0 ? selectItem : null);
                                break;
                            // Close only dismisses and doesn't notify the listener.
                            case R.id.imv_close:
                                dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * Shows the first min(size, 5) options and hides the rest; a null list leaves every row as it
     * was. With 3 options, rows 1–3 become visible and rows 4–5 INVISIBLE, so they keep their
     * layout space. Each option's id goes into its text view's tag. A null bean or empty text
     * blanks the label but leaves the earlier tag in place. Tick images and selectItem are not
     * reset here.
     */
    public void setSurveyContent(List<NotTrySurveyResponse.DataBean.SurveyBean.QuestionListBean.OptionListBean>  questionListBeans){
        if (questionListBeans == null){
            return;
        }
        int i = 0;
        for(; i<questionListBeans.size() && i<5; i++){
            NotTrySurveyResponse.DataBean.SurveyBean.QuestionListBean.OptionListBean bean =
                    questionListBeans.get(i);
                tvwList.get(i).setVisibility(View.VISIBLE);
                rlList.get(i).setVisibility(View.VISIBLE);
                if (bean != null && !TextUtils.isEmpty(bean.getOption())){
                    tvwList.get(i).setText(bean.getOption());
                    tvwList.get(i).setTag(bean.getId());
                }else {
                    tvwList.get(i).setText("");
                }
        }
        // i carries on from where the first loop stopped, so only the rows after the last filled
        // option are hidden.
        for (; i < 5; i++){
            tvwList.get(i).setVisibility(View.INVISIBLE);
            rlList.get(i).setVisibility(View.INVISIBLE);
        }

    }


    /**
     * A null or empty title clears its line instead of keeping the layout's text.
     */
    public void setSurveyTitle(String title1, String title2){
        if (!TextUtils.isEmpty(title1)){
            titleOne.setText(title1);
        }else {
            titleOne.setText("");
        }
        if ( !TextUtils.isEmpty(title2)){
            titleTwo.setText(title2);
        }else {
            titleTwo.setText("");
        }
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }
    
    /**
     * This class only ever passes true for confirm.
     */
    public interface OnListener{
        void onConfirm(Dialog dialog, boolean confirm,Integer surveyId,Integer questionId, List<Integer> selectOption);
    }
}
