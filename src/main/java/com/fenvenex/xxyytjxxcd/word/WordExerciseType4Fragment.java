package com.fenvenex.xxyytjxxcd.word;

/**
 * 练习题型4, 与题型1同一页面
 */
public class WordExerciseType4Fragment extends WordExerciseType1Fragment {
}
