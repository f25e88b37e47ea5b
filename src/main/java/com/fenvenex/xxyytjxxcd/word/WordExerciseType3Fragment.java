package com.fenvenex.xxyytjxxcd.word;

/**
 * 练习题型3, 与题型1同一页面
 */
public class WordExerciseType3Fragment extends WordExerciseType1Fragment {
}
