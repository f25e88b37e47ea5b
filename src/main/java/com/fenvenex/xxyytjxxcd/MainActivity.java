/*
 * Hosts four tabs whose fragments share one container, main_flyt_content. A click handler starts a
 * transaction in ft and, if the tab changes, tabBgChange recolours the labels and icons. It then
 * adds the tab's lazily created fragment, or hides the current one and shows it through
 * switchContent. The first launch picks the tab from the "show_num" extra. After recreation,
 * onCreate reclaims the restored fragments and onRestoreInstanceState restores chooseIndex, so
 * onResume can reapply the tab. Pressing back twice within one second exits the app.
 */
package com.fenvenex.xxyytjxxcd;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.fragment.HomeCidianFragment;
import com.fenvenex.xxyytjxxcd.fragment.HomeDcbFragment;
import com.fenvenex.xxyytjxxcd.fragment.HomeFanyiFragment;
import com.fenvenex.xxyytjxxcd.fragment.HomeMyFragment;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {


    /**
     * Time of the last back press. Starting at 0 makes the first press always show the toast.
     */
    private long firstTime = 0;

    @ViewInject(R.id.kyu_cidian)
    LinearLayout kyu_cidian;
    @ViewInject(R.id.kyu_fanyi)
    LinearLayout kyu_fanyi;
    @ViewInject(R.id.kyu_dcb)
    LinearLayout kyu_dcb;

    @ViewInject(R.id.kyu_cidian_iv)
    ImageView kyu_cidian_iv;
    @ViewInject(R.id.kyu_fanyi_iv)
    ImageView kyu_fanyi_iv;
    @ViewInject(R.id.kyu_dcb_iv)
    ImageView kyu_dcb_iv;
    @ViewInject(R.id.kyu_my_iv)
    ImageView kyu_my_iv;

    @ViewInject(R.id.kyu_cidian_tv)
    TextView kyu_cidian_tv;
    @ViewInject(R.id.kyu_fanyi_tv)
    TextView kyu_fanyi_tv;
    @ViewInject(R.id.kyu_dcb_tv)
    TextView kyu_dcb_tv;
    @ViewInject(R.id.kyu_my_tv)
    TextView kyu_my_tv;

    /**
     * Each tab fragment is created on first use and kept, so switching tabs reuses the same
     * instance.
     */
    private HomeCidianFragment homeCidianFragment;
    private HomeFanyiFragment homeFanyiFragment;
    private HomeDcbFragment homeDcbFragment;
    private HomeMyFragment homeMyFragment;

    /**
     * Fragment currently shown. It stays null until the first add, and switchContent hides it on
     * the next change.
     */
    private Fragment mfragment;
    /**
     * Transaction begun by each click handler and used up by tabBgChange. A transaction commits
     * only once, so a fresh one must be begun before every tabBgChange call.
     */
    private FragmentTransaction ft;

    /**
     * -1 means no tab chosen yet, so the first click on any tab passes the change check.
     */
    private int chooseIndex = -1;
    /**
     * Becomes true only in onRestoreInstanceState, which marks a recreated activity for onResume.
     */
    private boolean isRecycle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            String show_num = getIntent().getStringExtra("show_num");
            // Only "0", "1" and "2" pick a tab, so the "my" tab cannot be chosen this way and any
            // other value leaves no tab shown.
            if (show_num.equals("0")) {
                // Called directly with its own layout as the view argument, which the handler does
                // not read.
                kyu_cidian(kyu_cidian);
            } else if (show_num.equals("1")) {
                kyu_fanyi(kyu_fanyi);
            } else if (show_num.equals("2")) {
                kyu_dcb(kyu_dcb);
            }

        } else {
            // The system has restored the tab fragments: take them back, so that onResume shows
            // the chosen one instead of adding a second copy over them.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeCidianFragment) homeCidianFragment = (HomeCidianFragment) f;
                else if (f instanceof HomeFanyiFragment) homeFanyiFragment = (HomeFanyiFragment) f;
                else if (f instanceof HomeDcbFragment) homeDcbFragment = (HomeDcbFragment) f;
                else if (f instanceof HomeMyFragment) homeMyFragment = (HomeMyFragment) f;
                else continue;
                // The fragment left visible becomes mfragment, so the next switch hides it rather
                // than stacking another.
                if (!f.isHidden()) mfragment = f;
            }
        }
    }

    @Event(R.id.kyu_cidian)
    private void kyu_cidian(View v) {
        ft = getSupportFragmentManager().beginTransaction();
        // Clicking the tab already shown changes nothing; the transaction just begun is never
        // committed.
        if (chooseIndex != 0) {
            chooseIndex = 0;
            tabBgChange(chooseIndex);
        }

    }

    @Event(R.id.kyu_fanyi)
    private void kyu_fanyi(View v) {
        ft = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 1) {
            chooseIndex = 1;
            tabBgChange(chooseIndex);
        }
    }

    @Event(R.id.kyu_dcb)
    private void kyu_dcb(View v) {
        ft = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 2) {
            chooseIndex = 2;
            tabBgChange(chooseIndex);
        }

    }

    @Event(R.id.kyu_my)
    private void kyu_my(View v) {
        ft = getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 3) {
            chooseIndex = 3;
            tabBgChange(chooseIndex);
        }

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .keyboardEnable(true).init();
    }


    /**
     * Does nothing when to is already current. Otherwise it hides from and then adds to if it was
     * never added, or shows it if it was. It commits ft in both cases, so ft must be uncommitted
     * on entry.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mfragment != to) {
            mfragment = to;
            if (!to.isAdded()) { // 先判断是否被add过
                ft.hide(from).add(R.id.main_flyt_content, to).commit(); // 隐藏当前的fragment
                // 添加
            } else {
                ft.hide(from).show(to).commit(); // 隐藏当前的fragment
                // ，显示下一个
            }
        }
    }

    /**
     * TAB状态改变操作
     *
     * @param num 点击的下标
     */
    private void tabBgChange(int num) {
        // Each case marks its own label and icon as chosen and resets the other three, then
        // displays its fragment. A num outside 0–3, such as a restored -1, changes nothing and
        // leaves ft uncommitted.
        switch (num) {
            case 0:
                kyu_cidian_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_cidian_iv.setImageResource(R.mipmap.tb_word_1);

                kyu_fanyi_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_fanyi_iv.setImageResource(R.mipmap.tb_fy_0);

                kyu_dcb_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_dcb_iv.setImageResource(R.mipmap.tb_dcb_0);

                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);
                if (homeCidianFragment == null) {
                    homeCidianFragment = new HomeCidianFragment();
                }
                // With nothing shown yet, there is nothing to hide, so the fragment is added
                // directly.
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeCidianFragment).commit();
                    mfragment = homeCidianFragment;
                } else {
                    switchContent(mfragment, homeCidianFragment);
                }
                break;

            case 1:
                kyu_cidian_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_cidian_iv.setImageResource(R.mipmap.tb_word_0);

                kyu_fanyi_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_fanyi_iv.setImageResource(R.mipmap.tb_fy_1);

                kyu_dcb_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_dcb_iv.setImageResource(R.mipmap.tb_dcb_0);

                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                if (homeFanyiFragment == null) {
                    homeFanyiFragment = new HomeFanyiFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeFanyiFragment).commit();
                    mfragment = homeFanyiFragment;
                } else {
                    switchContent(mfragment, homeFanyiFragment);
                }
                break;

            case 2:
                kyu_cidian_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_cidian_iv.setImageResource(R.mipmap.tb_word_0);

                kyu_fanyi_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_fanyi_iv.setImageResource(R.mipmap.tb_fy_0);

                kyu_dcb_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_dcb_iv.setImageResource(R.mipmap.tb_dcb_1);

                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                if (homeDcbFragment == null) {
                    homeDcbFragment = new HomeDcbFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeDcbFragment).commit();
                    mfragment = homeDcbFragment;
                } else {
                    switchContent(mfragment, homeDcbFragment);
                }
                break;

            case 3:
                kyu_cidian_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_cidian_iv.setImageResource(R.mipmap.tb_word_0);

                kyu_fanyi_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_fanyi_iv.setImageResource(R.mipmap.tb_fy_0);

                kyu_dcb_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_dcb_iv.setImageResource(R.mipmap.tb_dcb_0);

                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_1);
                if (homeMyFragment == null) {
                    homeMyFragment = new HomeMyFragment();
                }
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeMyFragment).commit();
                    mfragment = homeMyFragment;
                } else {
                    switchContent(mfragment, homeMyFragment);
                }
                break;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onRestoreInstanceState when the activity is recreated.
        outState.putBoolean("isRecycle", true);
        outState.putInt("chooseIndex", chooseIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onStart and before onResume, so onResume sees the restored flag and
        // index.
        isRecycle = savedInstanceState.getBoolean("isRecycle");
        chooseIndex = savedInstanceState.getInt("chooseIndex");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved tab. For example, with chooseIndex 2 and mfragment already the
        // restored dcb fragment, switchContent finds it current and does nothing.
        if (isRecycle) {
            if (ft == null) {
                // ft is null only when no tab was clicked since recreation, which is the usual
                // case here.
                ft = getSupportFragmentManager().beginTransaction();
            }
            tabBgChange(chooseIndex);
        }
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // 1000 ms window. A press at 5000 shows the toast; a second press at 5600 exits the app,
        // but one at 6200 shows the toast again and resets the time.
        if (secondTime - firstTime > 1000) {
            ToastMaker.showShortToast("再按一次退出" + getString(R.string.app_name));
            firstTime = secondTime;
        } else {
            //应用内按两次返回退出程序
            MyApplication.getInstance().AppExit();
        }
    }

    /**
     * Callback type that receives a MotionEvent and returns a boolean.
     */
    public interface FragmentOnTouchListener {
        boolean onTouch(MotionEvent event);
    }


}
