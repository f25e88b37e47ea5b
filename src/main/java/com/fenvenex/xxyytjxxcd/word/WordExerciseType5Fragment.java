package com.fenvenex.xxyytjxxcd.word;

/**
 * 练习题型5, 与题型1同一页面
 */
public class WordExerciseType5Fragment extends WordExerciseType1Fragment {
}
