/*
 * Base for the app's fragments. onCreateView inflates the layout named for xUtils injection, and
 * onViewCreated then runs the four hooks, so they see the injected views. The sound methods
 * forward to the host BaseActivity.
 */
package com.fenvenex.xxyytjxxcd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvenex.xxyytjxxcd.BaseActivity;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;

import org.xutils.x;

/**
 * 所有页签的基类: 注入视图后依次调用 initImmersionBar/initView/initData/setListener
 */
public class BaseFragment extends Fragment {

    /**
     * Captures MyApplication.m_User when the fragment object is built; a later reassignment is not
     * seen.
     */
    protected NewUserInfo myuser = MyApplication.m_User;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
        initView();
        initData();
        setListener();
    }

    public void initImmersionBar() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

    /**
     * The host must be a BaseActivity and the fragment must be attached, since getActivity returns
     * null otherwise.
     */
    public void playRightAudio() {
        ((BaseActivity) getActivity()).playRightAudio();
    }

    public void playErrorAudio() {
        ((BaseActivity) getActivity()).playErrorAudio();
    }

    public void playWellAudio() {
        ((BaseActivity) getActivity()).playWellAudio();
    }
}
