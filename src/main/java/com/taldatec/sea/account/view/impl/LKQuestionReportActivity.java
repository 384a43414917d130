/*
 * Hosts two customer-service pages, question reporting and the player's own questions, in a pager
 * that is switched with two tab buttons. initView finds the buttons and the pager, initData builds
 * the two fragments and gives them to the pager, and setListener routes every button click to
 * onClick. onClick jumps to the chosen page without animation and swaps the background and text
 * colour of the two tabs, or finishes the activity for the exit button.
 */
package com.taldatec.sea.account.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.taldatec.sea.R;
import com.taldatec.sea.base.BaseActivity;
import com.taldatec.sea.base.BaseFragment;
import com.taldatec.sea.base.BaseInterface;
import com.taldatec.sea.account.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服页面
 *  1.问题反馈
 *  2.我的问题
 */
public class LKQuestionReportActivity extends BaseActivity implements View.OnClickListener,BaseInterface{
    private Button mReportQuestion;
    private Button mMineQuestion;
    private NoScrollViewPager vp_content;
    /**
     * Index 0 holds the report page and index 1 the my-questions page; the indices in onClick rely
     * on this order.
     */
    private List<Fragment> mFragments;
    private ImageView mExit;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_question_report_activity;
    }

    @Override
    protected void initView() {
        mReportQuestion = (Button) obtainView(R.id.lksea_service_report);
        mMineQuestion = (Button) obtainView(R.id.lksea_service_mine);
        vp_content = (NoScrollViewPager) obtainView(R.id.vp_content);
        mExit = (ImageView) obtainView(R.id.service_ib_exit);
    }

    @Override
    protected void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(new QuestionReportFragment());
        mFragments.add(new MineQuestionFragment());

        // FragmentStatePagerAdapter calls setUserVisibleHint as pages become current, which is
        // what makes MineQuestionFragment load its list each time it is shown.
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager(), this, mFragments);
        vp_content.setAdapter(myAdapter);
    }

    @Override
    protected void setListener() {
        mReportQuestion.setOnClickListener(this);
        mMineQuestion.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }

    /**
     * Left empty, so requests to replace a fragment or to go back among fragments have no effect
     * in this activity.
     */
    @Override
    public void onReplaceFragment(BaseFragment selectedFragment, boolean isAddStack) {

    }

    @Override
    public void onBackFragment() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lksea_service_report){
            // Passing false jumps straight to the page with no scrolling animation.
            vp_content.setCurrentItem(0,false);
            // The selected tab gets its pressed drawable and white text, and the other tab gets
            // its normal drawable and blue text.
            mReportQuestion.setBackground(getResources().getDrawable(R.drawable.lksea_email_regist_pressed));
            mMineQuestion.setBackground(getResources().getDrawable(R.drawable.lksea_personal_regist_normal));
            mReportQuestion.setTextColor(Color.parseColor("#FFFFFF"));
            mMineQuestion.setTextColor(Color.parseColor("#009CFF"));

        }else if (v.getId() == R.id.lksea_service_mine){
            vp_content.setCurrentItem(1,false);
            mMineQuestion.setBackground(getResources().getDrawable(R.drawable.lksea_personal_regist_pressed));
            mReportQuestion.setBackground(getResources().getDrawable(R.drawable.lksea_email_regist_normal));
            mMineQuestion.setTextColor(Color.parseColor("#FFFFFF"));
            mReportQuestion.setTextColor(Color.parseColor("#009CFF"));

        }else if (v.getId() == R.id.service_ib_exit){
                finish();
        }
    }


    /**
     * Pager adapter for the two pages; getItem and getCount read the outer mFragments list rather
     * than the list passed to the constructor.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private Context mContext;
        private List<Fragment> mList;

        public MyAdapter(FragmentManager fm, Context context, List<Fragment> list) {
            super(fm);
            mContext = context;
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
        /**
         * Replaces the stored list, but getItem and getCount keep reading mFragments, so the pages
         * do not change.
         */
        public void setList(List<Fragment> list) {
            mList = list;
        }
    }
}
