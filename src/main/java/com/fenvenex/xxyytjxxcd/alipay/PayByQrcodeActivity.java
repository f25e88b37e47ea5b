package com.fenvenex.xxyytjxxcd.alipay;

import com.fenvenex.xxyytjxxcd.BaseActivity;

public class PayByQrcodeActivity extends BaseActivity {
}
