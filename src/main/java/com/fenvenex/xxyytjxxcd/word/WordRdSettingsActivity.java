package com.fenvenex.xxyytjxxcd.word;

import com.fenvenex.xxyytjxxcd.BaseActivity;

public class WordRdSettingsActivity extends BaseActivity {
}
