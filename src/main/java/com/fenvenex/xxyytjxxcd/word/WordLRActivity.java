package com.fenvenex.xxyytjxxcd.word;

import com.fenvenex.xxyytjxxcd.BaseActivity;

public class WordLRActivity extends BaseActivity {
}
